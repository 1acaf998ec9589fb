package com.m4399.dialog;

/**
 * isShowing is polled from a worker thread; execShow runs on the handler thread.
 */
public interface ShowQueueItem {

    /**
     * 代表Item的优先级，新Item时需判断该值
     * @return 优先级
     */
    public Priority2 getPriority();

    /**
     * 界面在界面栈的状态
     * @return true代表界面在栈
     */
    public boolean isShowing();

    /**
     * 启动Show的接口
     * @return result
     */
    public boolean execShow();
}
