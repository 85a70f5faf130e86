/*
 * Checks the PIN that guards hidden apps, and the hiding itself. The tests cover setting and
 * changing the PIN from Settings, refusing an empty PIN, and opening the hidden apps screen only
 * with the right PIN once one exists. They also check that a hidden app leaves the home grid until
 * it is shown again. Every answer goes through the same dialog helper, and results are read back
 * from the "OLPREF" preferences.
 */
package common.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.xoftdesk.L.R;

import common.TestApps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HiddenAppsTest {
    private SettingsActivity settings;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestApps.freshProcess();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        prefs = settings.getSharedPreferences("OLPREF", 0);
    }

    /**
     * Depth first walk of the view tree that adds text fields in layout order, which is the order
     * answer() fills them.
     */
    private static void findFields(View view, ArrayList<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }

    /** Clicks a Settings row, types the entries into the dialog's fields in order and presses its positive button. */
    private void answer(int row, String... entries) {
        settings.findViewById(row).performClick();
        TestApps.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ArrayList<EditText> fields = new ArrayList<>();
        findFields(dialog.getWindow().getDecorView(), fields);
        // The field count tells which dialog opened. For example, the PIN change dialog has one
        // field while no PIN is saved, and two (current PIN, then new PIN) once one is.
        assertEquals(entries.length, fields.size());
        for (int i = 0; i < entries.length; i++) {
            fields.get(i).setText(entries[i]);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApps.idle();
    }

    @Test
    public void changingThePinAsksForTheCurrentOne() {
        answer(R.id.rlChangePin, "1234");
        assertEquals("1234", prefs.getString("HIDDEN_APPS_PIN", null));

        answer(R.id.rlChangePin, "0000", "5678");
        assertEquals("Wrong PIN", TestApps.lastMessage());
        assertEquals("1234", prefs.getString("HIDDEN_APPS_PIN", null));

        answer(R.id.rlChangePin, "1234", "5678");
        assertEquals("5678", prefs.getString("HIDDEN_APPS_PIN", null));
    }

    @Test
    public void anEmptyPinIsRefused() {
        answer(R.id.rlChangePin, "");

        assertEquals("PIN can not be empty", TestApps.lastMessage());
        assertNull(prefs.getString("HIDDEN_APPS_PIN", null));
    }

    @Test
    public void hiddenAppsOpenOnlyWithTheRightPin() {
        settings.findViewById(R.id.rlHiddenAppsSettings).performClick();
        // With no PIN saved, the row opens the hidden apps screen at once, without a dialog.
        assertEquals(HiddenAppsSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        answer(R.id.rlChangePin, "1234");
        answer(R.id.rlHiddenAppsSettings, "4321");
        assertEquals("Wrong PIN", TestApps.lastMessage());
        assertNull(shadowOf(settings).getNextStartedActivity());

        answer(R.id.rlHiddenAppsSettings, "1234");
        assertEquals(HiddenAppsSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hiddenAppsLeaveHomeUntilShownAgain() throws Exception {
        TestApps.install("com.test.mail", "Mail");
        Home home = TestApps.startHome();
        TestApps.runBackground();
        HiddenAppsSettingActivity hiddenApps = Robolectric.buildActivity(HiddenAppsSettingActivity.class).setup().get();
        // The screen's list is the first child of its content view. Position 1 holds Mail, as the
        // saved set below shows.
        ListView apps = (ListView) ((ViewGroup) hiddenApps.findViewById(android.R.id.content)).getChildAt(0);

        // Clicking the same row twice toggles it. The first click hides Mail and marks the menu
        // changed; the second click shows it again. Home, already running, updates after idle.
        apps.performItemClick(null, 1, 0);
        TestApps.idle();
        assertEquals(Collections.singleton("com.test.mail"), prefs.getStringSet("HIDDEN_APPS", null));
        assertTrue(prefs.getBoolean("MENU_CHANGED", false));
        assertEquals(Arrays.asList(" Launcher "), TestApps.gridLabels(home));

        apps.performItemClick(null, 1, 0);
        TestApps.idle();
        assertEquals(Arrays.asList(" Launcher ", "   Mail   "), TestApps.gridLabels(home));
    }
}
