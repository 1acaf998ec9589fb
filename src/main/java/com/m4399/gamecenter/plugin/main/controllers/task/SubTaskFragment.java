/*
 * Shows a fixed list of tasks handed over in a Bundle, with no network loading. initData reads the
 * serialized list, and initView gives it to a TaskListAdapter.
 */
package com.m4399.gamecenter.plugin.main.controllers.task;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.task.TaskModel;
import com.m4399.support.controllers.BaseFragment;

import java.util.List;

/**
 * 子任务列表页
 */
public class SubTaskFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TaskListAdapter taskAdapter;
    private List<TaskModel> taskList;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_child_task_list;
    }

    @Override
    protected void initData(Bundle savedInstantState) {
        Bundle bundle = savedInstantState;
        // This is an unchecked cast of the serializable stored under this key; if the key is
        // missing, taskList is null and the adapter receives null.
        taskList = (List<TaskModel>) bundle.getSerializable("intent.extra.task.model");
    }

    @Override
    protected void initView(ViewGroup root, Bundle bundle) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));
        // taskList must already be set by initData at this point, because the adapter is built
        // from it.
        taskAdapter = new TaskListAdapter(recyclerView, taskList);
        recyclerView.setAdapter(taskAdapter);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        final Toolbar toolBar = getToolBar();
        toolBar.setTitle(R.string.my_task);
    }

}
