/*
 * Runs the home recommendation page: a header with poster and tag grids above a list of games and
 * plugin cards, all filled from HomeIndexProvider. initView shows placeholder rows and either the
 * speed-index header or a default placeholder header, and the pull-to-refresh base class loads
 * dataProvider. onDataSetChanged then copies its lists into the adapters, loads tag notices and
 * starts the rotating hot-search hint. Every load or reload also fetches battle reports, which are
 * copied into type-9 plugin cards. RxBus events, subscribed from onCreate to onDestroy, drive the
 * upgrade banner, battle report refreshes and the find-game tab state, and clicks are routed
 * through RouteManager by numeric type codes.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.m4399.download.DownloadManager;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.manager.intall.AutoInstallManager;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.AppTrafficUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.RandomUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.helper.AccessibilityAutoInstaller;
import com.m4399.gamecenter.plugin.main.helper.PopularizeManager;
import com.m4399.gamecenter.plugin.main.home.provider.BlockRefreshTimeProvider;
import com.m4399.gamecenter.plugin.main.home.provider.HomeIndexProvider;
import com.m4399.gamecenter.plugin.main.home.provider.SpeedIndexProvider;
import com.m4399.gamecenter.plugin.main.home.provider.SpeedRecordProvider;
import com.m4399.gamecenter.plugin.main.gamerelate.BattleReportProvider;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.util.RomUtils;
import com.m4399.gamecenter.plugin.main.manager.exposure.ExposureTracker;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedBattleModel;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedIndexModel;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedStreategyModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.models.home.BlockModel;
import com.m4399.gamecenter.plugin.main.models.home.BlockRefreshTimeDataModel;
import com.m4399.gamecenter.plugin.main.models.home.EmptyModel;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardModel;
import com.m4399.gamecenter.plugin.main.models.home.PosterModel;
import com.m4399.gamecenter.plugin.main.models.upgrade.AppUpgradeModel;
import com.m4399.gamecenter.plugin.main.viewholder.GameCell;
import com.m4399.gamecenter.plugin.main.viewholder.home.PlaceholderViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.PlugCardDownloadStyleCell;
import com.m4399.gamecenter.plugin.main.viewholder.home.PlugCardGuessLikeStyleCell;
import com.m4399.gamecenter.plugin.main.viewholder.home.PluginCardAdvPicViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.PluginCardRecommendViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.PluginCardViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.PluginGatherViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.PosterViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.HomeHeaderViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.BlockViewHolder;
import com.m4399.gamecenter.plugin.main.views.home.BattleReportEntryView;
import com.m4399.gamecenter.plugin.main.views.home.HomeHeightSpeedIndexView;
import com.m4399.gamecenter.plugin.main.views.home.PopularizeCardView;
import com.m4399.gamecenter.plugin.main.views.upgrade.AppUpgradeIndexView;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.widget.GridViewLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class RecommendFragment extends PullToRefreshRecyclerFragment implements
		View.OnClickListener,
		AppUpgradeIndexView.OnUpgradeViewShowListener,
		RecyclerQuickAdapter.OnItemClickListener {

	/**
	 * Created in initView, or lazily by getAdapter if that is called first. Both paths set this
	 * fragment as the item click listener, so clicks behave the same whichever path built it.
	 */
	private RecommendListAdapter listAdapter;
	/**
	 * Built once in initHeaderView and attached as the list header. Many methods use it without a
	 * null check, so they rely on initView having already run.
	 */
	private HomeHeaderViewHolder headerView;
	/**
	 * Created in onCreate and handed to the base class through getPageDataProvider. It supplies
	 * posters, tag blocks, games, plugin cards and hot-search words, and it is cleared in
	 * onDestroy.
	 */
	private HomeIndexProvider dataProvider;
	/**
	 * Created lazily by loadBlockNotice, the first time there are blocks to check.
	 */
	private BlockRefreshTimeProvider blockNoticeProvider;
	private BattleReportProvider battleReportProvider;
	/**
	 * Created once by registerHotSearchHint and released in onDestroy.
	 */
	private HotSearchHintTask hotSearchTask;
	/**
	 * True while hotSearchTask is queued on mainView. It stops a second post, which would start a
	 * second 10-second loop beside the first.
	 */
	private boolean hotSearchRegistered;
	/**
	 * Starts with scrolling disabled so the placeholder rows cannot be scrolled. onDataSetChanged
	 * enables scrolling once real data arrives.
	 */
	private CustomLinearLayoutManager layoutManager;
	/**
	 * Non-null only while the card is attached to mainViewLayout. The card's dismiss listener sets
	 * it back to null, so the next showPopularizeView builds a new card.
	 */
	private PopularizeCardView popularizeCardView;
	/**
	 * Set only by readGaosuGameId when the assets value is positive, and reset to 0 in onDestroy.
	 * loadGaosuGame does nothing unless this is greater than 0.
	 */
	private int gaosuGameId;
	/**
	 * Replaced by a new provider on each loadGaosuGame pass that gets past the early return.
	 */
	private SpeedIndexProvider gaosuProvider;

	private final int maxCardCount = 10000;

	/**
	 * 标识是否已通知启动完成,避免多次触发
	 */
	private boolean launchCompleteNotified = false;
	/**
	 * 是否已通知ApplicationActivity切换找游戏Tab状态
	 */
	private boolean findGameTabActive = false;
	/**
	 * 主页面是否可见
	 */
	private boolean userVisible = false;
	/**
	 * Set by onSuccess and onFailure. The one-second timer in onCreateView reads it so the refresh
	 * spinner appears only while the first load is still pending.
	 */
	private boolean dataLoadFinished = false;
	/**
	 * Set when the play-game-finish event arrives. It is consumed by the next onResume, which
	 * reloads battle reports once and clears the flag.
	 */
	private boolean resumeRefreshPending = false;

	@Override
	protected int getLayoutID() {
		return R.layout.m4399_activity_recommend;
	}

	@Override
	protected boolean isNeedReloadWhenOutOfData() {
		return true;
	}

	@Override
	protected void initView(ViewGroup container, Bundle savedInstanceState) {
		// recyclerView is a base-class field. It must be assigned here, before the adapters and
		// the header are built against it.
		recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
		layoutManager = new CustomLinearLayoutManager(getActivity());
		layoutManager.setScrollEnabled(false);
		recyclerView.setLayoutManager(layoutManager);

		// The adapter must exist before initHeaderView, because that method ends with
		// getAdapter().setHeaderView(headerView).
		listAdapter = new RecommendListAdapter(recyclerView, this);
		listAdapter.setOnItemClickListener(this);

        initHeaderView();
        initPopularizeView();

		// The first-launch flag is cleared as soon as it is read, so the speed-index header is
		// only considered on the first launch. Later launches always take the default header
		// branch.
		String channel = BaseApplication.getApplication().getStartupConfig().getChannel();
		boolean gaosuFirstLaunch = (boolean) Config.getValue(PrefKey.GAOSU_FIRST_LAUNCH);
		if (gaosuFirstLaunch) {
			Config.setValue(PrefKey.GAOSU_FIRST_LAUNCH, false);
		}
		// Three empty rows stand in for the list until onDataSetChanged replaces them with the
		// provider's game list.
		showPlaceholderList();
		if (gaosuFirstLaunch) {
			// readGaosuGameId() is reached only for channels starting with "gaosu", because of
			// short-circuit evaluation. It is also where gaosuGameId is set, and loadGaosuGame
			// later requires that value to be positive.
			if ((channel.startsWith("gaosu") || channel.startsWith("gaosu2")) && readGaosuGameId() > 0) {
				// Example: a channel beginning with "gaosu" and an assets value of 123 gives
				// gaosuGameId = 123 and this header. A value of 0 or less falls through to
				// showDefaultHeader.
				showHeightSpeedIndex();
				Config.setValue(PrefKey.GAOSU_HEIGHT_GUIDE_IS_BIND_GETUI_PUSHID, true);
			} else {
				showDefaultHeader();
			}
		}else {
			showDefaultHeader();
		}
	}

	private int readGaosuGameId() {
        // The assets value for key "gaosu_" is converted with NumberUtils.toInt. A result of 0 or
        // less leaves gaosuGameId unchanged and is still returned to the caller.
        int result = NumberUtils.toInt(PluginUtils.getAssertsValue("gaosu_"));
        if (result>0) {
            gaosuGameId = result;
        }
        return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// One second after the view is created, the pull-to-refresh spinner is shown on the main
		// thread, but only if the first page load has not finished yet. The post queues the call
		// on the layout's own view queue.
		Observable.timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override
			public void call(Long aLong) {
				if (getPtrFrameLayout() != null) {
					getPtrFrameLayout().post(new Runnable() {
						@Override
						public void run() {
							if (!dataLoadFinished) {
								getPtrFrameLayout().setRefreshing(true);
							}
						}
					});
				}
			}
		});
		return view;
	}

	@Override
	protected void onAttachLoadingView(boolean isAdded) {

	}

	/**
	 * The game id comes from one of two places. A web launch with uri param type=indexRecommend
	 * uses the id in the intent. Otherwise the card is shown only when the IS_SHOW_POPULARIZE_VIEW
	 * pref is true, using PopularizeManager.getGameId().
	 */
	private void initPopularizeView() {
		Intent intent = getActivity().getIntent();
		Map<String, String> params = IntentHelper.getUriParams(intent);
		String type = params.get("type");
        int gid = PopularizeManager.getGameIdByIntent(intent);
		if (IntentHelper.isStartByWeb(intent) && "indexRecommend".equals(type)) {
			showPopularizeView(gid);
		} else {
            boolean isShowPopularizeView = (boolean) Config.getValue(PrefKey.IS_SHOW_POPULARIZE_VIEW);
            if (isShowPopularizeView) {
                showPopularizeView(PopularizeManager.getGameId());
            }
        }
    }

	@Override
	protected RecyclerView.ItemDecoration getItemDecoration() {
		// Row gaps depend on adapter position: position 0 (the header) gets no gap, position 1
		// gets the base padding, and every later row gets a 0.5dp line. Example: rows 0, 1, 2 get
		// 0, md_base_padding and 0.5dp.
		return new RecyclerView.ItemDecoration(){
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				int position = recyclerView.getChildAdapterPosition(view);
				if (position == 1){
					outRect.top = (int) getResources().getDimension(R.dimen.md_base_padding);
				}else if(position == 0){
					outRect.top = 0;
				}else {
					outRect.top= DensityUtils.dip2px(getContext(), 0.5f);
				}
			}
		};
	}

	@Subscribe(tags = { @Tag("tag.newcomer.time.limit") })
	@Keep
	public void showNewcomerViews(Long finishTime) {
		onRemoteConfigSuccess("");
	}


    private void initHeaderView() {
        // Inflated against recyclerView without attaching it, so the view gets the list's layout
        // params while the header holder owns it.
        View adView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_home_recommend_header, recyclerView, false);
		headerView = new HomeHeaderViewHolder(getContext(),adView);
        GridViewLayout tagGrid = headerView.getTagGridView();
        GridViewLayout adGrid = headerView.getAdGridView();
		headerView.getAppUpgradeIndexView().setOnUpgradeViewShowListener(this);
        // The grid position indexes straight into dataProvider.getPosterList(). Before data loads
        // that list is empty and the click is dropped. Placeholder posters report isEmpty() and
        // are dropped as well.
        adGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                UMengEventUtils.onEvent("ad_games_recommend_poster",
                        "第" + (position + 1) + "张广告图");
                UmengStructureUtils.commitStat(GameStatStructure.GAME_RECOMMEND_TOP_AD);

                if (dataProvider.getPosterList().isEmpty()) {
                    return;
                }

                PosterModel item = dataProvider.getPosterList().get(position);
                if(item.isEmpty()){
                    return;
                }
				//推荐页顶部的广告牌位位置
				getContext().getPageTracer().setExtTrace("广告位(" + position + ")");
				openPoster(item);
				//重置ExtTrace
				getContext().getPageTracer().setExtTrace("");
			}
		});

		// As with posters, the position indexes dataProvider.getBlockList(), and empty placeholder
		// blocks are ignored.
		tagGrid.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
			@Override
			public void onItemClick(ViewGroup parent, View view, int position) {
				UmengStructureUtils.commitStat(GameStatStructure.GAME_RECOMMEND_TOP_BUTTON);
				if (dataProvider.getBlockList().isEmpty()) {
					return;
				}

				BlockModel blockModel = dataProvider.getBlockList().get(position);
				if(blockModel.isEmpty()){
					return;
				}
				// Jump type 6 clears its notice marker first, then still falls through to
				// openBlock like every other block.
				if(blockModel.getJumpType() == 6){
					handleBlockRefresh(blockModel);
				}
				UMengEventUtils.onEvent("ad_games_recommend_tag","第" + (position+1) + "个标签");
				UMengEventUtils.onEvent("app_home_recommend_tag_new", blockModel.getTagName());
				openBlock(blockModel);
			}
		});
		// Both grids start with no data. showDefaultHeader fills them with placeholders and
		// onDataSetChanged fills them with provider data.
		AdGridAdapter adAdapter = new AdGridAdapter(getContext(), null);
		adGrid.setAdapter(adAdapter);
		TagGridAdapter tagAdapter = new TagGridAdapter(getContext(), null);
		tagGrid.setAdapter(tagAdapter);

		/**
		 * 高速游戏-首页-关闭按钮点击事件
		 */
		headerView.getHomeHeightSpeedIndexView().setOnHeightSpeedCloseListener(new HomeHeightSpeedIndexView.OnHeightSpeedCloseListener() {
			@Override
			public void onCloseClick() {
				UMengEventUtils.onEvent("gaosu_home_statistics", "关闭按钮");
				// 数据没加载成功，不进行处理
				if(dataProvider == null || !dataProvider.isDataLoaded()){
					return;
				}
				headerView.getAdView().setVisibility(View.VISIBLE);
				listAdapter.replaceAll(dataProvider.getGameList());
				List<PosterModel> posterList = dataProvider.getPosterList();
				headerView.getAdGridView().getAdapter().replaceAll(posterList);
				int tagSize = dataProvider.getBlockList().size();
				// tagSize/5 is integer division. Example: 10 tags give 2 rows, 7 tags give 1 row,
				// and 3 tags take the else branch with 1 row.
				headerView.getTagGridView().setNumRows(tagSize > 4 ? tagSize/5 : 1);
				headerView.getTagGridView().getAdapter().replaceAll(dataProvider.getBlockList());
			}
		});
		// Registers the header with the list adapter, which is why listAdapter has to be created
		// before this method runs.
		getAdapter().setHeaderView(headerView);
	}

	/**
	 * The upgrade view takes priority. The battle report entry is shown only when the upgrade view
	 * reports it cannot be shown.
	 */
	private void showUpgradeOrBattleReport() {
		if (headerView.getAppUpgradeIndexView().canShow()) {
			headerView.getAppUpgradeIndexView().setShow(true);
		} else {
			headerView.getBattleReportView().show();
		}
	}

	private void handleBlockRefresh(BlockModel model){
		// Works on the last bound tag cell whose block has jump type 6, as recorded by
		// TagGridAdapter.bindTagCell, rather than on a cell looked up from the model.
		BlockViewHolder holder = ((TagGridAdapter)headerView.getTagGridView().getAdapter()).getLastTagCell();
		if(holder.getItemView() == null){
			return;
		}
		View markView = holder.getItemView().findViewById(R.id.iv_red_marker);
		// Only a visible marker leads to a saved refresh time. The time is stored under the
		// block's key, which lets later notice checks compare against it. If the marker is already
		// hidden, nothing is written.
		if(markView.getVisibility() == View.VISIBLE){
			markView.setVisibility(View.GONE);
			model.setIsShowNotice(false);
			BlockRefreshTimeDataModel blockRefreshModel = new BlockRefreshTimeDataModel();
			blockRefreshModel.setBlockKey(model.getBlockKey());
			blockRefreshModel.setRefreshTime(System.currentTimeMillis());
			BlockRefreshTimeProvider provider = new BlockRefreshTimeProvider();
			provider.saveOrUpdateBlockRefreshTime(blockRefreshModel);
			headerView.getTagGridView().getAdapter().notifyDataSetChanged();
		}
	}

	private void registerHotSearchHint() {
		// Hints need the recommend word list, so nothing starts before data has loaded. The method
		// runs again from onDataSetChanged once words arrive.
		if (dataProvider == null || dataProvider.getRecommendWordList().isEmpty()) {
			return;
		}
		if (hotSearchTask == null) {
			hotSearchTask = new HotSearchHintTask();
			hotSearchTask.bindFragment(this);
		}
		// Called from both onResume and onDataSetChanged. The flag keeps the task queued only once
		// per registration.
		if (!hotSearchRegistered) {
			Timber.d("registerHotSearchHint");
			if(mainView != null){
				mainView.post(hotSearchTask);
			}
			hotSearchRegistered = true;
		}
	}

	private void unregisterHotSearchHint() {
		Timber.d("unregisterHotSearchHint");
		// Clears the flag and removes any queued run, which ends the 10-second repost loop. It is
		// called from onPause and onDestroy.
		hotSearchRegistered = false;
		mainView.removeCallbacks(hotSearchTask);
	}

	@Override
	public void onResume() {
		super.onResume();
		registerHotSearchHint();
		// A game-finish event received while paused is acted on here, once, by reloading battle
		// reports.
		if (resumeRefreshPending) {
			resumeRefreshPending = false;
			loadBattleReports();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterHotSearchHint();
	}

	@Override
	protected void onLoadData() {
		// After the base class starts the main page load, the speed-index data and battle reports
		// are fetched as separate requests. They do not wait for the main load's result.
		super.onLoadData();
        loadGaosuGame();
		loadBattleReports();
	}

	@Override
	protected void onReloadData() {
		// A reload triggers the same two side loads as the first load.
		super.onReloadData();
		loadGaosuGame();
		loadBattleReports();
	}

	@Override
	protected void onLastVisiableItemChange(int my_game_lastVisiablePosition) {
		// The threshold is the ninth row. Past it, the tab turns active only while the page is
		// visible to the user; back at row 8 or above, it turns inactive. Each ternary flips the
		// current value, and the guards make that true and false. Example: row 9 while inactive
		// gives true, then scrolling to row 8 gives false.
		if (my_game_lastVisiablePosition > 8) {
			if (!findGameTabActive && userVisible) {
				setFindGameTabActive(findGameTabActive ? false : true);
			}
		} else {
			if (findGameTabActive) {
				setFindGameTabActive(findGameTabActive ? false : true);
			}
		}
	}

	private void setFindGameTabActive(boolean active) {
		// The host is told only when it is an ApplicationActivity; for any other host, only the
		// field changes.
		findGameTabActive = active;
		if(getContext() instanceof ApplicationActivity){
            ((ApplicationActivity) getContext()).onFindGameTabChange(active);
		}
	}

	/**
	 * Status codes passed to updateBattleReportCards are: 1 before the request, 0 on success, 2 on failure.
	 */
	private void loadBattleReports() {
        // Each call issues a fresh request through battleReportProvider.reloadData, and the card
        // status follows the request: loading, then success or failure.
        ILoadPageEventListener loadPageEventListener = new ILoadPageEventListener() {
			@Override
            public void onBefore() {
                updateBattleReportCards(1);
			}

			@Override
            public void onSuccess() {
                // The callback can arrive after the activity is closing. isDestroyed exists only
                // from API 17, hence the version check.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed()) {
                    return;
                }
                if (battleReportProvider == null) {
                    return;
                }
				// The unread count only grows. Example: stored 2 and new 5 store 5 and set
				// IS_HAS_BATTLE_REPORTS; stored 5 and new 1 change nothing.
				if (battleReportProvider.getNewNum() > 0) {
					int lastNum = (int) Config.getValue(PrefKey.UNREAD_RECOMMEND_BATTLE_REPORT_NUM);
					if (lastNum < battleReportProvider.getNewNum()) {
						Config.setValue(PrefKey.UNREAD_RECOMMEND_BATTLE_REPORT_NUM,battleReportProvider.getNewNum());
						Config.setValue(PrefKey.IS_HAS_BATTLE_REPORTS, true);
					}
				}
                BattleReportEntryView battleReportEntryView = headerView.getBattleReportView();
                battleReportEntryView.bindView(battleReportProvider.getBattleReports());
                battleReportEntryView.bindTitle(battleReportProvider.getNewNum());

                // The entry yields to a visible upgrade view, the same rule onUpgradeViewShow
                // applies.
                boolean isShowing = headerView.getAppUpgradeIndexView().isVisible();
                if (isShowing) {
                    battleReportEntryView.hideAlways();
                } else {
                    battleReportEntryView.show();
                }
                updateBattleReportCards(0);
				}

			@Override
            public void onFailure(Throwable error, int errorCode, String errorMessage, int statusCode, JSONObject content) {
                // On failure the entry stays hidden and the type-9 cards are marked with status 2.
                headerView.getBattleReportView().hideAlways();
                updateBattleReportCards(2);
                }
			};
        battleReportProvider.reloadData(loadPageEventListener);
        }

    private void updateBattleReportCards(int loadStatus) {
        // Only plugin cards of type 9 receive the battle report cells and the status. Each match
        // then asks the adapter to rebind the guess-like cell at once, so the change shows without
        // a full list refresh.
        List<PluginCardModel> pluginList = dataProvider.getAdvPicList();
        for (PluginCardModel model : pluginList) {
            if (model.getType() == 9) {
                model.setPlugCardCellModels(battleReportProvider.getPlugCardCellModels());
                model.setLoadingStatus(loadStatus);
                try {
                    listAdapter.bindGuessLikeData(model);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
		// The same adapter is returned on every call after the first.
		if (listAdapter == null) {
			listAdapter = new RecommendListAdapter(recyclerView, this);
			listAdapter.setOnItemClickListener(this);
		}
		return listAdapter;
	}


	/**
	 * A trace label is set for the duration of the navigation and reset at the end, even for type
	 * codes with no case, such as 15, which open nothing.
	 */
	private void openPluginCard(PluginCardModel model) {
		UmengStructureUtils.commitStat(GameStatStructure.CARD_DETAIL);
		Bundle bundle = new Bundle();
		getContext().getPageTracer().setExtTrace("插卡");
		switch (model.getType()) {
			case 1:
                // Type 1 opens the new-game list. Before it does, it clears the notice of the
                // first jump-type-6 block, the same effect as tapping that tag.
                for (BlockModel blockModel : dataProvider.getBlockList()) {
                    if (blockModel.getJumpType() == 6) {
						handleBlockRefresh(blockModel);
                        break;
					}
                }
				bundle.putInt("intent.extra.new_game_flag", 1);
				RouteManager.getInstance().openNewGame(getActivity(), bundle);
				UMengEventUtils.onEvent("app_newgame_game_more");
				break;
			case 2:
				openSpecialDetail2(model.getId(), model.getTitle());
				break;
			case 3:
				bundle.putInt("intent.extra.information.news.id", model.getId());
				bundle.putInt("intent.extra.game.id", model.getGameId());
				RouteManager.getInstance().openInfoDetail(getActivity(), bundle);
				break;
			case 4:
				openActivityDetail(model.getId(), model.getUrl(), model.getTitle());
				break;
			case 5:
				bundle.putInt("intent.extra.gamehub.forums.id", model.getTagId());
				bundle.putInt("intent.extra.gamehub.post.id", model.getThreadId());
				bundle.putInt("intent.extra.gamehub.id", model.getQuanId());
				bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
				RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
				break;
			case 6:
				openGameDetail2(model.getId(), model.getTitle(), null);
				break;
			// Types 7 and 11 open the same screen with data type 1 and 2 respectively. Types 8 and
			// 10 both open the necessary-apps page.
			case 7:
				bundle.putInt("intent.extra.tag.mLocalDataProvider.type", 1);
				RouteManager.getInstance().openCrackGame(getActivity(), bundle);
				break;
			case 8:
				RouteManager.getInstance().openNecessaryApp(getActivity());
				break;
			case 9:
			    bundle.putInt("intent.extra.from.key", 3);
                RouteManager.getInstance().openGuessLikeGames(getActivity(), bundle);

				break;
			case 10:
				RouteManager.getInstance().openNecessaryApp(getActivity());
				break;
			case 11:
				bundle.putInt("intent.extra.tag.mLocalDataProvider.type", 2);
				RouteManager.getInstance().openCrackGame(getActivity(), bundle);
				break;
			case 12:
				RouteManager.getInstance().openNetGame(getActivity());
				break;
			case 13:
				bundle.putBoolean("intent.extra.category.is.show.tag.tab", false);
				bundle.putInt("intent.extra.category.id", 0);
				bundle.putInt("intent.extra.category.tags.type", 2);
				bundle.putInt("intent.extra.category.tag.id", model.getId());
				bundle.putString("intent.extra.category.title", "");
				bundle.putString("intent.extra.category.tag.name", model.getTitle());
				RouteManager.getInstance().openCategoryDetail(getActivity(), bundle);
				break;
			case 14:
				RouteManager.getInstance().openRecommendApp(getActivity(), null);
				break;
			case 16:
				RouteManager.getInstance().openSandBox(getActivity());
				break;
			case 17:
				bundle.putInt("intent.extra.activity.id", model.getId());
				bundle.putString("intent.extra.activity.url", model.getUrl());
				RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
				break;
		}
		getContext().getPageTracer().setExtTrace("");
	}

	@Override
	protected IPageDataProvider getPageDataProvider() {
		// The base class loads and reloads this provider and reports back through onSuccess,
		// onFailure and onDataSetChanged.
		return dataProvider;
	}

	@Override
	protected int configurePageDataLoadWhen() {
		return 1;
	}

	@Override
	protected void onDataSetChanged() {
        // Battle report cells are copied into the cards before replaceAll, so type-9 cards bind
        // with reports whenever those already loaded first.
        bindGuessLikeCards();
		// Scrolling is enabled here, now that real rows replace the placeholders.
		layoutManager.setScrollEnabled(true);
		listAdapter.replaceAll(dataProvider.getGameList());

		List<PosterModel> posterList = dataProvider.getPosterList();
		headerView.getAdGridView().getAdapter().replaceAll(posterList);

		int tagSize = dataProvider.getBlockList().size();
		headerView.getTagGridView().setNumRows(tagSize > 4 ? tagSize/5 : 1);
		headerView.getTagGridView().getAdapter().replaceAll(dataProvider.getBlockList());

		loadBlockNotice();

		// Runs only on the first data set. One second later the host's onLaunchComplete is called,
		// and the cast assumes the host is an ApplicationActivity. registerSubscriber ties the
		// timer to the fragment's subscriptions.
		if (launchCompleteNotified == false) {
			launchCompleteNotified = true;
			registerSubscriber(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
					.subscribe(new Action1<Long>() {
						@Override
						public void call(Long aLong) {
							((ApplicationActivity) getActivity()).onLaunchComplete();
						}
					}));
		}
		registerHotSearchHint();
		checkAutoInstallTip();
		// The game list is registered for exposure tracking along with the provider's data
		// version.
		ExposureTracker.getInstance().register(recyclerView, dataProvider.getVersionv(), dataProvider.getGameList(), null);
	}

	private void checkAutoInstallTip() {
		// The tip is considered only when the auto-install pref is on and the tip has not been
		// shown before.
		boolean isOpenPref = (boolean) Config.getValue(ConfigValueType.Boolean, "pref.auto.install.open", false);
        if (isOpenPref && !(boolean) Config.getValue(PrefKey.IS_HOME_ACCESSIBILITY_INST)) {
            // With no subscribeOn, getRomType runs on the subscribing thread. The boolean then
            // hops to io and back to the main thread before the views are touched.
            Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    subscriber.onNext(!TextUtils.isEmpty(RomUtils.getRomType()));
                }
            }).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // The tip appears only for a recognised ROM type while the
                            // auto-install switch is off. IS_HOME_ACCESSIBILITY_INST is then set,
                            // so it is shown at most once.
                            if (aBoolean && !AutoInstallManager.isAutoInstSwitchOn()) {
								mainView.findViewById(R.id.auto_inst_view_stub).setVisibility(View.VISIBLE);
								mainView.findViewById(R.id.cell_close).setOnClickListener(RecommendFragment.this);
								mainView.findViewById(R.id.accessibility_setup).setOnClickListener(RecommendFragment.this);
								mainView.findViewById(R.id.auto_inst_rl).setOnClickListener(RecommendFragment.this);
								Config.setValue(PrefKey.IS_HOME_ACCESSIBILITY_INST, true);
								UMengEventUtils.onEvent("autoinstall_failed_open");
                            }
                        }
                    });
        }
    }

	@Override
	public void onSuccess() {
		super.onSuccess();
		// Lets the one-second timer in onCreateView skip showing the spinner.
		dataLoadFinished = true;
	}

	@Override
	public void onFailure(Throwable error, int errorCode, String errorMessage,
			int statusCode, JSONObject content) {
		super.onFailure(error, errorCode, errorMessage, statusCode, content);
		// A failure after detach only runs the base handling.
		if (getActivity() == null) {
			return;
		}
		dataLoadFinished = true;
		// The network error bar appears only when the provider holds no data. When earlier content
		// is still on screen, no bar is shown.
		if (dataProvider != null && dataProvider.isEmpty()) {
			String netErrorMsg = HttpResultTipUtils.getFailureTip(getContext(), error, errorCode, errorMessage);
			if (getToolBar() != null && !ActivityStateUtils.isDestroy(getContext())) {
				getContext().showNetErrorBar(netErrorMsg, errorCode);
			}
		}
    }

	private void loadBlockNotice() {
		// Nothing to check without blocks. The provider is created once and reused on later data
		// sets.
		if (dataProvider == null || dataProvider.getBlockList().isEmpty()) {
			return;
		}
		if (blockNoticeProvider == null) {
			blockNoticeProvider = new BlockRefreshTimeProvider();
		}
		blockNoticeProvider.loadData(new ILoadPageEventListener() {
			@Override
			public void onBefore() {
			}

			@Override
			public void onSuccess() {
				// Notice info is computed on the computation scheduler and written into
				// dataProvider's block models. The tag grid is then rebound on the main thread
				// with that same list. Errors and load failures are ignored, so the grid keeps its
				// previous state.
				Observable.create(new Observable.OnSubscribe<Object>() {
					@Override
					public void call(Subscriber<? super Object> subscriber) {
						blockNoticeProvider.refreshBlocksNoticeInfo(dataProvider.getBlockList());
						subscriber.onCompleted();
					}
				}).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Subscriber<Object>() {
							@Override
							public void onCompleted() {
								// Every link is checked because this completes asynchronously,
								// possibly after the views or providers have changed.
								if (dataProvider != null && blockNoticeProvider != null && headerView != null
										&& headerView.getTagGridView() != null && headerView.getTagGridView().getAdapter() != null) {
									headerView.getTagGridView().getAdapter().replaceAll(dataProvider.getBlockList());
								}
							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(Object o) {

							}
						});
			}

			@Override
			public void onFailure(Throwable error, int errorCode, String errorMessage,
							  int statusCode, JSONObject content) {

			}
		});
	}

    /**
     * Nothing is copied until battle reports have loaded. Cards are then marked status 0, the same
     * code updateBattleReportCards uses for success.
     */
    private void bindGuessLikeCards() {
        if (!battleReportProvider.isDataLoaded()) {
            return;
        }

        if (dataProvider == null || dataProvider.getAdvPicList() == null) {
            return;
        }
        List<PluginCardModel> pluginList = dataProvider.getAdvPicList();
        if (pluginList.isEmpty()) {
            return;
        }
        // Unlike updateBattleReportCards, no cell is rebound here. The replaceAll that follows in
        // onDataSetChanged binds the cards.
        for (PluginCardModel model : pluginList) {
            if (model.getType() == 9) {
                model.setPlugCardCellModels(battleReportProvider.getPlugCardCellModels());
                model.setLoadingStatus(0);
        }
    }
    }

	private void openBlock(BlockModel blockModel) {
		// Stats are committed only for jump types that set gameStat. Types 1, 2 and 5 navigate
		// without one, and unknown types do nothing.
		GameStat gameStat = null;
		Bundle bundle = new Bundle();
		switch (blockModel.getJumpType()) {
			case 1:
				openSpecialDetail2(blockModel.getJumpId(),blockModel.getTagName());
				break;
			case 2:
				openCategory(blockModel);
				break;
			case 3:
				RouteManager.getInstance().openGiftCenter(getActivity(), null);
				gameStat = GameStat.GIFT;
				break;
			case 4:
				openActivityDetail(blockModel.getJumpId(), blockModel.getJumpUrl(), blockModel.getTagName());
                gameStat = GameStat.H5_GAME;
				break;
			case 5:
				bundle.putString("intent.extra.activity.title", blockModel.getTagName());
				bundle.putInt("intent.extra.custom.game.id", blockModel.getJumpId());
				RouteManager.getInstance().openCustomList(getActivity(), bundle);
				break;
			case 6:
				bundle.putInt("intent.extra.new_game_flag", 1);
				RouteManager.getInstance().openNewGame(getActivity(), bundle);
				gameStat = GameStat.NEW_GAME;
				break;
			case 7:
				bundle.putInt("intent.extra.tag.mLocalDataProvider.type", 2);
				RouteManager.getInstance().openCrackGame(getActivity(), bundle);
				gameStat = GameStat.UNDEAD;
				break;
			case 8:
				bundle.putInt("intent.extra.tag.mLocalDataProvider.type", 1);
				RouteManager.getInstance().openCrackGame(getActivity(), bundle);
				gameStat = GameStat.GIRLS;
				break;
			case 9:
				RouteManager.getInstance().openNetGame(getActivity());
				gameStat = GameStat.NET_GAME;
				break;
			case 10:
				RouteManager.getInstance().openNecessaryApp(getActivity());
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "首页按钮");
				UMengEventUtils.onEvent("app_necessary_from", map);
				gameStat = GameStat.APP;
				break;
			case 11:
				boolean isCheckEmulatorAndParallel = LaunchChecker.checkEmulatorAndParallel(getActivity());
				// When the emulator/parallel check returns true, the method returns before
				// navigating, clearing the animation pref or committing a stat.
				if (isCheckEmulatorAndParallel) {
					return;
				}
				bundle.putBoolean("intent.extra.is.delete.sign", false);
				bundle.putString("intent.extra.from.page.name", "找游戏-推荐-标签");
				RouteManager.getInstance().openMakeMoneyHome(getActivity(), bundle);
				// Clears the pref so the tag's animation flag is off after the first visit.
				Config.setValue(PrefKey.IS_RECOMMEND_PAGE_TAG_EARN_MONEY_ANIMATION, false);
				gameStat = GameStat.MAKE_MONEY;
				break;
			case 12:
				bundle.putBoolean("intent.extra.category.is.show.tag.tab", true);
				bundle.putInt("intent.extra.category.id", blockModel.getJumpId());
				bundle.putInt("intent.extra.category.tags.type", 2);
				bundle.putInt("intent.extra.category.tag.id", 0);
				bundle.putString("intent.extra.category.title", blockModel.getTagName());
				RouteManager.getInstance().openCategoryDetail(getActivity(), bundle);
				gameStat = GameStat.OFFLINE_GAME;
				break;
			case 13:
				RouteManager.getInstance().openSandBox(getActivity());
				gameStat = GameStat.SAND_BOX;
				break;
		}
		if (gameStat != null) {
			UmengStructureUtils.commitStat(gameStat);
		}
	}

	private void openCategory(BlockModel blockModel) {
		// Opens the category screen by tag: category id 0, the block's jump id as tag id, and the
		// tag tab hidden. Jump type 12 does the reverse, with the category id set, tag id 0 and
		// the tab shown.
		Bundle bundle = new Bundle();
		bundle.putBoolean("intent.extra.category.is.show.tag.tab", false);
		bundle.putInt("intent.extra.category.id", 0);
		bundle.putInt("intent.extra.category.tags.type", 2);
		bundle.putInt("intent.extra.category.tag.id", blockModel.getJumpId());
		bundle.putString("intent.extra.category.title", "");
		bundle.putString("intent.extra.category.tag.name", blockModel.getTagName());
		RouteManager.getInstance().openCategoryDetail(getActivity(), bundle);
	}


	private void openSpecialDetail2(int specialId,String specialName){
		Bundle bundle = new Bundle();
		bundle.putInt("intent.extra.special.id", specialId);
		bundle.putString("intent.extra.special.name", specialName);
		RouteManager.getInstance().openSpecialDetail(getActivity(), bundle);
	}

	private void openPoster(PosterModel posterModel){
		// Only types 1 to 4 navigate. Only type 2 passes the poster's stat flag; the plugin-card
		// path to game detail passes null.
		switch (posterModel.getType()) {
			case 1:
				openSpecialDetail2(posterModel.getId(), posterModel.getName());
				break;
			case 2:
				openGameDetail2(posterModel.getId(), posterModel.getName(), posterModel.getStatFlag());
				break;
			case 3:
				openWebView(posterModel);
				break;
			case 4:
				openActivityDetail(posterModel.getId(), posterModel.getLinkUrl(), posterModel.getName());
				break;
		}
	}

	private void openActivityDetail(int id, String url, String title) {
		Bundle bundle = new Bundle();
		bundle.putInt("intent.extra.activity.id", id);
		bundle.putString("intent.extra.activity.title", title);
		bundle.putString("intent.extra.activity.url", url);
		RouteManager.getInstance().openActivitiesDetail(getActivity(), bundle);
	}


	private void openWebView(PosterModel posterModel) {
		Bundle bundle = new Bundle();
		bundle.putString("intent.extra.webview.title", posterModel.getName());
		bundle.putString("intent.extra.webview.url", posterModel.getLinkUrl());
		RouteManager.getInstance().openWebViewActivity(getActivity(), bundle);
	}


	private void openGameDetail2(int gameId, String gameName,String statFlag) {
		Bundle bundle = new Bundle();
		bundle.putInt("intent.extra.game.id", gameId);
		bundle.putString("intent.extra.game.name", gameName);
		bundle.putString("intent.extra.game.statflag", statFlag);
		RouteManager.getInstance().openGameDetail(getActivity(), bundle);
	}


	@Override
	protected int getPullMode() {
		return 0;
	}

	public String getRandomHotSearchKey(){
		// Returns a word at a random index in the recommend list, or an empty string when there
		// are none. The hint loop posts whichever comes back.
		List<String> wordList = dataProvider.getRecommendWordList();
		if(wordList.size() > 0){
			return wordList.get(RandomUtils.nextInt(0, wordList.size()));
		}else{
			return "";
		}
	}

	@Override
	public void onItemClick(View itemView, Object itemData, int position) {
		// Placeholder rows do nothing. Any model other than the three handled kinds throws, so the
		// list may hold only GameModel, PluginCardModel or EmptyModel; getViewType enforces the
		// same rule.
		if (itemData instanceof EmptyModel) {
			return;
		} else if (itemData instanceof GameModel) {
			UMengEventUtils.onEvent(
					"app_home_recommend_game_item",
					String.valueOf(position));
			UmengStructureUtils.commitStat(GameStatStructure.LIST_DETAIL);
			RouteManager.getInstance().openGameDetail(getActivity(), (GameModel) itemData);
		} else if (itemData instanceof PluginCardModel) {
			// The card is opened first and the analytics event logged after. Types 9, 10 and 17
			// have their own events; every other type logs the generic card event with its title.
			openPluginCard((PluginCardModel) itemData);
			switch (((PluginCardModel) itemData).getType()) {
				case 9:
					UMengEventUtils.onEvent("app_home_you_love_card", ((PluginCardModel) itemData).getTitle());
					break;
				case 10:
					UMengEventUtils.onEvent("app_home_necessary_card");
					break;
				case 17:
					UMengEventUtils.onEvent("ad_game_user_recommend_more_click");
					break;
				default:
					UMengEventUtils.onEvent("app_home_recommend_games_card", ((PluginCardModel) itemData).getTitle());
					break;
				}
		} else {
			throw new IllegalStateException("does not exist the model in data list,class name" + itemData.getClass().getSimpleName());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Traffic timing starts only when the IS_OPEN_LEAKCANARY pref is on, and it runs before
        // super.onCreate.
        boolean isOpenLeak = (boolean) Config.getValue(PrefKey.IS_OPEN_LEAKCANARY);
		if (isOpenLeak) {
			AppTrafficUtils.timeingTraffic(SysConfigKey.TRAFFIC_OPEN_APP, SysConfigKey.TRAFFIC_LOAD_RECOMMEND, 30);
		}
		super.onCreate(savedInstanceState);
		// Both providers exist before any view or bus callback can use them. The RxBus
		// subscription that follows stays active while paused, until onDestroy.
		dataProvider = new HomeIndexProvider();
        battleReportProvider = new BattleReportProvider();
        RxBus.get().register(this);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();

		// The header views are released first, then the adapter, the bus subscription and the hint
		// loop. Each provider's data is cleared last.
		if (headerView != null) {
			headerView.getAppUpgradeIndexView().hide();
		}
		/**
		 * 销毁高速首页控件
		 */
		if (headerView != null){
			headerView.getHomeHeightSpeedIndexView().heightGuideDestroy();
		}

		if (listAdapter != null) {
			listAdapter.onDestroy();
		}
		RxBus.get().unregister(this);
		unregisterHotSearchHint();
		hotSearchTask = null;
		// Reset so a new view cannot load the speed index until readGaosuGameId runs again.
		gaosuGameId = 0;

        if (battleReportProvider != null) {
            battleReportProvider.clearAllData();
        }

        if (gaosuProvider != null) {
            gaosuProvider.clearAllData();
		}

		if (dataProvider != null) {
			dataProvider.clearAllData();
		}
		if (blockNoticeProvider != null) {
			blockNoticeProvider.clearAllData();
		}
	}

	@Subscribe(tags = { @Tag("tag.game.status.synced") })
	@Keep
	public void onSyncGameComplete(String tag) {
		// A sync event reloads battle reports straight away, while a play-game-finish event waits
		// for the next resume.
		loadBattleReports();
	}

	/** 登陆通知 */
	@Subscribe(tags = { @Tag("tag_new_user_change_on_login") })
	@Keep
	public void onLogin(Boolean isShowGift) {
		// Both branches end in showUpgradeOrBattleReport, since onRemoteConfigSuccess only calls
		// that method.
		if (isShowGift) {
			onRemoteConfigSuccess("");
		} else {
            showUpgradeOrBattleReport();
		}
	}

	@Subscribe(tags = { @Tag("tag_check_in_play_game_finish") })
    @Keep
    public void onPlayGameFinish(String tag) {
        resumeRefreshPending = true;
	}

	@Subscribe(tags = @Tag("tag.remote.config.success"))
	public void onRemoteConfigSuccess(String tag) {
		showUpgradeOrBattleReport();
	}

	/** 检测版本是否更新 */
	@Subscribe(tags = { @Tag("aap.upgrade.new.version") })
	@Keep
    public void onCheckAppVersionResult(Bundle eventPayload) {
        // A last version code of 0 resets all stored upgrade prefs and red-dot flags, then posts
        // the settings-button update with false along with the my-center event.
        boolean needMarkNewVersion = false;
		int lastVersionCode = eventPayload.getInt("extra.app.last.version.code");
		if (lastVersionCode == 0) {
			Config.setValue(PrefKey.UPDATE_LAST_VERSION_IS_PLUGIN, false);
			Config.setValue(PrefKey.UPDATE_APP_LAST_VERSION_CODE, 0);
			Config.setValue(PrefKey.UPDATE_PLUGIN_LAST_VERSION_CODE, 0);
			Config.setValue(PrefKey.UPDATE_VERSION_LAST_VERSION, "");
			Config.setValue(PrefKey.IS_MARK_NEW_VERSION, false);
			Config.setValue(PrefKey.IS_MARK_SETTING_RED_DOT, false);
			Config.setValue(PrefKey.IS_MARK_MYCENTER_RED_DOT, false);
			RxBus.get().post("tag.setting.button.mark.config.update",false);
			RxBus.get().post("intent_action_is_mark_mycenter", true);
		} else {
			AppUpgradeModel upgradeModel = eventPayload.getParcelable("extra.upgrade.model");
			String lastVersionText = eventPayload.getString("extra.app.last.version");
			int storedAppVersionCode = (int) Config.getValue(PrefKey.UPDATE_APP_LAST_VERSION_CODE);
			int localAppVersionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();

            PrefKey updateVersionPrefKey;
			// For an app (non-plugin) upgrade, a stable kind shows the upgrade banner. Marking
			// also requires the new code to be above both the stored code and the installed code.
			// Example: stored 300, installed 310, incoming 320 marks and stores 320; a second
			// event with 320 is not greater and marks nothing.
			if (!upgradeModel.isPlugin()) {
				if ("stable".equals(upgradeModel.getUpgradeKind())) {
					showUpgradeView(eventPayload);
				}
                needMarkNewVersion = lastVersionCode > storedAppVersionCode && lastVersionCode > localAppVersionCode;
				updateVersionPrefKey = PrefKey.UPDATE_APP_LAST_VERSION_CODE;
			} else {
				// Plugin upgrades compare against the running plugin version and the stored plugin
				// code, and are stored under their own pref key.
				int pluginVersionCode = PluginApplication.getApplication().getPluginVersionCode();
				int lastPluginVersionCode = (int) Config.getValue(PrefKey.UPDATE_PLUGIN_LAST_VERSION_CODE);
                needMarkNewVersion = lastVersionCode > lastPluginVersionCode && lastVersionCode > pluginVersionCode;
				updateVersionPrefKey = PrefKey.UPDATE_PLUGIN_LAST_VERSION_CODE;
			}

            if (needMarkNewVersion) {
				Config.setValue(PrefKey.UPDATE_LAST_VERSION_IS_PLUGIN, upgradeModel.isPlugin());
				Config.setValue(updateVersionPrefKey, lastVersionCode);
				Config.setValue(PrefKey.UPDATE_VERSION_LAST_VERSION, lastVersionText);
                // The version details are saved whenever marking is due. The red-dot flags and bus
                // posts follow only for stable, plugin or red-dot-flagged upgrades.
                if (upgradeModel.isStable() || upgradeModel.isPlugin() || upgradeModel.showRedDot()) {
					Config.setValue(PrefKey.IS_MARK_NEW_VERSION, true);
					Config.setValue(PrefKey.IS_MARK_SETTING_RED_DOT, true);
					Config.setValue(PrefKey.IS_MARK_MYCENTER_RED_DOT, true);
					RxBus.get().post("tag.setting.button.mark.config.update", true);
					RxBus.get().post("intent_action_is_mark_mycenter", true);
				}
			}
		}
	}

	private void showUpgradeView(Bundle bundle) {
		AppUpgradeModel upgradeModel = bundle.getParcelable("extra.upgrade.model");
		int storeAppVersionCode = bundle.getInt("extra.app.last.version.code");
		int oldestAppVersionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();
        AppUpgradeIndexView upgradeIndexView = headerView.getAppUpgradeIndexView();
        if (upgradeIndexView == null) {
            return;
        }
        // Example: installed 310 and incoming 310 hide the banner. Incoming 320 with a non-empty
        // model binds it, and it is shown only if the view's canShow agrees.
        if (storeAppVersionCode <= oldestAppVersionCode) {
            upgradeIndexView.setShow(false);
        } else if (upgradeModel != null && !upgradeModel.isEmpty()) {
            upgradeIndexView.bindView(upgradeModel);
            if (upgradeIndexView.canShow()) {
                upgradeIndexView.setShow(true);
            }
        }
	}

	@Override
	protected void onUserVisible(boolean visible) {
		super.onUserVisible(visible);
		this.userVisible = visible;
		// Becoming visible while already past row 8 activates the tab. Hiding does not deactivate
		// it; onTabSelected and the scroll callback handle that.
		if (visible && getLastVisibleItemPosition(recyclerView.getLayoutManager()) > 8) {
			setFindGameTabActive(true);
		}
		if (listAdapter != null) {
			listAdapter.onUserVisible(visible);
		}
	}

	@Subscribe(tags = { @Tag("tag.home.tab.change"), @Tag("tag.application.activity.tab.change") })
	@Keep
    public void onTabSelected(Integer selectedTab) {
        // Selecting any tab other than 0 while active releases the find-game tab state. Both
        // tab-change tags lead here.
        if (selectedTab != 0 && findGameTabActive) {
			setFindGameTabActive(false);
		}
	}

	@Subscribe(tags = { @Tag("tag_installation_service") })
	public void onInstServiceChange(Boolean permissionStatus) {
		// Once the install service permission is granted, the auto-install tip is hidden.
		if (permissionStatus) {
			hideAutoInstallTip();
		}
	}

    @Override
	public void onUpgradeViewShow(boolean isDisplay) {
        // Keeps the upgrade banner and the battle report entry from showing together.
        if (isDisplay) {
            headerView.getBattleReportView().hideAlways();
        } else {
            headerView.getBattleReportView().show();
        }
	}


	/**
	 * 展示进入高速页面模块的首页
	 */
	private void showHeightSpeedIndex(){
		// The ad area is hidden and the header is bound with 4 empty strategies and 2 empty battle
		// entries. These placeholders are replaced when loadGaosuGame's request succeeds.
		headerView.getAdView().setVisibility(View.GONE);
		HeightSpeedIndexModel model = new HeightSpeedIndexModel();

		ArrayList<HeightSpeedStreategyModel> strategyModelList = new ArrayList<HeightSpeedStreategyModel>();
		for (int i = 0; i < 4; i++) {
			HeightSpeedStreategyModel heightSpeedStreategyModel = new HeightSpeedStreategyModel();
			strategyModelList.add(heightSpeedStreategyModel);
		}
		model.setHeightSpeedStrategyList(strategyModelList);

		ArrayList<HeightSpeedBattleModel> gameList = new ArrayList<HeightSpeedBattleModel>();
		for (int i = 0; i < 2; i++) {
			HeightSpeedBattleModel heightSpeedBattleModel = new HeightSpeedBattleModel();
			gameList.add(heightSpeedBattleModel);
		}
		model.setHeightSpeddBattleList(gameList);
		headerView.getHomeHeightSpeedIndexView().bindView(model);
	}

	/**
	 * 默认模块位置
	 */
	private void showDefaultHeader(){
		// Hiding the speed-index view also makes loadGaosuGame return early, since it needs that
		// view visible. The 2 posters and 10 blocks are placeholders, and 2 rows matches the 10/5
		// rule used later.
		headerView.getHomeHeightSpeedIndexView().setVisibility(View.GONE);
		List<PosterModel> posterList = new ArrayList<PosterModel>();
		for (int i = 0; i < 2; i++) {
			PosterModel model = new PosterModel();
			posterList.add(model);
		}
		headerView.getAdGridView().getAdapter().replaceAll(posterList);
		List<BlockModel> blockList = new ArrayList<BlockModel>();
		for (int i = 0; i < 10; i++) {
			BlockModel blockModel = new BlockModel();
			blockList.add(blockModel);
		}
		headerView.getTagGridView().setNumRows(2);
		headerView.getTagGridView().getAdapter().replaceAll(blockList);
    }

	private void showPlaceholderList() {
		// EmptyModel maps to view type 6, so these rows use the placeholder holder and ignore
		// clicks.
		List<ServerModel> fakeData = new ArrayList<ServerModel>();
		for (int i = 0; i < 3; i++) {
			EmptyModel model = new EmptyModel();
			fakeData.add(model);
		}
		listAdapter.replaceAll(fakeData);
    }

    /**
     * Static with a weak reference, so a queued run does not keep the fragment alive. Each run
     * posts a random word on the bus and requeues itself on mainView 10 seconds later.
     */
    private static class HotSearchHintTask implements Runnable {
        private WeakReference<RecommendFragment> fragmentWeakReference;

        public void bindFragment(RecommendFragment fragment) {
            fragmentWeakReference = new WeakReference<RecommendFragment>(fragment);
        }

        @Override
        public void run() {
            // Ends the loop once the fragment has been collected.
            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                return;
            }

            RecommendFragment fragment = fragmentWeakReference.get();
            try {
                RxBus.get().post("tag.game.search.word.hint", fragment.getRandomHotSearchKey());
                if (fragment.mainView != null) {
                    fragment.mainView.postDelayed(this, 1000 * 10);
                }
            } catch (Exception e) {
                // An exception from posting is logged. The repost is skipped, so the loop ends
                // until the next register.
                Timber.e(e, null);
            }
        }
    }

	/**
	 * Three switches must agree on view types: getViewType assigns them, getItemLayoutID picks the
	 * layout and createItemViewHolder builds the holder. Games map to 0; plugin types 3 to 8 to 1;
	 * 9 to 5; 2 to 4; 15 to 3; 17 to 7; other plugin types to 2; placeholders to 6.
	 */
	private static class RecommendListAdapter extends DownloadCellAdapter<ServerModel, RecyclerQuickViewHolder> {
		/**
		 * Holds the most recently created type-5 holder, so bindGuessLikeData updates only that
		 * one.
		 */
		private PlugCardGuessLikeStyleCell guessLikeStyleCell;
		/**
		 * Weak, so the adapter does not keep the fragment alive. Gather-card clicks check it
		 * before opening anything.
		 */
		private WeakReference<RecommendFragment> fragmentWeakReference;

		public RecommendListAdapter(RecyclerView listView, RecommendFragment fragment) {
			super(listView);
            fragmentWeakReference = new WeakReference<RecommendFragment>(fragment);
        }

		@Override
        public void onBindItemViewHolder(RecyclerQuickViewHolder recyclerQuickViewHolder, int position, int viewType, boolean isLoadMoreView) {
            // The switch uses the view type at the adapter position, while each model is read from
            // getData() with the third argument. Type 6 has no case because placeholder holders
            // need no data.
            switch (getItemViewType(position)) {
                case 0:
                    ((GameCell) recyclerQuickViewHolder).bindView((GameModel) getData().get(viewType));
					((GameCell) recyclerQuickViewHolder).setBtnTextSubscribe();
					((GameCell) recyclerQuickViewHolder).getDownloadAppListener().setUmengStructure(GameStatStructure.LIST_DOWNLOAD);
                    break;
                case 1:
                    ((PluginCardAdvPicViewHolder) recyclerQuickViewHolder).bindView((PluginCardModel) getData().get(viewType));
                    break;
                case 2:
                    ((PluginCardViewHolder) recyclerQuickViewHolder).bindView((PluginCardModel) getData().get(viewType));
                    break;
                case 3:
                    ((PluginGatherViewHolder) recyclerQuickViewHolder).bindView((PluginCardModel) getData().get(viewType));
                    // The listener is replaced on every bind and captures this row's card. A click
                    // inside the gather grid opens the sub-card at that grid position, but only
                    // when the index is within the image list.
                    final PluginCardModel pluginCardModel = (PluginCardModel) getData().get(viewType);
                    ((PluginGatherViewHolder) recyclerQuickViewHolder).setItemClickListener(new GridViewLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(ViewGroup parent, View view, int position) {
                            if (fragmentWeakReference == null || fragmentWeakReference.get() == null) {
                                return;
                            }
                            if (pluginCardModel != null
                                    && pluginCardModel.getPlugImageList() != null
                                    && pluginCardModel.getPlugImageList().size() > position) {
                                PluginCardModel model = pluginCardModel.getPlugImageList().get(position);
                                fragmentWeakReference.get().openPluginCard(model);
                                UMengEventUtils.onEvent("app_home_recommend_games_collection_card", model.getTypeName(model.getType(),model.getTitle()));
                            }
                        }
                    });
                    break;
                case 4:
                    ((PlugCardDownloadStyleCell) recyclerQuickViewHolder).bindView((PluginCardModel) getData().get(viewType));
                    break;
                case 5:
                    ((PlugCardGuessLikeStyleCell) recyclerQuickViewHolder).bindView((PluginCardModel) getData().get(viewType));
                    break;
                case 7:
                    PluginCardModel pluginCardModelRecommend = (PluginCardModel) getData().get(viewType);
                    PluginCardRecommendViewHolder pluginCardRecommendViewHolder = (PluginCardRecommendViewHolder) recyclerQuickViewHolder;
                    pluginCardRecommendViewHolder.bindData(pluginCardModelRecommend);
                    break;
            }
		}

		@Override
		protected int getItemLayoutID(int viewType) {
			// View type 0 and any type without a case use the game-list cell layout.
			int layoutId = R.layout.m4399_cell_game_list;
			switch (viewType) {
				case 1:
					layoutId = R.layout.m4399_cell_home_plugin_card_img;
					break;
				case 2:
					layoutId = R.layout.m4399_cell_home_plugin_card_app;
					break;
				case 3:
					layoutId = R.layout.m4399_cell_home_plugin_card_gather;
					break;
				case 6:
					layoutId = R.layout.m4399_cell_empty;
					break;
				case 5:
					layoutId = R.layout.m4399_cell_home_plugin_card_guess_like;
					break;
				case 4:
					layoutId = R.layout.m4399_cell_home_plugin_card_download;
					break;
				case 7:
					layoutId = R.layout.m4399_cell_home_plugin_card_recommend;
					break;
			}
			return layoutId;
		}

		/**
		 * Overridden only to carry the subscription annotation; the work stays in the base method.
		 */
		@Subscribe(tags = { @Tag("tag.download.changed") })
		@Keep
		@Override
		public void onDownloadChanged(NotifDownloadChangedInfo downloadInfo) {
			super.onDownloadChanged(downloadInfo);
		}

		@Override
		protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
			// Type 0 and any unlisted type fall to the default GameCell.
			RecyclerQuickViewHolder recyclerQuickViewHolder;
			switch (viewType) {
				case 1:
					recyclerQuickViewHolder = new PluginCardAdvPicViewHolder(getContext(), itemView);
					break;
				case 2:
					recyclerQuickViewHolder = new PluginCardViewHolder(getContext(), itemView);
					break;
				case 3:
					recyclerQuickViewHolder = new PluginGatherViewHolder(getContext(), itemView);
					break;
				case 5:
					guessLikeStyleCell = new PlugCardGuessLikeStyleCell(getContext(), itemView);
					recyclerQuickViewHolder = guessLikeStyleCell;
					break;
				case 4:
					recyclerQuickViewHolder = new PlugCardDownloadStyleCell(getContext(), itemView);
					break;
				case 7:
					recyclerQuickViewHolder = new PluginCardRecommendViewHolder(getContext(), itemView);
					break;
				case 6:
					recyclerQuickViewHolder = new PlaceholderViewHolder(getContext(), itemView);
					break;
				default:
					recyclerQuickViewHolder = new GameCell(getContext(), itemView);
					break;
			}
			return recyclerQuickViewHolder;
		}

        public void bindGuessLikeData(PluginCardModel model) {
            // Does nothing until a guess-like holder has been created.
            if (guessLikeStyleCell != null) {
                guessLikeStyleCell.bindGameData(model);
			}
        }

		@Override
        public int getViewType(int viewType) {
            int result;
            // The argument is used as an index into getData(). A model of any unsupported class
            // throws instead of getting a type.
            ServerModel data = getData().get(viewType);
            if (data instanceof GameModel) {
                result = 0;
            } else if (data instanceof PluginCardModel) {
                switch (((PluginCardModel) data).getType()) {
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
						result = 1;
						break;
					case 9:
                    result = 5;
						break;
                    case 2:
                        result = 4;
                        break;
                    case 15:
                        result = 3;
                        break;
					case 17:
						result = 7;
						break;
                    default:
						result = 2;
						break;
                }
            } else if (data instanceof EmptyModel) {
                result = 6;
            } else {
                throw new IllegalStateException("does not support the model in the data list:" + data.getClass().getSimpleName());
            }
            return result;
		}
	}

	/**
	 * tagCell records the last bound holder whose block has jump type 6, and handleBlockRefresh
	 * works on that holder. It stays null until such a block has been bound.
	 */
	private static class TagGridAdapter extends GridViewLayout.GridViewLayoutAdapter {

		private BlockViewHolder tagCell;

		public TagGridAdapter(Context context, List data) {
			super(context, data);
		}
		protected BlockViewHolder createTagCell(View itemView) {
			return new BlockViewHolder(getContext(),itemView);
		}

		public BlockViewHolder getLastTagCell() {
			return tagCell;
		}

		protected void bindTagCell(BlockViewHolder holder, int position) {
			BlockModel model = (BlockModel) (getData().get(position));
			holder.bindView(model);
			if (model.getJumpType() == 6) {
				// If several type-6 blocks are bound, the last one bound wins.
				tagCell = holder;
			}
		}

		@Override
		protected int getItemLayoutID() {
			return R.layout.m4399_cell_home_tag_grid;
		}


		@Override
		protected void onBindView(GridViewLayout.GridViewLayoutViewHolder viewHolder, int position) {
			bindTagCell((BlockViewHolder) viewHolder, position);
		}


		@Override
		protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View itemView) {
			return createTagCell(itemView);
		}
	}

	/**
	 * Binds each PosterModel to a PosterViewHolder by grid position.
	 */
	private static class AdGridAdapter extends GridViewLayout.GridViewLayoutAdapter {

		public AdGridAdapter(Context context, List data) {
			super(context, data);
		}

		protected PosterViewHolder createAdCell(View itemView) {
			return new PosterViewHolder(getContext(),itemView);
		}

		protected void bindAdCell(PosterViewHolder holder, int position) {
			holder.bindView((PosterModel) (getData().get(position)));
		}


		@Override
		protected void onBindView(GridViewLayout.GridViewLayoutViewHolder viewHolder, int position) {
			bindAdCell((PosterViewHolder) viewHolder, position);
		}

		@Override
		protected int getItemLayoutID() {
			return R.layout.m4399_cell_home_ad_grid;
		}

		@Override
		protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View itemView) {
			return createAdCell(itemView);
		}
	}

	/**
	 * Vertical scrolling requires both the flag and the base manager's own answer.
	 * RecommendFragment keeps the flag off until real data arrives.
	 */
	public static class CustomLinearLayoutManager extends LinearLayoutManager {

		private boolean scrollEnabled = true;

		public CustomLinearLayoutManager(Context context) {
			super(context);
		}

		public void setScrollEnabled(boolean scrollEnabled) {
			this.scrollEnabled = scrollEnabled;
		}

		@Override
		public boolean canScrollVertically() {
			return scrollEnabled && super.canScrollVertically();
		}
	}

	/**
	 * 为指定游戏加载高速记录数据
	 */
	private void loadGaosuGameDetail(int gameId){
		// Loads with a null listener, so nothing here consumes the result.
		SpeedRecordProvider provider = new SpeedRecordProvider();
		provider.setGameId(gameId);
		provider.loadData(null);
	}

	/**
	 * 高速渠道下加载高速游戏首页数据
     */
    private void loadGaosuGame(){
        String channel = BaseApplication.getApplication().getStartupConfig().getChannel();
        // Loads only when the speed-index view is visible, the channel starts with "gaosu",
        // gaosuGameId is positive, and there is no earlier provider that came back empty.
        // Otherwise a new provider replaces the old one.
        if (headerView.getHomeHeightSpeedIndexView().getVisibility() != View.VISIBLE
                || !(channel.startsWith("gaosu") || channel.startsWith("gaosu2")) || gaosuGameId <= 0
                || (gaosuProvider != null && gaosuProvider.isEmpty())) {
            return;
        }
        gaosuProvider = new SpeedIndexProvider();
        gaosuProvider.setGameId(gaosuGameId);
        ILoadPageEventListener loadPageEventListener = new ILoadPageEventListener() {

            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // An empty result leaves the placeholder header as it is.
                if (gaosuProvider.getHeiSpeedIndexModel() == null || gaosuProvider.getHeiSpeedIndexModel().isEmpty()) {
                    return;
                }
                headerView.getAdView().setVisibility(View.GONE);
                UMengEventUtils.onEvent("gaosu_home_display");
                headerView.getHomeHeightSpeedIndexView().bindView(gaosuProvider.getHeiSpeedIndexModel());
				GameModel gameModel = gaosuProvider.getHeiSpeedIndexModel().getGameModel();
				// A download starts without launching, and only when the game is neither known to
				// DownloadManager nor installed. The trace label is set first when the host is a
				// BaseActivity.
				if (DownloadManager.getInstance().getDownloadInfo(gameModel.getPackageName()) == null
						&& !ApkInstallHelper.checkInstalled(gameModel.getPackageName())) {
					if (getContext() instanceof BaseActivity) {
						getContext().getPageTracer().setExtTrace("高速渠道");
					}
					DownloadAppListener listener = new DownloadAppListener(getContext(), gameModel);
					listener.downloadStartIngoreLaunch();
				}
				// After a successful index load, the speed record data for the same game id is
				// fetched.
				loadGaosuGameDetail(gaosuGameId);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage, int statusCode, JSONObject content) {
            }
        };
        gaosuProvider.loadData(loadPageEventListener);
    }


	public void showPopularizeView(int gameId) {
		// The detail request is asynchronous. The card is built inside a 10 ms delayed runnable,
		// which returns early if headerView is gone.
		PopularizeManager.resolveRequestGameDetail(gameId, new PopularizeManager.GameDetailCallback() {
			@Override
			public void show(final GameDetailModel detail) {
				PluginUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (headerView == null) {return;}
						final View adView = headerView.getAdView();
						// Only one card exists at a time; after dismiss the field is null and a
						// new card is created.
						if (popularizeCardView == null) {
							createPopularizeCard(adView);
						}
						popularizeCardView.bindData(detail);
						// After the next layout pass, the card's measured height is copied onto
						// the header's ad view so the header reserves that space. The listener
						// then removes itself, so this happens once per bind.
						popularizeCardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								ViewGroup.LayoutParams params = adView.getLayoutParams();
								params.height = popularizeCardView.getHeight();
								adView.setLayoutParams(params);
								adView.requestLayout();
								adView.invalidate();
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
									// API16后，推荐移除先前的GlobalLayoutListener
									popularizeCardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								} else {
									// API16前，必须使用已废弃的方法
									popularizeCardView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
							}
						});
					}

					private void createPopularizeCard(final View adView) {
						popularizeCardView = new PopularizeCardView(getContext());
						// Dismissing detaches the card, restores the ad view to WRAP_CONTENT
						// height and clears the field.
						popularizeCardView.setDismissListener(new PopularizeCardView.DismissListener() {
							@Override
							public void dismiss() {
								if (popularizeCardView != null) {
									mainViewLayout.removeView(popularizeCardView);
								}
								ViewGroup.LayoutParams params = adView.getLayoutParams();
								params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
								adView.setLayoutParams(params);
								adView.requestLayout();
				adView.invalidate();
								popularizeCardView = null;
							}
						});
						// The card is added to mainViewLayout, not to the header, which is why the
						// ad view's height is matched to it.
						mainViewLayout.addView(popularizeCardView);
					}
				}, 10);
			}
		});
    }

	@Override
	public void onClick(View view) {
		// The tip row and the setup button both open the accessibility settings before hiding the
		// tip; the close button only hides it.
		switch (view.getId()) {
			case R.id.auto_inst_rl:
			case R.id.accessibility_setup:
				AccessibilityAutoInstaller.openAccessibility(getContext());
				hideAutoInstallTip();
				break;
			case R.id.cell_close:
				hideAutoInstallTip();
				break;
		}
	}

    private void hideAutoInstallTip() {
        // The row is absent until the tip has been shown. In that case this does nothing.
        View rootView = mainView.findViewById(R.id.auto_inst_rl);
        if (rootView != null) {
            rootView.setVisibility(View.GONE);
        }
    }
}
