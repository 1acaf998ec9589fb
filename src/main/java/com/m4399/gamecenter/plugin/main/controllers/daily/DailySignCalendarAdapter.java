/*
 * Feeds a month calendar grid for daily sign-in. The first seven cells show weekday names. Each
 * later cell shows one day from the model, with its background and text color chosen by that day's
 * signType string. Cell i (for i of 7 or more) reads model.getCalendar().get(i-7), so the calendar
 * list must hold at least getTotalDays() entries. The isSignedToday flag is set from outside and
 * only changes how the unsigned-today cell is drawn; neither setter redraws the grid.
 */
package com.m4399.gamecenter.plugin.main.controllers.daily;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.m4399.dialog.helper.DisplayUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.daily.DailySignCalendarModel;

/**
 * 日历的Adapter
 */

public class DailySignCalendarAdapter extends BaseAdapter {
    /**上下文*/
    private Context context;
    private LayoutInflater inflater;

    /**日历对应模型*/
    private DailySignCalendarModel model;
    /**记录是否当天签到成功*/
    private int isSignedToday;
    /**
     * Weekday header labels, filled in the constructor from Sunday at index 0 to Saturday at index
     * 6, so the header row starts on Sunday.
     */
    private String[] weekdayNames = new String[7];

    public DailySignCalendarAdapter(Context _context,DailySignCalendarModel _model){
        this.context = _context;
        this.model = _model;
        // Starts as not signed; getView treats only the value 1 as signed today.
        this.isSignedToday = 0;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        weekdayNames[0] = context.getResources().getString(R.string.daily_Sign_calendar_sun);
        weekdayNames[1] = context.getResources().getString(R.string.daily_Sign_calendar_mon);
        weekdayNames[2] = context.getResources().getString(R.string.daily_Sign_calendar_tue);
        weekdayNames[3] = context.getResources().getString(R.string.daily_Sign_calendar_wed);
        weekdayNames[4] = context.getResources().getString(R.string.daily_Sign_calendar_thr);
        weekdayNames[5] = context.getResources().getString(R.string.daily_Sign_calendar_fri);
        weekdayNames[6] = context.getResources().getString(R.string.daily_Sign_calendar_sat);
    }

    @Override
    public int getCount() {
        // Seven header cells plus one cell per day; for example, a 30-day model gives 37 cells.
        return model.getTotalDays()+7;
    }

    @Override
    public Object getItem(int i) {
        // Items are not exposed through the adapter; getView reads the model directly by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TextView vh = null;
        // View recycling: a new cell is inflated once and its TextView is stored as the tag, so
        // recycled cells skip findViewById.
        if(null == view){
            view = inflater.inflate(R.layout.m4399_cell_daily_sign_calendar,null);
            // Each grid cell gets a fixed height of 32dp, converted to pixels for the screen
            // density.
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context,32)));
            vh =  (TextView)view.findViewById(R.id.daily_sign_gv_calendar_cell_tv);
            view.setTag(vh);
        }else{
            vh = (TextView) view.getTag();
        }
        // Header row: positions 0 to 6 index weekdayNames directly.
        if (i<7)
        {
            vh.setText(weekdayNames[i]);
        }
        else
        {
            // Day cells are offset by the seven headers; for example, position 7 shows calendar
            // entry 0 and position 10 shows entry 3.
            vh.setText(model.getCalendar().get(i-7).date+"");
            // 设置背景
            if ("t_unday".equalsIgnoreCase(model.getCalendar().get(i-7).signType))
            {
                // Cells are recycled, so every branch sets both the background and the text color;
                // a reused cell therefore never keeps the style of an earlier day.
                vh.setBackgroundResource(0);
                vh.setTextColor(context.getResources().getColor(R.color.hui_4d121212));
            }
            else if ("t_sign".equalsIgnoreCase(model.getCalendar().get(i-7).signType))
            {
                vh.setBackgroundResource(R.mipmap.m4399_png_daily_sign_btn_calendar_day_signed);
                vh.setTextColor(context.getResources().getColor(R.color.bai_ffffff));
            }
            else if ("t_unsign t_today".equalsIgnoreCase(model.getCalendar().get(i-7).signType))
            {
                // The model marks today as unsigned, but a flag value of 1 overrides that and
                // draws the signed-today look without replacing the model.
                if (this.isSignedToday == 1)
                {
                    vh.setBackgroundResource(R.mipmap.m4399_png_daily_sign_btn_calendar_today_signed);
                    vh.setTextColor(context.getResources().getColor(R.color.bai_ffffff));
                }
                else
                {
                    vh.setBackgroundResource(R.mipmap.m4399_png_daily_sign_btn_calendar_today_unsigned);
                    vh.setTextColor(context.getResources().getColor(R.color.hui_de121212));
                }
            }
            else if ("t_sign t_today".equalsIgnoreCase(model.getCalendar().get(i-7).signType))
            {
                vh.setBackgroundResource(R.mipmap.m4399_png_daily_sign_btn_calendar_today_signed);
                vh.setTextColor(context.getResources().getColor(R.color.bai_ffffff));
            }
            else
            {
                // Any other signType, including null, falls back to no background and the dark
                // text color, because equalsIgnoreCase on a literal returns false for null.
                vh.setBackgroundResource(0);
                vh.setTextColor(context.getResources().getColor(R.color.hui_de121212));
            }
        }
        return view;
    }

    public DailySignCalendarModel getModel() {
        return model;
    }

    public void setModel(DailySignCalendarModel model) {
        this.model = model;
    }

    public int getIsSignedToday() {
        return isSignedToday;
    }

    /**
     * Only stores the flag; the grid shows the change only after the adapter is refreshed.
     */
    public void setIsSignedToday(int isSignedToday) {
        this.isSignedToday = isSignedToday;
    }

}
