package com.m4399.framework;

import android.content.Intent;

/**
 * Stands in for the host's framework: an activity result, posted on RxBus as "onActivityResult".
 */
public class ActivityResult {
    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }
}
