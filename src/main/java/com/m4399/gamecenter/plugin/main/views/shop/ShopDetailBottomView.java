/*
 * The bottom action bar of a shop item detail page, holding exchange, collect and share buttons, a
 * download progress bar and a loading wheel. The buttons start disabled. setClick enables them and
 * routes their clicks to onClick, which logs an analytics event and forwards to
 * ShopActionListener; the exchange goes through only after an asynchronous login check.
 * bindGoodsDetailModel sets the exchange button's text and background from the item status.
 * bottomType and title supply analytics labels when no detail model is bound. Status 2 turns
 * listeners off inside bind, so a later setClick(true) re-enables them.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsDetailModel;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.HashMap;
import java.util.Map;

/***
 * 兑换 收藏 分享按钮
 */
public class ShopDetailBottomView extends LinearLayout implements View.OnClickListener {
    private TextView exchangeView;

    private TextView collectView;

    private TextView shareView;

    protected ProgressBar mDownloadProgessBar;//进度条
    protected ProgressWheel mLoaddingProgressBar;//等待进度图
    /**
     * Holds the exchange label while the loading wheel replaces it. It is null when nothing is
     * saved.
     */
    private String exchangeText;

    private ShopActionListener clickListener;
    private ShopGoodsDetailModel goodsDetailModel;
    /**
     * Chooses analytics labels: umeng maps 1, 2, 3, 4 and 11, and onClick maps 2, 3 and 4 when no
     * model is bound. Any other value gives an empty label.
     */
    private int bottomType;
    private String title;

    public void setBottomType(int bottomType) {
        this.bottomType = bottomType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ProgressBar getDownloadProgessBar() {
        return mDownloadProgessBar;
    }

    public void setClickListener(ShopActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public TextView getExchange() {
        return exchangeView;
    }

    /**
     * Status 1 shows the exchange text on orange, 2 the discarded state, 3 off-shelf grey, and 4
     * either cancel-subscription grey or arrival-remind green. Any other status leaves the button
     * as it was. Only status 2 changes the enabled state or the listeners.
     */
    public void bindGoodsDetailModel(ShopGoodsDetailModel shopGoodsDetailModel) {
        // Stored before the switch because setDiscardState reads isCollected() from this field.
        this.goodsDetailModel = shopGoodsDetailModel;
        switch (shopGoodsDetailModel.getStatus()) {
            case 1:
                exchangeView.setText(getResources().getString(R.string.emoji_big_detail_exchage));
                exchangeView.setBackgroundResource(R.drawable.m4399_xml_selector_color_orange);
                break;
            case 2: {
                setDiscardState();
                break;
            }
            case 3:
                exchangeView.setText(getResources().getString(R.string.shopping_good_already_off));
                exchangeView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_c3c3c3));
                break;
            case 4: {//有预约背景
                if (shopGoodsDetailModel.isSubscribed()) {//已预约
                    exchangeView.setText(getResources().getString(R.string.live_cancal_subscribe));
                    exchangeView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_c3c3c3));
                } else {
                    exchangeView.setText(getResources().getString(R.string.message_action_arrival_remind));
                    exchangeView.setBackgroundResource(R.drawable.m4399_xml_selector_color_green);
                }
                break;
            }
        }
    }

    /**
     * The selected state drives the collect button's styling, and the label toggles between
     * favourite and cancel favourite.
     */
    public void setCollect(boolean star) {
        collectView.setSelected(star);
        collectView.setText(star ? getResources().getString(R.string.post_cancel_favorite) : getResources().getString(R.string.post_favorite));
    }

    public ShopDetailBottomView(Context context) {
        super(context);
        initViews();
    }

    public ShopDetailBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.m4399_view_shop_detail_bottom_view, this);

        exchangeView = (TextView) findViewById(R.id.shop_goods_exchange);
        // All three buttons start disabled and without listeners until setClick or the per-button
        // setters run.
        exchangeView.setEnabled(false);

        collectView = (TextView) findViewById(R.id.shop_goods_collection);
        collectView.setEnabled(false);

        shareView = (TextView) findViewById(R.id.shop_goods_share);
        shareView.setEnabled(false);

        mDownloadProgessBar = (ProgressBar) findViewById(R.id.pb_download);
        mLoaddingProgressBar = (ProgressWheel) findViewById(R.id.status_progress);
        setAlpha(0.96f);
    }

    /**
     * true saves the current label, hides the download bar, shows the wheel and blanks the text.
     * false hides the wheel, restores the saved label once and shows the download bar. Calls are
     * expected to alternate, because the text saved is whatever the button shows at the true call.
     */
    public void isShowLoaddingProgressBar(boolean isDownloading) {
        if (isDownloading) {
            exchangeText = exchangeView.getText().toString();
            mDownloadProgessBar.setVisibility(GONE);
            mLoaddingProgressBar.setVisibility(VISIBLE);
            exchangeView.setText("");
        } else {
            mLoaddingProgressBar.setVisibility(GONE);
            if (exchangeText != null) {
                exchangeView.setText(exchangeText);
                exchangeText = null;
            }
            mDownloadProgessBar.setVisibility(VISIBLE);
        }
    }

    /**
     * The enabled flag and the listener move together for all three buttons, so a disabled button
     * never holds this listener.
     */
    public void setClick(boolean clickable) {
        exchangeView.setEnabled(clickable);
        collectView.setEnabled(clickable);

        shareView.setEnabled(clickable);
        if (clickable) {
            exchangeView.setOnClickListener(this);
            collectView.setOnClickListener(this);
        } else {
            exchangeView.setOnClickListener(null);
            collectView.setOnClickListener(null);
        }
        shareView.setOnClickListener(clickable ? this : null);
    }

    /**
     * Toggles only the share button, keeping its enabled state and listener in step.
     */
    public void setShareEnableStatus(boolean shareEnable) {
        shareView.setEnabled(shareEnable);
        shareView.setOnClickListener(shareEnable ? this : null);
    }

    public void setCollectEnableStatus(boolean collectEnable) {
        collectView.setEnabled(collectEnable);
        collectView.setOnClickListener(collectEnable ? this : null);
    }

    @Override
    public void onClick(View v) {
        // With no ShopActionListener set, nothing happens and no event is logged.
        if (clickListener != null) {
            switch (v.getId()) {
                case R.id.shop_goods_exchange:
                    Map<String, String> eventMap = new HashMap<>();
                    // The event records whether the user is currently logged in.
                    String logined = UserCenterManager.isLogin() ? "登录" : "未登录";
                    eventMap.put("login", logined);

                    // With a model, the status chooses both the event label and whether an
                    // exchange is attempted. Statuses 1, 4 and any unlisted value run the login
                    // check. Statuses 2 and 3 only log; for example, status 3 logs an empty status
                    // and does nothing more.
                    if (goodsDetailModel != null) {
                        String status = "";
                        switch (goodsDetailModel.getStatus()) {
                            case 1:
                                status = "兑换";
                                checkLoginAndExchange();
                                break;
                            case 3:
                                status = "";
                                break;
                            case 4:
                                status = "预约";
                                checkLoginAndExchange();
                                break;
                            case 2:
                                status = "下架";
                                break;
                            default:
                                checkLoginAndExchange();
                                break;
                        }
                        eventMap.put("status", status);
                        eventMap.put("title", goodsDetailModel.getTitle());
                        UMengEventUtils.onEvent("ad_shop_exchange_item_details", eventMap);
                    } else {
                        String eventId = "";
                        switch (bottomType) {
                            case 2:
                                eventId = "dress_preview_exchange";
                                break;
                            case 3:
                                eventId = "shop_theme_details_exchange";
                                break;
                            case 4:
                                eventId = "expression_detail_exchange";
                                break;
                        }
                        eventMap.put("title", title);
                        UMengEventUtils.onEvent(eventId, eventMap);
                        checkLoginAndExchange();
                    }
                    break;
                case R.id.shop_goods_collection:
                    umeng("ad_shop_goods_details_favourite");
                    clickListener.onCollectClick();
                    break;
                case R.id.shop_goods_share:
                    umeng("ad_shop_goods_details_share");
                    clickListener.onShareClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Logs eventId with a shop-type label taken from bottomType. An unmapped bottomType logs an
     * empty label.
     */
    public void umeng(String eventId) {
        String type = "";
        switch (bottomType) {
            case 1:
                type = "物品";
                break;
            case 2:
                type = "头像";
                break;
            case 3:
                type = "主题";
                break;
            case 4:
                type = "表情";
                break;
            case 11:
                type = "虚拟物品";
                break;
        }

        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("shop_type", type);
        UMengEventUtils.onEvent(eventId, eventMap);
    }

    /**
     * The login check is asynchronous. onExchangeClick runs only when the result is true, and
     * clickListener is read when the check finishes, not at click time. checkResult must be a
     * Boolean.
     */
    private void checkLoginAndExchange() {
            CheckListener checkIsLoginListener = new CheckListener() {

                @Override
                public void onChecking() {

                }

                @Override
                public void onCheckFinish(Object checkResult, Object... message) {
                    handleCheckResult((Boolean) checkResult, message);
                }

                public void handleCheckResult(Boolean isLogin, Object... message) {
                    if (isLogin) {
                        clickListener.onExchangeClick();
                    }
                }
            };
            UserCenterManager.checkIsLogin(getContext(), checkIsLoginListener);
    }

    /**
     * The discarded state disables share and exchange and drops their listeners. Collect stays
     * enabled, with this listener, only when the item is already collected.
     */
    private void setDiscardState() {
        exchangeView.setText(getResources().getString(R.string.emoji_big_discard));
        exchangeView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_c3c3c3));
        shareView.setEnabled(false);
        exchangeView.setEnabled(false);
        shareView.setOnClickListener(null);
        exchangeView.setOnClickListener(null);
        collectView.setEnabled(goodsDetailModel.isCollected());
        collectView.setOnClickListener(goodsDetailModel.isCollected() ? this : null);
    }
}
