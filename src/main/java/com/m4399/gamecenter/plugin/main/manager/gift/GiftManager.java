/*
 * Coordinates the gift actions of the game center: claiming a gift, browsing a gift's
 * recycled-code list, subscribing to or unsubscribing from a gift, and showing or copying an
 * activation code. One shared instance holds the state of the current action, such as the context,
 * the gift id, the package, the gift type and the captcha id. The claim, filter and subscribe
 * entry points each reset that state with onDestroy and then wait for the login check before
 * filling it in again. The steps then run through provider callbacks, where a bound game that is
 * not installed, a claim that needs a captcha, or a paid gift that needs a coin balance each
 * routes to a different dialog. Every outcome is posted as a Bundle on the RxBus tag
 * "tag_gift_operate_finish", so other screens can refresh.
 */
package com.m4399.gamecenter.plugin.main.manager.gift;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.SharedPreferencesUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.listeners.LoadingListener;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftGetProvider;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftNumFilterProvider;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftSubscribeProvider;
import com.m4399.gamecenter.plugin.main.helper.ShopExchangeManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider;
import com.m4399.gamecenter.plugin.main.provider.GameInfoProvider;
import com.m4399.gamecenter.plugin.main.views.GiftVerifyDialog;
import com.m4399.gamecenter.plugin.main.views.gift.GiftNumFilterDialog;
import com.m4399.gamecenter.plugin.main.views.gift.GiftStatusDialog;
import com.m4399.gamecenter.plugin.main.views.gift.GiftStatusOwnDialog;
import com.m4399.support.utils.ClipboardUitls;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 集中管理礼包操作
 *
 */

public class GiftManager implements DialogInterface.OnDismissListener,ShopExchangeManager.GiftExchangeListener,GiftNumFilterDialog.OnRefreshListener {
    /**
     * Set only after a successful login check in the claim or filter flow, and cleared by
     * onDestroy; the async callbacks test it for null before showing dialogs.
     */
    private Context context;
    private GiftVerifyDialog verifyDialog;
    /**
     * The captcha id returned by the last claim response, success or failure; requestGift sends it
     * back with the typed value so the server can match the answer.
     */
    private String captchaId;
    private GiftGetProvider giftGetModel;
    private GiftNumFilterProvider giftNumModel;
    private CoinsProvider coinsModel;
    /**
     * The gift of the current action; requests use it, and notifyGiftStatus puts it into every
     * status bundle.
     */
    private int giftId;
    private String giftTitle;
    private String packageName;
    /**
     * The user's coin balance, filled from CoinsProvider before the exchange dialog is shown for a
     * non-zero gift type.
     */
    private int coins;
    /**
     * 0 means a free claim that goes straight to requestGift; any other value goes through the
     * coin exchange dialog first.
     */
    private int giftType;
    private GiftNumFilterDialog giftFilterDialog;
    /**
     * Unlike the other providers, this one is not cleared by onDestroy, so it is reused across
     * actions; showGameInfoDialog sets its package name on every call.
     */
    private GameInfoProvider gameInfoProvider;
    private GiftStatusDialog gameInfoDialog;
    private GiftStatusOwnDialog giftCodeDialog;

    /**
     * Created lazily by getInstance and kept in this static field, so every caller shares the
     * per-action fields below.
     */
    private static GiftManager instance = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private GiftManager() {
    }

    public static GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    /**
     * Resets the per-action state so that a new action does not reuse an old captcha id, gift id,
     * provider or dialog. After this, callbacks still pending from an earlier action see null
     * fields and skip their work. gameInfoProvider and the singleton itself are kept.
     */
    public void onDestroy() {
        this.context = null;
        this.giftCodeDialog = null;
        this.gameInfoDialog = null;
        this.verifyDialog = null;
        this.captchaId = null;
        this.giftGetModel = null;
        this.coinsModel = null;
        this.giftId = 0;
        this.giftTitle = null;
        this.packageName = null;
        this.coins = 0;
        this.giftType = 0;
        this.giftFilterDialog = null;
        this.giftNumModel = null;
    }

    /**
     * The dialog is marked as bound to a game only when packageName is non-empty; style is passed
     * through to display (requestGift uses 2, copyActiveCode passes its non-zero dialogStyle).
     */
    private void showGiftCodeDialog(Context context, String activeCode, String packageName, int style, DialogStatusListener listener) {
        if (context != null) {
            giftCodeDialog = new GiftStatusOwnDialog(context);
            giftCodeDialog.setOnDialogStatusChangeListener(listener);
            giftCodeDialog.setIsBindGame(!TextUtils.isEmpty(packageName));
            giftCodeDialog.setActivationNum(activeCode);
            giftCodeDialog.setPackageName(packageName);
            giftCodeDialog.display(style);
        }
    }

    /**
     * 拿礼包
     *
     * @param context   上下文 不能为Null
     * @param giftId    需要领取的礼包ID
     * @param giftTitle 需要领取的礼包名称
     */

    public void doGetGiftAction(final Context context, final int giftId, final String giftTitle, final String packageName, final int giftType, final boolean isDownload, final LoadingListener loadingListener, final DialogStatusListener listener) {
        // A null context makes this a no-op. Otherwise state is reset, login is checked, and on
        // success the flow branches: bound game not installed leads to the game info dialog or a
        // toast, giftType 0 leads to a direct claim, and any other type loads coins and then opens
        // the exchange dialog.
        if (context != null) {
            // Runs before the login check, so while login is pending the fields are empty; they
            // are filled only when the check reports success.
            onDestroy();
            UserCenterManager.checkIsLogin(context, new CheckListener() {
                @Override
                public void onChecking() {

                }


                @Override
                public void onCheckFinish(Object checkKey, Object[] checkArgus) {
                    // The check result arrives as an Object and is cast to Boolean; a failed check
                    // leaves all fields at their reset values.
                    handleCheckResult((Boolean) checkKey, checkArgus);
                }

                public void handleCheckResult(Boolean isSuccess, Object... args) {
                    if (isSuccess) {
                        GiftManager.this.context = context;
                        GiftManager.this.giftId = giftId;
                        GiftManager.this.giftTitle = giftTitle;
                        GiftManager.this.packageName = packageName;
                        GiftManager.this.giftType = giftType;
                        // A package name that is set but not installed blocks the claim: the user
                        // is either offered the game (isDownload) or told to download it first.
                        if (!TextUtils.isEmpty(GiftManager.this.packageName) && !ApkInstallHelper.checkInstalled(GiftManager.this.packageName)) {
                            //不为空且没安装
                            if (!TextUtils.isEmpty(GiftManager.this.packageName)) {
                                if (isDownload) {
                                    showGameInfoDialog(loadingListener, listener);
                                } else {
                                    ToastUtils.showToast(GiftManager.this.context, R.string.gift_dialog_status_download_game_toast);
                                }
                            }
                        } else {
                            // The check reads the parameter giftType, which equals the field just
                            // assigned.
                            if (giftType == 0) {
                                requestGift(null, loadingListener, listener);
                            } else {
                                // onDestroy always nulls coinsModel at the start of the action, so
                                // a fresh provider is created here for each paid claim.
                                if (coinsModel == null) {
                                    coinsModel = new CoinsProvider();
                                }
                                coinsModel.loadData(new ILoadPageEventListener() {
                                    @Override
                                    public void onBefore() {
                                        if (loadingListener != null) {
                                            loadingListener.onLoadingStart();
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {
                                        if (loadingListener != null) {
                                            loadingListener.onLoadingStop();
                                        }
                                        // coinsModel can be null here if another action called
                                        // onDestroy while the balance was loading; in that case no
                                        // exchange dialog appears.
                                        if (coinsModel != null) {
                                            GiftManager.this.coins = coinsModel.getCoins();
                                            showExchangeDialog(listener);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject info) {
                                        if (loadingListener != null) {
                                            loadingListener.onLoadingStop();
                                        }
                                        // The failure tip uses the application context rather than
                                        // the action context, so it can still be shown if the
                                        // field was cleared.
                                        ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), e, statusCode, content));
                                    }
                                });

                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Registers this manager as the exchange listener, so confirming the exchange calls
     * onRequestGiftExchange, which then performs the claim. Id 0 and an empty string are passed as
     * fixed arguments.
     */
    private void showExchangeDialog(DialogStatusListener listener) {
        if (context != null) {
            ShopExchangeManager exchangeManager = new ShopExchangeManager(context);
            exchangeManager.setGiftExchangeListener(this);
            exchangeManager.setOnDialogStatusChangeListener(listener);
            exchangeManager.showExChangeDialog(0, giftTitle, coins, giftType, "", false);
        }
    }

    /**
     * Loads the game's details by package name and shows them in a status dialog; no claim is made
     * along this path.
     */
    private void showGameInfoDialog(final LoadingListener loadingListener, final DialogStatusListener listener) {
        if (gameInfoProvider == null) {
            gameInfoProvider = new GameInfoProvider();
        }
        gameInfoProvider.setPackageName(packageName);
        gameInfoProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (loadingListener != null) {
                    loadingListener.onLoadingStart();
                }
            }

            @Override
            public void onSuccess() {
                if (loadingListener != null) {
                    loadingListener.onLoadingStop();
                }
                // Skipped when onDestroy ran during the load. The dialog is reused if it already
                // exists, with the listener rebound each time.
                if (context != null) {
                    GameModel gameModel = gameInfoProvider.getGameInfoModel();
                    if (gameInfoDialog == null) {
                        gameInfoDialog = new GiftStatusDialog(context);
                    }
                    gameInfoDialog.setOnDialogStatusChangeListener(listener);
                    gameInfoDialog.display(gameModel);
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject info) {
                if (loadingListener != null) {
                    loadingListener.onLoadingStop();
                }
                ToastUtils.showToast(PluginApplication.getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), e, statusCode, content));
            }
        });
    }


    /**
     * 显示验证码弹窗
     *
     * @param captchaPic 要展示的验证码图片
     */
    private void showVerifyDialog(String captchaPic, final DialogStatusListener listener) {
        // Uses the stored context, so it is only reached after a claim flow has set it. The dialog
        // is reused, and its button listener is replaced on each call so the latest status
        // listener is captured.
        if (verifyDialog == null) {
            verifyDialog = new GiftVerifyDialog(context);
        }
        verifyDialog.setOnDialogStatusChangeListener(listener);
        verifyDialog.setOnDialogTwoButtonClickListener(new GiftVerifyDialog.OnTwoButtonClickListener() {
            @Override
            public void onLeftBtnClick() {
            }

            @Override
            public void onRightBtnClick(String input) {
                // Resubmits the claim with the typed captcha and no loading listener; requestGift
                // attaches the stored captchaId.
                requestGift(input, null, listener);
            }
        });
        // Arguments in order: an empty title, the cancel and confirm labels, the empty-input hint,
        // the input hint, and the captcha image.
        verifyDialog.display("", context.getString(R.string.cancel), context.getString(R.string.confirm), context.getString(R.string.gift_identifying_code_empty_hint), context.getString(R.string.common_verify_dialog_enter_hint), captchaPic);
    }

    /**
     * Invoked by ShopExchangeManager after the user confirms a coin exchange. No loading or status
     * listener is passed, so the claim runs without a spinner and the dialogs it opens report no
     * status changes.
     */
    @Override
    public void onRequestGiftExchange() {
        requestGift(null, null,null);
    }

    /**
     * 向服务器请求礼包
     *
     * @param captchaValue 用户输入的验证码
     */
    private void requestGift(String captchaValue, final LoadingListener loadingListener, final DialogStatusListener listener) {
        // Maps giftType onto the two request kinds: 0 stays 0 and any other value becomes 1
        // (giftType 3 sends 1). On the first attempt after onDestroy, captchaId is null; after a
        // captcha prompt it holds the id from the previous response.
        if (giftGetModel == null) {
            giftGetModel = new GiftGetProvider();
        }
        if (giftType == 0) {
            giftGetModel.setGiftGetType(0);
        } else {
            giftGetModel.setGiftGetType(1);
        }
        giftGetModel.setGiftID(giftId);
        giftGetModel.setCaptchaId(captchaId);
        giftGetModel.setCaptchaValue(captchaValue);
        giftGetModel.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (loadingListener != null) {
                    loadingListener.onLoadingStart();
                }
            }

            @Override
            public void onSuccess() {
                if (loadingListener != null) {
                    loadingListener.onLoadingStop();
                }
                // Null if onDestroy ran while the request was in flight; the response is then
                // ignored.
                if (giftGetModel != null) {
                    final String activeCode = giftGetModel.getActivationNum();
                    // The first claim can succeed without returning a code. Storing the captcha id
                    // here and showing the image makes the next call carry both the id and the
                    // user's answer.
                    if (TextUtils.isEmpty(activeCode)) {
                        //空则需要验证
                        captchaId = giftGetModel.getCaptchaId();
                        showVerifyDialog(giftGetModel.getCaptcha(), listener);
                    } else {
                        // Shows the owned-code dialog in style 2, posts status 1 with the code for
                        // listeners, and reports the task event "get_gift".
                        showGiftCodeDialog(context, activeCode, packageName, 2, listener);
                        notifyGiftStatus(1, activeCode);
                        TaskManager.getInstance().checkTask("get_gift");
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject info) {
                if (loadingListener != null) {
                    loadingListener.onLoadingStop();
                }
                String errorMsg;
                if (giftGetModel != null) {
                    // Keeps the newest captcha id even on failure, so that the 900 branch and any
                    // retry send the id that matches the current image.
                    captchaId = giftGetModel.getCaptchaId();
                }
                switch (statusCode) {
                    // 802 is reported as sold out, status 4, with a fixed message in place of the
                    // server's tip. The message is read from the application context.
                    case 802:
                        //和领取完毕一样，统一给出领取完毕提示，屏蔽多余错误信息
                        notifyGiftStatus(4, new Object[0]);
                        errorMsg = PluginApplication.getContext().getString(R.string.gift_dialog_status_sold_all_title);
                        ToastUtils.showToast(PluginApplication.getContext(), errorMsg);
                        break;
                    // When a captcha id is present, this code shows the server's tip and reopens
                    // the verify dialog with a fresh image; without an id, nothing is shown at
                    // all.
                    case 900:
                        if (!TextUtils.isEmpty(captchaId)) {
                            String captchaPic = giftGetModel.getCaptcha();
                            errorMsg = HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), e, statusCode, content);
                            ToastUtils.showToast(PluginApplication.getContext(), errorMsg);
                            showVerifyDialog(captchaPic,listener);
                        }
                        break;
                    // Every other status code just shows the standard failure tip and posts no
                    // gift status.
                    default:
                        errorMsg = HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), e, statusCode, content);
                        ToastUtils.showToast(PluginApplication.getContext(), errorMsg);
                        break;
                }
            }
        });
    }

    /**
     * 礼包筛选弹窗
     * @param context 上下文 不能为Null
     * @param giftId 礼包id
     */
    public void doGiftFilterNum(final Context context, final int giftId, final int isTwoButtons, final String packageName, final boolean isDownload,final LoadingListener loadingListener, final DialogStatusListener listener) {
        // Same login and install gating as the claim flow, but on success it loads the list of
        // recycled codes and shows it in a filter dialog. giftTitle is not set here, and
        // isTwoButtons is treated as a flag (non-zero means two buttons).
        if (context != null) {
            onDestroy();
            UserCenterManager.checkIsLogin(context, new CheckListener() {
                @Override
                public void onChecking() {

                }


                @Override
                public void onCheckFinish(Object checkKey, Object[] checkArgus) {
                    handleCheckResult((Boolean) checkKey, checkArgus);
                }

                public void handleCheckResult(Boolean isSuccess, Object... args) {
                    if (isSuccess) {
                        GiftManager.this.context = context;
                        GiftManager.this.giftId = giftId;
                        GiftManager.this.packageName = packageName;
                        // Unlike the claim flow, this has no second emptiness check; the
                        // download-or-toast choice runs directly.
                        if (!TextUtils.isEmpty(GiftManager.this.packageName) && !ApkInstallHelper.checkInstalled(packageName)) {
                            if(isDownload){
                                showGameInfoDialog(loadingListener, listener);
                            }else{
                                ToastUtils.showToast(GiftManager.this.context, R.string.gift_dialog_status_download_game_toast);
                            }
                        } else {
                            if (giftNumModel == null) {
                                // onDestroy always nulls giftNumModel beforehand, so each call
                                // builds a provider bound to the new gift id.
                                giftNumModel = new GiftNumFilterProvider(GiftManager.this.giftId);
                            }
                            giftNumModel.loadData(new ILoadPageEventListener() {
                                @Override
                                public void onBefore() {
                                    if (loadingListener != null) {
                                        loadingListener.onLoadingStart();
                                    }
                                }

                                @Override
                                public void onSuccess() {
                                    if (loadingListener != null) {
                                        loadingListener.onLoadingStop();
                                    }
                                    // The dialog is built once per action. It is wired so that
                                    // dismissing it calls onDismiss and asking for a refresh calls
                                    // onRefresh, and its right button launches the bound game.
                                    if (giftFilterDialog == null) {
                                        giftFilterDialog = new GiftNumFilterDialog(context, isTwoButtons != 0);
                                        giftFilterDialog.setOnDialogStatusChangeListener(listener);
                                        giftFilterDialog.setOnDismissListener(GiftManager.this);
                                        giftFilterDialog.setOnRefreshListener(GiftManager.this);
                                        giftFilterDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                                            @Override
                                            public DialogResult onLeftBtnClick() {
                                                return DialogResult.Cancel;
                                            }

                                            @Override
                                            public DialogResult onRightBtnClick() {
                                                ApkInstallHelper.startGame(context, packageName);
                                                UMengEventUtils.onEvent("ad_gift_recycle_dialog_game");
                                                return DialogResult.OK;
                                            }
                                        });
                                    }
                                    if (giftNumModel != null) {
                                        // Posts status 6 each time the list is shown, with the
                                        // gift id from the field.
                                        giftFilterDialog.display(giftNumModel.getGiftNumList());
                                        UMengEventUtils.onEvent("ad_gift_recycle_dialog_appear");
                                        notifyGiftStatus(6, new Object[0]);
                                    }
                                }

                                @Override
                                public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject info) {
                                    if (loadingListener != null) {
                                        loadingListener.onLoadingStop();
                                    }
                                    ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, e, statusCode, content));
                                    // Only the server codes 851 to 857 produce a status broadcast;
                                    // any other code only shows the toast.
                                    int status = getGiftStatusByFailure(statusCode);
                                    if(status!=0){
                                        notifyGiftStatus(status, new Object[0]);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Called by the filter dialog. It reuses the current provider, or rebuilds one from the stored
     * giftId, and shows the dialog's own spinner instead of a LoadingListener.
     */
    @Override
    public void onRefresh() {
        if (giftNumModel == null) {
            giftNumModel = new GiftNumFilterProvider(this.giftId);
        }
        giftNumModel.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (giftFilterDialog != null) {
                    giftFilterDialog.startLoading();
                }
            }

            @Override
            public void onSuccess() {
                if (giftFilterDialog != null) {
                    giftFilterDialog.stopLoading();
                    // Results that arrive after the dialog was closed are dropped, and status 6 is
                    // posted only when the list is redrawn.
                    if (giftFilterDialog.isShowing()) {
                        giftFilterDialog.display(giftNumModel.getGiftNumList());
                        notifyGiftStatus(6, new Object[0]);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject info) {
                if (giftFilterDialog != null) {
                    giftFilterDialog.stopLoading();
                }
                // Uses the stored context, which may already be null if onDestroy ran meanwhile.
                ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, e, statusCode, content));
                int status = getGiftStatusByFailure(statusCode);
                if(status!=0){
                    notifyGiftStatus(status, new Object[0]);
                }
            }
        });
    }

    /**
     * Maps server codes 851 to 857 onto gift statuses 1 to 7 (853 gives 3), and any other code,
     * such as 900, onto 0, which callers treat as "do not broadcast". The callers pass the HTTP
     * statusCode, not errorCode.
     */
    public int getGiftStatusByFailure(int errorCode) {
        int statusCode = 0;
        switch (errorCode) {
            case 851:
                statusCode = 1;
                break;
            case 852:
                statusCode = 2;
                break;
            case 853:
                statusCode = 3;
                break;
            case 854:
                statusCode = 4;
                break;
            case 855:
                statusCode = 5;
                break;
            case 856:
                statusCode = 6;
                break;
            case 857:
                statusCode = 7;
                break;
        }
        return statusCode;
    }

    /**
     * Called when the filter dialog closes, so its refresh subscription is released.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (giftFilterDialog != null) {
            giftFilterDialog.unRefreshSubscription();
        }
    }

    /**
     * 预定礼包
     */
    public void subscribeGiftOrNot(final Context context, final boolean isSubscribe, final int giftId, final LoadingListener loadingListener, final DialogStatusListener listener) {
        // Unlike the other two entry points, this has no null check on context. It calls onDestroy
        // and then, after login, sets only giftId; context is not stored in the field, so the
        // callbacks use the parameter directly.
        onDestroy();
        UserCenterManager.checkIsLogin(context, new CheckListener() {
            @Override
            public void onChecking() {
                //在登录之前不做相关操作
            }


            @Override
            public void onCheckFinish(Object checkKey, Object[] checkArgus) {
                handleCheckResult((Boolean) checkKey, checkArgus);
            }

            public void handleCheckResult(Boolean isSuccess, Object... args) {
                if (isSuccess) {
                    GiftManager.this.giftId = giftId;
                    // A new provider is made per call, so overlapping subscribe requests do not
                    // share one instance.
                    GiftSubscribeProvider subscribeModel = new GiftSubscribeProvider();
                    subscribeModel.setSubscribe(isSubscribe);
                    subscribeModel.setGiftId(giftId);
                    subscribeModel.loadData(new ILoadPageEventListener() {
                        @Override
                        public void onBefore() {
                            if (loadingListener != null) {
                                loadingListener.onLoadingStart();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            if (loadingListener != null) {
                                loadingListener.onLoadingStop();
                            }
                            // Status 7 carries the boolean result so that listeners can tell a
                            // subscribe from an unsubscribe.
                            notifyGiftStatus(7, isSubscribe);
                            if (isSubscribe) {
                                handleSubscribeResult(context, listener);
                            } else {
                                ToastUtils.showToast(context, context.getString(R.string.gift_subscribe_cancel));
                            }
                        }

                        @Override
                        public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject info) {
                            if (loadingListener != null) {
                                loadingListener.onLoadingStop();
                            }
                            // As in the filter flow, only codes 851 to 857 are broadcast, before
                            // the toast is shown.
                            int status = getGiftStatusByFailure(statusCode);
                            if(status!=0){
                                notifyGiftStatus(status, new Object[0]);
                            }
                            ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, e, statusCode, content));
                        }
                    });
                }
            }
        });
    }

    /**
     * Reports the dialog as open before showing it, and as closed only when its single button is
     * clicked.
     */
    private void showSubscribeDialog(final Context context, final DialogStatusListener listener) {
        MessageDialog dialog = new MessageDialog(context);
        dialog.setDialogOneButtomTheme(ButtonStyle.Default);
        dialog.setOnDialogOneButtonClickListener(new MessageDialog.OneButtonClickListener() {
            @Override
            public DialogResult onButtonClick() {
                UMengEventUtils.onEvent("ad_gift_booked_dialog_close");
                if (listener != null) {
                    listener.onDialogStatusChange(false);
                }
                return DialogResult.OK;
            }
        });
        if (listener != null) {
            listener.onDialogStatusChange(true);
        }
        dialog.show(R.string.gift_subscribe_success, R.string.subscribe_gift_success_dialog_content, R.string.close);
    }

    /**
     * Shows the full success dialog only the first time, then a toast afterwards. Trace: the flag
     * is missing or false, so the dialog shows and the flag becomes true; the next subscribe reads
     * true and only shows a toast.
     */
    private void handleSubscribeResult(Context context, DialogStatusListener statusListener) {
        boolean isShowDialog = false;
        try {
            isShowDialog = (boolean) Config.getValue(PrefKey.SUBSCRIBE_GIFT_SUCCESS_SHOW_DIALOG);
        } catch (ClassCastException e) {
            e.getLocalizedMessage();
            SharedPreferences.Editor editor = SharedPreferencesUtils.getEditor();
            editor.remove(PrefKey.SUBSCRIBE_GIFT_SUCCESS_SHOW_DIALOG.getKey());
            editor.apply();
            Config.setValue(PrefKey.SUBSCRIBE_GIFT_SUCCESS_SHOW_DIALOG, true);
        }
        if (isShowDialog) {
            ToastUtils.showToast(context, R.string.gift_subscribe_success);
        } else {
            showSubscribeDialog(context,statusListener);
            UMengEventUtils.onEvent("ad_gift_booked_dialog_appear");
            Config.setValue(PrefKey.SUBSCRIBE_GIFT_SUCCESS_SHOW_DIALOG, true);
        }
    }


    /**
     * 通知外面礼包状态
     */
    private void notifyGiftStatus(int statusCode, Object... codes) {
        // For status 7, codes[0] must be a Boolean, and for status 1 it must be a String, because
        // they are cast. Other statuses carry only the status code and the current giftId field.
        Bundle bundle = new Bundle();
        bundle.putInt("intent_extra_gift_status_code", statusCode);
        bundle.putInt("intent.extra.gift.id",giftId);
        if (statusCode == 7) {
            if (codes != null && codes.length >= 1) {
                bundle.putBoolean("intent.extra.subscribe.gift.result", (boolean) codes[0]);
            }
        } else if (statusCode == 1) {
            if (codes != null && codes.length >= 1) {
                bundle.putString("intent_extra_gift_active_code", (String) codes[0]);
            }
        }
        // Subscribers receive the bundle on this tag; giftId reflects the field at posting time,
        // so a reset between request and callback posts 0.
        RxBus.get().post("tag_gift_operate_finish", bundle);
    }

    /**
     * A non-zero dialogStyle shows the owned-code dialog. A zero dialogStyle copies the code to
     * the clipboard and shows a "copied" message dialog. The optional flag picks the message: true
     * uses message one, false uses message two, and no flag leaves it empty.
     */
    public void copyActiveCode(final Context context, String actionCode, int style, final String packageName, int dialogStyle, final DialogStatusListener listener, boolean... isOneOrTwo) {
        if (context != null) {
            if (dialogStyle != 0) {
                showGiftCodeDialog(context, actionCode, packageName, dialogStyle, listener);
            } else {
                ClipboardUitls.copyToClipboard(context, actionCode, 0);
                MessageDialog dialog = new MessageDialog(context);
                String content = "";
                String oneButtonText = context.getString(R.string.close);
                if (isOneOrTwo != null && isOneOrTwo.length >= 1) {
                    if (isOneOrTwo[0]) {
                        content = context.getString(R.string.gift_num_filter_dialog_exchanged_msg_one);
                    } else {
                        content = context.getString(R.string.gift_num_filter_dialog_exchanged_msg_two);
                    }
                }
                String title = context.getString(R.string.copy_success);
                // The "start playing" button is offered only when the game is installed and style
                // is non-zero; otherwise a single close button is shown.
                if (ApkInstallHelper.checkInstalled(packageName) && style != 0) {
                    dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Orange);
                    if (listener != null) {
                        listener.onDialogStatusChange(true);
                    }
                    dialog.show(title, content, oneButtonText, context.getString(R.string.gift_dialog_status_own_start_play));
                    dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                        @Override
                        public DialogResult onLeftBtnClick() {
                            return DialogResult.Cancel;
                        }

                        @Override
                        public DialogResult onRightBtnClick() {
                            ApkInstallHelper.startGame(context, packageName);
                            return DialogResult.OK;
                        }
                    });
                } else {
                    dialog.setDialogOneButtomTheme(ButtonStyle.Default);
                    if (listener != null) {
                        listener.onDialogStatusChange(true);
                    }
                    dialog.show(title, content, oneButtonText);
                }
                // Set after show in both branches, so every way of closing reports the dialog as
                // closed to the listener.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onDialogStatusChange(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * 是否被筛选了
     */

    public boolean isGiftFiltered(long validsTime) {
        // A validsTime of 0 means no limit. Otherwise the gift counts as filtered once the server
        // date reaches it: with validsTime 1000, a dateline of 999 gives false and 1000 gives
        // true.
        return validsTime != 0 && NetworkDataProvider.getNetworkDateline() >= validsTime;
    }

    public String getNewGiftName(String title,int giftBelong) {
        //如果该礼包名字包含《》，且该礼包不是主游的礼包（游戏名为自己的），并且服务器返回的礼包名字为“《父皇》刺凄厉阿婆”或者“刺凄厉阿婆《父皇》”之类的，前端只显示“刺凄厉阿婆”，如果不无将其它字符拼接起来
        if(!(giftBelong ==0) && !TextUtils.isEmpty(title)) {
            String trimmedTitle = title.trim();
            if(trimmedTitle.contains("《") && trimmedTitle.contains("》")){
                if(trimmedTitle.startsWith("《")){
                    if(!trimmedTitle.endsWith("》")){
                        title = trimmedTitle.substring(trimmedTitle.indexOf("》")+1,trimmedTitle.length());
                    }
                }else{
                    title = trimmedTitle.substring(0,trimmedTitle.indexOf("《")) + (trimmedTitle.endsWith("》")?"":trimmedTitle.substring(trimmedTitle.indexOf("》")+1,trimmedTitle.length()));
                }
            }
        }
        // When no rewrite applies, the title is returned untrimmed, as passed in.
        return title;
    }
}
