/*
 * Holds a list row that pairs a carousel with a grid of tags. initView looks both views up once,
 * and the getters hand them to the code that fills the row, so they return null until initView has
 * run.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CarouseView;
import com.m4399.support.widget.GridViewLayout;

public class CarouselTagViewHolder extends RecyclerQuickViewHolder {

    private CarouseView carouseView;
    private GridViewLayout tagsGridView;

    public CarouselTagViewHolder(Context context, View converView) {
        super(context, converView);
    }

    public GridViewLayout getTagsView() {
        return tagsGridView;
    }

    @Override
    protected void initView() {
        carouseView = (CarouseView) findViewById(R.id.carouseview);
        tagsGridView = (GridViewLayout)findViewById(R.id.tagGridView);
    }

    public CarouseView getCarouseView() {
        return carouseView;
    }
}
