/*
 * Defines the gamehub search history table, which holds a search word and its time as TEXT under
 * an autoincrement id. The table is built only through createTable in this class.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

import timber.log.Timber;

/**
 * 游戏家-搜索历史记录
 *
 * 建表语句 CREATE TABLE gamehub_search_history(_id INTEGER PRIMARY KEY AUTOINCREMENT,
 * search_word TEXT,
 * search_time TEXT
 *
 */
public class GamehubSearchHistoryTable extends BaseDBTable {

    public static final String TABLE_NAME = "gamehub_search_history";

    public static final String COLUMN_SEARCH_WORD = "search_word";
    public static final String COLUMN_SEARCH_TIME = "search_time";


    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        String table = tableName;
        // IF NOT EXISTS lets createTable run on a database that already has the table without
        // error.
        String createTableStatement = "CREATE TABLE IF NOT EXISTS " + table
                + "("
                + (BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                + (COLUMN_SEARCH_WORD + " TEXT, ")
                + (COLUMN_SEARCH_TIME + " TEXT")
                + ");";
        // On failure, the table name is logged through Timber before the SQLException goes to
        // ExceptionUtils.throwActualException.
        try {
            db.execSQL(createTableStatement);
        } catch (SQLException e) {
            Timber.e("couldn't create table " + table);
            ExceptionUtils.throwActualException(e);
        }
    }
}
