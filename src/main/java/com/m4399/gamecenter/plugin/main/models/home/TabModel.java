/*
 * Describes one tab parsed from JSON: a selection flag, a title, a type, whether its data comes
 * from a static CDN API, and a count. It implements Serializable. equals compares the index,
 * title, type and static flag, but not the count.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TabModel extends ServerModel implements Serializable {

    protected int mCurrentTabIndex;
    protected String mTabTitle = "";
    protected String mTabType = "";
    protected boolean mIsStaticApi;
    private int mTabNum;

    /**
     * A tab counts as selected only when "current" was exactly 1; 0 or any other value means
     * unselected.
     */
    public boolean isTabSelected() {
        return mCurrentTabIndex == 1;
    }

    public int getCurrentTabIndex() {
        return mCurrentTabIndex;
    }

    public String getTabTitle() {
        return mTabTitle;
    }

    public String getTabType() {
        return mTabType;
    }

    public void setTabType(String tabType) {
        this.mTabType = tabType;
    }

    public boolean isStaticApi() {
        return mIsStaticApi;
    }

    public int getTabNum() {
        return mTabNum;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // A null object leaves every field unchanged.
        if (jsonObject == null) return;
        mCurrentTabIndex = JSONUtils.getInt("current", jsonObject);
        mTabTitle = JSONUtils.getString("title", jsonObject);
        mTabType = JSONUtils.getString("type", jsonObject);
        // When "type" is empty, the "subtype" field is used instead. For example, a type of "" and
        // a subtype of "hot" give mTabType "hot".
        if (TextUtils.isEmpty(mTabType)) {
            mTabType = JSONUtils.getString("subtype", jsonObject);
        }
        int isStatic = JSONUtils.getInt("cdn", jsonObject);
        // Only a cdn value of exactly 1 marks the tab as using a static API.
        mIsStaticApi = (isStatic == 1);
        mTabNum = JSONUtils.getInt("num", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mTabTitle == null;
    }

    @Override
    public void clear() {
        mCurrentTabIndex = 0;
        // clear sets the title and type to null. isEmpty checks the title against null, so it
        // reports true afterwards.
        mTabTitle = null;
        mTabType = null;
        mIsStaticApi = false;
        mTabNum = 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEqual = false;
        if (o != null && (o instanceof TabModel)) {
            TabModel tab = (TabModel) o;
            if (mCurrentTabIndex == tab.getCurrentTabIndex()
                    && mTabTitle.equals(tab.getTabTitle())
                    && mTabType.equals(tab.getTabType())
                    && mIsStaticApi == tab.isStaticApi()) {
                isEqual = true;
            }
        }
        return isEqual;
    }
}
