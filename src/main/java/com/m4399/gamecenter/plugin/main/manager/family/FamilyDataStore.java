package com.m4399.gamecenter.plugin.main.manager.family;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.family.FamilyChatHistoryProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户的家族本地数据：未读数、红点、最近的家族消息时间、最新审核消息和已读的申请消息。
 * Every value is kept in Config under a key ending with the user's pt_uid.
 */
public class FamilyDataStore {

    private static final String KEY_MSG_RED = "pref.family.msg.red";
    private static final String KEY_ADMIN_MSG_RED = "pref.family.admin.msg.red";
    private static final String KEY_ZONE_HEAD_RED = "pref.family.zone.head.red";
    private static final String KEY_NEWEST_ADMIN_MSG = "pref.family.newest.admin.msg";
    private static final String KEY_APPLY_MSG_READ = "pref.family.apply.msg.read";

    private static FamilyDataStore instance;

    public static synchronized FamilyDataStore getInstance() {
        if (instance == null) {
            instance = new FamilyDataStore();
        }
        return instance;
    }

    private static String userKey(String key) {
        return key + UserCenterManager.getPtUid();
    }

    private static boolean getBoolean(String key) {
        return (Boolean) Config.getValue(ConfigValueType.Boolean, userKey(key), false);
    }

    private static void setBoolean(String key, boolean value) {
        Config.setValue(ConfigValueType.Boolean, userKey(key), value);
    }

    public static int getFamilyUnreadCount() {
        return (Integer) Config.getValue(ConfigValueType.Integer, userKey(PrefKey.FAMILY_CHAT_UNREAD_COUNT), 0);
    }

    public static void saveFamilyUnreadCount(int count) {
        Config.setValue(ConfigValueType.Integer, userKey(PrefKey.FAMILY_CHAT_UNREAD_COUNT), count);
    }

    /**
     * The dateline (seconds) up to which the user has seen the family messages.
     */
    public static void saveLastFamilyMsgDateline(long dateline) {
        Config.setValue(ConfigValueType.Long, userKey(PrefKey.MESSAGE_RED_FAMILY_MSG_DATELINE), dateline);
    }

    /**
     * Whether the saved dateline is at or after the given one, i.e. that message was seen.
     */
    public static boolean isNewerSavedFamilyMsgDateline(long dateline) {
        long saved = (Long) Config.getValue(ConfigValueType.Long, userKey(PrefKey.MESSAGE_RED_FAMILY_MSG_DATELINE), 0L);
        return saved >= dateline;
    }

    public boolean isFamilyMsgShowRed() {
        return getBoolean(KEY_MSG_RED);
    }

    public void saveFamilyMsgIsShowRed(boolean show) {
        setBoolean(KEY_MSG_RED, show);
    }

    public boolean isFamilyAdminMsgShowRed() {
        return getBoolean(KEY_ADMIN_MSG_RED);
    }

    public void saveFamilyAdminMsgIsShowRed(boolean show) {
        setBoolean(KEY_ADMIN_MSG_RED, show);
    }

    public boolean isZoneHeadFamilyShowRed() {
        return getBoolean(KEY_ZONE_HEAD_RED);
    }

    public void saveZoneFamilyHeadIsShowRed(boolean show) {
        setBoolean(KEY_ZONE_HEAD_RED, show);
    }

    /**
     * [0] the id, [1] the dateline of the newest admin message seen; "0" and "0" at first.
     */
    public String[] getNewestFamilyAdminMsgId() {
        String saved = Config.getValue(ConfigValueType.String, userKey(KEY_NEWEST_ADMIN_MSG), "0,0");
        return saved.split(",");
    }

    public void saveNewestFamilyAdminMsgId(int msgId, long dateline) {
        Config.setValue(ConfigValueType.String, userKey(KEY_NEWEST_ADMIN_MSG), msgId + "," + dateline);
    }

    /**
     * Keys "id,dateline" of the apply messages already shown.
     */
    public ArrayList<String> getApplyMsgAlreadyReadList() {
        List<String> saved = Config.getValue(ConfigValueType.Array, userKey(KEY_APPLY_MSG_READ), null);
        return saved == null ? new ArrayList<String>() : new ArrayList<>(saved);
    }

    public void saveApplyMsgAlreadyReadList(ArrayList<String> list) {
        Config.setValue(ConfigValueType.Array, userKey(KEY_APPLY_MSG_READ), list);
    }

    /**
     * The user is no longer in the family: the family id and role, the counts and red marks are
     * reset, and the chat history the provider holds is deleted when one is given.
     */
    public void clearCurrentFamilyData(FamilyChatHistoryProvider historyProvider) {
        if (historyProvider != null) {
            historyProvider.clearLocalChatHistory();
            historyProvider.clearAllData();
        }
        saveFamilyUnreadCount(0);
        saveFamilyMsgIsShowRed(false);
        saveFamilyAdminMsgIsShowRed(false);
        saveZoneFamilyHeadIsShowRed(false);
        saveApplyMsgAlreadyReadList(new ArrayList<String>());
        Config.setValue(ConfigValueType.String, userKey(KEY_NEWEST_ADMIN_MSG), null);
        UserCenterManager.setFamilyId(0);
        UserCenterManager.setFamilyAdminLevel(0);
    }
}
