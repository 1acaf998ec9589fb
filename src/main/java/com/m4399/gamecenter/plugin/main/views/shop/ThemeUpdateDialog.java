/*
 * Shows a high-priority dialog with a fixed theme update layout that the user cannot cancel. Its
 * width is pinned to 225dp by overriding configDialogSize, and the layout is inflated once in the
 * constructor.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.m4399.dialog.CommonBaseDialog;
import com.m4399.dialog.Priority2;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;

public class ThemeUpdateDialog extends CommonBaseDialog {


    public ThemeUpdateDialog(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected void configDialogSize() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DensityUtils.dip2px(getContext(),225);
        window.setAttributes(layoutParams);
    }

    private void initView(Context context) {
        View container = LayoutInflater.from(context).inflate(R.layout.m4399_view_dialog_theme_update, null);
        setContentView(container);
        // The back key and outside taps cannot close this dialog, so something else must dismiss
        // it.
        setCancelable(false);
    }

    @Override
    public Priority2 getPriority() {
        return Priority2.High;
    }
}
