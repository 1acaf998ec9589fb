/*
 * Defines the download module's SQLite database. It is a lazily created singleton that reports
 * schema version 2 and takes its file name from the app manifest, with a default name when none is
 * set. It registers the single download table and publishes that table's content URI.
 */
package com.m4399.download.database;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.download.constance.Constants;
import com.m4399.download.database.tables.DownloadTable;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.database.tables.BaseDBTable;

public class DownloadDatabaseAccess extends BaseDatabaseAccess {
    public static final int VERSION_NAME_1 = 1;
    public static final int VERSION_NAME_2 = 2;
    private static DownloadDatabaseAccess instance;
    public static Uri DOWNLOAD_CONTENT_URI;
    private String databaseName;

    public static DownloadDatabaseAccess getInstance() {
        // Creation happens under the class lock, so only one instance is built even when several
        // threads call getInstance first.
        synchronized (DownloadDatabaseAccess.class) {
            if (instance == null) {
                instance = new DownloadDatabaseAccess();
            }
        }
        return instance;
    }

    @Override
    public int getDatabaseVersion() {
        return VERSION_NAME_2;
    }

    @Override
    public String getDatabaseName() {
        // The name is read from the manifest meta-data key DOWNLOAD_DATABASE once and then cached
        // in databaseName. The value must be a string, or the cast fails.
        if (TextUtils.isEmpty(databaseName)) {
            Context context = BaseApplication.getApplication();
            ApplicationInfo appInfo;
            try {
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle =  appInfo.metaData;
                if (bundle != null) {
                    databaseName = (String) bundle.get(Constants.DOWNLOAD_DATABASE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(databaseName)) {
            // Missing package info, missing meta-data or an empty value all fall back to
            // "downloads", which is then cached as well.
            databaseName = "downloads";
        }
        return databaseName;
    }


    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    protected void initTables() {
        BaseDBTable downloadTable = new DownloadTable();
        // DOWNLOAD_CONTENT_URI is static and stays null until initTables has run on some instance.
        DOWNLOAD_CONTENT_URI = buidTableUri(downloadTable.getTableName());
        mTables.add(downloadTable);
    }
}
