/*
 * Shows a pull-to-refresh list of users returned by FriendDeclareListProvider for the id under
 * "zone.detail.id" in the arguments. Each data change replaces the whole adapter list with the
 * provider's users, and any change in login status reloads the list. Tapping a user opens that
 * user's home page.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.friend.FriendDeclareListProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserPraiseFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    private FriendDeclareListProvider dataProvider;
    private UserInfoAdapter adapter;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        String detailId = bundle.getString("zone.detail.id");
        dataProvider = new FriendDeclareListProvider(detailId);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.likes_list);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Going through getAdapter creates the adapter if it does not exist yet, so this never
        // works on a null field.
        getAdapter().replaceAll(dataProvider.getUsers());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(final ViewGroup container, final Bundle bundle) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each login status emission, login or logout, triggers onReloadData on the main thread;
        // the subscription is handed to registerSubscriber instead of being kept here.
        registerSubscriber(UserCenterManager
                .getInstance()
                .asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean loginStatus) {
                        onReloadData();
                    }
                }));
    }

    @Override
    protected UserInfoAdapter getAdapter() {
        // Created once; the same instance is handed to the base class and used by
        // onDataSetChanged.
        if (adapter == null) {
            adapter = new UserInfoAdapter(recyclerView);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        // The listener is raw, so the item is checked and cast; anything that is not a
        // UserFriendModel, including null, is ignored.
        if (item == null || !(item instanceof UserFriendModel)) return;
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ((UserFriendModel) item).getPtUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }
}
