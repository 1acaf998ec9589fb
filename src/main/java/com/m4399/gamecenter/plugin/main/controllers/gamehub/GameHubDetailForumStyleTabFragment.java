/*
 * Builds and runs the forum-style game hub detail screen, which has a header with icon, play and
 * join actions, an app bar whose collapse switches the title, and a pager of post tabs built from
 * the detail model's tab list. The parent supplies the provider, the hub and forum ids and the
 * title listener through the child interface. notifyUIUpdateWhenDataSetChanged then reads the
 * model, rebinds the header, rebuilds the tab fragments and titles, and pushes them into the
 * adapter. The all-posts fragment is reused across rebuilds and uses this fragment's own provider,
 * which initAllPostsFragment sets up for the all-posts query. Header subscribe and talent state
 * reach the toolbar over RxBus.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.dialog.helper.DisplayUtils;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.providers.gamehub.ForumDetailProvider;
import com.m4399.gamecenter.plugin.main.manager.gamehub.GameHubSubscribeHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailAllPostsModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailTabModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHeaderInfoModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubDetailForumStyleHeader;
import com.m4399.gamecenter.plugin.main.views.gamehub.TitleChangeListener;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.tablayout.FragmentStatePagerAdapter;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.SwipeableViewPager;

import java.util.ArrayList;

import org.json.JSONObject;

public class GameHubDetailForumStyleTabFragment extends NetworkFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,
        GameHubDetailForumStyleFragment.GameHubDetailForumStyleChild {
    private ForumDetailProvider dataProvider;
    private SlidingTabLayout tabLayout;
    private ArrayList<String> tabTitles = new ArrayList<>();
    private GameHubDetailForumStyleHeader headerView;
    private SwipeableViewPager viewPager = null;
    private TabPagerAdapter pagerAdapter = null;
    private ArrayList<BaseFragment> tabFragments = new ArrayList<>();
    /**
     * Only read here. When it is true at the end of a rebuild that produced a strategy tab, that
     * tab is selected once and the flag is cleared.
     */
    private boolean pendingTabSelect = false;
    private GameHubDetailAllPostsFragment allPostsFragment;
    private GameHubDetailEssencePostsFragment essencePostsFragment;
    private GameHubDetailStrategyPostsFragment strategyPostsFragment;
    private TitleChangeListener titleChangeListener;
    /**
     * This is the pixel distance the app bar must collapse before the title switches. It stays 0
     * until onViewCreated computes it.
     */
    private int toolbarScrollThreshold = 0;
    private AppBarLayout appBarLayout;

    private int hubId;
    private int forumId;
    private int gameId;
    private String gameName;
    private String packageName;
    private int gameHubType;
    private GameHubDetailAllPostsModel detailDataModel;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onAttachLoadingView(boolean isCache) {

    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_detail_forum_tab_style;
    }

    @Override
    protected void initView(ViewGroup fragmentContainer, Bundle savedInstanceState) {
        headerView = (GameHubDetailForumStyleHeader) mainView.findViewById(R.id.gamehubDetailHeader);
        headerView.setOnSubscribeClickListener(this);

        viewPager = (SwipeableViewPager) mainView.findViewById(R.id.gamehub_detail_viewpager);
        viewPager.addOnPageChangeListener(this);
        tabLayout = (SlidingTabLayout) mainView.findViewById(R.id.tab_indicator);

        appBarLayout = (AppBarLayout) mainView.findViewById(R.id.appbarLayout);
        // The adapter is attached before the first notify so that data the parent's provider
        // already holds shows at once. If the provider is unset or empty, the notify call does
        // nothing.
        pagerAdapter=new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        notifyUIUpdateWhenDataSetChanged();

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (titleChangeListener != null && headerView != null) {
                    // The offset is 0 when the app bar is fully expanded and grows more negative
                    // as it collapses. For example, with a threshold of 66px, an offset of -70
                    // gives onTitleChange(false) and an offset of -40 gives onTitleChange(true).
                    if (verticalOffset < -toolbarScrollThreshold) {
                        titleChangeListener.onTitleChange(false);
                    } else {
                        titleChangeListener.onTitleChange(true);
                    }
                }
            }
        });
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByFragment(this, tabLayout);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The threshold is 14sp plus 19dp, converted to pixels. At a scale of 2 this gives 28 + 38
        // = 66px.
        toolbarScrollThreshold = DisplayUtils.sp2px(getContext(), 14f) + DisplayUtils.dip2px(getContext(), 19f);
    }

    @Override
    protected void onDataSetChanged() {
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    public void refreshHeaderView(boolean isSubscribeGame) {
        // The guard lets this run safely before initView has run or before any model has been
        // loaded.
        if (headerView != null && detailDataModel != null) {
            headerView.bindView(detailDataModel.getGameHubHeaderInfoModel(), isSubscribeGame, forumId);
            updateToolbarState(detailDataModel);
            // The subscribe button state is applied only from freshly loaded data, not from cached
            // data.
            if (!dataProvider.isCache()) {
                headerView.setSubscribeState(detailDataModel.getGameHubHeaderInfoModel().isSubscribed(),
                        detailDataModel.getGameHubHeaderInfoModel().getGame().getPackage(), isSubscribeGame);
            }
        }
    }

    private void updateToolbarState(GameHubDetailAllPostsModel detailDataModel) {
        // Each flag falls back to false if any link in the model chain is null. The toolbar
        // listening on the tag below receives both flags together.
        boolean isSubscribe = detailDataModel != null && detailDataModel.getGameHubHeaderInfoModel() != null
                && detailDataModel.getGameHubHeaderInfoModel().isSubscribed();
        boolean isTalentArea = detailDataModel != null && detailDataModel.getGameHubHeaderInfoModel() != null
                && detailDataModel.getGameHubHeaderInfoModel().getConfig() != null
                && detailDataModel.getGameHubHeaderInfoModel().getConfig().getIsMasterHall();

        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.game.hub.detail.show.exit.hub", isSubscribe);
        bundle.putBoolean("intent.extra.game.hub.detail.show.talent", isTalentArea);

        RxBus.get().post("tag.game.hub.detail.refresh.toolbar", bundle);
    }

    @Override
    public void setDataProvider(ForumDetailProvider dataProvider) {
        this.dataProvider = dataProvider;
    }

    @Override
    public void setGameHubInfo(int hubId, int forumId, int gameId, String gameName) {
        this.hubId = hubId;
        this.forumId = forumId;
        this.gameId = gameId;
        this.gameName = gameName;
    }

    @Override
    public void onUserStatusChanged(final boolean isSuccess, Throwable e) {
        // After a login change, the provider is reset and reloaded so the header shows this user's
        // subscription. On success the header is rebound and a login event is posted; failures are
        // ignored.
        if (dataProvider != null) {
            dataProvider.reset();
            dataProvider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {
                }

                @Override
                public void onSuccess() {
                    refreshHeaderView(true);
                    RxBus.get().post("tag.game.hub.login","");
                }

                @Override
                public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {

                }
            });
        }
    }

    @Override
    public void setOnTitleChangeListener(TitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }

    @Override
    public void notifyUIUpdateWhenDataSetChanged() {
        // Nothing happens until the fragment is attached, has a provider holding data, and has an
        // adapter. This method is called from initView and by the parent once data arrives.
        if (getActivity() != null && dataProvider != null && !dataProvider.isEmpty() && pagerAdapter != null) {
            detailDataModel = dataProvider.getDetailDataModel();
            GameHubHeaderInfoModel detailHeadModel = detailDataModel.getGameHubHeaderInfoModel();
            gameHubType = detailHeadModel.getGameHubType();
            refreshHeaderView(true);

            packageName = detailHeadModel.getGame().getPackage();
            // These values overwrite the game id and name given through setGameHubInfo with the
            // ones from the model.
            gameId = detailHeadModel.getGame().getId();
            gameName = detailHeadModel.getGame().getName();
            headerView.setOnIconClickListener(this);
            // The play listener is set only for a non-empty package; launchGame still checks that
            // the package is installed.
            if(!TextUtils.isEmpty(packageName)) {
                headerView.setOnPlayClickListener(this);
            }

            ArrayList<GameHubDetailTabModel> tabs = detailHeadModel.getTabs();
            if (tabs.size() > 3) {
                // With more than three tabs, the tab layout's minimum width becomes the screen
                // width divided by 3.5. For example, 1080px gives 308px.
                tabLayout.setMinimumWidth((int) (DeviceUtils.getDeviceWidthPixelsAbs(getActivity()) / 3.5));
            }

            // Both lists are rebuilt from scratch on every call and stay index-aligned: title i
            // belongs to fragment i.
            tabFragments.clear();
            tabTitles.clear();
            boolean isAllPostsAlreayExit = false;
            // The all-posts fragment is created once and then reused. When it reports creation it
            // calls initAllPostsFragment, and the flag records reuse so that the setup below runs
            // only for a new instance.
            if (allPostsFragment == null) {
                allPostsFragment = new GameHubDetailAllPostsFragment();
                allPostsFragment.setOnPostFragmentCreatedListener(new FragmentCreatedListener() {
                    @Override
                    public void onFragmentCreated(BaseFragment fragment) {
                        initAllPostsFragment();
                    }
                });
            } else {
                isAllPostsAlreayExit = true;
            }
            for (GameHubDetailTabModel tab : tabs) {
                if (tab.getTabType() == -1) {///全部
                    // The contains check keeps the all-posts tab to one entry even if the model
                    // lists it twice.
                    if (!tabFragments.contains(allPostsFragment)) {
                        tabFragments.add(allPostsFragment);
                        tabTitles.add(tab.getKindName());
                    }
                } else if (tab.getTabType() == 2) {//精华
                    essencePostsFragment = new GameHubDetailEssencePostsFragment();
                    if (!tabFragments.contains(essencePostsFragment)) {
                        tabFragments.add(essencePostsFragment);
                        tabTitles.add(tab.getKindName());
                    }
                } else if (tab.getTabType() == 3) {//攻略
                    // A strategy tab is added only when the game id is positive. The id is passed
                    // as a string argument.
                    if (gameId > 0) {
                        strategyPostsFragment = new GameHubDetailStrategyPostsFragment();
                        Bundle args = new Bundle();
                        args.putString("intent.extra.gamehub.game.id", gameId + "");
                        args.putString("intent.extra.gamehub.game.title", gameName);
                        strategyPostsFragment.setArguments(args);

                        if (!tabFragments.contains(strategyPostsFragment)) {
                            tabFragments.add(strategyPostsFragment);
                            tabTitles.add(tab.getKindName());
                        }
                    }
                } else if (tab.getTabType() == 1) {//分区
                    GameHubDetailNormalPostFragment fragment = new GameHubDetailNormalPostFragment();
                    // parseInt throws NumberFormatException if the kind id is not numeric.
                    fragment.setKindId(Integer.parseInt(tab.getKindId()));
                    tabFragments.add(fragment);
                    tabTitles.add(tab.getKindName());
                } else if (tab.getTabType() == 4) {
                    GameHubDetailTabUploadFragment fragment = new GameHubDetailTabUploadFragment();
                    fragment.setModel(tab.getUploadModel());
                    tabFragments.add(fragment);
                    tabTitles.add(tab.getKindName());
                }
            }
            // Post fragments must receive the ids, admin flag and hub type here, before the
            // adapter creates them. GameHubDetailNormalPostFragment copies these ids into its
            // request in onCreate.
            for (BaseFragment fragment : tabFragments) {
                if (fragment instanceof BaseGameHubDetailPostFragment) {
                    BaseGameHubDetailPostFragment downFragment = (BaseGameHubDetailPostFragment) fragment;
                    downFragment.mHubId = hubId;
                    downFragment.mForumId = forumId;
                    downFragment.isAdmin = dataProvider.getDetailDataModel().getLoginUser().isAdmin();
                    downFragment.mGameHubCategoryType = gameHubType;
                }
            }
            // The titles are converted in list order, so each page index matches its title.
            pagerAdapter.setItems(tabFragments, tabTitles.toArray(new String[tabTitles.size()]));

            // With more than three tabs, each tab is sized to its own text; otherwise the width is
            // split equally.
            if (tabTitles.size() > 3) {
                tabLayout.setTabSpaceEqual(false);
            } else {
                tabLayout.setTabSpaceEqual(true);
            }

            pagerAdapter.notifyDataSetChanged();
            tabLayout.notifyDataSetChanged();
            // Setting the offscreen limit to the tab count keeps every page alive, so switching
            // tabs does not recreate pages.
            viewPager.setOffscreenPageLimit(tabFragments.size());
            // A newly created all-posts fragment is set up right away, while a reused one keeps
            // its earlier setup.
            if (!isAllPostsAlreayExit) {
                initAllPostsFragment();
            }

            //选中攻略标签
            if (pendingTabSelect && strategyPostsFragment != null) {
                pendingTabSelect = false;
                // The index is looked up after the rebuild, because tab positions depend on which
                // tab types the model contained.
                int tabIndex = tabFragments.indexOf(strategyPostsFragment);
                tabLayout.setCurrentTab(tabIndex);
            }
        }
    }

    @Override
    public void switchToHomeTab() {
        if (tabLayout != null) {
            // This selects index 0, whichever tab type the model put first.
            tabLayout.setCurrentTab(0);
        }
    }

    //初始化全部帖子
    private void initAllPostsFragment() {
        // Precondition: allPostsFragment and dataProvider are both non-null. This sets the
        // all-posts query on the same provider that backs the header: this forum, kind 0, preview
        // 1, order "lp", empty type, this hub. onSuccess then has the fragment render from that
        // provider.
        allPostsFragment.setDataProvider(dataProvider);
        dataProvider.setForumsId(forumId);
        dataProvider.setKindId(0);
        dataProvider.setPreview(1);
        dataProvider.setOrd("lp");
        dataProvider.setType("");
        dataProvider.setHubId(hubId);
        allPostsFragment.onSuccess();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the header clicks registered in initView and in
        // notifyUIUpdateWhenDataSetChanged.
        switch (v.getId()) {
            case R.id.gamehubIconView:
                openGameDetail();
                break;
            case R.id.gamehubPlayButton:
                launchGame();
                break;
            case R.id.gamehubJoinText:
                // Joining requires login. After a successful check, the network is verified, the
                // model's quan id is subscribed, and the success toast is shown directly after the
                // subscribe call.
                UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                    @Override
                    public void onCheckFinish(Object isSuccess, Object... args) {
                        if ((Boolean) isSuccess) {
                            if (!NetworkStatusManager.checkIsAvalible()) {
                                ToastUtils.showToast(getContext(), R.string.network_error);
                            } else {
                                int quanID = dataProvider.getDetailDataModel().getGameHubHeaderInfoModel().getQuanID();
                                GameHubSubscribeHelper.forumSubscribe(getActivity(), String.valueOf(quanID), true);
                                ToastUtils.showToast(getActivity(), getString(R.string.gamehub_subscribe_success));
                            }
                        }
                    }

                    @Override
                    public void onChecking() {

                    }
                });
                break;
        }
    }

    private void openGameDetail() {
        // Opens the game page only when the game id is positive. The icon event is logged only for
        // hub type 0.
        if (gameId > 0) {
            if (gameHubType == 0) {
                UMengEventUtils.onEvent("ad_circle_details_icon");
            }
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", gameId);
            bundle.putString("intent.extra.game.name", gameName);
            bundle.putString("intent.extra.game.package.name", packageName);
            RouteManager.getInstance().openGameDetail(getActivity(), bundle);
        }
    }

    private void launchGame() {
        // The play event is logged for hub types 0 and 1. The app is started only when its package
        // is installed; otherwise the click does nothing.
        if (gameHubType == 1 || (gameHubType == 0)) {
            UMengEventUtils.onEvent("ad_circle_details_play");
        }
        if (ApkInstallHelper.checkInstalled(packageName)) {
            PluginUtils.startAPP(getContext(), packageName);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The tab-click event is logged only for hub type 1, labelled with the selected page's
        // title.
        if (gameHubType == 1) {
            String title = (String) pagerAdapter.getPageTitle(position);
            UMengEventUtils.onEvent("ad_game_circle_tab_click", title);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returning POSITION_NONE makes every notifyDataSetChanged drop and recreate all pages, which
     * lets setItems replace the whole tab set.
     */
    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        private Fragment[] fragments;
        private String[] titles;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        public void setItems(ArrayList<BaseFragment> fragments, String[] titles) {
            // A null list yields no pages and leaves the titles unchanged.
            if (null == fragments) {
                this.fragments = new Fragment[0];
            } else {
                this.fragments = fragments.toArray(new Fragment[fragments.size()]);
                this.titles = titles;
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // The count stays 0 until setItems has been called.
            return fragments == null ? 0 : fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * The all-posts fragment uses this callback to report its creation, so its provider setup can
     * be applied again.
     */
    public interface FragmentCreatedListener {
        void onFragmentCreated(BaseFragment fragment);
    }
}
