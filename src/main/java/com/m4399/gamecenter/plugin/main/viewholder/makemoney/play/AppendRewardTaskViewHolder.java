/*
 * Renders one row of the play-task list. bindView reads the model's task status, sub-task flags
 * and whether the device has a SIM card, then sets the action button's style and text, a
 * description line, and a playStatus key. A tap on the start layout first logs an analytics event
 * chosen by that key, then hands off to PlayGameStartListener's own click handling, which uses the
 * task id and package name set during bindView. initView must run before bindView, because
 * bindView writes to the listener and views that initView creates.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.makehebi.task.PlayGameTaskManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.AppendRewardTaskModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;

/**
 * 玩任务列表子项
 *
 */

public class AppendRewardTaskViewHolder extends RecyclerQuickViewHolder {

    /**
     * 状态
     */
    public static final String NO_SIM_PLAY = "no_sim_play";
    /**
     * Each of these values is a playStatus key that onStatusClick maps to an analytics event; the
     * initial "NONE" matches no case, so a tap before any bind logs nothing.
     */
    public static final String TASK_COMPLETED_PLAY = "task_completed_play";
    public static final String TASK_NOT_ACTIVED_PLAY = "task_not_actived_play";
    public static final String TASK_ACTIVED_PLAY = "task_actived_play";
    public static final String NO_SUBTASK_PLAY = "no_subtask_play";
    public static final String SUBTASK_COMPLETED_PLAY = "subtask_completed_play";

    private RelativeLayout clickLayout;
    private LinearLayout startLayout;
    private ImageView gameIcon;
    private TextView gameName;
    private TextView descriptionView;
    private TextView hebiStatisticsView;
    private ImageView actionButton;
    private TextView statusView;

    private PlayGameStartListener clickListener;
    private AppendRewardTaskModel taskModel;

    private String playStatus="NONE";

    public AppendRewardTaskViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        clickLayout = (RelativeLayout) findViewById(R.id.rl_click);
        startLayout = (LinearLayout) findViewById(R.id.task_start_ll);
        // The anonymous subclass logs the event for the current playStatus before super.onClick
        // runs the listener's own start action.
        clickListener = new PlayGameStartListener(getContext()){
            @Override
            public void onClick(View v) {
                onStatusClick(v);
                super.onClick(v);
            }
        };
        startLayout.setOnClickListener(clickListener);

        gameIcon = (ImageView) findViewById(R.id.task_list_game_icon);
        gameName = (TextView) findViewById(R.id.task_list_game_name);

        descriptionView = (TextView) findViewById(R.id.task_list_description);
        hebiStatisticsView = (TextView) findViewById(R.id.task_list_hebi_statistics);
        actionButton = (ImageView) findViewById(R.id.task_list_btn);
        statusView = (TextView) findViewById(R.id.task_list_status_description);
    }

    public void bindView(AppendRewardTaskModel taskModel) {
        if (taskModel == null) {
            return;
        }
        this.taskModel = taskModel;
        // The one listener is reused across binds, so the task id and package name are overwritten
        // on every bind and a tap acts on the row currently shown.
        clickListener.setTaskId(taskModel.getId());
        clickListener.setPackageName(taskModel.getGamePackageName());

        setImageUrl(gameIcon, taskModel.getGameIcoPath(), R.drawable.m4399_patch9_common_placeholder_gameicon_default);
        if (taskModel.getGameAppName() != null) {
            gameName.setText(taskModel.getGameAppName());
        }
        // The description starts empty and the button starts in the start-play look, so a task
        // status other than 1, 2 or 3 shows an empty description and no leftover style from an
        // earlier row; playStatus is not reset and keeps its previous value in that case.
        String statusDescription = "";
        showStartPlayState();
        switch (taskModel.getMakeHebiTaskStatus()) {
            case 1:
                if (taskModel.isHasSubTask()) {
                    // Sub-task status 1 gives the try look: activation flag 1 shows the
                    // in-progress text, 0 shows the sub-task coin amount, and any other flag keeps
                    // the start-play look while playStatus is left unchanged.
                    if (taskModel.getSubTaskStatus() == 1) {
                        //任务是否被激活
                        switch (taskModel.getSubTaskActived()) {
                            case 1:
                                showTryState(getContext().getString(R.string.make_hebi_task_status_starting));
                                playStatus = TASK_ACTIVED_PLAY;
                                break;
                            case 0:
                                showTryState(getContext().getString(R.string.make_hebi_sub_task_hebi_num_description, taskModel.getSubTaskHebiNumber()));
                                playStatus = TASK_NOT_ACTIVED_PLAY;
                                break;
                        }
                        // The play time is divided by 60 as an integer, so 150 becomes 2 and the
                        // remainder is dropped.
                        statusDescription = getContext().getString(R.string.make_hebi_sub_task_hebi_today_task_description, taskModel.getSubTaskPlayTime() / 60);
                    }
                    //任务已完成
                    if (taskModel.getSubTaskStatus() == 2) {
                        statusDescription = getContext().getString(R.string.make_hebi_sub_task_status_today_task_completed);
                        playStatus = SUBTASK_COMPLETED_PLAY;
                    }

                } else {
                    //无任务正常显示,则无任务状态
                    statusDescription = getContext().getString(R.string.make_hebi_sub_task_status_today_has_no_task);
                    playStatus = NO_SUBTASK_PLAY;
                }
                break;
            case 2:
                if (taskModel.isHasSubTask()) {
                    statusDescription = getContext().getString(R.string.make_hebi_sub_task_status_today_task_completed);
                    playStatus = SUBTASK_COMPLETED_PLAY;
                } else {
                    statusDescription = getContext().getString(R.string.make_hebi_sub_task_status_all_task_end);
                    playStatus = TASK_COMPLETED_PLAY;
                }
                break;
            case 3:
                statusDescription = getContext().getString(R.string.make_hebi_sub_task_status_all_task_end);
                playStatus = TASK_COMPLETED_PLAY;
                break;
        }
        // A missing SIM card overrides every branch above: the button returns to the start-play
        // look and the key becomes NO_SIM_PLAY, but the description computed above is still shown.
        if (!PlayGameTaskManager.getInstance().hasSimCard()) {
            showStartPlayState();
            playStatus = NO_SIM_PLAY;
        }
        descriptionView.setText(statusDescription);
        // The earned and total coin counts go into a format string that is rendered as HTML, so
        // markup in that resource is shown as styling.
        TextViewUtils.setViewHtmlText(hebiStatisticsView, getContext().getString(R.string.make_hebi_sub_task_hebi_hebi_get, taskModel.getHebiGet(), taskModel.getHebiNumber()));
    }

    /**
     * This is the default look; bindView applies it at the start of every bind and again when
     * there is no SIM card.
     */
    private void showStartPlayState() {
        actionButton.setBackgroundResource(R.drawable.m4399_xml_selector_game_status_round_bg_play);
        statusView.setText(getContext().getString(R.string.make_hebi_sub_task_status_start_play));
        setTextColor(statusView, getContext().getResources().getColor(R.color.cheng_ffbb33));
    }
    /**
     * Used only for sub-task status 1; the caller passes in the label, which is either the
     * in-progress text or the coin-amount text.
     */
    private void showTryState(String string) {
        actionButton.setBackgroundResource(R.drawable.m4399_xml_selector_game_status_round_bg_try);
        statusView.setText(string);
        statusView.setTextColor(getContext().getResources().getColor(R.color.hong_F66960));
    }

    /**
     * umeng
     */
    private void onStatusClick(View v){
        // playStatus is never null, since it starts as "NONE" and is only ever set to the
        // constants, so this string switch cannot throw.
        switch (playStatus){
            case NO_SIM_PLAY:
                UMengEventUtils.onEvent("ad_deeptask_nosim_click");
                break;
            case TASK_COMPLETED_PLAY:
                UMengEventUtils.onEvent("ad_deeptask_state_click","任务已结束-开始玩");
                break;
            case NO_SUBTASK_PLAY:
                UMengEventUtils.onEvent("ad_deeptask_state_click","无任务-开始玩");
                break;
            case TASK_NOT_ACTIVED_PLAY:
                UMengEventUtils.onEvent("ad_deeptask_state_click","任务未激活－+盒币");
                break;
            case TASK_ACTIVED_PLAY:
                UMengEventUtils.onEvent("ad_deeptask_state_click","任务已激活-进行中");
                break;
            case SUBTASK_COMPLETED_PLAY:
                UMengEventUtils.onEvent("ad_deeptask_state_click","子任务已完成-开始玩");
                break;

        }
    }
}
