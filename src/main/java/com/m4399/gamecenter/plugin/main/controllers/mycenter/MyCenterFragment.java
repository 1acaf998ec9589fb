/*
 * Runs the user's personal-center page: a header that changes with login state, a balance bar, a
 * menu grid, a dismissable banner, a pull-down guide entry and one-off hint bubbles. Until the
 * first load finishes, placeholder cells fill the grid and the scroll view swallows touches.
 * onDataSetChanged then pushes the MyCenterProvider results into the views and into
 * UserCenterManager. Login and user-info observables plus RxBus tags keep the views current, and a
 * reload requested while the page is hidden waits in reloadPending until onUserVisible. Banner
 * closes and guide display progress persist as JSON strings in Config, and pull gestures from the
 * refresh layout drive the guide background through onMove, onMoveStart and onMoveEnd.
 */
package com.m4399.gamecenter.plugin.main.controllers.mycenter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.m4399.framework.config.Config;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider;
import com.m4399.gamecenter.plugin.main.mycenter.MyCenterProvider;
import com.m4399.gamecenter.plugin.main.stat.MeStat;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.mycenter.ActivityGuideJumpModel;
import com.m4399.gamecenter.plugin.main.models.mycenter.BannerModel;
import com.m4399.gamecenter.plugin.main.models.mycenter.GuideActivityModel;
import com.m4399.gamecenter.plugin.main.models.mycenter.MenuModel;
import com.m4399.gamecenter.plugin.main.models.mycenter.MyBackgroundModel;
import com.m4399.gamecenter.plugin.main.viewholder.menu.MenuViewHolder;
import com.m4399.gamecenter.plugin.main.views.BubbleView;
import com.m4399.gamecenter.plugin.main.views.mycenter.UserHebiBar;
import com.m4399.gamecenter.plugin.main.views.mycenter.UserLoginHeader;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.GridViewLayout;
import com.m4399.support.widget.MySwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Acts as its own click listener, as the balance bar's refresh listener (wired in initView), as
 * the grid item listener and as the pull layout's move listener; the move listener is attached
 * only while a guide background is shown.
 */
public class MyCenterFragment extends NetworkFragment implements View.OnClickListener,
        OnRefreshListener, GridViewLayout.OnItemClickListener, MySwipeRefreshLayout.onMoveListenenr {

    /**
     * Created lazily by getPageDataProvider; the fragment reads its menus, profile, banner,
     * background and guide models after a load completes.
     */
    private MyCenterProvider dataProvider;
    /**
     * Created on the first onRefresh and reused; it loads only the coin count shown in the balance
     * bar.
     */
    private CoinsProvider hebiLoader;

    private UserLoginHeader loginHeader;
    private UserHebiBar hebiBar;
    private GridViewLayout menuGridView;
    /**
     * Non-null from creation in showDailySignBubble until a removal path sets it back to null; the
     * null check there keeps a second bubble from being built.
     */
    private BubbleView dailySignBubble;
    /**
     * Same lifecycle as the sign bubble: set in showSkinSettingBubble, cleared only by
     * removeSkinSettingBubble.
     */
    private BubbleView skinSettingBubble;
    /**
     * Red dot on the settings action; its visibility mirrors the IS_MARK_SETTING_RED_DOT flag.
     */
    private View settingRedNotice;

    //banner布局
    private RelativeLayout bannerLayout;
    private TextView bannerTitle;
    private ImageButton bannerClose;
    /**
     * In-memory copy of the record closeBanner last wrote, so later banner refreshes in this
     * session skip the Config read.
     */
    private long bannerCloseTime;
    /**
     * Zero means no banner was closed in this fragment instance, which makes refreshBanner fall
     * back to the persisted record.
     */
    private int bannerId;
    private int bannerCloseCounts;
    /**
     * Set when a reload is asked for while the page is hidden; onUserVisible clears it and
     * reloads, so several requests collapse into one reload.
     */
    private boolean reloadPending;

    /**
     * Placeholder header shown before the first data arrives and hidden in onDataSetChanged.
     */
    private View defaultHeader;

    //引导入口
    private ImageView guideBackgroundImage;
    private ImageView guideInfoImage;
    /**
     * Shared by the guide icon's up and down animations; it is created afresh each time
     * showGuideBackground runs.
     */
    private DecelerateInterpolator decelerateInterpolator;
    private RelativeLayout guideBackgroundLayout;
    /**
     * Cleared once a guide jump has been triggered during a pull and set back to true in
     * onMoveEnd, so one pull opens the guide at most once.
     */
    private boolean guideTriggerable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Login changes are observed on the main thread because the handler touches views
        // directly.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean loginStatus) {
                        onLoginStatusChanged(loginStatus);
                    }
                }));
        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String infoKey) {
                        // Events can arrive before initView has bound the header, and they are
                        // dropped in that case.
                        if (hebiBar == null || loginHeader == null) {
                            return;
                        }
                        // The key names which cached user field changed; only these five keys
                        // update views, and any other key is ignored.
                        if ("mHebiNum".equals(infoKey)) {
                            hebiBar.setHebiNum(UserCenterManager.getHebiNum());
                        } else if ("mHeadGearId".equals(infoKey)) {
                            loginHeader.refreshHeadgear(UserCenterManager.getHeadGearId());
                        } else if ("mUserIcon".equals(infoKey)) {
                            loginHeader.refreshIcon(UserCenterManager.getUserIcon());
                        } else if ("mNick".equals(infoKey)) {
                            loginHeader.refreshNick();
                        } else if ("mLevel".equals(infoKey)) {
                            loginHeader.refreshLevel(UserCenterManager.getLevel());
                        }
                    }
                }));
        // Registers the @Subscribe methods below; onDestroy unregisters them.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_mycenter;
    }

    @Override
    protected void onAttachLoadingView(boolean attachTag) {
        // Instead of attaching a separate loading view, starts the pull-to-refresh spinner;
        // onBefore later detaches the loading view.
        mPtrFrameLayout.autoRefresh();
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        loginHeader = (UserLoginHeader) mainView.findViewById(R.id.loginView);
        // The balance bar lives inside the login header, and its refresh action calls onRefresh.
        hebiBar = loginHeader.getHebiToolsBar();
        hebiBar.setOnHebiRefreshListener(this);

        menuGridView = (GridViewLayout) mainView.findViewById(R.id.userMenuGridView);
        MenuGridAdapter mGridAdapter = new MenuGridAdapter(getContext());
        menuGridView.setAdapter(mGridAdapter);

        settingRedNotice = mainView.findViewById(R.id.settingRedNoticeView);
        // All three toolbar actions are handled by onClick through their view ids.
        mainView.findViewById(R.id.actions_item_qrcode).setOnClickListener(this);
        mainView.findViewById(R.id.actions_item_assiant).setOnClickListener(this);
        mainView.findViewById(R.id.actions_item_settings).setOnClickListener(this);

        // Sets the header from the current login state before any page data exists.
        loginHeader.changeByUserLoginState(UserCenterManager.isLogin());
        loginHeader.getBackgroundView().setOnClickListener(this);

        bannerLayout = (RelativeLayout) mainView.findViewById(R.id.banner_layout);
        // Stays hidden until refreshBanner decides whether the loaded banner may show.
        bannerLayout.setVisibility(View.GONE);
        bannerLayout.setOnClickListener(this);

        bannerClose = (ImageButton) mainView.findViewById(R.id.banner_close);
        bannerClose.setOnClickListener(this);

        bannerTitle = (TextView) mainView.findViewById(R.id.banner_title);
        guideBackgroundLayout = (RelativeLayout) mainView.findViewById(R.id.ll_guide_background);
        guideBackgroundImage = (ImageView) mainView.findViewById(R.id.iv_guide_background);
        guideInfoImage = (ImageView) mainView.findViewById(R.id.iv_guide_info);
        // Sets the page title from the string resource.
        setTitle(getContext().getString(R.string.application_activity_wo));

        refreshSettingRedNotice();

        defaultHeader = mainView.findViewById(R.id.layout_header_default);
        // Leaves the page in its pre-load state until onDataSetChanged replaces the placeholders
        // and releases touches.
        setupPlaceholders();
    }

    private void setupPlaceholders() {
        List<MenuModel> models = new ArrayList<>();
        // Nine empty MenuModel cells act as a skeleton grid; no item click listener is set yet, so
        // taps on them never reach onItemClick.
        for (int i =0; i < 9; i++) {
            models.add(new MenuModel());
        }
        menuGridView.getAdapter().replaceAll(models);

        defaultHeader.setOnClickListener(this);
        UserIconView header = (UserIconView) defaultHeader.findViewById(R.id.siv_header);
        // Disables the placeholder avatar so only the placeholder header's own click listener
        // responds.
        header.getCircleImageView().setEnabled(false);

        // Returning true consumes every touch, so the page cannot scroll until onDataSetChanged
        // installs a listener that returns false.
        mainView.findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //数据加载前拦截触摸事件
                return true;
            }
        });
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Hands the header and pull frame to the theme manager so shop skins restyle them.
        ShopThemeManager.addSkinViewByFragment(this, loginHeader, true);
        ShopThemeManager.addSkinViewByFragment(this, mainView.findViewById(R.id.ptr_frame));
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Lazily built once, so every load and every read goes through the same provider instance.
        if (dataProvider == null) {
            dataProvider = new MyCenterProvider();
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Removes the placeholder header and, with the next listener, lets the scroll view receive
        // touches again.
        defaultHeader.setVisibility(View.GONE);
        mainView.findViewById(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //不拦截触摸事件
                return false;
            }
        });

        // Item clicks are enabled only now, because onItemClick indexes the provider's menu list
        // by position.
        menuGridView.setOnItemClickListener(this);
        UserCenterManager.setLevel(dataProvider.getUserProfile().getUserLevel());

        // Guide views are bound from saved progress before the rest of the page is filled in.
        bindGuideViews();
        // Logged-in users get the shop notice, balance and charge button on the balance bar;
        // logged-out users get level, headgear, icon and shop notice on the header instead.
        if (UserCenterManager.isLogin()) {
            if (hebiBar != null) {
                hebiBar.showShopNoticeIfNeed(dataProvider.getShopUpdateTime());
                hebiBar.setHebiNum(dataProvider.getUserProfile().getHebi());
                hebiBar.setChargeBtnVisible(dataProvider.isShowChargeBtn());
            }
        } else {
            if (loginHeader != null) {
                loginHeader.refreshLevel(dataProvider.getUserProfile().getUserLevel());
                loginHeader.refreshHeadgear(dataProvider.getUserProfile().getHeadGearId());
                loginHeader.refreshIcon(dataProvider.getUserProfile().getUserIcon());
                loginHeader.showShopNoticeIfNeed(dataProvider.getShopUpdateTime());
            }
        }

        if (loginHeader != null) {
            MyBackgroundModel backgroundModel = dataProvider.getBackgroundModel();
            // An empty background model hides the background view outright.
            if(backgroundModel.isEmpty()){
                loginHeader.getBackgroundView().setVisibility(View.GONE);
            }
            // The background animates only when the model has content and the page is visible;
            // onUserVisible toggles it later.
            loginHeader.getBackgroundView().setShow(!backgroundModel.isEmpty() && getUserVisible());
            loginHeader.getBackgroundView().setBackground(backgroundModel);
        }

        // Stores the loaded profile in UserCenterManager, the same source the info-change
        // subscriber in onCreate reads from.
        UserCenterManager.setHebiNum(dataProvider.getUserProfile().getHebi());
        UserCenterManager.setLevel(dataProvider.getUserProfile().getUserLevel());
        UserCenterManager.setHeadGearId(dataProvider.getUserProfile().getHeadGearId());
        UserCenterManager.setUserIcon(dataProvider.getUserProfile().getUserIcon());

        // Schedules at most one of the two hint bubbles per load.
        showBubbleDelayed();

        // Real menus replace the nine placeholder cells.
        menuGridView.getAdapter().replaceAll(dataProvider.getMenus());
        refreshBanner(dataProvider.getBannerModel());
    }

    private void bindGuideViews() {
        // Background mode of getGuideState yields 2 (no guide), 3 (background only) or 4 (icon and
        // background).
        int state = getGuideState(dataProvider.getGuideActivityModel(), true);
        switch (state) {
            // No guide: hides both guide views and detaches the move listener, so pulls stop
            // moving the guide layer.
            case 2:
                guideInfoImage.clearAnimation();
                guideBackgroundLayout.setVisibility(View.GONE);
                guideInfoImage.setVisibility(View.GONE);
                getPtrFrameLayout().setOnMoveListener(null);
                break;
            // Background only: the icon is hidden and made unclickable, and the pull gesture still
            // reveals the background.
            case 3:
                showGuideBackground(dataProvider.getGuideActivityModel());
                guideInfoImage.clearAnimation();
                guideInfoImage.setVisibility(View.GONE);
                guideInfoImage.setOnClickListener(null);
                break;
            // Shows the clickable icon and attaches the move listener through showGuideBackground.
            case 4:
                showGuideInfoIcon(dataProvider.getGuideActivityModel());
                showGuideBackground(dataProvider.getGuideActivityModel());
                break;
            default:
                break;
        }
    }


    /**
     * Overwrites the single guide record in Config, so saving for a new guide id discards the old
     * guide's progress.
     */
    private void saveGuideInfo(String activityID, int counts, long time, boolean isComplete) {
        Map<String, Object> map = new HashMap<>();
        map.put("guide_activity_id", activityID);
        map.put("guide_counts", counts);
        map.put("guide_time", time);
        // Completion is stored as 1 or 0 because getGuideState reads it back with getInt and
        // compares it to 1.
        map.put("guide_is_complete", isComplete ? 1 : 0);
        JSONObject jsonObject = new JSONObject(map);
        Config.setValue(PrefKey.MY_CENTER_SHOW_GUIDE_INFO, jsonObject.toString());
    }

    /**
     * 根据保存的引导信息计算引导入口的状态
     *
     * @param isGetBackground 为true时返回绑定数据用的状态(2,3,4)，否则返回页面可见时用的状态(0,1,2,5)
     */
    private int getGuideState(GuideActivityModel model, boolean isGetBackground) {
        // With no guide, background mode returns 2 to hide the entry, and visible mode returns 0,
        // which onUserVisible ignores.
        if (model == null || model.isEmpty()) {
            return isGetBackground ? 2 : 0;
        }
        String sharedPreferencesInfo = (String) Config.getValue(PrefKey.MY_CENTER_SHOW_GUIDE_INFO);
        // No saved record means a fresh guide: 4 shows icon and background, and 1 makes
        // onUserVisible start a record.
        if (TextUtils.isEmpty(sharedPreferencesInfo)) {
            return isGetBackground ? 4 : 1;
        }
        JSONObject json = JSONUtils.parseJSONObjectFromString(sharedPreferencesInfo);
        String activityId = JSONUtils.getString("guide_activity_id", json);
        // A record for a different guide id is treated as no record, so a new guide starts over.
        if (!activityId.equals(model.getGuideId())) {
            return isGetBackground ? 4 : 1;
        }
        boolean isComplete = JSONUtils.getInt("guide_is_complete", json) == 1;
        // After the guide was opened (marked complete), the icon never returns: background mode
        // gives 3 and visible mode gives 5.
        if (isComplete) {
            return isGetBackground ? 3 : 5;
        }
        int counts = JSONUtils.getInt("guide_counts", json);
        long time = JSONUtils.getLong("guide_time", json);
        // A record not written today resets to the fresh state, so the icon limit applies per day.
        if (!DateUtils.isWithinToday(time)) {
            return isGetBackground ? 4 : 1;
        }
        // Example, record {same id, counts 2, today, not complete}: background mode gives 4
        // because 2 < 3, and visible mode gives 5 because 2 > 1.
        if (isGetBackground) {
            return counts >= 3 ? 3 : 4;
        } else {
            return counts > 1 ? 5 : 2;
        }
    }

    private void showGuideInfoIcon(GuideActivityModel model) {
        // The icon becomes clickable; onClick handles it under R.id.iv_guide_info.
        guideInfoImage.setVisibility(View.VISIBLE);
        guideInfoImage.setOnClickListener(this);
        // Integer.MIN_VALUE for both sizes is Glide's original-size marker, so the image is not
        // scaled down to the view before fitCenter; the source is cached on disk.
        Glide.with(getContext()).load(model.getGuideIconUrl()).diskCacheStrategy
                (DiskCacheStrategy.SOURCE)
                .dontAnimate().override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .fitCenter()
                .placeholder(R.mipmap.m4399_png_emoji_preview_default)
                .into(guideInfoImage);
    }

    private void showGuideBackground(GuideActivityModel model) {
        guideBackgroundLayout.setVisibility(View.VISIBLE);
        // Pulls on the refresh layout now reach onMove, which slides this layer down with the
        // finger.
        getPtrFrameLayout().setOnMoveListener(this);
        decelerateInterpolator = new DecelerateInterpolator(2f);
        // Parks the layer 190dp above its resting place; onMove subtracts the same 190dp, so it
        // appears only as the pull grows.
        guideBackgroundLayout.setTranslationY(-DensityUtils.dip2px(getActivity(),190));
        Glide.with(getContext()).load(model.getGuideBackgroundUrl()).diskCacheStrategy
                (DiskCacheStrategy.SOURCE)
                .dontAnimate().override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .placeholder(R.mipmap.m4399_png_emoji_preview_default)
                .into(guideBackgroundImage);
    }

    private void refreshBanner(BannerModel model) {
        // An empty banner model hides the layout whatever was shown before.
        if (model.isEmpty()) {
            bannerLayout.setVisibility(View.GONE);
        } else {
            // A close made in this session takes precedence over reading the persisted record
            // again.
            if (bannerId != 0) {
                showBannerIfNeeded(bannerId, bannerCloseCounts, bannerCloseTime, model);
            } else {
                // Reads the close record that closeBanner persisted: banner id, close count and
                // last close time.
                String sharedPreferencesInfo = (String) Config.getValue(PrefKey.MY_CENTER_BANNER_INFO);
                JSONObject json = JSONUtils.parseJSONObjectFromString(sharedPreferencesInfo);
                int id = JSONUtils.getInt("banner_id", json);
                int counts = JSONUtils.getInt("close_counts", json);
                long time = JSONUtils.getLong("close_time", json);
                showBannerIfNeeded(id, counts, time, model);
            }
        }
    }

    private void showBannerIfNeeded(int id, int counts, long time, BannerModel model) {
        // For the same banner, three closes hide it for good and any close today hides it until
        // tomorrow; returning leaves the visibility as it was last set.
        if (id == model.getBannerID()) {
            // Example: banner closed twice, last time yesterday, gives counts 2 with a time
            // outside today, so the banner is shown again.
            if (counts >= 3 || DateUtils.isWithinToday(time)) {
                return;
            }
            bannerLayout.setVisibility(View.VISIBLE);
            bannerTitle.setText(model.getTitle());
        } else {
            // A banner whose id differs from the recorded one is shown regardless of counts or
            // time.
            bannerLayout.setVisibility(View.VISIBLE);
            bannerTitle.setText(model.getTitle());
        }
    }

    /**
     * Bus event on login change: logging in runs the new-user check, and logging out hides the
     * new-user notice on the balance bar.
     */
    @Subscribe(tags = {@Tag("tag_new_user_change_on_login")})
    @Keep
    public void onLogin(Boolean isLogin) {
        if (isLogin) {
            checkNewUserNotice();
        } else {
            if (hebiBar != null) {
                hebiBar.showNewUserNoticeOrNot(false);
            }
        }
    }

    /**
     * The finish-time argument is not read; the event only re-runs the new-user check.
     */
    @Subscribe(tags = {@Tag("tag.newcomer.time.limit")})
    @Keep
    public void showNewcomerViews(Long mineFinishTime) {
        checkNewUserNotice();
    }

    private void checkNewUserNotice() {
        boolean isShowNewUserNotice = (Boolean) Config.getValue(PrefKey.IS_NEW_USER_EXCHANGE_NOTICE_SHOW);
        if (!isShowNewUserNotice) {
        }
    }

    /**
     * A task unlock reloads the page now, or on next show when hidden.
     */
    @Subscribe(tags = {@Tag("tag.task.unlock.success")})
    @Keep
    public void onTaskUnlockSuccess(String taskId) {
        reloadIfVisible();
    }

    /**
     * 延时展示皮肤设置气泡或签到气泡
     */
    private void showBubbleDelayed() {
        // The skin bubble takes priority: the sign bubble is considered only when the skin bubble
        // is not scheduled.
        final boolean isShowSkinBubble = (Boolean) Config.getValue(PrefKey.MY_PAGE_SKIN_SETTING_BUBBLE);
        if (ShopThemeManager.getInstance().isNeedAutoTurnOn() && isShowSkinBubble) {
            // A 300ms delay on the main thread; the callback bails out if the fragment has lost
            // its context or its activity is finishing by then.
            Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (getContext() == null || (getActivity().isFinishing())) {
                                return;
                            }
                            showSkinSettingBubble();
                        }
                    });
        } else {
            boolean isMarkDailySignBubble = (Boolean) Config.getValue(PrefKey.DAILY_SIGN_BUBBLE);
            boolean isDailySign = (Boolean) Config.getValue(PrefKey.DAILY_HAD_SIGN);
            // The sign bubble needs its show flag set, a non-emulator result from the cached
            // check, no double launch and no sign-in recorded yet.
            if (isMarkDailySignBubble && !EmulatorChecker.isEmulatorByCache() && !LaunchChecker.isDoubleLaunch(getActivity()) && !isDailySign) {
                Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                if (getContext() == null || (getActivity().isFinishing())) {
                                    return;
                                }
                                showDailySignBubble();
                            }
                        });
            }
        }
    }

    /**
     * Same method name as the Integer overload; the bus dispatches by tag, and this tag re-reads
     * the red-dot flag unconditionally.
     */
    @Subscribe(tags = {@Tag("tag.setting.button.mark.config.update")})
    @Keep
    public void onSettingMarkNotify(Boolean event) {
        refreshSettingRedNotice();
    }

    //这里监听来增加红点
    @Subscribe(tags = {@Tag("intent.action.unread.refresh")})
    @Keep
    public void onSettingMarkNotify(Integer event) {
        // Only a positive unread count triggers a refresh; zero or a negative count leaves the
        // current dot as it is.
        if (event > 0) {
            refreshSettingRedNotice();
        }
    }


    @Subscribe(tags = {@Tag("tag.newcomer.show.other.bubble")})
    @Keep
    public void onShowOtherBubble(Boolean event) {
        // Another bubble taking over hides the new-user notice on the balance bar.
        if (event) {
            hebiBar.showNewUserNoticeOrNot(false);
        }
    }

    private void refreshSettingRedNotice() {
        // The dot follows the persisted flag, which the settings click clears.
        boolean isShow = (Boolean) Config.getValue(PrefKey.IS_MARK_SETTING_RED_DOT);
        settingRedNotice.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 展示皮肤设置小气泡
     */

    private void showSkinSettingBubble() {
        //先判断有没有被展示过了
        if (skinSettingBubble == null) {
            // The bubble is added as the root layout's last child so it draws above everything
            // else.
            RelativeLayout containerLayout = (RelativeLayout) mainView.findViewById(R.id.root_view);
            skinSettingBubble = new BubbleView(getContext());
            skinSettingBubble.setGuideImage(R.mipmap.m4399_png_bubble_my_page_skin_setting);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DensityUtils.dip2px(getContext(), 6);
            Rect rectangle = new Rect();
            // If getGlobalVisibleRect throws, the Rect stays empty and its top reads 0.
            try {
                mainView.getGlobalVisibleRect(rectangle);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            // A visible-rect top of 0 places the bubble 66dp down, and any other top places it
            // 44dp down.
            params.topMargin = DensityUtils.dip2px(getContext(), rectangle.top == 0 ? 66 : 44);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.root_view);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, R.id.root_view);
            skinSettingBubble.setLayoutParams(params);
            ImageView bubbleClose = skinSettingBubble.getBubbleClose();
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            Drawable itemDrawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_bubble_my_page_skin_setting);
            int drawableHeight = itemDrawable.getIntrinsicHeight();
            int drawableWidth = itemDrawable.getIntrinsicWidth();
            // Places the close button at 62% of the bubble image width and 78% of its height; a
            // 200x100 px image gives left 124 and top 78.
            double rightMargin = drawableWidth * 0.62;
            double topMargin = drawableHeight * 0.78;
            imageParams.topMargin = (int) topMargin;
            imageParams.leftMargin = (int) rightMargin;
            bubbleClose.setLayoutParams(imageParams);
            int index = containerLayout.getChildCount();
            containerLayout.addView(skinSettingBubble, index);
            // Starts the bubble's own show animation once it is attached.
            skinSettingBubble.animation(0, 0);
            skinSettingBubble.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeSkinSettingBubble();
                }
            });
            // Records that the bubble has been shown; the MY_PAGE_SKIN_SETTING_BUBBLE flag that
            // gates showing it is cleared only on removal.
            Config.setValue(PrefKey.IS_MY_PAGE_SKIN_SETTING_BUBBLE_OPENED, true);
        }
    }


    private void removeSkinSettingBubble() {
        // Acts only when the bubble is attached. It clears the show flag so showBubbleDelayed will
        // not schedule it again, and nulls the field. Called from a bubble tap and from the
        // settings action.
        if (skinSettingBubble != null && skinSettingBubble.getParent() != null) {
            ((ViewGroup) skinSettingBubble.getParent()).removeView(skinSettingBubble);
            Config.setValue(PrefKey.MY_PAGE_SKIN_SETTING_BUBBLE, false);
            skinSettingBubble = null;
        }
    }

    /**
     * 展示签到小气泡
     */
    private void showDailySignBubble() {
        // Guarded like the skin bubble, so repeated loads do not stack sign bubbles.
        if (dailySignBubble == null) {
            RelativeLayout containerLayout = (RelativeLayout) mainView.findViewById(R.id.root_view);
            dailySignBubble = new BubbleView(getContext());
            dailySignBubble.setGuideImage(R.mipmap.m4399_png_bubble_daily_sign);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The bubble is placed relative to the grid, and nothing is attached when the grid has
            // no child at index 1.
            View dailyMenu = menuGridView.getChildAt(1);
            int screenWidth = DeviceUtils.getDeviceWidthPixels(getContext());
            if (dailyMenu != null) {
                // One sixth of the screen width; a 1080 px wide screen gives a left margin of 180
                // px.
                params.leftMargin = (int) (screenWidth * 1f / 6f);
                // Pinned 80dp below the top of the menu grid through ALIGN_TOP.
                params.topMargin = DensityUtils.dip2px(getContext(), 80);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.userMenuGridView);
                dailySignBubble.setLayoutParams(params);
                ImageView bubbleClose = dailySignBubble.getBubbleClose();
                RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                Drawable itemDrawable = getContext().getResources().getDrawable(R.drawable.m4399_xml_selector_bubble_sign);
                Drawable icon = getContext().getResources().getDrawable(R.mipmap.m4399_png_bubble_daily_sign);
                int drawableHeight = itemDrawable.getIntrinsicHeight();
                int drawableWidth = itemDrawable.getIntrinsicWidth();
                int iconHeight = icon.getIntrinsicHeight();
                int iconWidth = icon.getIntrinsicWidth();
                // The close button is offset by the size difference between the bubble image and
                // the selector, at 62% horizontally and 78% vertically; for example a 300x150
                // image and a 100x50 selector give left 124 and top 78.
                int cdWidth = iconWidth - drawableWidth;
                double rightMargin = cdWidth * 0.62;
                double topMargin = (iconHeight - drawableHeight) * 0.78;
                imageParams.topMargin = (int) topMargin;
                imageParams.leftMargin = (int) rightMargin;
                bubbleClose.setLayoutParams(imageParams);
                // The close view shows the sign selector image and serves as the tap target that
                // opens sign-in.
                bubbleClose.setImageResource(R.drawable.m4399_xml_selector_bubble_sign);
                bubbleClose.setVisibility(View.VISIBLE);
                int index = containerLayout.getChildCount();
                containerLayout.addView(dailySignBubble, index);
                dailySignBubble.animation(0, 0);
                // Logs the popup analytics event.
                UMengEventUtils.onEvent("ad_me_registration_bubble_popup");
                //点击气泡后隐藏
                dailySignBubble.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (view != null && view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        Config.setValue(PrefKey.DAILY_SIGN_BUBBLE, false);
                        UMengEventUtils.onEvent("ad_me_registration_bubble_close");
                        dailySignBubble = null;
                    }
                });
                //进入签到界面
                dailySignBubble.getBubbleClose().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = "";
                        for (MenuModel menuModel : dataProvider.getMenus()) {
                            if (menuModel.getType() == 10) {
                                url = menuModel.getUrl();
                                break;
                            }
                        }
                        openDailySign2(url);
                        // After opening sign-in, the bubble is removed and its flag cleared only
                        // when the user is logged in; otherwise it stays on screen.
                        if (dailySignBubble != null && UserCenterManager.isLogin()) {
                            ((ViewGroup) dailySignBubble.getParent()).removeView(dailySignBubble);
                            Config.setValue(PrefKey.DAILY_SIGN_BUBBLE, false);
                            dailySignBubble = null;
                        }
                        UMengEventUtils.onEvent("ad_me_registration_bubble_click");
                    }
                });
            }
        }
    }

    private void openDailySign2(String webViewUrl) {
        // Nothing opens when the emulator-or-parallel check fires.
        if (LaunchChecker.checkEmulatorAndParallel(getActivity())) {
            return;
        }
        Bundle info = new Bundle();
        info.putString("intent.extra.dailysign.webview.url", webViewUrl);
        info.putBoolean("intent.extra.daily.sign.form.my", true);
        RouteManager.getInstance().openDailySign(getContext(), info);
        // Stores the start of today as the last sign-page visit date, writing Config only when the
        // stored value differs.
        long dailySignPreDate = (long) Config.getValue(PrefKey.DAILY_SIAN_PRE_DATE);
        if (dailySignPreDate != DateUtils.getTimesTodayMorning()) {
            Config.setValue(PrefKey.DAILY_SIAN_PRE_DATE, DateUtils.getTimesTodayMorning());
        }
        // Rebinds the current menu list so the grid cells render again after the date is stored.
        menuGridView.getAdapter().replaceAll(dataProvider.getMenus());
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    private void onLoginStatusChanged(boolean loginStatus) {
        // On logout the header switches state and shows the shop notice; only a login triggers a
        // reload.
        if (loginHeader != null) {
            loginHeader.changeByUserLoginState(loginStatus);
            if(!loginStatus) {
                loginHeader.showShopNoticeIfNeed(dataProvider.getShopUpdateTime());
            }
        }
        if (loginStatus) {
            reloadIfVisible();
        }
    }

    private void reloadIfVisible() {
        // A hidden page defers the reload to onUserVisible instead of loading off-screen.
        if (getUserVisible()) {
            onReloadData();
        } else {
            reloadPending = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Holds the analytics event name; only a non-empty value is sent after the switch.
        String id = "";
        switch (v.getId()) {
            case R.id.actions_item_qrcode:
                RouteManager.getInstance().openQrCodeScan(getContext(), null, -1);
                id = "ad_top_scan_qrcode";
                UmengStructureUtils.commitStat(MeStat.TOOL_QRCODE);
                break;
            case R.id.actions_item_settings://角标
                // Clears the red dot persistently, hides it and removes the skin bubble before
                // opening settings.
                Config.setValue(PrefKey.IS_MARK_SETTING_RED_DOT, false);
                settingRedNotice.setVisibility(View.GONE);
                removeSkinSettingBubble();
                RouteManager.getInstance().openSettings(getContext(),null);
                UMengEventUtils.onEvent("ad_top_setting", "我的页面");
                UmengStructureUtils.commitStat(MeStat.TOOL_SETTING);
                break;
            case R.id.actions_item_assiant:
                RouteManager.getInstance().openSmallAssistant(getActivity(), null);
                id = "ad_me_assistant";
                UmengStructureUtils.commitStat(MeStat.TOOL_HELP);
                break;
            case R.id.banner_layout:
                clickBanner(dataProvider.getBannerModel());
                // Banner clicks and closes send their own labelled events, so the generic event
                // stays empty.
                id = "";
                UmengStructureUtils.commitStat(MeStat.ME_AD);
                break;
            case R.id.banner_close:
                closeBanner(dataProvider.getBannerModel());
                id = "";
                break;
            case R.id.iv_guide_info:
                // The icon slides up at once; the rest runs only with a network connection.
                animateGuideInfoUp();
                if (NetworkStatusManager.checkIsAvalible()) {
                    String activityID = (String) Config.getValue(PrefKey.MY_CENTER_BANNER_INFO);
                    JSONObject json = JSONUtils.parseJSONObjectFromString(activityID);
                    activityID = JSONUtils.getString("guide_activity_id", json);
                    // Marks the guide complete with count 0 and time 0, so getGuideState returns 3
                    // or 5 from then on and the icon does not return.
                    saveGuideInfo(TextUtils.isEmpty(activityID) ? dataProvider.getGuideActivityModel().getGuideId() : activityID, 0, 0, true);
                    openGuideJump(dataProvider.getGuideActivityModel().getGuideJumpModel());
                    id = "ad_me_background_pulldown_open";
                    UMengEventUtils.onEvent(id, "点击小图");
                    // Reset after logging, so the generic event at the end is not sent a second
                    // time.
                    id = "";
                    // Blocks the pull trigger until onMoveEnd re-enables it.
                    guideTriggerable = false;
                }
                break;
            case R.id.my_center_header_bg:
                // Opens the header background's target and logs the tap.
                if (dataProvider.getBackgroundModel() != null) {
                    openBackgroundJump(dataProvider.getBackgroundModel());
                    id = "ad_me_background";
                    UmengStructureUtils.commitStat(MeStat.INFO_BACKGROUND);
                }
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(id)) {
            UMengEventUtils.onEvent(id);
        }
    }

    private void closeBanner(BannerModel model) {
        String id = "";
        // Maps the jump type to the label sent with the close event; other types send an empty
        // label.
        switch (model.getJumpType()) {
            case 1:
                id = "游戏";
                break;
            case 2:
                id = "活动";
                break;
            default:
                break;
        }
        UMengEventUtils.onEvent("ad_me_advertising_close", id);

        bannerLayout.setVisibility(View.GONE);
        long timestamp = System.currentTimeMillis();
        String sharedPreferencesInfo = (String) Config.getValue(PrefKey.MY_CENTER_BANNER_INFO);
        // No record starts this banner at one close; the same banner increments its count; a
        // different banner restarts at one. Example: record {7, 2} and closing banner 7 gives 3,
        // after which showBannerIfNeeded hides banner 7 for good.
        int counts = 1;
        int id_ = 0;
        if (TextUtils.isEmpty(sharedPreferencesInfo)) {
            id_ = model.getBannerID();
        } else {
            JSONObject json = JSONUtils.parseJSONObjectFromString(sharedPreferencesInfo);
            id_ = JSONUtils.getInt("banner_id", json);
            counts = JSONUtils.getInt("close_counts", json);
            if (id_ != model.getBannerID()) {
                id_ = model.getBannerID();
                counts = 1;
            } else {
                counts++;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("banner_id", id_);
        map.put("close_time", timestamp);
        map.put("close_counts", counts);
        JSONObject jsonObject = new JSONObject(map);
        Config.setValue(PrefKey.MY_CENTER_BANNER_INFO, jsonObject.toString());
        // Caches the written record so later refreshBanner calls in this session skip Config.
        bannerCloseTime = timestamp;
        bannerId = id_;
        bannerCloseCounts = counts;
    }

    private void clickBanner(BannerModel dataModel) {
        // An empty model does nothing even if the layout was tapped.
        if (dataModel.isEmpty()) {
            return;
        }
        int jumpType = dataModel.getJumpType();
        Bundle mBundle = new Bundle();
        // Type 1 opens a game detail by related id; type 2 opens an activity detail with id and
        // url; other types do nothing.
        switch (jumpType) {
            case 1:
                UMengEventUtils.onEvent("ad_me_advertising_click", "游戏");
                mBundle.putInt("intent.extra.game.id", dataModel.getRelateID());
                RouteManager.getInstance().openGameDetail(getActivity(), mBundle);
                break;
            case 2:
                UMengEventUtils.onEvent("ad_me_advertising_click", "活动");
                mBundle.putInt("intent.extra.activity.id", dataModel.getRelateID());
                mBundle.putString("intent.extra.activity.url", dataModel.getRelateUrl());
                RouteManager.getInstance().openActivitiesDetail(getContext(), mBundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(final boolean manual) {
        // Reloads only the coin count; the full page reload goes through the page provider
        // instead.
        if (hebiLoader == null) {
            hebiLoader = new CoinsProvider();
        }
        hebiLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // Starts the bar's spinning animation, which success and failure both stop.
                if (hebiBar != null) {
                    hebiBar.startRefreshHebiAnim();
                }
            }

            @Override
            public void onSuccess() {
                if (hebiBar != null) {
                    hebiBar.stopRefreshHebiAnim();
                    hebiBar.setHebiNum(hebiLoader.getCoins());
                }
                // Only a manual refresh shows the success toast, and a failure shows no toast at
                // all.
                if (manual && getContext() != null) {
                    ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.refresh_success));
                }
                // Stores the new count in UserCenterManager as well as on the bar.
                UserCenterManager.setHebiNum(hebiLoader.getCoins());
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int failType, JSONObject extend) {
                if (hebiBar != null) {
                    hebiBar.stopRefreshHebiAnim();
                }
            }
        });
    }

    @Override
    public void onItemClick(ViewGroup container, View itemView, int position) {
        // The position indexes the provider's menu list, the same list bound to the grid in
        // onDataSetChanged.
        final MenuModel menuModel = (MenuModel) dataProvider.getMenus().get(position);
        final RouteManager routeManager = RouteManager.getInstance();
        final Bundle bundle = new Bundle();
        // Each menu type routes to one screen and commits its own stat; unknown types fall through
        // to the generic event only.
        switch (menuModel.getType()) {
            case 3:
                routeManager.openBattleReport(getActivity());
                UmengStructureUtils.commitStat(MeStat.MY_GAME);
                break;
            case 8:
                routeManager.openRecommendApp(getActivity(), bundle);
                UmengStructureUtils.commitStat(MeStat.MY_RECOMMEND);
                break;
            case 4:
                bundle.putBoolean("intent.extra.is.show.my.gift.header", true);
                routeManager.openGiftMy(getContext(), bundle);
                Timber.d(menuModel.getTitle());
                UmengStructureUtils.commitStat(MeStat.MY_GIFT);
                break;
            case 9:
                // Returning here also skips the generic analytics event at the end.
                if (LaunchChecker.checkEmulatorAndParallel(getActivity())) {
                    return;
                }
                Timber.d(menuModel.getTitle());
                routeManager.openMyTask(getContext());
                UmengStructureUtils.commitStat(MeStat.MY_TASK);
                break;
            case 6:
                Timber.d(menuModel.getTitle());
                routeManager.openMyFavorite(getContext(), bundle);
                UmengStructureUtils.commitStat(MeStat.MY_COLLECTION);
                break;
            case 5:
                Timber.d(menuModel.getTitle());
                bundle.putBoolean("intent.extra.is.default.selected.my.activity.tab", true);
                routeManager.openAllActivities(getContext(), bundle);
                UmengStructureUtils.commitStat(MeStat.MY_ACTIVITY);
                break;
            case 7:
                bundle.putInt("intent.extra.from.key", 4);
                routeManager.openGuessLikeGames(getActivity(), bundle);
                UmengStructureUtils.commitStat(MeStat.MY_GUESS);
                break;
            case 10:
                Timber.d(menuModel.getTitle());
                openDailySign2(menuModel.getUrl());
                // Opening sign-in from the grid removes the sign bubble and clears its flag.
                if (dailySignBubble != null) {
                    ((ViewGroup) dailySignBubble.getParent()).removeView(dailySignBubble);
                    Config.setValue(PrefKey.DAILY_SIGN_BUBBLE, false);
                    dailySignBubble = null;
                }
                UmengStructureUtils.commitStat(MeStat.MY_SIGN);
                break;
            case 2:
                if (LaunchChecker.checkEmulatorAndParallel(getActivity())) {
                    return;
                }
                // The bundle is filled inside the callback and the screen opens only when the
                // login check reports true; the stat below is committed either way.
                UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                    @Override
                    public void onCheckFinish(Object sender, Object[] params) {
                        if ((Boolean) sender) {
                            bundle.putBoolean("intent.extra.is.delete.sign", true);
                            bundle.putString("intent.extra.from.page.name", "我－赚零花钱");
                            routeManager.openMakeMoneyHome(getContext(), bundle);
                            UMengEventUtils.onEvent("ad_me_shake_goto_gain_money");
                        }
                    }

                    @Override
                    public void onChecking() {

                    }
                });
                UmengStructureUtils.commitStat(MeStat.MY_MAKEMONEY);
                break;
            default:
                break;
        }
        // Sent for every type except the early returns.
        UMengEventUtils.onEvent("ad_me_item", menuModel.getTitle());
    }

    @Subscribe(tags = {@Tag("tag.daily.sign.success")})
    @Keep
    public void onDailySignSuccess(String msg) {
        // Refreshes the coin count without a toast after sign-in.
        onRefresh(false);
        // Only hides the bubble; the field stays set, so showDailySignBubble will not build
        // another.
        if (dailySignBubble != null) {
            dailySignBubble.setVisibility(View.GONE);
            Config.setValue(PrefKey.DAILY_SIGN_BUBBLE, false);
        }
    }

    @Subscribe(tags = {@Tag("tag.refresh.hebi")})
    @Keep
    public void onRefreshHebi(int num) {
        // Reads the count from UserCenterManager; the event's number is not used.
        hebiBar.setHebiNum(UserCenterManager.getHebiNum());
    }

    @Subscribe(tags = {@Tag("tag.daily.sign.change.ui")})
    @Keep
    public void onDailySignChangeUi(String msg) {
        // Rebinds the menus, then removes the sign bubble and clears its flag.
        menuGridView.getAdapter().replaceAll(dataProvider.getMenus());
        if (dailySignBubble != null) {
            ((ViewGroup) dailySignBubble.getParent()).removeView(dailySignBubble);
            Config.setValue(PrefKey.DAILY_SIGN_BUBBLE, false);
            dailySignBubble = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the bus subscriber registered in onCreate.
        RxBus.get().unregister(this);
    }

    /**
     * 页面可见性变化时刷新背景及引导入口状态
     */
    @Override
    protected void onUserVisible(boolean isVisible) {
        // The header background animates only while the page is visible.
        super.onUserVisible(isVisible);
        if (loginHeader != null && loginHeader.getBackgroundView() != null) {
            loginHeader.getBackgroundView().setShow(isVisible);
        }
        // Guide bookkeeping needs loaded data, since it reads the provider's guide model.
        if(isVisible && dataProvider != null && dataProvider.isDataLoaded()) {
            int statu = getGuideState(dataProvider.getGuideActivityModel(), false);
            switch (statu) {
                // A first view today (or of a new guide) writes counts 2 with the current time.
                // Next load, bindGuideViews sees 2 < 3 and shows icon and background; the next
                // view sees 2 > 1, returns 5, and raises the count to 3.
                case 1:
                    saveGuideInfo(dataProvider.getGuideActivityModel().getGuideId(), 2, System.currentTimeMillis(), false);
                    break;
                case 2:
                    // Adds one to the stored count and stamps the current time.
                    JSONObject json = JSONUtils.parseJSONObjectFromString(
                            (String) Config.getValue(PrefKey.MY_CENTER_SHOW_GUIDE_INFO));
                    int counts = JSONUtils.getInt("guide_counts", json);
                    saveGuideInfo(dataProvider.getGuideActivityModel().getGuideId(), ++counts, System.currentTimeMillis(), false);
                    break;
                case 5:
                    JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(
                            (String) Config.getValue(PrefKey.MY_CENTER_SHOW_GUIDE_INFO));
                    int count = JSONUtils.getInt("guide_counts", jsonObject);
                    // Raises a count below 3 to 3 with the current time, so bindGuideViews then picks
                    // state 3 (background only).
                    if(count < 3) {
                        saveGuideInfo(dataProvider.getGuideActivityModel().getGuideId(), 3, System.currentTimeMillis(), false);
                    }
                    // Shows the background only; the icon is hidden and unclickable, as in state 3
                    // of bindGuideViews.
                    showGuideBackground(dataProvider.getGuideActivityModel());
                    guideInfoImage.clearAnimation();
                    guideInfoImage.setVisibility(View.GONE);
                    guideInfoImage.setOnClickListener(null);
                    break;
                default:
                    break;
            }
        }

        // Runs the reload deferred by reloadIfVisible, once.
        if (isVisible && reloadPending) {
            reloadPending = false;
            onReloadData();
        }
    }

    @Override
    public void onBefore() {
        super.onBefore();
        // Loading is shown through the pull spinner, and the separate loading view is detached.
        if (getPtrFrameLayout() != null) {
            getPtrFrameLayout().setRefreshing(true);
        }
        onDetachLoadingView();
    }

    @Override
    public void onFailure(Throwable error, int statusCode, String content, int type, JSONObject extend) {
        // For failure type 1 the loading view is re-attached before the base class handles the
        // failure.
        if (type == 1) {
            addCustomView(mLoadingView);
        }
        super.onFailure(error, statusCode, content, type, extend);
        // For failure type 0 on a live page, shows the error tip bar.
        if (type == 0 && !ActivityStateUtils.isDestroy(getContext())) {
            String tip = HttpResultTipUtils.getFailureTip(getContext(), error, statusCode, content);
            getContext().showNetErrorBar(tip, statusCode);
            // Re-parks the guide background 190dp up, since the failed pull left it partly
            // revealed.
            if (!dataProvider.getGuideActivityModel().isEmpty()) {
                guideBackgroundLayout.setTranslationY(-DensityUtils.dip2px(getActivity(), 190));
            }
        }
    }

    @Override
    protected void setLoadingStyle() {

    }

    @Override
    public void onMove(float offsetY, int offset, float percent, boolean isViewMoving) {
        // While dragging, the background tracks the pull only once offsetY has reached the
        // absolute offset.
        if (isViewMoving) {
            if (offsetY >= Math.abs(offset)) {
                // The layer's offset is the pull distance minus the absolute offset minus 190dp.
                // At density 3, 190dp is 570 px, so a 600 px pull with offset 0 puts it at 30 px.
                float realHeight = offsetY - Math.abs(offset) - DensityUtils.dip2px(getActivity(), 190);
                guideBackgroundLayout.setTranslationY(realHeight);
                // Past 180dp of pull (540 px at density 3), the guide triggers once per pull.
                if (offsetY >= DensityUtils.dip2px(getActivity(), 180) && guideTriggerable) {
                    getPtrFrameLayout().setIsReachUserCondition(true);
                    // The guide opens only with a network connection, yet the trigger is spent
                    // either way, so an offline pull does not retry until release.
                    if (NetworkStatusManager.checkIsAvalible()) {
                        String activityID = (String) Config.getValue(PrefKey.MY_CENTER_SHOW_GUIDE_INFO);
                        JSONObject json = JSONUtils.parseJSONObjectFromString(activityID);
                        activityID = JSONUtils.getString("guide_activity_id", json);
                        saveGuideInfo(TextUtils.isEmpty(activityID) ? dataProvider.getGuideActivityModel().getGuideId() : activityID, 0, 0, true);
                        openGuideJump(dataProvider.getGuideActivityModel().getGuideJumpModel());
                        UMengEventUtils.onEvent("ad_me_background_pulldown_open", "下拉");
                    }
                    guideTriggerable = false;
                }
            }
        } else {
            // When the view is not being dragged, the layer always follows the same formula as the
            // layout settles.
            float realHeight = offsetY - Math.abs(offset) - DensityUtils.dip2px(getActivity(), 190);
            guideBackgroundLayout.setTranslationY(realHeight);
        }
    }

    @Override
    public void onMoveEnd() {
        // After 150ms on the main thread, restores the icon, clears the reach flag and re-arms the
        // trigger for the next pull.
        Observable.timer(150, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (guideInfoImage.getVisibility() == View.VISIBLE) {
                    animateGuideInfoDown();
                }
                getPtrFrameLayout().setIsReachUserCondition(false);
                guideTriggerable = true;
            }
        });
    }

    @Override
    public void onMoveStart() {
        // Slides the visible icon up out of the way as a pull begins.
        if (guideInfoImage.getVisibility() == View.VISIBLE) {
            animateGuideInfoUp();
        }
    }

    private void openBackgroundJump(MyBackgroundModel dataModel) {
        int jumpType = dataModel.getJumpType();
        Bundle bundle = new Bundle();
        // Types 1 and 2 mirror clickBanner; type 3 opens a forum post with reply id 0; other types
        // do nothing.
        switch (jumpType) {
            case 1:
                bundle.putInt("intent.extra.game.id", dataModel.getJumpID());
                RouteManager.getInstance().openGameDetail(getActivity(), bundle);
                break;
            case 2:
                bundle.putInt("intent.extra.activity.id", dataModel.getJumpID());
                bundle.putString("intent.extra.activity.url", dataModel.getURL());
                RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
                break;
            case 3:
                bundle.putInt("intent.extra.gamehub.post.id", dataModel.getThreadID());
                bundle.putInt("intent.extra.gamehub.id", dataModel.getQuanID());
                bundle.putInt("intent.extra.gamehub.post.reply.id", 0);
                RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
                break;
            default:
                break;
        }
    }

    private void openGuideJump(ActivityGuideJumpModel model) {
        Bundle bundle = new Bundle();
        // Animation resources are passed by name for the opened screen's enter and exit
        // transitions.
        bundle.putString("bundle_key_open_enter_anim", "m4399_navigtor_pop_right_in");
        bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_pop_zoom_show_out");
        bundle.putString("bundle_key_finish_exit_anim", "m4399_navigtor_push_left_out");
        bundle.putString("bundle_key_finish_enter_anim", "m4399_navigtor_pop_zoom_hide_in");
        bundle.putInt("intent.extra.activity.id", model.getJumpId());
        bundle.putString("intent.extra.activity.url", model.getJumpUrl());
        RouteManager.getInstance().openTranslateActivitiesDetail(getContext(), bundle);
    }

    private void animateGuideInfoUp() {
        // Moves the icon from 0 up to -80dp over 600ms; both guide animations start from fixed
        // values, so a running one jumps to the new start.
        ObjectAnimator animator = ObjectAnimator.ofFloat(guideInfoImage, "translationY", 0, -DensityUtils.dip2px(getActivity(), 80));
        animator.setInterpolator(decelerateInterpolator);
        animator.setDuration(600);
        animator.start();
    }

    private void animateGuideInfoDown() {
        // Returns the icon from -80dp to 0 over 500ms, the reverse of animateGuideInfoUp.
        ObjectAnimator animator = ObjectAnimator.ofFloat(guideInfoImage, "translationY", -DensityUtils.dip2px(getActivity(), 80), 0);
        animator.setInterpolator(decelerateInterpolator);
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Static, so the adapter keeps no reference to the fragment; each cell is a MenuViewHolder
     * bound to a MenuModel, including the empty placeholder models.
     */
    private static class MenuGridAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public MenuGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_mycenter_menu_grid;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View view) {
            return new MenuViewHolder(getContext(), view);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            ((MenuViewHolder) holder).bindView((MenuModel) getData().get(position));
        }
    }
}
