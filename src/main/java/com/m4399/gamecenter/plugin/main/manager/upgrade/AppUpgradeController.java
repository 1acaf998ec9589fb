/*
 * Adapts the shared upgrade manager to this plugin. It supplies the provider and a dialog tied to
 * the plugin class loader, and shows a loading dialog for upgrade checks the user starts. The one
 * controller instance keeps that dialog in a field. checkUpgradeUserCheck creates it and starts a
 * check of kind "latest". checkUpgradeCondition or a load failure then closes it, and that same
 * "latest" kind decides whether the user is told no upgrade exists.
 */
package com.m4399.gamecenter.plugin.main.manager.upgrade;

import android.app.Activity;
import android.content.Context;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.upgrade.MainAppUpgradeProvider;
import com.m4399.gamecenter.plugin.main.views.upgrade.AppUpgradeBetaDialog;
import com.m4399.plugin.PluginPackage;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;
import com.m4399.upgrade.AppUpgradeDialog;
import com.m4399.upgrade.AppUpgradeManager;

import org.json.JSONObject;

public class AppUpgradeController extends AppUpgradeManager {
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static AppUpgradeController instance = null;

    /**
     * Set only by checkUpgradeUserCheck and reset to null on dismissal, so later dismiss calls do
     * nothing.
     */
    private CommonLoadingDialog loadingDialog = null;

    public static AppUpgradeController getInstance() {
        synchronized (AppUpgradeController.class) {
            if (instance == null)
                instance = new AppUpgradeController();
        }
        return instance;
    }

    @Override
    protected MainAppUpgradeProvider newAppUpgradeProvider() {
        return new MainAppUpgradeProvider();
    }

    /**
     * 显示loading弹窗，进行用户检查升级(来自用户的主动检查升级请求)
     */
    public void checkUpgradeUserCheck() {
        // Without a current activity no dialog is shown and no check starts.
        Context context = BaseApplication.getApplication().getCurrentActivity();
        if (context != null) {
            loadingDialog = new CommonLoadingDialog(context);
            loadingDialog.show(context.getString(R.string.app_upgrade_loading_checking));
            // The "latest" kind is what checkUpgradeCondition compares with the provider's kind to
            // recognise a user-started check.
            checkUpgrade("latest");
        }
    }

    @Override
    protected void onUpgradeLoadFailure(Throwable e, int operateId, String message, int detailCode, JSONObject serverData) {
        super.onUpgradeLoadFailure(e, operateId, message, detailCode, serverData);
        // Closes the loading dialog here, otherwise a failed check would leave it on screen.
        dismissLoadingDialog();
    }

    @Override
    protected AppUpgradeDialog newAppUpgradeDialog(Context context) {
        AppUpgradeDialog updateDialog;
        ClassLoader pluginClassLoader = PluginApplication.getApplication().getPluginPackage().getPluginClassLoader();
        ClassLoader classLoader = context.getClassLoader();
        // The beta dialog is built only when the context uses the plugin's class loader; any other
        // context gets null.
        if (pluginClassLoader == classLoader) {
            updateDialog = new AppUpgradeBetaDialog(context);
        } else  {
            updateDialog = null;
        }
        return updateDialog;
    }

    @Override
    protected boolean checkUpgradeCondition() {
        boolean isUserCheck = "latest".equals(mAppUpgradeProvider.getCheckUpgradeKind());
        if (isUserCheck) {
            // The loading dialog closes before the result is known, so it never overlaps the
            // upgrade dialog or the toast.
            dismissLoadingDialog();
        }
        boolean isAppUpgradeCondition = super.checkUpgradeCondition();
        if (isAppUpgradeCondition) {
            reportUpgradeEvent();
        } else {
            // Automatic checks stay silent; only a user check hears that no upgrade is available.
            if (isUserCheck) {
                ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getString(R.string.app_upgrade_news_version));
            }
        }
        return isAppUpgradeCondition;
    }

    private void reportUpgradeEvent() {
        if (mUpgradeModel != null) {
            String packageName = mUpgradeModel.getPackageName();
            String downloadUrl = mUpgradeModel.getDownloadUrl();
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
            boolean isReportUpgrade = true;
            // An existing download for the same package and URL means the upgrade was already
            // taken up, so no event is sent again.
            if (downloadModel != null && downloadUrl.equals(downloadModel.getDownloadUrl())) {
                isReportUpgrade = false;
            }
            if (isReportUpgrade) {
                // The event value joins name and code, e.g. version "2.0" with code 200 gives
                // "2.0:200".
                UMengEventUtils.onEvent("upgrade_amount", mUpgradeModel.getVersionName() + ":" + mUpgradeModel.getVersionCode());
            }
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 应用内更新启动时通知
     */
    public void checkInform() {
        PluginPackage pluginPackage = PluginApplication.getApplication().getPluginPackage();
        super.checkInform(pluginPackage.getPackageName(), pluginPackage.getVersionCode());
    }

    @Override
    public void onAppBeforeExit(Activity activity, int killProcess) {
        // Exit handling is skipped unless the inherited kill-process flag is set, and only the
        // current activity's exit is passed on.
        if (!isAppExitToKillProcess) return;
        if (activity == BaseApplication.getApplication().getCurrentActivity()) {
            super.onAppBeforeExit(activity, killProcess);
        }
    }
}
