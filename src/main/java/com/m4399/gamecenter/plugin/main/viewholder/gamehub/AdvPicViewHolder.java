/*
 * Shows an ad picture card in circle detail, made of a title, a full-width image and a
 * description. initView fixes the image height to the screen width times SCALE, so the image keeps
 * that ratio on every device. bindView loads the model's background image and texts, and onDestroy
 * cancels the image load and drops the bitmap.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardGridCellModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 圈子详情中 广告图片 ViewHolder
 *
 *
 */

public class AdvPicViewHolder extends RecyclerQuickViewHolder {

    /**
     * Ratio of image height to device width. Example: a 1080 px wide screen gives (int)(1080 ×
     * 0.326) = (int)352.08 = 352 px.
     */
    public static final float SCALE = 0.326f;

    private TextView titleView;
    private ImageView imageView;
    private TextView descView;

    public AdvPicViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_adv_pic_title);
        imageView = (ImageView) findViewById(R.id.tv_adv_pic_img);
        descView = (TextView) findViewById(R.id.tv_adv_pic_desc);

        int imageViewHeight = (int) (DeviceUtils.getDeviceWidthPixelsAbs(getContext()) * SCALE);
        // The cast requires the image's parent to be a RelativeLayout, or it throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = imageViewHeight;
        imageView.setLayoutParams(layoutParams);
    }

    public void bindView(GameHubPlugCardModel model) {
        // A null model leaves every view untouched, so the row keeps whatever it showed last.
        if (model != null) {
            GameHubPlugCardGridCellModel iconModel = model.getGameHubDetailIconModel();
            // The image is cached both in memory and on disk and is scaled with fitCenter inside
            // the fixed-height view.
            ImageProvide.with(getContext()).load(model.getBackgroundImg())
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .memoryCacheable(true)
                    .diskCacheable(true)
                    .fitCenter()
                    .placeholder(0)
                    .into(imageView);
            descView.setText(model.getDesc());
            // The title changes only when the icon model exists. Otherwise the previous title
            // stays on a reused row.
            if (iconModel != null) {
                titleView.setText(iconModel.getTitle());
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending load for the view before clearing it, so a late result cannot put
        // the bitmap back.
        ImageProvide.clear(imageView);
        imageView.setImageBitmap(null);
    }
}
