/*
 * Shows a gift block built from a layout resource and hands its header, content grid and
 * rolling-text view to callers through getters. Construction inflates the layout. It then gives
 * the two tip labels, the claimable-count label and the rolling text view fixed sizes and a grey
 * background. setData later fills in the counts, icons and texts, and puts those same four views
 * back to wrap_content with no background and new left margins. The class writes only the header;
 * callers fill the grid and rolling text themselves.
 */
package com.m4399.gamecenter.plugin.main.views.square;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.AutoRollTextView;
import com.m4399.support.widget.GridViewLayout;

public class SquareBlockGiftView extends LinearLayout {

    /**
     * Header container; it is only handed out through getGiftHeaderRootLayout and nothing in this
     * class changes it.
     */
    private ViewGroup giftHeaderLayout;

    private TextView todayAddGiftNumsView;
    private TextView canGetGiftNumsView;

    private TextView giftCenterTipView;
    private TextView enterGiftCenterTipView;

    private GridViewLayout blockContentGridView;
    private AutoRollTextView autoRollView;


    public SquareBlockGiftView(Context context) {
        super(context);
        initView(context);
    }

    public SquareBlockGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_square_block_gift, this);
        giftHeaderLayout = (ViewGroup)findViewById(R.id.rl_gif_block_header_view);
        todayAddGiftNumsView = (TextView)findViewById(R.id.tv_today_new_add_gif_nums);
        canGetGiftNumsView = (TextView)findViewById(R.id.tv_can_get_gif_nums);
        blockContentGridView = (GridViewLayout)findViewById(R.id.block_content_grid);
        // The RelativeLayout params built below replace the inflated ones, placing this view under
        // the claimable-count label with 10, 14, 10 and 0 dp margins.
        autoRollView = (AutoRollTextView) super.findViewById(R.id.auto_roll_view);
        autoRollView.setTextSize(12);
        autoRollView.setTextColor(R.color.bai_ffffff);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DensityUtils.dip2px(getContext(),10), DensityUtils.dip2px(getContext(),14), DensityUtils.dip2px(getContext(),10), DensityUtils.dip2px(getContext(),0));
        layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_can_get_gif_nums);
        autoRollView.setLayoutParams(layoutParams);

        setOrientation(VERTICAL);

        giftCenterTipView = (TextView)findViewById(R.id.tv_gif_center_tip);
        enterGiftCenterTipView = (TextView)findViewById(R.id.tv_enter_gif_center_tip);

        // Sizes are converted from dp to pixels. Each applyTipStyle call changes the view's
        // existing params object in place, without a setLayoutParams call.
        applyTipStyle(this.giftCenterTipView, DensityUtils.dip2px(getContext(), 75), DensityUtils.dip2px(getContext(), 20));
        applyTipStyle(this.enterGiftCenterTipView, DensityUtils.dip2px(getContext(), 40), DensityUtils.dip2px(getContext(), 20));
        // The width here is 250 raw pixels, not converted from dp like the others. The returned
        // params let the left margin be set in the same statement.
        applyTipStyle(this.canGetGiftNumsView, 250, DensityUtils.dip2px(getContext(), 35)).leftMargin = DensityUtils.dip2px(getContext(), 4);
        // A width of -1 equals MATCH_PARENT.
        applyTipStyle(this.autoRollView, -1, DensityUtils.dip2px(getContext(), 20)).leftMargin = DensityUtils.dip2px(getContext(), 4);
    }

    public ViewGroup getGiftHeaderRootLayout() {
        return giftHeaderLayout;
    }

    /**
     * canGetGiftNums is shown exactly as given. An allTodayGiftNums of 0 hides its label;
     * otherwise it is capped at 999 before formatting, so 1500 shows as 999 and 998 as 998. Every
     * call also reapplies the icons, texts and resetTipStyle, so repeated calls give the same
     * result.
     */
    public void setData(int canGetGiftNums, int allTodayGiftNums) {
        canGetGiftNumsView.setText(canGetGiftNums + "");
        if (allTodayGiftNums == 0) {
            todayAddGiftNumsView.setVisibility(GONE);
        } else {
            todayAddGiftNumsView.setVisibility(VISIBLE);
            int showNum = allTodayGiftNums >= 999 ? 999 : allTodayGiftNums;
            todayAddGiftNumsView.setText(getContext().getString(R.string.gift_block_today_add_gif_nums, showNum + ""));
        }

        // A resource id of 0 means no drawable on that side: the gift icon goes to the left of the
        // title and the arrow to the right of the enter tip.
        giftCenterTipView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_square_block_header_gift, 0, 0, 0);
        giftCenterTipView.setText(R.string.gift_block_view_title);
        enterGiftCenterTipView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.m4399_png_square_gift_more_arrow, 0);
        enterGiftCenterTipView.setText(R.string.gift_block_enter_gif_center_tip);

        // Undoes the fixed sizes and grey background from initView, so the labels size to their
        // new text.
        resetTipStyle(giftCenterTipView);
        resetTipStyle(enterGiftCenterTipView);
        resetTipStyle(canGetGiftNumsView).leftMargin = DensityUtils.dip2px(getContext(), 6);
        resetTipStyle(autoRollView).leftMargin = DensityUtils.dip2px(getContext(), 10);
    }

    /**
     * Overwrites width and height in place on the view's current params and paints the background
     * grey. It returns the same params object so the caller can also set a margin. The cast needs
     * the params to be MarginLayoutParams, or a ClassCastException is thrown.
     */
    private ViewGroup.MarginLayoutParams applyTipStyle(View tipView, int widthInPx, int heightInPx) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipView.getLayoutParams();
        layoutParams.width = widthInPx;
        layoutParams.height = heightInPx;
        tipView.setBackgroundColor(getContext().getResources().getColor(R.color.hui_f1f1f1));
        return layoutParams;
    }

    /**
     * Counterpart of applyTipStyle: it sets wrap_content in both directions and background color
     * 0, which is fully transparent.
     */
    private ViewGroup.MarginLayoutParams resetTipStyle(View tipView) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tipView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        tipView.setBackgroundColor(0);

        return layoutParams;
    }

    public AutoRollTextView getAutoRollView() {
        return autoRollView;
    }
    public GridViewLayout getBlockContentGridView() {
        return blockContentGridView;
    }

}
