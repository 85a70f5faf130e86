/*
 * Checks the double tap choice made in the gestures screen, which is reached from its Settings
 * row, and what a double tap on home then starts. Reopening the screen shows the saved choice.
 * Home, started before the choice is made, follows it without a restart.
 */
package common.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.xoftdesk.L.R;

import common.TestApps;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GesturesTest {
    private Home home;

    @Before
    public void setUp() throws Exception {
        TestApps.freshProcess();
        home = TestApps.startHome();
    }

    /**
     * Each call builds a fresh Settings activity and opens the gestures screen from the intent its
     * row starts, so a later call shows what an earlier one saved.
     */
    private GesturesActivity openFromSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rlGestures).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(GesturesActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(GesturesActivity.class, intent).setup().get();
    }

    /**
     * Two taps at the same point. Each press lasts 50 ms and the second press starts 150 ms after
     * the first, inside the usual double tap timeout.
     */
    private void doubleTap() {
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void doubleTapOpensSettingsOnceChosen() {
        ((RadioButton) openFromSettings().findViewById(R.id.rbDoubleTapSettings)).performClick();
        assertEquals(R.id.rbDoubleTapSettings, ((RadioGroup) openFromSettings().findViewById(R.id.rgDoubleTap)).getCheckedRadioButtonId());

        doubleTap();

        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doubleTapDoesNothingWhenNothingIsChosen() {
        // Choosing settings and then nothing shows that the later choice replaces the earlier one.
        GesturesActivity gestures = openFromSettings();
        ((RadioButton) gestures.findViewById(R.id.rbDoubleTapSettings)).performClick();
        ((RadioButton) gestures.findViewById(R.id.rbDoubleTapNothing)).performClick();
        assertTrue(((RadioButton) openFromSettings().findViewById(R.id.rbDoubleTapNothing)).isChecked());

        doubleTap();

        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
