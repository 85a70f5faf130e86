/*
 * Checks views on the home screen and the UiHelper helpers. The tests cover the clock's hour,
 * minute and date text and its settings observer, the weather view's visibility switch, the HTML
 * message toast, and the data an item drag carries. Each test starts a home screen with
 * TestApps.startHome() after TestApps.freshProcess().
 */
package common.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.xoftdesk.L.R;

import common.TestApps;
import common.data.AppInfo;
import common.home.Home;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Home home;

    @Before
    public void setUp() throws Exception {
        TestApps.freshProcess();
        home = TestApps.startHome();
    }

    @Test
    public void clockShowsHourTwoDigitMinuteAndDate() {
        ClkSimple clock = home.findViewById(R.id.clock);
        // Hour and minute come from one formatted string split at its space. "k" gives hours 1 to
        // 24 when the device uses 24 hour time and "h" gives hours 1 to 12 otherwise; minutes are
        // always two digits.
        String format = DateFormat.is24HourFormat(home) ? "k mm" : "h mm";
        String[] time = DateFormat.format(format, Calendar.getInstance()).toString().split(" ");

        assertEquals(View.VISIBLE, clock.getVisibility());
        assertEquals(time[0], clock.hourView.getText().toString());
        assertEquals(time[1], clock.minuteView.getText().toString());
        assertEquals(DateFormat.format("EEEE | MMM dd", Calendar.getInstance()).toString(), clock.dateView.getText().toString());
    }

    @Test
    public void clockWatchesTheSettingsOnlyWhileAttached() {
        ClkSimple clock = home.findViewById(R.id.clock);
        ViewGroup parent = (ViewGroup) clock.getParent();
        ShadowContentResolver resolver = shadowOf(clock.getContext().getContentResolver());
        // Counted first instead of expected as a fixed number, so that only the clock's own
        // registration is measured: one fewer after it is detached, back to the start after it is
        // reattached.
        int watching = resolver.getContentObservers(Settings.System.CONTENT_URI).size();

        parent.removeView(clock);
        assertEquals(watching - 1, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
        parent.addView(clock);
        assertEquals(watching, resolver.getContentObservers(Settings.System.CONTENT_URI).size());
    }

    @Test
    public void weatherShowsWhileEnabled() {
        WeatherView weather = home.findViewById(R.id.weather);
        assertEquals(View.GONE, weather.getVisibility());

        SharedPreferences prefs = home.getSharedPreferences("OLPREF", 0);
        // Setting the preference alone is not enough. The menu broadcast tells home to apply it,
        // and idle lets that broadcast be delivered.
        prefs.edit().putBoolean("WEATHER_ENABLE", true).commit();
        home.sendBroadcast(new Intent("HOME_MENU_BROADCAST"));
        TestApps.idle();

        assertEquals(View.VISIBLE, weather.getVisibility());
    }

    @Test
    public void messageShowsItsHtmlApplied() {
        // The second argument selects the long toast duration checked below. The bold tags must
        // turn into a bold span covering exactly the path, with the tags themselves gone from the
        // text.
        UiHelper.showMessage("Backup file created here .\n\n<b>/sdcard/a.apk</b>", true);

        Toast toast = ShadowToast.getLatestToast();
        Spanned text = (Spanned) ((TextView) toast.getView().findViewById(R.id.simpledialogtextView1)).getText();
        assertFalse(text.toString().contains("<b>"));
        StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("/sdcard/a.apk", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
    }

    @Test
    public void dragCarriesTheAppOrTheFullFolder() {
        View view = home.findViewById(R.id.btnSettings);
        // Any view can start the drag; the settings button only serves as its source.
        UiHelper.startItemDrag(new AppInfo("com.test.mail", "com.test.mail.Main", "Mail"), view, 3);
        Intent app = ShadowWindowManagerGlobal.getLastDragClipData().getItemAt(0).getIntent();
        assertEquals("Mail", app.getStringExtra("APP_NAME"));
        assertEquals("com.test.mail", app.getStringExtra("APP_PACKAGE"));
        assertEquals("com.test.mail.Main", app.getStringExtra("APP_ACTIVITY_CLASS_NAME"));
        assertEquals(3, app.getIntExtra("FOLDER_INT", 0));

        // With no app, the drag stands for the whole folder, marked by FOLDER_FULL alongside the
        // folder number.
        UiHelper.startItemDrag(null, view, 4);
        ClipData folder = ShadowWindowManagerGlobal.getLastDragClipData();
        assertTrue(folder.getItemAt(0).getIntent().getBooleanExtra("FOLDER_FULL", false));
        assertEquals(4, folder.getItemAt(0).getIntent().getIntExtra("FOLDER_INT", 0));
    }
}
