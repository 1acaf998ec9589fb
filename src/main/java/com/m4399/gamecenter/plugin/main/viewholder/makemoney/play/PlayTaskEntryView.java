/*
 * A card that promotes one play-to-earn task. Each constructor inflates the card's layout into the
 * view itself, so the child views exist before bindData is called. bindData fills in the game, the
 * reward text and the task schedule, or hides the whole card when the model is empty. Clicks on
 * the card or on the see-all text open the task home. Clicks on the top info area or the earn
 * button open the detail screen for the task id saved by the last bindData.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.MakeHebiTaskEntryModel;
import com.m4399.support.utils.ImageUtils;
import com.m4399.support.utils.TextViewUtils;

public class PlayTaskEntryView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set by bindData and 0 until a non-empty model is bound; it is passed to the detail screen.
     */
    private int taskId;
    private TextView earnHebiInfoTop;
    private ImageView gameIcon;
    private TextView gameName;
    private TextView hebiInfo;
    private TaskScheduleShaf scheduleShaf;

    public PlayTaskEntryView(Context context) {
        super(context);
        initViews(context);
    }

    public PlayTaskEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlayTaskEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly to it, so the
     * findViewById calls below find them.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_makemoney_play_task_entry, this);
        earnHebiInfoTop = (TextView) findViewById(R.id.tv_earn_hebi_info_top);
        gameIcon = (ImageView) findViewById(R.id.iv_game_icon);
        gameName = (TextView) findViewById(R.id.tv_game_name);
        hebiInfo = (TextView) findViewById(R.id.tv_hebi_info);
        scheduleShaf = (TaskScheduleShaf) findViewById(R.id.taskScheduleShaf);
        findViewById(R.id.btn_toEarnMoney).setOnClickListener(this);
        findViewById(R.id.layout_earn_hebi_info_top).setOnClickListener(this);
        findViewById(R.id.tv_see_all).setOnClickListener(this);
        // The card itself also listens, so a tap on it reaches onClick with the card's own id.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both ids log the homepage event, then open the play home with no arguments.
            case R.id.earn_hebi_entry:
            case R.id.tv_see_all:
                UMengEventUtils.onEvent("app_mytask_recommend_homepage");
                RouteManager.getInstance().openMakeMoneyPlayHome(getContext(), null);
                break;
            case R.id.layout_earn_hebi_info_top:
            case R.id.btn_toEarnMoney:
                UMengEventUtils.onEvent("app_mytask_recommend_detail");
                Bundle bundle = new Bundle();
                // The detail screen gets the saved task id under this key.
                bundle.putInt("intent.extra.earn.hebi.task.id", taskId);
                RouteManager.getInstance().openMakeMoneyPlayTaskDetail(getContext(), bundle);
                break;
        }
    }

    public void bindData(MakeHebiTaskEntryModel model) {
        if (model.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            taskId = model.getId();
            // Totals above 2 show capped labels: 5 tasks with 40 hebi show "3+" and "15+", while 2
            // tasks with 12 hebi show "2" and "12".
            String taskNum = "3+";
            String hebiNum = "15+";
            if (model.getTotalTaskNum() <= 2) {
                taskNum = model.getTotalTaskNum() + "";
                hebiNum = model.getTotalHebiNum() + "";
            }
            // The formatted string is set as HTML text so any markup in the resource is rendered.
            TextViewUtils.setViewHtmlText(earnHebiInfoTop, getContext().getString(R.string.earn_hebi_top_info,
                    taskNum, hebiNum));

            ImageUtils.loadImage(getContext(), gameIcon, model.getGameIcon(), R.drawable.m4399_patch9_common_gameicon_default);
            gameName.setText(model.getGameName());
            TextViewUtils.setViewHtmlText(hebiInfo, getContext().getString(R.string.earn_hebi_today_num, model.getHebi()));
            // The schedule gets today's task index together with the full subtask list.
            scheduleShaf.setSchedulePositionAndStatus(model.getTodayTaskIndex(), model.getSubTasks());
        }
    }
}
