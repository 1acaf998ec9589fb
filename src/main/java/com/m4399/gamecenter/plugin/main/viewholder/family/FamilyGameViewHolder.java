/*
 * Shows a game icon in a family game strip. A null model stands for a trailing more entry, drawn
 * with a fixed selector image instead of a loaded icon.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FamilyGameViewHolder extends RecyclerQuickViewHolder {
    private ImageView iconView;

    public FamilyGameViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_game_icon);
    }

    public void bindView(GameModel model) {
        if (model != null) {
            setImageUrl(iconView, model.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        } else {
            iconView.setImageResource(R.drawable.m4399_xml_selector_family_game_more);
        }
        // The model is passed to setData after the image is chosen, including null for the more
        // entry.
        setData(model);
    }
}
