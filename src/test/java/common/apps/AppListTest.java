/*
 * Checks the app list that AppList shares across the app. The tests cover how it sorts labels, the
 * preference flags and broadcasts a load leaves behind, reloads on boot and on package install or
 * removal, and that a reader blocks until a running load ends. Each test starts from
 * TestApps.freshProcess() and reads the "OLPREF" preferences that the code under test writes.
 */
package common.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import common.TestApps;
import common.home.Home;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        TestApps.freshProcess();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
    }

    /**
     * Collects the action of every broadcast the application has sent so far, in sending order, so
     * tests can check both which announcements went out and their sequence.
     */
    private ArrayList<String> broadcastActions() {
        ArrayList<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void loadFlagsTheMenuAndFoldersAndAnnouncesThem() {
        TestApps.install("com.test.beta", "beta");
        TestApps.install("com.test.alpha", "Alpha");

        TestApps.loadApps();

        // "Alpha" comes before "beta" even though lower case follows upper case in plain character
        // order, so the list is sorted without regard to case.
        assertEquals("Alpha", AppList.getApps().get(0).getLabel());
        assertEquals("beta", AppList.getApps().get(1).getLabel());
        assertTrue(prefs.getBoolean("APPS_LOADING_FINISHED", false));
        assertTrue(prefs.getBoolean("MENU_CHANGED", false));
        for (int i = 1; i < 11; i++) {
            assertTrue(prefs.getBoolean("FOLDER_CHANGED" + i, false));
        }
        // The menu broadcast goes out before the folder one, and nothing else is broadcast during
        // the load.
        assertEquals(Arrays.asList("HOME_MENU_BROADCAST", "HOME_FOLDER_BROADCAST"), broadcastActions());
    }

    @Test
    public void bootReloadsTheList() {
        TestApps.install("com.test.alpha", "Alpha");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestApps.idle();
        TestApps.runBackground();

        // Two entries: the installed app plus the entry that exists with nothing installed, which
        // the home grid shows as Launcher.
        assertEquals(2, AppList.getApps().size());
    }

    @Test
    public void installAndRemovalReachHomeAndTheFolders() throws Exception {
        Home home = TestApps.startHome();
        TestApps.runBackground();

        TestApps.install("com.test.fresh", "Fresh");
        TestApps.broadcastToManifest(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.fresh")));
        TestApps.runBackground();
        // Grid labels come back centred in ten characters, with an odd spare space on the left, so
        // "Fresh" becomes three spaces, the word, then two spaces.
        assertTrue(TestApps.gridLabels(home).contains("   Fresh  "));

        // Folder 1 holds the package about to be removed and folder 2 does not. Both change flags
        // start false, so the checks below show which folder the removal touched.
        prefs.edit()
                .putStringSet("FOLDER_SET1", new HashSet<>(Arrays.asList("com.test.fresh", "com.test.keep")))
                .putStringSet("FOLDER_SET2", Collections.singleton("com.test.keep"))
                .putBoolean("FOLDER_CHANGED1", false)
                .putBoolean("FOLDER_CHANGED2", false)
                .commit();
        TestApps.uninstall("com.test.fresh");
        // Cleared so that only broadcasts caused by the removal are counted below.
        shadowOf(app).clearBroadcastIntents();
        TestApps.broadcastToManifest(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.test.fresh")));

        // Checked before runBackground, so the removal edits the folder sets while the broadcast
        // is handled; the grid only drops the app after the background work runs.
        assertEquals(Collections.singleton("com.test.keep"), prefs.getStringSet("FOLDER_SET1", null));
        assertTrue(prefs.getBoolean("FOLDER_CHANGED1", false));
        // a folder without the package is left alone
        assertEquals(Collections.singleton("com.test.keep"), prefs.getStringSet("FOLDER_SET2", null));
        assertFalse(prefs.getBoolean("FOLDER_CHANGED2", false));
        assertTrue(broadcastActions().contains("HOME_FOLDER_BROADCAST"));

        TestApps.runBackground();
        assertFalse(TestApps.gridLabels(home).contains("   Fresh  "));
    }

    @Test
    public void aReaderWaitsForTheLoadInProgress() throws Exception {
        // The slow label opens this latch once the load reaches it, so the test knows a load is
        // under way before it reads.
        final CountDownLatch listing = new CountDownLatch(1);
        TestApps.install("com.test.alpha", "Alpha");
        // a label that takes a while to read holds the load half way through the list
        TestApps.install("com.test.slow", "Slow").nonLocalizedLabel = new CharSequence() {
            public int length() { return 4; }
            public char charAt(int index) { return "Slow".charAt(index); }
            public CharSequence subSequence(int start, int end) { return "Slow".subSequence(start, end); }
            @Override
            public String toString() {
                listing.countDown();
                SystemClock.sleep(500);
                return "Slow";
            }
        };
        // A real single thread runs the AsyncTask work, so the load proceeds beside the test
        // thread instead of waiting for the test to step it.
        ExecutorService background = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(background);

        new AppList();
        assertTrue(listing.await(5, TimeUnit.SECONDS));

        // Read while the load is still sleeping inside the slow label. Three entries (Alpha, Slow
        // and the Launcher entry) show that getApps waited rather than returning a partial list.
        assertEquals(3, AppList.getApps().size());
        background.shutdown();
        assertTrue(background.awaitTermination(5, TimeUnit.SECONDS));
    }
}
