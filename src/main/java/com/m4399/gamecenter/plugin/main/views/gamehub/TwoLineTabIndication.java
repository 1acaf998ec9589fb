package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;
import com.m4399.gamecenter.plugin.main.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TwoLineTabIndication extends HorizontalScrollView implements PageIndicator{
    private static final CharSequence EMPTY_TITLE = "";

    /**
     * An adapter may implement this to give tabs backgrounds; only getTabBackgroundResId is used
     * here.
     */
    public interface TabResourceProvider{
        int getIconResId(int position);
        int getTabBackgroundResId(int position);
    }

    public interface OnTabSelectedListener{
        public void onTabSelected(int position,String tabName);
    }


    private Runnable scrollRunnable;
    private ViewPager viewPager;

    private int tabTextSize=15;
    private int selectedTextColor=0xFFFFFFFF;
    private int normalTextColor=0xFFFFFFFF;
    private int currentPosition;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private LinearLayout.LayoutParams tabLayoutParams;
    private TwoLineTabLayout tabLayout;
    private OnTabSelectedListener tabSelectedListener;

    private int tabCount;

    private final OnClickListener tabClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView tabView=(TabView)v;
            // Read before switching, so the listener fires only when the tapped tab differs from
            // the current page.
            int oldSelected=viewPager.getCurrentItem();
            int newSelected=tabView.getIndex();
            // Switches pages without smooth scrolling.
            viewPager.setCurrentItem(newSelected, false);

            if(oldSelected != newSelected&&tabSelectedListener!=null){
                tabSelectedListener.onTabSelected(newSelected,tabView.getTextViewStr().toString());
            }
        }
    };

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab from the adapter, so tip marks on old tabs are lost.
        tabLayout.removeAllViews();
        PagerAdapter adapter=viewPager.getAdapter();
        TabResourceProvider tabResourceProvider=adapter instanceof TabResourceProvider ? ((TabResourceProvider)adapter) : null;
        tabCount=adapter.getCount();
        for (int i=0;i<tabCount;i++){
            CharSequence title=adapter.getPageTitle(i);

            // A null page title becomes an empty tab label.
            if(title==null){
                title=EMPTY_TITLE;
            }
            // 绘制tab内容背景
            int tabBackgroundResId = (tabResourceProvider != null) ? tabResourceProvider.getTabBackgroundResId(i) : 0;
            addTab(i,title,tabBackgroundResId);
        }

        // Keeps the selection in range: position 5 with 3 tabs becomes 2. With 0 tabs it is left
        // as is.
        if(tabCount>0&&currentPosition>=tabCount){//防止现在用的position越界
            currentPosition=tabCount-1;
        }
        setCurrentItem(currentPosition);
        requestLayout();
    }

    public TwoLineTabIndication(Context context) {
        super(context);
    }

    public TwoLineTabIndication(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.TwoLineTabIndication, defStyle, 0);
        // Attribute index 0 is the selected colour and 1 the normal colour; both default to white.
        selectedTextColor=typedArray.getColor(0,0xffffffff);
        normalTextColor=typedArray.getColor(1,0xffffffff);
        typedArray.recycle();
        initTabLayout();
    }

    public TwoLineTabIndication(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    private void initTabLayout(){
        tabLayout=new TwoLineTabLayout(getContext());
        // Wrap-content width lets the tab row grow past the view and scroll sideways.
        addView(tabLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
    }

    public void setVerticalSpacing(int verticalSpacing){
        tabLayout.setVerticalSpacing(verticalSpacing);
    }

    public void setTabTextSize(int tabTextSize){
        this.tabTextSize=tabTextSize;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        // Setting the same pager again does nothing and does not rebuild the tabs.
        if(this.viewPager==viewPager){
            return;
        }
        if(this.viewPager!=null){
            this.viewPager.addOnPageChangeListener(null);
        }
        PagerAdapter adapter=viewPager.getAdapter();
        // A pager without an adapter is rejected with IllegalStateException.
        if(adapter==null){
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        this.viewPager=viewPager;
        // viewPager must be assigned before this, since the rebuild reads its adapter.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // Does nothing until a pager is set.
        if(viewPager==null){
            return;
        }
        this.currentPosition=item;
        viewPager.setCurrentItem(item);

        final int tabCount=tabLayout.getChildCount();
        // No tab is marked selected when item is outside the existing tabs.
        for (int i=0;i<tabCount;i++){
            View child=tabLayout.getChildAt(i);
            final boolean isSelected=i==item;
            child.setSelected(isSelected);
            if(isSelected){
                scrollToTab(item);
            }
        }//end for loop
    }

    /**
     * 设置当前选中项
     * 注意tabpageIndicator必须已经关联viewpage
     * @param item item索引(从0开始)
     */
    public void setTabPageCurrentItem(final int item){
        // Posted so it runs after pending layout; with no pager set yet it does nothing.
        post(new Runnable() {
            @Override
            public void run() {
                setCurrentItem(item);
            }
        });
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener=listener;
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(pageChangeListener!=null){
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tabs in step with swipes before passing the event on.
        setCurrentItem(position);
        if(pageChangeListener!=null){
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener!=null){
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private void scrollToTab(final int item){
        final View child=tabLayout.getChildAt(item);
        // Only the latest scroll request is kept; an earlier pending one is cancelled.
        if(scrollRunnable!=null){
            removeCallbacks(scrollRunnable);
        }
        scrollRunnable =new Runnable() {
            @Override
            public void run() {
                // Centres the tab: left 400, width 100, view width 300 gives scroll 400 - (300 -
                // 100) / 2 = 300.
                final int scrollPosition=child.getLeft()-(getWidth()-child.getWidth())/2;
                smoothScrollTo(scrollPosition, 0);
                // Cleared after running so a later attach does not repeat a finished scroll.
                scrollRunnable =null;
            }
        };
        post(scrollRunnable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll still pending at detach is posted again on reattach.
        if(scrollRunnable!=null){
            post(scrollRunnable);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(scrollRunnable!=null){
            removeCallbacks(scrollRunnable);
        }
    }

    public void setMarginRightWidth(int marginRightWidth){
        tabLayout.setLastTagMarginRight(marginRightWidth);
    }

    private void addTab(int index,CharSequence text,int resId){
        final TabView tabView=new TabView(getContext());
        tabView.index=index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(tabClickListener);
        tabView.setTextSize(tabTextSize);
        tabView.setGravity(Gravity.CENTER);
        tabView.setText(text);
        if(resId!=0){
            tabView.setBackgroundResource(resId);
        }

        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Only the margins are copied, and only into tabs built after setTabViewParams.
        if(tabLayoutParams!=null){
            params.setMargins(tabLayoutParams.leftMargin,tabLayoutParams.topMargin,tabLayoutParams.rightMargin,tabLayoutParams.bottomMargin);
        }
        tabLayout.addView(tabView,params);
    }

    public void setTabViewParams(LinearLayout.LayoutParams params){
        tabLayoutParams=params;
    }

    public int getLineCount(){
        return tabLayout.getLineCount();
    }

    /**
     * 计算tab典型高度，从而得到整个布局的高度
     */
    public int getCalculateHeight(){
        return tabLayout.getCalculateHeight()+getPaddingTop()+getPaddingBottom();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * 在指定tab上显示提示点
     */
    public void showDot(int selected){
        // Index is clamped to the last tab, and the count passed on is 0.
        if (selected>=tabCount){
            selected=tabCount-1;
        }
        showMsg(selected, 0);
    }

    public void hideMsg(int selected) {
        if (selected >= tabCount) {
            selected = tabCount - 1;
        }
        MsgView rtv = ((MsgView) tabLayout.getChildAt(selected).findViewById(R.id.tv_tab_page_indicator_tip));
        if (rtv != null) {
            rtv.setVisibility(View.GONE);
        }
    }

    /**
     * Indices of tabs that have shown a message; entries are never removed here.
     */
    private SparseArray<Boolean> msgShownMap =new SparseArray<Boolean>();
    public void showMsg(int selected,int num){
        if (selected >= tabCount) {
            selected = tabCount - 1;
        }

        MsgView rtv = ((MsgView) tabLayout.getChildAt(selected).findViewById(R.id.tv_tab_page_indicator_tip));
        if (rtv != null) {
            UnreadMsgUtils.show(rtv, num);
            if(msgShownMap.get(selected)==null||!msgShownMap.get(selected)){
                msgShownMap.put(selected, true);
            }
        }
    }

    /**
     * Its layout must contain tv_tab_page_indicator_text, and tv_tab_page_indicator_tip for
     * showMsg and hideMsg. index is the adapter position set by addTab.
     */
    public class TabView extends RelativeLayout {
        private TextView textView;
        private int index;

        public CharSequence getTextViewStr() {
            return textView.getText();
        }

        public void setTextColor(int color) {
            textView.setTextColor(color);
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }

        public void setTextSize(int size) {
            textView.setTextSize(size);
        }

        public TabView(Context context) {
            super(context, null);
            initView();
        }

        private void initView(){
            LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_tab_page_indicator_view,this);
            textView = (TextView) findViewById(R.id.tv_tab_page_indicator_text);
        }

        public int getIndex() {
            return index;
        }
    }
}
