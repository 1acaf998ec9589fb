/*
 * Lists shop themes with prices shown, loaded through ThemeListProvider, and opens a theme's
 * detail page when it is tapped. After each load it also sets red-point markers on three tabs of
 * the hosting ShopActivity. It does this by comparing the provider's update times with last-view
 * times stored in Config. A theme status change posted on RxBus rewrites the statuses of the
 * loaded models. Changes in user visibility are passed on to the adapter.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.ShopThemeAdapter;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.providers.emoji.ThemeListProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeModel;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.List;

import timber.log.Timber;

/**
 * 主题列表界面
 *
 */
public class ShopThemeFragment extends PullToRefreshRecyclerFragment
        implements RecyclerQuickAdapter.OnItemClickListener{

    private ShopThemeAdapter themeAdapter;
    private ThemeListProvider themeDataProvider;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration check keeps the fragment from subscribing twice. onDestroy uses the
        // same check.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (null != themeAdapter) {
            themeAdapter.onUserVisible(visible);
        }
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // The adapter is built and configured once, with the click listener and price display set
        // at creation.
        if (null == themeAdapter) {
            themeAdapter = new ShopThemeAdapter(recyclerView);
            themeAdapter.setOnItemClickListener(this);
            themeAdapter.setPriceVisibleOrGone(true);
        }
        return themeAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (themeDataProvider == null) {
            themeDataProvider = new ThemeListProvider();
        }
        return themeDataProvider;
    }

    @Override
    protected int getPullMode() {
        return 1;
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "主题");
    }

    @Override
    protected void onDataSetChanged() {
        if (themeAdapter == null || themeDataProvider == null) {
            return;
        }
        themeAdapter.replaceAll(themeDataProvider.getThemes());
        // The host activity must be a ShopActivity, or this cast fails.
        ShopActivity parent = (ShopActivity) getActivity();
        // The update times are compared in seconds. A tab gets a red point only when its update
        // time is after the last view time and not after now. For example, viewed 1000, update 1100
        // and now 1200 show the point.
        long currentTime = System.currentTimeMillis() / 1000;
        //更新头饰的Tab红点状态
        long headgearViewTime = (Long) Config.getValue(PrefKey.HEADGEAR_TAB_VIEW_TIME);
        // The second argument picks the tab: 1 for headgear, 2 for theme and 3 for emoji. The
        // update time is passed along with it.
        parent.updateTabRedPoint((themeDataProvider.getHeadgearUpdateTime() > headgearViewTime &&
                themeDataProvider.getHeadgearUpdateTime() <= currentTime), 1, themeDataProvider
                .getHeadgearUpdateTime());
        Timber.d("ShopRedPoint" + "  ThemeFragment headgearCacheTime = "
                + headgearViewTime + " headgearUpdateTime = " + themeDataProvider
                .getHeadgearUpdateTime());
        // 更新主题红点状态
        long themeCacheTime = (Long) Config.getValue(PrefKey.THEME_TAB_VIEW_TIME);
        parent.updateTabRedPoint(themeDataProvider.getThemeUpdateTime() >
                        themeCacheTime && themeDataProvider.getThemeUpdateTime() <= currentTime,
                2, themeDataProvider.getThemeUpdateTime());
        long emojiCacheTime = (Long) Config.getValue(PrefKey.EMOJI_TAB_VIEW_TIME);
        parent.updateTabRedPoint(themeDataProvider.getEmojiUpdateTime() >
                emojiCacheTime && themeDataProvider.getEmojiUpdateTime() <= currentTime, 3,
                themeDataProvider.getEmojiUpdateTime());
        // The ignore flag is turned on only around this onPageSelected call and switched back off
        // right after.
        parent.setIgnoredUmeng(true);
        parent.onPageSelected(2);
        parent.setIgnoredUmeng(false);
        Timber.d("ShopRedPoint" + "  ThemeFragment themeCacheTime = " + themeCacheTime +
                " themeUpdateTime = " + themeDataProvider.getThemeUpdateTime());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        int padding = getResources().getDimensionPixelSize(R.dimen.md_base_padding);
        return new BaseFragment.DefaultSpaceItemDecoration(0, padding, 0, 0);
    }

    @Keep
    @Subscribe(tags = { @Tag("tag_theme_switch_status_change")})
    public void onStatusChange(Bundle bundle) {
        // Every loaded model is checked. The one with the matching app id takes the new status,
        // and when that status is 1 any other model at status 1 drops to 2. For example, if A is
        // at 1 and B switches to 1, A becomes 2.
        int appId = bundle.getInt("intent.extra.shop.theme.id");
        int status = bundle.getInt("intent_extra_shop_theme_status");
        // Relies on the adapter having been created before the event arrives.
        List<ShopThemeModel> data = themeAdapter.getData();
        for(ShopThemeModel model : data){
            if (model.getAppId() == appId) {
                model.setStatus(status);
            }else if(status == 1 && model.getStatus() == 1){
                model.setStatus(2);
            }
        }
        themeAdapter.replaceAll(data);
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onItemClick(View view, Object model, int position) {
        if (model != null) {
            ShopThemeModel themeModel = (ShopThemeModel) model;
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.shop.theme.id", themeModel.getAppId());
            RouteManager.getInstance().openShopThemeDetail(getContext(), bundle);
            // The event value is the 1-based position joined to the title, so the row at position
            // 0 titled T logs as 1T.
            UMengEventUtils.onEvent("shop_theme_location_click", (position + 1) + themeModel.getTitle());
            UmengStructureUtils.commitStat(ShopStat.THEME_DETAIL);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The unregister call is guarded to match the guarded register in onCreate.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
        if (themeAdapter != null) {
            themeAdapter.onDestroy();
        }
    }
}
