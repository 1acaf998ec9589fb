/*
 * Hosts the sub-task grid of a task detail. initView installs a PlaySubTaskAdapter, and bindView
 * copies the task's active flag, game package name and id into that adapter before replacing its
 * data with the sub-task list. The adapter passes these values to each PlaySubTaskViewHolder and
 * to one shared PlayGameStartListener. That listener launches the game, may report the task start,
 * and logs an analytics event carrying the clicked button's tag.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.MakeHebiSubTaskModel;
import com.m4399.gamecenter.plugin.main.makehebi.task.MakeHebiTaskDetailProvider;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

public class PlayTaskGridViewHolder extends RecyclerQuickViewHolder {
    private GridViewLayout taskGrid;


    public PlayTaskGridViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        taskGrid = (GridViewLayout) findViewById(R.id.task_content_grid);
        taskGrid.setGridLineMode(2);
        taskGrid.setOrientation(1);
        taskGrid.setAdapter(new PlaySubTaskAdapter(getContext()));
        // The grid's item click does nothing. Clicks are handled by each cell's action button
        // instead.
        taskGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup gridViewLayout, View itemView, int pos) {

            }
        });
    }

    public void bindView(MakeHebiTaskDetailProvider model){
        if(model != null) {
            PlaySubTaskAdapter adapter = (PlaySubTaskAdapter) taskGrid.getAdapter();
            // The flag, package and id are set before replaceAll, so any cell bound from the new
            // list reads this task's values. getGameInfo() must not return null.
            adapter.setActived(model.getActived());
            adapter.setPackageName(model.getGameInfo().getPackageName());
            adapter.setTaskId(model.getId());
            adapter.replaceAll(model.getMakeHebiSubTasks());
        }
    }

    private static class PlaySubTaskAdapter extends GridViewLayout.GridViewLayoutAdapter {
        private boolean actived;
        private String packageName;
        private int taskId;
        /**
         * A single listener instance is shared by every cell. bindItem rewrites its package name
         * and task id on each bind, but every cell is given the same adapter values.
         */
        private PlayGameStartListener playClickListener = new PlayGameStartListener(getContext()){
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The analytics call runs after the game has been launched. The tag is the task
                // day that PlaySubTaskViewHolder.bindView set on the button.
                UMengEventUtils.onEvent("ad_task_detail_into_game", v.getTag().toString());
            }
        };

        public PlaySubTaskAdapter(Context context) {
            super(context);
        }

        public void setActived(boolean actived) {
            this.actived = actived;
        }

        public void setPackageName(String packageName){
            this.packageName = packageName;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_makemoney_play_sub_task;
        }

        protected PlaySubTaskViewHolder createViewHolder(View convertView) {
            return new PlaySubTaskViewHolder(getContext(), convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindItem((PlaySubTaskViewHolder) holder, position);
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return this.createViewHolder(convertView);
        }

        /**
         * The holder's package name and active flag are set before bindView, because bindView
         * reads them to choose the cell's style.
         */
        protected void bindItem(PlaySubTaskViewHolder holder, int pos) {
            holder.setPackageName(packageName);
            holder.setActived(actived);
            holder.bindView((MakeHebiSubTaskModel) getData().get(pos));
            playClickListener.setPackageName(packageName);
            playClickListener.setTaskId(taskId);
            holder.setOnPlayGameListener(playClickListener);
        }
    }
}
