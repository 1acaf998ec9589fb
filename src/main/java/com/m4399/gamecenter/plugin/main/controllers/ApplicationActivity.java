/*
 * Runs the main screen: a bottom CommonTabLayout kept in step with a non-swiping pager of five
 * fragments (home, zone, game hub, square, my center). onCreate creates the home and game hub
 * fragments, then after a 1 ms main-thread timer registers with RxBus and subscribes to network,
 * login and login-expiry streams. initView builds the tab bar and the pager, either at once or 100
 * ms later when useDelayedInit is set. Tab icons come either from bundled drawables or, when
 * ShopThemeManager.isNeedTurnOn() is true, from the theme ResourceManager by name. RxBus-tagged
 * methods drive theme switches, the "my center" red dot, the newcomer entry and popup, invite
 * codes, live TV and captcha dialogs.
 */
package com.m4399.gamecenter.plugin.main.controllers;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.m4399.feedback.controllers.FeedbackManager;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.CrashHandler;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.CPUArchAnalzyHelper;
import com.m4399.framework.helpers.HomeKeyWatchHelper;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.manager.http.HttpFailureApiManager;
import com.m4399.framework.manager.intall.AutoInstallManager;
import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubFragment;
import com.m4399.gamecenter.plugin.main.controllers.home.HomeFragment;
import com.m4399.gamecenter.plugin.main.controllers.mycenter.MyCenterFragment;
import com.m4399.gamecenter.plugin.main.controllers.square.SquareFragment;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneFragment;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.helper.MainAdManager;
import com.m4399.gamecenter.plugin.main.manager.BitmapCache;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.dailysign.DailySignManager;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatActivityTracker;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatManager;
import com.m4399.gamecenter.plugin.main.manager.message.ChatMessageSender;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.message.OpenActivityRegistry;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.manager.remark.RecentManager;
import com.m4399.gamecenter.plugin.main.manager.captcha.CaptchaManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.subscribe.SubscribeManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.AppUpgradeController;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.coverad.SoftwareCoverProvider;
import com.m4399.gamecenter.plugin.main.util.RomUtils;
import com.m4399.gamecenter.plugin.main.views.home.NewcomerBoonEntryView;
import com.m4399.gamecenter.plugin.main.views.home.NewcomerBonusPopup;
import com.m4399.gamecenter.plugin.main.widget.NoScrollViewPager;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.skin.ResourceManager;
import com.m4399.support.tablayout.TabPageIndicatorAdapter;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 主页，承载底部五个tab
 */
public class ApplicationActivity extends BaseActivity
		implements OnTabSelectListener, HomeKeyWatchHelper.OnHomePressedListener {

	/**
	 * Tab indexes; they match the order of the fragments array built in initPager and the first
	 * five slots of the icon arrays.
	 */
	public final static int HOME = 0;
	public final static int ZONE = 1;
	public final static int GAMEHUB = 2;
	public final static int SQUARE = 3;
	public final static int MY_CENTER = 4;
	/**
	 * Not a tab: index 5 picks the extra slot of the unselected icon arrays, the "my center" icon
	 * with a red point.
	 */
	public final static int MY_CENTER_RED_POINT = 5;
	//页面置顶时tab需要change的icon
	public final static int TAB_TOP = 5;
	/**
	 * Kept in a field, unlike the zone, square and my-center fragments, so switchToTabByType can
	 * forward deep-link types to it.
	 */
	private HomeFragment homeFragment;

	@Override
	protected String getUmengPageTitle() {
		// Returns the page title used for analytics.
		return "主页";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The support library keeps saved fragment state under this key; removing it makes the
		// pager build fresh fragments instead of restoring old ones, and a restore also switches
		// pager setup to the delayed path.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
			useDelayedInit = true;
		}

		//低版本系统上同样延迟初始化页面
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
			useDelayedInit = true;
		}
		// Created before super.onCreate; initPager puts these same instances into the pager and
		// switchToTabByType calls into them, so they must exist before either runs.
		homeFragment = new HomeFragment();
		gameHubFragment = new GameHubFragment();
		super.onCreate(savedInstanceState);
		// The 1 ms main-thread timer moves RxBus registration, the stream subscriptions and
		// home-key watching to a later main-looper pass, after onCreate returns.
		registerSubscriber(Observable.timer(1, TimeUnit.MILLISECONDS,
				AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
			@Override
			public void call(Long aLong) {

				Timber.d("onCreate");
				// Until this runs, none of the @Subscribe methods below receive events, which is
				// why onDestroy checks isRegistered before unregistering.
				RxBus.get().register(ApplicationActivity.this);
				setTitle("主页");
				subscribeNetworkStatus();
				subscribeLoginStatus();
				subscribeLoginInvalid();

				keyWatchHelper = new HomeKeyWatchHelper(ApplicationActivity.this);
				keyWatchHelper.setOnHomePressedListener(ApplicationActivity.this);
				keyWatchHelper.startWatch();

				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			}
		}));

		// Resets the open-activity registry and the family-chat-open flag each time this screen is
		// created.
		OpenActivityRegistry.getInstance().clear();
		FamilyChatActivityTracker.getInstance().setIsFamilyChatActivityOpen(false);
	}

	/**
	 * 订阅网络状态，当网络可用时重新发起请求
	 */
	private void subscribeNetworkStatus() {
		// When the network comes back, earlier failed API calls are retried; when it drops, the
		// error bar is shown with 0 as its second argument.
		registerSubscriber(NetworkStatusManager.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NetworkStats>() {
			@Override
			public void call(NetworkStats networkStats) {
				if (networkStats.networkAvalible()) {
					HttpFailureApiManager.getInstance().retryFailureApis();
				} else {
					showNetErrorBar(getString(R.string.network_error), 0);
				}
			}
		}));
	}

	/**
	 * 订阅登陆状态
	 */
	private void subscribeLoginStatus() {
		// Runs on both login and logout; only the first block and the invite check are limited to
		// login.
		registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean isLogin) {
				if (isLogin) {
					// FIRST_LOGIN_IN_NEW_DEVICE is written only when empty, so it keeps the uid of
					// the first account to log in on this device; if that account is not a
					// first-time login, the device is marked as not new.
					String firstLoginInNewDevice = Config.getValue(PrefKey.FIRST_LOGIN_IN_NEW_DEVICE);
					if (TextUtils.isEmpty(firstLoginInNewDevice)) {
						Config.setValue(PrefKey.FIRST_LOGIN_IN_NEW_DEVICE, UserCenterManager.getPtUid());
						if (!UserCenterManager.getInstance().getUser().isFirstLogin()) {
							Config.setValue(PrefKey.IS_NEW_DEVICE, false);
						}
					}
					// The subscription manager is told about the change only when it did not come
					// from loading stored user data.
					if (!UserCenterManager.getLoginStateChangeByInitUserData()) {
						SubscribeManager.getInstance().onUserStatusChanged(isLogin);
					}
					//登陆后更新PushId
					BaseApplication.getApplication().excHostFunc("bindPushId");
					RecentManager.getInstance().initConfig();
				}
				// Called with null, so it only re-checks the remote-config state and does not
				// re-init RecentManager here.
				showNewcomerBoonEntry(null);
				RxBus.get().post("tag_new_user_change_on_login", isLogin);
				MessageManager.getInstance().clearStatebarNotice();
				//判断是否是邀请渠道包
				if (isLogin && BaseApplication.getApplication().getStartupConfig().getChannel().startsWith("yaoqing")) {
					String inviteCode = Config.getValue(PrefKey.INVITE_CODE);
					if(!TextUtils.isEmpty(inviteCode)&&!inviteCode.equals("code_finish")){
						UserModel userModel = UserCenterManager.getInstance().getUser();
						if(userModel!=null) {
							String uid=Config.getValue(PrefKey.FIRST_LOGIN_IN_NEW_DEVICE);
							boolean isFirstLogin=userModel.isFirstLogin();
							//判断是否新手
							if (!TextUtils.isEmpty(uid)&&uid.equals(userModel.getPtUid())&&isFirstLogin) {
								Bundle bundle = new Bundle();
								bundle.putString("intent.extra.task.id", inviteCode);
								RouteManager.getInstance()
										.checkInviteCode(ApplicationActivity.this, bundle);
							}

						}
					}
				}
			}
		}));
	}

	/**
	 * 订阅登陆过期消息
	 */
	private void subscribeLoginInvalid() {
		// Each login-expiry message opens the login-invalid page with the message as its tip,
		// using the application context.
		registerSubscriber(BaseApplication.getApplication().getLoginInvalidObserver().asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
			@Override
			public void call(String message) {
				Bundle bundle = new Bundle();
				bundle.putString("intent.extra.logout.tip", message);
				RouteManager.getInstance().openLoginInvalid(PluginApplication.getApplication(), bundle);
			}
		}));
	}

	@Override
	protected void onResume() {
		// Exceptions from the base onResume or the theme lookup are printed and swallowed so
		// resuming the main screen does not crash.
		try {
			super.onResume();
			showNewcomerBoonEntry(null);
			if (ShopThemeManager.getInstance().isNeedTurnOn()) {
				// Reapplies the tab click area from the theme's "bottomBarHeight" dimension;
				// onSwitchThemeComplete uses "bottomBarHeightByClick" instead.
				setClickLocation(ShopThemeManager.getResourceManager().getDimen("bottomBarHeight"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent matters because handleIntent reads notification extras from
		// getIntent(), not from its argument.
		this.setIntent(intent);
		//处理通知
		handleIntent(intent);
	}

	@Override
	protected void initData(Intent bundle) {
		super.initData(bundle);
		//主页处理deeplink跳转
		handleIntent(bundle);
	}

	/**
	 * Web launches take the tab type from the URI's "type" parameter; otherwise the notification
	 * jump type from the current intent's extras is used, and nothing happens if it is empty.
	 */
	private void handleIntent(Intent bundle) {
		// h5进入
		if (IntentHelper.isStartByWeb(bundle)) {
			Map param = IntentHelper.getUriParams(bundle);
			switchToTabByType((String) param.get("type"), bundle);
		} else if (getIntent() != null && getIntent().getExtras() != null) {
			String type = getIntent().getExtras().getString("intent.extra.notification.jump.type");
			if (!TextUtils.isEmpty(type)) {
				switchToTabByType(type, getIntent());
			}
		}
	}

	/**
	 * An empty type does nothing; an unknown non-empty type still goes to HOME. Home and game hub
	 * types are also forwarded to their fragments so they can pick an inner tab or page.
	 */
	private void switchToTabByType(String type, Intent intent) {
		int tabIndex = HOME;
		if (!TextUtils.isEmpty(type)) {
			switch (type) {
				case "indexRecommend":
				case "indexCategory":
				case "main":
				case "indexRank":
				case "indexNews":
				case "indexThree":
					if (homeFragment != null) {
						homeFragment.selectTab(type, intent);
					}
					tabIndex = HOME;
					break;
				case "indexZone":
					tabIndex = ZONE;
					break;
				case "indexGameHub":
				case "indexGameHubSubscribe":// 跳转游戏圈订阅
					if (gameHubFragment != null) {
						gameHubFragment.openSubscribePage(type);
					}
					tabIndex = GAMEHUB;
					break;
				case "indexPlaza":// 跳转到广场
					tabIndex = SQUARE;
					break;
				case "indexMy":
					tabIndex = MY_CENTER;
					break;
				default:
					break;
			}
			// The 100 ms delay gives the fragments time to handle the forwarded type; tab and
			// pager are both set, the pager without animation, and nothing happens if the pager is
			// not built yet.
			Observable
					.just(tabIndex)
					.delay(100, TimeUnit.MILLISECONDS)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Action1<Integer>() {
						@Override
						public void call(Integer integer) {
							try {
								if (mCtlMainTab != null && mVpContent != null) {
									mCtlMainTab.setCurrentTab(integer);
									mVpContent.setCurrentItem(integer, false);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// The base onDestroy is guarded so the cleanup below still runs if it throws.
		try {
			super.onDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (keyWatchHelper != null) {
			keyWatchHelper.stopWatch();
			keyWatchHelper = null;
		}
		TaskManager.getInstance().onDestroy();
		BitmapCache.get().releaseMemoryCache();
		// Registration happens in the delayed timer, so an activity destroyed before it fired was
		// never registered.
		if (RxBus.get().isRegistered(this)) {
			RxBus.get().unregister(this);
		}
		// 系统版本和CPU架构只统计一次
		if ((boolean) Config.getValue(PrefKey.GAMEBOX3_OS_VERSION_AND_CPU_ARCH)) {
			Config.setValue(PrefKey.GAMEBOX3_OS_VERSION_AND_CPU_ARCH, false);
			String cpuArch = CPUArchAnalzyHelper.analyze();
			String osVersion = Build.VERSION.RELEASE;
			Map<String, String> map = new HashMap<>();
			map.put("os_version", osVersion);
			map.put("cpu_arch", cpuArch);
			// Combined values are joined with two spaces, e.g. release "8.1.0" and arch
			// "armeabi-v7a" give "8.1.0  armeabi-v7a"; sdk_os uses the API level instead of the
			// release.
			map.put("cpu_os", osVersion + "  " + cpuArch);
			map.put("sdk_os", Build.VERSION.SDK_INT + "  " + cpuArch);
			UMengEventUtils.onEvent("dev_cpuArch_osVersion", map);
		}
	}

	/**
	 * Adapter for the five fixed fragments; created once in initPager.
	 */
	private TabPageIndicatorAdapter mTabPageIndicatorAdapter;
	private NoScrollViewPager mVpContent;
	private CommonTabLayout mCtlMainTab;
	//是否延迟初始化
	private boolean useDelayedInit = false;
	private HomeKeyWatchHelper keyWatchHelper;
	private GameHubFragment gameHubFragment;
	/**
	 * Same order as the tab constants; built in initPager.
	 */
	private Fragment[] fragments;

	//默认皮肤图标&皮肤图标名
	private int[] DEFAULT_TAB_ICONS_UNSELECTED = {
			R.drawable.skin_tabbar_item_home_unselected,
			R.drawable.skin_tabbar_item_zone_unselected,
			R.drawable.skin_tabbar_item_gamehub_unselected,
			R.drawable.skin_tabbar_item_square_unselected,
			R.drawable.skin_tabbar_item_mycenter_unselected,
			R.drawable.skin_tabbar_item_mycenter_with_red_point
	};


	private String[] DEFAULT_TAB_ICON_NAMES_UNSELECTED = {
			"skin_tabbar_item_home_unselected",
			"skin_tabbar_item_zone_unselected",
			"skin_tabbar_item_gamehub_unselected",
			"skin_tabbar_item_square_unselected",
			"skin_tabbar_item_mycenter_unselected",
			"skin_tabbar_item_mycenter_with_red_point"
	};

	private int[] DEFAULT_TAB_ICONS_SELECTED = {
			R.drawable.skin_tabbar_item_home_selected,
			R.drawable.skin_tabbar_item_zone_selected,
			R.drawable.skin_tabbar_item_gamehub_selected,
			R.drawable.skin_tabbar_item_square_selected,
			R.drawable.skin_tabbar_item_mycenter_selected,
			R.drawable.skin_tabbar_item_findgame_back_top
	};

	private String[] DEFAULT_TAB_ICON_NAMES_SELECTED = {
			"skin_tabbar_item_home_selected",
			"skin_tabbar_item_zone_selected",
			"skin_tabbar_item_gamehub_selected",
			"skin_tabbar_item_square_selected",
			"skin_tabbar_item_mycenter_selected",
			"skin_tabbar_item_findgame_back_top"
	};

	/**
	 * Tab model for CommonTabLayout, holding either resource ids or drawables;
	 * getTabIconByDrawable reports which kind was set by checking selectedDrawable.
	 */
	public static class TabEntity implements CustomTabEntity {
		private String title;
		private int selectedIcon;
		private int unselectedIcon;
		private Drawable selectedDrawable;
		private Drawable unselectedDrawable;

		public TabEntity(String title, int selectedIcon, int unselectedIcon) {
			this.title = title;
			this.selectedIcon = selectedIcon;
			this.unselectedIcon = unselectedIcon;
		}

		/**
		 * Used when a shop theme is active; the drawables come from
		 * ResourceManager.getDrawableByName.
		 */
		public TabEntity(String title, Drawable selectedDrawable, Drawable unselectedDrawable) {
			this.title = title;
			this.selectedDrawable = selectedDrawable;
			this.unselectedDrawable = unselectedDrawable;
		}

		@Override
		public String getTabTitle() {
			return title;
		}

		@Override
		public int getTabSelectedIcon() {
			return selectedIcon;
		}

		@Override
		public int getTabUnselectedIcon() {
			return unselectedIcon;
		}

		@Override
		public Drawable getTabSelectedDrawable() {
			return selectedDrawable;
		}

		@Override
		public Drawable getTabUnselectedDrawable() {
			return unselectedDrawable;
		}

		@Override
		public boolean getTabIconByDrawable() {
			// True only for entities built with the Drawable constructor and a non-null selected
			// drawable.
			return null != selectedDrawable;
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.m4399_activity_application;
	}

	/**
	 * Time of the last back press that showed the quit toast; 0 means none yet.
	 */
	private long mlastBackPressTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(newcomerBoonDialog != null && newcomerBoonDialog.isShowing()){
				newcomerBoonDialog.dismiss();
			}else if (gameHubFragment != null && !gameHubFragment.isHomeLayoutVisible()) {
				gameHubFragment.switchToHomePage();
			} else {
				handleBackPress();
			}
			bRet = true;
		} else {
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// Tab data is set after a 1 ms post so it runs on a later main-looper pass; the pager
		// waits for the same timer rule set in onCreate.
		mCtlMainTab = (CommonTabLayout) findViewById(R.id.ctl_indicator);
		mCtlMainTab.setOnTabSelectListener(this);
		mCtlMainTab.postDelayed(new Runnable() {
			@Override
			public void run() {
				onSwitchThemeComplete(ShopThemeManager.getInstance().isNeedTurnOn());
			}
		}, 1);
		if (useDelayedInit) {
			registerSubscriber(Observable.timer(100, TimeUnit.MILLISECONDS,
					AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
				@Override
				public void call(Long aLong) {
					initPager();
				}
			}));
		} else {
			initPager();
		}
	}

	/**
	 * Hides the loading image and shows the pager with swiping off, so pages change only through
	 * the tab bar.
	 */
	private void initPager() {
		findViewById(R.id.iv_loading).setVisibility(View.GONE);
		mVpContent = (NoScrollViewPager) findViewById(R.id.vp_activity_application);
		mVpContent.setVisibility(View.VISIBLE);
		mVpContent.setCanScrollble(false);
		// Runs here because updateContentPadding skips the work while the pager is still null.
		updateContentPadding();
		// Titles are all empty, so the tab bar shows only icons; the array length of 5 also sets
		// the offscreen limit.
		String[] Tab_Titles = new String[]{
				"", "", "", "", ""
		};
		fragments = new Fragment[]{
				homeFragment,
				new ZoneFragment(),
				gameHubFragment,
				new SquareFragment(),
				new MyCenterFragment()
		};
		mTabPageIndicatorAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager(), fragments, Tab_Titles);
		mVpContent.setAdapter(mTabPageIndicatorAdapter);
		// A limit of length - 1, i.e. 4, keeps all five fragments alive when switching tabs.
		mVpContent.setOffscreenPageLimit(Tab_Titles.length - 1);
		// Matches the tab bar's current tab, which may have changed during the delayed init.
		mVpContent.setCurrentItem(mCtlMainTab.getCurrentTab());
		// The argument is ignored; the red dot is decided by the stored flag and the current tab.
		onReceiveRedMarkMyCenter(true);
	}

	@Override
	protected void addSkinViews() {
		super.addSkinViews();
		// Registers the tab bar so the theme system can reskin it.
		ShopThemeManager.addSkinViewByActivity(this, mCtlMainTab);
	}

	/**
	 * 更新“我”位子的红点
	 * @param isShowRedPoint 是否显示红点
	 * @param currentPage 当前所在页
	 */
	private void updateMyCenterIcon(boolean isShowRedPoint, int currentPage) {
		// Has three outcomes: red-dot icon when asked, selected icon when on MY_CENTER, otherwise
		// the plain unselected icon; each uses a themed drawable by name when the theme is on,
		// else the bundled resource.
		ImageView imageView = mCtlMainTab.getIconView(MY_CENTER);
		if (null != imageView) {
			ResourceManager resourceManager= ShopThemeManager.getResourceManager();
			boolean isChange = ShopThemeManager.getInstance().isNeedTurnOn();
			if (isShowRedPoint) {
				if (isChange) {
					imageView.setImageDrawable(resourceManager.getDrawableByName(DEFAULT_TAB_ICON_NAMES_UNSELECTED[MY_CENTER_RED_POINT]));
				} else {
					imageView.setImageResource(DEFAULT_TAB_ICONS_UNSELECTED[MY_CENTER_RED_POINT]);
				}
			} else if (currentPage == MY_CENTER) {
				if(isChange) {
					imageView.setImageDrawable(resourceManager.getDrawableByName(DEFAULT_TAB_ICON_NAMES_SELECTED[MY_CENTER]));
				} else {
					imageView.setImageResource(DEFAULT_TAB_ICONS_SELECTED[MY_CENTER]);
				}
			} else {
				if (isChange) {
					imageView.setImageDrawable(resourceManager.getDrawableByName(DEFAULT_TAB_ICON_NAMES_UNSELECTED[MY_CENTER]));
				} else {
					imageView.setImageResource(DEFAULT_TAB_ICONS_UNSELECTED[MY_CENTER]);
				}
			}
		}
	}

	/**
	 * 统计tab点击
	 * @param position tab下标
	 */
	private void trackTabEvent(int position) {
		// Every tap sends the generic tab-bar event plus one per-tab event; both carry the tab's
		// display name.
		String eventName = getTabEventName(position);
		UMengEventUtils.onEvent("app_main_tabbar", eventName);
		switch (position) {
			case HOME:
				UMengEventUtils.onEvent("ad_main_tab", eventName);
				break;
			case ZONE:
				UMengEventUtils.onEvent("app_main_tabbar_zone", eventName);
				break;
			case GAMEHUB:
				UMengEventUtils.onEvent("app_main_tabbar_gamehub", eventName);
				break;
			case SQUARE:
				UMengEventUtils.onEvent("app_main_tabbar_square", eventName);
				break;
			case MY_CENTER:
				UMengEventUtils.onEvent("app_main_tabbar_mine", eventName);
				break;
			default:
				break;
		}
	}

	/**
	 * Positions outside 0 to 4 give an empty name.
	 */
	private String getTabEventName(int position) {
		String eventName = "";
		switch (position) {
			case HOME:
				eventName = "找游戏";
				break;
			case ZONE:
				eventName = "动态";
				break;
			case GAMEHUB:
				eventName = "游戏圈";
				break;
			case SQUARE:
				eventName = "广场";
				break;
			case MY_CENTER:
				eventName = "我";
				break;
		}
		return eventName;
	}

	/**
	 * Runs the post-launch work: upgrade and theme checks, the main ad, game sync, emoji, task,
	 * message and config loads, cache cleanup and ad config.
	 */
	public void onLaunchComplete() {
		AppUpgradeController.getInstance().checkInform();
		AppUpgradeController.getInstance().checkUpgrade("stable");
		ShopThemeManager.getInstance().checkUpdateTheme(this);
		MainAdManager.getInstance().showMainAdvertisement(this);
		SubscribeManager.getInstance().onGameCenterLaunch(this);
		// A stored force flag picks a forced sync over a normal sync.
		boolean isForceSyncGame = Config.getValue(PrefKey.IS_FORCE_SYNC_GAME);
		if (isForceSyncGame) {
			SyncGameManager.getInstance().forceSyncGame();
		} else {
			SyncGameManager.getInstance().syncGame();
		}
		BaseApplication.getApplication().getServiceLauncher().onNext("startService");
		GameUpgradeManager.checkUpgrade(true);
		EmojiManager.getInstance().loadEmojiData(EmojiManager.OTHER_EMOJI_TYPE);
		TaskManager.getInstance().loadTasks();
		if (UserCenterManager.isLogin()) {
			MessageManager.getInstance().fetchFamilyUnreadMsg();
		}
		MessageManager.getInstance().pullMessage(null);
		//更新远程配置的数据
		RemoteConfigManager.getInstance().pullConfig();
		DailySignManager.getInstance().requestConfig();
		// 启动后删除聊天消息缓存
		ChatMessageSender.getInstance().deleteMessageCache();
		FamilyChatManager.getInstance().deleteFamilyCache();

		SoftwareCoverProvider provider = new SoftwareCoverProvider();
		provider.loadData(null);
		//加载开屏广告配置
		BaseApplication.getApplication().getServiceLauncher().onNext("loadAd");
		//启动完成后清除闪退时间记录
		CrashHandler.getInstance().clearCrashTimeRecordOnCompleStart(BaseApplication.getApplication().getPackageName());
		// AutoInstallManager is reset on an IO thread; auto-install is enabled only when RomUtils
		// reports a non-empty ROM type.
		Observable.just(true).observeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				AutoInstallManager.getInstance().clearAll();
				AutoInstallManager.getInstance().setAutoInstallEnable(!TextUtils.isEmpty(RomUtils.getRomType()));
			}
		});
		// Passes the stored red-dot flag directly to updateMyCenterIcon with the current tab.
		updateMyCenterIcon((boolean) Config.getValue(PrefKey.IS_MARK_MYCENTER_RED_DOT), mCtlMainTab.getCurrentTab());
	}

	@Keep
	@Subscribe(tags = {@Tag("intent_action_is_mark_mycenter")})
	public void onReceiveRedMarkMyCenter(Boolean isUpdate) {
		// The red point is shown only while another tab is selected and the stored flag is set; on
		// MY_CENTER the selected icon is shown instead.
		boolean isMarkRedDot = Config.getValue(PrefKey.IS_MARK_MYCENTER_RED_DOT);
		if (mCtlMainTab.getCurrentTab() != MY_CENTER && isMarkRedDot) {
			updateMyCenterIcon(true, mCtlMainTab.getCurrentTab());
		} else {
			updateMyCenterIcon(false, mCtlMainTab.getCurrentTab());
		}
	}

	@Keep
	@Subscribe(tags = {@Tag("tag_on_app_reenter")})
	public void onAppReEnter(String msg){
		// Only for a logged-in user whose theme id is not -1; an expired theme is reported to the
		// manager with that id.
		if (UserCenterManager.isLogin() && UserCenterManager.getThemeId() != -1) {
			ShopThemeManager manager = ShopThemeManager.getInstance();
			if (manager.isExpiration()) {
				manager.onThemeExpiration(UserCenterManager.getThemeId());
			}
		}
	}

	@Keep
	@Subscribe(tags = {@Tag("tag_switch_theme_complete")})
	public void onSwitchThemeComplete(Boolean isNeedUseSkin) {
		// Rebuilds all five tab entries, so any icon state set by updateTabIcon or
		// updateMyCenterIcon is replaced by the default selected and unselected pair.
		ResourceManager resourceManager = ShopThemeManager.getResourceManager();
		ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
		for (int tab = 0; tab < 5; tab++) {
			TabEntity tabEntity;
			if (isNeedUseSkin) {
				tabEntity = new TabEntity("", resourceManager.getDrawableByName(DEFAULT_TAB_ICON_NAMES_SELECTED[tab]), resourceManager.getDrawableByName(DEFAULT_TAB_ICON_NAMES_UNSELECTED[tab]));

			} else {
				tabEntity = new TabEntity("", DEFAULT_TAB_ICONS_SELECTED[tab], DEFAULT_TAB_ICONS_UNSELECTED[tab]);
			}
			mTabEntities.add(tabEntity);
		}
		mCtlMainTab.setTabData(mTabEntities);
		int feedbackToolbarBg = ContextCompat.getColor(this, R.color.feedbackToolbarBg);
		// Without a skin the click area offset is 0 and the app bar color is the bundled
		// feedbackToolbarBg; with a skin both come from the theme.
		int differentClickLocation = 0;
		if (isNeedUseSkin) {
			feedbackToolbarBg = resourceManager.getColor("feedbackToolbarBg");
			differentClickLocation = resourceManager.getDimen("bottomBarHeightByClick");
		}
		applyAppbarColor(feedbackToolbarBg);
		setClickLocation(differentClickLocation);
		updateContentPadding();
	}

	/**
	 * Passes the color to FeedbackManager as its app bar background.
	 */
	private void applyAppbarColor(int feedbackToolbarBg) {
		FeedbackManager.getInstance().setAppbarBackgroundColor(feedbackToolbarBg);
	}

	/**
	 * Pads the pager bottom by the bar height, themed or bundled, so page content sits above the
	 * bar; nothing changes when the height is 0 or the pager is not yet built.
	 */
	private void updateContentPadding() {
		int paddingBottom = 0;
		if (ShopThemeManager.getInstance().isNeedTurnOn()) {
			paddingBottom = ShopThemeManager.getResourceManager().getDimen("bottomBarHeight");
		} else {
			paddingBottom = (int) getResources().getDimension(R.dimen.bottomBarHeight);
		}
		if (paddingBottom > 0 && mVpContent != null) {
			mVpContent.setPadding(mVpContent.getPaddingLeft(), mVpContent.getPaddingTop(), mVpContent.getPaddingRight(), paddingBottom);
		}
	}

	/**
	 * Runs after 300 ms so the tab bar has been measured. A positive value becomes measured height
	 * minus it, e.g. height 150 and value 100 give 50; 0 or less is passed as is.
	 */
	private void setClickLocation(final int differentClickLocation) {
		mCtlMainTab.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (differentClickLocation > 0) {
					mCtlMainTab.setDifferentClickLocation(mCtlMainTab.getMeasuredHeight() - differentClickLocation);
				} else {
					mCtlMainTab.setDifferentClickLocation(differentClickLocation);
				}
			}
		}, 300);
	}

	/**
	 * 更新tab icon
	 * @param isExistSquareMsg 是否有消息
	 * @param position 需要操作的位置
	 */
	private void updateTabIcon(boolean isExistSquareMsg, int position) {
		// Positions past the tab count are ignored, so this is a no-op before the tab data is set.
		if (mCtlMainTab.getTabCount() > position) {
			ImageView imageView = mCtlMainTab.getIconView(position);
			if (null != imageView) {
				ResourceManager resourceManager= ShopThemeManager.getResourceManager();
				boolean needUseSkin = ShopThemeManager.getInstance().isNeedTurnOn();
				// The back-to-top icon (slot 5) is shown only when the flag is set and this tab is
				// the selected one; otherwise the tab gets its normal selected or unselected icon.
				if (isExistSquareMsg && mCtlMainTab.getCurrentTab() == position) {
					//显示返回顶部图标
					if (needUseSkin) {
						imageView.setImageDrawable(resourceManager.getDrawableByName(DEFAULT_TAB_ICON_NAMES_SELECTED[TAB_TOP]));
					} else {
						imageView.setImageResource(DEFAULT_TAB_ICONS_SELECTED[TAB_TOP]);
					}
				} else if (mCtlMainTab.getCurrentTab() == position) {
					if (needUseSkin) {
						imageView.setImageDrawable(resourceManager.getDrawableByName(DEFAULT_TAB_ICON_NAMES_SELECTED[position]));
					} else {
						imageView.setImageResource(DEFAULT_TAB_ICONS_SELECTED[position]);
					}
				} else {
					if (needUseSkin) {
						imageView.setImageDrawable(resourceManager.getDrawableByName(DEFAULT_TAB_ICON_NAMES_UNSELECTED[position]));
					} else {
						imageView.setImageResource(DEFAULT_TAB_ICONS_UNSELECTED[position]);
					}
				}
			}
		}
	}

	/**
	 * Switches the home tab icon between back-to-top and its normal selected or unselected state.
	 */
	public void onFindGameTabChange(boolean isExistSquareMsg) {
		updateTabIcon(isExistSquareMsg, HOME);
	}

	/**
	 * Same icon switch as onFindGameTabChange, for the zone tab.
	 */
	public void onZoneTabChange(boolean isExistSquareMsg) {
		updateTabIcon(isExistSquareMsg, ZONE);
	}

	/**
	 * 退出应用
	 */
	private void exitApp(int keyCode) {
		// Resets the API server host, then lets the upgrade controller run its exit handling with
		// the key that caused it.
		BaseApplication.getApplication().getServerHostManager().resetApiServerHost();
		AppUpgradeController.getInstance().onAppBeforeExit(this, keyCode);
	}

	/**
	 * 处理返回键点击
	 */
	private void handleBackPress() {
		try {
			// First press, or a press 3000 ms or more after the last toast, shows the tip and
			// records the time; a press within 3000 ms exits. E.g. presses at 10000 and 12500
			// exit, while 10000 then 13500 shows the tip again.
			long cur = System.currentTimeMillis();
			if (mlastBackPressTime == 0 || cur - mlastBackPressTime >= 3000) {
				ToastUtils.showToast(this, getResources().getString(R.string.toast_quit_tip));
				mlastBackPressTime = cur;
			} else {
				// Exiting also finishes this activity and clears the live-followed refresh flag.
				finish();
				exitApp(KeyEvent.KEYCODE_BACK);
				Config.setValue(PrefKey.LIVE_FOLLOWED_IS_ON_REFRESH, false);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Created lazily by showBoonEntry and added over the content view; reused afterwards.
	 */
	private NewcomerBoonEntryView newcomerBoonEntryView;
	/**
	 * Created lazily by initNewcomerDialog; onKeyDown closes it first on back.
	 */
	private NewcomerBonusPopup newcomerBoonDialog;

	/**
	 * 判断是否显示新手玩家入口+弹框
	 */
	@Keep
	@Subscribe(tags = {@Tag("tag.remote.config.success")})
	public void showNewcomerBoonEntry(String msg) {
		// Called with null on resume and login, and with a message when the remote-config tag
		// fires; RecentManager re-inits only in the latter case once the static config has loaded.
		if (RemoteConfigManager.getInstance().isStaticPullSuccess()) {
			if (!TextUtils.isEmpty(msg)) {
				RecentManager.getInstance().initConfig();
			}
		}

		// When both config pulls have succeeded, saveFirstShowTimeAndPost posts the deadline
		// result, which comes back to showNewcomerViews through the "tag.newcomer.time.limit" tag.
		if (RemoteConfigManager.getInstance().isDynamicPullSuccess() && RemoteConfigManager.getInstance().isStaticPullSuccess()) {
			// 两个接口都请求成功
			saveFirstShowTimeAndPost();
		}
	}

	@Keep
	@Subscribe(tags = {@Tag("tag.newcomer.time.limit")})
	public void showNewcomerViews(Long timeLimit) {
		// If the entry switch is off, the entry and popup are dismissed; on a new device the
		// manager also sends its navigation-bubble broadcast with true.
		if (!NewcomerBoonManager.getInstance().isShowNewComerBoonEntry()) {
			//开关接口关闭
			if (newcomerBoonEntryView != null) {
				if (newcomerBoonEntryView.findViewById(R.id.naviBtn).getVisibility() == View.VISIBLE) {
					newcomerBoonEntryView.dismiss();
					newcomerBoonEntryView.clearCountDown();
				}
			}
			if (newcomerBoonDialog != null) {
				newcomerBoonDialog.dismiss();
			}
			boolean isFirstLogin = Config.getValue(PrefKey.IS_NEW_DEVICE);
			if (isFirstLogin) {
				//新用户关闭新手入口，发送取消横幅通知
				NewcomerBoonManager.getInstance().sendNavigationBubbleShowBrocast(true);
			}
		} else if (timeLimit > 0) {
			//开关接口打开
			initNewcomerDialog();//初始化dialog
			showBoonEntry(timeLimit);//显示entry
			// Invite channels open the invite activity page once after 100 ms when a URL exists
			// and the show flag is set, then clear the flag; other channels may show the guide
			// popup.
			if (BaseApplication.getApplication().getStartupConfig().getChannel().startsWith("yaoqing")) {
				boolean isInviteActivtiyShow = Config.getValue(PrefKey.INVITE_ACTIVITY_SHOW);
				String inviteUrl = RemoteConfigManager.getInstance().getInviteUrl();
				if (!TextUtils.isEmpty(inviteUrl) && isInviteActivtiyShow) {
					final Bundle bundle = new Bundle();
					bundle.putString("intent.extra.activity.url", inviteUrl);
					Observable.timer(100, TimeUnit.MILLISECONDS)
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Action1<Long>() {
								@Override
								public void call(Long aLong) {
									RouteManager.getInstance().openActivitiesDetail(ApplicationActivity.this, bundle);
									Config.setValue(PrefKey.INVITE_ACTIVITY_SHOW, false);
								}
							});
				}
			} else {
				showFreshGuideDialog();
			}
		}
	}

	/**
	 * 记录首次展示时间并发送有效期检查结果
	 */
	private void saveFirstShowTimeAndPost() {
		// Records the first show time before checking the deadline, so the check has a start time
		// to work from.
		NewcomerBoonManager.saveFirstShowTime();
		RxBus.get().post("tag.newcomer.time.limit", NewcomerBoonManager.checkDateLineValid());
	}

	@Keep
	@Subscribe(tags = {@Tag("tag.newcomer.show.other.bubble")})
	public void onReceiveBubbleEvent(Boolean isShowBubble) {
		if (isShowBubble && newcomerBoonEntryView != null) {
			newcomerBoonEntryView.dismiss();
		}
	}

	/**
	 * 初始化弹框
	 */
	private void initNewcomerDialog() {
		// Built at most once and anchored to the main content view.
		if (newcomerBoonDialog == null) {
			newcomerBoonDialog = new NewcomerBonusPopup(ApplicationActivity.this);
			newcomerBoonDialog.setParentView(getMainContentView());
		}
	}

	/**
	 * 展示新手引导弹框
	 */
	private void showFreshGuideDialog() {
		// Depends on initNewcomerDialog having run; showNewcomerViews calls it first.
		if ((boolean) Config.getValue(PrefKey.IS_SHOW_FRESH_GUIDE_PAN)) {
			newcomerBoonDialog.show();
			UMengEventUtils.onEvent("app_freshman_bonus_floating_popup");
		}
	}

	/**
	 * 是否显示新手入口
	 */
	@Keep
	@Subscribe(tags = {@Tag("tag_newcomer_show_entry")})
	public void showNewcomerEntry(Boolean isShow) {
		if (newcomerBoonEntryView != null) {
			if (isShow) {
				if (newcomerBoonEntryView.getVisibility() == View.GONE) {
					newcomerBoonEntryView.showNaviBtnViewWithAnim();
				}
			} else {
				if (newcomerBoonEntryView.getVisibility() == View.VISIBLE) {
					newcomerBoonEntryView.hiddenNaviBtnViewWithAnim();
				}
			}
		}
	}

	/**
	 * 展示入口
	 */
	private void showBoonEntry(long timeLimit) {
		// The first call creates the view, wires its click and adds it bottom-right, 62 dp from
		// the bottom and 7 dp from the right; later calls just show it again.
		if (newcomerBoonEntryView == null) {
			newcomerBoonEntryView = new NewcomerBoonEntryView(ApplicationActivity.this);
			newcomerBoonEntryView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newcomerBoonEntryView.clickAnimation();
					newcomerBoonEntryView.findViewById(R.id.naviBtn).clearAnimation();
					// Once the stored click flag is set, taps open the newcomer page; before that
					// they show the popup, created on demand.
					if ((boolean) Config.getValue(PrefKey.HOMEPAGE_NEWCOMER_BOON_BTN_CLICK)) {
						RouteManager.getInstance().openNewcomer(ApplicationActivity.this);
					} else {
						if (newcomerBoonDialog == null) {
							initNewcomerDialog();
						}
						newcomerBoonDialog.show();
					}
					UMengEventUtils.onEvent("app_freshman_bonus_icon_click", getTabEventName(mCtlMainTab.getCurrentTab()));
				}
			});
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			lp.bottomMargin = DensityUtils.dip2px(ApplicationActivity.this, 62);
			lp.rightMargin = DensityUtils.dip2px(ApplicationActivity.this, 7);
			addContentView(newcomerBoonEntryView, lp);
		} else {
			newcomerBoonEntryView.show();
		}
		// Each call refreshes the shown time and restarts the countdown with the new limit.
		newcomerBoonEntryView.updateTime(timeLimit);
		newcomerBoonEntryView.startCountDown(timeLimit);
	}

	private View getMainContentView() {
		return findViewById(R.id.mainContent);
	}

	@Override
	public void onHomePressed() {
		// Pressing Home runs the same exit steps as a confirmed back press, but without finishing
		// the activity.
		exitApp(KeyEvent.KEYCODE_HOME);
	}

	@Override
	public void onHomeLongPressed() {

	}

	@Override
	public void onTabSelect(int position) {
		// Ignored until the pager exists, which may be 100 ms after start under delayed init.
		if (mCtlMainTab == null || mVpContent == null) {
			return;
		}
		try {
			// Other screens are told of the tab change first; a failure there is printed and does
			// not stop the switch.
			RxBus.get().post("tag.application.activity.tab.change", position);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mCtlMainTab.setCurrentTab(position);
		mVpContent.setCurrentItem(position);
		// The index is read back from the tab bar so the icon and stats match what it actually
		// selected.
		int selected = mCtlMainTab.getCurrentTab();
		if (selected == MY_CENTER) {
			// Opening MY_CENTER clears the stored red-dot flag, so the dot stays hidden on later
			// tab changes until the flag is set again.
			updateMyCenterIcon(false, selected);
			Config.setValue(PrefKey.IS_MARK_MYCENTER_RED_DOT, false);
		} else {
			boolean isShowRedPoint = Config.getValue(PrefKey.IS_MARK_MYCENTER_RED_DOT);
			updateMyCenterIcon(isShowRedPoint, selected);
		}
		trackTabEvent(selected);
	}

	@Override
	public void onTabReselect(int position) {
		// Tapping the current tab scrolls list or square pages to the top; other fragment types do
		// nothing.
		BaseFragment baseFragment = getCurrentFragment();
		if (baseFragment instanceof PullToRefreshRecyclerFragment) {
			((PullToRefreshRecyclerFragment) baseFragment).scrollToTop();
		} else if (baseFragment instanceof SquareFragment) {
			((SquareFragment) baseFragment).scrollToTop();
		}
		// Only tabs 0 to 3 send the back-to-top stat; MY_CENTER does not.
		if (position < MY_CENTER) {
			UMengEventUtils.onEvent("returnto_top_maintab_click", getTabEventName(position));
		}
	}

	@Keep
	@Subscribe(tags = {@Tag("tag.invite.code.check.success")})
	public void inviteSuccess(String code) {
		// "code_finish" is the marker the login handler checks to stop further invite-code checks.
		Config.setValue(PrefKey.INVITE_CODE, "code_finish");
	}

	/**
	 * 打开直播
	 */
	@Keep
	@Subscribe(tags = {@Tag("tag.open.live.tv")})
	public void openLiveTv(String id) {
		// The id must be a decimal integer string; Integer.valueOf throws NumberFormatException
		// otherwise.
		LiveVideoPlayer.playLiveTv(this, Integer.valueOf(id), new int[]{});
	}

	/**
	 * 弹出验证码弹窗
	 */
	@Subscribe(tags = {@Tag("tag.common.captcha.dialog")})
	public void showVerificationDialog(ArrayMap dataMap) {
		// Passes the captcha data map unchanged to CaptchaManager.
		CaptchaManager.getInstance().showVerfication(dataMap);
	}
}
