/*
 * Style for a dialog's single button, holding the R.color resource id of its text.
 */
package com.m4399.dialog.style;

import com.m4399.dialog.R;

public enum ButtonStyle {

    /**
     * 默认单按钮样式，绿色文字
     */
    Default(R.color.lv_54ba3d);

    /**
     * 单按钮的文字颜色
     */
    private int oneBtnTextColor;

    ButtonStyle(int oneBtnTextColor) {
        this.oneBtnTextColor = oneBtnTextColor;
    }

    public int getOneBtnTextColor() {
        return oneBtnTextColor;
    }
}
