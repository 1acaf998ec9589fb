/*
 * Fills one top-player cell with a title, a circular icon, a description and a background picture.
 * The icon goes through the holder's setImageUrl with the default game icon, while the background
 * is loaded directly with ImageProvide as a bitmap. A null model skips all binding.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.square.SquareTopPlayerModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;
import com.m4399.support.widget.GridViewLayout;

public class SquareTopPlayerHolder extends GridViewLayout.GridViewLayoutViewHolder {

    private CircleImageView iconView;
    private TextView nameView;
    private TextView reasonView;
    private ImageView bgView;

    public SquareTopPlayerHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (CircleImageView) findViewById(R.id.square_block_topplayer_icon);
        nameView = (TextView) findViewById(R.id.square_block_topplayer_name);
        reasonView = (TextView) findViewById(R.id.square_block_topplayer_reason);
        bgView = (ImageView) findViewById(R.id.iv_square_top_player_cell_bg);
    }

    public void bindView(SquareTopPlayerModel model) {
        if (model != null) {
            setText(nameView, model.getTitle());
            setImageUrl(iconView, model.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
            setText(reasonView, model.getDesc());
            // The background is requested as a bitmap with wifiLoad(true) set, and the default
            // drawable shows until it arrives.
            ImageProvide.with(getContext()).load(model.getCellBgUrl()).wifiLoad(true).asBitmap().placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(bgView);
        }
    }
}
