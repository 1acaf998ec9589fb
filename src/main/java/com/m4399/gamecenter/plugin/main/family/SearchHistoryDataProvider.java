/*
 * Stores clan search words in the local database through a content URI and reads them back newest
 * first. Every public operation sets the inherited query fields before calling the base method.
 * Those fields are shared between operations, so a value left over from one call would otherwise
 * apply to the next. Loaded rows accumulate in a list that getSearchHistoryList returns directly.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.models.BaseModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.DatabaseDataProvider;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.models.search.SearchHistoryModel;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDataProvider extends DatabaseDataProvider implements IPageDataProvider {
    private List<SearchHistoryModel> searchHistories = new ArrayList<>();
    private Uri historyUri = GameCenterDatabase.FAMILY_SEARCH_HISTORY_CONTENT_URI;

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop adds nothing.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SearchHistoryModel newModel = new SearchHistoryModel();
            newModel.parseCursor(cursor);
            // Rows are appended; rows from a previous load stay unless clearAllData ran first.
            searchHistories.add(newModel);
            cursor.moveToNext();
        }
    }

    @Override
    public boolean isEmpty() {
        return searchHistories.isEmpty();
    }

    @Override
    public void clearAllData() {
        searchHistories.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        projection = null;
        selection = null;
        selectionArgs = null;
        // Sorts by the stored search_time so the newest search comes first.
        sortOrder = "search_time DESC";
        super.loadData(historyUri, listener);
    }

    @Override
    protected ContentValues buildContentValues(BaseModel baseModel) {
        SearchHistoryModel searchHistoryModel = (SearchHistoryModel) baseModel;
        ContentValues values = new ContentValues();
        // Only the word and its time are written; no other field of the model is stored.
        values.put("search_word",
                searchHistoryModel.getSearchWord());
        values.put("search_time",
                searchHistoryModel.getSearchTime());
        return values;
    }

    public void saveSearchHistory(SearchHistoryModel model) {
        projection = null;
        // The selection matches any existing row with the same word, which lets a repeated word
        // update that row instead of adding a second one.
        selection = "search_word = ?";
        selectionArgs = new String[] {model.getSearchWord()};
        sortOrder = null;
        insertOrUpdate(historyUri, model, null);
    }

    public void clearSearchHistory() {
        projection = null;
        // The selection is cleared so the delete is not narrowed to a single word.
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        delete(historyUri, null);
    }

    public void deleteSingleHistory(SearchHistoryModel model) {
        // With no word there is nothing to match, so the call does nothing.
        if (model.getSearchWord() != null) {
            selection = "search_word = ?";
            selectionArgs = new String[] {model.getSearchWord()};
            sortOrder = null;
            delete(historyUri, null);
        }
    }

    public List<SearchHistoryModel> getSearchHistoryList() {
        return searchHistories;
    }
}
