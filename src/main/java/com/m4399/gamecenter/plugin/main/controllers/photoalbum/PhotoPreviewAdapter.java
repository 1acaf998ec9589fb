/*
 * Pages through a list of picture paths in a ViewPager using at most three PictureLayout views,
 * chosen by position and cached in layoutCache. instantiateItem reattaches the chosen layout to
 * the container, sets its picture and size, and starts loading. destroyItem leaves views in place,
 * so a layout is removed only when it is reused.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.gamecenter.plugin.main.views.picture.PictureLayout;

import java.util.ArrayList;

/**
 * 图片预览Adapter
 */
public class PhotoPreviewAdapter extends PagerAdapter {

    private Context context;

    private SparseArray<PictureLayout> layoutCache;

    private ArrayList<String> pictureUrls;

    private int showWidth;
    private int showHeight;

    public PhotoPreviewAdapter(Context context, ArrayList<String> pictureUrls, int showWidth, int showHeight) {
        this.context = context;
        this.pictureUrls = pictureUrls;
        this.showWidth = showWidth;
        this.showHeight = showHeight;
        layoutCache = new SparseArray<PictureLayout>();
    }


    @Override
    public int getCount() {
        return pictureUrls == null ? 0 : pictureUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PictureLayout layout = null;

        if(pictureUrls != null && pictureUrls.size() != 0){
            int layoutIndex = 0;
            if(pictureUrls.size() == 2){
                // With two pictures there are three slots, so adjacent pages never share a layout:
                // positions 0,1,2,3 use layouts 0,1,2,0 and pictures 0,1,0,1.
                layoutIndex = Math.abs(position) % (pictureUrls.size() + 1);
            }else if(pictureUrls.size() == 1){
                layoutIndex = 0;
            }else {
                layoutIndex = Math.abs(position) % 3;
            }

            if(layoutCache.indexOfKey(layoutIndex) >= 0){
                layout = layoutCache.get(layoutIndex);
            }else {
                layout = new PictureLayout(context);
                layoutCache.put(layoutIndex, layout);
            }

            //复用的布局先从容器中移除再添加
            if (layout.getParent() != null) {
                container.removeView(layout);

            }
            container.addView(layout);

            // The picture index wraps by list size; with three pictures, position 4 shows picture
            // 1 in layout 1.
            int realIndex = Math.abs(position) % pictureUrls.size();

            layout.setUrl(pictureUrls.get(realIndex));
            layout.setShowSize(showWidth, showHeight);
            layout.loadUrl();
        }
        return layout;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }


}
