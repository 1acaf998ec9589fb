/*
 * Shows the detail page of one gift package. It reads the gift id from the incoming bundle, or
 * from a web-launch URI, and loads the gift through GiftInfoProvider. The loaded model fills the
 * toolbar title, the header, the action button, the description web page and the game download
 * view. A tap on the action button branches on the gift status and calls GiftManager, passing this
 * fragment as both listeners so the button can show loading. Results come back as RxBus events
 * tagged tag_gift_operate_finish, which patch the cached model and rebind the header and button.
 * RxBus registration in onCreate is undone in onDestroy, which also tears down the web view.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.listeners.LoadingListener;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftInfoProvider;
import com.m4399.gamecenter.plugin.main.manager.gift.GiftManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftBaseModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftDetailModel;
import com.m4399.gamecenter.plugin.main.views.LoadingButton;
import com.m4399.gamecenter.plugin.main.views.gift.GiftDetailDownloadView;
import com.m4399.gamecenter.plugin.main.views.gift.GiftDetailHeaderView;
import com.m4399.gamecenter.plugin.main.widget.web.ProgressListener;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewChromeClient;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.NetworkFragment;

/**
 * 礼包详情界面
 */

public class GiftDetailFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, DialogStatusListener, LoadingListener, ProgressListener {
    /**
     * Gift to show. It is 0 until initData sets it, and it is copied into the provider on every
     * getPageDataProvider call.
     */
    private int giftId;
    private WebViewLayout webView;
    /**
     * Created lazily and kept for the fragment's life. Its GiftDetailModel is the one object that
     * onDataSetChanged, onClick and onGiftOperateFinish all read, and that the event handler
     * changes in place.
     */
    private GiftInfoProvider dataProvider;
    private GiftDetailHeaderView headerView;
    private GiftDetailDownloadView downloadView;
    /**
     * The single action button. Its text, enabled state and background follow the gift status, and
     * its loading state follows the loading and dialog callbacks.
     */
    private LoadingButton loadingButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe method onGiftOperateFinish; the matching unregister call is in
        // onDestroy.
        RxBus.get().register(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Only one provider is ever created, but the id is set again on each call so a load always
        // uses the id resolved in initData.
        if (dataProvider == null) {
            dataProvider = new GiftInfoProvider();
        }
        dataProvider.setGiftId(giftId);
        return dataProvider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Bundle value under intent.extra.gift.id, or 0 when that key is absent.
        giftId = savedInstanceState.getInt("intent.extra.gift.id", 0);
        // When the page is opened from a web link, the URI's id parameter overrides the bundle
        // value.
        if (IntentHelper.isStartByWeb(getActivity())) {
            ArrayMap<String, String> params = IntentHelper.getUriParams(getActivity().getIntent());
            try {
                // A missing or non-numeric id makes parseInt throw NumberFormatException (a null
                // argument does too). The catch then leaves giftId at the bundle value, so id=abc
                // keeps the id from the bundle.
                giftId = Integer.parseInt(params.get("id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void onDataSetChanged() {
        // Data can arrive after the fragment has left its activity, and then there is nothing to
        // bind.
        if (getActivity() == null || dataProvider == null) {
            return;
        }
        GiftDetailModel dataModel = dataProvider.getGiftInfo();
        getToolBar().setTitle(dataModel.getGiftName());
        headerView.bindView(dataModel);
        bindButtonStatus(dataModel);
        // Loads the description page of the loaded gift into the web view, if the view has not
        // been torn down yet.
        if (dataProvider != null && webView != null) {
            if (dataProvider.getGiftInfo() != null) {
                webView.loadUrl(dataProvider.getGiftInfo().getDescUrl());
            }
        }
        // A gameId of 0 hides the download bar; any other id binds the bar to this gift.
        if (dataModel.getGameId() == 0) {
            downloadView.setVisibility(View.GONE);
        } else {
            downloadView.bindView(dataProvider.getGiftInfo());
        }
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // Removes the listener set in initToolBar, so taps on the share item no longer reach
        // onMenuItemClick when no gift loaded.
        getToolBar().setOnMenuItemClickListener(null);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gift_detail;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        webView = (WebViewLayout) mainView.findViewById(R.id.gift_web);
        WebViewChromeClient client = new WebViewChromeClient(getActivity());
        client.setOnProgressChangedListener(this);
        webView.setWebChromeClient(client);
        webView.setProgressBarVisibility(View.VISIBLE);
        headerView = (GiftDetailHeaderView) mainView.findViewById(R.id.gift_info);
        downloadView = (GiftDetailDownloadView) mainView.findViewById(R.id.download_btn_view);
        loadingButton = (LoadingButton) mainView.findViewById(R.id.btn_gift_list_status);
        loadingButton.setTextSize(16);
        loadingButton.setOnClickListener(this);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        // Placeholder title until onDataSetChanged replaces it with the gift name.
        getToolBar().setTitle(R.string.gift_detail_title);
        getPageTracer().setTraceTitle("礼包详情");
        getToolBar().setOnMenuItemClickListener(GiftDetailFragment.this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_gift_detail;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_gift_detail_share:
                // Shares using the gift id, under the feature name event.
                ShareManager.openShareWithFeature(getActivity(), "event", giftId);
                break;
            default:
                break;
        }
        // Every menu click is reported as handled, including unknown item ids.
        return true;
    }

    /**
     * Handles the result of a gift action and ignores events for any other gift id. The bundle's
     * status overwrites the model's before the switch, so the bindButtonStatus call at the end
     * shows the new state.
     */
    @Subscribe(tags = {@Tag("tag_gift_operate_finish")})
    @Keep
    public void onGiftOperateFinish(Bundle bundle) {
        if (bundle == null || dataProvider == null) {
            return;
        }
        GiftDetailModel model = dataProvider.getGiftInfo();
        if (bundle.getInt("intent.extra.gift.id") == model.getId()) {
            int gitfStatusCode = bundle.getInt("intent_extra_gift_status_code");
            model.setStatus(gitfStatusCode);
            switch (gitfStatusCode) {
                case GiftBaseModel.GIFT_STATUS_GOING://领取礼包
                    // A non-empty activation code means the gift was claimed: one fewer left and
                    // one more given out, so numSale 10 and numSold 5 become 9 and 6. An empty
                    // code leaves the counters unchanged.
                    String gitfActiveCode = bundle.getString("intent_extra_gift_active_code");
                    if (!TextUtils.isEmpty(gitfActiveCode)) {
                        model.setActivationNum(gitfActiveCode);
                        model.setNumSale(model.getNumSale() - 1);
                        model.setNumSold(model.getNumSold() + 1);
                        headerView.bindGiftDesc(model);
                    }
                    break;
                case GiftBaseModel.GIFT_STATUS_PICK://淘号
                    // Each pick result raises the picked count by one and refreshes the header
                    // text.
                    model.setNumTao(model.getNumTao() + 1);
                    headerView.bindGiftDesc(model);
                    break;
                case GiftBaseModel.GIFT_STATUS_SUBSCRIBE://预约
                    // The flag holds the new subscription state: true adds one subscriber and
                    // false removes one, so 120 becomes 121 or 119.
                    boolean isSubscribe = bundle.getBoolean("intent.extra.subscribe.gift.result");
                    model.setSubscribe(isSubscribe);
                    model.setNumSubscribe(model.getNumSubscribe() + (isSubscribe ? 1 : -1));
                    headerView.bindGiftDesc(model);
                    break;
                default:
                    break;
            }
            // Runs for every event about this gift, including statuses the switch ignores, so the
            // button always matches the stored status.
            bindButtonStatus(model);
        }
    }


    @Override
    public void onClick(View view) {
        // Branches on the cached status. Passing this fragment as both listener arguments lets
        // GiftManager drive the button's loading state.
        GiftDetailModel model = dataProvider.getGiftInfo();
        GiftManager giftManager = GiftManager.getInstance();
        switch (model.getStatus()) {
            case GiftBaseModel.GIFT_STATUS_GOING:
                // 直接领取礼包
                if (TextUtils.isEmpty(model.getActivationNum())) {
                    // No activation code yet, so request the gift, passing getHeBi along with the
                    // id, name and package.
                    UMengEventUtils.onEvent("ad_gift_detials_recive", "领取");
                    giftManager.doGetGiftAction(getContext(), model.getId(), model.getGiftName(), model.getPackageName(), model.getHeBi(), false, this, this);
                } else {
                    //复制激活码
                    if (giftManager.isGiftFiltered(model.getPickStartTime())) {
                        // isGiftFiltered on the pick start time chooses the copyActiveCode call:
                        // argument 0 with a trailing true, or argument 1.
                        giftManager.copyActiveCode(getContext(), model.getActivationNum(), model.getGameId(), model.getPackageName(), 0, this, true);
                    } else {
                        giftManager.copyActiveCode(getContext(), model.getActivationNum(), model.getGameId(), model.getPackageName(), 1, this);
                    }
                    UMengEventUtils.onEvent("ad_gift_detials_recive", "复制激活码");
                }
                break;
            case GiftBaseModel.GIFT_STATUS_SUBSCRIBE:
                // 预约礼包
                UMengEventUtils.onEvent("ad_gift_detials_recive", model.isSubscribe() ? "取消预约" : "预约");
                // Asks for the opposite of the current subscription state; onGiftOperateFinish
                // applies the outcome later.
                giftManager.subscribeGiftOrNot(getContext(), !model.isSubscribe(), model.getId(), this, this);
                break;
            case GiftBaseModel.GIFT_STATUS_PICK:
                // 淘号
                UMengEventUtils.onEvent("ad_gift_detials_recive", "淘号");
                // Starts a pick for this gift; the result also arrives through
                // onGiftOperateFinish.
                giftManager.doGiftFilterNum(getContext(), model.getId(), model.getGameId(), model.getPackageName(), false, this, this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        // Progress of exactly 100 sets the bar to 1000 and hides it. Values above 10 show the bar
        // and scale by ten, so 45 gives 450. Values of 10 or less change nothing.
        if (webView == null) return;
        if (progress == 100) { // 完成
            webView.setProgress(100 * 10);
            webView.setProgressBarVisibility(View.GONE);
        } else if (progress > 10) { // 载入中
            if (webView.getProgessBar().getVisibility() == View.GONE) {
                webView.setProgressBarVisibility(View.VISIBLE);
            }
            webView.setProgress(progress * 10);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the page and swaps in a tiny blank document before destroying the view. Setting
        // the field to null afterwards makes later progress callbacks return early.
        if (webView != null) {
            webView.stopLoading();
            webView.loadData("<a></a>", "text/html", "utf-8");
            webView.removeAllViews();
            webView.setVisibility(View.GONE);
            webView.onDestroy();
            webView = null;
        }
        // Matches the register call in onCreate, so events stop reaching this fragment.
        RxBus.get().unregister(this);
        GiftManager.getInstance().onDestroy();
    }

    /**
     * 根据礼包状态绑定按钮
     */
    private void bindButtonStatus(GiftDetailModel model) {
        // Statuses the user can act on (going, pick, subscribe) get an enabled orange button.
        // Soon, end, sold-all and pre-pick get a disabled gray one. Any other status leaves the
        // button as it was.
        switch (model.getStatus()) {
            case GiftBaseModel.GIFT_STATUS_GOING:
                if (TextUtils.isEmpty(model.getActivationNum())) {
                    String btnText = "免费";
                    // A nonzero price turns the label into an exchange, so getHeBi 20 gives
                    // 兑换(20盒币); a price of 0 keeps 免费.
                    if (model.getHeBi() != 0) {
                        btnText = String.valueOf("兑换" + "(" + model.getHeBi() + "盒币" + ")");
                    }
                    setButton(btnText, true, R.drawable.m4399_xml_selector_btn_orange);
                } else {
                    // Already claimed, so the same button now copies the code, the branch onClick
                    // takes when an activation code exists.
                    setButton(getContext().getString(R.string.gift_status_copy_activation_num), true, R.drawable.m4399_xml_selector_btn_orange);
                }
                break;
            case GiftBaseModel.GIFT_STATUS_SOON:
                setButton(getContext().getString(R.string.gift_status_soon), false, R.drawable.m4399_patch9_download_btn_gray);
                break;
            case GiftBaseModel.GIFT_STATUS_END:
                setButton(getContext().getString(R.string.gift_status_end), false, R.drawable.m4399_patch9_download_btn_gray);
                break;
            case GiftBaseModel.GIFT_STATUS_SOLD_ALL:
                setButton(getContext().getString(R.string.gift_status_sold_all), false, R.drawable.m4399_patch9_download_btn_gray);
                break;
            case GiftBaseModel.GIFT_STATUS_PRE_PICK:
                setButton(getContext().getString(R.string.gift_status_pre_pick), false, R.drawable.m4399_patch9_download_btn_gray);
                break;
            case GiftBaseModel.GIFT_STATUS_PICK:
                setButton(getContext().getString(R.string.gift_status_pick), true, R.drawable.m4399_xml_selector_btn_orange);
                break;
            case GiftBaseModel.GIFT_STATUS_SUBSCRIBE:
                // The label names the action a tap would take: unsubscribe when already
                // subscribed, subscribe otherwise.
                String btnText = model.isSubscribe() ? getContext().getString(R.string.gift_status_unsubscribe) : getContext().getString(R.string.gift_status_subscribe);
                setButton(btnText, true, R.drawable.m4399_xml_selector_btn_orange);
                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮状态
     *
     * @param btnText     按钮文本
     * @param bgResId     按钮背景
     */
    private void setButton(String btnText, boolean enable, @DrawableRes int bgResId) {
        loadingButton.setEnabled(enable);
        loadingButton.setText(btnText);
        // A resource id of 0 keeps the current background.
        if (bgResId != 0) {
            loadingButton.setBackgroundResource(bgResId);
        }
    }

    @Override
    public void onLoadingStart() {
        // Both the loading callbacks and the dialog callback only switch the button's loading
        // state on or off.
        loadingButton.onStart();
    }

    @Override
    public void onLoadingStop() {
        loadingButton.onStop();
    }

    @Override
    public void onDialogStatusChange(boolean isShowing) {
        if (isShowing) {
            loadingButton.onStart();
        } else {
            loadingButton.onStop();
        }
    }
}
