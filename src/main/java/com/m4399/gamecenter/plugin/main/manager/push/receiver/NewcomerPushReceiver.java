/*
 * Posts one notification of the newcomer push sequence. The step comes from an optional
 * NewUserPushModel given to setNewcomerPushModel before onReceivePush. Without that model, the
 * step is the stored push count plus one, and the text comes from two resource arrays loaded once
 * in the static block. Each step maps to a push type and a notification id that are passed to the
 * helper.
 */
package com.m4399.gamecenter.plugin.main.manager.push.receiver;

import android.content.res.Resources;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.models.newcomer.NewUserPushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;

public class NewcomerPushReceiver extends PushReceiver {
    /**
     * The two arrays are parallel: index i of the titles pairs with index i of the contents, and
     * both are indexed by the stored push count.
     */
    private static final String[] locationTitles;
    private static final String[] locationContents;

    static {
        Resources res = PluginApplication.getApplication().getResources();
        locationTitles = res.getStringArray(R.array.newcomer_location_notification_title);
        locationContents = res.getStringArray(R.array.newcomer_location_notification_content);
    }

    private NewUserPushModel newUserPushModel;

    public NewcomerPushReceiver setNewcomerPushModel(NewUserPushModel pushModel) {
        this.newUserPushModel = pushModel;
        return this;
    }

    @Override
    public void onReceivePush(String content) {
        PushModel pushModel = new PushModel();
        int notifyId = 0;
        int newUserPushTimes = Config.getValue(PrefKey.NEW_USER_PUSH_TIMES);
        // Example: with no model set and NEW_USER_PUSH_TIMES at 2, the type is 3 and the text
        // comes from index 2.
        int type = newUserPushModel != null ? newUserPushModel.getType() : (newUserPushTimes + 1);
        if (type == 1) {
            pushModel.setType(PushType.DAILY_SIGN);
            notifyId = 10;
            // The sign-in step is dropped on emulators or on double launches, before anything is
            // posted.
            if (EmulatorChecker.isEmulatorByCache() || LaunchChecker.isDoubleLaunch(BaseApplication.getApplication())) {
                return;
            }
        } else if (type == 2) {//破解游戏
            pushModel.setType(PushType.CRACK_GAME);
            notifyId = 12;
        } else if (type == 3) {//赚钱流程
            pushModel.setType(PushType.EARN_MONEY);
            notifyId = 13;
        } else if (type == 4) {//特定定位
            pushModel.setType(PushType.SPECIAL_LOCATION);
            notifyId = 14;
        } else if (type == 5) {//专题定位
            pushModel.setType(PushType.TOPIC_LOCATION);
            notifyId = 15;
            // The topic step also clears the flag that enables location notifications for new
            // users.
            Config.setValue(PrefKey.IS_NEW_USER_OPEN_LOCATION_NOTIFICATION, false);
        }
        // A type outside 1 to 5 leaves notifyId at 0 and sets no push type here.
        String title, desc;
        if (newUserPushModel != null) {
            title = newUserPushModel.getTitle();
            desc = newUserPushModel.getDes();
        } else {
            // Nothing is posted once the counter reaches the array length, e.g. with five titles a
            // count of 5 returns. This class never advances the counter.
            if (locationTitles.length <= newUserPushTimes) return;
            title = locationTitles[newUserPushTimes];
            desc = locationContents[newUserPushTimes];
        }
        pushModel.setTitle(title);
        pushModel.setContent(desc);
        pushModel.setTicker(pushModel.getTitle());
        PushPayloadHandler.postImagePushNotify(pushModel, notifyId);
    }
}
