/*
 * Keeps one static list of the launchable apps on the device and refills it off the main thread.
 * Creating an AppList, or calling getApps while the list is null or empty, starts an AppLoadTask.
 * The task brackets fillAppList with the APPS_LOADING_FINISHED flag in OLPREF, marks the menu and
 * ten folders as changed, and then broadcasts. fillAppList and getApps share the class lock, so
 * getApps never copies a half-filled list.
 */
package common.apps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import common.application.MyApp;
import common.data.AppInfo;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class AppList {
    static ArrayList<AppInfo> apps;

    public AppList() {
        new AppLoadTask().execute();
    }

    /**
     * Clears and refills the shared list in place; readers wait on the class lock until it is full.
     */
    private static synchronized void fillAppList(Context context) {
        if (apps == null) {
            apps = new ArrayList<>();
        } else {
            apps.clear();
        }

        PackageManager pm =context.getPackageManager();

        Intent startupIntent = new Intent(Intent.ACTION_MAIN);
        startupIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = pm.queryIntentActivities(startupIntent, 0);

        for (ResolveInfo info : list) {
            // Labels are trimmed and have non-breaking spaces removed before they are stored.
            String appName=info.activityInfo.loadLabel(pm).toString().trim().replaceAll("\\u00A0", "");
            String packName = info.activityInfo.packageName;
            String className = info.activityInfo.name;

            if(!appName.equals("O Launcher"))
            apps.add(new AppInfo(packName, className, appName));
        }

        // Unless the running package has the given name, a zzz placeholder entry is appended,
        // which AppGridAdapter shows as Developer.
        try {
            if(!context.getPackageName().equals("com.xoftdesk.L"))
            apps.add(new AppInfo("zzz", "zzz", "zzz"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a sorted shallow copy, so callers can reorder it without touching the shared list.
     * If the list is null or empty, a load is started but not awaited, so the result can stay
     * empty until a later call.
     */
    public static synchronized ArrayList<AppInfo> getApps() {
        ArrayList<AppInfo> toRet = new ArrayList<AppInfo>();
        if (apps == null) {
            new AppLoadTask().execute();
        } else if (apps.size() <= 0) {
            new AppLoadTask().execute();

        }
        if (AppList.apps != null) {
            if (AppList.apps.size() >= 0) {
                toRet = (ArrayList<AppInfo>) apps.clone();

                // The comparison is case-insensitive by label, so apple sorts before Banana.
                java.util.Collections.sort(toRet, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo lhs, AppInfo rhs) {
                        return lhs
                                .getLabel()
                                .toLowerCase()
                                .compareTo(rhs.getLabel().toLowerCase());

                    }
                });
            }
        }
        return toRet;
    }


    private static class AppLoadTask extends
            AsyncTask<Void, Void, Void> {



        @Override
        protected Void doInBackground(Void... params) {
            Context context = MyApp.getInstance().getApplicationContext();

            SharedPreferences sharedPreferences = context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The flag is cleared and committed before filling so that readers of it see that
            // loading is in progress.
            editor.putBoolean("APPS_LOADING_FINISHED", false);
            editor.commit();

            fillAppList(context);

            editor.putBoolean("MENU_CHANGED", true);

            for (int i = 1; i < 11; i++) {

               editor.putBoolean("FOLDER_CHANGED"+i, true);

            }

            editor.putBoolean("APPS_LOADING_FINISHED", true);
            editor.commit();

            context.sendBroadcast(new Intent("HOME_MENU_BROADCAST"));

            context.sendBroadcast(new Intent("HOME_FOLDER_BROADCAST"));
            return null;
        }
    }
}
