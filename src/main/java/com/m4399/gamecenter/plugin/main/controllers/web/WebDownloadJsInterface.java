/*
 * Lets a page drive app downloads and read install state. Page calls look up a DownloadModel by
 * package name in DownloadManager, then start, resume, pause, cancel, install or launch it.
 * getAppStatus answers with a JSON array of packageName and status objects, passed to a page
 * function named by the caller. For pushed updates, RxBusHandler receives each
 * "tag.download.changed" event, and changeAppStatus sends that package's status object to the
 * function the page bound with bindEvent under the type "download".
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.app.Activity;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.m4399.download.DownloadHelper;
import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.download.install.InstallFactory;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.listeners.DownloadPrepareListener;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.game.WebDownloadModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WebDownloadJsInterface extends BaseJsInterface {
    public static final String INJECTED_DOWNLOADAPI = "downloadAPI";

    /**
     * Subscribes to the bus as soon as the instance is created.
     */
    private RxBusHandler rxBusHandler = new RxBusHandler(this);

    public WebDownloadJsInterface(WebViewLayout webView, Activity context) {
        super(webView, context);
    }

    @Override
    public void onDestroy() {
        mContext = null;
        // Unregistering before the handler is dropped stops further download events from reaching
        // this instance.
        rxBusHandler.unregister();
        rxBusHandler = null;
    }

    @JavascriptInterface
    public void getAppStatus(String packageNames, String funcName) {
        // For example, packageNames "a.b,c.d" with funcName "onStatus" runs
        // javascript:onStatus([...]), with one packageName and status object for each name, in the
        // given order.
        super.invoke(funcName, buildAppStatusArray(packageNames));
    }

    @JavascriptInterface
    public void getAppStatus(String credential, String packageNames, String funcName) {
        super.invoke(funcName, buildAppStatusArray(packageNames));
    }

    @JavascriptInterface
    public void downloadApp(String json) {
        final WebDownloadModel webModel = new WebDownloadModel();
        webModel.parse(JSONUtils.parseJSONObjectFromString(json));

        // The existing record for the package, or null if it has never been downloaded.
        DownloadModel dowanloadModel = DownloadManager.getInstance().getDownloadInfo(webModel.getPackageName());
        //判断下载过的游戏是否为旧版本的
        if (webModel.getVersionCode() > 0 && dowanloadModel != null && dowanloadModel.getStatus() == DownloadStatus.Success) {
            // A finished download whose APK file has a lower version code than the page asks for
            // is cancelled; a page versionCode of 0 or less skips this check.
            if (new File(dowanloadModel.getFileName()).exists() && ApkInstallHelper.getVersionCodeByApkPath(dowanloadModel.getFileName()) < webModel.getVersionCode()) {
                DownloadManager.getInstance().cancelDownload(dowanloadModel);
            }
        }

        // A new download is prepared only when there is no record or the record is cancelled; in
        // any other state, including Success, the existing download is resumed instead.
        if (dowanloadModel == null || dowanloadModel.getStatus() == DownloadStatus.Cancel) {
            DownloadHelper.prepareDownload(mContext, new DownloadPrepareListener(webModel) {
                @Override
                public void onStartDownload() {
                    DownloadModel downloadModel = DownloadHelper.doDownload(mContext, this, null, null);
                    // A null result means no download was created, so no extras are added and no
                    // click event is posted.
                    if (downloadModel != null) {
                        downloadModel.putExtra("extra.download.appid", webModel.getAppId(), false);
                        // The page trace comes from a BaseActivity host; other contexts store an
                        // empty string.
                        downloadModel.putExtra("extra.download.pace.trace",
                                mContext instanceof BaseActivity ? ((BaseActivity) mContext).getPageTracer().getFullTrace() : "", false);
                        //添加任务标识
                        String taskFlag = TaskManager.getInstallTaskFlag(mContext);
                        if (!TextUtils.isEmpty(taskFlag)) {
                            downloadModel.putExtra("extra.download.task.flag", taskFlag, false);
                        }

                        // The record is saved only after all extras, including the optional task
                        // flag, have been set.
                        DownloadInfoHelper.updateInfo(downloadModel);
                        RxBus.get().post("tag.user.dowload.click", downloadModel);
                    }
                }
            });
        } else {
            DownloadManager.getInstance().resumeDownload(dowanloadModel);
        }
    }

    @JavascriptInterface
    public void pauseDownload(String packageName) {
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        // Unknown package names are ignored here, as they are in cancelDownload and installApp.
        if (downloadModel != null) {
            DownloadManager.getInstance().pauseDownload(downloadModel);
        }
    }

    @JavascriptInterface
    public void cancelDownload(String packageName) {
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        if (downloadModel != null)
            DownloadManager.getInstance().cancelDownload(downloadModel);
    }

    @JavascriptInterface
    public void installApp(String packageName) {
        DownloadModel curDownloadModel;
        curDownloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        if (curDownloadModel != null)
            InstallFactory.createInstaller(curDownloadModel).install();
    }

    @JavascriptInterface
    public void launchApp(final String packageName) {
        // Starting the app is scheduled through the main-thread scheduler; PluginUtils receives
        // the packageName captured from the call, not the emitted value.
        Observable.just("").subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                startApp(s);
            }

            public void startApp(String s) {
                PluginUtils.startAPP(mContext, packageName);
            }
        });
    }

    /**
     * Turns install and download state into the number reported to the page. An installed app with
     * no newer version gives 201. A newer version with no record, or with an installed record,
     * gives 202. Otherwise the download status picks the code, and no record gives 0. Example: an
     * app that is not installed, has no newer version and has a paused download reports 101.
     */
    private int getInstallStatusCode(String packageName) {
        // -100 is also the code for network errors and for any status not listed below.
        int code = -100;
        boolean isInstalled = ApkInstallHelper.checkInstalled(packageName);
        boolean isUpgradable = GameUpgradeManager.checkIsGameHasNewVersion(packageName);
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        if (isInstalled && !isUpgradable) {
            code = 201;
        } else if (isUpgradable && (downloadModel == null ||
                downloadModel.getStatus() == DownloadStatus.Installed
                || downloadModel.getStatus() == DownloadStatus.InstalledAndNoFile)) {
            //可升级
            code = 202;
        } else {
            if (downloadModel == null) {
                code = 0;
            } else
                switch (downloadModel.getStatus()) {
                    case DownloadStatus.Runing:
                        code = 100;
                        break;
                    case DownloadStatus.Pending:
                        code = 102;
                        break;
                    case DownloadStatus.Pausing:
                    case DownloadStatus.Paused:
                        code = 101;
                        break;
                    case DownloadStatus.Success:
                        code = 103;
                        break;
                    case DownloadStatus.Installed:
                        code = 201;
                        break;
                    case DownloadStatus.Cancel:
                        code = 0;
                        break;
                    case DownloadStatus.NetworkError:
                        code = -100;
                        break;
                    case DownloadStatus.UnpackPPKing:
                        code = 200;
                        break;
                    default:
                        code = -100;
                }
        }
        return code;
    }

    private JSONObject buildAppStatusJson(String packageName) {
        JSONObject jSon = new JSONObject();
        try {
            jSon.put("packageName", packageName);
            jSon.put("status", getInstallStatusCode(packageName));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSon;
    }

    private String buildAppStatusArray(String packageNames) {
        JSONArray jsonArray = new JSONArray();
        ArrayList<String> packageList = splitPackageNames(packageNames);
        if (packageList != null && packageList.size() > 0) {
            for (String packageName : packageList) {
                jsonArray.put(buildAppStatusJson(packageName));
            }
        }
        return jsonArray.toString();
    }

    private ArrayList<String> splitPackageNames(String packageNames) {
        ArrayList<String> result = null;
        // An empty packageNames splits into a single empty name, so the array then holds one entry
        // with an empty packageName.
        String[] strings = packageNames.split(",");
        if (strings.length > 0) {
            result = new ArrayList<>(strings.length);
            Collections.addAll(result, strings);
        }
        return result;
    }

    public void changeAppStatus(final DownloadModel downloadModel) {
        if (downloadModel != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String code = buildAppStatusJson(downloadModel.getPackageName()).toString();
                    invoke(mFuncMaps.get("download"), code);
                }
            });
        }
    }

    public static class RxBusHandler {
        private WebDownloadJsInterface jsInterface;

        public RxBusHandler(WebDownloadJsInterface jsInterface) {
            this.jsInterface = jsInterface;
            RxBus.get().register(this);
        }

        public void unregister() {
            if (RxBus.get().isRegistered(this)) {
                RxBus.get().unregister(this);
            }
        }

        @Keep
        @Subscribe(tags = @Tag("tag.download.changed"))
        public void onDownloadChanged(NotifDownloadChangedInfo downloadChangedInfo) {
            // Events whose model is null are dropped by changeAppStatus.
            jsInterface.changeAppStatus(downloadChangedInfo.getDownloadModel());
        }

    }

}
