/*
 * Colours, clears or masks an activity's status bar and shifts toolbars and top views so content
 * sits correctly beside it. On Lollipop and later it sets the bar colour through window flags and
 * setStatusBarColor. On KitKat it turns on the translucent status flag and paints a StatusBar view
 * placed at the top of the decor view or the content frame, sized by getStatusBarHeight. Most of
 * these paths then set fitsSystemWindows on the first child of the content frame so the page is
 * padded below the bar, which needs setContentView to have run first. Below KitKat the colour and
 * translucency methods return without change.
 */
package com.m4399.support.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.m4399.support.widget.StatusBar;

import timber.log.Timber;

public class StatusBarHelper {

    /**
     * 缺省透明度
     */
    public static final int DEFAULT_STATUS_BAR_ALPHA = (int) (255 * 0.44f);//112

    /**
     * 透明状态栏
     */
    public static void setTransparent(@NonNull Activity activity) {
        // The translucent status flag exists only from KitKat, so older versions skip both steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            applyTransparentStatusBar(activity);
            // Pads the page layout below the now transparent bar; without it the page would start
            // under the bar.
            setRootViewFitsSystemWindows(activity);
        }
    }

    /**
     * 为状态栏设置颜色，使用缺省透明度 {@link #DEFAULT_STATUS_BAR_ALPHA}
     */
    public static void setColor(@NonNull Activity activity, @ColorInt int color) {
        setColor(activity, color, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * 为状态栏设置颜色
     *
     * @param activity 需要设置的页面
     * @param color    状态栏颜色值
     * @param alpha    状态栏透明度
     */
    public static void setColor(@NonNull Activity activity, @ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // On Lollipop the window draws the bar itself, so the translucent flag has to be cleared
        // for setStatusBarColor to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0及以上
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // blendColorAlpha darkens the colour rather than making it see-through, so the bar
            // stays opaque; alpha 112 scales each channel by about 0.56.
            activity.getWindow().setStatusBarColor(blendColorAlpha(color, alpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            // KitKat cannot colour the bar, so the window is made translucent and a StatusBar view
            // drawn under the bar carries the colour.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int count = decorView.getChildCount();
            // A StatusBar already at decor index 0 from an earlier call is recoloured, so repeated
            // calls do not stack new views.
            if (count > 0 && decorView.getChildAt(0) instanceof StatusBar) {
                decorView.getChildAt(0).setBackgroundColor(blendColorAlpha(color, alpha));
            } else {
                decorView.addView(createTintedBar(activity, color, alpha), 0);
            }
            // Keeps the page below the inserted bar view, which would otherwise cover the top of
            // the layout.
            setRootViewFitsSystemWindows(activity);
        }
    }

    public static void setToolbarHeight(final Context context, final View toolbar) {
        if (toolbar == null || context == null) return;
        // Runs 300 ms later and sets the toolbar height to the theme's actionBarSize in pixels.
        // Nothing changes if the attribute does not resolve, the view has no layout params, or the
        // size comes out as zero.
        toolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                TypedValue typedValue = new TypedValue();
                boolean resolveAttribute = context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
                if (resolveAttribute) {
                    // Converts the complex dimension using display metrics; 56dp at density 3
                    // gives 168 px.
                    int toolbarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
                    ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
                    if (layoutParams != null && (toolbarHeight != 0)) {
                        layoutParams.height = toolbarHeight;
                        toolbar.setLayoutParams(layoutParams);
                    }
                }
            }
        }, 300);
    }

    /**
     * 为状态栏设置颜色，无透明效果
     */
    public static void setColorNoTranslucent(@NonNull Activity activity, @ColorInt int color) {
        // Alpha 0 makes blendColorAlpha keep every channel, so the bar shows the exact colour,
        // forced opaque.
        setColor(activity, color, 0);
    }

    /**
     * 为状态栏设置颜色，不做透明度混合
     *
     * @deprecated use {@link #setColor(Activity, int)} instead.
     */
    @Deprecated
    public static void setColorDiff(@NonNull Activity activity, @ColorInt int color) {
        // Takes the KitKat view path on every version from KitKat up, Lollipop included, and
        // paints the raw colour with no darkening.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            int count = decorView.getChildCount();
            if (count > 0 && decorView.getChildAt(0) instanceof StatusBar) {
                // 版本在4.4及以上
                decorView.getChildAt(0).setBackgroundColor(color);
            } else {
                // createColorBar uses the colour unblended, unlike createTintedBar.
                decorView.addView(createColorBar(activity, color), 0);
            }
            setRootViewFitsSystemWindows(activity);
        }
    }

    /**
     * 设置状态栏为半透明
     *
     * @param activity need to set
     */
    public static void setTranslucent(@NonNull Activity activity) {
        setTranslucent(activity, DEFAULT_STATUS_BAR_ALPHA);
    }

    /**
     * 设置状态栏为半透明
     *
     * @param activity need to set
     */
    public static void setTranslucent(@NonNull Activity activity, @IntRange(from = 0, to = 255) int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setTransparent clears the bar and pads the page first; the mask then lays black of
            // the given alpha over it, so 112 gives about 44% black.
            setTransparent(activity);
            setTranslucentMask(activity, alpha);
        }
    }

    @Deprecated
    public static void setTranslucentDiff(@NonNull Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Only makes the bar translucent and pads the page; no colour or mask view is added.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setRootViewFitsSystemWindows(activity);
        }
    }

    /**
     * Pushes the toolbar's content down by the status bar height while lifting the toolbar itself
     * under the bar with a negative top margin, so a background image behind it reaches under the
     * bar.
     */
    public static void fitsToolbarOnBackgroundImage(@NonNull final android.support.v7.widget.Toolbar toolbar) {
        if (toolbar == null) throw new IllegalArgumentException("toolbar can not be null");
        Resources resources = toolbar.getContext().getResources();
        // The height is looked up by name; if the platform has no such dimension the id is 0 and
        // the method returns with no change.
        int resourceIdStatusBarHeight = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceIdStatusBarHeight == 0) return;
        final int statusBarHeight = resources.getDimensionPixelSize(resourceIdStatusBarHeight);
        // Padding already equal to the height marks an earlier call, so the method returns instead
        // of registering a second listener.
        if (toolbar.getPaddingTop() == statusBarHeight) return;
        toolbar.setPadding(toolbar.getPaddingLeft(), statusBarHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());

        final ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        // Below KitKat a fixed margin of minus the bar height is set once and no listener is
        // added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = -statusBarHeight;
            }
            return;
        }
        // From KitKat the toolbar may or may not be drawn under the bar, so after each layout the
        // margin is chosen from where the toolbar really is on screen.
        toolbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Last seen screen top, so the margin is changed and requestLayout called only when
            // the position moves, not on every layout pass.
            private int lastTop = 0;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                toolbar.getGlobalVisibleRect(rect);
                if (rect.top != lastTop) {
                    lastTop = rect.top;
                    // A top of 0 means the toolbar already starts at the screen edge under the
                    // bar, so the margin is reset; any other top, such as one equal to the bar
                    // height, gets -statusBarHeight to lift it.
                    if (rect.top == 0) {
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = 0;
                            toolbar.requestLayout();
                        }
                    } else {
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = -statusBarHeight;
                            toolbar.requestLayout();
                        } else {
                            // Without margin params the toolbar cannot be lifted, so only a
                            // warning is logged.
                            Timber.w("toolbar.getLayoutParams() 参数非 MarginLayoutParams");
                        }
                    }
                }
            }
        });
    }

    /**
     * 如果要达到图片占据底部 虚拟按键区域， 必须去除FLAG_TRANSLUCENT_NAVIGATION.
     *
     * @param activity . dont affect statusBar
     */
    public static void fitsNavigationBar(Activity activity) {
        // The flag is cleared on every version; the bar colour is set only from Lollipop, where
        // setNavigationBarColor exists.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    private static void setTranslucentMask(Activity activity, int alpha) {
        // Works on the content frame rather than the decor view: child 0 is taken as the page
        // layout and child 1 as a mask from an earlier call.
        ViewGroup decorView = (ViewGroup) activity.findViewById(android.R.id.content);
        int count = decorView.getChildCount();
        // Any second child of the content frame is treated as the mask and recoloured, so repeated
        // calls keep a single mask view.
        if (count > 1) {
            decorView.getChildAt(1).setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else {
            // addView appends, so the mask comes after the page layout, full width and as tall as
            // the status bar.
            decorView.addView(createMaskBar(activity, alpha));
        }
    }

    //创建状态栏颜色View
    private static StatusBar createColorBar(Activity activity, int color) {
        StatusBar statusBar = new StatusBar(activity);
        // Full width and exactly as tall as the system status bar, for insertion at the top of the
        // decor view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBar.setLayoutParams(params);
        statusBar.setBackgroundColor(color);
        return statusBar;
    }

    private static StatusBar createTintedBar(Activity activity, int color, int alpha) {
        StatusBar statusBar = new StatusBar(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBar.setLayoutParams(params);
        statusBar.setBackgroundColor(blendColorAlpha(color, alpha));
        return statusBar;
    }

    /**
     * Child 0 of the content frame is cast and used directly, so setContentView must have run.
     * fitsSystemWindows makes it pad itself by the system insets and clipToPadding keeps its
     * children out of that padding.
     */
    public static void setRootViewFitsSystemWindows(Activity activity) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        ViewGroup rootView = (ViewGroup) parent.getChildAt(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            rootView.setFitsSystemWindows(true);
        }
        rootView.setClipToPadding(true);
    }

    /**
     * Only lets the layout extend under the bar; unlike setTranslucentDiff the page is not padded,
     * so the caller must leave room itself.
     */
    public static void expandLayoutContentToStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @TargetApi(19)
    private static void applyTransparentStatusBar(Activity activity) {
        // On Lollipop the bar is made fully transparent through setStatusBarColor and the
        // navigation bar is also made translucent; on KitKat only the translucent status flag is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private static StatusBar createMaskBar(Activity activity, int alpha) {
        StatusBar statusBar = new StatusBar(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                getStatusBarHeight(activity));
        statusBar.setLayoutParams(params);
        statusBar.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        return statusBar;
    }

    /**
     * Looks the platform dimension up by name; an id of 0 makes getDimensionPixelSize throw
     * Resources.NotFoundException.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Each channel is multiplied by 1 - alpha/255 and rounded, and the result is always fully
     * opaque, with the input's own alpha bits dropped. 0xFF3366 with alpha 112 gives a factor of
     * 0.561, so 255 becomes 143, 51 becomes 29 and 102 becomes 57, giving 0xFF8F1D39; alpha 0
     * keeps the colour and 255 gives black.
     */
    private static int blendColorAlpha(int color, int alpha) {
        int r = color >> 16 & 0xFF;
        int g = color >> 8 & 0xFF;
        int b = color >> 0 & 0xFF;
        float a = 1f - alpha / 255f;
        r = (int) (r * a + 0.5);
        g = (int) (g * a + 0.5);
        b = (int) (b * a + 0.5);
        return 0xFF << 24 |
                r << 16 |
                g << 8 |
                b;
    }

    /**
     * 设置透明进入大图栏目
     */
    public static void setTranslucentForImageView(@NonNull Activity activity, View topViewGroup) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setFlags with the same value and mask turns on only the translucent status bit.
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Before Lollipop a black mask of the default alpha is added over the content; later
            // versions use the translucent flag alone.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                setTranslucentMask(activity, DEFAULT_STATUS_BAR_ALPHA);
            }
            // topViewGroup must have MarginLayoutParams or the cast throws ClassCastException; its
            // top margin becomes minus the bar height so it starts under the bar.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) topViewGroup.getLayoutParams();
            int statusBarHeight = getStatusBarHeight(activity);
            layoutParams.setMargins(0, -statusBarHeight, 0, 0);
        }
    }
}
