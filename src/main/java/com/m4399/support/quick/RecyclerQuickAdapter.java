/*
 * Base RecyclerView adapter that puts an optional header at position 0, then the data rows, then
 * an optional footer last. It converts adapter positions to data indexes by subtracting one when a
 * header is set. Subclasses supply the layout id, holder creation, view type and item binding. The
 * adapter inflates rows, sets each holder's data, and wires click and long-click listeners that
 * report the row's current data index. It keeps every item holder it creates so that onUserVisible
 * and onDestroy reach them, and it passes the scroll state, tracked by a listener added in the
 * constructor, to onBindItemViewHolder.
 */
package com.m4399.support.quick;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：可选一个Header和一个Footer，其余位置按数据绑定
 */
public abstract class RecyclerQuickAdapter<T, VH extends RecyclerQuickViewHolder> extends RecyclerView.Adapter<RecyclerQuickViewHolder> {

    /**
     * Built-in view types are negative, so getViewType must return other values.
     */
    public static final int VIEW_TYPE_HEADER = -1;
    /**
     * Returned by getItemViewType for the last position while a footer is set.
     */
    public static final int VIEW_TYPE_FOOTER = -3;

    private Context context;
    /**
     * The adapter's own list. replaceAll copies into it, so changes to the caller's list show only
     * after another replaceAll.
     */
    private List<T> data = new ArrayList<>();
    /**
     * Grows with each created holder and is emptied only by onDestroy; recycled holders stay in
     * it.
     */
    private ArrayList<VH> viewHolders = new ArrayList<>();
    /**
     * Supplied by the caller and returned unchanged from onCreateViewHolder, so the header row
     * always uses this one instance.
     */
    private RecyclerQuickViewHolder headerView;
    private RecyclerQuickViewHolder footerView;
    private OnItemClickListener itemClickListener;
    private OnLongClickListener<VH, T> longClickListener;
    /**
     * True while the list is being dragged or is settling.
     */
    protected boolean isScrolling;

    public RecyclerQuickAdapter(RecyclerView recyclerView) {
        this(recyclerView, null);
    }

    public RecyclerQuickAdapter(RecyclerView recyclerView, List<T> data) {
        context = recyclerView.getContext();
        if (data != null) {
            this.data.addAll(data);
        }
        // isScrolling is read at bind time, so rows bound during a drag or fling see true. The
        // listener stays attached for the list's whole life.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling; SCROLL_STATE_IDLE sets the flag
                // back to false.
                isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;
            }
        });
    }

    protected Context getContext() {
        return context;
    }

    public List<T> getData() {
        return data;
    }

    public void replaceAll(List<? extends T> list) {
        // Passing getData() itself keeps the items and only rebinds.
        if (list != data) {
            data.clear();
            // A null list just empties the adapter.
            if (list != null) {
                data.addAll(list);
            }
        }
        // Always a full refresh, even when the contents did not change.
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        // Announced as a full refresh, not an inserted range. A null list throws
        // NullPointerException.
        data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the item at a data index and rebinds its row.
     */
    public void set(int index, T item) {
        data.set(index, item);
        // Adds one for the header: with a header set, data index 0 is row 1.
        notifyItemChanged(hasHeader() ? index + 1 : index);
    }

    public void remove(int index) {
        data.remove(index);
        // Only the removed row is announced, so the rows below it animate up. The header offset is
        // applied as in set.
        notifyItemRemoved(hasHeader() ? index + 1 : index);
    }

    public void remove(T item) {
        // Matches with equals, so only the first equal item is removed; nothing happens if none
        // matches.
        int index = data.indexOf(item);
        if (index >= 0) {
            remove(index);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 5 items with both a header and a footer give 7.
        return data.size() + (hasHeader() ? 1 : 0) + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The header is checked first. With no data, a header and a footer, position 0 is the
        // header and position 1 is the footer.
        if (hasHeader() && position == 0) {
            return VIEW_TYPE_HEADER;
        }
        // For example, with a header, a footer and 3 items, the count is 5 and position 4 is the
        // footer.
        if (hasFooter() && position == getItemCount() - 1) {
            return VIEW_TYPE_FOOTER;
        }
        // The subclass receives the data index, even though getViewType's parameter is named
        // position.
        return getViewType(toDataIndex(position));
    }

    private int toDataIndex(int position) {
        return hasHeader() ? position - 1 : position;
    }

    @Override
    public RecyclerQuickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Returns the caller's single header holder instead of inflating a new view.
            return headerView;
        }
        if (viewType == VIEW_TYPE_FOOTER) {
            return footerView;
        }
        // Inflated with the parent's layout params but not attached; RecyclerView attaches it.
        VH holder = createItemViewHolder(LayoutInflater.from(context).inflate(getItemLayoutID(viewType), parent, false), viewType);
        // Recorded so that onUserVisible and onDestroy can reach it later.
        viewHolders.add(holder);
        return holder;
    }

    /**
     * Items get their data index, which differs from the adapter position by the header. A row
     * past the data (a subclass adding rows) binds with null data.
     */
    @Override
    public void onBindViewHolder(RecyclerQuickViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Header and footer rows are left as their owner set them: no data and no listeners are
        // applied here.
        if (viewType == VIEW_TYPE_HEADER || viewType == VIEW_TYPE_FOOTER) {
            return;
        }
        final int index = toDataIndex(position);
        // The data is set before onBindItemViewHolder, so the subclass can already read
        // holder.getData().
        holder.setData(index >= 0 && index < data.size() ? data.get(index) : null);
        // Unchecked cast. It holds because every non-negative view type is created by
        // createItemViewHolder.
        final VH itemHolder = (VH) holder;
        onBindItemViewHolder(itemHolder, position, index, isScrolling);
        // The listeners are replaced on every bind. They look up the position when clicked,
        // because later inserts or removals can make the index captured at bind time stale.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is NO_POSITION while the row is being removed or a layout is
                // pending; in that case the index from bind time is reported.
                int adapterPosition = itemHolder.getAdapterPosition();
                if (itemClickListener != null) {
                    // The data comes from the holder, not from getData(), so it matches what the
                    // row currently shows.
                    itemClickListener.onItemClick(v, itemHolder.getData(), adapterPosition == RecyclerView.NO_POSITION ? index : toDataIndex(adapterPosition));
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int adapterPosition = itemHolder.getAdapterPosition();
                // Unchecked cast. Returns false, leaving the event unconsumed, when no listener is
                // set.
                return longClickListener != null && longClickListener.onLongClick(itemHolder, (T) itemHolder.getData(),
                        adapterPosition == RecyclerView.NO_POSITION ? index : toDataIndex(adapterPosition));
            }
        });
    }

    protected boolean hasHeader() {
        return headerView != null;
    }

    protected boolean hasFooter() {
        return footerView != null;
    }

    /**
     * Does not notify the list. Set it before the adapter is attached, or refresh afterwards,
     * otherwise positions shift without RecyclerView knowing.
     */
    public void setHeaderView(RecyclerQuickViewHolder headerView) {
        this.headerView = headerView;
    }

    /**
     * Casts to whatever type the caller expects; a wrong type fails at the call site with
     * ClassCastException.
     */
    public <HEADER extends RecyclerQuickViewHolder> HEADER getHeaderViewHolder() {
        return (HEADER) headerView;
    }

    public void setFooterView(RecyclerQuickViewHolder footerView) {
        this.footerView = footerView;
    }

    public RecyclerQuickViewHolder getFooterViewHolder() {
        return footerView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener<VH, T> listener) {
        longClickListener = listener;
    }

    /**
     * Every item holder created so far, shown or not. Header and footer are not in it.
     */
    protected List<VH> getRecyclerViewHolders() {
        return viewHolders;
    }

    protected abstract int getItemLayoutID(int viewType);

    protected abstract VH createItemViewHolder(View view, int viewType);

    protected abstract int getViewType(int position);

    /**
     * @param position adapter position
     * @param index    index into getData()
     */
    protected abstract void onBindItemViewHolder(VH holder, int position, int index, boolean isScrolling);

    @CallSuper
    public void onUserVisible(boolean visible) {
        // Also reaches holders that are off screen or waiting in the recycled pool.
        for (VH holder : viewHolders) {
            holder.onUserVisible(visible);
        }
        if (headerView != null) {
            headerView.onUserVisible(visible);
        }
    }

    @CallSuper
    public void onDestroy() {
        for (VH holder : viewHolders) {
            holder.onDestroy();
        }
        // Cleared after the callbacks run; holders created afterwards are tracked again.
        viewHolders.clear();
        if (headerView != null) {
            headerView.onDestroy();
        }
    }

    @CallSuper
    @Override
    public void onViewAttachedToWindow(RecyclerQuickViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        holder.onViewAttachedToWindow();
    }

    @CallSuper
    @Override
    public void onViewDetachedFromWindow(RecyclerQuickViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(RecyclerQuickViewHolder holder) {
        // Forwards the recycle to the holder; the base adapter's implementation is not called.
        holder.onViewRecycled();
    }

    public interface OnItemClickListener<T> {
        /**
         * @param position index of the item in getData()
         */
        void onItemClick(View view, T data, int position);
    }

    public interface OnLongClickListener<VH, T> {
        /**
         * @return true when handled
         */
        boolean onLongClick(VH viewHolder, T data, int position);
    }
}
