/*
 * Tests ApkBackup.backupApp under Robolectric. A first call copies the package's APK into "O
 * Launcher Restore Apps" on external storage, named after the label. A second call reports the
 * existing copy, and an unknown package or a missing source file returns an error message.
 */
package common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkBackupTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApkBackup backup;

    @Before
    public void setUp() {
        backup = new ApkBackup(RuntimeEnvironment.getApplication());
    }

    @Test
    public void copiesTheApkOnceAndSaysWhere() throws Exception {
        File apk = folder.newFile("notes.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3, 4});
        // publicSourceDir points at the temporary file, so the backup reads exactly these four
        // bytes.
        TestApps.install("com.test.notes", "Notes").applicationInfo.publicSourceDir = apk.getPath();
        File copy = new File(Environment.getExternalStorageDirectory(), "O Launcher Restore Apps/Notes.apk");

        assertEquals("Backup file created here .\n\n<b>" + copy + "</b>", backup.backupApp("com.test.notes", "Notes"));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, Files.readAllBytes(copy.toPath()));
        // The second call finds the copy already there and returns the "already exist" message
        // with the same path.
        assertEquals("Backup file already exist here .\n\n<b>" + copy + "</b>", backup.backupApp("com.test.notes", "Notes"));
    }

    @Test
    public void refusesWhatItCannotCopy() {
        assertEquals("can not create backup", backup.backupApp("com.test.unknown", "Unknown"));

        // This package is known but its source path does not exist, which gives the
        // storage-permission message rather than the unknown-package one.
        TestApps.install("com.test.gone", "Gone").applicationInfo.publicSourceDir = "/no/such/base.apk";
        assertEquals("Error in creating Backup. Check for <b>STORAGE</b> permission in app settings.",
                backup.backupApp("com.test.gone", "Gone"));
    }
}
