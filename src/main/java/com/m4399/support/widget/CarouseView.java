/*
 * Builds an auto-advancing banner from a ViewPager and a dot indicator, showing dataSetCount items
 * across a long run of virtual pages where page p shows item p % dataSetCount, starting near the
 * middle so users can swipe either way. Callers set the count through updateDataSetCount and
 * supply either an image-URL delegate (default style, with indicator) or an item proxy (custom
 * style: narrower pages, slowed scrolls, no indicator). Auto-play is a runnable that reposts
 * itself every INTERVAL_TIME while the view is attached, autoPlay is on and scheduled is set.
 * style and dataSetCount are shared state read by the adapter, the listeners and the replaced
 * scroller.
 */
package com.m4399.support.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.support.R;
import com.m4399.support.utils.ImageProvide;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 轮播图控件
 */
public class CarouseView extends RelativeLayout{

    /**
     * 轮播图宽高比
     */
    public static final double WIDTH_HEIGHT_RATIO = 0.428;

    /**
     * 自动轮播间隔
     */
    public static final int INTERVAL_TIME = 5000;

    /**
     * 轮播图显示样式：默认
     */
    public static final int CAROUSE_VIEW_STYLE_DEFAULT = 1;

    /**
     * 轮播图显示样式：自定义
     */
    public static final int CAROUSE_VIEW_STYLE_CUSTOM = 2;

    /**
     * 轮播图最大页数
     */
    public static final int MAX_PAGE_COUNT = 86400;

    /**
     * 点击事件接口
     */
    public interface OnCarouseItemClickListener{
        /**
         * pos is the real item index in 0..count-1, not the virtual page number.
         */
        void onCarouseItemClick(int pos);
    }

    /**
     * 代理获取数据
     */
    public interface OnCarouseGetDataDelegate{
        /**
         * Called in the default style with the real index each time a page is created, so it runs
         * again whenever a page is rebuilt.
         */
        String getCarouseImageUrl(int pos);
    }

    /**
     * 自定义item样式的代理
     */
    public interface OnCarouseItemProxy {
        /**
         * Inflated for every custom-style page, with the pager as the parent for layout params.
         */
        int getItemLayoutID();
        /**
         * 初始化界面与数据
         */
        void initAndBindView(Context context, View itemView, int pos);
    }

    private IndicatorView indicator;
    private CarouseViewAdapter adapter;
    private ViewPager viewPager;

    private int style = CAROUSE_VIEW_STYLE_DEFAULT;
    private OnCarouseItemClickListener itemClickListener;
    private OnCarouseGetDataDelegate getDataDelegate;
    private boolean autoPlay = false;
    private boolean attachedToWindow = false;
    /**
     * Cleared while a finger is on the pager; the runnable skips the page turn but keeps its loop
     * while this is false.
     */
    private volatile boolean canAdvance = true;
    /**
     * Per instance, so each CarouseView schedules and cancels its own auto-play loop. While it is
     * set, updateAutoPlay in this instance does not schedule again.
     */
    private volatile boolean scheduled = false;
    /**
     * True while the pager is idle and false from the start of a drag until it is idle again; the
     * custom scroller reads it to choose the scroll duration.
     */
    private boolean pageSettled = true;
    private MyRunnable autoPlayRunnable;
    /**
     * Starts at 1, so the adapter shows a single page until a positive count arrives.
     */
    private int dataSetCount = 1;
    private int scrollTimeMultiple = 7;
    private float itemPageWidth = 0.9f;

    /**
     * Read on every scroll start, so a new value applies to the next non-drag scroll once
     * setItemProxy has installed the custom scroller.
     */
    public void setScrollTimeMultiple(int scrollTimeMultiple) {
        this.scrollTimeMultiple = scrollTimeMultiple;
    }

    /**
     * The value reaches the adapter only inside setItemProxy and the pager height only inside
     * updateDataSetCount, so set it before both.
     */
    public void setItemPageWidth(final float itemPageWidth) {
        this.itemPageWidth = itemPageWidth;
    }

    /**
     * Style and page width only affect pages built later, so call this before updateDataSetCount.
     */
    public void setItemProxy(OnCarouseItemProxy itemProxy) {
        this.style = CAROUSE_VIEW_STYLE_CUSTOM;
        // 自定义样式不显示指示器
        this.indicator.setVisibility(GONE);
        // 放慢翻页滚动
        initPageScroll();
        // 样式
        if(adapter != null) {
            adapter.setItemProxy(itemProxy);
            adapter.setPageWidth(itemPageWidth);
        }
    }

    public void setCarouseItemClickListener(OnCarouseItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public OnCarouseItemClickListener getOnCarouseItemClickListener() {
        return itemClickListener;
    }

    public OnCarouseGetDataDelegate getCarouseGetDataDelegate() {
        return getDataDelegate;
    }

    public void setCarouseGetDataDelegate(OnCarouseGetDataDelegate getDataDelegate) {
        this.getDataDelegate = getDataDelegate;
    }

    public CarouseViewAdapter getAdapter() {
        return adapter;
    }

    public IndicatorView getIndicator() {
        return indicator;
    }

    /**
     * 更新数据，每次都会给ViewPager重新设置该适配器
     */
    public void updateDataSetCount(int count) {
        // An empty or negative count hides the pager and indicator and keeps
        // the previous dataSetCount.
        if(count <= 0) {
            viewPager.setVisibility(GONE);
            indicator.setVisibility(GONE);
            return;
        }
        // Stored before the adapter is set, because getCount, the middle position and the
        // indicator all read dataSetCount.
        dataSetCount = count;
        viewPager.setVisibility(VISIBLE);
        // Setting the adapter again plus POSITION_NONE in getItemPosition makes every existing
        // page rebuild with the new count.
        this.viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        updatePagerHeight();

        // Must follow the adapter reset, because the target position only exists once getCount
        // reports MAX_PAGE_COUNT pages.
        moveToMiddlePage();

        if(CAROUSE_VIEW_STYLE_DEFAULT == style) {
            updateIndicator();
        }
        // Starts the loop when autoPlay is on and there is more than one item; when autoPlay is
        // off it cancels the loop.
        updateAutoPlay();
    }

    /**
     * 可见时重新设置适配器，不可见时移除适配器
     */
    public void onVisible ( boolean visable){
        if(visable){
            // The adapter was detached while hidden, so pages are rebuilt and the pager returns to
            // the middle page, not to where it was.
            this.viewPager.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            moveToMiddlePage();
        }
        else{
            // Removing the adapter destroys the pager's current pages.
            this.viewPager.setAdapter(null);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        updateAutoPlay();
    }

    /**
     * Turns one page with smooth scrolling, but at either end of the virtual range it jumps back
     * near the middle; with 3 items, page 86399 jumps to 43199.
     */
    private void advancePage() {
        int currentPage = this.viewPager.getCurrentItem();
        if(0 == currentPage) {
            this.viewPager.setCurrentItem(getFirstPagePosNearMiddle());
        } else if(MAX_PAGE_COUNT - 1 == currentPage) {
            this.viewPager.setCurrentItem(getFirstPagePosNearMiddle() - 1);
        } else {
            this.viewPager.setCurrentItem(currentPage + 1, true);
        }
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_view_carouse, this);
        viewPager = (ViewPager) findViewById(R.id.pager_head_poster);
        indicator = (IndicatorView) findViewById(R.id.rg_game_groupPoint);
        indicator.setIndicatorMargin(3);

        adapter = new CarouseViewAdapter();
        initPager();
    }

    /**
     * 替换ViewPager的Scroller，非拖动时的滚动时长乘以scrollTimeMultiple
     */
    private void initPageScroll() {
        try {
            // Reflection swaps the pager's private scroller; if either field is missing, the
            // exceptions are ignored and the stock scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);

            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            Scroller mScroller = new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // With the default multiple of 7, a 200 ms programmatic scroll becomes 1400
                    // ms, while a fling that ends a drag keeps its own duration.
                    super.startScroll(startX, startY, dx, dy, pageSettled ? duration * scrollTimeMultiple : duration);
                }
            };
            scroller.set(viewPager, mScroller);

        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }

        // Each call adds another listener; all of them only toggle pageSettled.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // SETTLING is not handled, so pageSettled stays false through the fling after a
                // drag and turns true only at idle.
                switch (state) {
                    case ViewPager.SCROLL_STATE_IDLE:
                        pageSettled = true;
                        break;
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        pageSettled = false;
                        break;
                }
            }
        });
    }

    private void updateAutoPlay(){
        if(autoPlay){
            // The scheduled check keeps repeated calls from starting a second loop for the same
            // view.
            if(dataSetCount > 1 && !scheduled){
                scheduleAutoPlay();
            }
        }else{
            cancelAutoPlay();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attachment is what allows scheduling, so a loop requested earlier starts here.
        attachedToWindow = true;
        updateAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        // A detached view cancels its loop, and a new attach schedules a fresh one.
        cancelAutoPlay();
    }

    /**
     * Static and holding the view through a weak reference, so a queued callback does not keep the
     * view reachable.
     */
    private static class MyRunnable implements Runnable{

        private WeakReference<CarouseView> carouseViewRef;

        public void setCarouseView(CarouseView carouseView) {
            this.carouseViewRef = new WeakReference<>(carouseView);
        }

        @Override
        public void run() {
            // The loop stops once the view is collected or cancelAutoPlay clears scheduled;
            // otherwise it reposts itself even when a touch blocked the page turn.
            if(carouseViewRef != null && carouseViewRef.get() != null && carouseViewRef.get().scheduled){
                if(carouseViewRef.get().canAdvance){
                    carouseViewRef.get().advancePage();
                }
                carouseViewRef.get().postDelayed(this, INTERVAL_TIME);
            }
        }
    }

    private void scheduleAutoPlay(){
        // When the view is not attached nothing is posted and scheduled stays false, so
        // onAttachedToWindow can retry.
        if(attachedToWindow){
            if(autoPlayRunnable == null){
                autoPlayRunnable = new MyRunnable();
            }
            autoPlayRunnable.setCarouseView(this);
            // The lock is this instance, which also owns the flag it guards.
            synchronized (CarouseView.this){
                if(!scheduled){
                    // Removing any queued copy first means at most one callback of this runnable
                    // is waiting.
                    removeCallbacks(autoPlayRunnable);
                    postDelayed(autoPlayRunnable, INTERVAL_TIME);
                    scheduled = true;
                }
            }
        }
    }

    private void cancelAutoPlay(){
        synchronized (CarouseView.this){
            removeCallbacks(autoPlayRunnable);
            scheduled = false;
        }
        // A later schedule creates a fresh runnable.
        autoPlayRunnable = null;
    }

    private void updateIndicator() {
        // A single item needs no dots.
        if(this.dataSetCount <= 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
            indicator.setCount(this.dataSetCount);
        }
    }

    /**
     * 返回中间附近能被数据个数整除的位置，使页面与图片对应关系保持为 pos % count
     * 假设广告为3个，则对应关系为0-0 1-1 2-2 3-0
     */
    private int getFirstPagePosNearMiddle() {
        // MAX_PAGE_COUNT / 2 is 43200; with 7 items it steps down to 43197 (43197 % 7 == 0), so
        // that page shows item 0.
        int pos = MAX_PAGE_COUNT / 2;
        while ((pos % dataSetCount) != 0) {
            pos--;
        }
        return pos;
    }

    private void initPager() {
        // Keeps one page on each side of the current one built, which is the most the adapter
        // tracks at a time.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the virtual page to a dot, e.g. page 43201 with 3 items lights dot 1.
                if (CAROUSE_VIEW_STYLE_DEFAULT == style && CarouseView.this.dataSetCount > 0) 
                    indicator.setIndicatorPosition(position % CarouseView.this.dataSetCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only pauses auto-advance during a touch.
        viewPager.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 按住Pager
                    case MotionEvent.ACTION_DOWN:
                        canAdvance = false;
                        break;
                    // 放开Pager
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        canAdvance = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        canAdvance = false;
                        break;
                }
                // Returning false lets the ViewPager still receive every event, so swiping works
                // as usual.
                return false;
            }
        });
    }

    private void updatePagerHeight(){
        // Height follows screen width: 1080 px gives (int)(1080 × 0.428) = 462, or 416 in the
        // custom style with page width 0.9.
        int deviceAbsWidth = DeviceUtils.getDeviceWidthPixelsAbs(getContext());
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        layoutParams.height = (int)(deviceAbsWidth * WIDTH_HEIGHT_RATIO);
        if (style == CAROUSE_VIEW_STYLE_CUSTOM) {
            layoutParams.height = (int) (deviceAbsWidth * WIDTH_HEIGHT_RATIO * itemPageWidth);
        } else {
            layoutParams.height = (int) (deviceAbsWidth * WIDTH_HEIGHT_RATIO);
        }
    }

    private void moveToMiddlePage(){
        // With one item the adapter has just page 0, so the middle position would be out of range.
        int pos = dataSetCount <= 1 ? 0: getFirstPagePosNearMiddle();
        this.viewPager.setCurrentItem(pos);
    }

    public CarouseView(Context context) {
        super(context);
        initView();
    }

    public CarouseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarouseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CarouseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    public final class CarouseViewAdapter extends PagerAdapter {

        private OnCarouseItemProxy itemProxy;
        private float pageWidth;
        protected SparseArray<View> mItemViews;

        public void setItemProxy(OnCarouseItemProxy itemProxy) {
            this.itemProxy = itemProxy;
        }

        public void setPageWidth(final float pageWidth) {
            this.pageWidth = pageWidth;
        }

        public CarouseViewAdapter () {
            mItemViews = new SparseArray<>(4);
        }

        public float getPageWidth (int position){
           // A fraction below 1 makes each page narrower than the pager so the next page peeks in.
           if (CarouseView.this.style == CAROUSE_VIEW_STYLE_CUSTOM) {
               return pageWidth;
           }
           return super.getPageWidth(position);
        }

        @Override
        public int getCount() {
            // More than one item gets the long virtual range; a single item gets one page and
            // cannot be swiped.
            return CarouseView.this.dataSetCount > 1 ? MAX_PAGE_COUNT : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int pos) {
            // E.g. page 43201 with 3 items binds item 1.
            int realPosition = pos % CarouseView.this.dataSetCount;
            View itemView = LayoutInflater.from(getContext()).inflate(getItemLayoutId(), container, false);
            // Views are tracked by virtual position so destroyItem can find and remove the same
            // view.
            mItemViews.put(pos, itemView);
            container.addView(itemView);
            bindItemView(getContext(), itemView, realPosition);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mItemViews.get(position));
            mItemViews.remove(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Forces notifyDataSetChanged to drop and rebuild every page, not reuse old ones.
            return POSITION_NONE;
        }

        private int getItemLayoutId() {
            // The custom style without a proxy falls back to the default cell layout.
            return CarouseView.this.style == CAROUSE_VIEW_STYLE_CUSTOM && itemProxy != null ? itemProxy.getItemLayoutID() : R.layout.m4399_cell_carouse_pager;
        }

        private void bindItemView(Context context, View itemView, final int pos) {
            if (CarouseView.this.style == CAROUSE_VIEW_STYLE_CUSTOM) {
                if (itemProxy != null) {
                    itemProxy.initAndBindView(context, itemView, pos);
                }
            } else {
                if (CarouseView.this.getDataDelegate == null) {
                    // The default style cannot bind a page without a delegate, so this throws
                    // during page creation.
                    throw new IllegalArgumentException("CarouseGetDataDelegate should not be null");
                }
                ImageView iv = (ImageView) itemView.findViewById(R.id.iv_picture);
                String uri = CarouseView.this.getDataDelegate.getCarouseImageUrl(pos);
                ImageProvide
                        .with(context)
                        .load(uri)
                        .placeholder(R.drawable.m4399_patch9_common_image_loader_blank_default)
                        .wifiLoad(true)
                        .into(iv);
            }

            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(itemClickListener != null){
                        // Reports the real item index, not the virtual page.
                        itemClickListener.onCarouseItemClick(pos);
                    }
                }
            });
        }
    }

    public void setInternalHeight(int height) {
        ViewGroup.LayoutParams layoutParams = this.viewPager.getLayoutParams();
        // The argument is in dp; a later updateDataSetCount recomputes the height and overrides
        // this.
        layoutParams.height = DensityUtils.dip2px(getContext(), height);
    }
}
