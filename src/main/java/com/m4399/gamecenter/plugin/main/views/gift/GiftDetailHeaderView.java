/*
 * Fills the top of a gift detail page: icon, name, a remaining-count or pickup description, and
 * one line that shows a countdown, a pickup start time or an activation code. bindView chooses
 * that line from the gift status, and update later swaps in a newly received code and fresh
 * counts. The copy button calls GiftManager.copyActiveCode with arguments that depend on the
 * status, and passes this view as the dialog listener, so the button stays disabled while the
 * dialog is showing. Tapping the icon opens the game detail when a game id is present.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.manager.gift.GiftManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftDetailModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

import java.util.Date;

public class GiftDetailHeaderView extends LinearLayout implements View.OnClickListener, DialogStatusListener {

    private ImageView iconView;
    private TextView titleView;
    private TextView remainDescView;
    private TextView timeOrCodeView;
    private TextView copyCodeView;

    /**
     * Model from the last non-null bindView; the click handler reads its status, code, game id and
     * package name.
     */
    private GiftDetailModel model;

    public GiftDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftDetailHeaderView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_gift_detail_header_view, this);
        iconView = (ImageView) this.findViewById(R.id.gift_detail_header_icon);
        iconView.setOnClickListener(this);
        titleView = (TextView) this.findViewById(R.id.gift_detail_header_title);
        remainDescView = (TextView) this.findViewById(R.id.gift_detail_header_remain_describe);
        timeOrCodeView = (TextView) this.findViewById(R.id.time_or_code);
        copyCodeView = (TextView) findViewById(R.id.tv_gift_active_code_copy);
        copyCodeView.setOnClickListener(this);
    }

    public void bindView(GiftDetailModel model) {
        if (model == null) {
            return;
        }
        this.model = model;
        ImageProvide.with(getContext()).load(model.getGiftIcon()).asBitmap()
                .animate(false).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(iconView);
        TextViewUtils.setViewText(getContext(), titleView, model.getGiftName());
        // The detail model is passed in as a GiftGameModel to build the description line.
        bindGiftDesc(model);

        // Any status outside 1 to 7 leaves this empty, so the line ends up blank.
        String content = "";
        switch (model.getStatus()) {
            // Status 1 shows the code if there is one, or else a countdown; unlike statuses 3 to 6
            // it never reveals the copy button.
            case 1:
                content = TextUtils.isEmpty(model.getActivationNum())
                        ? "距离礼包结束  <font color = #89000000>" + DateUtils.getTimeDifference(new Date(System.currentTimeMillis()), new Date(model.getEndTime())) + "</font> "
                        : "激活号码  <font color = #ff5746>" + model.getActivationNum() + "</font> ";
                break;
            case 2:
            // Statuses 2 and 7 show when pickup starts.
            case 7:
                content = "领取开始时间  <font color = #ff9d11>" + TimeFormatUtils.getGiftPickTimeStr(model.getStartTime()) + "</font> ";
                break;
            case 3:
            case 4:
            case 5:
            case 6:
                // For statuses 3 to 6 the copy button is made visible only when an activation code
                // is present.
                if (TextUtils.isEmpty(model.getActivationNum())) {
                    content = "距离礼包结束  <font color = #89000000>" + DateUtils.getTimeDifference(new Date(System.currentTimeMillis()), new Date(model.getEndTime())) + "</font> ";
                } else {
                    copyCodeView.setVisibility(View.VISIBLE);
                    content = "激活号码  <font color = #ff5746>" + model.getActivationNum() + "</font> ";
                }
                break;
        }
        // Html.fromHtml turns the font tags into colored spans.
        timeOrCodeView.setText(Html.fromHtml(content));
    }

    /**
     * 绑定礼包描述信息
     */
    public void bindGiftDesc(GiftGameModel model) {
        // Statuses 5, 6 and 7 each get a dedicated description; every other status shows sale and
        // sold counts.
        switch (model.getStatus()) {
            case 5: {
                String description = getContext().getString(R.string.gift_status_time_pick_desc,
                        TimeFormatUtils.getGiftPickTimeStr(model.getPickStartTime()));
                TextViewUtils.setViewHtmlText(remainDescView, description);
            }
            break;
            case 6: {
                // The count is turned into a string by concatenation before it is formatted.
                String description = getContext().getString(R.string.gift_status_num_pick_desc, model.getNumTao() + "");
                TextViewUtils.setViewHtmlText(remainDescView, description);
            }
            break;
            case 7: {
                String description = getContext().getString(R.string.gift_status_num_subscribe_desc, model.getNumSubscribe());
                TextViewUtils.setViewHtmlText(remainDescView, description);
            }
            break;
            default:
                bindCountDesc(model.getNumSale(), model.getNumSold());
                break;
        }
    }

    private void bindCountDesc(int numSale, int numSold) {
        String content;
        // A nonzero sale count shows the shortened sale count together with the sold count; zero
        // switches to the sold-out text. For example, numSale 0 and numSold 500 gives the sold-out
        // message with 500.
        if (numSale != 0) {
            Context context = getContext();
            String newSale = NumberFormatUtils.formatNumberToMillion(numSale);
            content = context.getString(R.string.gift_status_normal_count_desc, newSale, numSold);
        } else {
            content = getContext().getString(R.string.gift_status_sold_all_count_desc, numSold);
        }
        TextViewUtils.setViewHtmlText(remainDescView, content);
    }

    /**
     * Replaces the countdown or time line with the given code and redraws the counts; it leaves
     * the copy button's visibility as it is.
     */
    public void update(String giftCode, int newSale, int newSold) {
        String content = "激活号码  <font color = #ff5746>" + giftCode + "</font> ";
        timeOrCodeView.setText(Html.fromHtml(content));
        bindCountDesc(newSale, newSold);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gift_detail_header_icon:
                UMengEventUtils.onEvent("ad_gift_detials_game");
                // The analytics event is logged on every icon tap, but navigation happens only
                // when the game id is nonzero.
                if (model.getGameId() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.game.id", model.getGameId());
                    RouteManager.getInstance().openGameDetail(getContext(), bundle);
                }
                break;
            case R.id.tv_gift_active_code_copy:
                // Status 5 passes 1; status 6 passes 0 and false; any other status passes 0 and
                // true when isGiftFiltered accepts the pickup start time, and 1 otherwise.
                switch (model.getStatus()) {
                    case 5:
                        GiftManager.getInstance().copyActiveCode(getContext(), model.getActivationNum(), model.getGameId(), model.getPackageName(), 1, this);
                        break;
                    case 6:
                        GiftManager.getInstance().copyActiveCode(getContext(), model.getActivationNum(), model.getGameId(), model.getPackageName(), 0, this, false);
                        break;
                    default:
                        if (GiftManager.getInstance().isGiftFiltered(model.getPickStartTime())) {
                            GiftManager.getInstance().copyActiveCode(getContext(), model.getActivationNum(), model.getGameId(), model.getPackageName(), 0, this, true);
                        } else {
                            GiftManager.getInstance().copyActiveCode(getContext(), model.getActivationNum(), model.getGameId(), model.getPackageName(), 1, this);
                        }
                        break;
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onDialogStatusChange(boolean isShowing) {
        // The copy button is disabled while the dialog from copyActiveCode is up, so a repeated
        // tap cannot start another copy.
        if (isShowing) {
            copyCodeView.setEnabled(false);
        } else {
            copyCodeView.setEnabled(true);
        }
    }
}
