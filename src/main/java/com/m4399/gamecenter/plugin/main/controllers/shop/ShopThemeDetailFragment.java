/*
 * Shows one shop theme's details and drives a single bottom action button through its states: turn
 * off, turn on, exchange, download, retry, update, wait and progress. initData reads the theme id
 * and the shop-menu flag. The page loader then fetches the detail through ThemeDetailProvider, and
 * onDataSetChanged fills the preview images, texts and share data before it computes updateStatus
 * and calls updateThemeButton. The button's state is kept in themeStatus: setButtonState writes
 * it, and onExchangeClick and onStatusChange read it to decide what a click or a bus event does.
 * Download callbacks, RxBus theme-switch and favorite events, and login changes all feed back into
 * this state and these views, while a themeId of -1 follows separate branches that disable sharing
 * and collecting.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.BundleUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareItemClickListener;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.listeners.DownloadPrepareListener;
import com.m4399.gamecenter.plugin.main.providers.emoji.ShopBuyProvider;
import com.m4399.gamecenter.plugin.main.providers.emoji.ThemeDetailProvider;
import com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider;
import com.m4399.gamecenter.plugin.main.zone.ZoneFeedPublishProvider;
import com.m4399.gamecenter.plugin.main.manager.favorite.CheckedListener;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeDetailModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeModel;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.util.TextViewUtils2;
import com.m4399.gamecenter.plugin.main.views.shop.EmojiExchangeDialog;
import com.m4399.gamecenter.plugin.main.views.shop.ShopActionListener;
import com.m4399.gamecenter.plugin.main.views.shop.ShopDetailBottomView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.feedback.widget.SelectorImageView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 商城主题详情
 *
 */
public class ShopThemeDetailFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener,
        DownloadChangedListener, ShopActionListener {

    /**
     * Id of the theme shown, read from the arguments in initData. The value -1 takes separate
     * branches in onDataSetChanged, updateThemeButton, setButtonState and onStatusChange.
     */
    private int themeId;

    /**
     * When true, getMenuID supplies the menu that holds the shop entry; it defaults to false when
     * the argument is absent.
     */
    private boolean showShopMenu;

    private LinearLayout previewLayout;
    private TextView themeDescView;
    private TextView themeInfosView;

    /**
     * Created lazily in getPageDataProvider from themeId, so initData must run first. It supplies
     * the detail model, the download model, the share JSON and the feed content used everywhere
     * below.
     */
    private ThemeDetailProvider dataProvider;

    /**
     * The bottom view's action button. setButtonStyle and the progress text write to it, and it
     * stays null until initView runs.
     */
    private TextView exchangeView;

    /**
     * Kept as a field so the confirm handler can read its checkboxes and showHebiNotEnoughDialog
     * can close it.
     */
    private EmojiExchangeDialog exchangeDialog;
    /**
     * Last state passed to setButtonState; a finished download also sets it straight to 8.
     * onExchangeClick switches on it, and onStatusChange uses it to keep download-related buttons
     * from being overwritten.
     */
    private int themeStatus;

    /**
     * Shared manager taken in onCreate. It answers the file, update and turn-on queries and
     * performs the downloads, file checks and theme switches.
     */
    private ShopThemeManager themeManager;

    /**
     * Result of checkThemeUpdate from onDataSetChanged. In updateThemeButton, 10 replaces the
     * turn-on and turn-off states with the update button, and in onExchangeClick, 13 or 14 block
     * turning on or exchanging with a toast.
     */
    private int updateStatus;

    /**
     * Created on the first login event and reused on later ones.
     */
    private CoinsProvider coinsLoader;

    private ShopDetailBottomView bottomView;
    /**
     * Favorite flag. It is set by the check in initView and by the favorite-completed bus event,
     * and passed to setFavorite when the collect button is clicked.
     */
    private boolean collected;

    /**
     * Time in milliseconds of the last progress repaint, used to limit progress updates to one per
     * 500 ms.
     */
    private long lastProgressTime;

    /**
     * Share data captured from the provider on the first load that supplies it; both the share
     * dialog and shareToZone parse it.
     */
    private JSONObject shareJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeManager = ShopThemeManager.getInstance();
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
        Observable<Boolean> asLoginStatusObservable = UserCenterManager.getInstance().asLoginStatusObservable();

        registerSubscriber(asLoginStatusObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {

            @Override
            public void call(Boolean loginStatus) {
                onLoginStatusChanged(loginStatus);
            }

            public void onLoginStatusChanged(Boolean loginStatus) {
                // Every login status change reloads the page. On a login, the coin count is also
                // fetched and stored through UserCenterManager, and a failed fetch is silently
                // ignored.
                onReloadData();
                if (loginStatus) {
                    // 登录后刷新盒币数量
                    if (coinsLoader == null) {
                        coinsLoader = new CoinsProvider();
                    }
                    coinsLoader.loadData(new ILoadPageEventListener() {

                        @Override
                        public void onBefore() {

                        }

                        @Override
                        public void onSuccess() {
                            // Only a successful fetch updates the stored coin count.
                            UserCenterManager.setHebiNum(coinsLoader.getCoins());
                        }

                        @Override
                        public void onFailure(Throwable e, int statusCode,
                                              String content, int errorType, JSONObject info) {

                        }
                    });
                }
            }
        }));
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // themeId comes through BundleUtils, while showShopMenu is read from the bundle directly,
        // so the bundle must not be null here.
        themeId = BundleUtils.getInt(bundle, "intent.extra.shop.theme.id");
        showShopMenu = bundle.getBoolean("intent.extra.show.shop", false);
    }

    private void showShareDialog() {
        // Does nothing until a data load has set shareJson. Each call parses a fresh
        // ShareDataModel, and the click listener shares that same instance with whichever kind the
        // user picks.
        if (shareJson != null) {
            final ShareDataModel shareDataModel = new ShareDataModel();
            shareDataModel.parse(shareJson);
            List<ShareType> shareItemKinds = ShareManager.buildShareItemKind(
                    "shareGoods", shareDataModel.getShareItemKinds());
            ShareManager.openShareDialog(getActivity(), shareItemKinds, new ShareItemClickListener() {

                @Override
                public void onShareItemClick(ShareType shareItemKind) {
                    ShareManager.share(getActivity(), shareDataModel, shareItemKind);
                }
            }, "shareGoods");
        }
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        previewLayout = (LinearLayout) mainView.findViewById(R.id.ll_pre_views);
        themeDescView = (TextView) mainView.findViewById(R.id.tv_theme_desc);
        // Adds 8 of bottom padding to the description depending on the SDK version, through
        // TextViewUtils2.
        TextViewUtils2.addPaddingBottomBySdkVersion(themeDescView, 8);
        themeInfosView = (TextView) mainView.findViewById(R.id.tv_theme_infos);
        bottomView = (ShopDetailBottomView) mainView.findViewById(R.id.shop_detail_bottom);
        // This fragment, as ShopActionListener, receives the bottom view's clicks in
        // onCollectClick, onShareClick and onExchangeClick.
        bottomView.setClickListener(this);
        bottomView.setClick(true);
        exchangeView = bottomView.getExchange();
        Object[] path = {"54"};
        // The favorite check is asynchronous and keyed on themeId, which initData has already set.
        // Its callback stores the result in collected and shows it on the collect button.
        // onCollectClick passes the same type 4 and path.
        FavoriteManager.getInstance().checkIsFavorites(4, themeId, path, new CheckedListener() {
            @Override
            public void onChecked(boolean isFavorite) {
                collected = isFavorite;
                bottomView.setCollect(isFavorite);
            }
        });
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Built once with the themeId known at that moment, so later reloads reuse the same
        // provider and theme id.
        if (dataProvider == null) {
            dataProvider = new ThemeDetailProvider(themeId);
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Returns early, leaving every view untouched, unless both the detail model and the
        // download model have loaded.
        if (dataProvider == null || dataProvider.getThemeDeatilModel() == null ||
                dataProvider.getDownloadModel() == null) {
            return;
        }

        // Kept from the first load that supplies it, so later reloads do not replace the share
        // data.
        if (shareJson == null) {
            shareJson = dataProvider.getShareJsonObject();
        }

        // The preview images are rebuilt before the texts and button are updated, on every data
        // change.
        initPreviewViews();

        ShopThemeDetailModel themeDeatil = dataProvider.getThemeDeatilModel();

        bottomView.setBottomType(3);
        bottomView.setTitle(themeDeatil.getName());
        getToolBar().setTitle(themeDeatil.getName());

        themeDescView.setText(themeDeatil.getDesc());

        // For themeId -1 the info line is hidden. Otherwise it is built as HTML from the price,
        // deadline and formatted download size, and any price of 0 or below selects the free
        // template, which omits the price. For example, price 0 gives the free text with only the
        // deadline and size.
        if (themeId == -1) {
            themeInfosView.setVisibility(View.GONE);
        } else {
            themeInfosView.setVisibility(View.VISIBLE);
            String size = NumberFormatUtils.formatFileSize(dataProvider.getDownloadModel()
                    .getDownloadSize());
            String tmpInfos = "";
            if (themeDeatil.getPrice() <= 0) {
                tmpInfos = getContext().getString(R.string.shop_theme_detail_infos_free,
                        themeDeatil.getDeadine(), size);
            } else {
                tmpInfos = getContext().getString(R.string.shop_theme_detail_infos,
                        themeDeatil.getPrice(), themeDeatil.getDeadine(), size);
            }
            TextViewUtils.setViewHtmlText(themeInfosView, tmpInfos);
        }

        // updateStatus must be computed before updateThemeButton, which reads it to choose between
        // the update button and the normal state.
        updateStatus = themeManager.checkThemeUpdate(dataProvider.getDownloadModel()
                        .getVersionName(),
                dataProvider.getDownloadModel().getVersionCode(),
                themeId,
                themeDeatil.getStatus());
        updateThemeButton();
    }

    private void initPreviewViews() {
        final ArrayList<String> previewPics = dataProvider.getThemeDeatilModel().getPreViewPic();
        int previewSize = previewPics == null ? 0 : previewPics.size();
        // Clearing first keeps reloads from stacking duplicate previews; a null picture list
        // yields zero items.
        previewLayout.removeAllViews();
        for (int i = 0; i < previewSize; i++) {
            View shopThemePreItem = LayoutInflater.from(getContext())
                    .inflate(R.layout.m4399_view_shop_theme_detail_preview_item, mainViewLayout, false);
            SelectorImageView siv_shop_theme_pre_item = (SelectorImageView) shopThemePreItem
                    .findViewById(R.id.siv_theme_preview_item);
            // Each image is tagged with its index so the shared click listener knows which picture
            // was tapped.
            siv_shop_theme_pre_item.setTag(R.id.shop_theme_detail_pre_view_item, i);
            ImageProvide.with(getContext()).load(previewPics.get(i)).placeholder(
                    R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .into(siv_shop_theme_pre_item);
            siv_shop_theme_pre_item.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("intent.extra.picture.is.show.preview", false);
                    // Opens the picture viewer at the tapped index with the whole list. The
                    // analytics value is one-based, so the third image (tag 2) sends "3".
                    int position = (int) v.getTag(R.id.shop_theme_detail_pre_view_item);
                    bundle.putInt("intent.extra.picture.detail.position", position);
                    bundle.putStringArrayList("intent.extra.picture.url.list", previewPics);
                    RouteManager.getInstance().openPictureDetail(getContext(), bundle);
                    UMengEventUtils.onEvent("shop_theme_details_slider", "" + (position + 1));
                }
            });
            previewLayout.addView(shopThemePreItem);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_shop_theme_detail;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected int getMenuID() {
        if (showShopMenu) {
            // The shop menu only appears when the caller asked for it; otherwise the parent's menu
            // is used.
            return R.menu.m4399_menu_shop_theme_detail;
        }
        return super.getMenuID();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the shop with current tab item 2 and records an analytics event. The method
            // returns false for every item.
            case R.id.m4399_menu_theme_shop:
                Bundle bundle = new Bundle();
                bundle.putInt("com.m4399.gamecenter.tab.current.item", 2);
                RouteManager.getInstance().openShop(getContext(), bundle);
                UMengEventUtils.onEvent("theme_details_goto_shop");
                break;
            default:
                break;
        }
        return false;
    }

    private void updateThemeButton() {
        // Decides the button after each load. When themeId is -1, the model's status is rewritten
        // to 2 if the manager reports the theme turned on and to 1 otherwise, then shown, and
        // sharing and collecting are disabled.
        ShopThemeDetailModel themeDeatil = dataProvider.getThemeDeatilModel();
        if (themeId == -1) {
            if (themeManager.isTurnedOn(themeId)) {
                themeDeatil.setStatus(2);
            } else {
                themeDeatil.setStatus(1);
            }
            applyThemeStatus(themeDeatil.getStatus());
            bottomView.setShareEnableStatus(false);
            bottomView.setCollectEnableStatus(false);
        } else {
            // 下载中 则显示下载中
            if (themeManager.checkThemeIsLoading(dataProvider.getDownloadModel()
                    .getPackageName())) {
                downloadTheme(true);
            } else {
                // Statuses -2, -1 and 3 are kept as they are. Any other status becomes 6
                // (download) when the local theme file is missing, so a deleted file turns an
                // applied theme back into a download button.
                switch (themeDeatil.getStatus()) {
                    case -2:
                        // next
                    case -1:
                        // next
                    case 3:
                        // 已过期|已下架|未兑换
                        break;
                    default:
                        // 文件并不存在 需要重新下载
                        if (!themeManager.checkThemeFile(themeId)) {
                            themeDeatil.setStatus(6);
                        }
                        break;
                }

                switch (themeDeatil.getStatus()) {
                    case 1:
                        // For model status 1, a pending update (10) shows the update button.
                        // Otherwise 1 is shown only if the manager reports the theme turned on,
                        // and 2 is shown if not. Example: status 1, updateStatus 0, not turned on,
                        // gives button 2. Either way the theme is then marked as already turned
                        // on.
                        switch (updateStatus) {
                            case 10:
                                applyThemeStatus(10);
                                break;
                            default:
                                if (themeManager.isTurnedOn(themeId)) {
                                    applyThemeStatus(themeDeatil.getStatus());
                                } else {
                                    applyThemeStatus(2);
                                }
                                break;
                        }
                        themeManager.setAlreadyTurnOn(themeId, true);
                        break;
                    case 2:
                        // For status 2, a pending update shows the update button; otherwise 2 is
                        // shown.
                        switch (updateStatus) {
                            case 10:
                                applyThemeStatus(10);
                                break;
                            default:
                                applyThemeStatus(themeDeatil.getStatus());
                                break;
                        }
                        break;
                    case 6:
                        applyThemeStatus(6);
                        break;
                    default:
                        // Remaining statuses, including -2, -1 and 3, are shown unchanged.
                        applyThemeStatus(themeDeatil.getStatus());
                        break;
                }
            }
        }
    }

    private void setButtonState(int status, String statusDesc) {
        // themeStatus is stored before anything is painted, so it changes even when setButtonStyle
        // cannot reach a view. A value no case matches changes only themeStatus.
        themeStatus = status;
        switch (themeStatus) {
            case 1:
                // State 1 is orange and clickable for a real theme, but gray and disabled for
                // themeId -1.
                if (themeId != -1) {
                    setButtonStyle(R.string.shop_status_trun_off, R.color.bai_ffffff,
                            R.drawable.m4399_xml_selector_color_orange, true);
                } else {
                    setButtonStyle(R.string.shop_status_trun_off, R.color.bai_ffffff,
                            R.drawable.m4399_xml_selector_color_gray, false);
                }
                break;
            case 2:
                setButtonStyle(R.string.shop_status_trun_on_now, R.color.bai_ffffff,
                        R.drawable.m4399_xml_selector_color_orange, true);
                break;
            case 3:
                setButtonStyle(R.string.mycenter_hebi_exchange_charge_now, R.color.bai_ffffff,
                        R.drawable.m4399_xml_selector_color_orange, true);
                break;
            case 6:
                setButtonStyle(R.string.download, R.color.bai_ffffff,
                        R.drawable.m4399_xml_selector_color_green, true);
                break;
            case 10:
                setButtonStyle(R.string.shop_status_update, R.color.bai_ffffff,
                        R.drawable.m4399_xml_selector_color_orange, true);
                break;
            case 5:
                setButtonStyle(R.string.game_download_status_retry, R.color.bai_ffffff,
                        R.drawable.m4399_xml_selector_color_orange, true);
                break;
            case 7:
                setButtonStyle(R.string.download, R.color.bai_ffffff,
                        R.drawable.m4399_xml_selector_color_green, true);
                // States 7 and -2 also show a toast each time they are applied, not only when
                // clicked.
                ToastUtils.showToast(getActivity(), R.string.shop_theme_detail_file_not_exist_on_click_tip);
                break;
            case 9:
                setButtonStyle(R.string.game_download_status_wait_net, R.color.bai_ffffff,
                        R.drawable.m4399_xml_selector_color_gray, false);
                break;
            case 4:
                // Progress state: a label of 0 makes setButtonStyle keep the old text, and
                // statusDesc is written in its place. Only this case reads statusDesc.
                setButtonStyle(0, R.color.hei_333333, R.drawable.m4399_xml_selector_color_gray, false);
                if (exchangeView != null) {
                    exchangeView.setText(statusDesc);
                }
                break;
            case -2:
                setButtonStyle(R.string.mycenter_hebi_exchange_charge_now, R.color.bai_ffffff,
                        R.drawable.m4399_xml_selector_color_green, true);
                ToastUtils.showToast(getActivity(), R.string.shop_theme_expiration_tip);
                break;
            case -1:
                setButtonStyle(R.string.shop_status_unshelve, R.color.bai_ffffff,
                        R.drawable.m4399_xml_selector_color_gray, false);
                break;
            case 8:
                // State 8 is only recorded; the button keeps its previous look.
                break;

        }
    }

    private void downloadTheme(boolean onlyTip) {
        // Starts or resumes the download through themeManager.loadTheme. With onlyTip true the
        // mobile-network confirmation is suppressed; with false it may be shown.
        ShopThemeModel downloadModel = dataProvider.getDownloadModel();
        DownloadPrepareListener prepareListener = new DownloadPrepareListener(downloadModel) {
            @Override
            public void onStartDownload() {
                // When the download really starts, this fragment is attached as the listener of
                // the returned model. The local themeId shadows the field and is parsed from the
                // model's app name. If that theme's file already exists, a toast reports
                // shop_theme_load_failed_by_same_url, and a non-numeric name only prints the
                // exception.
                DownloadModel downloadModel = DownloadHelper.doDownload(ShopThemeDetailFragment.this.getContext(), this);
                downloadModel.rmAddDownloadChangedListener(ShopThemeDetailFragment.this);
                try {
                    int themeId = Integer.parseInt(downloadModel.getAppName());
                    if (themeManager.checkThemeFile(themeId)) {
                        ToastUtils.showToast(ShopThemeDetailFragment.this.getContext(),
                                ShopThemeDetailFragment.this.getContext()
                                .getString(R.string.shop_theme_load_failed_by_same_url));
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelDownload() {
                super.onCancelDownload();
                // Cancelling, for example by declining the network prompt, puts the download
                // button back.
                applyThemeStatus(6);
            }
        };
        prepareListener.setIsShowConfirmMobileNetDialog(!onlyTip);
        themeManager.loadTheme(getActivity(), downloadModel, prepareListener);
        if (onlyTip) {
            // On the resume path the current download info is fed through onDownloadChanged at
            // once, so progress shows without waiting for the next event. The kind is passed as
            // null and onDownloadChanged does not read it.
            onDownloadChanged(null, DownloadManager.getInstance()
                    .getDownloadInfo(dataProvider.getDownloadModel().getPackageName()));
        }
    }

    private void applyThemeStatus(int status) {
        // Sends an empty description, which only state 4 would read.
        setButtonState(status, "");
    }

    private void setButtonStyle(int text, int textColor, int background, boolean isEnable) {
        // Does nothing when the button is not yet bound or the fragment has no context, for
        // example when a callback arrives after the fragment is detached.
        if (exchangeView != null && getContext() != null) {
            if (text != 0) {
                exchangeView.setText(getContext().getString(text));
            }
            exchangeView.setTextColor(getContext().getResources().getColor(textColor));
            exchangeView.setBackgroundResource(background);
            exchangeView.setEnabled(isEnable);
        }
    }

    private void showExchangeDialog() {
        // The confirm button runs exchangeTheme with the two checkbox values, and both buttons
        // record which one was pressed.
        exchangeDialog = new EmojiExchangeDialog(getContext(), 2);
        exchangeDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        exchangeDialog.setOnDialogTwoHorizontalBtnsClickListener(
                new MessageDialog.TwoButtonClickListener() {

                    @Override
                    public DialogResult onLeftBtnClick() {
                        UMengEventUtils.onEvent("theme_details_dialog_click", "取消兑换");
                        return DialogResult.Cancel;
                    }

                    @Override
                    public DialogResult onRightBtnClick() {
                        exchangeTheme(exchangeDialog.isCheckBoxUseNow(), exchangeDialog.isCheckBoxShareToFeed());
                        UMengEventUtils.onEvent("theme_details_dialog_click", "立即兑换");
                        return DialogResult.OK;
                    }

                });

        ShopThemeDetailModel themeDeatil = dataProvider.getThemeDeatilModel();
        exchangeDialog.setTvDressUpNowTip(getContext().getString(R.string.shop_status_trun_on_now));
        // Shows the theme's name, price and tips. The exchange analytics are recorded each time
        // the dialog opens, whether or not the user confirms.
        exchangeDialog.show(themeDeatil.getName(), themeDeatil.getPrice(), themeDeatil.getTips());

        Map<String, String> map = new HashMap<>();
        map.put("type", "兑换");
        UMengEventUtils.onEvent("shop_theme_details_exchange", map);
        UmengStructureUtils.commitStat(ShopStat.THEME_EXCHANGE);
    }

    /**
     * @param useNow 立即装扮
     */
    private void exchangeTheme(final boolean useNow, final boolean isShareToFeed) {
        // Sends the purchase for themeId with buy type "theme" while a loading dialog is shown. On
        // success, the theme file check runs first, and when it finishes the dialog closes, a
        // success toast appears and onExchangeSuccess continues; handleCheckFinish does the same
        // whatever the check returns.
        final ShopThemeDetailModel themeDetailModel = dataProvider.getThemeDeatilModel();

        final ShopBuyProvider mShopBuyProvider = new ShopBuyProvider(themeId);
        mShopBuyProvider.setBuyType("theme");

        final CommonLoadingDialog loadingDialog = new CommonLoadingDialog(getActivity());

        mShopBuyProvider.loadData(new ILoadPageEventListener() {

            @Override
            public void onBefore() {
                loadingDialog.show(R.string.exchanging);
            }

            @Override
            public void onSuccess() {
                themeManager.checkThemeFileLegal(themeId, new CheckListener() {
                    @Override
                    public void onChecking() {

                    }

                    @Override
                    public void onCheckFinish(Object checkResult, Object... args) {
                        handleCheckFinish((Boolean) checkResult, args);
                    }

                    public void handleCheckFinish(Boolean checkResult, Object... args) {
                        loadingDialog.dismiss();
                        ToastUtils.showToast(getContext(), R.string.mycenter_hebi_exchange_success);
                        onExchangeSuccess(themeDetailModel, mShopBuyProvider, useNow, isShareToFeed);
                    }
                });
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorType,
                                  JSONObject info) {
                // On failure the loading dialog is always closed first. A destroyed activity then
                // stops all further UI work.
                loadingDialog.dismiss();
                if (ActivityStateUtils.isDestroy(getActivity())) {
                    return;
                }
                // Status 402002 opens the not-enough-coins dialog, and 820 shows the unshelved
                // toast and disables the button with state -1.
                if (statusCode == 402002) {
                    showHebiNotEnoughDialog();
                } else if (statusCode == 820) {
                    // 已下架
                    ToastUtils.showToast(getContext(), R.string.shop_theme_unshelve_tip);
                    applyThemeStatus(-1);
                } else if (statusCode == 802) {
                    //说明已经兑换过，判断activity是否destroy
                    if (ActivityStateUtils.isDestroy(getActivity())) {
                        return;
                    }
                    // Status 802 is handled like a success, but without posting to the feed.
                    onExchangeSuccess(themeDetailModel, mShopBuyProvider, useNow, false);
                } else {
                    ToastUtils.showToast(getActivity(),
                            HttpResultTipUtils.getFailureTip(getActivity(), e, statusCode,
                                    content));
                }
            }

        });
        // These analytics are sent right after the request starts, whatever its outcome.
        if (!isShareToFeed) {
            UMengEventUtils.onEvent("theme_details_dialog_click", "取消同步动态");
        }
        if (!useNow) {
            UMengEventUtils.onEvent("theme_details_dialog_click", "取消装扮");
        }
    }

    private void onExchangeSuccess(ShopThemeDetailModel themeDetailModel, ShopBuyProvider mShopBuyProvider, boolean useNow, boolean isShareToFeed) {
        // The coin count is taken from the purchase response only for themes with a price above 0.
        if (themeDetailModel.getPrice() > 0) {
            //主题价格大于0才更新金币
            UserCenterManager.setHebiNum(mShopBuyProvider.getHebiCount());
        }
        // Only this theme keeps the "turn on now" mark. onDownloadChanged reads it when a download
        // finishes, and while it is set the finished-download branch leaves the button alone.
        themeManager.clearTurnOnNow();
        themeManager.setTurnOnNow(themeId, useNow);
        boolean themeFile = themeManager.checkThemeFile(themeId);
        // With the file already present, useNow switches the theme at once; otherwise the button
        // shows state 2. A missing file starts a download either way, with the network
        // confirmation allowed.
        if (useNow) {
            if (themeFile) {
                /**
                 * 文件存在
                 */
                themeManager.switchTheme(themeId, true);
            } else {
                downloadTheme(false);
            }
        } else {
            if (themeFile) {
                applyThemeStatus(2);
            } else {
                downloadTheme(false);
            }
        }

        // The feed post is only made when the user left that box checked.
        if (isShareToFeed) {
            shareToZone();
        }
    }

    private void showHebiNotEnoughDialog() {
        // The exchange dialog is closed first so the recharge prompt does not stack on top of it.
        if (exchangeDialog != null && exchangeDialog.isShowing()) {
            exchangeDialog.dismiss();
        }
        if (ActivityStateUtils.isDestroy(getActivity())) {
            return;
        }
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {

            @Override
            public DialogResult onRightBtnClick() {
                // The right button opens the wallet; the left one just closes the dialog.
                RouteManager.getInstance().openWallet(getContext(), null);
                return DialogResult.OK;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }

        });
        dialog.showDialog(
                R.string.mycenter_hebi_exchange_dialog_title,
                R.string.mycenter_hebi_exchenge_dialog_hebi_not_enough_recharge,
                R.string.cancel, R.string.mycenter_hebi_exchange_dialog_btn_recharge);
    }

    @Override
    protected void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        // The fragment listens to its theme's download only while visible. Removing before adding
        // keeps repeated visibility changes from registering twice. If no download info exists,
        // nothing is attached.
        if (dataProvider != null && dataProvider.getDownloadModel() != null) {
            String packageName = dataProvider.getDownloadModel().getPackageName();
            DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(packageName);
            if (downloadInfo != null) {
                if (isVisible) {
                    downloadInfo.removeDownloadChangedListener(this);
                    downloadInfo.addDownloadChangedListener(this);
                } else {
                    downloadInfo.removeDownloadChangedListener(this);
                }
            }
        }
    }

    @Override
    public void onDownloadChanged(DownloadChangedKind kind,
                                  final DownloadModel downloadModel) {
        // Handled on the UI thread. Events whose source is not -1, or whose package differs from
        // this theme's, are dropped.
        PluginUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (downloadModel.getSource() != -1
                        || !downloadModel.getPackageName().equals(
                        dataProvider.getDownloadModel().getPackageName())) {
                    return;
                }
                switch (downloadModel.getStatus()) {
                    case 0:
                        // next
                    case 1:
                        // 限制进度刷新频率
                        if (System.currentTimeMillis() - lastProgressTime > 500) {
                            lastProgressTime = System.currentTimeMillis();
                            showDownloadProgress(downloadModel.getCurrentBytes(), downloadModel.getTotalBytes());
                        }
                        break;
                    case 2:
                        // next
                    case 3:
                        // Statuses 2 and 3 bring back the download button.
                        applyThemeStatus(6);
                        break;
                    case 4:
                        // On completion themeStatus becomes 8 first. Unless this theme was marked
                        // to turn on now, the button shows 1 if the theme is turned on and 2 if
                        // not. The finished model is then removed from the download manager's list
                        // either way.
                        themeStatus = 8;
                        if (!themeManager.isTurnOnNow(themeId)) {
                            if (themeManager.isTurnedOn(themeId)) {
                                applyThemeStatus(1);
                            } else {
                                applyThemeStatus(2);
                            }
                        }
                        //这里需要移除列表
                        DownloadManager.getInstance().getDownloads().remove(downloadModel);
                        break;
                    case 7:
                        applyThemeStatus(5);
                        break;
                    case 9:
                        // Status 9 shows a load-failed toast; both 7 and 9 then show the retry
                        // button.
                        ToastUtils.showToast(getActivity(), getContext().getString(R.string.shop_theme_file_load_failed));
                        applyThemeStatus(5);
                        break;
                    case 12:
                        // 无网络连接
                        applyThemeStatus(9);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showDownloadProgress(long downSize, long totalSize) {
        // The shop_status_loading template is filled with the formatted downloaded size first and
        // the total size second, using Locale.CHINA. The result goes to state 4, which disables
        // the button.
        String downloadingTip = getContext().getString(R.string.shop_status_loading);
        String downSizeStr = NumberFormatUtils.formatFileSize(downSize);
        String totalSizeStr = NumberFormatUtils.formatFileSize(totalSize);
        setButtonState(4, String.format(Locale.CHINA, downloadingTip, downSizeStr, totalSizeStr));
    }

    @Subscribe(tags = {@Tag("tag_theme_switch_status_change")})
    @Keep
    public void onStatusChange(final Bundle bundleInfo) {
        // Events for other theme ids are discarded before the switch to the UI thread.
        int tId = bundleInfo.getInt("intent.extra.shop.theme.id");
        if (themeId != tId) {
            return;
        }
        PluginUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int newStatus = bundleInfo.getInt("intent_extra_shop_theme_status");
                // For themeId -1 the incoming 1 and 2 are swapped, so 1 shows state 2 and 2 shows
                // state 1; other values pass through.
                if (themeId == -1) {
                    // 系统默认状态下
                    switch (newStatus) {
                        case 1:
                            applyThemeStatus(2);
                            break;
                        case 2:
                            applyThemeStatus(1);
                            break;
                        default:
                            applyThemeStatus(newStatus);
                            break;
                    }
                } else {
                    // For a real theme, a button in -2, -1, 4, 5, 6, 7 or 9 keeps its state; any
                    // other state takes the incoming status.
                    switch (themeStatus) {
                        // 以下状态不刷新开启按钮
                        case -2:
                        case -1:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 9:
                            break;
                        default:
                            applyThemeStatus(newStatus);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus and clears the provider's data, so no more events reach this
        // fragment.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
        if (dataProvider != null) {
            dataProvider.clearAllData();
        }
    }

    @Override
    public void onCollectClick() {
        Object[] path = {"54"};
        // Sends the current collected value and does not change it here. The new value arrives
        // through the favorite-completed event handled by collect.
        FavoriteManager.getInstance().setFavorite(getContext(), 4, collected, themeId, path);
    }

    @Override
    public void onShareClick() {
        showShareDialog();
    }

    @Override
    public void onExchangeClick() {
        // Acts on the button's current state, and records analytics only when a case filled the
        // map.
        Map<String, String> map = new HashMap<>();
        switch (themeStatus) {
            case 1:
                // 当前状态要实现关闭主题效果
                themeManager.switchTheme(themeId, false);
                map.put("type", "取消启用");
                break;
            case 2:
                // State 2 turns the theme on unless updateStatus is 13 or 14, which only show a
                // toast.
                switch (updateStatus) {
                    case 13:
                        ToastUtils.showToast(getContext(), getContext().getResources()
                                .getString(R.string.shop_theme_server_and_local_theme_no_support_by_turn_on));
                        break;
                    case 14:
                        ToastUtils.showToast(getContext(), getContext().getResources()
                                .getString(R.string.shop_theme_need_update_client));
                        break;
                    default:
                        // 开启主题
                        themeManager.switchTheme(themeId, true);
                        map.put("type", "启用");
                        break;
                }
                break;
            case 3:
                // 兑换装扮
                if (themeManager.checkThemeFile(themeId)) {
                    switch (updateStatus) {
                        case 13:
                            ToastUtils.showToast(getContext(), getContext().getResources()
                                    .getString(R.string.shop_theme_server_and_local_theme_no_support_by_exchange));
                            break;
                        case 14:
                            ToastUtils.showToast(getContext(), getContext().getResources()
                                    .getString(R.string.shop_theme_need_update_client));
                            break;
                        default:
                            showExchangeDialog();
                            break;
                    }
                } else {
                    int status = themeManager.checkThemeUpdate(themeId, dataProvider.getDownloadModel().getVersionName());
                    switch (status) {
                        case 11:
                            ToastUtils.showToast(getContext(), getContext().getResources()
                                    .getString(R.string.shop_theme_server_theme_too_low_by_exchange));
                            break;
                        case 12:
                            ToastUtils.showToast(getContext(), getContext().getResources()
                                    .getString(R.string.shop_theme_need_update_client));
                            break;
                        default:
                            showExchangeDialog();
                            break;
                    }
                }
                break;
            case 5:
                // next
            case 6:
                // next
            case 7:
                // States 5, 6 and 7 download after the same version check, and results 11 and 12
                // block it with a toast.
                int status = themeManager.checkThemeUpdate(themeId, dataProvider.getDownloadModel().getVersionName());
                switch (status) {
                    case 11:
                        ToastUtils.showToast(getContext(), getContext().getResources()
                                .getString(R.string.shop_theme_server_download_theme_too_low));
                        break;
                    case 12:
                        ToastUtils.showToast(getContext(), getContext().getResources()
                                .getString(R.string.shop_theme_need_update_client));
                        break;
                    default:
                        // 下载
                        downloadTheme(false);
                        map.put("type", "下载");
                        break;
                }
                break;
            case 9:
                break;
            case 10:
                // State 10 marks the theme as updating, then deletes and downloads its files
                // again.
                themeManager.setUpdating(themeId, true);
                reloadThemeFiles();
                map.put("type", "更新");
                break;
            // States 4 and 9 ignore clicks, as does any state without a case.
            case 4:
                break;
        }
        if (!map.isEmpty()) {
            UMengEventUtils.onEvent("shop_theme_details_exchange", map);
        }
    }

    private void reloadThemeFiles() {
        // Shows the busy text at once. The theme directory is looked up on the calling thread and
        // deleted on the IO thread, and the download then restarts on the main thread.
        setButtonState(4, getString(R.string.shop_status_loading_other));
        Observable.just(themeManager.getThemeFile(themeId)).observeOn(Schedulers.io()).map(new Func1<File, String>() {
            @Override
            public String call(File dir) {
                FileUtils.deleteDir(dir);
                return "";
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String dir) {
                downloadTheme(false);
            }
        });
    }

    private void shareToZone() {
        // Builds the post from shareJson with the zone share kind and the provider's feed content.
        // Only failures are reported, through the application context, so the toast still appears
        // after the fragment is gone.
        final ShareDataModel shareModel = new ShareDataModel();
        shareModel.parse(shareJson);
        shareModel.setSelectShareKind(ShareType.ZONE);
        ZoneFeedPublishProvider provider = new ZoneFeedPublishProvider();
        provider.setExtra(shareModel.getShareExtra());
        provider.setContent(dataProvider.getFeedContent());
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                //do nothing
            }

            @Override
            public void onSuccess() {
                //do nothing
            }

            @Override
            public void onFailure(Throwable error, int code, String msg, int statusCode, JSONObject content) {
                ToastUtils.showToast(PluginApplication.getApplication(),
                        HttpResultTipUtils.getFailureTip(PluginApplication.getApplication(), error, code, msg));
            }
        });
    }

    /**
     * Receives favorite-completed bus events, including those caused by onCollectClick; a null
     * bundle is ignored.
     */
    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    @Keep
    public void collect(Bundle bundle) {
        if (bundle != null) {
            boolean isFavorite = bundle.getBoolean("intent.extra.is.favorite");
            int favoriteId = bundle.getInt("intent.extra.favorite.id");
            // Only an event whose id matches this theme changes collected and the bottom view.
            if (themeId == favoriteId) {
                this.collected = isFavorite;
                bottomView.setCollect(isFavorite);
            }
        }
    }
}
