/*
 * Extends the room holder with a subscribe toggle for a live preview. tvBrowseCount and
 * btnSubscribeLive come from LiveRoomViewHolder. If the model is already followed, only the browse
 * count shows. Otherwise the button is shown, and a tap first passes a login check. It then sends
 * a LiveFollowProvider request asking for the opposite of the current local subscription state. On
 * success the local flag is flipped and the button restyled. The button is disabled while the
 * request is in flight.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.view.View;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.live.LivePreviewModel;
import com.m4399.gamecenter.plugin.main.provider.live.LiveFollowProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class LivePreviewSubscribeViewHolder extends LiveRoomViewHolder {
    public LivePreviewSubscribeViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bindView(final LivePreviewModel model) {
        // The parent fills the shared room fields first; only the count/button choice and the
        // listener are set here.
        super.bindView(model);
        if (model.isFollow()) {
            tvBrowseCount.setVisibility(View.VISIBLE);
            btnSubscribeLive.setVisibility(View.GONE);
        } else {
            tvBrowseCount.setVisibility(View.GONE);
            btnSubscribeLive.setVisibility(View.VISIBLE);
            // Restyled on every bind because this view may be recycled from a row with the other
            // state.
            updateSubscribeButton(model.isLocalSubscribed());
            // A new listener is set on each bind, replacing the old one, so the closure always
            // holds the model of the current bind.
            btnSubscribeLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                        @Override
                        public void onChecking() {
                        }

                        @Override
                        public void onCheckFinish(Object success, Object[] params) {
                            handleLoginResult((Boolean) success, params);
                        }

                        public void handleLoginResult(Boolean success, Object... params) {
                            if (success) {
                                subscribe(model);
                                // subscribe() only starts the request, so the flag read here still
                                // holds the pre-toggle value: a not-yet-subscribed room logs the
                                // second label.
                                UMengEventUtils.onEvent("ad_games_live_preview_notice_switch", model.isLocalSubscribed() ? "取消提醒" : "提醒");
                            }
                        }
                    });
                }
            });
        }
    }

    private void subscribe(final LivePreviewModel model) {
        LiveFollowProvider liveFollowProvider = new LiveFollowProvider();
        // Asks for the inverse of the local flag: true sends a cancel, false sends a subscribe.
        liveFollowProvider.setSubscribe(!model.isLocalSubscribed());
        liveFollowProvider.setHostUid(model.getUserId());
        liveFollowProvider.setRoomId(model.getRoomId());
        liveFollowProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // Blocks repeat taps while a request is pending; both onSuccess and onFailure
                // re-enable it.
                btnSubscribeLive.setEnabled(false);
            }

            @Override
            public void onSuccess() {
                btnSubscribeLive.setEnabled(true);
                // The model is not changed until later in this method, so negating it again gives
                // the value that was requested.
                boolean subscribe = !model.isLocalSubscribed();
                // If the context is gone the toast is skipped, but the flag and button below are
                // still updated.
                if (getContext() != null) {
                    if (subscribe) {
                        ToastUtils.showToast(getContext(), R.string.live_subscribe_success);
                    } else {
                        ToastUtils.showToast(getContext(), R.string.live_cancelled_subscribe);
                    }
                }
                // Stored before the restyle so a later bind of the same model shows the new state.
                model.setLocalSubscribed(subscribe);
                updateSubscribeButton(subscribe);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg, int statusCode, JSONObject content) {
                btnSubscribeLive.setEnabled(true);
                ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), e, errorCode, msg));
            }
        });
    }

    /**
     * Subscribed shows the gray cancel style with 8dp side padding; not subscribed shows the green
     * style with 16dp.
     */
    private void updateSubscribeButton(boolean subscribe) {
        if (subscribe) {
            btnSubscribeLive.setText(R.string.live_cancel_subscribe);
            btnSubscribeLive.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_gray);
            int padding = DensityUtils.dip2px(getContext(), 8f);
            btnSubscribeLive.setPadding(padding, 0, padding, 0);
        } else {
            btnSubscribeLive.setText(R.string.live_subscribe);
            btnSubscribeLive.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_green);
            int padding = DensityUtils.dip2px(getContext(), 16f);
            btnSubscribeLive.setPadding(padding, 0, padding, 0);
        }
    }
}
