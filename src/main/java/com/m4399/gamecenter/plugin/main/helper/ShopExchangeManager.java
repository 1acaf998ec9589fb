/*
 * Runs the point-shop exchange flow from a goods tap to the server reply. The model-based
 * showExChangeDialog overloads reject a null model, and checkLoginThenExchange rejects the unknown
 * channel and waits for a login check. The channel-based showExChangeDialog then checks the Hebi
 * balance and the bound account data for the channel. It shows one of four things: a shortage
 * dialog, a bind-setting dialog, the info-setting screen, or a confirmation dialog. Confirming
 * sends the request through a lazily created ExchangeProvider, or hands off to
 * GiftExchangeListener for gifts. The reply updates the stored balance and listeners, or maps a
 * failure status to a dialog or toast.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.MessageDialog.TwoButtonClickListener;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.exchange.ExchangeProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeRecommendAppModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsDetailModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.gamecenter.plugin.main.views.shop.ExchangeSuccessDialog;
import com.m4399.gamecenter.plugin.main.views.shop.HebiExchangeDialog;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用于处理各个频道的兑换服
 */

public class ShopExchangeManager {

    /**
     * Channel codes as returned by the goods models' getChannel; they pick the branch in
     * showExChangeDialog and getChannelKey.
     */
    public static final int CHANNEL_TYPE_GIFT = 0;
    public static final int CHANNEL_TYPE_YOUBI = 1;
    public static final int CHANNEL_TYPE_PHONE = 2;
    public static final int CHANNEL_TYPE_QBI = 3;
    public static final int CHANNEL_TYPE_ENTITY = 4;
    public static final int CHANNEL_TYPE_JFB = 5;
    public static final int CHANNEL_TYPE_MIBI = 6;
    public static final int CHANNEL_TYPE_AOBI = 7;

    /**
     * Has no case in showExChangeDialog or getChannelKey, so it reaches the empty default there
     * and getChannelKey returns "".
     */
    public static final int CHANNEL_TYPE_FAMILY_RENAME = 8;
    /**
     * Caught in checkLoginThenExchange, which shows a "no support" toast before any login check is
     * made.
     */
    public static final int CHANNEL_TYPE_UNKOWN = -1;

    /**
     * Request types are a separate numbering from channels: they index the hint array in
     * showBindSettingDialog and match getType's results. For example, channel QBI (3) binds with
     * request type 1.
     */
    public static final int REQUEST_TYPE_PHONE = 0;
    public static final int REQUEST_TYPE_QQ = 1;
    public static final int REQUEST_TYPE_CONTACT = 2;
    public static final int REQUEST_TYPE_ALIPAY = 3;
    public static final int REQUEST_TYPE_MIBI = 4;
    public static final int REQUEST_TYPE_AOBI = 5;

    /**
     * Passed with every opening of the info-setting screen, from both the entity branch and the
     * bind dialog, so the host can recognise the return from that screen.
     */
    public static final int SHOP_INFO_SETTING_REQUEST_CODE = 1;

    /**
     * Used for dialogs, toasts, resources and routing; only showBindSettingDialog guards against
     * null.
     */
    private Context context;
    /**
     * Created on the first requestExchange call and reused afterwards; its key and remark are
     * overwritten on every request.
     */
    private ExchangeProvider exchangeLoader;

    /**
     * Read only when the loader is first created, so it must be set before the first exchange
     * request.
     */
    private String customApiUrl;
    /**
     * Receives true just before a dialog from this class is shown and false when one of its
     * buttons is clicked; it is also handed to HebiExchangeDialog.
     */
    private DialogStatusListener dialogStatusChangeListener;
    private OnExchangeListener onExchangeListener;
    private GiftExchangeListener giftExchangeListener;
    /**
     * Replaced on each confirmation; the confirm handler reads the remark and share-checkbox state
     * through this field.
     */
    private HebiExchangeDialog exchangeInfoDialog;

    public void setOnExchangeListener(OnExchangeListener exchangeListener) {
        onExchangeListener = exchangeListener;
    }

    public void setGiftExchangeListener(GiftExchangeListener exchangeListener) {
        giftExchangeListener = exchangeListener;
    }

    public void setOnDialogStatusChangeListener(DialogStatusListener dialogStatusChangeListener) {
        this.dialogStatusChangeListener = dialogStatusChangeListener;
    }

    public ShopExchangeManager(Context context) {
        this.context = context;
    }

    /**
     * 显示兑换框
     *
     * @param channel    兑换的渠道
     * @param name       兑换商品的名字
     * @param hebiNum    鹤币数目
     * @param needHebi   兑换鹤币数
     * @param packageKey 兑换商品包
     */
    public void showExChangeDialog(int channel, String name, int hebiNum, int needHebi, String packageKey, boolean isShow) {
        // The balance test runs before any channel check, so a short balance shows the shortage
        // dialog even when no account is bound. With hebiNum 50 and needHebi 80 the shortage
        // dialog opens; equal values pass.
        if (needHebi > hebiNum) {
            showLackDialog();
            return;
        }
        // Each bindable channel needs its stored account value; when that value is empty, the bind
        // dialog opens with the matching request type instead of the confirmation.
        switch (channel) {
            case ShopExchangeManager.CHANNEL_TYPE_GIFT:
                showExchangeInfoDialog(ShopExchangeManager.CHANNEL_TYPE_GIFT, name, needHebi, packageKey, false, false);
                break;
            case ShopExchangeManager.CHANNEL_TYPE_YOUBI:
                showExchangeInfoDialog(ShopExchangeManager.CHANNEL_TYPE_YOUBI, name, needHebi, packageKey, false, false);
                break;
            case ShopExchangeManager.CHANNEL_TYPE_PHONE:
                String phone = UserCenterManager.getHebiBindPhoneNum();
                // The phone is accepted only with at least 11 characters; a 10-character value
                // leads to bind dialog type 0.
                if (phone.length() >= 11) {
                    showExchangeInfoDialog(ShopExchangeManager.CHANNEL_TYPE_PHONE, name, needHebi, packageKey, false, false);
                } else {
                    showBindSettingDialog(0);
                }
                break;
            case CHANNEL_TYPE_QBI:
                if (!TextUtils.isEmpty(UserCenterManager.getHebiBindQQNum())) {
                    showExchangeInfoDialog(CHANNEL_TYPE_QBI, name, needHebi, packageKey, false, false);
                } else {
                    showBindSettingDialog(1);
                }
                break;
            case CHANNEL_TYPE_ENTITY:
                // The address and city are concatenated, so either one being non-empty lets the
                // exchange proceed; only this channel shows the share checkbox and forwards
                // isShow.
                if (!TextUtils.isEmpty(UserCenterManager.getContractAddress() + UserCenterManager.getContractCity())) {
                    showExchangeInfoDialog(CHANNEL_TYPE_ENTITY, name, needHebi, packageKey, true, isShow);
                    UMengEventUtils.onEvent("ad_shop_exchange_address");
                } else {
                    // Instead of a dialog, this opens the info-setting screen directly with type 2
                    // and the update flag false, after a toast asking for user info.
                    ToastUtils.showToast(context, R.string.mycenter_hebi_exchange_entity_perfect_user_info);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent.extra.shop.exchange.info.setting.type", 2);
                    bundle.putBoolean("intent.extra.shop.exchange.entity.contract.is.update", false);
                    RouteManager.getInstance().openShopExchangeInfoSetting(context, bundle, SHOP_INFO_SETTING_REQUEST_CODE);
                }
                break;
            case CHANNEL_TYPE_JFB:
                if (!TextUtils.isEmpty(UserCenterManager.getAliPayAccount())) {
                    showExchangeInfoDialog(ShopExchangeManager.CHANNEL_TYPE_JFB, name, needHebi, packageKey, false, false);
                } else {
                    showBindSettingDialog(3);
                }
                break;
            case CHANNEL_TYPE_MIBI:
                if (!TextUtils.isEmpty(UserCenterManager.getHebiBindMiNum())) {
                    showExchangeInfoDialog(ShopExchangeManager.CHANNEL_TYPE_MIBI, name, needHebi, packageKey, false, false);
                } else {
                    showBindSettingDialog(4);
                }
                break;
            case CHANNEL_TYPE_AOBI:
                if (TextUtils.isEmpty(UserCenterManager.getHebiBindAoNum())) {
                    showBindSettingDialog(5);
                } else {
                    showExchangeInfoDialog(ShopExchangeManager.CHANNEL_TYPE_AOBI, name, needHebi, packageKey, false, false);
                }
                break;
            // Channels without a case, such as FAMILY_RENAME, do nothing here.
            default:
        }
    }

    /**
     * List-item entry: uses the model name and always passes isShow false.
     */
    public void showExChangeDialog(ShopGoodsModel shopGoodsModel, int myHebiNum) {
        if (shopGoodsModel == null) {
            ToastUtils.showToast(context, context.getString(R.string.he_bi_exchange_error));
            return;
        }
        checkLoginThenExchange(shopGoodsModel.getChannel(), shopGoodsModel.getName(), myHebiNum, shopGoodsModel.getPrice(), shopGoodsModel.getKey(), false);
    }

    /**
     * Detail-page entry: uses the title and forwards the caller's isShow for the entity share
     * checkbox.
     */
    public void showExChangeDialog(ShopGoodsDetailModel shopGoodsModel, int hebiNum, boolean isShow) {
        if (shopGoodsModel == null) {
            ToastUtils.showToast(context, context.getString(R.string.he_bi_exchange_error));
            return;
        }
        checkLoginThenExchange(shopGoodsModel.getChannel(), shopGoodsModel.getTitle(), hebiNum, shopGoodsModel.getPrice(), shopGoodsModel.getKey(), isShow);
    }

    /**
     * Arguments are final so the login callback can capture them and replay them unchanged.
     */
    private void checkLoginThenExchange(final int channel, final String name, final int hebiNum, final int needHebi, final String packageKey, final boolean isShow) {
        if (channel == CHANNEL_TYPE_UNKOWN) {
            ToastUtils.showToast(context, context.getString(R.string.he_bi_exchange_no_support));
            return;
        }
        UserCenterManager.checkIsLogin(context, new CheckListener<Boolean>() {

            @Override
            public void onChecking() {
            }

            @Override
            public void onCheckFinish(Boolean isLogin, Object... params) {
                // A failed login check drops the request with no message.
                if (isLogin) {
                    showExChangeDialog(channel, name, hebiNum, needHebi, packageKey, isShow);
                }
            }
        });
    }

    /**
     * 鹤币不足弹窗
     */
    private void showLackDialog() {
        // Right button opens the wallet; left cancels. Both log the click label and report the
        // dialog as closed.
        MessageDialog dialog = new MessageDialog(context);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                Map<String, String> map = new HashMap<>();
                map.put("dialog_click", "充值");
                UMengEventUtils.onEvent("ad_shop_lack_click", map);
                RouteManager.getInstance().openWallet(context, null);
                if (dialogStatusChangeListener != null) {
                    dialogStatusChangeListener.onDialogStatusChange(false);
                }
                return DialogResult.OK;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                Map<String, String> map = new HashMap<>();
                map.put("dialog_click", "取消");
                UMengEventUtils.onEvent("ad_shop_lack_click", map);
                if (dialogStatusChangeListener != null) {
                    dialogStatusChangeListener.onDialogStatusChange(false);
                }
                return DialogResult.Cancel;
            }
        });
        // Reported before showDialog so the listener sees the open state first.
        if (dialogStatusChangeListener != null) {
            dialogStatusChangeListener.onDialogStatusChange(true);
        }
        dialog.showDialog(context.getString(R.string.mycenter_hebi_exchange_dialog_title)
                , context.getString(R.string.mycenter_hebi_exchenge_dialog_hebi_not_enough_recharge)
                , context.getString(R.string.cancel)
                , context.getResources().getString(R.string.mycenter_hebi_exchange_dialog_btn_recharge));
    }

    /**
     * 设置信息弹窗
     *
     * @param type 类型
     */
    private void showBindSettingDialog(final int type) {
        // With a null context nothing is shown and no status change is reported.
        if (context != null) {
            MessageDialog dialog = new MessageDialog(context);
            dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);

            // The returned instance is not used; the following lookups are static calls.
            UserCenterManager.getInstance();
            // The type indexes the hint array directly, so it must be below that array's length or
            // an ArrayIndexOutOfBoundsException is thrown.
            String hint = context.getResources().getStringArray(R.array.hebi_exchange_setting_dialog_hint)[type];
            // For contact type 2, if a contact QQ or phone is already stored, a different message
            // replaces the array hint.
            if (type == 2 && (!TextUtils.isEmpty(UserCenterManager.getContractQQ()) || !TextUtils.isEmpty(UserCenterManager.getContractPhone()))) {
                hint = context.getString(R.string.hebi_exchange_setting_contract_dialog_msg);
            }

            dialog.setOnDialogTwoHorizontalBtnsClickListener(new TwoButtonClickListener() {
                @Override
                public DialogResult onRightBtnClick() {
                    // Opens the info-setting screen for this type; the result returns under
                    // SHOP_INFO_SETTING_REQUEST_CODE.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("intent.extra.shop.exchange.info.setting.type", type);
                    RouteManager.getInstance().openShopExchangeInfoSetting(context, bundle, SHOP_INFO_SETTING_REQUEST_CODE);
                    if (dialogStatusChangeListener != null) {
                        dialogStatusChangeListener.onDialogStatusChange(false);
                    }
                    return DialogResult.OK;
                }

                @Override
                public DialogResult onLeftBtnClick() {
                    if (dialogStatusChangeListener != null) {
                        dialogStatusChangeListener.onDialogStatusChange(false);
                    }
                    return DialogResult.Cancel;
                }
            });

            if (dialogStatusChangeListener != null) {
                dialogStatusChangeListener.onDialogStatusChange(true);
            }
            // The hint is the title, with an empty message.
            dialog.showDialog(hint, "", context.getString(R.string.cancel), context.getString(R.string.mycenter_hebi_exchange_bind_goto_setting));
        }
    }

    /**
     * 鹤币兑换二次确认弹窗
     */
    private void showExchangeInfoDialog(final int channel, final String name, int hebiNum, final String goodKey, boolean isEntity, final boolean isShow) {
        // 鹤币兑换二次确认弹窗，所有渠道一样
        exchangeInfoDialog = new HebiExchangeDialog(context);
        // The share-to-zone checkbox is visible only for entity goods; isShow presets whether it
        // is checked.
        exchangeInfoDialog.setShareToZoneCheckVisibility(isEntity);
        exchangeInfoDialog.setShareToCheckSelectStatus(isShow);
        exchangeInfoDialog.setOnDialogStatusChangeListener(dialogStatusChangeListener);
        exchangeInfoDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);

        exchangeInfoDialog.setOnDialogTwoHorizontalBtnsClickListener(new TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                // Gift confirmation sends no request here; it only calls giftExchangeListener if
                // one is set.
                if (channel == CHANNEL_TYPE_GIFT) {
                    if (giftExchangeListener != null) {
                        giftExchangeListener.onRequestGiftExchange();
                    }
                } else {
                    // The remark stays null except for entity goods, where the text typed in the
                    // dialog is sent as the remark.
                    String contact = null;
                    if (channel == CHANNEL_TYPE_ENTITY) {
                        contact = exchangeInfoDialog.getRemarkInfo();
                        UMengEventUtils.onEvent("ad_shop_exchange_information", "留言");
                    }
                    UMengEventUtils.onEvent("ad_shop_exchange_information", "立即兑换");
                    // The share-checkbox state is passed through and later reaches
                    // onExchangeSuccess.
                    requestExchange(goodKey, channel, contact, exchangeInfoDialog.isCheckBoxShareToFeed());
                }
                // Clears the entity remark after the request is issued, since it has already been
                // read into contact.
                if (channel == CHANNEL_TYPE_ENTITY) {
                    exchangeInfoDialog.setClearMessage();
                }
                return DialogResult.OK;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                UMengEventUtils.onEvent("ad_shop_exchange_information", "取消分享");
                return DialogResult.Cancel;
            }
        });
        // hebiNum here is the price forwarded from showExChangeDialog, formatted into the cost
        // line.
        exchangeInfoDialog.show(channel, name,
                context.getString(R.string.mycenter_hebi_exchange_hebi_cost, hebiNum),
                context.getString(R.string.cancel),
                context.getString(R.string.mycenter_hebi_exchange_charge_now));
    }

    /**
     * Takes effect only if called before the first requestExchange, because the loader keeps the
     * URL it was created with.
     */
    public void setRequestCustomApiUrl(String url) {
        this.customApiUrl = url;
    }

    /**
     * 请求兑换接口
     *
     * @param packageKey  兑换商品包
     * @param channel     兑换渠道号
     * @param contactInfo 兑换渠道需要的信息值
     */
    private void requestExchange(final String packageKey, final int channel, final String contactInfo, final boolean isShow) {
        // The URL is applied only on creation; a later setRequestCustomApiUrl does not reach an
        // existing loader.
        if (exchangeLoader == null) {
            exchangeLoader = new ExchangeProvider();
            exchangeLoader.setApiUrl(customApiUrl);
        }
        // Set on each call so a reused loader never sends a previous good's key or remark.
        exchangeLoader.setKey(packageKey);
        exchangeLoader.setRemark(contactInfo);
        exchangeLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                ShopExchangeRecommendAppModel recommendInfo = exchangeLoader.getRecommend();
                // If there is no recommendation, or its package is already installed, the server
                // message is toasted; otherwise the recommend-app dialog replaces the toast.
                if (recommendInfo.isEmpty() || isAPPInstalled(context, recommendInfo.getPackageName())) {
                    ToastUtils.showToast(context, exchangeLoader.getResopnseMessage());
                } else {
                    showRecommendAppDialog(recommendInfo);
                }
                // The stored balance is updated from the response in both branches, before the
                // success listener runs.
                UserCenterManager.setHebiNum(exchangeLoader.getHebiNum());
                if (onExchangeListener != null) {
                    onExchangeListener.onExchangeSuccess(isShow);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject errorBody) {
                // Every failure is first posted on RxBus under "tag.exchange_fail" with the status
                // code, goods key and goods_status from the error body, then handled locally.
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.exchange.fail.code", statusCode);
                bundle.putString("intent.extra.shop.goods.key", packageKey);
                bundle.putInt("intent.extra.exchange.goods,status", JSONUtils.getInt("goods_status", errorBody));
                RxBus.get().post("tag.exchange_fail", bundle);
                // 102 reuses the shortage dialog; 796, 795 and 794 open bind dialogs of types 0, 1
                // and 2; any other status shows the standard failure tip.
                switch (statusCode) {
                    case 102:
                        showLackDialog();
                        break;
                    case 796:
                        showBindSettingDialog(0);
                        break;
                    case 795:
                        showBindSettingDialog(1);
                        break;
                    case 794:
                        showBindSettingDialog(2);
                        break;
                    default:
                        ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, error, statusCode, content));
                        break;
                }
            }
        });
    }

    /**
     * 兑换游戏码的推荐游戏弹窗
     *
     * @param recommendInfo 推荐应用的信息
     */
    @SuppressLint("InlinedApi")
    private void showRecommendAppDialog(ShopExchangeRecommendAppModel recommendInfo) {
        // Shown only on success when the recommended app is not installed.
        ExchangeSuccessDialog dialog = new ExchangeSuccessDialog(context);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.show(recommendInfo);
    }

    /**
     * 是否安装App
     */
    public static boolean isAPPInstalled(Context context, String packageName) {
        // Scans all installed packages for an exact name match. Any exception, including a null
        // packageName failing in equals, is caught and leaves the result false.
        boolean installed = false;
        try {
            List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);

            Iterator iterator = packageInfos.iterator();
            while (iterator.hasNext()) {
                PackageInfo packageInfo = (PackageInfo) iterator.next();
                if (packageName.equals(packageInfo.packageName)) {
                    installed = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }

    /**
     * 获取兑换频道对应的key的值
     *
     * @param channel 渠道号
     */

    public static String getChannelKey(int channel) {
        // Gift, YOUBI and any channel without a case map to "", so callers get "" rather than
        // null.
        String value = "";
        switch (channel) {
            case ShopExchangeManager.CHANNEL_TYPE_GIFT:
                value = "";
                break;
            case ShopExchangeManager.CHANNEL_TYPE_YOUBI:
                value = "";
                break;
            case ShopExchangeManager.CHANNEL_TYPE_PHONE:
                value = "bindphone";
                break;
            case ShopExchangeManager.CHANNEL_TYPE_QBI:
                value = "bindqq";
                break;
            case ShopExchangeManager.CHANNEL_TYPE_ENTITY:
                value = "contact";
                break;
            case ShopExchangeManager.CHANNEL_TYPE_JFB:
                value = "bindzfb";
                break;
            case ShopExchangeManager.CHANNEL_TYPE_MIBI:
                value = "bindmimi";
                break;
            case ShopExchangeManager.CHANNEL_TYPE_AOBI:
                value = "bindduoduo";
                break;
        }
        return value;
    }

    /**
     * 获取标题
     *
     * @param type 渠道号
     */
    public static String getTitle(int type) {
        // Only the upper bound is checked: types at or beyond the title array's length give "",
        // and a negative type throws. The array is looked up twice.
        return type < PluginApplication.getContext().getResources().getStringArray(R.array.shop_exchange_info_setting_title).length ? PluginApplication.getContext().getResources().getStringArray(R.array.shop_exchange_info_setting_title)[type] : "";
    }

    /**
     * 获取兑换类型
     *
     * @param type 类型名称
     */
    public static int getType(String type) {
        // Inverse of the REQUEST_TYPE constants: "phone" gives 0 and "aobi" gives 5. Null or an
        // unknown name gives -1.
        int result = -1;
        if ("phone".equals(type)) {
            result = 0;
        } else if ("qq".equals(type)) {
            result = 1;
        } else if ("contact".equals(type)) {
            result = 2;
        } else if ("zfb".equals(type)) {
            result = 3;
        } else if ("mibi".equals(type)) {
            result = 4;
        } else if ("aobi".equals(type)) {
            result = 5;
        }
        return result;
    }

    /**
     * Called after a successful request and after the balance update, with the share-checkbox
     * state from confirmation.
     */
    public interface OnExchangeListener {
        //兑换成功
        void onExchangeSuccess(boolean isShow);
    }

    /**
     * Called when a gift confirmation is accepted, in place of the request other channels send.
     */
    public interface GiftExchangeListener {
        //兑换礼包
        void onRequestGiftExchange();
    }
}
