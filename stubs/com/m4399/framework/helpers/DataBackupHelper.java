// Stands in for the host's framework (com.m4399.framework.helpers.DataBackupHelper): a developer
// setting that copies the app's private data to external storage and back.
package com.m4399.framework.helpers;

import android.content.Context;
import android.os.Environment;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.FileUtils;

import java.io.File;

public class DataBackupHelper {

    private static final String[] FOLDERS = {"databases", "shared_prefs", "files"};
    private static DataBackupHelper sInstance;

    public static synchronized DataBackupHelper getInstance() {
        if (sInstance == null) {
            sInstance = new DataBackupHelper();
        }
        return sInstance;
    }

    private File getDataDir() {
        Context context = BaseApplication.getApplication();
        return new File(context.getApplicationInfo().dataDir);
    }

    private File getBackupDir() {
        return new File(Environment.getExternalStorageDirectory(),
                "/.m4399/backup/" + BaseApplication.getApplication().getPackageName());
    }

    /**
     * Copies databases, preferences and files to the backup folder; false when one fails.
     */
    public boolean doBackup() {
        return copy(getDataDir(), getBackupDir());
    }

    /**
     * Copies the backup folder's databases, preferences and files back over the app's own.
     */
    public boolean doRestore() {
        return copy(getBackupDir(), getDataDir());
    }

    private boolean copy(File from, File to) {
        boolean ok = true;
        for (String folder : FOLDERS) {
            File source = new File(from, folder);
            if (source.exists()) {
                ok &= FileUtils.copyFolder(source.getPath(), new File(to, folder).getPath());
            }
        }
        return ok;
    }
}
