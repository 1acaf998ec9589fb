/*
 * Lists game hubs for one list type read from the arguments, where 0 is labelled "game" and 1
 * "hobby", loading pages through GameHubSubscribeProvider into the base class's adapter. initData
 * must run before initView, because the type chooses the provider filter, the adapter tag and the
 * header button states. A header with game, interest and search buttons posts the tapped choice on
 * an RxBus tag, and a scroll listener reports large scroll steps to a ScrollListener. Login
 * changes and bus events reset or reload the data, and subscribe results drive analytics events
 * and a task check.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.GameHubSubscribeProvider;
import com.m4399.gamecenter.plugin.main.stat.CircleStatStructure;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubHeaderHolder;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 游戏圈订阅页面
 */
public class GameHubSubscribeListFragment extends BaseGameHubListFragment
        implements View.OnClickListener, FollowClickListener {

    /**
     * Told of large scroll steps; while null, scrolling reports nothing.
     */
    private ScrollListener scrollListener;
    /**
     * Used as 0 or 1 below; any other value gets an empty tag suffix, the interest-style header
     * and no item-click or follow stats.
     */
    private int listType;

    private GameHubSubscribeProvider dataProvider = new GameHubSubscribeProvider();

    public void setOnScrollChangedListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void initData(Bundle arguments) {
        super.initData(arguments);
        // Bundle.getInt gives 0 when the key is missing, so such a fragment behaves as the game
        // list.
        listType = arguments.getInt("intent.extra.game.hub.list.type");
        dataProvider.setGameHubListType(listType);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only steps larger than 50 pixels in a single callback count, so slow drags stay
                // silent; e.g. dy=60 calls onScrollUp, dy=-80 calls onScrollDown, dy=-30 calls
                // nothing.
                boolean isShow = Math.abs(dy) > 50;
                if (scrollListener != null && isShow) {
                    if (dy > 0) {
                        scrollListener.onScrollUp();
                    } else {
                        scrollListener.onScrollDown();
                    }
                }
            }
        });
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every login status change, success or not, is moved to the main thread before it resets
        // and reloads the list, since reloading updates views.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLoginSuccess) {
                        GameHubSubscribeListFragment.this.userStatusChanged();
                    }
                }));
        // Registered here and unregistered in onDestroy, so the bus handlers below only run while
        // the fragment exists.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Rows on this page may be unsubscribed as well as subscribed.
        mAdapter.setAbleUnSubscribe(true);
        String listTypeFrom = "";
        switch (listType) {
            case 0:
                listTypeFrom = "game";
                break;
            case 1:
                listTypeFrom = "hobby";
                break;
        }
        // The tag becomes "GameHubSubscribeListFragmentgame" or
        // "GameHubSubscribeListFragmenthobby"; subscribe() matches these exact strings, and the
        // adapter uses the tag to spot results of its own requests.
        mAdapter.setTag("GameHubSubscribeListFragment" + listTypeFrom);
        mAdapter.setOnFollowBtnClickListener(this);
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_game_hub_subscribe_header_view, recyclerView, false);
        GameHubHeaderHolder holder = new GameHubHeaderHolder(getContext(), headerView);
        // The button for the current type gets the highlight colour and no listener; the other
        // button gets the dimmed colour and this fragment as its listener.
        if (listType == 0) {
            holder.getGameBtn().setEnabled(false);
            holder.getGameBtn().setOnClickListener(null);
            holder.getGameBtn().setTextColor(getResources().getColor(R.color.lv_54ba3d));

            holder.getInterestBtn().setEnabled(true);
            holder.getInterestBtn().setOnClickListener(this);
            holder.getInterestBtn().setTextColor(getResources().getColor(R.color.transparent_alpha_80));
        } else {
            holder.getGameBtn().setEnabled(true);
            holder.getGameBtn().setTextColor(getResources().getColor(R.color.transparent_alpha_80));
            holder.getGameBtn().setOnClickListener(this);

            holder.getInterestBtn().setEnabled(true);
            holder.getInterestBtn().setOnClickListener(null);
            holder.getInterestBtn().setTextColor(getResources().getColor(R.color.lv_54ba3d));
        }
        holder.getSearchBtn().setOnClickListener(this);

        mAdapter.setHeaderView(holder);
    }

    @Override
    protected void onDataSetChanged() {
        // New data shows the new-installed tags again.
        mAdapter.setNeedHideNewTag(false);
        mAdapter.replaceAll(dataProvider.getGameHubs());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    /**
     * Clears the provider's state before reloading; used for both login changes and the reload
     * event.
     */
    public void userStatusChanged() {
        dataProvider.reset();
        onReloadData();
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        super.onItemClick(view, item, position);
        if (listType == 0) {
            UmengStructureUtils.commitStat(CircleStatStructure.MANAGE_GAME_DETAIL);
        } else if (listType == 1) {
            UmengStructureUtils.commitStat(CircleStatStructure.HOBBY_DETAIL);
        }
    }

    @Override
    public void onClick(View v) {
        // All three header buttons post on one tag, with 0 for game, 1 for interest and 2 for
        // search.
        switch (v.getId()) {
            case R.id.tv_game: {
                RxBus.get().post("tag.game.hub.subscribe.list.header.click", 0);
            }
            break;
            case R.id.tv_interest: {
                RxBus.get().post("tag.game.hub.subscribe.list.header.click", 1);
            }
            break;
            case R.id.subscribe_search: {
                RxBus.get().post("tag.game.hub.subscribe.list.header.click", 2);
            }
            break;
        }
    }

    @Subscribe(tags = {@Tag("tag.game.hub.subscribe.reload")})
    @Keep
    public void reload(String con) {
        userStatusChanged();
    }

    @Subscribe(tags = {@Tag("tag.game.hub.subscribe.page.collapse")})
    @Keep
    public void onPageCollapse(String con) {
        // Reloads, then scrolls back to the top of the list.
        onReloadData();
        recyclerView.smoothScrollToPosition(0);
    }

    @Subscribe(tags = {@Tag("tag.game.hub.subscribe.result")})
    @Keep
    public void subscribe(Bundle data) {
        boolean subscribe = data.getBoolean("intent.extra.gamehub.subscribe", false);
        String gameHubName = data.getString("intent.extra.gamehub.title");
        String quanId = data.getString("intent.extra.gamehub.quan.id");
        String from = data.getString("intent.extra.gamehub.subscribe.from");
        boolean success = data.getBoolean("intent.extra.gamehub.subscribe.success", false);

        // Results with no source are ignored. The analytics event fires only when the source names
        // this fragment's own type, so with a game and a hobby page alive each result is logged
        // once. The task check runs for a successful subscribe from any source containing the
        // list-fragment prefix, whatever this fragment's type.
        if (!TextUtils.isEmpty(from)) {
            if (subscribe) {
                if (from.equals("GameHubSubscribeListFragmentgame")) {
                    if (listType == 0) {
                        UMengEventUtils.onEvent("ad_circle_rss_page_game_book", gameHubName);
                    }
                } else if (from.equals("GameHubSubscribeListFragmenthobby")) {
                    if (listType == 1) {
                        UMengEventUtils.onEvent("ad_game_hub_hobby_subscribe", gameHubName);
                    }
                }
                if (success && from.contains("GameHubSubscribeListFragment")) {
                    TaskManager.getInstance().checkTaskSubscribe("subscribe_quan", quanId);
                }
            } else {
                if (from.equals("GameHubSubscribeListFragmentgame")) {
                    if (listType == 0) {
                        UMengEventUtils.onEvent("ad_circle_rss_page_game_book_cancel", gameHubName);
                    }
                } else if (from.equals("GameHubSubscribeListFragmenthobby")) {
                    if (listType == 1) {
                        UMengEventUtils.onEvent("ad_circle_rss_page_hobby_book_cancel", gameHubName);
                    }
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.game.status.synced")})
    @Keep
    public void onGameSynced(String rootPackageName) {
        // Any game sync event reloads the list, whatever package it names.
        onReloadData();
    }

    @Override
    public void onFollowClick() {
        if (listType == 0) {
            UmengStructureUtils.commitStat(CircleStatStructure.MANAGE_GAME_FOLLOW);
        } else if (listType == 1) {
            UmengStructureUtils.commitStat(CircleStatStructure.HOBBY_FOLLOW);
        }
    }
}
