/*
 * Shows the user's tasks as a RecyclerView under a header that reports level, experience and lock
 * state. initData takes the shared TaskListProvider from TaskManager and resets it. The base class
 * loads that provider through getPageDataProvider, and onDataSetChanged pushes the result into
 * both the header and the list. Scrolling fades in a toolbar background as the header leaves the
 * screen, and RxBus unlock events received between onCreate and onDestroy update the lock state or
 * show a message.
 */
package com.m4399.gamecenter.plugin.main.controllers.task;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;
import com.m4399.gamecenter.plugin.main.task.TaskListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.task.TaskHeaderViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.ToastUtils;

import java.util.List;

/**
 * 我的任务
 */

public class MyTaskFragment extends NetworkFragment {

    private RecyclerView recyclerView;
    private TaskListAdapter taskAdapter;
    private TaskHeaderViewHolder headerViewHolder;
    private View toolbarBackground;

    /**
     * Comes from TaskManager in initData, so it has to be set before getPageDataProvider or any
     * event handler uses it.
     */
    private TaskListProvider taskDataProvider;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Marks the shared provider as a foreground load every time, just before the base class
        // uses it.
        taskDataProvider.setIsBackground(false);
        return taskDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // The header's lock flag is the inverse of isUnlock, and the task list is replaced
        // wholesale rather than merged.
        headerViewHolder.onLockSet(!taskDataProvider.isUnlock(), taskDataProvider.getTaskNewComerEntry());
        headerViewHolder.bindView(taskDataProvider.getTasks(),taskDataProvider.getEarnHebiTaskEntryModel()
                ,taskDataProvider.getTaskNewComerEntry(),taskDataProvider.getExp(),taskDataProvider.getNextLevelExp()
                ,taskDataProvider.getCurrentLevel(), !taskDataProvider.isUnlock());
        taskAdapter.replaceAll(taskDataProvider.getTasks());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_mytask;
    }

    @Override
    protected void initView(ViewGroup root, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));
        taskAdapter = new TaskListAdapter(recyclerView);
        recyclerView.setAdapter(taskAdapter);
        // Inflated against recyclerView with attachToRoot set to false, so the header gets list
        // layout params but is added only through the adapter.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_header_mytask, recyclerView, false);
        headerViewHolder = new TaskHeaderViewHolder(getContext(), headerView);
        taskAdapter.setHeaderView(headerViewHolder);
        toolbarBackground = mainView.findViewById(R.id.v_toolbarbg);
        // Called last because the toolbar code needs recyclerView and toolbarBackground to be
        // assigned already.
        initToolBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bounds the window in which the two
        // subscriber methods can fire.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        final Toolbar toolBar = getToolBar();
        toolBar.setTitle(R.string.my_task);
        toolBar.setTitleTextColor(getResources().getColor(R.color.bai_ffffff));
        // Starts fully transparent; the scroll listener raises the alpha as the header scrolls
        // away.
        toolbarBackground.setAlpha(0f);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            @TargetApi(11)
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (recyclerView != null && null != toolBar) {
                    // top is how far the header has scrolled up, and maxTop is the header height
                    // minus the toolbar height. With a 600px header and a 150px toolbar, maxTop is
                    // 450: scrolling 225px gives alpha 0.5, and anything past 450 pins the alpha
                    // at 1. At exactly maxTop the alpha is left as it is.
                    final int top = Math.abs(headerViewHolder.itemView.getTop());
                    final int maxTop = headerViewHolder.getHeaderHeight() - toolBar.getHeight();
                    if (top < maxTop) {
                        toolbarBackground.setAlpha((float) (top * 1.0 / maxTop));
                    } else if (top > maxTop) {
                        if (toolbarBackground.getAlpha() < 1f) {
                            toolbarBackground.setAlpha(1f);
                        }
                    }
                }
            }
        });
    }
    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Registers the toolbar background with the shop theme so that it follows the current
        // skin.
        ShopThemeManager.addSkinViewByFragment(this, toolbarBackground);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        taskDataProvider = TaskManager.getInstance().getTaskDataProvider();
        taskDataProvider.reset();
    }


    @Subscribe(tags = {
            @Tag("tag.task.unlock.success")
    })
    @Keep
    public void onTaskUnlockSuccess(String msg) {
        // The header may not exist yet if the event arrives before initView.
        if (headerViewHolder != null) {
            headerViewHolder.onLockSet(false, taskDataProvider.getTaskNewComerEntry());
        }
        // Sets both the provider's flag and each task's own flag, then redraws the whole list.
        taskDataProvider.setIsUnlock(true);
        List<TaskModel> taskModelList = taskDataProvider.getTasks();
        for (TaskModel taskModel : taskModelList) {
            taskModel.setUnLocked(true);
        }
        taskAdapter.notifyDataSetChanged();
        ToastUtils.showToast(getContext(), getContext().getString(R.string.unlock_toast_txt));
    }

    @Subscribe(tags = {
            @Tag("tag.task.unlock.fail")
    })
    @Keep
    public void onTaskUnlockFail(String msg) {
        // The failure message comes straight from the event payload.
        ToastUtils.showToast(getContext(), msg);
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

}
