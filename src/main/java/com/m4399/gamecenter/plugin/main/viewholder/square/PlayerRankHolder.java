/*
 * Fills a numbered rank-list row with avatar, rank number, nickname, one-line feel text and a
 * gender icon. The width cap for the feel text is computed once in initView, since it depends only
 * on the screen, and bindView then only sets content. The caller supplies the zero-based position.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayerRankModel;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class PlayerRankHolder extends RecyclerQuickViewHolder {

    private EmojiTextView feelView;
    private TextView nameView;

    public PlayerRankHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        feelView = (EmojiTextView) findViewById(R.id.player_rank_player_feel);
        nameView = (TextView) findViewById(R.id.player_rank_player_name);
        // The cap is the absolute device width minus 129dp. For example, a 1080px wide screen at
        // 3x density leaves 1080 - 387 = 693px.
        feelView.setTextMaxWidth(DeviceUtils.getDeviceWidthPixelsAbs(getContext()) - DensityUtils.dip2px(getContext(), 129));
        feelView.setTextMaxLines(1);
    }

    public void bindView(GamePlayerRankModel model, int position) {
        setImageUrl(R.id.player_rank_player_icon, model.getSface(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        // Position is zero-based, so position 0 shows "1" and position 9 shows "10".
        setText(R.id.player_rank_num, String.valueOf(position + 1));
        setText(R.id.player_rank_player_name, model.getNick());
        feelView.setTextFromHtml(model.getFeel());
        // Sex "2" gives the female icon, "1" the male icon. Empty or unknown values clear the
        // drawable so a reused row does not show the previous player's icon.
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
