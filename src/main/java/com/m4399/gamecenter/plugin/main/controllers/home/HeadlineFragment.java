/*
 * Shows a pull-to-refresh list of news items below a header that holds an image carousel and a
 * grid of ad tags. InformationIndexProvider holds three lists: gallery, ads and top items.
 * onDataSetChanged hands the gallery count to the carousel, the ad list to the header grid and the
 * top list to the adapter. Carousel, tag and row clicks each log stats and then open a detail
 * screen through RouteManager with a Bundle of extras. initView must run before any data arrives,
 * because onDataSetChanged uses headerHolder and adapter without null checks.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.home.provider.InformationIndexProvider;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.InformationCarouselModel;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.gamecenter.plugin.main.models.information.InfoAdModel;
import com.m4399.gamecenter.plugin.main.viewholder.home.InformationViewHolder;
import com.m4399.gamecenter.plugin.main.widget.CircleTagGridView;
import com.m4399.gamecenter.plugin.main.widget.CircleTagGridViewCell;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CarouseView;

import java.util.List;

public class HeadlineFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener, CarouseView.OnCarouseGetDataDelegate {

    /**
     * Created in initView and used unguarded in onDataSetChanged, so it must exist before the
     * first data load.
     */
    private HeadlineHeaderHolder headerHolder;
    /**
     * Lazily created by getPageDataProvider. The click handlers and getCarouseImageUrl read its
     * lists at click or draw time.
     */
    private InformationIndexProvider dataProvider;
    private HeadlineAdapter adapter;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // recyclerView is an inherited field assigned here; getAdapter passes it to
        // HeadlineAdapter, so this line must come before getAdapter is called.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // header
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_headline_header, recyclerView, false);
        // The header is inflated against recyclerView with attachToRoot false, so it gets the
        // parent's layout params but is attached only through the adapter as its header view.
        headerHolder = new HeadlineHeaderHolder(getContext(), headerView);
        // The carousel asks this fragment for image URLs through getCarouseImageUrl.
        headerHolder.carouseView.setCarouseGetDataDelegate(this);
        headerHolder.carouseView.setCarouseItemClickListener(carouseItemClickListener);
        // This is the first getAdapter call, so it creates the adapter field that onDataSetChanged
        // and onDestroy later use directly.
        getAdapter().setHeaderView(headerHolder);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                int top;
                // Position 0 is the header and gets no top gap. Position 1, the first news row,
                // gets md_base_padding. Every later row gets a 0.5dp divider-sized gap converted
                // to pixels for the screen density.
                if (itemPosition == 0) {
                    top = 0;
                } else if (itemPosition == 1) {
                    top = (int) getContext().getResources().getDimension(R.dimen.md_base_padding);
                } else {
                    top = DensityUtils.dip2px(getContext(), 0.5f);
                }
                outRect.top = top;
            }
        };
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // The adapter is built lazily and only once, so the item click listener is attached a
        // single time.
        if (adapter == null) {
            adapter = new HeadlineAdapter(recyclerView);
            adapter.setOnItemClickListener(this);
        }
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter stays null if the view was never created, in which case there is nothing to
        // release.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    private void openVideoDetail(InformationModel model) {
        Bundle bundle = new Bundle();
        // Video details are keyed by the video id together with the game id.
        bundle.putInt("intent.extra.video.id", model.getVideoId());
        bundle.putInt("intent.extra.game.id", model.getGameId());
        RouteManager.getInstance().openGameStrategyVideoDetail(getActivity(), bundle);
    }

    /**
     * Builds the same news and game id extras as openNewsDetail but without the source key, which
     * carousel clicks do not send.
     */
    private Bundle buildCarouselBundle(InformationCarouselModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.information.news.id", model.getNewsId());
        bundle.putInt("intent.extra.game.id", model.getGameId());
        return bundle;
    }

    private void openNewsDetail(InformationModel model) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.information.news.id", model.getNewsId());
        bundle.putInt("intent.extra.game.id", model.getGameId());
        // Tags the news detail with a fixed source key string; only list-row opens carry it.
        bundle.putString("intent.extra.from.key", "1500");
        RouteManager.getInstance().openInfoDetail(getActivity(), bundle);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // The provider is created lazily once and reused across refreshes, which keeps the lists
        // the click handlers read in step with what is shown.
        if (dataProvider == null) {
            dataProvider = new InformationIndexProvider();
        }
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected void onDataSetChanged() {
        // The carousel page count is updated before autoplay is switched on, so playback starts
        // with the new number of pages. The list then takes its rows from the top list.
        headerHolder.carouseView.updateDataSetCount(dataProvider.getGalleryList().size());
        headerHolder.bindAdList(dataProvider.getInfoAdList());
        headerHolder.carouseView.setAutoPlay(true);
        adapter.replaceAll(dataProvider.getTopList());
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        // The guard covers visibility callbacks that arrive before initView has built the header.
        // Autoplay follows visibility, so it stops when the tab is hidden.
        if (headerHolder != null && headerHolder.carouseView != null) {
            headerHolder.carouseView.setAutoPlay(isVisibleToUser);
        }
    }

    @Override
    public String getCarouseImageUrl(int position) {
        // The method returns an empty string when the provider is not yet created or the position
        // is past the end of the gallery. For example, with a 3-item gallery, position 3 yields
        // "". Negative positions are not checked.
        return dataProvider != null && (dataProvider.getGalleryList().size() > position)
                ? ((InformationCarouselModel) dataProvider.getGalleryList().get(position)).getGalleryImageUrl() : "";
    }

    /**
     * A non-static inner class, so its click listener can reach dataProvider and getActivity of
     * the fragment.
     */
    class HeadlineHeaderHolder extends RecyclerQuickViewHolder {

        public final CarouseView carouseView;
        public final CircleTagGridView tagContainer;

        public HeadlineHeaderHolder(Context context, View itemView) {
            super(context, itemView);
            carouseView = (CarouseView) itemView.findViewById(R.id.carouse_view);
            tagContainer = (CircleTagGridView) itemView.findViewById(R.id.tag_container);
            tagContainer.setEqualGap(false);
        }

        @Override
        protected void initView() {
        }

        /**
         * Each call rebinds the grid and replaces its click listener. The listener looks up the
         * clicked ad in dataProvider.getInfoAdList() at click time rather than in the infoAdList
         * argument.
         */
        public void bindAdList(final List<InfoAdModel> infoAdList){

            tagContainer.bindView(infoAdList);
            tagContainer.setOnTagItemClickListener(new CircleTagGridView.TagItemClickListener() {
                @Override
                public void onTagItemClick(CircleTagGridViewCell tagView, int position) {
                    UmengStructureUtils.commitStat(GameStatStructure.GAME_NEWS_TOP_BUTTON);
                    // The event label uses a 1-based slot, so a click at position 0 is logged as
                    // "第1位置".
                    UMengEventUtils.onEvent("ad_game_news_entertainment", "第" + (position + 1) + "位置");

                    Bundle bundle = new Bundle();
                    InfoAdModel infoAdModel = (InfoAdModel) dataProvider.getInfoAdList().get(position);
                    // Type 1 opens a web page, type 2 an activity detail, type 3 a news detail
                    // with game id 0, and type 4 a game hub post with forum and reply ids 0. Any
                    // other type only logs the stats.
                    switch (infoAdModel.getType()) {
                        case 1:
                            bundle.putString("intent.extra.webview.url", infoAdModel.getExt().getUrl());
                            bundle.putString("intent.extra.webview.title", infoAdModel.getName());
                            RouteManager.getInstance().openWebViewActivity(getActivity(), bundle);
                            break;
                        case 2:
                            bundle.putInt("intent.extra.activity.id", infoAdModel.getExt().getId());
                            bundle.putString("intent.extra.activity.title", infoAdModel.getName());
                            bundle.putString("intent.extra.activity.url", infoAdModel.getExt().getUrl());
                            RouteManager.getInstance().openActivitiesDetail(getActivity(), bundle);
                            break;
                        case 3:
                            // Type 3 builds its own bundle, so the shared one above goes unused in
                            // this branch.
                            Bundle infoBundle = new Bundle();
                            infoBundle.putInt("intent.extra.information.news.id", infoAdModel.getExt().getId());
                            infoBundle.putInt("intent.extra.game.id", 0);
                            RouteManager.getInstance().openInfoDetail(getActivity(), infoBundle);
                            break;
                        case 4:
                            bundle.putInt("intent.extra.gamehub.forums.id", 0);
                            bundle.putInt("intent.extra.gamehub.post.id", infoAdModel.getExt().getTagId());
                            bundle.putInt("intent.extra.gamehub.id", infoAdModel.getExt().getQuanId());
                            bundle.putInt("intent.extra.gamehub.post.reply.id", 0);
                            RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
                            break;
                    }

                }
            });
        }
    }

    private CarouseView.OnCarouseItemClickListener carouseItemClickListener = new CarouseView.OnCarouseItemClickListener() {
        @Override
        public void onCarouseItemClick(int position) {
            // The page trace carries a carousel label with the position only while the detail
            // screen is opened. It is reset to empty afterwards so later navigations are not
            // tagged.
            getContext().getPageTracer().setExtTrace("轮播图(" + position + ")");
            UmengStructureUtils.commitStat(GameStatStructure.GAME_NEWS_TOP_AD);
            UMengEventUtils.onEvent("ad_news_image");
            // The position indexes straight into the gallery list, so it must be below the size
            // last passed to updateDataSetCount.
            InformationCarouselModel model = (InformationCarouselModel) dataProvider.getGalleryList().get(position);
            Bundle bundle = buildCarouselBundle(model);
            RouteManager.getInstance().openInfoDetail(getActivity(), bundle);
            getContext().getPageTracer().setExtTrace("");
        }
    };

    @Override
    public void onItemClick(View view, Object o, int position) {
        UmengStructureUtils.commitStat(GameStatStructure.NEWS_LIST);
        UMengEventUtils.onEvent("app_home_information_news_item", String.valueOf(position));
        // Stats are logged for every click, but only InformationModel items navigate. Type 2 opens
        // the video detail and every other type opens the news detail.
        if (o instanceof InformationModel) {
            InformationModel model = (InformationModel) o;
            if (model.getType() == 2) {
                openVideoDetail(model);
            } else {
                openNewsDetail(model);
            }
        }
    }

    /**
     * Static, so it holds no reference to the fragment. Every row uses one layout and
     * InformationViewHolder.
     */
    private static class HeadlineAdapter extends RecyclerQuickAdapter {

        public HeadlineAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_home_headline_news;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
            return new InformationViewHolder(getContext(), view);
        }

        @Override
        protected int getViewType(int position) {
            // A single view type, so all rows share the one layout returned above.
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            ((InformationViewHolder)holder).bindView((InformationModel) getData().get(index));
        }
    }
}
