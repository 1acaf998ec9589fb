/*
 * Stores and reads game hub search history through GameCenterDatabase at a single content URI. The
 * query fields projection, selection, selectionArgs and sortOrder live in the base provider and
 * persist between calls, so loadData, saveGameHubSearchHistory and clearSearchHistory each set all
 * four before acting. Loaded rows are parsed into SearchHistoryModel objects and appended to
 * searchHistoryList. Saving writes the word and time through buildContentValues.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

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

public class SearchHistoryDataProvider extends DatabaseDataProvider implements IPageDataProvider {

    private Uri searchHistoryUri = GameCenterDatabase.GAMEHUB_SEARCH_HISTORY_CONTENT_URI;
    private ArrayList<SearchHistoryModel> searchHistoryList = new ArrayList<>();

    public ArrayList<SearchHistoryModel> getSearchHistoryList() {
        return searchHistoryList;
    }

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop adds
        // nothing.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SearchHistoryModel model = new SearchHistoryModel();
            model.parseCursor(cursor);
            searchHistoryList.add(model);
            cursor.moveToNext();
        }
    }

    @Override
    public boolean isEmpty() {
        return searchHistoryList.isEmpty();
    }

    @Override
    public void clearAllData() {
        searchHistoryList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadEvent) {
        // Clears the word filter that an earlier save may have left in selection and
        // selectionArgs; without this, the query would return only rows for that one word.
        projection = null;
        selection = null;
        selectionArgs = null;
        // The limit clause is appended to the sort order to fetch only the newest five entries
        sortOrder = "search_time DESC limit 0,5";
        super.loadData(searchHistoryUri, loadEvent);
    }

    @Override
    public void reloadData(ILoadPageEventListener loadEvent) {
        // Signals the reload to the base class before running the same query as loadData.
        super.notifyBeginReloading();
        loadData(loadEvent);
    }

    @Override
    protected ContentValues buildContentValues(BaseModel model) {
        // Only SearchHistoryModel is expected here; any other model type throws
        // ClassCastException.
        SearchHistoryModel history = (SearchHistoryModel) model;
        ContentValues contentValues = new ContentValues();
        contentValues.put("search_word", history.getSearchWord());
        contentValues.put("search_time", history.getSearchTime());
        return contentValues;
    }

    public void saveGameHubSearchHistory(SearchHistoryModel history) {
        projection = null;
        // Selects rows with the same search word for insertOrUpdate. The word is bound through
        // selectionArgs rather than spliced into the SQL text.
        selection = "search_word = ?";
        selectionArgs = new String[] {history.getSearchWord()};
        sortOrder = null;
        insertOrUpdate(searchHistoryUri, history, null);
    }

    public void clearSearchHistory() {
        projection = null;
        // With selection and its arguments both null, the delete is not narrowed to any word.
        selection = null;
        selectionArgs = null;
        sortOrder = null;
        delete(searchHistoryUri, null);
    }
}
