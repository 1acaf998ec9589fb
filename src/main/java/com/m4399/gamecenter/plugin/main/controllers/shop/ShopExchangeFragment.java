/*
 * Shows the shop's exchange list as a vertical pull-to-refresh list loaded through
 * ShopExchangeListProvider, with an earn-coins header at the top. On each data change it updates
 * the host ShopActivity's tab red dots the same way the emoji tab does, passes any ad models to
 * the adapter, and replaces the rows with buildExchangeRows, which splits style-2 groups into rows
 * of two. ExchangeItemDecoration then spaces rows so that the continuation rows of a split group
 * sit flush under its titled first row. The fragment registers itself on RxBus in onCreate and
 * unregisters in onDestroy, and it restarts the adapter's carousel 500 ms after onResume when ads
 * exist.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.config.Config;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.BundleUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeModel;
import com.m4399.gamecenter.plugin.main.providers.emoji.ShopExchangeListProvider;
import com.m4399.gamecenter.plugin.main.stat.ShopStat;
import com.m4399.gamecenter.plugin.main.viewholder.shop.EarnHebiHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 商城兑换列表
 */
public class ShopExchangeFragment extends PullToRefreshRecyclerFragment {

    /**
     * Header at adapter position 0; its earn-coins text view gets the touch handler set in
     * initView.
     */
    private EarnHebiHolder headerHolder;
    private ShopExchangeAdapter exchangeAdapter;
    private String fromKey;

    private ShopExchangeListProvider pageDataProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is guarded so a repeated onCreate on the same instance does not register
        // twice; onDestroy undoes it with the same check.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (exchangeAdapter == null) {
            // Built lazily around recyclerView, so it must first be called after initView assigns
            // the RecyclerView.
            exchangeAdapter = new ShopExchangeAdapter(recyclerView);
        }
        return exchangeAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (pageDataProvider == null) {
            pageDataProvider = new ShopExchangeListProvider();
        }
        return pageDataProvider;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        fromKey = BundleUtils.getString(savedInstanceState, "intent.extra.from.key");
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Records the toolbar's return-to-top tap with the exchange tab label, in addition to the
        // base scroll.
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "兑换");
    }

    @Override
    protected void onDataSetChanged() {
        if (getAdapter() != null) {
            if (pageDataProvider == null) return;
            // Whole seconds; each tab's red dot shows only when its update time is newer than the
            // stored view time and not in the future.
            long nowTime = System.currentTimeMillis() / 1000;

            long headgearCacheTime = (long) Config.getValue(PrefKey.HEADGEAR_TAB_VIEW_TIME);
            ((ShopActivity)getActivity()).updateTabRedPoint(pageDataProvider.getHeadgearUpdateTime() > headgearCacheTime
                    && pageDataProvider.getHeadgearUpdateTime() <= nowTime, 1, pageDataProvider.getHeadgearUpdateTime());
            Timber.d("ShopRedPoint ExchangeFragment headgearCacheTime = " + headgearCacheTime + " headgearUpdateTime = " + pageDataProvider.getHeadgearUpdateTime());

            long themeCacheTime = (long) Config.getValue(PrefKey.THEME_TAB_VIEW_TIME);
            ((ShopActivity)getActivity()).updateTabRedPoint(pageDataProvider.getThemeUpdateTime() > themeCacheTime
                    && pageDataProvider.getThemeUpdateTime() <= nowTime, 2, pageDataProvider.getThemeUpdateTime());

            long emojiCacheTime = (long) Config.getValue(PrefKey.EMOJI_TAB_VIEW_TIME);
            ((ShopActivity)getActivity()).updateTabRedPoint(pageDataProvider.getEmojiUpdateTime() > emojiCacheTime
                    && pageDataProvider.getEmojiUpdateTime() <= nowTime, 3, pageDataProvider.getEmojiUpdateTime());
            Timber.d("ShopRedPoint  ExchangeFragment themeCacheTime = " + themeCacheTime + " themeUpdateTime = " + pageDataProvider.getThemeUpdateTime());

            // Ads are only ever replaced by a non-empty list, so when a later load returns none
            // the adapter keeps the previous ad models, and ExchangeItemDecoration still offsets
            // positions for them.
            if (pageDataProvider.getAdModels().size() > 0) {
                exchangeAdapter.setAdModels(pageDataProvider.getAdModels());
            }
            // The split rows, not the provider's raw groups, become the adapter data, so item
            // positions count rows.
            getAdapter().replaceAll(buildExchangeRows());
        }
    }

    /**
     * Flattens the provider's groups into display rows in their original order; style 1 and any
     * other style pass through unchanged, while each style-2 group is cut into rows of at most two
     * entities that keep the group's id.
     */
    private ArrayList<ShopExchangeModel> buildExchangeRows() {
        ArrayList<ShopExchangeModel> resultList = new ArrayList<>();
        ArrayList<ShopExchangeModel> models = pageDataProvider.getExchanges();
        int dataSize = models.size();
        for (int i = 0; i < dataSize; i++) {
            ShopExchangeModel model = models.get(i);
            switch (model.getClassifyStyle()) {
                case 1:
                    resultList.add(model);
                    break;
                case 2:
                    // 每两个商品拆成一行，只有第一行保留标题
                    int dataIndex = model.getEntitys().size() / 2;
                    // dataIndex is the count of full pairs: 5 entities give 2 paired rows,
                    // entities 0-1 with the title and 2-3 without, and the leftover entity 4 goes
                    // to a third, untitled row.
                    for (int j = 0; j < dataIndex; j++) {
                        ShopExchangeModel fragmentModel = new ShopExchangeModel();
                        fragmentModel.setClassifyStyle(2);
                        fragmentModel.setID(model.getID());
                        if (j == 0) {
                            fragmentModel.setTitle(model.getTitle());
                        }
                        // subList is a view over the group's list, so each row gets its own copied
                        // list.
                        fragmentModel.setEntitys(new ArrayList<>(model.getEntitys().subList(j * 2, (j + 1) * 2)));
                        resultList.add(fragmentModel);
                    }
                    int remainder = model.getEntitys().size() % 2;
                    if (remainder > 0) {
                        ShopExchangeModel fragmentModel = new ShopExchangeModel();
                        fragmentModel.setClassifyStyle(2);
                        fragmentModel.setID(model.getID());
                        // A title goes on the leftover row only when it is also the group's sole
                        // row: a one-entity group gives dataIndex 0, no paired rows and one titled
                        // row. A group with no entities yields no rows at all.
                        if (model.getEntitys().size() == 1) {
                            fragmentModel.setTitle(model.getTitle());
                        }
                        fragmentModel.setEntitys(new ArrayList<>(model.getEntitys().subList(dataIndex * 2, model.getEntitys().size())));
                        resultList.add(fragmentModel);
                    }
                    break;
                default:
                    resultList.add(model);
                    break;
            }
        }

        return resultList;
    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup root, Bundle bundle) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        // Plain single-column list, unlike the emoji grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_cell_shop_exchange_list_header, recyclerView, false);
        headerHolder = new EarnHebiHolder(getContext(), headerView);
        getAdapter().setHeaderView(headerHolder);
        // Consumes every touch by returning true: DOWN tints the text as a pressed state, UP opens
        // the make-money page with the shop page name, records two stat events and restores the
        // normal color.
        headerHolder.getEarnBoxCoins().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        headerHolder.getEarnBoxCoins().setTextColor(getContext().getResources().getColor(R.color.cheng_fea254));
                        break;
                    case MotionEvent.ACTION_UP:
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.from.page.name", "商店-赚零花钱");
                        RouteManager.getInstance().openMakeMoneyHome(getContext(), bundle);
                        UMengEventUtils.onEvent("how_gain_money");
                        headerHolder.getEarnBoxCoins().setTextColor(getContext().getResources().getColor(R.color.cheng_ff8800));
                        UmengStructureUtils.commitStat(ShopStat.SHOP_GUIDE);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // md_base_padding in pixels, used as the top gap above titled rows and the ad rows.
        int spacing = (int) getContext().getResources().getDimension(R.dimen.md_base_padding);
        return new ExchangeItemDecoration(spacing);
    }

    /**
     * Only sets top spacing; left, right and bottom are always zero.
     */
    private static class ExchangeItemDecoration extends RecyclerView.ItemDecoration {

        private int spacing;

        public ExchangeItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;

            ShopExchangeAdapter adapter = (ShopExchangeAdapter) parent.getAdapter();
            int pos = parent.getChildAdapterPosition(view);
            int dataSize;
            // Positions start with the header at 0; ads, when present, add one more position, so
            // dataSize is the last position that maps to a data row.
            if (adapter.getAdModels() == null || adapter.getAdModels().size() <= 0) {
                dataSize = adapter.getData().size();
            } else {
                dataSize = adapter.getData().size() + 1;
            }

            // The header and anything after the last data row get no top offset.
            if (pos > dataSize || pos == 0) {
                return;
            }
            // With ads, positions 1 and 2 both get the gap and data row i sits at position i + 2;
            // without ads it sits at i + 1. Example with ads and 3 rows: position 3 reads row 1,
            // position 4 reads row 2, position 5 returns early.
            if (adapter.getAdModels() != null && adapter.getAdModels().size() > 0 && (pos == 1 || pos == 2)) {
                outRect.top = spacing;
            } else {
                ShopExchangeModel model;
                if (adapter.getAdModels() != null && adapter.getAdModels().size() > 0) {
                    model = (ShopExchangeModel) adapter.getData().get(pos - 2);
                } else {
                    model = (ShopExchangeModel) adapter.getData().get(pos - 1);
                }
                // Untitled style-2 rows are the continuation rows from buildExchangeRows, so
                // dropping their gap keeps a split group visually together under its titled first
                // row.
                if (model.getClassifyStyle() == 2 && TextUtils.isEmpty(model.getTitle())) {
                    outRect.top = 0;
                } else {
                    outRect.top = spacing;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scheduled only when the provider currently holds ads; new Handler() binds to the main
        // looper because onResume runs on the main thread.
        if (pageDataProvider.getAdModels() != null && pageDataProvider.getAdModels().size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 延时0.5s恢复轮播自动播放
                    exchangeAdapter.resumeCardCellCarouseViewAutoPlay();
                }
            }, 500);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (exchangeAdapter != null) {
            exchangeAdapter.onDestroy();
        }
        // Mirrors the guarded registration from onCreate.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }
}
