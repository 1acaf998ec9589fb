/*
 * Dialog styles for two side-by-side buttons, each constant pairing a left and a right text color.
 */
package com.m4399.dialog.style;

import com.m4399.dialog.R;

public enum HorizontalButtonStyle {

    /**
     * 默认按钮样式，黑色文字和绿色文字
     */
    Horizontal_Default(R.color.transparent_alpha_dd, R.color.lv_54ba3d),

    /**
     * 左按钮文字为红色，右按钮文字为深色
     */
    Horizontal_Red(R.color.hong_ff6868,R.color.transparent_alpha_dd),

    /**
     * 左按钮文字为深色，右按钮文字为橙色
     */
    Horizontal_Orange(R.color.transparent_alpha_dd, R.color.huang_ff9d11);

    /**
     * 左部分和右边部分按钮文字颜色
     */
    private int leftBtnTextColor, rightBtnTextColor;

    HorizontalButtonStyle(int leftBtnTextColor, int rightBtnTextColor) {
        this.leftBtnTextColor = leftBtnTextColor;
        this.rightBtnTextColor = rightBtnTextColor;
    }

    /**
     * Both getters return R.color resource ids, which must be resolved before use as color values,
     * for example in TextViewHelper.setTextViewColor.
     */
    public int getLeftBtnTextColor() {
        return leftBtnTextColor;
    }

    public int getRightBtnTextColor() {
        return rightBtnTextColor;
    }
}
