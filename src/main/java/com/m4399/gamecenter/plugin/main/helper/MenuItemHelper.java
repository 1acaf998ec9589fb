/*
 * Wires up the download and message entries of a Toolbar menu whose items show an action layout.
 * Each setup method first binds a click listener to the item's action view, then fills in its
 * badge. The download badge shows running downloads plus games waiting to be upgraded; the message
 * badge shows the unread count or a red dot. A click logs analytics events, unwraps a themed
 * context to its base, and opens the download manager or message screen through RouteManager.
 * checkActionView throws IllegalStateException for a missing action view, so the menu XML must
 * give these items an actionLayout before any setup call.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadManager;
import com.m4399.framework.utils.RefInvoker;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;

/**
 * 获取Toolbar menu item 工具类
 */
public class MenuItemHelper {
    /**
     * A null toolbar or menu makes this a no-op. A missing item or action view reaches
     * checkActionView and throws. The badge changes only while DownloadManager.getInstance() is
     * non-null.
     */
    public static void setDownloadingCount(@NonNull Toolbar toolbar, @IdRes int menuItemId) {
        if (toolbar != null && toolbar.getMenu() != null) {
            MenuItem downloadItem = toolbar.getMenu().findItem(menuItemId);
            View actionView;
            if (downloadItem == null) {
                actionView = null;
            } else {
                actionView = MenuItemCompat.getActionView(downloadItem);
            }
            checkActionView(actionView);
            TextView countView = (TextView) actionView.findViewById(R.id.tv_downloading_count);
            if (DownloadManager.getInstance() != null) {
                int count = 0;
                try {
                    // Any exception leaves the count at 0, which hides the badge. For example, 2
                    // running downloads and 1 pending upgrade show "3".
                    count = DownloadManager.getInstance().getRuningSize() + GameUpgradeManager.getUpgradeGames().size();
                } catch (Throwable e) {
                    // 获取失败时按0处理
                }
                countView.setText("" + count);
                countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Unlike the badge setters, this returns null instead of throwing when the item or its action
     * view is missing.
     */
    public static View getActionView(@NonNull Toolbar toolbar, @IdRes int menuItemId) {
        View actionView = null;
        if (toolbar != null && toolbar.getMenu() != null) {
            MenuItem downloadItem = toolbar.getMenu().findItem(menuItemId);
            if (downloadItem != null) {
                actionView = MenuItemCompat.getActionView(downloadItem);
            }
        }
        return actionView;
    }

    /**
     * 获取toolbar下载按钮在屏幕上的可见区域
     */
    public static Rect getToolBarDownloadBtnRect(Toolbar mToolbar) {
        // First looks for iv_download_icon anywhere in the toolbar, then falls back to the
        // item_download action view. Returns null when neither is found or the toolbar is null.
        // Otherwise getGlobalVisibleRect fills the rectangle with screen coordinates.
        View downloadButton = null;
        Rect downloadButtonRect = null;
        if (mToolbar != null) {
            downloadButton = mToolbar.findViewById(R.id.iv_download_icon);
            if (downloadButton == null) {
                downloadButton = MenuItemHelper.getActionView(mToolbar, R.id.item_download);
            }
            if (downloadButton != null) {
                downloadButtonRect = new Rect();
                downloadButton.getGlobalVisibleRect(downloadButtonRect);
            }
        }
        return downloadButtonRect;
    }

    /**
     * A positive count shows the number, capped at "999+" (1200 gives "999+", 42 gives "42"), but
     * only while MessageManager.isShowRed() is true, and it always hides the red dot. A count of 0
     * or less hides the number and shows the red dot only while isShowRed() is true.
     */
    public static void setMessageCount(@NonNull Toolbar toolbar, @IdRes int menuItemId, int count) {
        if (toolbar != null && toolbar.getMenu() != null) {
            MenuItem downloadItem = toolbar.getMenu().findItem(menuItemId);
            View actionView;
            if (downloadItem == null) {
                actionView = null;
            } else {
                actionView = MenuItemCompat.getActionView(downloadItem);
            }
            checkActionView(actionView);
            TextView countView = (TextView) actionView.findViewById(R.id.tv_message_count);
            ImageView redAlert = (ImageView) actionView.findViewById(R.id.iv_message_reddot);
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
     * Sets the action view's click listener, replacing any earlier one. The analytics tag is read
     * from the toolbar at click time, so a tag set after setup is still used.
     */
    private static void bindDownloadMenuClick(@NonNull final Toolbar toolbar, @IdRes int menuItemId) {
        MenuItem downloadItem = toolbar.getMenu().findItem(menuItemId);
        View actionView = MenuItemCompat.getActionView(downloadItem);
        checkActionView(actionView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the toolbar has no toolbar_umeng_download_param tag, or an empty one, the
                // event is logged without a parameter.
                String umengTag = (String) toolbar.getTag(R.id.toolbar_umeng_download_param);
                if (TextUtils.isEmpty(umengTag)) {
                    UMengEventUtils.onEvent("ad_top_download_manager");
                } else {
                    UMengEventUtils.onEvent("ad_top_download_manager", umengTag);
                }
                // A non-Activity context that is a support ContextThemeWrapper is replaced by its
                // base context before routing. Any other context is passed on unchanged.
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

    private static void bindMessageMenuClick(@NonNull final Toolbar toolbar, @IdRes int menuItemId, final String umengTag) {
        MenuItem downloadItem = toolbar.getMenu().findItem(menuItemId);
        View actionView = MenuItemCompat.getActionView(downloadItem);
        checkActionView(actionView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the new-message count before navigating. The badge is not redrawn here.
                MessageManager.getInstance().clearNewMsgCount();
                Context context = toolbar.getContext();
                if (context != null && !(context instanceof Activity)) {
                    if (context instanceof ContextThemeWrapper) {
                        ContextThemeWrapper wrapper = (ContextThemeWrapper) context;
                        if (wrapper.getBaseContext() != null) {
                            context = wrapper.getBaseContext();
                        }
                    }
                }
                // The caller's tag event fires only when the tag is non-empty, while "ad_top_msg"
                // is logged on every click.
                RouteManager.getInstance().openMessage(context, null);
                if (!TextUtils.isEmpty(umengTag)) {
                    UMengEventUtils.onEvent(umengTag);
                }
                UMengEventUtils.onEvent("ad_top_msg");
            }
        });
    }

    private static void bindMessageMenuClickWithListener(@NonNull final Toolbar toolbar, @IdRes int menuItemId, final String umengTag, final View.OnClickListener listener) {
        MenuItem downloadItem = toolbar.getMenu().findItem(menuItemId);
        View actionView = MenuItemCompat.getActionView(downloadItem);
        checkActionView(actionView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs first, before the count is cleared and before
                // navigation, and it cannot stop either.
                if (listener != null) listener.onClick(v);
                MessageManager.getInstance().clearNewMsgCount();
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
                if (!TextUtils.isEmpty(umengTag)) {
                    UMengEventUtils.onEvent(umengTag);
                }
                UMengEventUtils.onEvent("ad_top_msg");
            }
        });
    }

    private static void bindDownloadMenuClickWithListener(@NonNull final Toolbar toolbar, @IdRes int menuItemId, final View.OnClickListener listener) {
        MenuItem downloadItem = toolbar.getMenu().findItem(menuItemId);
        View actionView = MenuItemCompat.getActionView(downloadItem);
        checkActionView(actionView);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's listener runs before the analytics event and before the download
                // manager opens.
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

    /**
     * Binding comes before the badge. Both need the action view, so a missing actionLayout throws
     * at the binding step.
     */
    public static void setupDownloadMenuItem(@NonNull Toolbar toolbar, @IdRes int menuItemId, View.OnClickListener listener) {
        bindDownloadMenuClickWithListener(toolbar, menuItemId, listener);
        setDownloadingCount(toolbar, menuItemId);
    }

    public static void setupDownloadMenuItem(@NonNull Toolbar toolbar, @IdRes int menuItemId) {
        bindDownloadMenuClick(toolbar, menuItemId);
        setDownloadingCount(toolbar, menuItemId);
    }

    /**
     * The badge starts from the unread count at setup time. Later changes need another
     * setMessageCount call.
     */
    public static void setupMessageMenuItem(@NonNull Toolbar toolbar, @IdRes int menuItemId, String umengTag, final View.OnClickListener listener) {
        bindMessageMenuClickWithListener(toolbar, menuItemId, umengTag, listener);
        int unReadCount = MessageManager.getInstance().getUnreadNewMsgCount();
        setMessageCount(toolbar, menuItemId, unReadCount);
    }

    public static void setupMessageMenuItem(@NonNull Toolbar toolbar, @IdRes int menuItemId, String umengTag) {
        bindMessageMenuClick(toolbar, menuItemId, umengTag);
        int unReadCount = MessageManager.getInstance().getUnreadNewMsgCount();
        setMessageCount(toolbar, menuItemId, unReadCount);
    }

    /**
     * With a null tag, clicks log only "ad_top_msg".
     */
    public static void setupMessageMenuItem(@NonNull Toolbar toolbar, @IdRes int menuItemId) {
        setupMessageMenuItem(toolbar, menuItemId, null);
    }

    /**
     * 检查actionView是否为空
     */
    private static void checkActionView(View actionView) {
        // The callers use actionView right after this check, so failing here reports a missing
        // action layout at setup time.
        if (actionView == null) {
            throw new IllegalStateException("you should specify app:actionLayout=\"@layout/m4399_toolbar_item_download\" for the download menu item");
        }
    }

    public static void setTextEllipsize(Toolbar toolbar,TextUtils.TruncateAt where){
        if(toolbar != null){
            // Reads Toolbar's private mTitleTextView field by reflection. If that yields null or
            // something other than a TextView, nothing changes.
            Object obj = RefInvoker.getField(toolbar, Toolbar.class, "mTitleTextView");
            if(obj !=null && obj instanceof TextView){
                ((TextView)obj).setEllipsize(where);
            }
        }

    }
}
