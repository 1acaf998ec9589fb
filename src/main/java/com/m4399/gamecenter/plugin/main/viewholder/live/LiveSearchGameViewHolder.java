/*
 * Shows one game in the live search results: its icon, its name, and how many rooms are live for
 * it.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveSearchGameModel;
import com.m4399.gamecenter.plugin.main.views.GameIconView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class LiveSearchGameViewHolder extends RecyclerQuickViewHolder {
    private GameIconView iconView;
    private TextView nameView;
    private TextView liveCountView;

    public LiveSearchGameViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (GameIconView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        liveCountView = (TextView) findViewById(R.id.tv_live_count);
    }

    public void bindView(LiveSearchGameModel gameModel) {
        // A null model leaves the row as it was, which on a recycled view means the previous
        // game's contents. A live count of 0 shows the fixed no-live text; any other count is put
        // into an HTML string resource and parsed with Html.fromHtml.
        if (gameModel != null) {
            //图标
            setImageUrl(iconView, gameModel.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
            //名称
            nameView.setText(gameModel.getGameName());
            //开播房间数
            liveCountView.setText(gameModel.getLiveCount() == 0
                    ? getContext().getResources().getString(R.string.live_search_game_tab_no_live_count)
                    : Html.fromHtml(getContext().getResources().getString(R.string.live_search_game_tab_live_count, gameModel.getLiveCount())));
        }
    }
}
