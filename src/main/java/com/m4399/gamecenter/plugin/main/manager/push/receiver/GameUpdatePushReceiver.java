/*
 * Turns a game-update push payload into a notification with a custom layout. It reads the update
 * count, the saved byte size and the list of games from the JSON, and builds a title that can
 * carry HTML. It asks the host application to build RemoteViews from that data. Finally it wraps
 * those views with a GAMEUPDATE model in a listener and hands it to the push notify manager.
 */
package com.m4399.gamecenter.plugin.main.manager.push.receiver;

import android.content.Context;
import android.widget.RemoteViews;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.push.PushNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.push.RemoteViewNotifyListener;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class GameUpdatePushReceiver extends PushReceiver {
    @Override
    public void onReceivePush(String content) {
        Timber.d("收到游戏更新通知：%s", content);
        Context context = PluginApplication.getApplication();
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(content);
        int upgradeCount = JSONUtils.getInt("upgradeCount", jsonObject);
        long thriftSize = JSONUtils.getLong("thriftSize", jsonObject);
        JSONArray gamesArray = JSONUtils.getJSONArray("upgradeGames", jsonObject);
        String title = context.getString(R.string.system_notice_game_upgrade_count, String.valueOf(upgradeCount));
        // The savings suffix is added only for a positive size. The byte count is formatted by
        // StringUtils.formatByteSize and wrapped in a green font tag, so the title string carries
        // inline HTML markup.
        if (thriftSize > 0) {
            title += context.getString(R.string.system_notice_game_upgrade_save, "<font color='#54ba3d'>" + StringUtils.formatByteSize(thriftSize) + "</font>");
        }
        BaseApplication application = BaseApplication.getApplication();
        // The host builds the layout through a named function call. It receives the layout key,
        // title, games array and count in that order, and the result is cast to RemoteViews.
        RemoteViews contentView = (RemoteViews) application.excHostFunc("getRemoteViews",
                new Object[]{"gameUpgradeRemoteViews", title, gamesArray, upgradeCount});
        PushModel pushModel = new PushModel();
        pushModel.setType(PushType.GAMEUPDATE);
        pushModel.setTicker(context.getString(R.string.system_notice_game_upgrade_ticker));
        RemoteViewNotifyListener remoteViewNotifyListener = new RemoteViewNotifyListener(1, pushModel);
        remoteViewNotifyListener.setRemoteViews(contentView);
        PushNotifyManager.getInstance().notify(remoteViewNotifyListener);
    }
}
