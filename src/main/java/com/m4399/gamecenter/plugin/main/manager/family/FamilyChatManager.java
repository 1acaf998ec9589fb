package com.m4399.gamecenter.plugin.main.manager.family;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.gamecenter.plugin.main.database.FamilyChatHistoryTable;
import com.m4399.gamecenter.plugin.main.family.FamilyChatHistoryProvider;
import com.m4399.gamecenter.plugin.main.manager.message.RepeatChecker;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;

import rx.subjects.PublishSubject;

/**
 * 家族聊天管理：新消息入库的通知、本地聊天数据的清理、用户退出家族的时间。
 */
public class FamilyChatManager {

    private static final String KEY_EXIT_TIME = "pref.family.user.exit.time";

    private static FamilyChatManager instance;
    private final PublishSubject<Boolean> messageInsertSubject = PublishSubject.create();

    public static synchronized FamilyChatManager getInstance() {
        if (instance == null) {
            instance = new FamilyChatManager();
        }
        return instance;
    }

    /**
     * Emits when family chat messages were written to the local history.
     */
    public PublishSubject<Boolean> getMessageInsertObserver() {
        return messageInsertSubject;
    }

    /**
     * Deletes the local family chat history when the table's structure changed on upgrade.
     */
    public void deleteFamilyCache() {
        if (FamilyChatHistoryTable.mFamilyChatHistoryTableIsUpdate) {
            new FamilyChatHistoryProvider().clearLocalFamilyChatHistory();
        }
    }

    /**
     * Forgets the messages received and the profile of the current family (on logout or change of
     * family).
     */
    public void clearAllData() {
        RepeatChecker.getInstance().clear();
        FamilyChatProfileModel.getInstance().clear();
    }

    /**
     * When (ms) the user last left a family; 0 if never.
     */
    public static long getFamilyUserExitTime(String ptUid) {
        return (Long) Config.getValue(ConfigValueType.Long, KEY_EXIT_TIME + ptUid, 0L);
    }

    public static void saveFamilyUserExitTime(String ptUid, long time) {
        Config.setValue(ConfigValueType.Long, KEY_EXIT_TIME + ptUid, time);
    }
}
