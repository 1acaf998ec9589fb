/*
 * Builds each tab as a RelativeLayout holding an icon-and-title column and a hidden MsgView badge,
 * all in one LinearLayout inside the scroll view; subclasses add tabs, then call tabsChanged to
 * size them and mark the current one, while select recolours titles, scrolls that tab toward the
 * middle and redraws the indicator.
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;

/**
 * Stands in for the part the FlycoTabLayout library's tab layouts share: a scrolling row of tabs
 * (optional icon above a title, and an unread badge at the top right), an indicator at the
 * current tab, and a click that selects a tab and tells the listener.
 */
abstract class BaseTabLayout extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private OnTabSelectListener listener;
    private boolean tabSpaceEqual;
    /** Fixed tab width in dp; 0 lets tabs wrap their content. */
    private float tabWidth;
    int currentTab;
    /** 0 a line under the tab, 1 a triangle, 2 a block behind it. */
    int indicatorStyle;
    float indicatorHeight;
    /**
     * The plug-in's strips sit on light pages and its code sets no colours but a skin's: the current tab
     * and its line in the plug-in's colorPrimary, the others in its grey text colour (hui_8a000000).
     */
    int indicatorColor = 0xFF54BA3D;
    int textSelectColor = 0xFF54BA3D;
    int textUnselectColor = 0x8A000000;

    /**
     * The attrs reach only the scroll view: unlike the library, whose tab layouts read their tl_
     * attributes (colours, indicator, sizes) from XML, no XML setting changes these tabs in this
     * stub.
     */
    BaseTabLayout(Context context, AttributeSet attrs, boolean tabSpaceEqual) {
        super(context, attrs);
        this.tabSpaceEqual = tabSpaceEqual;
        indicatorHeight = dp(2);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    void removeAllTabs() {
        tabsContainer.removeAllViews();
    }

    /** Adds a tab; the icon, if any, goes above the title. */
    void addTab(CharSequence title, ImageView icon) {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setId(View.generateViewId());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        if (icon != null) {
            content.addView(icon);
        }
        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine();
        titleView.setText(title);
        content.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        MsgView msgView = new MsgView(context);
        msgView.setTextColor(Color.WHITE);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        msgView.setVisibility(GONE);
        RelativeLayout.LayoutParams msgParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        msgParams.addRule(RelativeLayout.RIGHT_OF, content.getId());
        msgParams.addRule(RelativeLayout.ALIGN_TOP, content.getId());

        RelativeLayout tab = new RelativeLayout(context);
        tab.addView(content, contentParams);
        tab.addView(msgView, msgParams);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = tabsContainer.indexOfChild(v);
                if (position != currentTab) {
                    setCurrentTab(position);
                    if (listener != null) {
                        listener.onTabSelect(position);
                    }
                } else if (listener != null) {
                    listener.onTabReselect(position);
                }
            }
        });
        tabsContainer.addView(tab);
    }

    /** Sizes the tabs and shows the current one; called once the tabs are added. */
    void tabsChanged() {
        int padding = tabSpaceEqual || tabWidth > 0 ? 0 : (int) dp(20);
        for (int i = 0; i < getTabCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setPadding(padding, 0, padding, 0);
            tab.setLayoutParams(tabSpaceEqual
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(tabWidth > 0 ? (int) dp(tabWidth) : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        select(currentTab);
    }

    void select(int position) {
        currentTab = position;
        for (int i = 0; i < getTabCount(); i++) {
            updateTab(i, i == position);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    void updateTab(int position, boolean selected) {
        getTitleView(position).setTextColor(selected ? textSelectColor : textUnselectColor);
    }

    LinearLayout getContentView(int tab) {
        return (LinearLayout) ((ViewGroup) tabsContainer.getChildAt(tab)).getChildAt(0);
    }

    private MsgView getMsgView(int tab) {
        if (tab >= getTabCount()) {
            tab = getTabCount() - 1;
        }
        return (MsgView) ((ViewGroup) tabsContainer.getChildAt(tab)).getChildAt(1);
    }

    float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int currentTab) {
        select(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabsContainer.getChildCount();
    }

    public TextView getTitleView(int tab) {
        LinearLayout content = getContentView(tab);
        return (TextView) content.getChildAt(content.getChildCount() - 1);
    }

    public void setTabSpaceEqual(boolean tabSpaceEqual) {
        this.tabSpaceEqual = tabSpaceEqual;
        tabsChanged();
    }

    public void setTabWidth(float tabWidth) {
        this.tabWidth = tabWidth;
        tabsChanged();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextSelectColor(int textSelectColor) {
        this.textSelectColor = textSelectColor;
        select(currentTab);
    }

    public void setTextUnselectColor(int textUnselectColor) {
        this.textUnselectColor = textUnselectColor;
        select(currentTab);
    }

    /** Shows a plain dot on the tab; positions past the last tab mean the last one. */
    public void showDot(int position) {
        UnreadMsgUtils.show(getMsgView(position), 0);
    }

    public void hideMsg(int position) {
        getMsgView(position).setVisibility(GONE);
    }

    /** Moves the badge right of and up from the tab's top right corner, in dp. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msgView = getMsgView(position);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgView.getLayoutParams();
        lp.leftMargin = (int) dp(leftPadding);
        lp.topMargin = -(int) dp(bottomPadding);
        msgView.setLayoutParams(lp);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null || indicatorHeight <= 0) {
            return;
        }
        float left = tabsContainer.getLeft() + tab.getLeft();
        float right = left + tab.getWidth();
        float bottom = getHeight() - getPaddingBottom();
        paint.setColor(indicatorColor);
        if (indicatorStyle == 1) {
            float middle = (left + right) / 2;
            path.reset();
            path.moveTo(middle - dp(5), bottom);
            path.lineTo(middle + dp(5), bottom);
            path.lineTo(middle, bottom - dp(4));
            path.close();
            canvas.drawPath(path, paint);
        } else if (indicatorStyle == 2) {
            rect.set(left + dp(2), getPaddingTop() + dp(2), right - dp(2), bottom - dp(2));
            canvas.drawRoundRect(rect, rect.height() / 2, rect.height() / 2, paint);
        } else {
            canvas.drawRect(left, bottom - indicatorHeight, right, bottom, paint);
        }
    }
}
