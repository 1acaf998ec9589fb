// Stands in for the host's framework (com.m4399.framework.utils.KeyboardUtils): the soft keyboard
// through the input method manager.
package com.m4399.framework.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    private static InputMethodManager getManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        getManager(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(EditText editText, Context context) {
        if (context == null || editText == null) {
            return;
        }
        editText.requestFocus();
        getManager(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shows the keyboard for whatever view has the focus.
     */
    public static void showKeyboard(Context context) {
        if (context == null) {
            return;
        }
        getManager(context).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static boolean isOpenInput(Context context, EditText editText) {
        return context != null && editText != null && getManager(context).isActive(editText);
    }

    /**
     * Touching the view hides the keyboard; the touch still reaches the view.
     */
    public static void registerActionHideInputListener(final Context context, View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(context, v);
                }
                return false;
            }
        });
    }
}
