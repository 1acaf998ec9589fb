/*
 * Describes a game download that originates from a web page, filled in one of three ways:
 * highSpeedParse() from a string map, parse() from JSON, or parseFromUrl() from a query string. It
 * implements the download-model interface with mostly fixed answers (app id 0, not PPK, no GPlay,
 * not a patch, visible 1, supported), so only the name, package, icon, url, md5, size, version
 * code, stat flag and sdk version vary between instances.
 */
package com.m4399.gamecenter.plugin.main.models.game;

import android.net.Uri;
import android.support.v4.util.ArrayMap;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WebDownloadModel extends ServerModel implements IAppDownloadModel, IGPlayInfo {
    private String mDownloadUrl;
    private String mPackageName;
    private String mGameName;
    private String mIconUrl;
    private long mDownloadSize;
    private int mVersionCode;
    private String mDownloadMd5;
    private int mSdkVersion;
    private String mStatFlag;


    /**
     * Sets only the url, package, name, icon and md5; size, version code, sdk version and stat
     * flag keep whatever values they already had.
     */
    public void highSpeedParse(ArrayMap<String, String> map) {
        mDownloadUrl = map.get("url");
        mPackageName = map.get("packageName");
        mGameName = map.get("name");
        mIconUrl = map.get("icon");
        mDownloadMd5 = map.get("md5");
    }

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getAppName() {
        return mGameName;
    }

    @Override
    public String getDownloadUrl() {
        return mDownloadUrl;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    @Override
    public String getStatFlag() {
        return mStatFlag;
    }

    @Override
    public String getDownloadMd5() {
        return mDownloadMd5;
    }

    @Override
    public long getDownloadSize() {
        return mDownloadSize;
    }

    @Override
    public boolean isPPKDownload() {
        return false;
    }

    @Override
    public int getDownloadSource() {
        return 0;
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
    public boolean isSuportEmulator() {
        return true;
    }

    @Override
    public boolean support() {
        return true;
    }

    @Override
    public boolean isPatch() {
        return false;
    }

    @Override
    public int getVisible() {
        return 1;
    }

    /**
     * The run version reported to the download layer is the "sdk_version" value, not the app's
     * versioncode.
     */
    @Override
    public int getRunVersionCode() {
        return mSdkVersion;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mPackageName = JSONUtils.getString("packageName",jsonObject);
        // The name, icon and url are percent-decoded with Uri.decode, while the package, md5 and
        // stat flag are stored exactly as received.
        mGameName = Uri.decode(JSONUtils.getString("appName", jsonObject));
        mIconUrl = Uri.decode(JSONUtils.getString("iconPath", jsonObject));
        mDownloadMd5 = JSONUtils.getString("fileMD5",jsonObject);
        mDownloadUrl = Uri.decode(JSONUtils.getString("downloadUrl", jsonObject));
        mVersionCode = JSONUtils.getInt("versioncode", jsonObject);
        mStatFlag = JSONUtils.getString("statFlag",jsonObject);

        // The sdk version and size are assigned only when their keys exist, so values left from an
        // earlier parse survive when the keys are absent.
        if (jsonObject.has("sdk_version")) {
            mSdkVersion = JSONUtils.getInt("sdk_version",jsonObject);
        }
        if (jsonObject.has("size_byte")) {
            mDownloadSize = JSONUtils.getLong("size_byte",jsonObject);
        }
        if (jsonObject.has("statFlag")) {
            mStatFlag = JSONUtils.getString("statFlag",jsonObject);
        }
        if (jsonObject.has("versioncode")) {
            mVersionCode = JSONUtils.getInt("versioncode",jsonObject);
        }
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {

    }

    /**
     * Example: "base?packag=p.q&size_byte=1024" splits on the first run of '?' to give the url
     * "base", and the regex then yields packag=p.q and size_byte=1024, so the package becomes
     * "p.q" and the size becomes 1024. With no '?', the whole string becomes the url and no
     * parameters match.
     */
    public void parseFromUrl(String urlString){
        String url[] = Pattern.compile("[?]+").split(urlString);
        mDownloadUrl = url[0]; // 首先截取url的主地址

        // 解析参数
        String regex = "(?<=[?&])([^?&]+?)=([^&]*)";
        Matcher match = Pattern.compile(regex).matcher(urlString);
        try{
            while(match.find()){
                // The split is limited to 2 so that a value containing '=' stays whole; URLDecoder
                // also turns '+' into a space.
                String keyValues[] = match.group(0).split("=", 2);
                String key = keyValues[0];
                String value = URLDecoder.decode(keyValues[1], "UTF-8");
                if ("packag".equals(key)) {
                    mPackageName = value;
                } else if ("md5_file".equals(key)) {
                    mDownloadMd5 = value;
                } else if ("icopath".equals(key)) {
                    mIconUrl = value;
                } else if ("appname".equals(key)) {
                    mGameName = value;
                } else if ("sdk_version".equals(key)) {
                    mSdkVersion = Integer.valueOf(value);
                } else if ("size_byte".equals(key)) {
                    mDownloadSize = Long.valueOf(value);
                } else if ("statFlag".equals(key)) {
                    mStatFlag = value;
                } else if ("versioncode".equals(key)) {
                    mVersionCode = Integer.valueOf(value);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
