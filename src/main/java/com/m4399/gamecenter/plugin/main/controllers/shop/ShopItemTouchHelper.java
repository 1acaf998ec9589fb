/*
 * Wraps ItemTouchHelper around its own ItemTouchCallback and forwards the listener, drag-flag
 * provider and long-press settings to it, so callers can configure dragging without handling the
 * callback.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * @描述 拖拽排序控制器
 */
public class ShopItemTouchHelper extends ItemTouchHelper {
    private ItemTouchCallback callback;

    public ShopItemTouchHelper() {
        this(new ItemTouchCallback());
    }

    /**
     * Keeping this reference lets the setters reach the same callback that was passed to super.
     */
    private ShopItemTouchHelper(ItemTouchCallback callback) {
        super(callback);
        this.callback = callback;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        callback.setOnItemMoveListener(listener);
    }

    public void setOnItemMovementListener(DragFlagsProvider provider) {
        callback.setOnItemMovementListener(provider);
    }

    public void setLongPressDragEnabled(boolean enabled) {
        callback.setLongPressDragEnabled(enabled);
    }
}
