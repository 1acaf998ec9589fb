/*
 * Parses one page of game-hub news. The paging values count, per-page size, page count, page,
 * start, more and start key are kept as strings. The page's "data" entries are appended to one
 * list that keeps growing across parses until clear() runs.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameHubDetailNewsModel extends ServerModel {

    private ArrayList<ServerModel> dataList = new ArrayList<>();
    private String mCount;
    /**
     * Parsed but given no getter, unlike count, page, start, more and start key.
     */
    private String mPerpage;
    private String mPagecount;
    private String mPage;
    private String mStart;
    private String mMore;
    private String mStartKey;

    @Override
    public void parse(JSONObject jsonObject) {
        // The paging fields are overwritten on every parse, so they describe only the latest page
        // while dataList holds every page so far.
        mCount = JSONUtils.getString("count", jsonObject);
        mPerpage = JSONUtils.getString("perpage", jsonObject);
        mPagecount = JSONUtils.getString("pagecount", jsonObject);
        mPage = JSONUtils.getString("page", jsonObject);
        mStart = JSONUtils.getString("start", jsonObject);
        mMore = JSONUtils.getString("more", jsonObject);
        mStartKey = JSONUtils.getString("startKey", jsonObject);
        JSONArray array = JSONUtils.getJSONArray("data", jsonObject);
        // Items are added after the existing ones and never replace them. Parsing pages one and
        // two in turn leaves both pages' news in dataList.
        for (int i = 0; i < array.length(); i++) {
            GameHubNewsDataModel newDataModel = new GameHubNewsDataModel();
            newDataModel.parse(JSONUtils.getJSONObject(i, array));
            dataList.add(newDataModel);
        }
    }

    @Override
    public boolean isEmpty() {
        // Depends only on the collected items, not on the paging fields.
        return dataList.isEmpty();
    }

    @Override
    public void clear() {
        mCount = null;
        mPerpage = null;
        mPagecount = null;
        mPage = null;
        mStart = null;
        mMore = null;
        mStartKey = null;
        // The list is emptied in place, so a reference from getDataList() sees it become empty.
        dataList.clear();
    }

    public ArrayList<ServerModel> getDataList() {
        return dataList;
    }

    public String getCount() {
        return mCount;
    }

    public String getPage() {
        return mPage;
    }

    public String getStart() {
        return mStart;
    }

    public String getMore() {
        return mMore;
    }

    public String getStartKey() {
        return mStartKey;
    }

}
