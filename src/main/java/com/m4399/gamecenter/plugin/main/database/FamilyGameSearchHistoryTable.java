/*
 * Defines the family game search history table, which stores a search word and its time under an
 * autoincrement id. The table is created when the schema is upgraded from version 154.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

/**
 * 建表语句 CREATE TABLE family_game_search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,
 * search_word TEXT,
 * search_time TEXT
 *
 */
public class FamilyGameSearchHistoryTable extends BaseDBTable {

    public static final String TABLE_NAME = "family_game_search_history";

    public static final String COLUMN_SEARCH_WORD = "search_word";
    public static final String COLUMN_SEARCH_TIME = "search_time";


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String table = tableName;
        // IF NOT EXISTS makes a repeated call harmless. search_time is stored as TEXT, not as a
        // number.
        String createTableStatement = "CREATE TABLE IF NOT EXISTS " + table
                + "("
                + (BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                + (COLUMN_SEARCH_WORD + " TEXT, ")
                + (COLUMN_SEARCH_TIME + " TEXT")
                + ");";
        // A failed create is not swallowed; the SQLException goes to
        // ExceptionUtils.throwActualException.
        try {
            db.execSQL(createTableStatement);
        } catch (SQLException e) {
            ExceptionUtils.throwActualException(e);
        }
    }
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // The create runs in its own transaction. With no catch here, a failure skips
        // setTransactionSuccessful, so endTransaction in finally rolls the work back.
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
