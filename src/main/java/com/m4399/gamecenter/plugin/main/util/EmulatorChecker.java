/*
 * Decides whether the app runs on an emulator and caches the answer in two config entries.
 * checkAndSaveIsEmulator runs detectEmulator on an RxJava io thread, then on the main thread
 * stores the result under PrefKey.IS_EMULATOR and notifies the listener. isEmulatorByCache only
 * reads that stored flag. detectEmulator reuses an earlier verdict from
 * SysConfigKey.DEVICE_IS_EMULATOR while the app and plugin version codes are unchanged; otherwise
 * it runs shell probes and stores a new one. The IS_CLOSE_EMULATOR_TEST switch forces false in
 * both readers.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.CommandHelper;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class EmulatorChecker {

    /**
     * 获取缓存，是否为模拟器
     * @return true | false
     */
    public static boolean isEmulatorByCache() {
        boolean isCloseEmulatorTest = (boolean) Config.getValue(PrefKey.IS_CLOSE_EMULATOR_TEST);
        if (isCloseEmulatorTest) {
            return false;
        }
        return (boolean) Config.getValue(PrefKey.IS_EMULATOR);
    }

    /**
     * 检测并缓存，是否为模拟器
     */
    public static void checkAndSaveIsEmulator(final CheckListener listener,final Object... params) {
        // Detection spawns shell commands, so it runs on the io scheduler; the single emitted
        // value is observed on the main thread.
        Observable
                .create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        queryIsEmulator(subscriber);
                    }

                    private void queryIsEmulator(Subscriber<? super Boolean> subscriber) {
                        boolean isEmulator = detectEmulator();
                        subscriber.onNext(isEmulator);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isEmulator) {
                        onEmulatorChecked(isEmulator);
                    }

                    private void onEmulatorChecked(Boolean isEmulator) {
                        // This is the value isEmulatorByCache reads later; until it is written,
                        // that method returns whatever the key already holds.
                        Config.setValue(PrefKey.IS_EMULATOR, isEmulator);
                        if (listener != null) {
                            // The caller's varargs are passed back to the listener untouched.
                            listener.onCheckFinish(isEmulator, params);
                        }
                    }
                });
    }

    /**
     * Detect if running on emulator.
     *
     * @return true/false
     */
    private static boolean detectEmulator() {

        boolean isCloseEmulatorTest = (boolean) Config.getValue(PrefKey.IS_CLOSE_EMULATOR_TEST);
        if (isCloseEmulatorTest) {
            return false;
        }

        String deviceIsEmulator = (String) Config.getValue(SysConfigKey.DEVICE_IS_EMULATOR);
        PackageManager pm = BaseApplication.getApplication().getPackageManager();
        // If the package lookup fails, version stays 0 and the cache key is built from 0.
        int version = 0;
        try {
            PackageInfo packInfo = pm.getPackageInfo(BaseApplication.getApplication().getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 在缓存后不会再去检测，若改了插件的版本号，重新检测
        String versionName = String.valueOf(version) + String.valueOf((int) Config.getValue(PrefKey.MAIN_PLUGIN_VERSION_CODE));
        boolean isEmulator = false;
        // The check is a substring test, so a stored string from other version codes forces a new
        // probe.
        if (!deviceIsEmulator.contains(versionName)) {
            isEmulator = isBlueStacks();

            if (!isEmulator) {
                isEmulator = isVirtualEnvironment();
            }

            Config.setValue(SysConfigKey.DEVICE_IS_EMULATOR, isEmulator + versionName);
        } else {
            // On a cache hit only the text "true" is looked for; a stored "false…" leaves
            // isEmulator false.
            if (deviceIsEmulator.contains(String.valueOf(true))) {
                isEmulator = true;
            }
        }

        return isEmulator;
    }

    /**
     * 是否为模拟器BlueStacks
     *
     * @return true/false
     */
    private static boolean isBlueStacks() {
        // grep filters case-insensitively, but the result must contain the exact-case
        // "BlueStacks"; null or empty output counts as no.
        String result = CommandHelper.execCommand(new String[]{"dmesg | grep -i blueStacks"}, false, true).successMsg;
        if (result != null && !"".equalsIgnoreCase(result)) {
            if (result.contains("BlueStacks")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否为虚拟环境
     *
     * @return true/false
     */
    private static boolean isVirtualEnvironment() {
        boolean is = false;
        String result;
        // Probes run in a fixed order and return at the first positive: VirtualBox in the kernel
        // log, getprop tokens, a KOT49H x86 build without mmcblk0, then Nox or nemu binaries with
        // no bluetooth libraries.
        result = CommandHelper.execCommand(new String[]{"dmesg | grep -i virtualbox"}, false, true).successMsg;
        if (result != null && !"".equalsIgnoreCase(result)) {
            if (result.contains("VirtualBox")) {
                is = true;
                return is;
            }
        }

        result = CommandHelper.execCommand(new String[]{"getprop"}, false, true).successMsg;
        if (result != null && !"".equalsIgnoreCase(result)) {
            // Word boundaries make vbox, vbox86 and vbox86p match only as whole tokens; ttVM has
            // no trailing boundary, so it also matches as a prefix.
            Pattern pattern = Pattern.compile("\\bvbox\\b|\\bvbox86\\b|\\bvbox86p\\b|\\bttVM");
            Matcher matcher = pattern.matcher(result);
            if (matcher.find()) {
                is = true;
                return is;
            }

            // Every later probe sits inside the getprop branch, so empty getprop output skips them
            // all and the result is false.
            if (result.contains("KOT49H") && result.contains("x86")) {
                result = CommandHelper.execCommand(new String[]{"cat /proc/diskstats"}, false, true).successMsg;
                if (result != null && !"".equalsIgnoreCase(result)) {
                    if (!result.contains("mmcblk0")) {
                        is = true;
                        return is;
                    }
                }
            }

            // /system/lib 有内容且不含 bluetooth 时为 0，否则为 1
            int notlHasbluetoothCount = 1;
            result = CommandHelper.execCommand(new String[]{"ls /system/lib"}, false, true).successMsg;
            if (result != null && !"".equalsIgnoreCase(result)) {
                if (!result.contains("bluetooth")) {
                    notlHasbluetoothCount = 0;
                }
            }

            result = CommandHelper.execCommand(new String[]{"ls /system/bin"}, false, true).successMsg;
            if (result != null && !"".equalsIgnoreCase(result)) {
                // Nox needs all three named binaries plus the missing bluetooth libraries; nemu
                // needs one binary plus the same condition.
                if (result.contains("nox-prop") && result.contains("nox-vbox-sf") && result.contains("noxd") && notlHasbluetoothCount == 0) {
                    is = true;
                    return is;
                }

                if (result.contains("nemuVM") && notlHasbluetoothCount == 0) {
                    is = true;
                    return is;
                }
            }
        }

        return is;
    }
}
