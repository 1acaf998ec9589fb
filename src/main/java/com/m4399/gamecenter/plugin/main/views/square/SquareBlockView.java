/*
 * Inflates a block with a header icon and label, a content grid and a footer, and hands each part
 * out through getters so callers can fill them in. The view itself only toggles visibility. The
 * footer container can be shown or removed, and the top divider can be hidden. Nothing in this
 * class shows the divider again once it is hidden.
 */
package com.m4399.gamecenter.plugin.main.views.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.widget.GridViewLayout;

public class SquareBlockView extends LinearLayout {

    private ImageView headerIconView;
    private TextView headerNameView;
    private TextView footerNameView;
    private ViewGroup footerLayout;

    private GridViewLayout contentGridView;

    /** 顶部分割线 */
    private View topDividerView;

    public SquareBlockView(Context context) {
        super(context);
        initView(context);
    }

    public SquareBlockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_square_block, this);
        headerIconView = (ImageView)findViewById(R.id.block_header_icon);
        headerNameView = (TextView)findViewById(R.id.block_header_label);
        contentGridView = (GridViewLayout)findViewById(R.id.block_content_grid);
        footerNameView = (TextView)findViewById(R.id.tv_block_footer);
        footerLayout = (ViewGroup)findViewById(R.id.block_footer_bg);
        topDividerView = findViewById(R.id.topDividingLine);
    }

    public ImageView getBlockHeaderIconView() {
        return headerIconView;
    }

    public TextView getBlockHeaderNameView() {
        return headerNameView;
    }

    public GridViewLayout getBlockContentGridView() {
        return contentGridView;
    }

    public TextView getBlockFooterNameView() {
        return footerNameView;
    }

    public ViewGroup getBlockFooterLayout() {
        return footerLayout;
    }

    /**
     * false uses GONE rather than INVISIBLE, so the hidden footer container takes no space in the
     * layout.
     */
    public void visiableFooterOrNot(boolean visible) {
        footerLayout.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Nothing here sets the divider back to VISIBLE, so after this call it stays hidden for the
     * life of the view.
     */
    public void hideTopDivideLine() {
        topDividerView.setVisibility(GONE);
    }
}
