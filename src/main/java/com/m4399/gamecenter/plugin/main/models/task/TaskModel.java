/*
 * Models one task, or a group of tasks, from the server's task list, with coin and experience
 * rewards and finish and unlock flags. parse picks the shape from the "sub" array. An empty array
 * gives a single task whose action and TaskFilter are read. A non-empty one gives a group whose
 * children are parsed recursively by the same method. setUnLocked pushes its flag down the whole
 * tree, while finishTask marks only the node it is called on.
 */
package com.m4399.gamecenter.plugin.main.models.task;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.task.InstallParamsFactory;
import com.m4399.gamecenter.plugin.main.manager.task.TaskFilter;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskModel extends ServerModel implements Serializable {

    private String mId;
    private String mName;
    private String mIcon;
    /**
     * Set from "finish" in parse or by finishTask; only clear sets it back to false.
     */
    private boolean mIsFinish;
    private boolean mUnLocked;
    private int mCoin;
    private int mExp;
    private String mDes;

    //子任务信息
    private String mAction;
    /**
     * Set only for single tasks; a group keeps null because parse skips getTaskType on that
     * branch.
     */
    private TaskFilter mTaskType;
    /**
     * Null for single tasks; for a group, one child per "sub" entry, in array order.
     */
    private ArrayList<TaskModel> mChildTasks;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return mIcon;
    }

    public boolean isFinish() {
        return mIsFinish;
    }

    public void finishTask() {
        mIsFinish =true;
    }

    public int getCoin() {
        return mCoin;
    }

    public int getExp() {
        return mExp;
    }

    public String getDes() {
        return mDes;
    }

    public String getAction() {
        return mAction;
    }

    public TaskFilter getTaskType() {
        return mTaskType;
    }

    public ArrayList<TaskModel> getChildTasks() {
        return mChildTasks;
    }

    public boolean isGroupTask() {
        // parse only creates the list when "sub" has entries, so this is true exactly for models
        // that took the group branch.
        return mChildTasks != null && mChildTasks.size() > 0;
    }

    public boolean isEmpty() {
        // A null or zero-length id both count as empty.
        return mId == null || "".equals(mId);
    }

    public boolean isUnLocked() {
        return mUnLocked;
    }

    public void setUnLocked(boolean unLocked) {
        this.mUnLocked = unLocked;
        // A group's children share the user's unlock state, or the child list shows them locked.
        if (mChildTasks != null) {
            // Each child recurses in turn, so groups nested at any depth get the same flag.
            for (TaskModel child : mChildTasks) {
                child.setUnLocked(unLocked);
            }
        }
    }

    @Override
    public void clear() {
        mId = null;
        mName = null;
        mIcon = null;
        mIsFinish = false;
        mCoin = 0;
        mExp = 0;
        mDes = null;

        mAction = null;
        mTaskType = null;
        mChildTasks = null;
        mUnLocked = false;
    }

    public void parse(JSONObject json) {
        mId = JSONUtils.getString("id", json);
        mExp = JSONUtils.getInt("exp", json);
        // The coin reward comes from the "hebi" key.
        mCoin = JSONUtils.getInt("hebi", json);
        // Any positive "finish" value marks the task done; 0 or a negative value leaves it open.
        mIsFinish = JSONUtils.getInt("finish", json) > 0;
        mName = JSONUtils.getString("title", json);
        mIcon = JSONUtils.getString("logo", json);
        mDes = JSONUtils.getString("description", json);

        JSONArray subJson = JSONUtils.getJSONArray("sub", json);
        if (subJson.length() == 0) { //为0标示为单任务
            // mAction must be assigned before getTaskType runs, because that method reads it both
            // for the filter and for its switch.
            mAction = JSONUtils.getString("action", json);
            mTaskType = getTaskType(JSONUtils.getJSONObject("condition", json));
        } else { //嵌套任务
            mChildTasks = new ArrayList<>();
            for (int i = 0; i < subJson.length(); i++) {
                JSONObject taskJson = JSONUtils.getJSONObject(i, subJson);
                TaskModel taskModel = new TaskModel();
                // Children go through the same parse, so a child with its own "sub" entries
                // becomes a nested group.
                taskModel.parse(taskJson);
                mChildTasks.add(taskModel);
            }
        }
    }

    private TaskFilter getTaskType(JSONObject json) {
        TaskFilter taskFilter = new TaskFilter();
        // The filter carries the action even when no case below matches and its params stay unset.
        taskFilter.setAction(mAction);

        // Actions without a case here, such as CHECKIN_GAME, return a filter with only the action
        // set.
        switch (mAction) {
            case TaskActions.INSTALL_APP:
            case TaskActions.INSTALL_GAME:
            case TaskActions.INSTALL_APK:
                // Install conditions need a package name (key "packag"), a position and a
                // posRelateId.
                String packageName = JSONUtils.getString("packag", json);
                String position = JSONUtils.getString("position", json);
                String posRelateId = JSONUtils.getString("posRelateId", json);
                taskFilter.setParams(InstallParamsFactory.createInstallParams(packageName, position, posRelateId));
                break;
            case TaskActions.VIEW_NEWS:
                // The news URL is read from the "position" key of the condition.
                String newsUrl = JSONUtils.getString("position", json);
                taskFilter.setParams(InstallParamsFactory.createViewNewsParams(newsUrl));
                break;
            case TaskActions.VIEW_FEATURES:
                String version = JSONUtils.getString("versioncode", json);
                taskFilter.setParams(InstallParamsFactory.createViewFeatureParams(version));
                break;
            case TaskActions.SHARE_GAME2EXTERNAL:
                String gameId = JSONUtils.getString("game_id", json);
                taskFilter.setParams(InstallParamsFactory.createShareGameParams(gameId));
                break;
            case TaskActions.SHARETOEXTERNAL:
                String type = JSONUtils.getString("type", json);
                // "1" builds news share params from "newId", "2" activity params from "actId", and
                // "3" game params from "gameId". Any other type leaves params unset. The game id
                // key here differs from the "game_id" key read for SHARE_GAME2EXTERNAL.
                switch (type) {
                    case "1": //资讯
                        String news_id = JSONUtils.getString("newId", json);
                        taskFilter.setParams(InstallParamsFactory.createShareNewsParams(news_id));
                        break;
                    case "2": //活动
                        String activity_id = JSONUtils.getString("actId", json);
                        taskFilter.setParams(InstallParamsFactory.createShareActivityParams(activity_id));
                        break;
                    case "3": //游戏
                        String game_id = JSONUtils.getString("gameId", json);
                        taskFilter.setParams(InstallParamsFactory.createShareGameParams(game_id));
                        break;
                }
                break;
            case TaskActions.VIEW_THREAD:
                // Thread views read the position from "thead_pos" plus "accept_num", the same as
                // the VIEW_THREAD_NEW case.
                String thread_pos = JSONUtils.getString("thead_pos", json);
                String accept_num = JSONUtils.getString("accept_num", json);
                taskFilter.setParams(InstallParamsFactory.createViewThreadParams(thread_pos, accept_num));
                break;
            case TaskActions.SUBSCRIBE_QUAN:
                String acceptNum = JSONUtils.getString("accept_num", json);
                // Subscribing needs only the accept count.
                taskFilter.setParams(InstallParamsFactory.createSubscribeParams(acceptNum));
                break;
            case TaskActions.VIEW_THREAD_NEW:
                String pos = JSONUtils.getString("thead_pos", json);
                String acceptNum1 = JSONUtils.getString("accept_num", json);
                taskFilter.setParams(InstallParamsFactory.createViewThreadParams(pos, acceptNum1));
                break;
        }
        return taskFilter;
    }
}
