/*
 * Draws a seven-day sign-in track: seven indicator labels, seven day captions and six connector
 * lines between neighbouring days, all inflated from one layout and looked up once at
 * construction. A caller then passes the sign-in state to setTimeLineProcess, which writes each
 * day's label text and picks signed or unsigned backgrounds for indicators and connectors from the
 * count of signed days. The view keeps no state beyond the looked-up child views, so each call
 * repaints everything from its arguments.
 */
package com.m4399.gamecenter.plugin.main.views.dailysign;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;

import java.util.ArrayList;

/**
 * 每日签到时间轴
 */
public class DailySignTimeline extends RelativeLayout {

    /**
     * The indicator for day N shows that day's itemHebis value and is recoloured by sign state.
     */
    private TextView indicator1;
    private TextView indicator2;
    private TextView indicator3;
    private TextView indicator4;
    private TextView indicator5;
    private TextView indicator6;
    private TextView indicator7;

    private TextView dayText1;
    private TextView dayText2;
    private TextView dayText3;
    private TextView dayText4;
    private TextView dayText5;
    private TextView dayText6;
    private TextView dayText7;

    /**
     * lineXY joins day X to day Y, so there is one line fewer than days and lines[i] sits between
     * indicators i and i+1.
     */
    private ImageView line12;
    private ImageView line23;
    private ImageView line34;
    private ImageView line45;
    private ImageView line56;
    private ImageView line67;

    public DailySignTimeline(Context context) {
        super(context);
        initViews(context);
    }

    public DailySignTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DailySignTimeline(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DailySignTimeline(Context context, AttributeSet attrs,
                             int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Every constructor calls this; the layout is attached to this RelativeLayout, so findViewById
     * searches its children, and any id missing from that layout leaves its field null.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_daily_sign_timeline, this, true);
        indicator1 = (TextView) findViewById(R.id.daily_sign_timeline_indicator_1);
        indicator2 = (TextView) findViewById(R.id.daily_sign_timeline_indicator_2);
        indicator3 = (TextView) findViewById(R.id.daily_sign_timeline_indicator_3);
        indicator4 = (TextView) findViewById(R.id.daily_sign_timeline_indicator_4);
        indicator5 = (TextView) findViewById(R.id.daily_sign_timeline_indicator_5);
        indicator6 = (TextView) findViewById(R.id.daily_sign_timeline_indicator_6);
        indicator7 = (TextView) findViewById(R.id.daily_sign_timeline_indicator_7);

        dayText1 = (TextView) findViewById(R.id.daily_sign_timeline_tv_1);
        dayText2 = (TextView) findViewById(R.id.daily_sign_timeline_tv_2);
        dayText3 = (TextView) findViewById(R.id.daily_sign_timeline_tv_3);
        dayText4 = (TextView) findViewById(R.id.daily_sign_timeline_tv_4);
        dayText5 = (TextView) findViewById(R.id.daily_sign_timeline_tv_5);
        dayText6 = (TextView) findViewById(R.id.daily_sign_timeline_tv_6);
        dayText7 = (TextView) findViewById(R.id.daily_sign_timeline_tv_7);

        line12 = (ImageView) findViewById(R.id.daily_sign_timeline_line_1_2);
        line23 = (ImageView) findViewById(R.id.daily_sign_timeline_line_2_3);
        line34 = (ImageView) findViewById(R.id.daily_sign_timeline_line_3_4);
        line45 = (ImageView) findViewById(R.id.daily_sign_timeline_line_4_5);
        line56 = (ImageView) findViewById(R.id.daily_sign_timeline_line_5_6);
        line67 = (ImageView) findViewById(R.id.daily_sign_timeline_line_6_7);
    }

    /**
     * itemHebis must hold at least seven entries, read by index 0 to 6; totalDays and
     * isSignedToday are used only by the reset check below.
     */
    public void setTimeLineProcess(Context context, int totalDays, int userSignDays, int isSignedToday, ArrayList<Integer> itemHebis){
        int newUserSignDays = userSignDays;
        // A completed cycle that has not been signed today is shown as a fresh start: with
        // totalDays 7, userSignDays 7 and isSignedToday 0, every day draws as unsigned; if
        // isSignedToday is non-zero the full track stays lit.
        if(newUserSignDays == totalDays && isSignedToday == 0){
            newUserSignDays = 0;
        }

        TextView[] indicators = new TextView[]{indicator1, indicator2, indicator3, indicator4, indicator5, indicator6, indicator7};
        TextView[] texts = new TextView[]{dayText1, dayText2, dayText3, dayText4, dayText5, dayText6, dayText7};
        ImageView[] lines = new ImageView[]{line12, line23, line34, line45, line56, line67};

        for (int i = 0; i < indicators.length; i++) {
            // String resources serve as format patterns, filled with the day's itemHebis value and
            // the one-based day number.
            indicators[i].setText(String.format(context.getString(R.string.daily_Sign_timeline_hebi), itemHebis.get(i)));
            texts[i].setText( String.format(context.getString(R.string.daily_Sign_timeline_day), i+1));
        }

        for (int i = 0; i < indicators.length; i++) {
            // The first newUserSignDays indicators are signed; a count of 0 leaves all seven
            // unsigned, and a count of 7 or more lights them all.
            if(i < newUserSignDays){
                indicators[i].setBackgroundResource(R.mipmap.m4399_png_daily_sign_timeline_signed_bg);
                indicators[i].setTextColor(getResources().getColor(R.color.bai_ffffff));
            }else{
                indicators[i].setBackgroundResource(R.mipmap.m4399_png_daily_sign_timeline_unsigned_bg);
                indicators[i].setTextColor(getResources().getColor(R.color.huang_fffc00));
            }
        }

        for (int i = 0; i < lines.length; i++) {
            if(i < newUserSignDays - 1){
                lines[i].setBackgroundResource(R.drawable.m4399_patch9_daily_sign_timeline_signed);
            }else if(i == newUserSignDays - 1){
                lines[i].setBackgroundResource(R.drawable.m4399_patch9_daily_sign_timeline_today_signed);
            }else{
                lines[i].setBackgroundResource(R.drawable.m4399_patch9_daily_sign_timeline_unsigned);
            }
        }
    }
}
