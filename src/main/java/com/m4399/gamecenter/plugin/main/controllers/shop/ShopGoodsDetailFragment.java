/*
 * Shows one shop goods item. It loads the detail through a ShopExchangeDetailProvider keyed by the
 * goods id from the arguments, then onDataSetChanged lays out either an off-shelf view (status 2)
 * or a header plus a web view of the summary URL, with a recommendation strip and a bottom action
 * bar. Scroll position drives the toolbar's title, icon, price and background alpha. Bottom-bar
 * clicks lead to favoriting, sharing, or exchanging through ShopExchangeManager, whose callbacks
 * and the RxBus handlers write into the provider's shared detail model and rebind the views.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareItemClickListener;
import com.m4399.gamecenter.plugin.main.helper.ShopExchangeManager;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.manager.favorite.CheckedListener;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.GoodsSubscribeManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.shop.UserBindAccountManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsDetailModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.gamecenter.plugin.main.providers.emoji.ShopExchangeDetailProvider;
import com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider;
import com.m4399.gamecenter.plugin.main.zone.ZoneFeedPublishProvider;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.gamecenter.plugin.main.views.shop.GoodsScrollerView;
import com.m4399.gamecenter.plugin.main.views.shop.ShopActionListener;
import com.m4399.gamecenter.plugin.main.views.shop.ShopDetailBottomView;
import com.m4399.gamecenter.plugin.main.views.shop.ShopGoodsDetailHeader;
import com.m4399.gamecenter.plugin.main.views.shop.ShopGoodsDetailHotRecView;
import com.m4399.gamecenter.plugin.main.views.shop.ShopGoodsDetailOffShelfView;
import com.m4399.gamecenter.plugin.main.widget.web.PageStateListener;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.skin.SkinManager;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.PtrSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Acts as listener for the scroller, the exchange dialog and its show/hide state, the bottom bar,
 * and the web view's page events.
 */
public class ShopGoodsDetailFragment extends NetworkFragment implements NestedScrollView.OnScrollChangeListener, ShopExchangeManager.OnExchangeListener
        , DialogStatusListener, ShopActionListener, PageStateListener {
    /**
     * goodsId and goodsType come from the arguments in initData; favoriteType is set on each load,
     * 52 for channel 4 and 51 otherwise, and is passed to the favorite check.
     */
    private int goodsId, goodsType, favoriteType;
    private ShopExchangeDetailProvider detailProvider;
    private ShopGoodsDetailModel detailModel;
    /**
     * Last known favorite state, written by the favorite check callback and by collect, and handed
     * to setFavorite on click.
     */
    private boolean isFavorite;
    private View toolbarBg;
    private LinearLayout contentLayout, goodsHoldLayout;
    private ShopGoodsDetailHeader header;
    private ShopDetailBottomView bottomView;
    private WebViewLayout webViewLayout;
    private ShopGoodsDetailHotRecView hotRecView;
    private View toolbarPriceLayout;
    private TextView toolbarPrice;
    /**
     * Optional custom exchange API from the arguments; when non-empty the exchange dialog uses it
     * and a successful exchange finishes the host with RESULT_OK.
     */
    private String hebiExchangeApi;
    private GoodsScrollerView scrollerView;
    private ShopGoodsDetailOffShelfView offShelfView;
    /**
     * Created lazily on the first exchange and reused afterwards.
     */
    private ShopExchangeManager exchangeDialog;
    /**
     * Mirrors whether the exchange dialog is on screen, as reported through onDialogStatusChange,
     * so showExchangeDialog does not open it a second time.
     */
    private boolean dialogShowing;
    /**
     * Captured in onAttach; used for the exchange dialog, the bind-account lookup and dp
     * conversion.
     */
    private Context context;
    /**
     * Share payload taken from the provider on the first load, then used for the share dialog and
     * for the zone feed post after an exchange.
     */
    private JSONObject shareJson;

    /**
     * Created on the first logged-in emission and reused for later coin refreshes.
     */
    private CoinsProvider hebiCoinsLoader;

    /**
     * Builds the off-shelf view once and reuses it, updating only its type on each call; callers
     * pass true whenever the channel is not 4.
     */
    private ShopGoodsDetailOffShelfView getOffShelfView(boolean isPhysicalGoods) {
        if (offShelfView == null) {
            offShelfView = new ShopGoodsDetailOffShelfView(getContext());
        }
        offShelfView.setOffShelfType(isPhysicalGoods);
        return offShelfView;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Arguments arrive in this bundle; a missing goods id falls back to 0 and is handed to the
        // provider before any load.
        int goodId = savedInstanceState.getInt("intent.extra.goods.detail.id", 0);
        hebiExchangeApi = savedInstanceState.getString("intent.extra.hebi.exchange.detail.api.hebi");
        goodsType = savedInstanceState.getInt("intent.extra.goods.type");
        detailProvider.setGoodsID(goodId);
        goodsId = goodId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate because initData calls setGoodsID on it and
        // getPageDataProvider returns it, so it has to exist before any base-class setup reaches
        // them.
        detailProvider = new ShopExchangeDetailProvider();
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.remove("Android:support:fragments");
        }
        // Registers the @Subscribe handlers below; undone in onDestroy.
        RxBus.get().register(this);
        // On every login status emission: when logged in, fetch the coin count and store it in
        // UserCenterManager, where showExchangeDialog reads it; in both cases reload the page.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        if (isLogin) {
                            if (hebiCoinsLoader == null) {
                                hebiCoinsLoader = new CoinsProvider();
                            }
                            hebiCoinsLoader.loadData(new ILoadPageEventListener() {
                                @Override
                                public void onBefore() {

                                }

                                @Override
                                public void onSuccess() {
                                    UserCenterManager.setHebiNum(hebiCoinsLoader.getCoins());
                                }

                                @Override
                                public void onFailure(Throwable e, int statusCode, String content,
                                                      int errorType, JSONObject responseJson) {

                                }
                            });
                        }
                        onReloadData();
                    }
                }));
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        // The toolbar background starts fully transparent; onScrollChange and onDataSetChanged set
        // its alpha later.
        toolbarBg = mainView.findViewById(R.id.v_toolbarbg);
        toolbarBg.setAlpha(0);
        // Price view is added to the toolbar but hidden until onScrollChange finds the header
        // scrolled under the toolbar.
        toolbarPriceLayout = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_shop_detail_toolbar_hebi, getToolBar(), false);
        toolbarPrice = (TextView) toolbarPriceLayout.findViewById(R.id.shop_goods_detail_toolbar_perice);
        getToolBar().addView(toolbarPriceLayout);
        toolbarPriceLayout.setVisibility(View.GONE);
        getToolBar().setNavigationIcon(R.mipmap.m4399_png_user_homepage_actionbar_item_back);
        getToolBar().setTitleTextColor(getContext().getResources().getColor(R.color.bai_ffffff));
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return detailProvider;
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByFragment(this, toolbarBg);
        ShopThemeManager.addSkinViewByFragment(this, mainView.findViewById(R.id.ptr_frame));
    }

    @Override
    protected void onDataSetChanged() {
        // Runs after each load. It copies the provider's model, starts an async favorite check,
        // and clears contentLayout before adding views, so repeated loads do not stack duplicates.
        detailModel = detailProvider.getDetailModel();
        favoriteType = detailModel.getChannel() == 4 ? 52 : 51;
        // The result arrives later through the listener and updates both the model and the bottom
        // bar's collect state.
        FavoriteManager.getInstance().checkIsFavorites(4, goodsId, new Object[]{favoriteType}, new CheckedListener() {
            @Override
            public void onChecked(boolean check) {
                isFavorite = check;
                detailModel.setCollected(isFavorite);
                bottomView.setCollect(detailModel.isCollected());
            }
        });
        toolbarPrice.setText(String.valueOf(detailModel.getPrice()));
        // Only the first load's share data is kept; later reloads do not replace it.
        if (shareJson == null) {
            shareJson = detailProvider.getShareJsonObject();
        }
        ArrayList<ShopGoodsModel> mGoodsList = detailModel.getGoods();
        // The strip shows only with at least two goods; one or none hides it.
        if (mGoodsList.size() >= 2) {
            hotRecView.setVisibility(View.VISIBLE);
            hotRecView.bindData(mGoodsList);
        } else {
            hotRecView.setVisibility(View.GONE);
        }
        // Status 2: opaque toolbar with a fixed title, and the off-shelf view as content, plus the
        // recommendation strip for channel 4; the header and web view are not added.
        if (detailModel.getStatus() == 2) {
            scrollerView.setScroll(true);
            getToolBar().setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);
            getToolBar().setTitle("物品详情");
            toolbarBg.setAlpha(1);
            header.setPreLoading(false);
            goodsHoldLayout.setVisibility(View.GONE);
            contentLayout.removeAllViews();
            contentLayout.addView(getOffShelfView(detailModel.getChannel() != 4));
            if (detailModel.getChannel() == 4){
                contentLayout.addView(hotRecView);
            }
            bottomView.bindGoodsDetailModel(detailModel);
        } else {
            // Any other status: header plus web view with the summary loaded as a URL; for channel
            // 4 the strip is attached later in onWebViewPageFinished.
            toolbarBg.setAlpha(0);
            header.setPreLoading(false);
            goodsHoldLayout.setVisibility(View.GONE);
            contentLayout.removeAllViews();
            contentLayout.addView(header);
            header.bindData(detailModel);
            contentLayout.addView(webViewLayout);
            bottomView.bindGoodsDetailModel(detailModel);
            scrollerView.setScroll(true);
            String content = detailModel.getSummary();
            webViewLayout.loadUrl(content);
        }
        bottomView.setClick(true);
        // goodsType 1 maps to bottom type 11 and 2 to type 1; any other value keeps the bar's
        // current type.
        if (goodsType == 1) {
            bottomView.setBottomType(11);
        } else if (goodsType == 2) {
            bottomView.setBottomType(1);
        }
        bottomView.setTitle(detailModel.getTitle());
        // Ends the spinner that the one-second timer in onCreateView may have started.
        getPtrFrameLayout().setRefreshing(false);
        Timber.d("xxxxx_" + detailProvider.isCache());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_shop_goods_detail;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // Initial state until data arrives: scrolling and bottom clicks disabled, header in
        // pre-loading mode at index 0, and the placeholder layout visible.
        initToolBar();
        scrollerView = (GoodsScrollerView) mainView.findViewById(R.id.shop_detail_scroll);
        scrollerView.setOnScrollChangeListener(this);
        scrollerView.setScroll(false);
        contentLayout = (LinearLayout) mainView.findViewById(R.id.shop_goods_detail_layout);
        bottomView = (ShopDetailBottomView) mainView.findViewById(R.id.shop_detail_bottom);
        bottomView.setClickListener(this);
        bottomView.setClick(false);
        header = new ShopGoodsDetailHeader(getContext());
        header.setPreLoading(true);
        contentLayout.addView(header, 0);
        webViewLayout = new WebViewLayout(getContext());
        webViewLayout.addWebViewClient();
        webViewLayout.setWebViewPageListener(this);
        webViewLayout.setLayerType(View.LAYER_TYPE_NONE, null);
        // Built detached; onDataSetChanged or onWebViewPageFinished adds it to contentLayout.
        hotRecView = new ShopGoodsDetailHotRecView(getContext());
        goodsHoldLayout = (LinearLayout) mainView.findViewById(R.id.shop_goods_hold);
        goodsHoldLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Refresh colours: the app's primary colour unless a skin resource manager exists and a
        // skin change is needed, in which case the skin's colorPrimary is used.
        mPtrFrameLayout = (PtrSwipeRefreshLayout) mainView.findViewById(getPtrFrameLayoutID());
        if (SkinManager.getInstance().getResourceManager() == null) {
            mPtrFrameLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        } else {
            if (!SkinManager.getInstance().needChangeSkin()) {
                mPtrFrameLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
            } else {
                mPtrFrameLayout.setColorSchemeColors(SkinManager.getInstance().getResourceManager().getColor("colorPrimary"));
            }
        }
        // After one second on the main thread, turn the refresh spinner on only if the provider
        // still has no data, so a load that finishes sooner never shows it.
        Observable.timer(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getPtrFrameLayout() != null) {
                            getPtrFrameLayout().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (detailProvider.isEmpty()) {
                                        getPtrFrameLayout().setRefreshing(true);
                                    }
                                }
                            });
                        }
                    }
                });
        return view;
    }

    @Override
    public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject responseJson) {
        super.onFailure(e, statusCode, content, errorType, responseJson);
        // The network error bar appears only when nothing has loaded yet; with data on screen only
        // the base-class handling runs.
        if (getActivity() != null) {
            if (detailProvider != null && detailProvider.isEmpty()) {
                String errorTip = HttpResultTipUtils.getFailureTip(getContext(), e, statusCode, content);
                if (getToolBar() != null && !ActivityStateUtils.isDestroy(getContext())) {
                    getContext().showNetErrorBar(errorTip, statusCode);
                }
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 with RESULT_OK reopens the exchange dialog; the share-to-zone check is on when
        // no data intent returns, and off when the intent lacks the extra.
        if (requestCode == 1) {
            if (resultCode == -1) {
                boolean isSharToZone = true;
                if (data != null) {
                    isSharToZone = data.getBooleanExtra("intent.extra.shop.exchange.is.check.share.to.zone", false);
                }
                showExchangeDialog(isSharToZone);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tears down the web view and sets webViewLayout to null. Anything that touches it, such
        // as addWebViewBottomMargin, must not run after this.
        destroyWebView();
        RxBus.get().unregister(this);
    }

    private void destroyWebView() {
        if (webViewLayout != null) {
            webViewLayout.stopLoading();
            webViewLayout.loadData("<a></a>", "text/html", "utf-8");
            webViewLayout.removeAllViews();
            webViewLayout.setVisibility(View.GONE);
            webViewLayout.onDestroy();
            webViewLayout = null;
        }
    }

    @Override
    protected void onAttachLoadingView(boolean hasMore) {
    }

    @Override
    public void onDialogStatusChange(boolean show) {
        dialogShowing = show;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Off-shelf goods keep the opaque toolbar from onDataSetChanged. Example with header 300
        // px and toolbar 100 px: maxY is 200; at scrollY 150 the title is blank, price hidden and
        // alpha 0; at 250 title and price show and alpha is (250-200)/100 = 0.5; past 300 alpha is
        // clamped to 1.
        if (detailProvider == null) return;
        ShopGoodsDetailModel model = detailProvider.getDetailModel();
        if (model == null || model.getStatus() == 2) return;
        int maxY = header.getHeight() - getToolBar().getHeight();
        int headerHeight = header.getHeight();
        getToolBar().setTitle(scrollY < maxY ? "" : model.getTitle());
        getToolBar().setNavigationIcon(scrollY < maxY ? R.mipmap.m4399_png_user_homepage_actionbar_item_back : R.mipmap.m4399_png_actionbar_item_back);
        toolbarPriceLayout.setVisibility(scrollY < maxY ? View.GONE : View.VISIBLE);
        float alpha = scrollY < maxY ? 0 : (float) (scrollY - maxY) / getToolBar().getHeight();
        alpha = scrollY > headerHeight ? 1 : alpha;
        toolbarBg.setAlpha(alpha);
    }

    /**
     * 点击收藏
     */
    @Override
    public void onCollectClick() {
        // Passes the current isFavorite and the channel type as a string, "52" for channel 4 and
        // "51" otherwise; the field itself is only updated by the check callback and by collect.
        ShopGoodsDetailModel detailModel = detailProvider.getDetailModel();
        FavoriteManager.getInstance().setFavorite(getContext(), 4, isFavorite, detailModel.getID(), new Object[]{detailModel.getChannel() == 4 ? "52" : "51"});
    }

    /**
     * 点击分享
     */
    @Override
    public void onShareClick() {
        shareGoods();
    }

    /**
     * 点击兑换
     */
    @Override
    public void onExchangeClick() {
        handleExchangeClick();
    }

    private void shareGoods() {
        // Does nothing until the first load has supplied share data.
        if (shareJson == null) return;
        final ShareDataModel shareData = new ShareDataModel();
        shareData.parse(shareJson);
        // Share channels are built from the kinds listed in the share payload.
        List<ShareType> list = ShareManager.buildShareItemKind("shareGoods", shareData.getShareItemKinds());
        ShareManager.openShareDialog(getActivity(), list, new ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareType shareType) {
                ShareManager.share(getActivity(), shareData, shareType);
                // Records the chosen channel by its title string.
                UMengEventUtils.onEvent("ad_shop_goods_details_share_channel",
                        getContext().getString(shareType.getTitleResId()));
            }
        }, "shareGoods");
    }

    /**
     * 兑换统计
     */
    private void handleExchangeClick() {
        ShopGoodsDetailModel detailModel = detailProvider.getDetailModel();
        // Status 1 checks bound accounts before opening the exchange dialog; status 4 calls
        // GoodsSubscribeManager with the current subscribed flag; other statuses do nothing. The
        // stat below is committed for goodsType 1 or 2 whatever the status.
        switch (detailModel.getStatus()) {
            case 1:
                checkBindAccounts(detailModel);
                break;
            case 4:
                GoodsSubscribeManager.getInstance().collect(getContext(), detailModel.getKey(), detailModel.isSubscribed());
                break;
        }
        switch (goodsType) {
            case 1:
                UmengStructureUtils.commitStat(ShopStat.COIN_EXCHANGE);
                break;
            case 2://物品兑换
                UmengStructureUtils.commitStat(ShopStat.OBJECT_EXCHANGE);
                break;
        }
    }

    /**
     * 请求绑定信息
     */
    private void checkBindAccounts(ShopGoodsDetailModel detailModel) {
        // The dialog opens only when the manager calls back, always with the share check shown.
        UserBindAccountManager.getInstance().getUserBindAccounts(context, detailModel.getChannel(), new UserBindAccountManager.BindAccountCallback() {
            @Override
            public void getAccounts() {
                showExchangeDialog(true);
            }
        });
    }

    private void showExchangeDialog(boolean isShowCheck) {
        // The first call configures the dialog once; the custom API and both listeners are not
        // reapplied on later calls.
        if (exchangeDialog == null) {
            exchangeDialog = new ShopExchangeManager(context);
            if (!TextUtils.isEmpty(hebiExchangeApi)) {
                exchangeDialog.setRequestCustomApiUrl(hebiExchangeApi);
            }
            exchangeDialog.setOnExchangeListener(this);
            exchangeDialog.setOnDialogStatusChangeListener(this);
        }
        // Skipped while the dialog is already showing; the coin count cached in UserCenterManager
        // is passed in.
        if (!dialogShowing) {
            exchangeDialog.showExChangeDialog(detailProvider.getDetailModel(), UserCenterManager.getHebiNum(), isShowCheck);
        }
    }

    @Override
    public void onWebViewPageStart(WebViewLayout webView, String url, Bitmap favicon) {

    }

    @Override
    public void onWebViewPageFinished(WebViewLayout webView, String url) {
        // For channel 4 the strip is appended below the web view once, if visible and not yet
        // attached; in every other case the web view gets a bottom margin instead.
        if (detailProvider.getDetailModel().getChannel() == 4 && hotRecView.getParent() == null) {
            if (hotRecView.getVisibility() == View.VISIBLE) {
                contentLayout.addView(hotRecView);
            } else {
                addWebViewBottomMargin();
            }
        } else {
            addWebViewBottomMargin();
        }
    }

    private void addWebViewBottomMargin() {
        // Casts the web view's layout params to margin params and sets a 56 dp bottom margin, for
        // example 168 px at density 3.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) webViewLayout.getWebView().getLayoutParams();
        marginLayoutParams.bottomMargin = DensityUtils.dip2px(context, 56);
        webViewLayout.getWebView().setLayoutParams(marginLayoutParams);
    }

    //以下监听兑换用的

    @Subscribe(tags = {@Tag("tag.exchange_fail")})
    public void exchangeFail(Bundle b) {
        // Applies only when the event's goods key matches this model. Code 60002 sets stock 0 and
        // the status from the bundle (3 if absent), then rebinds bar and header; code 60001 sets
        // status 2 and rebinds only the bar; other codes are ignored.
        if (b == null) return;
        ShopGoodsDetailModel detailModel = detailProvider.getDetailModel();
        String key = b.getString("intent.extra.shop.goods.key");
        int code = b.getInt("intent.extra.exchange.fail.code");
        int status = b.getInt("intent.extra.exchange.goods,status", 3);
        if (detailModel.getKey().equals(key)) {
            switch (code) {
                case 60002:
                    detailModel.setStock(0);
                    detailModel.setStatus(status);
                    bottomView.bindGoodsDetailModel(detailModel);
                    header.bindData(detailModel);
                    break;
                case 60001:
                    detailModel.setStatus(2);
                    bottomView.bindGoodsDetailModel(detailModel);
                    break;
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    public void collect(Bundle bundle) {
        if (bundle == null) return;
        boolean isFavorite = bundle.getBoolean("intent.extra.is.favorite");
        int favoriteId = bundle.getInt("intent.extra.favorite.id");
        // Only an event whose id matches this goods changes the field and the model.
        ShopGoodsDetailModel detailModel = detailProvider.getDetailModel();
        if (detailModel.getID() == favoriteId) {
            this.isFavorite = isFavorite;
            detailModel.setCollected(isFavorite);
            bottomView.setCollect(detailModel.isCollected());
        }
    }

    @Subscribe(tags = {@Tag("tag.goods.subscribe")})
    public void subscribe(Bundle bundle) {
        if (bundle == null) return;
        // The goods key is read from the favorite-id extra as a string and matched against the
        // model key.
        boolean isNeedRemind = bundle.getBoolean("intent.extra.shop.goods.subscribed");
        String goodsKey = bundle.getString("intent.extra.favorite.id");
        ShopGoodsDetailModel detailModel = detailProvider.getDetailModel();
        if (detailModel.getKey().equals(goodsKey)) {
            detailModel.setSubscribeStatus(isNeedRemind);
            bottomView.bindGoodsDetailModel(detailModel);
            // While the first-remind flag is set, subscribing shows a dialog instead of a toast;
            // the flag is then cleared, so every later event only toasts.
            if ((boolean) Config.getValue(PrefKey.SHOP_GOODS_SUBSCRIBE_FIRST_REMIND)) {
                if (isNeedRemind) {
                    showSubscribeSuccessDialog();
                } else {
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.goods_subscribe_remove_success));
                }
                Config.setValue(PrefKey.SHOP_GOODS_SUBSCRIBE_FIRST_REMIND, false);
            } else {
                int tipStringId = isNeedRemind ? R.string.goods_subscribe_success : R.string.goods_subscribe_remove_success;
                ToastUtils.showToast(getContext(), getResources().getString(tipStringId));
            }
        }
    }

    private void showSubscribeSuccessDialog() {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setDialogOneButtomTheme(ButtonStyle.Default);
        dialog.setOnDialogOneButtonClickListener(new MessageDialog.OneButtonClickListener() {
            @Override
            public DialogResult onButtonClick() {
                return DialogResult.OK;
            }
        });
        dialog.showDialog(getString(R.string.goods_subscribe_success_title), getString(R.string.goods_subscribe_success_des), getString(R.string.close));
    }

    @Override
    public void onExchangeSuccess(boolean isShareToZone) {
        // When sharing to zone, a feed post is built from the cached share data and the model's
        // feed content; only failures are reported, as a toast on the application context.
        if (isShareToZone) {
            if (shareJson == null || detailProvider == null || detailProvider.getDetailModel() == null) {
                Timber.e("shareToFeed is fail, share data is null");
                return;
            } else {

                ShareDataModel data = new ShareDataModel();
                data.parse(shareJson);
                data.setSelectShareKind(ShareType.ZONE);

                ZoneFeedPublishProvider feedPublish = new ZoneFeedPublishProvider();
                feedPublish.setExtra(data.getShareExtra());
                feedPublish.setContent(detailProvider.getDetailModel().getFeedContent());
                feedPublish.loadData(new ILoadPageEventListener() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject responseJson) {
                        ToastUtils.showToast(PluginApplication.getApplication(), HttpResultTipUtils
                                .getFailureTip(PluginApplication.getApplication(), e, statusCode, content));
                    }
                });
            }
        }
        // Local stock drops by one (5 becomes 4) without a reload, then bar and header are
        // rebound; this is skipped when sharing to zone was requested but share data was missing,
        // because that path returns first.
        ShopGoodsDetailModel detailModel = detailProvider.getDetailModel();
        detailModel.setStock(detailModel.getStock() - 1);
        bottomView.bindGoodsDetailModel(detailModel);
        header.bindData(detailModel);

        // With a custom exchange API the host sets RESULT_OK and finishes.
        if (!TextUtils.isEmpty(hebiExchangeApi)) {
            getContext().setResult(-1);
            getContext().finish();
        }
    }
}
