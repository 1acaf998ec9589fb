/*
 * Shows the user's favorited forum topics, collect type 3, in a pull-to-refresh list fed by a
 * FavoriteListProvider that the base fragment reads through getPageDataProvider. After each load,
 * onDataSetChanged takes the provider's thread list and count, fills the adapter, reports the
 * count to the TopicCountListener and tells FavoriteActivity, with index 2, whether editing is
 * possible. Cancelling from a cell goes through FavoriteManager, and the returning
 * "tag.Favorite.completed" bus event is handled in onFavoriteCompleted, which removes, restores or
 * reloads items. Ids are held as strings and parsed with Integer.parseInt when used.
 */
package com.m4399.gamecenter.plugin.main.controllers.favorites;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.favorite.TopicFavoriteModel;
import com.m4399.gamecenter.plugin.main.favorite.FavoriteListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.favorite.TopicFavoriteViewHolder;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TopicFavoriteFragment extends PullToRefreshRecyclerFragment implements
        FavoriteActivity.TopicEditListener, RecyclerQuickAdapter.OnItemClickListener {
    private TopicCountListener topicCountListener;
    /**
     * Thread list taken from the provider on each load. onFavoriteCompleted changes it in place
     * and then replaces the adapter data with it.
     */
    private ArrayList<TopicFavoriteModel> topicCollects;
    private TopicFavoriteAdapter adapter;
    private View tabShadeView;

    /**
     * Starts from the provider's collect count and then moves by one per removal or restore,
     * separately from the list size.
     */
    private int topicCount;
    public FavoriteListProvider mCollectListDataProvider;
    /**
     * Most recently removed topic. With removedIndex it lets a re-favorite event return the same
     * object to its former slot.
     */
    private TopicFavoriteModel lastRemovedModel;
    private int removedIndex;

    public void setOnTopicFavoriteCountChangeListener(TopicCountListener topicCountListener) {
        this.topicCountListener = topicCountListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onFavoriteCompleted to receive events; it is undone in onDestroy.
        RxBus.get().register(this);
        // The public provider field may already be set by the time onCreate runs, so one is only
        // created when it is null.
        if (mCollectListDataProvider == null) {
            mCollectListDataProvider = new FavoriteListProvider();
        }
        // Type 3 matches the type sent to FavoriteManager on cancel and the filter on incoming bus
        // events.
        mCollectListDataProvider.setCollectTypeEnum(3);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new TopicFavoriteAdapter(this.recyclerView);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return mCollectListDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // The listener gets the provider's collect count, not the size of the loaded list.
        topicCollects = mCollectListDataProvider.getThreadCollects();
        topicCount = mCollectListDataProvider.getCollectCount();
        adapter.replaceAll(topicCollects);
        if(topicCountListener != null) {
            topicCountListener.onTopicCountChange(topicCount);
        }
        // The edit-status dispatch needs a live, non-finishing FavoriteActivity host; otherwise it
        // is skipped.
        if(getActivity() == null || getActivity().isFinishing() || !(getActivity() instanceof FavoriteActivity)){
            return;
        }
        ((FavoriteActivity)getActivity()).dispatchOnEditStatusChanged(2 , !topicCollects.isEmpty() , false);
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // An empty load always reports that editing is unavailable for index 2.
        if(getActivity() == null || getActivity().isFinishing() || !(getActivity() instanceof FavoriteActivity)){
            return;
        }
        ((FavoriteActivity)getActivity()).dispatchOnEditStatusChanged(2 , false , false);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview_with_shade;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // The adapter is built from this.recyclerView, so this assignment has to come before
        // getAdapter first creates it.
        recyclerView = mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first row is pushed down by md_base_padding.
                if (recyclerView.getChildAdapterPosition(view) == 0) {
                    outRect.top = (int) getResources().getDimension(R.dimen.md_base_padding);
                }
            }
        });
        getAdapter().setOnItemClickListener(this);

        tabShadeView = mainView.findViewById(R.id.tab_shade);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The shade is hidden while the first row is fully visible and shown after
                // scrolling, unless the list has no items. NO_POSITION (-1) from the first-visible
                // call is treated as scrolled.
                if (manager.findFirstCompletelyVisibleItemPosition() == 0) {
                    if (tabShadeView != null) {
                        tabShadeView.setVisibility(View.GONE);
                    }
                } else {
                    if (tabShadeView != null && recyclerView.getAdapter().getItemCount() != 0) {
                        tabShadeView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        ((FavoriteActivity) getActivity()).setOnTopicEditListener(this);
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        // The empty state's button reloads the page and logs an analytics event tagged with the
        // topic category.
        EmptyView emptyView = super.onCreateEmptyView();
        emptyView.onEmptyBtnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPageReload();

                Map<String, String> gameMaps = new HashMap<>();
                gameMaps.put("empty_click", "帖子");
                UMengEventUtils.onEvent("ad_favourite_guide", gameMaps);
            }
        });
        return emptyView.setEmptyTip(R.string.topic_favorite_no_data);
    }

    @Override
    public void isEditState(boolean status) {
        // Changing edit mode rebinds all rows, because the flag reaches models only during
        // binding.
        adapter.setEditMode(status);
    }

    private class TopicFavoriteAdapter extends RecyclerQuickAdapter {
        /**
         * editMode is stamped onto each TopicFavoriteModel in bindCell, so setEditMode must
         * refresh the whole adapter.
         */
        private boolean editMode = false;

        public void setEditMode(boolean status) {
            this.editMode = status;
            notifyDataSetChanged();
        }

        public TopicFavoriteAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int i) {
            return R.layout.m4399_cell_topic_favorite_list;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
            return newViewHolder(view, viewType);
        }

        protected TopicFavoriteViewHolder newViewHolder(View convertView, int viewType) {
            return new TopicFavoriteViewHolder(getContext(), convertView);
        }

        @Override
        protected int getViewType(int i) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, final int position, final int itemViewType, boolean bInit) {
            bindCell((TopicFavoriteViewHolder) viewHolder, position, itemViewType, bInit);
        }

        protected void bindCell(TopicFavoriteViewHolder viewHolder, final int position, int itemViewType, boolean bInit) {
            final TopicFavoriteModel model = (TopicFavoriteModel) getData().get(position);
            model.setEditState(editMode);
            viewHolder.bindView(model);
            viewHolder.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity activity = TopicFavoriteFragment.this.getContext();
                    // A tag id that is empty or the literal string "null" cannot be parsed, so the
                    // cancel click does nothing for such an entry.
                    if (TextUtils.isEmpty(model.getTagId()) || "null".equals(model.getTagId())) {
                        return;
                    }
                    // The call sends the thread id and tag id, both parsed from strings, along
                    // with the quan id. The list itself changes only when the bus event comes
                    // back; lastRemovedModel is kept for a restore.
                    FavoriteManager.getInstance().setFavorite(activity,
                            3,
                            true,
                            Integer.parseInt(model.getTid()),
                            Integer.parseInt(model.getTagId()),
                            model.getQuanId());
                    UMengEventUtils.onEvent("ad_favourite_cancel", "帖子");
                    lastRemovedModel = model;
                }
            });
        }
    }

    @Override
    public void onItemClick(final View view, final Object value, final int position) {
        // The entry is read by position from the adapter data. Null entries and unusable tag ids
        // are ignored before any analytics event is logged.
        TopicFavoriteModel topicFavoriteModel = (TopicFavoriteModel) adapter.getData().get(position);

        if (topicFavoriteModel == null || TextUtils.isEmpty(topicFavoriteModel.getTagId()) || "null".equals(topicFavoriteModel.getTagId())) {
            return;
        }
        UMengEventUtils.onEvent("ad_favourite_item", "帖子");
        Bundle bundle = new Bundle();
        // The reply id of 0 is passed together with forum, post and hub ids to the post-detail
        // route.
        bundle.putInt("intent.extra.gamehub.forums.id", Integer.parseInt(topicFavoriteModel.getTagId()));
        bundle.putInt("intent.extra.gamehub.post.id", Integer.parseInt(topicFavoriteModel.getTid()));
        bundle.putInt("intent.extra.gamehub.id", topicFavoriteModel.getQuanId());
        bundle.putInt("intent.extra.gamehub.post.reply.id", 0);
        RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
    }

    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    public void onFavoriteCompleted(Bundle bundle){
        // The key "intent.action.share.success" carries the favorite type, and only type 3 is
        // handled.
        boolean favorite = bundle.getBoolean("intent.extra.is.favorite");
        int id = bundle.getInt("intent.extra.favorite.id");
        int type = bundle.getInt("intent.action.share.success");
        if (type != 3) {
            return;
        }
        if (!favorite) {
            // A removal before the first load, or one with id 0 or no thread id matching, leaves
            // the list untouched.
            if (topicCollects == null) {
                return;
            }
            if (id != 0) {
                // Each model's tid is parsed for the comparison. The item is removed inside the
                // for-each, and the break right after keeps the iterator from continuing past the
                // change.
                for (final TopicFavoriteModel model : topicCollects) {
                    if (Integer.parseInt(model.getTid()) == id) {
                        lastRemovedModel = model;
                        removedIndex = topicCollects.indexOf(lastRemovedModel);
                        topicCollects.remove(model);
                        topicCount--;

                        // Once the last topic is removed, the data is reloaded from the provider.
                        if (topicCollects.size() == 0) {
                            onReloadData();
                        }
                        break;
                    }
                }
            }
        } else {
            // Restore example: removing the topic at index 1 of 3 leaves 2 items and topicCount 2.
            // An add event whose id equals that topic's parsed tid puts it back at index 1, giving
            // 3.
            if (topicCollects != null && topicCollects.size() == 0) {//在喜欢列表为空的时候 添加喜欢  这时候应该重新加载界面
                onReloadData();
            } else if (lastRemovedModel != null && topicCollects != null && Integer.parseInt(lastRemovedModel.getTid()) == id) {//撤销取消后把原对象放回原来的位置
                topicCollects.add(removedIndex, lastRemovedModel);
                topicCount++;
            } else {
                //正常的添加喜欢 根据返回的喜欢状态更新界面
                onReloadData();
            }
        }

        // All branches end by handing the list to the adapter and reporting topicCount, unless
        // onDestroy has already nulled them.
        if (adapter != null && topicCollects != null) {
            adapter.replaceAll(topicCollects);
            if(topicCountListener != null) {
                topicCountListener.onTopicCountChange(topicCount);
            }
        }
        // true marks a bus-driven change, where the load callbacks pass false.
        if(getActivity() == null || getActivity().isFinishing() || !(getActivity() instanceof FavoriteActivity)){
            return;
        }
        ((FavoriteActivity)getActivity()).dispatchOnEditStatusChanged(2 , topicCollects != null && !topicCollects.isEmpty() , true);
    }

    @Override
    public void onDestroy() {
        // After the bus is unregistered no further events arrive, and the remaining fields are
        // nulled so no list, view, listener or provider is held.
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
        RxBus.get().unregister(this);
        if(topicCollects != null){
            topicCollects.clear();
            topicCollects = null;
        }
        topicCountListener = null;
        lastRemovedModel = null;
        recyclerView = null;
        mCollectListDataProvider = null;
    }
}
