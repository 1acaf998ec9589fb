/*
 * Binds one networked-game gift row: the game icon, the game name, and a line with the total gift
 * count plus today's additions when there are any. A null model leaves the row as it was. The icon
 * shows the default game placeholder until it loads, and animation is disabled.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gift.GiftNetGameModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

/**
 * 联网礼包礼包信息
 */

public class GiftNetGameViewHolder extends RecyclerQuickViewHolder {

    private ImageView iconView;
    private TextView gameNameView;
    private TextView giftNumInfoView;

    public GiftNetGameViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        giftNumInfoView = (TextView) findViewById(R.id.tv_gift_num_info);
    }

    public void bindView(GiftNetGameModel model) {
        if (model != null) {
            ImageProvide.with(getContext()).load(model.getIconUrl()).asBitmap().animate(false).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(iconView);
            TextViewUtils.setViewText(getContext(), gameNameView, model.getGameName());
            // When nothing was added today, the string that takes only the total is used.
            // Otherwise the string takes the total and then today's count; for example, total 12
            // and 3 added today fill both placeholders.
            if (model.getAddNumByToday() == 0) {
                TextViewUtils.setViewHtmlText(giftNumInfoView, getContext().getString(R.string.gift_net_game_info_no_update, model.getTotal()));
            } else {
                TextViewUtils.setViewHtmlText(giftNumInfoView, getContext().getString(R.string.gift_net_game_info, model.getTotal(), model.getAddNumByToday()));
            }

        }
    }
}
