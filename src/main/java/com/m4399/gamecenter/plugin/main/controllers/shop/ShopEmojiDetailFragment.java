/*
 * Shows one big-emoji pack in a pull-to-refresh screen, made of a header, a four-column grid of
 * emoji previews and a bottom bar with exchange/download, collect and share actions. Arguments
 * read in initData set the id or key on the EmojiDetailProvider, and onDataSetChanged binds the
 * loaded data to the header, the grid and the bottom bar. It then asks EmojiPurchaseHelper and
 * EmojiManager to report the pack's state back through the callback methods, which restyle the
 * exchange button. Login-status emissions reload the data, and RxBus favorite events keep the
 * collect state in step; onDestroy undoes the RxBus registration and the download listener.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareItemClickListener;
import com.m4399.gamecenter.plugin.main.providers.emoji.EmojiDetailProvider;
import com.m4399.gamecenter.plugin.main.providers.emoji.EmojiHideProvider;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiPurchaseHelper;
import com.m4399.gamecenter.plugin.main.manager.favorite.CheckedListener;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareBehavior;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiPreviewModel;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.viewholder.shop.EmojiPreviewHolder;
import com.m4399.gamecenter.plugin.main.views.comment.EmojiDetailPreviewView;
import com.m4399.gamecenter.plugin.main.views.comment.EmojiPreviewAdapter;
import com.m4399.gamecenter.plugin.main.views.shop.EmojiUserVerifyDialog;
import com.m4399.gamecenter.plugin.main.views.shop.ShopActionListener;
import com.m4399.gamecenter.plugin.main.views.shop.ShopDetailBottomView;
import com.m4399.gamecenter.plugin.main.views.shop.ShopEmojiDetailHeaderView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * description: 表情礼包详情
 */
public class ShopEmojiDetailFragment extends PullToRefreshRecyclerFragment
        implements Toolbar.OnMenuItemClickListener, EmojiPurchaseHelper.EmojiStatusCallback, EmojiManager.EmojiDownloadListener
        , EmojiPreviewAdapter.EmojiDetailListener, ShopActionListener {

    /**
     * Column count shared by the adapter's grid and by the item decoration's last-row calculation,
     * so both must agree.
     */
    public final static int BIG_EMOJI_COLUMN = 4;
    private EmojiDetailAdapter adapter;
    private ShopEmojiDetailHeaderView headerView;
    private EmojiDetailPreviewView previewView;
    private EmojiDetailProvider dataProvider;
    /**
     * Share payload taken from the provider on the first successful load only; later reloads keep
     * this first value, and while it is null the share action does nothing.
     */
    private JSONObject shareJson;
    /**
     * Current favorite state, set by the initial favorite check and by matching RxBus events, and
     * passed to FavoriteManager.setFavorite as the state to toggle from.
     */
    private boolean isFavorite;
    private EmojiHideProvider deleteLoader;
    private ShopDetailBottomView bottomView;
    /**
     * Pack id from the arguments; 0 means none was passed, and then the provider is not given an
     * id.
     */
    private int emojiId;
    private TextView exchangeView;
    /**
     * Pack chosen in onDataSetChanged, which prefers the entry from "my emojis";
     * onEmojiDownloadChanged passes it back to the status helper.
     */
    private EmojiBigGroupModel bigGroupModel;
    private String emojiKey;
    //是否从动态详情跳转过来的
    private boolean fromZoneDetail;
    private ActionMenuItemView menuItem;
    /**
     * Latched to true once this package's download reports status 4; after that, any other change
     * shows the work state instead of re-deriving the status.
     */
    private boolean hasDownloaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is needed for collect() to receive favorite events, and it is paired with
        // the unregister call in onDestroy.
        RxBus.get().register(this);
        // Every login-status value is delivered on the main thread and triggers a full reload, so
        // header, grid and button state are recomputed for the new user.
        Subscription subscription = UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean value) {
                onLoginStatusChanged(value);
            }

            private void onLoginStatusChanged(Boolean status) {
                onLoadData();
            }
        });
        registerSubscriber(subscription);
    }


    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // A missing extra yields 0 for the id, null for the key and false for the flag, which the
        // provider setup and toolbar rely on.
        emojiId = bundle.getInt("intent.extra.shop.emoji.id");
        emojiKey = bundle.getString("intent.extra.shop.emoji.key");
        fromZoneDetail = bundle.getBoolean("intent.extra.shop.emoji.from.is.zone.detail");
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(getString(R.string.shop_emoji_detail_title));
        getToolBar().setOnMenuItemClickListener(this);
        menuItem = (ActionMenuItemView) getToolBar().findViewById(R.id.m4399_menu_shop_emoji_detail);
        // The shop shortcut in the menu stays visible only when the screen was opened from a zone
        // detail page.
        if (!fromZoneDetail) {
            menuItem.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_emoji_detail;
    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // The provider is created once and reused; id and key are applied on every call but only
        // when present, so an absent value leaves what the provider already holds.
        if (dataProvider == null) {
            dataProvider = new EmojiDetailProvider();
        }
        if (emojiId != 0) {
            dataProvider.setEmojiId(emojiId);
        }
        if (!TextUtils.isEmpty(emojiKey)) {
            dataProvider.setEmojiKey(emojiKey);
        }
        return dataProvider;
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected void onDataSetChanged() {
        // Guards against data arriving before initView created the adapter or before a provider
        // exists.
        if (adapter == null || dataProvider == null) return;
        if (shareJson == null) {
            shareJson = dataProvider.getShareJsonObject();
        }
        headerView.bindDatasToView(dataProvider);
        adapter.replaceAll(dataProvider.getEmojiIconList());
        // Each entry of "my emojis" is cast to EmojiBigGroupModel, so the list must hold only big
        // groups; if several share the package name the last one wins, and with no match the
        // provider's own model is kept.
        ArrayList<EmojiBigGroupModel> myEmojis = EmojiManager.getInstance().getBigEmojiDataProvider().getMyEmojis();
        EmojiBigGroupModel currentBigGroup = dataProvider.getEmojiBigGroupModel();
        //优先使用"我的表情"中同包名的数据
        EmojiBigGroupModel myBigGroup = currentBigGroup;
        for (EmojiGroupModel groupModel : myEmojis) {
            EmojiBigGroupModel bigGroupModel = (EmojiBigGroupModel) groupModel;
            if (bigGroupModel.getPackageName().equals(currentBigGroup.getPackageName())) {
                myBigGroup = bigGroupModel;
            }
        }
        this.bigGroupModel = myBigGroup;
        // The helper reports the pack's current state through this fragment's EmojiStatusCallback
        // methods, which set the exchange button's text, colors and enabled flag.
        EmojiPurchaseHelper.onDownloadStatusChanged(bigGroupModel, this);
        // Binds download updates for this package name to onEmojiDownloadChanged; onDestroy
        // unbinds them.
        EmojiManager.getInstance().bindEmojiDownloadListener(bigGroupModel.getPackageName(), this);
        bottomView.setBottomType(4);
        // The bottom title comes from the chosen group, which may be the "my emojis" copy rather
        // than the provider's model.
        bottomView.setTitle(myBigGroup.getName());
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_shop_emoji_detail;
    }


    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        // All views are found before the adapter is built, because the adapter needs recyclerView
        // and exchangeView must exist before any status callback runs.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        headerView = (ShopEmojiDetailHeaderView) mainView.findViewById(R.id.shop_headView);
        previewView = (EmojiDetailPreviewView) mainView.findViewById(R.id.shop_emoji_View);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        bottomView = (ShopDetailBottomView) mainView.findViewById(R.id.shop_detail_bottom);
        bottomView.setClick(true);

        bottomView.setClickListener(this);
        // Kept so updateExchangeButton and the progress text can restyle it; while it is null
        // those updates are skipped.
        exchangeView = bottomView.getExchange();

        // The adapter gets the preview view so grid items can show a preview, and this fragment as
        // listener so a long press reaches emojiDetailLongClick.
        adapter = new EmojiDetailAdapter(recyclerView, BIG_EMOJI_COLUMN);
        adapter.setEmojiBigStyle();
        adapter.setEmojiDetailPreviewView(previewView);
        adapter.setLeftPadding(9);
        adapter.setTopPadding(15);
        adapter.setRightPadding(28);
        adapter.setEmojiDetailUmengListener(this);

        Object[] args = {"55"};
        // Asynchronous favorite lookup for this pack id; the callback stores the answer and
        // updates the collect button.
        FavoriteManager.getInstance().checkIsFavorites(4, emojiId, args, new CheckedListener() {
            @Override
            public void onChecked(boolean isFavorites) {
                isFavorite = isFavorites;
                bottomView.setCollect(isFavorite);
            }

        });

    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                // Every cell gets 8dp left and right plus a dimension-based top inset, and only
                // cells in the last row get an extra 20dp bottom. With 10 items, 10 % 4 = 2 gives
                // row = 3, and positions 8 and 9 have 8/4 + 1 = 3, so only they match; with 8
                // items row = 2 and positions 4 to 7 match.
                outRect.left = DensityUtils.dip2px(getContext(), 8);
                outRect.right = DensityUtils.dip2px(getContext(), 8);
                outRect.top = (int) getContext().getResources().getDimension(R.dimen.md_base_paddingx2);
                int row = (adapter.getData().size() % BIG_EMOJI_COLUMN == 0
                        ? adapter.getData().size() / BIG_EMOJI_COLUMN : ((adapter.getData().size()) / BIG_EMOJI_COLUMN + 1));
                if (row == ((position / BIG_EMOJI_COLUMN) + 1)) {
                    outRect.bottom = DensityUtils.dip2px(getActivity(), 20);
                }
            }
        };
    }

    @Override
    protected boolean isSupportEndView() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases what onCreate and onDataSetChanged attached: the download listener, the
        // adapter's resources and the RxBus registration.
        EmojiManager.getInstance().unbindEemojiDownloadListener(this);
        if (adapter != null) {
            adapter.onDestroy();
        }
        RxBus.get().unregister(this);
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The shop item opens the shop with tab index 3 and logs a click event; false is returned
        // for every item.
        switch (item.getItemId()) {
            case R.id.m4399_menu_shop_emoji_detail: {//商店
                Bundle bundle = new Bundle();
                bundle.putInt("com.m4399.gamecenter.tab.current.item", 3);
                RouteManager.getInstance().openShop(getContext(), bundle);
                UMengEventUtils.onEvent("expression_detail_shop_click");
            }
            break;
            default:
                break;
        }
        return false;
    }

    /**
     * 礼包购买按钮的点击事件
     */
    public void onShopBuyButtonClick() {

        // The hide/restore provider is created on first use and reused by later clicks.
        if (deleteLoader == null) {
            deleteLoader = new EmojiHideProvider();
        }

        // A pack marked deleted is first restored with a type-1 request on its goods id, and the
        // download starts only if the server lists this id among the successful ids; otherwise the
        // success path just hides the progress bar.
        final String emojiId = String.valueOf(dataProvider.getEmojiBigGroupModel().getGoodsId());
        if (dataProvider.getEmojiBigGroupModel().isDel() && !TextUtils.isEmpty(emojiId)) {//已删除的表情需先请求恢复
            deleteLoader.setType(1);
            deleteLoader.setEmojiIds(emojiId);
            deleteLoader.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {
                    bottomView.isShowLoaddingProgressBar(true);
                }

                @Override
                public void onSuccess() {
                    bottomView.isShowLoaddingProgressBar(false);
                    if (deleteLoader.getDeleteSuccessEmojiIds() != null
                            && deleteLoader.getDeleteSuccessEmojiIds().size() > 0
                            && deleteLoader.getDeleteSuccessEmojiIds().contains(emojiId)) {
                        // Clearing the deleted flag locally makes the next click go straight to
                        // the else branch without another restore request.
                        dataProvider.getEmojiBigGroupModel().setNoDel();
                        EmojiPurchaseHelper.configExchangeShareData(dataProvider);
                        EmojiPurchaseHelper.handBigEmojiDownload(dataProvider.getEmojiBigGroupModel(), getActivity());
                    }
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject errorBody) {
                    bottomView.isShowLoaddingProgressBar(false);
                    // On failure the progress bar is hidden and a tip built from the HTTP result
                    // is shown, with no download started.
                    ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), e, statusCode, content));
                }
            });
        } else {
            // The share data is configured before the download is handed to the helper, the same
            // order as on the restore path.
            EmojiPurchaseHelper.configExchangeShareData(dataProvider);
            EmojiPurchaseHelper.handBigEmojiDownload(dataProvider.getEmojiBigGroupModel(), getActivity());
            bottomView.isShowLoaddingProgressBar(false);
        }
        // The exchange statistic is committed on every click, before any asynchronous restore
        // result is known.
        UmengStructureUtils.commitStat(ShopStat.STICKER_EXCHANGE);
    }


    /**
     * Grid adapter that reuses EmojiPreviewAdapter with its own cell layout, binding each holder
     * to the data item at the index the base class supplies rather than the raw position.
     */
    public static class EmojiDetailAdapter extends EmojiPreviewAdapter {


        public EmojiDetailAdapter(RecyclerView recyclerView, int columns) {
            super(recyclerView, columns);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_shop_emoji_detail_item;
        }

        @Override
        protected EmojiPreviewHolder createItemViewHolder(View itemView, int viewType) {
            return new EmojiPreviewHolder(getContext(), itemView);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            EmojiPreviewHolder shopHolder = (EmojiPreviewHolder) holder;
            shopHolder.bindView(getData().get(index));
        }

    }

    public void onDownLoadEmojiSuccess() {
        // The stored flag is cast straight to Boolean; while it is false every successful download
        // shows the dialog, and only pressing its button sets it to true so later successes show a
        // toast.
        boolean isFirstDownloadUse = (Boolean) Config.getValue(PrefKey.IS_EMOJI_DETAIL_FIRST_DOWNLOAD_USE);
        if (!isFirstDownloadUse) {
            showFirstDownloadDialog();
        } else {
            ToastUtils.showToast(getContext(), getString(R.string.emoji_detail_down_load_success));
        }
    }


    private void showFirstDownloadDialog() {
        final EmojiUserVerifyDialog dialog = new EmojiUserVerifyDialog(getActivity());
        dialog.setDialogOneButtomTheme(ButtonStyle.Default);
        dialog.setOnDialogOneButtonClickListener(new MessageDialog.OneButtonClickListener() {
            @Override
            public DialogResult onButtonClick() {
                Config.setValue(PrefKey.IS_EMOJI_DETAIL_FIRST_DOWNLOAD_USE, true);
                return DialogResult.OK;
            }
        });
        // Shown with an empty title and the close string on its single button, whose listener
        // records that the dialog was seen.
        dialog.show("", null, getString(R.string.close));

    }

    @Override
    public void emojiDetailLongClick() {
        UMengEventUtils.onEvent("expression_detail_long_press");
    }

    /**
     * Each status callback below maps one state to a button text, text color, background and
     * enabled flag through updateExchangeButton.
     */
    @Override
    public void onExchange() {
        updateExchangeButton(R.string.emoji_big_detail_exchage, R.color.bai_ffffff, R.drawable.m4399_xml_selector_color_orange, true);
    }

    @Override
    public void onDownload() {
        updateExchangeButton(R.string.download, R.color.bai_ffffff, R.drawable.m4399_xml_selector_color_green, true);
    }

    @Override
    public void ononDownloadPause() {
        updateExchangeButton(R.string.contine_download, R.color.bai_ffffff, R.drawable.m4399_xml_selector_color_green, true);
    }

    @Override
    public void onDownloading(DownloadModel downloadModel) {
        // Hides the loading spinner that the exchange click may have shown, then shows byte
        // progress on the bar and the button.
        bottomView.isShowLoaddingProgressBar(false);
        updateDownloadProgress(downloadModel.getCurrentBytes(),downloadModel.getTotalBytes(), downloadModel.getThousandProgressNumber());
    }

    @Override
    public void onUnziping() {
        // During unzipping the button shows the unzip text in gray and is disabled, so the user
        // cannot start another action.
        updateExchangeButton(R.string.emoji_detail_unziping, R.color.hui_8c000000, R.drawable.m4399_xml_selector_color_green, false);
    }


    @Override
    public void onDiscard() {
        updateExchangeButton(R.string.emoji_big_discard, R.color.bai_ffffff, R.drawable.m4399_xml_selector_color_gray, false);
    }

    @Override
    public void onWork() {
        updateExchangeButton(R.string.emoji_big_work, R.color.bai_ffffff, R.drawable.m4399_xml_selector_color_gray, false);
    }

    @Override
    public void onEmojiDownloadChanged(String packageName) {
        // Status 4 counts as a finished download: a success notice is shown and the latch is set;
        // after that, any other change shows the work state, and before it the helper re-derives
        // the state from bigGroupModel.
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        if ((downloadModel != null && downloadModel.getStatus() == 4)) {
            onDownLoadEmojiSuccess();
            hasDownloaded = true;
        } else if (hasDownloaded) {
            onWork();
        } else {
            EmojiPurchaseHelper.onDownloadStatusChanged(bigGroupModel, this);
        }

    }


    private void updateExchangeButton(int resID, int colorId, int bgResId, boolean enable) {
        // Returns early when the button is missing or the fragment has no context; resID 0 keeps
        // the current text, which updateDownloadProgress then overwrites itself.
        if (exchangeView == null || getContext() == null) return;
        if (resID != 0) {
            exchangeView.setText(getContext().getString(resID));
        }
        exchangeView.setTextColor(getContext().getResources().getColor(colorId));
        exchangeView.setBackgroundResource(bgResId);
        exchangeView.setEnabled(enable);

    }


    /**
     * Progress is given in thousandths, as the name of its source getter implies, and is applied
     * to the bar on the UI thread.
     */
    private void updateDownloadProgress(long currentByte, long totalByte, final int progress) {
        if (bottomView.getDownloadProgessBar().getVisibility() == View.GONE) {
            bottomView.getDownloadProgessBar().setVisibility(View.VISIBLE);
        }
        String loadding = getContext().getString(R.string.shop_status_loading);
        String currentBytes = NumberFormatUtils.formatFileSize(currentByte);
        String total = NumberFormatUtils.formatFileSize(totalByte);
        // The loading template receives the formatted current size first and the total second,
        // using Locale.CHINA formatting.
        final String progressValue = String.format(Locale.CHINA, loadding, currentBytes, total);
        PluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bottomView.getDownloadProgessBar().setProgress(progress);
                // During a download the button is restyled as a disabled label on a transparent
                // background, and its text becomes the progress string.
                updateExchangeButton(0, R.color.hui_de000000, R.drawable.transparent, false);
                if (exchangeView != null) {
                    exchangeView.setText(progressValue);
                }
            }
        });

    }


    @Override
    public void onCollectClick() {
        Object[] args = {"55"};
        // The current state is passed so the manager can toggle it; the result comes back through
        // the RxBus event handled in collect().
        FavoriteManager.getInstance().setFavorite(getContext(), 4, isFavorite, emojiId, args);
    }

    @Override
    public void onShareClick() {
        showShareDialog();
    }

    private void showShareDialog() {
        // Without a share payload from a loaded page no dialog opens; the parsed model is shared
        // by every item clicked in that dialog.
        if (shareJson != null) {
            final ShareDataModel shareDataModel = new ShareDataModel();
            shareDataModel.parse(shareJson);
            List<ShareType> itemKinds = ShareManager.buildShareItemKind("shareGoods", shareDataModel.getShareItemKinds());
            ShareManager.openShareDialog(getActivity(), itemKinds, new ShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareType shareType) {
                    shareToItem(getActivity(), shareDataModel, shareType);
                }
            }, "shareGoods");
        }
    }


    /**
     * Goods types 2, 3 and 4 prefix the title with a formatted label, and any other value returns
     * it unchanged; for example type 3 puts the template filled with "特价" before the title.
     */
    private String decorateShareTitle(String title, int goodsType) {
        String typeLabel = null;
        switch (goodsType) {
            default:
                break;
            case 2:
                typeLabel = "推荐";
                break;
            case 3:
                typeLabel = "特价";
                break;
            case 4:
                typeLabel = "限时";
                break;
        }

        if (!TextUtils.isEmpty(typeLabel)) {
            return getContext().getString(R.string.zone_share_Headgear_type, typeLabel) + title;
        }
        return title;
    }

    private void shareToItem(Context context, ShareDataModel shareDataModel, ShareType shareType) {
        // Stops when there is no context, no model, or no behavior for the chosen share type.
        if (context == null || shareDataModel == null) return;
        ShareBehavior behavior = ShareManager.createBehavior(shareType);


        if (behavior == null) return;

        shareDataModel.setSelectShareKind(shareType);

        // The goods type is read from the share extra JSON, and the decorated title is written
        // back into the model before it is copied into the behavior.
        int goodsType = JSONUtils.getInt("goodsType", JSONUtils.parseJSONObjectFromString(shareDataModel.getShareExtra()));
        shareDataModel.setShareTitle(decorateShareTitle(shareDataModel.getShareTitle(), goodsType));

        behavior.setShareTitle(shareDataModel.getShareTitle());
        behavior.setShareIcoUrl(shareDataModel.getShareIcoUrl());
        behavior.setShareMessage(shareDataModel.getShareMessage());

        String jumpUrl;
        jumpUrl = shareDataModel.getJumpUrl();
        // The extra is passed to the behavior only when it is not empty; title, icon, message and
        // jump URL are always set before share is called.
        if (!TextUtils.isEmpty(shareDataModel.getShareExtra())) {
            behavior.setShareExtra(shareDataModel.getShareExtra());
        }

        behavior.setJumpUrl(jumpUrl);
        behavior.share(context);
    }


    @Override
    public void onExchangeClick() {
        // A discarded pack only shows an off-shelf toast; any other state goes to the
        // restore-or-download flow.
        if (dataProvider.getEmojiBigGroupModel().isDiscard()) {
            ToastUtils.showToast(getContext(), getResources().getString(R.string.shopping_good_off));
        } else {
            onShopBuyButtonClick();
        }
    }


    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    @Keep
    public void collect(Bundle bundle) {
        if (bundle != null) {
            boolean isfavorite = bundle.getBoolean("intent.extra.is.favorite");
            int id = bundle.getInt("intent.extra.favorite.id");
            // Only an event whose id matches this pack changes the flag and the bottom view.
            if (emojiId == id) {
                isFavorite = isfavorite;
                bottomView.setCollect(isfavorite);
            }
        }
    }

}
