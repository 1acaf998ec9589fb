/*
 * Pull-to-refresh list of games with gifts for one category, chosen by giftAllType. The hosting
 * activity sets the type before loading starts. The type chooses the argument to GiftListProvider,
 * the provider list shown on each data change, the list type given to the adapter and the
 * analytics event sent on an item click. The adapter and provider are built lazily and then
 * reused. The adapter is released in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.GiftListAdapter;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftListProvider;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 礼包列表 Fragment
 */

public class GiftAllListFragment extends PullToRefreshRecyclerFragment {

    private GiftListProvider dataProvider;
    private GiftListAdapter listAdapter;
    /**
     * Only 0, 1 and 2 are handled. The provider reads it once, but onDataSetChanged and the click
     * handler read its current value.
     */
    private int giftAllType;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        if (listAdapter == null) {
            listAdapter = new GiftListAdapter(recyclerView);
            listAdapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object object, int position) {
                    GiftGameModel giftGameModel = (GiftGameModel) object;
                    // A null item is ignored, so it sends no event and triggers no click.
                    if (giftGameModel != null) {
                        String eventId = "";
                        // An unknown type leaves the event id empty, but the event is still sent.
                        switch (giftAllType){
                            case 0:{
                                eventId = "ad_gift_recommend_all_item";
                                break;
                            }
                            case 1:{
                                eventId = "ad_gift_special_all_item";
                                break;
                            }
                            case 2:{
                                eventId = "ad_gift_unique_all_item";
                                break;
                            }
                        }
                        UMengEventUtils.onEvent(eventId, giftGameModel.getGiftName());
                        // The analytics event goes out first; what the click then does is left to
                        // the adapter.
                        listAdapter.onItemClick(giftGameModel);
                    }
                }
            });;
        }
        return listAdapter;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            // Built only on the first call, so a later setGiftAllType does not change which
            // provider is used.
            dataProvider = new GiftListProvider(giftAllType);
        }
        return dataProvider;
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Every category sends the same label, so the event cannot tell the tabs apart.
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "礼包首页");
    }

    @Override
    protected void onDataSetChanged() {
        // If the type is not 0, 1 or 2, the list stays null and the list type stays 0.
        DistinctArrayList arrayList = null;
        int type = 0;
        // For example, type 1 takes getPrivilegeGifts and gives the adapter list type 4.
        switch (giftAllType){
            case 0:{
                arrayList = dataProvider.getRecommendGifts();
                type = 3;
                break;
            }
            case 1:{
                arrayList = dataProvider.getPrivilegeGifts();
                type = 4;
                break;
            }
            case 2:{
                arrayList = dataProvider.getExclusiveGifts();
                type = 5;
                break;
            }
        }
        // Reads the dataProvider field directly, so getPageDataProvider must have created it
        // already.
        listAdapter.replaceAll(arrayList);
        listAdapter.setUmengEventListType(type);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        int paddingTop = getContext().getResources().getDimensionPixelSize(R.dimen.md_base_padding);
        recyclerView.setPadding(0, paddingTop, 0, 0);
        // Without this, rows would be clipped at the top padding. With it, they scroll through the
        // padding area.
        recyclerView.setClipToPadding(false);
    }

    public void setGiftAllType(int type) {
        this.giftAllType = type;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listAdapter != null) {
            listAdapter.onDestroy();
            // Clearing the field means a later getAdapter call builds a fresh adapter rather than
            // reusing the destroyed one.
            listAdapter = null;
        }
    }
}
