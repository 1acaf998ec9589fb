/*
 * Receives the WebView's file-selection callback, in single-Uri form for the older chooser entry
 * points and Uri-array form for onShowFileChooser.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

import android.net.Uri;
import android.webkit.ValueCallback;

public interface FileChooserListener {

    public void openFileChooser(ValueCallback<Uri> valueCallback);

    public void onShowFileChooser(ValueCallback<Uri[]> filePathCallback);
}
