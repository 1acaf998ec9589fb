/*
 * A drop-down popup that lists family tags as a single-choice checkbox list. The constructor
 * builds a RecyclerView, attaches an adapter that holds one checked flag per row, and wraps the
 * list in a PopupWindow, in that order, because each step uses the previous one. A row tap reaches
 * onItemClick, which notifies the caller's callback with the position and then moves the checked
 * mark to that row. The popup does not close itself on selection; callers use dismiss().
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagListModel;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

public class FamilyTagPopup implements RecyclerQuickAdapter.OnItemClickListener<FamilyTagListModel> {

    private RecyclerView recyclerView;
    private PopupWindow popupWindow;
    private Context context;
    private ItemClickCallback itemClickListener;
    private CategoryAdapter adapter;


    /**
     * selectedIndex marks the row that starts checked. A value outside 0..size-1 leaves every row
     * unchecked.
     */
    public FamilyTagPopup(Context context, List<FamilyTagListModel> data, int selectedIndex) {
        this.context = context;
        initRecyclerView();
        setupAdapter(data, selectedIndex);
        setupPopupWindow();
    }

    private void initRecyclerView() {
        recyclerView = new RecyclerView(context);
        recyclerView.setBackgroundResource(R.drawable.m4399_patch9_family_tag_pop_background);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A 1-pixel divider is drawn between rows.
        recyclerView.addItemDecoration(new DividerDecoration(1));
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The END gravity on these params only affects a parent that reads
        // WindowManager.LayoutParams; the PopupWindow sizes the list itself as wrap-content.
        params.gravity = Gravity.END;
        recyclerView.setLayoutParams(params);
    }

    private void setupAdapter(List<FamilyTagListModel> data, int selectedIndex) {
        adapter = new CategoryAdapter(recyclerView, data, selectedIndex);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    private void setupPopupWindow() {
        popupWindow = new PopupWindow(recyclerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets the PopupWindow close on outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void showAsDropDown(@NonNull View target, int xoff, int yoff) {
        popupWindow.showAsDropDown(target, xoff, yoff);
        // Focusability is set after showing, so update() is needed to apply it to the window that
        // is already displayed.
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    public void showAsDropDown(@NonNull View target) {
        popupWindow.showAsDropDown(target);
        popupWindow.setFocusable(true);
        popupWindow.update();
    }

    /**
     * Safe to call when the popup is not showing; it does nothing then.
     */
    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(View view, FamilyTagListModel itemData, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
        adapter.setSelectedPosition(position);
    }

    public void setOnItemClickListener(ItemClickCallback callback) {
        this.itemClickListener = callback;
    }

    private static class CategoryViewHolder extends RecyclerQuickViewHolder {
        private CheckBox checkBox;

        public CategoryViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            checkBox = (CheckBox) findViewById(R.id.cb_category_name);
        }

        /**
         * Assumes getCategory() is non-null for every model in the list.
         */
        public void bindCategory(FamilyTagListModel model, boolean checked) {
            checkBox.setText(model.getCategory().getName());
            checkBox.setChecked(checked);
        }
    }

    public interface ItemClickCallback {
        public void onItemClick(int position);
    }

    private static class CategoryAdapter extends RecyclerQuickAdapter {

        private SparseBooleanArray checkedStates;


        /**
         * Stores a flag for every index, so later updates overwrite existing keys. For example, 3
         * items with selectedIndex 1 give {0:false, 1:true, 2:false}.
         */
        public CategoryAdapter(RecyclerView view, List<FamilyTagListModel> dataList, int selectedIndex) {
            super(view, dataList);
            checkedStates = new SparseBooleanArray();
            for (int i = 0; i < dataList.size(); i++) {
                if (i == selectedIndex) {
                    checkedStates.put(i, true);
                } else {
                    checkedStates.put(i, false);
                }
            }
        }

        /**
         * Loops over the stored flags, whose count equals the initial list size. Tapping position
         * 2 in the example gives {0:false, 1:false, 2:true}. A position outside that range clears
         * every mark. Rows added to the data later are never tracked.
         */
        public void setSelectedPosition(int position) {
            for (int i = 0; i < checkedStates.size(); i++) {
                if (i == position) {
                    checkedStates.put(i, true);
                } else {
                    checkedStates.put(i, false);
                }
            }
            // The whole list is rebound so the previously checked row also refreshes its checkbox.
            notifyDataSetChanged();
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder baseViewHolder, int itemType, int position, boolean payload) {
            bindCategoryViewHolder((CategoryViewHolder) baseViewHolder, itemType, position, payload);
        }


        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int itemType) {
            return R.layout.m4399_cell_family_category_list;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int itemType) {
            return createCategoryViewHolder(itemView, itemType);
        }

        protected CategoryViewHolder createCategoryViewHolder(View itemView, int itemType) {
            return new CategoryViewHolder(getContext(), itemView);
        }

        protected void bindCategoryViewHolder(CategoryViewHolder baseViewHolder, int itemType, int position, boolean payload) {
            // SparseBooleanArray.get returns false for an index it never stored.
            baseViewHolder.bindCategory((FamilyTagListModel) getData().get(position), checkedStates.get(position));
        }
    }

    /**
     * Paints solid divider strips in a light grey directly on the canvas. It adds no item offsets,
     * so the strips overlap whatever lies just below each row.
     */
    private static class DividerDecoration extends RecyclerView.ItemDecoration {

        private int dividerHeight;
        private Paint dividerPaint;

        public DividerDecoration(int dividerHeight) {
            this.dividerHeight = dividerHeight;
            dividerPaint = new Paint();
            dividerPaint.setColor(Color.rgb(241, 241, 241));
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // The loop stops one child early, so no divider is drawn under the last visible row.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The strip starts at the child's bottom edge plus its bottom margin and spans the
                // list's width inside its horizontal padding.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + dividerHeight;
                c.drawRect(left, top, right, bottom, dividerPaint);
            }
        }

    }
}
