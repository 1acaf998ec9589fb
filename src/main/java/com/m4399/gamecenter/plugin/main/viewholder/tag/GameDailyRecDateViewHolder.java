/*
 * Turns a seconds-based timestamp from the model into a date label for the daily recommendation
 * list. It picks "today", "yesterday", month and day, or full-date text, with a matching color.
 * Day boundaries follow the device's default time zone: both timestamps are shifted by its raw
 * offset before being divided into whole days.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.tags.GameDailyRecDateModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.Date;
import java.util.TimeZone;

/**
 * 游戏日推，日期的样式
 *
 */
public class GameDailyRecDateViewHolder extends RecyclerQuickViewHolder {

    public GameDailyRecDateViewHolder(Context context, View converView) {
        super(context, converView);
    }

    @Override
    protected void initView() {

    }

    public void bindView(GameDailyRecDateModel dateModel) {
        long date = dateModel.getDate() * 1000L;//原日期是10位数时间戳，转化为毫秒，转成13位的时间戳
        Date target = new Date(date);
        Date today = new Date(System.currentTimeMillis());
        String dateString = "";
        // The default color stays for the month-day and full-date labels; only the today and
        // yesterday cases replace it.
        int dateTextColor = R.color.transparent_alpha_de;
        //获取当前时区的时间差值
        int gmtOffset = TimeZone.getDefault().getRawOffset();
        long currTimeStamp = System.currentTimeMillis() / 1000;//当前日期时间戳
        // Example with a UTC+8 offset (28800 s): a target of 1000 s and a current time of 60000 s
        // give day numbers (1000+28800)/86400 = 0 and (28800+60000)/86400 = 1, so the label is
        // yesterday. Future dates match neither day test and fall through to the year check.
        long targetTimeStamp = date / 1000;//转成10位的时间戳来判断是否为同一天或者日期相邻
        //只要在一天内都算是同一天
        if ((targetTimeStamp + gmtOffset / 1000) / (24 * 60 * 60) == (gmtOffset / 1000 + currTimeStamp) / (24 * 60 * 60)) {
            //同一天显示"今天"
            dateString = getContext().getString(R.string.game_daily_rec_today);
            dateTextColor = R.color.huang_ffa92d;
        } else if ((targetTimeStamp + gmtOffset / 1000) / (24 * 60 * 60) + 1 == (gmtOffset / 1000 + currTimeStamp) / (24 * 60 * 60)) {
            //昨天显示"昨天"

            dateString = getContext().getString(R.string.game_daily_rec_yesterday);
            dateTextColor = R.color.zi_9272e4;
        } else if (DateUtils.format("yyyy", today).equals(DateUtils.format("yyyy", target))) {
            //今年显示月,日
            dateString = DateUtils.format("MM月dd日", target);

        } else {
            //显示年，月，日
            dateString = DateUtils.format("yyyy年MM月dd日", target);
        }
        setText(R.id.iv_daily_recommend_data, dateString);
        // dateTextColor holds a color resource id, so it is resolved through ContextCompat before
        // being applied to the same view that received the text.
        setTextColor(R.id.iv_daily_recommend_data, ContextCompat.getColor(getContext(), dateTextColor));
    }
}
