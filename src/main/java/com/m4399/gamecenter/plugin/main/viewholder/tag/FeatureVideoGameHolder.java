/*
 * Binds one game cell in the horizontal game strip: the icon, the app name and a download button
 * that shows the app size. The title passed in by the strip's adapter is used only in the debug
 * log and the analytics event sent when the download button is clicked.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

import timber.log.Timber;

public class FeatureVideoGameHolder extends RecyclerQuickViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private DownloadButton downloadButton;

    public FeatureVideoGameHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        downloadButton = (DownloadButton) findViewById(R.id.game_playing_recommend_btn);
    }

    public void bindData(final GameModel gameModel, String title) {
        final String source = title;
        // The last icon URL loaded is kept as a view tag under R.id.iv_img. The image is requested
        // again only when that tag is missing, differs from the current icon URL, or is an empty
        // string, so a recycled holder bound to the same game skips the reload.
        Object setUrl = iconView.getTag(R.id.iv_img);
        if (setUrl == null || !setUrl.equals(gameModel.getIconUrl()) || (setUrl instanceof String && TextUtils.isEmpty((String) setUrl))) {
            iconView.setTag(R.id.iv_img, gameModel.getIconUrl());
            // The default game-icon placeholder shows until the bitmap arrives; wifiLoad(true) is
            // passed through to the image loader.
            ImageProvide.with(getContext())
                    .load(gameModel.getIconUrl())
                    .wifiLoad(true)
                    .asBitmap()
                    .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                    .into(iconView);
        }
        nameView.setText(gameModel.getAppName());
        downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
        downloadButton.bindDownloadModel(gameModel);
        //友盟
//首页精选视频游戏下载
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("xxxx_" + source);
                UMengEventUtils.onEvent("newgame_recommend_video_card_download",source+"&"+gameModel.getAppName());
            }
        });

    }
}
