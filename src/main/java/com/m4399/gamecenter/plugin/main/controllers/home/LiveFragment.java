/*
 * Shows the live-streaming home list in a pull-to-refresh recycler, filled from a LiveHomeProvider
 * whose list and reminder count go into the adapter and a count badge after each load.
 * liveReminderCount, the number of subscribed lives now on air, is kept current from three
 * sources: the page load, a bus event carrying the count, and a count-only request made when a
 * live notification event arrives. That count, together with the home tab index and application
 * tab index received over RxBus, decides the boolean posted on "tag_newcomer_show_entry". Item
 * clicks are routed by model type to navigation and statistics calls. The fragment is registered
 * on RxBus from onCreate to onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.live.LiveAdapter;
import com.m4399.gamecenter.plugin.main.helper.LiveClickResolver;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.helper.YoupaiManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveBannerModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveBottomModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveGameRecommendSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRecommendModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRecommendSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveTitleModel;
import com.m4399.gamecenter.plugin.main.provider.live.LiveHomeProvider;
import com.m4399.gamecenter.plugin.main.provider.live.LiveMySubscribeProvider;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.gamecenter.plugin.main.widget.AddGameAnimationView;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import org.json.JSONObject;

/**
 * 直播首页
 */
public class LiveFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    /**
     * Badge showing the on-air count; it stays null until initView runs, which is why
     * onReceiveLiveCount checks it before updating.
     */
    private TextView myLiveGoingCountView;
    private LiveAdapter adapter;
    /**
     * 预约提醒的数量
     */
    private int liveReminderCount = 0;

    /**
     * Last index received from "tag.home.tab.change"; onApplicationActivityTabChange reads it, and
     * index 3 is the one where the newcomer entry is hidden while reminders exist.
     */
    private int homeTabIndex = 0;

    private LiveHomeProvider dataProvider = new LiveHomeProvider();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets the @Subscribe methods receive bus events; the matching unregister
        // is in onDestroy.
        RxBus.get().register(this);
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        YoupaiManager.destroy();
    }

    /**
     * 接收直播预约数值变化
     *
     * @param count     预约直播在开播的数量
     */
    @Subscribe(tags = {@Tag("tag_my_subscribe_live_count")})
    @Keep
    public void onReceiveLiveCount(Integer count) {
        // Unchanged counts cause no work; the field still updates while the view is missing, so
        // later tab decisions use the new value.
        if(count != liveReminderCount) {
            liveReminderCount = count;
            if (myLiveGoingCountView != null) {
                updateLiveCountView(count);
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_live;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        // Assigns the inherited recyclerView field, which the base fragment uses together with
        // getAdapter.
        this.recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        this.myLiveGoingCountView = (TextView) mainView.findViewById(R.id.tv_my_live_going_count);
        // Tapping the badge opens the subscribed-live list and records two statistics events.
        this.myLiveGoingCountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteManager.getInstance().openMySubscribeLive(getContext());
                UMengEventUtils.onEvent("ad_games_live_notice_button_click");
                UmengStructureUtils.commitStat(GameStatStructure.LIVE_REMIND);
            }
        });
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created here, so getAdapter and onDataSetChanged depend on initView
        // having run first.
        adapter = new LiveAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Each completed load replaces the whole list and takes the reminder count from the
        // provider, overriding any value set earlier by bus events.
        adapter.replaceAll(dataProvider.getList());
        liveReminderCount = dataProvider.getLiveReminderCount();
        updateLiveCountView(liveReminderCount);
    }

    /**
     * "正在直播"数量格式化
     * @param count 数量 <= 0，则显示为"0"
     * @return  数量提示文案
     */
    private String formatLiveCount(int count) {
        // Negative counts are clamped, e.g. -2 is formatted as 0; updateLiveCountView only calls
        // this with positive counts.
        return PluginApplication.getApplication().getString(R.string.live_alert_count,
                count < 0 ? 0 : count);
    }

    /**
     * 更新"正在直播"数量
     * @param count 数量
     */
    private void updateLiveCountView(int count) {
        // With count above 0 the entry is hidden only when the fragment is visible and the user is
        // logged in, otherwise shown; with 0 or less the entry is shown and the badge removed.
        // Example: count 3, visible, logged in gives show=false and the badge text for 3.
        if(count > 0) {
            if (getUserVisible() && UserCenterManager.isLogin()) {
                showNewcomerEntry(false);
            } else {
                showNewcomerEntry(true);
            }
            myLiveGoingCountView.setText(formatLiveCount(count));
            myLiveGoingCountView.setVisibility(View.VISIBLE);
        } else {
            showNewcomerEntry(true);
            myLiveGoingCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 接收预约通知，刷新开播数量
     *
     * @param data
     */
    @Subscribe(tags = {@Tag("tag_live_notification")})
    @Keep
    public void onReceiveLiveNotification(String data) {
        // Events before the view exists are ignored, because the update would touch the unset
        // badge; logged-out users make no request.
        if (this.isViewCreated()) {
            if (!UserCenterManager.isLogin()) {
                return;
            }
            requestLiveGoingCount();
        }
    }

    /**
     * 获取正在直播数量
     */
    private void requestLiveGoingCount() {
        // A fresh provider in count-only mode is used per event; on success the count and badge
        // are refreshed, and on failure the previous count stays.
        final LiveMySubscribeProvider provider = new LiveMySubscribeProvider();
        provider.setOnlyRequestLiveCount(true);
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                liveReminderCount = provider.getMySubscribedLiveGoingCount();
                updateLiveCountView(liveReminderCount);
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject jsonObject) { }
        });
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    /**
     * 控制新手入口是否显示
     */
    @Subscribe(tags = {@Tag("tag.home.tab.change")})
    @Keep
    public void onHomeTabChange(Integer tabIndex){
        // The entry is hidden only when reminders exist and the home tab is 3. Example: tab 3 with
        // count 2 posts false; tab 1 posts true.
        homeTabIndex = tabIndex;
        if (liveReminderCount > 0) {
            showNewcomerEntry(tabIndex != 3);
        } else {
            showNewcomerEntry(true);
        }
    }

    @Override
    protected long configReloadTimeInterval() {
        // 5 * 60 * 1000 = 300000 milliseconds, i.e. a five-minute reload interval.
        return 5 * 60 * 1000;
    }

    @Override
    protected boolean isNeedReloadWhenOutOfData() {
        return true;
    }


    /**
     * 控制新手入口是否显示
     * @param show
     */
    private void showNewcomerEntry(boolean show) {
        // This fragment only posts the boolean; whatever subscribes to this tag does the showing
        // or hiding.
        RxBus.get().post("tag_newcomer_show_entry", show);
    }

    @Subscribe(tags = {@Tag("tag.application.activity.tab.change")})
    @Keep
    public void onApplicationActivityTabChange(Integer tabIndex){
        // Application tabs other than 0 and 2 always show the entry; on 0 or 2 the home-tab rule
        // applies using the stored homeTabIndex. Example: app tab 2, home tab 3, count 1 posts
        // false.
        if (tabIndex != 0 && tabIndex != 2) {
            showNewcomerEntry(true);
        } else {
            //判断预约直播是否大于0
            if (liveReminderCount > 0) {
                showNewcomerEntry(homeTabIndex != 3);
            } else {
                showNewcomerEntry(true);
            }
        }
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        // Dispatch by model type; types not matched below do nothing.
        if (item instanceof LiveModel) {
            LiveClickResolver.resolveLiveClick(getContext(), ((LiveModel) item));
            handleLiveItemClick(item);
        } else if (item instanceof LiveBannerModel) {
            handleBannerClick((LiveBannerModel) item);
            UMengEventUtils.onEvent("ad_games_live_banner_click");
            UmengStructureUtils.commitStat(GameStatStructure.LIVE_CARD);
        } else if (item instanceof LiveBottomModel) {
            Bundle bundle = new Bundle();
            // Category tag id 0 is the same value the other all-live entries here pass, unlike
            // game recommend sets which pass their own id.
            bundle.putInt("intent.extra.category.tag.id", 0);
            RouteManager.getInstance().openLiveAll(getContext(), bundle);
            UMengEventUtils.onEvent("ad_games_live_all_room_click", "底部全部直播");
            UmengStructureUtils.commitStat(GameStatStructure.LIST_ALL);
        } else if (item instanceof LiveTitleModel) {
            LiveTitleModel titleModel = (LiveTitleModel) item;
            Bundle bundle = new Bundle();
            RouteManager routeManager = RouteManager.getInstance();
            // Type 1 opens Youpai; type 3 opens the all-live list only when the title has no
            // recommend module and at least one live; other types are ignored.
            switch (titleModel.getType()) {
                case 1:
                    UMengEventUtils.onEvent("ad_games_live_apply_click");
                    UmengStructureUtils.commitStat(GameStatStructure.CATE_APPLY);
                    YoupaiManager.openYoupai(getContext());
                    break;
                case 3:
                    if(!titleModel.isHasRecommendModule() && titleModel.getAllLiveCount() > 0) {
                        bundle.putInt("intent.extra.category.tag.id", 0);
                        routeManager.openLiveAll(getContext(), bundle);
                        UMengEventUtils.onEvent("ad_games_live_all_room_click", "热门直播");
                        UmengStructureUtils.commitStat(GameStatStructure.RECOM_ALL);
                    }
                    break;
                default:
                    break;
            }
        } else if(item instanceof LiveRecommendSet) {
            LiveRecommendSet recommendSet = (LiveRecommendSet) item;
            // The all-live list opens only when the set reports at least one live.
            if(recommendSet.getAllLiveCount() > 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.category.tag.id", 0);
                RouteManager routeManager = RouteManager.getInstance();
                routeManager.openLiveAll(getContext(), bundle);
                UMengEventUtils.onEvent("ad_games_live_all_room_click", "精彩推荐");
                UmengStructureUtils.commitStat(GameStatStructure.RECOM_ALL);
            }
        } else if(item instanceof LiveGameRecommendSet) {
            LiveGameRecommendSet recommendSet = (LiveGameRecommendSet) item;
            // Only cards marked as "more" navigate, passing the set's id and title so the list
            // opens on that category.
            if(recommendSet.isMore()) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.category.tag.id", recommendSet.getID());
                bundle.putString("intent.extra.category.tag.name", recommendSet.getTitle());
                RouteManager.getInstance().openLiveAll(getContext(), bundle);
                UMengEventUtils.onEvent("ad_games_live_game_card_more_click");
                UmengStructureUtils.commitStat(GameStatStructure.GAME_MORE);
            }
        }
    }

    /**
     * handle live item click
     * @param item LiveModel
     */
    private void handleLiveItemClick(Object item) {
        // A funny-recommend item takes precedence over status; status 1 and 3 log different
        // events, the latter with the room id; any other status logs only the structured stat,
        // which is committed for every live click.
        int status = ((LiveModel) item).getStatus();
        // 趣味分区直播点击
        if(item instanceof LiveRecommendModel && (((LiveRecommendModel) item).isFunnyRecommend())) {
            UMengEventUtils.onEvent("ad_games_live_recommend_four_cells_room_click", "列表样式");
        } else if (status == 1) {
            UMengEventUtils.onEvent("ad_games_live_list_live_on_click");
        } else if (status == 3) {
            UMengEventUtils.onEvent("ad_games_live_list_live_off_click", String.valueOf(((LiveModel) item).getRoomId()));
        }
        UmengStructureUtils.commitStat(GameStatStructure.LIST_ROOM);
    }

    private void handleBannerClick(LiveBannerModel model) {
        // A positive push id plays the stream directly; otherwise a non-empty activity URL opens
        // the activity detail; with neither, the click does nothing.
        if (model.getPushId() > 0) {
            LiveVideoPlayer.playLiveTv(getContext(), model.getPushId());
        } else if (!TextUtils.isEmpty(model.getActivityUrl())) {
            UmengStructureUtils.commitStat(GameStatStructure.CATE_APPLY);
            openActivityDetail(model.getActivityId(), model.getActivityUrl());
        }
    }

    private void openActivityDetail(int activityId, String url) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.activity.id", activityId);
        bundle.putString("intent.extra.activity.url", url);
        RouteManager.getInstance().openActivitiesDetail(this.getContext(), bundle);
    }

    /**
     *  reload data
     * @param id
     */
    @Subscribe(tags = { @Tag("intent.action.live.reload") })
    @Keep
    public void reloadLiveList(String id) {
        // The event's id argument is not used; the whole list is reloaded.
        onReloadData();
    }

	@Subscribe(tags = {@Tag("tag.download.youpai.dismiss")})
	@Keep
	public void runIconMoveWithAnim(String s) {
		BaseActivity baseActivity = getContext();
		// Without a current fragment there is no toolbar to aim the animation at, so nothing runs.
		if(baseActivity.getCurrentFragment() == null) {
			return;
		}
		Rect toolbarDownloadBtnRect = MenuItemHelper.getToolBarDownloadBtnRect(baseActivity.getCurrentFragment().getToolBar());
		// The animation runs only when the toolbar download button's bounds are found.
		if(null != toolbarDownloadBtnRect) {
			Bitmap adIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.m4399_png_youpai_icon);
			BitmapDrawable drawable = new BitmapDrawable(getResources() , adIconBitmap);
			// The icon is drawn as a 48dp square converted to pixels.
			int animationWidth = DensityUtils.dip2px(getContext(), 48);
			drawable.setBounds(0, 0, animationWidth, animationWidth);
			// 从屏幕中心移动到工具栏下载按钮处
			int startX = DeviceUtils.getDeviceWidthPixels(getContext()) / 2;
			int startY = DeviceUtils.getDeviceHeightPixels(getContext()) / 2;
			int endX = toolbarDownloadBtnRect.left;
			int endY = toolbarDownloadBtnRect.top;
			AddGameAnimationView animationView = new AddGameAnimationView(getContext(), drawable, startX, startY, null);

			// show takes start coordinates plus offsets. Example: a 1080x1920 screen and a button
			// at (1000, 60) give start (540, 960) and offsets (460, -900). The window token is
			// borrowed from the badge view.
			animationView.show(myLiveGoingCountView.getWindowToken(), startX, startY, endX - startX, endY - startY);
		}
	}
}
