/*
 * Shows a link advertisement cell made of a single image loaded from the model's getImg URL. A
 * null or empty model returns early and leaves any previously loaded image in place, which matters
 * when the grid reuses cells.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.square.SquareLinkAdModel;
import com.m4399.support.widget.GridViewLayout;

/**
 * 广场<br/>
 *       -- 链接广告
 */
public class SquareLinkAdHolder extends GridViewLayout.GridViewLayoutViewHolder {
    private ImageView linkView;

    public SquareLinkAdHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        linkView = (ImageView) findViewById(R.id.linkImageView);
    }
    public void bindView(SquareLinkAdModel model) {
        if (model == null || model.isEmpty()) return;
        setImageUrl(linkView, model.getImg(), 0);
    }

}
