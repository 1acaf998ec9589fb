/*
 * Fills a rank-list row that shows a player's avatar, nickname, HTML-rendered feel text and a
 * formatted date. The value from getDateLine is formatted by DateUtils.getRankFormaterDateString
 * and inserted into the rank_date string resource. Unlike PlayerRankHolder, this row sets no width
 * or line limit on the feel text and shows no rank number.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayerRankModel;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class PlayerRankDateHolder extends RecyclerQuickViewHolder {

    private EmojiTextView feelView;
    private TextView nameView;

    public PlayerRankDateHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        feelView = (EmojiTextView) findViewById(R.id.player_rank_player_feel);
        nameView = (TextView) findViewById(R.id.player_rank_player_name);
    }

    public void bindView(GamePlayerRankModel model) {
        setImageUrl(R.id.player_rank_player_icon, model.getSface(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        setText(R.id.player_rank_player_name, model.getNick());
        feelView.setTextFromHtml(model.getFeel());
        setText(R.id.player_rank_date, getContext().getString(R.string.rank_date, DateUtils.getRankFormaterDateString(model.getDateLine())));
        // Sex "2" shows the female icon right of the name and "1" the male icon. Empty or other
        // values clear it, so reused rows lose the old icon.
        if (TextUtils.isEmpty(model.getSex())) {
            nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            switch (model.getSex()) {
                case "2":
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.m4399_png_gender_female, 0);
                    break;
                case "1":
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.m4399_png_gender_male, 0);
                    break;
                default:
                    nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }
    }
}
