/*
 * Parses the entry summary for the hebi task in three steps: the two totals, then a nested "task"
 * object with its id, daily hebi and the "game" name and icon, then the task's "subtaskList" into
 * inner MakeHebiSubTask items. While the list is built, parse records the position of the item
 * whose status is 1, so today's entry can be found by index. isEmpty reports true while the total
 * task count is 0.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney.playgame;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 盒币任务入口model
 */
public class MakeHebiTaskEntryModel extends ServerModel {

    private int mTotalTaskNum;
    private int mTotalHebiNum;
    private int mId;
    //每日赚取盒币数量
    private int mHebi;
    private String mGameName;
    private String mGameIcon;

    /**
     * parse only appends to this list, so clear must run before a second parse, or the list also
     * keeps the items from the earlier parse.
     */
    private ArrayList<MakeHebiSubTask> mSubTasks = new ArrayList<>();

    /**
     * Position in mSubTasks of the last item with status 1; left unchanged when no item matches.
     */
    private int mTodayTaskIndex;


    public int getTotalTaskNum() {
        return mTotalTaskNum;
    }

    public int getTotalHebiNum() {
        return mTotalHebiNum;
    }

    public int getId() {
        return mId;
    }

    public int getHebi() {
        return mHebi;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getGameIcon() {
        return mGameIcon;
    }

    public ArrayList<MakeHebiSubTask> getSubTasks() {
        return mSubTasks;
    }

    public int getTodayTaskIndex() {
        return mTodayTaskIndex;
    }

    public void parse(JSONObject jsonObject) {
        //累计完成N个任务|累计赚取N个盒币
        mTotalTaskNum = JSONUtils.getInt("totalTask", jsonObject);
        mTotalHebiNum = JSONUtils.getInt("totalHebi", jsonObject);

        JSONObject taskObject = JSONUtils.getJSONObject("task", jsonObject);
        mId = JSONUtils.getInt("id", taskObject);
        //每日赚取盒币数量
        mHebi = JSONUtils.getInt("hebi", taskObject);

        JSONObject gameObject = JSONUtils.getJSONObject("game", taskObject);
        mGameName = JSONUtils.getString("appname", gameObject);
        mGameIcon = JSONUtils.getString("icopath", gameObject);

        // Example: statuses [2, 2, 1, 0, 0, 0, 0] add seven items and set mTodayTaskIndex to 2; if
        // two items have status 1, the later one wins.
        JSONArray jsonArray = JSONUtils.getJSONArray("subtaskList", taskObject);
        for (int i = 0; i < jsonArray.length(); i++) {
            MakeHebiSubTask makeHebiSubTask = new MakeHebiSubTask();
            makeHebiSubTask.parse(JSONUtils.getJSONObject(i, jsonArray));
            mSubTasks.add(makeHebiSubTask);
            if (makeHebiSubTask.isTodayTask()) {
                mTodayTaskIndex = i;
            }
        }
    }

    public boolean isEmpty() {
        return mTotalTaskNum == 0;
    }

    @Override
    public void clear() {
        mTotalTaskNum = 0;
        mTotalHebiNum = 0;
        mId = 0;
        mHebi = 0;
        mGameName = null;
        mGameIcon = null;
        mSubTasks.clear();
    }

    /**
     * A non-static inner class, so each instance needs an enclosing model; parse creates them on
     * this instance.
     */
    public class MakeHebiSubTask extends ServerModel {

        //0:未开始，1：进行中，2：已完成，3：已错过
        private int mStatus;
        //{|1|:周一, |2|:周二, ..., |6|:周六, |7|:周日}
        private int mTaskDay;

        public boolean isTodayTask() {
            return mStatus == 1;
        }

        public boolean isFinish() {
            return mStatus == 2;
        }

        public void parse(JSONObject jsonObject) {
            mTaskDay = JSONUtils.getInt("task_day", jsonObject);
            mStatus = JSONUtils.getInt("status", jsonObject);
        }

        /**
         * An item with task_day 0 counts as empty whatever its status.
         */
        public boolean isEmpty() {
            return mTaskDay == 0;
        }

        @Override
        public void clear() {
            mTaskDay = 0;
            mStatus = 0;
        }
    }
}
