/*
 * Flattens an ordered map of section keys to item lists into one RecyclerView list: an optional
 * header, then per section a section row followed by its items, then an optional footer.
 * setupIndices derives two parallel lists, the section keys and each section row's adapter
 * position. The count, view type, item and data-index lookups all read those lists, so they must
 * be rebuilt whenever the map or header changes, as replaceAll and setHeaderView do. Every created
 * holder is kept so destroy and visibility events reach it, and a scroll listener keeps
 * isScrolling current for the bind callbacks.
 */
package com.m4399.support.quick;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 自动判断分组的Header和普通的Item，不支持条目的分割线（在外面设置）
 */
public abstract class RecyclerQuickSectionAdapter<SM, T, SH extends RecyclerQuickViewHolder, VH extends RecyclerQuickViewHolder> extends RecyclerView.Adapter<RecyclerQuickViewHolder> {

    /**
     * Reserved view types for the three non-item rows; a subclass getViewType result equal to -1,
     * -2 or -3 would be created and bound as that row by onCreateViewHolder and onBindViewHolder.
     */
    public static final int VIEW_TYPE_HEADER = -1;
    public static final int VIEW_TYPE_SECTION = -2;
    public static final int VIEW_TYPE_FOOTER = -3;

    private Context context;
    /**
     * Filled as a LinkedHashMap so section order follows insertion order; after replaceAll this is
     * the caller's own map, and its key iteration order then sets the section order.
     */
    private Map<SM, List<T>> sections;//数据结构

    //快速索引
    private List<SM> sectionKeys;//分组key的顺序
    /**
     * Parallel to sectionKeys: entry i is the adapter position of the row for key i, in ascending
     * order.
     */
    private List<Integer> sectionPositions;//每个分组头所在的位置
    /**
     * 添加到Adapter中的ViewHolder，可能没有显示到屏幕上
     */
    private ArrayList<RecyclerQuickViewHolder> viewHolders = new ArrayList<RecyclerQuickViewHolder>();
    /**
     * True while the list is dragged or settling, set by the listener added in the constructor and
     * handed to both bind callbacks.
     */
    protected boolean isScrolling;

    public RecyclerQuickSectionAdapter(RecyclerView recyclerView) {
        this(recyclerView, null);
    }

    /**
     * Entries are copied into a new map, so keys later added to or removed from the caller's map
     * are not seen; the item lists themselves are shared. Null or empty input leaves no sections.
     */
    public RecyclerQuickSectionAdapter(RecyclerView recyclerView, Map<SM, List<T>> sections) {
        context = recyclerView.getContext();
        // 初始化索引
        sectionPositions = new ArrayList<>();
        sectionKeys = new ArrayList<>();
        // 初始化数据
        this.sections = new LinkedHashMap<>();
        if (sections != null && sections.size() > 0) {
            this.sections.putAll(sections);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                isScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;
            }
        });
        // No header holder can be set yet, so with the default hasHeader the first section row
        // starts at 0 here.
        setupIndices();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * 根据分组数据制作一个坐标参照表，用于快速获取某位置的数据
     */
    protected void setupIndices() {
        // Holds the position of each section header in adapter order. With a header and sections
        // of 2 and 3 items the loop gives 1, 4, 8, and the trailing 8 is dropped. With no sections
        // the list ends empty. hasHeader() is read only here, so setHeaderView runs this again.
        sectionPositions.clear();
        sectionKeys.clear();
        //添加Header，并计算（0）
        sectionPositions.add(hasHeader() ? 1 : 0);
        //开始按照上一个位置的数量设置下一个条目的起点，减去最后一个超出项
        for (SM key : sections.keySet()) {
            sectionPositions.add(sectionPositions.get(sectionPositions.size() - 1) + 1 + sections.get(key).size());
        }
        //最后已经没有分组的空间，需要减掉最后一个
        sectionPositions.remove(sectionPositions.size() - 1);
        //保存分组顺序（样式+索引）
        sectionKeys.addAll(sections.keySet());
    }

    @Override
    public final RecyclerQuickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerQuickViewHolder holder;
        switch (viewType) {
            // Header and footer reuse the single holder given to their setters instead of
            // inflating, so each can appear at most once.
            case VIEW_TYPE_HEADER:
                holder = getHeaderViewHolder();
                break;
            case VIEW_TYPE_FOOTER:
                holder = footerView;
                break;
            case VIEW_TYPE_SECTION:
                holder = createSectionView(LayoutInflater.from(context).inflate(getSectionLayoutID(), parent, false));
                break;
            default:
                // The item layout is chosen per viewType from getViewType, and the view is
                // inflated without attaching, since RecyclerView attaches it itself.
                holder = createItemViewHolder(LayoutInflater.from(context).inflate(getItemLayoutID(viewType), parent, false), viewType);
                break;
        }
        // This class drops holders from the list only in onDestroy, so onUserVisible and onDestroy
        // also reach holders that are off screen or waiting to be reused.
        viewHolders.add(holder);
        return holder;
    }


    @Override
    public int getItemCount() {
        // Counts header, footer, every item and one row per entry in sectionPositions; with a
        // header, sections of 2 and 3 items and no footer this is 1 + 0 + 5 + 2 = 8. The section
        // part is stale until setupIndices runs after a map change.
        int size = 0;
        if (hasHeader()) size++;
        if (hasFooter()) size++;
        for (SM key : sections.keySet()) {
            size += sections.get(key).size();
        }
        size += sectionPositions.size();
        return size;
    }

    /**
     * Turns an adapter position into a flat index over all items of all sections: drop the header,
     * then subtract one for each section row before pos. With a header and rows at 1 and 4, pos 5
     * goes 4, 3, 2, the third item overall and the first of the second section; the ascending list
     * lets the first row at or after pos end the loop.
     */
    private int toDataIndex(int pos) {
        int index = hasHeader() ? pos - 1 : pos;
        for (int itemIndex : sectionPositions) {
            if (itemIndex < pos) { //当前位置在头之后的时候
                index--;
            } else {
                return index;
            }
        }
        return index;
    }


    public void replaceAll(Map<SM, List<T>> sections) {
        if (sections == null) return;
        // A different map is adopted as the live data after the one held now is cleared, so a map
        // given to an earlier replaceAll is emptied. Passing the same map again only rebuilds
        // indices, which suits a map changed in place.
        if (this.sections != sections) {
            this.sections.clear();
            this.sections = sections == null ? this.sections : sections;
        }
        setupIndices();
        // Any exception from the notification is logged and not rethrown.
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }

    }

    /**
     * Gives the adapter position of the section row for the key, or -1 if it is not a current
     * section; with rows at 1 and 4 the second key gives 4.
     */
    public int getSectionPostion(SM section) {
        if (sectionKeys.contains(section)) {
            int index = sectionKeys.indexOf(section);
            return sectionPositions.get(index);
        }
        return -1;
    }

    /**
     * Receives the flat data index from toDataIndex, not the adapter position; the result becomes
     * the viewType passed to getItemLayoutID and createItemViewHolder.
     */
    protected abstract int getViewType(int dataPosition);

    @Override
    public final int getItemViewType(int position) {
        // Header is tested before footer and footer before section rows; the footer test calls
        // getItemCount each time.
        return isHeaderPosition(position) ? VIEW_TYPE_HEADER :
                isFooterPosition(position) ? VIEW_TYPE_FOOTER :
                        isSectionPosition(position) ? VIEW_TYPE_SECTION :
                                getViewType(toDataIndex(position));
    }

    @Override
    public final void onBindViewHolder(RecyclerQuickViewHolder holderc, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
            case VIEW_TYPE_FOOTER:
                break;
            case VIEW_TYPE_SECTION:
                // The row's index in sectionPositions is also the index of its key in sectionKeys.
                onBindSectionView((SH) holderc, sectionKeys.get(sectionPositions.indexOf(position)), isScrolling);
                break;
            default:
                // The item is stored on the holder so the click listener can hand it back later;
                // both listeners capture the position as it was at bind time.
                holderc.setData(getItem(position));
                onBindItemViewHolder((VH) holderc, getItem(position), position, isScrolling);
                holderc.itemView.setOnClickListener(createClickListener(holderc, position));
                holderc.itemView.setOnLongClickListener(createLongClickListener((VH) holderc, position));
                break;
        }
    }

    /**
     * Finds the first section row after pos; the item belongs to the section before it, at pos
     * minus that section's row position minus one. With rows at 1 and 4, pos 3 stops at 4 and
     * gives item 3 - 1 - 1 = 1 of the first section. Item rows lie after the first section row, so
     * i is at least 1 when the loop returns.
     */
    private T getItem(int pos) {
        for (int i = 0; i < this.sectionPositions.size(); i++) {

            if (this.sectionPositions.get(i) <= pos) {
                continue;
            }
            return sections.get(sectionKeys.get(i - 1)).get(pos - sectionPositions.get(i - 1) - 1);
        }
        /**
         * 说明已经到了最后一个组了，需要直接从最后一个组里面查
         * position - (最后一个组的position偏移量) - 1 = 从最后一个组里面的实际数据索引
         */
        final SM lastKey = sectionKeys.get(sectionKeys.size() - 1);
        final int index = pos - sectionPositions.get(sectionKeys.size() - 1) - 1;
        // An index outside the last section's list returns null rather than throwing.
        return index >= 0 && index < sections.get(lastKey).size() ? sections.get(lastKey).get(index) : null;
    }

    private boolean isSectionPosition(int pos) {
        return this.sectionPositions.contains(pos);
    }

    public Map<SM, List<T>> getData() {
        return sections;
    }

    private boolean isHeaderPosition(int pos) {
        return hasHeader() && pos == 0;
    }

    private boolean isFooterPosition(int pos) {
        // The footer is the last row, after the last section's items.
        return hasFooter() && pos == getItemCount() - 1;
    }

    /**
     * setupIndices reads this to place the first section row, so an override must stay consistent
     * with the stored header.
     */
    protected boolean hasHeader() {
        return getHeaderViewHolder() != null;
    }

    public void setHeaderView(RecyclerQuickViewHolder headerView) {
        this.headerView = headerView;
        // Every section row shifts by one when a header is added or removed, so the positions are
        // rebuilt.
        setupIndices();
    }

    public <HEADER extends RecyclerQuickViewHolder> HEADER getHeaderViewHolder() {
        return (HEADER) headerView;
    }

    private RecyclerQuickViewHolder headerView;

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnLongClickListener(OnLongClickListener<VH, T> listener) {
        longClickListener = listener;
    }

    private OnItemClickListener itemClickListener;
    private OnLongClickListener<VH, T> longClickListener;

    /**
     * Passes the data stored on the holder at bind time and the bind-time position, and does
     * nothing while no listener is set.
     */
    private View.OnClickListener createClickListener(final RecyclerQuickViewHolder holder, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(@Nullable View v) {
                if (itemClickListener != null && v != null) {
                    itemClickListener.onItemClick(v, holder.getData(), position);
                }
            }
        };
    }

    /**
     * Unlike the click listener, this looks the item up again with getItem when pressed, still
     * using the bind-time position; returning false leaves the long press to the system.
     */
    private View.OnLongClickListener createLongClickListener(final VH holder, final int position) {
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null && holder != null) {
                    return longClickListener.onLongClick(holder, getItem(position), position);
                }
                return false;
            }
        };
    }

    protected List<RecyclerQuickViewHolder> getRecyclerViewHolders() {
        return viewHolders;
    }

    protected abstract int getSectionLayoutID();

    protected abstract SH createSectionView(View view);

    protected abstract void onBindSectionView(SH holderc, SM sectionKey, boolean isScrolling);

    protected abstract int getItemLayoutID(int viewType);

    protected abstract VH createItemViewHolder(View view, int viewType);

    protected abstract void onBindItemViewHolder(VH holderc, T data, int position, boolean isScrolling);

    public interface OnItemClickListener<T> {
        /**
         * 点击条目回调
         * @param view     点击的条目
         * @param data     条目对应的数据
         * @param position 条目位置
         */
        void onItemClick(View view, T data, int position);
    }

    public interface OnLongClickListener<VH, T> {
        /**
         * 长按条目回调
         * @param viewHolder 长按的条目ViewHolder
         * @param data       条目对应的数据
         * @param position   条目位置
         * @return true为自己处理了，false做系统处理
         */
        boolean onLongClick(VH viewHolder, T data, int position);
    }

    /**
     * 判断是否有Footer
     */
    protected final boolean hasFooter() {
        return footerView != null;
    }

    private RecyclerQuickViewHolder footerView;

    /**
     * The footer only affects the count and the last position, both computed on each call, so no
     * index rebuild is needed.
     */
    public void setFooterView(RecyclerQuickViewHolder footerView) {
        this.footerView = footerView;
    }


    @CallSuper
    public void onDestroy() {
        // After replaceAll this clears the caller's map as well, since that map is the live data.
        if (sections != null) {
            sections.clear();
        }
        if (sectionKeys != null) {
            sectionKeys.clear();
        }
        if (sectionPositions != null) {
            sectionPositions.clear();
        }
        if (viewHolders != null) {
            // Each created holder gets onDestroy, which in the base holder clears its view cache.
            for (RecyclerQuickViewHolder holder : viewHolders) {
                holder.onDestroy();
            }
            viewHolders.clear();
        }
    }
    @CallSuper
    public void onUserVisible(boolean visible) {
        // Forwards to every holder created so far, not only those on screen.
        if (viewHolders != null) {
            for (RecyclerQuickViewHolder holder : viewHolders) {
                holder.onUserVisible(visible);
            }
        }
    }

    @CallSuper
    @Override
    public void onViewDetachedFromWindow(RecyclerQuickViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder != null) {
            holder.onViewDetachedFromWindow();
        }
    }

    @CallSuper
    @Override
    public void onViewAttachedToWindow(RecyclerQuickViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder != null) {
            holder.onViewAttachedToWindow();
        }
    }

    @Override
    public void onViewRecycled(RecyclerQuickViewHolder holder) {
        // Lets each holder release per-bind state when RecyclerView recycles it.
        holder.onViewRecycled();
    }


}
