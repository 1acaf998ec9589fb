/*
 * Non-scrolling grid whose cells are inflated and bound by the nested adapter. setAdapter links
 * the adapter to this layout; each notifyDataSetChanged then runs onDataSetChanged, which trims or
 * inflates holders to the cell count, rebinds every cell and requests layout. onMeasure sizes
 * equal columns from the available width and records the tallest child of each row in rowHeights;
 * onLayout and dispatchDraw reuse rowHeights and columnWidth, so they depend on a measure pass
 * having run first. A child's index maps to row and column row by row, or column by column when
 * orientation is 1 and a row count is set.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.support.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 不滚动的网格布局：按行列摆放Adapter的条目，行数设置后只显示 行数×列数 个条目。
 * XML 中读取 android:numColumns、android:horizontalSpacing、android:verticalSpacing。
 */
public class GridViewLayout extends ViewGroup {

    /**
     * Sorted by id, as obtainStyledAttributes expects.
     */
    private static final int[] ATTRS = {android.R.attr.horizontalSpacing, android.R.attr.verticalSpacing, android.R.attr.numColumns};

    private GridViewLayoutAdapter adapter;
    private OnItemClickListener onItemClickListener;
    /**
     * Kept at least 1 by the constructor and setNumColumns, so the divisions by numColumns cannot
     * divide by zero.
     */
    private int numColumns = 1;
    /**
     * -1 means as many rows as the items need.
     */
    private int numRows = -1;
    private int horizontalSpacing;
    private int verticalSpacing;
    /**
     * 0 draws no lines, 1 draws lines between cells and around the grid, 2 only between cells.
     */
    private int gridLineMode;
    /**
     * 0 fills row by row, 1 column by column.
     */
    private int orientation;
    /**
     * True stretches every cell to its column width; false keeps each cell's own width.
     */
    private boolean columnSplit = true;
    private Paint linePaint = new Paint();
    /**
     * One entry per row, filled by the last measure pass.
     */
    private int[] rowHeights = new int[0];
    /**
     * Width of one column in pixels, computed in onMeasure.
     */
    private int columnWidth;

    public GridViewLayout(Context context) {
        this(context, null);
    }

    public GridViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indexes 0, 1 and 2 below follow the order of ATTRS.
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        horizontalSpacing = a.getDimensionPixelSize(0, 0);
        verticalSpacing = a.getDimensionPixelSize(1, 0);
        numColumns = Math.max(1, a.getInt(2, 1));
        a.recycle();
        linePaint.setColor(getResources().getColor(R.color.hui_f1f1f1));
        linePaint.setStrokeWidth(1);
        // Clears the flag that lets a ViewGroup skip drawing itself.
        setWillNotDraw(false);
    }

    public void setAdapter(GridViewLayoutAdapter adapter) {
        // Cells from any earlier adapter are removed and this adapter's holder list is emptied, so
        // every cell is inflated again for this grid.
        removeAllViews();
        this.adapter = adapter;
        adapter.holders.clear();
        adapter.gridView = this;
        adapter.notifyDataSetChanged();
    }

    public GridViewLayoutAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setNumColumns(int numColumns) {
        // Column and row counts change how many cells exist, so they go through the adapter and
        // rebind instead of only relaying out.
        this.numColumns = Math.max(1, numColumns);
        refresh();
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
        refresh();
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        requestLayout();
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        requestLayout();
    }

    public void setGridLineMode(int gridLineMode) {
        this.gridLineMode = gridLineMode;
        invalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
        requestLayout();
    }

    public void setColumnSplit(boolean columnSplit) {
        this.columnSplit = columnSplit;
        requestLayout();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cells shown: every item, or at most rows × columns once a row count is set.
     */
    private int getCellCount(int itemCount) {
        // With 2 rows, 3 columns and 10 items, 6 cells are shown; a row count of 0 shows none.
        return numRows < 0 ? itemCount : Math.min(itemCount, numRows * numColumns);
    }

    private int getRowCount() {
        int count = getChildCount();
        if (orientation == 1 && numRows > 0) {
            return Math.min(numRows, count);
        }
        // Ceiling division: 7 children in 3 columns need 3 rows.
        return (count + numColumns - 1) / numColumns;
    }

    private int rowOf(int index, int rows) {
        // Column by column with 2 rows, index 3 is row 1, column 1; row by row with 3 columns,
        // index 4 is row 1, column 1.
        return orientation == 1 && rows > 0 ? index % rows : index / numColumns;
    }

    private int columnOf(int index, int rows) {
        return orientation == 1 && rows > 0 ? index / rows : index % numColumns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int rows = getRowCount();
        // Width 320 with 10 px padding on each side, 10 px spacing and 3 columns gives (320 - 20 -
        // 20) / 3 = 93; the remainder of the integer division is left empty at the right.
        columnWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight() - horizontalSpacing * (numColumns - 1)) / numColumns);
        rowHeights = new int[rows];
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // columnSplit forces the exact column width; otherwise the child's own layout width is
            // resolved with the column width as its upper bound.
            int widthSpec = columnSplit ? MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.AT_MOST), 0, lp.width);
            // A fixed height is kept exactly; wrap_content and match_parent both let the child
            // choose its own height.
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, heightSpec);
            int row = rowOf(i, rows);
            // Each row is as tall as its tallest child.
            rowHeights[row] = Math.max(rowHeights[row], child.getMeasuredHeight());
        }
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < rows; i++) {
            // Vertical spacing is added only between rows, not above the first row.
            height += rowHeights[i] + (i > 0 ? verticalSpacing : 0);
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int rows = rowHeights.length;
        int[] rowTops = new int[rows];
        int top = getPaddingTop();
        for (int i = 0; i < rows; i++) {
            rowTops[i] = top;
            top += rowHeights[i] + verticalSpacing;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int row = rowOf(i, rows);
            // Skips children whose row has no height entry, which can happen when layout runs with
            // more children than the last measure saw.
            if (row >= rows) {
                continue;
            }
            // Cells narrower than their column are aligned to the column's left edge.
            int left = getPaddingLeft() + columnOf(i, rows) * (columnWidth + horizontalSpacing);
            child.layout(left, rowTops[row], left + child.getMeasuredWidth(), rowTops[row] + child.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children, so they appear over them.
        super.dispatchDraw(canvas);
        if (gridLineMode == 0 || getChildCount() == 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int y = top;
        // Draws one line fewer than the row count, centred in each vertical gap between rows.
        for (int i = 0; i < rowHeights.length - 1; i++) {
            y += rowHeights[i] + verticalSpacing;
            canvas.drawLine(left, y - verticalSpacing / 2f, right, y - verticalSpacing / 2f, linePaint);
        }
        // Vertical lines are centred in each horizontal gap and span the full content height,
        // including beside empty cells in a partial last row.
        for (int i = 1; i < numColumns; i++) {
            float x = left + i * (columnWidth + horizontalSpacing) - horizontalSpacing / 2f;
            canvas.drawLine(x, top, x, bottom, linePaint);
        }
        if (gridLineMode == 1) {
            // Mode 1 adds an outline; the right and bottom edges are pulled in by one pixel.
            canvas.drawRect(left, top, right - 1, bottom - 1, borderPaint());
        }
    }

    private Paint borderPaint() {
        // Copies the colour and stroke width of linePaint, and uses stroke style so drawRect
        // outlines the grid instead of filling it.
        Paint paint = new Paint(linePaint);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * Brings the cells in line with the adapter: holders are reused by index, missing ones are
     * created, surplus ones removed, and every cell is bound again.
     */
    void onDataSetChanged() {
        int count = getCellCount(adapter.getData().size());
        List<GridViewLayoutViewHolder> holders = adapter.holders;
        // Surplus holders are removed from the end, so holders at lower indexes keep their views.
        while (holders.size() > count) {
            GridViewLayoutViewHolder holder = holders.remove(holders.size() - 1);
            removeView(holder.itemView);
        }
        while (holders.size() < count) {
            // Inflating with this as parent gives the view the right layout params, and adding it
            // right after creating its holder keeps the child order matching the holder order.
            View view = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutID(), this, false);
            holders.add(adapter.onCreateView(view));
            addView(view);
        }
        // Every cell is rebound on each change, not only new ones, and each click listener is
        // replaced to capture its current position.
        for (int i = 0; i < count; i++) {
            final int position = i;
            final GridViewLayoutViewHolder holder = holders.get(i);
            adapter.onBindView(holder, i);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(GridViewLayout.this, v, position);
                    }
                }
            });
        }
        // Layout is requested so measure recomputes rows from the new child count.
        requestLayout();
        invalidate();
    }

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    public abstract static class GridViewLayoutViewHolder extends RecyclerQuickViewHolder {
        public GridViewLayoutViewHolder(Context context, View view) {
            super(context, view);
        }

        public View getItemView() {
            return itemView;
        }
    }

    public abstract static class GridViewLayoutAdapter<T, VH extends GridViewLayoutViewHolder> {
        private Context context;
        /**
         * The constructor copies the list passed in; getData returns this live list.
         */
        private List<T> data = new ArrayList<>();
        /**
         * Filled and trimmed by the grid in onDataSetChanged; its order matches the grid's child
         * order.
         */
        private List<GridViewLayoutViewHolder> holders = new ArrayList<>();
        private GridViewLayout gridView;

        public GridViewLayoutAdapter(Context context) {
            this.context = context;
        }

        public GridViewLayoutAdapter(Context context, List<T> data) {
            this.context = context;
            if (data != null) {
                this.data.addAll(data);
            }
        }

        public Context getContext() {
            return context;
        }

        public List<T> getData() {
            return data;
        }

        public void replaceAll(List<T> list) {
            // When list is this adapter's own data list, clearing it first would empty both, so
            // the copy is skipped.
            if (list != data) {
                data.clear();
                if (list != null) {
                    data.addAll(list);
                }
            }
            notifyDataSetChanged();
        }

        public void notifyDataSetChanged() {
            // Until setAdapter attaches a grid, a change only updates the data.
            if (gridView != null) {
                gridView.onDataSetChanged();
            }
        }

        /**
         * The holder showing the item at index, or null when that cell does not exist.
         */
        public VH getItemView(int index) {
            // The cast holds because every holder comes from onCreateView.
            return index >= 0 && index < holders.size() ? (VH) holders.get(index) : null;
        }

        public void onUserVisible(boolean visible) {
            for (GridViewLayoutViewHolder holder : holders) {
                holder.onUserVisible(visible);
            }
        }

        public void onDestroy() {
            for (GridViewLayoutViewHolder holder : holders) {
                holder.onDestroy();
            }
        }

        protected abstract int getItemLayoutID();

        protected abstract VH onCreateView(View view);

        protected abstract void onBindView(VH holder, int position);
    }
}
