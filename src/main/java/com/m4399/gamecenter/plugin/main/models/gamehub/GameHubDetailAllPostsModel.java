/*
 * Collects the posts of a game hub across pages. The first parse fills the pinned list. Every
 * parse appends that page's normal posts to one growing list and overwrites the header info and
 * login user. clear() empties everything, so the next parse is treated as the first page again.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameHubDetailAllPostsModel extends ServerModel {

    /**
     * Declared as ServerModel but filled with GameHubPostModel entries. Replacing it through
     * setNormalList() also changes whether the next parse counts as the first page.
     */
    private ArrayList<ServerModel> normalList = new ArrayList<>();
    private GameHubHeaderInfoModel mHeaderInfoModel = new GameHubHeaderInfoModel();
    private ArrayList<GameHubPostModel> topList = new ArrayList<>();
    private LoginUserModel mLoginUserModel = new LoginUserModel();

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject threadListData = JSONUtils.getJSONObject("threadList", jsonObject);
        // 置顶贴只加载首页数据
        if (normalList.isEmpty()) {
            JSONArray topArray = JSONUtils.getJSONArray("top", threadListData);
            for (int i = 0; i < topArray.length(); i++) {
                GameHubPostModel postModel = new GameHubPostModel();
                postModel.parse(JSONUtils.getJSONObject(i, topArray));
                topList.add(postModel);
            }
        }
        JSONArray normalArray = JSONUtils.getJSONArray("normal", threadListData);
        for (int i = 0; i < normalArray.length(); i++) {
            GameHubPostModel postModel = new GameHubPostModel();
            postModel.parse(JSONUtils.getJSONObject(i, normalArray));
            normalList.add(postModel);
        }
        // Header and login-user data are re-parsed on every page, so they reflect the latest
        // response.
        mHeaderInfoModel.parse(JSONUtils.getJSONObject("mtagInfo", jsonObject));
        mLoginUserModel.parse(JSONUtils.getJSONObject("loginUser", jsonObject));
    }

    public ArrayList<ServerModel> getNormalList() {
        return normalList;
    }

    public ArrayList<GameHubPostModel> getTopList() {
        return topList;
    }

    public void setNormalList(ArrayList<ServerModel> normalList) {
        this.normalList = normalList;
    }

    public GameHubHeaderInfoModel getGameHubHeaderInfoModel() {
        return mHeaderInfoModel;
    }

    public LoginUserModel getLoginUser() {
        return mLoginUserModel;
    }

    @Override
    public boolean isEmpty() {
        // Only normal posts count, so a response with pinned posts but no normal ones still
        // reports empty.
        return normalList.isEmpty();
    }

    @Override
    public void clear() {
        normalList.clear();
        topList.clear();
        mHeaderInfoModel.clear();
        mLoginUserModel.clear();
    }
}
