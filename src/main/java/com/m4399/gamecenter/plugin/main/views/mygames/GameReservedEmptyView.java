/*
 * Shows the empty state for the reserved-games list; only the layout returned by getLayoutId
 * differs from EmptyView.
 */
package com.m4399.gamecenter.plugin.main.views.mygames;

import android.content.Context;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.widget.EmptyView;

/**
 * 我的预约空布局
 *
 */

public class GameReservedEmptyView extends EmptyView {
    public GameReservedEmptyView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_view_game_reserved_empty;
    }
}
