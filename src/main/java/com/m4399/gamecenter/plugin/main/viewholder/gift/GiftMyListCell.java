/*
 * Shows one row of the user's own gift list: icon, gift name, game name, a status button, a line
 * of gift info, and a delete checkbox in edit mode. bindView keeps the model in the cell, and
 * showGiftInfo picks the info text from the view type and the gift status. The cell registers
 * itself on RxBus in initView and unregisters in onDestroy. While registered, an operate-finish
 * event for the bound gift updates that model's status and counters in place, redraws the info
 * line and rebinds the button. The status button reports user actions back through onOperate,
 * which only logs analytics events.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.gift.GiftManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftMyInfoModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.gamecenter.plugin.main.views.gift.GiftMyStatusButton;
import com.m4399.gamecenter.plugin.main.views.gift.GiftStatusButton;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

/**
 * 我的礼包
 */

public class GiftMyListCell extends RecyclerQuickViewHolder implements GiftStatusButton.OnGiftOperateListener {
    private CheckBox deleteCheckBox;
    private ImageView giftIconView;
    private TextView giftNameView;
    private GiftMyStatusButton giftStatusButton;
    private TextView giftInfoView;
    private TextView gameNameView;
    /**
     * The model last passed to bindView. onGiftOperateFinish changes this same instance, so the
     * caller's model carries the new status and counts.
     */
    private GiftGameModel gift;
    /**
     * Activation code taken from the model at bind time; showGiftInfo reads this field, not the
     * model, for view type 1.
     */
    private String activationNum;
    /**
     * Kept from bindView so that redraws triggered by events use the same info layout as the first
     * bind.
     */
    private int viewType;

    public GiftMyListCell(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        giftIconView = (ImageView) findViewById(R.id.iv_icon);
        giftNameView = (TextView) findViewById(R.id.tv_gift_name);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        giftInfoView = (TextView) findViewById(R.id.tv_gift_info);
        giftStatusButton = (GiftMyStatusButton) findViewById(R.id.btn_gift_info);
        // Registers this cell as the button's listener so its actions reach onOperate.
        giftStatusButton.setGiftOperateListener(this);
        deleteCheckBox = (CheckBox) findViewById(R.id.cb_delete);
        // Registration is skipped when the cell is already subscribed, so it is added to the bus
        // only once.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed cell. Clearing the listener
        // drops the button's reference back to this cell.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
        if (giftStatusButton != null) {
            giftStatusButton.setGiftOperateListener(null);
        }
    }

    public void bindView(GiftMyInfoModel model, int viewType) {
        // A null model returns early and leaves the previous binding on screen.
        if (model == null) return;
        gift = model;
        this.viewType = viewType;
        ImageProvide.with(getContext()).load(model.getGiftIcon()).asBitmap().animate(false).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(giftIconView);
        TextViewUtils.setViewText(getContext(), giftNameView, GiftManager.getInstance().getNewGiftName(model.getGiftName().trim(), model.getGameId()));
        // This must be assigned before showGiftInfo runs, because view type 1 reads the field.
        activationNum = model.getActivationNum();

        showGiftInfo(model, viewType);
        TextViewUtils.setViewText(getContext(), gameNameView, model.getGameName());
        giftStatusButton.bindData(model);
        // Edit state swaps the status button for the delete checkbox, so exactly one of them is
        // visible. The checked state is restored from the model each time the row is bound.
        deleteCheckBox.setVisibility(model.isEditState() ? View.VISIBLE : View.GONE);
        giftStatusButton.setVisibility(model.isEditState() ? View.GONE : View.VISIBLE);
        deleteCheckBox.setChecked(model.isSelectedDelete());

    }

    public void setOnDelCheckBoxClickListener(View.OnClickListener clickListener) {
        deleteCheckBox.setOnClickListener(clickListener);
    }

    /**
     * For view types other than 1, the text depends on status. Status 6 shows the numTao count,
     * status 7 shows the subscribe start time, and any other status shows the remaining and sold
     * counts.
     */
    private void showGiftInfo(GiftGameModel model, int viewType) {
        // View type 1 shows only the activation number. If it is empty, the info text is
        // cleared.
        if (viewType == 1) {
            if (!TextUtils.isEmpty(activationNum)) {
                TextViewUtils.setViewHtmlText(giftInfoView, getContext().getString(R.string.gift_activation_num, activationNum));
            } else {
                giftInfoView.setText("");
            }
        } else {
            String giftInfo;

            switch (model.getStatus()) {
                case 6:
                    giftInfo = getContext().getString(R.string.gift_status_num_pick_desc, model.getNumTao() + "");
                    TextViewUtils.setViewHtmlText(giftInfoView, giftInfo);
                    break;
                case 7:
                    giftInfo = getContext().getString(R.string.gift_my_status_num_subscribe_desc, TimeFormatUtils.getGiftPickTimeStr(model.getStartTime()));
                    TextViewUtils.setViewHtmlText(giftInfoView, giftInfo);
                    break;
                default:
                    // A remaining count of zero switches to the sold-all string, which takes only
                    // the sold count. For example, numSale 0 and numSold 500 gives that string
                    // filled with 500.
                    if (model.getNumSale() != 0) {
                        giftInfo = getContext().getString(R.string.gift_status_normal_count_desc, NumberFormatUtils.formatNumberToMillion(model.getNumSale()), model.getNumSold());
                    } else {
                        giftInfo = getContext().getString(R.string.gift_status_sold_all_count_desc, model.getNumSold());
                    }
                    TextViewUtils.setViewHtmlText(giftInfoView, giftInfo);
                    break;
            }
        }
    }

    /**
     * Every registered cell receives this event, so a cell ignores any gift id that is not its
     * own. For a match, the new status is stored first, the status-specific counters are adjusted,
     * and the button is always rebound.
     */
    @Subscribe(tags = {@Tag("tag_gift_operate_finish")})
    @Keep
    public void onGiftOperateFinish(Bundle bundle) {
        if (bundle != null) {
            int giftId = bundle.getInt("intent.extra.gift.id");
            if (giftId != gift.getId()) {
                return;
            }
            int status = bundle.getInt("intent_extra_gift_status_code");
            gift.setStatus(status);
            switch (status) {
                case 7:
                    boolean isSubscribe = bundle.getBoolean("intent.extra.subscribe.gift.result");
                    gift.setSubscribe(isSubscribe);
                    // Adds one for a subscribe and removes one for a cancel. For example,
                    // numSubscribe 10 becomes 11 or 9.
                    gift.setNumSubscribe(gift.getNumSubscribe() + (isSubscribe ? 1 : -1));
                    showGiftInfo(gift, viewType);
                    break;
                case 1:
                    String code = bundle.getString("intent_extra_gift_active_code");
                    // An empty code leaves the counters and the info text alone, but the stored
                    // status and the button rebind still apply.
                    if (!TextUtils.isEmpty(code)) {
                        gift.setActivationNum(code);
                        // One unit moves from remaining to sold. For example, numSale 20 and
                        // numSold 80 become 19 and 81.
                        gift.setNumSale(gift.getNumSale() - 1);
                        gift.setNumSold(gift.getNumSold() + 1);
                        showGiftInfo(gift, viewType);
                    }
                    break;
                case 6:
                    gift.setNumTao(gift.getNumTao() + 1);
                    showGiftInfo(gift, viewType);
                    break;
                default:
                    break;
            }
            giftStatusButton.bindData(gift);
        }
    }

    @Override
    public void onOperate(int action, String activationNum, boolean isCancelSubscribe) {
        if (TextUtils.isEmpty(activationNum)) {
            switch (action) {
                case 1:
                    UMengEventUtils.onEvent("ad_my_gift_recived_click", "领取");
                    break;
                case 6:
                    UMengEventUtils.onEvent("ad_my_gift_recycle_click", "淘号");
                    break;
                case 7:
                    UMengEventUtils.onEvent("ad_my_gift_booked_click", isCancelSubscribe ? "取消预约" : "预约");
                    break;
            }
        } else {
            UMengEventUtils.onEvent("ad_my_gift_recived_click", "复制激活码");
        }
    }
}
