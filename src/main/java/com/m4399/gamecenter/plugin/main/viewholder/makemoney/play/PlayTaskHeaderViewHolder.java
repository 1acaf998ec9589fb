/*
 * Header of the play-task list. setHeadTip renders an HTML string into the tip text through
 * TextViewUtils. setLinePadding gives the task-description view a 20dp top padding, converted to
 * pixels, and sets its other three paddings to zero.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney.play;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;

public class PlayTaskHeaderViewHolder extends RecyclerQuickViewHolder {
    private TextView tipView;

    public PlayTaskHeaderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        tipView = (TextView) findViewById(R.id.tv_header_tip);
    }

    public void setHeadTip(String html) {
        TextViewUtils.setViewHtmlText(tipView, html);
    }

    public void setLinePadding() {
        findViewById(R.id.tv_task_desc).setPadding(0, DensityUtils.dip2px(getContext(), 20), 0, 0);
    }
}
