/*
 * Builds the battle-report page from one POST that carries the installed packages as JSON. Items
 * from the response's list and games arrays are parsed into BattleReportInfoModel and appended, in
 * that order, to a single mixed list. The same response also fills the gift entry model, a
 * game-card recommendation and the user's game count. The card comes from a saved preference when
 * that game's download is in one of the listed states, and otherwise from dayRecommend; it is
 * inserted at index 1 or appended, depending on the list size. All of this accumulates across
 * loads until clearAllData runs.
 */
package com.m4399.gamecenter.plugin.main.gamerelate;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportInfoModel;
import com.m4399.gamecenter.plugin.main.models.battlereport.GamePlayingRecommendModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftCenterEntryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 战报页面
 */
public class BattleReportListProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Holds BattleReportInfoModel items plus the recommendModel instance, which is why its element
     * type is Object.
     */
    private ArrayList<Object> battleReportList = new ArrayList<>();//战报游戏列表
    private GiftCenterEntryModel giftGameAddModel = new GiftCenterEntryModel();//礼包入口
    private GamePlayingRecommendModel recommendModel = new GamePlayingRecommendModel();//游戏推荐
    private int numGameByUser = 0;//用户的游戏个数

    @Override
    protected void parseResponseData(JSONObject data) {
        // A null response leaves every field as it was.
        if (data != null) {
            //数据列表
            JSONArray jsonArray = JSONUtils.getJSONArray("list", data);
            JSONObject jsonObject;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                BattleReportInfoModel battleReportInfoModel = new BattleReportInfoModel();
                battleReportInfoModel.parse(jsonObject);
                battleReportList.add(battleReportInfoModel);
            }

            //游戏列表，同样加入战报列表
            jsonArray = JSONUtils.getJSONArray("games", data);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                BattleReportInfoModel battleReportInfoModel = new BattleReportInfoModel();
                battleReportInfoModel.parse(jsonObject);
                battleReportList.add(battleReportInfoModel);
            }

            //礼包入口
            giftGameAddModel.parse(data);

            // dayRecommend is read first, because every branch below may fall back to it.
            jsonObject = JSONUtils.getJSONObject("dayRecommend", data);

            //游戏卡片
            String jsonStr = (String) Config.getValue(PrefKey.GAME_PLAYING_DOWNLOAD_INFO);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONObject object = JSONUtils.parseJSONObjectFromString(jsonStr);
                String packageStr = JSONUtils.getString("packag", object);
                DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageStr);
                // With no download record for that package, the saved card is dropped in favour of
                // dayRecommend.
                if (downloadModel != null) {
                    //下载任务处于这些状态时沿用保存的游戏卡片，否则使用每日推荐
                    switch (downloadModel.getStatus()) {
                        case DownloadStatus.Runing:
                        case DownloadStatus.Pending:
                        case DownloadStatus.Pausing:
                        case DownloadStatus.Paused:
                        case DownloadStatus.Success:
                        case DownloadStatus.UnInstalled:
                        case DownloadStatus.UnpackPPKReady:
                            break;
                        default:
                            object = jsonObject;
                            break;
                    }
                } else {
                    object = jsonObject;
                }
                recommendModel.parse(object);
            } else {
                recommendModel.parse(jsonObject);
            }

            //列表至少两条时插到第二位，只有一条时追加到末尾
            if (!recommendModel.isEmpty()) {
                if (battleReportList.size() >= 2) {
                    battleReportList.add(1, recommendModel);
                } else if (battleReportList.size() == 1) {
                    battleReportList.add(recommendModel);
                }
            }

            // The count is taken on every load that has data, replacing the previous value.
            numGameByUser = JSONUtils.getInt("numGameByUser", data);
        }
    }

    @Override
    public void clearAllData() {
        // Every model is reset here, since parseResponseData only appends to the list and
        // re-parses the models.
        battleReportList.clear();
        giftGameAddModel.clear();
        numGameByUser = 0;
        recommendModel.clear();
    }

    public ArrayList<Object> getBattleReportList() {
        return battleReportList;
    }

    public GiftCenterEntryModel getGiftGameAddModel() {
        return giftGameAddModel;
    }

    public GamePlayingRecommendModel getRecommendModel() {
        return recommendModel;
    }

    public int getNumGameByUser() {
        return numGameByUser;
    }

    @Override
    protected void buildRequestParams(String cacheKey, ArrayMap params) {
        params.put("packages", SyncGameManager.getInstance().getInstalledAppsPackages2JSON());
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    public boolean isEmpty() {
        // Only the list decides emptiness; the gift entry, card and count do not count.
        return battleReportList.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/gameRelate-list.html", 2, listener);
    }
}
