/*
 * RecyclerView adapter that shows task models in one cell layout and sends a tapped task to the
 * screen that matches its type. Both constructors register the adapter itself as its item click
 * listener, so taps reach onItemClick. A group task opens a child list built from its child tasks.
 * For a single task, its action string picks one of four outcomes: a task detail page, the point
 * wall, the invite web page, or a "not supported" toast. Every click on a TaskModel is then logged
 * as an analytics event with the task's name.
 */
package com.m4399.gamecenter.plugin.main.controllers.task;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;
import com.m4399.gamecenter.plugin.main.viewholder.task.TaskItemViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;

import java.util.List;

/**
 * 任务列表适配器
 */


public class TaskListAdapter extends RecyclerQuickAdapter<TaskModel, TaskItemViewHolder> implements
        RecyclerQuickAdapter.OnItemClickListener{

    public TaskListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        initClickListener();
    }

    public TaskListAdapter(RecyclerView recyclerView, List<TaskModel> data) {
        super(recyclerView, data);
        initClickListener();
    }

    /**
     * Shared by both constructors, so click handling is wired whichever way the adapter is built.
     */
    private void initClickListener(){
        setOnItemClickListener(this);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_list_task;
    }

    @Override
    protected TaskItemViewHolder createItemViewHolder(View itemView, int viewType) {
        return new TaskItemViewHolder(getContext(), itemView);
    }

    @Override
    protected int getViewType(int position) {
        // Every row uses the same view type, so one layout and one holder class serve the whole
        // list.
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(TaskItemViewHolder viewHolder, int position, int index, boolean isInEditMode) {
            viewHolder.bindView(getData().get(index));
    }

    /**
     * 点击事件
     *
     * @param view 点击的view
     * @param item 对应的数据模型
     * @param position 点击position
     */
    @Override
    public void onItemClick(View view, Object item, int position) {
        // Null and non-TaskModel items return here, before the analytics event at the end of the
        // method.
        if (item == null || !(item instanceof TaskModel)) {
            return;
        }

        TaskModel taskModel = (TaskModel) item;

        // 1.区分组任务 单任务 即判断是否有子列表
        if (taskModel.isGroupTask()) {
            // 1.1有，跳子列表界面
            Bundle bundle = new Bundle();
            // Only the child task collection goes to the child screen, stored under the task-model
            // key rather than as the group model itself.
            bundle.putSerializable("intent.extra.task.model",taskModel.getChildTasks());
            RouteManager.getInstance().openTaskChild(getContext(), bundle);
        } else {
            // 1.2 无，区分单任务类型
            if (taskModel.getAction()==null) {
                // This null check is needed because a switch on a null String throws
                // NullPointerException; a task with no action gets the same toast as an unknown
                // action.
                ToastUtils.showToast(getContext(), getContext().getString(R.string.mycenter_task_no_support));
            } else {
                switch (taskModel.getAction()) {
                    // None of the cases down to "declare_feed_comment" has a break, so each of
                    // these actions falls through to the shared block that opens the task detail
                    // page. For example, "post_feed" runs the same three lines as "follow_user". A
                    // new action of this kind only needs another case label in this run.
                    case "follow_user":
                        //关注用户
                    case "subscribe_quan":
                        //关注圈子
                    case "get_gift":
                        //用户领取礼物
                    case "install_app":
                        //安装app
                    case "install_game":
                        //安装游戏
                    case "join_clan":
                        //玩家加入家族
                    case "click_mygame":
                        //点击我的游戏
                    case "view_activity":
                        //浏览活动
                    case "view_features":
                    case "view_news":
                        //浏览新闻
                    case "view_thread":
                        //浏览帖子
                    case "view_live":
                        //浏览直播
                    case "signin_clan":
                        //家族签到
                    case "checkin_game":
                        //签到游戏
                    case "post_feed":
                        //发动态
                    case "post_thread":
                        //发帖子
                    case "signin_daily":
                        //日常签到
                    case "share_game2external":
                        //分享游戏到第三方平台
                    case "shareToExternal":
                        //分享到第三方
                    case "reply_thread":
                        //回复帖子
                    case "reply_feed":
                        //回复动态
                    case "send_message":
                        //发消息
                    case"bind_phone":
                        //绑定手机号
                    case"view_thread_new":
                        //浏览帖子new
                    case "install_apk":
                    case "declare_feed_comment":
                        Bundle bundle = new Bundle();
                        // The detail screen receives only the task id, not the model.
                        bundle.putString("intent.extra.task.id", taskModel.getId());
                        RouteManager.getInstance().openTaskDetail(getContext(), bundle);
                        break;
                    case "view_jfq":
                        //积分墙
                        RouteManager.getInstance().openPointWall(getContext(), null);
                        break;
                    case "invite":
                        //邀请好友
                        String inviteUrl = TaskManager.getInstance().getInviteUrl();
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("intent.extra.activity.url",inviteUrl);
                        RouteManager.getInstance().openActivitiesDetail(getContext(), bundle1);
                        break;
                    default:
                        // Any action string without a case of its own shows the unsupported toast
                        // instead of navigating.
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.mycenter_task_no_support));
                        break;
                }
            }

        }

        // Runs for every TaskModel click, including group tasks and unsupported actions, because
        // it comes after all the branches.
        UMengEventUtils.onEvent("app_me_mytask_item", taskModel.getName());
    }

}
