/*
 * Shows a feed post that carries shared content. The base holder binds and recycles the common
 * parts, and a ZoneShareLayout looked up in initView is bound and recycled alongside it. Clicks
 * posted under the feed cell-click bus tag are passed on to the base action handler.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.stat.ActionTypeId;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneShareLayout;

import timber.log.Timber;

/**
 * 带分享内容的圈子数据
 */

public class ZoneListMixShareCell extends ZoneViewHolder {
    /**
     * Fills in with the same model right after the base bind.
     */
    private ZoneShareLayout shareLayout;

    public ZoneListMixShareCell(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        super.initView();
        shareLayout = (ZoneShareLayout) findViewById(R.id.share_layout);
    }

    @Override
    public void bindView(ZoneModel player) {
        super.bindView(player);
        // The share layout gets the whole post model, and only after the base bind has run.
        shareLayout.bindView(player);
    }

    @Override
    public void onViewRecycled() {
        // Releases the base views first, then the share content.
        super.onViewRecycled();
        shareLayout.onViewRecycled();
    }

    @Subscribe(
            tags = {@Tag("tag.feed.list.cell.click")}
    )
    @Keep
    public void onFeedActionRxEvent(ActionTypeId actionTypeId) {
        Timber.i("get post child class");
        // Passes the event's action type and id unchanged to the base handler.
        onFeedActionEvent(actionTypeId.getActionType(), actionTypeId.getID());
    }
}
