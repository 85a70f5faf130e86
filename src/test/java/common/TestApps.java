package common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import common.apps.AppList;

/**
 * Test support: installs apps in Robolectric's package manager, runs AppList's background load and
 * starts activities as the manifest declares them.
 */
public final class TestApps {
    private static PausedExecutorService executor;

    /** Makes AsyncTasks wait for {@link #runBackground()}. */
    public static void pauseBackground() {
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    public static void runBackground() {
        executor.runAll();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reloads AppList and delivers its broadcasts. */
    public static void loadApps() {
        new AppList();
        runBackground();
    }

    /** Installs a package whose activity "Main" answers the intent filter given, MAIN + LAUNCHER by default. */
    public static ActivityInfo install(String packageName, String label, IntentFilter... filters) {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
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

    /** Starts the activity of this app that the manifest gives for the intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        Class<T> activity = (Class<T>) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    public static <T extends Activity> T startHome() throws ClassNotFoundException {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }
}
