/*
 * Loads a page of gifts grouped by game from the network list endpoint and splits each response
 * into two lists. Entries under "installed" are marked as coming from installed games, and entries
 * under "data" form the hot list. The request joins signed paging parameters with an unsigned
 * packages parameter built from recently played games. Entries are appended on every page, so both
 * lists grow until clearAllData empties them.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftNetGameModel;
import com.m4399.gamecenter.plugin.main.util.UniqueList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftNetworkListProvider extends SignedGiftProvider implements IPageDataProvider {

    private UniqueList<GiftNetGameModel> installedList=new UniqueList<>();
    private UniqueList<GiftNetGameModel> hotList=new UniqueList<>();

    public ArrayList<GiftNetGameModel> getInstallList() {
        return installedList;
    }

    public ArrayList<GiftNetGameModel> getHotList() {
        return hotList;
    }

    protected int getApiType() {
        return 3;
    }

    protected void parseResponseData(JSONObject responseData) {
        JSONArray installedArr = JSONUtils.getJSONArray("installed",responseData);
        for(int i=0,count=installedArr.length();i<count;i++){
            JSONObject item=JSONUtils.getJSONObject(i,installedArr);
            GiftNetGameModel gameModel=new GiftNetGameModel();
            gameModel.parse(item);
            // Only this loop sets the flag, which lets consumers tell installed entries from hot
            // ones once both lists are filled.
            gameModel.setFromInstalled(true);
            installedList.add(gameModel);
        }
        JSONArray jsonArr = JSONUtils.getJSONArray("data",responseData);
        for(int i=0,count=jsonArr.length();i<count;i++){
            JSONObject item=JSONUtils.getJSONObject(i,jsonArr);
            GiftNetGameModel gameModel=new GiftNetGameModel();
            gameModel.parse(item);
            hotList.add(gameModel);
        }

    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        super.buildSignRequestParams(url, params);
        // The page size is fixed at 20 and sent as a string, together with the start key from the
        // base class's getStartKey.
        params.put("n","20");
        params.put("startKey",getStartKey());
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        super.buildRequestParams(url, params);
        // Goes through the unsigned parameter hook, and is added only when SyncGameManager returns
        // a non-empty package string.
        String packages= SyncGameManager.getInstance().getLastPlayGamePackages();
        if (!TextUtils.isEmpty(packages)) {
            params.put("packages",packages);
        }
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("android/box/v4.1/libao-listByNetwork.html",2,listener);
    }

    @Override
    public boolean isEmpty() {
        // Only the hot list is checked, so a response with installed entries but no hot entries
        // still counts as empty.
        return hotList.isEmpty();
    }

    public void clearAllData() {
        hotList.clear();
        installedList.clear();
    }

}
