/*
 * Checks what AppGridAdapter draws for each item: the icon from the package manager at the
 * launcher icon size, the label cut or padded to ten characters, and the text colour taken from
 * Home.textColor.
 */
package common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xoftdesk.L.R;

import common.application.MyApp;
import common.data.AppInfo;
import common.home.Home;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class AppGridAdapterTest {

    @Before
    public void setUp() throws Exception {
        // Clears the AppList and IconLoader state so that no icon pack left by an earlier test
        // replaces calcIcon.
        TestApps.freshProcess();
    }

    @Test
    public void eachItemShowsItsIconAndItsLabelInTenCharacters() {
        // A real Home supplies the context, the layout inflation and the launcher icon size.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TestApps.install("com.test.calc", "Calculator Pro");
        Drawable calcIcon = new ColorDrawable(Color.RED);
        Shadows.shadowOf(home.getPackageManager()).addActivityIcon(
                new android.content.ComponentName("com.test.calc", "com.test.calc.Main"), calcIcon);
        // Set after setup because Home's onResume sets this static field from the theme colour.
        Home.textColor = Color.WHITE;
        AppGridAdapter adapter = new AppGridAdapter(new ArrayList<>(Arrays.asList(
                new AppInfo("com.test.calc", "com.test.calc.Main", "Calculator Pro"),
                new AppInfo("com.test.cam", "com.test.cam.Main", "Camera1"),
                new AppInfo("com.test.ab", "com.test.ab.Main", "ab"),
                new AppInfo("zzz", "zzz", "zzz"))), home);
        FrameLayout parent = new FrameLayout(home);

        View calc = adapter.getView(0, null, parent);
        ImageView icon = calc.findViewById(R.id.imgAppIcon);
        assertSame(calcIcon, icon.getDrawable());
        assertEquals(MyApp.getIconSize(), icon.getLayoutParams().height);
        TextView label = calc.findViewById(R.id.txtAppName);
        // "Calculator Pro" is longer than ten characters, so only its first ten are kept:
        // "Calculator".
        assertEquals("Calculator", label.getText().toString());
        assertEquals(Color.WHITE, label.getCurrentTextColor());

        // "Camera1" has seven characters; the three missing ones are split as two spaces before
        // and one after.
        assertEquals("  Camera1 ", labelOf(adapter.getView(1, null, parent)));
        // the padding is at most three spaces a side
        assertEquals("   ab   ", labelOf(adapter.getView(2, null, parent)));
        // The "zzz" entry is labelled "Developer" in place of its own label.
        assertEquals("Developer", labelOf(adapter.getView(3, null, parent)));
    }

    private static String labelOf(View item) {
        return ((TextView) item.findViewById(R.id.txtAppName)).getText().toString();
    }
}
