/*
 * Runs runtime permission requests for an activity from a replaceable IPermissionConfig and
 * reports through its OnGrantPermissionsResultListener. The caller sets a config, calls
 * checkPermissions, and forwards the activity's onRequestPermissionsResult here; request code 100
 * links the request to its result. Below Android 6.0 success is reported at once. On the first
 * denied result a dialog offers either another request or the grant-method help, depending on how
 * fast the result came. Later denials show the config's operation tip as a toast when it has one.
 * isFirstRequest and lastRequestTime carry state between calls, and a static helper probes the
 * floating-window permission through AppOpsManager by reflection.
 */
package com.m4399.support.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.support.R;
import com.m4399.support.utils.ToastUtils;

import java.lang.reflect.Method;

/**
 * 权限审核
 */
public class PermissionManager {

    /**
     * onRequestPermissionsResult ignores results carrying any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Example: a request at t=0 whose result arrives at 400 ms gives 400 < 1000, so the dialog
     * offers grant-method help instead of asking again.
     */
    private static final int RETRY_REQUEST_DELAY = 1000; // 距上次申请的最短间隔（毫秒），达到后才允许重新申请

    private IPermissionConfig config;
    /**
     * True until the first denied result is handled; setPermissionConfig sets it back.
     */
    private boolean isFirstRequest = true;
    private static PermissionManager instance;
    /**
     * Written by requestPermissions and read in onRequestPermissionsResult to time how fast the
     * result came back.
     */
    private long lastRequestTime;

    /**
     * 设置权限配置
     *
     * @param config
     */
    public void setPermissionConfig(IPermissionConfig config) {
        this.config = config;
        // A new config starts its own first-denial flow, so a re-request can be offered again.
        isFirstRequest = true;
    }

    /**
     * 获取未授权的
     *
     * @param activity
     * @return
     */
    private String getDeniedPermissions(Activity activity) {
        // Builds a comma-joined list with a trailing comma, e.g. "A,B,". An empty string means
        // nothing is denied, or the device is below 6.0, or there is no config.
        String permission = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return permission;
        }
        if (config == null) {
            return permission;
        }
        for (String value : config.getPermissions()) {
            if (isPermissionDenied(activity, value)) {
                permission += value + ",";
            }
        }
        return permission;
    }

    /**
     * 是否已经授权所有权限
     *
     * @param activity
     * @return
     */
    public boolean isHasAllPermissions(Activity activity) {
        // Also returns true below 6.0 or with no config, because getDeniedPermissions returns ""
        // in both cases.
        return TextUtils.isEmpty(getDeniedPermissions(activity));
    }

    /**
     * 检查权限
     *
     * @param activity
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissions(Activity activity) {
        // With no config nothing happens, not even the success callback.
        if (config == null) {
            return;
        }
        // 系统版本低于6.0，直接回调成功
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (config.getPermissionsListener() != null) {
                config.getPermissionsListener().onSuccess();
            }
            return;
        }

        // 检验是否拥有权限
        String permissions[] = config.getPermissions();
        // Stays true only when every configured permission is granted; one denied permission sends
        // all configured permissions to requestPermissions. An empty list counts as success.
        boolean needRequest = true;
        for (String permission : permissions) {
            if (isPermissionDenied(activity, permission)) {
                needRequest = false;
            }
        }
        if (needRequest) {
            if (config.getPermissionsListener() != null) {
                config.getPermissionsListener().onSuccess();
            }
        } else {
            // 请求权限
            this.requestPermissions(activity, permissions);
        }
    }

    /**
     * 权限申请回调
     *
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (config == null) {
            return;
        }
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Milliseconds since the last request was made, used to choose the dialog action
            // below.
            long requestTime = System.currentTimeMillis() - lastRequestTime;
            // Rechecks the live permission state instead of reading grantResults, so permissions
            // granted earlier still count as granted.
            String denied = this.getDeniedPermissions(activity);
            if (TextUtils.isEmpty(denied)) {
                if (config.getPermissionsListener() != null) {
                    config.getPermissionsListener().onSuccess();
                }
            } else {
                // The toast replaces the dialog only after the first denial, and only when the
                // config has a non-empty tip.
                if (!isFirstRequest && config != null && !TextUtils.isEmpty(config.getOperationTip())) {
                    ToastUtils.showToast(activity, config.getOperationTip());
                } else {
                    // Example: on the first denial with the result arriving at 1500 ms, 1500 >=
                    // 1000 gives true and the button re-requests; at 300 ms it gives false and the
                    // button shows help.
                    boolean againRequest = isFirstRequest && requestTime >= RETRY_REQUEST_DELAY; // 第一次、时间大于一秒重新申请、
                    this.showPermissionFailDialog(activity, denied.split(","), againRequest);
                }
                // Cleared after any denied result, so the next denial takes the toast branch when
                // a tip exists.
                isFirstRequest = false;
            }
        }
    }

    /**
     * 显示权限授权失败的提示，确认重新进行权限申请
     *
     * @param activity
     * @param denied
     * @param againRequest
     */
    private void showPermissionFailDialog(final Activity activity, final String[] denied, final boolean againRequest) {
        if (config == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                // 取消权限，关闭页面
                UMengEventUtils.onEvent("privilege_failed_close");
                // Left button: logs an event and closes the activity only when the config has no
                // operation tip; with a tip the page stays open.
                if (config == null || TextUtils.isEmpty(config.getOperationTip())) {
                    activity.finish();
                }
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                // Right button: either re-requests only the denied permissions, which restarts the
                // timer and returns through onRequestPermissionsResult, or asks the listener to
                // show how to grant them.
                String permissionName = config.getPermissionName();
                if (againRequest) {
                    UMengEventUtils.onEvent("privilege_failed_request_again", permissionName);
                    requestPermissions(activity, denied);
                } else {
                    UMengEventUtils.onEvent("privilege_failed_help", permissionName);
                    if (config.getPermissionsListener() != null) {
                        config.getPermissionsListener().showGrantMethod();
                    }
                }
                return DialogResult.OK;
            }
        });
        // The button label matches the action chosen by againRequest.
        String okText = activity.getResources().getString(R.string.permission_grant_again); // 重新去授权
        if (!againRequest) {
            okText = activity.getResources().getString(R.string.permission_show_method); // 授权方法
        }

        // The title is a fixed resource, while the body text and the left-button label come from
        // the config.
        dialog.show(activity.getResources().getString(R.string.permission_grant_fail), config.getDialogContent(),
                config.getOperationText(), okText);
    }

    /**
     * 请求权限
     *
     * @param activity
     * @param permissions
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions) {
        // Below 6.0 no request is made, no result arrives, and lastRequestTime stays unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            lastRequestTime = System.currentTimeMillis();
            activity.requestPermissions(permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 检查权限是否未获取
     *
     * @param activity
     * @return
     */
    private boolean isPermissionDenied(Activity activity, String value) {
        // Treats every state other than PERMISSION_GRANTED as denied.
        return ActivityCompat.checkSelfPermission(activity, value) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断设备是否具有悬浮窗权限，无法检测时视为具有权限
     */
    public static boolean checkFloatViewPermission(Context context) {
        // Starts as true, and any failure (no service, no method, a reflection or invocation
        // exception) leaves it true.
        boolean result = true;
        try {
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) return result;
            Class appOpsClass = object.getClass();
            Class[] parameterTypes = new Class[3];
            parameterTypes[0] = Integer.TYPE;
            parameterTypes[1] = Integer.TYPE;
            parameterTypes[2] = String.class;
            // checkOp is found by reflection through its (int, int, String) signature; getMethod
            // throws NoSuchMethodException, not null, when it is absent, and the catch below
            // handles that.
            Method method = appOpsClass.getMethod("checkOp", parameterTypes);
            if (method == null) return result;
            Object[] args = new Object[3];
            args[0] = Integer.valueOf(24);
            // The calling uid is paired with this app's package name.
            args[1] = Integer.valueOf(Binder.getCallingUid());
            args[2] = context.getPackageName();
            int mode = ((Integer) method.invoke(object, args)).intValue();
            // Only MODE_ALLOWED counts as granted; every other mode gives false.
            result = mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Callbacks to the config's owner: success once all permissions are granted, or a request to
     * show the grant method from the failure dialog.
     */
    public interface OnGrantPermissionsResultListener {
        void onSuccess();

        void showGrantMethod();
    }

    /**
     * Supplies the permission list and the dialog texts; whether getOperationTip is empty changes
     * both the toast branch and the left-button behavior.
     */
    public interface IPermissionConfig {

        String getPermissionName();

        String getDialogContent();

        String getOperationText();

        String[] getPermissions();

        OnGrantPermissionsResultListener getPermissionsListener();

        String getOperationTip();
    }

    /**
     * 获取单例
     *
     * @return
     */
    public static PermissionManager getInstance() {
        // Created lazily on first call and kept for the life of the process, together with its
        // config and state.
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

}
