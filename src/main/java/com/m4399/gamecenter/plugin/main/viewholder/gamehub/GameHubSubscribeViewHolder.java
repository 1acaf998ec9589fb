/*
 * Grid cell for one circle that can be subscribed to. binData keeps the model and draws its icon,
 * title and subscribe button in the subscribed or unsubscribed style. A tap on the button is
 * passed to the OnSubscribeClickListener together with this holder, and the listener reads the
 * model from it. A tap on the icon posts the circle's name, id and forum id on RxBus.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDataModel;
import com.m4399.support.widget.GridViewLayout;

/**
 * 游戏圈订阅栏
 */
public class GameHubSubscribeViewHolder extends GridViewLayout.GridViewLayoutViewHolder implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    private TextView subscribeView;
    private LinearLayout subscribeLayout;
    /**
     * Model from the last binData call. The icon click reads it, so binData must run before the
     * icon can be tapped.
     */
    private GameHubDataModel subscribeModel;
    private OnSubscribeClickListener clickListener;

    public GameHubDataModel getSubscribeModel() {
        return subscribeModel;
    }

    public void setSubscribeClickListener(OnSubscribeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public GameHubSubscribeViewHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.game_hub_plug_subscribe_grid_icon);
        titleView = (TextView) findViewById(R.id.game_hub_plug_subscribe_grid_title);
        subscribeView = (TextView) findViewById(R.id.game_hub_subscribe);
        subscribeLayout = (LinearLayout) findViewById(R.id.subscribe_layout);
        subscribeLayout.setOnClickListener(this);
        iconView.setOnClickListener(GameHubSubscribeViewHolder.this);
    }

    public void binData(GameHubDataModel dataModel) {
        subscribeModel = dataModel;
        setImageUrl(iconView, dataModel.getIcon(), R.drawable.m4399_patch9_common_placeholder_gameicon_default);
        setText(titleView, dataModel.getTitle());
        // The text, background, icon and enabled state all follow isSubscribed together.
        setText(subscribeView, dataModel.isSubscribed() ? "已订阅" : "订阅");
        int subscribeBgId = dataModel.isSubscribed() ? R.drawable.m4399_xml_selector_subscribe_cancel_color
                : R.drawable.m4399_xml_selector_subscribe_color;
        subscribeLayout.setBackgroundResource(subscribeBgId);
        int subscribeIconId = dataModel.isSubscribed() ? R.mipmap.m4399_png_gamehub_detail_added
                : R.mipmap.m4399_png_gamehub_detail_add;
        subscribeView.setCompoundDrawablesWithIntrinsicBounds(subscribeIconId, 0, 0, 0);
        // The button of a subscribed circle is disabled, so it fires no click and cannot be used
        // to unsubscribe from this cell.
        subscribeLayout.setEnabled(!dataModel.isSubscribed());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.subscribe_layout:
                if (clickListener != null) {
                    // Passing the holder lets the listener reach the bound model through
                    // getSubscribeModel.
                    clickListener.onSubscribeClick(this);
                }
                break;
            case R.id.game_hub_plug_subscribe_grid_icon:
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.gamehub.name", subscribeModel.getTitle());
                bundle.putInt("intent.extra.gamehub.id", subscribeModel.getId());
                bundle.putInt("intent.extra.gamehub.forums.id", subscribeModel.getForumsId());
                // The detail page is not opened here. Whatever subscribes to this RxBus tag
                // decides what to do with the bundle.
                RxBus.get().post("tag.game.hub.subscribe.plug.icon.click", bundle);
                break;
        }
    }

    public interface OnSubscribeClickListener {
        void onSubscribeClick(GameHubSubscribeViewHolder viewHolder);
    }
}
