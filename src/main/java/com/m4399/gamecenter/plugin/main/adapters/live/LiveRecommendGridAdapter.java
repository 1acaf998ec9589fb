/*
 * Fills a GridViewLayout with recommended live rooms: it creates one LiveGridViewHolder per cell
 * and binds each to the LiveModel at the same position in the data list.
 */
package com.m4399.gamecenter.plugin.main.adapters.live;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.viewholder.live.LiveGridViewHolder;
import com.m4399.support.widget.GridViewLayout;

public class LiveRecommendGridAdapter extends GridViewLayout.GridViewLayoutAdapter {

    /**
     * Copied into each holder at creation, so it must be set before the grid builds its cells;
     * holders created earlier keep the value they were given.
     */
    private String umengAttachTo;

    public LiveRecommendGridAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutID() {
        return R.layout.m4399_view_item_live_recommend;
    }

    @Override
    protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
        return new LiveGridViewHolder(getContext(), convertView).setUmengAttachTo(umengAttachTo);
    }

    @Override
    protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
        ((LiveGridViewHolder) holder).bindView((LiveModel) getData().get(position));
    }

    public void setUmengAttachTo(String umengAttachTo) {
        this.umengAttachTo = umengAttachTo;
    }
}
