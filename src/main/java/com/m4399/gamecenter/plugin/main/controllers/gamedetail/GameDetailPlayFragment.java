/*
 * Shows the related items for one game on a game detail tab. The game id comes from the arguments,
 * or from the hosting GameDetailActivity when the argument is 0, and is set on a
 * GameDetailTogetherProvider. Whenever the data changes, the provider's list is pushed wholesale
 * into GameDetailTogetherAdapter. Taps are routed by model class to a hub post, a family or a zone
 * detail screen. loadDataAfterExchangeToken points the provider at a new game and reloads,
 * deferring through pendingLoad until the view exists. The fragment is registered on RxBus from
 * onCreate to onDestroy so like and comment events reach the base list fragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.zone.BaseZoneListFragment;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherFamilyModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherHubModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherPlayingModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.providers.GameDetailTogetherProvider;
import com.m4399.gamecenter.plugin.main.util.SdkHelper;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

/**
 * 游戏详情-跟着玩fragment
 */

public class GameDetailPlayFragment extends BaseZoneListFragment implements RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Created in initData. The item decoration also reads it and guards against null.
     */
    private GameDetailTogetherProvider dataProvider;
    private GameDetailTogetherAdapter adapter;
    /**
     * Resolved once in initData. Zone taps send it as a string extra. loadDataAfterExchangeToken
     * changes only the provider's id, not this field.
     */
    private int gameId;
    /**
     * Set in initData when the tab-index argument equals 2. While it is true, onDataSetChanged
     * scrolls after every refresh, not only the first.
     */
    private boolean scrollToPaying; //是否滚动到在玩列表
    /**
     * Set when a reload is requested before the view exists. onCreateView checks it after the view
     * is built.
     */
    private boolean pendingLoad;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_detail_play;
    }

    @Override
    protected void initView(ViewGroup container, Bundle state) {
        // Assigns the inherited recyclerView field, which the item decoration below reads to map
        // child views to adapter positions.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GameDetailTogetherAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        dataProvider = new GameDetailTogetherProvider();
        // A missing extra reads as 0, which takes the fallback below. For example, no
        // "intent.extra.game.id" gives 0, and the activity's id is used instead.
        gameId = bundle.getInt("intent.extra.game.id", 0);
        scrollToPaying = bundle.getInt("com.m4399.gamecenter.tab.current.item", 0) == 2;
        if (gameId == 0) {
            // The cast throws ClassCastException if the host is not a GameDetailActivity.
            GameDetailActivity activity = (GameDetailActivity) getActivity();
            gameId = activity.getGameId();
        }
        dataProvider.setGameID(gameId);
        // The name always comes from the host activity, so initData needs a GameDetailActivity
        // host even when the id argument is present.
        dataProvider.setGameName(((GameDetailActivity) getActivity()).getGameName());
    }

    /**
     * Retargets the provider to gameID. It loads at once if the view exists, otherwise it marks
     * the load as pending for onCreateView. The dataProvider null check covers calls made before
     * initData.
     */
    public void loadDataAfterExchangeToken(int gameID) {
        if (dataProvider != null) {
            dataProvider.setGameID(gameID);
        }
        if (isViewCreated()) {
            onLoadData();
        } else {
            pendingLoad = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super has built the view, so the deferred load has somewhere to show its
        // results.
        if (pendingLoad) {
            onLoadData();
        }
        return view;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        // Chooses between two load-trigger values depending on whether the activity was started
        // through the SDK. The base class interprets the value.
        return SdkHelper.isStartBySdk(getActivity()) ? 3 : 2;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        return new PlayEmptyView(getActivity());
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Replaces every adapter item with the provider's current list. There is no incremental
        // diff.
        adapter.replaceAll(dataProvider.getDataList());
        if (scrollToPaying) {
            // The target index comes from the provider, which knows where the playing section sits
            // in its list.
            recyclerView.scrollToPosition(dataProvider.getPayingViewHolderIndex());
        }
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        if (o instanceof GameDetailTogetherHubModel) {
            GameDetailTogetherHubModel model = (GameDetailTogetherHubModel) o;
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.gamehub.id", model.getQuanId());
            bundle.putInt("intent.extra.gamehub.post.id", model.getTid());
            bundle.putInt("intent.extra.gamehub.forums.id", model.getForumId());
            RouteManager.getInstance().openGameHubPostDetail(getContext(), bundle);
            // The position is sent as a string label, so a tap on row 3 logs "3".
            UMengEventUtils.onEvent("ad_game_details_play_circle_list_item", "" + position);
        } else if (o instanceof GameDetailTogetherFamilyModel) {
            GameDetailTogetherFamilyModel model = (GameDetailTogetherFamilyModel) o;
            Bundle mBundle = new Bundle();
            mBundle.putInt("intent.extra.family.id", model.getId());
            mBundle.putString("intent.extra.family.name", model.getName());
            RouteManager.getInstance().openFamilyDetail(getActivity(), mBundle);
            UMengEventUtils.onEvent("ad_game_details_play_family");
        } else if (o instanceof ZoneModel) {
            ZoneModel model = (ZoneModel) o;
            Bundle mBundle = new Bundle();
            // The zone screen takes both ids as strings. The game id is this fragment's field, not
            // the provider's.
            mBundle.putString("zone.detail.id", String.valueOf(model.getId()));
            mBundle.putString("intent.extra.game.id", String.valueOf(gameId));
            mBundle.putBoolean("extra.zone.show.comment.bar", false);
            mBundle.putBoolean("intent.extra.is.gamehub.zone", true);
            RouteManager.getInstance().openZoneDetail(getActivity(), mBundle);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.like")})
    public void onReceiveLikeSuccess(String resId) {
        // Forwards the liked resource id to the base class's onLikeBefore.
        super.onLikeBefore(resId);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.comment.success")})
    public void onReceiveCommentSuccess(Bundle bundle) {
        super.onCommentSuccess(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps the same instance from being registered twice.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    protected void onAttachLoadingView(boolean isLoadingViewAttached) {
        super.onAttachLoadingView(isLoadingViewAttached);

        // Lifts the loading indicator 80dp from the bottom when its params support margins. Params
        // without margins are set back unchanged, and null params are left alone.
        ViewGroup.LayoutParams params = mLoadingView.getLayoutParams();
        if (params != null) {
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = DensityUtils.dip2px(getActivity(), 80.0f);
            }
            mLoadingView.setLayoutParams(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataProvider != null) {
            // Drops the provider's data when the fragment is destroyed. The unregister below pairs
            // with the register in onCreate.
            dataProvider.clearAllData();
        }
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    /**
     * Supplies this tab's own empty-state layout in place of the default EmptyView layout.
     */
    private static class PlayEmptyView extends EmptyView {

        public PlayEmptyView(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.m4399_view_game_play_empty_layout;
        }
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new PlayItemDecoration();
    }

    /**
     * An inner, non-static class, so it can read the fragment's recyclerView and dataProvider at
     * layout time.
     */
    private class PlayItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (recyclerView != null && dataProvider != null) {
                int position = recyclerView.getChildAdapterPosition(view);
                // Positions outside the provider list get no offset.
                if (position >= 0 && position < dataProvider.getDataList().size()) {
                    // The model's class decides the spacing. Hub, playing and zone items get a
                    // 0.5dp top gap. Zones also get md_base_padding below them. Any other type
                    // keeps a zero offset.
                    Object model = dataProvider.getDataList().get(position);
                    if (model instanceof GameDetailTogetherHubModel) {
                        outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                    } else if (model instanceof GameDetailTogetherPlayingModel) {
                        outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                    } else if (model instanceof ZoneModel) {
                        outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                        outRect.bottom = (int) getResources().getDimension(R.dimen.md_base_padding);
                    }
                }
            }
        }
    }
}
