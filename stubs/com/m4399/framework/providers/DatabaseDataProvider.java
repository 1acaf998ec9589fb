package com.m4399.framework.providers;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.models.BaseModel;
import com.m4399.framework.net.ILoadPageEventListener;

/**
 * Stands in for the host's framework: a provider loaded from a table of getDatabaseAccess(). Its
 * operations use the projection, selection, selectionArgs and sortOrder fields as they stand. A
 * load reads the whole query at once, on the database thread unless isAsync() says no.
 */
public abstract class DatabaseDataProvider extends BaseDataProvider {
    protected String[] projection;
    protected String selection;
    protected String[] selectionArgs;
    protected String sortOrder;

    /**
     * Reaches the database access once, so that the table Uris it sets up exist before a subclass
     * passes one (the first save of a session was otherwise sent with a null Uri and lost).
     */
    public DatabaseDataProvider() {
        getDatabaseAccess();
    }

    protected abstract BaseDatabaseAccess getDatabaseAccess();

    protected abstract void parseCursorData(Cursor cursor);

    protected ContentValues buildContentValues(BaseModel model) {
        return buildContentValues(model, false);
    }

    protected ContentValues buildContentValues(BaseModel model, boolean withoutId) {
        return new ContentValues();
    }

    protected boolean isAsync() {
        return true;
    }

    protected void loadData(Uri uri, final ILoadPageEventListener listener) {
        dataLoading = true;
        // A reload asked while another load is under way replaces that one's rows too.
        final boolean reloading = dataReloading;
        if (listener != null) {
            listener.onBefore();
        }
        if (isAsync()) {
            getDatabaseAccess().query(uri, projection, selection, selectionArgs, sortOrder, new ThreadCallback<Cursor>() {
                @Override
                public void onCompleted(Cursor cursor) {
                    onLoaded(cursor, reloading, listener);
                }
            });
        } else {
            onLoaded(syncQuery(uri), reloading, listener);
        }
    }

    private void onLoaded(Cursor cursor, boolean reloading, ILoadPageEventListener listener) {
        if (reloading) {
            clearAllData();
        }
        try {
            parseCursorData(cursor);
        } finally {
            cursor.close();
        }
        dataReloading = false;
        dataLoading = false;
        dataLoaded = true;
        haveMore = false;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    protected Cursor syncQuery(Uri uri) {
        return getDatabaseAccess().syncQuery(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Updates the rows the selection finds with the model's values, or inserts a row when it finds
     * none; the callback gets the number of rows updated or the new row's id.
     */
    protected void insertOrUpdate(final Uri uri, BaseModel model, final ThreadCallback<Long> callback) {
        final ContentValues values = buildContentValues(model);
        if (selection == null) {
            getDatabaseAccess().insert(uri, values, callback);
            return;
        }
        getDatabaseAccess().update(uri, values, selection, selectionArgs, new ThreadCallback<Long>() {
            @Override
            public void onCompleted(Long rows) {
                if (rows > 0) {
                    if (callback != null) {
                        callback.onCompleted(rows);
                    }
                } else {
                    getDatabaseAccess().insert(uri, values, callback);
                }
            }
        });
    }

    protected void delete(Uri uri, ThreadCallback<Integer> callback) {
        getDatabaseAccess().delete(uri, selection, selectionArgs, callback);
    }
}
