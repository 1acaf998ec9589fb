/*
 * Lists the gifts of one game inside a host app that embeds the SDK. onLoadData first asks
 * UserCenterManager to exchange an access token. Whether the exchange succeeds or fails, the
 * callback reads the game id from the activity's intent, gives it to the provider, starts the base
 * load, and subscribes to login changes so the list reloads. When the exchange call returns false,
 * the same load runs at once, without the stat event or the subscription. onDestroy clears the
 * provider, the adapter and the temporary SDK user.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.BundleUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GiftListAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.StatReporter;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftGameListProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.user.ExchangeCallback;
import com.m4399.gamecenter.plugin.main.models.gift.GiftBaseModel;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 应用内嵌买入SDK
 * 作用：买入SDK传递过来的游戏ID，显示该游戏的礼包列表（只显示领取按钮）
 * 作用：SDK调用该Activity，同时初始化了一个临时用户。当Fragment关闭时候，此用户需要删除
 * */
public class GiftSdkFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    // 适配器
    private GiftListAdapter adapter;
    // 数据
    private GiftGameListProvider dataProvider;
    // 游戏ID
    private int gameId;


    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GiftListAdapter(recyclerView);
            // 设置友盟统计的页面类型
            adapter.setUmengEventListType(0);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.gift_sdk_back_item_title);
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    /**
     * 配置下拉刷新模式
     */
    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            dataProvider = new GiftGameListProvider();
        }
        return dataProvider;
    }

    /**
     * 重写此方法，用于在数据加载完毕数据源发生变化时做一些操作
     */
    @Override
    protected void onDataSetChanged() {
        if (getAdapter() != null && dataProvider != null) {
            // Replaces the whole list with the provider's gifts after each load.
            getAdapter().replaceAll(dataProvider.getGifts());
        }
    }

    /**
     * 返回使用的布局文件ID
     */
    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    /**
     * 布局加载该页面的UI时，初始化控件(findViewById)
     */
    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * 数据加载接口
     */
    @Override
    protected void onLoadData() {
        // Captured before the asynchronous callback, so every branch reads the same intent.
        final Intent intent = getActivity().getIntent();
        // Returns whether the exchange was started. When it was, loading continues only inside the
        // callback, so the base load is not started twice.
        boolean callSuccess = UserCenterManager.getInstance().exchangeAccessToken(getActivity(), new ExchangeCallback() {
            @Override
            public void onExchangeBefore() {
            }

            @Override
            public void onExchangeSuccess() {
                // The id comes from the activity intent's game_id extra, not from the fragment
                // arguments. It is turned into a string for the provider.
                gameId = BundleUtils.getInt(intent, "game_id");
                // 执行使用游戏ID获取游戏的礼包
                dataProvider.setGameID("" + gameId);
                // Qualified super call: a plain onLoadData() here would re-enter this override and
                // start another token exchange.
                GiftSdkFragment.super.onLoadData();
                StatReporter.onEvent("giftList", gameId);
                // Every emission of the login-status stream, true or false, triggers onReloadData
                // on the main thread.
                registerSubscriber(UserCenterManager.getInstance()
                        .asLoginStatusObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                onReloadData();
                            }
                        }));
            }

            @Override
            public void onExchangeFailure() {
                // Same steps as the success branch, so a failed exchange still loads the gift
                // list.
                gameId = BundleUtils.getInt(intent, "game_id");
                // 执行使用游戏ID获取游戏的礼包
                dataProvider.setGameID("" + gameId);
                GiftSdkFragment.super.onLoadData();
                StatReporter.onEvent("giftList", gameId);
                registerSubscriber(UserCenterManager.getInstance()
                        .asLoginStatusObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                onReloadData();
                            }
                        }));
            }
        });
        if (!callSuccess){ // 如果方法执行失败，那么请求网络
            // This path skips the stat event and the login-status subscription.
            gameId = BundleUtils.getInt(intent, "game_id");
            dataProvider.setGameID("" + gameId);
            super.onLoadData();
        }
    }

    /**
     * 列表项的点击事件
     *
     * @param view      被点击的控件
     * @param itemModel Adapter数据源里的Model
     * @param position  被点击控件的位置
     */
    @Override
    public void onItemClick(View view, Object itemModel, int position) {
        if (getAdapter() != null) {
            // The model is cast without a check, so the adapter must hold only GiftBaseModel
            // items.
            GiftBaseModel giftBaseModel= (GiftBaseModel) itemModel;
            Bundle bundle = new Bundle();
            // Opens the gift detail page keyed by this gift's id.
            bundle.putInt("intent.extra.gift.id", giftBaseModel.getId());
            RouteManager.getInstance().openGiftDetail(getContext(), bundle);
            UMengEventUtils.onEvent("ad_SDK_gift_item");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataProvider != null) {
            dataProvider.clearAllData();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        // Runs after super.onDestroy and relies on getActivity() to remove the temporary user set
        // up for the SDK.
        UserCenterManager.getInstance().clearSdkTempUser(getActivity());
    }
}
