/*
 * Stores search history as rows of a search word, an integer search type and a search time.
 * createTable declares all three columns. upgradeTable adds search_type, with a default of 0, only
 * when upgrading from database version 154.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

import timber.log.Timber;

/**
 * 创建一个表，存储搜索记录
 */
public class SearchHistoryTable extends BaseDBTable {

	public static final String TABLE_NAME = "search_history";
	public static final String COLUMN_SEARCH_WORD = "search_word";
	public static final String COLUMN_SEARCH_TIME = "search_time";
	public static final String COLUMN_SEARCH_TYPE = "search_type";

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	public void createTable(final SQLiteDatabase db) {
		StringBuilder createSQL = new StringBuilder();

		createSQL.append("CREATE TABLE IF NOT EXISTS ");
		createSQL.append(tableName);
		createSQL.append("(");
		createSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
		createSQL.append(COLUMN_SEARCH_WORD + " TEXT, ");
		createSQL.append(COLUMN_SEARCH_TYPE + " INTEGER, ");
		// search_time has TEXT affinity, so values are stored as text and compare and sort as
		// strings, not numbers.
		createSQL.append(COLUMN_SEARCH_TIME + " TEXT");
		createSQL.append(");");

		try {
			db.execSQL(createSQL.toString());
		} catch (SQLException e) {
			Timber.e("couldn't create table " + tableName);
			ExceptionUtils.throwActualException(e);
		}
	}

	@Override
	public void upgradeTable(final SQLiteDatabase db, int oldVersion) {
		// Existing rows get search_type 0 from the DEFAULT. A fresh table declares no default, so
		// there an insert without a type holds NULL. There is no catch: a failing ALTER rolls
		// back, and the exception leaves this method.
		if(oldVersion==154){
			db.beginTransaction();
			try {
				StringBuilder addColumnSQL = null;

				addColumnSQL = new StringBuilder();
				addColumnSQL.append("ALTER TABLE ");
				addColumnSQL.append(TABLE_NAME);
				addColumnSQL.append(" ADD ");
				addColumnSQL.append(COLUMN_SEARCH_TYPE);
				addColumnSQL.append(" INTEGER DEFAULT 0");
				db.execSQL(addColumnSQL.toString());
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			}
		}
	}

}
