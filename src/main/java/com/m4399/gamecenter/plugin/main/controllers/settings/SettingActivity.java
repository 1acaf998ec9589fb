/*
 * Opens one settings screen, chosen by a fragment name from the intent, using a settings tree read
 * from a bundled JSON asset. initData stores the name and the parsed JSON. initView maps the name
 * to a fragment class and an item id, then finds that item's "Next" object in the tree. It passes
 * that object to the fragment as a JSON string argument and uses its "Title" as the screen title.
 * Permission results go to PermissionManager, whose config is cleared on destroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.content.Intent;
import android.os.Bundle;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.permission.PermissionManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends BaseToolBarActivity {

    public static final String SETTINGS_ROOT_FRAGMENT = "SettingsRootFragment";
    public static final String SETTINGS_OTHER_FRAGMENT = "SettingsOtherFragment";
    public static final String SETTINGS_DOWNLOAD_FRAGMENT = "SettingsDownloadFragment";
    public static final String SETTINGS_NOTIFICATION_FRAGMENT = "SettingsNotificationFragment";
    public static final String SETTING_INSTALL_FRAGMENT = "SettingInstallFragment";

    public static final int SET_ITEM_ID_ROOT = 0;
    public static final String SET_JSON_DATA_FILE = "m4399_data_json_settings.json";
    private String fragmentName;
    private String title;
    private JSONObject settingsJson;
    private CommonSettingsFragment settingsFragment;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_settings;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // A missing name falls back to the root screen.
        fragmentName = fragmentName == null ? SETTINGS_ROOT_FRAGMENT : fragmentName;
        JSONObject jsonObject = null;
        if (fragmentName.equals(SETTINGS_ROOT_FRAGMENT)) {
            settingsFragment = new SettingsRootFragment();
            // For the root, getNextSettings returns the whole parsed file, so the root fragment
            // gets the top level of the tree.
            jsonObject = getNextSettings(settingsJson, SET_ITEM_ID_ROOT);
        } else if (fragmentName.equals(SETTINGS_OTHER_FRAGMENT)) {
            settingsFragment = new SettingsOtherFragment();
            // The number is matched against the "Id" of the top-level SetItemList entries, and
            // that entry's "Next" object is used.
            jsonObject = getNextSettings(settingsJson, 1004);
        } else if (fragmentName.equals(SETTINGS_DOWNLOAD_FRAGMENT)) {
            settingsFragment = new SettingsDownloadFragment();
            jsonObject = getNextSettings(settingsJson, 1001);
        } else if (fragmentName.equals(SETTINGS_NOTIFICATION_FRAGMENT)) {
            settingsFragment = new SettingsNotificationFragment();
            jsonObject = getNextSettings(settingsJson, 1003);
        } else if (fragmentName.equals(SETTING_INSTALL_FRAGMENT)) {
            settingsFragment = new SettingsInstallFragment();
            jsonObject = getNextSettings(settingsJson, 1002);
        } else {
            // An unknown name gets the root fragment but no JSON, so jsonObject stays null.
            settingsFragment = new SettingsRootFragment();
        }
        Bundle bundle = new Bundle();
        // With a null jsonObject the bundle stays empty and is not set as arguments, though it is
        // still passed to startFragment.
        if (jsonObject != null) {
            bundle.putString("setting_json_string", jsonObject.toString());
            settingsFragment.setArguments(bundle);
        }

        startFragment(settingsFragment, R.id.fl_settings, bundle);
        title = JSONUtils.getString("Title", jsonObject);
        setTitle(title);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        fragmentName = intent.getStringExtra("fargment_name");
        settingsJson = JSONUtils.parseJSONDataFromAsset(this, SET_JSON_DATA_FILE);
    }

    /**
     * Returns the "Next" object of the first top-level "SetItemList" entry whose "Id" equals id.
     * For example, 1002 finds the entry with "Id" 1002 and returns its "Next". An id of 0 returns
     * json itself, even when json is null. The result is null when json is null or no entry
     * matches, and the search never goes below the top level.
     */
    private JSONObject getNextSettings(JSONObject json, int id) {
        JSONObject jsonObject = null;
        if (id == SET_ITEM_ID_ROOT) {
            jsonObject = json;
        } else if (json != null) {
            JSONArray jsonArray = JSONUtils.getJSONArray("SetItemList", json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = JSONUtils.getJSONObject(i, jsonArray);
                if (JSONUtils.getInt("Id", item) == id) {
                    jsonObject = JSONUtils.getJSONObject("Next", item);
                    break;
                }
            }
        }
        return jsonObject;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the config on the PermissionManager singleton when this screen goes away.
        PermissionManager.getInstance().setPermissionConfig(null);
    }
}
