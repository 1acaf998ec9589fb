package com.m4399.framework.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.manager.threadpool.ThreadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the host's framework: a SQLite database (SQLiteOpenHelper) holding the tables
 * initTables puts in mTables. A table is addressed by the Uri buidTableUri gives for it. The
 * methods with a ThreadCallback run on the database thread and call it back on the main thread.
 */
public abstract class BaseDatabaseAccess {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    protected final List<BaseDBTable> mTables = new ArrayList<>();
    private SQLiteOpenHelper mOpenHelper;

    public BaseDatabaseAccess() {
        initTables();
    }

    public abstract int getDatabaseVersion();

    public abstract String getDatabaseName();

    protected abstract void initTables();

    protected Uri buidTableUri(String tableName) {
        return Uri.parse("content://" + getDatabaseName() + "/" + tableName);
    }

    protected void createTables(SQLiteDatabase db) {
        for (BaseDBTable table : mTables) {
            table.createTable(db);
        }
    }

    protected void dropTables(SQLiteDatabase db) {
        for (BaseDBTable table : mTables) {
            db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
        }
    }

    protected void doUpgrade(SQLiteDatabase db, int oldVersion) {
        for (BaseDBTable table : mTables) {
            table.upgradeTable(db, oldVersion);
        }
    }

    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int version = oldVersion; version < newVersion; version++) {
            doUpgrade(db, version);
        }
    }

    private synchronized SQLiteDatabase getDatabase() {
        if (mOpenHelper == null) {
            mOpenHelper = new SQLiteOpenHelper(BaseApplication.getApplication(), getDatabaseName(), null, getDatabaseVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    createTables(db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    BaseDatabaseAccess.this.onUpgrade(db, oldVersion, newVersion);
                }
            };
        }
        return mOpenHelper.getWritableDatabase();
    }

    public Cursor syncQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return getDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    public long insert(Uri uri, ContentValues values) {
        return getDatabase().insert(uri.getLastPathSegment(), null, values);
    }

    public void query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
                      final String sortOrder, ThreadCallback<Cursor> callback) {
        run(new Work<Cursor>() {
            @Override
            Cursor call() {
                Cursor cursor = syncQuery(uri, projection, selection, selectionArgs, sortOrder);
                cursor.getCount();
                return cursor;
            }
        }, callback);
    }

    public void insert(final Uri uri, final ContentValues values, ThreadCallback<Long> callback) {
        run(new Work<Long>() {
            @Override
            Long call() {
                return insert(uri, values);
            }
        }, callback);
    }

    public void update(final Uri uri, final ContentValues values, final String whereClause, final String[] whereArgs,
                       ThreadCallback<Long> callback) {
        run(new Work<Long>() {
            @Override
            Long call() {
                return (long) getDatabase().update(uri.getLastPathSegment(), values, whereClause, whereArgs);
            }
        }, callback);
    }

    public void delete(final Uri uri, final String whereClause, final String[] whereArgs, ThreadCallback<Integer> callback) {
        run(new Work<Integer>() {
            @Override
            Integer call() {
                return getDatabase().delete(uri.getLastPathSegment(), whereClause, whereArgs);
            }
        }, callback);
    }

    private <T> void run(final Work<T> work, final ThreadCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final T result = work.call();
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompleted(result);
                        }
                    });
                }
            }
        });
    }

    private abstract static class Work<T> {
        abstract T call();
    }
}
