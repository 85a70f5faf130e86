/*
 * Copies the installed APK of an app that has a launcher activity into a fixed folder on external
 * storage and reports the outcome as a message string with HTML bold tags. backupApp finds the
 * package's source path through a launcher-activity query and hands it to createBackup, which does
 * the copy. It relies on the Context passed to the first constructor.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class ApkBackup {
    Context context;

    public ApkBackup(Context context) {
        this.context = context;
    }

    public ApkBackup() {

    }


    /**
     * Only packages with a launcher activity are found; for any other package the default failure
     * text is returned. The first matching activity ends the search.
     */
    public String backupApp(String packName, String appName) {
        String toRet = "can not create backup";
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> packs = this.context.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo ri : packs) {
            if (ri.activityInfo.packageName.equals(packName)) {
                toRet = createBackup(new File(ri.activityInfo.applicationInfo.publicSourceDir), appName);
                break;
            }
        }
        return toRet;
    }


    private String createBackup(File file, String appName) {

        String dirName = "O Launcher Restore Apps";
        String toRet = "";

        File backupDir = new File(Environment.getExternalStorageDirectory()
                + File.separator + dirName);
        if (!backupDir.exists()) {
            backupDir.mkdirs();
            Log.e("backup", "folder made" + backupDir.toString());
        }
        File backupfile = new File(backupDir, appName + ".apk");
        // An existing backup is never overwritten; in that case the method only reports the file's
        // path.
        if (!backupfile.exists()) {

            // Both streams are closed whether the copy succeeds or fails.
            try (InputStream in = new FileInputStream(file);
                 OutputStream out = new FileOutputStream(backupfile)) {

                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, which ends this copy in 1 KB chunks.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                toRet = "Backup file created here .\n\n<b>" + backupfile.toString() + "</b>";


            } catch (Exception ex) {
                toRet = "Error in creating Backup. Check for <b>STORAGE</b> permission in app settings.";
                ex.printStackTrace();
            }
        } else {
            toRet = "Backup file already exist here .\n\n<b>" + backupfile.toString() + "</b>";
        }
        return toRet;
    }

}
