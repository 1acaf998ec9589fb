/*
 * Full-page placeholder that shows either a frame-by-frame loading animation, or an error or
 * not-logged-in message with an action button. Callers drive it with setLoadingStyle and
 * setErrorStyle. Each of these sets the tip text, the button and the state field, then posts
 * messages to LoadingHandler. The handler either advances the animation frames on a delayed loop
 * or swaps in a static error image. Clicks on the button or the background go to the registered
 * PageReloadClickListener with a code derived from state. Subclasses can change the layout, views,
 * texts and button background by overriding the protected getters.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.support.R;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class LoadingView extends LinearLayout implements View.OnClickListener {
    private LoadingHandler handler;
    private PageReloadClickListener listener;
    public static final int LOADING = 0;
    public static final int RELOAD = 0x0101;
    public static final int UNLOGIN = 0x0102;
    public static final int NET_ERROR = 0x0103;
    /**
     * Current page state, set by setLoadingStyle and by each show method. onClick reads it to
     * decide what to report.
     */
    private int state = LOADING;

    /**
     * 请求出错时重新加载的回调
     */
    public interface PageReloadClickListener {
        /**
         * Receives the current state for button clicks. For background taps it receives RELOAD,
         * and only when the view is in the RELOAD or NET_ERROR state.
         */
        public void onViewClick(int what);
    }

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化界面
     */
    public void initView(Context context) {
        // Inflates into this view itself, so the lookups below search the inflated children. Both
        // click targets are optional and are skipped when the layout lacks them.
        inflate(context, getLayoutId(), this);
        final View executeBtn = findViewById(R.id.btn_result_execute);
        final View loadingRedView = findViewById(R.id.layout_loading);
        if (executeBtn != null) {
            executeBtn.setOnClickListener(this);
        }
        if (loadingRedView != null) {
            loadingRedView.setOnClickListener(this);
        }
        // The handler is bound to the animation ImageView found in the inflated layout, so it must
        // be created after inflation. It holds that view only weakly.
        handler = new LoadingHandler(getAnimView());
    }

    /**
     * A subclass layout must still contain the ids that the getters look up, because
     * setLoadingStyle and setErrorStyle use them directly.
     */
    protected int getLayoutId() {
        return R.layout.m4399_view_request_loading;
    }

    /**
     * 点击事件
     * @param listener 监听
     */
    public void onViewClickListener(PageReloadClickListener listener) {
        this.listener = listener;
    }

    /**
     * 获取ANIM的view
     */
    protected ImageView getAnimView() {
        return (ImageView) findViewById(R.id.iv_loading);
    }

    /**
     * 获取加载的提示
     */
    protected TextView getTipView() {
        return (TextView) findViewById(R.id.tv_load_tip);
    }

    /**
     * 获取按钮
     */
    protected Button getHandleButton() {
        return (Button) findViewById(R.id.btn_result_execute);
    }

    /**
     * 获取加载中的文案
     */
    protected String getLoadingTip() {
        return getResources().getString(R.string.loading);
    }

    /**
     * 获取离线状态下的文案
     */
    protected String getOfflineTip() {
        return getResources().getString(R.string.network_error_page_loading);
    }

    /**
     * 获取未登录的文案
     */
    protected String getUnloginTip() {
        return getResources().getString(R.string.unlogin);
    }

    /**
     * 获取button的背景
     */
    protected int getDefaultBtnRes(){
        return R.drawable.m4399_xml_selector_btn_green;
    }

    /**
     * 设置加载时view的状态
     */
    public void setLoadingStyle() {
        getAnimView().setVisibility(View.VISIBLE);
        getTipView().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams lp = (LayoutParams) getTipView()
                .getLayoutParams();
        lp.setMargins(0, DensityUtils.dip2px(getContext(), 14.0F), 0, 0);
        getTipView().setText(getLoadingTip());
        getHandleButton().setVisibility(View.GONE);
        // Removing any pending frame message before sending a new one keeps a single animation
        // loop running. Without it, a second call would start a parallel loop and double the frame
        // rate.
        handler.removeMessages(LoadingHandler.ANIMATION_MSG);
        handler.sendEmptyMessage(LoadingHandler.ANIMATION_MSG);
        state = LOADING;
    }

    /**
     * 设置加载失败时view的状态
     *
     * @param throwable      失败时的异常，为空表示自定义错误
     * @param cause          处理不同失败的原因
     * @param customRrrorMsg 显示的错误提示
     */
    public void setErrorStyle(Throwable throwable, int cause, String customRrrorMsg) {
        LinearLayout.LayoutParams lp = (LayoutParams) getTipView().getLayoutParams();
        lp.setMargins(0, DensityUtils.dip2px(getContext(), 20.0F), 0, 0);
        // RESET_MSG stops the frame loop. It is queued before the ERROR_MSG or NET_ERROR_MSG that
        // the show methods send, so the static error image they set is not overwritten by a later
        // animation frame.
        handler.sendEmptyMessage(LoadingHandler.RESET_MSG);
        // With an exception, cause -104 checks current connectivity to choose between the offline
        // and reload screens. Cause 0 always shows the offline screen, and any other value shows
        // the reload screen with the given message. Without an exception, 799 shows the
        // not-logged-in screen and anything else shows the reload screen.
        if (throwable != null) {
            switch (cause) {
                case -104:
                    if (!NetworkStatusManager.checkIsAvalible()) {
                        showNetError();
                    }else {
                        showReload(customRrrorMsg);
                    }
                    break;
                case 0:
                    showNetError();
                    break;
                default:
                    showReload(customRrrorMsg);
                    break;
            }
        } else {
            switch (cause) {
                case 799:// 未登录
                    showUnlogin();
                    break;
                default:
                    showReload(customRrrorMsg);
                    break;
            }
        }
    }
    /**
     * 显示网络错误的状态
     */
    private void showNetError() {
        state = LoadingView.NET_ERROR;
        handler.sendEmptyMessage(LoadingHandler.NET_ERROR_MSG);
        getTipView().setVisibility(View.VISIBLE);
        getTipView().setText(getOfflineTip());
        getHandleButton().setBackgroundResource(getDefaultBtnRes());
        getHandleButton().setVisibility(View.VISIBLE);
        getHandleButton().setText(R.string.check_network);
    }

    private void showUnlogin() {
        state = LoadingView.UNLOGIN;
        handler.sendEmptyMessage(LoadingHandler.ERROR_MSG);
        getTipView().setVisibility(View.VISIBLE);
        getTipView().setText(getUnloginTip());
        // No button in this state. onClick ignores background taps for UNLOGIN, so no click is
        // reported at all.
        getHandleButton().setVisibility(View.GONE);
    }

    private void showReload(String errorMsg) {
        state = LoadingView.RELOAD;
        handler.sendEmptyMessage(LoadingHandler.ERROR_MSG);
        getTipView().setVisibility(View.VISIBLE);
        getTipView().setText(errorMsg);
        getHandleButton().setBackgroundResource(getDefaultBtnRes());
        getHandleButton().setVisibility(View.VISIBLE);
        getHandleButton().setText(R.string.refresh);
    }

    @Override
    public void onClick(View view) {
        // The button reports the raw state, which lets the listener tell a network check
        // (NET_ERROR) from a retry (RELOAD).
        if (view.getId() == R.id.btn_result_execute) {
            if (listener != null) {
                listener.onViewClick(state);
            }
        } else if (view.getId() == R.id.layout_loading){
            // Background taps count as a retry only on the two error screens, and NET_ERROR is
            // reported as RELOAD. In LOADING or UNLOGIN they are ignored.
            if ((state == LoadingView.RELOAD) || (state == LoadingView.NET_ERROR)) {
                if (listener != null) {
                    listener.onViewClick(LoadingView.RELOAD);
                }
            }
        }
    }

    /** loadingView释放资源 ,防止内存泄漏 */
    public void releaseResourse() {
        // Stops the frame loop by clearing pending animation messages through the handler. The
        // listener stays attached.
        handler.sendEmptyMessage(LoadingHandler.RESET_MSG);
    }

    /**
     * 负责动画的执行
     */
    protected static class LoadingHandler extends Handler {
        /** 图片资源 **/
        public static final int[] RES_IDS = {R.mipmap.m4399_png_loading_view_001,
                R.mipmap.m4399_png_loading_view_002, R.mipmap.m4399_png_loading_view_003,
                R.mipmap.m4399_png_loading_view_004, R.mipmap.m4399_png_loading_view_005,
                R.mipmap.m4399_png_loading_view_006, R.mipmap.m4399_png_loading_view_007,
                R.mipmap.m4399_png_loading_view_008, R.mipmap.m4399_png_loading_view_009,
                R.mipmap.m4399_png_loading_view_010, R.mipmap.m4399_png_loading_view_011,
                R.mipmap.m4399_png_loading_view_012};
        /** 动画播放顺序标志 **/
        private int frameIndex;
        /** 动画帧之间的切换时长 **/
        private int frameDelay = 60;
        /** 弱引用来持有绑定的图片 **/
        private final WeakReference<ImageView> viewRef;
        /** 进行动画切换 **/
        public static final int ANIMATION_MSG = 0x01;
        /** 重置动画状态 **/
        public static final int RESET_MSG = 0x02;
        /** 错误状态 **/
        public static final int ERROR_MSG = 0x03;
        /** 网络错误 **/
        public static final int NET_ERROR_MSG = 0x04;

        /**
         * Holding the view weakly lets it be collected while delayed frame messages are still
         * queued. Each case that touches the view checks for a cleared reference first.
         */
        public LoadingHandler(ImageView view) {
            viewRef = new WeakReference<ImageView>(view);
        }
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
               case ANIMATION_MSG:
                   ImageView imageView = viewRef.get();
                   if (imageView != null) {
                       // The index advances before the image is set, so after a reset the first
                       // frame drawn is index 1. With 12 frames it runs 10, 11, then 12 wraps to
                       // 0. At 60 ms per frame, one full cycle takes 720 ms.
                       frameIndex++;
                       if (frameIndex >= RES_IDS.length) {
                           frameIndex = 0;
                       }
                       // A failure while setting the frame, including running out of memory, is
                       // logged, and the loop still schedules the next frame.
                       try{
                           imageView.setImageResource(RES_IDS[frameIndex]);
                       }catch(Exception e){
                           e.printStackTrace();
                           Timber.e("handleMessage=Exception=" + e);
                       }catch(OutOfMemoryError e){
                           Timber.e( "handleMessage=OutOfMemoryError=" + e.getMessage());
                       }

                       // 向Handler延迟发送一次空消息，刷新下一帧图片
                       sendEmptyMessageDelayed(ANIMATION_MSG, frameDelay);
                   }
                   break;
               case RESET_MSG:
                   removeMessages(ANIMATION_MSG);
                   // Resetting the index makes the next setLoadingStyle start the cycle from the
                   // beginning.
                   frameIndex = 0;
                   break;
               case ERROR_MSG:
                   ImageView err = viewRef.get();
                   if (err != null) {
                       err.setImageResource(R.mipmap.m4399_png_result_empty_cry);
                   }
                   break;
               case NET_ERROR_MSG:
                   ImageView view = viewRef.get();
                   if (view != null) {
                       view.setImageResource(R.mipmap.m4399_png_request_error);
                   }
                   break;
           }
        }
    }
}
