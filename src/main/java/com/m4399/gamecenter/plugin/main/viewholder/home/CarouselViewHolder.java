/*
 * Holds the home-page carousel widget found in the item view and hands it to callers through a
 * getter, so they can fill and drive it. When the holder is destroyed, auto play is switched off.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CarouseView;

/**
 * 首页轮播图
 */

public class CarouselViewHolder extends RecyclerQuickViewHolder {
    private CarouseView carouselView;

    public CarouselViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        carouselView = (CarouseView) findViewById(R.id.carouseview);
    }

    public CarouseView getCarouseView() {
        return carouselView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guard skips teardown while the widget reference is still unset.
        if (carouselView != null) {
            carouselView.setAutoPlay(false);
        }
    }
}
