/*
 * Grid cell that shows one poster image, looked up once in initView and loaded from the model's
 * image URL on each bind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.PosterModel;
import com.m4399.support.widget.GridViewLayout;

public class PosterViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

    private ImageView adImage;

    public PosterViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        adImage = (ImageView) findViewById(R.id.iv_advertise);
    }

    public void bindView(PosterModel posterModel) {
        // Passes 0 as the placeholder resource, unlike the game cells that give a default icon.
        setImageUrl(adImage, posterModel.getImgUrl(), 0);
    }
}
