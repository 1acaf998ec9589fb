/*
 * Fetches the user's bound accounts for one channel type and records, per type, whether they have
 * been loaded. getUserBindAccounts answers from cache through the callback when the flag for that
 * type is set. Otherwise loadAccounts requests the data with a shared provider, copies the fields
 * for that type into UserCenterManager, sets the flag and then calls back. The flags are static
 * and are cleared on every login status change delivered by the subscription made when the
 * singleton is first built. A loading dialog is shown while a request runs and is dismissed on
 * success or failure.
 */
package com.m4399.gamecenter.plugin.main.manager.shop;

import android.content.Context;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.emoji.HebiBindInfoProvider;
import com.m4399.gamecenter.plugin.main.helper.ShopExchangeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class UserBindAccountManager {

    /**
     * Created lazily in onBefore and set back to null after each request ends.
     */
    private CommonLoadingDialog loadingDialog = null;
    private static UserBindAccountManager instance = null;
    /**
     * Created together with the first instance; clear unsubscribes it, and a later getInstance
     * subscribes again.
     */
    private static Subscription loginStatusSubscription;
    /**
     * One flag per type handled by isBindLoaded; true means the matching values were copied into
     * UserCenterManager since the last login status change.
     */
    private static boolean bindPhoneCached;
    private static boolean bindQqCached;
    private static boolean contactCached;
    private static boolean aliPayCached;
    private static boolean bindMiCached;
    private static boolean bindAoCached;

    /**
     * Reused across requests; only its key changes between calls.
     */
    private HebiBindInfoProvider profileLoader;

    public static UserBindAccountManager getInstance(){
        synchronized (UserBindAccountManager.class){
            if(instance == null) {
                instance =  new UserBindAccountManager();
                loginStatusSubscription = UserCenterManager.getInstance()
                        .asLoginStatusObservable()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean loggedIn) {
                                // Runs on the main thread for each emission, true or false.
                                resetFlags(loggedIn);
                            }
                        });
            }
        }
        return instance;
    }

    /**
     * The cached flags are static and keep their values after clear.
     */
    public void clear() {
        if(loginStatusSubscription != null){
            loginStatusSubscription.unsubscribe();
            loginStatusSubscription = null;
        }
        profileLoader = null;
        instance = null;
    }

    public void getUserBindAccounts(final Context context,final int type,final BindAccountCallback callback) {
        // The cached path calls the callback without a null check, so callers must pass one.
        if (isBindLoaded(type)){
            callback.getAccounts();
            return;
        }
        loadAccounts(context,type,callback);
    }

    private void loadAccounts(final Context context,final int type,final BindAccountCallback callback) {
        if (profileLoader == null){
            profileLoader = new HebiBindInfoProvider();
        }
        // Maps the type to the request key before every load because the provider is shared.
        profileLoader.setKey(ShopExchangeManager.getChannelKey(type));
        profileLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // With a null context no dialog is created, which also means no failure toast
                // later.
                if (context != null){
                    if (loadingDialog == null) {
                        loadingDialog = new CommonLoadingDialog(context);
                    }
                    loadingDialog.show(R.string.loading);
                }
            }

            @Override
            public void onSuccess() {
                // Caching runs before the callback so the callback can read the stored values.
                cacheProfileInfo(type);
                if (callback != null) {
                    callback.getAccounts();
                }
                if (context != null && loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int ret, JSONObject responseBody) {
                // The toast uses the dialog's context, so it only appears when a dialog was
                // created; the callback is not called on failure.
                if (loadingDialog != null) {
                    ToastUtils.showToast(loadingDialog.getContext(), HttpResultTipUtils.getFailureTip(loadingDialog.getContext(), error, statusCode, content));
                }
                if (context != null && loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

            }
        });
    }

    private static void resetFlags(boolean loggedIn) {
        bindPhoneCached = false;
        bindQqCached = false;
        contactCached = false;
        aliPayCached = false;
        bindMiCached = false;
        bindAoCached = false;
    }

    private boolean isBindLoaded(int type) {
        // Types outside 2 to 7 count as loaded, so for example type 1 calls back at once without
        // any request.
        boolean isLoaded = true;
        switch (type){
            //绑定手机
            case 2:
                isLoaded =  bindPhoneCached;
                break;
            //绑定QQ
            case 3:
                isLoaded =  bindQqCached;
                break;
            //绑定收货地址
            case 4:
                isLoaded =  contactCached;
                break;
            //绑定支付宝
            case 5:
                isLoaded =  aliPayCached;
                break;
            //绑定Mi账号
            case 6:
                isLoaded =  bindMiCached;
                break;
            //绑定Ao账号
            case 7:
                isLoaded =  bindAoCached;
                break;
        }
        return isLoaded;
    }

    private void cacheProfileInfo(int type) {
        // A type outside 2 to 7 stores nothing and sets no flag.
        if (profileLoader == null){
            return;
        }
        switch (type){
            //绑定手机
            case 2:
                UserCenterManager.setHebiBindPhoneNum(profileLoader.getUserProfileModel().getBindPhone());
                bindPhoneCached = true;
                break;
                //绑定QQ
            case 3:
                UserCenterManager.setHebiBindQQNum(profileLoader.getUserProfileModel().getBindQQ());
                bindQqCached = true;
                break;
                //绑定收货地址
            case 4:
                // The address type copies six contact fields and reads the contact object again
                // for each one.
                UserCenterManager.setContractCity(profileLoader.getUserProfileModel().getContact().getCity());
                UserCenterManager.setContractName(profileLoader.getUserProfileModel().getContact().getContractName());
                UserCenterManager.setContractId(profileLoader.getUserProfileModel().getContact().getId());
                UserCenterManager.setContractAddress(profileLoader.getUserProfileModel().getContact().getAddress());
                UserCenterManager.setContractQQ(profileLoader.getUserProfileModel().getContact().getQQ());
                UserCenterManager.setContractPhone(profileLoader.getUserProfileModel().getContact().getPhone());
                contactCached = true;
                break;
                //绑定支付宝
            case 5:
                UserCenterManager.setAliPayAccount(profileLoader.getUserProfileModel().getAliPay());
                aliPayCached = true;
                break;
                //绑定Mi账号
            case 6:
                UserCenterManager.setHebiBindMiNum(profileLoader.getUserProfileModel().getBindMiNum());
                bindMiCached = true;
                break;
                //绑定Ao账号
            case 7:
                UserCenterManager.setHebiBindAoNum(profileLoader.getUserProfileModel().getBindAoNum());
                bindAoCached = true;
                break;
        }
    }

    public interface BindAccountCallback {
        void getAccounts();
    }
}
