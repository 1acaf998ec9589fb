/*
 * Loads the game-status block from a POST carrying recently played packages. The result is a count
 * of new battle reports, up to five report entries taken from list, and up to four recommendation
 * cards taken from guessLike. Cards whose package is already installed on the device are skipped.
 * isEmpty is true only when there are no new reports and no entries, so cards alone do not make
 * the block non-empty. The lists accumulate across loads until clearAllData runs.
 */
package com.m4399.gamecenter.plugin.main.gamerelate;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportEntryModel;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardAppModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏状态板块：战报入口与推荐卡片
 */
public class BattleReportProvider extends NetworkDataProvider implements IPageDataProvider {

    public static final int BATTLE_REPORT_ENTRY_ICON_SIZE = 5;//战报入口图标的最大个数

    private int newNum;//新战报的个数
    private List<BattleReportEntryModel> battleReports = new ArrayList<>();//战报列表

    private List<PluginCardAppModel> plugCardModels = new ArrayList<>();//推荐卡片实体列表

    public List<PluginCardAppModel> getPlugCardCellModels() {
        return plugCardModels;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        if (data != null) {
            newNum = JSONUtils.getInt("numNew", data);
            JSONArray jsonArray = JSONUtils.getJSONArray("list", data);
            JSONObject jsonObject;
            // The bound is the smaller of the array length and BATTLE_REPORT_ENTRY_ICON_SIZE.
            // Eight items give the first five entries, and three items give all three.
            for (int i = 0, size = jsonArray.length() > BATTLE_REPORT_ENTRY_ICON_SIZE ? BATTLE_REPORT_ENTRY_ICON_SIZE : jsonArray.length(); i < size; i++) {
                jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                BattleReportEntryModel battleReportEntryModel = new BattleReportEntryModel();
                battleReportEntryModel.parse(jsonObject);
                battleReports.add(battleReportEntryModel);
            }

            //玩过的游戏、同类游戏推荐
            jsonArray = JSONUtils.getJSONArray("guessLike", data);
            // Every guessLike item is parsed, but only the first four uninstalled ones are kept,
            // in response order. For example, if A is installed and B through F are not, B, C, D
            // and E are kept.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                PluginCardAppModel cardModel = new PluginCardAppModel();
                cardModel.parse(jsonObject);
                //若未安装该游戏且推荐列表小于4个，则添加到推荐列表
                if (!ApkInstallHelper.checkInstalled(cardModel.getPackageName())
                        && plugCardModels.size() < 4) {
                    plugCardModels.add(cardModel);
                }
            }
        }
    }

    @Override
    public void clearAllData() {
        // All three values are reset together, because a later parse only adds to the lists.
        newNum = 0;
        battleReports.clear();
        plugCardModels.clear();
    }

    public int getNewNum() {
        return newNum;
    }

    public List<BattleReportEntryModel> getBattleReports() {
        return battleReports;
    }

    @Override
    protected void buildRequestParams(String cacheKey, ArrayMap params) {
        params.put("packages", SyncGameManager.getInstance().getLastPlayGamePackages());
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    public boolean isEmpty() {
        return newNum == 0 && battleReports.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v3.1/gameRelate.html", 2, listener);
    }
}
