/*
 * Displays one of the user's gift lists in a recycler view. An integer type from the arguments
 * chooses the list and is also handed to the data provider and the delete request. The host
 * activity drives edit mode, select-all and delete through the methods here. After a delete, the
 * fragment reaches back by casting its activity to GiftMyActivity. Loaded data is copied from the
 * provider into the adapter in onDataSetChanged, with an optional header for the first type.
 * Reloads of the reservation-type list are broadcast on the event bus so the other lists reload
 * too.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftMyInfoModel;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftDeleteProvider;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftMineProvider;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftEntryViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;

import org.json.JSONObject;

/**
 * 游戏礼包 - 我的礼包列表
 * 已领礼包
 * 预约礼包
 * 淘号礼包
 */
public class GiftMyListFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Assigned to pages 0, 1 and 2 by the activity's tab adapter, and passed to both the page
     * provider and the delete request.
     */
    public static final int MY_GIFT_LIST_TYPE_GOT = 1;          //?type=1时为已领礼包
    public static final int MY_GIFT_LIST_TYPE_SUBSCRIBE = 2;    //?type=2时为预约礼包
    public static final int MY_GIFT_LIST_TYPE_FILTER = 3;       //?type=3时为淘号礼包
    private GiftEntryViewHolder headerHolder;

    /**
     * 是否显示我的游戏
     */
    private boolean showMyGiftHeader;

    /**
     * One of the three type constants, or 0 if the key is absent.
     */
    private int listType;

    private GiftDeleteProvider deleteRequest;

    protected GiftMyListAdapter mAdapter;
    protected GiftMineProvider mDataProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the list refresh broadcast that refreshList handles.
        RxBus.get().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads the keys that the activity's tab adapter puts into this fragment's arguments.
        listType = savedInstanceState.getInt("intent.extra.type");
        if (listType == MY_GIFT_LIST_TYPE_GOT) {
            // The header flag is honored only for the first type; for the others it stays false.
            showMyGiftHeader = savedInstanceState.getBoolean("intent.extra.is.show.my.gift.header", false);
        }
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected GiftMyListAdapter getAdapter() {
        // Created lazily. initView must assign recyclerView before calling this, because the
        // adapter is built on it.
        if (mAdapter == null) {
            mAdapter = new GiftMyListAdapter(recyclerView, listType);
            mAdapter.setOnItemClickListener(this);
        }
        return mAdapter;
    }

    /**
     * -1 is a sentinel for "no adapter", both before creation and after onDestroy.
     */
    public int getListSize(){
        return mAdapter != null ? mAdapter.getData().size() : -1;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup contentContainer, Bundle args) {
        //recyclerView
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both conditions are checked, although the flag can only be true for this type.
        if (showMyGiftHeader && listType == MY_GIFT_LIST_TYPE_GOT) {
            View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_gift_my_header, recyclerView, false);
            headerHolder = new GiftEntryViewHolder(getContext(), headerView);
            headerHolder.getGiftView().setUMengEvent("ad_my_gift_goto_gift_center");
            getAdapter().setHeaderView(headerHolder);
        }
    }

    @Override
    public void onItemClick(View view, Object item, int pos) {
        GiftMyInfoModel giftInfo = (GiftMyInfoModel) item;
        if (giftInfo != null) {
            // Outside edit mode, a tap opens the gift's detail page; in edit mode it only toggles
            // that row's selection.
            if (!mAdapter.isEditState) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.gift.id", giftInfo.getId());
                RouteManager.getInstance().openGiftDetail(getContext(), bundle);
                UMengEventUtils.onEvent("ad_my_gift_item");
            } else {
                mAdapter.setItemSelect(pos);
            }
        }
    }

    protected void setSelectAll(boolean isSelectAll) {
        if (mAdapter != null) {
            mAdapter.setSelectAll(isSelectAll);
        }
    }

    /**
     * Called by the activity with the new mode. Editing hides the header's gift view and disables
     * pull-to-refresh, and leaving edit mode restores both.
     */
    protected void changeEditMode(boolean isEdit) {
        if (mAdapter != null) {
            mAdapter.setIsEditState(isEdit);
        }
        if (showMyGiftHeader) {
            if (headerHolder != null) {
                headerHolder.getGiftView().setIsShow(!isEdit);
            }
        }
        setEnabled(isEdit ? false : true);
    }

    public void setEnabled(boolean enabled) {
        getPtrFrameLayout().setEnabled(enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
            // Cleared so getListSize reports -1 and a delete callback arriving later skips its
            // adapter work.
            mAdapter = null;
        }
        RxBus.get().unregister(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (mDataProvider == null) {
            mDataProvider = new GiftMineProvider();
        }
        // The first tab is made visible before its arguments are read, so the type is set on each call.
        mDataProvider.setType(listType);
        return mDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        if (mAdapter != null) {
            // Replaces the whole adapter content with the provider's latest gifts rather than
            // appending.
            mAdapter.replaceAll(mDataProvider.getGifts());
            mAdapter.notifyDataChange();
        }
        // The header shows the count and icons from the provider's add model, only for the first
        // type when a header exists.
        if (headerHolder != null && listType == MY_GIFT_LIST_TYPE_GOT) {
            headerHolder.getGiftView().bindView(mDataProvider.getGiftGameAddModel().getAddSize(),
                    mDataProvider.getGiftGameAddModel().getGameIcons());
        }
    }

    /**
     * Deletes gifts on the server and reloads on success. A null or empty giftIds means the
     * adapter's current selection is used, which is how the activity's delete button calls it. A
     * non-empty string is sent as given and leaves the selection alone.
     */
    public void deleteSelectedGifts(final String giftIds) {
        // The request object is created once and reused, with ids and type set again on every
        // call.
        if (deleteRequest == null) {
            deleteRequest = new GiftDeleteProvider();
        }
        String gIds = TextUtils.isEmpty(giftIds) ? mAdapter.getSelectedGiftIds() : giftIds;
        deleteRequest.setDeleteGiftIds(gIds);
        deleteRequest.setListType(listType);
        deleteRequest.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                if (mAdapter != null) {
                    // Only a selection-based delete clears the adapter's selected rows.
                    if (TextUtils.isEmpty(giftIds)) {
                        // 清掉删除项
                        mAdapter.clearSelectedGifts();
                    }

                    // 如果列表里无项可选，退出编辑模式到正常模式
                    if (mAdapter.isAllChecked()) {
                        // Leaving edit mode undoes what entering it locked: pull-to-refresh, pager
                        // swiping and the edit item state.
                        setEnabled(true);
                        ((GiftMyActivity) getActivity()).setCanScrollable(true);
                        ((GiftMyActivity) getActivity()).setEditViewEnabled();
                    }
                    // The list reloads even while still editing, so it matches the server.
                    onReloadData();
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject headers) {
                // On failure the list and selection are left unchanged, and only a toast explains
                // the error.
                ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), error, statusCode, content));
            }
        });
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        EmptyView emptyView = new EmptyView(getContext());
        emptyView.setEmptyTip(R.string.gift_no_my_gifts_hint);
        emptyView.getEmptyBtn().setText(R.string.gift_find_gift);
        emptyView.onEmptyBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Opens the gift center without scrolling to the installed-games cell.
                args.putBoolean("intent.extra.is.scroll.to.install.game.gift.cell", false);
                RouteManager.getInstance().openGiftCenter(getContext(), args);
            }
        });
        return emptyView;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // With a header, adapter position 0 is the header, so the first gift row is
                // position 1. That row gets the base padding above it, and every other row gets a
                // half-dp gap that acts as a divider.
                if (showMyGiftHeader) {
                    if (position == 1) {
                        outRect.top = (int) getResources().getDimension(R.dimen.md_base_padding);
                    } else {
                        outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                    }
                } else {
                    if (position == 0) {
                        outRect.top = (int) getResources().getDimension(R.dimen.md_base_padding);
                    } else {
                        outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                    }
                }
            }
        };
    }

    @Override
    protected void onReloadData() {
        super.onReloadData();
        // Reloading the reservation list also tells the other lists to reload, through the tag
        // that refreshList listens on.
        if (listType == GiftMyListFragment.MY_GIFT_LIST_TYPE_SUBSCRIBE) {
            RxBus.get().post("tag.my.gift.list.refresh", "");
        }
    }

    @Subscribe(tags = {@Tag("tag.my.gift.list.refresh")})
    @Keep
    public void refreshList(String who) {
        // The reservation list ignores this broadcast; otherwise its onReloadData would post again
        // and loop. The other lists reload without posting, so one broadcast causes one reload in
        // each of them.
        if (listType != GiftMyListFragment.MY_GIFT_LIST_TYPE_SUBSCRIBE) {
            onReloadData();
        }
    }
}
