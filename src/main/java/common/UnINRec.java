/*
 * Reacts to boot, package install and package removal broadcasts by starting a fresh background
 * load of the app list in AppList. On removal it also strips the package from the ten home folders
 * saved in the OLPREF preferences as FOLDER_SET1 to FOLDER_SET10 and sets the FOLDER_CHANGED flag
 * of each folder it changed. When any folder changed, it then broadcasts HOME_FOLDER_BROADCAST.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import common.apps.AppList;

import java.util.HashSet;
import java.util.Set;

public class UnINRec extends BroadcastReceiver {

    public UnINRec() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("uninrec", "app unin");
        String action = intent.getAction();
        Log.e("uninrec", action + " Action");
        if (action.contains(Intent.ACTION_BOOT_COMPLETED)) {
            new AppList();
        } else if (action.contains(Intent.ACTION_PACKAGE_REMOVED) || (action.contains(Intent.ACTION_PACKAGE_ADDED))) {

            Log.e("uninrec", "package rec");
            boolean refresh = false;
            SharedPreferences sharedPreferences = context.getSharedPreferences("OLPREF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // This reload runs asynchronously and does not wait for the folder edits below.
            new AppList();
            if (action.contains(Intent.ACTION_PACKAGE_REMOVED)) {
                Uri data = intent.getData();
                // For package broadcasts the data URI has the form package:name, so its
                // scheme-specific part is the package name.
                String uninpackageName = (data != null) ? data.getSchemeSpecificPart() : "z";
                Log.e("unin", uninpackageName);

                // remove the uninstalled package from every home folder that holds it
                for (int i = 1; i < 11; i++) {
                    boolean found = false;
                    final Set<String> folder = sharedPreferences.getStringSet("FOLDER_SET" + i, new HashSet<String>());
                    // Entries are removed from a copy because the loop iterates the original set,
                    // and a set returned by getStringSet must not be modified.
                    final Set<String> remaining = new HashSet<>();
                    remaining.addAll(folder);

                    for (String entry : folder) {
                        // Substring match, so an entry whose text merely contains the removed name
                        // is dropped too; every match in the folder is removed.
                        if (entry.contains(uninpackageName)) {
                            remaining.remove(entry);

                            found = true;
                            refresh = true;
                        }
                    }
                    if (found) {
                        editor.putStringSet("FOLDER_SET" + i, remaining);
                        editor.putBoolean("FOLDER_CHANGED" + i, true);
                    }
                }
            }

            // Both branches commit the editor; only a folder change also sends the broadcast.
            if (refresh) {
                editor.commit();
                context.sendBroadcast(new Intent("HOME_FOLDER_BROADCAST"));
            } else {
                editor.commit();
            }


        }
    }
}
