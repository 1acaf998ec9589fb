/*
 * Renders the header of a topic detail page. bindView picks a big or small header image, sizes the
 * image view to a fixed fraction of the screen width, fills in the description and update date,
 * and turns the image into a play button when the topic has a video. setBrowseNum is called
 * separately to show or hide the view count. initView must run first, because every other method
 * uses the views it looks up. descView, browseView and playView are null-checked, so they may be
 * absent from the layout, while picView and updateTimeView are used directly.
 */
package com.m4399.gamecenter.plugin.main.viewholder.special;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.models.special.SpecialInfoBaseModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * @description 专题详情头图
 */
public class SpecialBannerHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private ImageView picView;
    private ImageView playView;
    private TextView browseView, descView, updateTimeView;
    /**
     * Kept from the last bindView so onClick can read the video URL, the name and the cover
     * picture.
     */
    private SpecialInfoBaseModel infoModel;

    /**
     * Header height as a fraction of device width: 0.669 for big pictures and 0.449 for all
     * others.
     */
    public static final float SCALE_BIG = 0.669f;
    public static final float SCALE_SMALL = 0.449f;

    public SpecialBannerHolder(Context context, View convertView) {
        super(context, convertView);
    }

    public void bindView(SpecialInfoBaseModel model) {
        infoModel = model;
        String specialPicUrl;
        int height;
        float scale;
        // The big picture is used only when its URL is non-empty and the top style is PICTURE.
        // Otherwise the regular picture is used, falling back to the old picture URL when the
        // regular one is empty.
        if (TextUtils.isEmpty(model.getBigPicUrl()) || model.getTopStyleType() != SpecialInfoBaseModel.PICTURE) {
            specialPicUrl = TextUtils.isEmpty(model.getPicUrl()) ? model.getOldPicUrl() : model.getPicUrl();
            scale = SCALE_SMALL;
        } else {
            specialPicUrl = TextUtils.isEmpty(model.getBigPicUrl()) ? model.getOldPicUrl() : model.getBigPicUrl();
            scale = SCALE_BIG;
        }
        // On a 1080 px wide screen this gives (int)(1080 * 0.669) = 722 px for the big style and
        // (int)(1080 * 0.449) = 484 px for the small one.
        height = (int) (DeviceUtils.getDeviceWidthPixels(getContext()) * scale);
        RelativeLayout.LayoutParams headerSize = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
        picView.setLayoutParams(headerSize);
        Object tagImage = picView.getTag(R.id.iv_pic);
        // The URL stored as a tag skips reloading when a recycled holder is bound to the same
        // image again. An empty tag still forces a load.
        if (tagImage == null || !tagImage.equals(specialPicUrl) ||(tagImage instanceof String && TextUtils.isEmpty((String)tagImage))) {
            picView.setTag(R.id.iv_pic, specialPicUrl);
            ImageProvide.with(getContext()).load(specialPicUrl).wifiLoad(true).asBitmap().placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(picView);
        }
        //简介
        if (descView != null) {
            descView.setText(model.getDesc());
        }
        //更新时间
        String updateDesc = DateUtils.getDateFormatMMDD(model.getUpdateTime() * 1000L);
        updateTimeView.setText(updateDesc + "更新");

        //视频专题头图设置
        if(!TextUtils.isEmpty(model.getVideoUrl()) && playView != null){
            picView.setOnClickListener(this);
            playView.setVisibility(View.VISIBLE);
        } else {
            picView.setClickable(false);
            picView.setEnabled(false);
        }
    }

    public void setBrowseNum(int browseCount) {
        if (browseView != null) {
            String browseDesc = NumberFormatUtils.formatMillion(getContext(), browseCount) + "浏览";
            // A count of zero hides the view rather than showing a formatted zero.
            if (browseCount == 0) {
                browseView.setVisibility(View.GONE);
            } else {
                browseView.setText(browseDesc);
                browseView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void initView() {
        picView = (ImageView) itemView.findViewById(R.id.iv_pic);
        playView = (ImageView) itemView.findViewById(R.id.iv_start_video);
        descView = (TextView) itemView.findViewById(R.id.tv_desc);
        if(descView != null && Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            //把额外行间距加到底部内边距上
            descView.setPadding(descView.getPaddingLeft(),descView.getPaddingTop(),descView.getPaddingRight(),(int)(descView.getPaddingBottom() + (descView.getLineSpacingExtra())));
        }
        browseView = (TextView) itemView.findViewById(R.id.tv_browse);
        updateTimeView = (TextView)itemView.findViewById(R.id.tv_update_time);
    }

    @Override
    public void onClick(View v) {
        // Only picView gets this listener, and only when bindView found a video URL.
        if (v == picView) {
            UMengEventUtils.onEvent("ad_game_album_mv");
            // Records an analytics event, then opens the video player with the topic's video URL,
            // its name and its big picture URL.
            LiveVideoPlayer.openVideoPlay(getContext(), infoModel.getVideoUrl(), infoModel.getName(), false, false, infoModel.getBigPicUrl(), 0, null,null,null);
        }
    }
}
