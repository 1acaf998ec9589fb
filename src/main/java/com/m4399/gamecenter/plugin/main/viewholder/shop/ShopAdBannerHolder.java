/*
 * Drives an auto-playing image carousel of shop ads and opens the matching detail page when one is
 * tapped. bindView stores the ad list and passes only its size to the CarouseView. The carousel
 * then calls back into this holder for each picture URL and for each click, and both callbacks
 * index into the list that bindView stored. A click picks a route from the ad's type code, fills a
 * Bundle with that route's extras, and logs an analytics event with the ad's position and a type
 * label.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopAdModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CarouseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopAdBannerHolder extends RecyclerQuickViewHolder implements
        CarouseView.OnCarouseGetDataDelegate, CarouseView
                .OnCarouseItemClickListener {

    private CarouseView carouselView;
    private ArrayList<ShopAdModel> shopAdList;

    public ShopAdBannerHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        carouselView = (CarouseView) findViewById(R.id.carouse_view);
        carouselView.setAutoPlay(true);
        carouselView.getIndicator().setVisibility(View.GONE);
        carouselView.setCarouseGetDataDelegate(this);
        carouselView.setCarouseItemClickListener(this);
    }

    public void bindView(ArrayList<ShopAdModel> shopAdList) {
        this.shopAdList = shopAdList;
        // Only the count goes to the carousel; it reads each picture URL back by index through
        // getCarouseImageUrl.
        carouselView.updateDataSetCount(shopAdList.size());
    }

    /**
     * initView already turns auto-play on, so this call matters only after something else has
     * switched it off.
     */
    public void resumeAutoPlay() {
        carouselView.setAutoPlay(true);
    }

    @Override
    public String getCarouseImageUrl(int index) {
        return shopAdList.get(index).getPicUrl();
    }

    @Override
    public void onCarouseItemClick(int index) {
        ShopAdModel shopAd = shopAdList.get(index);

        // Stays empty for an unknown type code; in that case no page opens, but the analytics
        // event below is still sent with an empty type.
        String typeStr = "";
        Bundle bundle = new Bundle();
        // Type codes 1 to 5 each pass the ad's target id under a route-specific key. Code 6
        // instead passes the forum, thread and hub ids taken from the ad.
        switch (shopAd.getType()) {
            case 1:
                bundle.putInt("intent.extra.activity.id", shopAd.getTId());
                bundle.putString("intent.extra.activity.title", "活动详情");
                bundle.putString("intent.extra.activity.url", shopAd.getActivityUrl());
                RouteManager.getInstance().openActivitiesDetail(this.getContext(), bundle);
                typeStr = "活动";
                break;
            case 2:
                bundle.putInt("intent.extra.goods.detail.id", shopAd.getTId());
                RouteManager.getInstance().openShopGoodsDetail(this.getContext(), bundle);
                typeStr = "兑换";
                break;
            case 3:
                bundle.putInt("intent.extra.shop.theme.id", shopAd.getTId());
                RouteManager.getInstance().openShopThemeDetail(this.getContext(), bundle);
                typeStr = "主题";
                break;
            case 4:
                bundle.putInt("intent.extra.shop.emoji.id", shopAd.getTId());
                RouteManager.getInstance().openShopEmojiDetail(this.getContext(), bundle);
                typeStr = "表情";
                break;
            case 5:
                bundle.putInt("intent.extra.icon.frame.id", shopAd.getTId());
                // The headgear detail page is opened with its shop-entry flag turned off.
                bundle.putBoolean("intent.extra.show.shop", false);
                RouteManager.getInstance().openShopHeadgearDetail(this.getContext(), bundle);
                typeStr = "头套";
                break;
            case 6:
                typeStr = "帖子";
                bundle.putInt("intent.extra.gamehub.forums.id", shopAd.getForumsId());
                bundle.putInt("intent.extra.gamehub.post.id", shopAd.getThreadId());
                bundle.putInt("intent.extra.gamehub.id", shopAd.getQuanId());
                bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
                RouteManager.getInstance().openGameHubPostDetail(this.getContext(), bundle);
                break;
            default:
                break;
        }

        Map<String, String> eventExtensions = new HashMap<>();
        // The position is one-based: the first ad, at index 0, is reported as "1".
        eventExtensions.put("position", "" + (index + 1));
        eventExtensions.put("type", typeStr);
        UMengEventUtils.onEvent("ad_shop_exchange_banner", eventExtensions);
    }
}
