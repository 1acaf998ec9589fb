/*
 * Game list cell that adds a rank badge to the inherited game cell: initView extends the parent's
 * view lookup with the rank text view, and setRank switches that view between a medal image for
 * the top three and a plain number for every other rank.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.viewholder.GameCell;

/**
 * 带排名数字的游戏cell
 */

public class GameRankViewHolder extends GameCell {
    private TextView rankView;

    public GameRankViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // Calling the parent keeps the inherited game cell views bound; only the rank view is
        // found here.
        super.initView();
        rankView = (TextView) findViewById(R.id.tv_game_rank);
    }

    /**
     * 设置排名
     */
    public void setRank(int rank) {
        // Ranks 1 to 3 show a medal background with empty text; other ranks get a transparent
        // background, which also drops a medal left on a recycled cell.
        switch (rank) {
            case 1 :
                rankView.setBackgroundResource(R.mipmap.m4399_png_game_rank_one);
                rankView.setText("");
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            case 2 :
                rankView.setBackgroundResource(R.mipmap.m4399_png_game_rank_two);
                rankView.setText("");
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            case 3 :
                rankView.setBackgroundResource(R.mipmap.m4399_png_game_rank_three);
                rankView.setText("");
                rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                break;
            default :
                rankView.setBackgroundColor(Color.TRANSPARENT);
                String rankStr = rank+ "";
                int length = rankStr.length();
                // Text shrinks with digit count: 7 shows at 18sp, 42 at 14sp, 105 at 10sp; four or
                // more digits keep whatever size was set before.
                if (length == 1) {
                    rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                } else if (length == 2) {
                    rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                } else if (length == 3) {
                    rankView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                }
                rankView.setText(rankStr);
                break;
        }
    }
}
