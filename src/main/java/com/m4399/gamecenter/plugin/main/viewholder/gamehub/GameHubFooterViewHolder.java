/*
 * Holds the "more" footer of a circle's strategy list, which is a single clickable view. initView
 * finds that view by id. setFooterClickListener, called after initView, attaches the caller's
 * listener to it.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏圈详情 攻略 更多 footer.
 *
 */

public class GameHubFooterViewHolder extends RecyclerQuickViewHolder {

    View footerView;

    public GameHubFooterViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        footerView = findViewById(R.id.gamehub_detail_strategy_more_footer);
    }

    public void setFooterClickListener(View.OnClickListener listener) {
        footerView.setOnClickListener(listener);
    }
}
