/*
 * Shows the details of one task. initData builds a TaskDetailProvider for the task id in the
 * bundle, the base class loads it, and onDataSetChanged fills the icon, name, reward line, status
 * and an embedded web summary. When TaskManager reports tasks as locked, an unlock tip with a
 * button appears; the button starts the unlock flow, and an unlock-success RxBus event hides the
 * tip again. RxBus registration runs from onCreate to onDestroy, which also destroys the web view.
 */
package com.m4399.gamecenter.plugin.main.controllers.task;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;
import com.m4399.gamecenter.plugin.main.task.TaskDetailProvider;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.ImageProvide;

/**
 * 任务详情
 */

public class TaskDetailFragment extends NetworkFragment implements View.OnClickListener {

    private WebViewLayout webView;
    private ImageView iconView;
    private TextView nameView;
    private TextView rewardView;
    private TextView statusView;

    private TaskDetailProvider dataProvider;
    private View unlockTipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Bundle.getString returns null when the key is absent, so the provider then gets a null
        // task id.
        String taskId = bundle.getString("intent.extra.task.id");
        dataProvider = new TaskDetailProvider();
        dataProvider.setTaskId(taskId);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.task_detail);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_task_detail_default;
    }

    @Override
    protected void initView(ViewGroup root, Bundle savedInstanceState) {
        ViewGroup parentView = (ViewGroup) mainView.findViewById(R.id.layout_parent);
        webView = new WebViewLayout(getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        webView.setLayoutParams(layoutParams);
        // The web view is created in code and inserted at index 1, so it sits right after the
        // first child of layout_parent.
        parentView.addView(webView, 1);

        iconView = (ImageView) mainView.findViewById(R.id.iv_task_icon);
        nameView = (TextView) mainView.findViewById(R.id.tv_task_name);
        rewardView = (TextView) mainView.findViewById(R.id.tv_task_reward);
        statusView = (TextView) mainView.findViewById(R.id.tv_task_status);
        // The tip view is looked up only on the locked path, so unlockTipView stays null when
        // tasks are already unlocked.
        if (!TaskManager.getInstance().isTaskUnlock()) {
            unlockTipView = mainView.findViewById(R.id.tv_unlock_tip_header);
            unlockTipView.setVisibility(View.VISIBLE);
            mainView.findViewById(R.id.tv_unlock_task).setOnClickListener(this);
        } else {
            hideUnlockTip();
        }
    }


    /**
     * Works on both paths: when there is no tip view only the margin changes, and the scroll
     * view's top margin is set to 0 either way.
     */
    private void hideUnlockTip() {
        if (unlockTipView != null) {
            unlockTipView.setVisibility(View.GONE);
        }
        ((ViewGroup.MarginLayoutParams)mainView.findViewById(R.id.task_detail_scroll_view).getLayoutParams()).topMargin = 0;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        TaskModel taskModel = dataProvider.getTaskModel();
        // The summary URL comes from the provider alongside the task model.
        bindTaskDetail(taskModel,dataProvider.getSummaryUrl());
    }

    private void bindTaskDetail(TaskModel taskModel,String summaryUrl) {
        ImageProvide.with(getContext())
                .load(taskModel.getIcon())
                .asBitmap()
                .placeholder(R.drawable.m4399_patch9_common_round_image_default)
                .into(iconView);
        nameView.setText(taskModel.getName());

        // Builds an HTML string for Html.fromHtml: a grey reward label followed by the reward
        // amounts wrapped in orange.
        StringBuffer buffer = new StringBuffer();
        String rewardText = "<font color='#9a9a9a'>" + getString(R.string.reward) + "</font>";
        buffer.append(rewardText);
        buffer.append("<font color='#ff9d11'>");
        fillTaskRewardStr(buffer, taskModel.getCoin(), taskModel.getExp());
        buffer.append("</font>");
        rewardView.setText(Html.fromHtml(buffer.toString()));

        bindTaskStatus(taskModel);
        // An empty or null summary URL leaves the web view unloaded.
        if (!TextUtils.isEmpty(summaryUrl)) {
            webView.loadUrl(summaryUrl);
        }
    }

    private void bindTaskStatus(TaskModel taskModel) {
        StringBuilder textBuffer = new StringBuilder();
        String goingText = "<font color='#9a9a9a'>" + getString(R.string.status) + "</font>";
        String finishText = "<font color='#54ba3d'>" + getString(R.string.finished) + "</font>";
        String unfinishText = "<font color='#9a9a9a'>" + getString(R.string.unfinished) + "</font>";

        textBuffer.append(goingText);
        // The status line is a grey label followed by green text for finished or grey text for
        // unfinished.
        if (taskModel.isFinish()) {
            textBuffer.append(finishText);
        } else {
            textBuffer.append(unfinishText);
        }
        statusView.setText(Html.fromHtml(textBuffer.toString()));
    }

    /**
     * 填充任务奖励
     *
     * @param buffer  any not null buffer for show
     * @param hebiNum hebi number
     * @param expNum  exp number
     */
    public void fillTaskRewardStr(StringBuffer buffer, int hebiNum, int expNum) {
        // Only positive amounts are appended, but the two-space separator is always added. Coin 10
        // with exp 0 gives the coin text plus two trailing spaces, both at zero give just the
        // spaces, and a null buffer gets nothing.
        if (buffer != null) {
            if (hebiNum > 0) {
                buffer.append(PluginApplication.getContext().getString(R.string.task_item_desc_hebi, hebiNum));
            }
            buffer.append("  ");
            if (expNum > 0) {
                buffer.append(PluginApplication.getContext().getString(R.string.task_item_desc_exp, expNum));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // webView is null if initView never ran, so it is checked before being destroyed.
        if (webView != null) {
            webView.onDestroy();
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            // Only the unlock button is handled: it opens the unlock route and records an
            // analytics event.
            case R.id.tv_unlock_task:
                RouteManager.getInstance().doTaskUnlock(getContext());
                UMengEventUtils.onEvent("app_me_mytask_detail_unlock");//我的任务_详情页_立即解锁点击
                break;
            default:
                break;
        }
    }

    @Subscribe(tags = {
            @Tag("tag.task.unlock.success")
    })
    @Keep
    public void onTaskUnlockSuccess(String msg) {
        // The success event only hides the tip; the page content is not reloaded.
        hideUnlockTip();
    }
}
