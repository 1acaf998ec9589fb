/*
 * Single-method callback that FeedbackManager stores and returns through getPickClickListener.
 */
package com.m4399.feedback.controllers;

public interface PickImageListener {
    /**
     * 选择图片完成后调用
     */
    void onComplete();
}
