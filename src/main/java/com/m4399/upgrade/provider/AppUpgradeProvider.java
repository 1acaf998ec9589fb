/*
 * Checks the server for an app upgrade and keeps its answer. The constructor gathers device and
 * build details once through initParams. buildRequestParams copies those details, with the upgrade
 * kind and plugin fields, into the request parameters, and loadData requests the upgrade endpoint.
 * parseResponseData turns the JSON reply into an AppUpgradeModel and records the optional
 * top-level version fields. The version getters fall back to that model, so they need a parsed
 * reply unless those optional fields came back.
 */
package com.m4399.upgrade.provider;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.swapper.interfaces.IStartupConfig;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.upgrade.models.AppUpgradeModel;

import org.json.JSONObject;

/**
 * 应用升级网络请求
 */
public class AppUpgradeProvider extends NetworkDataProvider{

    protected String mDeviceId;
    protected String mDeviceModel;
    protected String mChannel;
    protected String mPackageName;
    protected int mVersionCode;//当前版本
    protected String mCheckUpgradeKind;//升级类型
    protected int mOSVersionCode;

    protected String mLastVersion;//升级包版本
    /**
     * A value of 0 means no reply has supplied lastVersionCode, so getLastVersionCode reads the
     * model instead.
     */
    protected int mLastVersionCode = 0;//升级包版本

    /**
     * These plugin fields are sent exactly as held; nothing in this class assigns them, so they
     * stay null or 0 unless set elsewhere.
     */
    protected String mPluginPackageName;
    protected int mPluginVersionCode;
    protected String mPluginMD5;

    private AppUpgradeModel mUpgradeModel;

    public AppUpgradeProvider(){
        super();
        // A subclass overriding initParams runs it here, before that subclass's own field
        // initializers.
        initParams();
    }

    public String getCheckUpgradeKind() {
        return mCheckUpgradeKind;
    }

    public void setCheckAppUpgradeKind(String checkUpgradeKind) {
        mCheckUpgradeKind = checkUpgradeKind;
    }

    public AppUpgradeModel getUpgradeModel() {
        return mUpgradeModel;
    }

    public int getPluginVersionCode() {
        return mPluginVersionCode;
    }

    public String getLastVersion() {
        // An absent or empty top-level lastVersion falls back to the parsed model's version name.
        return !TextUtils.isEmpty(mLastVersion) ? mLastVersion : mUpgradeModel.getVersionName();
    }

    public int getLastVersionCode() {
        // A reply whose lastVersionCode is 0 is treated as not given, so the model's version code
        // is returned.
        return mLastVersionCode == 0 ? mUpgradeModel.getVersionCode() : mLastVersionCode;
    }

    protected void initParams() {
        mDeviceId = (String) Config.getValue(SysConfigKey.UNIQUEID);

        IStartupConfig startupConfig = BaseApplication.getApplication().getStartupConfig();
        mVersionCode = startupConfig.getVersionCode();
        mDeviceModel = DeviceUtils.getDeviceName();
        mChannel = startupConfig.getChannel();
        mPackageName = BaseApplication.getApplication().getPackageName();
        mOSVersionCode = Build.VERSION.SDK_INT;
    }

    protected int getApiType() {
        return 4;
    }

    protected void clearAllData() {

    }

    @Override
    public boolean isEmpty() {
        // Never reports empty, whatever the reply held.
        return false;
    }

    protected AppUpgradeModel newAppUpgradeModel(String checkUpgradeKind){
        return new AppUpgradeModel(checkUpgradeKind);
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        // Each reply gets a fresh model tagged with the current kind, so setCheckAppUpgradeKind
        // must come before loading.
        mUpgradeModel = newAppUpgradeModel(mCheckUpgradeKind);
        mUpgradeModel.parse(responseData);

        // Fields are only overwritten when present, so an earlier reply's values survive a later
        // reply that omits them.
        if (responseData.has("lastVersion")) {
            mLastVersion = JSONUtils.getString("lastVersion", responseData);
        }
        if (responseData.has("lastVersionCode")) {
            mLastVersionCode = JSONUtils.getInt("lastVersionCode", responseData);
        }
    }

    protected void buildRequestParams(String interfaceName, ArrayMap params) {
        params.put("versionCode", mVersionCode);
        params.put("package", mPackageName);
        params.put("osVersionCode", mOSVersionCode);
        params.put("type", mCheckUpgradeKind);
        params.put("qudao", mChannel);
        params.put("pluginPackage", mPluginPackageName);
        params.put("pluginVersion", mPluginVersionCode);
        params.put("pluginMd5", mPluginMD5);
        //网络状态参数
        NetworkStats networkStats = NetworkStatusManager.getCurrentNetwork();
        // The network key is left out when no current network is known.
        if(networkStats != null) {
            params.put("network", networkStats.getNetworkType());
        }
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        // Every upgrade kind uses this one endpoint; the kind only differs in the type parameter.
        super.loadData("service/android/v1.0/app-upgradeWithPlugin.html", 1, loadPageListener);
    }
}
