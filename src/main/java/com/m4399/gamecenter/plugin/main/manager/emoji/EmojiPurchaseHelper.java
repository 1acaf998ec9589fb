/*
 * Decides whether a big emoji pack must first be exchanged (bought) or can be downloaded, and
 * drives both paths. handBigEmojiDownload either opens the exchange dialog or starts or resumes a
 * download through DownloadManager. The dialog's confirm button runs exchangeEmoji. Its success
 * path updates the model and EmojiManager, then calls handBigEmojiDownload again so the new pack
 * downloads. onDownloadStatusChanged maps the same model and download state onto one
 * EmojiStatusCallback method for the UI. Two static fields are shared state:
 * configExchangeShareData must supply the detail provider of the same pack before the dialog can
 * open, and the dialog reference is cleared on dismiss.
 */
package com.m4399.gamecenter.plugin.main.manager.emoji;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.OnPrepareListener;
import com.m4399.framework.config.Config;
import com.m4399.framework.manager.storage.StorageVolume;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.providers.emoji.EmojiDetailProvider;
import com.m4399.gamecenter.plugin.main.providers.emoji.ShopBuyProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.views.shop.EmojiExchangeDialog;
import com.m4399.gamecenter.plugin.main.zone.ZoneFeedPublishProvider;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 表情包购买dialog的帮助类。<code>exchangeShareData<code/>记录表情详情页的数据，
 * 通过<code>configExchangeShareData(EmojiDetailProvider provider)<code/>设置，其中的分享和描述等数据会用到购买dialog上。
 */
public class EmojiPurchaseHelper {

    /**
     * Kept so showRechargeDialog can close it. Reset to null by its dismiss listener.
     */
    private static EmojiExchangeDialog exchangeDialog;
    /**
     * Supplies the dialog summary, the share data and the feed content. It is only used when its
     * pack name matches the model being exchanged.
     */
    private static EmojiDetailProvider exchangeShareData;

    /**
     * False only for a pack that is purchased and not expired. An unpurchased pack, or a purchased
     * but expired one, must be exchanged.
     */
    public static boolean isNeedBuyEmoji(EmojiBigGroupModel emoji) {
        return (!emoji.isPurchase()) || (emoji.isPurchase() && emoji.isExpire());
    }

    /**
     * 表情包处理。
     * 如果没有购买或表情包已过期：需弹出购买dialog
     * 如果已经购买：直接下载表情包。
     *
     * @param bigGroupEmoji emoji
     * @param context       context
     */
    public static void handBigEmojiDownload(final EmojiBigGroupModel bigGroupEmoji, final Context context) {
        if (isNeedBuyEmoji(bigGroupEmoji)) {
            showExchangeDialog(context, bigGroupEmoji);
        } else {
            // For an owned pack: a discarded pack does nothing. A deleted pack shows a toast and
            // stops. A pack already downloaded only notifies EmojiManager and sends panel change
            // 3, with no download.
            if (bigGroupEmoji.isDiscard()) {
                return;
            } else if (bigGroupEmoji.isDel()) {
                ToastUtils.showToast(context, "表情包被删除，请先激活");
                return;
            } else if (bigGroupEmoji.isDownloaded()) {
                EmojiManager.getInstance().onEmojiExchangeDownloadChanged(null, bigGroupEmoji.getPackageName());
                EmojiManager.getInstance().notifyBigEmojiPanelChange(3);
                return;
            } else if (EmojiManager.getInstance().addBigEmojiGroup(bigGroupEmoji)) {
                EmojiManager.getInstance().notifyBigEmojiPanelChange(2);
            }
            // Looks up the download task by package name. Null means no task exists, so a new one
            // is prepared. Otherwise the existing task is resumed depending on its status.
            DownloadModel newModel = DownloadManager.getInstance().getDownloadInfo(bigGroupEmoji.getPackageName());
            if (newModel == null) {
                OnPrepareListener<EmojiBigGroupModel> listener = new OnPrepareListener<EmojiBigGroupModel>(bigGroupEmoji) {
                    @Override
                    public int confirmStorage(Context context, StorageVolume volume) {
                        // A null volume shows the not-enough-storage toast. The decision is still
                        // left to the superclass.
                        if (volume == null) {
                            ToastUtils.showToast(context,
                                    context.getString(R.string.download_hint_sdcard_not_enough_2));
                        }
                        return super.confirmStorage(context, volume);
                    }

                    @Override
                    public void onStartDownload() {
                        DownloadModel model = DownloadHelper
                                .doDownload(context, this);
                        // Removing before adding keeps EmojiManager registered once, even if it
                        // was already listening to this model.
                        model.removeDownloadChangedListener(EmojiManager.getInstance());
                        model.addDownloadChangedListener(EmojiManager.getInstance());
                    }
                };
                listener.setDownloadPriority(1);
                DownloadHelper.prepareDownload(context, listener);
            } else {
                // Statuses 2, 3, 7, 9 and 12 all resume the existing task. Any other status leaves
                // it untouched.
                switch (newModel.getStatus()) {
                    case 2:
                    case 3: {
                        DownloadManager.getInstance().resumeDownload(newModel);
                        break;
                    }
                    case 7: {
                        DownloadManager.getInstance().resumeDownload(newModel);
                        break;
                    }
                    case 9:
                    case 12: {
                        DownloadManager.getInstance().resumeDownload(newModel);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Calls one callback method. An unpurchased or expired pack reports onDiscard if discarded,
     * otherwise onExchange. An owned pack checks discarded, deleted and downloaded, in that order,
     * before it looks at the download task.
     */
    public static void onDownloadStatusChanged(EmojiBigGroupModel model, EmojiStatusCallback statusCallback) {

        if (model.isExpire() || !model.isPurchase()) {
            if (model.isDiscard()) {
                statusCallback.onDiscard();
            } else {
                statusCallback.onExchange();
            }
        } else {
            if (model.isDiscard()) {
                statusCallback.onDiscard();
            } else if (model.isDel()) {
                // A deleted but owned pack reports onDownload, so it can be fetched again.
                statusCallback.onDownload();
            } else if (model.isDownloaded()) {
                statusCallback.onWork();
            } else {
                DownloadModel newModel = DownloadManager.getInstance().getDownloadInfo(model.getPackageName());
                // With no task yet, the pack is offered for download.
                if (newModel == null) {
                    statusCallback.onDownload();
                } else {
                    switch (newModel.getStatus()) {
                        case 0:
                        case 1: {
                            statusCallback.onDownloading(newModel);
                            break;
                        }
                        case 4: {
                            statusCallback.onUnziping();
                            break;
                        }
                        case 6: {
                            // Status 6 triggers no callback at all.
                            break;
                        }
                        case 2:
                        case 3:
                        case 7:
                        case 9:
                        case 12: {
                            statusCallback.ononDownloadPause();
                            break;
                        }
                        // Any unlisted status is reported the same way as the paused statuses
                        // above.
                        default:
                            statusCallback.ononDownloadPause();
                            break;
                    }
                }
            }
        }
    }


    /**
     * 分享数据
     *
     * @param provider provider
     */
    public static void configExchangeShareData(EmojiDetailProvider provider) {
        // Each call replaces the previous provider; nothing here clears it.
        exchangeShareData = provider;
    }

    private static void showExchangeDialog(final Context context, final EmojiBigGroupModel model) {
        // Needs share data whose pack name equals the model's. Otherwise a toast is shown instead
        // of the dialog.
        if (exchangeShareData != null && model != null && model.getPackageName().equals(exchangeShareData.getEmojiBigGroupModel().getPackageName())) {
            exchangeDialog = new EmojiExchangeDialog(context, 1);
            exchangeDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            exchangeDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onRightBtnClick() {
                    UMengEventUtils.onEvent("expression_detail_exchange");
                    // The share-to-feed checkbox is read at click time and passed through to
                    // onExchangeSuccess.
                    exchangeEmoji(context, model, exchangeDialog.isCheckBoxShareToFeed());
                    UMengEventUtils.onEvent("expression_purchase_plugin_click", "立即兑换");
                    return DialogResult.OK;
                }

                @Override
                public DialogResult onLeftBtnClick() {
                    UMengEventUtils.onEvent("expression_purchase_plugin_click", "取消");
                    return DialogResult.Cancel;
                }
            });
            exchangeDialog.onlyShowShareButton();
            exchangeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Cleared so showRechargeDialog does not act on a dialog that is already gone.
                    exchangeDialog = null;
                }
            });

            // Name and price come from the model; the summary comes from the share data.
            exchangeDialog.show(model.getName(), model.getPrice(), exchangeShareData.getEmojiPopSummary());
        } else {
            ToastUtils.showToast(context, "兑换表情数据准备不足！");
        }
    }

    private static void exchangeEmoji(final Context context, final EmojiBigGroupModel model, final boolean shareToFeedChecked) {

        final CommonLoadingDialog loadingDialog = new CommonLoadingDialog(context);
        // Buys the goods id as type "emoticon". The loading dialog is shown in onBefore and
        // dismissed on either outcome.
        final ShopBuyProvider buyProvider = new ShopBuyProvider(model.getGoodsId());
        buyProvider.setBuyType("emoticon");
        buyProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                loadingDialog.show(R.string.exchanging);
            }

            @Override
            public void onSuccess() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                loadingDialog.dismiss();
                ToastUtils.showToast(context, R.string.mycenter_hebi_exchange_success);
                onExchangeSuccess(model, buyProvider, shareToFeedChecked, context);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject responseData) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Status 820 marks the model discarded and notifies EmojiManager. It still falls
                // through to the else branch below, so a failure tip is shown too. Only 402002
                // shows the recharge dialog instead of a tip.
                if (statusCode == 820) {
                    model.setDiscard();
                    EmojiManager.getInstance().onEmojiExchangeDownloadChanged(null, model.getPackageName());
                }
                if (statusCode == 402002) {
                    showRechargeDialog(context);
                } else {
                    ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, error, statusCode, content));
                }
            }
        });
    }

    /**
     * 表情包兑换成功后的处理。
     * <p/>
     * 对于已购买过的过期表情，先将这个表情包删除，再重新添加。
     *
     * @param model             emoji
     * @param buyProvider       goods
     * @param shareToFeedChecked checked
     * @param context           context
     */

    private static void onExchangeSuccess(final EmojiBigGroupModel model, final ShopBuyProvider buyProvider, boolean shareToFeedChecked, Context context) {
        // The coin balance is refreshed only for priced goods. A price of 0 leaves it unchanged.
        if (model.getPrice() > 0) {
            UserCenterManager.setHebiNum(buyProvider.getHebiCount());
        }
        // Read before setPurchaseSuccess and setExpireDate run, so it reflects the state before
        // this exchange.
        boolean removeOld = false;
        if (model.isPurchase() && model.isExpire()) {
            removeOld = true;
        }
        model.setPurchaseSuccess();
        model.setExpireDate(buyProvider.getExpireDate());
        // A renewed pack is removed and then added again, so EmojiManager holds the updated model.
        if (removeOld) {
            EmojiManager.getInstance().removeBigEmojiGroup(model);
        }
        boolean add = EmojiManager.getInstance().addBigEmojiGroup(model);
        // Only a first-time purchase that was actually added, and not already flagged new, sets
        // the new flag and the panel config. It then posts the flag-update event on RxBus.
        // Renewals skip all of this.
        if (!removeOld && add) {
            if (!EmojiManager.getInstance().isNewBigEmoji(model)) {
                EmojiManager.getInstance().setNewBigEmoji(model, true);
                //表情小图标 -> 有新表情
                Config.setValue(PrefKey.IS_EMOJI_PANEL_ADD_NEW_BIG_EMOJI, true);
                RxBus.get().post("tag.emoji.panel.chat.emoji.btn.flag_update", true);
            }
        }
        if (add) {
            EmojiManager.getInstance().notifyBigEmojiPanelChange(2);
        }

        // Re-enters the download flow with the updated model, so a pack that now counts as owned
        // downloads straight away.
        handBigEmojiDownload(model, context);
        if (shareToFeedChecked) {
            shareToFeed(context);
        } else {
            UMengEventUtils.onEvent("expression_purchase_plugin_click", "取消分享至动态");
        }
    }

    /**
     * goodsType 2, 3 or 4 prefixes the title with a tag formatted through the
     * zone_share_Headgear_type resource. Any other value returns the title unchanged.
     */
    private static String buildShareTitle(String title, int goodsType, Context context) {
        String tagText = null;
        if (goodsType == 2) {
            tagText = "推荐";
        } else if (goodsType == 3) {
            tagText = "特价";
        } else if (goodsType == 4) {
            tagText = "限时";
        }
        if (!TextUtils.isEmpty(tagText)) {
            tagText = context.getString(R.string.zone_share_Headgear_type, tagText);
            title = tagText + title;
        }
        return title;
    }

    /**
     * 分享至动态
     */
    private static void shareToFeed(Context context) {

        // With no share data, the failure is logged and nothing is published.
        if (exchangeShareData == null) {
            Timber.e("shareToFeed is fail, share data is null");
        } else {

            ShareDataModel shareDataModel = new ShareDataModel();
            shareDataModel.parse(exchangeShareData.getShareJsonObject());
            shareDataModel.setSelectShareKind(ShareType.ZONE);
            // goodsType is read from the share extra JSON and only affects the title tag.
            JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(shareDataModel.getShareExtra());
            int goodsType = JSONUtils.getInt("goodsType", jsonObject);
            String shareTitle = buildShareTitle(shareDataModel.getShareTitle(), goodsType, context);
            shareDataModel.setShareTitle(shareTitle);

            // The feed post uses the share extra and the provider's feed content. Only failures
            // are reported, through the application context.
            ZoneFeedPublishProvider mPublishFeedProvider = new ZoneFeedPublishProvider();
            mPublishFeedProvider.setExtra(shareDataModel.getShareExtra());
            mPublishFeedProvider.setContent(exchangeShareData.getEmojiFeedContent());
            mPublishFeedProvider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject responseData) {
                    ToastUtils.showToast(PluginApplication.getApplication(), HttpResultTipUtils.getFailureTip(PluginApplication.getApplication(), error, statusCode, content));
                }
            });

        }
    }

    private static void showRechargeDialog(final Context context) {

        // The exchange dialog is closed first, so the recharge prompt is not shown on top of it.
        if (exchangeDialog != null && exchangeDialog.isShowing()) {
            exchangeDialog.dismiss();
        }

        MessageDialog dialog = new MessageDialog(context);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                // The right button opens the wallet. The left button only closes the dialog.
                RouteManager.getInstance().openWallet(context, null);
                return DialogResult.OK;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.Cancel;
            }
        });
        dialog.showDialog(R.string.mycenter_hebi_exchange_dialog_title, R.string.mycenter_hebi_exchenge_dialog_hebi_not_enough_recharge, R.string.cancel, R.string.mycenter_hebi_exchange_dialog_btn_recharge);
    }

    /**
     * onDownloadStatusChanged calls exactly one of these per call, except for download status 6,
     * which calls none.
     */
    public interface EmojiStatusCallback {
        void onDiscard();

        void onExchange();

        void onDownloading(DownloadModel newModel);

        void onUnziping();

        void onDownload();

        void ononDownloadPause();

        void onWork();
    }
}
