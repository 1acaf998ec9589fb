/*
 * Builds the gift center screen: a pull-to-refresh list whose header view holds an image carousel
 * and a search bar, followed by gift blocks assembled from GiftIndexProvider. Each time the
 * provider's data changes, onDataSetChanged calls rebuildGiftList. That method flattens the
 * installed-or-recommended games block (rows of three, foldable), today's new gifts, privilege
 * gifts, an ad slot and exclusive gifts into GiftCenterModel rows and hands them to
 * GiftCenterAdapter. A row's cell view type picks its layout, holder and click action. The
 * carousel reads slides from the provider and the gallerys field, and its autoplay follows page
 * visibility.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gift.GiftIndexProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.models.gift.GiftCenterModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftWithGameInfoModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftCarouselViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftCenterListCell;
import com.m4399.gamecenter.plugin.main.viewholder.gift.GiftListCell;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CarouseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 礼包中心页面
 */
public class GiftCenterFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener, CarouseView.OnCarouseGetDataDelegate {
    // Data Member
    private GiftCenterAdapter giftAdapter;
    /**
     * Created in initView and installed as the adapter's header view; onDataSetChanged and
     * onUserVisible null-check it because they can run outside that order.
     */
    private GiftCarouselViewHolder headerCell;
    private GiftIndexProvider dataProvider;
    /**
     * Snapshot of the provider's slides, refreshed on each data change; the carousel click handler
     * reads it and checks it for null and for out-of-range positions.
     */
    private ArrayList<GalleryModel> gallerys;
    /**
     * Set by rebuildGiftList when an installed-game (not recommend) block is present.
     */
    private boolean shouldScrollToInstall;
    /**
     * Read from the bundle in initData and cleared after the first scroll it triggers, so later
     * refreshes do not jump again.
     */
    private boolean scrollToInstallGameGift;// 是否跳转到刚安装的游戏礼包区域
    /**
     * rebuildGiftList splits the installed-game gifts into rows of this size and indexes the
     * provider list as rowIndex * giftsPerRow + column.
     */
    private final int giftsPerRow = 3;
    private final int collapsedRowCount = 2;//折叠状态下, 可见的行数

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing key yields false, so the list only scrolls when the caller explicitly asked
        // for it.
        scrollToInstallGameGift = savedInstanceState.getBoolean("intent.extra.is.scroll.to.install.game.gift.cell", false);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (giftAdapter == null) {
            // Built lazily on recyclerView, so initView assigns recyclerView before its first call
            // here; later calls return the same instance.
            giftAdapter = new GiftCenterAdapter(recyclerView);
            giftAdapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object item, int position) {
                    // Dispatch is on the row's cell view type; installed, recommend and today rows
                    // have no case here, so a click on them does nothing at this level.
                    GiftCenterModel model = (GiftCenterModel) item;
                    //点击事件
                    switch (model.getCellViewType()) {
                        case GiftCenterAdapter.VIEW_TYPE_ITEM_HEADER:
                            openGiftAllFromHeader(model);
                            break;
                        case GiftCenterAdapter.VIEW_TYPE_EXCLUSIVE_GIFT:
                        case GiftCenterAdapter.VIEW_TYPE_PRIVILEGE_GIFT:
                            openGiftDetailFromCell(model);
                            break;
                        case GiftCenterAdapter.VIEW_TYPE_ADV_GIFT:
                            // Ad cells reuse the carousel routing with a fixed index of 3, so the
                            // slider stats event records "4" (3 + 1).
                            onGallerySlideClick(model.getAdvModel(), 3);
                            break;
                        case GiftCenterAdapter.VIEW_TYPE_ITEM_ENDER:
                            toggleUnfold(model);
                            break;
                    }
                }
            });
        }
        return giftAdapter;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 1;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (dataProvider == null) {
            // Created lazily; onDataSetChanged and getCarouseImageUrl dereference dataProvider
            // without a null check and rely on this having run first.
            dataProvider = new GiftIndexProvider();
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // 标记刷新完成后，要将cell重新设置成收起状态
        rebuildGiftList(false);
        // Taken after the rebuild so the carousel and its click handler see the same slide list as
        // this load.
        gallerys = dataProvider.getGallarys();
        //更新轮播标示
        if (headerCell != null && headerCell.getCarouseView() != null && recyclerView.getLayoutManager() != null) {
            // With no slides the carousel is hidden and autoplay stopped, so it does not cycle
            // over an empty set.
            if (gallerys.isEmpty()) {
                //隐藏carouseView
                headerCell.getCarouseView().setVisibility(View.GONE);
                headerCell.getCarouseView().setAutoPlay(false);
            } else {
                headerCell.getCarouseView().setVisibility(View.VISIBLE);
                //重新设置轮播的count
                headerCell.getCarouseView().updateDataSetCount(dataProvider.getGallarys().size());
                headerCell.getCarouseView().setAutoPlay(true);
            }
            // 调整LayoutManager的显示位置
            if(scrollToInstallGameGift && shouldScrollToInstall) {
                // Runs only when the caller asked for it and the current data opened with an
                // installed-game block; the request flag is then cleared so the jump happens once.
                recyclerView.getLayoutManager().scrollToPosition(1);
                scrollToInstallGameGift = false;
            }
            //全局完成礼包中心的任务
            TaskManager2.getInstance().starGitTask();
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // Assigned before getAdapter is first called below, because the adapter is constructed
        // with this view.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Inflated with the recycler view as parent but not attached, so it gets proper layout
        // params and the adapter attaches it as the header.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.m4399_view_gift_center_header, recyclerView, false);
        headerCell = new GiftCarouselViewHolder(getContext(), headerView);
        getAdapter().setHeaderView(headerCell);
        //设置轮播数据来源
        headerCell.getCarouseView().setCarouseGetDataDelegate(this);
        // The position comes from the carousel, whose count can lag a refresh. The guard drops
        // clicks outside the current gallerys list instead of throwing.
        headerCell.getCarouseView().setCarouseItemClickListener(new CarouseView.OnCarouseItemClickListener() {
            @Override
            public void onCarouseItemClick(int position) {
                if (gallerys == null || gallerys.isEmpty() || gallerys.size() <= position) {
                    return;
                }
                //点击事件
                onGallerySlideClick(gallerys.get(position), position);
            }
        });
        // Tapping the search bar opens the gift search page and records the search stats event.
        headerCell.getGiftSearchBar().setSearchEntryHintText(R.string.gift_search_hint);
        headerCell.getGiftSearchBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RouteManager.getInstance().openGiftSearch(getContext(),null);
                UMengEventUtils.onEvent("ad_gift_center_search");
            }
        });
    }

    @Override
    protected int getPullMode() {
        return 0;
    }
    /**
     *轮播图片url
     */
    @Override
    public String getCarouseImageUrl(int currentPosition) {
        // No bounds check: this relies on the carousel count having been set to the same list's
        // size in onDataSetChanged.
        GalleryModel model = dataProvider.getGallarys().get(currentPosition);
        return model.getImageUrl();
    }
    /**
     * 菜单ID
     */
    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_gift_center;
    }
    /**
     * 初始化ToolBar
     */
    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.gift_block_view_title);
        // Menu taps come back to this fragment through onMenuItemClick.
        getToolBar().setOnMenuItemClickListener(this);
    }
    /**
     * 菜单项点击事件
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the "my gift" item is handled; other items fall through to the return value below.
        if (item.getItemId() == R.id.m4399_menu_my_gift) {
            RouteManager.getInstance().openGiftMy(getContext(),null);
            UMengEventUtils.onEvent("ad_gift_center_mygift");
        }
        // Returns false even after handling, so the click is never reported as consumed.
        return false;
    }

    @Override
    protected void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if(headerCell != null && headerCell.getCarouseView() != null) {
            // Ties carousel rotation to whether the page is visible to the user.
            headerCell.getCarouseView().setAutoPlay(visible);
        }
    }
    /**
     * 点击HeaderView 标题操作
     * 打开礼包全部页面
     * @param model GiftCenterModel
     */
    private void openGiftAllFromHeader(GiftCenterModel model) {
        int currentIndex;
        // The tab index is chosen by matching the header text against the same string resources
        // rebuildGiftList uses, so the two must stay in step. Installed or recommend headers
        // match none of them and open nothing.
        if (model.getItemHeaderTip().equals(getContext().getString(R.string.gift_center_today_new_gift_header_tip))) {
            // Tab indices 0, 1 and 2 are passed under the tab key, so the gift-all page opens on
            // the matching tab.
            currentIndex = 0;
            UMengEventUtils.onEvent("ad_gift_recommend_enter");
        } else if (model.getItemHeaderTip().equals(getContext().getString(R.string.gift_all_privilege_gift_tab_title))) {
            currentIndex = 1;
            UMengEventUtils.onEvent("ad_gift_special_enter");
        } else if (model.getItemHeaderTip().equals(getContext().getString(R.string.gift_all_exclusive_gift_tab_title))){
            currentIndex = 2;
            UMengEventUtils.onEvent("ad_gift_unique_enter");
        } else{
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("com.m4399.gamecenter.tab.current.item",currentIndex);
        RouteManager.getInstance().openGiftAll(getContext(),bundle);
    }
    /**
     * 点击EnderView操作,展开折叠列表
     * @param model GiftCenterModel
     */
    private void toggleUnfold(GiftCenterModel model) {
        // The flag is flipped on the clicked ender model, but rebuildGiftList creates a fresh
        // ender row; the new state survives only through the argument passed below.
        model.setUnfold(!model.getUnfold());
        rebuildGiftList(model.getUnfold());
        // The label reflects the state after flipping: "展开" when now unfolded, "收起" when folded.
        UMengEventUtils.onEvent("ad_my_game_gift_open", model.getUnfold() ? "展开" : "收起");
    }
    /**
     * 点击礼包进入礼包详情
     * @param model GiftCenterModel
     */
    private void openGiftDetailFromCell(GiftCenterModel model) {
        Bundle bundle = new Bundle();
        // Only privilege and exclusive rows reach here, and rebuildGiftList sets a gift info model
        // on both types.
        bundle.putInt("intent.extra.gift.id", model.getGiftInfoModel().getId());
        RouteManager.getInstance().openGiftDetail(getContext(),bundle);
        switch (model.getCellViewType()) {
            case GiftCenterAdapter.VIEW_TYPE_PRIVILEGE_GIFT:
                // Privilege rows carry 1-based positions from rebuildGiftList, so the first
                // privilege gift reports "1".
                UMengEventUtils.onEvent("ad_gift_special_recommend_item", model.getPosition()+"");
                break;
            case GiftCenterAdapter.VIEW_TYPE_EXCLUSIVE_GIFT:
                UMengEventUtils.onEvent("ad_gift_unique_recommend_item", model.getPosition()+"");
                break;
        }
    }
    /**
     * 根据数据重建礼包中心列表
     * @param isUnfold 为false时已安装游戏礼包只显示折叠状态下的行数
     */
    private void rebuildGiftList(boolean isUnfold) {
        // Does nothing until both the provider and the adapter exist.
        if (dataProvider != null && giftAdapter != null) {
            List<GiftCenterModel> sourcesCh = new ArrayList<>();
            boolean isRecommendTitle = false;
            // The first installed entry alone decides whether the whole block is shown as
            // recommended or installed games.
            if (dataProvider.getIsInstalledGifts().size() >= 1) {
                GiftWithGameInfoModel infoModel = dataProvider.getIsInstalledGifts().get(0);
                isRecommendTitle = infoModel.getIsRecommendGift();
            }
            // Example: 8 gifts give 2 full rows (indices 0–2 and 3–5) and a remainder of 2
            // (indices 6 and 7) handled below.
            int zeroItemEmptyRowCount = dataProvider.getIsInstalledGifts().size() / giftsPerRow;

            for (int rowIndex = 0; rowIndex < zeroItemEmptyRowCount; rowIndex++) {
                GiftCenterModel model = new GiftCenterModel(isRecommendTitle ? GiftCenterAdapter.VIEW_TYPE_RECOMMEND_GAME_GIFT : GiftCenterAdapter.VIEW_TYPE_INSTALLED_GAME_GIFT);
                ArrayList<GiftWithGameInfoModel> giftList = new ArrayList<>();
                for (int gift = 0; gift < giftsPerRow; gift++) {
                    giftList.add(dataProvider.getIsInstalledGifts().get(rowIndex * giftsPerRow + gift));
                }
                model.setInstallGameGift(giftList);
                // Row index, starting at 0.
                model.setPosition(rowIndex);
                sourcesCh.add(model);
            }
            //添加剩余的不整齐的元素
            int zeroItemRemainderCount = dataProvider.getIsInstalledGifts().size() % giftsPerRow ;
            // With an exact multiple of three, no partial row is built.
            if (zeroItemRemainderCount > 0) {
                GiftCenterModel model = new GiftCenterModel(isRecommendTitle ? GiftCenterAdapter.VIEW_TYPE_RECOMMEND_GAME_GIFT : GiftCenterAdapter.VIEW_TYPE_INSTALLED_GAME_GIFT);
                ArrayList<GiftWithGameInfoModel> giftList = new ArrayList<>();
                for (int gift = 0; gift < zeroItemRemainderCount; gift++) {
                    giftList.add(dataProvider.getIsInstalledGifts().get(zeroItemEmptyRowCount * giftsPerRow +  gift));
                }
                //补齐末位元素
                giftList.add(new GiftWithGameInfoModel());
                model.setInstallGameGift(giftList);
                // The partial row follows the full rows, so its index equals the full-row count.
                model.setPosition(zeroItemEmptyRowCount);
                sourcesCh.add(model);
            }

            GiftCenterModel headerModel = null;
            // Reset on every rebuild so a reload without an installed block cancels a pending
            // scroll.
            shouldScrollToInstall = false;
            if (sourcesCh.size() > 0) {
                // The block header is added only when there is at least one row, and its text
                // depends on recommend versus installed.
                headerModel = new GiftCenterModel(GiftCenterAdapter.VIEW_TYPE_ITEM_HEADER);
                if (isRecommendTitle) {
                    headerModel.setItemHeaderTip(getResources().getString(R.string.gift_center_recommend_game_gift_header_tip));
                } else {
                    shouldScrollToInstall = true;
                    headerModel.setItemHeaderTip(getResources().getString(R.string.gift_center_install_game_gift_header_tip));
                }
            }
            GiftCenterModel footerModel = null;
            // Example: 7 gifts make 3 rows, so an ender row is added; 6 gifts make 2 rows and no
            // ender.
            if (sourcesCh.size() > 2) {
                footerModel = new GiftCenterModel(GiftCenterAdapter.VIEW_TYPE_ITEM_ENDER);
                // The ender shows the provider's total installed-gift count, not the number of
                // rows.
                footerModel.setItemEnderGiftCount(dataProvider.getInstallGameGiftNums());
                footerModel.setUnfold(isUnfold);
            }
            // Trimming happens after the header and ender are decided, so folding never removes
            // the ender. Example: 3 rows folded keep rows 0 and 1 plus the ender.
            if (!isUnfold) {
                if (sourcesCh.size() > collapsedRowCount) {
                    // subList is a view backed by the ArrayList; the header and ender are then
                    // added through that view.
                    sourcesCh = sourcesCh.subList(0, collapsedRowCount);
                }
            }
            if (headerModel != null) {
                // The block header goes in front of the rows; the ender goes after them.
                sourcesCh.add(0, headerModel);
            }
            if (footerModel != null) {
                sourcesCh.add(footerModel);
            }
            //添加'今日新上'模块
            if (dataProvider.getTodayNewAddGifts().size() > 0) {
                // The today block is one header row followed by a single row carrying the whole
                // list.
                GiftCenterModel todayGiftHead = new GiftCenterModel(GiftCenterAdapter.VIEW_TYPE_ITEM_HEADER);
                todayGiftHead.setItemHeaderTip(getResources().getString(R.string.gift_center_today_new_gift_header_tip));
                todayGiftHead.setItemHeaderGiftNums(dataProvider.getTodayNewGiftNum());
                sourcesCh.add(todayGiftHead);
                GiftCenterModel todayGiftModel = new GiftCenterModel(GiftCenterAdapter.VIEW_TYPE_TODAY_GIFT);
                todayGiftModel.setTodayGifts(dataProvider.getTodayNewAddGifts());
                sourcesCh.add(todayGiftModel);
            }
            //特权礼包
            if (dataProvider.getPrivilegeGifts().size() > 0) {
                // This header text must equal the string openGiftAllFromHeader matches, so that it
                // opens tab 1.
                GiftCenterModel privilegeGiftHead = new GiftCenterModel(GiftCenterAdapter.VIEW_TYPE_ITEM_HEADER);
                privilegeGiftHead.setItemHeaderTip(getResources().getString(R.string.gift_all_privilege_gift_tab_title));
                privilegeGiftHead.setItemHeaderGiftNums(dataProvider.getPrivilegeGiftNum());
                sourcesCh.add(privilegeGiftHead);

                int size = dataProvider.getPrivilegeGifts().size();
                for (int i = 0; i < size; i++) {
                    GiftCenterModel model = new GiftCenterModel(GiftCenterAdapter.VIEW_TYPE_PRIVILEGE_GIFT);
                    // Positions start at 1; openGiftDetailFromCell reports them in stats.
                    model.setPosition(i + 1);
                    model.setGiftInfoModel(dataProvider.getPrivilegeGifts().get(i));
                    sourcesCh.add(model);
                }
            }
            //添加广告位
            if (dataProvider.getAdModel() != null && !TextUtils.isEmpty(dataProvider.getAdModel().getImageUrl())) {
                GiftCenterModel adModel = new GiftCenterModel(GiftCenterAdapter.VIEW_TYPE_ADV_GIFT);
                adModel.setAdvModel(dataProvider.getAdModel());
                sourcesCh.add(adModel);
            }

            //独家礼包
            if (dataProvider.getExclusiveGifts().size() > 0) {
                // This header text must equal the string openGiftAllFromHeader matches, so that it
                // opens tab 2.
                GiftCenterModel exclusiveGiftHead = new GiftCenterModel(GiftCenterAdapter.VIEW_TYPE_ITEM_HEADER);
                exclusiveGiftHead.setItemHeaderTip(getResources().getString(R.string.gift_all_exclusive_gift_tab_title));
                exclusiveGiftHead.setItemHeaderGiftNums(dataProvider.getExclusiveGiftNum());
                sourcesCh.add(exclusiveGiftHead);

                int size = dataProvider.getExclusiveGifts().size();

                for (int i = 0; i < size; i++) {
                    GiftCenterModel model = new GiftCenterModel(GiftCenterAdapter.VIEW_TYPE_EXCLUSIVE_GIFT);
                    model.setGiftInfoModel(dataProvider.getExclusiveGifts().get(i));
                    sourcesCh.add(model);
                }
            }

            // Replaces the whole data set. Row order is installed block, today, privilege, ad,
            // then exclusive.
            giftAdapter.replaceAll(sourcesCh);
        }
    }
    /**
     * 轮播点击事件的跳转
     * @param segments      轮播数据
     * @param position      轮播位置
     */
    private void onGallerySlideClick(GalleryModel segments, int position) {
        // Routes by slide type to gift detail, gift gather or activity detail. Any other type
        // opens nothing, but the slider event is still logged.
        Bundle bundle = new Bundle();
        RouteManager router = RouteManager.getInstance();
        switch (segments.getType()) {
            case 3:
                //礼包详情
                bundle.putInt("intent.extra.gift.id", segments.getGalleryExtModel().getId());
                router.openGiftDetail(getContext(),bundle);
                break;
            case 7:
                //游戏
                bundle.putInt("intent.extra.game.id", segments.getGalleryExtModel().getId());
                router.openGiftGather(getContext(),bundle);
                break;
            case 4:
                bundle.putInt("intent.extra.activity.id", segments.getGalleryExtModel().getId());
                bundle.putString("intent.extra.activity.title", segments.getTitle());
                bundle.putString("intent.extra.activity.url", segments.getGalleryExtModel().getUrl());
                router.openActivitiesDetail(getContext(),bundle);
                break;
        }
        // Logged with a 1-based index, e.g. the first slide records "1".
        UMengEventUtils.onEvent("ad_gift_center_slider", "" + (position + 1));
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Headers and ad cells get 7dp above them and gift list cells 0.5dp, both converted to
        // pixels for the current density.
        int viewSpacing = DensityUtils.dip2px(getContext(), 7.0f);
        int spacing = DensityUtils.dip2px(getContext(), 0.5f);
        return new GiftItemDecoration(viewSpacing, spacing);
    }
    /**
     * Spacing depends on the holder class, not on the view type, so holders that share a class
     * share spacing.
     */
    private static class GiftItemDecoration extends RecyclerView.ItemDecoration {
        private int headerSpacing;
        private int cellSpacing;
        public GiftItemDecoration(int headerSpace,int cellSpacing) {
            this.headerSpacing = headerSpace;
            this.cellSpacing  = cellSpacing;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the top offset varies; holders matching neither branch keep the top value the
            // RecyclerView passes in.
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            // The holder class distinguishes header and ad rows from privilege and exclusive gift
            // rows, which are both GiftListCell.
            RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
            if (viewHolder instanceof GiftCenterListCell.GiftHeaderViewHolder || viewHolder instanceof GiftCenterListCell.GiftAdvViewHolder) {
                outRect.top = headerSpacing;
            }else if (viewHolder instanceof GiftListCell){
                outRect.top = cellSpacing;
            }
        }

    }

    /**
     * 退出时完成礼包任务
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released if it was ever created; the gift task is finished in either
        // case.
        if (giftAdapter != null) {
            giftAdapter.onDestroy();
        }
        TaskManager2.getInstance().finishGiftTask();
    }

    /**
     * View types come from each GiftCenterModel's cell view type, so every type built in
     * rebuildGiftList needs a layout and a holder here.
     */
    public static class GiftCenterAdapter extends RecyclerQuickAdapter<GiftCenterModel, RecyclerQuickViewHolder> {
        /**
         * These values are stored in each GiftCenterModel and returned by getViewType. Layout,
         * holder and bind choices all switch on them, so any new type must be added to every
         * switch.
         */
        public static final int VIEW_TYPE_ITEM_HEADER = 0;
        public static final int VIEW_TYPE_INSTALLED_GAME_GIFT = 1;
        public static final int VIEW_TYPE_RECOMMEND_GAME_GIFT = 2;
        public static final int VIEW_TYPE_ITEM_ENDER = 3;
        public static final int VIEW_TYPE_TODAY_GIFT = 4;
        public static final int VIEW_TYPE_PRIVILEGE_GIFT = 5;
        public static final int VIEW_TYPE_ADV_GIFT = 6;
        public static final int VIEW_TYPE_EXCLUSIVE_GIFT = 7;

        public GiftCenterAdapter(RecyclerView rv) {
            super(rv);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            switch (viewType) {
                case VIEW_TYPE_ITEM_HEADER:
                    return R.layout.m4399_cell_gift_center_item_header;
                case VIEW_TYPE_INSTALLED_GAME_GIFT:
                case VIEW_TYPE_RECOMMEND_GAME_GIFT:
                    // Installed and recommend rows share a layout and holder; only their block
                    // header text differs.
                    return R.layout.m4399_cell_gift_center_installed_game_gift;
                case VIEW_TYPE_ITEM_ENDER:
                    return R.layout.m4399_cell_gift_center_item_ender;
                case VIEW_TYPE_TODAY_GIFT:
                    return R.layout.m4399_cell_gift_center_today_add;
                case VIEW_TYPE_PRIVILEGE_GIFT:
                case VIEW_TYPE_EXCLUSIVE_GIFT:
                    return R.layout.m4399_cell_gift_list;
                case VIEW_TYPE_ADV_GIFT:
                    return R.layout.m4399_cell_gift_center_adv;
            }
            // An unlisted type gets layout 0.
            return 0;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            switch (viewType) {
                case VIEW_TYPE_ITEM_HEADER:
                    return new GiftCenterListCell.GiftHeaderViewHolder(getContext(), itemView);
                case VIEW_TYPE_INSTALLED_GAME_GIFT:
                case VIEW_TYPE_RECOMMEND_GAME_GIFT:
                    return new GiftCenterListCell.InstallGameGiftViewHolder(getContext(), itemView);
                case VIEW_TYPE_ITEM_ENDER:
                    return new GiftCenterListCell.GiftEnderViewHolder(getContext(), itemView);
                case VIEW_TYPE_TODAY_GIFT:
                    return new GiftCenterListCell.TodayGiftViewHolder(getContext(), itemView);
                case VIEW_TYPE_PRIVILEGE_GIFT:
                    // Privilege and exclusive rows share GiftListCell and differ only in the stats
                    // list type, 6 versus 7.
                    GiftListCell gameGiftViewHolder1 = new GiftListCell(getContext(), itemView);
                    gameGiftViewHolder1.setUmengEventListType(6);
                    return gameGiftViewHolder1;
                case VIEW_TYPE_ADV_GIFT:
                    return new GiftCenterListCell.GiftAdvViewHolder(getContext(), itemView);
                case VIEW_TYPE_EXCLUSIVE_GIFT:
                    GiftListCell gameGiftViewHolder = new GiftListCell(getContext(), itemView);
                    gameGiftViewHolder.setUmengEventListType(7);
                    return gameGiftViewHolder;
            }
            return null;
        }

        @Override
        protected int getViewType(int position) {
            // Each row's view type is read from its model.
            GiftCenterModel model = getData().get(position);
            return model.getCellViewType();
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean isScrolling) {
            // Each branch casts the holder to the class that createItemViewHolder built for that
            // type, so the two switches must stay in step.
            switch (getItemViewType(position)) {
                case VIEW_TYPE_ITEM_HEADER:
                    ((GiftCenterListCell.GiftHeaderViewHolder) viewHolder).bindView(getData().get(viewType));
                    break;
                case VIEW_TYPE_INSTALLED_GAME_GIFT:
                case VIEW_TYPE_RECOMMEND_GAME_GIFT:
                    ((GiftCenterListCell.InstallGameGiftViewHolder) viewHolder).bindView(getData().get(viewType));
                    break;
                case VIEW_TYPE_ITEM_ENDER:
                    ((GiftCenterListCell.GiftEnderViewHolder) viewHolder).bindView(getData().get(viewType));
                    break;
                case VIEW_TYPE_TODAY_GIFT:
                    ((GiftCenterListCell.TodayGiftViewHolder) viewHolder).bindView(getData().get(viewType));
                    break;
                case VIEW_TYPE_PRIVILEGE_GIFT:
                case VIEW_TYPE_EXCLUSIVE_GIFT:
                    ((GiftListCell) viewHolder).bindView(getData().get(viewType).getGiftInfoModel());
                    break;
                case VIEW_TYPE_ADV_GIFT:
                    ((GiftCenterListCell.GiftAdvViewHolder) viewHolder).bindView(getData().get(viewType).getAdvModel());
                    break;
            }

        }
    }
}
