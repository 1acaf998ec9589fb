/*
 * Shows general system-notification details. The nested adapter changes only the avatar tap, which
 * routes by family id, message type and family-management subtype, trying family routes first and
 * then falling back to game or user routes. The fragment redeclares updateControlBar to attach the
 * select-item RxBus subscription.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.rxbus.thread.EventThread;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyMsgType;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;
import com.m4399.gamecenter.plugin.main.message.MessageType;

/**
 * 系统通知详情
 */

public class MessageNotifyDetailFragment extends BaseMessageNotifyDetailFragment {

    /**
     * Overridden only so that the main-thread RxBus annotation for the select-item tag applies; it
     * delegates straight to the base method.
     */
    @Override
    @Subscribe(tags = {@Tag("tag.message.notify.detail.select.item")}, thread = EventThread.MAIN_THREAD)
    @Keep
    public void updateControlBar(Bundle bundle) {
        super.updateControlBar(bundle);
    }

    @Override
    protected MessageListAdapter newAdapter() {
        return new NotifyAdapter(recyclerView);
    }

    private static class NotifyAdapter extends BaseMessageNotifyDetailFragment.NotifyDetailAdapter {


        public NotifyAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected void onIconClick(MessageNotifyModel notifyModel) {
            int familyId = notifyModel.getFamilyId();
            String userId = notifyModel.getUserId();

            Bundle bundle;

            // Family notices come first: any family notice that is not a management notice opens
            // the family detail page and returns.
            if (familyId != 0) {
                if (!MessageType.NOTI_FAMILY_MANAGE.getTypeCode().equals(notifyModel.getMessageType())) {
                    bundle = new Bundle();
                    bundle.putInt("intent.extra.family.id", notifyModel.getFamilyId());
                    bundle.putString("intent.extra.family.name", notifyModel.getFamilyName());
                    RouteManager.getInstance().openFamilyDetail(getContext(), bundle);
                    return;
                } else {
                    // Management subtypes 1, 2, 4, 6, 8, 9 and 11 open the family page, and 12
                    // opens the user's homepage. Any other subtype logs a click event with its
                    // description, if one exists, then falls through to the checks below.
                    switch (notifyModel.getFamilyManageType()) {
                        case 1:
                        case 2:
                        case 4:
                        case 6:
                        case 8:
                        case 9:
                        case 11:
                            bundle = new Bundle();
                            bundle.putInt("intent.extra.family.id", notifyModel.getFamilyId());
                            bundle.putString("intent.extra.family.name", notifyModel.getFamilyName());
                            RouteManager.getInstance().openFamilyDetail(getContext(), bundle);
                            return;
                        case 12:
                            bundle = new Bundle();
                            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", userId);
                            bundle.putString("intent.extra.goto.user.homepage.username", notifyModel.getUserName());
                            RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                            return;
                        default:
                            String analyticsMessage = FamilyMsgType.getTypeDesc(notifyModel.getFamilyManageType());
                            if (!TextUtils.isEmpty(analyticsMessage)) {
                                UMengEventUtils.onEvent("ad_systemnotification_click", analyticsMessage);
                            }
                            break;
                    }
                }
            }

            // Reached when familyId is 0 or the management subtype was not routed above; official
            // game-detail notices open the game's detail page.
            if (MessageType.NOTI_GAME_DETAIL_OFFICAL.getTypeCode().equals(notifyModel.getMessageType())) {
                bundle = new Bundle();
                bundle.putInt("intent.extra.game.id", notifyModel.getGameDetailGameId());
                bundle.putString("intent.extra.game.name", notifyModel.getGameDetailGameName());
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
            } else if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
                bundle = new Bundle();
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", userId);
                bundle.putString("intent.extra.goto.user.homepage.username", notifyModel.getUserName());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
            }
        }
    }
}
