/*
 * Decides what tapping a live-stream item does, based on the model's status. Upcoming streams get
 * a dialog with the start time, ended ones get a toast, activity items open the activity detail
 * page, and ongoing ones open the live room through LiveVideoPlayer. Any other status does
 * nothing.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;
import android.os.Bundle;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.util.DateFormatUtils;
import com.m4399.support.utils.ToastUtils;

public class LiveClickResolver {
    /**
     * 处理直播项点击跳转
     * @param context 上下文
     * @param liveModel 直播实例
     */
    public static void resolveLiveClick(Context context, LiveModel liveModel){
        int status = liveModel.getStatus();
        // 2: 即将开始, 3: 已结束, 4: 活动, 1: 直播中
        if (status == LiveModel.STATUS_START_SOON) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setDialogOneButtomTheme(ButtonStyle.Default);
            // getStartTime is in seconds and is multiplied by 1000L into milliseconds, e.g.
            // 1,500,000,000 s gives 1,500,000,000,000 ms. The long math keeps the result from
            // overflowing int.
            String liveStartTime = DateFormatUtils.getYyyyMmDdHhMmChinese(liveModel.getStartTime() *
                    1000L);
            String timePrefix;
            // Streams starting today get the localized "today" text prepended to the formatted
            // start time; other days show the formatted time alone.
            timePrefix = DateUtils.isWithinToday(liveModel.getStartTime() * 1000)
                    ? context.getString(R.string.today) + liveStartTime : liveStartTime;

            // Empty title and a single close button; the message fills the prepared time into the
            // live_will_start string.
            messageDialog.show("",  context.getString(R.string.live_will_start,
                    timePrefix), context.getString(R.string.close));

        } else if (status == LiveModel.STATUS_END) {
            ToastUtils.showToast(context, R.string.live_has_ended);
        } else if (status == LiveModel.STATUS_LIVE_ACTIVITY) {
            // Activity id and URL travel in the bundle under these string keys, so the receiving
            // screen must read the same keys.
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.activity.id", liveModel.getActivityId());
            bundle.putString("intent.extra.activity.url", liveModel.getActivityUrl());
            RouteManager.getInstance().openActivitiesDetail(context, bundle);
        } else if (status == LiveModel.STATUS_ON_GOING) {
            // Playback goes through LiveVideoPlayer, which first makes sure the live plugin is
            // installed before opening the room.
            LiveVideoPlayer.playLiveTv(context, liveModel.getPushId());
        }
    }
}
