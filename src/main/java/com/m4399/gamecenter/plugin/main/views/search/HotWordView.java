/*
 * A FrameLayout that positions hot-word cells absolutely through top and left margins, in
 * horizontally centred rows, up to five rows or the view's height. setSearchHotKeyDataModels
 * builds one HotWordCell per model and lays them out without animation. changeHotKey, accepted at
 * most once per 800 ms, animates the current cells out and the next batch in. Three lists share
 * the rotation state: cells holds every built cell, remainingCells holds those not yet shown in
 * the current cycle, and displayedCells is the candidate list the next layout starts from. Layout
 * reads getWidth() and getHeight(), so it only gives sensible rows after the view has been
 * measured.
 */
package com.m4399.gamecenter.plugin.main.views.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.models.search.SearchHotKeyModel;

import java.util.ArrayList;
import java.util.List;

public class HotWordView extends FrameLayout {

    /**
     * Every cell built from the last model list; it is null until models are set.
     */
    private List<HotWordCell> cells;
    /**
     * Cells not yet placed in the current rotation cycle. It is refilled from cells when it drops
     * below 10.
     */
    private List<HotWordCell> remainingCells;
    /**
     * Candidates for the next layout: a copy of remainingCells taken after each row is placed.
     */
    private List<HotWordCell> displayedCells;
    /**
     * Used both as the gap between cells in a row and as the gap between rows.
     */
    private int horizontalSpacing = DensityUtils.dip2px(getContext(), 10);
    private int rowHeight = DensityUtils.dip2px(getContext(), 52);

    private View.OnClickListener itemClickListener;

    /**
     * Time of the last accepted changeHotKey, used for the 800 ms throttle.
     */
    private long lastChangeTime = 0;

    public HotWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLists();
    }

    private void initLists() {
        // Only displayedCells is created here. cells and remainingCells stay null until
        // setSearchHotKeyDataModels runs, so changeHotKey must not be called before that.
        displayedCells = new ArrayList<>();
    }

    public void setSearchHotKeyDataModels(@NonNull List<SearchHotKeyModel> models) {
        List<HotWordCell> list = new ArrayList<>();
        for (SearchHotKeyModel model : models) {
            HotWordCell hotWordCell = new HotWordCell(getContext());
            hotWordCell.bindSearchHotKeyDataModel(model);
            // The listener is captured when each cell is built, so setItemClickListener has to be
            // called before the models are set for the cells to receive it.
            hotWordCell.setOnClickListener(itemClickListener);
            list.add(hotWordCell);
        }
        cells = list;
        // remainingCells and displayedCells are reseeded from the new cells on every call.
        remainingCells = new ArrayList<>(cells);
        displayedCells.clear();

        layoutCells(false);
    }

    /**
     * Walks the candidate cells and accumulates x along the row. When a cell would overflow the
     * width, the collected row is flushed, x resets and y moves down one row. Each flushed row is
     * centred and added by layoutRow.
     */
    private void layoutCells(boolean withAlphaAnimation) {
        clearCells(withAlphaAnimation);

        int x = DensityUtils.dip2px(getContext(), 0);
        int y = DensityUtils.dip2px(getContext(), 25);

        List<FrameLayout.LayoutParams> lps = new ArrayList<>();
        List<HotWordCell> rowViews = new ArrayList<>();

        // Prefers the leftovers of the previous layout. After new models are set, displayedCells
        // is empty, so the full list is used.
        List<HotWordCell> cells = null;
        if (displayedCells.size() > 0) {
            cells = displayedCells;
        } else {
            cells = this.cells;
        }
        if (cells != null && cells.size() > 0) {
            for (HotWordCell cell : cells) {
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.START;
                // A row is placed when a cell overflows it; the last row is placed after the loop.
                if ((x + cell.width()) > getWidth()) {
                    layoutRow(rowViews, lps, withAlphaAnimation);
                    rowViews.clear();
                    lps.clear();

                    x = DensityUtils.dip2px(getContext(), 0);
                    y += rowHeight + horizontalSpacing;

                    // At density 1 the row limit is 62*5-10 = 300px. y goes 25, 87, 149, 211, 273
                    // and then 335, which breaks, so at most five rows are shown. The cell that
                    // triggered the overflow is then not placed. The 40 subtracted from the height
                    // is raw pixels, not dp.
                    if(y > getHeight() - 40 || y > (rowHeight + horizontalSpacing) * 5 - horizontalSpacing){
                        break;
                    }
                }
                lp.leftMargin = x;
                lp.topMargin = y;
                rowViews.add(cell);
                lps.add(lp);
                // The next cell starts after this cell's estimated width plus the spacing.
                x += cell.width() + horizontalSpacing;
            }
            // Places the final partial row. After a break, rowViews was already cleared, so this
            // adds nothing.
            layoutRow(rowViews, lps, withAlphaAnimation);
        }

    }

    public void setItemClickListener(OnClickListener itemClickListener ){
        this.itemClickListener = itemClickListener;
    }

    /**
     * Centres a row by shifting every margin by half the unused width. Example: width 1000, first
     * left 0, last left 700 with width 200; the span is 900, correctMargin is 100, and each cell
     * moves right 50. It also adds the cells and advances the rotation state.
     */
    private void layoutRow(List<HotWordCell> rowViews, List<LayoutParams> lps, boolean withAlphaAnimation) {
        if (rowViews.size() > 0 && lps.size() > 0) {
            FrameLayout.LayoutParams firstLp = lps.get(0);
            FrameLayout.LayoutParams lastLp = lps.get(lps.size() - 1);
            HotWordCell lastChild = rowViews.get(rowViews.size() - 1);
            int correctMargin = getWidth() - (lastChild.width() + lastLp.leftMargin - firstLp.leftMargin);
            for (int i = 0; i < rowViews.size(); i++) {
                HotWordCell child = rowViews.get(i);
                LayoutParams lp = lps.get(i);
                lp.leftMargin += correctMargin / 2;

                // child.width()/2 is integer division, done before the conversion to float.
                float centerX = lp.leftMargin + child.width() / 2;
                float centerY = lp.topMargin;

                float moveX;
                float moveY;
                // The entry offset points away from the centre. A cell right of centre flies in
                // from the right, one below centre from below, and the offsets grow with the
                // distance from the middle. The translation then uses half of each offset.
                if (centerX > getWidth() / 2) {
                    moveX = (centerX + getWidth() / 2) * 2;
                } else {
                    moveX = -(centerX + getWidth() / 2) * 2;
                }
                if (centerY > getHeight() / 2) {
                    moveY = (centerY + getHeight() / 2) * 0.8f;
                } else {
                    moveY = -(centerY + getHeight() / 2) * 0.8f;
                }

                if (withAlphaAnimation) {
                    AnimationSet animationSet = new AnimationSet(true);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                    animationSet.addAnimation(alphaAnimation);
                    ScaleAnimation scaleAnimation = new ScaleAnimation(2, 1, 2, 1);
                    animationSet.addAnimation(scaleAnimation);
                    TranslateAnimation translateAnimation = new TranslateAnimation(moveX / 2, 0, moveY / 2, 0);
                    animationSet.addAnimation(translateAnimation);
                    animationSet.setDuration(800);
                    child.startAnimation(animationSet);
                }

                // Views are added with the computed margins. Because the parent is a FrameLayout
                // with TOP|START gravity, those margins act as absolute coordinates.
                addView(child, lp);

                // When fewer than 10 cells remain, the cycle restarts from a fresh copy of every
                // cell, including those just placed. With fewer than 10 cells in total, this
                // happens on every placement.
                remainingCells.remove(child);
                if (remainingCells.size() < 10) {
                    remainingCells = new ArrayList<>(cells);
                }
            }
            // Overwritten after each row, so the value left after the last row decides what the
            // next layout draws from.
            displayedCells = new ArrayList<>(remainingCells);
        }
    }

    /**
     * In animated mode, each child fades out and slides halfway toward the view centre over 800
     * ms. All views are then removed immediately either way. The cast assumes every child is a
     * HotWordCell.
     */
    private void clearCells(boolean withAlphaAnimation) {
        if (withAlphaAnimation) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                HotWordCell child = (HotWordCell) getChildAt(i);

                float horizontalgap = (getWidth() / 2 - child.getLeft() * 1.0f) * 1;
                float verticalgap = (getHeight() / 2 - child.getTop() * 1.0f) * 1;

                AnimationSet animationSet = new AnimationSet(true);
                Animation alphaAnimation = new AlphaAnimation(1, 0);
                animationSet.addAnimation(alphaAnimation);
                Animation translateAnimation = new TranslateAnimation(0, -horizontalgap / 2, 0, -verticalgap / 2);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(800);

                child.startAnimation(animationSet);
            }
        }
        removeAllViews();
    }

    public void changeHotKey() {
        long time = System.currentTimeMillis();
        // Calls within 800 ms of the last accepted one are ignored. That matches the 800 ms length
        // of the enter and exit animations.
        if (time - lastChangeTime > 800) {
            lastChangeTime = time;
            layoutCells(true);
        }
    }

}
