/*
 * Holds one local search-history row read from a database cursor: the word, an optional search
 * type and a time string. parseCursor fills the fields, isEmpty treats a zero row id as empty, and
 * compareTo orders entries by their time strings.
 */
package com.m4399.gamecenter.plugin.main.models.search;

import android.database.Cursor;

import com.m4399.framework.models.BaseModel;

/**
 * @brief 搜索历史记录的数据模型的类
 *
 */
public class SearchHistoryModel extends BaseModel implements Comparable<SearchHistoryModel> {

    private String mSearchWord;//搜索的内容
    private int mSearchType;//搜索类型
    private String mSearchTime;

    private int mId;

    public String getSearchWord() {
        return mSearchWord;
    }

    public void setSearchWord(String mSearchWord) {
        this.mSearchWord = mSearchWord;
    }

    public String getSearchTime() {
        return mSearchTime;
    }

    public void setSearchTime(String mSearchTime) {
        this.mSearchTime = mSearchTime;
    }


    public boolean isEmpty() {
        return mId == 0;
    }

    public void clear() {
        this.mId = 0;
        this.mSearchWord = null;
        this.mSearchTime = null;
        this.mSearchType = 0;
    }

    public void parseCursor(Cursor cursor) {
        mId = getInt(cursor, "_id");
        // The type is read only when getColumnIndex finds the search_type column; otherwise it
        // keeps its earlier value, which is zero after construction or clear.
        if(cursor.getColumnIndex("search_type") != -1) {
            this.mSearchType = getInt(cursor, "search_type");
        }
        this.mSearchWord = getString(cursor, "search_word");
        this.mSearchTime = getString(cursor, "search_time");
    }

    @Override
    public int compareTo(SearchHistoryModel clearModel) {
        // Uses String.compareTo, so the order is chronological only when all time strings share
        // one fixed-width format.
        return this.mSearchTime.compareTo(clearModel.mSearchTime);
    }
}
