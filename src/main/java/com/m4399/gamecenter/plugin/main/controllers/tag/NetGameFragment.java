/*
 * Builds a network-game browsing page as a pull-to-refresh list: a header holds a banner carousel
 * and a grid of tag buttons, and the body is a flat list of section titles and cards built from
 * one shared data provider. After each load, onDataSetChanged refreshes the header and passes the
 * result of buildItems to NetGameAdapter. The adapter picks a layout and view holder for each item
 * by its runtime class and, for NetGameModel, by its item type. The recommendation holder swaps
 * its grid using a fragment-level game pool that is fetched on the first swap and reused after
 * that. Clicks on items, tags and banners open screens through RouteManager and send analytics,
 * while RxBus subscriptions, active from onCreate until onDestroy, keep the toolbar download count
 * and a download task up to date.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.helper.GalleryClickHelper;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.models.CommonHeadTitleModel;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.game.NetGameTestModel;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;
import com.m4399.gamecenter.plugin.main.models.tags.NetGameModel;
import com.m4399.gamecenter.plugin.main.models.tags.NetGameNewsModel;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.gamecenter.plugin.main.util.UniqueList;
import com.m4399.gamecenter.plugin.main.viewholder.GameCell;
import com.m4399.gamecenter.plugin.main.viewholder.TitleRightCell;
import com.m4399.gamecenter.plugin.main.viewholder.tag.CarouselTagViewHolder;
import com.m4399.gamecenter.plugin.main.views.GameIconView;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.gamecenter.plugin.main.widget.NetGameTagsView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.CarouseView;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 网络游戏
 */

public class NetGameFragment extends PullToRefreshRecyclerFragment {

    /**
     * Created in onCreate and read by the click handlers, the carousel proxy and buildItems, so
     * the header and every section use the same loaded lists.
     */
    private CustomGameNetworkDataProvider dataProvider;
    /**
     * Holder for the inflated header view; it exposes the carousel and the tag grid used by
     * onDataSetChanged and the click handlers.
     */
    private CarouselTagViewHolder headerView;
    private NetGameAdapter adapter;

    /**
     * 换一批的游戏池
     */
    private List<GameModel> gamePool;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // The toolbar tag carries the analytics parameter for the download menu item set up on the
        // next line.
        getToolBar().setTitle(R.string.net_game);
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "找游戏");
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new CustomGameNetworkDataProvider();
        RxBus.get().register(this);
    }

    /**
     * Empties the shared game pool, so a later swap in a recommendation holder would fetch a new
     * one, then releases the adapter and ends the RxBus subscriptions.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(gamePool != null){
            gamePool.clear();
        }
        if (adapter != null)
            adapter.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected void onUserVisible(boolean isUserVisible) {
        // Banner auto-play follows page visibility, and the adapter gets the same state. The null
        // checks guard calls that arrive before initView has set these fields.
        super.onUserVisible(isUserVisible);
        if (headerView != null && headerView.getCarouseView() != null)
            headerView.getCarouseView().setAutoPlay(isUserVisible);
        if (adapter != null)
            adapter.onUserVisible(isUserVisible);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (adapter != null)
            adapter.onUserVisible(true);
    }

    @Override
    public void onResume() {
        // On resume the adapter gets the fragment's current visibility instead of a fixed true.
        super.onResume();
        if (adapter != null)
            adapter.onUserVisible(getUserVisible());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (adapter != null)
            adapter.onUserVisible(isVisibleToUser);
    }

    /**
     * Sets up a vertical list, inflates the header and binds its carousel and tag grid, then
     * creates the adapter and routes item clicks by the view type at the clicked position.
     */
    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // attachToRoot is false, so the view only takes layout params from the list; setHeaderView
        // at the end hands it to the adapter.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_net_game_header, recyclerView, false);
        headerView = new CarouselTagViewHolder(getContext(), headView);
        bindCarouseView();
        bindTagsView();

        adapter = new NetGameAdapter(recyclerView);
        adapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object o, int position) {
                Bundle bundle = new Bundle();
                // Uses the same lookup the adapter uses to choose layouts, so the cast of o in
                // each case matches the item classes that getViewType maps to that type.
                switch (adapter.getViewType(position)) {
                    case NetGameAdapter.HEAD_TITLE_TYPE: {
                        CommonHeadTitleModel headTitleModel = (CommonHeadTitleModel) o;

                        // Recommend section "all": opens tag id 56 with the tag tab hidden. The
                        // tag name comes from the last type-1 tag, because the loop does not stop
                        // at a match, and stays null if there is none.
                        if (getString(R.string.net_game_recommend).equals(headTitleModel.getTitle())) {
                            Map<String, String> extraMap = new HashMap<>();
                            extraMap.put("type", "全部网游");
                            UMengEventUtils.onEvent("app_netgame_recommend_all", extraMap);
                            //推荐网游下“全部”跳转
                            String tagName = null;
                            List<CircleTagModel> tagList = dataProvider.getTagList();
                            for (CircleTagModel tag : tagList) {
                                if (tag.getType() == 1) {
                                    tagName = tag.getName();
                                }
                            }
                            bundle.putInt("intent.extra.category.id", 0);
                            bundle.putString("intent.extra.category.title", "");
                            bundle.putInt("intent.extra.category.tag.id", 56);
                            bundle.putString("intent.extra.category.tag.name", tagName);
                            bundle.putBoolean("intent.extra.category.is.show.tag.tab", false);
                            bundle.putInt("intent.extra.category.tags.type", 2);
                            RouteManager.getInstance().openCategoryDetail(getActivity(),
                                    bundle);
                            UmengStructureUtils.commitStat(GameStat.NET_ALL);
                        } else if (getString(R.string.net_game_test).equals(headTitleModel.getTitle())) {
                            //网游开测下“全部”跳转
                            next:
                            for (int index = 0; index < dataProvider.getTagList().size(); index++) {
                                // Only the first type-3 tag is handled before the labelled break
                                // ends the loop. The red point is hidden on the grid cell at the
                                // same index, which lines up because onDataSetChanged fills the
                                // tag grid with this same tag list.
                                CircleTagModel item = dataProvider.getTagList().get(index);
                                if (item.getType() != 3)
                                    continue;
                                List<String> addGameIds = item.getAddGameIds();
                                if (addGameIds == null)
                                    addGameIds = new ArrayList<>();
                                // A null id list is stored as an empty list, as in handleTagClick.
                                Config.setValue(PrefKey.NET_GAME_TEST_NEW_ADD_GAME_IDS, addGameIds);
                                GridViewLayout.GridViewLayoutViewHolder itemView = headerView.getTagsView().getAdapter().getItemView(index);
                                if (itemView instanceof NetGameTagsView.TagViewHolder) {
                                    ((NetGameTagsView.TagViewHolder) itemView).hideRedPoint(3);
                                }
                                break next;
                            }
                            // Same extras as the type-3 tag button in handleTagClick; only the
                            // source string differs.
                            bundle.putString("intent.extra.new_game_test_from", "zhaoyouxi-tuijian-wangyou-quanbukaice");
                            bundle.putInt("intent.extra.from.key", 2);
                            RouteManager.getInstance().openNewGameTestList(getActivity(), bundle);
                            UMengEventUtils.onEvent("app_netgame_test_all");
                            UmengStructureUtils.commitStat(GameStat.TEST_ALL);
                        }
                        // Checked separately from the title checks above. The category headers
                        // from buildItems carry this right title.
                        if (getString(R.string.all).equals(headTitleModel.getRightTitle())) {
                            //分类下"全部"跳转
                            CommonHeadTitleModel rightHeadTitleModel = (CommonHeadTitleModel) o;
                            // Category 1001, titled with the first type-1 tag's name, or empty if
                            // there is none. The tag id and name come from the clicked header, and
                            // its position (set in buildItems, counting from 1) is sent as the
                            // event value.
                            bundle.putInt("intent.extra.category.id", 1001);
                            String categoryTitle = "";
                            for (CircleTagModel item : dataProvider.getTagList()) {
                                if (item.getType() == 1) {
                                    categoryTitle = item.getName();
                                    break;
                                }
                            }
                            bundle.putString("intent.extra.category.title", categoryTitle);
                            bundle.putInt("intent.extra.category.tag.id", rightHeadTitleModel.getId());
                            bundle.putString("intent.extra.category.tag.name", rightHeadTitleModel.getTitle());
                            bundle.putBoolean("intent.extra.category.is.show.tag.tab", true);
                            bundle.putInt("intent.extra.category.tags.type", 2);
                            RouteManager.getInstance().openCategoryDetail(getContext(), bundle);
                            UMengEventUtils.onEvent("app_netgame_category_all", String.valueOf(rightHeadTitleModel.getPosition()));
                        }
                    }
                    break;
                    case NetGameAdapter.GAME_LIST_TYPE: {
                        // Every game-list item opens game detail. Item type 2 sends the new-game
                        // event. Types 3, 4 and 5, the first three category sections, report 1, 2
                        // and 3. Other types send no event.
                        NetGameModel netGameModel = (NetGameModel) o;
                        bundle.putInt("intent.extra.game.id", netGameModel.getAppId());
                        bundle.putString("intent.extra.game.name", netGameModel.getAppName());
                        RouteManager.getInstance().openGameDetail(getContext(), bundle);
                        switch (netGameModel.getItemType()) {
                            case 2:
                                UMengEventUtils.onEvent("app_netgame_new_games_item");
                                break;
                            case 3:
                                UMengEventUtils.onEvent("app_netgame_category_item", String.valueOf(1));
                                break;
                            case 4:
                                UMengEventUtils.onEvent("app_netgame_category_item", String.valueOf(2));
                                break;
                            case 5:
                                UMengEventUtils.onEvent("app_netgame_category_item", String.valueOf(3));
                                break;
                        }
                    }
                    break;
                    case NetGameAdapter.NET_GAME_TEST_TYPE: {
                        UMengEventUtils.onEvent("app_netgame_test_item");
                        GameModel gameModel = (GameModel) o;
                        RouteManager.getInstance().openGameDetail(getContext(), gameModel);
                        UmengStructureUtils.commitStat(GameStat.TEST_DETAIL);
                    }
                    break;
                    case NetGameAdapter.NET_GAME_NEWS_TYPE: {
                        NetGameNewsModel gameNewsModel = (NetGameNewsModel) o;
                        // Reports whether the news item has a game id; id 0 is the variant
                        // NewsViewHolder draws without the download logo.
                        UMengEventUtils.onEvent("app_netgame_news_item", gameNewsModel.getGameId() == 0 ? "没有下载logo" : "有下载logo");
                        bundle.putInt("intent.extra.information.news.id", gameNewsModel.getId());
                        bundle.putInt("intent.extra.game.id", gameNewsModel.getGameId());
                        RouteManager.getInstance().openInfoDetail(getContext(), bundle);
                        UmengStructureUtils.commitStat(GameStat.NEW_NEWS);
                    }
                    break;
                }
            }
        });
        // The header holder is attached last, after its carousel and tags are bound.
        adapter.setHeaderView(headerView);
    }

    @Subscribe(tags = {@Tag("tag.user.dowload.click")})
    @Keep
    public void onDownloadEvent(DownloadModel downloadModel) {
        // Counts only downloads whose context-name extra equals the simple class name of this
        // fragment's host context. A missing extra or a detached fragment is ignored.
        String contextName = (String) downloadModel.getExtra("extra.download.pace.context.name");
        if (contextName != null && getContext() != null && contextName.equals(getContext().getClass().getSimpleName())) {
            // A matching download marks the net-game download task as finished.
            TaskManager2.getInstance().onTaskFinish("task_type_netgame_download");
        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected void onDataSetChanged() {
        // 轮播图
        List<GalleryModel> galleryList = dataProvider.getGalleryList();
        // Runs after each load and rebuilds the header state and the body list.
        CarouseView carouseView = headerView.getCarouseView();
        // The carousel needs at least two banners. With zero or one banner, the provider's gallery
        // list is emptied in place and the carousel is hidden and stopped. For example, one banner
        // gives size 1, which is not > 1, so it is dropped and banner clicks see an empty list.
        if (galleryList.size() > 1) {
            carouseView.setVisibility(View.VISIBLE);
            carouseView.updateDataSetCount(galleryList.size());
            carouseView.setAutoPlay(true);
        } else {
            galleryList.clear();
            carouseView.setVisibility(View.GONE);
            carouseView.setAutoPlay(false);
        }

        // 标签
        List<CircleTagModel> tags = dataProvider.getTagList();
        // Tags are replaced only when their content differs, so an unchanged reload keeps the
        // existing tag cells.
        if (!headerView.getTagsView().getAdapter().getData().equals(tags))
            headerView.getTagsView().getAdapter().replaceAll(tags);

        // The body list is rebuilt from scratch on every change and replaces all of the adapter's
        // data.
        adapter.replaceAll(buildItems());
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        return adapter;
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // Updates the toolbar download badge whenever any download changes.
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    /**
     * Sections come in a fixed order: recommended games, new-game picks, the plugin card, newest
     * tests, news, then one section per category entry. A section with an empty list is skipped
     * along with its title, so a title never appears alone.
     */
    private List<Object> buildItems() {
        List<Object> items = new ArrayList<>();
        //推荐网游
        if (!dataProvider.getRecommendGameList().isEmpty()) {
            CommonHeadTitleModel recommendTitleModel = new CommonHeadTitleModel();
            recommendTitleModel.setTitle(getString(R.string.net_game_recommend));
            recommendTitleModel.setRightTitle(getString(R.string.all_net_game));
            items.add(recommendTitleModel);
            // All recommended games go into one NetGameModel of item type 1, which getViewType
            // maps to the grid holder.
            NetGameModel netGameModel = new NetGameModel(1);
            netGameModel.setRecommendGame(dataProvider.getRecommendGameList());
            items.add(netGameModel);
        }

        //新游推荐
        if (!dataProvider.getNewGameRecommendList().isEmpty()) {
            CommonHeadTitleModel newGameTitleModel = new CommonHeadTitleModel();
            newGameTitleModel.setTitle(getString(R.string.net_new_game));
            items.add(newGameTitleModel);
            // Items are added as the provider returns them; no item type is set here.
            items.addAll(dataProvider.getNewGameRecommendList());
        }

        //插件大卡
        if (dataProvider.getPluginCardModel() != null) {
            // Added without a title. getViewType gives a GalleryModel the plugin-card layout.
            items.add(dataProvider.getPluginCardModel());
        }
        //最新开测
        if (!dataProvider.getTestGameList().isEmpty()) {
            CommonHeadTitleModel testTitleModel = new CommonHeadTitleModel();
            testTitleModel.setTitle(getString(R.string.net_game_test));
            testTitleModel.setRightTitle(getString(R.string.all_test_game));
            items.add(testTitleModel);
            items.addAll(dataProvider.getTestGameList());
        }
        //网游资讯
        if (!dataProvider.getNetGameNewsList().isEmpty()) {
            CommonHeadTitleModel newsTitleModel = new CommonHeadTitleModel();
            newsTitleModel.setTitle(getString(R.string.new_game_news));
            items.add(newsTitleModel);
            items.addAll(dataProvider.getNetGameNewsList());
        }
        //分类
        int type = 1;
        // type numbers the category sections from 1, in the map's iteration order. It becomes each
        // header's position and gives the games of the first three sections item types 3, 4 and 5.
        // Games in later sections keep the item type they already had.
        for (Map.Entry<CommonHeadTitleModel, List<NetGameModel>> entry : dataProvider.getCategoryMap().entrySet()) {
            CommonHeadTitleModel headTitleModel = entry.getKey();
            // The "all" right title is what the click handler uses to open this category.
            headTitleModel.setRightTitle(getString(R.string.all));
            headTitleModel.setPosition(type);
            items.add(headTitleModel);
            for (NetGameModel netGameModel : entry.getValue()) {
                switch (type) {
                    case 1:
                        netGameModel.setItemType(3);
                        break;
                    case 2:
                        netGameModel.setItemType(4);
                        break;
                    case 3:
                        netGameModel.setItemType(5);
                        break;
                }
                items.add(netGameModel);
            }
            type++;
        }
        return items;
    }

    /**
     * Multi-type adapter for the page body. Its type constants are shared by layout lookup, holder
     * creation, binding and the fragment's click routing.
     */
    private class NetGameAdapter extends DownloadCellAdapter {

        public static final int HEAD_TITLE_TYPE = 1;
        public static final int RECOMMEND_ITEM_TYPE = 2;
        public static final int GAME_LIST_TYPE = 3;
        public static final int GALLERY_TYPE = 4;
        public static final int NET_GAME_TEST_TYPE = 5;
        public static final int NET_GAME_NEWS_TYPE = 6;

        public NetGameAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            // An unknown view type gets layout id 0.
            int layoutId = 0;
            switch (viewType) {
                case HEAD_TITLE_TYPE:
                    layoutId = R.layout.m4399_cell_common_head_title;
                    break;
                case RECOMMEND_ITEM_TYPE:
                    layoutId = R.layout.m4399_cell_net_game;
                    break;
                case GAME_LIST_TYPE:
                    layoutId = R.layout.m4399_cell_game_list;
                    break;
                case GALLERY_TYPE:
                    layoutId = R.layout.m4399_cell_net_game_plugin_card;
                    break;
                case NET_GAME_TEST_TYPE:
                    layoutId = R.layout.m4399_view_net_game_new_game_test;
                    break;
                case NET_GAME_NEWS_TYPE:
                    layoutId = R.layout.m4399_view_net_game_new_game_news;
                    break;
            }
            return layoutId;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
            // Title cells get an 8dp top margin. An unknown view type returns a null holder.
            RecyclerQuickViewHolder holder = null;
            switch (viewType) {
                case HEAD_TITLE_TYPE:
                    holder = new TitleRightCell(getContext(), view);
                    ((TitleRightCell) holder).setMargin(0, DensityUtils.dip2px(getContext(), 8), 0, 0);
                    break;
                case RECOMMEND_ITEM_TYPE:
                    holder = new RecommendViewHolder(getContext(), view);
                    break;
                case GAME_LIST_TYPE:
                    holder = new GameCell(getContext(), view);
                    break;
                case GALLERY_TYPE:
                    holder = new GalleryViewHolder(view.getContext(), view);
                    break;
                case NET_GAME_TEST_TYPE:
                    holder = new TestGameViewHolder(getContext(), view);
                    break;
                case NET_GAME_NEWS_TYPE:
                    holder = new NewsViewHolder(getContext(), view);
                    break;
            }
            return holder;
        }

        @Override
        protected int getViewType(int position) {
            // The type comes from the item's runtime class, tested in this order, and the first
            // match wins. NetGameModel is then split by item type: 1 goes to the recommendation
            // grid and 2 to 5 to plain game cells. Any other class or item type returns 0, which
            // has no layout or holder.
            Object mObject = getData().get(position);
            int viewType = 0;
            if (mObject instanceof CommonHeadTitleModel) {
                viewType = HEAD_TITLE_TYPE;
            } else if (mObject instanceof NetGameTestModel) {
                viewType = NET_GAME_TEST_TYPE;
            } else if (mObject instanceof GalleryModel) {
                viewType = GALLERY_TYPE;
            } else if (mObject instanceof NetGameNewsModel) {
                viewType = NET_GAME_NEWS_TYPE;
            } else if (mObject instanceof NetGameModel) {
                switch (((NetGameModel) mObject).getItemType()) {
                    case 1:
                        viewType = RECOMMEND_ITEM_TYPE;
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        viewType = GAME_LIST_TYPE;
                        break;
                }
            }
            return viewType;
        }

        /**
         * The override only carries the bus and keep annotations on this class; the work stays in
         * the parent's method.
         */
        @Override
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Keep
        public void onDownloadChanged(NotifDownloadChangedInfo info) {
            super.onDownloadChanged(info);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isInEditMode) {
            // Switches on getItemViewType(position) and casts the holder created for that type.
            switch (getItemViewType(position)) {
                case HEAD_TITLE_TYPE: {
                    TitleRightCell titleRightCell = (TitleRightCell) holder;
                    CommonHeadTitleModel headTitleModel = (CommonHeadTitleModel) getData().get(viewType);
                    titleRightCell.bindView(headTitleModel.getTitle(), headTitleModel.getRightTitle());
                }
                break;
                case RECOMMEND_ITEM_TYPE:
                    ((RecommendViewHolder) holder).bindData((NetGameModel) getData().get(viewType));
                    break;
                case GAME_LIST_TYPE: {
                    GameCell gameCell = (GameCell) holder;
                    NetGameModel gameModel = (NetGameModel) getData().get(viewType);
                    gameCell.bindView(gameModel);
                    //设置每项不同的友盟统计Id
                    switch (gameModel.getItemType()) {
                        // Download analytics by section. New-game picks have their own event and
                        // structure stat; the three category sections report 1, 2 or 3, as in the
                        // click handler.
                        case 2:
                            gameCell.getDownloadAppListener().setUmengEvent("app_netgame_new_games_download");
                            gameCell.getDownloadAppListener().setUmengStructure(GameStat.NET_GAME_NEW_RECOMMEND_DOWNLOAD);
                            break;
                        case 3:
                            gameCell.getDownloadAppListener().setUmengEvent("app_netgame_category_download", String.valueOf(1));
                            break;
                        case 4:
                            gameCell.getDownloadAppListener().setUmengEvent("app_netgame_category_download", String.valueOf(2));
                            break;
                        case 5:
                            gameCell.getDownloadAppListener().setUmengEvent("app_netgame_category_download", String.valueOf(3));
                            break;
                    }
                    break;
                }
                case GALLERY_TYPE:
                    ((GalleryViewHolder) holder).bindData((GalleryModel) getData().get(viewType));
                    break;
                case NET_GAME_TEST_TYPE:
                    ((TestGameViewHolder) holder).bindData((NetGameTestModel) getData().get(viewType));
                    break;
                case NET_GAME_NEWS_TYPE:
                    ((NewsViewHolder) holder).bindData((NetGameNewsModel) getData().get(viewType));
                    break;
            }
        }
    }

    /**
     * Shows recommended games in a four-column grid with a swap row. After a swap, the shown batch
     * is kept in currentGames, so a rebind shows it instead of the model's original list.
     */
    private class RecommendViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
        private RecyclerView recyclerView;
        private View refreshRoot;
        private ImageView refreshIcon;
        private TextView refreshText;
        private RotateAnimation refreshAnimation;
        /**
         * Games chosen by the last swap; when null or empty, bindData uses the model's list.
         */
        private List<GameModel> currentGames;
        /**
         * Created on the first swap and reused after that.
         */
        private Random random;

        public RecommendViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            // Allows 8 recycled cells of view type 0, the batch size used by refreshRecommend.
            recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 8);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(new NetGameRecommendAdapter(recyclerView));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                    // Horizontal offsets by column (index mod 4): column 0 gets 6dp right; column
                    // 1 gets 4dp left and 8dp right; column 2 gets 2dp left and 4dp right; column
                    // 3 gets 6dp left. Positions 0 to 3 form the first row and get no top offset.
                    if (itemPosition % 4 == 0) {
                        outRect.right = DensityUtils.dip2px(getContext(), 6);
                    } else if (itemPosition % 4 == 1) {
                        outRect.left = DensityUtils.dip2px(getContext(), 4);
                        outRect.right = DensityUtils.dip2px(getContext(), 8);
                    } else if (itemPosition % 4 == 2) {
                        outRect.left = DensityUtils.dip2px(getContext(), 2);
                        outRect.right = DensityUtils.dip2px(getContext(), 4);
                    } else if (itemPosition % 4 == 3) {
                        outRect.left = DensityUtils.dip2px(getContext(), 6);
                    }
                    //第一排上面不处理，其余排进行上部margin移动
                    if (itemPosition == 0 || itemPosition == 1
                            || itemPosition == 2 || itemPosition == 3) {
                        //do nothing
                    } else {
                        // Every row after the first gets 16dp above it.
                        outRect.top = DensityUtils.dip2px(getContext(), 16);
                    }
                }
            });
            ((RecyclerQuickAdapter) recyclerView.getAdapter()).setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object data, int position) {
                    // The game is read from the inner adapter by position, not from the data
                    // argument.
                    GameModel gameModel = (GameModel) ((RecyclerQuickAdapter) recyclerView.getAdapter()).getData().get(position);
                    RouteManager.getInstance().openGameDetail(NetGameFragment.this.getActivity(), gameModel);
                    UMengEventUtils.onEvent("app_netgame_recommend_item");
                    UmengStructureUtils.commitStat(GameStat.NET_DETAIL);
                }
            });

            // The refresh row is the swap control; its icon and text are restyled while a swap
            // runs.
            refreshRoot = findViewById(R.id.ll_refresh_root);
            refreshRoot.setOnClickListener(this);
            refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
            refreshText = (TextView) findViewById(R.id.tv_refresh);
        }


        public void bindData(NetGameModel data) {
            List<GameModel> dataList;
            // The last swap's batch takes priority over the bound model's list.
            if (currentGames != null && !currentGames.isEmpty()) {
                dataList = currentGames;
            } else {
                dataList = data.getRecommendGame();
            }
            ((RecyclerQuickAdapter) recyclerView.getAdapter()).replaceAll(dataList);
            // With more than four games, the grid height is fixed at two rows of 127dp plus a 28dp
            // gap, 282dp in all. With four or fewer games, the height is left as it was.
            if (dataList.size() > 4) {
                //设置行间距,2行+1个间距
                recyclerView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 127) * 2
                        + DensityUtils.dip2px(getContext(), 28);
            }
        }

        @Override
        public void onClick(View v) {
            // With no pool yet, or after onDestroy emptied it, the pool is fetched first and the
            // icon spins during the load.
            if (gamePool == null || gamePool.isEmpty()) {
                final GameRecommendDataProvider recommendDataProvider = new GameRecommendDataProvider();
                recommendDataProvider.loadData(new ILoadPageEventListener() {
                    @Override
                    public void onBefore() {
                        startRefreshAnimation();
                    }

                    @Override
                    public void onSuccess() {
                        // The fetched pool is stored on the fragment, so later swaps from any
                        // recommendation holder reuse it.
                        gamePool = recommendDataProvider.getGamePool();
                        refreshRecommend();
                        stopRefreshAnimation();
                    }

                    @Override
                    public void onFailure(Throwable error, int statusCode, String content, int errorType, JSONObject extra) {
                        // On failure, a network tip is shown and the row returns to idle; the pool
                        // stays unset, so the next click fetches again.
                        ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), error, statusCode, content));
                        stopRefreshAnimation();
                    }
                });
            } else {
                // Once a pool exists, the swap runs from a task delayed by 300ms while the icon
                // spins.
                startRefreshAnimation();
                PluginUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshRecommend();
                        stopRefreshAnimation();
                    }
                }, 300);
            }
            // The swap event is sent on every click, whichever path is taken.
            UMengEventUtils.onEvent("app_netgame_recommend_change");
        }

        /**
         * Picks the next batch of 8. The unseen pool is the game pool minus the games currently
         * shown.
         */
        private void refreshRecommend(){
            List<GameModel> currentList = ((RecyclerQuickAdapter)recyclerView.getAdapter()).getData();
            List<GameModel> show = new UniqueList<>();
            // Stays empty when there is no pool, so a swap then only reshuffles the current games.
            List<GameModel> noneShowPool = new ArrayList<>();

            if (gamePool != null && !gamePool.isEmpty()) {
                noneShowPool = new ArrayList<>(gamePool);
                noneShowPool.removeAll(currentList);
            }

            if (random == null) {
                random = new Random();
            }

            int size = 8;

            // With fewer than 8 unseen games, all of them are taken and the rest is filled from
            // the current games in shuffled order. For example, a pool of 13 with 8 on screen
            // leaves 5 unseen, so 5 new games plus up to 3 current ones are shown.
            if (noneShowPool.size() < size) {
                show.addAll(noneShowPool);
                List<GameModel> rest = new ArrayList<>(currentList);
                Collections.shuffle(rest, random);
                for (int c = 0; c < rest.size() && show.size() < size; c ++) {
                    // Current games are taken in random order until size items are accepted or
                    // the current list runs out.
                    show.add(rest.get(c));
                }
            } else {
                for (int c = 0; c < size; c ++) {
                    // With at least 8 unseen games, random picks are made; a pick whose add
                    // returns false does not count, and the loop draws again.
                    if (!show.add(noneShowPool.get(random.nextInt(noneShowPool.size())))) {
                        c --;
                    }
                }
            }

            // Stored so that bindData shows this batch on a rebind.
            currentGames = show;

            ((RecyclerQuickAdapter)recyclerView.getAdapter()).getData().clear();
            ((RecyclerQuickAdapter)recyclerView.getAdapter()).getData().addAll(show);
            // The adapter's list is refilled in place and the whole grid is re-bound, since the
            // row count may change.
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        /**
         * Clears the spin and restores the idle style with the refresh label.
         */
        private void stopRefreshAnimation() {
            if (refreshIcon != null) {
                refreshIcon.clearAnimation();
            }
            setRefreshState(false, getContext().getString(R.string.gift_num_filter_dialog_refresh));
        }

        /**
         * One rotation about the icon's centre every 500ms, repeating until cleared; built once
         * and reused.
         */
        private void startRefreshAnimation() {
            if (refreshAnimation == null) {
                refreshAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                refreshAnimation.setDuration(500);
                refreshAnimation.setRepeatCount(Animation.INFINITE);
            }
            if (refreshIcon != null) {
                refreshIcon.startAnimation(refreshAnimation);
                refreshRoot.setEnabled(false);
            }
            setRefreshState(true, getContext().getString(R.string.loading));
        }

        /**
         * pressed true means busy: the pressed icon, grey text, and the text and row disabled, so
         * clicks are ignored until stopRefreshAnimation. false restores the idle icon and green
         * text. Nothing changes while the text view or the context is missing.
         */
        private void setRefreshState(boolean pressed, String txtHint) {
            if (refreshText != null && getContext() != null) {
                Drawable refreshDrawable;
                int color;
                if (pressed) {
                    refreshDrawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_num_filter_refresh_pressed);
                    color = getContext().getResources().getColor(R.color.hui_4d000000);
                } else {
                    refreshDrawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_gift_num_filter_refresh_nor);
                    color = getContext().getResources().getColor(R.color.lv_54ba3d);
                }

                refreshIcon.setImageDrawable(refreshDrawable);

                refreshText.setTextColor(color);
                refreshText.setText(txtHint);
                refreshText.setEnabled(!pressed);

                refreshRoot.setEnabled(!pressed);
            }
        }
    }

    /**
     * 网游插件大卡
     */
    private class GalleryViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
        private ImageView coverImage;
        private GameIconView gameIcon;
        private TextView gameNameView;
        private DownloadButton downloadButton;
        private View loadParent;

        /**
         * Game from the bound banner's extension; the game-row click opens it.
         */
        private GameModel gameModel;

        public GalleryViewHolder(Context context, final View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            coverImage = (ImageView) findViewById(R.id.iv_video_cover);
            coverImage.setOnClickListener(this);
            gameIcon = (GameIconView) findViewById(R.id.iv_video_game_icon);
            gameNameView = (TextView) findViewById(R.id.tv_video_game_name);
            downloadButton = (DownloadButton) findViewById(R.id.btn_download);
            downloadButton.setIconMarginRight(3);
            downloadButton.setDownloadAnimateView(gameIcon);
            findViewById(R.id.ll_video_game).setOnClickListener(this);
            loadParent = findViewById(R.id.ll_load_parent);
        }

        /**
         * The download row shows only when the banner has an extension with a non-empty game. Name
         * and icon are set whenever that game model exists.
         */
        public void bindData(GalleryModel galleryModel) {
            if (galleryModel != null) {
                if (galleryModel.getGalleryExtModel() == null) {
                    loadParent.setVisibility(View.GONE);
                } else {
                    gameModel = galleryModel.getGalleryExtModel().getGameModel();
                    if (gameModel == null || gameModel.isEmpty()) {
                        loadParent.setVisibility(View.GONE);
                    } else {
                        loadParent.setVisibility(View.VISIBLE);
                        downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
                        downloadButton.bindDownloadModel(gameModel);
                        downloadButton.getDownloadAppListener().setUmengEvent("app_netgame_slider_game", "4 + 下载点击");
                    }
                }
                // The cover reloads only when its URL differs from the one recorded under
                // glide_tag, so rebinding the same banner does not reload the image.
                if(!TextUtils.isEmpty(galleryModel.getImageUrl()) && !galleryModel.getImageUrl().equals(coverImage.getTag(R.id.glide_tag))) {
                    ImageProvide.with(getContext()).wifiLoad(true).load(galleryModel.getImageUrl()).asBitmap().into(coverImage);
                    coverImage.setTag(R.id.glide_tag, galleryModel.getImageUrl());
                }
                if (galleryModel.getGalleryExtModel() != null && galleryModel.getGalleryExtModel().getGameModel() != null) {
                    setText(gameNameView, galleryModel.getGalleryExtModel().getGameModel().getAppName());
                    setImageUrl(gameIcon, galleryModel.getGalleryExtModel().getGameModel().getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
                }
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The cover click opens the provider's plugin card, while the game row opens the
                // game bound from the banner.
                case R.id.iv_video_cover:
                    //网游插件大卡单独处理
                    GalleryClickHelper.onClickItem(getContext(),
                            dataProvider.getPluginCardModel());
                    UMengEventUtils.onEvent("app_netgame_slider", "4");
                    break;
                case R.id.ll_video_game:
                    RouteManager.getInstance().openGameDetail(getContext(), gameModel);
                    UMengEventUtils.onEvent("app_netgame_slider_game", "4 + logo点击");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 网游资讯中的资讯
     */
    private class NewsViewHolder extends RecyclerQuickViewHolder {

        private ImageView pictureView;
        private TextView titleView;
        private TextView timeView;
        private TextView viewCountView;

        public NewsViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            pictureView = (ImageView) findViewById(R.id.iv_information_pic);
            titleView = (TextView) findViewById(R.id.tv_information_title);
            timeView = (TextView) findViewById(R.id.tv_time);
            viewCountView = (TextView) findViewById(R.id.tv_view_count);
        }

        /**
         * Fills a news cell with title, picture, relative time and view count.
         */
        public void bindData(NetGameNewsModel netGameNewsModel) {
            setText(titleView, netGameNewsModel.getTitle());
            ImageProvide.with(getContext()).load(netGameNewsModel.getPic()).asBitmap().wifiLoad(true).placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(pictureView);
            // The time field is in seconds and is multiplied by 1000 to get milliseconds.
            setText(timeView, TimeFormatUtils.formatDate2StringByInfo(netGameNewsModel.getTime() * 1000L));
            // Game id 0 shows a plain view count with no icon. Clearing the drawables keeps a
            // recycled cell from holding the logo set by the other branch.
            if (netGameNewsModel.getGameId() == 0) {
                setText(viewCountView, NumberUtils.formatViewCount(getContext(), netGameNewsModel.getViewCount()));
                viewCountView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            } else {
                // Any other id adds the download logo and wraps the same formatted count in an
                // HTML download text.
                Drawable drawable=getContext().getResources().getDrawable(R.mipmap.m4399_png_download_logo);
                viewCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                viewCountView.setText(Html.fromHtml(getContext().getResources().getString(R.string.net_game_news_cell_download, NumberUtils.formatViewCount(getContext(), netGameNewsModel.getViewCount()))));
            }
        }
    }

    /**
     * 最新开测下的开测游戏
     */
    private class TestGameViewHolder extends RecyclerQuickViewHolder {

        private ImageView gameIconView;
        private TextView gameNameView;
        private TextView gameTimeView;
        private TextView gameDescView;
        private DownloadButton downloadButton;
        private TextView gameTypeView;
        private ImageView flagView;

        public TestGameViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            gameIconView = (ImageView) findViewById(R.id.gameIconImageView);
            downloadButton = (DownloadButton) findViewById(R.id.gameDownloadButton);
            downloadButton.setDownloadAnimateView(gameIconView);
            downloadButton.setIconMarginRight(3);
            gameNameView = (TextView) findViewById(R.id.gameNameTextView);
            gameTimeView = (TextView) findViewById(R.id.gameTimeTextView);
            gameDescView = (TextView) findViewById(R.id.tv_game_desc);
            gameTypeView = (TextView) findViewById(R.id.gameTypeTextView);
            flagView = (ImageView) findViewById(R.id.iv_icon_flag);
        }

        /**
         * Binds the download button, icon, name, review text, test name and a flag icon chosen by
         * flag type. The download listener's events are set again on every bind.
         */
        public void bindData(NetGameTestModel gameTestModel) {
            downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
            downloadButton.bindDownloadModel(gameTestModel);
            ImageProvide.with(getContext()).load(gameTestModel.getIconUrl()).asBitmap().wifiLoad(true).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(gameIconView);
            setText(gameNameView, gameTestModel.getAppName());
            setText(gameDescView, gameTestModel.getReview());
            // The test time is in seconds and becomes milliseconds for formatting.
            setText(gameTimeView, TimeFormatUtils.formatData2StringByGame(gameTestModel.getTestTime() * 1000L));
            setText(gameTypeView, gameTestModel.getTestName());
            flagView.setBackgroundResource(FlagIconResolver.getGameIconRes(gameTestModel.getIconFlagType()));

            downloadButton.getDownloadAppListener().setUmengEvent("netgame_test_download");
            downloadButton.getDownloadAppListener().setUmengStructure(GameStat.TEST_DOWNLOAD);
        }
    }

    /**
     * A tag click reads the tag at the grid position from the provider's list, the same list
     * onDataSetChanged loads into the grid, then navigates and sends events. Type-1 tags also send
     * a classification event with the tag name.
     */
    private void bindTagsView() {
        GridViewLayout gridViewLayout = headerView.getTagsView();
        gridViewLayout.setAdapter(new NetGameTagsView.TagAdapter(getActivity()));
        gridViewLayout.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                CircleTagModel item = dataProvider.getTagList().get(position);
                handleTagClick(item, position);
                if (item.getType() == 1) {
                    UMengEventUtils.onEvent("app_netgame_classification", item.getName());
                }
                UMengEventUtils.onEvent("app_netgame_tag", item.getName());
                UmengStructureUtils.commitStat(GameStat.NET_GAME_TOP_BUTTON);
            }
        });
    }

    private void bindCarouseView() {
        CarouseView carouseView = headerView.getCarouseView();
        carouseView.setBackgroundResource(R.color.bai_ffffff);
        carouseView.setPadding(0, DensityUtils.dip2px(getContext(), 12), 0, 0);//如果左右各有一定的边距，这里也需要相对应地进行处理
        carouseView.setCarouseItemClickListener(new CarouseView.OnCarouseItemClickListener() {
            @Override
            public void onCarouseItemClick(int position) {
                UMengEventUtils.onEvent("app_netgame_slider", "" + position);
                // The banner is read from the provider's gallery list at the clicked page
                // position.
                GalleryClickHelper.onClickItem(getContext(), dataProvider.getGalleryList().get(position));
                UmengStructureUtils.commitStat(GameStat.NET_GAME_TOP_AD);
            }
        });
        carouseView.setItemProxy(new CarouseView.OnCarouseItemProxy() {
            @Override
            public int getItemLayoutID() {
                return R.layout.m4399_cell_net_game_carouse_item;
            }

            // Binds one banner page and its picture. Returns early when the provider is missing or
            // the banner has no non-empty game, leaving the icon and download button as the layout
            // has them; otherwise it shows both and binds them to that game.
            @Override
            public void initAndBindView(Context context, View carouseItemView, final int position) {
                if (dataProvider == null) {
                    return;
                }
                ImageView picture = (ImageView) carouseItemView.findViewById(R.id.iv_picture);
                ImageProvide.with(context).load(dataProvider.getGalleryList().get(position).getImageUrl()).placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).wifiLoad(true).into(picture);
                final GameModel carouseGameModel = dataProvider.getGalleryList().get(position).getGalleryExtModel() == null
                        ? null : dataProvider.getGalleryList().get(position).getGalleryExtModel().getGameModel();
                if (carouseGameModel == null || carouseGameModel.isEmpty()) {
                    return;
                }
                ImageView gameIcon = (ImageView) carouseItemView.findViewById(R.id.iv_icon);
                gameIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Event labels number banners from 1 (position + 1).
                        UMengEventUtils.onEvent("app_netgame_slider_game", (position + 1) + " + logo点击");
                        RouteManager.getInstance().openGameDetail(getContext(), carouseGameModel);
                    }
                });
                gameIcon.setVisibility(View.VISIBLE);
                ImageProvide.with(context).load(carouseGameModel.getIconUrl()).placeholder(R.drawable.m4399_patch9_common_gameicon_default).wifiLoad(true).into(gameIcon);
                DownloadButton btn = (DownloadButton) carouseItemView.findViewById(R.id.custom_download);
                // Carousel styling for the download button: one grey background for every load
                // state, a 4dp icon margin, text size 11, and its own load and pause icons.
                btn.setAllLoadStatusBgResId(R.drawable.m4399_xml_selector_carouse_download_btn_grey);
                btn.setIconMarginRight(4);
                btn.setTextSize(11);
                btn.setLoadAndPauseIcon(R.mipmap.m4399_png_carouse_btn_load_icon, R.mipmap.m4399_png_carouse_btn_pause_icon);
                btn.setVisibility(View.VISIBLE);
                btn.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
                btn.bindDownloadModel(carouseGameModel);
                btn.getDownloadAppListener().setUmengEvent("app_netgame_slider_game", (position + 1) + " + 下载点击");
            }
        });
    }

    /**
     * Routes a header tag click by tag type; other types do nothing.
     */
    private void handleTagClick(CircleTagModel
                                        circleTagModel, int viewPosition) {
        switch (circleTagModel.getType()) {
            // Type 1 opens category 1001 titled with the tag name, with no tag selected and the
            // tag tab shown.
            case 1:
                UMengEventUtils.onEvent("app_netgame_classification");

                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.category.id", 1001);
                bundle.putString("intent.extra.category.title", circleTagModel.getName());
                bundle.putInt("intent.extra.category.tag.id", 0);
                bundle.putString("intent.extra.category.tag.name", "");
                bundle.putBoolean("intent.extra.category.is.show.tag.tab", true);
                bundle.putInt("intent.extra.category.tags.type", 2);
                RouteManager.getInstance().openCategoryDetail(getActivity(), bundle);
                break;
            case 2: //网游礼包
                // Stores the time in seconds (currentTimeMillis / 1000); for example, 12,345,678
                // ms stores 12,345. The red point of that cell is hidden before the gift page
                // opens.
                Config.setValue(PrefKey.NET_GAME_GIFT_UPDATE_TIME, System.currentTimeMillis() / 1000);
                GridViewLayout.GridViewLayoutViewHolder itemView = headerView.getTagsView().getAdapter().getItemView(viewPosition);
                if (itemView instanceof NetGameTagsView.TagViewHolder) {
                    ((NetGameTagsView.TagViewHolder) itemView).hideRedPoint(2);
                }
                RouteManager.getInstance().openGiftNetGame(getContext(), null);
                break;
            case 3: //最新开测
                // Type 3 saves the tag's added game ids, storing an empty list when they are null,
                // and hides the cell's red point before opening the test list.
                List<String> addGameIds = circleTagModel.getAddGameIds();
                if (addGameIds == null) {
                    addGameIds = new ArrayList<>();
                }
                Config.setValue(PrefKey.NET_GAME_TEST_NEW_ADD_GAME_IDS, addGameIds);
                GridViewLayout.GridViewLayoutViewHolder itemView2 = headerView.getTagsView().getAdapter().getItemView(viewPosition);
                if (itemView2 instanceof NetGameTagsView.TagViewHolder) {
                    ((NetGameTagsView.TagViewHolder) itemView2).hideRedPoint(3);
                }
                UMengEventUtils.onEvent("netgame_test");
                Bundle args1 = new Bundle();
                args1.putString("intent.extra.new_game_test_from", "zhaoyouxi-tuijian-wangyou-kaicebiao");
                args1.putInt("intent.extra.from.key", 2);
                RouteManager.getInstance().openNewGameTestList(getActivity(), args1);
                break;
        }
    }

}
