/*
 * Shows a date line in a list row: bindData turns the model's date value into one string made of
 * the Chinese weekday name, two spaces and the month-day text, and writes it into a single
 * TextView. The static StringData helper looks up the weekday and needs no holder instance.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoDateModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FeatureVideoDateHolder extends RecyclerQuickViewHolder {

    private TextView dateView;

    public FeatureVideoDateHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        dateView = (TextView) findViewById(R.id.feature_video_date_line);
    }

    public void bindData(FeatureVideoDateModel dateModel) {
        // The date value goes through DateUtils.converDatetime for both the month-day text and the
        // weekday, so the two parts are built from the same converted time.
        String monthDay = DateUtils.getDateFormatMMDD(DateUtils.converDatetime(dateModel.getDateLine()));
        String calculationWeek = StringData(DateUtils.converDatetime(dateModel.getDateLine())) + "  "+monthDay;
        setText(dateView, calculationWeek);

    }



    //根据服务器时间计算星期
    public static String StringData(long dateLine) {

        String mWay = "星期";
        // Formatting to yyyy-MM-dd and parsing the result back drops the time of day, so the
        // Calendar holds only the calendar date in the default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String format = simpleDateFormat.format(new Date(dateLine));
        final Calendar c = Calendar.getInstance();
        // If parsing fails, the stack trace is printed and the Calendar keeps the current time
        // from getInstance, so today's weekday is returned.
        try {
            c.setTime(simpleDateFormat.parse(format));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); for example, 4 appends 三 and gives
        // 星期三.
        switch(c.get(Calendar.DAY_OF_WEEK)){
            case 1:mWay = mWay+"天";break;
            case 2:mWay = mWay+"一";break;
            case 3:mWay = mWay+"二";break;
            case 4:mWay = mWay+"三";break;
            case 5:mWay = mWay+"四";break;
            case 6:mWay = mWay+"五";break;
            case 7:mWay = mWay+"六";break;
        }
        return mWay;
    }

}
