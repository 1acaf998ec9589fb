/*
 * Card of three hot circles shown inside a list. initView finds each cell's icon, name and
 * thread-count views and sizes each cell to a third of the screen width. It also routes taps on
 * the header text and on each cell to the circle ranking page. bindView fills the three cells from
 * the first three entries of the model, and a tap on a cell's icon opens that circle's detail page
 * instead. tabIndex, set by the owner through setTabIndex, is sent with every ranking click event.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardGridCellModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

/**
 * 圈子插卡
 */

public class GameHubPlugCardViewHolder extends AbstractCardViewHolder {
    private TextView hotHubDescView;
    private TextView nameView1, nameView2, nameView3;
    private ImageView iconView1, iconView2, iconView3;
    private LinearLayout plugLayout1, plugLayout2, plugLayout3;
    private TextView threadNumView1, threadNumView2, threadNumView3;
    /**
     * Position reported in the card-location click event. It stays 0 until setTabIndex is called.
     */
    private int tabIndex;

    public GameHubPlugCardViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        hotHubDescView = (TextView) findViewById(R.id.tv_hot_hubs_desc);
        nameView1 = (TextView) findViewById(R.id.tv_name1);
        nameView2 = (TextView) findViewById(R.id.tv_name2);
        nameView3 = (TextView) findViewById(R.id.tv_name3);
        plugLayout1 = (LinearLayout) findViewById(R.id.plug1);
        plugLayout2 = (LinearLayout) findViewById(R.id.plug2);
        plugLayout3 = (LinearLayout) findViewById(R.id.plug3);
        threadNumView1 = (TextView) findViewById(R.id.tv_yesterday_send_thread_nums1);
        threadNumView2 = (TextView) findViewById(R.id.tv_yesterday_send_thread_nums2);
        threadNumView3 = (TextView) findViewById(R.id.tv_yesterday_send_thread_nums3);
        iconView1 = (ImageView) findViewById(R.id.custom_view_sv_icon1);
        iconView2 = (ImageView) findViewById(R.id.custom_view_sv_icon2);
        iconView3 = (ImageView) findViewById(R.id.custom_view_sv_icon3);
        // Each cell gets one third of the device width in pixels. For example, 1080 px gives 360
        // px per cell, and integer division drops any remainder.
        int width = DeviceUtils.getDeviceWidthPixels(getContext());
        width /= 3;
        setPlugWidth(plugLayout1, width);
        setPlugWidth(plugLayout2, width);
        setPlugWidth(plugLayout3, width);

        // The header, the card background and each cell run the same four steps: open the ranking
        // page, log the type event, log the location event, then commit the card structure stat.
        hotHubDescView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteManager.getInstance().openGameHubRank(getContext(), null);
                UMengEventUtils.onEvent("ad_circle_card_type_click", "游戏圈排行");
                UMengEventUtils.onEvent("ad_circle_card_location_click", String.valueOf(tabIndex));
                commitCardDetailUmengStructureEvent();
            }
        });
    }


    public void bindView(final GameHubPlugCardModel model) {
        // Binding needs a non-null model with at least three cells, and entries after the third
        // are ignored. With fewer cells nothing is bound, and the views and background listener
        // keep whatever an earlier bind set.
        if (model != null && model.getPlugCardCellModels() != null && model.getPlugCardCellModels().size() >= 3) {
            bindCell(model.getPlugCardCellModels().get(0), iconView1, nameView1, threadNumView1);
            bindCell(model.getPlugCardCellModels().get(1), iconView2, nameView2, threadNumView2);
            bindCell(model.getPlugCardCellModels().get(2), iconView3, nameView3, threadNumView3);
            // The background listener is set here and not in initView, so it only becomes active
            // once a full model has been bound.
            findViewById(R.id.rl_plug_card_bg).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().openGameHubRank(getContext(), null);
                    UMengEventUtils.onEvent("ad_circle_card_type_click", "游戏圈排行");
                    UMengEventUtils.onEvent("ad_circle_card_location_click", String.valueOf(tabIndex));
                    commitCardDetailUmengStructureEvent();
                }
            });
        }
    }

    /**
     * Fills one cell with the icon (loaded through ImageProvide with a default placeholder), the
     * title and the yesterday thread count. A null cell model leaves the cell untouched.
     */
    public void bindCell(final GameHubPlugCardGridCellModel cellModel,
                         ImageView iconView,
                         TextView nameView,
                         TextView threadNumView) {
        if (cellModel != null) {
            ImageProvide.with(getContext()).load(cellModel.getQuanIcon()).asBitmap()
                    .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                    .into(iconView);
            nameView.setText(cellModel.getQuanTitle());
            if (!TextUtils.isEmpty(cellModel.getYesterdayThreadNum() + "")) {
                // The count goes into the string resource and is rendered as HTML.
                TextViewUtils.setViewHtmlText(threadNumView, getContext().getString(R.string.gamehub_plug_card_yesterday_post_num, cellModel.getYesterdayThreadNum() + ""));
            }
            // Taps on the icon go to this listener, not to the cell's ranking listener. It opens
            // the detail page for this circle using the circle id and forum id, sends the name as
            // empty and the game id as 0, and commits the circle stat.
            iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cellModel != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.gamehub.name", "");
                        bundle.putInt("intent.extra.gamehub.id", cellModel.getQuanId());
                        bundle.putInt("intent.extra.gamehub.forums.id", cellModel.getForumsId());
                        bundle.putInt("intent.extra.gamehub.game.id", 0);
                        RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
                        commitCardCircleUmengStructureEvent();
                    }
                }
            });
        }
    }

    /**
     * The width is written into the existing layout params, so the cell needs params from its
     * parent layout. Calling setLayoutParams again makes the new width take effect.
     */
    private void setPlugWidth(View layout, int width) {
        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = width;
        layout.setLayoutParams(layoutParams);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteManager.getInstance().openGameHubRank(getContext(), null);
                UMengEventUtils.onEvent("ad_circle_card_type_click", "游戏圈排行");
                UMengEventUtils.onEvent("ad_circle_card_location_click", String.valueOf(tabIndex));
                commitCardDetailUmengStructureEvent();
            }
        });
    }


    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Cancels pending image loads for the three icons and drops their bitmaps. It uses the icon
     * views, so initView must have run first.
     */
    @Override
    public void onDestroy() {
        ImageProvide.clear(iconView1);
        iconView1.setImageBitmap(null);
        ImageProvide.clear(iconView2);
        iconView2.setImageBitmap(null);
        ImageProvide.clear(iconView3);
        iconView3.setImageBitmap(null);
    }
}
