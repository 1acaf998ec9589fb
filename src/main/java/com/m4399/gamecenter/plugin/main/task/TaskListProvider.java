/*
 * Loads the task list page: an unlock flag, an invite URL, experience, level progress, a
 * newcomer-task entry, an optional download-task entry and the list of tasks. buildRequestParams
 * natively signs the device id plus the user id, attaches a JSON string of platform games from
 * SyncGameManager, and sets showList from the background flag, which callers set through
 * setIsBackground before loading. parseResponseData applies the response's unlock flag to every
 * task it creates. loadData and reloadData both signal the start of a reload before going through
 * the base loader, and reset puts the inherited loading flags back to their initial state.
 */
package com.m4399.gamecenter.plugin.main.task;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerTaskModel;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.MakeHebiTaskEntryModel;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListProvider extends NetworkDataProvider implements IPageDataProvider {

    private boolean unlocked = false;
    private List<TaskModel> tasks = new ArrayList<>();
    private MakeHebiTaskEntryModel earnHebiTaskEntry = new MakeHebiTaskEntryModel();
    private boolean background;
    private String inviteUrl;
    private int exp;
    private NewcomerTaskModel taskNewComerEntry = new NewcomerTaskModel();
    private int currentLevel;
    private int nextLevelExp;

    public boolean isUnlock() {
        return unlocked;
    }

    public void setIsUnlock(boolean unlocked) {
        this.unlocked = unlocked;
    }

    public void setIsBackground(boolean b){
        this.background = b;
    }

    public String getInviteUrl() {
        return inviteUrl;
    }

    public int getExp() {
        return exp;
    }

    public List<TaskModel> getTasks() {
        return tasks;
    }

    public MakeHebiTaskEntryModel getEarnHebiTaskEntryModel() {
        return earnHebiTaskEntry;
    }

    public NewcomerTaskModel getTaskNewComerEntry() {
        return taskNewComerEntry;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public int getNextLevelExp() {
        return nextLevelExp;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        unlocked = JSONUtils.getBoolean("unlock", jsonObject);
        inviteUrl = JSONUtils.getString("inviteUrl", jsonObject);
        exp = JSONUtils.getInt("exp", jsonObject);


        taskNewComerEntry.parse(JSONUtils.getJSONObject("newbieTask", jsonObject));

        JSONArray datas = JSONUtils.getJSONArray("data", jsonObject);
        // Tasks are appended to the existing list; only clearAllData empties it.
        for (int index = 0; index < datas.length(); index++) {
            JSONObject data = JSONUtils.getJSONObject(index, datas);
            TaskModel entity = new TaskModel();
            entity.parse(data);
            // Each task receives the unlock flag read at the top of this method, so unlocked must
            // be assigned before this loop runs.
            entity.setUnLocked(unlocked);
            tasks.add(entity);
        }

        // Without a "taskDownload" key, the entry model keeps whatever content it already held.
        if (jsonObject.has("taskDownload")) {
            JSONObject taskDownload = JSONUtils.getJSONObject("taskDownload", jsonObject);
            earnHebiTaskEntry.parse(taskDownload);
        }

        currentLevel = JSONUtils.getInt("currentLevel", jsonObject);
        nextLevelExp = JSONUtils.getInt("nextExp", jsonObject);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        String uniqId = (String) Config.getValue(SysConfigKey.UNIQUEID);
        params.put("deviceId", uniqId);
        String ptUid = UserCenterManager.getPtUid();
        // The signature input is the unique id followed by ptUid, or by "0" when ptUid is blank;
        // for example, U with no user gives U+"0". Unlike the detail request, no task id is
        // appended.
        String uid = uniqId + (TextUtils.isEmpty(ptUid) ? "0" : ptUid);
        try {
            String sign = AppNativeHelper.getServerApi(uid);
            params.put("sign", sign);
        } catch (Error err) {
            err.printStackTrace();
        }
        params.put("packages",
            com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager.getInstance().getPlatformGameJsonStr());
        // showList is 0 when loading in the background and 1 otherwise.
        params.put("showList", background ? 0 : 1);
    }

    @Override
    public boolean isEmpty() {
        return tasks == null || tasks.isEmpty();
    }

    @Override
    public void clearAllData() {
        if (tasks != null) {
            tasks.clear();
        }
        // Only the tasks, the unlock flag and the two entry models are reset. inviteUrl, exp and
        // the level fields keep their last values until the next parse overwrites them.
        unlocked = false;
        if (earnHebiTaskEntry != null) {
            earnHebiTaskEntry.clear();
        }
        if (taskNewComerEntry != null) {
            taskNewComerEntry.clear();
        }
    }

    public void reset() {
        // Sets the inherited flags directly (more pages available, not loading, not reloading, not
        // loaded), returning the provider to its state before any load.
        this.haveMore = true;
        this.dataLoading = false;
        this.dataReloading = false;
        this.dataLoaded = false;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        notifyBeginReloading();
        super.loadData("service/android/v1.3/task-list.html", 1, loadPageEventListener);
    }

    @Override
    public void reloadData(ILoadPageEventListener listener) {
        notifyBeginReloading();
        loadData(listener);
    }
}
