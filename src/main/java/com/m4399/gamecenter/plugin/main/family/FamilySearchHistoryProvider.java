/*
 * Stores family search keywords in a local GameCenterDatabase table behind one content URI and
 * reads them back newest first. Every operation sets the inherited selection, selectionArgs and
 * sortOrder fields before calling the base load, insert or delete, because these fields are shared
 * by all operations on the instance. Loaded rows are parsed into searchHistoryList, which
 * getSearchHistoryList hands out directly.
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

/**
 * @describe 查询历史数据
 */
public class FamilySearchHistoryProvider extends DatabaseDataProvider implements IPageDataProvider {
    private Uri contentUri;
    private List<SearchHistoryModel> searchHistoryList;

    public FamilySearchHistoryProvider() {
        contentUri = GameCenterDatabase.FAMILY_GAME_SEARCH_HISTORY_CONTENT_URI;
        searchHistoryList = new ArrayList<>();
    }

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
        // runs and the list is unchanged.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SearchHistoryModel searchHistoryModel = new SearchHistoryModel();
            searchHistoryModel.parseCursor(cursor);
            // Rows are appended, so repeated loads add to the existing entries unless clearAllData
            // runs in between.
            searchHistoryList.add(searchHistoryModel);
            cursor.moveToNext();
        }
    }

    @Override
    public boolean isEmpty() {
        return searchHistoryList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        searchHistoryList.clear();
    }


    @Override
    public void loadData(ILoadPageEventListener presenter) {
        // Reset here so that a selection left over from saveSearchHistory or deleteSingleHistory
        // does not filter the load.
        projection = null;
        selection = null;
        selectionArgs = null;
        // Orders by search_time descending, so the newest searches come first.
        sortOrder = "search_time DESC";

        super.loadData(contentUri, presenter);
    }

    @Override
    protected ContentValues buildContentValues(BaseModel model) {
        // Only SearchHistoryModel instances work here; any other BaseModel throws
        // ClassCastException.
        SearchHistoryModel searchHistoryModel = (SearchHistoryModel) model;
        ContentValues values = new ContentValues();
        values.put("search_word", searchHistoryModel.getSearchWord());
        values.put("search_time", searchHistoryModel.getSearchTime());

        return values;
    }

    public void saveSearchHistory(SearchHistoryModel searchHistoryModel) {
        projection = null;
        // Matches on the exact search word, which gives insertOrUpdate the row that already holds
        // that word.
        selection = "search_word = ?";
        selectionArgs = new String[]{searchHistoryModel.getSearchWord()};
        sortOrder = null;

        insertOrUpdate(contentUri, searchHistoryModel, null);
    }

    public void clearSearchHistory() {
        projection = null;
        selection = null;
        selectionArgs = null;
        sortOrder = null;

        // With every filter cleared, nothing narrows this delete.
        delete(contentUri, null);
    }

    public void deleteSingleHistory(SearchHistoryModel searchHistoryModel){
        // A null word would leave no value to bind, so no delete is issued.
        if(searchHistoryModel.getSearchWord() != null){
            selection = "search_word = ?";
            selectionArgs = new String[]{searchHistoryModel.getSearchWord()};
            sortOrder = null;

            delete(contentUri, null);

        }
    }


    public List<SearchHistoryModel> getSearchHistoryList() {
        return searchHistoryList;
    }
}
