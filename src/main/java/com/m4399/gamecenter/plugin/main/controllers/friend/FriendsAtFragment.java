/*
 * Lets the user pick up to 10 friends to mention, either from the sectioned friend list or from a
 * keyword search, then posts the picks on RxBus under "tag.friends.at" and finishes the host. One
 * selectedFriends list is created in initData and handed by reference to both adapters, and
 * onItemClick changes it, so both views show the same selection. onDataSetChanged fills the
 * sectioned adapter, rebuilds the flat allItems list, sets the letter bar keys and adds the
 * toolbar search box the first time it runs. Typing calls filterFriends, which swaps the
 * RecyclerView between the two adapters, and tapping the count text scrolls to the next selected
 * friend in whichever list is showing.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.viewholder.friend.FriendViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 选择要 @ 的好友
 */
public class FriendsAtFragment extends BaseFriendsFragment implements Toolbar.OnMenuItemClickListener,
        TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        RecyclerQuickAdapter.OnItemClickListener, RecyclerQuickSectionAdapter.OnItemClickListener {

    /**
     * Created lazily in getAdapter with the current selectedFriends, so initData must have created
     * that list before the adapter is first requested.
     */
    private SelectableFriendListAdapter adapter;
    /**
     * Created on the first non-empty keyword and reused after that; only its keyword and data
     * change.
     */
    private FriendSearchAdapter searchAdapter;

    private EditText searchEt;
    private ImageButton clearBtn;

    private TextView selectedCountTv;

    /**
     * The same instance is held by both adapters, so it is changed in place and never replaced
     * once an adapter exists; onItemClick keeps it at 10 entries or fewer.
     */
    private List<UserFriendModel> selectedFriends;
    /**
     * Refilled in place by filterFriends; onClick reads it as the scroll target list while the
     * search adapter is attached.
     */
    private List<UserFriendModel> searchResults;
    /**
     * Flat copy of the sectioned data: each group key followed by its friends, in key-set order;
     * onClick uses its indexes as scroll positions.
     */
    private List allItems;
    private TextView emptyTipTv;
    private View emptyView;

    @Override
    protected RecyclerQuickSectionAdapter getAdapter() {
        if (adapter == null) {
            adapter = new SelectableFriendListAdapter(mRecyclerView, selectedFriends);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    protected void onDataSetChanged() {
        adapter.replaceAll(mDataProvider.getFriendGroups());
        allItems = new ArrayList();
        // Example: groups {A: [f1, f2], B: [f3]} give [A, f1, f2, B, f3].
        for (String key : mDataProvider.getFriendGroups().keySet()) {
            allItems.add(key);
            for (UserFriendModel model : mDataProvider.getFriendGroups().get(key)) {
                allItems.add(model);
            }
        }
        setLetterBarKeys();
        // The count text is hidden in initView and is shown only once data has arrived.
        selectedCountTv.setVisibility(View.VISIBLE);
        // The null check means the search layout is inflated into the toolbar only on the first
        // data change; later refreshes reuse the same views and listeners.
        if (searchEt == null) {
            final View totalView = View.inflate(getContext(), R.layout.m4399_view_at_friends_search, getToolBar());
            searchEt = (EditText) totalView.findViewById(R.id.search_et);
            searchEt.addTextChangedListener(this);
            searchEt.setOnEditorActionListener(this);

            clearBtn = (ImageButton) totalView.findViewById(R.id.ib_clear_content);
            clearBtn.setOnClickListener(this);

            final View searchContainer = totalView.findViewById(R.id.layout_search_edit);
            searchContainer.setVisibility(View.VISIBLE);
        }

        // Reveals the confirm item that initToolBar hid; updateSelectedCount controls whether it
        // is enabled.
        getToolBar().findViewById(R.id.m4399_menu_confirm).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_at_friends_list;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        selectedCountTv = (TextView) mainView.findViewById(R.id.tv_selected);
        selectedCountTv.setOnClickListener(this);

        // Reads selectedFriends.size(), so the list must already be non-null here.
        updateSelectedCount();

        emptyTipTv = (TextView) mainView.findViewById(R.id.tv_empty_tip);
        emptyView = mainView.findViewById(R.id.ll_empty);
        // Any change in scroll state hides the soft keyboard, so dragging the list closes the
        // search input.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                KeyboardUtils.hideKeyboard(getContext(), getActivity().getWindow().getDecorView());
            }
        });

        // Both stay hidden until data arrives, when setLetterBarKeys and onDataSetChanged show
        // them again.
        mLetterSeekBar.setVisibility(View.GONE);
        selectedCountTv.setVisibility(View.GONE);
    }

    public void setLetterBarKeys() {
        // A layout listener that runs once: if the last item is already visible (the whole list
        // fits), the letter bar is hidden and the adapter is told not to show it. It removes
        // itself only when a visible position of 0 or more exists; while nothing is laid out the
        // position is -1, so it waits for the next layout pass.
        mRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition() ==
                        mRecyclerView.getAdapter().getItemCount() - 1) {
                    mLetterSeekBar.setVisibility(View.GONE);
                    adapter.setShowLetterBar(false);
                } else {
                    adapter.setShowLetterBar(true);
                }
                int visibileCount = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (visibileCount >= 0) {
                    adapter.notifyDataSetChanged();
                    mRecyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        List<String> indexs = new ArrayList<>();
        // Keys come from the loaded friend groups, or from the local cache while loading is not
        // finished.
        if (mDataProvider.isDataLoaded()) {
            indexs.addAll(mDataProvider.getFriendGroups().keySet());
        } else {
            indexs.addAll(mLocalDataProvider.getDatasMap().keySet());
        }
        // Two fixed group keys are dropped, so the letter bar lists only the remaining group keys.
        indexs.remove("\u661f\u6807\u597d\u53cb");
        indexs.remove("\u6700\u8fd1\u8054\u7cfb");
        String[] keys = new String[indexs.size()];
        indexs.toArray(keys);
        mLetterSeekBar.setKeys(keys);
        // Runs before the layout listener above fires, which may hide the bar again.
        mLetterSeekBar.setVisibility(View.VISIBLE);
    }

    private void updateSelectedCount() {
        // Formatted with the selected count and the limit 10, the same cap that onItemClick
        // enforces.
        selectedCountTv.setText(getString(R.string.str_friends_title, selectedFriends.size(), 10));
        // Confirm is enabled only while at least one friend is picked.
        getToolBar().findViewById(R.id.m4399_menu_confirm).setEnabled(selectedFriends.size() > 0);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Restores the picks saved under this key; when the key is absent a new empty list is
        // used.
        selectedFriends = savedInstanceState.getParcelableArrayList("intent.extra.friends.selected");
        if (selectedFriends == null) {
            selectedFriends = new ArrayList<>();
        }
        if (searchResults == null) {
            searchResults = new ArrayList();
        }
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_friend_at;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setOnMenuItemClickListener(this);
        // Hidden until onDataSetChanged has data to offer.
        getToolBar().findViewById(R.id.m4399_menu_confirm).setVisibility(View.GONE);
        getToolBar().setTitle(R.string.title_at_who);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_confirm:
                if (selectedFriends == null) {
                    selectedFriends = new ArrayList<>();
                }
                // Posts the live selection list itself, then finishes the activity.
                RxBus.get().post("tag.friends.at", selectedFriends);
                getContext().finish();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Matches by ptUid rather than by object, and removes only the first matching entry.
     */
    private void removeSelectedFriend(String ptUid) {
        Iterator<UserFriendModel> iterator = selectedFriends.iterator();
        while (iterator.hasNext()) {
            UserFriendModel model = iterator.next();
            if (model.getPtUid().equals(ptUid)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Toggles a friend. Membership is checked through the sectioned adapter even in search mode,
     * which works because both adapters share selectedFriends. Example: with 10 picked, tapping an
     * unpicked friend only shows the limit toast; tapping a picked one removes it.
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        UserFriendModel model = ((UserFriendModel) data);
        if (!adapter.isSelectedFriends(model.getPtUid())) {
            if (selectedFriends.size() >= 10) {
                ToastUtils.showToast(getContext(), R.string.toast_max_at);
                return;
            }
            selectedFriends.add(model);
        } else {
            removeSelectedFriend(model.getPtUid());
        }
        updateSelectedCount();
        // Rebinds the check state of on-screen rows in place instead of reloading the whole
        // adapter.
        refreshVisibleItemChecks();

    }

    /**
     * Child i is taken to be adapter position first+i, so the loop walks children 0 to last-first
     * and updates each FriendViewHolder directly. The positions just before and after that range
     * are then notified, so their check marks rebind too.
     */
    private void refreshVisibleItemChecks() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        int visibleItemCount = lastVisibleItem - firstVisibleItem;
        for (int i = 0; i <= visibleItemCount; i++) {
            View itemView = mRecyclerView.getChildAt(i);
            if (itemView != null) {
                RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(itemView);
                if (holder != null && holder instanceof FriendViewHolder) {
                    updateItemCheck((FriendViewHolder) holder);
                }
            }
        }
        if (firstVisibleItem > 0)
            getAdapter().notifyItemChanged(firstVisibleItem - 1);

        if (lastVisibleItem + 1 < getAdapter().getItemCount())
            getAdapter().notifyItemChanged(lastVisibleItem + 1);

    }

    /**
     * Holders with no bound model are skipped.
     */
    private void updateItemCheck(FriendViewHolder holder) {
        UserFriendModel model = holder.getModel();
        if (model == null) {
            return;
        }
        // Reads the selection through the sectioned adapter, whichever adapter the holder belongs
        // to.
        holder.check(adapter.isSelectedFriends(model.getPtUid()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every keystroke, so the list follows each change to the text.
        filterFriends(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action or Enter only hides the keyboard, since filtering already ran on each
        // text change; returning true consumes the event.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            KeyboardUtils.hideKeyboard(getContext(), searchEt);
            return true;
        }
        return false;
    }

    private void filterFriends(String keyword) {
        // An empty keyword restores the sectioned list, the letter bar and zero padding, and hides
        // the clear button and the empty view.
        if (TextUtils.isEmpty(keyword)) {
            mRecyclerView.setAdapter(adapter);
            mLetterSeekBar.setVisibility(View.VISIBLE);
            mRecyclerView.setPadding(0, 0, 0, 0);
            clearBtn.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            if (searchAdapter == null) {
                searchAdapter = new FriendSearchAdapter(mRecyclerView, selectedFriends);
                searchAdapter.setOnItemClickListener(this);
            }
            // The keyword is set before the adapter is attached, so rows bind with the current
            // highlight.
            searchAdapter.setKeyword(keyword);
            mRecyclerView.setAdapter(searchAdapter);
            mLetterSeekBar.setVisibility(View.GONE);
            // Search mode alone gets a 7dp top padding.
            mRecyclerView.setPadding(0, DensityUtils.dip2px(getActivity(), 7f), 0, 0);
            clearBtn.setVisibility(View.VISIBLE);

            searchResults.clear();
            // Case-sensitive substring match on either nick or remark, in getFriendDatas order;
            // keyword "an" matches nick "Dan" but not "ANN".
            for (UserFriendModel model : mDataProvider.getFriendDatas()) {
                if (model.getNick().contains(keyword) || model.getRemark().contains(keyword)) {
                    searchResults.add(model);
                }
            }
            // When nothing matches, the message with the keyword is shown and the list hidden; the
            // search adapter keeps its previous rows, but they are not visible.
            if (searchResults.isEmpty()) {
                emptyTipTv.setText(Html.fromHtml(getContext().getString(R.string.friend_search_no_found_emptyview, keyword)));
                emptyView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
            } else {
                searchAdapter.replaceAll(searchResults);
                emptyView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_selected:
                // Scrolls to the next selected friend after the current top row, wrapping around;
                // nothing happens when none are selected.
                if (selectedFriends.size() != 0) {
                    LinearLayoutManager llm = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                    int firstVisibleItemPosition = llm.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = llm.findLastVisibleItemPosition();
                    List dataList;
                    int headerCount;
                    if (mRecyclerView.getAdapter() instanceof SelectableFriendListAdapter) {
                        dataList = allItems;
                        List<UserFriendModel> favoriteList = mDataProvider.getFriendGroups().get("\u661f\u6807\u597d\u53cb");
                        int favoriteSize = favoriteList != null ? favoriteList.size() : 0;
                        List<UserFriendModel> recentList = mDataProvider.getFriendGroups().get("\u6700\u8fd1\u8054\u7cfb");
                        int recentFriendSize = recentList != null ? recentList.size() : 0;
                        // The leading positions skipped by the search: each non-empty fixed group
                        // adds its header plus its members. Example: 3 in the first fixed group
                        // and none in the second give 4.
                        headerCount = (favoriteSize > 0 ? (favoriteSize + 1) : 0) + (recentFriendSize > 0 ? (recentFriendSize + 1) : 0);

                    } else {
                        dataList = searchResults;
                        headerCount = 0;
                    }
                    int dataSize = dataList.size();
                    // Starts at 0 if the last row is already showing, else one past the first
                    // visible row, never below headerCount. Example: first=5, last=12, dataSize=40
                    // scans 6..39, then headerCount..5.
                    int nextPostion = lastVisibleItemPosition == dataSize - 1 ? 0 : (firstVisibleItemPosition + 1);
                    nextPostion = Math.max(nextPostion, headerCount);
                    boolean isDone = false;
                    for (int i = nextPostion; i < dataSize; i++) {
                        Object data = dataList.get(i);
                        // Group-key strings in allItems never match a friend, so only friend rows
                        // are targets.
                        int selectedIndex = selectedFriends.indexOf(data);
                        if (selectedIndex >= 0) {
                            isDone = true;
                            smoothMoveToPosition(mRecyclerView, i);
                            break;
                        }
                    }

                    if (!isDone) {
                        // Second pass covers the positions before the starting point, giving the
                        // wrap-around.
                        for (int i = headerCount; i < nextPostion; i++) {
                            Object data = dataList.get(i);
                            int selectedIndex = selectedFriends.indexOf(data);
                            if (selectedIndex >= 0) {
                                smoothMoveToPosition(mRecyclerView, i);
                                break;
                            }
                        }
                    }
                }
                break;
            case R.id.ib_clear_content:
                // Clearing the text fires onTextChanged, so filterFriends("") restores the full
                // list.
                searchEt.setText("");
                break;
        }
    }


    /**
     * Flat adapter for search results with a single view type; it highlights the keyword and shows
     * check state from the shared selection.
     */
    class FriendSearchAdapter extends RecyclerQuickAdapter {

        /**
         * Same list instance as the fragment's selectedFriends, so checks follow onItemClick
         * without copying.
         */
        private List<UserFriendModel> selectedFriends;
        private String keyword;

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View convertView, int viewType) {
            return buildItemViewHolder(convertView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int viewType, int position, boolean isGroup) {
            bindFriendItem((FriendViewHolder) holder, viewType, position, isGroup);
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        public FriendSearchAdapter(RecyclerView rv, List<UserFriendModel> selectedFriends) {
            super(rv);
            this.selectedFriends = selectedFriends;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_user_friend_list;
        }

        protected FriendViewHolder buildItemViewHolder(View convertView, int viewType) {
            return new FriendViewHolder(getContext(), convertView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        protected void bindFriendItem(final FriendViewHolder holder, final int viewType, final int position, final boolean isGroup) {
            UserFriendModel model = (UserFriendModel) getData().get(position);
            holder.bindView(model);
            String showName;
            // the keyword is highlighted as literal text, not as a regular expression
            if (TextUtils.isEmpty(model.getRemark())) {
                // Without a remark, each occurrence of the keyword in the nick is wrapped in an
                // orange font tag.
                showName = model.getNick().replace(keyword, "<font color=\"#ffa92d\">" + keyword + "</font>");
            } else {
                // With a remark, the nick appears in grey parentheses after the remark, so its
                // highlight first closes the grey span, opens orange, then reopens grey. Example:
                // remark "Bo", nick "Tom", keyword "o" gives an orange "o" in "Bo", then grey
                // "(T", orange "o", grey "m)".
                String nickName = model.getNick().replace(keyword, "</font><font color=\"#ffa92d\">" + keyword + "</font><font color=\"#999999\">");

                String remark = model.getRemark().replace(keyword, "<font color=\"#ffa92d\">" + keyword + "</font>");
                showName = remark + "<font color=\"#999999\">(" + nickName + ")</font>";
            }

            // Html.fromHtml turns the font tags into coloured spans.
            holder.getNickTv().setText(Html.fromHtml(showName));

            holder.setCellType(FriendViewHolder.CHECK_CELL);
            holder.check(isSelectedFriend(model.getPtUid()));

        }

        /**
         * Linear scan of the shared list by ptUid; the outer adapter's isSelectedFriends does the
         * same check for the sectioned list.
         */
        public boolean isSelectedFriend(String ptUid) {
            for (UserFriendModel model : selectedFriends) {
                if (ptUid.equals(model.getPtUid())) {
                    return true;
                }
            }
            return false;
        }

    }
}
