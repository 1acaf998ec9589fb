/*
 * Parses one named series of avatar headgear from server JSON: the series name, id and type, plus
 * the items in its data array, each parsed as a ShopHeadgearModel. parse fills the item list and
 * clear empties it in place. isEmpty looks only at the id, so a group with an id above 0 and no
 * items still counts as present.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopHeadgearGroupModel extends ServerModel {
    private String mName;
    private int mId;
    private int mType;
    private ArrayList<ShopHeadgearModel> mIconFrameModelArrayList = new ArrayList<>();


    public ArrayList<ShopHeadgearModel> getIconFrameModelArrayList() {
        return mIconFrameModelArrayList;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mName = JSONUtils.getString("series", jsonObject);
        mType = JSONUtils.getInt("type", jsonObject);
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, jsonArray);
            ShopHeadgearModel entity = new ShopHeadgearModel();
            entity.parse(object);
            // The series name is set after the item's own parse, so each item ends up carrying the
            // group's series name.
            entity.setSeriesName(mName);
            mIconFrameModelArrayList.add(entity);
        }
    }

    @Override
    public boolean isEmpty() {
        return mId <= 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mName = null;
        mType = 0;
        mIconFrameModelArrayList.clear();
    }
}
