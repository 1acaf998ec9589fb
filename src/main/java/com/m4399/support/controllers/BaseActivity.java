/*
 * Base for the app's activities that ties lifecycle callbacks to shared services. It posts each
 * create, new-intent, resume and pause to RxBus, feeds titles and launches into an
 * ActivityPageTracer, binds skins, registers an optional local broadcast receiver and holds RxBus
 * subscriptions until destroy. onCreate fixes the setup order: theme reload check, page trace,
 * initData, layout, status bar, skin binding, subclass initView, skin refresh, then the receiver
 * and the create event. A static count of started activities tells when the whole app moves
 * between background and foreground. Finishing replaces the close animation with one named in the
 * launching Intent, or a default.
 */
package com.m4399.support.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.m4399.framework.ActivityResult;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.support.R;
import com.m4399.support.constant.PendingTransitionKey;
import com.m4399.support.skin.SkinManager;
import com.m4399.support.utils.ActivityResizeHelper;
import com.m4399.support.utils.StatusBarHelper;
import com.m4399.support.utils.TextLineCacheClearUtil;
import com.m4399.support.widget.RequestErrorBar;

import java.lang.reflect.Field;
import java.util.HashSet;

import rx.Subscription;

import timber.log.Timber;

/**
 * <b>功能描述</b>：Activity基类
 * <p> 该界面集成了一些比较常用的功能，例如本地广播的注册，RxBus订阅的管理，
 * Activity级别的{@link ActivityPageTracer}
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * APP从后台重新回到前台时通过RxBus发送的标签
     */
    protected static final String TAG_ON_APP_REENTER = "tag_on_app_reenter";
    /**
     * APP是否处于后台（没有已start的Activity）
     */
    private static boolean isAppInBackground = true;

    /**
     * Number of BaseActivity instances between onStart and onStop; it is static, so all instances
     * share it.
     */
    private static int runningCount;
    /**
     * 记录APP页面跳转轨迹，通过 {@link ActivityPageTracer}开启追踪
     */
    private ActivityPageTracer pageTracer = new ActivityPageTracer(this);
    /**
     * {@link BaseActivity#setCurrentFragment(BaseFragment)}设置fragment
     */
    private BaseFragment currentFragment;

    /**
     * 是否已经设置了内容布局
     */
    private boolean contentReady = false;
    /**
     * Created the first time an error bar has to be shown and reused after that.
     */
    private RequestErrorBar requestErrorBar;
    /**
     * 记录当前Activity是否已经Resume了
     */
    private boolean resumed = false;
    /**
     * True between onResume and onPause; the page tracer reads it to decide whether this activity
     * may overwrite the global trail.
     */
    private boolean running;
    /**
     * Keeps reloadThemeIfRecycled to one reload per instance, even though both onCreate and
     * onRestoreInstanceState call it.
     */
    private boolean themeReloaded;
    /**
     * Non-null once the keyboard resize listener has been installed, which also stops it being
     * installed a second time.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    private BroadcastReceiver broadcastReceiver;
    /**
     * Created on the first registration; null both before that and after unregisterSubscribers.
     */
    private HashSet<Subscription> subscriptions;

    public boolean isRunning() {
        return running;
    }

    public ActivityPageTracer getPageTracer() {
        return pageTracer;
    }

    /**
     * 切换Fragment的时候通过这个方法来回调通知
     * @param currentFragment
     */

    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reloadThemeIfRecycled(savedInstanceState);
        // Clears any label taken from the manifest, so only titles set by the subclass reach the
        // tracer. The tracer's stored title is already empty, so no rebuild happens here.
        setTitle("");
        // Runs before initData and initView so that the incoming trace and from source are known
        // before subclasses set titles or start activities.
        pageTracer.onActivityCreate(savedInstanceState);
        initData(getIntent());
        int layoutId = getLayoutID();
        // A layout id of zero or less skips setContentView and leaves content to the subclass.
        // setContentView triggers onContentChanged, which marks content ready.
        if (layoutId > 0) {
            setContentView(layoutId);
        }

        resolveContentImmersiveMode();
        StatusBarHelper.fitsNavigationBar(this);

        // Skins are bound before initView and refreshed after it, so views created by the subclass
        // exist when changeSkin walks the tree.
        if (isSupportChangeSkin()) {
            SkinManager.getInstance().bindByActivity(this);
        }
        initView(savedInstanceState);
        addSkinViews();
        changeSkin();

        registerBroadcastReceiver();
        // Posted last so subscribers see a fully set-up activity; the event carries
        // savedInstanceState, which is null on a fresh start.
        RxBus.get().post(ActivityOnEvent.ON_ACTIVITY_CREATE, new ActivityOnEvent(this, savedInstanceState));
    }

    /**
     * 需要进行皮肤切换的View，需要在换肤回调添加
     */
    protected void addSkinViews() {

    }

    /**
     * 启动换肤 切换换肤，检索整个ViewTree
     */
    protected void changeSkin() {
        SkinManager.getInstance().changeSkinByActivity(this);
    }

    /**
     * 统计App当前是否处于后台
     */
    @Override
    protected void onStart() {
        // Because isAppInBackground starts true, the very first activity start also posts
        // TAG_ON_APP_REENTER. After that it fires only when the count returns from zero to one.
        // For example: A starts (1, post), B starts (2), A stops (1), B stops (0, background), B
        // starts again (1, post).
        runningCount++;
        if (isAppInBackground && runningCount == 1) {
            isAppInBackground = false;
            RxBus.get().post(TAG_ON_APP_REENTER,"on app reEnter");
        }
        try {
            // A Throwable from the framework start is caught and printed; the counting above has
            // already happened either way.
            super.onStart();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Decremented before super.onStop so the count stays balanced with onStart even if the
        // framework call throws.
        runningCount--;
        if (runningCount < 1) {
            isAppInBackground = true;
        }
        try {
            super.onStop();
        } catch (Exception e) {
        }
    }

    /**
     * 重置界面全屏设置，统一处理Activity全透明问题
     */
    protected void resolveContentImmersiveMode() {
        StatusBarHelper.expandLayoutContentToStatusBar(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new Intent travels only inside the event; getIntent() still returns the original,
        // since setIntent is not called here.
        RxBus.get().post(ActivityOnEvent.ON_ACTIVITY_NEWINTENT, new ActivityOnEvent(this, intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both flags are set before the resume event is posted, so subscribers already see
        // isRunning() as true.
        running = true;
        resumed = true;
        pageTracer.onActivityResume();
        RxBus.get().post(ActivityOnEvent.ON_ACTIVITY_RESUME, new ActivityOnEvent(this));

        // Page analytics are reported only when getUmengPageTitle returns text. onPause uses the
        // same check, so start and end calls pair up as long as the title does not change in
        // between.
        if (!TextUtils.isEmpty(getUmengPageTitle())) {
            UMengEventUtils.onPageStart(getUmengPageTitle());
            UMengEventUtils.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        try {
            super.onPause();
            // Only running is cleared on pause; resumed stays true until onDestroy.
            running = false;
            RxBus.get().post(ActivityOnEvent.ON_ACTIVITY_PAUSE, new ActivityOnEvent(this));

            if (!TextUtils.isEmpty(getUmengPageTitle())) {
                UMengEventUtils.onPageEnd(getUmengPageTitle());
                UMengEventUtils.onPause(this);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected String getUmengPageTitle() {
        // Defaults to the window title, which setTitle("") in onCreate leaves empty unless the
        // subclass sets one; subclasses can override this to report a different page name.
        return !TextUtils.isEmpty(getTitle()) ? getTitle().toString() : "";
    }

    @Override
    protected void onDestroy() {
        // The error bar is dismissed first, before any of the teardown below.
        dismissErrorBar();
        try {
            super.onDestroy();
        } catch (Throwable e) {
            Timber.e(e.toString());
        }
        // The remaining cleanup runs after super.onDestroy, and still runs if it threw, because
        // the Throwable is caught and logged above.
        removeKeyboardLayoutListener();
        resumed = false;
        unregisterBroadcastReceiver();

        clearInputMethodViewRefs(this);

        TextLineCacheClearUtil.clearTextLineCache();
        unregisterSubscribers();

        if (isSupportChangeSkin()) {
            SkinManager.getInstance().unBindByActivity(this);
        }
    }

    private void removeKeyboardLayoutListener() {
        if (keyboardLayoutListener != null) {
            // The listener is removed from the tree observer of the first child of
            // android.R.id.content. removeOnGlobalLayoutListener exists only from Jelly Bean, but
            // the listener is only added on KitKat or later, so the check passes whenever there is
            // one to remove.
            View content = ((FrameLayout) findViewById(android.R.id.content)).getChildAt(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
            }
        }
    }

    /**
     * 显示预设默认布局
     *
     * @return
     */
    protected abstract int getLayoutID();

    protected void initData(Intent intent) {
        // Subclasses override this to read launch extras; calling super keeps the null check.
        if (intent == null) {
            throw new IllegalArgumentException("intent should not be null");
        }
    }

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);


    /**
     * 显示网络错误提示信息
     */
    public void showNetErrorBar(final String message, final int errorCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips showing when the activity is finishing, has no content yet, is destroyed
                // (checked only on API 17+, where isDestroyed exists) or has never resumed. Since
                // resumed is cleared only in onDestroy, a paused activity still passes.
                if (isFinishing() || !contentReady || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) || !resumed) {
                    return;
                }
                if (requestErrorBar == null) {
                    requestErrorBar = new RequestErrorBar(BaseActivity.this);
                }
                requestErrorBar.setMessage(message);
                requestErrorBar.setErrorCode(errorCode);

                // A bar that is already visible just takes the new message and code; it is only
                // placed on screen when it is not showing.
                if (!requestErrorBar.isShowing()) {
                    try {
                        // The window token check keeps the popup from being shown before the
                        // content view is attached to a window; any exception from showing it is
                        // logged rather than thrown.
                        if (findViewById(android.R.id.content) != null
                                && findViewById(android.R.id.content).getWindowToken() != null) {
                            // The bar is placed below the status bar and toolbar plus a 2dp gap.
                            // For example, a 24px status bar, a 56px toolbar and density 3.0 give
                            // about 24 + 56 + 6 = 86px.
                            requestErrorBar.showAtLocation(findViewById(android.R.id.content),
                                    Gravity.TOP, 0,
                                    getStatusBarAndToolbarHeight() + DensityUtils.dip2px(BaseActivity.this, 2.0f));
                        }
                    } catch (Exception e) {
                        Timber.e(e, "exception occured when show net error bar");
                    }
                }
            }
        });
    }


    /**
     * Synchronized on the activity. Only a bar that is showing is dismissed, and the instance is
     * kept for reuse.
     */
    public synchronized void dismissErrorBar() {
        if (requestErrorBar != null && requestErrorBar.isShowing()) {
            requestErrorBar.dismiss();
        }
    }

    private int getStatusBarAndToolbarHeight() {
        Resources res = getResources();
        // Status bar height comes from the platform dimen status_bar_height, looked up by name. It
        // is added to this module's toolbar_height, and the float sum is truncated to int.
        int result = (int) (res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")) + getResources().getDimension(R.dimen.toolbar_height));
        return result;
    }


    /**
     * 显示Fragment
     *
     * @param fragmentClass
     */
    public void startFragment(Class<? extends Fragment> fragmentClass) {
        startFragment(fragmentClass, null);
    }

    /**
     * 显示Fragment
     *
     * @param fragmentClass
     * @param args
     */
    public void startFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        // Overloads without a view id place the fragment in R.id.fragment_container, so a layout
        // that uses them must contain that container.
        startFragment(fragmentClass, R.id.fragment_container, args);
    }

    public void startFragment(Class<? extends Fragment> fragmentClass, int viewId, Bundle args) {
        Fragment fragment = null;
        if (fragment == null) {
            try {
                // newInstance needs a public no-argument constructor; if it fails, the error is
                // printed and nothing is shown.
                fragment = fragmentClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        if (fragment != null) {
            startFragment(fragment, viewId, args);
        }
    }


    /**
     * 显示Fragment
     *
     * @param fragment
     */
    public void startFragment(Fragment fragment) {
        startFragment(fragment, null, null);
    }

    /**
     * 显示Fragment
     *
     * @param fragment
     * @param args
     */
    public void startFragment(Fragment fragment, Bundle args) {
        startFragment(fragment, args, null);
    }

    /**
     * 显示Fragment
     *
     * @param fragment
     * @param viewId
     * @param args
     */
    public void startFragment(Fragment fragment, int viewId, Bundle args) {
        startFragment(fragment, viewId, args, null);
    }

    /**
     * 显示Fragment
     *
     * @param fragment
     * @param args
     * @param tag
     */
    public void startFragment(Fragment fragment, Bundle args, String tag) {
        startFragment(fragment, R.id.fragment_container, args, tag);
    }

    /**
     * 显示Fragment
     *
     * @param fragment
     * @param viewId
     * @param args
     * @param tag
     */
    public void startFragment(Fragment fragment, int viewId, Bundle args, String tag) {
        if (fragment == null) {
            throw new IllegalArgumentException("fragment should not be null");
        }
        // Arguments are always replaced, so passing null clears any arguments the fragment already
        // had.
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the swap go through even after state has been saved, at the
        // cost of the swap being lost on restore. executePendingTransactions then runs it at once,
        // so the fragment is attached when this method returns.
        getSupportFragmentManager().beginTransaction().replace(viewId, fragment, tag).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    public void finish() {
        // The activity is finished first and the close animation overridden after, since
        // overridePendingTransition applies to the finish call that precedes it.
        finishWithoutTransition();

        if (isFinishWithTransition()) {
            startFinishTransition();
        }
    }

    /**
     * 不使用Activity的转场
     */
    public void finishWithoutTransition() {
        super.finish();
    }

    /**
     * 是否开放动画效果 Finish
     *
     * @return
     */
    public boolean isFinishWithTransition() {
        // Subclasses return false to keep the system's default close animation.
        return true;
    }

    /**
     * 从启动Intent中读取关闭时的转场动画，没有则使用默认动画
     */
    public void startFinishTransition() {
        // The defaults apply when the launching Intent has no extras or names an empty animation.
        String exitAnim = "m4399_navigtor_pop_right_out";
        String enterAnim = "m4399_navigtor_pop_right_in";
        if (getIntent() != null && getIntent().getExtras() != null) {
            exitAnim = getIntent().getExtras().getString(PendingTransitionKey.BUNDLE_KEY_FINISH_EXIT_ANIM);
            enterAnim = getIntent().getExtras().getString(PendingTransitionKey.BUNDLE_KEY_FINISH_ENTER_ANIM);
            if (TextUtils.isEmpty(exitAnim)) {
                exitAnim = "m4399_navigtor_pop_right_out";
            }
            if (TextUtils.isEmpty(enterAnim)) {
                enterAnim = "m4399_navigtor_pop_right_in";
            }
        }
        //按名称在当前包中查找动画资源ID
        int exitAnimResId = getResources().getIdentifier(exitAnim, "anim", getPackageName());
        // getIdentifier returns 0 for a name with no anim resource in this package, and 0 passed
        // to overridePendingTransition means no animation for that side.
        int enterResId = getResources().getIdentifier(enterAnim, "anim", getPackageName());

        overridePendingTransition(enterResId, exitAnimResId);
    }

    /**
     * 注册所需要的广播
     *
     * @return 不为null，则完成注册
     */
    protected BroadcastReceiver createBroadcastReceiver() {
        return null;
    }

    /**
     * 监听的广播Action
     *
     * @return 与 createBroadcastReceiver配合使用
     */
    protected String[] createBroadcastReceiverActions() {
        return null;
    }


    /**
     * 注册APP广播
     */
    private void registerBroadcastReceiver() {
        // The receiver is created only once; a null from createBroadcastReceiver means this
        // activity registers nothing.
        if (broadcastReceiver == null) {
            broadcastReceiver = createBroadcastReceiver();
            if (broadcastReceiver == null) {
                return;
            }
        }
        IntentFilter filter = new IntentFilter();
        String actions[] = createBroadcastReceiverActions();
        // A null action list still registers the receiver, with a filter that holds no actions.
        if (actions != null) {
            for (int i = 0; i < actions.length; i++) {
                filter.addAction(actions[i]);
            }
        }
        // Registered on the LocalBroadcastManager of the application, so only broadcasts sent
        // through LocalBroadcastManager in this process reach it.
        LocalBroadcastManager.getInstance(BaseApplication.getApplication()).registerReceiver(broadcastReceiver, filter);
    }

    private void unregisterBroadcastReceiver() {
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getApplication()).unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The tracer gets the title as the window stores it, so both overloads, text or resource
        // id, report the same string; a null title becomes empty.
        pageTracer.onSetActivityTitle(getTitle() == null ? "" : getTitle().toString());
    }

    @Override
    public void setTitle(int titleId) {
        super.setTitle(titleId);
        pageTracer.onSetActivityTitle(getTitle() == null ? "" : getTitle().toString());

    }


    /**
     * 清除InputMethodManager中对本Activity的View的引用
     *
     * @param context
     */
    private void clearInputMethodViewRefs(Context context) {
        // Set once the first field pointing at a view of this activity has been cleared. From then
        // on, every later View field in the list is cleared too, whatever its context.
        boolean exception = false;
        if (context != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                String keys[] = null;
                // The names are private InputMethodManager fields read by reflection; below API 23
                // the list leaves out mLastSrvView. A field that does not exist on a device throws
                // and is skipped by the empty catch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    keys = new String[]{"mServedView", "mCurRootView", "mNextServedView",};
                } else {
                    keys = new String[]{"mServedView", "mCurRootView", "mNextServedView", "mLastSrvView"};
                }
                for (String key : keys) {
                    try {
                        Field field = inputMethodManager.getClass().getDeclaredField(key);
                        if (field != null) {
                            if (!field.isAccessible()) {
                                field.setAccessible(true);
                            }
                            Object obj = field.get(inputMethodManager);
                            if (obj != null && obj instanceof View) {
                                View servedView = (View) obj;
                                // The view's context is compared by identity with this activity,
                                // so views of other activities are left alone until the flag above
                                // is set.
                                if (servedView.getContext() == context || exception) {
                                    field.set(inputMethodManager, null);
                                    exception = true;
                                }
                            }
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        }
    }

    /**
     * 注册 RXBus的界面回调通知
     *
     * @param subscription
     */
    public void registerSubscriber(Subscription subscription) {
        // Null subscriptions are ignored, and a duplicate is stored only once because the set
        // compares by equals.
        if (subscription != null) {
            if (subscriptions == null) {
                subscriptions = new HashSet<>();
            }
            subscriptions.add(subscription);

        }
    }

    /**
     * 销毁对应的订阅者
     */
    protected void unregisterSubscribers() {
        // Every stored subscription is unsubscribed and the set is discarded; a later
        // registerSubscriber starts a new set.
        if (subscriptions != null) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null) {
                    subscription.unsubscribe();
                }
            }
            subscriptions.clear();
            subscriptions = null;
        }

    }


    /**
     * 是否支持多皮肤切换
     *
     * @return
     */
    protected boolean isSupportChangeSkin() {
        // Returning false skips both the bind in onCreate and the unbind in onDestroy.
        return true;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The current trail is written into the Intent before launch, so the new activity reads it
        // in its own onCreate.
        pageTracer.onActivityStartActivity(intent);
        try {
            // A NullPointerException from the launch is printed and dropped; other exceptions
            // still propagate.
            super.startActivityForResult(intent, requestCode);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void startActivity(Intent intent) {

        pageTracer.onActivityStartActivity(intent);
        super.startActivity(intent);
    }

    @CallSuper
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //通过RxBus分发结果，并回调当前Fragment
        RxBus.get().post("onActivityResult", new ActivityResult(requestCode, resultCode, data));
        if (getCurrentFragment() != null) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Called after each setContentView. This marks content ready for showNetErrorBar and gives
        // the keyboard listener a view tree to attach to.
        contentReady = true;
        addKeyboardLayoutListener();
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);

        // Window attributes can change after content is set, for example a new soft input mode, so
        // the check runs again then, but only once content exists.
        if (contentReady) {
            addKeyboardLayoutListener();
        }

    }

    /**
     * 如果设置为AdjustResize模式，并且是4.4以上系统，处理软键盘弹出时的布局高度
     */
    private void addKeyboardLayoutListener() {
        // Installed at most once per activity; switching away from adjustResize later does not
        // remove it.
        if (keyboardLayoutListener == null && isAdjustResizeMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            keyboardLayoutListener = ActivityResizeHelper.resolveHeightOnKeyboardShow(this);
        }
    }

    /**
     * 判断是否设置了软键盘 自适应模式
     *
     * @return 当前的Activity软键盘是否处于自适应模式
     */
    private boolean isAdjustResizeMode() {
        // Only the adjust bits are compared: a mode that also carries a state flag, such as
        // stateHidden combined with adjustResize, still counts.
        return ((getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        reloadThemeIfRecycled(savedInstanceState);
    }

    private void reloadThemeIfRecycled(Bundle savedInstanceState) {
        // Only a re-created activity (non-null saved state) that SkinManager reports as recycled
        // triggers the reload, which goes through a host function call on the application.
        if (savedInstanceState == null)
            return;
        if (!SkinManager.getInstance().isRecycle(this) || themeReloaded)
            return;
        themeReloaded = true;
        BaseApplication.getApplication().excHostFunc("reloadTheme");
    }

    @Override
    public void onBackPressed() {
        try {
            // Any Exception from the default back handling is caught and dropped; Errors still
            // propagate.
            super.onBackPressed();
        } catch (Exception e) {
        }
    }


}
