/*
 * Fetches one task's detail by task id from the v4.0 taskDownload-detail endpoint and unpacks it
 * into plain fields, a GameDetailModel and a list of MakeHebiSubTaskModel entries. setTaskId must
 * come before loadData because buildRequestParams reads taskId at request time. The hebi figure is
 * derived while the subtasks are parsed, and emptiness depends only on whether the game part came
 * back empty.
 */
package com.m4399.gamecenter.plugin.main.makehebi.task;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.MakeHebiSubTaskModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金贝任务详情
 *
 */
public class MakeHebiTaskDetailProvider extends NetworkDataProvider implements IPageDataProvider {
    private int id;
    private int taskId;
    private int hebi;
    private int makeHebiTaskStatus;
    private boolean actived;
    private GameDetailModel gameInfo = new GameDetailModel();
    private ArrayList<MakeHebiSubTaskModel> makeHebiSubTasks = new ArrayList<MakeHebiSubTaskModel>();

    public int getId() {
        return id;
    }

    public int getHebi() {
        return hebi;
    }

    public int getMakeHebiTaskStatus() {
        return makeHebiTaskStatus;
    }

    public boolean getActived() {
        return actived;
    }

    public GameDetailModel getGameInfo() {
        return gameInfo;
    }

    public ArrayList<MakeHebiSubTaskModel> getMakeHebiSubTasks() {
        return makeHebiSubTasks;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        // Reset on every parse because clearAllData leaves it untouched; without this, a response
        // with no status-1 subtask would keep the previous reward.
        hebi = 0;

        id = JSONUtils.getInt("id", responseData);
        makeHebiTaskStatus = JSONUtils.getInt("status", responseData);
        actived = JSONUtils.getBoolean("actived", responseData);

        gameInfo.parse(JSONUtils.getJSONObject("game", responseData));
        JSONArray jsonArray = JSONUtils.getJSONArray("subtaskList", responseData);
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            MakeHebiSubTaskModel makeHebiSubTask = new MakeHebiSubTaskModel();
            makeHebiSubTask.parse(jsonObject);
            // Subtasks are appended, so a second parse without clearAllData in between would list
            // them twice.
            makeHebiSubTasks.add(makeHebiSubTask);

            //添加奖励金蓓数目，是只有已领取的值
            if (makeHebiSubTask.getMakeHebiSubTaskStatus() == 1) {
                hebi = makeHebiSubTask.getHebi();
            }
        }
    }

    @Override
    protected void buildRequestParams(String urlState, ArrayMap<String, Object> params) {
        params.put("taskId", taskId);
    }

    @Override
    public boolean isEmpty() {
        return gameInfo.isEmpty();
    }

    /**
     * Resets gameInfo, the subtasks, id and actived; hebi and makeHebiTaskStatus are set fresh by
     * the next parse instead.
     */
    @Override
    protected void clearAllData() {
        gameInfo.clear();
        makeHebiSubTasks.clear();
        id = 0;
        actived = false;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v4.0/taskDownload-detail.html", 1, listener);
    }
}
