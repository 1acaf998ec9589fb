/*
 * Binds one task row: icon, name, status marker and a reward description. Group tasks show their
 * name with finished and total child counts and no status marker; plain tasks show one of
 * finished, unfinished or locked. When the task has no description, one is built from the coin and
 * experience rewards.
 */
package com.m4399.gamecenter.plugin.main.viewholder.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

/**
 * 任务列表项
 *
 */
public class TaskItemViewHolder extends RecyclerQuickViewHolder {

    private View lockedView;
    private View unfinishView;
    private View finishedView;
    private TextView descView;

    public TaskItemViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        finishedView = findViewById(R.id.iv_task_status_finished);
        lockedView = findViewById(R.id.tv_task_status_locked);
        unfinishView = findViewById(R.id.tv_task_status_unfinish);
        descView = (TextView) findViewById(R.id.tv_task_desc);
    }

    public void bindView(TaskModel model) {
        setImageUrl(R.id.iv_task_icon, model.getIcon(), R.drawable.m4399_patch9_common_round_image_default);
        if (model.isGroupTask()) {
            // Groups hide all status views and show finished over total children, e.g. 2 of 5
            // finished children.
            hideStatusViews();
            setText(R.id.tv_task_name, getContext().getString(R.string.task_item_name_group, model.getName(),
                    getFinishedChildCount(model), getChildCount(model)));
        } else {
            setText(R.id.tv_task_name, model.getName());
            updateStatus(model);
        }
        bindDescription(model);
    }

    private void hideStatusViews() {
        finishedView.setVisibility(View.GONE);
        lockedView.setVisibility(View.GONE);
        unfinishView.setVisibility(View.GONE);
    }

    private void updateStatus(TaskModel model) {
        // All three views are hidden first so a recycled row keeps no earlier marker.
        hideStatusViews();
        if (model.isUnLocked()) {
            if (model.isFinish()) {
                finishedView.setVisibility(View.VISIBLE);
            } else {
                unfinishView.setVisibility(View.VISIBLE);
            }
        } else if (!"invite".equals(model.getAction())) {
            lockedView.setVisibility(View.VISIBLE);
        }
    }

    private void bindDescription(TaskModel model) {
        if (!TextUtils.isEmpty(model.getDes())) {
            descView.setText(model.getDes());
        } else {
            // Example: a group with 10 coins and 5 exp gives the total prefix, the coin text, a
            // space and the exp text; zero rewards on a plain task leave the text empty.
            StringBuffer sb = new StringBuffer();
            if (model.isGroupTask()) {
                sb.append(getContext().getString(R.string.total));
            }
            if (model.getCoin() > 0) {
                sb.append(getContext().getString(R.string.task_item_plus_desc_hebi, model.getCoin()));
                sb.append(" ");
            }
            if (model.getExp() > 0) {
                sb.append(getContext().getString(R.string.task_item_plus_desc_exp, model.getExp()));
            }
            descView.setText(sb);
        }
    }

    private int getChildCount(TaskModel model) {
        // A null child list counts as 0, so group labels still bind.
        return model.getChildTasks() == null ? 0 : model.getChildTasks().size();
    }


    private int getFinishedChildCount(TaskModel model) {
        // Counts only children marked finished; a null list gives 0.
        List<TaskModel> children = model.getChildTasks();
        int num = 0;
        if (children != null) {
            for (TaskModel task : children) {
                if (task.isFinish()) {
                    num++;
                }
            }
        }
        return num;
    }
}
