package com.m4399.gamecenter.plugin.main.helper;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.provider.autoinstall.AutoInstallConfigProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 无障碍自动安装：在系统安装器的窗口里点击服务端为本机品牌配置的按钮文字(安装、下一步、完成……)。
 * The button texts are fetched at most once a day and kept in Config.
 */
public class AccessibilityAutoInstaller {

    private static final long CONFIG_REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;

    private static AccessibilityAutoInstaller instance;
    private AutoInstallConfigProvider configProvider;

    public static synchronized AccessibilityAutoInstaller getInstance() {
        if (instance == null) {
            instance = new AccessibilityAutoInstaller();
        }
        return instance;
    }

    public static void openAccessibility(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Fetches this brand's button texts when none were fetched in the last day.
     */
    public void initInstData() {
        long lastTime = Config.getValue(PrefKey.TIME_INSTALL_AUTO_STRING_GET);
        if (System.currentTimeMillis() - lastTime < CONFIG_REFRESH_INTERVAL) {
            return;
        }
        if (configProvider == null) {
            configProvider = new AutoInstallConfigProvider();
            configProvider.setBrand(Build.BRAND);
        }
        configProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                Config.setValue(PrefKey.STR_CONFIG_AUTO_INSTALL, configProvider.getResult());
                Config.setValue(PrefKey.TIME_INSTALL_AUTO_STRING_GET, System.currentTimeMillis());
            }

            @Override
            public void onFailure(Throwable error, int code, String content, int failureType, JSONObject result) {
            }
        });
    }

    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        if (event == null || event.getPackageName() == null
                || !event.getPackageName().toString().contains("packageinstaller")) {
            return;
        }
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null) {
            return;
        }
        for (String text : getButtonTexts()) {
            for (AccessibilityNodeInfo node : root.findAccessibilityNodeInfosByText(text)) {
                if (text.equals(String.valueOf(node.getText())) && click(node)) {
                    return;
                }
            }
        }
    }

    private static boolean click(AccessibilityNodeInfo node) {
        while (node != null && !node.isClickable()) {
            node = node.getParent();
        }
        return node != null && node.isEnabled() && node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
    }

    private static List<String> getButtonTexts() {
        List<String> texts = new ArrayList<>();
        String configText = Config.getValue(PrefKey.STR_CONFIG_AUTO_INSTALL);
        JSONObject config = JSONUtils.parseJSONObjectFromString(configText);
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            JSONArray values = config.optJSONArray(key);
            if (values == null) {
                String value = config.optString(key);
                if (!TextUtils.isEmpty(value)) {
                    texts.add(value);
                }
                continue;
            }
            for (int i = 0; i < values.length(); i++) {
                String value = values.optString(i);
                if (!TextUtils.isEmpty(value)) {
                    texts.add(value);
                }
            }
        }
        return texts;
    }
}
