/*
 * Base list fragment for game hub tabs. It shows a RecyclerView of posts, tags and inserted cards,
 * with a pull-up footer on a spring-back layout. Subclasses fill mNormalList and call
 * refreshListView. That call indexes post tids into bodyPositionMap, creates the adapter from
 * getAdapter on first use and replaces its data. onDeletePostSuccess removes a post through that
 * index and refreshes again. mGameHubTabType (1 or 2 are handled here) picks the footer wording,
 * the row offset used on click, the stat events and, through the adapter, each holder's source
 * type.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugHotHubModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubSubscribePlugModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTagModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.AdvPicViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubDetailCardViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubPlugCardViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubPlugGameCardViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubPlugHotHubViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubPostHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubSubscribePlugHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubTagHolder;
import com.m4399.gamecenter.plugin.main.widget.SpringBackRefreshLayout;
import com.m4399.gamecenter.plugin.main.stat.CircleStatStructure;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 圈子列表的基类
 */

public abstract class BaseGameHubTabFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener<ServerModel> {
    /**
     * Footer views looked up in onCreateView; setBottomViewStyle needs them, so it cannot run
     * before that.
     */
    private TextView bottomTextView;
    private ImageView bottomArrowView;
    private ImageView bottomDouwaView;
    /**
     * Footer view, inflated only while this is null, so the inflation and listener wiring in
     * onCreateView happen once per fragment instance.
     */
    protected View mBottomView;
    protected int hubId;
    protected int forumId;
    private SpringBackRefreshLayout springBackLayout;
    protected GameHubPostAdapter mPostAdapter;
    /**
     * Tab position, -1 until setTabIndex is called. It is sent in the post source extra and as the
     * card-location event value, and refreshListView copies it into the adapter.
     */
    protected int tabIndex = -1;
    /**
     * Only 1 and 2 get distinct behavior below; any other value gets the non-1 footer wording and
     * no structured stat.
     */
    protected int mGameHubTabType = 1;
    /**
     * Maps a post tid, as a decimal string, to its index in mNormalList; rebuilt on every
     * refreshListView so indices stay current after removals.
     */
    protected HashMap<String, Integer> bodyPositionMap = new HashMap<>();
    /**
     * Null until setOnScrollDirectionChangedListener is called; scroll callbacks report nothing
     * while it is null.
     */
    private ScrollListener scrollDirectionListener;
    /**
     * Source rows for the adapter; refreshListView does nothing while this is null.
     */
    protected ArrayList<ServerModel> mNormalList;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Returns no provider; rows arrive through mNormalList and refreshListView instead.
        return null;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_tab;
    }

    @Override
    protected boolean isSupportEndView() {
        return false;
    }

    @Override
    protected boolean isSupportScrollToTop() {
        return false;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // recycler_view must exist in the layout returned by getLayoutID.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getAdapter returns null in this class, so a subclass must override it to return an
        // adapter for this call to work.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // refreshListView casts this result to GameHubPostAdapter, so an override must return that
        // type or a subclass of it.
        return null;
    }

    @Override
    protected void onDataSetChanged() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        if (mBottomView == null) {
            mBottomView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_gamehub_footer, null);
            bottomTextView = (TextView) mBottomView.findViewById(R.id.content);
            bottomArrowView = (ImageView) mBottomView.findViewById(R.id.iv_arrow);
            bottomDouwaView = (ImageView) mBottomView.findViewById(R.id.ivDouwa);

            // The pull-to-refresh frame from the base class must be a SpringBackRefreshLayout for
            // this cast to succeed; the footer is attached with 144dp converted to pixels, e.g.
            // 432px at density 3.0.
            springBackLayout = (SpringBackRefreshLayout) mPtrFrameLayout;
            springBackLayout.setBottomView(mBottomView, DensityUtils.dip2px(getContext(), 144));
            springBackLayout.setOnRefreshListener(new SpringBackRefreshLayout.RefreshListener() {
                @Override
                public void onRefresh() {
                    // Hook run when the footer is dragged all the way; empty here, so subclasses
                    // decide what happens.
                    onBottomDraggedFull();
                }

                @Override
                public void onDragFull(boolean dragFull) {
                    // Type 1 shows the login wording; every other type shows the hub detail
                    // wording.
                    if (mGameHubTabType == 1) {
                        setBottomViewStyle(dragFull, true);
                    } else {
                        setBottomViewStyle(dragFull, false);
                    }
                }
            });
        }
        return result;
    }

    /**
     * dragFull chooses between the dragging icons, orange text and "done" wording and the resting
     * icons, grey text and "continue" wording; dragIntoLogin chooses between the login string and
     * the hub detail string in either state.
     */
    protected void setBottomViewStyle(boolean dragFull, boolean dragIntoLogin) {
        if (dragFull) {
            bottomDouwaView.setImageResource(R.mipmap.m4399_png_gamehub_bottom_douwa_draging);
            bottomArrowView.setImageResource(R.mipmap.m4399_png_gamehub_drag_down);
            bottomTextView.setTextColor(getContext().getResources().getColor(R.color.huang_ffa92d));
            if (dragIntoLogin) {
                bottomTextView.setText(getContext().getResources().getString(R.string.gamehub_drag_into_login_done));
            } else {
                bottomTextView.setText(getContext().getResources().getString(R.string.gamehub_drag_into_gamehub_detail_done));
            }
        } else {
            bottomDouwaView.setImageResource(R.mipmap.m4399_png_gamehub_bottom_douwa_dragged);
            bottomArrowView.setImageResource(R.mipmap.m4399_png_gamehub_drag_up);
            bottomTextView.setTextColor(getContext().getResources().getColor(R.color.hui_8a000000));
            bottomTextView.setText(getContext().getResources().getString(R.string.gamehub_drag_into_gamehub_detail_continue));
            if (dragIntoLogin) {
                bottomTextView.setText(getContext().getResources().getString(R.string.gamehub_drag_into_login_continue));
            } else {
                bottomTextView.setText(getContext().getResources().getString(R.string.gamehub_drag_into_gamehub_detail_continue));
            }

        }
    }

    protected void onBottomDraggedFull() {

    }

    /**
     * Does nothing until onCreateView has stored the spring-back layout.
     */
    protected void setSringBackEnable(boolean enable) {
        if (springBackLayout != null) {
            springBackLayout.setSpringBackEnable(enable);
        }
    }

    @Override
    public void onItemClick(View view, ServerModel serverModel, int position) {
        if (serverModel instanceof GameHubPostModel) {
            GameHubPostModel gameHubPostModel = (GameHubPostModel) serverModel;
            // Saves the read mark so that later binds show the post as read through isPostRead.
            mPostAdapter.savePostReadRecord(gameHubPostModel.getTid());
            int dataPosition = position;
            // For type 2 the view holder sits one adapter row after the clicked position, e.g. a
            // click at position 3 looks up row 4.
            if(mGameHubTabType == 2){
                dataPosition = position + 1;
            }
            GameHubPostHolder holder = (GameHubPostHolder) recyclerView.findViewHolderForAdapterPosition(dataPosition);
            // The holder is null when the row is off screen; the saved read record still applies
            // when the row is bound again.
            if (holder != null) {
                holder.setPostReadStatus(true);
            }

            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.gamehub.forums.id", gameHubPostModel.getForumId());
            bundle.putInt("intent.extra.gamehub.post.id", gameHubPostModel.getTid());
            bundle.putInt("intent.extra.gamehub.post.reply.id", 0);
            bundle.putInt("intent.extra.gamehub.id", gameHubPostModel.getQuanId());
            // Tab 0 reports the hot home source; any other tab index, including -1, reports the
            // subscribe source.
            bundle.putString("intent.extra.gamehub.forum.from", (tabIndex == 0 ? "GameHubHome_HOT" : "GameHubSubscribe"));
            RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
        } else if (serverModel instanceof GameHubPlugCardModel) {
            //插卡，当前只有活动
            GameHubPlugCardModel gameHubPlugCardModel = (GameHubPlugCardModel) serverModel;
            // Only the activity card type opens a page; clicks on other card types do nothing.
            if (gameHubPlugCardModel.getPlugCardType() == PlugCardType.activityPlugType) {
                Bundle budnle = new Bundle();
                budnle.putInt("intent.extra.activity.id", gameHubPlugCardModel.getGameHubDetailIconModel().getActivityId());
                budnle.putString("intent.extra.activity.title", gameHubPlugCardModel.getGameHubDetailIconModel().getTitle());
                budnle.putString("intent.extra.activity.url", gameHubPlugCardModel.getGameHubDetailIconModel().getActivityUrl());
                RouteManager.getInstance().openActivitiesDetail(getContext(), budnle);
                // Two flat events record the card kind and the tab index as text, then one
                // structured stat is chosen by tab type.
                UMengEventUtils.onEvent("ad_circle_card_type_click", "活动插卡");
                UMengEventUtils.onEvent("ad_circle_card_location_click", tabIndex + "");
                switch (mGameHubTabType) {
                    case 1:
                            UmengStructureUtils.commitStat(CircleStatStructure.RECOMMEND_CARD_DETAIL);
                            break;
                    case 2:
                            UmengStructureUtils.commitStat(CircleStatStructure.FOLLOW_CARD_DETAIL);
                            break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Adapter for all hub list rows. getViewType maps each model to one of the constants below,
     * getItemLayoutID and createItemViewHolder turn that constant into a layout and a holder, and
     * onBindItemViewHolder binds by holder class. All three must be changed together when a type
     * is added.
     */
    protected static class GameHubPostAdapter extends com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubPostAdapter {

        public static final int VIEW_TYPE_GAME_HUB_POST = 0;
        public static final int VIEW_TYPE_GAME_HUB_TAG = 1;
        public static final int VIEW_TYPE_GAME_HUB_DETAIL_PLUG_CARD = 2;
        public static final int VIEW_TYPE_GAME_HUB_RANK_PLUG_CARD = 3;
        public static final int VIEW_TYPE_GAME_HUB_ACTIVITY_PLUG_CARD = 4;
        public static final int VIEW_TYPE_GAME_HUB_GAME_PLUG_CARD = 5;
        public static final int VIEW_TYPE_GAME_HUB_SUBSCRIBE = 6;
        public static final int VIEW_TYPE_GAME_HUB_RECOMMEND_PLUG_CARD = 7;

        /**
         * Set by setGameHubType and passed to holders through setFromType at bind time; 0 until it
         * is set.
         */
        protected int gameHubTabType;

        protected void setGameHubType(int gameHubType) {
            this.gameHubTabType = gameHubType;
        }

        public GameHubPostAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            // Posts and any unmatched model keep the default post type. Example: a plug card whose
            // type is not 1 to 4 leaves type at 0, so it gets the post layout and
            // GameHubPostHolder, and onBindItemViewHolder then skips it because the model is not a
            // post.
            ServerModel model = getData().get(position);
            int type = VIEW_TYPE_GAME_HUB_POST;
            if (model instanceof GameHubPostModel) {
                type = VIEW_TYPE_GAME_HUB_POST;
            } else if (model instanceof GameHubTagModel) {
                type = VIEW_TYPE_GAME_HUB_TAG;
            } else if (model instanceof GameHubPlugCardModel) {
                // Card types 1 to 4 map to view types 2 to 5 in order.
                int plugCardType = ((GameHubPlugCardModel) model).getPlugCardType();
                if (plugCardType == PlugCardType.detailPlugType) {
                    return VIEW_TYPE_GAME_HUB_DETAIL_PLUG_CARD;
                } else if (plugCardType == PlugCardType.hotHubPlugType) {
                    return VIEW_TYPE_GAME_HUB_RANK_PLUG_CARD;
                } else if (plugCardType == PlugCardType.activityPlugType) {
                    return VIEW_TYPE_GAME_HUB_ACTIVITY_PLUG_CARD;
                } else if (plugCardType == PlugCardType.gamePlugType) {
                    return VIEW_TYPE_GAME_HUB_GAME_PLUG_CARD;
                }
            } else if (model instanceof GameHubSubscribePlugModel) {
                return VIEW_TYPE_GAME_HUB_SUBSCRIBE;
            } else if (model instanceof GameHubPlugHotHubModel) {
                return VIEW_TYPE_GAME_HUB_RECOMMEND_PLUG_CARD;
            }

            return type;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isEdit) {
            // Data is read at index, not position. The model check guards the post holder, which
            // is also the default for unmatched models.
            if (holder instanceof GameHubPostHolder && getData().get(index) instanceof GameHubPostModel) {
                GameHubPostModel gameHubPostModel = (GameHubPostModel) getData().get(index);
                ((GameHubPostHolder) holder).bindView(gameHubPostModel);
                ((GameHubPostHolder) holder).setPostReadStatus(isPostRead(String.valueOf(gameHubPostModel.getTid())));
                ((GameHubPostHolder) holder).setFromType(gameHubTabType);
            } else if (holder instanceof GameHubTagHolder) {
                // The later branches cast without a check; they rely on getViewType giving each
                // holder class only its matching model.
                GameHubTagModel gameHubTagModel = (GameHubTagModel) getData().get(index);
                ((GameHubTagHolder) holder).bindView(gameHubTagModel.getTagModels());
            } else if (holder instanceof GameHubDetailCardViewHolder) {
                GameHubPlugCardModel gameHubDetailCardModel = (GameHubPlugCardModel) getData().get(index);
                ((GameHubDetailCardViewHolder) holder).bindView(gameHubDetailCardModel);
                ((GameHubDetailCardViewHolder) holder).setTabIndex(mCurrentFragmentTabIndex);
                ((GameHubDetailCardViewHolder) holder).setFromType(gameHubTabType);
            } else if (holder instanceof GameHubPlugCardViewHolder) {
                GameHubPlugCardModel gameHubDetailCardModel = (GameHubPlugCardModel) getData().get(index);
                ((GameHubPlugCardViewHolder) holder).bindView(gameHubDetailCardModel);
                ((GameHubPlugCardViewHolder) holder).setTabIndex(mCurrentFragmentTabIndex);
                ((GameHubPlugCardViewHolder) holder).setFromType(gameHubTabType);
            } else if (holder instanceof AdvPicViewHolder) {
                GameHubPlugCardModel gameHubDetailCardModel = (GameHubPlugCardModel) getData().get(index);
                ((AdvPicViewHolder) holder).bindView(gameHubDetailCardModel);
            } else if (holder instanceof GameHubPlugGameCardViewHolder) {
                GameHubPlugCardModel gameHubDetailCardModel = (GameHubPlugCardModel) getData().get(index);
                ((GameHubPlugGameCardViewHolder) holder).bindView(gameHubDetailCardModel);
                ((GameHubPlugGameCardViewHolder) holder).setTabIndex(mCurrentFragmentTabIndex);
                ((GameHubPlugGameCardViewHolder) holder).setFromType(gameHubTabType);
            } else if (holder instanceof GameHubSubscribePlugHolder) {
                GameHubSubscribePlugModel gameHubSubscribePlugModel = (GameHubSubscribePlugModel) getData().get(index);
                ((GameHubSubscribePlugHolder) holder).bindView(gameHubSubscribePlugModel);
                ((GameHubSubscribePlugHolder) holder).setFromType(gameHubTabType);
            } else if (holder instanceof GameHubPlugHotHubViewHolder) {
                GameHubPlugHotHubModel gameHubPlugHotHubModel = (GameHubPlugHotHubModel) getData().get(index);
                ((GameHubPlugHotHubViewHolder) holder).bindView(gameHubPlugHotHubModel);
            }

        }

        @Override
        protected int getItemLayoutID(int viewType) {
            int layoutId;
            // Any view type without a case here, including post type 0, gets the post cell layout.
            switch (viewType) {
                case VIEW_TYPE_GAME_HUB_TAG:
                    layoutId = R.layout.m4399_cell_gamehub_list_tags;
                    break;
                case VIEW_TYPE_GAME_HUB_DETAIL_PLUG_CARD:
                    layoutId = R.layout.m4399_view_game_hub_plug_card_template_hub_detail;
                    break;
                case VIEW_TYPE_GAME_HUB_RANK_PLUG_CARD:
                    layoutId = R.layout.m4399_view_game_hub_plug_card_template_hot_hub;
                    break;
                case VIEW_TYPE_GAME_HUB_ACTIVITY_PLUG_CARD:
                    layoutId = R.layout.m4399_view_game_hub_plug_card_template_activity;
                    break;
                case VIEW_TYPE_GAME_HUB_GAME_PLUG_CARD:
                    layoutId = R.layout.m4399_view_game_hub_plug_card_template_game;
                    break;
                case VIEW_TYPE_GAME_HUB_SUBSCRIBE:
                    layoutId = R.layout.m4399_view_game_hub_plug_subscribe;
                    break;
                case VIEW_TYPE_GAME_HUB_RECOMMEND_PLUG_CARD:
                    layoutId = R.layout.m4399_view_game_hub_plug_recommend;
                    break;
                default:
                    layoutId = R.layout.m4399_cell_gamehub_post;
                    break;
            }
            return layoutId;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            RecyclerQuickViewHolder holder;
            // Each case must match the layout chosen in getItemLayoutID for the same view type;
            // activity cards use AdvPicViewHolder.
            switch (viewType) {
                case VIEW_TYPE_GAME_HUB_TAG:
                    holder = new GameHubTagHolder(getContext(), itemView);
                    break;
                case VIEW_TYPE_GAME_HUB_DETAIL_PLUG_CARD:
                    holder = new GameHubDetailCardViewHolder(getContext(), itemView);
                    break;
                case VIEW_TYPE_GAME_HUB_RANK_PLUG_CARD:
                    holder = new GameHubPlugCardViewHolder(getContext(), itemView);
                    break;
                case VIEW_TYPE_GAME_HUB_ACTIVITY_PLUG_CARD:
                    holder = new AdvPicViewHolder(getContext(), itemView);
                    break;
                case VIEW_TYPE_GAME_HUB_GAME_PLUG_CARD:
                    holder = new GameHubPlugGameCardViewHolder(getContext(), itemView);
                    break;
                case VIEW_TYPE_GAME_HUB_SUBSCRIBE:
                    holder = new GameHubSubscribePlugHolder(getContext(), itemView);
                    break;
                case VIEW_TYPE_GAME_HUB_RECOMMEND_PLUG_CARD:
                    holder = new GameHubPlugHotHubViewHolder(getContext(), itemView);
                    break;
                default:
                    holder = new GameHubPostHolder(getContext(), itemView);
                    break;
            }
            return holder;
        }
    }

    /**
     * Adds 8dp below every row except the last, e.g. with 5 items rows 0 to 3 get the gap and row
     * 4 gets none.
     */
    private class PostSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // Without an adapter the count is 0, so the last-row test compares the position with
            // -1.
            int totalCount = mPostAdapter != null ? mPostAdapter.getItemCount() : 0;
            int position = parent.getChildAdapterPosition(view);

            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            if (position == totalCount - 1) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = DensityUtils.dip2px(getContext(), 8);
            }
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new PostSpacingDecoration();
    }

    /**
     * Takes effect in the adapter on the next refreshListView, which copies the value across.
     */
    protected void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Card type codes returned by GameHubPlugCardModel.getPlugCardType; getViewType and
     * onItemClick compare against them.
     */
    public static class PlugCardType {
        static int detailPlugType = 1;
        static int hotHubPlugType = 2;
        static int activityPlugType = 3;
        static int gamePlugType = 4;
    }

    /**
     * Rebuilds the tid-to-index map from mNormalList and pushes the list into the adapter. It does
     * nothing while the view or the list is missing, or while the list is empty before the
     * adapter exists.
     */
    protected void refreshListView() {
        // Once the adapter exists an empty list is still pushed, so deleting the last post clears
        // the rows.
        if (recyclerView == null || mNormalList == null || (mNormalList.isEmpty() && mPostAdapter == null)) {
            return;
        }

        // Example: [tag, post 7, post 9] becomes {"7": 1, "9": 2}; null and non-post entries get
        // no key.
        bodyPositionMap.clear();
        for (int i = 0; i < mNormalList.size(); i++) {
            if (mNormalList.get(i) != null && mNormalList.get(i) instanceof GameHubPostModel) {
                bodyPositionMap.put("" + ((GameHubPostModel) mNormalList.get(i)).getTid(), i);
            }
        }

        // The adapter is created and attached only once, for the first list that passes the checks
        // above.
        if (mPostAdapter == null) {
            mPostAdapter = (GameHubPostAdapter) getAdapter();
            recyclerView.setAdapter(mPostAdapter);
        }

        mPostAdapter.replaceAll(mNormalList);

        mPostAdapter.setTabIndex(tabIndex);
    }

    @CallSuper
    public void onDeletePostSuccess(String tid) {
        removePost(tid);
    }

    private void removePost(String tid) {
        if (bodyPositionMap.containsKey(tid)) {
            // intValue selects the remove-by-index overload rather than remove(Object). An unknown
            // tid leaves the list unchanged, but the list is still refreshed, and the refresh
            // rebuilds the map for the shifted indices.
            mNormalList.remove(bodyPositionMap.get(tid).intValue());
        }
        refreshListView();
    }

    public void setOnScrollDirectionChangedListener(ScrollListener listener) {
        this.scrollDirectionListener = listener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (scrollDirectionListener != null) {
                    // Reports only a single scroll step of more than 50px in either direction. A
                    // positive dy, moving toward later rows, reports onScrollUp.
                    if (Math.abs(dy) > 50) {
                        if (dy > 0) {
                            scrollDirectionListener.onScrollUp();
                        } else {
                            scrollDirectionListener.onScrollDown();
                        }
                    }
                }
            }
        });
    }
}
