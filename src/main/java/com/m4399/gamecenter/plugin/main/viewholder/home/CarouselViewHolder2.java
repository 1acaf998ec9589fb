/*
 * Row holder that only looks up the carousel widget when its view is set up and hands it out
 * through a getter, so callers fill and drive the carousel themselves.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CarouseView;

public class CarouselViewHolder2 extends RecyclerQuickViewHolder{

    private CarouseView carouseView;

    public CarouselViewHolder2(Context context, View convertView) {
        super(context, convertView);
    }

    public CarouseView getCarouseView() {
        return carouseView;
    }

    @Override
    protected void initView() {
        carouseView = (CarouseView) findViewById(R.id.carouse_view);
    }
}
