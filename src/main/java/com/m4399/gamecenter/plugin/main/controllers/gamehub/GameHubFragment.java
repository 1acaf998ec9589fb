package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.GameHubHomeProvider;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHomeTabModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTab;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubViewPage;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.StatusBarHelper;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 游戏圈 tab of the main screen. The home request gives the tabs: the recommend tab (page 0, the
 * home page), then the subscribe tab added here, then the server's other hub tabs. The recommend
 * page shares this page's provider.
 */
public class GameHubFragment extends NetworkFragment {
    private static final int HOME_PAGE = 0;
    private static final int SUBSCRIBE_PAGE = 1;

    private GameHubHomeProvider dataProvider = new GameHubHomeProvider();
    private GameHubRecommendFragment recommendFragment;
    private GameHubTabPageAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private GameHubViewPage viewPager;
    /**
     * Set when the subscribe page is asked for before the tabs exist.
     */
    private boolean pendingOpenSubscribe;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        // The home's subscribed hubs and recommendations belong to the user, so a login change
        // reloads it.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isLogin) {
                        dataProvider.reset();
                        onReloadData();
                    }
                }));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_hub;
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        tabLayout = (SlidingTabLayout) mainView.findViewById(R.id.tab_indicator);
        // From 4.4 the activity draws under the translucent status bar (as the zone tab's toolbar does).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mainView.setPadding(0, StatusBarHelper.getStatusBarHeight(getActivity()), 0, 0);
        }
        viewPager = (GameHubViewPage) mainView.findViewById(R.id.gamehub_viewpager);
        pagerAdapter = new GameHubTabPageAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        recommendFragment = new GameHubRecommendFragment();
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByFragment(this, tabLayout);
    }

    @Override
    protected void onDataSetChanged() {
        ArrayList<GameHubTab> tabs = new ArrayList<>(dataProvider.getTabs());
        GameHubHomeTabModel subscribeTab = new GameHubHomeTabModel();
        subscribeTab.setTabType(GameHubHomeTabModel.TabType.TAB_SUBSCRIBE);
        subscribeTab.setTitle(getString(R.string.gamehub_tab_subscribe));
        tabs.add(Math.min(SUBSCRIBE_PAGE, tabs.size()), subscribeTab);
        pagerAdapter.setDataSource(recommendFragment, tabs);
        tabLayout.setViewPager(viewPager);
        viewPager.setOffscreenPageLimit(tabs.size() - 1);
        recommendFragment.initDataProvider(dataProvider);
        if (pendingOpenSubscribe) {
            pendingOpenSubscribe = false;
            viewPager.setCurrentItem(SUBSCRIBE_PAGE);
        }
    }

    /**
     * "indexGameHubSubscribe" opens the subscribe page; any other type opens the home page.
     */
    public void openSubscribePage(String type) {
        boolean subscribe = "indexGameHubSubscribe".equals(type);
        if (viewPager == null || pagerAdapter.getCount() <= SUBSCRIBE_PAGE) {
            pendingOpenSubscribe = subscribe;
            return;
        }
        viewPager.setCurrentItem(subscribe ? SUBSCRIBE_PAGE : HOME_PAGE);
    }

    public boolean isHomeLayoutVisible() {
        return viewPager == null || viewPager.getCurrentItem() == HOME_PAGE;
    }

    /**
     * The subscribe page's close button goes back to the home page.
     */
    @Subscribe(tags = {@Tag("tag.game.hub.home")})
    public void switchToHomePage(String ignored) {
        switchToHomePage();
    }

    /**
     * The 更多 links of the home page's hub cards open the subscribe page.
     */
    @Subscribe(tags = {@Tag("tag.game.hub.more.subscribe.click")})
    public void openSubscribePage(Integer plugType) {
        openSubscribePage("indexGameHubSubscribe");
    }

    public void switchToHomePage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(HOME_PAGE);
        }
    }
}
