package com.m4399.framework.models;

import android.database.Cursor;

/**
 * Stands in for the host's framework: the base of the data models, with readers for a database
 * row that give 0 or null for a column the cursor lacks.
 */
public abstract class BaseModel {
    public abstract void clear();

    public abstract boolean isEmpty();

    public void parseCursor(Cursor cursor) {
    }

    protected int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    protected long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    protected String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }
}
