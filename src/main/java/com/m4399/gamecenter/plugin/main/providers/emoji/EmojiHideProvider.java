/*
 * Hides or re-activates emoji packs on the server. The caller sets an ids string and a reset type,
 * either DELETE_TYPE or ACTIVATE_TYPE. The request sends both values, and each string in the
 * response's "succ_ids" array is appended to the success list returned by
 * getDeleteSuccessEmojiIds.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表情隐藏
 */
public class EmojiHideProvider extends NetworkDataProvider implements IPageDataProvider {

    private String emojiIds;
    //reset值0为删除,1为激活、显示
    public static final int DELETE_TYPE = 0;
    public static final int ACTIVATE_TYPE = 1;
    /**
     * Defaults to 0, which equals DELETE_TYPE, if setType is never called.
     */
    private int type;
    private ArrayList<String> deleteSuccessEmojiIds = new ArrayList<>();

    public void setType(int deleteOrActive) {
        this.type = deleteOrActive;
    }

    public ArrayList<String> getDeleteSuccessEmojiIds() {
        return deleteSuccessEmojiIds;
    }

    public void setEmojiIds(String emojiIds) {
        this.emojiIds = emojiIds;
    }

    protected int getApiType() {
        return 4;
    }


    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Entries are read by index as strings and appended, so the list holds every id the server
        // reports, in response order, including duplicates.
        JSONArray succIdsJsonArray = JSONUtils.getJSONArray("succ_ids", jsonObject);
        int length = succIdsJsonArray.length();
        for (int i = 0; i < length; i++) {
            String id = JSONUtils.getString(i,succIdsJsonArray);
            deleteSuccessEmojiIds.add(id);
        }
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // When the ids string is null or empty, neither parameter is sent, so the reset type never
        // goes out on its own.
        if (!TextUtils.isEmpty(emojiIds)) {
            params.put("ids", emojiIds);
            params.put("reset", type);
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {
        // Clears both the input ids and the results, so setEmojiIds has to be called again after a
        // clear.
        emojiIds = null;
        deleteSuccessEmojiIds.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/sns/box/android/v3.0/emoticon-hide.html", 1, listener);
    }
}
