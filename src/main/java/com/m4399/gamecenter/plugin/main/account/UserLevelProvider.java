/*
 * Loads the user's level page: the grade list from "list" plus the current level, current
 * experience and next-level experience. The request adds no parameters, and isEmpty depends only
 * on the grade list.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserGradeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户等级
 *
 */

public class UserLevelProvider extends NetworkDataProvider implements IPageDataProvider {
    /*用户等级*/
    private int level;
    /*下一级经验值*/
    private int nextExp;
    /*当前经验值*/
    private int currentExp;
    /*用户等级列表的数据*/
    private ArrayList<UserGradeModel> userGradeModels = new ArrayList<>();

    public int getLevel() {
        return level;
    }

    public int getNextExp() {
        return nextExp;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    /**
     * Returns the list itself, so callers see later appends and clears.
     */
    public ArrayList<UserGradeModel> getUserGraldeModels() {
        return userGradeModels;
    }
    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

        JSONArray listArray = JSONUtils.getJSONArray("list",jsonObject);
        // Entries are appended without clearing first, so a second load without clearAllData
        // repeats the grade list after the first copy.
        for(int i = 0; i < listArray.length(); i++)
        {
            JSONObject userGradeObject = JSONUtils.getJSONObject(i,listArray);
            UserGradeModel userGradeModel = new UserGradeModel();
            userGradeModel.parse(userGradeObject);
            userGradeModels.add(userGradeModel);
        }
        // Unlike the list, these three values are replaced on each parse and are not reset by
        // clearAllData.
        level = JSONUtils.getInt("currentLevel",jsonObject);
        currentExp = JSONUtils.getInt("currentExp",jsonObject);
        nextExp = JSONUtils.getInt("nextExp",jsonObject);
    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {

    }

    @Override
    public boolean isEmpty() {
        return userGradeModels.isEmpty();
    }

    @Override
    protected void clearAllData() {
        userGradeModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/android/v2.1.0/user-level.html", 1, l);
    }
}
