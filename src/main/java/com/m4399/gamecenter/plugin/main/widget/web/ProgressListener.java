/*
 * Single callback that receives a web page's load progress value.
 */
package com.m4399.gamecenter.plugin.main.widget.web;

public interface ProgressListener {
    public void onProgressChanged(int newProgress);
}
