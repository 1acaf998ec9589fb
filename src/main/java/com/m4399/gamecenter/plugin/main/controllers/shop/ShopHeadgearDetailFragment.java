/*
 * Shows one shop headgear item and lets the user exchange, share or favorite it. initData takes
 * the item id from the bundle, getPageDataProvider hands that id to HeadgearInfoProvider, and
 * onDataSetChanged fills the preview, price, lifetime, tag and exchange button from the loaded
 * model. Pressing exchange opens EmojiExchangeDialog, and its confirm button drives
 * exchangeHeadgear through HeadgearExchangeProvider, which updates the button, the user's coins
 * and headgear and posts an RxBus event. The collected flag is shared by the initial favorite
 * check, the RxBus collect handler and onCollectClick, and any login status change reloads the
 * page.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareItemClickListener;
import com.m4399.gamecenter.plugin.main.providers.emoji.HeadgearExchangeProvider;
import com.m4399.gamecenter.plugin.main.providers.emoji.HeadgearInfoProvider;
import com.m4399.gamecenter.plugin.main.manager.favorite.CheckedListener;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareBehavior;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearModel;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.gamecenter.plugin.main.util.TextViewUtils2;
import com.m4399.gamecenter.plugin.main.views.shop.EmojiExchangeDialog;
import com.m4399.gamecenter.plugin.main.views.shop.ShopActionListener;
import com.m4399.gamecenter.plugin.main.views.shop.ShopDetailBottomView;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 头像详情
 */

public class ShopHeadgearDetailFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, View.OnLongClickListener
        , ShopActionListener {

    /**
     * Item id read in initData; values of 0 or less close the host before any loading, and collect
     * compares incoming favorite ids against it.
     */
    private int headgearId;
    /**
     * Chooses between the shop menu and the default menu in getMenuID.
     */
    private boolean showShopButton;
    /**
     * Current favorite state; onCollectClick passes it to FavoriteManager, so it must reflect the
     * last check or event.
     */
    private boolean collected;

    private ImageView backgroundImage;
    private UserIconView userIconView;
    private TextView nameText;
    private TextView seriesNameText;
    private TextView priceText;
    private TextView lifetimeText;
    private ImageView seriesTypeIcon;
    private TextView headerInfoText;
    private ShopDetailBottomView bottomView;

    private HeadgearInfoProvider headgearDataProvider;
    private HeadgearExchangeProvider exchangeDataProvider;
    private CommonLoadingDialog loadingDialog;
    private EmojiExchangeDialog exchangeDialog;

    /**
     * Share data captured from the first successful load only; shareHeadgear does nothing while it
     * is still null.
     */
    private JSONObject shareJson;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing id falls back to 0, which the check below treats as invalid and finishes the
        // host through getContext().
        headgearId = savedInstanceState.getInt("intent.extra.icon.frame.id", 0);
        showShopButton =  savedInstanceState.getBoolean("intent.extra.show.shop", false);
        if(headgearId<=0) {
            getContext().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration makes the @Subscribe collect method receive events; it is paired with the
        // unregister in onDestroy.
        RxBus.get().register(this);
        // Every login status emission is delivered on the main thread and triggers onLoadData, so
        // the item's owned state and buttons are refreshed for the new account.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        onLoginStatusChanged(isLogin);
                    }

                    private void onLoginStatusChanged(Boolean isLogin) {
                        onLoadData();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops RxBus from calling collect on a destroyed fragment.
        RxBus.get().unregister(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // The provider is created once and reused, but the id is set again on each call so reloads
        // always ask for the current headgearId.
        if (headgearDataProvider == null) headgearDataProvider = new HeadgearInfoProvider();
        headgearDataProvider.setHeadgearId(headgearId);
        return headgearDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
        // Keeps the background at a 1.6 width-to-height ratio, e.g. a width of 1080 px gives a
        // height of 675 px; a width of 0 before layout gives a height of 0.
        params.height = (int) (backgroundImage.getWidth() / 1.6);
        backgroundImage.setLayoutParams(params);
        // Only the first load stores share data; later reloads, such as after a login change, keep
        // the first JSON.
        if (shareJson == null) {
            shareJson = headgearDataProvider.getShareJsonObject();
        }
        ShopHeadgearModel headgearModel = headgearDataProvider.getShopHeadgearModel();
        bottomView.setBottomType(2);
        bottomView.setTitle(headgearModel.getName());
        if (headgearDataProvider.getShopHeadgearModel() != null) {
            try {
                // The background image load is wrapped so that any error from the image library is
                // only printed and does not stop the rest of the binding.
                ImageProvide.with(getContext())
                        .load(UserCenterManager.getBackgroundUrl())
                        .asBitmap().centerCrop().memoryCacheable(false)
                        .placeholder(R.mipmap.m4399_png_user_homepage_default_bg)
                        .error(R.mipmap.m4399_png_user_homepage_default_bg)
                        .into(backgroundImage);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            TextView tvExchange = bottomView.getExchange();
            //设置默认按钮状态
            tvExchange.setBackgroundResource(R.drawable.m4399_xml_selector_color_orange);
            tvExchange.setClickable(false);
            userIconView.showHeadgearView(headgearModel.getId(), headgearModel.getReleaseTime());
            // When the headgear preview fails, the exchange button is greyed and disabled, and the
            // toast depends on the error text: a message containing "ENOSPC" shows the file-load
            // message, any other failure shows the network message.
            userIconView.setOnUserIconViewLoadListener(new UserIconView.LoadFailureListener() {
                @Override
                public void onHeadgearViewLoadFailed(Throwable throwable) {
                    // The callback may arrive after the view is gone, so both the bottom view and
                    // the activity are checked before use.
                    if(bottomView != null) {
                        TextView exchange = bottomView.getExchange();
                        exchange.setBackgroundResource(R.color.hui_dedede);
                        exchange.setClickable(false);
                    }
                    if (throwable != null && throwable.getMessage() != null && throwable.getMessage().contains("ENOSPC")) {
                        if (getActivity() != null && getContext() != null) {
                            ToastUtils.showToast(getActivity(), getContext().getString(R.string.shop_headgear_file_lode_failed));
                        }
                    } else {
                        if (getActivity() != null)
                            ToastUtils.showToast(getActivity(), PluginApplication.getContext().getString(R.string.icon_frame_loder_file_fail_by_network));
                    }
                }
            });
            // Uses the user's own avatar when a face value exists, otherwise a default picture
            // inside the frame.
            if (!TextUtils.isEmpty(UserCenterManager.getBface())) {
                userIconView.setUserIconImageWithTag(UserCenterManager.getBface());
            } else {
                userIconView.setUserIconImage(R.mipmap.m4399_png_shop_headgear_user_view_default);
            }
            nameText.setText(headgearModel.getName());
            seriesNameText.setText(headgearModel.getSeriesName());
            int price = headgearModel.getPrice();
            // A price of 0 or less shows the free label; a price of 30 is formatted through
            // hebi_value with 30.
            if (price <= 0) {
                priceText.setText(R.string.price_free);
            } else {
                priceText.setText(getString(R.string.hebi_value, price));
            }
            //valid
            lifetimeText.setText(getString(R.string.day_value, headgearModel.getLifetime() + ""));
            // Types 1 to 4 each show a tag image and 0 hides it; any other value leaves the icon's
            // visibility as it was.
            switch (headgearModel.getIconType()) {
                case 0:
                    seriesTypeIcon.setVisibility(View.GONE);
                    break;
                case 1:
                    seriesTypeIcon.setVisibility(View.VISIBLE);
                    seriesTypeIcon.setImageResource(R.mipmap.m4399_png_shop_detail_tags_new);
                    break;
                case 2:
                    seriesTypeIcon.setVisibility(View.VISIBLE);
                    seriesTypeIcon.setImageResource(R.mipmap.m4399_png_shop_detail_tags_recommend);
                    break;
                case 3:
                    seriesTypeIcon.setVisibility(View.VISIBLE);
                    seriesTypeIcon.setImageResource(R.mipmap.m4399_png_shop_detail_tags_sale);
                    break;
                case 4:
                    seriesTypeIcon.setVisibility(View.VISIBLE);
                    seriesTypeIcon.setImageResource(R.mipmap.m4399_png_shop_detail_tags_limit_time);
                    break;
            }
            // The info line is hidden when the detail text is null or empty, so no blank row is
            // left.
            if (!TextUtils.isEmpty(headgearModel.getDetailInfo())) {
                headerInfoText.setVisibility(View.VISIBLE);
                headerInfoText.setText(headgearModel.getDetailInfo());
            } else {
                headerInfoText.setVisibility(View.GONE);
            }
            // Owned and enable flags from the model decide the button's final state.
            updateExchangeButton(headgearModel.isHas(), headgearModel.isEnable());
        }
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected int getMenuID() {
        // The shop entry appears in the toolbar only when the opener asked for it.
        return showShopButton ? R.menu.m4399_menu_shop_headgear_detail : super.getMenuID();
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.iconframe_preview);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The shop entry opens the shop on tab item 1 and logs an event; returning false in every
        // case leaves the click unconsumed.
        switch (item.getItemId()) {
            case R.id.m4399_menu_shop_headgear:
                Bundle bundle = new Bundle();
                bundle.putInt("com.m4399.gamecenter.tab.current.item", 1);
                RouteManager.getInstance().openShop(getContext(), bundle);
                UMengEventUtils.onEvent("dress_preview_more");
                break;
        }
        return false;
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_shop_headgear_detail;
    }


    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        backgroundImage = (ImageView) mainView.findViewById(R.id.iv_background);
        userIconView = (UserIconView) mainView.findViewById(R.id.iv_user_icon_frame);
        // Both listeners are this fragment; the long-click handler returns false, so long presses
        // are not consumed.
        userIconView.setUserIconClickListener(this);
        userIconView.setUserIconLongClickListener(this);
        nameText = (TextView) mainView.findViewById(R.id.tv_name);
        seriesNameText = (TextView) mainView.findViewById(R.id.tv_series_name);
        priceText = (TextView) mainView.findViewById(R.id.tv_price);
        lifetimeText = (TextView) mainView.findViewById(R.id.tv_lifetime);
        seriesTypeIcon = (ImageView) mainView.findViewById(R.id.iv_series_type);
        headerInfoText = (TextView) mainView.findViewById(R.id.tv_header_info);
        TextViewUtils2.addPaddingBottomBySdkVersion(headerInfoText,9);
        bottomView = (ShopDetailBottomView) mainView.findViewById(R.id.shop_detail_bottom);
        // The bottom bar reports collect, share and exchange through the ShopActionListener
        // methods below.
        bottomView.setClickListener(this);
        bottomView.setClick(true);
        //请求收藏网络
        Object[] gameId = new Object[]{"53"};
        // Asks FavoriteManager whether this item is already a favorite; the answer sets collected
        // and the bottom bar's favorite state so the first onCollectClick toggles from the right
        // value.
        FavoriteManager.getInstance().checkIsFavorites(4, headgearId, gameId, new CheckedListener() {
            @Override
            public void onChecked(boolean isCollected) {
                collected = isCollected;
                bottomView.setCollect(isCollected);
            }
        });
    }

    private void shareHeadgear() {
        // Before the first successful load there is no share data and the click does nothing.
        if (shareJson != null) {
            final ShareDataModel shareModel = new ShareDataModel();
            shareModel.parse(shareJson);
            // The list of share targets comes from the kinds in the parsed share data under the
            // "shareGoods" key.
            List<ShareType> shareTypeList = ShareManager.buildShareItemKind("shareGoods", shareModel.getShareItemKinds());
            ShareManager.openShareDialog(getActivity(), shareTypeList, new ShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareType itemKind) {
                    shareToPlatform(getActivity(), shareModel, itemKind);
                }
            }, "shareGoods");
        }
    }

    /**
     * Prefixes a type label to the share title: goods types 2, 3 and 4 map to the recommended,
     * special-price and limited-time labels, formatted through zone_share_Headgear_type; any other
     * type returns the title unchanged, so type 3 with title T gives the formatted label followed
     * by T.
     */
    private String buildShareTitle(String pureTitle, int goodsType) {
        String addType = null;
        switch (goodsType) {
            case 2:
                addType = "推荐";
                break;
            case 3:
                addType = "特价";
                break;
            case 4:
                addType = "限时";
                break;
            default:
        }
        if (!TextUtils.isEmpty(addType)) {
            addType = getContext().getString(R.string.zone_share_Headgear_type, addType);
            pureTitle = addType + pureTitle;
        }
        return pureTitle;
    }

    private void shareToPlatform(Context mContext, ShareDataModel shareDataModel, ShareType shareType) {
        // A closed activity or missing share data ends the share silently; so does a share type
        // with no behavior.
        if (mContext == null || shareDataModel == null)
            return;
        ShareBehavior shareBehavior = ShareManager.createBehavior(shareType);
        if (shareBehavior == null) return;
        shareDataModel.setSelectShareKind(shareType);
        JSONObject jsonGoods = null;
        // The goods type used for the title prefix is read from the JSON in the share extra text.
        jsonGoods = JSONUtils.parseJSONObjectFromString(shareDataModel.getShareExtra());
        int goodType = JSONUtils.getInt("goodsType", jsonGoods);
        String newTitle = buildShareTitle(shareDataModel.getShareTitle(), goodType);
        // The prefixed title is written back to the model before being copied, so the model and
        // the behavior carry the same title.
        shareDataModel.setShareTitle(newTitle);
        shareBehavior.setShareTitle(shareDataModel.getShareTitle());
        shareBehavior.setShareIcoUrl(shareDataModel.getShareIcoUrl());
        shareBehavior.setShareMessage(shareDataModel.getShareMessage());
        String jumpUrl = shareDataModel.getJumpUrl();
        // The extra is only passed on when it is non-empty; the jump URL is set either way.
        if (!TextUtils.isEmpty(shareDataModel.getShareExtra())) {
            shareBehavior.setShareExtra(shareDataModel.getShareExtra());
        }
        shareBehavior.setJumpUrl(jumpUrl);
        shareBehavior.share(mContext);
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Exchange from the plain click path opens the dialog and logs both the event and the
            // structured statistic.
            case R.id.btn_exchange:
                showExchangeDialog();
                UMengEventUtils.onEvent("dress_preview_exchange");
                UmengStructureUtils.commitStat(ShopStat.DRESS_UP_EXCHANGE);
                break;
        }
    }

    /**
     * The enable flag is checked first, so an enabled item shows sold-out even when owned; owned
     * items come next, and only the remaining case makes the button clickable, keeping the
     * background set earlier, such as the orange default from onDataSetChanged.
     */
    private void updateExchangeButton(boolean isExchange, boolean isEnable) {
        TextView tvExchange = bottomView.getExchange();
        if (isEnable) {
            tvExchange.setText(R.string.already_sold_out);
            tvExchange.setBackgroundResource(R.color.hui_c3c3c3);
            tvExchange.setClickable(false);
        } else if (isExchange) {
            tvExchange.setText(R.string.already_buy);
            tvExchange.setBackgroundResource(R.color.hui_c3c3c3);
            tvExchange.setClickable(false);
        } else {
            tvExchange.setText(R.string.exchange_icon_frame);
            tvExchange.setClickable(true);
        }
    }

    private void showExchangeDialog() {
        // A new dialog is built on every press and kept in the field so showRechargeDialog can
        // close it later.
        exchangeDialog = new EmojiExchangeDialog(getActivity(), 1);
        exchangeDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        exchangeDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                // The two checkbox choices are read when confirm is pressed and passed straight to
                // the exchange request.
                boolean isUseNow = exchangeDialog.isCheckBoxUseNow();
                boolean isShareToFeed = exchangeDialog.isCheckBoxShareToFeed();
                exchangeHeadgear(isUseNow, isShareToFeed);
                Map<String, String> map = new HashMap<>();
                map.put("type", "立即兑换");
                UMengEventUtils.onEvent("dress_preview_plugin_item", map);
                return DialogResult.OK;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                Map<String, String> map = new HashMap<>();
                map.put("type", "取消兑换");
                UMengEventUtils.onEvent("dress_preview_plugin_item", map);
                return DialogResult.Cancel;
            }
        });

        // Name, price and tips come from the loaded model, so this needs a finished page load.
        ShopHeadgearModel headgearModel = headgearDataProvider.getShopHeadgearModel();
        exchangeDialog.show(headgearModel.getName(), headgearModel.getPrice(), headgearModel.getTips());
    }

    private void exchangeHeadgear(final boolean isUseNow, final boolean isShareToFeed) {
        // A new loading dialog is made for each request, while the exchange provider is reused and
        // all three parameters are set again before every load.
        loadingDialog = new CommonLoadingDialog(getActivity());
        if (exchangeDataProvider == null) exchangeDataProvider = new HeadgearExchangeProvider();
        exchangeDataProvider.setHeadgearId(headgearId);
        exchangeDataProvider.setIsShareToFeed(isShareToFeed);
        exchangeDataProvider.setIsUseNow(isUseNow);
        exchangeDataProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                loadingDialog.show(R.string.exchanging);
            }

            @Override
            public void onSuccess() {
                loadingDialog.dismiss();
                // After success the button shows owned, keeping the model's enable flag so a
                // sold-out state still wins in updateExchangeButton.
                ShopHeadgearModel headgearModel = headgearDataProvider.getShopHeadgearModel();
                boolean isEnable = headgearModel.isEnable();
                updateExchangeButton(true, isEnable);
                ToastUtils.showToast(getActivity(), R.string.mycenter_hebi_exchange_success);
                // The coin balance is only updated for priced items, using the count the exchange
                // provider returned.
                if (headgearDataProvider.getShopHeadgearModel().getPrice() > 0)
                    UserCenterManager.setHebiNum(exchangeDataProvider.getCoinsCount());
                // When "use now" was checked the user's headgear is switched to this item locally.
                if (isUseNow) {
                    UserCenterManager.setHeadGearId(headgearModel.getId());
                }
                // Other screens receive the bought model through the "tag_shop_buy_headgear" RxBus
                // tag.
                RxBus.get().post("tag_shop_buy_headgear", headgearModel);
            }

            @Override
            public void onFailure(Throwable e, int errorCode, String msg, int actionType, JSONObject data) {
                loadingDialog.dismiss();
                // Code 402002 opens the recharge prompt in place of a toast; code 96 marks the
                // button as owned before the usual failure toast.
                if (errorCode == 402002) {
                    showRechargeDialog();
                } else {
                    if (errorCode == 96) {
                        updateExchangeButton(true,false);
                    }
                    ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, errorCode, msg));
                }
            }
        });
    }

    private void showRechargeDialog() {
        // The exchange dialog is closed first so the recharge prompt is not shown over it.
        if(exchangeDialog!=null&&exchangeDialog.isShowing()){
            exchangeDialog.dismiss();
        }
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                // Confirming opens the wallet screen; cancel only closes the dialog.
                RouteManager.getInstance().openWallet(getContext(), null);
                return DialogResult.OK;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }
        });
        dialog.showDialog(R.string.mycenter_hebi_exchange_dialog_title,
                R.string.mycenter_hebi_exchenge_dialog_hebi_not_enough_recharge,
                R.string.cancel,
                R.string.mycenter_hebi_exchange_dialog_btn_recharge);
    }

    @Override
    public void onCollectClick() {
        Object[] gameId = new Object[]{"53"};
        // The current collected value is passed to FavoriteManager; collect updates collected and
        // the bottom bar when a matching favorite-completed event comes back.
        FavoriteManager.getInstance().setFavorite(getContext(), 4, collected, headgearId, gameId);

    }

    @Override
    public void onShareClick() {
        shareHeadgear();
    }

    @Override
    public void onExchangeClick() {
        // A model whose enable flag is true only shows the off-shelf toast; otherwise the exchange
        // dialog opens and just the structured statistic is logged.
        if (headgearDataProvider.getShopHeadgearModel().isEnable()) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.shopping_good_off));
        } else {
            showExchangeDialog();
            UmengStructureUtils.commitStat(ShopStat.DRESS_UP_EXCHANGE);
        }
    }

    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    @Keep
    public void collect(Bundle value) {
        // Only an event whose id matches this headgear changes the collected state and the button.
        if (value != null) {
            // Missing keys give false and 0, and an id of 0 never matches because initData closes
            // the page for ids of 0 or less.
            boolean isFavorite = value.getBoolean("intent.extra.is.favorite");
            int favoriteId = value.getInt("intent.extra.favorite.id");
            if (headgearId == favoriteId) {
                this.collected = isFavorite;
                bottomView.setCollect(isFavorite);
            }
        }
    }
}
