/*
 * Decides per push whether it appears as a heads-up notification, keeping one in-memory counter
 * for private chat and one for family chat. Each count call raises its counter, then sets the push
 * model's heads-up flag. The counters live only in this singleton and return to 0 only through
 * clearCount, so the order is count, count, then clear.
 */
package com.m4399.gamecenter.plugin.main.manager.message;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;

/**
 * 悬浮通知(heads-up)计数：私信和家族聊天各自从上次清零后的第一条推送以悬浮通知显示(开关打开时)，
 * 之后的只进通知栏。clearCount: 0 两者, 1 私信, 2 家族。
 */
public class HeadsupNotifyManager {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_MESSAGE_CHAT = 1;
    public static final int TYPE_FAMILY_CHAT = 2;

    private static HeadsupNotifyManager instance;
    /**
     * Pushes counted since the last clear; not saved, so a new process starts both at 0.
     */
    private int messageChatCount;
    private int familyChatCount;

    public static synchronized HeadsupNotifyManager getInstance() {
        if (instance == null) {
            instance = new HeadsupNotifyManager();
        }
        return instance;
    }

    /**
     * The family messages were read from the aggregated notice.
     */
    public static void saveFamilyReadFromNotice() {
        getInstance().clearCount(TYPE_FAMILY_CHAT);
    }

    public void countMessageChat(PushModel pushModel) {
        messageChatCount++;
        // The count rises even when heads-up is off: after pushes 1 and 2, switching it on still
        // shows none until the next clear.
        pushModel.setIsShowHeadsup(isHeadsupOpen(PrefKey.IS_OPEN_HEADSUP_PRIVATE) && messageChatCount == 1);
    }

    public void countFamilyChat(PushModel pushModel) {
        familyChatCount++;
        pushModel.setIsShowHeadsup(isHeadsupOpen(PrefKey.IS_OPEN_HEADSUP_FAMILY) && familyChatCount == 1);
    }

    /**
     * Any other type value resets neither counter.
     */
    public void clearCount(int type) {
        if (type == TYPE_ALL || type == TYPE_MESSAGE_CHAT) {
            messageChatCount = 0;
        }
        if (type == TYPE_ALL || type == TYPE_FAMILY_CHAT) {
            familyChatCount = 0;
        }
    }

    private static boolean isHeadsupOpen(PrefKey key) {
        // System support is checked first, so the user switch is read only when the device can
        // show heads-up at all.
        return PushPayloadHandler.isSystemSupportHeadsup() && (Boolean) Config.getValue(key);
    }
}
