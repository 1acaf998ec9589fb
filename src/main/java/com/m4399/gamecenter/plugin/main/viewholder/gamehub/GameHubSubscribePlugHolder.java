/*
 * Shows a card with a title, a grid of subscribable hubs fed by GameHubSubscribePlugAdapt and a
 * "more" link. initView creates the adapter and attaches it to the grid, so bindView, setRegister
 * and onDestroy all depend on initView having run. Tapping "more" posts
 * tag.game.hub.more.subscribe.click on the event bus and records two analytics events.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubSubscribePlugAdapt;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubSubscribePlugModel;
import com.m4399.support.widget.GridViewLayout;

public class GameHubSubscribePlugHolder extends AbstractCardViewHolder implements View.OnClickListener {

    private TextView titleView;
    private TextView moreView;
    private GridViewLayout gridView;
    private GameHubSubscribePlugAdapt adapter;

    public GameHubSubscribePlugHolder(Context context, View convertView) {
        super(context, convertView);
    }

    /**
     * Forwards registration to the adapter; onDestroy calls the adapter's onDestroy after the
     * superclass's.
     */
    public void setRegister() {
        adapter.register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.onDestroy();
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.game_hub_plug_subscribe_title);
        moreView = (TextView) findViewById(R.id.game_hub_plug_subscribe_more);
        gridView = (GridViewLayout) findViewById(R.id.game_hub_plug_subscribe_grid);

        adapter = new GameHubSubscribePlugAdapt(getContext());
        gridView.setAdapter(adapter);
        moreView.setOnClickListener(this);
    }

    public void bindView(@NonNull GameHubSubscribePlugModel plugModel) {
        // An empty title leaves the title view with whatever text it already had, for example from
        // an earlier bind.
        if (!TextUtils.isEmpty(plugModel.getTitle())) {
            setText(titleView, plugModel.getTitle());
        }
        // Reaches the adapter set in initView through gridView.getAdapter() and replaces all its
        // items with the model's subscribe list.
        gridView.getAdapter().replaceAll(plugModel.getSubscribes());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_hub_plug_subscribe_more:
                RxBus.get().post("tag.game.hub.more.subscribe.click", 0);
                UMengEventUtils.onEvent("ad_circle_homepage_circles_ad_more_click");
                commitCardDetailUmengStructureEvent();
                break;
            default:
                break;
        }
    }
}
