/*
 * Shows one gift cell in the square's gift grid and keeps it current when a gift operation
 * finishes elsewhere. initView draws a disabled grey skeleton. bindView replaces it with the
 * gift's icon, names, count text and status label, and keeps the model in a field. The cell
 * listens on RxBus for the tag_gift_operate_finish event, which updates that same model and
 * redraws the count and status text. Registration happens in the constructor, onUserVisible
 * toggles it, and onDestroy removes it.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.gift.GiftManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.widget.GridViewLayout;

/**
 * 游戏广场特色礼包Cell
 *
 */

public class SquareBlockGiftCell extends GridViewLayout.GridViewLayoutViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private TextView gameNameView;
    private TextView numView;
    private TextView statusView;
    /**
     * The model last passed to bindView, or null before the first non-empty bind. The RxBus
     * handler matches events against its id and changes it in place.
     */
    private GiftGameModel gift;

    public SquareBlockGiftCell(Context context, View itemView) {
        super(context, itemView);
        // The isRegistered check avoids registering the same cell twice, since onUserVisible may
        // register it again.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_square_block_list_icon);
        nameView = (TextView) findViewById(R.id.tv_square_block_list_name);
        gameNameView = (TextView) findViewById(R.id.tv_square_block_list_game_name);
        numView = (TextView) findViewById(R.id.tv_square_block_list_gift_num);
        statusView = (TextView) findViewById(R.id.tv_gift_status_info);
        // The cell stays disabled until bindView receives real data, so the skeleton does not
        // respond to clicks.
        getItemView().setEnabled(false);
        applyFixedSize(iconView, DensityUtils.dip2px(getContext(), 64), DensityUtils.dip2px(getContext(), 64));
        // Resource 0 clears any drawable, leaving only the grey background of the 64dp square.
        iconView.setImageResource(0);
        applyFixedSize(nameView, DensityUtils.dip2px(getContext(), 120), DensityUtils.dip2px(getContext(), 15));
        applyFixedSize(gameNameView, DensityUtils.dip2px(getContext(), 64), DensityUtils.dip2px(getContext(), 15));
        applyFixedSize(numView, DensityUtils.dip2px(getContext(), 150), DensityUtils.dip2px(getContext(), 15));
        statusView.setBackgroundResource(R.color.hui_f1f1f1);
    }

    public void bindView(GiftGameModel gift) {
        // Null or empty gifts return before anything changes, so the skeleton and the disabled
        // state remain.
        if (gift == null || gift.isEmpty()) return;
        getItemView().setEnabled(true);
        // The icon is not reset here, so it keeps its 64dp size and its grey background sits
        // behind the loaded image.
        resetSize(nameView);
        resetSize(gameNameView);
        resetSize(numView);
        // statusView keeps its layout size; only its grey fill is swapped for the orange outline
        // background.
        statusView.setBackgroundResource(R.drawable.m4399_patch9_download_btn_orange_empty_circle);
        this.gift = gift;
        setImageUrl(iconView, gift.getGiftIcon(), R.drawable.m4399_patch9_common_gameicon_default);
        // The shown name comes from GiftManager.getNewGiftName with the gift name and game id, not
        // from the raw name.
        nameView.setText(GiftManager.getInstance().getNewGiftName(gift.getGiftName(),gift.getGameId()));
        if (TextUtils.isEmpty(gift.getGameName())) {
            // GONE removes the view from layout instead of leaving an empty gap.
            gameNameView.setVisibility(View.GONE);
        } else {
            gameNameView.setVisibility(View.VISIBLE);
            gameNameView.setText(gift.getGameName());
        }
        bindSaleCount(gift);
        bindStatus(gift);
    }

    /**
     * Maps status codes to the button label. Code 1 shows the getHeBi amount with its suffix when
     * nonzero and the free label when zero. Codes 2 to 4 and 7 each use their own string resource,
     * and 5 and 6 share one. Any other code leaves the previous text, which on a recycled cell may
     * belong to an earlier gift.
     */
    private void bindStatus(GiftGameModel gift) {//礼包状态
        switch (gift.getStatus()) {
            case 1:
                setStatusText(gift.getHeBi() != 0 ? gift.getHeBi() + "盒币" : "免费");
                break;
            case 2:
                setStatusText(getContext().getString(R.string.gift_status_soon));
                break;
            case 3:
                setStatusText(getContext().getString(R.string.gift_status_end));
                break;
            case 4:
                setStatusText(getContext().getString(R.string.gift_status_sold_all));
                break;
            case 5:
            case 6:
                setStatusText(getContext().getString(R.string.gift_status_pick));
                break;
            case 7:
                setStatusText(getContext().getString(R.string.gift_status_subscribe));
                break;
        }
    }

    /**
     * Builds the description under the name from the status: 5 inserts the formatted pick start
     * time, 6 the getNumTao count, 7 the getNumSubscribe count. Other statuses use the sale
     * counts. With getNumSale nonzero, the million-formatted remaining count and getNumSold are
     * both shown; otherwise only getNumSold appears under the sold-all text.
     */
    private void bindSaleCount(GiftGameModel gift) {//显示礼包数量描述
        String payload;
        switch (gift.getStatus()) {
            case 5:
                payload = getContext().getString(R.string.gift_status_time_pick_desc,
                        TimeFormatUtils.getGiftPickTimeStr(gift.getPickStartTime()));
                break;
            case 6:
                payload = getContext().getString(R.string.gift_status_num_pick_desc,
                        gift.getNumTao() + "");
                break;
            case 7:
                payload = getContext().getString(R.string.gift_status_num_subscribe_desc,
                        gift.getNumSubscribe());
                break;
            default:
                if (gift.getNumSale() != 0) {
                    payload = getContext().getString(R.string.gift_status_normal_count_desc,
                            NumberFormatUtils.formatNumberToMillion(gift.getNumSale()),
                            gift.getNumSold());
                } else {
                    payload = getContext().getString(R.string.gift_status_sold_all_count_desc,
                            gift.getNumSold());
                }
                break;
        }
        // The payload is set as HTML, so markup in the string resources is rendered.
        TextViewUtils.setViewHtmlText(numView, payload);
    }


    @Keep
    @Subscribe(tags = {
            @Tag("tag_gift_operate_finish")})
    public void onGiftOperateFinish(Bundle bundle) {
        // Events arriving without extras, or before any bind, are ignored.
        if (bundle == null || gift == null) return;
        int giftId = bundle.getInt("intent.extra.gift.id");
        // Every registered gift cell receives the event, so only the cell whose gift id matches
        // reacts.
        if (giftId != gift.getId()) return;
        int status = bundle.getInt("intent_extra_gift_status_code");
        // The status is stored before the switch, so codes the switch does not handle still change
        // the model, but the text is not redrawn for them.
        gift.setStatus(status);
        switch (status) {
            case 6:
                // Status 6 counts one more pick; for example, numTao 12 becomes 13 and the
                // description then shows 13.
                gift.setNumTao(gift.getNumTao() + 1);
                bindSaleCount(gift);
                bindStatus(gift);
                break;
            case 1:
                String string = bundle.getString("intent_extra_gift_active_code");
                // Without an activation code the method returns after storing status 1, leaving
                // counts and text unchanged.
                if (TextUtils.isEmpty(string)) return;
                gift.setActivationNum(string);
                //获得激活码后: 礼包可领取数减一, 礼包已领取数加一
                gift.setNumSale(gift.getNumSale() - 1);
                gift.setNumSold(gift.getNumSold() + 1);
                // For example, numSale 10 and numSold 5 become 9 and 6. At numSale 1 the result is
                // 0, and bindSaleCount switches to the sold-all description.
                bindSaleCount(gift);
                bindStatus(gift);
                break;
            case 7:
                //预约或取消预约
                boolean isSubscribed = bundle.getBoolean("intent.extra.subscribe.gift.result");
                gift.setSubscribe(isSubscribed);
                // A subscribe adds one and a cancel subtracts one; for example, 40 becomes 41 or
                // 39.
                gift.setNumSubscribe(gift.getNumSubscribe() + (isSubscribed ? 1 : -1));
                bindSaleCount(gift);
                bindStatus(gift);
                break;
        }
    }

    private void setStatusText(String text) {
        statusView.setText(text);
    }

    @Override
    public void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        // Registration follows visibility, so a hidden cell misses events and keeps its old text
        // until it is bound again.
        if (isVisible) {
            if (!RxBus.get().isRegistered(this)) {
                RxBus.get().register(this);
            }
        } else {
            if (RxBus.get().isRegistered(this)) {
                RxBus.get().unregister(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removing the subscription stops onGiftOperateFinish from running for this cell after it
        // is destroyed.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }


    /**
     * Sets a fixed placeholder size on the view's own MarginLayoutParams and paints it grey. The
     * params must be MarginLayoutParams or the cast fails.
     */
    private ViewGroup.MarginLayoutParams applyFixedSize(View view, int width, int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setBackgroundColor(getContext().getResources().getColor(R.color.hui_f1f1f1));
        return params;
    }

    /**
     * Reverses applyFixedSize: wrap-content in both directions and a transparent background.
     */
    private ViewGroup.MarginLayoutParams resetSize(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setBackgroundColor(Color.TRANSPARENT);
        return params;
    }
}
