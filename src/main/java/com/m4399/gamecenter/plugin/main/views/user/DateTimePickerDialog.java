/*
 * Shows a date picker dialog seeded from the fragment arguments or from today's date, and relays
 * the chosen date to a registered listener. onCreateDialog builds the picker with this fragment as
 * its callback. onDateSet receives the pick and forwards it with a 1-based month, and
 * OnDateSetAdapter narrows that callback to onDateSelected.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.m4399.gamecenter.plugin.main.widget.NonStopDatePickerDialog;

import java.util.Calendar;

import timber.log.Timber;

public class DateTimePickerDialog extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public static final String KEY_YEAR = "year";
    public static final String KEY_MONTH = "month";
    public static final String KEY_DAY = "day";

    public OnDateTimeSetListener mDateTimeSetListener;

    private interface OnDateTimeSetListener {
        void onDateSelected(int year, int month, int dayOfMonth);

        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }

    /**
     * Forwards onDateSet to onDateSelected without the view, so subclasses implement only
     * onDateSelected and receive the already 1-based month.
     */
    public abstract static class OnDateSetAdapter implements OnDateTimeSetListener {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            onDateSelected(year, month, dayOfMonth);
        }

    }

    public void setDateTimeSetListener(OnDateTimeSetListener listener) {
        this.mDateTimeSetListener = listener;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // 使用当前日期作为默认日期
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // When arguments exist, all three keys are read and getInt yields 0 for any missing key.
        // The month is passed on as given, so the picker reads it as 0-based: for example, 2 opens
        // March.
        Bundle bundle = getArguments();
        if (bundle != null) {
            year = bundle.getInt(KEY_YEAR);
            month = bundle.getInt(KEY_MONTH);
            day = bundle.getInt(KEY_DAY);
        }

        // 创建一个DatePickerDialog并返回
        NonStopDatePickerDialog minuteDateDialog = new NonStopDatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, this, year, month, day);
        return minuteDateDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        Timber.d("DatePickerFragment", "onDateSet year=" + year);
        Timber.d("DatePickerFragment", "onDateSet month=" + month);
        Timber.d("DatePickerFragment", "onDateSet day=" + day);
        if (mDateTimeSetListener != null) {
            // Adds one to the picker's 0-based month, so picking March arrives as 3; a caller that
            // feeds this value back as KEY_MONTH must subtract one first.
            mDateTimeSetListener.onDateSet(view, year, month + 1, day);
        }
    }
}
