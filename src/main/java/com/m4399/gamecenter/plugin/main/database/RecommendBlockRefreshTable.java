/*
 * Defines recommand_block_refresh, which pairs a TEXT block key with a LONG refresh time. Both
 * createTable and the upgrade from database version 164 go through one private helper. That helper
 * builds the CREATE statement and runs it in its own transaction, so creation and upgrade issue
 * identical SQL.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

/**
 * 用于记录区块是否进行过刷新
 */
public class RecommendBlockRefreshTable extends BaseDBTable {
    public static final String TABLE_NAME = "recommand_block_refresh";
    public static final String COLUMN_BLOCK_KEY = "block_key";
    public static final String COLUMN_REFRESH_TIME = "refresh_time";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public void createTable(final SQLiteDatabase db) {
        createTableInTransaction(db);
    }

    /**
     * The CREATE commits only if execSQL returns normally. An SQLException is passed to
     * ExceptionUtils.throwActualException, and endTransaction in finally then rolls back.
     */
    private void createTableInTransaction(SQLiteDatabase db) {
        StringBuilder createSQL = new StringBuilder();
        createSQL.append("CREATE TABLE IF NOT EXISTS ");
        createSQL.append(tableName);
        createSQL.append("(");
        createSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        createSQL.append(COLUMN_BLOCK_KEY + " TEXT, ");
        createSQL.append(COLUMN_REFRESH_TIME + " LONG");
        createSQL.append(");");
        db.beginTransaction();
        try {
            db.execSQL(createSQL.toString());
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            ExceptionUtils.throwActualException(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upgradeTable(final SQLiteDatabase db, int oldVersion) {
        // 表结构修改特殊处理, 直接新建表
        if (oldVersion == 164) {
            // IF NOT EXISTS leaves a table that is already there unchanged, so this branch only
            // adds the table where it is missing.
            createTableInTransaction(db);
        }
    }
}
