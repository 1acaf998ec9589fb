/*
 * Loads recommended play-game tasks page by page from the v4.0 listRecommand endpoint, sending the
 * paging start key and the installed packages. Each response supplies a play time, a flag for
 * newly added deep tasks and a data array. Only game-type tasks that PlayGameTaskManager does not
 * filter are kept. The new-reward flag lives in Config rather than in the provider, so it outlasts
 * any instance and is cleared by the caller through setAddRewardIsReaded.
 */
package com.m4399.gamecenter.plugin.main.makehebi.task;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.makehebi.task.PlayGameTaskManager;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.MakeHebiType;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.RecommendTaskModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐任务列表
 *
 */
public class RecommendTaskProvider extends MakeHebiBaseProvider implements IPageDataProvider {
    private List<RecommendTaskModel> recommendTaskModels = new ArrayList<RecommendTaskModel>();
    private int playTime;

    public List<RecommendTaskModel> getRecommendTaskModels() {
        return recommendTaskModels;
    }

    public boolean isAddRewardNewAdded() {
        return (boolean) Config.getValue(ConfigValueType.Boolean, "pref.is.earnhebi.has.new.add.reward", false);
    }

    /**
     * Stores the inverse of its argument: passing true marks the reward as read (preference
     * false), and passing false marks a new one as pending (preference true).
     */
    public void setAddRewardIsReaded(boolean isAdded) {
        Config.setValue(ConfigValueType.Boolean, "pref.is.earnhebi.has.new.add.reward", !isAdded);
    }

    /**
     * Converts seconds to whole minutes by integer division: 150 gives "2" and 59 gives "0".
     */
    public String getTryPlayMinutes() {
        return playTime == 0 ? "0" : String.valueOf(playTime / 60);
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseNetworkData(JSONObject responseData) {
        playTime = JSONUtils.getInt("play_time", responseData);
        // Only a non-cached response may set the new-reward preference; a missing new_deep_task
        // value counts as 0 and leaves the preference unchanged.
        if (!isCache()) {
            int newDeepTask = JSONUtils.getInt("new_deep_task", responseData, 0);
            if (newDeepTask == 1) {
                setAddRewardIsReaded(false);
            }
        }
        JSONArray jsonArray = JSONUtils.getJSONArray("data", responseData);
        for (int i = 0, count = jsonArray.length(); i < count; i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            RecommendTaskModel recommendTaskModel = new RecommendTaskModel();
            recommendTaskModel.parse(jsonObject);
            // Tasks of other types, and packages that PlayGameTaskManager filters out, are
            // dropped, so isDataEmpty can be true even when the data array had entries.
            if (recommendTaskModel.getMakeHebiType() == MakeHebiType.TYPE_GAME && !PlayGameTaskManager.getInstance().isFilter(recommendTaskModel.getPackageName())) {
                recommendTaskModels.add(recommendTaskModel);
            }
        }
    }

    @Override
    protected void buildRequestParams(String urlState, ArrayMap<String, Object> params) {
        params.put("startKey", getStartKey());
        params.put("packages", SyncGameManager.getInstance().getInstalledAppsPackages2JSON());
    }

    @Override
    public boolean isDataEmpty() {
        return recommendTaskModels.isEmpty();
    }

    @Override
    protected void clearAllData() {
        if (recommendTaskModels != null) {
            recommendTaskModels.clear();
        }
        playTime = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v4.0/taskDownload-listRecommand.html", 2, listener);
    }
}
