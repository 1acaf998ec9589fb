/*
 * Header of a play-task detail page. Both constructors inflate the layout and look up its views.
 * bindView fills the icon, name, rating, download count and a version, language and size line from
 * provider.getGameInfo(), then passes the activation state, coin amount and task id to the
 * download button. The button reports clicks back to this view, which logs an analytics event
 * chosen by the button's status string.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.makehebi.task.MakeHebiTaskDetailProvider;
import com.m4399.gamecenter.plugin.main.models.game.GameState;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.utils.ImageUtils;

/**
 * 玩任务详情－游戏简介的头部
 */

public class PlayTaskIntroBasicHeader extends LinearLayout implements View.OnClickListener {

    private ImageView gameIcon;
    private TextView gameNameView;
    private TextView gameSizeView;
    private RatingBar ratingBar;
    private TextView downloadCountView;
    private PlayDownloadView downloadButton;

    public PlayTaskIntroBasicHeader(Context context) {
        super(context);
        initViews();
    }

    public PlayTaskIntroBasicHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_makemoney_play_task_detail_intro_basic, this);
        gameIcon = (ImageView) view.findViewById(R.id.gameIconImageView);
        gameNameView = (TextView) view.findViewById(R.id.gameNameTextView);
        gameSizeView = (TextView) view.findViewById(R.id.gameSizeTextView);
        ratingBar = (RatingBar) view.findViewById(R.id.gameRatingBar);
        downloadCountView = (TextView) view.findViewById(R.id.gameDownloadCountTextView);
        downloadButton = (PlayDownloadView) view.findViewById(R.id.btn_task_download);

        // Registering this view is what routes download-button clicks to onClick for event
        // logging.
        downloadButton.setClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null or empty status logs nothing, and so does any status string not listed below.
        if (!TextUtils.isEmpty(downloadButton.getDownloadStatusByUmeng())) {
            switch (downloadButton.getDownloadStatusByUmeng()) {
                case "task_playing":
                    UMengEventUtils.onEvent("ad_task_detail_game_button","进行中");
                    break;
                case "task_activited":
                    UMengEventUtils.onEvent("ad_task_detail_game_button","+盒币");
                    break;
                case "task_finised":
                    UMengEventUtils.onEvent("ad_task_detail_game_button","开始玩");
                    break;
                case "install":
                    UMengEventUtils.onEvent("ad_task_detail_game_button","安装");
                    break;
                case "download_before":
                    UMengEventUtils.onEvent("ad_task_detail_game_button","下载");
                    break;
            }
        }
    }


    public void bindView(MakeHebiTaskDetailProvider provider) {
        if (provider == null) {
            return;
        }
        // Only the provider is null-checked; the game model it returns is used directly.
        GameDetailModel gameModel = provider.getGameInfo();

        gameNameView.setText(gameModel.getAppName());
        // The star value is halved by integer division, so 9 gives progress 4.
        ratingBar.setProgress(gameModel.getStar() / 2);
        ImageUtils.loadImage(getContext(), gameIcon, gameModel.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        updateDownloadCount(gameModel.getNumInstall(), gameModel.getState(), gameModel.getDownloadUrl());
        setGameVersionsInfoView(gameModel);
        //绑定下载逻辑
        downloadButton.setIsActived(provider.getActived());
        downloadButton.setSubTaskHebiNumber(provider.getHebi());
        downloadButton.bindView(gameModel, provider.getId(), gameIcon, true);
    }

    /**
     * 设置游戏版本信息展示界面
     */
    private void setGameVersionsInfoView(GameDetailModel game) {
        String version = game.getVersion();
        String language = game.getLanguage();
        // The size is formatted up front even though the expected-state branch does not use it.
        String formatSize = NumberFormatUtils.formatFileSize(game.getGameSize());
        if (game.getState() == GameState.STATE_EXPECT) {
            gameSizeView.setText(language);
            return;
        }
        String str = "";
        if (!TextUtils.isEmpty(version)) {
            str += version;
        }

        if (!TextUtils.isEmpty(language)) {
            if (!TextUtils.isEmpty(version)) {
                str += "  |  ";
            }
            str += language;
        }

        if (game.getGameSize() != 0) {
            if (!TextUtils.isEmpty(version) || !TextUtils.isEmpty(language)) {
                str += "  |  ";
            }
            str += formatSize;
        }

        gameSizeView.setText(str);
    }

    /**
     * 根据游戏的下载状态来设置显示的下载次数。
     */
    private void updateDownloadCount(long numInstall, int gameDownloadState, String downloadUrl) {
        String formatDownInfo = DownloadUtils.formatDownloadCount1(getContext(), numInstall);
        boolean isDownloadPageVisible = false;

        if ((gameDownloadState == GameState.STATE_EXPECT)
                || (gameDownloadState == GameState.STATE_TEST && TextUtils.isEmpty(downloadUrl))) {
            isDownloadPageVisible = true;
        }

        if (isDownloadPageVisible) {
            downloadCountView.setVisibility(View.GONE);
        } else {
            downloadCountView.setVisibility(View.VISIBLE);
            downloadCountView.setText(formatDownInfo);
        }
    }

}
