/*
 * Drives the daily new-game list screen: a RecyclerView whose rows are date titles, games and
 * video cards, topped by a header with a carousel, tags, a bulletin strip and a lazily inflated
 * subscribed-games grid. HomePageProvider feeds the main list through getPageDataProvider and
 * onDataSetChanged, while SubscribeGamesProvider is loaded separately on every load, reload and
 * login change, with loadListener showing or hiding the grid. buildDailyItems records where each
 * date section starts, and reportItemClick later reads those positions to pick a stat. RxBus
 * events registered in onCreate and released in onDestroy keep subscription state, the download
 * counter and list video playback in sync.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.GameButtonStatus;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.data.tag.HomePageProvider;
import com.m4399.gamecenter.plugin.main.data.tag.SubscribeGamesProvider;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.util.VideoAutoPlayController;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.tags.BulletinModel;
import com.m4399.gamecenter.plugin.main.models.tags.VideoCardModel;
import com.m4399.gamecenter.plugin.main.viewholder.tag.NewGameDailyViewHolder;
import com.m4399.gamecenter.plugin.main.widget.CustomVideoPlayer;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NewGameDailyFragment extends NewGameBaseFragment implements AdapterView.OnItemClickListener, GridViewLayout.OnItemClickListener{

    /** 数据请求 */
    private HomePageProvider dataProvider;

    /**
     * Positions of the date title rows inside the list built by buildDailyItems, or -1 while no
     * such section has been seen; they are passed to the adapter and used to classify clicks.
     */
    private int todayIndex = -1;
    private int yesterdayIndex = -1;
    private int olderIndex = -1;

    private GridViewLayout subscribeGridView;
    private View subscribeView;

    private SubscribeGamesProvider subscribeModel;
    private LinearLayoutManager layoutManager;

    private NewGameDailyFragment.SubscribeGameAdapter subscribeAdapter;

    /**
     * Callback for SubscribeGamesProvider loads: a non-empty result fills the grid, and an empty
     * result or a failure hides an already inflated section.
     */
    private ILoadPageEventListener loadListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            // If the list is empty but the section was never inflated, subscribeView is still null
            // and bindSubscribeGames runs anyway.
            if(subscribeModel.getSubscribeGames().isEmpty() && subscribeView != null){
                subscribeView.setVisibility(View.GONE);
            }else{
                bindSubscribeGames();
            }
        }

        @Override
        public void onFailure(Throwable e, int errorType, String msg, int errorCode, JSONObject info) {
            if(subscribeView != null)
                subscribeView.setVisibility(View.GONE);
        }
    };

    /**
     * Last state seen by onScrollStateChanged, which onScrolled passes to the auto-play controller
     * because onScrolled itself gets no state.
     */
    private int scrollState;

    /**
     * Decides which list video plays as the user scrolls; it reads the adapter's video holders and
     * indexes, which initView wires in.
     */
    private final VideoAutoPlayController autoPlayHelper = new VideoAutoPlayController();

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_new_game_header, null);
        mHeaderHolder = new NewGameBaseFragment.HeaderHolder(getActivity(), headerView);
        mAdapter = new NewGameAdapter(recyclerView);
        // The controller shares the adapter's holder and index collections, so these calls must
        // follow creation of mAdapter.
        autoPlayHelper.setListViewHolds(mAdapter.getVideoViewHolders());
        autoPlayHelper.setListIndexs(mAdapter.getIndexs());
        autoPlayHelper.setLayoutManager(layoutManager);
        autoPlayHelper.setRecyclerView(recyclerView);
        mAdapter.setHeaderView(mHeaderHolder);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setPageStatStructure(GameStat.NEW_GAME);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;
                // Auto-play is re-evaluated only when scrolling stops and at least one video
                // holder exists, using the visible range at that moment.
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE && !mAdapter.getVideoViewHolders().isEmpty()) {
                    autoPlayHelper.onScrollStateIdle(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition());
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (!mAdapter.getVideoViewHolders().isEmpty()) {
                    autoPlayHelper.onScroll(layoutManager.findFirstVisibleItemPosition(), scrollState);
                }
            }
        });
    }

    @Override
    public void onItemClick(View v, Object o, int pos) {
        // The holder is looked up one position past pos, since the adapter carries the header view
        // set in initView.
        RecyclerView.ViewHolder item = recyclerView.findViewHolderForAdapterPosition(pos + 1);
        if(item != null && item instanceof NewGameDailyViewHolder){
            NewGameDailyViewHolder holder = (NewGameDailyViewHolder) item;
            View button = holder.getView(R.id.tv_new_game);
            // When the row's tv_new_game button is showing, the click opens the daily
            // recommendation instead of the default item handling and click stats.
            if(button.getVisibility() == View.VISIBLE){
                holder.jumpToDailyRec();
            }else{
                super.onItemClick(v, o, pos);
                reportItemClick(o, pos);
            }
        }else{
            super.onItemClick(v, o, pos);
            reportItemClick(o, pos);
        }
    }

    private void reportItemClick(Object o, int pos){
        // Only game rows are reported; title strings and video cards pass through without stats.
        if(o instanceof GameModel){
            UMengEventUtils.onEvent("app_newgame_item", new String [] {"位置", "" + pos});
            GameStat stat = GameStat.OTHERS_DETAIL;
            // The section is found by comparing pos with the next section's title position. With
            // titles at 0 (today) and 4 (yesterday), pos 2 gives TODAY_DETAIL and pos 5 gives
            // OTHERS_DETAIL; when there is no today section, OTHERS_DETAIL stays.
            if(todayIndex != -1){
                if (yesterdayIndex != -1){
                    if (pos < yesterdayIndex){
                        stat = GameStat.TODAY_DETAIL;
                    } else {
                        stat = GameStat.OTHERS_DETAIL;
                    }
                } else if (olderIndex != -1){
                    if (pos < olderIndex){
                        stat = GameStat.TODAY_DETAIL;
                    } else {
                        stat = GameStat.OTHERS_DETAIL;
                    }
                }
            }
            if(stat != null)
                UmengStructureUtils.commitStat(stat);
        }
    }

    private void bindSubscribeGames() {
        // The stub in the header is inflated only on the first call; later calls reuse the same
        // grid, adapter and click listener and just refresh the data.
        if(subscribeView == null){
            subscribeView = mHeaderHolder.subscribeStub.inflate();
            subscribeGridView = (GridViewLayout) subscribeView.findViewById(R.id.grid_view_layout);
            subscribeAdapter = new NewGameDailyFragment.SubscribeGameAdapter(getActivity());
            subscribeGridView.setAdapter(subscribeAdapter);
            subscribeGridView.setOnItemClickListener(this);
        }
        subscribeView.setVisibility(View.VISIBLE);
        subscribeAdapter.replaceAll(subscribeModel.getSubscribeGames());
        //更多
        subscribeView.findViewById(R.id.ll_more_subscribe).setVisibility(subscribeModel.isMore() ? View.VISIBLE : View.GONE);
        // The click listener that opens the full subscription list is attached only when the
        // provider reports more games than shown.
        if(subscribeModel.isMore()){
            subscribeView.findViewById(R.id.subscribe_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteManager.getInstance().openSubscribeGameList(getActivity(), null);
                    UMengEventUtils.onEvent("app_newgame_order_zone_more");
                    UmengStructureUtils.commitStat(GameStat.BOOK_ALL);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both providers are created here, before the login observable below can trigger the first
        // subscription load through loadListener.
        dataProvider = new HomePageProvider();
        subscribeModel = new SubscribeGamesProvider();//订阅游戏列表
        // Registration lets the @Subscribe methods below receive bus events; onDestroy
        // unregisters.
        RxBus.get().register(this);
        //初始化登录状态监听
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLogin) {
                if (subscribeModel != null) {
                    subscribeModel.loadData(loadListener);
                }
            }
        }));

        // Network changes are passed to CustomVideoManager so playback of list videos can react.
        registerSubscriber(NetworkStatusManager.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NetworkStats>() {
            @Override
            public void call(NetworkStats status) {
                CustomVideoManager.onNetworkChanged(status);
            }
        }));
    }


    @Override
    protected void onReloadData() {
        super.onReloadData();
        // The subscription grid is reloaded alongside the main page data that the superclass
        // reloads.
        subscribeModel.loadData(loadListener);
    }

    @Override
    protected void onLoadData() {
        super.onLoadData();
        subscribeModel.loadData(loadListener);
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // An intent extra can override the toolbar title; an empty or missing value falls back to
        // the default string.
        String title = getActivity().getIntent().getStringExtra("intent.extra.newgame.title");
        if (TextUtils.isEmpty(title)){
            getToolBar().setTitle(R.string.game_new_game_day_title);
        } else {
            getToolBar().setTitle(title);
        }

        // Tags the toolbar with the value the download menu item uses for its stat parameter.
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "找游戏");
        //setup download
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataProvider.clearAllData();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        // The bulletin strip auto-scrolls only while the fragment is visible to the user.
        if(getHeaderHolder() != null && getHeaderHolder().topicBulletin != null){
            if (visible) {
                getHeaderHolder().topicBulletin.startPlay();
            } else {
                getHeaderHolder().topicBulletin.stopPlay();
            }
        }
        if (mAdapter != null){
            mAdapter.onUserVisible(visible);
        }
    }

    /**
     * 更新游戏的状态（订阅）
     */
    @com.m4399.framework.rxbus.annotation.Subscribe(tags = {@Tag("intent.action.game.subscribe")})
    @Keep
    public void onReceiveSubscribeResult(Intent intent) {
        // Events arriving before the grid is first bound are ignored, because there is nothing on
        // screen to update.
        if (subscribeAdapter == null || subscribeModel == null) return;
        boolean isSubscribe = intent.getBooleanExtra("intent.extra.is.subscribe.game;", false);
        // A missing game id reads as 0; only the first game with a matching app id is updated,
        // then the grid is redrawn.
        int gameId = intent.getIntExtra("intent.extra.game.id", 0);
        for (GameModel gameModel : subscribeModel.getSubscribeGames()) {
            if (gameModel.getAppId() == gameId) {
                gameModel.setSubscribed(isSubscribe);
                subscribeAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo notifInfo) {
        // Refreshes the downloading count badge on the toolbar's download item.
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    /**
     * NewGameList数据请求
     */
    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Video progress and list mute state are reset before the rows are replaced, so old
        // playback state does not carry over to the new rows.
        CustomVideoManager.resetProgressAndListMute();
        galleryModels = dataProvider.getGalleryList();
        tagModels = dataProvider.getTagList();
        // Builds the flat row list and, as a side effect, pushes the section positions and first
        // date label to the adapter.
        List<Object> dataSets = buildDailyItems(dataProvider.getNewGameMap(), dataProvider.getVideoCardList());
        getAdapter().replaceAll(dataSets);
        getHeaderHolder().bindCarousel(galleryModels);
        getHeaderHolder().setEventKey("app_newgame_slider");
        getHeaderHolder().bindTags(tagModels, GameStat.NEW_GAME);
        // 公告栏的接入
        if (!dataProvider.getBulletinList().isEmpty()) {
            getHeaderHolder().showBulletin(dataProvider.getBulletinList());
            getHeaderHolder().topicBulletin.setOnItemClickListener(this);
        } else {
            getHeaderHolder().hideBulletin();
        }
    }

    /**
     * Flattens the day map into one row list, in the map's iteration order: each day adds its
     * title string, then its games, then at most one video card, taken in order until the cards
     * run out. For two days with games g1, g2 and g3 and one card, the result is [today, g1, g2,
     * card0, yesterday, g3].
     */
    private List<Object> buildDailyItems(Map<Long, ArrayList<GameModel>> map, List<VideoCardModel> dataVideoCard){
        List<Object> dataSets = new ArrayList<>();
        int i = 0;
        String dayTimeStr = null;
        for(Map.Entry<Long, ArrayList<GameModel>> entry : map.entrySet()){
            // Map keys are in seconds; formatDateLabel expects milliseconds.
            String title = formatDateLabel(entry.getKey() * 1000);
            dataSets.add(title);
            // Keeps the first section's title, which is handed to the adapter as dayTimeStr.
            dayTimeStr = TextUtils.isEmpty(dayTimeStr) ? title : dayTimeStr;
            //记录三个不同日期的位置
            if(getContext().getString(R.string.new_game_today).equals(title)){
                todayIndex = dataSets.size() - 1;
            }else if(getContext().getString(R.string.new_game_yesterday).equals(title)){
                yesterdayIndex = dataSets.size() - 1;
            }else{
                olderIndex  = dataSets.size() - 1;
            }
            for(GameModel gameModel : entry.getValue()){
                dataSets.add(gameModel);
            }
            if(!dataVideoCard.isEmpty() && i < dataVideoCard.size()){
                dataSets.add(dataVideoCard.get(i));
                i++;
            }
        }
        mAdapter.setPositions(todayIndex, yesterdayIndex, olderIndex);
        mAdapter.setDayTimeStr(dayTimeStr);
        return dataSets;
    }

    /**
     * Turns a millisecond timestamp into a section label: today, yesterday, month-day within the
     * current year, or full year-month-day otherwise.
     */
    private String formatDateLabel(long value){
        Date time = new Date(value);
        Date now = new Date(System.currentTimeMillis());
        // The raw offset of the default time zone, in milliseconds, shifts both times onto local
        // days before they are split into whole days.
        int zoneLen = TimeZone.getDefault().getRawOffset();
        long nowSeconds = System.currentTimeMillis()/1000;
        long valueSeconds = value/1000;
        //判断是否为今天
        if((zoneLen/1000 + valueSeconds)/(24*60*60) == (zoneLen/1000 + nowSeconds)/(24*60*60)){
            return getContext().getString(R.string.new_game_today);//今天
        }
        //判断是否为昨天
        if ((valueSeconds + zoneLen/1000)/(24*60*60) + 1 == (zoneLen/1000 + nowSeconds)/(24*60*60)) {
            return getContext().getString(R.string.new_game_yesterday);//昨天
        }

        // Year equality decides whether the year is dropped from the label.
        if(DateUtils.format("yyyy", now).equals(DateUtils.format("yyyy", time))){
            return DateUtils.format("MM-dd", time); //本年内的显示月日
        }
        return DateUtils.format("yyyy-MM-dd", time);
    }

    @Override
    public void onItemClick(ViewGroup parent, View convertView, int i) {
        UMengEventUtils.onEvent("app_newgame_order_zone_game_logo", i+"");
        // i indexes the same list that bindSubscribeGames passed to the grid adapter.
        GameModel item = subscribeModel.getSubscribeGames().get(i);
        RouteManager.getInstance().openGameDetail(getActivity(), item);

        UmengStructureUtils.commitStat(GameStat.BOOK_DETAIL);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Routes a bulletin tap by its type: types 6, 8 and 9 open their own detail pages, and any
        // other type opens an activity detail with the related id and URL.
        BulletinModel bulletinModel = getHeaderHolder().topicBulletin.getItem(position);
        String umeng = "";
        switch (bulletinModel.getType()) {
            default:
                Bundle commonIntentExtras = new Bundle();
                commonIntentExtras.putInt("intent.extra.activity.id", bulletinModel.getRelateId());
                commonIntentExtras.putString("intent.extra.activity.url", bulletinModel.getActivityUrl());
                RouteManager.getInstance().openActivitiesDetail(getContext(), commonIntentExtras);
                umeng = "活动";
                break;
            case 6://游戏
                Bundle gameExtras = new Bundle();
                gameExtras.putInt("intent.extra.game.id", bulletinModel.getRelateId());
                RouteManager.getInstance().openGameDetail(getContext(), gameExtras);
                umeng ="游戏";
                break;
            case 8://资讯
                Bundle extras = new Bundle();
                extras.putInt("intent.extra.information.news.id", bulletinModel.getRelateId());
                RouteManager.getInstance().openInfoDetail(getContext(), extras);
                umeng ="资讯";
                break;
            case 9://帖子
                Bundle bundle = new Bundle();
                // Post bulletins need three ids, the hub, forum and thread, rather than the single
                // related id the other types use.
                bundle.putInt("intent.extra.gamehub.id", bulletinModel.getQuanId());
                bundle.putInt("intent.extra.gamehub.forums.id", bulletinModel.getGroupId());
                bundle.putInt("intent.extra.gamehub.post.id", bulletinModel.getThreadId());
                RouteManager.getInstance().openGameHubPostDetail(getContext(), bundle);
                umeng ="帖子";
                break;
        }
        // The event is sent for every tap, with the label of the branch taken.
        UMengEventUtils.onEvent("app_newgame_notice", umeng);
    }

    @com.m4399.framework.rxbus.annotation.Subscribe(tags = {@Tag("tag_auto_list_sync_progress")})
    @Keep
    public void onSyncProgress(Bundle bundle) {
        CustomVideoPlayer player;
        // Below Jelly Bean the list player is fetched separately and the current list floor is
        // cleared; newer versions use the current video player.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            player = CustomVideoManager.getCurrentListVideoPlayer();
            CustomVideoManager.setCurrentListFloor(null);
        } else {
            player = CustomVideoManager.getCurrentVideoPlayer();
        }
        // Progress is restored only into a player that is in list layout; a player in a system
        // error state is left alone.
        if (null == player || !player.isCurrentLayoutList()) return;

        int state = bundle.getInt("intent.extra.current.state");
        int position = bundle.getInt("intent.extra.current.progress");
        if (!player.isCurrentSystemError()) {
            player.playOnThisVideoPlayer(state, position);
        }
    }

    /**
     * Grid adapter for the subscribed-games section; each item is a GameModel bound through
     * SubscribeGameViewHolder.
     */
    private class SubscribeGameAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public SubscribeGameAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_new_game_daily_subscribe_item;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return new NewGameDailyFragment.SubscribeGameViewHolder(getActivity(), convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder viewHolder, int position) {
            NewGameDailyFragment.SubscribeGameViewHolder holder = (NewGameDailyFragment.SubscribeGameViewHolder) viewHolder;
            // Items are cast to GameModel, so the data list must contain only games, as the
            // provider's subscribe list does.
            GameModel model = (GameModel) this.getData().get(position);
            holder.bindGame(model);
        }
    }

    /**
     * Holder for one subscribed-game cell; it shows the icon, the name and a DownloadButton whose
     * mode depends on the game state.
     */
    private class SubscribeGameViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

        private DownloadButton downloadButton;
        private ImageView iconView;
        private TextView titleView;

        public SubscribeGameViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            iconView = (ImageView) findViewById(R.id.gameSuggestIconView);
            titleView = (TextView) findViewById(R.id.gameSuggestTitleView);
            downloadButton = (DownloadButton) findViewById(R.id.btn_subscribe);
        }

        public void bindGame(GameModel model) {
            titleView.setText(model.getAppName());
            // The icon loads as a bitmap with wifiLoad enabled and shows the default game icon
            // placeholder until the load finishes.
            ImageProvide.with(getContext()).load(model.getIconUrl())
                    .asBitmap().wifiLoad(true).placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                    .into(iconView);
            // The game state picks the button mode: 12 shows the expected state, -1 the off state,
            // 13 either the subscribed state or a subscribe button, and all other states a
            // download button.
            switch (model.getGameState()) {
                case 12:
                    GameButtonStatus.setGameExpect(downloadButton);
                    break;
                case 1:
                    downloadButton.bindDownloadModel(model);
                    // For state 1 the download stats are attached only when the game has a
                    // download URL.
                    if (!TextUtils.isEmpty(model.getDownloadUrl())) {
                        downloadButton.getDownloadAppListener().setUmengEvent("app_newgame_order_zone_order");
                        downloadButton.getDownloadAppListener().setUmengStructure(GameStat.BOOK_DOWNLOAD);
                    }
                    break;
                case 13:
                    // For state 13, a game already subscribed shows the fixed subscribed state;
                    // otherwise the button is bound with the book-button stat, so taps are counted
                    // as subscriptions.
                    if (model.isSubscribed()) {
                        GameButtonStatus.setGameSubscribed(downloadButton);
                    } else {
                        downloadButton.bindDownloadModel(model);
                        downloadButton.getDownloadAppListener().setUmengEvent("app_newgame_order_zone_order");
                        downloadButton.getDownloadAppListener().setUmengStructure(GameStat.BOOK_BUTTON);
                    }
                    break;
                case -1:
                    GameButtonStatus.setGameOff(downloadButton);
                    break;
                default:
                    downloadButton.bindDownloadModel(model);
                    downloadButton.getDownloadAppListener().setUmengEvent("app_newgame_order_zone_order");
                    downloadButton.getDownloadAppListener().setUmengStructure(GameStat.BOOK_DOWNLOAD);
                    break;
            }
        }
    }
}
