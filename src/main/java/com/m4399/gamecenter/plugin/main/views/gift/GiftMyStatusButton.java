/*
 * Variant of the gift status button that changes only the state where an activation code already
 * exists, replacing the base use-now label with a copy-code label.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.content.Context;
import android.util.AttributeSet;

import com.m4399.gamecenter.plugin.main.R;

/**
 * 只重写了已领取状态的显示
 */
public class GiftMyStatusButton extends GiftStatusButton {

    public GiftMyStatusButton(Context context) {
        super(context);
    }

    public GiftMyStatusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void showGetStatus() {
        setEnabled(true);
        setBackgroundResource(  R.drawable.m4399_xml_selector_download_btn_orange);
        setText(getContext().getString(R.string.gift_status_copy_activation_num));
        // Smaller than the size 14 that changeBtnUi sets for every other state of the base button.
        setTextSize(12);
    }

}
