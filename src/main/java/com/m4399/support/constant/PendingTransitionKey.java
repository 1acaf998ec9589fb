package com.m4399.support.constant;

/**
 * <b>功能描述</b>：<br> Activity转场动画在Intent extras中使用的key
 *
 */
public class PendingTransitionKey {
    /**
     * 启动一个activity打开时候的enter动画
     */
    public static final String BUNDLE_KEY_OPEN_ENTER_ANIM = "bundle_key_open_enter_anim";

    /**
     * 启动一个activity打开时候的 exit动画
     */
    public static final String BUNDLE_KEY_OPEN_EXIT_ANIM = "bundle_key_open_exit_anim";

    /**
     * 启动一个activity关闭时候的 enter动画
     */
    public static final String BUNDLE_KEY_FINISH_ENTER_ANIM = "bundle_key_finish_enter_anim";

    /**
     * 启动一个activity关闭时候的 exit动画
     */
    public static final String BUNDLE_KEY_FINISH_EXIT_ANIM = "bundle_key_finish_exit_anim";
}
