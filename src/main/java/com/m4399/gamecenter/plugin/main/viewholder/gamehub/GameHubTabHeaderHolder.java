/*
 * A collapsible header above the hub tab list. show expands the root layout to wrap content and
 * writes either the count of new posts or a "no more" message. hidden collapses the layout by
 * setting its height to 0 rather than changing its visibility. Click handling for the root and the
 * close button is supplied by the caller through the setters or the exposed views.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;

public class GameHubTabHeaderHolder extends RecyclerQuickViewHolder {

    private TextView todayPostView;
    private RelativeLayout closeButton;
    private RelativeLayout parentLayout;

    public GameHubTabHeaderHolder(Context context, View convertView) {
        super(context, convertView);
    }

    public void show(int number) {
        // The layout params are cast to RecyclerView.LayoutParams, so parentLayout must be the
        // item root held directly by a RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) parentLayout.getLayoutParams();
        layoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT;
        layoutParams.width = RecyclerView.LayoutParams.MATCH_PARENT;
        parentLayout.setLayoutParams(layoutParams);
        // A number above 0, for example 5, fills the new-post string with "5" and renders it as
        // HTML; 0 or a negative number shows the no-more string.
        if (number > 0) {
            TextViewUtils.setViewHtmlText(todayPostView, getContext().getString(R.string.gamehub_tab_other_header_new_add, number + ""));
        } else {
            todayPostView.setText(getContext().getString(R.string.gamehub_tab_other_header_not_more));
        }
    }

    public View getClickLayout() {
        return parentLayout;
    }

    public void hidden() {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) parentLayout.getLayoutParams();
        // Width is left unchanged here; a later show call restores the height to WRAP_CONTENT and
        // the width to MATCH_PARENT.
        layoutParams.height = 0;
        parentLayout.setLayoutParams(layoutParams);
    }

    public RelativeLayout getBtnClose() {
        return closeButton;
    }

    public void setOnParentClickListener(View.OnClickListener clickListener) {
        parentLayout.setOnClickListener(clickListener);
    }

    public void setOnCloseListener(View.OnClickListener clickListener) {
        closeButton.setOnClickListener(clickListener);
    }

    @Override
    protected void initView() {
        todayPostView = (TextView) findViewById(R.id.tv_today_post_num);
        closeButton = (RelativeLayout) findViewById(R.id.rl_game_hub_close);
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
    }

    @Override
    public void onDestroy() {
    }
}
