/*
 * Shows one gift for a game: its name, a status line and a status button, plus a link to all gifts
 * when the game has more than one. bindView hides the section unless the model has gifts and
 * selectValidGift finds one it accepts. The chosen gift is kept for onClick, which opens its
 * detail page and logs an action label for statuses 1, 6 and 7. The status number picks the text
 * resource, the button background and the text colour.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.gift.GiftManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailGiftModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailHotGiftModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.gamecenter.plugin.main.widget.ColourTextView;
import com.m4399.support.utils.TextViewUtils;

import java.util.List;

/**
 * 游戏详情->游戏礼包
 */
public class GameIntroHotGiftSection extends RelativeLayout implements View.OnClickListener {
    private TextView nameView;
    private ColourTextView numView;
    private TextView moreView;
    private TextView checkView;
    private View clickLayout;
    /**
     * Set by bindView and read by onClick; it keeps the gift from the last bind that reached a
     * visible state.
     */
    private GameDetailGiftModel gift;

    public GameIntroHotGiftSection(Context context) {
        super(context);
        initView();
    }

    public GameIntroHotGiftSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        initLayout();
        inflate(getContext(), R.layout.m4399_view_gamedetail_intro_hot_gift_block, this);
        nameView = (TextView) findViewById(R.id.intro_gift_name);
        numView = (ColourTextView) findViewById(R.id.intro_gift_num);
        moreView = (TextView) findViewById(R.id.game_detail_gift_more);
        clickLayout = findViewById(R.id.common_cell_click_layout_id);
        checkView = (TextView) findViewById(R.id.game_intro_gift_check);
        checkView.setOnClickListener(this);
        clickLayout.setOnClickListener(this);
    }

    private void initLayout() {
        setBackgroundColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void bindView(GameDetailHotGiftModel hotGiftModel) {
        // Three exits hide the section: no model or an empty one, an empty gift list, and no gift
        // accepted by selectValidGift.
        if (hotGiftModel == null || hotGiftModel.isEmpty()) {
            setVisibility(GONE);
            return;
        } else if (hotGiftModel.getGiftList().isEmpty()) {
            setVisibility(GONE);
            return;
        }
        GameDetailGiftModel giftModel = selectValidGift(hotGiftModel.getGiftList());
        if (giftModel == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Example: a gift count of 4 shows the link with 4 formatted into it; a count of 1 hides
        // the link.
        boolean shouldShowGiftMore = hotGiftModel.getGiftCount() > 1;
        if (shouldShowGiftMore) {
            moreView.setVisibility(VISIBLE);
            String giftMoreText = getContext().getString(R.string.gamedetail_intro_gift_count, String.valueOf(hotGiftModel.getGiftCount()));
            TextViewUtils.setViewHtmlText(moreView, giftMoreText);
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengEventUtils.onEvent("ad_game_details_all_gift");
                    Bundle bundle = new Bundle();
                    // The game id comes from the selected gift, not from the hot-gift model.
                    bundle.putInt("intent.extra.game.id", giftModel.getGameId());
                    RouteManager.getInstance().openGiftGather(getContext(), bundle);
                }
            });
        } else {
            moreView.setVisibility(GONE);
        }
        this.gift = giftModel;
        // The displayed name passes through GiftManager together with the game id.
        nameView.setText(GiftManager.getInstance().getNewGiftName(giftModel.getGiftName(), giftModel.getGameId()));
        int checkBtnBgId = 0;
        ColorStateList textColor = null;
        String giftStatusLabel = "";
        String textStr = "";
        // Status 1 uses the green button and a sales line. Statuses 5, 6 and 7 use the orange
        // button with a pick time, a getNumTao() count or a subscribe count respectively. Any
        // other status leaves every local at its default, so the guarded setters below change
        // nothing.
        switch (giftModel.getStatus()) {
            case 1: {
                // The sale count is shortened by formatNumberToMillion before formatting, while
                // the sold count is passed as is.
                String saleNum = NumberFormatUtils.formatNumberToMillion(giftModel.getNumSale());
                textStr = getContext().getString(R.string.gift_status_normal_count_desc, saleNum, giftModel.getNumSold());
                checkBtnBgId = R.drawable.m4399_xml_selector_btn_green_empty_circle;
                textColor = ContextCompat.getColorStateList(getContext(), R.color.m4399_xml_selector_text_green);
                giftStatusLabel = getContext().getResources().getString(R.string.gift_status_begin);
                break;
            }
            case 5:
                textStr = getContext().getString(R.string.gift_status_time_pick_desc, TimeFormatUtils.getGiftPickTimeStr(giftModel.getPickStartTime()));
                checkBtnBgId = R.drawable.m4399_xml_selector_btn_orange_empty_circle;
                textColor = ContextCompat.getColorStateList(getContext(), R.color.m4399_xml_selector_text_orange);
                giftStatusLabel = getContext().getResources().getString(R.string.gift_status_pick);
                break;
            case 6:
                textStr = getContext().getString(R.string.gift_status_num_pick_desc, giftModel.getNumTao() + "");
                checkBtnBgId = R.drawable.m4399_xml_selector_btn_orange_empty_circle;
                textColor = ContextCompat.getColorStateList(getContext(), R.color.m4399_xml_selector_text_orange);
                giftStatusLabel = getContext().getResources().getString(R.string.gift_status_pick);
                break;
            case 7:
                textStr = getContext().getString(R.string.gift_status_num_subscribe_desc, giftModel.getNumSubscribe());
                checkBtnBgId = R.drawable.m4399_xml_selector_btn_orange_empty_circle;
                textColor = ContextCompat.getColorStateList(getContext(), R.color.m4399_xml_selector_text_orange);
                giftStatusLabel = getContext().getResources().getString(R.string.gift_status_subscribe);
                break;
            default:
                break;
        }
        // Each setter runs only when its case filled a value, so an unlisted status keeps the
        // view's earlier text and style.
        if (!TextUtils.isEmpty(textStr)) numView.setText(Html.fromHtml(textStr));
        if (checkBtnBgId != 0) checkView.setBackgroundResource(checkBtnBgId);
        if (!TextUtils.isEmpty(giftStatusLabel)) checkView.setText(giftStatusLabel);
        if (textColor != null) checkView.setTextColor(textColor);
    }

    /**
     * Returns the first gift in list order that passes its status check, or null. Statuses 1, 5
     * and 6 also need the current time within getStartTime() and getEndTime(), both ends
     * inclusive, compared directly with System.currentTimeMillis(). Status 7 passes without a time
     * check, and every other status is rejected. Example: for a list of a status 1 gift already
     * past its end time followed by a status 7 gift, the second gift is returned.
     */
    private GameDetailGiftModel selectValidGift(List<GameDetailGiftModel> giftModels) {
        if (giftModels == null || giftModels.isEmpty()) return null;
        GameDetailGiftModel validGift = null;
        for (GameDetailGiftModel giftModel : giftModels) {
            // validTiming 1 means a time window check is required; validStatus 0 means the gift is
            // rejected outright.
            int validTiming = 0;
            int validStatus = 1;
            long curTimeMillis = System.currentTimeMillis();
            switch (giftModel.getStatus()) {
                case 1:
                case 6:
                case 5:
                    validTiming = 1;
                    validStatus = 1;
                    break;
                case 7:
                    validStatus = 1;
                    break;
                default:
                    validStatus = 0;
            }
            if (validTiming == 0) {
                if (validStatus != 0) {
                    validGift = giftModel;
                    break;
                }
            } else if (curTimeMillis <= giftModel.getEndTime() && curTimeMillis >= giftModel.getStartTime() && validStatus != 0) {
                validGift = giftModel;
                break;
            }
        }
        return validGift;
    }

    @Override
    public void onClick(View v) {
        // The detail page opens for every status; only the analytics event depends on it.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gift.id", gift.getId());
        RouteManager.getInstance().openGiftDetail(getContext(), bundle);

        String giftEventPerform = "";
        switch (gift.getStatus()) {
            case 1:
                giftEventPerform = "领取";
                break;
            case 7:
                // Status 7 picks between two labels by isSubscribe(). Status 5 and any other
                // status get no label and log nothing.
                if (gift.isSubscribe()) {
                    giftEventPerform = "预约";
                } else {
                    giftEventPerform = "取消预约";
                }
                break;
            case 6:
                giftEventPerform = "淘号";
                break;
        }
        if (!TextUtils.isEmpty(giftEventPerform)) {
            UMengEventUtils.onEvent("ad_game_details_get_gift", giftEventPerform);
        }
    }
}
