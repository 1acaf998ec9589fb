/*
 * Binds one news list row: title, image, description, relative time, a play marker for video items
 * and an optional coloured label. bindView does nothing for a null model, so a recycled row keeps
 * its old content in that case.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class InformationViewHolder extends RecyclerQuickViewHolder{

    private TextView titleView;
    private ImageView iconView;
    private TextView contentView;
    private TextView timeView;
    private TextView recommendView;


    public InformationViewHolder(Context context, View itemView){
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_information_title);
        iconView = (ImageView) findViewById(R.id.iv_information_icon);
        contentView = (TextView) findViewById(R.id.tv_information_content);
        timeView = (TextView) findViewById(R.id.tv_information_time);
        recommendView = (TextView) findViewById(R.id.tv_recommend_disclose);
    }


    public void bindView(InformationModel model){
        if (model != null){
            // The calls chain because each setter returns the holder. Newlines are stripped from
            // the description so it reads as one run of text, and the date is shown as a
            // difference from now.
            setText(titleView, model.getInformationTitle())
                    .setImageUrl(iconView, model.getImgUrl(), R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .setText(contentView, model.getDesc().replace("\n", ""))
                    .setText(timeView, DateUtils.getTimeDifferenceToNow(model.getDate()));
            
            // The play marker is looked up by id on each bind and shown only for the VIDEO type.
            setVisible(R.id.iv_video_play, model.getType() == InformationModel.VIDEO);
            
            // A non-empty label is always shown. Five known texts each get their own background;
            // any other text keeps whatever background the view already had.
            if (!TextUtils.isEmpty(model.getRecommendTitle())){
                if ("推荐".equals(model.getRecommendTitle())){
                    recommendView.setBackgroundResource(R.drawable.m4399_xml_shape_headline_list_type_bg_green);
                }else if ("爆料".equals(model.getRecommendTitle())){
                    recommendView.setBackgroundResource(R.drawable.m4399_xml_shape_headline_list_type_bg_red);
                }else if ("独家".equals(model.getRecommendTitle())){
                    recommendView.setBackgroundResource(R.drawable.m4399_xml_shape_headline_list_type_bg_purple);
                }else if ("热门".equals(model.getRecommendTitle())){
                    recommendView.setBackgroundResource(R.drawable.m4399_xml_shape_headline_list_type_bg_yellow);
                }else if ("视频".equals(model.getRecommendTitle())){
                    recommendView.setBackgroundResource(R.drawable.m4399_xml_shape_headline_list_type_bg_blue);
                }
                
                setText(recommendView,model.getRecommendTitle());
                setVisible(recommendView, true);
            }else{
                // Hidden when the label is empty or null, so a recycled row does not keep a stale
                // label.
                setVisible(recommendView, false);
            }
        }
    }
}
