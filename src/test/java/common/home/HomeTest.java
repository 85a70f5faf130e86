/*
 * Checks the home grid. Launchable apps are listed by label without regard to case, with the
 * Launcher entry among them. A tap on an entry starts that app's main activity, and the settings
 * button opens SettingsActivity.
 */
package common.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.GridView;

import com.xoftdesk.L.R;

import common.TestApps;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() throws Exception {
        TestApps.freshProcess();
    }

    @Test
    public void startShowsLaunchableAppsSortedByLabel() throws Exception {
        TestApps.install("com.test.zeta", "Zeta");
        TestApps.install("com.test.alpha", "alpha");
        TestApps.install("com.test.mail", "Mail");

        Home home = TestApps.startHome();
        TestApps.runBackground();

        // Labels come back padded to ten characters by the grid. "alpha" sorting before "Launcher"
        // and "Mail" shows that case is ignored.
        assertEquals(Arrays.asList("   alpha  ", " Launcher ", "   Mail   ", "   Zeta   "), TestApps.gridLabels(home));
    }

    @Test
    public void tapStartsTheAppAndTheButtonOpensSettings() throws Exception {
        TestApps.install("com.test.mail", "Mail");
        Home home = TestApps.startHome();
        TestApps.runBackground();
        GridView grid = home.findViewById(R.id.gridApps);

        // Position 1 is Mail, the entry after Launcher, so the started intent names its Main
        // activity.
        grid.performItemClick(null, 1, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(new ComponentName("com.test.mail", "com.test.mail.Main"), started.getComponent());

        home.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
