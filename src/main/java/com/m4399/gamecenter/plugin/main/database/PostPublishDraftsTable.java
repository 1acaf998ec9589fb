/*
 * Defines post_publish_drafts, which holds a draft id, an owner uid, title, content, image and
 * at-friend text, and a save date. createTable runs its CREATE statement without a transaction of
 * its own. upgradeTable wraps that same call in a transaction, but only when upgrading from
 * database version 171.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

/**
 * 本地帖子草稿
 */
public class PostPublishDraftsTable extends BaseDBTable {
    public static final String TABLE_NAME = "post_publish_drafts";
    public static final String DRAFT_ID = "draft_id";
    public static final String DRAFT_TITLE = "title";
    public static final String DRAFT_CONTENT = "content";
    public static final String DRAFT_IMAGE = "image";
    public static final String DRAFT_AT_FRIEND = "at_friend";
    public static final String DRAFT_DATE = "date";
    public static final String DRAFT_OWNER_UID = "owner_uid";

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
        // draft_id is a plain INTEGER separate from the autoincrement _id and has no UNIQUE
        // constraint, so two rows may hold the same draft_id.
        createSQL.append(DRAFT_ID + " INTEGER, ");
        createSQL.append(DRAFT_OWNER_UID + " TEXT, ");
        createSQL.append(DRAFT_TITLE + " TEXT, ");
        createSQL.append(DRAFT_CONTENT + " TEXT, ");
        createSQL.append(DRAFT_IMAGE + " TEXT, ");
        createSQL.append(DRAFT_AT_FRIEND + " TEXT, ");
        // LONG gets NUMERIC affinity in SQLite, so integer dates are stored as integers.
        createSQL.append(DRAFT_DATE + " LONG");
        createSQL.append(");");

        // Nothing is logged here. The SQLException goes straight to
        // ExceptionUtils.throwActualException.
        try {
            db.execSQL(createSQL.toString());
        } catch (SQLException e) {
            ExceptionUtils.throwActualException(e);
        }
    }

    @Override
    public void upgradeTable(final SQLiteDatabase db, int oldVersion) {
        if (oldVersion == 171) {
            // If createTable throws, setTransactionSuccessful is skipped and endTransaction rolls
            // back. There is no catch, so anything createTable lets escape also leaves this
            // method.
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
