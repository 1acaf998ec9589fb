package com.m4399.plugin.app;

import android.content.Context;

/**
 * Stands in for the host's plug-in loader: the context the host wraps around a plug-in's
 * component. This stand-in wraps none (the plug-in runs in the host's own contexts).
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }
}
