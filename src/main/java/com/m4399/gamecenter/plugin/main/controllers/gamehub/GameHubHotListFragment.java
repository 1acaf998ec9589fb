/*
 * Shows the full list of popular game hubs in a pull-to-refresh list. A RecommendListProvider,
 * built in onCreate with the device's unique ID, feeds the base list fragment, and each data
 * change replaces the adapter contents with the provider's hubs. A login-status subscription
 * resets the provider and reloads the page when it emits true, and item clicks report the hub
 * title to UMeng.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDataModel;
import com.m4399.gamecenter.plugin.main.providers.gamehub.RecommendListProvider;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 全部热门列表
 *   - {@link BaseGameHubListFragment}
 *   - {@link GameHubDataModel}
 */
public class GameHubHotListFragment extends BaseGameHubListFragment{

    private RecommendListProvider provider ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy.
        RxBus.get().register(this);
        Subscription statusChanged = UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        userStatusChanged(aBoolean);
                    }
                });
        // The subscription is kept only through registerSubscriber, since the local variable goes
        // out of scope.
        registerSubscriber(statusChanged);

        // The provider exists from onCreate on, so getPageDataProvider and userStatusChanged can
        // use it. It gets this device's unique ID before any load.
        provider = new RecommendListProvider();
        String deviceIdentify = DeviceUtils.getUniqueID();
        provider.setDeviceIdentify(deviceIdentify);

    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        mAdapter.setTag("GameHubHotListFragment");
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.gamehub_all_hot_list);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return provider;
    }

    @Override
    protected void onDataSetChanged() {
        // The adapter is refilled from the provider's whole hub list on every change, rather than
        // appended to.
        mAdapter.replaceAll(provider.getGameHubs());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new ZeroOffsetItemDecoration();
    }

    /**
     * Only a true status resets the provider and reloads; false leaves the current list untouched.
     */
    public void userStatusChanged(boolean status) {
        if (status){
            provider.reset();
            onReloadData();
        }
    }


    @Override
    public void onItemClick(View view, Object item, int position) {
        super.onItemClick(view, item, position);
        // The cast assumes every item of this list is a GameHubDataModel; a null item just skips
        // the event.
        GameHubDataModel model = (GameHubDataModel) item;
        if (model != null) {
            UMengEventUtils.onEvent("ad_plaza_circle_item", model.getTitle());
        }

    }

    /**
     * Sets all four offsets to zero so hub rows sit with no gap between them.
     */
    private class ZeroOffsetItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom=0;
            outRect.left=0;
            outRect.right=0;
            outRect.top=0;


        }
    }

}
