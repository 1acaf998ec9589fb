package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.support.v7.widget.RecyclerView;

/**
 * @描述 RecyclerView移动方向提供接口
 */
public interface DragFlagsProvider {
    /**
     * Each direction is a single bit, so directions combine with |. The values match
     * ItemTouchHelper's UP, DOWN, LEFT and RIGHT; INVALID means no direction.
     */
    int INVALID = 0;
    int UP = 1;
    int DOWN = 1 << 1;
    int LEFT = 1 << 2;
    int RIGHT = 1 << 3;

    /**
     * @param recyclerView RecyclerView
     * @param viewHolder         CurrentItemView's ViewHolder
     * @return Direction that Can Drag(DragFlags) flag.
     */
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
}
