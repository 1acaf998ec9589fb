/*
 * Shows short messages as MyToast when the app holds the floating-window permission, otherwise as
 * one shared system Toast shown on the main thread. Calls with a null or destroyed context are
 * dropped.
 */
package com.m4399.support.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Toast;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.support.permission.PermissionManager;
import com.m4399.support.widget.MyToast;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Toast 工具类
 * 有悬浮窗权限时使用 MyToast，否则在主线程使用系统 Toast
 */
public class ToastUtils {
    /**
     * Built once from the application context and reused, so a new message replaces the text of
     * the one on screen instead of queueing another.
     */
    private static Toast toast;

    public static void showToast(Context context, String msg) {
        if (context == null || ActivityStateUtils.isDestroy(context))
            return;
        if (PermissionManager.checkFloatViewPermission(BaseApplication.getApplication())) {
            if (!TextUtils.isEmpty(msg)){
                MyToast.makeText(context, msg).show();
            }
        } else {
            showToastInMainUi(msg);
        }
    }
    /**
     * Skips the permission check and always uses MyToast, but still drops empty messages.
     */
    public static void showToastIgnorePermission(Context context, String msg) {
        if (context == null || ActivityStateUtils.isDestroy(context))
            return;
        if (TextUtils.isEmpty(msg))
            return;
        MyToast.makeText(context, msg).show();
    }

    private static void showToastInMainUi(final String msg) {
        try {
            // The one-item Observable only moves the block onto the main thread, so callers may
            // call from any thread.
            Observable.just("runInMainUI").observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            if (toast == null) {
                                toast = Toast.makeText(BaseApplication.getApplication(), "", Toast.LENGTH_SHORT);
                            }
                            // Empty messages are skipped; the text is parsed as HTML, so tags such
                            // as <b> are rendered.
                            if(toast!=null&&!TextUtils.isEmpty(msg)) {
                                toast.setText(Html.fromHtml(msg));
                                toast.show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Errors from the stream are ignored.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context, int textId) {
        if (context == null || ActivityStateUtils.isDestroy(context))
            return;
        if (PermissionManager.checkFloatViewPermission(BaseApplication.getApplication())) {
            MyToast.makeText(context, textId).show();
        } else {
            // The resource is resolved to a string here so the main-thread path can take plain
            // text.
            showToastInMainUi(context.getString(textId));
        }

    }
}
