/*
 * Binds one banner image into a recycler row and sets its vertical margins from the model's
 * recommend flag. The picture loads only when the image-loading setting and the network allow it.
 * The last requested URL is stored as a view tag, so rebinding the same row with the same URL
 * skips a repeat load.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveBannerModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 直播 Banner
 */

public class LiveBannerViewHolder extends RecyclerQuickViewHolder {

    private ImageView bannerView;

    public LiveBannerViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        bannerView = (ImageView) findViewById(R.id.iv_banner);

    }

    public void bindData(LiveBannerModel model) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) bannerView.getLayoutParams();
        if (model.isHasRecommend()) {
            layoutParams.topMargin = DensityUtils.dip2px(getContext(), 8);
            layoutParams.bottomMargin = 0;
        } else {
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 8);
        }
        // When the Wi-Fi-only image setting is on and the device is not on Wi-Fi, the default
        // drawable is shown instead; with the setting off, the picture always loads.
        boolean isWifiLoadImage = (Boolean) Config.getValue(SysConfigKey.IS_WIFI_LOAD_IMAGE);
        if (!isWifiLoadImage || NetworkStatusManager.checkIsWifi()) {
            String picUrl = model.getPicUrl();
            Object lastTagImage = bannerView.getTag(R.id.iv_img);
            // A load happens when no URL is tagged yet or the URL has changed. A rebind with an
            // equal, non-empty URL does nothing, so scrolling does not reload a picture that is
            // already shown.
            if (lastTagImage == null || !lastTagImage.equals(picUrl)) {
                bannerView.setTag(R.id.iv_img, picUrl);
                setImageUrl(bannerView,
                        model.getPicUrl(),
                        R.drawable.m4399_patch9_common_image_loader_douwa_default
                );
            } else if ((lastTagImage instanceof String) && TextUtils.isEmpty((String) lastTagImage)) {
                bannerView.setTag(R.id.iv_img, picUrl);
                setImageUrl(bannerView,
                        model.getPicUrl(),
                        R.drawable.m4399_patch9_common_image_loader_douwa_default
                );
            }
        } else {
            bannerView.setImageResource(R.drawable.m4399_patch9_common_image_loader_douwa_default);
            // Clearing the tag makes the next bind on Wi-Fi take the first branch and load the
            // real picture.
            bannerView.setTag(R.id.iv_img, null);
        }

    }
}
