/*
 * Recycler view holder for one gift row, binding a GiftGameModel to the icon, gift name, optional
 * game name, a status-dependent info line and a GiftStatusButton. Icon size, description
 * visibility and button alignment depend on listType, which only the one-argument
 * setUmengEventListType sets. While the row is attached it is registered on RxBus and handles
 * "tag_gift_operate_finish" events for its own gift by updating the stored model's status and
 * counts and refreshing the info line and button. The button's operate listener reports UMeng
 * events whose id is chosen from the list type by getUmengBtnStr.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.gift.GiftManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGatherInfoModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.gamecenter.plugin.main.views.gift.GiftStatusButton;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼包单元格
 */
public class GiftListCell extends RecyclerQuickViewHolder {
    /** SDK */
    public static final int PAGE_TYPE_SDK = 0;
    /** 礼包合集 */
    public static final int PAGE_TYPE_NETBAG = 1;
    /** 搜索页 */
    public static final int PAGE_TYPE_SEARCH = 2;
    /** 推荐礼包 */
    public static final int PAGE_TYPE_RECOMMEND = 3;
    /** 特权礼包 */
    public static final int PAGE_TYPE_PRIVILEGE = 4;
    /** 独家礼包 */
    public static final int PAGE_TYPE_EXCLUSIVE = 5;
    /** 礼包中心特权礼包 */
    public static final int PAGE_TYPE_CENTER_PRIVILEGE = 6;
    /** 礼包中心独家礼包 */
    public static final int PAGE_TYPE_CENTER_EXCLUSIVE = 7;

    //当前列表类型
    private int listType;
    //礼包图标
    private ImageView icon;
    //礼包名
    private TextView nameText;
    //礼包数量信息
    private TextView numInfoText;
    //礼包描述
    private TextView descText;
    //礼包状态按钮
    private GiftStatusButton statusButton;
    //礼包信息
    private GiftGameModel model;
    /**
     * Game name line, hidden for the gift gather list type or when the gift has no game name.
     */
    protected TextView mTvGameName;

    public GiftListCell(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        icon = (ImageView) findViewById(R.id.iv_icon);
        nameText = (TextView) findViewById(R.id.tv_gift_name);
        numInfoText = (TextView) findViewById(R.id.tv_gift_num_info);
        descText = (TextView) findViewById(R.id.tv_gift_desc);
        statusButton = (GiftStatusButton) findViewById(R.id.btn_gift_info);
        statusButton.setTextSize(14);
        mTvGameName = (TextView) findViewById(R.id.tv_game_name);
    }

    /**
     * 绑定根部View
     *
     * @param gift 礼包数据
     */

    public void bindView(GiftGameModel gift) {
        // A null gift leaves the row showing its previous binding, and model keeps its last value.
        if (gift != null) {
            // Stored so RxBus events can be matched against this gift and update its counts later.
            model = gift;

            String gameName = gift.getGameName();
            if (TextUtils.isEmpty(gameName)) {
                mTvGameName.setVisibility(View.GONE);
            }else{
                // listType is read here, so setUmengEventListType(int) must run before bindView
                // for these branches to match the list; until then it is 0, the SDK type.
                if (listType != PAGE_TYPE_NETBAG) {
                    mTvGameName.setVisibility(View.VISIBLE);
                    mTvGameName.setText(gameName);
                } else {
                    mTvGameName.setVisibility(View.GONE);
                }
            }

            //礼包合集列表使用不同的图标尺寸和描述布局
            if (listType==PAGE_TYPE_NETBAG) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon.getLayoutParams();
                // Gather-list icon is set to 49 by 51 dp, converted to pixels for the current
                // density.
                layoutParams.width = DensityUtils.dip2px(getContext(), 49);
                layoutParams.height = DensityUtils.dip2px(getContext(), 51);
                icon.setLayoutParams(layoutParams);
                // Only a GiftGatherInfoModel carries a description; any other model in this list
                // keeps the description view and button position from the previous bind.
                if (gift instanceof GiftGatherInfoModel) {
                    GiftGatherInfoModel giftGatherInfoModel = (GiftGatherInfoModel) gift;
                    descText.setText(giftGatherInfoModel.getDesc());
                    // With no description the button is centred vertically; with one it is aligned
                    // to the parent's top. Margins are cleared in both cases.
                    if (TextUtils.isEmpty(giftGatherInfoModel.getDesc())) {
                        descText.setVisibility(View.GONE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusButton.getLayoutParams();
                        params.addRule(RelativeLayout.CENTER_VERTICAL);
                        params.setMargins(0, 0, 0, 0);
                        statusButton.setLayoutParams(params);
                    } else {
                        descText.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusButton.getLayoutParams();
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.setMargins(0, 0, 0, 0);
                        statusButton.setLayoutParams(params);
                    }
                }
            } else {
                descText.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusButton.getLayoutParams();
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.setMargins(0, 0, 0, 0);
                statusButton.setLayoutParams(params);
            }
            //绑定中部信息
            ImageProvide.with(getContext()).load(gift.getGiftIcon())
                    .asBitmap()
                    .animate(false)
                    .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                    .into(icon);
            // The displayed name comes from GiftManager, which receives both the gift name and the
            // game id.
            TextViewUtils.setViewText(getContext(), nameText, GiftManager.getInstance().getNewGiftName(gift.getGiftName(), gift.getGameId()));
            //设置状态信息与状态按钮
            bindStatus(gift);
            // The button reads the same model, so it reflects the status used for the info line.
            statusButton.bindData(gift);
        }
    }

    /***
     * 绑定中部信息
     *
     * @param gift
     */
    private void bindStatus(GiftGameModel gift) {
        // Status 5 shows the pick start time, 7 the subscriber count, 6 the taken count (numTao);
        // every other status falls back to the remaining and claimed counts.
        switch (gift.getStatus()) {
            case 5:
                String startTimeStr = getContext().getString(R.string.gift_status_time_pick_desc, TimeFormatUtils.getGiftPickTimeStr(gift.getPickStartTime()));
                TextViewUtils.setViewHtmlText(numInfoText, startTimeStr);
                break;
            case 7:
                String pickStr = getContext().getString(R.string.gift_status_num_subscribe_desc, gift.getNumSubscribe());
                TextViewUtils.setViewHtmlText(numInfoText, pickStr);
                break;
            case 6:
                String statusStr = getContext().getString(R.string.gift_status_num_pick_desc, gift.getNumTao() + "");
                TextViewUtils.setViewHtmlText(numInfoText, statusStr);
                break;
            default:
                bindCountDesc(gift.getNumSale(), gift.getNumSold());
                break;
        }
    }

    // 绑定多少张，多少张已被领取
    private void bindCountDesc(int numSale, int numSold) {
        String cntStr;
        // With stock left the message shows numSale formatted by formatNumberToMillion plus
        // numSold; with zero left it shows only numSold using the sold-out string.
        if (numSale != 0) {
            cntStr = getContext().getString(R.string.gift_status_normal_count_desc, NumberFormatUtils.formatNumberToMillion(numSale), numSold);
        } else {
            cntStr = getContext().getString(R.string.gift_status_sold_all_count_desc, numSold);
        }
        TextViewUtils.setViewHtmlText(numInfoText, cntStr);
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Registration is checked first because a holder can be attached more than once; events
        // only arrive while the row is attached.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        // Unregistering on detach and again on destroy, each guarded by isRegistered, keeps the
        // two paths from unregistering twice.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    /** 操作完成 */
    @Subscribe(tags = {@Tag("tag_gift_operate_finish")})
    @Keep
    public void onGiftOperateFinish(Bundle bundle) {
        // Events go to every registered cell; the gift id filter keeps only the cell showing that
        // gift. The new status is stored before the switch so the button rebind below sees it.
        if (bundle != null && bundle.getInt("intent.extra.gift.id") == model.getId()) {
            int statusCode = bundle.getInt("intent_extra_gift_status_code");
            model.setStatus(statusCode);
            switch (statusCode) {
                case 1:
                    // Status 1 with a non-empty activation code counts as one claim: numSale 10
                    // and numSold 5 become 9 and 6, then the info line is redrawn.
                    String giftId = bundle.getString("intent_extra_gift_active_code");
                    if (!TextUtils.isEmpty(giftId)) {
                        model.setActivationNum(giftId);
                        model.setNumSale(model.getNumSale() - 1);
                        model.setNumSold(model.getNumSold() + 1);
                        bindStatus(model);
                    }
                    break;
                case 6:
                    // Each taken-code event adds one to numTao.
                    model.setNumTao(model.getNumTao() + 1);
                    bindStatus(model);
                    break;
                case 7:
                    boolean isSubscribe = bundle.getBoolean("intent.extra.subscribe.gift.result");
                    model.setSubscribe(isSubscribe);
                    // Subscribing adds one to the subscriber count and cancelling removes one,
                    // following the result flag in the bundle.
                    model.setNumSubscribe(isSubscribe ? model.getNumSubscribe() + 1 : model.getNumSubscribe() - 1);
                    bindStatus(model);
                    break;
            }
            // The button is rebound for every matching event, including status codes the switch
            // ignores.
            statusButton.bindData(model);
        }
    }

    /**
     * @param listType 列表类型，如 {@link #PAGE_TYPE_SEARCH}
     * @param introductionCountMap 领取时上报的事件参数
     * @param giftBtnCountMap 复制激活码时上报的事件参数
     */
    public void setUmengEventListType(final int listType, final Map<String, String> introductionCountMap, final Map<String, String> giftBtnCountMap) {
        // The final parameters are captured by the listener, so later changes the caller makes to
        // these maps still show up in reported events.
        statusButton.setGiftOperateListener(new GiftStatusButton.OnGiftOperateListener() {
            @Override
            public void onOperate(int operateType, String gameGiftActiveCode, boolean isSubscribe) {
                // An empty activation code means a claim, subscribe or take operation chosen by
                // operateType; a non-empty code is reported as copying the activation code.
                if (TextUtils.isEmpty(gameGiftActiveCode)) {
                    switch (operateType) {
                        case 1:
                            // A caller-supplied map replaces the default label; without one, the
                            // search list logs its own event id with a type entry instead of the
                            // button event.
                            if (introductionCountMap != null) {
                                UMengEventUtils.onEvent(getUmengBtnStr(listType), introductionCountMap);
                            } else {
                                if (listType == PAGE_TYPE_SEARCH) {
                                    Map<String, String> eventMap = new HashMap<>();
                                    eventMap.put("type", "礼包按钮-领取");
                                    UMengEventUtils.onEvent("ad_gift_search_result_item", eventMap);
                                } else {
                                    UMengEventUtils.onEvent(getUmengBtnStr(listType), "领取");
                                }
                            }
                            break;
                        case 7://预约
                            // The label depends only on isSubscribe; introductionCountMap is not
                            // used for this operation.
                            UMengEventUtils.onEvent(getUmengBtnStr(listType), isSubscribe ? "取消预约" : "预约");
                            break;
                        case 6:
                            if (listType == PAGE_TYPE_SEARCH) {
                                Map<String, String> eventMap = new HashMap<>();
                                eventMap.put("type", "礼包按钮-淘号");
                                UMengEventUtils.onEvent("ad_gift_search_result_item", eventMap);
                            } else {
                                UMengEventUtils.onEvent(getUmengBtnStr(listType), "淘号");
                            }
                            break;
                    }
                } else {
                    if (giftBtnCountMap != null) {
                        UMengEventUtils.onEvent(getUmengBtnStr(listType), giftBtnCountMap);
                    } else {
                        if (listType == PAGE_TYPE_SEARCH) {
                            Map<String, String> eventMap = new HashMap<>();
                            eventMap.put("type", "礼包按钮-复制激活码");
                            UMengEventUtils.onEvent("ad_gift_search_result_item", eventMap);
                        } else {
                            UMengEventUtils.onEvent(getUmengBtnStr(listType), "复制激活码");
                        }
                    }
                }
            }
        });
    }

    /**
     * @param listType 列表类型，如 {@link #PAGE_TYPE_SEARCH}
     */
    public void setUmengEventListType(int listType) {
        // Only this overload stores listType; the three-argument version sets up event reporting
        // without changing the layout type used by bindView.
        this.listType = listType;
        this.setUmengEventListType(listType, null, null);
    }

    /**
     * Maps a list type to its button event id; any value outside the eight constants yields an
     * empty id.
     */
    public String getUmengBtnStr(int listItemType) {
        String eventId = "";
        switch (listItemType) {
            case PAGE_TYPE_SEARCH:
                eventId = "ad_gift_search_result_getgift";
                break;
            case PAGE_TYPE_NETBAG:
                eventId = "ad_gift_group_button";
                break;
            case PAGE_TYPE_SDK:
                eventId = "ad_SDK_gift_button";
                break;
            case PAGE_TYPE_RECOMMEND:
                eventId = "ad_gift_recommend_all_button";
                break;
            case PAGE_TYPE_PRIVILEGE:
                eventId = "ad_gift_special_all_button";
                break;
            case PAGE_TYPE_EXCLUSIVE:
                eventId = "ad_gift_unique_all_button";
                break;
            case PAGE_TYPE_CENTER_PRIVILEGE:
                eventId = "ad_gift_special_recommend_button";
                break;
            case PAGE_TYPE_CENTER_EXCLUSIVE:
                eventId = "ad_gift_unique_recommend_button";
                break;
        }
        return eventId;
    }
}
