/*
 * Base for pull-to-refresh lists of game hubs shown through a GameHubSubscribeListAdapter.
 * initView builds the adapter and registers this class as its click listener, and each tap opens
 * one of three screens, chosen by the hub's intent type and forum id.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDataModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

public abstract class BaseGameHubListFragment
        extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener {

    protected GameHubSubscribeListAdapter mAdapter;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Returns null until initView has created the adapter.
        return mAdapter;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Hides the soft keyboard in response to actions on the list.
        KeyboardUtils.registerActionHideInputListener(getActivity(), recyclerView);
        mAdapter = new GameHubSubscribeListAdapter(recyclerView);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        GameHubDataModel gameHubDataModel = (GameHubDataModel) item;
        if (gameHubDataModel != null) {
            // A wap-intent hub opens its wap URL in a web view, whatever its forum id.
            if (gameHubDataModel.getClientIntentType() == GameHubDataModel.ClientIntentType.WapIntent) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.webview.title", gameHubDataModel.getTitle());
                bundle.putString("intent.extra.webview.url", gameHubDataModel.getWapUrl());
                bundle.putInt("intent.extra.webview.screenorientation", 0);
                RouteManager.getInstance().openGameGroup(getContext(), bundle);
            } else if (gameHubDataModel.getForumsId() > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.gamehub.name", gameHubDataModel.getTitle());
                bundle.putInt("intent.extra.gamehub.id", gameHubDataModel.getId());
                bundle.putInt("intent.extra.gamehub.forums.id", gameHubDataModel.getForumsId());
                bundle.putInt("intent.extra.gamehub.game.id", gameHubDataModel.getRelateId());
                RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
            } else {
                // The chat-style screen gets only the related game id and a fixed title string.
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.gamehub.game.id", gameHubDataModel.getRelateId());
                bundle.putString("intent.extra.gamehub.name", "游戏圈");
                RouteManager.getInstance().openGameHubChatStyleDetail(getContext(), bundle);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter only if initView ever created it.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }
}
