/*
 * Sends the device's game data (package names, signs and device id) to the server for one of three
 * sync kinds. The kind picks the request path in loadData and decides whether parseResponseData
 * reads a game list. Callers set the fields and the kind before loadData. For sync and install,
 * the response's game array replaces localGamesOfServer; for uninstall the list is left as it was.
 */
package com.m4399.gamecenter.plugin.main.provider.localgame;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能描述: 游戏同步
 */
public class LocalGameSyncProvider extends NetworkDataProvider {

    private String packageNames;
    private String signs;
    private String deviceId;
    /**
     * Replaced on each parsed response, not accumulated across calls.
     */
    private ArrayList<LocalGameModel> localGamesOfServer = new ArrayList<LocalGameModel>();


    public final static int SYNC_TYPE_SYNC = 1;
    public final static int SYNC_TYPE_INSTALL = 2;
    public final static int SYNC_TYPE_UNINSTALL = 3;


    /**
     * 同步类型：
     * 1.同步(sync);
     * 2.安装(install);
     * 3.卸载(uninstall)
     */
    private int syncKind;

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // An uninstall response is not parsed, so the list from the previous sync or install
        // stays.
        if (syncKind == SYNC_TYPE_UNINSTALL)
            return;
        // Cleared first so that the list holds only the games of the latest response.
        localGamesOfServer.clear();
        JSONArray array = JSONUtils.getJSONArray("game", jsonObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, array);
            LocalGameModel model = new LocalGameModel();
            model.parse(object);
            localGamesOfServer.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String requestApiUrl, ArrayMap params) {

        // The three values are sent as set; any that were never set go as null.
        params.put("packages", packageNames);
        params.put("signs", signs);
        params.put("deviceId", deviceId);

    }

    @Override
    public boolean isEmpty() {
        // Always reports data, whatever the list holds.
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    public void setPackageNames(String packageNames) {
        this.packageNames = packageNames;
    }

    public String getPackageNames() {
        return packageNames;
    }

    public void setSigns(String signs) {
        this.signs = signs;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ArrayList<LocalGameModel> getLocalGamesOfServer() {
        return localGamesOfServer;
    }

    public void setSyncKind(int kind) {
        this.syncKind = kind;
    }

    public int getSyncKind() {
        return this.syncKind;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String action = "";
        // Only the three SYNC_TYPE values select a path, so setSyncKind must be called before
        // loadData.
        switch (syncKind) {
            case SYNC_TYPE_SYNC:
                action = "app/android/v2.1.2/gameUser-sync.html";
                break;
            case SYNC_TYPE_INSTALL:
                action = "app/android/v2.1.2/gameUser-install.html";
                break;
            case SYNC_TYPE_UNINSTALL:
                action = "app/android/v2.1.1/gameUser-uninstall.html";
                break;
        }
        super.loadData(action, 2, listener);
    }
}
