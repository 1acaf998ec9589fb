/*
 * Fills the header of a task list: user name and icon, grade, experience progress bar, today's
 * finished-task count, an earn-coins entry and a newcomer bonus entry. onLockSet switches between
 * a lock panel and the user info block, and bindView fills counts, grade and progress from the
 * task list and the two entry models. The progress bar is sized by a right margin, and
 * updateProgress waits for a layout pass when the parent width is still zero. Clicks on the unlock
 * button and the newcomer entry log an event and route to another screen.
 */
package com.m4399.gamecenter.plugin.main.viewholder.task;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerTaskModel;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.MakeHebiTaskEntryModel;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.play.PlayTaskEntryView;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

/**
 * 我的任务中心头部展示
 *
 */
public class TaskHeaderViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private TextView userNameView;
    private TextView gradeView;
    private TextView todayFinishedView;
    private TextView nextGradeView;
    private View unfinishStatus;
    private ImageView finishedIcon;
    private RelativeLayout newcomerBoonEntry;
    private View lockGroupView;
    private View userInfoLayout;
    private UserIconView userIconView;
    private TextView currentExpView;
    private View gradeProgressView;
    private View unlockButton;
    private TextView titleView;
    private PlayTaskEntryView earnHebiEntry;

    public TaskHeaderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        lockGroupView = findViewById(R.id.ll_lock_group);
        userInfoLayout = findViewById(R.id.user_info_layout);
        userIconView = (UserIconView) findViewById(R.id.user_icon);
        earnHebiEntry = (PlayTaskEntryView) findViewById(R.id.earn_hebi_entry);
        // Icon and nickname are read once when the holder is created and are not refreshed by
        // bindView.
        userIconView.setUserIconImage(UserCenterManager.getUserIcon());
        unlockButton = findViewById(R.id.btn_unlock_tasks);
        unlockButton.setOnClickListener(this);
        newcomerBoonEntry = (RelativeLayout) findViewById(R.id.rl_task_entry_newcomer_boon);
        newcomerBoonEntry.setOnClickListener(this);
        finishedIcon = (ImageView) findViewById(R.id.iv_task_status_finished);
        unfinishStatus = findViewById(R.id.tv_task_status_unfinish);
        userNameView = (TextView) findViewById(R.id.user_name);
        userNameView.setText(UserCenterManager.getNick());
        gradeView = (TextView) findViewById(R.id.user_grade);
        // The grade view gets this listener, but onClick has no case for its id, so its taps run
        // no branch.
        gradeView.setOnClickListener(this);
        todayFinishedView = (TextView) findViewById(R.id.today_finished_task);
        gradeProgressView = findViewById(R.id.user_grade_progress);
        currentExpView = (TextView) findViewById(R.id.user_current_exp);
        nextGradeView = (TextView) findViewById(R.id.user_next_grade);
        titleView = (TextView) findViewById(R.id.tv_task_title1);
        titleView.setText(Html.fromHtml(getContext().getString(R.string.my_task_header_desc1)));
    }

    /**
     * 任务中心上锁状态变化时界面显示相应变化
     *
     * @param locked          是否上锁
     * @param newcomerTaskModel 新人红包任务
     */
    public void onLockSet(boolean locked, NewcomerTaskModel newcomerTaskModel) {
        // newcomerTaskModel must not be null; locking hides the user info block and both status
        // icons.
        lockGroupView.setVisibility(locked ? View.VISIBLE : View.GONE);
        userInfoLayout.setVisibility(locked ? View.GONE : View.VISIBLE);
        updateStatusIcons(locked, newcomerTaskModel.isFinish());
    }

    public int getHeaderHeight() {
        int headerHeight = lockGroupView.getHeight();
        // A zero height, as when the lock panel is gone or not yet laid out, falls back to the
        // user info block's height.
        return headerHeight == 0 ? userInfoLayout.getHeight() : headerHeight;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_unlock_tasks:
                UMengEventUtils.onEvent("app_me_mytask_unlock");
                RouteManager.getInstance().doTaskUnlock(getContext());
                break;
            case R.id.rl_task_entry_newcomer_boon:
                UMengEventUtils.onEvent("app_me_mytask_freshman_bonus");
                RouteManager.getInstance().openNewcomer(getContext());
                break;
        }
    }

    /**
     * @param unlockModel     任务模型
     * @param taskEntryModel  做任务赚取荷币数
     * @param newcomerTaskModel 新人任务
     * @param currentExp      当前经验值
     * @param nextGradeExp    下一等级经验值
     * @param currentGrade    当前等级
     * @param isLocked        是否上锁
     */
    public void bindView(List<TaskModel> unlockModel, MakeHebiTaskEntryModel taskEntryModel,
                         NewcomerTaskModel newcomerTaskModel, int currentExp,
                         int nextGradeExp, int currentGrade, boolean isLocked) {
        // A null task list returns before anything is drawn; taskEntryModel and newcomerTaskModel
        // are dereferenced below and must not be null.
        if (unlockModel == null) {
            return;
        }
        int unfinish = countUnfinished(unlockModel);
        // A group counts as one unfinished item while any of its children is unfinished, so finish
        // never goes below zero. The total adds one for a non-empty earn entry: 5
        // plain tasks with 2 unfinished and an entry present give 3 of 6.
        int finish = unlockModel.size() - unfinish;
        todayFinishedView.setText(getContext().getString(R.string.today_finished_task, finish, unlockModel.size() + (taskEntryModel.isEmpty() ? 0 : 1)));
        earnHebiEntry.bindData(taskEntryModel);
        //新人任务需显示、入口信息合法且设备是新设备时才显示
        if (newcomerTaskModel.isShow() && NewcomerBoonManager.getInstance().isLegalEntryInfo() && (boolean)Config.getValue(PrefKey.IS_NEW_DEVICE_FOR_TASK)) {
            updateStatusIcons(isLocked, newcomerTaskModel.isFinish());
            newcomerBoonEntry.setVisibility(View.VISIBLE);
        }
        gradeView.setText(getContext().getString(R.string.user_grade_lev_dot, currentGrade));
        // Example: 30 of 120 gives ratio 0.25 for the bar and the next-grade label shows
        // currentGrade + 1.
        if (currentExp < nextGradeExp) {
            updateProgress(currentExp * 1.0 / nextGradeExp);
            currentExpView.setText(getContext().getString(R.string.current_grade_exp, currentExp, nextGradeExp));
            nextGradeView.setText(getContext().getString(R.string.next_grade, currentGrade + 1));
        } else {
            // At or past the threshold, including a zero nextGradeExp, it shows next over next,
            // leaves the bar untouched and hides the next-grade label, which the other branch
            // never re-shows.
            currentExpView.setText(getContext().getString(R.string.current_grade_exp, nextGradeExp, nextGradeExp));
            nextGradeView.setVisibility(View.GONE);
        }
    }

    private void updateProgress(final double ratio) {
        int progressParentWidth = ((View) gradeProgressView.getParent()).getWidth();
        // Width 0 means the parent is not laid out yet, so a one-shot listener removes itself and
        // retries after the next layout.
        if (progressParentWidth == 0) {
            gradeProgressView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            gradeProgressView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            updateProgress(ratio);
                        }
                    });
        } else {
            // Example: parent 400 px and ratio 0.25 give a 300 px right margin, leaving a 100 px
            // filled bar.
            int margin = (int) (progressParentWidth * (1 - ratio));
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) gradeProgressView.getLayoutParams();
            // Layout is only requested when the margin actually changes, avoiding repeated layout
            // passes on rebinding.
            if (lp.rightMargin != margin) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.rightMargin = margin;
                gradeProgressView.requestLayout();
            }
        }
    }

    private void updateStatusIcons(boolean isLocked, boolean isFinished) {
        // Locked hides both icons; unlocked shows exactly one, finished or unfinished.
        finishedIcon.setVisibility((isFinished && !isLocked) ? View.VISIBLE : View.GONE);
        unfinishStatus.setVisibility(((!isLocked) & (!isFinished)) ? View.VISIBLE : View.GONE);
    }

    private int countUnfinished(List<TaskModel> taskModels) {
        // Sums the 0 or 1 each task contributes, so a group adds at most 1 however many children
        // are unfinished.
        int unfinish = 0;
        for (TaskModel taskModel : taskModels) {
            unfinish += countUnfinished(taskModel);
        }
        return unfinish;
    }

    private int countUnfinished(TaskModel taskModel) {
        int unfinish = 0;
        // A finished task counts 0. An unfinished group counts 1 if any child is unfinished, and its
        // child list must not be null. An unfinished plain task counts 1.
        if (!taskModel.isFinish()) {
            if (taskModel.isGroupTask()) {
                List<TaskModel> children = taskModel.getChildTasks();
                for (TaskModel model : children) {
                    if (!model.isFinish()) {
                        unfinish = 1;
                    }
                }
            } else {
                unfinish = 1;
            }
        }
        return unfinish;
    }
}
