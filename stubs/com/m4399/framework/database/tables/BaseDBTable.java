package com.m4399.framework.database.tables;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stands in for the host's framework: one table of a {@link com.m4399.framework.database.BaseDatabaseAccess}.
 */
public abstract class BaseDBTable {
    protected final String tableName;

    public BaseDBTable() {
        tableName = getTableName();
    }

    public abstract String getTableName();

    public abstract void createTable(SQLiteDatabase db);

    /**
     * Brings the table from database version oldVersion to the next one; nothing by default.
     */
    public void upgradeTable(SQLiteDatabase db, int oldVersion) {
    }
}
