/*
 * Base for the play-task list tabs; subclasses supply the adapter, the page provider and the
 * empty-page content. initView builds the recycler and a clickable header that opens the small
 * assistant at the "howDownloadGameEarnHebi" section. Subclasses must attach that header
 * themselves. hasLoaded records a successful load. When the fragment becomes visible with
 * isNeedReloadData set, it reloads from the first page, reading cache first. It keeps the previous
 * paging key and hasMore if the result is cached or the load fails. Error codes 813 and 814 add a
 * CustomView configured with needLogin false.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.makehebi.task.MakeHebiBaseProvider;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.play.PlayTaskHeaderViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.widget.EmptyView;

import org.json.JSONObject;

/**
 * 试玩赚任务列表的基类（推荐游戏任务、追加奖励任务），带顶部固定的view
 */
public abstract class BasePlayTaskFragment extends PullToRefreshRecyclerFragment {


    protected PlayTaskHeaderViewHolder mPlayHomeHeader;
    /**
     * Stays false until the first successful load; onUserVisible skips any reload before that.
     */
    private boolean hasLoaded;

    /**
     * When true, the next time the fragment becomes visible a first-page reload is tried. The flag
     * is cleared even if the reload is skipped because nothing has loaded yet.
     */
    protected boolean isNeedReloadData; //是否需要重新拉数据

    public BasePlayTaskFragment() {
    }

    @Override
    public void onFailure(Throwable throwable, int errorCode, String errorMessage, int status, JSONObject extra) {
        super.onFailure(throwable, errorCode, errorMessage, status, extra);
        // For these two codes only, a second empty view is added to mainViewLayout on top of the
        // base failure handling.
        if (errorCode == 813 || errorCode == 814) {
            mainViewLayout.addView(createEmptyView(false));
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        //请求成功
        hasLoaded = true;
    }

    /**
     * The parameter is handed to the subclass as needLogin: true for the framework empty view,
     * false for the error path above.
     */
    private EmptyView createEmptyView(boolean isEmptyView) {
        CustomView emptyView = new CustomView(getContext());
        configEmptyView(emptyView, isEmptyView);
        return emptyView;
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        return createEmptyView(true);
    }

    @CallSuper
    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {

        // recyclerView is assigned here, before any subclass getAdapter call, which is why
        // overrides must call super first.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // The header is inflated with recyclerView only for layout params and is not attached;
        // subclasses install it as the adapter header.
        View boxHeaderView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_makemoney_play_home_task_header, recyclerView, false);

        boxHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.from.key",
                        "getmoney");
                bundle.putString("intent.extra.small.assistants.position", "howDownloadGameEarnHebi");
                RouteManager.getInstance().openSmallAssistant(getActivity(), bundle);

                // The same event is logged with a label chosen by the concrete subclass type.
                if (BasePlayTaskFragment.this instanceof RecommendGameTaskFragment) {
                    UMengEventUtils.onEvent("ad_recommend_game_description", "推荐游戏tab");
                } else {
                    UMengEventUtils.onEvent("ad_recommend_game_description", "追加奖励tab");
                }
            }
        });

        mPlayHomeHeader = new PlayTaskHeaderViewHolder(getContext(), boxHeaderView);
    }


    @Override
    protected void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        if (isVisible) {
            if (isNeedReloadData) {
                isNeedReloadData = false;
                if (!hasLoaded) {
                    return;
                }
                // The cast requires every subclass provider to extend MakeHebiBaseProvider.
                final MakeHebiBaseProvider provider = (MakeHebiBaseProvider) getPageDataProvider();

                // The paging state is saved before the reset, so it can be restored if the reload
                // yields only cache or fails. Clearing the key and resetting the data source makes
                // the load start at the first page.
                final String key = provider.getStartKey();
                final boolean hasMore = provider.haveMore();
                provider.setStartKey("");//clear key
                provider.setIsReadCache(true);
                provider.resetDataFrom();


                getPageDataProvider().loadData(new ILoadPageEventListener() {
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onSuccess() {
                        // Fresh network data rebinds the list and scrolls to the top. A cached
                        // result leaves the list as it was and puts back the saved key and
                        // hasMore, so paging continues where it stopped. Cache reading is switched
                        // off in both cases.
                        if (!provider.isCache()) {
                            onDataSetChanged();
                            recyclerView.getLayoutManager().scrollToPosition(0);
                        } else {//读取到的是缓存时,还原原key.
                            provider.setHaveMore(hasMore);
                            provider.setStartKey(key);
                        }
                        provider.setIsReadCache(false);
                    }

                    // The failure path restores the same saved state as the cached path, leaving
                    // the list and paging unchanged.
                    @Override
                    public void onFailure(Throwable e, int errorCode, String errorMessage, int eventType, JSONObject header) {
                        //由于添加了缓存机制,这里拉刷新失败的时候.还原原key.
                        provider.setStartKey(key);
                        provider.setIsReadCache(false);
                        provider.setHaveMore(hasMore);
                    }
                });

            }
        }
    }

    /**
     * Called with needLogin true for the framework empty view and false after error codes 813 or
     * 814.
     */
    protected abstract void configEmptyView(CustomView customView, boolean needLogin);
}
