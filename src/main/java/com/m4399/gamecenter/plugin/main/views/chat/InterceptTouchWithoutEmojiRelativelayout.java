/*
 * Hides the keyboard on a touch down unless the touch lands on one of the visible emoji image
 * cells of a chat list. On each down it walks the visible children of the LinearLayoutManager and
 * records the window position of the image in every child of view type 9 or 10. It then tests the
 * touch, shifted into window coordinates, against a 128 dp square from each recorded corner. Both
 * the RecyclerView and the layout manager must be set for this cell test to run; without them
 * every down hides the keyboard. destoryView drops these references and the listener.
 */
package com.m4399.gamecenter.plugin.main.views.chat;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.chat.KeyboardListener;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatEmojiCellImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义RelativeLayout的触摸事件，当点击到表情之外的位置时，自动将表情界面收起
 *
 */

public class InterceptTouchWithoutEmojiRelativelayout extends RelativeLayout {

    /**
     * Top-left window corners of the recorded cells, stored as decimal strings under the keys x
     * and y and rebuilt on every down.
     */
    private ArrayList<HashMap<String, String>> cellPositions;
    /**
     * Reused buffer for this layout's own window position.
     */
    private int[] location = new int[2];
    private RecyclerView recycleView;
    private LinearLayoutManager layoutManager;
    private int cellHeight;
    private int cellWidth;
    private KeyboardListener keyboardHideListener;

    public InterceptTouchWithoutEmojiRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InterceptTouchWithoutEmojiRelativelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setRecycleView(RecyclerView recycleView) {
        this.recycleView = recycleView;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    private void init() {
        cellPositions = new ArrayList<>();
        // Cells are treated as squares of 128 dp converted to pixels, for example 256 px at a
        // density of 2.
        cellHeight = DensityUtils.dip2px(getContext(), 128);
        cellWidth = cellHeight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean interceptRet = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (recycleView != null && layoutManager != null) {
                getLocationInWindow(location);
                cellPositions.clear();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                // Children 0 to last minus first are read by index; with items 5 to 8 visible,
                // children 0 to 3 are checked.
                for (int i = 0; i <= lastVisiblePosition - firstVisiblePosition; i++) {
                    HashMap<String, String> cellPosition = new HashMap<>();
                    View cellView = layoutManager.getChildAt(i);
                    int[] cellLocation = new int[2];
                    if (cellView != null) {
                        int viewType = layoutManager.getItemViewType(cellView);
                        // Only children of view type 9 or 10 are recorded, and their image_content
                        // view is cast to ChatEmojiCellImageView.
                        if (viewType == 9 || viewType == 10) {
                            ((ChatEmojiCellImageView) cellView.findViewById(R.id.image_content))
                                    .getLocationInWindow(cellLocation);
                            cellPosition.put("x", cellLocation[0] + "");
                            cellPosition.put("y", cellLocation[1] + "");
                            cellPositions.add(cellPosition);
                        }
                    }
                }
                // Shifts the event by this layout's window offset so it can be compared with
                // the cells' window positions.
                float newEventX = location[0] + event.getX();
                float newEventY = location[1] + event.getY();
                for (int i = 0; i < cellPositions.size(); i++) {
                    HashMap<String, String> position = cellPositions.get(i);
                    int xPosition = Integer.parseInt(position.get("x"));
                    int yPosition = Integer.parseInt(position.get("y"));
                    // Bounds are inclusive on every edge; a cell at (100, 400) with a 256 px side
                    // matches window points from 100 to 356 across and 400 to 656 down.
                    if (newEventX >= xPosition && newEventX <= xPosition + cellWidth
                            && newEventY >= yPosition && newEventY <= yPosition + cellHeight) {
                        // A hit returns false at once, so the keyboard stays up and the base
                        // intercept check is skipped.
                        return interceptRet;
                    }
                }
            }
            if (keyboardHideListener != null) {
                keyboardHideListener.keyboardHide();
            }
        }
        interceptRet = super.onInterceptTouchEvent(event);
        return interceptRet;
    }

    /**
     * Drops the layout manager, list and listener references and empties the cell list, so later
     * downs skip the cell test and hide nothing.
     */
    public void destoryView() {
        if (layoutManager != null) {
            layoutManager = null;
        }
        if (recycleView != null) {
            recycleView = null;
        }
        if (cellPositions != null) {
            cellPositions.clear();
        }
        if (keyboardHideListener != null) {
            keyboardHideListener = null;
        }
    }

    public void setKeyboardHideListener(KeyboardListener listener) {
        keyboardHideListener = listener;
    }
}
