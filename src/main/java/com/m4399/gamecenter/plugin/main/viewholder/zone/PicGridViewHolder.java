/*
 * Shows one cell of a three-column photo grid: a picked image with a remove button or, for an
 * empty URL, an add-photo tile. initView sizes the cell to a third of the screen width less 12dp,
 * and bindView loads the image at that size. Taps on the picture or on the remove button pass the
 * bound URL to the listener.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

public class PicGridViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private ImageView picView;
    private ImageView removeButton;
    private OnPicRemoveListener picListener;
    private int itemSize;
    private String picUrl;

    public PicGridViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // E.g. a 1080px screen at density 3: 1080 − 36 = 1044, so each cell is 348px wide.
        // itemSize keeps the whole width, and bindView divides it by 3 again.
        int parentWidth = DeviceUtils.getDeviceWidthPixelsAbs(getContext()) - DensityUtils.dip2px(getContext(), 12);
        itemSize = parentWidth;
        layoutParams.width = parentWidth / 3;
        itemView.setLayoutParams(layoutParams);

        picView = (ImageView) findViewById(R.id.zone_pic);
        removeButton = (ImageView) findViewById(R.id.remove_btn);
        removeButton.setOnClickListener(this);
        picView.setOnClickListener(this);
    }

    public void setOnPicRemoveListener(OnPicRemoveListener listener) {
        this.picListener = listener;
    }

    public void bindView(String url) {

        this.picUrl = url;
        if (TextUtils.isEmpty(url)) {
            // FIT_XY stretches the add-photo selector to fill the cell.
            picView.setScaleType(ImageView.ScaleType.FIT_XY);
            picView.setImageResource(R.drawable.m4399_xml_selector_btn_add_photo_more);
            setVisible(R.id.remove_btn, false);
        } else {
            picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loads at cell size, cropped to fill, matching the CENTER_CROP scale type set above.
            ImageProvide.with(getContext()).load(url).centerCrop().wifiLoad(false).override(itemSize/3, itemSize/3).into(picView);
            setVisible(R.id.remove_btn, true);
        }
    }

    public interface OnPicRemoveListener {
        void onPicClick(String url);

        void onRemove(String url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remove_btn:
                if (picListener !=null){
                    picListener.onRemove(picUrl);
                }
                break;
            case R.id.zone_pic:
                // On the add tile, picUrl is empty or null, so that is what the listener receives.
                if (picListener !=null){
                    picListener.onPicClick(picUrl);
                }
                break;
            default:
        }
    }
}
