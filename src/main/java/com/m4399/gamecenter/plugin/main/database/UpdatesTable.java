/*
 * Holds one row per game update. Each row carries a game id, a package name, local and remote
 * version strings, a version code, full and patch download URLs with their MD5 and size,
 * signature-equal and ignore values, an update log and a close-remind value. createTable declares
 * every column in a single statement. upgradeTable adds applog when upgrading from database
 * version 155 and closeremind when upgrading from 171, each in its own transaction. A table newly
 * created by createTable already has both columns.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

import timber.log.Timber;

/**
 * 游戏更新表
 */
public class UpdatesTable extends BaseDBTable {
    public static final String TABLE_NAME = "updates";
    public static final String COLUMN_GAMEID = "gameid";
    public static final String COLUMN_PACKAGE_NAME = "packagename";
    public static final String COLUMN_LOCALVERSION = "localversion";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_VERSION_CODE = "versioncode";
    public static final String COLUMN_GAME_NAME = "gamename";
    public static final String COLUMN_NEWS_PUB_DATE = "newspubdate";
    public static final String COLUMN_ICON_URL = "iconUrl";
    public static final String COLUMN_URL = "url";
    public static final String COLUMN_FULL_FILE_MD5 = "fullfilemd5";
    public static final String COLUMN_FULL_FILE_SIZE = "fullfilesize";
    public static final String COLUMN_PATCH_URL = "patchurl";
    public static final String COLUMN_PATCH_FILE_MD5 = "patchfilemd5";
    public static final String COLUMN_PATCH_FILE_SIZE = "patchfilesize";
    public static final String COLUMN_SIGN_EQUAL = "signequal";
    public static final String COLUMN_UPDATE_IGNORE = "ignore";
    public static final String COLUMN_UPDATE_LOG = "applog";
    // 用户在提示升级弹窗勾选了对应包名不再提醒
    public static final String COLUMN_CLOSE_REMIND = "closeremind";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public void createTable(SQLiteDatabase db) {
        StringBuilder createSQL = new StringBuilder();

        createSQL.append("CREATE TABLE IF NOT EXISTS ");
        createSQL.append(tableName);
        createSQL.append("(");
        createSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        createSQL.append(COLUMN_GAMEID + " INTEGER, ");
        createSQL.append(COLUMN_PACKAGE_NAME + " TEXT, ");
        createSQL.append(COLUMN_LOCALVERSION + " TEXT, ");
        createSQL.append(COLUMN_VERSION + " TEXT, ");
        createSQL.append(COLUMN_VERSION_CODE + " INTEGER, ");
        createSQL.append(COLUMN_GAME_NAME + " TEXT, ");
        createSQL.append(COLUMN_NEWS_PUB_DATE + " TEXT, ");
        createSQL.append(COLUMN_ICON_URL + " TEXT, ");
        createSQL.append(COLUMN_URL + " TEXT, ");
        createSQL.append(COLUMN_FULL_FILE_MD5 + " TEXT, ");
        // Both file sizes are TEXT, so any size comparison or ordering done in SQL works on
        // strings. For example, "9" sorts after "10".
        createSQL.append(COLUMN_FULL_FILE_SIZE + " TEXT, ");
        createSQL.append(COLUMN_PATCH_URL + " TEXT, ");
        createSQL.append(COLUMN_PATCH_FILE_MD5 + " TEXT, ");
        createSQL.append(COLUMN_PATCH_FILE_SIZE + " TEXT, ");
        // These INTEGER columns have no default, so a row inserted without them holds NULL rather
        // than 0.
        createSQL.append(COLUMN_SIGN_EQUAL + " INTEGER, ");
        createSQL.append(COLUMN_UPDATE_IGNORE + " INTEGER, ");
        createSQL.append(COLUMN_UPDATE_LOG + " TEXT, ");
        createSQL.append(COLUMN_CLOSE_REMIND + " INTEGER");

        createSQL.append(");");
        try {
            db.execSQL(createSQL.toString());
        } catch (SQLException e) {
            // Timber substitutes tableName for %s in the logged message.
            Timber.e("couldn't create table %s", tableName);
            ExceptionUtils.throwActualException(e);
        }
    }

    @Override
    public void upgradeTable(final SQLiteDatabase db, int oldVersion) {
        // applog is added without a default, so every existing row reads NULL for it. There is no
        // catch: if the ALTER fails, for example because the column already exists, endTransaction
        // rolls back and the exception leaves this method.
        if (oldVersion == 155) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_UPDATE_LOG + " TEXT");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion == 171) {
            db.beginTransaction();
            try {
                // closeremind is likewise added without a default, so existing rows read NULL
                // here, not 0. Code that treats NULL as "remind" gets that result for every
                // pre-upgrade row.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_CLOSE_REMIND + " INTEGER");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
