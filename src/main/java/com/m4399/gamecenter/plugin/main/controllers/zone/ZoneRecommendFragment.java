/*
 * Fragment that shows a recommended zone feed from FollowRecListProvider in a ZoneListAdapter and
 * keeps it in step with RxBus events. The provider is made in initData, the adapter on the first
 * getAdapter call, and onDataSetChanged copies the provider's list into the adapter. Like, comment
 * and remark events are passed on to the base list fragment, while zone deletion and remark
 * loading are handled here. Tapping a row opens the zone detail page.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.zone.FollowRecListProvider;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 邦圈推荐
 */
public class ZoneRecommendFragment extends BaseZoneListFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private ZoneListAdapter zoneAdapter;
    private FollowRecListProvider recListProvider;

    @Override
    protected void initData(Bundle bundle) {
        recListProvider = new FollowRecListProvider();
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.title_zone_recommend);
    }

    @Override
    protected void initView(ViewGroup parentView, Bundle savedInstanceState) {
        // recyclerView must be assigned before getAdapter is first called, because the adapter is
        // created with whatever recyclerView holds at that moment.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (zoneAdapter == null) {
            // Created lazily and then kept, so every caller shares one adapter.
            zoneAdapter = new ZoneListAdapter(recyclerView);
        }
        return zoneAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return recListProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // replaceAll receives the provider's full list, so the adapter shows what the provider
        // last loaded.
        getAdapter().replaceAll(recListProvider.getZoneDataList());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void onUserVisible(boolean userVisible) {
        super.onUserVisible(userVisible);
        // Guarded because visibility can change before the adapter has been created.
        if (zoneAdapter != null) {
            zoneAdapter.onUserVisible(userVisible);
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // The standard padding dimension is used as the gap between rows.
        int size = (int) getResources().getDimension(R.dimen.md_base_padding);
        return new BaseFragment.DefaultSpaceItemDecoration(size);
    }

    @Subscribe(tags = {@Tag("tag.zone.like")})
    @Keep
    public void onReceiveLikeBefore(String zoneId) {
        super.onLikeBefore(zoneId);
    }

    @Subscribe(tags = {@Tag("tag.zone.like.fail")})
    @Keep
    public void onReceiveLikeFail(Bundle bundle) {
        super.onLikeFail(bundle);
    }

    @Subscribe(tags = {@Tag("tag.comment.success")})
    @Keep
    public void onReceiveCommentSuccess(Bundle bundle) {
        super.onCommentSuccess(bundle);
    }

    /**
     * 删除动态卡片成功，刷新界面
     *
     * @param zoneId zoneID
     */
    @Subscribe(tags = {@Tag("tag.zone.delete.success")})
    @Keep
    public void onDeleteSuccess(String zoneId) {
        ZoneModel model = getModelById(zoneId);
        // When no model matches the id, nothing is changed.
        if (model != null) {
            if (recListProvider != null) {
                // The model is also removed from the provider's list, so a later onDataSetChanged,
                // which copies that list, does not bring the deleted card back.
                recListProvider.getZoneDataList().remove(model);
            }
            getAdapter().getData().remove(model);
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    @Subscribe(tags = {@Tag("tag.comment.delete.success")})
    @Keep
    public void onCommentDelSuccess(Bundle bundle) {
        super.onCommentDelSuccess(bundle);
    }

    @Override
    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Keep
    public void onRemarkChange(Bundle bundle) {
        super.onRemarkChange(bundle);
    }

    @Subscribe(tags = {@Tag("tag.friend.remakr.loadTheme.success")})
    @Keep
    public void onRemarkGet(String remark) {
        // The remark string is not used; the whole list is redrawn so rows pick up the new remark.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(View view, Object dataModel, int position) {
        // Items that are not a ZoneModel, including null, are ignored.
        if (dataModel != null && dataModel instanceof ZoneModel) {
            Bundle bundle = new Bundle();
            bundle.putString("zone.detail.id", String.valueOf(((ZoneModel) dataModel).getId()));
            //广告
            if ("official".equals(((ZoneModel) dataModel).getType())) {
                // Only official items get a game id, taken from the quote model, and fire the ad
                // analytics event.
                bundle.putString("intent.extra.game.id",
                        String.valueOf(((ZoneModel) dataModel).getQuoteModel().getNewsGameId()));
                UMengEventUtils.onEvent("ad_feed_official_item");
            }
            // The detail page is always opened with the comment bar hidden.
            bundle.putBoolean("extra.zone.show.comment.bar", false);
            RouteManager.getInstance().openZoneDetail(
                    getContext(), bundle);
        }
    }


}
