/*
 * Shows the user's favorited shop goods in a pull-to-refresh list, with a popup that filters them
 * by category. FavoriteListProvider loads the data, and onDataSetChanged pushes its goods list,
 * its category counts and its total into the adapter, the popup and the count listener. It also
 * tells the host FavoriteActivity whether the list has items. Tapping a row opens a detail page
 * chosen by the goods type, and tapping a category sets the provider's sub type and reloads. RxBus
 * favorite events change the local list and counts in place, and reload only in some cases.
 */
package com.m4399.gamecenter.plugin.main.controllers.favorites;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.favorite.GoodsFavoriteModel;
import com.m4399.gamecenter.plugin.main.models.favorite.GoodsFavoriteTypeModel;
import com.m4399.gamecenter.plugin.main.favorite.FavoriteListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.favorite.GoodsFavoriteCategoryPopup;
import com.m4399.gamecenter.plugin.main.viewholder.favorite.GoodsFavoriteFilterView;
import com.m4399.gamecenter.plugin.main.viewholder.favorite.GoodsFavoriteViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsFavoriteFragment extends PullToRefreshRecyclerFragment implements View.OnClickListener, FavoriteActivity.GoodsEditListener, RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Created in onCreate only when still null, so a caller may assign one before onCreate;
     * onDestroy sets it to null.
     */
    public FavoriteListProvider mCollectListDataProvider;
    private EmptyView emptyView;
    private GoodsFavoriteFilterView filterView;
    private View tabShade;
    private GoodsAdapter adapter;
    private GoodsFavoriteCountListener countChangeListener;

    private GoodsFavoriteCategoryPopup categoryPopup;
    /**
     * The provider's goods list as handed to the adapter; onFavoriteCompleted removes and inserts
     * entries in it directly.
     */
    private ArrayList<GoodsFavoriteModel> goodsList;
    /**
     * Copy of the category list, taken only on unfiltered (sub type 50) loads; getTypeIndex maps
     * goods types onto it, with index 0 as the all-goods entry.
     */
    private ArrayList<GoodsFavoriteTypeModel> typeList;
    /**
     * Total goods count shown to the listener; set from the provider on unfiltered loads and then
     * adjusted by favorite events.
     */
    private int goodsCount;
    /**
     * The last item removed by an unfavorite event, kept together with removedIndex so a later
     * favorite event can put it back at the same position.
     */
    private GoodsFavoriteModel removedModel;
    private int removedIndex;
    /**
     * Current category label, added to the analytics events for item clicks and for the empty-view
     * button.
     */
    private String currentLabel = "全部";


    public void setOnCountChangeListener(GoodsFavoriteCountListener countChangeListener) {
        this.countChangeListener = countChangeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lets onFavoriteCompleted receive tag.Favorite.completed events; onDestroy
        // unregisters.
        RxBus.get().register(this);
        if (mCollectListDataProvider == null) {
            mCollectListDataProvider = new FavoriteListProvider();
        }
        // Sub type 50 is the starting filter, and the code treats 50 as the unfiltered view.
        mCollectListDataProvider.setCollectTypeEnum(4);
        mCollectListDataProvider.setSubType(50);
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (adapter == null) {
            adapter = new GoodsAdapter(recyclerView);
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return mCollectListDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Counts are refreshed only on unfiltered loads, so after switching to a category the
        // popup keeps the counts from the last sub type 50 load.
        ArrayList<GoodsFavoriteTypeModel> list = mCollectListDataProvider.getGoodsSubTypes();
        if (mCollectListDataProvider.getSubType() == 50) {
            goodsCount = mCollectListDataProvider.getCollectCount();
            // Needs a non-empty type list; the first entry receives the provider's total count.
            list.get(0).setCount(goodsCount);
            getCategoryPopup().bindData(list);
            typeList = new ArrayList<>(list);
        }
        goodsList = mCollectListDataProvider.getGoodsCollects();
        // The flag is copied onto each model when it is bound; replaceAll on the next line rebinds
        // the rows.
        adapter.setAllGoods(mCollectListDataProvider.getSubType() == 50);
        adapter.replaceAll(goodsList);
        if (countChangeListener != null) {
            countChangeListener.onGoodsFavoriteCountChange(goodsCount);
        }
        // Only a live FavoriteActivity host is told whether there is anything to edit.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof FavoriteActivity) {
            ((FavoriteActivity) getActivity()).dispatchOnEditStatusChanged(3, !goodsList.isEmpty(), false);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview_with_shade;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // mainView must be a LinearLayout, because the filter view, empty view and loading view
        // are later inserted into it by index.
        recyclerView = mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first adapter position gets top padding, which keeps the gap above the
                // list and not between rows.
                if (recyclerView.getChildAdapterPosition(view) == 0) {
                    outRect.top = (int) GoodsFavoriteFragment.this.getResources().getDimension(R.dimen.md_base_padding);
                }
            }
        });
        tabShade = mainView.findViewById(R.id.tab_shade);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The shade hides when the first row is fully visible and shows otherwise; with an
                // empty adapter it keeps its previous state.
                if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                    if (tabShade != null) {
                        tabShade.setVisibility(View.GONE);
                    }
                } else {
                    if (tabShade != null && recyclerView.getAdapter().getItemCount() != 0) {
                        tabShade.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        getAdapter().setOnItemClickListener(this);
        ((FavoriteActivity) getActivity()).setGoodsEditListener(this);
        filterView = new GoodsFavoriteFilterView(getContext());
        filterView.setClickListener(this);
        ((LinearLayout) mainView).addView(filterView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        emptyView = super.onCreateEmptyView();
        // The empty-state button opens the shop with "favorite" as its source and logs the current
        // label.
        emptyView.getEmptyBtn().setText("逛逛商店");
        emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.from.key", "favorite");
                RouteManager.getInstance().openShop(getContext(),bundle);
                Map<String, String> map = new HashMap<>();
                map.put("empty_click", "商品_" + currentLabel);
                UMengEventUtils.onEvent("ad_favourite_guide", map);
            }
        });
        return emptyView.setEmptyTip(R.string.goods_favorite_no_date);
    }

    @Override
    protected void onDataSetEmpty() {
        if (emptyView == null) {
            emptyView = onCreateEmptyView();
        }
        // Added only while detached, at index 0 for sub type 50 and otherwise at index 1, just
        // after the filter view.
        if (emptyView != null && emptyView.getParent() == null) {
            ((LinearLayout) mainView).addView(emptyView, mCollectListDataProvider.getSubType() == 50 ? 0 : 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof FavoriteActivity) {
            ((FavoriteActivity) getActivity()).dispatchOnEditStatusChanged(3, false, false);
        }
    }

    @Override
    public void onBefore() {
        // The view changes are posted to the UI thread: the loading view is shown, and any empty
        // view left from the last load is removed before the reload.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onAttachLoadingView(true);
                    if (emptyView != null && emptyView.getParent() != null) {
                        ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                    }
                }
            });
        }
    }

    @Override
    protected void onPageReload() {
        // The loading view is re-added below the filter view only when detached, which avoids
        // adding it twice, and then the data reloads.
        if (mLoadingView != null && mLoadingView.getParent() == null) {
            ((LinearLayout) mainView).addView(mLoadingView, 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoadingView.setLoadingStyle();
        }
        onReloadData();
    }

    @Override
    public void onFailure(Throwable e, int statusCode, String content, int msgCode, JSONObject msgJSON) {
        super.onFailure(e, statusCode, content, msgCode, msgJSON);
        // Adds a toast with the failure tip on top of the base failure handling.
        ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), e, statusCode, content));
    }

    @Override
    public void isEditState(boolean isEdit) {
        // Called by FavoriteActivity; the adapter rebinds every row with the new edit flag.
        adapter.setEditState(isEdit);
    }

    @Override
    public void onItemClick(View itemView, Object o, int position) {
        if (o instanceof GoodsFavoriteModel) {
            GoodsFavoriteModel model = (GoodsFavoriteModel) o;
            // Goods types 51 and 52 both open the goods detail with type value 2; 53 opens the
            // headgear detail with the shop hidden. A type outside 51–55 opens nothing, but the
            // click is still logged.
            switch (model.getGoodsType()) {
                case 51:
                    //虚拟币商品详情
                    Bundle applgcParam = new Bundle();
                    applgcParam.putInt("intent.extra.goods.detail.id", model.getGoodsID());
                    applgcParam.putInt("intent.extra.goods.type", 2);
                    RouteManager.getInstance().openShopGoodsDetail(getContext(),applgcParam);
                    break;
                case 52:
                    //实体商品详情
                    applgcParam = new Bundle();
                    applgcParam.putInt("intent.extra.goods.detail.id", model.getGoodsID());
                    applgcParam.putInt("intent.extra.goods.type", 2);
                    RouteManager.getInstance().openShopGoodsDetail(getContext(),applgcParam);
                    break;
                case 53:
                    //头像饰品
                    applgcParam = new Bundle();
                    applgcParam.putInt("intent.extra.icon.frame.id", model.getGoodsID());
                    applgcParam.putBoolean("intent.extra.show.shop", false);
                    RouteManager.getInstance().openShopHeadgearDetail(getContext(),applgcParam);
                    break;
                case 54:
                    //主题
                    applgcParam = new Bundle();
                    applgcParam.putInt("intent.extra.shop.theme.id", model.getGoodsID());
                    RouteManager.getInstance().openShopThemeDetail(getContext(),applgcParam);
                    break;
                case 55:
                    //表情
                    applgcParam = new Bundle();
                    applgcParam.putInt("intent.extra.shop.emoji.id", model.getGoodsID());
                    RouteManager.getInstance().openShopEmojiDetail(getContext(),applgcParam);
                    break;
            }
            UMengEventUtils.onEvent("ad_favourite_item", "商品_" + currentLabel);
        } else if (o instanceof GoodsFavoriteTypeModel) {
            GoodsFavoriteTypeModel subTypeModel = (GoodsFavoriteTypeModel) o;
            // A category tap sets the provider's sub type, renames the filter bar, reloads the
            // page and closes the popup.
            mCollectListDataProvider.setSubType(subTypeModel.getType());
            filterView.setText(subTypeModel.getName());
            onPageReload();
            dismissWindow();
            String label = "全部";
            // Sub type 50 and any unknown type keep the default label 全部.
            switch (subTypeModel.getType()) {
                case 51:
                    label = "虚拟币";
                    break;
                case 52:
                    label = "物品";
                    break;
                case 53:
                    label = "装扮";
                    break;
                case 54:
                    label = "主题";
                    break;
                case 55:
                    label = "表情";
                    break;
                default:
                    break;
            }
            Map<String, String> map = new HashMap<>();
            map.put("label", label);
            UMengEventUtils.onEvent("ad_favourite_goods_label", map);
            // Updated after logging, so later item and empty-view events carry the new label.
            currentLabel = label;
        }
    }

    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    public void onFavoriteCompleted(final Bundle bundle) {
        // Events whose action value is not 4 are ignored; 4 is also the type passed to setFavorite
        // by the adapter's cancel button.
        boolean isFavorite = bundle.getBoolean("intent.extra.is.favorite");
        int favoritedID = bundle.getInt("intent.extra.favorite.id");
        if (bundle.getInt("intent.action.share.success") != 4) {
            return;
        }
        if (!isFavorite) {
            if (goodsList == null) {
                return;
            }
            //删除收藏商品
            if (favoritedID != 0) {
                // Only the first item with a matching goods ID is handled, and an ID of 0 is
                // skipped. The loop breaks right after the removal, because continuing a for-each
                // over a modified ArrayList would throw ConcurrentModificationException.
                for (GoodsFavoriteModel model : goodsList) {
                    if (model.getGoodsID() == favoritedID) {
                        //移除收藏列表
                        removedModel = model;
                        removedIndex = goodsList.indexOf(removedModel);
                        goodsList.remove(model);

                        //减该类商品数
                        ArrayList<GoodsFavoriteTypeModel> list = typeList;
                        GoodsFavoriteTypeModel allTypeGoodsCount = list.get(0);
                        allTypeGoodsCount.setCount(allTypeGoodsCount.getCount() - 1);
                        // Both the all-goods entry and the item's own category go down by one; for
                        // example, removing a type 53 item turns counts 10 and 3 into 9 and 2
                        // (index 3 from getTypeIndex).
                        GoodsFavoriteTypeModel currentTypeCount = list.get(getTypeIndex(model.getGoodsType()));
                        currentTypeCount.setCount(currentTypeCount.getCount() - 1);
                        categoryPopup.bindData(list);

                        //如果未发生状态变化，改商品数即可，否则刷新商品列表
                        goodsCount--;
                        // A reload happens only once the list is empty; otherwise replaceAll below
                        // shows the shorter list.
                        if (goodsList.size() == 0) {//刷新页面
                            onReloadData();
                        }
                        break;
                    }
                }
            }
        } else {
            // A favorite event while the list is empty reloads, and raises the counts for the
            // current sub type through getTypeIndex.
            if (goodsList != null && goodsList.size() == 0) {
                onReloadData();
                //获取当前页面选中的种类
                int typeIndex = mCollectListDataProvider.getSubType();
                //加全部该类商品数
                ArrayList<GoodsFavoriteTypeModel> list = typeList;
                GoodsFavoriteTypeModel allTypeGoodsCount = list.get(0);
                allTypeGoodsCount.setCount(allTypeGoodsCount.getCount() + 1);
                GoodsFavoriteTypeModel currentTypeCount = list.get(getTypeIndex(typeIndex));
                currentTypeCount.setCount(currentTypeCount.getCount() + 1);
                categoryPopup.bindData(list);
                goodsCount++;
            } else {
                //再次收藏商品
                if (goodsList == null) {
                    // With no list yet, only a reload happens, and counts and the adapter are left
                    // as they are.
                    onReloadData();
                    return;
                }
                boolean needNotify = false;
                // needNotify becomes true when an entry with the event's goods ID is present; the
                // stored removed item is then put back at its old index, and otherwise the page
                // reloads.
                for (GoodsFavoriteModel model : goodsList) {
                    if (model.getGoodsID() == favoritedID) {
                        needNotify = true;
                    }
                }
                if (needNotify) {
                    goodsList.add(removedIndex, removedModel);
                } else {
                    onReloadData();
                }
                //type的goodscount ++
                goodsCount++;
                //获取当前页面选中的种类
                int typeIndex = mCollectListDataProvider.getSubType();
                //加全部该类商品数
                ArrayList<GoodsFavoriteTypeModel> list = typeList;
                GoodsFavoriteTypeModel allTypeGoodsCount = list.get(0);
                allTypeGoodsCount.setCount(allTypeGoodsCount.getCount() + 1);
                GoodsFavoriteTypeModel currentTypeCount = list.get(getTypeIndex(typeIndex));
                currentTypeCount.setCount(currentTypeCount.getCount() + 1);
            }
        }
        // Shared by all branches that keep a list: the adapter gets the edited list and the
        // listener gets the adjusted total.
        if (adapter != null && goodsList != null) {
            adapter.replaceAll(goodsList);
            if (countChangeListener != null) {
                countChangeListener.onGoodsFavoriteCountChange(goodsCount);
            }
        }
        // Unlike the load paths, this call passes true as its last argument.
        if (getActivity() != null && !getActivity().isFinishing() && getActivity() instanceof FavoriteActivity) {
            ((FavoriteActivity) getActivity()).dispatchOnEditStatusChanged(3, !goodsList.isEmpty(), true);
        }
    }

    /**
     * Maps goods types 51–55 to category indices 1–5; any other value, 50 included, gives 0, the
     * all-goods entry. For example, 54 gives 4.
     */
    private int getTypeIndex(int goodsType) {
        switch (goodsType) {
            case 51:
                return 1;
            case 52:
                return 2;
            case 53:
                return 3;
            case 54:
                return 4;
            case 55:
                return 5;
        }
        return 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released and set to null, the bus is unregistered, the list is cleared,
        // and references are dropped so nothing from the view is kept.
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
        RxBus.get().unregister(this);
        if (goodsList != null) {
            goodsList.clear();
            goodsList = null;
        }
        countChangeListener = null;
        removedModel = null;
        recyclerView = null;
        mCollectListDataProvider = null;
    }

    @Override
    public void onClick(View v) {
        // A tap on the filter bar toggles the popup.
        if (v instanceof GoodsFavoriteFilterView) {
            if (categoryPopup != null && categoryPopup.isShowing()) {
                dismissWindow();
            } else {
                showCategoryPopup();
            }
        }
        // v_shadow is the popup's shadow view, which getCategoryPopup wires to this listener; a
        // tap on it closes the popup.
        if (v.getId() == R.id.v_shadow) {
            dismissWindow();
        }
    }

    public void dismissWindow() {
        // Does nothing when the popup is already closed; the arrow animates back only if it is
        // shown.
        if (categoryPopup != null && categoryPopup.isShowing()) {
            categoryPopup.dismissWithAnim();
        }
        if (filterView != null && filterView.isShow()) {
            filterView.startArrowAnim(false);
        }
    }

    /**
     * @return the category popup, created on first use
     */
    private GoodsFavoriteCategoryPopup getCategoryPopup() {
        if (categoryPopup == null) {
            // The popup fills the screen, and both its item clicks and its shadow clicks come back
            // to this fragment.
            categoryPopup = new GoodsFavoriteCategoryPopup(getContext());
            categoryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            categoryPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            categoryPopup.setOnItemClickListener(this);
            categoryPopup.getShadowView().setOnClickListener(this);
        }
        return categoryPopup;
    }

    private void showCategoryPopup() {
        // The arrow animates only if it is not already showing; the popup opens below the filter
        // bar, offset by one pixel vertically.
        if (filterView != null && !filterView.isShow()) {
            filterView.startArrowAnim(true);
        }
        getCategoryPopup().showAsDropDownWithAnim(filterView, 0, 1);
    }


    /**
     * Static, so it holds no fragment reference; it uses one view type and one cell layout, and it
     * copies its edit and all-goods flags onto each model at bind time.
     */
    private static class GoodsAdapter extends RecyclerQuickAdapter {
        //编辑状态
        private boolean editState = false;
        private boolean allGoods;

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createGoodsViewHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, final int position, int viewType, boolean isFirstLoadMultiData) {
            bindGoodsViewHolder((GoodsFavoriteViewHolder) holder, position, viewType, isFirstLoadMultiData);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_favorite_goods;
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        protected GoodsFavoriteViewHolder createGoodsViewHolder(View itemView, int viewType) {
            return new GoodsFavoriteViewHolder(getContext(), itemView);
        }

        protected void bindGoodsViewHolder(GoodsFavoriteViewHolder holder, final int position, int viewType, boolean isFirstLoadMultiData) {
            // The flags are set on every bind, so recycled holders always show the adapter's
            // current state.
            final GoodsFavoriteModel model = (GoodsFavoriteModel) getData().get(position);
            model.setEditState(editState);
            model.setAllGoods(allGoods);
            holder.bindData(model);
            // The cancel button only calls FavoriteManager with the item's goods type; the list
            // itself changes only when onFavoriteCompleted handles a completed event.
            holder.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object[] objects = {model.getGoodsType()};
                    FavoriteManager.getInstance().setFavorite(getContext(), 4, true, model.getGoodsID(), objects);
                }
            });
        }

        /**
         * No notify here; onDataSetChanged calls replaceAll right after setting it.
         */
        public void setAllGoods(boolean allGoods) {
            this.allGoods = allGoods;
        }

        public void setEditState(boolean edit) {
            // Rebinds every row so that each model gets the new edit flag.
            editState = edit;
            notifyDataSetChanged();
        }

        public GoodsAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }
    }
}
