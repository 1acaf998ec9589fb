/*
 * Describes a game recommended on the exchange page, parsed from server JSON into a name, package,
 * download URL, icon and short review text. It also acts as the download descriptor for the
 * download and GPlay interfaces. The parsed fields back the package, name, URL and icon getters.
 * Every other interface method returns a fixed value such as 0, 1, false, true or an empty string.
 * isEmpty treats a missing app name as no recommendation.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import android.text.TextUtils;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;

import org.json.JSONObject;

/**
 * 兑换页的游戏推荐model
 */
public class ShopExchangeRecommendAppModel extends ServerModel implements IAppDownloadModel, IGPlayInfo {
    private String mAppName;
    private String mPackageName;
    private String mDownloadUrl;
    private String mIconPath;
    private String mDesc;

    @Override
    public void parse(JSONObject jsonObject) {
        mAppName = JSONUtils.getString("appname", jsonObject);
        // The keys must match the server field names exactly as spelled here, including packag,
        // downurl and icopath.
        mPackageName = JSONUtils.getString("packag", jsonObject);
        mDownloadUrl = JSONUtils.getString("downurl", jsonObject);
        mIconPath = JSONUtils.getString("icopath", jsonObject);
        mDesc = JSONUtils.getString("review", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mAppName);
    }

    /**
     * Resets all parsed fields except the package name.
     */
    @Override
    public void clear() {
        mAppName = null;
        mDownloadUrl = null;
        mIconPath = null;
        mDesc = null;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getAppName() {
        return mAppName;
    }

    @Override
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    @Override
    public String getIconUrl() {
        return mIconPath;
    }

    @Override
    public String getDownloadMd5() {
        return "";
    }

    @Override
    public long getDownloadSize() {
        return 0;
    }

    @Override
    public int getDownloadSource() {
        // The download source is fixed at 1 for every recommended app, and the app id and run
        // version code are fixed at 0.
        return 1;
    }

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public int getRunVersionCode() {
        return 0;
    }

    @Override
    public String getStatFlag() {
        return "";
    }

    @Override
    public boolean isPPKDownload() {
        return false;
    }

    @Override
    public boolean isNeedGPlay() {
        return false;
    }

    @Override
    public boolean isNeedGPlaySuite() {
        return false;
    }

    @Override
    public boolean support() {
        return true;
    }

    @Override
    public boolean isSuportEmulator() {
        return true;
    }

    @Override
    public boolean isPatch() {
        return false;
    }

    @Override
    public int getVisible() {
        return 0;
    }

    public String getDesc() {
        return mDesc;
    }
}
