/*
 * Holds one game reward task from the server and builds on the id, type and hebi total that the
 * base parse reads first. Only tasks of type TYPE_GAME get more fields: the earned hebi and a
 * status. When that status is nonzero, parse also reads the game's id, name, package and icon,
 * plus an optional sub-task with its hebi, play time, status and actived flag. The getters return
 * whatever the last parse stored, so only the base fields mean anything until parse has run on a
 * game task.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney.playgame;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏任务
 */

public class AppendRewardTaskModel extends BaseMakeHebiTask {

    /**
     * Read from "status" only for game tasks; 0 (the value MakeHebiTaskStatus.UNKNOW also holds)
     * skips the game and sub-task blocks entirely.
     */
    private int mMakeHebiStatus;
    private int mHebiGet;

    /**
     * Written only on the nonzero-status path of parse, where it becomes true when "subtask" is a
     * non-empty object; any other task leaves it at its previous value.
     */
    private boolean hasSubTask;
    private int mSubTaskHebiNumber;
    private int mSubTaskPlayTime;
    private int mSubTaskTStatus;
    private int mSubTaskActived;

    private int mGameId;
    private String mGameAppName;
    private String mGamePackageName;
    private String mGameIcoPath;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Depends on super.parse having already filled mMakeHebiType; a task of any other type
        // stops after the base fields.
        if (mMakeHebiType == MakeHebiType.TYPE_GAME) {
            mHebiGet = JSONUtils.getInt("hebi_get", jsonObject);
            mMakeHebiStatus = JSONUtils.getInt("status", jsonObject);
            if (mMakeHebiStatus != 0) {
                JSONObject gameObject = JSONUtils.getJSONObject("game", jsonObject);
                mGameId = JSONUtils.getInt("id", gameObject);
                mGameAppName = JSONUtils.getString("appname", gameObject);
                mGamePackageName = JSONUtils.getString("packag", gameObject);
                mGameIcoPath = JSONUtils.getString("icopath", gameObject);

                JSONObject subTaskObject = JSONUtils.getJSONObject("subtask", jsonObject);
                // A missing "subtask" object and an empty one are handled the same way; in that
                // case the four sub-task fields are not written and keep their earlier values.
                if (subTaskObject == null || subTaskObject.length() == 0) {
                    setHasSubTask(false);
                } else {
                    setHasSubTask(true);
                    mSubTaskHebiNumber = JSONUtils.getInt("hebi", subTaskObject);
                    mSubTaskPlayTime = JSONUtils.getInt("play_time", subTaskObject);
                    mSubTaskTStatus = JSONUtils.getInt("status", subTaskObject);
                    mSubTaskActived = JSONUtils.getInt("actived", subTaskObject);
                }
            }
        }
    }

    /**
     * @return the mMakeHebiStatus
     */
    public int getMakeHebiTaskStatus() {
        return mMakeHebiStatus;
    }

    /**
     * 子任务盒币数
     *
     * @return
     */
    public int getSubTaskHebiNumber() {
        return mSubTaskHebiNumber;
    }

    /**
     * @return 需要完成的游戏时间
     */
    public int getSubTaskPlayTime() {
        return mSubTaskPlayTime;
    }

    /**
     * @return the mSubTaskTStatus
     */
    public int getSubTaskStatus() {
        return mSubTaskTStatus;
    }

    public int getSubTaskActived() {
        return mSubTaskActived;
    }

    /**
     * @return the mGameId
     */
    public int getGameId() {
        return mGameId;
    }

    /**
     * @return the mGameAppName
     */
    public String getGameAppName() {
        return mGameAppName;
    }

    /**
     * @return the mGamePackageName
     */
    public String getGamePackageName() {
        return mGamePackageName;
    }

    /**
     * @return the mGameIcoPath
     */
    public String getGameIcoPath() {
        return mGameIcoPath;
    }

    /**
     * @return the hasSubTask
     */
    public boolean isHasSubTask() {
        return hasSubTask;
    }

    /**
     * @param hasSubTask the hasSubTask to set
     */
    public void setHasSubTask(boolean hasSubTask) {
        this.hasSubTask = hasSubTask;
    }

    /**
     * @return the mHebiGet
     */
    public int getHebiGet() {
        return mHebiGet;
    }

}
