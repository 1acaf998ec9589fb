/*
 * Renders the top of a goods detail page: an image carousel, name, price, stock and bought count.
 * setPreLoading switches between a grey placeholder look with fixed sizes and the normal
 * wrap-content look, and bindData fills the views from a ShopGoodsDetailModel. The carousel takes
 * URLs from the screens list through getCarouseImageUrl and reports taps to onCarouseItemClick,
 * which opens a picture viewer over the same list. bindData must set screens before the carousel
 * asks for items.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsDetailModel;
import com.m4399.support.widget.CarouseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ShopGoodsDetailHeader extends LinearLayout implements CarouseView.OnCarouseGetDataDelegate, CarouseView.OnCarouseItemClickListener {

    private CarouseView carouselView;
    private TextView goodsNameView;
    private TextView priceView;
    private TextView remainderView;
    private TextView boughtNumView;
    private TextView priceUnitView;

    /**
     * Starts empty so the carousel delegate has a list before bindData replaces it.
     */
    private ArrayList<String> screens = new ArrayList<>();

    public ShopGoodsDetailHeader(Context context) {
        super(context);
        initView();
    }


    public ShopGoodsDetailHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.m4399_view_shop_goods_detail_header, this);
        goodsNameView = (TextView) findViewById(R.id.shop_goods_name);
        priceView = (TextView) findViewById(R.id.shop_goods_perice);
        priceUnitView = (TextView) findViewById(R.id.shop_goods_perice_unit);
        remainderView = (TextView) findViewById(R.id.shop_goods_remainder);
        boughtNumView = (TextView) findViewById(R.id.shop_goods_bought_num);
        carouselView = (CarouseView) findViewById(R.id.carouseview);
        // Auto-play is off; this view supplies image URLs and handles clicks as the carousel's
        // delegate and listener.
        carouselView.setAutoPlay(false);
        carouselView.setCarouseGetDataDelegate(this);
        carouselView.setCarouseItemClickListener(this);
    }

    public void setPreLoading(boolean isPreLoading){
        // Placeholder mode sets grey backgrounds, empty unit text and fixed dp boxes in place of
        // content. Name and unit get 15 x 76.5, and stock gets 12 x 141.
        if(isPreLoading){
            goodsNameView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_f1f1f1));
            remainderView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_f1f1f1));
            priceUnitView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_f1f1f1));
            goodsNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
            priceUnitView.setText("");
            ViewGroup.MarginLayoutParams nameLp= (MarginLayoutParams) goodsNameView.getLayoutParams();
            nameLp.height= DensityUtils.dip2px(getContext(),15);
            nameLp.width=DensityUtils.dip2px(getContext(),76.5f);
            ViewGroup.MarginLayoutParams priceLp=(MarginLayoutParams)priceUnitView.getLayoutParams();
            priceLp.height=DensityUtils.dip2px(getContext(),15);
            priceLp.width=DensityUtils.dip2px(getContext(),76.5f);
            ViewGroup.MarginLayoutParams stockLp=(MarginLayoutParams)remainderView.getLayoutParams();
            stockLp.height=DensityUtils.dip2px(getContext(),12);
            stockLp.width=DensityUtils.dip2px(getContext(),141);
            goodsNameView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        }else{
            // Normal mode restores transparent backgrounds and wrap-content sizes, and always puts
            // the free tag on the name. Call it before bindData, which sets that tag only for
            // subscribed goods.
            priceUnitView.setText("盒币");
            goodsNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
            goodsNameView.setCompoundDrawablesWithIntrinsicBounds(null,null, ContextCompat.getDrawable(getContext(),R.mipmap.m4399_png_me_store_tags_free),null);
            goodsNameView.setBackgroundColor(Color.TRANSPARENT);
            remainderView.setBackgroundColor(Color.TRANSPARENT);
            priceUnitView.setBackgroundColor(Color.TRANSPARENT);
            ViewGroup.MarginLayoutParams nameLp= (MarginLayoutParams) goodsNameView.getLayoutParams();
            nameLp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            nameLp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup.MarginLayoutParams priceLp=(MarginLayoutParams)priceUnitView.getLayoutParams();
            priceLp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            priceLp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup.MarginLayoutParams stockLp=(MarginLayoutParams)remainderView.getLayoutParams();
            stockLp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            stockLp.width=ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    public void bindData(ShopGoodsDetailModel goodsDetailModel) {
        screens = goodsDetailModel.getScreens();
        // The count passed here limits the positions that later reach getCarouseImageUrl.
        carouselView.updateDataSetCount(screens.size());
        carouselView.setInternalHeight(240);

        goodsNameView.setText(goodsDetailModel.getTitle());
        Drawable drawable = goodsDetailModel.isSubscribeStatus() ? ContextCompat.getDrawable(getContext(), R.mipmap.m4399_png_me_store_tags_free) : null;
        goodsNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

        // The stock line is shown only for channel 4 and hidden for every other channel.
        if (goodsDetailModel.getChannel() == 4) {
            String displayRemainder = getContext().getString(R.string.shop_goods_detail_header_remainder, goodsDetailModel.getStock());
            remainderView.setText(displayRemainder);
            remainderView.setVisibility(View.VISIBLE);
        } else
            remainderView.setVisibility(View.GONE);

        String displayPrice = getContext().getString(R.string.shop_goods_detail_header_price, goodsDetailModel.getPrice());
        priceView.setText(displayPrice);

        // The bought count is hidden when the status equals 2 and shown for any other status.
        if (goodsDetailModel.getStatus() != 2) {
            boughtNumView.setVisibility(View.VISIBLE);
            String boughtNum = getContext().getString(R.string.shop_goods_detail_header_bought, String.valueOf(goodsDetailModel.getBoughtNum()));
            boughtNumView.setText(boughtNum);
        } else
            boughtNumView.setVisibility(View.GONE);
    }

    @Override
    public String getCarouseImageUrl(int position) {
        // Positions come from the carousel and must be below the size given to updateDataSetCount.
        return screens.get(position);
    }

    @Override
    public void onCarouseItemClick(int position) {
        // Logs the tapped index, then opens the picture viewer at that index with the full URL
        // list and preview turned off.
        Map<String, String> map = new HashMap<>();
        map.put("position", String.valueOf(position));
        UMengEventUtils.onEvent("ad_shop_exchange_details_slider", map);

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.picture.is.show.preview", false);
        bundle.putInt("intent.extra.picture.detail.position", position);
        bundle.putInt("intent.extra.picture.detail.type", 7);
        bundle.putStringArrayList("intent.extra.picture.url.list", screens);
        RouteManager.getInstance().openPictureDetail(getContext(), bundle);
    }
}
