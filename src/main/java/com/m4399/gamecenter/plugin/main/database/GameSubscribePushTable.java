/*
 * Defines the game_suscribe_push table, whose rows hold a uid, a game id, a package name and push
 * message content, all stored as TEXT. createTable builds the CREATE statement and runs it inside
 * its own transaction. upgradeTable does nothing except when upgrading from database version
 * exactly 164, where it calls that same createTable.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

import timber.log.Timber;

public class GameSubscribePushTable extends BaseDBTable {

    public static final String TABLE_NAME = "game_suscribe_push";
    public static final String COLUMN_UID = "uid";
    public static final String COLUMN_GAME_ID = "gameId";
    public static final String COLUMN_PKG_NAME = "pkgName";
    public static final String COLUMN_PUSH_MSG_CONTENT = "push_content";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Because of IF NOT EXISTS, running this on a database that already has the table changes
     * nothing and does not fail.
     */
    public void createTable(final SQLiteDatabase db) {
        StringBuilder createSQL = new StringBuilder();

        createSQL.append("CREATE TABLE IF NOT EXISTS ");
        createSQL.append(tableName);
        createSQL.append("(");
        createSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        createSQL.append(COLUMN_UID + " TEXT, ");
        createSQL.append(COLUMN_GAME_ID + " TEXT, ");
        createSQL.append(COLUMN_PKG_NAME + " TEXT, ");
        createSQL.append(COLUMN_PUSH_MSG_CONTENT + " TEXT");
        createSQL.append(");");

        // setTransactionSuccessful is reached only if execSQL returns normally, so after an
        // SQLException the endTransaction in finally rolls the statement back, once the error has
        // been logged and passed to ExceptionUtils.throwActualException.
        db.beginTransaction();
        try {
            db.execSQL(createSQL.toString());
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Timber.e("couldn't create table " + tableName);
            ExceptionUtils.throwActualException(e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void upgradeTable(final SQLiteDatabase db, int oldVersion) {
        if (oldVersion == 164) {
            createTable(db);
        }
    }

}
