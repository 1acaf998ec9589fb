/*
 * Shows a low-priority popup holding one ad bitmap and a close button, 80% of the device width
 * wide and tall enough to keep the bitmap's aspect ratio. show(Bitmap) saves the bitmap's size
 * into imageWidth and imageHeight before the base show, and configDialogSize reads those fields to
 * size the window. The close button and the back key both log a close event before the dialog goes
 * away.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.m4399.dialog.CommonBaseDialog;
import com.m4399.dialog.Priority2;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;

/**
 * 启动大屏广告信息弹窗
 */
public class AdPopupDialog extends CommonBaseDialog implements View.OnClickListener {
    private ImageView adImageView;
    //图片的宽度和高度
    private int imageWidth, imageHeight;

    public AdPopupDialog(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        setContentView(R.layout.m4399_view_dialog_main_pop_ad);
        findViewById(R.id.btn_dialog_close).setOnClickListener(this);
        adImageView = (ImageView) findViewById(R.id.iv_main_ad);
        // The image view gets this listener too, but onClick only handles the close button id, so
        // image taps do nothing until setOnAdClickListener replaces this listener.
        adImageView.setOnClickListener(this);
    }

    @Override
    public Priority2 getPriority() {
        return Priority2.Low;
    }

    /**
     * 备注1：必须先设置图片，
     * 然后调用此show方法，
     * 再获取图片的宽度和高度，以便调高对话框的高度
     */
    public void show(Bitmap adBmp) {
        adImageView.setImageBitmap(adBmp);

        // The size is saved before the base show so that configDialogSize has both values when it
        // sizes the window.
        imageWidth = adBmp.getWidth();
        imageHeight = adBmp.getHeight();

        adjustImageSize();
        super.show();
    }

    private void adjustImageSize() {
        //对话框总宽度
        int totalWidth = (int) (DeviceUtils.getDeviceWidthPixelsAbs(getContext()) * getWindowWidthScale());
        float widthHeightScale = totalWidth / imageWidth;

        adImageView.setMinimumWidth(totalWidth);
        adImageView.setMinimumHeight((int) (widthHeightScale * adImageView.getHeight()));
    }

    /**
     * 修改对话框高度
     */
    @Override
    protected void configDialogSize() {
        int totalWidth = (int) (DeviceUtils.getDeviceWidthPixelsAbs(getContext()) * getWindowWidthScale());

        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = totalWidth;
        // Widening to float first keeps the aspect ratio: on a 1080 px wide screen totalWidth is
        // 864, and a 600x400 bitmap gives 864 / 600 * 400 = 576.
        windowParams.height = (int) ((float) totalWidth / imageWidth * imageHeight);
        window.setAttributes(windowParams);
    }

    @Override
    protected float getWindowWidthScale() {
        // configDialogSize and adjustImageSize both use this scale, so the window width and the
        // image's minimum width stay equal.
        return 0.8f;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_dialog_close:
                UMengEventUtils.onEvent("app_main_ad_close", "【关闭】按钮");
                dismiss();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key only logs the close event; dismissal and other keys are left to the base
        // class.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            UMengEventUtils.onEvent("app_main_ad_close", "物理返回键");
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setOnAdClickListener(View.OnClickListener onAdClickListener) {
        adImageView.setOnClickListener(onAdClickListener);
    }
}
