/*
 * Shows a section header for topic lists whose title text, and in one case a guide image, are
 * chosen from an int code in bindDatasToView. For code 4098 the guide appears when the caller
 * forces it; otherwise it appears only on a bind that finds the first-show preference false, and
 * that bind sets the preference to true.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

/**
 *
 * 默认话题? 小标签header
 */
public class ZoneCreateTopicDefaultHeaderView extends RelativeLayout{

    private TextView sectionText;
    private ImageView guideImage;

    public ZoneCreateTopicDefaultHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public ZoneCreateTopicDefaultHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.m4399_cell_zone_create_recommend_topic_header,this);
        guideImage = (ImageView) this.findViewById(R.id.iv_bg);
        sectionText = (TextView) this.findViewById(R.id.zone_detail_section_text);
    }

    /**
     * 视图数据绑定
     * @param title 小标签类型
     * @param isShowGuide 推荐话题是否显示引导图
     */
    public void bindDatasToView(int title, boolean isShowGuide){
        switch (title){
            // Code 4097 only sets the title; guideImage keeps whatever visibility it had before,
            // which matters when the view is reused.
            case 4097:
                sectionText.setText(R.string.title_topic_hot);
                break;

            case 4098:
                if(isShowGuide){
                    guideImage.setVisibility(VISIBLE);
                }else {
                    // Without a forced guide the stored flag decides: false shows the guide once
                    // and flips the flag to true, so later binds hide it.
                    boolean isShowTopicGuide = (Boolean) Config.getValue(PrefKey.IS_ZONE_CREATE_TOPIC_FIRST_SHOW);
                    if(!isShowTopicGuide){
                        Config.setValue(PrefKey.IS_ZONE_CREATE_TOPIC_FIRST_SHOW, true);
                        guideImage.setVisibility(VISIBLE);
                    }else {
                        guideImage.setVisibility(GONE);
                    }
                }
                sectionText.setText(R.string.zone_click_topic_select_hot_topic);
                break;

            // Any other code leaves both the title and the guide unchanged.
            default:
                break;

        }


    }

    /**
     * 隐藏Guide view
     */
    public void hideGuideView(){
        // Visibility is changed only while the guide is showing.
        if(guideImage.getVisibility() == View.VISIBLE){
            guideImage.setVisibility(View.GONE);
        }
    }
}
