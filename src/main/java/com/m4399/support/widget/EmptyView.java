/*
 * Builds a vertical, centered placeholder with a fixed background and inflates the layout from
 * getLayoutId into itself. Its setters look up children by id and do nothing when a child is
 * missing or of another type, and they return this so calls can be chained.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.support.R;

/**
 * @Desc  列表为空的时候显示的基本view
 */
public class EmptyView extends LinearLayout {
    protected View emptyView;

    public EmptyView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The listener is attached only if the inflated layout has a button with that id.
     */
    public EmptyView(Context context, View.OnClickListener listener) {
        super(context);
        initView(context);
        if (getEmptyBtn() != null)
        getEmptyBtn().setOnClickListener(listener);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(getResources().getColor(R.color.hui_f1f1f1));
        // Inflating with this as root returns the root itself, so emptyView refers to this view.
        emptyView = inflate(context, getLayoutId(), this);
    }

    /**
     * Called from the constructor, so an override runs before its subclass's own fields are set.
     */
    protected int getLayoutId() {
        return R.layout.m4399_view_request_empty;
    }
    /**
     * 设置空数据图标
     */
    public EmptyView setEmptyIcon(@DrawableRes int emptyIconRes) {
        // The type check lets a subclass layout reuse the id on another view without an error.
        View emptyIconView = findViewById(R.id.iv_empty_icon);
        if (emptyIconView != null && emptyIconView instanceof ImageView) {
            ((ImageView) emptyIconView).setImageResource(emptyIconRes);
        }
        return this;
    }
    /**
     * 按钮的点击事件
      */
    public EmptyView onEmptyBtnClick(OnClickListener listener) {
        if (getEmptyBtn() != null)
        getEmptyBtn().setOnClickListener(listener);
        return this;
    }
    /**
     * 设置空数据图标
     */
    public EmptyView setEmptyIcon(@DrawableRes int emptyIconRes, LayoutParams layoutParams) {
        View emptyIconView = findViewById(R.id.iv_empty_icon);
        if (emptyIconView != null && emptyIconView instanceof ImageView) {
            ((ImageView) emptyIconView).setImageResource(emptyIconRes);
            emptyIconView.setLayoutParams(layoutParams);
        }
        return this;
    }

    /**
     * 设置空数据文案
     */
    public EmptyView setEmptyTip(@StringRes int emptyTipRes) {
        // Resolves the string resource and delegates to the CharSequence overload.
        this.setEmptyTip(getResources().getString(emptyTipRes));
        return this;
    }
    
    public Button getEmptyBtn() {
        // Returns null when the layout has no such id, and the cast throws if that view is not a
        // Button.
        return (Button) findViewById(R.id.btn_empty);
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public EmptyView setEmptyBtnVisiable(int visiable) {
        View emptyBtn =findViewById(R.id.btn_empty);
        if (emptyBtn != null) {
            emptyBtn.setVisibility(visiable);
        }

        return this;
    }

    /**
     * 设置空数据文案
     */
    public EmptyView setEmptyTip(CharSequence emptyTip) {
        View emptyTipView = findViewById(R.id.tv_empty_tip);
        if (emptyTipView != null && emptyTipView instanceof TextView) {
            ((TextView) emptyTipView).setText(emptyTip);
        }
        return this;
    }



}
