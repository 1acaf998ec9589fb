/*
 * Styles a status TextView for a live-stream entry: its label, background, right-hand drawable and
 * visibility all follow the status code. A second helper shows or hides an activity-type badge.
 * Both methods hide the view for codes they do not handle.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.util.DateFormatUtils;

public class LiveStatusViews {
    /**
     * 设置直播状态文本描述
     * @param textView 展示的文本
     * @param status 直播状态
     * @param startTime 直播开始时间
     */
    public static void setLiveStatus(TextView textView, int status, long startTime) {
        // Every visible branch sets the right-hand drawable explicitly, so a view that showed the
        // ongoing red dot loses it when switched to another status.
        switch (status) {
            // 直播中
            case LiveModel.STATUS_ON_GOING :
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.live_going);
                Drawable redPointIcon = textView.getResources().getDrawable(R.mipmap
                        .m4399_png_live_status_red_point);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, redPointIcon, null);
                textView.setBackgroundResource(R.drawable.m4399_xml_shape_live_status_live_bg);
                break;
            // 即将开始、活动
            case LiveModel.STATUS_START_SOON :
            case LiveModel.STATUS_LIVE_ACTIVITY:
                textView.setVisibility(View.VISIBLE);
                // startTime goes to the formatter unchanged, so callers must pass the unit
                // DateFormatUtils expects; LiveClickResolver multiplies its seconds value by 1000
                // before making the same call.
                textView.setText(DateFormatUtils.getYyyyMmDdHhMmChinese(startTime));
                textView.setBackgroundResource(R.drawable.m4399_xml_shape_live_status_live_soon_bg);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                break;
            // 已结束
            case LiveModel.STATUS_END :
                textView.setVisibility(View.VISIBLE);
                textView.setText(R.string.live_status_end);
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                textView.setBackgroundResource(R.drawable.m4399_xml_shape_live_status_live_end_bg);
                break;
            default:
                // Unknown statuses hide the view instead of leaving the previous status text in
                // place.
                textView.setVisibility(View.GONE);
        }
    }


    /**
     * 设置直播活动的类型
     * @param textView 显示文本
     * @param liveType 活动类型
     */
    public static void setLiveActivityType(TextView textView, int liveType) {
        switch (liveType) {
            // 活动
            case 4 :
                textView.setVisibility(View.VISIBLE);
                break;
            default:
                textView.setVisibility(View.GONE);
        }
    }
}
