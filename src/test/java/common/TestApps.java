package common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.xoftdesk.L.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import common.apps.AppList;
import common.home.Home;
import common.util.IconLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Test support: installs apps in Robolectric's package manager, runs AppList's background load and
 * starts activities as the manifest declares them.
 */
public final class TestApps {
    /**
     * Replaced in each freshProcess. runBackground uses the latest executor, so freshProcess must
     * run first.
     */
    private static PausedExecutorService executor;

    /**
     * Starts each test as a new process would: no app list or icon pack loaded yet (Robolectric keeps
     * static fields from test to test). AsyncTasks then wait for {@link #runBackground()}.
     */
    public static void freshProcess() throws ReflectiveOperationException {
        // AppList.apps is set to null through reflection, as in a new process.
        Field apps = AppList.class.getDeclaredField("apps");
        apps.setAccessible(true);
        apps.set(null, null);
        IconLoader.reset();
        // A paused executor holds AsyncTask work until runBackground, so tests can check the state
        // before and after the background load.
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    public static void runBackground() {
        // Runs the background work first, then the main looper, so results posted back to the main
        // thread, such as broadcasts, arrive before this returns.
        executor.runAll();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reloads AppList and delivers its broadcasts. */
    public static void loadApps() {
        // Constructing AppList starts its load, and the result shows only after runBackground.
        new AppList();
        runBackground();
    }

    /** Installs a package whose activity "Main" answers the intent filter given, MAIN + LAUNCHER by default. */
    public static ActivityInfo install(String packageName, String label, IntentFilter... filters) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The activity is always named packageName + ".Main", and uninstall relies on the same
        // name.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // An existing entry is kept, so installing twice updates its label and adds filters rather
        // than replacing them.
        ActivityInfo activity = packageManager.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        if (filters.length == 0) {
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            filters = new IntentFilter[] {launcher};
        }
        for (IntentFilter filter : filters) {
            packageManager.addIntentFilterForActivity(component, filter);
        }
        return activity;
    }

    public static void uninstall(String packageName) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.clearIntentFilterForActivity(new ComponentName(packageName, packageName + ".Main"));
        packageManager.removePackage(packageName);
    }

    /** Starts the activity of this app that the manifest gives for the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // Limits resolution to this app, so a test package answering the same intent is never
        // picked.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        // The class comes from what the manifest resolves, so the test starts whichever activity
        // the manifest declares.
        Class<T> activity = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    /**
     * Hands the intent to each receiver that the manifest registers for it, as the system does for
     * PACKAGE_ADDED and PACKAGE_REMOVED (Robolectric's sendBroadcast leaves out filters with data).
     */
    public static void broadcastToManifest(Intent intent) throws ReflectiveOperationException {
        Context context = RuntimeEnvironment.getApplication();
        // Each receiver is made with its no-argument constructor and called directly. idle then
        // runs anything it posted to the main thread.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(context, intent);
        }
        idle();
    }

    /** The text of the latest UiHelper message. */
    public static String lastMessage() {
        // Reads the toast's custom view, so this works only for messages shown with that layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.simpledialogtextView1)).getText().toString();
    }

    /** The labels that Home's grid shows, as its adapter draws them. */
    public static ArrayList<String> gridLabels(Home home) {
        GridView grid = home.findViewById(R.id.gridApps);
        ListAdapter adapter = grid.getAdapter();
        ArrayList<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each view comes fresh from the adapter, so labels appear as drawn, after cutting and
            // padding.
            labels.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.txtAppName)).getText().toString());
        }
        return labels;
    }

    public static <T extends Activity> T startHome() throws ClassNotFoundException {
        // The same intent a launcher sends; start limits it to this app.
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }
}
