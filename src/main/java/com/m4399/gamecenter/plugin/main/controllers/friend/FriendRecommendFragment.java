/*
 * Lists recommended users from UserRecommendProvider below a header, and tapping a row opens that
 * user's homepage. When the result is empty, or the load fails with status 401001, a hobby tag
 * popup is shown instead. The toolbar hobby item opens the same popup. Saving non-empty tags
 * stores them through UserCenterManager and reloads the page, which runs the provider again. The
 * back key first dismisses an open popup and only then finishes the activity.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.friend.UserRecommendProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;
import com.m4399.gamecenter.plugin.main.models.user.UserRecommendModel;
import com.m4399.gamecenter.plugin.main.viewholder.friend.EmptyFriendViewHolder;
import com.m4399.gamecenter.plugin.main.views.user.HobbyTagsPopup;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 好友推荐页面
 *
 */
public class FriendRecommendFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener, RecyclerQuickAdapter.OnItemClickListener<UserRecommendModel> {

    private RecyclerView recyclerView;
    private UserRecommendProvider dataProvider;
    private UserRecommendAdapter recommendAdapter;
    private HobbyTagsPopup hobbyDialog;

    /**
     * Built lazily with the current recyclerView; initView assigns that view before its first call
     * here.
     */
    protected RecyclerQuickAdapter getAdapter() {
        if (recommendAdapter == null) {
            recommendAdapter = new UserRecommendAdapter(recyclerView);
            recommendAdapter.setOnItemClickListener(this);
        }
        return recommendAdapter;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dataProvider = new UserRecommendProvider();
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.title_friend_recommend);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // With no users the popup is shown and replaceAll is skipped, so the adapter keeps
        // whatever rows it held before.
        if (dataProvider.getUsers().size() == 0) {
            showHobbyTagsPopup();
        } else {
            getAdapter().replaceAll(dataProvider.getUsers());
        }
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_friend_recommend;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_friend_recommend;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));

        // Inflated against the recycler for its layout params but not attached; the adapter adds
        // it as the header row.
        View headerLayout = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_friend_recommend_header_view, recyclerView, false);
        EmptyFriendViewHolder quickViewHolder = new EmptyFriendViewHolder(getContext(), headerLayout);
        getAdapter().setHeaderView(quickViewHolder);

        recyclerView.setAdapter(getAdapter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy the field is cleared, so a later getAdapter call would build a fresh
        // adapter.
        if (recommendAdapter != null) {
            recommendAdapter.onDestroy();
            recommendAdapter = null;
        }
    }

    private void showHobbyTagsPopup() {
        UMengEventUtils.onEvent("homepage_hobbies");
        // The popup is reused across calls, while its listener is set again on each call.
        if (hobbyDialog == null) {
            hobbyDialog = new HobbyTagsPopup(getActivity(), mainView);
        }
        hobbyDialog.setActionListener(new HobbyTagsPopup.OnHobbyTagsSetListener() {
            @Override
            public void onSetTagsSuccess(ArrayList<HobbyModel> tags) {
                // Null or empty tags leave the page unchanged; otherwise the tags are stored and
                // onPageReload fetches recommendations again.
                if (tags != null && !tags.isEmpty()) {
                    UserCenterManager.setUserTag(tags);
                    onPageReload();
                }
            }
        });
        hobbyDialog.showAtLocation();
    }

    @Override
    public void onFailure(Throwable e, int statusCode, String content, int type, JSONObject extend) {
        // This status opens the hobby popup and removes the loading view instead of the default
        // failure handling.
        if (statusCode == 401001) {
            showHobbyTagsPopup();
            onDetachLoadingView();
        } else {
            super.onFailure(e, statusCode, content, type, extend);
        }
    }

    @Override
    public void onItemClick(View itemView, UserRecommendModel item, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", item.getPtUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.toolbar_hobby:
                showHobbyTagsPopup();
                UMengEventUtils.onEvent("ad_recommend_friends");
                break;
            default:
                break;
        }
        // Returns false so the click is not reported as consumed, even for the hobby item.
        return false;
    }

    public void onBackPressed() {
        // When the popup is open, back only closes it; otherwise the hosting activity finishes.
        if (hobbyDialog != null && hobbyDialog.isShowing()) {
            hobbyDialog.dismiss();
        } else {
            getContext().finish();
        }
    }
}
