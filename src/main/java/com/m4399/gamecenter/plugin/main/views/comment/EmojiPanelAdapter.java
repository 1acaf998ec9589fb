/*
 * Shows one pager page per emoji group, each a grid of emoji cells or, for a big-emoji pack that
 * has expired or is not yet downloaded, a placeholder panel that listens for download progress.
 * setDatas stores the groups and clears a per-group cache of flattened preview lists.
 * instantiateItem fills that cache on demand through buildPreviewList and feeds the list to a grid
 * adapter. Page 0 is treated as the recent-use page: its adapter is kept in historyAdapter so
 * refreshHistory can rebuild it in place, and its clicks are logged as analytics events.
 * destoryView unbinds every download listener and drops all references, so the adapter must not be
 * used afterwards.
 */
package com.m4399.gamecenter.plugin.main.views.comment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiPreviewModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiSectionModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiSubGroupModel;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.feedback.widget.SelectorImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EmojiPanelAdapter extends PagerAdapter {

    /**
     * Changes top padding, the placeholder panel's mode and the analytics event name; it must be
     * set before pages are instantiated to affect them.
     */
    private boolean privateChat = false;
    private List<EmojiGroupModel> groups;
    /**
     * Placeholder panels currently registered as download listeners, kept so destroyItem and
     * destoryView can unregister them.
     */
    private ArrayList<EmojiBigAbnormalPanel> abnormalPanels;
    private Context context;
    private OnEmojiSelectListener onEmojiOperateListener;
    private EmojiDetailPreviewView previewView;
    private ViewPager viewPager;
    /**
     * Grid adapter of the live page 0, or null while that page is not instantiated; refreshHistory
     * and destoryView act on it.
     */
    private EmojiPanelGridAdapter historyAdapter;
    /**
     * Flattened preview lists keyed by group id, reused when a page is recreated; the page 0
     * spacing decoration also reads the history list from here.
     */
    private HashMap<String, ArrayList<EmojiPreviewModel>> previewCache;

    public EmojiPanelAdapter(Context context, ViewPager viewPager) {
        super();
        this.context = context;
        this.abnormalPanels = new ArrayList<>();
        this.viewPager = viewPager;
        previewCache = new HashMap<>();
    }

    public void setEmojiDetailPreview(EmojiDetailPreviewView previewView) {
        this.previewView = previewView;
    }

    public void setIsPrivateChat(boolean privateChat) {
        this.privateChat = privateChat;
    }

    /**
     * Requires setDatas to have supplied at least one group. Rebuilds group 0's list, replaces its
     * cache entry, and pushes it into the page 0 grid only if that page currently exists;
     * otherwise the new list is picked up from the cache when the page is next created.
     */
    public void refreshHistory() {
        EmojiGroupModel groupModel = groups.get(0);
        String groupId = groupModel.getEmojiGroupId();
        ArrayList<EmojiPreviewModel> previewModels = buildPreviewList(groupModel);
        previewCache.put(groupId, previewModels);
        if (historyAdapter != null) {
            historyAdapter.replaceAll(previewModels);
        }
    }

    /**
     * A null list is ignored and the old data kept. The cache is cleared because its entries were
     * built from the previous groups; notifyDataSetChanged then rebuilds every page, since
     * getItemPosition returns POSITION_NONE.
     */
    public void setDatas(List<EmojiGroupModel> groups) {
        if (groups == null) {
            return;
        }
        this.groups = groups;
        previewCache.clear();
        notifyDataSetChanged();
    }

    /**
     * Groups with sub-categories are flattened into a section header followed by that category's
     * emojis. Only emojis with an empty or "0" group id are kept, and the header is emitted just
     * before the first kept emoji, so a category that keeps none adds no header. Groups without
     * categories are copied as a flat list with no headers.
     */
    private ArrayList<EmojiPreviewModel> buildPreviewList(EmojiGroupModel group) {
        ArrayList<EmojiPreviewModel> previewModels = new ArrayList<EmojiPreviewModel>();
        if (!group.getCategorys().isEmpty()) {
            for (EmojiSubGroupModel subGroup : group.getCategorys()) {
                if (subGroup.getEmojis().size() == 0) {
                    continue;
                }
                int emojiIndex = 0;
                for (EmojiModel emoji : subGroup.getEmojis()) {
                    //最近使用仅显示18个表情
                    if ("emoji_id_for_history" == group.getEmojiGroupId() && emojiIndex >= 18) {
                        break;
                    }
                    if (TextUtils.isEmpty(emoji.getGroupId()) || "0".equals(emoji.getGroupId())) {

                        if (emojiIndex == 0) {
                            EmojiSectionModel section = new EmojiSectionModel(subGroup.getName());
                            previewModels.add(section);
                        }

                        previewModels.add(emoji);
                        emojiIndex++;
                    }
                }
            }
        } else {
            for (EmojiModel info : group.getEmojis()) {
                previewModels.add(info);
            }
            if (group instanceof EmojiBigGroupModel) {

            }
        }
        return previewModels;
    }

    /**
     * Returns the page index of the first big-emoji group whose package name matches, or 0 when
     * groups are null or nothing matches.
     */
    public int getTabIndex(String packageName) {
        if (null != groups) {
            for (int i = 0; i < groups.size(); i++) {
                EmojiGroupModel groupModel = groups.get(i);
                if (groupModel instanceof EmojiBigGroupModel) {
                    if (((EmojiBigGroupModel) groupModel).getPackageName().equals(packageName)) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    public void setOnEmojiOperateListener(OnEmojiSelectListener onEmojiOperateListener) {
        this.onEmojiOperateListener = onEmojiOperateListener;
    }

    @Override
    public int getCount() {
        return this.groups == null ? 0 : this.groups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        EmojiGroupModel group = this.groups.get(position);
        String groupId = group.getEmojiGroupId();

        boolean isBigEmoji = false;
        if (group instanceof EmojiBigGroupModel) {
            EmojiBigGroupModel groupModel = (EmojiBigGroupModel) group;
            // Expired or undownloaded packs get a placeholder registered with EmojiManager under
            // the pack's package name, so download progress reaches it until destroyItem or
            // destoryView unregisters it.
            if (groupModel.isExpire() || !groupModel.isDownloaded()) {
                EmojiBigAbnormalPanel abnormalPanel = new EmojiBigAbnormalPanel(context);
                abnormalPanel.setPrivateChat(privateChat);
                abnormalPanel.bindView(groupModel);
                EmojiManager.getInstance().bindEmojiDownloadListener(groupModel.getPackageName(), abnormalPanel);
                abnormalPanels.add(abnormalPanel);
                container.addView(abnormalPanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return abnormalPanel;
            }
            isBigEmoji = true;
        }
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setPadding(0, DensityUtils.dip2px(context, 8), 0, DensityUtils.dip2px(context, 8));
        recyclerView.setClipToPadding(false);
        // The value 36 is passed straight to the preview adapter superclass.
        final EmojiPanelGridAdapter gridAdapter = new EmojiPanelGridAdapter(recyclerView, 36);
        // Page 0 always gets the big-emoji style, the detail preview and the pager, because the
        // recent-use list can mix small and big emojis.
        if (position == 0) {
            historyAdapter = gridAdapter;
            if (!privateChat) {
                gridAdapter.setTopPadding(15);
            }
            gridAdapter.setEmojiBigStyle();
            gridAdapter.setEmojiDetailPreviewView(previewView);
            gridAdapter.setViewPager(viewPager);
            //最近使用中大表情的间距
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                // Anchor for column counting: the item position of the big emoji for which offsets
                // were requested while the anchor was still 0 or after the history list changed
                // size. Big emojis are then laid out in rows of four counted from it, independent
                // of the small emojis and headers before them.
                int firstPosition = 0;
                int lastListSize = 0;

                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    ArrayList<EmojiPreviewModel> datas = previewCache.get("emoji_id_for_history");
                    if (datas != null) {
                        // Only big emojis in the cached history list get offsets here; small
                        // emojis and headers keep the default zero offsets.
                        if (datas.get(itemPosition) instanceof EmojiBigModel) {
                            if (firstPosition == 0 || lastListSize != datas.size()) {
                                firstPosition = itemPosition;
                                lastListSize = datas.size();
                            }

                            // Example: anchor 5 and item 9 give spacePosition 4, which is column 0
                            // of the second row, so it gets the outer left margin and a 6dp top
                            // gap.
                            int spacePosition = itemPosition - firstPosition;
                            int leftRight = DensityUtils.dip2px(context, 19);
                            int space = DensityUtils.dip2px(context, 16);
                            int padding = (space * 3 + leftRight * 2 / 4) / 4 - leftRight;
                            int viewWidth = (space * 3 / 4) - padding * 2;
                            int columnWidth = viewWidth / 3;

                            // Column 0 and column 3 take the outer leftRight margin on their outer
                            // side; middle columns split the remaining space in columnWidth steps,
                            // so column 1 gets left columnWidth*2+padding and right
                            // columnWidth+padding.
                            if (spacePosition % 4 == 0) {
                                outRect.left = leftRight;
                                outRect.right = padding;

                            } else if (spacePosition % 4 == 3) {
                                outRect.left = padding;
                                outRect.right = leftRight;

                            } else {
                                outRect.left = columnWidth * (4 - spacePosition % 4 - 1) + padding;
                                outRect.right = columnWidth * (spacePosition % 4) + padding;
                            }
                            if (spacePosition / 4 >= 1) {
                                outRect.top = DensityUtils.dip2px(context, 6);
                            }
                        }

                    }
                }
            });
        }
        if (isBigEmoji) {
            // Replaces all four paddings, so the 8dp top and bottom padding set above is dropped
            // for big-emoji packs.
            recyclerView.setPadding(DensityUtils.dip2px(context, 9),
                    0, DensityUtils.dip2px(context, 9), 0);
            //大表情的间距
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    outRect.left = DensityUtils.dip2px(context, 8);
                    outRect.right = DensityUtils.dip2px(context, 8);

                    // Number of rows in a four-column grid, rounded up: 10 items give 3 rows, so
                    // items 8 and 9 fall in the last row and get an 8dp bottom gap.
                    int lastWidth = gridAdapter.getData().size() % 4 == 0 ? (gridAdapter.getData().size() / 4) : (gridAdapter.getData().size() / 4 + 1);
                    if (lastWidth == (itemPosition / 4) + 1) {
                        outRect.bottom = DensityUtils.dip2px(context, 8);
                    }
                    // The first row gets 8dp above it, later rows 6dp.
                    if ((itemPosition / 4) == 0) {
                        outRect.top = DensityUtils.dip2px(context, 8);
                    } else {
                        outRect.top = DensityUtils.dip2px(context, 6);
                    }
                }
            });
            if (!privateChat) {
                gridAdapter.setTopPadding(15);
            }
            gridAdapter.setEmojiBigStyle();
            gridAdapter.setEmojiDetailPreviewView(previewView);
            gridAdapter.setViewPager(viewPager);
        } else if (position != 0) {
            gridAdapter.setEmojiAppStyle();
        }
        recyclerView.setAdapter(gridAdapter);

        // Reuses the cached list when the page is recreated; otherwise builds and caches it so
        // later recreations and refreshHistory share the same entry.
        if (previewCache.get(groupId) != null) {
            gridAdapter.replaceAll(previewCache.get(groupId));
        } else {
            ArrayList<EmojiPreviewModel> emojis = buildPreviewList(group);
            previewCache.put(groupId, emojis);
            gridAdapter.replaceAll(emojis);
        }
        gridAdapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                // Ignores clicks when no listener is set or the item is not an EmojiModel.
                if (onEmojiOperateListener == null || o == null || !(o instanceof EmojiModel)) {
                    return;
                }
                // Only clicks on the live page 0 grid are logged.
                if (gridAdapter == historyAdapter) {
                    String label = o instanceof EmojiBigModel ? "个性表情" : "emoji";
                    int categoryCount = group.getCategorys().size();
                    int innerPosition = position;
                    // With more than one category, a big emoji's logged position is its 1-based
                    // index inside category 1 rather than its grid position: the third emoji there
                    // logs 3.
                    if (o instanceof EmojiBigModel && categoryCount != 1) {
                        innerPosition = group.getCategorys().get(1).getEmojis().indexOf(o) + 1;
                    }
                    // The event name depends on privateChat; the value is the type label, a plus
                    // sign and the position.
                    UMengEventUtils.onEvent(privateChat ? "private_chat_expression_panel_history" : "family_chat_expression_panel_history", label + "+" + innerPosition);
                }

                EmojiModel emoji = (EmojiModel) o;
                onEmojiOperateListener.onEmojiSelect(emoji);
            }
        });
        // Grid pages wrap their content in height, while placeholder panels fill the container.
        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return recyclerView;
    }


    @Override
    public int getItemPosition(Object object) {
        // Makes the pager discard and recreate every page on notifyDataSetChanged, so new data
        // from setDatas always reaches the views.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object o) {
        if (o instanceof View) {
            container.removeView((View) o);
        }

        // Notifies the grid that all its items were removed before the page is discarded.
        if (o instanceof RecyclerView) {
            ((RecyclerView) o).getAdapter().notifyItemRangeRemoved(0, ((RecyclerView) o).getAdapter().getItemCount());
        }

        // Placeholder panels are unregistered from EmojiManager and forgotten so they get no more
        // download callbacks.
        if (o instanceof EmojiBigAbnormalPanel) {
            EmojiManager.getInstance().unbindEemojiDownloadListener((EmojiBigAbnormalPanel) o);
            abnormalPanels.remove(o);
        }

        // Clears the history reference so refreshHistory stops updating a discarded grid.
        if (position == 0) {
            historyAdapter = null;
        }
    }

    /**
     * Final teardown: unregisters every tracked placeholder panel and nulls the cache, data,
     * listener, preview view and pager; getCount then returns 0, but instantiateItem and
     * refreshHistory would fail.
     */
    public void destoryView() {
        for (EmojiManager.EmojiDownloadListener emojiDownloadListener : abnormalPanels) {
            EmojiManager.getInstance().unbindEemojiDownloadListener(emojiDownloadListener);
        }
        if (previewCache != null) {
            previewCache.clear();
            previewCache = null;
        }
        if (groups != null) {
            groups = null;
        }
        if (onEmojiOperateListener != null) {
            onEmojiOperateListener = null;
        }
        if (previewView != null) {
            previewView = null;
        }
        if (viewPager != null) {
            viewPager = null;
        }
        if (historyAdapter != null) {
            historyAdapter.onDestroy();
            historyAdapter = null;
        }
    }

    public interface OnEmojiSelectListener {
        void onEmojiSelect(EmojiModel emoji);
    }

    /**
     * Grid adapter whose view type comes from each preview model: type 1 uses the section header
     * layout and holder, every other type the emoji cell layout and holder.
     */
    private static class EmojiPanelGridAdapter extends EmojiPreviewAdapter {

        /**
         * Constructor.
         *
         * @param recyclerView The RecyclerView.
         */

        public EmojiPanelGridAdapter(RecyclerView recyclerView, int max) {
            super(recyclerView, max);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            int layoutId = R.layout.m4399_cell_grid_emoji;

            switch (viewType) {
                case 1:
                    layoutId = R.layout.m4399_cell_emoji_panel_section_header;
                    break;
            }

            return layoutId;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
            RecyclerQuickViewHolder itemHolder;
            switch (viewType) {
                case 1:
                    itemHolder = new SectionHeaderHolder(getContext(), view);
                    break;
                case 2:
                case 3:
                    itemHolder = new EmojiCellHolder(getContext(), view);
                    break;
                default:
                    itemHolder = new EmojiCellHolder(getContext(), view);
                    break;
            }

            return itemHolder;
        }

        @Override
        protected int getViewType(int viewPosition) {
            return ((EmojiPreviewModel) getData().get(viewPosition)).getEmojiType();
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean isEditMode) {
            EmojiPreviewModel data = (EmojiPreviewModel) getData().get(position);
            switch (data.getEmojiType()) {
                case EmojiPreviewModel.VIEW_TYPE_CATEARY_HEADER:
                    ((SectionHeaderHolder) viewHolder).bind(data);
                    break;
                case EmojiPreviewModel.VIEW_TYPE_CONTENT_BIG:
                case EmojiPreviewModel.VIEW_TYPE_CONTENT_SMALL:
                    ((EmojiCellHolder) viewHolder).bind(data);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return getData().size();
        }

        @Override
        public void onViewRecycled(RecyclerQuickViewHolder holder) {
            super.onViewRecycled(holder);
            holder.onViewRecycled();
        }
    }

    /**
     * One cell layout holding both a small-emoji image and a big-emoji image with title; bind
     * shows the pair that matches the model.
     */
    private static class EmojiCellHolder extends RecyclerQuickViewHolder {
        private ImageView emojiCell;
        private SelectorImageView bigEmojiCell;
        private TextView emojiTitle;

        public EmojiCellHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            emojiCell = (ImageView) findViewById(R.id.emoji_cell);
            bigEmojiCell = (SelectorImageView) findViewById(R.id.emoji_big_cell);
            emojiTitle = (TextView) findViewById(R.id.emoji_title);
        }

        /**
         * Big emojis load their thumbnail from a local file path, resized to 64dp square with a
         * placeholder, and show the name; plain emojis are loaded by EmojiManager from their URL.
         */
        public void bind(final EmojiPreviewModel data) {
            if (data instanceof EmojiBigModel) {
                EmojiBigModel model = (EmojiBigModel) data;
                ImageProvide.with(getContext()).load("file://" + model.getThumbPath()).asBitmap()
                        .override(DensityUtils.dip2px(getContext(), 64), DensityUtils.dip2px(getContext(), 64))
                        .fitCenter()
                        .animate(false)
                        .diskCacheable(true)
                        .memoryCacheable(true)
                        .placeholder(R.mipmap.m4399_png_emoji_preview_default)
                        .into(bigEmojiCell);
                bigEmojiCell.setVisibility(View.VISIBLE);
                emojiTitle.setVisibility(View.VISIBLE);

                emojiTitle.setText(model.getName());
                emojiCell.setVisibility(View.GONE);
            } else if (data instanceof EmojiModel) {
                EmojiModel model = (EmojiModel) data;
                EmojiManager.getInstance().loadEmoji(emojiCell, model.getEmojiUrl());

                emojiTitle.setVisibility(View.VISIBLE);
                // Small emoji cells end with only the plain image visible; the big image and title
                // are hidden.
                bigEmojiCell.setVisibility(View.GONE);
                emojiTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Holder for category header rows; bind requires the model to be an EmojiSectionModel.
     */
    private static class SectionHeaderHolder extends RecyclerQuickViewHolder {

        private TextView headerTitle;

        public SectionHeaderHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            headerTitle = (TextView) findViewById(R.id.tv_header_title);
        }

        public void bind(final EmojiPreviewModel data) {
            EmojiSectionModel model = (EmojiSectionModel) data;
            headerTitle.setText(model.getHeaderTitile());
        }
    }
}
