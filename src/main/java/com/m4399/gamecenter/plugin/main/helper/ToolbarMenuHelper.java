/*
 * Gives the same download and message badges and click handling as MenuItemHelper, for toolbars
 * that hold these views directly in their layout. The views are found by id anywhere in the
 * toolbar instead of through menu item action views. Each setup method binds the click first and
 * then fills the badge. Every click handler here takes an optional extra listener, and the message
 * click logs only the caller's tag.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadManager;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;

/**
 * 获取Toolbar menu item 工具类
 */
public class ToolbarMenuHelper {

    /**
     * A missing tv_downloading_count throws IllegalStateException. If
     * DownloadManager.getInstance() is null, the exception inside the try is caught and the count
     * stays 0, so the badge is hidden.
     */
    public static void setDownloadingCount(Toolbar toolbar) {
        if (toolbar != null) {
            TextView countView = (TextView) toolbar.findViewById(R.id.tv_downloading_count);
            if (countView == null) {
                throw new IllegalStateException("check if exist the view id in toolbar");
            }
            int count = 0;
            try {
                count = DownloadManager.getInstance().getRuningSize() + GameUpgradeManager.getUpgradeGames().size();
            } catch (Throwable e) {
                // 获取失败时按0处理
            }
            countView.setText("" + count);
            countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same rules as MenuItemHelper.setMessageCount. For example, 1000 shows "999+" when
     * isShowRed() is true, and 0 shows only the red dot, under the same condition.
     */
    public static void setMessageCount(@NonNull Toolbar toolbar, int count) {
        if (toolbar != null) {
            TextView countView = (TextView) toolbar.findViewById(R.id.tv_message_count);
            ImageView redAlert = (ImageView) toolbar.findViewById(R.id.iv_message_reddot);
            if (count > 0) {
                countView.setText(count > 999 ? "999+" : String.valueOf(count));
                countView.setVisibility(MessageManager.getInstance().isShowRed() ? View.VISIBLE : View.GONE);
                redAlert.setVisibility(View.GONE);
            } else {
                redAlert.setVisibility(MessageManager.getInstance().isShowRed() ? View.VISIBLE : View.GONE);
                countView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Clicks go on the whole ll_menu_item_download layout. The caller's listener runs before the
     * analytics event and the navigation.
     */
    private static void bindDownloadMenuClick(@NonNull final Toolbar toolbar, final View.OnClickListener listener) {
        View itemLayout = toolbar.findViewById(R.id.ll_menu_item_download);
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
                String umengTag = (String) toolbar.getTag(R.id.toolbar_umeng_download_param);
                if (TextUtils.isEmpty(umengTag)) {
                    UMengEventUtils.onEvent("ad_top_download_manager");
                } else {
                    UMengEventUtils.onEvent("ad_top_download_manager", umengTag);
                }
                Context context = toolbar.getContext();
                if (context != null && !(context instanceof Activity)) {
                    if (context instanceof ContextThemeWrapper) {
                        ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
                        if (wrapper.getBaseContext() != null) {
                            context = wrapper.getBaseContext();
                        }
                    }
                }
                RouteManager.getInstance().openDownloadManager(context);
            }
        });
    }

    private static void bindMessageMenuClick(@NonNull final Toolbar toolbar, final String umengTag, final View.OnClickListener listener) {
        // A missing ll_menu_item_message makes checkActionView throw IllegalStateException.
        View actionView = toolbar.findViewById(R.id.ll_menu_item_message);
        checkActionView(actionView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is cleared before the caller's listener runs, so the listener already
                // sees it cleared.
                MessageManager.getInstance().clearNewMsgCount();
                if (listener != null) listener.onClick(v);
                Context context = toolbar.getContext();
                if (context != null && !(context instanceof Activity)) {
                    if (context instanceof ContextThemeWrapper) {
                        ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
                        if (wrapper.getBaseContext() != null) {
                            context = wrapper.getBaseContext();
                        }
                    }
                }
                RouteManager.getInstance().openMessage(context, null);
                // Only the caller's tag is logged. With no tag, a click logs no event.
                if (!TextUtils.isEmpty(umengTag)) {
                    UMengEventUtils.onEvent(umengTag);
                }
            }
        });
    }

    /**
     * Binding comes before the badge. The badge fails with IllegalStateException when
     * tv_downloading_count is missing.
     */
    public static void setupDownloadMenuItem(@NonNull Toolbar toolbar, View.OnClickListener listener) {
        bindDownloadMenuClick(toolbar, listener);
        setDownloadingCount(toolbar);
    }

    public static void setupMessageMenuItem(@NonNull Toolbar toolbar, String umengTag, final View.OnClickListener listener) {
        bindMessageMenuClick(toolbar, umengTag, listener);
        int unReadCount = MessageManager.getInstance().getUnreadNewMsgCount();
        setMessageCount(toolbar, unReadCount);
    }

    /**
     * Passes a null tag, so clicks log no analytics event.
     */
    public static void setupMessageMenuItem(@NonNull Toolbar toolbar, final View.OnClickListener listener) {
        setupMessageMenuItem(toolbar, null, listener);
    }

    /**
     * 检查actionView是否为空
     */

    private static void checkActionView(View actionView) {
        if (actionView == null) {
            throw new IllegalStateException("you should specify app:actionLayout=\"@layout/m4399_toolbar_item_download\" for the download menu item");
        }
    }
}
