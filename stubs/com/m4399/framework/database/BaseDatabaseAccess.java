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
        return getDatabase().query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null,
                sortOrder);
    }

    public long insert(Uri uri, ContentValues values) {
        return getDatabase().insert(table(uri), null, values);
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
                // No row matched: the values are inserted, and the new row's id is answered.
                long count = getDatabase().update(table(uri), values, where(uri, whereClause), whereArgs(uri, whereArgs));
                return count > 0 ? count : insert(uri, values);
            }
        }, callback);
    }

    public void delete(final Uri uri, final String whereClause, final String[] whereArgs, ThreadCallback<Integer> callback) {
        run(new Work<Integer>() {
            @Override
            Integer call() {
                return getDatabase().delete(table(uri), where(uri, whereClause), whereArgs(uri, whereArgs));
            }
        }, callback);
    }

    // A uri names its table by its first path segment; a second segment is a row's _id.
    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    private static String where(Uri uri, String where) {
        if (uri.getPathSegments().size() < 2) {
            return where;
        }
        return where == null || where.length() == 0 ? "_id = ?" : "(" + where + ") AND _id = ?";
    }

    private static String[] whereArgs(Uri uri, String[] args) {
        if (uri.getPathSegments().size() < 2) {
            return args;
        }
        int n = args == null ? 0 : args.length;
        String[] all = new String[n + 1];
        if (n > 0) {
            System.arraycopy(args, 0, all, 0, n);
        }
        all[n] = uri.getPathSegments().get(1);
        return all;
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
