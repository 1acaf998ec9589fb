/*
 * Binds one video strategy row on the game detail page: cover image, name, author line and publish
 * date. It sets no click listener, and the bound model is only stored in videoInfo.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.VideoInfoModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 游戏详情首页 -- 视频攻略
 */
public class VideoInfoViewHolder extends RecyclerQuickViewHolder {
    private ImageView iconView;
    private TextView titleView;
    private TextView timeView;
    private TextView authorView;

    private VideoInfoModel videoInfo;

    public VideoInfoViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_information_icon);
        titleView = (TextView) findViewById(R.id.tv_information_title);
        timeView = (TextView) findViewById(R.id.tv_information_time);
        authorView = (TextView) findViewById(R.id.tv_author);
    }

    public void bindView(VideoInfoModel model) {
        videoInfo = model;
        ImageProvide.with(getContext()).load(model.getImgUrl())
                .asBitmap().wifiLoad(true)
                .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                .into(iconView);
        titleView.setText(model.getName());

        Resources res = getContext().getResources();
        // The author text uses the same prefix string as the news rows, joined to the author name
        // with no separator.
        String desc = res.getString(R.string.game_guide_author) + model.getAuthor();
        authorView.setText(desc);

        // The date is in seconds. Multiplying by 1000L forces long arithmetic, so 3,000,000
        // seconds becomes 3,000,000,000 ms without int overflow.
        String timeStr = DateUtils.getDateFormatMMDD(model.getDate() * 1000L);
        timeView.setText(timeStr);
    }
}
