/*
 * Runs the feed tab: a pull-to-refresh list of zone posts loaded by a FollowZoneListProvider,
 * topped by a header cell and a toolbar with search, message and publish buttons, plus guide
 * bubbles. Each loaded page reaches onDataSetChanged, which syncs the user's profile, splices in
 * drafts still queued in ZonePublishQueue and hands the list to the adapter. As a listener on that
 * queue, the fragment adds, moves, updates and removes local draft rows in place. It also reacts
 * to login, profile, message and bus events, and several handlers edit the provider list and the
 * adapter list side by side.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.helper.ToolbarMenuHelper;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatActivityTracker;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.ad.ZonePublishQueue;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.stat.FeedActionEventModel;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneUserModel;
import com.m4399.gamecenter.plugin.main.zone.FollowZoneListProvider;
import com.m4399.gamecenter.plugin.main.stat.FeedStatStructure;
import com.m4399.gamecenter.plugin.main.util.ZoneModelUtils;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneHeaderHolder;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListLocalCell;
import com.m4399.gamecenter.plugin.main.views.BubbleView;
import com.m4399.gamecenter.plugin.main.widget.ChangeScrollableLinearLayoutManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.StatusBarHelper;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.PtrSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 动态
 */
public class ZoneFragment extends BaseZoneListFragment implements View.OnClickListener
        , View.OnLongClickListener
        , ZonePublishQueue.PublishStatusListener
        , RecyclerQuickAdapter.OnItemClickListener{

    private View headerView;
    private TextView searchHintView;
    private FollowZoneListProvider dataProvider;
    /**
     * Set by a long press on the publish icon so the click that follows it does not open the
     * publish screen; cleared in onResume.
     */
    private boolean publishLongPressed;

    private ZoneHeaderHolder headerCell;
    /**
     * True while a video-upload guide bubble is shown and its seen flag has not yet been saved;
     * every dismissal path clears it.
     */
    private boolean videoBubblePending;
    private View toolbarBgView;
    /**
     * Makes the next onDataSetChanged run the bubble check once; re-armed when the user logs in.
     */
    private boolean firstDataSetPending = true;
    private ZoneHomeAdapter homeAdapter;
    private ScaleAnimation guideAnimation;
    /**
     * Last state sent to the activity through onZoneTabChange; onLastVisiableItemChange reads it
     * so it sends only changes.
     */
    private boolean zoneTabActive = false;
    private boolean userVisible;
    /**
     * Set after an item click or by a bus event; onResume then clears the page tracer's extra
     * trace and resets this flag.
     */
    private boolean needClearTracePosition;
    private BubbleView bubbleView;
    private ChangeScrollableLinearLayoutManager layoutManager;
    /**
     * Absolute header top seen on the previous scroll event; -1 until the first one.
     */
    private int lastAbsTop = -1;
    /**
     * Becomes true on the first data set or failure; the delayed spinner started in onLoadData
     * checks it when it fires.
     */
    private boolean dataLoaded = false;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_zone;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        initToolBar();

        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        layoutManager = new ChangeScrollableLinearLayoutManager(getContext());
        // Scrolling stays off while only skeleton rows are shown; onDataSetChanged turns it on.
        layoutManager.setScrollEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        disableItemAnimations();
        // Inflated with the list as parent for its layout params but not attached, so the adapter
        // can take it as its header row.
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_zone_list_header, recyclerView, false);
        headerCell = new ZoneHeaderHolder(getContext(), headerView);
        getAdapter().setHeaderView(headerCell);
        getAdapter().setOnItemClickListener(this);
        // Scroll distance in px over which the toolbar background fades in, e.g. 450 px at density
        // 3.
        final int toolBarTop = DensityUtils.dip2px(getContext(), 150);
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int newState, int dy) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // Events with no vertical movement leave the alpha and lastAbsTop as they are.
                    if(dy == 0){
                        return;
                    }
                    int headerTop = Math.abs(headerCell.itemView.getTop());
                    // A header top that is unchanged across two scroll events is treated as fully
                    // scrolled past, giving full alpha; otherwise the new value is remembered.
                    if(headerTop == lastAbsTop){
                        headerTop = toolBarTop;
                    }else{
                        lastAbsTop = headerTop;
                    }
                    // Alpha grows with the header offset: with toolBarTop 450 and the header 225
                    // px above the top, alpha is 0.5; at 450 or more it is 1.
                    if (headerTop < toolBarTop) {
                        toolbarBgView.setAlpha(((float) headerTop) / toolBarTop);
                    } else {
                        toolbarBgView.setAlpha(1);
                    }
                }
                // Top of the first visible child; stays 0 when the list has no children, which
                // keeps pull-to-refresh enabled.
                int top = 0;
                if(recyclerView != null && recyclerView.getChildCount() != 0){
                    top = recyclerView.getChildAt(0).getTop();
                }

                //判断是否到最顶上，true的话，可以往下拉，false的话，不能下拉
                mPtrFrameLayout.setEnabled(top >= 0);
                //播放好友头像
                if(headerCell != null){
                    headerCell.playFriendAnim();
                }
            }
        });
        registerSubscriber(UserCenterManager.getInstance()
                .asUserInfoChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        // Only nickname changes are handled here; icon and headgear changes go
                        // through onUserInfoKeyChange.
                        if("mNick".equals(s)){
                            headerCell.onNickChange();
                        }
                    }
                }));

        // Three placeholder rows of zone type -2 fill the list until real data replaces them;
        // onItemClick ignores such rows.
        List<ZoneModel> skeletonData = new ArrayList<>();
        for(int i = 0; i < 3; i++){
            ZoneModel model = new ZoneModel();
            model.setZoneType(-2);
            skeletonData.add(model);
        }
        getAdapter().replaceAll(skeletonData);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Adds the toolbar, header, toolbar background and refresh frame as skin views of this
        // fragment.
        ShopThemeManager.addSkinViewByFragment(this, getToolBar(), true);
        ShopThemeManager.addSkinViewByFragment(this, headerView, true);
        ShopThemeManager.addSkinViewByFragment(this, toolbarBgView);
        ShopThemeManager.addSkinViewByFragment(this, mainView.findViewById(R.id.ptr_frame));
    }

    /**
     * Past row 4 the tab is marked active, but only if it is not already and the user can see the
     * fragment; at row 4 or above it is marked inactive if it was active. E.g. scrolling until row
     * 6 is last visible switches it on once; scrolling back until row 3 is last switches it off.
     */
    @Override
    protected void onLastVisiableItemChange(int lastVisiableItemPosition) {
        //列表滑过第4项后通知页签状态变化
        if(lastVisiableItemPosition > 4) {
            boolean zoneVisible = true;
            if(!zoneTabActive && userVisible) {
                setZoneTabActive(zoneTabActive ? false : zoneVisible);
            }
        }else{
            if(zoneTabActive) {
                boolean zoneVisible = false;
                setZoneTabActive(zoneTabActive ? zoneVisible : true);
            }
        }
    }

    /**
     * Stores the state and forwards it to the host only when the host is an ApplicationActivity;
     * with any other host only the field changes.
     */
    private void setZoneTabActive(boolean zoneVisible){
        zoneTabActive = zoneVisible;
        if(getContext() instanceof ApplicationActivity) {
            ((ApplicationActivity) getContext()).onZoneTabChange(zoneVisible);
        }
    }

    @Override
    protected boolean isNeedReloadWhenOutOfData() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh resume ends any pending long press, so the next tap on publish opens the publish
        // screen again.
        publishLongPressed = false;
        // Drops the position trace left by an item click once the user is back on this tab.
        if(needClearTracePosition) {
            getContext().getPageTracer().setExtTrace("");
            needClearTracePosition = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed first, then the shared queue is destroyed, and the lazily built
        // adapter is told only if it was ever created.
        ZonePublishQueue.getInstance().removePublishStatusListener(this);
        ZonePublishQueue.getInstance().destroy();
        if (homeAdapter != null) {
            homeAdapter.onDestroy();
        }
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected boolean isSupportScrollToTop() {
        return false;
    }

    @Override
    protected void initToolBar() {
        super.setupMainToolBar();

        // On KitKat and later the toolbar is padded by the status bar height so its content sits
        // below the status bar.
        addStatusBarPaddingToToolBar();

        setTitle(getContext().getString(R.string.application_activity_dongtai));
        // Zero insets let the inflated menu and search layouts span the full toolbar width.
        getToolBar().setContentInsetsAbsolute(0, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_zone_menu, getToolBar());
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_home_toolbar_search, getToolBar());
        StatusBarHelper.fitsToolbarOnBackgroundImage(getToolBar());
        // The listener passed here only sends stat events for taps on the message item.
        ToolbarMenuHelper.setupMessageMenuItem(getToolBar(), "ad_feed_read_notices", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("ad_top_msg", "动态");
                UmengStructureUtils.commitStat(FeedStatStructure.INFO_MANAGE);
            }
        });
        // The shared toolbar layout keeps the publish icon gone; the zone tab is the one that wires it.
        getToolBar().findViewById(R.id.iv_menu_item_publish).setVisibility(View.VISIBLE);
        getToolBar().findViewById(R.id.iv_menu_item_publish).setOnClickListener(this);
        // Long press opens video recording, so it is wired only when remote config has video
        // upload switched on.
        if (RemoteConfigManager.getInstance().isFeedVideoUploadOpen()) {
            getToolBar().findViewById(R.id.iv_menu_item_publish).setOnLongClickListener(this);
        }
        toolbarBgView = mainView.findViewById(R.id.v_toolbarbg);
        // View alpha needs API 11; the background starts fully transparent and the scroll listener
        // fades it in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            toolbarBgView.setAlpha(0f);
        }
        searchHintView = ((TextView) getToolBar().findViewById(R.id.search_hint_text));
        getToolBar().findViewById(R.id.rl_game_search).setOnClickListener(this);
        // The pulsing publish guide is offered only to a logged-in user here; a later login starts
        // it through the login subscriber in onCreate.
        if (UserCenterManager.isLogin()) {
            showPublishGuide();
        }
    }

    private void addStatusBarPaddingToToolBar(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            getToolBar().setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The provider is created here, so getPageDataProvider returns null until initData has
        // run.
        dataProvider = new FollowZoneListProvider();
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        userVisible = visible;
        if(visible) {
            // After a one-second delay on the main thread the friend avatar animation plays, if
            // the header exists.
            Observable
                    .timer(1000, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            //播放好友头像
                            if (headerCell != null) {
                                headerCell.playFriendAnim();
                            }
                        }
                    });
            // Restores the active tab state when the user comes back to a list already scrolled
            // past row 4.
            int childVisiablePosition = getLastVisibleItemPosition(recyclerView.getLayoutManager());
            if(childVisiablePosition > 4){
                setZoneTabActive(true);
            }
        }else{
            // When hidden, the friend avatar animation is paused.
            if(headerCell != null){
                headerCell.pauseFriendAnim();
            }
        }
    }

    @Override
    protected void onLoadData() {
        //数据未加载时延迟显示刷新状态
        if(!dataLoaded){
            // The spinner shows only if nothing has loaded within 500 ms, so a fast load never
            // flashes it; dataLoaded is checked again when the timer fires.
            Observable
                    .timer(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            PtrSwipeRefreshLayout ptrFrameLayout = getPtrFrameLayout();
                            if(ptrFrameLayout != null && !dataLoaded) {
                                ptrFrameLayout.setRefreshing(true);
                            }
                        }
                    });
        }
        super.onLoadData();
        // Family unread messages are fetched only for a logged-in user, on each load as well as
        // each reload.
        if (UserCenterManager.isLogin()) {
            MessageManager.getInstance().fetchFamilyUnreadMsg();
        }
    }

    @Override
    protected void onReloadData() {
        super.onReloadData();
        // Resets the adapter's loading states after the base class has started the reload.
        getAdapter().clearLoadingStates();
        if (UserCenterManager.isLogin()) {
            MessageManager.getInstance().fetchFamilyUnreadMsg();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Login or logout reloads the list only once a first load has finished. A login re-arms
        // the bubble check, drops any bubble on screen, checks again and starts the publish guide;
        // a logout stops the guide without saving its seen state.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLoginIn) {
                if (getPageDataProvider().isDataLoaded()) {
                    onReloadData();
                    headerCell.onLoginStatusSet();
                    if(isLoginIn){
                        // Makes checkShowBubble run again on the next data set as well as right
                        // now.
                        firstDataSetPending = true;
                        videoBubblePending = false;
                        if(bubbleView != null && bubbleView.getParent() != null){
                            ((ViewGroup)bubbleView.getParent()).removeView(bubbleView);
                            bubbleView = null;
                        }
                        checkShowBubble();
                        showPublishGuide();
                    }else{
                        hidePublishGuide(false);
                    }
                }
            }
        }));
        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String key) {
                onUserInfoKeyChange(key);
            }
        }));
        registerSubscriber(MessageManager.getInstance().asUnreadNewCountObserver().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer dottedCount) {
                ToolbarMenuHelper.setMessageCount(getToolBar(), dottedCount);
            }
        }));

        // Registered here and removed in onDestroy, so publish callbacks reach the fragment for
        // its whole life.
        ZonePublishQueue.getInstance().addPublishStatusListener(this);

        // onBackpressureLatest keeps only the newest date line when family notices arrive faster
        // than the main thread handles them.
        registerSubscriber(MessageManager.getInstance().asFamilyNotifyMsgObserver().onBackpressureLatest().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String dateline) {
                refreshFamilyRedMark(dateline);
                // The toolbar count is read again from MessageManager after the family mark is
                // refreshed.
                ToolbarMenuHelper.setMessageCount(getToolBar(), MessageManager.getInstance().getUnreadNewMsgCount());
            }
        }));
    }

    private void onUserInfoKeyChange(String key) {
        // Ignored until the first page has loaded; keys other than headgear and icon are dropped.
        if (!getPageDataProvider().isDataLoaded()) {
            return;
        }
        switch (key) {
            case "mHeadGearId":
                headerCell.onHeadgearChange();
                break;
            case "mUserIcon":
                headerCell.onUserIconChange();
                break;
        }

    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // One base padding, cast to whole pixels, is passed as the space between list items.
        int space = ((int) getResources().getDimension(R.dimen.md_base_padding));
        return new BaseFragment.DefaultSpaceItemDecoration(space);
    }

    @Override
    protected void onDataSetChanged() {
        // Marks data as loaded and unlocks the scrolling that initView turned off.
        dataLoaded = true;
        layoutManager.setScrollEnabled(true);
        // The profile sync, header refresh and draft splice run only while the provider list has
        // fewer than 40 entries; a longer list goes straight to the adapter.
        if (dataProvider.getZoneDataList().size() < 40) {
            ZoneUserModel userModel = dataProvider.getUserModel();
            // An empty uid in the returned user model skips the sync; otherwise each field is
            // written to UserCenterManager only when it differs, and a null icon, nick or mood is
            // never written.
            if (!TextUtils.isEmpty(userModel.getUid())) {

                if (userModel.getUserIcon() != null && !userModel.getUserIcon().equals(UserCenterManager.getUserIcon())) {
                    UserCenterManager.setUserIcon(userModel.getUserIcon());
                }
                if (userModel.getNick() != null && !userModel.getNick().equals(UserCenterManager.getNick())) {
                    UserCenterManager.setNick(userModel.getNick());
                }
                if (userModel.getLevel() != UserCenterManager.getLevel()) {
                    UserCenterManager.setLevel(userModel.getLevel());
                }
                if (userModel.getMood() != null && !userModel.getMood().equals(UserCenterManager.getMood())) {
                    UserCenterManager.setMood(userModel.getMood());
                }
            }
            headerCell.notifyHeadDataChange(dataProvider.getTopicModelList());
            // Each draft still in the send queue becomes a local row. A draft bound to a feed id
            // goes where that id sits in the first 20 entries, e.g. found at index 7 means insert
            // at 7, ahead of that entry; with no match among 20 or more entries it goes to index
            // 19, and with fewer entries it stays at 0.
            for (ZoneDraftModel draft : ZonePublishQueue.getInstance().getSendingList()) {
                int insertPosition = 0;
                if (draft.getBindId() != 0) {
                    for (int i = 0; i < 20 && i < dataProvider.getZoneDataList().size(); i++) {
                        if (draft.getBindId() == dataProvider.getZoneDataList().get(i).getId()) {
                            //找到匹配说说
                            insertPosition = i;
                            break;
                        } else if (i == 19) {
                            //前20条未匹配，插在第20条
                            insertPosition = i;
                            break;
                        }
                    }
                } else {
                    //第一次
                    for (ZoneModel zoneModel : dataProvider.getZoneDataList()) {
                        if (zoneModel.getId() > 0) {
                            draft.setBindId(zoneModel.getId());
                            break;
                        }
                    }
                }
                ZoneModel localModel = ZoneModelUtils.createZoneModel(draft);
                // Inserted into the provider list itself, so later drafts in this loop see the
                // shifted indexes.
                dataProvider.getZoneDataList().add(insertPosition, localModel);
            }
            headerCell.onZonePublishDataSet();
        }

        // The adapter gets the provider's list whether or not the splice ran.
        getAdapter().replaceAll(dataProvider.getZoneDataList());
        // The bubble check runs once per armed data set; the fresh guide flag is cleared only when
        // the user can see the tab.
        if (firstDataSetPending) {
            firstDataSetPending = false;
            checkShowBubble();
            if (getContext() != null && userVisible) {
                Config.setValue(PrefKey.IS_SHOW_FRESH_GUIDE_PAN, false);
            }
        }
    }

    private void showPublishGuide() {
        // Starts only when the saved guide state is 1 and no guide animation is running. The icon
        // is swapped and pulses between 100% and 90% around its center, 600 ms per pass, reversed
        // and repeated forever after a 1000 ms delay, with three sine cycles per pass.
        if (((Integer) Config.getValue(PrefKey.IS_SHOW_ZONE_PUBLISH_GUIDE)) == 1 && guideAnimation == null) {
            ((ImageView) getToolBar().findViewById(R.id.iv_menu_item_publish)).setImageResource(R.mipmap.m4399_png_actionbar_item_zone_add_guide);
            CycleInterpolator interpolator = new CycleInterpolator(3);
            guideAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            guideAnimation.setDuration(600);
            guideAnimation.setRepeatMode(Animation.REVERSE);
            guideAnimation.setRepeatCount(Animation.INFINITE);
            guideAnimation.setStartOffset(1000);
            guideAnimation.setInterpolator(interpolator);
            getToolBar().findViewById(R.id.iv_menu_item_publish).startAnimation(guideAnimation);
        }
    }

    private void hidePublishGuide(boolean setConfig) {
        // Does nothing when no guide is animating. Otherwise it stops the animation, restores the
        // normal icon and, when asked, saves state 2 so showPublishGuide's check for 1 fails from
        // then on.
        if (guideAnimation != null) {
            guideAnimation.cancel();
            guideAnimation = null;
            ((ImageView) getToolBar().findViewById(R.id.iv_menu_item_publish)).setImageResource(R.drawable.m4399_xml_selector_toolbar_item_zone_publish);
            if (setConfig) {
                Config.setValue(PrefKey.IS_SHOW_ZONE_PUBLISH_GUIDE, 2);
            }
        }
    }

    private void checkShowBubble() {
        // A user who has sent posts gets the video bubble only after finishing a first video
        // upload, before seeing that bubble, and with video upload enabled remotely.
        if (dataProvider.getUserModel().getFeedSendNum() > 0) {
            //是否完成过第一次视频上传
            boolean isFinishFirstUploadVideo = (Boolean) Config.getValue(PrefKey.ZONE_FINISH_FIRST_UPLOAD_VIDEO);
            //是否已展现过完成第一次视频上传的引导气泡
            boolean isShowUploadVideoBubble = (boolean) Config.getValue(PrefKey.ZONE_SHOW_UPLOAD_VIDEO_BUBBLE);

            boolean isOpenVideoUpload = RemoteConfigManager.getInstance().isFeedVideoUploadOpen();
            if (isFinishFirstUploadVideo && !isShowUploadVideoBubble && isOpenVideoUpload) {
                videoBubblePending = true;
                showBubble(true);
            }
        }else {
            // A user with no sends gets the send bubble only if the push flag is on, no send
            // succeeded, the per-uid send count is 0 and the stored first-visit time is not within
            // today.
            Boolean isPush = (Boolean) Config.getValue(PrefKey.ZONE_PUSH_OPEN);
            boolean isSendSuccess = (Boolean) Config.getValue(PrefKey.ZONE_FINISH_SEND_SUCCESS);
            // The count is stored under a key built from the user's uid and defaults to 0.
            int sendNum = (int) Config.getValue(ConfigValueType.Integer, "zone_send_num_by" + UserCenterManager.getPtUid(), 0);
            if (isPush && !isSendSuccess && sendNum == 0
                    && !DateUtils.isWithinToday((Long) Config.getValue(PrefKey.FIST_STATE_GAME_CENTER_FOR_ZONE))) {
                showBubble(false);
            }
        }
    }

    private void showBubble(final boolean videoClick) {
        // Does nothing while a bubble already exists. The new bubble is pinned to the top right of
        // the root layout, 40 dp plus the toolbar top padding down and one base padding in from
        // the right edge.
        if (bubbleView == null) {
            RelativeLayout rootView = (RelativeLayout) mainView.findViewById(R.id.root_view);
            bubbleView = new BubbleView(getContext());
            if (videoClick) {
                bubbleView.setGuideImage(R.mipmap.m4399_png_bubble_zone_send_video);
            } else {
                bubbleView.setGuideImage(R.mipmap.m4399_png_bubble_send_zone);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            getToolBar().getLocationOnScreen(location);
            params.topMargin = (int)
                    (DensityUtils.dip2px(getContext(), 40)
                            + getResources().getDimension(R.dimen.toolbar_padding_top));
            params.rightMargin = ((int) getResources().getDimension(R.dimen.md_base_padding));
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rootView.addView(bubbleView, params);
            bubbleView.animation(0.9f, 0);
            // Showing the send bubble turns the push flag off so checkShowBubble will not offer it
            // again; the video bubble's flag is saved only when it is dismissed.
            if(!videoClick) {
                Config.setValue(PrefKey.ZONE_PUSH_OPEN, false);
            }
            UMengEventUtils.onEvent("ad_feed_send_bubble_popup");
            bubbleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the bubble removes it, records a seen video bubble when it was one,
                    // and clears the field so a later check can build a new bubble.
                    try {
                        ((ViewGroup) view.getParent()).removeView(view);
                        UMengEventUtils.onEvent("ad_feed_send_bubble_close");
                        if (videoClick) {
                            Config.setValue(PrefKey.ZONE_SHOW_UPLOAD_VIDEO_BUBBLE, true);
                        }
                        videoBubblePending = false;
                        bubbleView = null;
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    protected ZoneListAdapter getAdapter() {
        // Built lazily around the list view, so the first call must come after recyclerView is
        // set, as it does in initView.
        if (homeAdapter == null) {
            homeAdapter = new ZoneHomeAdapter(recyclerView);
        }
        return homeAdapter;
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.recommend.show")})
    public void onRecommendZoneShow(ZoneModel model) {
        // Stores the shown recommendation's id and its list max id in the provider.
        dataProvider.setRecListCurrentId(model.getId());
        dataProvider.setRecListMaxId(model.getRecModel().getRecListMaxId());
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.friend.remakr.loadTheme.success")})
    public void onRemarkGet(String remark) {
        // A loaded remark rebinds every row.
        getAdapter().notifyDataSetChanged();
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.comment.to.zone.detail")})
    public void setNeedClearTracePositionExt(Boolean needClear) {
        needClearTracePosition = needClear;
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.user.mood.modify.success")})
    public void onMoodModifySuccess(String mood) {
        headerCell.onUserFeelChange(mood);
        // Calls the base reload directly, skipping this class's onReloadData, so loading states
        // are not cleared and family messages are not fetched.
        super.onReloadData();
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.game.search.word.hint")})
    public void setHotSearchKey(String text) {
        // Ignored until initToolBar has found the hint view.
        if(searchHintView != null) {
            searchHintView.setText(text);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.like")})
    public void onReceiveLikeBefore(String zoneId) {
        super.onLikeBefore(zoneId);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.like.fail")})
    public void onReceiveLikeFail(Bundle bundle) {
        super.onLikeFail(bundle);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.comment.success")})
    public void onReceiveCommentSuccess(Bundle bundle) {
        super.onCommentSuccess(bundle);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.delete.success")})
    public void onZoneDelSuccess(String id) {
        ZoneModel model = getModelById(id);
        // An id with no matching row does nothing.
        if(model != null) {
            // The provider index comes from the provider list. The adapter index comes from
            // getIndexByModel, so each list is edited by its own index.
            int index = dataProvider.getZoneDataList().indexOf(model);
            if (index >= 0) {
                dataProvider.getZoneDataList().remove(index);
            }
            index = getIndexByModel(model);
            if (index >= 0) {
                getAdapter().getData().remove(model);
                getAdapter().notifyItemRemoved(index);
            }
        }
    }

    @Keep
    @Override
    @Subscribe(tags = {@Tag("tag.comment.delete.success")})
    public void onCommentDelSuccess(Bundle bundle) {
        super.onCommentDelSuccess(bundle);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.publish.check.success")})
    public void onPublishSuccess(Bundle bundle) {
        // A publish that was only a check does not reload the list.
        if (!bundle.getBoolean("intent.extra.just.check", false)) {
            onReloadData();
        }
    }

    @Keep
    @Override
    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    public void onRemarkChange(Bundle bundle) {
        super.onRemarkChange(bundle);
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // Only real feed rows react; non-ZoneModel items and skeleton rows of type -2 are ignored.
        if (o == null || !(o instanceof ZoneModel)) {
            return;
        }
        if(((ZoneModel)o).getZoneType() == -2){
            return;
        }
        // The clicked position is added to the page trace for the stat event;
        // needClearTracePosition makes onResume remove it later.
        getContext().getPageTracer().setExtTrace("[pos="+position+"]");
        // The retweet id and author are sent only when the row has a retweet, otherwise empty
        // strings.
        FeedActionEventModel actionEvent = new FeedActionEventModel(1, ((ZoneModel) o).getId() + "", ((ZoneModel) o).getAuthorModel().getPtUid(),
                getContext().getPageTracer().getFullTrace(), "",
                NetworkDataProvider.getNetworkDateline() + "",
                ((ZoneModel) o).getRetweetModel() != null ? ((ZoneModel) o).getRetweetModel().getId() + "" : "",
                ((ZoneModel) o).getRetweetModel() != null ? ((ZoneModel) o).getRetweetModel().getAuthorModel().getPtUid() : "");
        StatManager.getInstance().onFeedActionEvent(actionEvent);
        needClearTracePosition = true;
        // Recommendation rows open the recommendation list; the row's today count is zeroed and
        // the row is redrawn 500 ms later on the main thread.
        if (((ZoneModel) o).getRecModel().isJumpRecList()) {
            Timber.i("跳转推荐动态");
            ((ZoneModel) o).setRecTodayNum(0);
            final int index = getIndexByModel(o);
            if (index >= 0) {
                Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        getAdapter().notifyItemChanged(index);
                    }
                });
            }
            RouteManager.getInstance().openZoneRecommend(getContext(), null);
            UMengEventUtils.onEvent("ad_feed_recommend_item");
            UmengStructureUtils.commitStat(FeedStatStructure.LIST_RECOMMEND);
        }else if (((ZoneModel) o).getZoneType() != 3) {
            Bundle bundle = new Bundle();
            bundle.putString("zone.detail.id", String.valueOf(((ZoneModel) o).getId()));
            bundle.putBoolean("extra.zone.show.comment.bar", false);
            bundle.putString("intent.extra.from.key", "ZoneFragment");
            if ("official".equals(((ZoneModel) o).getType())) {
                bundle.putString("intent.extra.game.id", String.valueOf(((ZoneModel) o).getQuoteModel().getNewsGameId()));
                UMengEventUtils.onEvent("ad_feed_official_item");
            }
            RouteManager.getInstance().openZoneDetail(getContext(), bundle);
            UmengStructureUtils.commitStat(FeedStatStructure.FEED_DETAIL);
        } else if (((ZoneModel) o).getZoneType() == 3) {
            ToastUtils.showToast(getContext(), R.string.toast_zone_click_disable);
        }
        // Each click on a real row logs the image count of the post.
        UMengEventUtils.onEvent("ad_feed_details", String.valueOf(((ZoneModel) o).getImgUrlList().size()));

    }

    private void prependZoneModel(ZoneModel zoneModel) {
        // Binds the new row's draft to the first entry with a positive id, puts the row at the top
        // of the provider list and hands that list to the adapter.
        for (ZoneModel model : dataProvider.getZoneDataList()) {
            if (model.getId() > 0) {
                zoneModel.getDraftModel().setBindId(model.getId());
                break;
            }
        }
        dataProvider.getZoneDataList().add(0, zoneModel);
        homeAdapter.replaceAll(dataProvider.getZoneDataList());
        homeAdapter.notifyDataSetChanged();
    }

    @Override
    public synchronized void onRetry(ZoneDraftModel draftModel) {
        if (draftModel == null) {
            return;
        }
        // Looks for the draft's row among adapter indexes 0 to 22, matching type 3 rows by draft
        // id. If found, the row moves to the top with the draft's date and is rebound to the first
        // positive id among the remaining rows; if not, nothing changes.
        int position = -1;
        for (int i = 0; i <= 22 && i < homeAdapter.getData().size(); i++) {
            if (3 == homeAdapter.getData().get(i).getZoneType()) {
                if (draftModel.getDraftId() == homeAdapter.getData().get(i).getDraftModel().getDraftId()) {
                    position = i;
                    break;
                }
            }
        }
        if (position >= 0) {
            ZoneModel zoneModel = getAdapter().getData().remove(position);
            zoneModel.setDateline(draftModel.getDate());
            for (ZoneModel model : homeAdapter.getData()) {
                if (model.getId() > 0) {
                    zoneModel.getDraftModel().setBindId(model.getId());
                    break;
                }
            }
            getAdapter().getData().add(0, zoneModel);
            homeAdapter.notifyDataSetChanged();
            headerCell.onZonePublishDataSet();
        }
    }

    @Override
    public void onAdd(ZoneDraftModel draftModel) {
        // Skipped when logged out or when the adapter holds no rows.
        if (!UserCenterManager.isLogin() || homeAdapter.getData().size() <= 0) {
            return;
        }
        final ZoneModel zoneModel = ZoneModelUtils.createZoneModel(draftModel);
        prependZoneModel(zoneModel);
    }

    @Override
    public void onPublishProgress(ZoneDraftModel draftModel) {
        // Only video drafts of a logged-in user report progress. The matching row among the first
        // 21 is found by draft id, and its holder, at adapter position i + 1 because the header
        // takes position 0, gets the progress if it is on screen.
        if (draftModel.getUploadVideoInfoModel() == null || !UserCenterManager.isLogin()) {
            return;
        }
        for (int i = 0; i < 21 && i < homeAdapter.getData().size(); i++) {
            if (3 == homeAdapter.getData().get(i).getZoneType()) {
                if (draftModel.getDraftId() == homeAdapter.getData().get(i).getDraftModel().getDraftId()) {
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i + 1);
                    if (holder != null && holder instanceof ZoneListLocalCell) {
                        ((ZoneListLocalCell) holder).changeUploadVideoProgress(draftModel);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onCompleted(boolean success, ZoneDraftModel draftModel) {
        if (!UserCenterManager.isLogin()) {
            return;
        }
        // Success needs no work here; a failure redraws each matching draft row among the first
        // 21, offset by one for the header, and refreshes the header's publish state.
        if (!success) {
            for (int i = 0; i < 21 && i < homeAdapter.getData().size(); i++) {
                if (3 == homeAdapter.getData().get(i).getZoneType()) {
                    if (draftModel.getDraftId() ==  homeAdapter.getData().get(i).getDraftModel().getDraftId()) {
                        homeAdapter.notifyItemRangeChanged(i + 1,  1);
                    }
                }
            }
            headerCell.onZonePublishDataSet();
        }
    }

    @Override
    public void onDelete(ZoneDraftModel draftModel) {
        // Finds the row among the first 21 whose draft is the very object given, then removes it
        // from both lists; the header is refreshed even when nothing matched.
        int position = -1;
        for (int i = 0; i < 21 && i < homeAdapter.getData().size(); i++) {
            ZoneDraftModel zoneDraftModel = getAdapter().getData().get(i).getDraftModel();
            if (zoneDraftModel != null && zoneDraftModel == draftModel) {
                position = i;
                break;
            }
        }
        // The provider list is edited by the row's model, as its index there can differ.
        if (position >= 0) {
            dataProvider.getZoneDataList().remove(getAdapter().getData().get(position));
        }
        if (position >= 0) {
            getAdapter().remove(position);
        }
        headerCell.onZonePublishDataSet();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_game_search : {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.search.hint", searchHintView.getText().toString().trim());
                UMengEventUtils.onEvent("ad_top_search_game", "动态");
                RouteManager.getInstance().openSearchGame(getContext(), bundle);
                break;
            }
            case R.id.iv_menu_item_publish : {
                // A click that ends a long press only stops the guide, since onLongClick returns
                // false and the click is still delivered.
                if(!publishLongPressed) {
                    Timber.i("publish button clicked");
                    UMengEventUtils.onEvent("ad_top_msg_input");
                    if(bubbleView != null && bubbleView.getVisibility() == View.VISIBLE){
                        bubbleView.setVisibility(View.GONE);
                    }
                    // Opening the publish screen counts as seeing the video bubble.
                    if(videoBubblePending) {
                        Config.setValue(PrefKey.ZONE_SHOW_UPLOAD_VIDEO_BUBBLE, true);
                        videoBubblePending = false;
                    }
                    RouteManager.getInstance().openZonePublish(getContext(), null);
                    UmengStructureUtils.commitStat(FeedStatStructure.INFO_EDIT);
                }
                hidePublishGuide(true);
                break;
            }
        }
    }

    private void refreshFamilyRedMark(String dateline) {
        // Skipped while the family chat screen is open. The saved zone-head mark is set once
        // either family flag is on, but the header mark shows only the admin flag, which is read
        // only for family admins.
        if (FamilyChatActivityTracker.getInstance().isFamilyChatActivityOpen()) {
            return;
        }
        boolean isFamilyMsgShowRed = FamilyDataStore.getInstance().isFamilyMsgShowRed();
        boolean isFamilyAdminMsgShowRed = false;
        boolean isAdministrator = UserCenterManager.isFamilyAdminister();
        if (isAdministrator) {
            isFamilyAdminMsgShowRed = FamilyDataStore.getInstance().isFamilyAdminMsgShowRed();
        }

        boolean isShowFamilyRed = isFamilyMsgShowRed || isFamilyAdminMsgShowRed;
        if (!FamilyDataStore.getInstance().isZoneHeadFamilyShowRed() && isShowFamilyRed) {
            FamilyDataStore.getInstance().saveZoneFamilyHeadIsShowRed(true);
        }
        if (!TextUtils.isEmpty(dateline) && !FamilyDataStore.isNewerSavedFamilyMsgDateline(MessageManager.getInstance().getLastFamilyNoticeMsgDateline())) {
        }
        headerCell.familyRedMarkSet(isFamilyAdminMsgShowRed ? View.VISIBLE : View.GONE);
    }


    @Keep
    @Subscribe(tags = {@Tag("tag.family.msg.read")})
    public void onFamilyMsgRead(String msgDateline) {
        // Reading family messages zeroes the saved unread count and hides the header mark.
        FamilyDataStore.saveFamilyUnreadCount(0);
        headerCell.familyRedMarkSet(View.GONE);
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    public boolean onLongClick(View view) {
        // Set first because returning false leaves the long press unconsumed and the click still
        // follows. A visible bubble is hidden and counted as seen, video recording opens and the
        // guide stops.
        publishLongPressed = true;
        Timber.i("publish button long clicked");
        if(bubbleView != null && bubbleView.getVisibility() == View.VISIBLE){
            bubbleView.setVisibility(View.GONE);
            Config.setValue(PrefKey.ZONE_SHOW_UPLOAD_VIDEO_BUBBLE, true);
            videoBubblePending = false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.record.video.from.long.click", true);
        bundle.putString("intent.extra.from.key", "zone_publish");
        RouteManager.getInstance().openVideoRecord(getContext(), bundle);
        UMengEventUtils.onEvent("ad_top_msg_input_long_press");
        hidePublishGuide(true);
        return false;
    }

    private void disableItemAnimations() {
        //关闭列表项动画
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    protected void onAttachLoadingView(boolean isCreate) {
       //使用wrapper view
    }

    @Override
    public void addCustomView(View view) {
        // The toolbar is in this tab's own layout, so the empty view goes under it in ll_error, as
        // the failure view does, instead of beside the layout, where it left the toolbar 0 px high.
        if (mainView != null && view != null && view.getParent() == null) {
            mainView.findViewById(R.id.ll_error).setVisibility(View.VISIBLE);
            ((LinearLayout) mainView.findViewById(R.id.ll_error)).addView(view, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onDetachLoadingView() {
        // Hides the error container that addCustomView and onFailure fill before the base class
        // detaches the loading view.
        if(mainView != null){
            ((LinearLayout) mainView.findViewById(R.id.ll_error)).setVisibility(View.GONE);
        }
        super.onDetachLoadingView();
    }

    @Override
    public void onFailure(Throwable e, int eventType, String msg, int code, JSONObject responseBody) {
        // For code 1 the loading view, if not already attached, is put at the top of ll_error in
        // the same way addCustomView places the empty view.
        if(code == 1 && mLoadingView != null && mLoadingView.getParent() == null){//无数据
            if(mainView != null) {
                LinearLayout llError = (LinearLayout) mainView.findViewById(R.id.ll_error);
                llError.setVisibility(View.VISIBLE);
                llError.addView(mLoadingView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        super.onFailure(e, eventType, msg, code, responseBody);
        // Set after the base handling so the delayed spinner from onLoadData stays off after a
        // failure.
        dataLoaded = true;
    }

    @Override
    protected void setLoadingStyle() {
    }

    @Override
    public void onBefore() {
        super.onBefore();
        // A request with an empty start key shows the refresh spinner at once; requests with a
        // start key do not. The error container is hidden before every request.
        if(dataProvider != null && TextUtils.isEmpty(dataProvider.getStartKey())) {

            if(getPtrFrameLayout() != null) {
                getPtrFrameLayout().setRefreshing(true);
            }
        }
        onDetachLoadingView();
    }
}
