/*
 * Holds the related-gift section of a game detail page: a total count from "num" and the entries
 * of the "list" array, each parsed into its own gift model. The count comes straight from the
 * server and is not derived from the list size.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @function 游戏详情页面的相关礼包列表内容实体
 */
public class GameDetailHotGiftModel extends ServerModel implements Serializable {
    private ArrayList<GameDetailGiftModel> mGiftList = new ArrayList<>();
    private int mNum;

    @Override
    public void parse(JSONObject jsonObject) {
        // parse() appends to the existing list without emptying it, so calling it twice without
        // clear() in between duplicates entries.
        mNum = JSONUtils.getInt("num", jsonObject);
        JSONArray array = JSONUtils.getJSONArray("list", jsonObject);
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject object = JSONUtils.getJSONObject(i, array);
            GameDetailGiftModel model = new GameDetailGiftModel();
            model.parse(object);
            mGiftList.add(model);
        }
    }

    public int getGiftCount() {
        return mNum;
    }

    /**
     * Returns the live list, so changes made by a caller show up in isEmpty() and in later reads.
     */
    public ArrayList<GameDetailGiftModel> getGiftList() {
        return mGiftList;
    }

    /**
     * Emptiness follows the parsed list, not the count: num may be positive while the list is
     * empty.
     */
    @Override
    public boolean isEmpty() {
        return mGiftList.isEmpty();
    }

    @Override
    public void clear() {
        mGiftList.clear();
        mNum = 0;
    }
}
