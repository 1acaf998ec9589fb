/*
 * Fetches upgrade information for locally installed games by sending a JSON of local games and the
 * GPU type to the game-upgrade API. The response keeps only the entries whose package is present
 * in localPackages, and each kept entry is tagged with the installed version name. Callers set
 * localGameJson and localPackages before loadData, because the map is looked up for every returned
 * entry. The server's interval is also stored, in milliseconds.
 */
package com.m4399.gamecenter.plugin.main.providers.upgrade;

import android.content.pm.PackageInfo;
import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.upgrade.GameUpgradeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameUpgradeProvider extends NetworkDataProvider {

    private String localGameJson;
    private ArrayMap<String, PackageInfo> localPackages;
    private long notificationSpaceTime;
    /**
     * Results pile up across parses; clearAllData leaves this list untouched, so a second load on
     * the same instance appends to the earlier results.
     */
    private ArrayList<GameUpgradeModel> gameUpgrades = new ArrayList<>();

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // The "interval" value is multiplied by 1000, so 3600 from the server becomes 3,600,000
        // here.
        notificationSpaceTime = JSONUtils.getLong("interval", data) * 1000L;
        JSONArray list = JSONUtils.getJSONArray("data", data);
        if (list.length() > 0) {
            for (int i = 0; i < list.length(); i++) {
                GameUpgradeModel gameUpgrade = new GameUpgradeModel();
                gameUpgrade.parse(JSONUtils.getJSONObject(i, list));

                // An entry whose package name is not a key in localPackages is dropped rather than
                // returned.
                PackageInfo packageInfo = localPackages.get(gameUpgrade.getPackageName());
                if (packageInfo != null) {
                    gameUpgrade.setLocalVersion(packageInfo.versionName);
                    gameUpgrades.add(gameUpgrade);
                }
            }
        }
    }

    protected void buildRequestParams(String url, ArrayMap requestParams) {
        requestParams.put("locGames", localGameJson);
        requestParams.put("gpuType", Config.getValue(SysConfigKey.GPU_TYPE));
    }

    protected void clearAllData() {
    }

    @Override
    public boolean isEmpty() {
        // Always false, so the framework treats every response as having data even when no
        // upgrades were kept.
        return false;
    }

    public void setLocalGameJson(String localGameJson) {
        this.localGameJson = localGameJson;
    }

    public void setLocalPackages(ArrayMap<String, PackageInfo> localPackages) {
        this.localPackages = localPackages;
    }

    public ArrayList<GameUpgradeModel> getGameUpgrades() {
        return gameUpgrades;
    }

    public long getNotificationSpaceTime() {
        return notificationSpaceTime;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        super.loadData("app/android/v4.0/game-upgrade.html", 2, loadPageListener);
    }
}
