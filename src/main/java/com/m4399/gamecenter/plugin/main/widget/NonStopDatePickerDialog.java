/*
 * A DatePickerDialog that passes its arguments straight to the base constructor and changes only
 * what happens when the dialog stops.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.app.DatePickerDialog;
import android.content.Context;

public class NonStopDatePickerDialog extends DatePickerDialog {

    public NonStopDatePickerDialog(Context context, int theme, OnDateSetListener listener, int year, int month, int dayOfMonth) {
        super(context, theme, listener, year, month, dayOfMonth);
    }

    // 空方法，不调用父类的 onStop
    @Override
    protected void onStop() {
    }
}
