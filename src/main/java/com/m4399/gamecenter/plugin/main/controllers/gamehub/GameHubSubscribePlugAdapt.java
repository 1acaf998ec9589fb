/*
 * Grid adapter for a strip of game hubs, each with a subscribe-only button. A tap checks login and
 * network, marks the model subscribed and rebinds it at once, shows a success toast, sends the
 * request through GameHubSubscribeHelper with TAG as the source and logs an analytics event. It
 * listens on RxBus for icon taps, which open the hub detail page, and for data change events,
 * which redraw every cell. The constructor registers on the bus, onDestroy unregisters, and
 * register() signs it up again afterwards.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.gamehub.GameHubSubscribeHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDataModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubSubscribeViewHolder;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.GridViewLayout;

public class GameHubSubscribePlugAdapt extends GridViewLayout.GridViewLayoutAdapter<GameHubDataModel, GameHubSubscribeViewHolder> implements GameHubSubscribeViewHolder.OnSubscribeClickListener {
    /**
     * Source label for requests sent from this grid, carried in the result events other listeners
     * receive.
     */
    public static final String TAG = "GameHubSubscribePlugAdapt";

    /**
     * Registers only when not already registered, so calling it right after the constructor or
     * more than once does not add a second registration.
     */
    public void register() {
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    public GameHubSubscribePlugAdapt(Context context) {
        super(context);
        RxBus.get().register(this);
    }

    @Override
    protected int getItemLayoutID() {
        return R.layout.m4399_view_game_hub_plug_subscribe_sub_cell;
    }

    @Override
    protected GameHubSubscribeViewHolder onCreateView(View view) {
        return new GameHubSubscribeViewHolder(getContext(), view);
    }

    @Override
    protected void onBindView(final GameHubSubscribeViewHolder viewHolder, int pos) {
        viewHolder.binData(getData().get(pos));
        viewHolder.setSubscribeClickListener(this);
    }

    @Subscribe(tags = {
            @Tag("tag.game.hub.subscribe.plug.icon.click")
    })
    @Keep
    public void onOpenGameHubDetail(Bundle bundle) {
        RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
    }

    @Override
    public void onSubscribeClick(final GameHubSubscribeViewHolder viewHolder) {
        UserCenterManager.checkIsLogin(getContext(), new CheckListener<Boolean>() {
            @Override
            public void onChecking() {

            }

            @Override
            public void onCheckFinish(Boolean isLogin, Object... result) {
                if (isLogin) {
                    if (!NetworkStatusManager.checkIsAvalible()) {
                        ToastUtils.showToast(getContext(), R.string.network_error);
                        return;
                    }

                    GameHubDataModel hubDataModel = viewHolder.getSubscribeModel();
                    // The success toast shows before the request is sent; this adapter does not
                    // wait for or handle the result.
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.gamehub_subscribe_success));
                    // Only the flag changes here; the subscriber count is left as is, and this
                    // grid offers no way to unsubscribe.
                    hubDataModel.setSubscribed(true);
                    viewHolder.binData(hubDataModel);

                    GameHubSubscribeHelper.forumSubscribe(getContext(), String.valueOf(hubDataModel.getId()), true, GameHubSubscribePlugAdapt.TAG);

                    UMengEventUtils.onEvent("ad_circle_homepage_circles_ad_booking_click", hubDataModel.getTitle());
                }
            }
        });
    }

    @Subscribe(tags = {
            @Tag("tag.game.hub.subscribe.data.change")
    })
    @Keep
    public void onRefresh(String con) {
        // Redraws every cell from the current models.
        notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }
}
