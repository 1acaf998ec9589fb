/*
 * Pull-to-refresh list of one user's fans or of the users they follow. initData reads the target
 * uid, nickname and list type and configures UserFriendListProvider. initView builds the adapter.
 * Each data change replaces the adapter's rows with the provider's user list. Tapping a row opens
 * that user's home page. onDestroy forwards to the adapter so it leaves RxBus.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.account.UserFriendListProvider;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * @description 用户粉丝和用户关注页面
 */
public class UserFansListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    private UserFansAdapter fansAdapter;
    private UserFriendListProvider dataProvider;
    private String ptUid;
    private String userNick;
    private boolean isFollowList;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return fansAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // The whole adapter list is replaced on every data change rather than appended to.
        fansAdapter.replaceAll(dataProvider.getUserList());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // The title string is formatted with the remark RemarkManager returns for this uid and
        // nickname.
        int titleId = isFollowList ? R.string.userinfo_follow : R.string.userinfo_fans;
        getToolBar().setTitle(getResources().getString(titleId,
                RemarkManager.getRemark(ptUid, userNick)));
        // For example, a fans list for uid 123 is traced as "粉丝[uid=123]".
        getPageTracer().setTraceTitle((isFollowList ? "关注" : "粉丝") + "[uid=" + ptUid + "]");
        MenuItemHelper.setTextEllipsize(getToolBar(), TextUtils.TruncateAt.MIDDLE);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The bundle is the fragment's arguments and must be non-null.
        ptUid = savedInstanceState.getString("intent.extra.goto.user.homepage.user.ptuid");
        userNick = savedInstanceState.getString("intent.extra.goto.user.homepage.title.nick");
        // Defaults to false, which means the fans list.
        isFollowList = savedInstanceState.getBoolean("intent.extra.attention.type", false);

        dataProvider = new UserFriendListProvider();
        dataProvider.setPtUid(ptUid);
        dataProvider.setFollowType(isFollowList);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        fansAdapter = new UserFansAdapter(recyclerView);
        fansAdapter.setOnItemClickListener(this);
        fansAdapter.setPtUid(ptUid);
    }

    @Override
    public void onItemClick(View v, Object data, int position) {
        UserFriendModel model = (UserFriendModel) data;
        Bundle bundle = new Bundle();
        // Only the uid of the tapped user is passed to the home page.
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getPtUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked because initView may not have created the adapter before the fragment is
        // destroyed.
        if (fansAdapter != null) {
            fansAdapter.onDestroy();
        }
    }
}
