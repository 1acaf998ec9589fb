/*
 * Lists one user's zone posts in a pull-to-refresh feed built on BaseZoneListFragment. initData
 * takes the uid and nickname from the bundle and creates the FeedListProvider; initView creates
 * the ZoneListAdapter, and the base class loads pages through them, with onDataSetChanged copying
 * the provider's list into the adapter. Most RxBus receivers just delegate to base methods, while
 * a deletion also removes the post locally and broadcasts a count decrement for this uid.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.account.FeedListProvider;
import com.m4399.gamecenter.plugin.main.controllers.zone.BaseZoneListFragment;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneListAdapter;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.support.quick.RecyclerQuickAdapter;

public class UserZoneFragment extends BaseZoneListFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private FeedListProvider zoneDataProvider;
    private ZoneListAdapter zoneAdapter;
    private String ptUid;
    private String nick;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ptUid = savedInstanceState.getString("intent.extra.goto.user.homepage.user.ptuid");
        nick = savedInstanceState.getString("intent.extra.goto.user.homepage.user.nick");
        // Created right after the uid is read, so setUid always gets the bundle's value, which is
        // null if the key is missing.
        zoneDataProvider = new FeedListProvider();
        zoneDataProvider.setUid(ptUid);
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // getRemark's result for this uid and nickname is formatted into the user_zone string.
        getToolBar().setTitle(getResources().getString(R.string.user_zone, RemarkManager.getRemark(ptUid, nick)));
        getPageTracer().setTraceTitle("\u52a8\u6001[uid=" + ptUid + "]");
        // 标题过长时中间省略
        MenuItemHelper.setTextEllipsize(getToolBar(), TextUtils.TruncateAt.MIDDLE);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return zoneAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return zoneDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        zoneAdapter.replaceAll(zoneDataProvider.getZoneDataList());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        zoneAdapter = new ZoneListAdapter(recyclerView);
        zoneAdapter.setOnItemClickListener(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new ZoneItemDecoration();
    }

    /**
     * Gives every row an 8dp bottom gap and only the first adapter position an 8dp top gap, so
     * rows are 8dp apart with 8dp at both ends; for example, rows 0 and 1 get tops of 8 and 0 and
     * bottoms of 8 each.
     */
    private class ZoneItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Returns NO_POSITION (-1) for a view being removed, which falls into the zero-top
            // branch.
            int itemPosition = parent.getChildAdapterPosition(view);
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = DensityUtils.dip2px(getContext(), 8);
            if (itemPosition == 0) {
                outRect.top = DensityUtils.dip2px(getContext(), 8);
            } else {
                outRect.top = 0;
            }

        }
    }

    @Override
    public void onItemClick(View view, Object itemModel, int position) {
        // Taps are ignored for null items, non-ZoneModel items and zone type 3.
        if (itemModel == null || (!(itemModel instanceof ZoneModel)) || ((ZoneModel) itemModel).getZoneType() == 3) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("zone.detail.id", String.valueOf(((ZoneModel) itemModel).getId()));
        // 展示游戏信息
        if ("official".equals(((ZoneModel) itemModel).getType())) {
            // Only official posts carry a game id, read from the quote model's news game id.
            bundle.putString("intent.extra.game.id", String.valueOf(((ZoneModel) itemModel).getQuoteModel().getNewsGameId()));
        }
        // 不需要再展示评论框
        bundle.putBoolean("extra.zone.show.comment.bar", false);
        RouteManager.getInstance().openZoneDetail(getContext(), bundle);
    }

    /**
     * 页面可见状态变化时通知适配器
     */
    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);

        // The adapter exists only after initView, so visibility changes before then are not
        // forwarded.
        if (zoneAdapter != null) {
            zoneAdapter.onUserVisible(visible);
        }
    }

    /**
     * 收到点赞动态的通知
     */
    @Subscribe(tags = {
            @Tag("tag.zone.like")
    })
    @Keep
    public void onReceiveLikeBefore(String tag) {
        // This receiver and the similar ones below only take the RxBus payload and hand it to the
        // matching base method.
        super.onLikeBefore(tag);
    }

    /**
     * 收到点赞失败的通知
     */
    @Subscribe(tags = {
            @Tag("tag.zone.like.fail")
    })
    @Keep
    public void onReceiveLikeFail(Bundle zoneInfo) {
        super.onLikeFail(zoneInfo);
    }

    /**
     * 收到动态评论成功的通知
     */
    @Subscribe(tags = {
            @Tag("tag.comment.success")
    })
    @Keep
    public void onReceiveCommentSuccess(Bundle zoneInfo) {
        super.onCommentSuccess(zoneInfo);
    }

    @Subscribe(tags = {@Tag("tag.zone.delete.success")})
    @Keep
    public void onDeleteSuccess(String zoneId) {
        // getModelById comes from the base class; when it finds nothing, both lists stay
        // unchanged.
        ZoneModel model = getModelById(zoneId);
        if (model != null) {
            if (zoneDataProvider != null) {
                // Removed from both the provider's list and the adapter's data, so the post stays
                // gone whether the adapter is redrawn or refilled by onDataSetChanged.
                zoneDataProvider.getZoneDataList().remove(model);
            }
            ((ZoneListAdapter) getAdapter()).getData().remove(model);
            getAdapter().notifyDataSetChanged();
        }
        //动态数目减1
        RxBus.get().post("tag.user.zone_num_delete_one", ptUid);
    }

    @Override
    @Subscribe(tags = {@Tag("tag.comment.delete.success")})
    @Keep
    public void onCommentDelSuccess(Bundle commentInfoModel) {
        super.onCommentDelSuccess(commentInfoModel);
    }

    @Override
    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Keep
    public void onRemarkChange(Bundle bundle) {
        super.onRemarkChange(bundle);
    }

    @Subscribe(tags = {@Tag("tag.friend.remakr.loadTheme.success")})
    @Keep
    public void onRemarkGet(String tag) {
        if (getAdapter() != null) {
            // Redraws every row when the remark-loading event arrives; the payload is not used.
            getAdapter().notifyDataSetChanged();
        }
    }

}
