/*
 * Maps each server action string to a NewcomerTask subclass. Each constant builds its task lazily
 * and keeps it, so there is one task object per type, shared by every caller of getTask. getType
 * turns a stored action string back into its constant.
 */
package com.m4399.gamecenter.plugin.main.manager.newcomer;

/**
 * 新用户赚金下的任务分配工具
 */

public enum TaskType {
    /**
     * 登录
     */
    TASK_LOGIN_ACTION("login") {
        // Called from getTask with this constant's action string, only while no task is cached.
        @Override
        protected NewcomerTask getActionTask(String action) {
            return new NewcomerLoginTask(action);
        }
    },
    /**
     * 完善用户资料
     */
    TASK_MODIFY_USERINFO_ACTION("completeUserProfile") {
        @Override
        protected NewcomerTask getActionTask(String action) {
            return new NewcomerProfileTask(action);
        }
    },
    /**
     * 签到
     */
    TASK_SIGN_ACTION("checkin") {
        @Override
        protected NewcomerTask getActionTask(String action) {
            return new NewcomerSignTask(action);
        }
    },
    /**
     * 发布动态
     */
    TASK_SEND_FEED_ACTION("newFeed") {
        @Override
        protected NewcomerTask getActionTask(String action) {
            return new NewcomerSendFeedTask(action);
        }
    },
    /**
     * 分享活动
     */
    TASK_SHARE_ACTIVITY_ACTION("shareActivity") {
        @Override
        protected NewcomerTask getActionTask(String action) {
            return new NewcomerShareTask(action);
        }
    },
    /**
     * 玩游戏
     */
    TASK_DOWNLOAD_ACTION("playGame") {
        @Override
        protected NewcomerTask getActionTask(String action) {
            return new NewcomerDownloadTask(action);
        }
    },
    /**
     * 订阅游戏圈
     */
    TASK_SUBSCRIBE_GAMEHUB_ACTION("subscribe") {
        @Override
        protected NewcomerTask getActionTask(String action) {
            return new NewcomerSubscribeGamehubTask(action);
        }
    },;

    protected abstract NewcomerTask getActionTask(String action);

    private String actionName;
    /**
     * Held on the enum constant, so a task id and state set on it last as long as the process.
     */
    private NewcomerTask cachedTask;

    TaskType(String actionName) {
        this.actionName = actionName;
    }

    public String getAction() {
        return actionName;
    }

    /**
     * The first call builds the task; later calls return the same object.
     */
    public NewcomerTask getTask() {
        if (cachedTask == null) {
            cachedTask = getActionTask(actionName);
        }
        return cachedTask;
    }

    /**
     * Linear scan over all constants; an unknown or null action returns null, which loadTaskList
     * uses to skip entries.
     */
    public static TaskType getType(String action) {
        TaskType[] values = values();
        for (TaskType value : values) {
            if (value.getAction().equals(action)) {
                return value;
            }
        }
        return null;
    }
}
