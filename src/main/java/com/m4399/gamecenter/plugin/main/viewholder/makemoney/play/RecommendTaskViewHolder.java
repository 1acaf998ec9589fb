/*
 * Binds one recommended-game row: the name, the reward text and an optional HTML description,
 * followed by the inherited download binding and a PlayDownloadView that shows task-aware download
 * state. Every download callback from the base AppDownloadViewHolder is passed unchanged to
 * downloadView, so the button tracks download progress and install state. A click listener on
 * downloadView logs analytics from the view's current status label, and some events are split by
 * whether PlayGameTaskManager reports a SIM card.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadModel;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.makehebi.task.PlayGameTaskManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.RecommendTaskModel;
import com.m4399.gamecenter.plugin.main.viewholder.AppDownloadViewHolder;

public class RecommendTaskViewHolder extends AppDownloadViewHolder<RecommendTaskModel> {
    private PlayDownloadView downloadView;
    private TextView appNameView;
    private TextView descView;
    private TextView hebiCountView;

    public RecommendTaskViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // mAppIconView is the inherited icon field. It is assigned here so that both the base
        // binding and downloadView.bindView use this row's icon.
        mAppIconView = (ImageView) findViewById(R.id.iv_recommend_task_icon);
        downloadView = (PlayDownloadView) findViewById(R.id.btn_recommend_task_download);
        appNameView = (TextView) findViewById(R.id.tv_recommend_task_name);
        descView = (TextView) findViewById(R.id.tv_recommend_task_desc);
        hebiCountView = (TextView) findViewById(R.id.tv_recommend_task_hebi_count);
    }

    @Override
    public void bindView(RecommendTaskModel model) {
        if(model != null) {
            setText(appNameView, model.getAppName());
            // The reward count is formatted with the same string resource that the sub-task cells
            // use.
            String hebiCount = getContext().getString(R.string.make_hebi_task_hebi_count_tip, model.getHebiNumber());
            setText(hebiCountView, hebiCount);
            // With a null description setText is skipped, so a recycled row keeps the text from
            // its earlier bind.
            if(model.getDescription() != null) {
                setText(descView, Html.fromHtml(model.getDescription()));
            }
            // The base model binding and its download listener run first. The task flag and
            // sub-task reward are then set on downloadView before it is bound to the model, the id
            // and the icon.
            super.bindView(model);
            super.bindDownloadListener();
            downloadView.setIsActived(model.isActived());
            downloadView.setSubTaskHebiNumber(model.getSubTaskHebiNumber());
            downloadView.bindView(model, model.getId(), mAppIconView, false);
            // A new listener replaces the old one on every bind, so it always refers to this
            // bind's model name.
            downloadView.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty status label logs nothing. The SIM check is read once per click and
                    // shared by every case below.
                    if (!TextUtils.isEmpty(downloadView.getDownloadStatusByUmeng())) {
                        boolean hasSimCard = PlayGameTaskManager.getInstance().hasSimCard();
                        switch (downloadView.getDownloadStatusByUmeng()){
                            // Before a download, the list event with the app name is always
                            // logged, plus either the no-SIM event or the task-state event.
                            case "download_before":
                                UMengEventUtils.onEvent("ad_recommend_game_download_list", model.getAppName());
                                if(!hasSimCard) {
                                    UMengEventUtils.onEvent("ad_recommend_game_nosim_click", "下载");
                                } else {
                                    UMengEventUtils.onEvent("ad_recommend_game_task_state", "下载");
                                }
                                break;
                            // The activated and playing states log only the task-state event,
                            // whatever the SIM state. Labels that match no case log nothing.
                            case "task_activited":
                                UMengEventUtils.onEvent("ad_recommend_game_task_state", "+盒币");
                                break;
                            // The install and finished states are split by SIM presence, the same
                            // way as the download case, with their own event values.
                            case "install":
                                if(!hasSimCard) {
                                    UMengEventUtils.onEvent("ad_recommend_game_nosim_click", "安装");
                                } else {
                                    UMengEventUtils.onEvent("ad_recommend_game_task_state", "安装");
                                }
                                break;
                            case "task_finised":
                                if(!hasSimCard) {
                                    UMengEventUtils.onEvent("ad_recommend_game_nosim_click", "开始玩");
                                } else {
                                    UMengEventUtils.onEvent("ad_recommend_game_task_state", "开始玩");
                                }
                                break;
                            case "task_playing":
                                UMengEventUtils.onEvent("ad_recommend_game_task_state", "进行中");
                                break;
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onRunning(DownloadModel downloadModel) {
        // This and every following download callback only forwards the model to downloadView,
        // which owns all of the row's download display.
        downloadView.onRunning(downloadModel);
    }

    @Override
    public void onFailure(DownloadModel downloadModel) {
        downloadView.onFailure(downloadModel);
    }

    @Override
    public void onUnpackPPKing(DownloadModel downloadModel) {
        downloadView.onUnpackPPKing(downloadModel);
    }

    @Override
    public void onInstalling(DownloadModel downloadModel) {
        downloadView.onInstalling(downloadModel);
    }

    @Override
    public void onInstalled(DownloadModel downloadModel) {
        downloadView.onInstalled(downloadModel);
    }

    @Override
    public void onSuccess(DownloadModel downloadModel) {
        downloadView.onSuccess(downloadModel);
    }

    @Override
    public void onUnpackPPKReady(DownloadModel downloadModel) {
        downloadView.onUnpackPPKReady(downloadModel);
    }

    @Override
    public void onCancel(DownloadModel downloadModel) {
        downloadView.onCancel(downloadModel);
    }

    @Override
    public void onFileMd5Error(DownloadModel downloadModel) {
        downloadView.onFileMd5Error(downloadModel);
    }

    @Override
    public void onSpaceError(DownloadModel downloadModel) {
        downloadView.onSpaceError(downloadModel);
    }

    @Override
    public void onUnpackPPKFail(DownloadModel downloadModel) {
        downloadView.onUnpackPPKFail(downloadModel);
    }

    @Override
    public void onUnInstalled(DownloadModel downloadModel) {
        downloadView.onUnInstalled(downloadModel);
    }

    @Override
    public void onInstalledAndNoFile(DownloadModel downloadModel) {
        downloadView.onInstalledAndNoFile(downloadModel);
    }

    @Override
    public void onConfirmNetwork(DownloadModel downloadModel) {
        downloadView.onConfirmNetwork(downloadModel);
    }

    @Override
    public void onUpdateProgress(DownloadModel downloadModel) {
        downloadView.onUpdateProgress(downloadModel);
    }
}
