/*
 * Shows a scrolling page of six grid blocks (link ads, activities, gifts, entertainment, game hubs
 * and top players) fed by one SquareProvider, with a toolbar holding search, download and message
 * items. initView gives each grid its adapter and then fills some grids with blank placeholder
 * models in skeleton mode. When provider data arrives, onDataSetChanged switches the blocks to
 * real mode, which binds the click handlers once, and then replaces each grid's data. RxBus events
 * and MessageManager streams update the toolbar, the activity footer, the search hint and game hub
 * subscriber counts between onCreate and onDestroy. Every click opens a screen through
 * RouteManager and records UMeng events and plaza stats.
 */
package com.m4399.gamecenter.plugin.main.controllers.square;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.ToolbarMenuHelper;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.models.home.EntertainInfoModel;
import com.m4399.gamecenter.plugin.main.models.home.SquareEntertainModel;
import com.m4399.gamecenter.plugin.main.models.square.SquareActivityModel;
import com.m4399.gamecenter.plugin.main.models.square.SquareGameHubModel;
import com.m4399.gamecenter.plugin.main.models.square.SquareLinkAdModel;
import com.m4399.gamecenter.plugin.main.models.square.SquareTopPlayerModel;
import com.m4399.gamecenter.plugin.main.square.SquareProvider;
import com.m4399.gamecenter.plugin.main.stat.PlazaStat;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.viewholder.square.SquareActivityHolder;
import com.m4399.gamecenter.plugin.main.viewholder.square.SquareBlockGiftCell;
import com.m4399.gamecenter.plugin.main.viewholder.square.SquareEntertainHolder;
import com.m4399.gamecenter.plugin.main.viewholder.square.SquareGameHubHolder;
import com.m4399.gamecenter.plugin.main.viewholder.square.SquareLinkAdHolder;
import com.m4399.gamecenter.plugin.main.viewholder.square.SquareTopPlayerHolder;
import com.m4399.gamecenter.plugin.main.views.square.SquareBlockGiftView;
import com.m4399.gamecenter.plugin.main.views.square.SquareBlockView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Loading feedback goes through the pull-to-refresh header rather than a separate loading view:
 * onBefore starts the refresh indicator, onAttachLoadingView triggers autoRefresh, and
 * setLoadingStyle is left empty.
 */
public class SquareFragment extends NetworkFragment implements View.OnClickListener {

    /**
     * Created lazily in getPageDataProvider and then reused. The grids, the footer texts and the
     * entertainment and top player click handlers all read from this one instance, and those two
     * handlers index its lists directly by grid position.
     */
    private SquareProvider squareProvider;

    /**
     * Found inside the toolbar in initToolBar and null before that, which is why
     * onReceiveHotSearchKey checks it.
     */
    private TextView searchHintView;
    private View searchView;

    /**
     * Parent of the link ad grid; onDataSetChanged hides it as a whole when the provider has no
     * link ads.
     */
    private ViewGroup linkAdRootView;
    private GridViewLayout linkAdGrid;
    private ScrollView scrollView;

    /**
     * Each block view supplies its own header, content grid and footer; the grid fields below are
     * taken from these in initView.
     */
    private SquareBlockView activityBlockView;
    private SquareBlockView entertainBlockView;
    private SquareBlockView gameHubBlockView;
    private SquareBlockView topPlayerBlockView;

    private SquareBlockGiftView giftBlockView;

    private GridViewLayout activityGrid;
    private GridViewLayout giftGrid;
    /**
     * Kept as a field because onUserVisible and onDestroy forward lifecycle calls to it.
     */
    private GiftAdapter giftAdapter;

    private GridViewLayout gameHubGrid;
    private GridViewLayout topPlayerGrid;
    private GridViewLayout entertainGrid;

    @Override
    protected boolean isNeedReloadWhenOutOfData() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_square;
    }


    @Override
    protected void initToolBar() {
        super.setupMainToolBar();
        // The toolbar is set up through the base class first, so the title and menu views below
        // are added to that prepared toolbar.
        setTitle(getContext().getString(R.string.application_activity_guangchang));
        //设置toolBar去除白边
        getToolBar().setContentInsetsAbsolute(0, 0);
        // Both layouts are inflated straight into the toolbar, so their views must be found
        // through getToolBar, not through mainView.
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_home_menu, getToolBar());
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_home_toolbar_search, getToolBar());
        searchHintView = (TextView) getToolBar().findViewById(R.id.search_hint_text);
        searchView = getToolBar().findViewById(R.id.rl_game_search);
        searchView.setOnClickListener(this);
        // The page title is stored on the toolbar under the download-param tag key, then the
        // download item is set up with a null listener.
        getToolBar().setTag(R.id.toolbar_umeng_download_param, getString(R.string.application_activity_guangchang));
        ToolbarMenuHelper.setupDownloadMenuItem(getToolBar(), null);
        // The listener given here only records an event.
        ToolbarMenuHelper.setupMessageMenuItem(getToolBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("ad_top_msg","广场");
            }
        });
    }

    @Keep
    @Subscribe(tags = @Tag("tag.download.changed"))
    public void onDownloadChanged(NotifDownloadChangedInfo changedInfo) {
        ToolbarMenuHelper.setDownloadingCount(getToolBar());

    }

    @Subscribe(tags = @Tag("tag.game.upgrade.changed"))
    public void onNotifUpgradeChanged(Boolean isUpgrade) {
        ToolbarMenuHelper.setDownloadingCount(getToolBar());
    }

    @Subscribe(tags = @Tag("tag.clear.square.activities.unread.status"))
    public void onActivitiesUnreadStatusChanged(Boolean isUnread) {
        activityBlockView.getBlockFooterNameView().setText(Html.fromHtml(
                getString(R.string.square_all_activities_num_label, squareProvider.getAllActivitiesNum())));
        activityBlockView.getBlockFooterNameView().setTextColor(getResources().getColor(R.color.hui_8a010101));
        activityBlockView.getBlockFooterNameView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_all_activity_icon, 0, R.mipmap.m4399_png_common_arrow_right, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerSubscriber(MessageManager.getInstance()
                .asUnreadNewCountObserver()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer count) {
                        updateMessageCount(count);
                    }

                    private void updateMessageCount(Integer integer) {
                        ToolbarMenuHelper.setMessageCount(getToolBar(), integer);
                    }
                }));

        // onBackpressureLatest keeps only the newest family message when the main thread falls
        // behind. The message text itself is ignored: the handler re-reads the full unread count
        // from MessageManager.
        registerSubscriber(MessageManager.getInstance()
                .asFamilyNotifyMsgObserver()
                .onBackpressureLatest()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String msg) {
                        updateFamilyNotifyCount(msg);
                    }

                    private void updateFamilyNotifyCount(String s) {
                        ToolbarMenuHelper.setMessageCount(getToolBar(), MessageManager.getInstance().getUnreadNewMsgCount());
                    }
                }));
        RxBus.get().register(this);
    }

    @Override
    public void onFailure(Throwable e, int statusCode, String content, int tag, JSONObject responseJson) {
        if (tag == 1) {
            addCustomView(mLoadingView);
        }
        super.onFailure(e, statusCode, content, tag, responseJson);
    }

    @Override
    public void onStart() {
        super.onStart();
        squareProvider.setActivitiesLastUpdateTime((Long) Config.getValue(PrefKey.ACTIVITY_LIST_LAST_UPDATE_TIME));
    }

    @Override
    public void onBefore() {
        super.onBefore();
        // The refresh layout can be absent, so the indicator is only started when it exists; the
        // loading view is then detached so only the pull-to-refresh header shows progress.
        if (getPtrFrameLayout() != null) {
            getPtrFrameLayout().setRefreshing(true);
        }
        onDetachLoadingView();
    }

    @Override
    protected void setLoadingStyle() {
        // 此页面不需要
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        if (giftAdapter != null) {
            giftAdapter.onDestroy();
        }
    }

    @Subscribe(tags = @Tag("tag.game.search.word.hint"))
    @Keep
    public void onReceiveHotSearchKey(String hint) {
        if (searchHintView != null) {
            searchHintView.setText(hint);
        }
    }

    /**
     * Needs initView to have run, since scrollView is assigned there.
     */
    public void scrollToTop() {
        scrollView.smoothScrollTo(0, 0);
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        scrollView = (ScrollView) mainView.findViewById(R.id.scrollView);
        linkAdRootView = (ViewGroup) mainView.findViewById(R.id.rl_squareLinkAdView_root);
        linkAdGrid = (GridViewLayout) mainView.findViewById(R.id.squareLinkAdView);
        linkAdGrid.setAdapter(new LinkAdAdapter(getContext()));

        activityBlockView = (SquareBlockView) mainView.findViewById(R.id.activityBlockView);
        int padding = DensityUtils.dip2px(getContext(), 16);
        activityGrid = activityBlockView.getBlockContentGridView();
        activityGrid.setPadding(padding, padding, padding, padding);
        // The activity grid uses grid line mode 0 and orientation 0, with 12dp spacing between its
        // cells; the other grids use line mode 2.
        activityGrid.setGridLineMode(0);
        activityGrid.setOrientation(0);
        activityGrid.setHorizontalSpacing(DensityUtils.dip2px(getContext(), 12));
        activityGrid.setAdapter(new ActivityAdapter(getContext()));

        giftBlockView = (SquareBlockGiftView) mainView.findViewById(R.id.giftBlockView);
        giftGrid = giftBlockView.getBlockContentGridView();
        giftGrid.setGridLineMode(2);
        giftAdapter = new GiftAdapter(getContext());
        giftGrid.setAdapter(giftAdapter);

        entertainBlockView = (SquareBlockView) mainView.findViewById(R.id.entertainmentBlockView);
        // The entertainment and game hub blocks hide their top divider. The entertainment and top
        // player blocks also hide their footers, so only the activity and game hub footers get
        // click handlers later.
        entertainBlockView.hideTopDivideLine();
        entertainBlockView.visiableFooterOrNot(false);
        entertainGrid = entertainBlockView.getBlockContentGridView();
        entertainGrid.setGridLineMode(2);
        entertainGrid.setAdapter(new EntertainAdapter(getContext()));

        gameHubBlockView = (SquareBlockView) mainView.findViewById(R.id.gameHubBlockView);
        gameHubBlockView.hideTopDivideLine();
        gameHubGrid = gameHubBlockView.getBlockContentGridView();
        gameHubGrid.setGridLineMode(2);
        gameHubGrid.setAdapter(new GameHubAdapter(getContext()));

        topPlayerBlockView = (SquareBlockView) mainView.findViewById(R.id.topPlayerBlockView);
        topPlayerBlockView.visiableFooterOrNot(false);
        topPlayerGrid = topPlayerBlockView.getBlockContentGridView();
        topPlayerGrid.setPadding(padding, padding, padding, padding);
        topPlayerGrid.setGridLineMode(2);
        topPlayerGrid.setVerticalSpacing(DensityUtils.dip2px(getContext(), 16));
        topPlayerGrid.setAdapter(new TopPlayerAdapter(getContext()));

        // Placeholders go in last, so the page shows a skeleton until the first data set arrives.
        initPlaceholders();
    }

    @Override
    protected void onAttachLoadingView(boolean isNetworkError) {
        // The network-error flag is ignored. Both cases start the pull-to-refresh auto refresh
        // instead of showing a loading view.
        mPtrFrameLayout.autoRefresh();
    }

    /**
     * Set to true only in the non-skeleton branch of setupBlocks. Skeleton setup can therefore run
     * again, but the real listeners are bound once, and after that every later call to
     * setupBlocks, even a skeleton one, does nothing.
     */
    private boolean clickListenersBound = false;

    /**
     * Switches the page between skeleton and real mode. Trace: initView calls setupBlocks(true),
     * which installs a touch listener that returns true and leaves the flag false. The first
     * onDataSetChanged calls setupBlocks(false), which replaces that listener with one that
     * returns false, binds all click handlers and sets the flag. Later refreshes skip the whole
     * body.
     */
    private void setupBlocks(final boolean isSkeleton) {
        if (!clickListenersBound) {
            // The listener captures isSkeleton. Returning true consumes every touch, so the
            // ScrollView cannot scroll while placeholders are shown, and returning false hands
            // touches back to the ScrollView.
            mainView.findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return isSkeleton;
                }
            });

            if (isSkeleton) {
                // The skeleton look: header icons are hidden, the activity title becomes a fixed
                // 170x15dp grey bar with weight 0 so it does not stretch, and the gift header gets
                // a plain white background.
                activityBlockView.getBlockHeaderIconView().setVisibility(View.GONE);
                entertainBlockView.getBlockHeaderIconView().setVisibility(View.GONE);

                applyFixedSize(activityBlockView.getBlockHeaderNameView(), DensityUtils.dip2px(getContext(), 170), DensityUtils.dip2px(getContext(), 15));
                ((LinearLayout.LayoutParams) activityBlockView.getBlockHeaderNameView().getLayoutParams()).weight = 0;
                giftBlockView.getGiftHeaderRootLayout().setBackgroundResource(R.color.bai_ffffff);

            } else {
                clickListenersBound = true;

                // Only the first two link ad positions act. Position 0 opens the activity list
                // with list type 5, position 1 opens a web page with the model's URL, and any
                // other position returns before the event is logged. For example, position 1 logs
                // "ad_pc_advertising" with "2". A null model does nothing.
                linkAdGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position) {
                        SquareLinkAdModel model = (SquareLinkAdModel) linkAdGrid.getAdapter().getData().get(position);
                        if (model != null) {
                            Bundle bundle = new Bundle();
                            RouteManager routeManager = RouteManager.getInstance();
                            switch (position) {
                                case 0:
                                    bundle.putSerializable("intent.extra.activity.list.type", 5);
                                    routeManager.openActivitiesList(SquareFragment.this.getContext(), bundle);
                                    UmengStructureUtils.commitStat(PlazaStat.AREA_PHONE);
                                    break;
                                case 1:
                                    bundle.putString("intent.extra.webview.url", model.getUrl());
                                    routeManager.openGameZoneWebActivity(SquareFragment.this.getContext(), bundle);
                                    UmengStructureUtils.commitStat(PlazaStat.AREA_PC);
                                    break;
                                default:
                                    return;
                            }
                            UMengEventUtils.onEvent("ad_pc_advertising", "" + (position + 1));
                        }
                    }
                });

                // Real mode restores what skeleton mode stripped. The header icon, title text and
                // footer icon are set, resetSize undoes applyFixedSize, and weight 1 lets the
                // title take the remaining row width.
                activityBlockView.getBlockHeaderIconView().setVisibility(View.VISIBLE);
                activityBlockView.getBlockHeaderIconView().setImageResource(R.mipmap.m4399_png_square_block_header_activity);
                activityBlockView.getBlockHeaderNameView().setText(R.string.square_block_activity);
                activityBlockView.getBlockFooterNameView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_all_activity_icon, 0, R.mipmap.m4399_png_common_arrow_right, 0);


                resetSize(activityBlockView.getBlockHeaderNameView());
                ((LinearLayout.LayoutParams) activityBlockView.getBlockHeaderNameView().getLayoutParams()).weight = 1;
                // The activity detail screen gets the jump id, activity name and jump URL. The
                // "ad_plaza_events" event with the 1-based position is logged even when the model
                // is null.
                activityGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position) {
                        SquareActivityModel model = (SquareActivityModel) activityGrid.getAdapter().getData().get(position);
                        if (model != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent.extra.activity.id", model.getJumpId());
                            bundle.putString("intent.extra.activity.title", model.getActivityName());
                            bundle.putString("intent.extra.activity.url", model.getJumpUrl());
                            RouteManager.getInstance().openActivitiesDetail(SquareFragment.this.getContext(), bundle);
                            UmengStructureUtils.commitStat(PlazaStat.ACTIVITY_AD);
                        }
                        UMengEventUtils.onEvent("ad_plaza_events", "" + (position + 1));
                    }
                });
                // Before navigating, the footer switches to the total-count text in the
                // hui_de000000 colour with the default icon, which removes any new-activity
                // highlight set in onDataSetChanged.
                activityBlockView.getBlockFooterLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityBlockView.getBlockFooterNameView().setText(Html.fromHtml(
                                getString(R.string.square_all_activities_num_label, squareProvider.getAllActivitiesNum())));
                        activityBlockView.getBlockFooterNameView().setTextColor(getResources().getColor(R.color.hui_de000000));
                        activityBlockView.getBlockFooterNameView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_all_activity_icon, 0, R.mipmap.m4399_png_common_arrow_right, 0);
                        UMengEventUtils.onEvent("ad_plaza_activity_all");
                        RouteManager.getInstance().openAllActivities(SquareFragment.this.getContext(), null);
                        UmengStructureUtils.commitStat(PlazaStat.ACTIVITY_ALL);
                    }
                });

                // The gift header's real background replaces the white skeleton background, and
                // the whole header opens the gift center.
                giftBlockView.getGiftHeaderRootLayout().setBackgroundResource(R.mipmap.m4399_png_square_block_gift_cell_bg);
                giftBlockView.getGiftHeaderRootLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UMengEventUtils.onEvent("ad_plaza_gift_all");
                        RouteManager.getInstance().openGiftCenter(SquareFragment.this.getContext(), null);
                        UmengStructureUtils.commitStat(PlazaStat.GIFT_ALL);
                    }
                });
                giftGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position) {
                        GiftGameModel model = (GiftGameModel) giftGrid.getAdapter().getData().get(position);
                        if (model != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("intent.extra.gift.id", model.getId());
                            RouteManager.getInstance().openGiftDetail(SquareFragment.this.getContext(), bundle);
                            // The event label carries the 1-based position; position 2 gives
                            // "广场第-3个礼包".
                            UMengEventUtils.onEvent("ad_plaza_gift_item", "广场第-" + (position + 1) + "个礼包");
                            UmengStructureUtils.commitStat(PlazaStat.GIFT_AD);
                        }
                    }
                });

                entertainBlockView.getBlockHeaderIconView().setVisibility(View.VISIBLE);
                entertainBlockView.getBlockHeaderIconView().setImageResource(R.mipmap.m4399_png_square_block_header_entertain);
                entertainBlockView.getBlockHeaderNameView().setText(R.string.square_block_entertainment);
                entertainGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position) {
                        // The model comes from the provider's list rather than the grid adapter,
                        // so that list must still match what the grid was given in
                        // onDataSetChanged. The name must be non-null, since equals is called on
                        // it below.
                        SquareEntertainModel model = (SquareEntertainModel) squareProvider.getEntertains().get(position);
                        UMengEventUtils.onEvent("ad_plaza_entertainment", model.getName());
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.webview.title", model.getName());
                        bundle.putString("intent.extra.webview.url", model.getUrl());
                        bundle.putBoolean("intent.extra.webview.client.refresh", model.isClientRefresh());
                        RouteManager.getInstance().openWebViewActivity(SquareFragment.this.getContext(), bundle);

                        // The name picks one of four channel stats by exact text match. Any other
                        // name still opens the web view and logs the event, but no plaza stat is
                        // recorded.
                        if (model.getName().equals("精彩直播")) {
                            UmengStructureUtils.commitStat(PlazaStat.CHANNEL_LIVE);
                        } else if (model.getName().equals("漫画")) {
                            UmengStructureUtils.commitStat(PlazaStat.CHANNEL_COMIC);
                        } else if (model.getName().equals("动画片")) {
                            UmengStructureUtils.commitStat(PlazaStat.CHANNEL_CARTOON);
                        } else if (model.getName().equals("游戏视频")) {
                            UmengStructureUtils.commitStat(PlazaStat.CHANNEL_VADIO);
                        }
                    }
                });


                gameHubBlockView.getBlockHeaderIconView().setImageResource(R.mipmap.m4399_png_square_block_header_gamehub);
                gameHubBlockView.getBlockHeaderNameView().setText(R.string.square_block_gamehub);
                gameHubBlockView.getBlockFooterLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMengEventUtils.onEvent("ad_plaza_circle_all");
                        RouteManager.getInstance().openGameHubHotList(SquareFragment.this.getContext(), null);
                        UmengStructureUtils.commitStat(PlazaStat.CIRCLE_ALL);
                    }
                });

                gameHubGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position) {
                        SquareGameHubModel model = (SquareGameHubModel) gameHubGrid.getAdapter().getData().get(position);
                        UMengEventUtils.onEvent("app_square_gamehub", model.getHubName());

                        // An intent type of 1 opens the group page with the hub's wap URL. Any
                        // other value opens the hub detail with its name, id and forum id. The
                        // circle stat is recorded on both paths.
                        if (model.getIntentType() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("intent.extra.webview.url", model.getWapUrl());
                            RouteManager.getInstance().openGameGroup(SquareFragment.this.getContext(), bundle);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("intent.extra.gamehub.name", model.getHubName());
                            bundle.putInt("intent.extra.gamehub.id", model.getId());
                            bundle.putInt("intent.extra.gamehub.forums.id", model.getForumId());
                            bundle.putInt("intent.extra.gamehub.game.id", model.getId());
                            RouteManager.getInstance().openGameHubDetail(SquareFragment.this.getContext(), bundle, false);
                        }
                        UmengStructureUtils.commitStat(PlazaStat.CIRCLE_AD);
                    }
                });

                topPlayerBlockView.getBlockHeaderIconView().setImageResource(R.mipmap.m4399_png_square_block_header_player);
                topPlayerBlockView.getBlockHeaderNameView().setText(R.string.square_block_topplayer);
                topPlayerGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(ViewGroup parent, View itemView, int position) {
                        // Like entertainment, this handler reads from the provider's list by
                        // position. The rank screen receives the player type and title, and the
                        // title doubles as the event label.
                        SquareTopPlayerModel model = (SquareTopPlayerModel) squareProvider.getSquareTopPlayers().get(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.type", model.getType());
                        bundle.putString("intent.extra.fragment.title", model.getTitle());
                        RouteManager routeManager = RouteManager.getInstance();
                        routeManager.openPlayerRank(SquareFragment.this.getContext(), bundle);
                        UMengEventUtils.onEvent("ad_plaza_player_style", model.getTitle());
                        UmengStructureUtils.commitStat(PlazaStat.PLAZA_RANK);
                    }
                });
            }
        }
    }

    /**
     * Changes the view's existing layout params in place rather than setting new ones, and paints
     * it grey so it reads as a placeholder bar. The params must be MarginLayoutParams or the cast
     * throws. Callers ignore the returned object.
     */
    private ViewGroup.MarginLayoutParams applyFixedSize(View view, int width, int height) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setBackgroundColor(getContext().getResources().getColor(R.color.hui_f1f1f1));
        return params;
    }

    /**
     * Counterpart of applyFixedSize: both dimensions go back to wrap_content and the background
     * becomes transparent.
     */
    private ViewGroup.MarginLayoutParams resetSize(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setBackgroundColor(Color.TRANSPARENT);
        return params;
    }

    /**
     * Fills three grids with blank models in skeleton mode. The link ad and activity grids get
     * count = 2 models each, and the gift grid gets count + 1 = 3. Each grid's row count is set to
     * its list size, so the activity grid shows 2 rows and the gift grid 3. The remaining grids
     * stay empty until data arrives.
     */
    private void initPlaceholders() {
        setupBlocks(true);

        int count = 2;
        List<SquareLinkAdModel> linkAdModels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            linkAdModels.add(new SquareLinkAdModel());
        }

        // The link ad root is shown for the skeleton; onDataSetChanged hides it again if the real
        // list is empty.
        linkAdRootView.setVisibility(View.VISIBLE);
        ((GridViewLayout.GridViewLayoutAdapter) linkAdGrid.getAdapter()).replaceAll(linkAdModels);

        List<SquareActivityModel> activityModels = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            activityModels.add(new SquareActivityModel());
        }
        activityGrid.setNumRows(activityModels.size());
        activityGrid.getAdapter().replaceAll(activityModels);

        List<GiftGameModel> giftModels = new ArrayList<>();
        for (int i = 0; i < count + 1; i++) {
            giftModels.add(new GiftGameModel());
        }
        giftGrid.setNumRows(giftModels.size());
        giftGrid.getAdapter().replaceAll(giftModels);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // The toolbar is registered with a specific skin attribute string, while the refresh frame
        // and the search view are passed without one; the search view also gets the true flag.
        ShopThemeManager.addSkinViewByFragment(this, getToolBar(), "skin:toolbarBackground_square:background");
        ShopThemeManager.addSkinViewByFragment(this, mainView.findViewById(R.id.ptr_frame));
        ShopThemeManager.addSkinViewByFragment(this, searchView, true);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Creating the provider only once keeps squareProvider pointing at the same instance the
        // base class loads into, which the rest of the fragment reads.
        squareProvider = squareProvider == null ? new SquareProvider() : squareProvider;
        return squareProvider;
    }

    @Override
    protected void onDataSetChanged() {
        if (squareProvider != null) {
            setupBlocks(false);

            List<SquareLinkAdModel> linkAdModels = squareProvider.getSquareLinks();
            // An empty link ad list hides the whole link ad area instead of leaving an empty grid.
            if (linkAdModels.isEmpty()) {
                linkAdRootView.setVisibility(View.GONE);
            } else {
                linkAdRootView.setVisibility(View.VISIBLE);
                linkAdGrid.getAdapter().replaceAll(squareProvider.getSquareLinks());
            }

            activityGrid.setNumRows(squareProvider.getSquareActivities().size());
            activityGrid.getAdapter().replaceAll(squareProvider.getSquareActivities());

            squareProvider.getActivitiesLastUpdateTime();
            // The stored last-update time read from Config is compared with 0, and only in that
            // case is the provider's updateTsValue called.
            if (((long) Config.getValue(PrefKey.ACTIVITY_LIST_LAST_UPDATE_TIME)) == 0) {
                squareProvider.updateTsValue();
            }
            // Two footer styles. With no new activities the footer shows the total in grey with
            // the default icon. Otherwise it shows the new count in orange with the has-new icon,
            // capped as text: 150 becomes "99+", while 7 stays "7".
            if (squareProvider.getNewActivitiesCount() == 0) {
                activityBlockView.getBlockFooterNameView().setText(Html.fromHtml(
                        getString(R.string.square_all_activities_num_label, squareProvider.getAllActivitiesNum())));
                activityBlockView.getBlockFooterNameView().setTextColor(getResources().getColor(R.color.hui_8a010101));
                activityBlockView.getBlockFooterNameView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_all_activity_icon, 0, R.mipmap.m4399_png_common_arrow_right, 0);
            } else {
                activityBlockView.getBlockFooterNameView().setText(Html.fromHtml(
                        getString(R.string.square_all_activities_num_label_has_new,
                                squareProvider.getNewActivitiesCount() > 99 ?"99+":""+squareProvider.getNewActivitiesCount())));
                activityBlockView.getBlockFooterNameView().setTextColor(getResources().getColor(R.color.huang_ffa92d));
                activityBlockView.getBlockFooterNameView().setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_has_new_activities, 0, R.mipmap.m4399_png_common_arrow_right, 0);
            }

            giftGrid.setNumRows(squareProvider.getSquareGifts().size());
            giftGrid.getAdapter().replaceAll(squareProvider.getSquareGifts());

            // The gift block header shows the total gift count and today's added count, and its
            // auto-roll view gets the gift history list.
            giftBlockView.setData(squareProvider.getAllGiftsNum(), squareProvider.getTodayAddNewGiftCount());
            giftBlockView.getAutoRollView().setDataSource(squareProvider.getGiftGetHistory());

            gameHubGrid.setNumRows(squareProvider.getSquareGamehubs().size());
            gameHubGrid.getAdapter().replaceAll(squareProvider.getSquareGamehubs());
            // The formatted string passes through Html.fromHtml, so any HTML tags in it render as
            // styling rather than text.
            gameHubBlockView.getBlockFooterNameView().setText(Html.fromHtml(
                    getString(R.string.square_all_game_hubs_num_label, squareProvider.getAllGamehubNum())));

            // The top player and entertainment grids are filled from the same provider lists that
            // their click handlers index by position.
            topPlayerGrid.setNumRows(squareProvider.getSquareTopPlayers().size());
            topPlayerGrid.getAdapter().replaceAll(squareProvider.getSquareTopPlayers());

            entertainGrid.setNumRows(squareProvider.getEntertains().size());
            entertainGrid.getAdapter().replaceAll(squareProvider.getEntertains());
        }
    }

    @Override
    protected void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        if (giftBlockView != null && giftBlockView.getAutoRollView() != null) {
            giftBlockView.getAutoRollView().setAutoPlay(isVisible);
        }
        if (giftAdapter != null) {
            giftAdapter.onUserVisible(isVisible);
        }
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_game_search) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.search.hint",
                    searchHintView.getText().toString().trim());
            UMengEventUtils.onEvent("ad_top_search_game","广告");
            RouteManager.getInstance().openSearchGame(getContext(), bundle);
        }
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Subscribe(tags = @Tag("tag.game.hub.subscribe.result"))
    @Keep
    public void onSubscribeResult(Bundle bundle) {
        boolean isSubscribe = bundle.getBoolean("intent.extra.gamehub.subscribe");
        boolean isChangeSuccessed = bundle.getBoolean("intent.extra.gamehub.subscribe.success");
        String quanId = bundle.getString("intent.extra.gamehub.quan.id");
        bundle.getString("intent.extra.gamehub.subscribe.from");
        if (isChangeSuccessed) {
            updateSubscribeState(NumberUtils.toInt(quanId), isSubscribe);
        }
    }

    /**
     * Moves the matching hub's subscriber count by exactly one; for example 120 becomes 121 on
     * subscribe and 119 on unsubscribe. The game hub grid is then asked to rebind. If no hub has
     * this id, nothing changes.
     */
    private void updateSubscribeState(int qid, boolean isSubscribe) {
        SquareGameHubModel model = findGameHub(qid);
        if (model != null) {
            int subscribeNum = model.getSubscribeNum();
            if (isSubscribe) {
                subscribeNum++;
            } else {
                subscribeNum--;
            }
            model.setSubscribeNum(subscribeNum);
            gameHubGrid.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Linear search of the provider's game hub list that returns the first hub whose id equals
     * qid, or null when none match.
     */
    private SquareGameHubModel findGameHub(int qid) {
        for (SquareGameHubModel model : squareProvider.getSquareGamehubs()) {
            if (model.getId() == qid) {
                return model;
            }
        }
        return null;
    }


    /**
     * All six adapters follow the same pattern: getItemLayoutID names the cell layout,
     * onCreateView wraps the inflated view in a block-specific holder, and onBindView casts that
     * holder back and binds the model at the position. The cast in onBindView only holds while
     * createHolder returns that same holder type. Being static, the adapters hold no reference to
     * the fragment.
     */
    private static class LinkAdAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public LinkAdAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_square_ad_grid;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return createHolder(convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindHolder((SquareLinkAdHolder) holder, position);
        }

        protected SquareLinkAdHolder createHolder(View convertView) {
            return new SquareLinkAdHolder(getContext(), convertView);
        }

        protected void bindHolder(SquareLinkAdHolder holder, int position) {
            // The data list must hold SquareLinkAdModel items; the skeleton's blank models meet
            // this too.
            holder.bindView((SquareLinkAdModel) getData().get(position));
        }
    }

    /**
     * Adapter for the activity grid, whose cells use SquareActivityHolder; it is filled with two
     * blank models in the skeleton.
     */
    private static class ActivityAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public ActivityAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_square_block_activity_grid;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return createHolder(convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindHolder((SquareActivityHolder) holder, position);
        }

        protected SquareActivityHolder createHolder(View convertView) {
            return new SquareActivityHolder(getContext(), convertView);
        }

        protected void bindHolder(SquareActivityHolder holder, int position) {
            holder.bindView((SquareActivityModel) getData().get(position));
        }
    }

    /**
     * Adapter for the gift grid, with SquareBlockGiftCell as its holder. The fragment keeps this
     * instance to forward visibility changes and onDestroy to it.
     */
    private static class GiftAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public GiftAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_square_block_gift_grid;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return createHolder(convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindHolder((SquareBlockGiftCell) holder, position);
        }

        protected SquareBlockGiftCell createHolder(View convertView) {
            return new SquareBlockGiftCell(getContext(), convertView);
        }

        protected void bindHolder(SquareBlockGiftCell holder, int position) {
            holder.bindView((GiftGameModel) getData().get(position));
        }
    }

    /**
     * Adapter for the entertainment grid.
     */
    private static class EntertainAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public EntertainAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_square_entertain;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return createHolder(convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindHolder((SquareEntertainHolder) holder, position);
        }

        protected SquareEntertainHolder createHolder(View convertView) {
            return new SquareEntertainHolder(getContext(), convertView);
        }

        protected void bindHolder(SquareEntertainHolder holder, int position) {
            // Items are bound as EntertainInfoModel here, while the click handler reads the same
            // provider list as SquareEntertainModel.
            holder.bindView((EntertainInfoModel) getData().get(position));
        }
    }

    /**
     * Adapter for the game hub grid; updateSubscribeState calls notifyDataSetChanged on it after a
     * subscriber count changes.
     */
    private static class GameHubAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public GameHubAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_square_block_gamehub_grid;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return createHolder(convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindHolder((SquareGameHubHolder) holder, position);
        }

        protected SquareGameHubHolder createHolder(View convertView) {
            return new SquareGameHubHolder(getContext(), convertView);
        }

        protected void bindHolder(SquareGameHubHolder holder, int position) {
            holder.bindView((SquareGameHubModel) getData().get(position));
        }
    }

    /**
     * Adapter for the top player grid, whose cells use SquareTopPlayerHolder and are spaced 16dp
     * apart vertically.
     */
    private static class TopPlayerAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public TopPlayerAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_square_block_topplayer_grid;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return createHolder(convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindHolder((SquareTopPlayerHolder) holder, position);
        }

        protected SquareTopPlayerHolder createHolder(View convertView) {
            return new SquareTopPlayerHolder(getContext(), convertView);
        }

        protected void bindHolder(SquareTopPlayerHolder holder, int position) {
            holder.bindView((SquareTopPlayerModel) getData().get(position));
        }
    }
}
