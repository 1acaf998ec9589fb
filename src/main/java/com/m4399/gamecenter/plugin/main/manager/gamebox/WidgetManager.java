/*
 * Manages the game box home-screen shortcut and app widget. Shortcut creation runs on a background
 * thread: it first broadcasts a launcher uninstall for the shortcut, then broadcasts an install
 * unless a preference flag is already set, the app channel is one of two excluded ones, or a
 * launcher favorites query already finds the title; the install step also sets that flag. Widget
 * refresh builds RemoteViews with a click intent to GameBoxActivity and an icon composed from the
 * first four platform games, falling back to a drawable when fewer exist. The nested
 * WidgetProvider builds the same views on system updates and on a custom refresh broadcast. Every
 * static method uses appContext, read once at class load.
 */
package com.m4399.gamecenter.plugin.main.manager.gamebox;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.gamebox.GameBoxActivity;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * 游戏盒小挂件管理
 */

public class WidgetManager {

    public static final String TAG = "WidgetManager";

    /**
     * Read once when the class loads; if it is null then, the guarded methods do nothing.
     */
    private static Context appContext = PluginApplication.getContext();

    /**
     * 删除快捷方式
     */
    public static void deleteShortcut() {

        if (appContext != null) {
            // The launcher matches the shortcut to remove by this name together with the launch
            // intent below, whose action equals the one used at creation.
            Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

            //快捷方式名称
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                    appContext.getString(R.string.game_box));

            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setAction("com.m4399.gamecenter.action.SHORTCUT_GAMEBOX");
            shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            shortcut.putExtra("android.intent.extra.shortcut.INTENT",
                    shortcutIntent);
            appContext.sendBroadcast(shortcut);
        }
    }


    /**
     * 创建快捷方式
     */
    public static void createShortcut() {
        // Unboxing throws NullPointerException if the preference has no Boolean value.
        boolean isCreateShortcut = (Boolean) Config.getValue(PrefKey.IS_CREATE_SHORT_CUT);
        if (!isCreateShortcut && appContext != null) {
            new Thread() {
                public void run() {
                    // Removes any earlier shortcut first; this runs even when the install below is
                    // then skipped.
                    deleteShortcut();
                    String appChannel = BaseApplication.getApplication().getStartupConfig().getChannel();
                    // Skips install for the two named channels or when the favorites query already
                    // finds a game box entry.
                    if ("xiaomi".equalsIgnoreCase(appChannel) || "yuzhuang".equalsIgnoreCase(appChannel) || isCreateShortCut()) {
                        Timber.d("WidgetManager", "小米、预装手机不允许创建快捷方式");
                    } else {
                        Intent addShortcutIntent = new Intent(
                                "com.android.launcher.action.INSTALL_SHORTCUT");

                        // 快捷方式的标题
                        addShortcutIntent.putExtra("android.intent.extra.shortcut.NAME", appContext.getString(R.string.game_box));

                        // 不允许重复创建
                        addShortcutIntent.putExtra("duplicate", false);

                        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                        shortcutIntent
                                .setClassName(appContext,
                                        "com.m4399.gamecenter.controllers.gamebox.SchemeSingleTaskActivity");
                        shortcutIntent
                                .setAction("com.m4399.gamecenter.action.SHORTCUT_GAMEBOX");
                        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);

                        addShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
                                shortcutIntent);
                        addShortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Besides the icon, this sets IS_CREATE_SHORT_CUT to true, so later
                        // createShortcut calls return at once; the skip branch never sets it, so
                        // those calls retry.
                        addShortcutIcon(addShortcutIntent);

                        appContext.sendBroadcast(addShortcutIntent);
                    }
                }
            }.start();
        }
    }

    private static void addShortcutIcon(Intent addShortcutIntent){
        addShortcutIntent
                .putExtra(
                        "android.intent.extra.shortcut.ICON_RESOURCE",
                        Intent.ShortcutIconResource
                                .fromContext(
                                        BaseApplication.getApplication(),
                                        (BaseApplication
                                                .getApplication())
                                                .getResources()
                                                .getIdentifier(
                                                        "m4399_png_widget_icon",
                                                        "drawable",
                                                        appContext.getPackageName())));
        Config.setValue(PrefKey.IS_CREATE_SHORT_CUT, true);
    }

    /**
     * Reports whether the launcher's favorites table holds a row titled with the game box name. If
     * the query fails or the provider is absent, the exception is caught and the result stays
     * false; the cursor is closed in finally on every path.
     */
    public static boolean isCreateShortCut() {
        boolean result = false;
        Cursor cursor = null;
        ContentResolver cr = appContext.getContentResolver();
        Uri CONTENT_URI = Uri
                .parse("content://com.android.launcher2.settings/favorites?notify=true");
        try {
            String gameBoxTitle = appContext.getString(R.string.game_box);
            cursor = cr.query(CONTENT_URI, new String[]{"title",
                            "iconResource"}, "title=?",
                    new String[]{gameBoxTitle}, null);
            if (cursor != null && cursor.getCount() > 0)
                result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }


    /**
     * 更新游戏盒Widget视图
     * 如果需要网络请求,务必一定要在子线程中操作
     */
    public static void updateWidght() {
        // Off the main thread the refresh runs directly in the caller's thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            refreshWidget();

        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Gives the worker a looper so code in refreshWidget that creates a
                        // Handler on this thread does not throw. The quit message is queued after
                        // anything refreshWidget posted, so loop() handles those messages, then
                        // returns and the thread ends.
                        Looper.prepare();
                        refreshWidget();
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Looper.myLooper().quit();
                            }
                        });
                        Looper.loop();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 刷新游戏盒桌面挂件
     */
    private static void refreshWidget() {
        if (appContext != null) {
            RemoteViews remoteViews = createWidgetViews();
            // Updates all placed instances of the widget at once, identified by provider class.
            ComponentName componentName = new ComponentName(appContext, WidgetProvider.class);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(appContext);
            widgetManager.updateAppWidget(componentName, remoteViews);
        }
    }

    /**
     * 创建游戏盒挂件视图
     */
    private static RemoteViews createWidgetViews() {
        RemoteViews remoteView = new RemoteViews(appContext.getPackageName(),
                R.layout.m4399_view_widget_gamebox);
        Intent intent = new Intent(appContext, GameBoxActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and flags 0 mean an existing matching PendingIntent is reused instead of
        // a new one being made.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, 0);
        remoteView.setOnClickPendingIntent(R.id.iv_widget_icon, pendingIntent);
        Bitmap bitmapIcon = buildGameboxIcon();
        // A null icon means fewer than four platform games, so the static drawable is shown.
        if (bitmapIcon != null) {
            remoteView.setImageViewBitmap(R.id.iv_widget_icon, bitmapIcon);
        } else {
            remoteView.setImageViewResource(R.id.iv_widget_icon,
                    BaseApplication.getApplication().getResources()
                            .getIdentifier("m4399_png_widget_icon", "drawable", appContext.getPackageName()));
        }

        return remoteView;
    }

    /**
     * Returns null unless the platform list has at least four games; otherwise draws the first
     * four icons as a 2x2 grid on the scaled background. The first icon's width sets the canvas
     * size: with width 120 and offset 5, each icon is scaled to 120/2 - 10 = 50 and drawn at
     * (5,5), (65,5), (5,65) and (65,65), leaving a 5 px margin around each icon inside its 60 px
     * quadrant.
     */
    public static Bitmap buildGameboxIcon() {
        Bitmap gameboxIcon = null;

        ArrayList<String> pkgs = new ArrayList<>();
        List<LocalGameModel> list = com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager.getInstance().getPlatformGameList();

        if (list.size() >= 4) {
            LocalGameModel info = null;
            info = list.get(0);
            pkgs.add(info.getPackageName());
            Bitmap gameIcon1 = BitmapUtils.drawable2Bitmap(PluginUtils.getGameIcon(appContext, info.getPackageName()));

            int offset = 5;
            final int width = gameIcon1.getWidth();
            final int gameIconSize = width / 2 - offset * 2;

            Bitmap gameboxBg = BitmapUtils.drawable2Bitmap(appContext.getResources().getDrawable(R.mipmap.m4399_png_gamebox_bg));
            gameboxIcon = scaleBitmap(gameboxBg, width);
            Canvas canvas = new Canvas(gameboxIcon);
            canvas.drawBitmap(scaleBitmap(gameIcon1, gameIconSize), offset, offset, null);

            info = list.get(1);
            pkgs.add(info.getPackageName());
            Bitmap gameIcon2 = BitmapUtils.drawable2Bitmap(PluginUtils.getGameIcon(appContext, info.getPackageName()));
            canvas.drawBitmap(scaleBitmap(gameIcon2, gameIconSize), width / 2 + offset, offset, null);

            info = list.get(2);
            pkgs.add(info.getPackageName());
            Bitmap gameIcon3 = BitmapUtils.drawable2Bitmap(PluginUtils.getGameIcon(appContext, info.getPackageName()));
            canvas.drawBitmap(scaleBitmap(gameIcon3, gameIconSize), offset, width / 2 + offset, null);

            info = list.get(3);
            pkgs.add(info.getPackageName());
            Bitmap gameIcon4 = BitmapUtils.drawable2Bitmap(PluginUtils.getGameIcon(appContext, info.getPackageName()));
            canvas.drawBitmap(scaleBitmap(gameIcon4, gameIconSize), width / 2 + offset, width / 2 + offset, null);


            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }

        return gameboxIcon;
    }

    /**
     * 调整图片大小
     */
    private static Bitmap scaleBitmap(Bitmap origin, int newWidth) {
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth;
        float scaleHeight;
        if (width > height) {
            scaleWidth = ((float) newWidth) / width;
            scaleHeight = scaleWidth;
        } else {
            scaleHeight = ((float) newWidth) / height;
            scaleWidth = scaleHeight;
        }

        Matrix matrix = new Matrix(); // 创建操作图片用的matrix对象
        matrix.postScale(scaleWidth, scaleHeight); // 执行图片的缩放
        // Filtering is on, so downscaled icons are smoothed.
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
    }



    public static class WidgetProvider extends AppWidgetProvider {

        private static String TAG = "WidgetProvider";

        @Override
        public void onDeleted(Context context, int[] ids) {
            super.onDeleted(context, ids);
            Timber.d(TAG, "WidgetProvider running onDeleted");
        }

        @Override
        public void onDisabled(Context context) {
            super.onDisabled(context);
            Timber.d(TAG, "WidgetProvider running onDisabled");
        }

        @Override
        public void onEnabled(Context context) {
            super.onEnabled(context);
            Timber.d(TAG, "WidgetProvider running onEnabled");
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String action = intent.getAction();
            // The custom refresh action rebuilds the views for every instance of this widget;
            // other actions are left to the base class dispatch above.
            if (action.equals("com.m4399.gamecenter.action.WIDGET_REFRESH")) {
                // 重新刷新界面
                AppWidgetManager.getInstance(context).updateAppWidget(
                        new ComponentName(context, WidgetProvider.class), buildViews(context));
            }
        }

        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
            super.onUpdate(context, appWidgetManager, appWidgetIds);

            ComponentName componentName = new ComponentName(context, WidgetProvider.class);

            RemoteViews remoteViews = buildViews(context);

            appWidgetManager.updateAppWidget(componentName, remoteViews);
        }

        /**
         * Builds the same views as createWidgetViews but from the given context and without
         * FLAG_ACTIVITY_NEW_TASK; the fallback drawable is still looked up by appContext's package
         * name.
         */
        private RemoteViews buildViews(Context context) {
            RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.m4399_view_widget_gamebox);

            Intent intent = new Intent(context, GameBoxActivity.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
            remoteView.setOnClickPendingIntent(R.id.iv_widget_icon, pendingIntent);

            Bitmap bitmapIcon = buildGameboxIcon();
            if (bitmapIcon != null) {
                remoteView.setImageViewBitmap(R.id.iv_widget_icon, bitmapIcon);
            } else {
                remoteView.setImageViewResource(R.id.iv_widget_icon,
                        BaseApplication.getApplication().getResources()
                                .getIdentifier("m4399_png_widget_icon", "drawable", appContext.getPackageName()));
            }

            return remoteView;
        }


    }
}
