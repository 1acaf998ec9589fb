/*
 * Shows one activity tag cell in a grid: a poster image and an activity name. initView puts the
 * name view into a grey placeholder of 120 by 15 dp. bindView, given a non-null, non-empty model,
 * switches it back to wrap-content with a transparent background before showing real data. Null or
 * empty models leave the placeholder in place.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.square.SquareActivityModel;
import com.m4399.support.widget.GridViewLayout;

/**
 * 游戏广场活动标签Cell
 */

public class SquareActivityHolder extends GridViewLayout.GridViewLayoutViewHolder {

    private ImageView posterView;
    private TextView nameView;

    public SquareActivityHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        posterView = (ImageView) findViewById(R.id.activityPosterView);
        nameView = (TextView) findViewById(R.id.activityNameView);
        applyFixedSize(nameView, DensityUtils.dip2px(getContext(), 120), DensityUtils.dip2px(getContext(), 15));
    }

    public void bindView(SquareActivityModel model) {
        // Returning here keeps the grey placeholder look from initView.
        if (model == null || model.isEmpty()) return;
        // The placeholder size goes first, so that setText lays the name out at its own size.
        resetSize(nameView);
        setText(nameView, model.getActivityName());
        setImageUrl(posterView, model.getActivityPoster(), 0);
    }

    /**
     * Changes the view's existing layout params in place and paints the grey placeholder colour.
     * The params must be MarginLayoutParams, or the cast throws.
     */
    private ViewGroup.MarginLayoutParams applyFixedSize(View view, int width, int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setBackgroundColor(getContext().getResources().getColor(R.color.hui_f1f1f1));
        return params;
    }

    /**
     * Undoes applyFixedSize: wrap-content in both directions and a transparent background.
     */
    private ViewGroup.MarginLayoutParams resetSize(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setBackgroundColor(Color.TRANSPARENT);
        return params;
    }
}
