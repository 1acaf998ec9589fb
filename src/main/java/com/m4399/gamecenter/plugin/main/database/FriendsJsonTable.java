/*
 * Defines a table that stores JSON text keyed by pt_uid and an integer type. It is created when
 * upgrading from version 166.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

/**
 * 建表语句 CREATE TABLE IF NOT EXISTS friends_json_table(_id INTEGER PRIMARY KEY AUTOINCREMENT,
 * type INTEGER,
 * pt_uid TEXT
 * json_data TEXT
 *
 */
public class FriendsJsonTable extends BaseDBTable {

    public static final String TABLE_NAME = "friends_json_table";

    public static final String TYPE = "type";
    public static final String JSON_DATA = "json_data";
    /**
     * The constant is spelled PT_UIT, but the column it names is pt_uid.
     */
    public static final String PT_UIT = "pt_uid";




    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String table = tableName;
        // Column order is id, type, pt_uid, json_data. json_data is plain TEXT, and the schema
        // does not check its content.
        String createTableStatement = "CREATE TABLE IF NOT EXISTS " + table
                + "("
                + (BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                + (TYPE + " INTEGER, ")
                + (PT_UIT + " TEXT, ")
                + (JSON_DATA + " TEXT")
                + ");";
        // A create failure is passed to ExceptionUtils.throwActualException rather than swallowed.
        try {
            db.execSQL(createTableStatement);
        } catch (SQLException e) {
            ExceptionUtils.throwActualException(e);
        }
    }



    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Only an upgrade from version 166 creates the table here. The transaction commits only if
        // createTable returns normally.
        if (oldVersion == 166) {
            db.beginTransaction();
            try {
                createTable(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }
}
