/*
 * Holds the detail of one shop theme: name, price, status, description and popup tips from the top
 * level, plus a usage period and preview picture URLs from a nested "info" object. parse replaces
 * the picture list on each call instead of appending to it, and clear resets every field. isEmpty
 * always returns false, so the framework treats this model as loaded even right after clear.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopThemeDetailModel extends ServerModel {
    private String mName;//主体名称
    private int mPrice;//主体价格
    private int mStatus;//主体状态
    private String mDesc;//主题描述
    private ArrayList<String> mPreViewPic = new ArrayList<>();//主题预览图
    private int mDeadine;//主题使用期限
    private String mTips;

    @Override
    public void parse(JSONObject jsonObject) {
        mPrice = JSONUtils.getInt("price",jsonObject);
        mName = JSONUtils.getString("title",jsonObject);
        mStatus = JSONUtils.getInt("status",jsonObject);
        mDesc = JSONUtils.getString("summary",jsonObject);
        mTips = JSONUtils.getString("pop_summary",jsonObject);
        // The picture list and the expiry days come from the nested "info" object, not from the
        // top level.
        JSONObject info = JSONUtils.getJSONObject("info",jsonObject);
        JSONArray pics = JSONUtils.getJSONArray("pics",info);
        // The list is created at declaration and never set to null, so this check always passes
        // and the old pictures are dropped before refilling.
        if(mPreViewPic!=null){
            mPreViewPic.clear();
            for (int i=0;i<pics.length();i++){
                mPreViewPic.add(JSONUtils.getString(i,pics));
            }
        }
        mDeadine = JSONUtils.getInt("expiry_day",info);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        mName = "";
        mPrice = 0;
        mStatus = 0;
        mDesc = "";
        if(mPreViewPic!=null)mPreViewPic.clear();
        mDeadine = 0;
        mTips = null;
    }

    public String getName() {
        return mName;
    }

    public ArrayList<String> getPreViewPic() {
        return mPreViewPic;
    }

    public int getPrice() {
        return mPrice;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status){
        mStatus = status;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getDeadine() {
        return mDeadine;
    }

    public String getTips() {
        return mTips;
    }
}
