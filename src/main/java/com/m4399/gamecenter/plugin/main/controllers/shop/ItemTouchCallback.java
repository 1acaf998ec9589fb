/*
 * Supplies ItemTouchHelper with drag rules and passes finished drags to a listener.
 * getMovementFlags uses a DragFlagsProvider's drag flags when one is set. Otherwise it derives the
 * flags from the RecyclerView's layout manager. onMove hands adapter positions to the
 * OnItemMoveListener only when both holders share a view type. Touch never starts a swipe, and
 * long-press drag stays off until setLongPressDragEnabled(true) is called.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * @描述 RecyclerView移动item事件回调
 */
public class ItemTouchCallback extends ItemTouchHelper.Callback {
    private DragFlagsProvider dragFlagsProvider;
    private OnItemMoveListener moveListener;
    /**
     * False by default, so until it is enabled a drag has to be begun from code through
     * ItemTouchHelper.startDrag.
     */
    private boolean longPressDragEnabled;

    public void setLongPressDragEnabled(boolean enabled) {
        longPressDragEnabled = enabled;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }


    public void setOnItemMoveListener(OnItemMoveListener listener) {
        moveListener = listener;
    }

    public void setOnItemMovementListener(DragFlagsProvider provider) {
        dragFlagsProvider = provider;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (dragFlagsProvider != null) {
            // The provider's result becomes the drag flags, with no swipe directions. UP, DOWN,
            // LEFT and RIGHT hold the same bit values as ItemTouchHelper's direction constants.
            return makeMovementFlags(dragFlagsProvider.onDragFlags(recyclerView, viewHolder), DragFlagsProvider.INVALID);
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags ;
        // This check must come before the LinearLayoutManager check, because GridLayoutManager
        // extends LinearLayoutManager. Grids drag in all four directions. The swipe flags set here
        // and below are never triggered by touch, since isItemViewSwipeEnabled returns false.
        if (layoutManager instanceof GridLayoutManager) {
            dragFlags = makeMovementFlags(DragFlagsProvider.UP | DragFlagsProvider.DOWN | DragFlagsProvider.LEFT | DragFlagsProvider.RIGHT, DragFlagsProvider.LEFT | DragFlagsProvider.RIGHT);
        } else if (layoutManager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
            if (orientation == OrientationHelper.HORIZONTAL) {
                dragFlags = makeMovementFlags(DragFlagsProvider.LEFT | DragFlagsProvider.RIGHT, DragFlagsProvider.UP | DragFlagsProvider.DOWN);
            } else {
                dragFlags = makeMovementFlags(DragFlagsProvider.UP | DragFlagsProvider.DOWN, DragFlagsProvider.LEFT | DragFlagsProvider.RIGHT);
            }
        } else {
            // Any other layout manager gets 0, so no item can be dragged.
            dragFlags = makeMovementFlags(DragFlagsProvider.INVALID, DragFlagsProvider.INVALID);
        }
        return dragFlags;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        // Moves across view types are refused. A true result from the listener tells
        // ItemTouchHelper the swap took place.
        if (from.getItemViewType() == to.getItemViewType() && moveListener != null) {
            return moveListener.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder swipeViewHolder, int movementFlags) {
    }

}
