/*
 * Shows the user's reserved games in a pull-to-refresh list, loaded by a GameSubscribeProvider
 * built in onCreate and drawn by a GameReservedAdapter built in initView. Login changes, subscribe
 * results and game sync events trigger reloads. The empty view switches between a no-reservations
 * tip and a login button depending on login state. onCreate registers with the bus and onDestroy
 * unregisters and releases the adapter, while onDataSetChanged copies the provider's list into the
 * adapter.
 */
package com.m4399.gamecenter.plugin.main.controllers.battlereport;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GameReservedAdapter;
import com.m4399.gamecenter.plugin.main.gamerelate.GameSubscribeProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.game.GameState;
import com.m4399.gamecenter.plugin.main.views.mygames.GameReservedEmptyView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.widget.EmptyView;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 已预约游戏显示界面
 */

public class GameReservedFragment extends PullToRefreshRecyclerFragment implements View.OnClickListener,RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Created in onCreate; several callbacks still null-check it.
     */
    private GameSubscribeProvider gameListProvider;
    /**
     * Created in initView, so it is null until the view is built, which is why callbacks guard
     * against it.
     */
    private GameReservedAdapter reservedAdapter;
    /**
     * Set only when the base class asks for an empty view; updateEmptyView needs it non-null.
     */
    private EmptyView emptyView;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return reservedAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return gameListProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameListProvider = new GameSubscribeProvider();
        // Pairs with the unregister in onDestroy; the subscribe and sync handlers below get events
        // only while registered.
        RxBus.get().register(this);

        // Observed on the main thread because the callback updates views and starts loads.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        onLoginStatusChanged(isLogin);
                    }

                    public void onLoginStatusChanged(Boolean isLogin) {
                        if (gameListProvider != null) {
                            if (emptyView != null) {
                                updateEmptyView(isLogin);
                            }
                            // On login, a provider with no data gets a full page reload, and one
                            // with data gets a data refresh; on logout only the empty view
                            // changes.
                            if (isLogin) {
                                if (gameListProvider.isEmpty()) {
                                    onPageReload();
                                } else {
                                    onReloadData();
                                }
                            }
                        }
                    }
                }));
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    public void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        if (reservedAdapter != null) {
            // Forwards visibility to the adapter, which exists only after initView.
            reservedAdapter.onUserVisible(isVisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (reservedAdapter != null) {
            // The null check covers destruction before initView has run.
            reservedAdapter.onDestroy();
        }
    }

    @Override
    protected void onDataSetChanged() {
        if (gameListProvider != null) {
            // Replaces the adapter's whole content with the provider's current list rather than
            // appending.
            reservedAdapter.replaceAll(gameListProvider.getGameList());
        }
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        if (emptyView != null) {
            // Login state is read fresh here so the empty view matches the current session.
            updateEmptyView(UserCenterManager.isLogin());
        }
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup mainContainer, Bundle savedInstanceState) {
        // Assigns the base class's recyclerView field before attaching a vertical layout and the
        // adapter.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        reservedAdapter = new GameReservedAdapter(recyclerView);
        reservedAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View v, Object data, int position) {
        if (data instanceof GameModel) {
            GameModel game = (GameModel)data;
            // Example: a game in subscribe state that the user has subscribed logs the
            // not-yet-online label, and an online game logs the online label. Other states log
            // nothing, yet every GameModel click still opens the detail page.
            if((game.getGameState() == GameState.STATE_SUBSCRIBE) && (game.isSubscribed())){
                UMengEventUtils.onEvent("ad_my_game_order_item", "未上线游戏详情点击");
            }else if(game.getGameState() == GameState.STATE_ONLINE){
                UMengEventUtils.onEvent("ad_my_game_order_item", "已上线游戏详情点击");
            }
            RouteManager.getInstance().openGameDetail(getActivity(), game);
        }
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        emptyView = new GameReservedEmptyView(getActivity());
        // Sets up the button for the current login state before handing the view to the base
        // class.
        updateEmptyView(UserCenterManager.isLogin());
        return emptyView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the empty view's button is handled; the fragment is its listener only while
            // logged out.
            case R.id.btn_empty:
                RouteManager.getInstance().openLogin(getActivity(), null);
                break;
            default:
                break;
        }
    }

    /**
     * Requires emptyView to be non-null. When logged in the button is hidden and its click
     * handler cleared; otherwise this fragment takes the click and opens login.
     */
    private void updateEmptyView(boolean isLogin) {
        if (isLogin) {
            emptyView.setEmptyBtnVisiable(View.GONE);
            emptyView.setEmptyTip(getResources().getString(R.string.no_reserved_game));
            // Clearing the click handler keeps the hidden button from opening login.
            emptyView.onEmptyBtnClick(null);
        } else {
            emptyView.onEmptyBtnClick(this);
            emptyView.setEmptyBtnVisiable(View.VISIBLE);
            // The button text reads "log in".
            emptyView.getEmptyBtn().setText("登 录");
            emptyView.setEmptyTip(getResources().getString(R.string.no_login_no_show_reserved_game));
        }
    }

    @Subscribe(tags = {@Tag("intent.action.game.subscribe")})
    @Keep
    public void onReceiveSubscribeResult(Intent intent) {
        // Ignores results without a nonzero game id, and reloads only when a list is already
        // loaded, so an empty list is left to the normal page load.
        if (reservedAdapter != null && gameListProvider != null &&
                intent.getIntExtra("intent.extra.game.id", 0) != 0) {
            if (gameListProvider != null && !gameListProvider.getGameList().isEmpty()) {
                onReloadData();
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.game.status.synced")})
    @Keep
    public void onGameSynced(String packageName) {
        // Any synced package triggers a reload; the package name itself is not used.
        onReloadData();
    }


    @Override
    public void onFailure(Throwable e, int statusCode, String responseString, int errorCode, JSONObject errorBody) {
        super.onFailure(e, statusCode, responseString, errorCode, errorBody);
        // The error bar shows only when data is already on screen and the activity is alive;
        // otherwise only the base class handles the failure.
        if (!gameListProvider.isEmpty() && !ActivityStateUtils.isDestroy(getContext())) {
            String msg = HttpResultTipUtils.getFailureTip(getContext(), e, statusCode, responseString);
            getContext().showNetErrorBar(msg, statusCode);
        }
    }
}
