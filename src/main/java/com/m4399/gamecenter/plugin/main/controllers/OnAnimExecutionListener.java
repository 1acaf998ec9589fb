/*
 * Callback with one method, called when an animation finishes.
 */
package com.m4399.gamecenter.plugin.main.controllers;

public interface OnAnimExecutionListener {
    /**动画执行完毕*/
    public void onAnimCompleted();
}
