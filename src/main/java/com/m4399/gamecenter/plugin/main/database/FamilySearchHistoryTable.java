/*
 * Defines the family search history table, which keeps search words with their time as TEXT under
 * an autoincrement id. It is built only when the schema is upgraded from version 154.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

/**
 * 建表语句 CREATE TABLE family_search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,
 * search_word TEXT,
 * search_time TEXT
 *
 */
public class FamilySearchHistoryTable extends BaseDBTable {

    public static final String TABLE_NAME = "family_search_history";

    public static final String COLUMN_SEARCH_WORD = "search_word";
    public static final String COLUMN_SEARCH_TIME = "search_time";


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String table = tableName;
        // IF NOT EXISTS lets this run against a database that already has the table without
        // raising an error.
        String createTableStatement = "CREATE TABLE IF NOT EXISTS " + table
                + "("
                + (BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                + (COLUMN_SEARCH_WORD + " TEXT, ")
                + (COLUMN_SEARCH_TIME + " TEXT")
                + ");";
        // On failure the SQLException is passed to ExceptionUtils.throwActualException instead of
        // being ignored.
        try {
            db.execSQL(createTableStatement);
        } catch (SQLException e) {
            ExceptionUtils.throwActualException(e);
        }
    }
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Only the 154 upgrade creates the table. The transaction commits only if createTable
        // returns normally; otherwise endTransaction rolls it back.
        if (oldVersion == 154) {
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
