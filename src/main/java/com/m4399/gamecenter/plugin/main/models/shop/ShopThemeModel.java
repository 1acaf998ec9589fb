/*
 * Represents one downloadable shop theme and adapts it to the download interface IAppDownloadModel
 * and to IGPlayInfo. parse fills the display data and package details from server JSON. Most
 * interface methods then return fixed values, while id, download URL and size come from the parsed
 * fields. The id, as text, is returned as both package name and app name, so the download side
 * identifies a theme by its id. An id of -1, the default and the value after clear, marks the
 * model as empty.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopThemeModel extends ServerModel implements IAppDownloadModel, IGPlayInfo, Serializable{

    /**
     * -1 means no theme; isEmpty checks for it and clear restores it.
     */
    private int mId = -1;//主体id
    private String mPic;//主体封面
    private int mPrice;//主体价格
    private int mStatus;//主体状态
    private String mTitle;//主体名称
    private boolean mIsNew;//是否为新
    private String mPackName;//包名
    private int mSize;//文件大小
    private int mVersionCode;//版本号
    private String mVersionName;//版本名称
    private String mDownloadUrl;


    public ShopThemeModel(){}

    public ShopThemeModel(int id){
        mId = id;
    }

    public String getPic() {
        return mPic;
    }

    public int getPrice() {
        return mPrice;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isNew() {
        return mIsNew;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    /**
     * Turns the version name into a number for comparison: "1.5" gives 1.5, while text such as
     * "1.2.3" or "v2" fails to parse and gives 0.0.
     */
    public double getVersionName() {
        try {
            return Double.parseDouble(mVersionName);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // -1 is passed as the fallback for "id", so a theme without an id stays empty by isEmpty.
        mId = JSONUtils.getInt("id",jsonObject, -1);
        mPic = JSONUtils.getString("pic",jsonObject);
        mPrice = JSONUtils.getInt("price",jsonObject);
        mStatus = JSONUtils.getInt("status",jsonObject);
        mTitle = JSONUtils.getString("title",jsonObject);
        // Only a "mark" of 1 flags the theme as new.
        mIsNew = JSONUtils.getInt("mark",jsonObject) == 1;
        mPackName = JSONUtils.getString("download_name",jsonObject);
        mSize = JSONUtils.getInt("size",jsonObject);
        mDownloadUrl = JSONUtils.getString("download_url",jsonObject);
        mVersionCode = JSONUtils.getInt("versioncode",jsonObject);
        mVersionName = JSONUtils.getString("version_name",jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mId == -1;
    }

    @Override
    public void clear() {
        mId = -1;
        mPic = "";
        mPrice = 0;
        mStatus = 0;
        mTitle = "";
        mIsNew = false;
        mSize = 0;
        mPackName = null;
        mDownloadUrl = null;
        mVersionCode = 0;
        mVersionName = null;
    }

    @Override
    public int getAppId() {
        return mId;
    }

    @Override
    public int getRunVersionCode() {
        return 0;
    }

    @Override
    public String getStatFlag() {
        return null;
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
    public String getPackageName() {
        // The id is returned as text, so theme 12 has package name "12"; getAppName returns the
        // same string.
        return "" + mId;
    }

    @Override
    public String getAppName() {
        return "" + mId;
    }

    @Override
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getDownloadMd5() {
        return null;
    }

    @Override
    public long getDownloadSize() {
        return mSize;
    }

    @Override
    public boolean isPatch() {
        return false;
    }

    @Override
    public int getDownloadSource() {
        return -1;
    }

    @Override
    public int getVisible() {
        return 2;
    }

    /**
     * Equality depends only on ids. It is true when the other model's id equals mId, or when the
     * other model's id is -1. Example: with mId 5, another id of 5 gives true, 7 gives false and
     * -1 gives true.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ShopThemeModel) {
            ShopThemeModel model = (ShopThemeModel) obj;
            return model.getAppId() == -1 ? true : model.getAppId() == mId ? true : false;
        }
        return false;
    }

    @Override
    public String toString() {
        return "mid = " + mId + "  " + "mPackageName = " + mPackName;
    }
}
