/*
 * Defines the localgames table, one row per game with ids, package data, version, signature, play
 * count and times, and creates it with every column. Upgrading from version 171 adds only the
 * kindId column. That step runs in a transaction, and a failure is printed and rolled back.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

import timber.log.Timber;

/**
 * 表 localgames
 */
public class LocalGamesTable extends BaseDBTable {

    public static final String TABLE_NAME = "localgames";
    public static final String COLUMN_GAMEID = "gameid";
    public static final String COLUMN_PACKAGE_NAME = "packagename";
    public static final String COLUMN_VERSION = "version";
    public static final String COLUMN_VERSION_CODE = "versioncode";
    public static final String COLUMN_GAME_NAME = "gamename";
    public static final String COLUMN_PACKAGE_SIGN = "sign";
    public static final String COLUMN_PLAY_NUMBER = "num_play";
    public static final String COLUMN_DATE_LINE = "dateline";
    public static final String COLUMN_INSTALLTIME = "installTime";
    public static final String COLUMN_ALL_TIME = "alltime";
    public static final String COLUMN_EXTERNAL = "external";
    public static final String COLUMN_KIND_ID = "kindId";
    public static final String COLUMN_LOCAL_APP_MD5 = "localAppMd5";
    public static final String COLUMN_GAME_SIZE = "gameSize";


    public LocalGamesTable() {}



    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String table = tableName;
        // In a fresh table, external, kindId and gameSize default to 0, so an insert that omits
        // them stores 0, while other omitted columns stay NULL. dateline, installTime and gameSize
        // are declared LONG, which SQLite treats with numeric affinity.
        String createTableStatement = "CREATE TABLE IF NOT EXISTS " + table
                + "("
                + (BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                + (COLUMN_GAMEID + " INTEGER, ")
                + (COLUMN_PACKAGE_NAME + " TEXT, ")
                + (COLUMN_VERSION + " TEXT, ")
                + (COLUMN_VERSION_CODE + " INTEGER, ")
                + (COLUMN_GAME_NAME + " TEXT, ")
                + (COLUMN_PACKAGE_SIGN + " TEXT, ")
                + (COLUMN_PLAY_NUMBER + " INTEGER, ")
                + (COLUMN_DATE_LINE + " LONG, ")
                + (COLUMN_INSTALLTIME + " LONG, ")
                + (COLUMN_ALL_TIME + " INTEGER, ")
                + (COLUMN_EXTERNAL + " INTEGER DEFAULT 0, ")
                + (COLUMN_KIND_ID + " INTEGER DEFAULT 0, ")
                + (COLUMN_LOCAL_APP_MD5 + " TEXT, ")
                + (COLUMN_GAME_SIZE + " LONG DEFAULT 0")
                + ");";
        // On failure, the table name is logged through Timber's format argument, and the
        // SQLException then goes to ExceptionUtils.throwActualException.
        try {
            db.execSQL(createTableStatement);
        } catch (SQLException e) {
            Timber.e("couldn't create table %s", table);
            ExceptionUtils.throwActualException(e);
        }
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion) {
        if (oldVersion == 171) {
            db.beginTransaction();
            try {
                // A column added here has no default, so rows already present hold NULL. A table
                // made by createTable instead stores 0 when the value is omitted, so a reader can
                // see either NULL or 0 for kindId.
                String addKind_id = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_KIND_ID + " INTEGER ";
                db.execSQL(addKind_id);

                // Reached only if the ALTER succeeded. If it throws, for example because kindId
                // already exists, the catch prints the error, endTransaction rolls back, and
                // upgradeTable returns normally.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
