/*
 * Full-screen web activity for HTML5 pages. It adds a recharge JS bridge and a floating back
 * button that lives in its own panel window. The button window is created only once, when the
 * activity window first gains focus, because it needs that window's token. Dragging moves the
 * button; on release it snaps to the nearest screen edge, and after 3 seconds without a touch it
 * slides half off screen and shows a "hidden" icon. A touch brings it back. A single tap without a
 * drag removes the window and closes the activity. The toolbar starts hidden, and the screen
 * orientation is taken from the intent.
 */
package com.m4399.gamecenter.plugin.main.controllers.web;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.framework.helpers.IntentHelper;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

/**
 * html5 跳转界面
 */

public class Html5WebViewActivity extends BaseWebViewActivity {
    //JS支付接口
    private RechargeJSInterface rechargeInterface;

    //定义浮动窗口布局
    private LinearLayout floatLayout;
    //浮动窗口按钮
    private ImageView floatButton;
    //设置悬浮窗口长宽数据
    private WindowManager.LayoutParams floatLayoutParams;

    //是否添加widget
    private boolean floatAdded;

    //创建浮动窗口设置布局参数的对象
    private WindowManager windowManager;

    //创建加载布局
    private LayoutInflater inflater;

    /**
     * Receives every touch event from FloatTouchListener and is used only to detect confirmed
     * single taps.
     */
    private GestureDetector gestureDetector;

    /**
     * Set on ACTION_UP when the finger moved and reset on ACTION_DOWN; the tap listener reads it
     * to tell a drag from a tap.
     */
    private boolean dragged;//是否拖动过
    /**
     * downRawX/Y are overwritten on every move, so each move uses the change since the last event;
     * downX/Y keep the press point for the tap check.
     */
    private int downRawX;
    private int downRawY;
    private int downX;
    private int downY;
    /**
     * 是否贴近边缘隐藏
     */
    private boolean hiddenToEdge = false;
    /**
     * 定时处理事件
     */
    private Handler handler = new Handler();
    //悬浮球所在的边缘方向
    public enum DockSide {
        TOP, LEFT, RIGHT, BOTTOM;
    }
    /**
     * Chosen on ACTION_UP from the button's position; it sets the direction of the slide-out and
     * of the return animation.
     */
    private DockSide dockSide = DockSide.LEFT;

    //全屏设置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before any content is added, so the title and fullscreen
        // flags are applied before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        applyScreenOrientation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the recharge bridge, which initJavascriptInterface created, after the base
        // teardown.
        rechargeInterface.onDestroy();
        rechargeInterface = null;
        floatButton = null;
        floatLayout = null;
        floatLayoutParams = null;
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_webview;
    }

    @Override
    protected void initJavascriptInterface(WebViewLayout webViewLayout) {
        super.initJavascriptInterface(webViewLayout);
        rechargeInterface = new RechargeJSInterface(webViewLayout, this);
        // The page reaches this bridge as window.rechargeAPI.
        mWebView.addJavascriptInterface(rechargeInterface, "rechargeAPI");
    }

    /**
     * 设置屏幕方向
     */
    private void applyScreenOrientation() {
        // 1 gives portrait and 2 landscape; 0 or any other value follows the sensor.
        int intExtra = getIntent().getIntExtra("intent.extra.webview.screenorientation", 0);
        int value = 0;
        switch (intExtra) {
            case 0:
                value = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case 1:
                value = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case 2:
                value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            default:
                value = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        this.setRequestedOrientation(value);
    }

    @Override
    protected String getWebViewUrl() {
        String url = getIntent().getStringExtra("intent.extra.webview.url");
        // When the activity is launched from a web link, the "url" query parameter replaces the
        // intent extra.
        boolean isStartByWeb = IntentHelper.isStartByWeb(getIntent());
        if (isStartByWeb) {
            url = (String) IntentHelper.getUriParams(getIntent()).get("url");
        }
        return url;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();

        String title = getIntent().getStringExtra("intent.extra.webview.title");
        setTitle(title);
        // The title is set even though the toolbar is hidden; the back key can make it visible
        // again.
        getToolBar().setVisibility(View.GONE);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key makes the toolbar visible again if it was hidden and then runs the
        // navigation handling. Every key, including back, returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toolbarHidden && (getToolBar().getVisibility() == View.GONE)) {
                getToolBar().setVisibility(View.VISIBLE);
                toolbarHidden = false;
            }
            handleNavigationIconClick();

        }
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The panel window needs the decor view's window token, which exists once the window has
        // focus; floatAdded makes this happen only once.
        if (hasFocus && !floatAdded) {
            //创建浮动窗口
            addFloatView();
            //初始化浮动窗口
            initFloatButton();
            floatAdded = true;
        }
    }

    /**
     * <p>方法描述： 创建视图 </p>
     */
    private void addFloatView() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        floatLayoutParams = createWindowParams();
        //初始屏幕左上角为窗口位置
        floatLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // The button starts 50 px from the top-left corner.
        floatLayoutParams.x = 50;
        floatLayoutParams.y = 50;
        //创建加载布局
        inflater = LayoutInflater.from(this);
        floatLayout = (LinearLayout) inflater.inflate(R.layout.m4399_view_html5_float, null);
        // The layout belongs to the WindowManager, not the activity's view tree, until it is
        // removed on tap.
        windowManager.addView(floatLayout, floatLayoutParams);
    }

    /**
     * <p>方法描述： 设置窗口显示参数</p>
     *
     * @return params
     */
    public WindowManager.LayoutParams createWindowParams() {
        floatLayoutParams = new WindowManager.LayoutParams();
        // A panel window tied to this activity through the token below. Not-focusable and
        // not-touch-modal let touches outside the button reach the web page.
        floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        floatLayoutParams.format = PixelFormat.RGBA_8888;
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.token = getWindow().getDecorView().getWindowToken();
        return floatLayoutParams;
    }

    /**
     * <p>方法描述： 初始化按钮</p>
     */
    private void initFloatButton() {
        if (floatButton == null) {
            // Only the first call sets up the listeners; the layout's float_id view is cast to
            // ImageButton.
            floatButton = (ImageButton) floatLayout.findViewById(R.id.float_id);
            gestureDetector = new GestureDetector(Html5WebViewActivity.this, new FloatTapListener());
            floatButton.setOnTouchListener(new FloatTouchListener());
        }
    }

    /**
     * <p>方法描述： 滑到边界</p>
     */
    private void slideFloatToEdge() {
        TranslateAnimation animation0;
        TranslateAnimation animation1;
        AnimationSet as = new AnimationSet(true);
        if (floatButton != null) {
            // Offsets are in pixels from the button width. Example, LEFT with width 80: the set
            // combines -80 and +40, so the button ends 40 px off screen and half of it stays
            // visible.
            float width = floatButton.getWidth();
            if (dockSide == DockSide.BOTTOM) {
                //移动到屏幕底部
                animation0 = new TranslateAnimation(0f, 0f, 0F, width);
                animation1 = new TranslateAnimation(0F, 0f, 0F, -width / 2);
            } else if (dockSide == DockSide.RIGHT) {
                //移动到屏幕右面
                animation0 = new TranslateAnimation(0f, width, 0F, 0F);
                animation1 = new TranslateAnimation(0F, -width / 2, 0F, 0F);
            } else if (dockSide == DockSide.TOP) {
                //移动到到屏幕顶部
                animation0 = new TranslateAnimation(0f, 0F, 0F, -width);
                animation1 = new TranslateAnimation(0F, 0F, 0F, width / 2);
            } else {
                //默认移动到屏幕左面
                animation0 = new TranslateAnimation(0f, -width, 0F, 0F);
                animation1 = new TranslateAnimation(0F, width / 2, 0F, 0F);
            }
            animation0.setDuration(79);
            animation0.setFillAfter(true);
            as.addAnimation(animation0);
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    //标识隐藏位置
                    hiddenToEdge = true;
                    // The icon changes to the hidden version only after the slide has finished.
                    floatButton.setImageResource(R.mipmap.m4399_view_html5_hidden_back);
                }
            });
            animation1.setStartTime(75);
            animation1.setDuration(75);
            animation0.setFillAfter(true);
            as.addAnimation(animation1);
            as.setFillAfter(true);
            floatButton.startAnimation(as);
        }
    }

    /**
     * <p>方法描述： 显示nav悬浮窗口</p>
     */
    private void showFloatButton() {
        // Cancels any pending hide, so the 3-second countdown restarts from this touch.
        handler.removeCallbacks(hideRunnable);
        if (hiddenToEdge) {
            TranslateAnimation ta;
            if (dockSide == DockSide.BOTTOM) {
                // Each case slides the button in from 60 px beyond its docked edge back to offset
                // 0.
                ta = new TranslateAnimation(0f, 0F, 60, 0F);
            } else if (dockSide == DockSide.RIGHT) {
                ta = new TranslateAnimation(60f, 0F, 0F, 0F);
            } else if (dockSide == DockSide.TOP) {
                ta = new TranslateAnimation(0f, 0F, -60, 0F);
            } else {
                ta = new TranslateAnimation(-60f, 0F, 0F, 0F);
            }
            floatButton.setImageResource(R.mipmap.m4399_view_html5_back_btn);
            ta.setDuration(150);
            ta.setFillAfter(true);
            floatButton.startAnimation(ta);
        }
        // Sets the hide timer again.
        handler.postDelayed(hideRunnable, 3000);
    }

    /**
     * 是否隐藏nav
     */
    private boolean toolbarHidden = false;
    /**
     * 定时去处理事件
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // No slide is started once the activity is finishing.
            if (!isFinishing()) {
                //如果窗口已关闭，不需要再隐藏
                hiddenToEdge = true;
                slideFloatToEdge();
            }
        }
    };


    /**
     * 按钮的点击监听器
     */
    class FloatTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // The panel is not part of the activity layout, so it is removed from the
            // WindowManager before finish(), and the pending hide is cancelled.
            if (!dragged && floatLayout != null) {
                //点击悬浮球移除浮动窗口并关闭页面
                windowManager.removeView(floatLayout);
                handler.removeCallbacks(hideRunnable);
                finish();
            }

            return super.onSingleTapConfirmed(e);
        }
    }

    /**
     * 给浮动窗口设置移动事件
     */
    private class FloatTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A new press clears the drag flag, records the start point and brings the
                    // button back if it was hidden.
                    dragged = false;
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    handler.removeCallbacks(hideRunnable);
                    showFloatButton();

                }
                break;
                case MotionEvent.ACTION_UP: {
                    int upX = (int) event.getRawX();
                    int upY = (int) event.getRawY();
                    // 获取当前屏幕的信息
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(
                            displayMetrics);
                    int parentWidth = displayMetrics.widthPixels;
                    int parentHeight = displayMetrics.heightPixels;
                    // Raw minus local coordinates give the button's top-left corner on screen.
                    int offsetX = (int) event.getRawX()
                            - (int) event.getX();
                    int offsetY = (int) event.getRawY()
                            - (int) event.getY();
                    // Inside its screen quadrant the button snaps to whichever of the two nearer
                    // edges is closer. Example on 1080x1920: at (100, 300) it docks LEFT because
                    // 100 < 300; at (500, 100) it docks TOP.
                    if (offsetX < parentWidth / 2) {
                        if (offsetY < parentHeight / 2) {
                            if (offsetX > offsetY) {
                                floatLayoutParams.y = 0;
                                dockSide = DockSide.TOP;
                            } else {
                                floatLayoutParams.x = 0;
                                dockSide = DockSide.LEFT;
                            }
                        } else {
                            if (offsetX < parentHeight - offsetY) {
                                floatLayoutParams.x = 0;
                                dockSide = DockSide.LEFT;
                            } else {
                                floatLayoutParams.y = parentHeight;
                                dockSide = DockSide.BOTTOM;
                            }
                        }
                    } else {
                        if (offsetY < parentHeight / 2) {
                            if (parentWidth - offsetX > offsetY) {
                                floatLayoutParams.y = 0;
                                dockSide = DockSide.TOP;
                            } else {
                                floatLayoutParams.x = parentWidth;
                                dockSide = DockSide.RIGHT;
                            }
                        } else {
                            if (parentWidth - offsetX < parentHeight - offsetY) {
                                floatLayoutParams.x = parentWidth;
                                dockSide = DockSide.RIGHT;
                            } else {
                                floatLayoutParams.y = parentHeight;
                                dockSide = DockSide.BOTTOM;
                            }
                        }
                    }
                    windowManager.updateViewLayout(floatLayout, floatLayoutParams);
                    handler.postDelayed(hideRunnable, 3000);
                    // Only a release at the exact press pixel counts as a tap; moving even 1 px
                    // sets dragged, which stops a tap from closing the activity.
                    if (Math.abs(downX - upX) < 1 && Math.abs(downY - upY) < 1) {
                        break;
                    }
                    dragged = true;
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    //重置定时隐藏
                    handler.removeCallbacks(hideRunnable);
                    // 获取相对屏幕的坐标，即以屏幕左上角为原点
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    // 更新浮动窗口位置参数
                    floatLayoutParams.x += x - downRawX;
                    floatLayoutParams.y += y - downRawY;
                    windowManager.updateViewLayout(floatLayout, floatLayoutParams); // 刷新显示
                    downRawX = x;
                    downRawY = y;
                }
                break;
            }
            // Every event also goes to the gesture detector, and its result becomes the listener's
            // return value.
            return gestureDetector.onTouchEvent(event);
        }
    }
}
