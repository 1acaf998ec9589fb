/*
 * Shows the user's owned big emoji groups in a vertical list below a header, with an edit mode in
 * which groups can be selected, deleted or reordered by dragging. The toolbar edit item switches
 * the mode, and a long press also enters it and selects the pressed group. Each selection change
 * in the nested adapter is posted on RxBus under the select-item tag, and updateControlBar
 * receives it here to refresh the bottom control bar and the edit item. Deletion goes through
 * EmojiManager, which posts the big-emoji change tag that prunes the list. Leaving edit mode hands
 * the current order of goods ids to the data provider, and the emoji panel is notified when that
 * sort reports a change.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.emoji.MyEmojiDataProvider;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiGroupModel;
import com.m4399.gamecenter.plugin.main.viewholder.shop.EmojiGroupViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.shop.EmojiHeaderViewHolder;
import com.m4399.gamecenter.plugin.main.views.MessageControlView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 我的表情列表
 *
 */
public class ShopMyEmojiFragment extends PullToRefreshRecyclerFragment
        implements Toolbar.OnMenuItemClickListener,OnItemMoveListener,
        DragFlagsProvider,MessageControlView.MessageControlListener,
        RecyclerQuickAdapter.OnItemClickListener, RecyclerQuickAdapter.OnLongClickListener {

    /**
     * Created lazily in getAdapter and set back to null in onDestroy, so calls made after
     * destruction find no adapter.
     */
    private MyEmojiAdapter adapter;
    private MyEmojiDataProvider emojiDataProvider;
    /**
     * Filled from the provider in onDataSetChanged. It supplies the header count and is reordered
     * by drags, so edit-mode methods need a load to have happened first.
     */
    private ArrayList<EmojiBigGroupModel> myEmojis;
    private EmojiHeaderViewHolder headerHolder;
    private MessageControlView messageControlBar;
    /**
     * The toolbar edit action. Its visible text decides whether the next tap enters or leaves edit
     * mode.
     */
    protected ActionMenuItemView mMenuItemEditView;

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets updateControlBar and onBigEmojiDataChangeNotify receive their tags.
        // onDestroy undoes it.
        RxBus.get().register(this);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MyEmojiAdapter(recyclerView);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return emojiDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Data can arrive before initView has built the header, so the refresh is skipped until
        // both views exist.
        if (null == adapter || null == headerHolder) {
            return;
        }
        mMenuItemEditView.setEnabled(true);
        myEmojis = emojiDataProvider.getMyEmojis();
        adapter.replaceAll(myEmojis);
        // The header is rebound with the adapter's current mode, so a reload during editing keeps
        // the header in edit form.
        headerHolder.bindView(adapter.editState, myEmojis.size());
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // With no data the edit action is disabled and its title reset, so a later tap after new
        // data arrives enters edit mode instead of leaving it.
        mMenuItemEditView.setEnabled(false);
        mMenuItemEditView.setTitle(getString(R.string.menu_edit));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_emoji_my_list;
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        // A vertical linear layout makes onDragFlags allow only UP and DOWN moves.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        View headView = LayoutInflater.from(getActivity())
                .inflate(R.layout.m4399_cell_emoji_list_my_header, recyclerView, false);
        headerHolder = new EmojiHeaderViewHolder(getContext(), headView);
        // The header takes adapter position 0. That is why drag code refuses position 0 and
        // subtracts one to reach data indices.
        getAdapter().setHeaderView(headerHolder);

        getAdapter().setOnItemClickListener(this);
        getAdapter().setOnLongClickListener(this);

        // A long press starts a drag, but onDragFlags returns 0 outside edit mode, so rows only
        // move while editing. Each move is reported to onItemMove.
        ShopItemTouchHelper itemTouchHelper = new ShopItemTouchHelper();
        itemTouchHelper.setLongPressDragEnabled(true);
        itemTouchHelper.setOnItemMoveListener(this);
        itemTouchHelper.setOnItemMovementListener(this);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        messageControlBar = (MessageControlView) mainView.findViewById(R.id.message_control_bar);
        messageControlBar.setAlwaysHiddenMarkReadedButton(true);
        messageControlBar.setCheckAllBoxMarginRight(21);
        messageControlBar.setDelegate(this);
        // The provider is the one held by EmojiManager and is reset here. getPageDataProvider
        // returns null until this line has run.
        emojiDataProvider = EmojiManager.getInstance().getBigEmojiDataProvider();
        emojiDataProvider.reset();
    }

    @Override
    public void onItemClick(View view, Object model, int position) {
        EmojiBigGroupModel emojiModel = (EmojiBigGroupModel) model;
        if (emojiModel == null) {
            return;
        }
        // Outside edit mode a tap opens the group's detail page by goods id. In edit mode it
        // toggles the group's selection at its data index.
        if (!adapter.editState) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.shop.emoji.id", emojiModel.getGoodsId());
            RouteManager.getInstance().openShopEmojiDetail(getContext(), bundle);
            UMengEventUtils.onEvent("my_expression_item_click");
        } else {
            List<EmojiBigGroupModel> data=adapter.getData();
            adapter.setItemSelect(data.indexOf(model));
            UMengEventUtils.onEvent("my_expression_edit_item","单个表情的选中");
        }
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        EmptyView emptyView = new EmptyView(getContext());
        emptyView.setEmptyTip(R.string.emoji_no_my_emojis_hint);
        emptyView.setEmptyBtnVisiable(View.GONE);
        return emptyView;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.emoji_my);
        getToolBar().setOnMenuItemClickListener(this);
        mMenuItemEditView = (ActionMenuItemView) getToolBar().findViewById(R.id.emoji_my_edit);
        mMenuItemEditView.setEnabled(false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.emoji_my_edit) {
            // The direction is chosen by comparing the menu text with the edit string. Any other
            // text, such as the complete title, leads to exitEditMode.
            if (getString(R.string.menu_edit).equals(mMenuItemEditView.getText())) {
                item.setTitle(R.string.complete);
                enterEditMode();
            } else {
                item.setTitle(R.string.menu_edit);
                exitEditMode();
            }
        }
        return false;
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.message.notify.detail.select.item")})
    public void updateControlBar(Bundle bundle) {
        // These counts come from the adapter's notifySelectionChanged. A total of 0 means the list
        // is empty, so the bar is hidden and the title reset to edit.
        int selectCount = bundle.getInt("intent.extra.message.item.select.count");
        int totalCount = bundle.getInt("intent.extra.message.item.total.count");
        messageControlBar.updateViewWithCheckedCount(selectCount, totalCount);
        mMenuItemEditView.setEnabled(totalCount > 0);
        if (totalCount <= 0) {
            messageControlBar.setVisibility(View.GONE);
            mMenuItemEditView.setTitle(getString(R.string.menu_edit));
        }
    }

    private void enterEditMode(){
        UMengEventUtils.onEvent("my_expression_edit");
        messageControlBar.setVisibility(View.VISIBLE);
        // The title is set here too because a long press enters edit mode without going through
        // onMenuItemClick.
        mMenuItemEditView.setTitle(getString(R.string.complete));
        // myEmojis must already be loaded, or size() throws.
        headerHolder.bindView(true, myEmojis.size());
        if (adapter != null) {
            // setIsEditState also clears any earlier selection.
            adapter.setIsEditState(true);
        }
    }
    private void exitEditMode(){
        mMenuItemEditView.setTitle(getString(R.string.menu_edit));
        headerHolder.bindView(false, myEmojis.size());
        messageControlBar.setVisibility(View.GONE);
        messageControlBar.cancelEditModel();
        if (adapter != null) {
            adapter.setIsEditState(false);
        }
        UMengEventUtils.onEvent("my_expression_edit_item", "完成");
        messageControlBar.cancelEditModel();
        // getSortEmojiIds lists goods ids in the adapter's current row order, so any drags are
        // reflected. It returns null when the list is empty. Type 4 is sent only when the provider
        // reports that the sort changed something.
        if (emojiDataProvider.sortMyEmojiGroups(adapter.getSortEmojiIds())) {
            EmojiManager.getInstance().notifyBigEmojiPanelChange(4);
        }
    }
    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_emoji_my;
    }

    @Override
    public void onCheckedChanged(boolean isChecked) {
        if (adapter != null) {
            UMengEventUtils.onEvent("my_expression_edit_item", "全选");
            // Selecting all copies every group into the selection and posts the counts. With 5
            // groups the bar receives 5 of 5.
            adapter.setSelectAll(isChecked);
        }
    }

    @Override
    public void onMarkReadedButtonClicked() {
        //No need this function.
    }

    @Override
    public void onDeleteButtonClicked() {
        UMengEventUtils.onEvent("my_expression_edit_item", "删除");
        // Only the selected goods ids are sent here. The list itself changes when the manager's
        // change notice reaches onBigEmojiDataChangeNotify.
        EmojiManager.getInstance()
                .removeBigEmojiGroupByGoodsIds(getActivity(), adapter.getSelectedEmojiIds());
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.emoji.big.data.change")})
    public void onBigEmojiDataChangeNotify(Bundle bundle) {
        int notifyType = bundle.getInt("intent.extra.emoji.manager.notify.type");
        // Only notify types 1 and 2 are handled here.
        if (notifyType == 1 || notifyType == 2) {
            // If nothing is left, edit mode is dropped and the empty list shown. Posting counts of
            // 0 of 0 makes updateControlBar hide the bar before the empty view appears.
            if (emojiDataProvider.getMyEmojis().size() == 0) {
                adapter.setIsEditState(false);
                adapter.replaceAll(emojiDataProvider.getMyEmojis());
                adapter.notifySelectionChanged();
                onDataSetEmpty();
            } else {
                // Otherwise the selected groups leave both myEmojis and the adapter data. The
                // header stays in edit form with the new count, and the selection is cleared.
                ArrayList<EmojiBigGroupModel> selectEmojis = adapter.getSelectEmojis();
                if (selectEmojis.size() > 0) {
                    myEmojis.removeAll(selectEmojis);
                }
                headerHolder.bindView(true, myEmojis.size());
                adapter.clearSelectedGifts();
            }
        }
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Position 0 is the header, so no row may be dropped there.
        if (toPosition == 0) {
            return false;
        }
        UMengEventUtils.onEvent("my_expression_edit_item","单个表情的拖动");
        // The row move is signalled with adapter positions. Those are then turned into data
        // indices: with a header, moving row 2 to row 3 swaps data indices 1 and 2.
        adapter.notifyItemMoved(fromPosition, toPosition);

        if (adapter.getHeaderViewHolder() != null) {
            fromPosition = fromPosition - 1;
        }
        if (adapter.getHeaderViewHolder() != null) {
            toPosition = toPosition - 1;
        }
        // The swap is applied to both myEmojis and the adapter data so that the header count and
        // getSortEmojiIds follow the drag.
        Collections.swap(myEmojis, fromPosition, toPosition);
        List<EmojiBigGroupModel> data = adapter.getData();
        EmojiBigGroupModel temp = data.get(fromPosition);
        data.set(fromPosition, data.get(toPosition));
        data.set(toPosition, temp);
        return true;
    }

    @Override
    public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Rows cannot be dragged outside edit mode, and the header at position 0 never can.
        if (!adapter.editState) {
            return 0;
        }

        int position = holder.getAdapterPosition();
        if (position == 0) {
            return 0;
        }

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The allowed directions follow the layout manager's orientation. A manager of any other
        // type gets 0, so dragging is off.
        if (manager instanceof LinearLayoutManager) {
            int orientation = ((LinearLayoutManager) manager).getOrientation();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                return ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        } else if (manager instanceof GridLayoutManager) {
            return ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return 0;
    }

    @Override
    public boolean onLongClick(Object view, Object model, int position) {
        // A long press acts only outside edit mode. enterEditMode first clears the selection, and
        // then the pressed group becomes its only member.
        if (!adapter.editState) {
            enterEditMode();
            List<EmojiBigGroupModel> data = adapter.getData();
            adapter.setItemSelect(data.indexOf(model));
            UMengEventUtils.onEvent("my_expression_long_press");
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment stops receiving bus events, and the adapter is released and dropped so that
        // no later call reaches it.
        RxBus.get().unregister(this);
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }

    /**
     * Renders owned groups and tracks edit mode and a list of selected models. Selection is
     * matched by the models' equals, through contains and remove.
     */
    public static class MyEmojiAdapter extends RecyclerQuickAdapter<EmojiBigGroupModel, EmojiGroupViewHolder> {

        private boolean editState;
        private ArrayList<EmojiBigGroupModel> selectedEmojis;

        public MyEmojiAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            selectedEmojis = new ArrayList<>();
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_emoji_list_my;
        }

        @Override
        protected EmojiGroupViewHolder createItemViewHolder(View itemView, int viewType) {
            return new EmojiGroupViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(EmojiGroupViewHolder holder, int viewType, int position
                , boolean isLastCell) {
            EmojiBigGroupModel emojiModel = getData().get(position);
            // Each bind writes the mode and the selected flag into the model, which the holder
            // then reads in bindView.
            emojiModel.setEditState(editState);
            if (editState) {
                emojiModel.setIsSelectedDelete(selectedEmojis.contains(emojiModel));
            }
            holder.setCheckBoxClickListener(new EmojiGroupViewHolder.OnCheckBoxClickListener() {
                @Override
                public void onCheckBoxButtonClick(EmojiGroupModel model) {
                    // A checkbox click toggles the same selection as a row tap, found by the
                    // model's data index.
                    setItemSelect(getData().indexOf(model));
                }
            });
            holder.bindView(emojiModel);
        }

        public ArrayList<EmojiBigGroupModel> getSelectEmojis() {
            return selectedEmojis;
        }

        /**
         * Posts the selected and total counts to the fragment's updateControlBar.
         */
        private void notifySelectionChanged() {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.message.item.select.count",
                    selectedEmojis.size());
            bundle.putInt("intent.extra.message.item.total.count",
                    getData().size());
            RxBus.get().post("tag.message.notify.detail.select.item", bundle);
        }

        public ArrayList<Integer> getSortEmojiIds() {
            List<EmojiBigGroupModel> data = getData();
            if (data == null || data.size() == 0) {
                return null;
            }
            ArrayList<Integer> ids = new ArrayList<Integer>();
            for (int i = 0; i < data.size(); i++) {
                ids.add((data.get(i).getGoodsId()));
            }
            return ids;
        }

        /**
         * Toggles the group at a data index. Screen updates and count posts happen only in edit
         * mode.
         */
        public void setItemSelect(int position) {
            EmojiBigGroupModel info = getData().get(position);
            if (selectedEmojis.contains(info)) {
                selectedEmojis.remove(info);
            } else {
                selectedEmojis.add(info);
            }
            if (editState) {
                // Data index 0 is row 1 when a header is present.
                position = hasHeader() ? position + 1 : position;
                notifyItemChanged(position);
                notifySelectionChanged();
            }
        }

        private void clearSelection() {
            selectedEmojis.clear();
            notifySelectionChanged();
            notifyDataSetChanged();
        }

        /**
         * Ids come out in the order the groups were selected.
         */
        public Integer[] getSelectedEmojiIds() {
            ArrayList<Integer> goodsIds = new ArrayList<Integer>();
            for (int i = 0; i < selectedEmojis.size(); i++) {
                goodsIds.add(selectedEmojis.get(i).getGoodsId());
            }
            return goodsIds.toArray(new Integer[goodsIds.size()]);
        }

        public void clearSelectedGifts() {
            // The selected models are removed from the adapter data before the counts are posted,
            // so the total already reflects the removal.
            getData().removeAll(selectedEmojis);
            clearSelection();
        }

        public void setIsEditState(boolean editState) {
            this.editState = editState;
            // Switching mode in either direction drops the selection. No counts are posted from
            // here.
            selectedEmojis.clear();
            notifyDataSetChanged();
        }

        public void setSelectAll(boolean isSelectAll) {
            // Clearing first keeps repeated select-all calls from adding duplicates.
            selectedEmojis.clear();
            if (isSelectAll) {
                if (getData() != null) {
                    selectedEmojis.addAll(getData());
                }
            }
            notifySelectionChanged();
            notifyDataSetChanged();
        }
    }
}
