/*
 * Shows the user's hebi count, opens the hebi recharge, opens the make-money page and opens the
 * records screen from the toolbar menu. The count is cached in UserCenterManager, and showHebiNum
 * redraws it on every user-info change and posts it on RxBus. Recharge runs in a separately loaded
 * plugin: openRecharge loads it and invokes openHebiRecharge. Results with request code 311 reload
 * the count from the server, may check phone binding, and destroy the plugin. With source type
 * "youpai" the recharge opens by itself after the view is built, and the host activity closes once
 * a 311 result arrives.
 */
package com.m4399.gamecenter.plugin.main.controllers.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.RechargePluginHelper;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginLoadListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.bind.BindPhoneCheckProvider;
import com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 我的-钱包
 */
public class WalletFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener
        , View.OnClickListener {

    private TextView walletMoneyView;

    /**
     * Read from the fragment arguments in initData. The value "youpai" opens the recharge
     * automatically and closes the activity after a recharge result. Both this and sourceId are
     * passed unchanged to the recharge plugin.
     */
    private String sourceType;
    private String sourceId;
    /**
     * Created on the first reload and reused afterwards, so getCoins reflects the most recent
     * load.
     */
    private CoinsProvider coinsRequest;
    private TextView rechargeButton;
    /**
     * Kept so that showBindPhoneDialog can tell whether a dialog is already on screen and avoid
     * stacking another.
     */
    private MessageDialog bindPhoneDialog;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_wallet;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_wallet_record;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handed to registerSubscriber. Every user-info change, whatever its key, redraws the
        // count on the main thread.
        registerSubscriber(UserCenterManager.getInstance()
                .asUserInfoChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String key) {
                        showHebiNum();
                    }
                }));
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        walletMoneyView = (TextView) mainView.findViewById(R.id.tv_wallet_money);
        // Draws the cached count straight away; a server reload only happens after a recharge
        // result.
        showHebiNum();
        rechargeButton = (TextView) mainView.findViewById(R.id.tv_wallet_recharge);
        rechargeButton.setOnClickListener(this);
        // When remote config turns recharge off, the button is disabled, greyed and relabelled.
        // Because the automatic youpai recharge sits in the else branch, it is skipped as well.
        if (!RemoteConfigManager.getInstance().isOpenRecharge()) {
            rechargeButton.setEnabled(false);
            rechargeButton.setBackgroundColor(getContext().getResources().getColor(R.color.hui_dddddd));
            rechargeButton.setText(getContext().getString(R.string.my_center_wallet_recharge_tip));
        } else if (!TextUtils.isEmpty(sourceType) && sourceType.equals("youpai")) {
            //延迟200毫秒后打开购币
            Observable.timer(200, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long time) {
                            // Delivered on the main thread because openRecharge works with the
                            // activity. The branch is taken only if initData has already set
                            // sourceType to "youpai".
                            openRecharge();
                        }
                    });
        }

        mainView.findViewById(R.id.tv_wallet_earn).setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Both keys are read without a default, so missing arguments leave the fields null, and
        // the plugin receives them as they are.
        sourceType = bundle.getString("intent.extra.source.type");
        sourceId = bundle.getString("intent.extra.source.id");
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        super.setupNavigationToolBar();
        getToolBar().setTitle(getContext().getString(R.string.mycenter_wallet_title));
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_wallet_record:
                Bundle bundle = new Bundle();
                // Asks the record screen to open with its current item set to index 2.
                bundle.putInt("com.m4399.gamecenter.tab.current.item", 2);
                RouteManager.getInstance().openRecord(getContext(), bundle);
                UMengEventUtils.onEvent("ad_me_wallet_record");
                break;
        }
        // Returns true for every item, so all menu clicks are reported as handled, including ids
        // not matched above.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wallet_recharge:
                openRecharge();
                UMengEventUtils.onEvent("ad_me_wallet_pay_now");
                break;
            case R.id.tv_wallet_earn:
                // The earn page opens only when checkEmulatorAndParallel returns false; otherwise
                // the tap does nothing and no event is logged.
                if (!LaunchChecker.checkEmulatorAndParallel(getActivity())) {
                    openMakeMoneyHome();
                    UMengEventUtils.onEvent("ad_me_wallet_gain_money");
                }
                break;
            default:
                break;
        }
    }

    private void showHebiNum() {
        // Can be reached from the user-info subscription after the fragment has detached, so it
        // returns before getString, which needs an attached fragment.
        if (getActivity() == null) {
            return;
        }
        int hebiNum = UserCenterManager.getHebiNum();
        String walletHebiNum = getString(R.string.wallet_hebi_count, hebiNum);
        walletMoneyView.setText(walletHebiNum);
        // Posts the count under this tag for any RxBus subscribers.
        RxBus.get().post("tag.refresh.hebi", hebiNum);
    }

    private void openMakeMoneyHome() {
        RouteManager.getInstance().openMakeMoneyHome(getContext(), null);
    }

    /**
     * Fetches the count from the server, stores it and redraws it. A failure only toasts the
     * server message and leaves the shown value unchanged.
     */
    private void loadHebiNum() {
        if (getActivity() == null) {
            return;
        }
        if (coinsRequest == null) {
            coinsRequest = new CoinsProvider();
        }
        coinsRequest.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // The count must be stored before the redraw, because showHebiNum reads it
                // back from UserCenterManager.
                UserCenterManager.setHebiNum(coinsRequest.getCoins());
                showHebiNum();
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String msg, int headerMessageCode, JSONObject responseBody) {
                // Uses the application context, so the toast does not depend on the fragment still
                // being attached when the request fails.
                ToastUtils.showToast(BaseApplication.getApplication(), msg);
            }
        });
    }

    private void checkBindPhone() {
        // The bind check runs only when getLoginFrom returns "0"; for any other value the dialog
        // is never reached.
        if ("0".equals(UserCenterManager.getLoginFrom())) {
            final BindPhoneCheckProvider bindPhoneCheckProvider = new BindPhoneCheckProvider();
            bindPhoneCheckProvider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    // The dialog appears only after a successful check that reports no binding. A
                    // failed check is ignored.
                    if (!bindPhoneCheckProvider.isBind()) {
                        showBindPhoneDialog();
                    }
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String msg, int headerMessageCode, JSONObject responseBody) {

                }
            });
        }
    }

    private void showBindPhoneDialog() {
        if (getActivity() == null) {
            return;
        }
        // A new dialog is built unless one is already showing, so repeated recharge results do not
        // stack dialogs.
        if (bindPhoneDialog == null || !bindPhoneDialog.isShowing()) {
            bindPhoneDialog = new MessageDialog(getActivity());
            bindPhoneDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            bindPhoneDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                // Both buttons log the same event with a different "type" value; only the right
                // button opens account security.
                @Override
                public DialogResult onLeftBtnClick() {
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "关闭");
                    UMengEventUtils.onEvent("ad_me_wallet_pay_phone_number_item", map);
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    openAccountSecurity();
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "立即绑定");
                    UMengEventUtils.onEvent("ad_me_wallet_pay_phone_number_item", map);
                    return DialogResult.OK;
                }
            });
            bindPhoneDialog.showDialog(getContext().getString(R.string.bind_phone_dialog_title),
                    getContext().getString(R.string.bind_phone_dialog_msg),
                    getContext().getString(R.string.bind_phone_dialog_btn_next_time),
                    getContext().getString(R.string.bind_phone_dialog_btn_immediately));
        }
    }

    private void openAccountSecurity() {
        RouteManager.getInstance().openAccountSecuritySetting(getActivity());
    }

    private void destroyRecharge() {
        RechargePluginHelper.destroyRecharge();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 311 is handled. Result 0 runs the bind check and also the reload,
        // since it is not 1. Result 1 skips both, and only the finish check and plugin cleanup
        // below run.
        if (requestCode == 311) {
            if (resultCode == 0) {
                checkBindPhone();
            }
            if (resultCode != 1) {
                loadHebiNum();
            }
            // With source type "youpai" the host activity closes after any 311 result, whatever
            // the result code.
            if (getActivity() != null && "youpai".equals(sourceType)) {
                getActivity().finish();
            }

            // The plugin is destroyed on every 311 result, after the reload has been started.
            destroyRecharge();
        }
    }

    /**
     * 打开购币
     */
    private void openRecharge() {
        // The plugin must load before openHebiRecharge can be invoked. A cancelled load does
        // nothing, so no recharge screen opens.
        RechargePluginHelper.loadPlugin(getActivity(), new PluginLoadListener() {
            @Override
            public void onSuccess() {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.source.type", sourceType);
                bundle.putString("intent.extra.source.id", sourceId);
                RechargePluginHelper.invokeRechargeMethod("openHebiRecharge", getActivity(), bundle);
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
