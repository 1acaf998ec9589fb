/*
 * Identifies the phone's vendor system and its version by reading property keys from build.prop in
 * the system root directory. getRomType checks vendor-specific keys first and then falls back to
 * ro.product.brand. It caches a detected name in Config under PrefKey.TYPE_INSTALL_ROM so later
 * calls skip the file. The version getters reread the file on every call. The two install-check
 * methods parse the leading major number from those version strings to decide whether the vendor's
 * package install check is supported.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.os.Environment;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 获取Rom信息工具类
 *
 */

public class RomUtils {

    public static final String ROM_XIAOMI = "xiaomi";
    public static final String ROM_VIVO = "vivo";
    public static final String ROM_OPPO = "oppo";
    public static final String ROM_HUAWEI = "huawei";
    public static final String ROM_LETV = "letv";
    public static final String ROM_SAMSUNG = "samsung";
    public static final String ROM_MEIZU = "meizu";
    public static final String ROM_GIONEE = "gionee";
    public static final String ROM_COOLPAD = "coolpad";

    /**
     * Set after the first scan of build.prop. Once it is true and nothing was cached, getRomType
     * returns null without rereading the file, so an unmatched device is scanned at most once per
     * process.
     */
    public static boolean seek = false;

    public static String getRomType() {
        String type = (String) Config.getValue(PrefKey.TYPE_INSTALL_ROM);
        if (type != null) {
            type = type.trim();
        }
        // A blank or whitespace-only cached value counts as missing.
        if (TextUtils.isEmpty(type)) {
            if (!seek) {
                Properties props = readBuildProp();
                // The first matching key wins, and the brand fallback is reached only when none of
                // the vendor-specific keys is present.
                if (props.containsKey("ro.miui.ui.version.name")) {
                    type = ROM_XIAOMI;
                } else if (props.containsKey("ro.vivo.os.version")) {
                    type = ROM_VIVO;
                } else if (props.containsKey("ro.build.version.opporom")) {
                    type = ROM_OPPO;
                } else if (props.containsKey("ro.build.hw_emui_api_level")
                        || props.containsKey("ro.build.version.emui")
                        || props.containsKey("ro.confg.hw_bootversion")) {
                    type = ROM_HUAWEI;
                } else if (props.containsKey("ro.build.user")
                        && ROM_LETV.equalsIgnoreCase(props.getProperty("ro.build.user"))) {
                    type = ROM_LETV;
                } else if (props.containsKey("ro.product.brand")) {
                    String brand = props.getProperty("ro.product.brand");
                    if (ROM_SAMSUNG.equalsIgnoreCase(brand)) {
                        type = ROM_SAMSUNG;
                    } else if ("Meizu".equalsIgnoreCase(brand)) {
                        type = ROM_MEIZU;
                    } else if ("GIONEE".equalsIgnoreCase(brand)) {
                        type = ROM_GIONEE;
                    } else if ("Letv".equalsIgnoreCase(brand)) {
                        type = ROM_LETV;
                    } else if ("Coolpad".equalsIgnoreCase(brand) || "yulong".equalsIgnoreCase(brand)) {
                        type = ROM_COOLPAD;
                    }
                }
                // Only a detected type is stored, so an unknown device leaves the cache empty and
                // relies on seek to avoid rescanning.
                if (!TextUtils.isEmpty(type)) {
                    Config.setValue(PrefKey.TYPE_INSTALL_ROM, type);
                }
                seek = true;
            } else {
                // This also turns a blank cached value into null instead of returning the blank
                // string.
                type = null;
            }
        }
        return type;
    }

    /**
     * 判断是否是FuntouchOS
     */
    public static boolean isFuntouchOS() {
        Properties props = readBuildProp();
        return props.containsKey("ro.vivo.os.version");
    }

    /**
     * 获取FuntouchOS系统版本号
     */
    public static String getFuntouchOSVersionCode() {
        Properties props = readBuildProp();
        // Returns "0" when the key is absent.
        return props.containsKey("ro.vivo.os.version") ? props.getProperty("ro.vivo.os.version", "0") : "0";
    }

    /**
     * 获取ColorOS版本号
     */
    public static String getColorOSVersionCode() {
        Properties props = RomUtils.readBuildProp();
        // Unlike the FuntouchOS getter, an absent key yields "" rather than "0", which makes
        // isOppoInstallCheck return false early.
        return props.containsKey("ro.build.version.opporom") ? props.getProperty("ro.build.version.opporom", "0") : "";
    }

    /**
     * vivo 包安装校验 FuntouchOS2.0以上支持
     */
    public static boolean isVivoInstallCheck() {
        String version = RomUtils.getFuntouchOSVersionCode();
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        boolean flag = true;
        int vesionCode = 0;
        // The major version is the text before the first dot, or the whole string when there is no
        // dot; a leading dot (idx 0) fails. Example: "2.5" gives 2 and passes, "1.9" gives 1 and
        // fails, and the "0" default gives 0 and fails.
        int idx = version.indexOf(".");
        if (idx > 0 || idx == -1) {
            String vesionCodeTemp = idx > 0 ? version.substring(0, idx) : version;
            try {
                vesionCode = Integer.valueOf(Integer.parseInt(vesionCodeTemp));
                if (vesionCode < 2) {
                    flag = false;
                }
            } catch (NumberFormatException e) {
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * oppo 包安装校验 -ColorOS3.0以上支持
     */
    public static boolean isOppoInstallCheck() {
        String version = RomUtils.getColorOSVersionCode();
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        // A single character would leave nothing to parse once the first char is skipped.
        if (version.length() <= 1) {
            return false;
        }
        boolean flag = true;
        int vesionCode = 0;
        int idx = version.indexOf(".");
        String vesionCodeTemp = "";
        // The first character is skipped as a prefix before the major number. Example: "V3.0" has
        // its dot at 2, so substring(1, 2) is "3", which passes; "V2.1" gives 2 and fails; "V.1"
        // has its dot at 1 and fails.
        if (idx > 1 || idx == -1) {
            vesionCodeTemp = idx > 1 ? version.substring(1, idx) : version.substring(1, version.length());
            try {
                int v = Integer.valueOf(Integer.parseInt(vesionCodeTemp));
                if (v < 3) {
                    flag = false;
                }
            } catch (NumberFormatException e) {
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    private static Properties readBuildProp() {
        Properties props = new Properties();
        // Environment.getRootDirectory() is the system partition root, so this reads
        // /system/build.prop.
        File lFile = new File(Environment.getRootDirectory(), "build.prop");
        if (lFile != null && lFile.exists()) {
            FileInputStream lInputStream = null;
            try {
                lInputStream = new FileInputStream(lFile);
                props.load(lInputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (lInputStream != null) {
                        lInputStream.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return props;
    }
}
