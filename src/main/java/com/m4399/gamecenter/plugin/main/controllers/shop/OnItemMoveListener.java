package com.m4399.gamecenter.plugin.main.controllers.shop;

/**
 * @描述 RecyclerView item移动事件接口
 */
public interface OnItemMoveListener {
    /**
     * @param from 手指按住位置
     * @param to   移动到的位置
     */
    boolean onItemMove(int from, int to);
}
