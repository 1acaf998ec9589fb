/*
 * Moves the old downloads table out of the database during an upgrade. When upgrading from version
 * 164, it reads every row, hands the cursor to DownloadManager, and then drops the table inside a
 * transaction.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.download.DownloadManager;
import com.m4399.framework.database.tables.BaseDBTable;

public class DownloadTable2 extends BaseDBTable {

    public static final String TABLE_NAME = "downloads";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    public void createTable(SQLiteDatabase db) {
    }
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion) {
        if (oldVersion == 164) {
            saveDownloadFromOldDb(db);
        }
    }

    /**
     * 将旧的 downloads 表交给 DownloadManager 迁移，然后删除该表
     */
    public void saveDownloadFromOldDb(SQLiteDatabase db) {
        Cursor cur = null;
        try {
          cur = db.query(TABLE_NAME,null, null, null, null, null, null);
            // The rows are handed over before the drop because the cursor reads from the table
            // being removed. Any exception is printed and not rethrown, and the cursor is closed
            // in finally.
            DownloadManager.getInstance().saveDownloadFromOldDb(cur);
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }
}
