/*
 * Shows a pull-to-refresh list of game categories under a header holding an ad area and a grid of
 * recommended tags, all filled from one CategoryListProvider. initView builds the list, its
 * spacing and the header, and wires the tag grid so that a tap routes by the tag's type to another
 * screen through RouteManager. When the provider reports new data, onDataSetChanged pushes the
 * category list into the list adapter, the tag list into the grid adapter and the ad list into the
 * header, and sizes the grid's rows. The adapter and provider are created lazily on first request
 * and shared by these paths, and the adapter is released in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.home.provider.CategoryListProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.CategoryModel;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.gamecenter.plugin.main.viewholder.home.CategoryAdViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.CategoryViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.home.CircleTagViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.HashMap;
import java.util.Map;

public class CategoryFragment extends PullToRefreshRecyclerFragment {

    //分类
    public static final int CATEGORY = 3;
    //其他
    public static final int TAG = 1;
    /**
     * These codes are compared against CircleTagModel.getType() in the header grid's click switch;
     * a tag whose type matches none of the cases does nothing when tapped.
     */
    public static final int NECESSARY_APP = 2;
    public static final int LINK = 5;
    public static final int NEW_GAME_TRY = 6;
    public static final int SAND_BOX = 7;
    public static final int SPECIAL_LIST = 8;
    public static final int SPECIAL_DETAIL = 9;
    public static final int GIRL_GAME = 10;

    /**
     * Stays null until getPageDataProvider first runs; the tag click listener and onDataSetChanged
     * read this field directly instead of calling that getter.
     */
    private CategoryListProvider pageDataProvider;
    /**
     * Built on the first getAdapter call from whatever recyclerView holds then; initView makes
     * that call at its end, after recyclerView has been assigned.
     */
    private CategoryListAdapter categoryAdapter;
    /**
     * Holder for the inflated header; initView's local View of the same name shadows it, hence the
     * explicit this. on assignments.
     */
    private CategoryAdViewHolder headerView;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup viewGroup, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Position 0 gets no top gap and every later item gets md_base_padding, a float dimension
        // truncated to whole pixels by the int cast.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                if (position == 0) {
                    outRect.top = 0;
                } else {
                    outRect.top = (int) getResources().getDimension(R.dimen.md_base_padding);
                }
            }
        });

        // Inflated with attachToRoot false so it is not added to the RecyclerView directly; it is
        // handed to the adapter as its header below.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_home_category_header, recyclerView, false);
        this.headerView = new CategoryAdViewHolder(getContext(), headerView);
        this.headerView.getTagGridView().setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position) {
                UmengStructureUtils.commitStat(GameStatStructure.GAME_CATEGORIES_TOP_BUTTON);
                // The grid position indexes the provider's recommended tag list, the same list
                // onDataSetChanged gives the grid adapter, so tapped cell and model line up.
                CircleTagModel tagModel = (CircleTagModel) pageDataProvider.getRecommendTagList().get(position);
                //友盟统计
                UMengEventUtils.onEvent("app_home_games_category_recommend_tag", tagModel.getTagName());
                Bundle bundle = new Bundle();
                switch (tagModel.getType()) {
                    case LINK:
                        openWebView(tagModel);
                        break;
                    case NEW_GAME_TRY:
                        // NEW_GAME_TRY opens the new-game screen with flag 2 and the tag's name as
                        // the screen title.
                        bundle.putInt("intent.extra.new_game_flag", 2);
                        bundle.putString("intent.extra.newgame.title", tagModel.getName());
                        RouteManager.getInstance().openNewGame(getActivity(), bundle);
                        break;
                    case TAG:
                        openCategoryDetailByTag(tagModel);
                        break;
                    case CATEGORY:
                        // CATEGORY treats the tag id as a category id and shows the tag tab with
                        // tag id 0 and an empty tag name, the mirror image of
                        // openCategoryDetailByTag.
                        bundle.putBoolean("intent.extra.category.is.show.tag.tab", true);
                        bundle.putInt("intent.extra.category.id", tagModel.getTagId());
                        bundle.putInt("intent.extra.category.tags.type", 2);
                        bundle.putInt("intent.extra.category.tag.id", 0);
                        bundle.putString("intent.extra.category.title", tagModel.getName());
                        bundle.putString("intent.extra.category.tag.name", "");
                        RouteManager.getInstance().openCategoryDetail(getActivity(), bundle);
                        break;
                    case NECESSARY_APP:
                        RouteManager.getInstance().openNecessaryApp(getActivity());
                        //统计
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "分类");
                        UMengEventUtils.onEvent("app_necessary_from", map);
                        break;
                    case SAND_BOX:
                        RouteManager.getInstance().openSandBox(getActivity());
                        break;
                    case SPECIAL_LIST:
                        RouteManager.getInstance().openSpecialList(getContext());
                        break;
                    case SPECIAL_DETAIL:
                        // SPECIAL_DETAIL passes getTagName as the special's name, whereas the
                        // other cases use getName for titles.
                        Bundle bundleSpecial = new Bundle();
                        bundleSpecial.putInt("intent.extra.special.id", tagModel.getTagId());
                        bundleSpecial.putString("intent.extra.special.name", tagModel.getTagName());
                        RouteManager.getInstance().openSpecialDetail(getActivity(), bundleSpecial);
                        break;
                    case GIRL_GAME:
                        Bundle bundleGirlGame = new Bundle();
                        // GIRL_GAME goes through openCrackGame with a type value of 1 and carries
                        // nothing from the tag itself.
                        bundleGirlGame.putInt("intent.extra.tag.mLocalDataProvider.type", 1);
                        RouteManager.getInstance().openCrackGame(getActivity(), bundleGirlGame);
                        break;
                }
            }

            // Opens an in-app web page titled with the tag's name at the tag's URL.
            private void openWebView(CircleTagModel tagModel) {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.webview.title", tagModel.getName());
                bundle.putString("intent.extra.webview.url", tagModel.getUrl());
                RouteManager.getInstance().openWebViewActivity(getActivity(), bundle);
            }

            // Opens category detail filtered by a single tag: category id 0, tag tab hidden, empty
            // title, and the tag's id and name as the filter.
            private void openCategoryDetailByTag(CircleTagModel tagModel) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("intent.extra.category.is.show.tag.tab", false);
                bundle.putInt("intent.extra.category.id", 0);
                bundle.putInt("intent.extra.category.tags.type", 2);
                bundle.putInt("intent.extra.category.tag.id", tagModel.getTagId());
                bundle.putString("intent.extra.category.title", "");
                bundle.putString("intent.extra.category.tag.name", tagModel.getName());

                RouteManager.getInstance().openCategoryDetail(getActivity(), bundle);
            }
        });
        // The grid starts empty; onDataSetChanged fills it with replaceAll each time data arrives.
        TagGridAdapter tagGridAdapter = new TagGridAdapter(getContext());
        this.headerView.getTagGridView().setAdapter(tagGridAdapter);
        getAdapter().setHeaderView(this.headerView);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = 0;
            }
        };
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        if (categoryAdapter == null) {
            categoryAdapter = new CategoryListAdapter(recyclerView);
        }
        return categoryAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        if (pageDataProvider == null) {
            pageDataProvider = new CategoryListProvider();
        }
        return pageDataProvider;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (categoryAdapter != null) {
            categoryAdapter.onDestroy();
        }
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 2;
    }

    /**
     * Each refresh replaces the list, grid and ad contents wholesale rather than appending.
     */
    @Override
    protected void onDataSetChanged() {
        getAdapter().replaceAll(pageDataProvider.getCategoryList());
        headerView.getTagGridView().getAdapter().replaceAll(pageDataProvider.getRecommendTagList());
        int total = pageDataProvider.getRecommendTagList().size();
        // Rounds up to whole rows of four: 9 tags give 9 % 4 = 1, so 9 / 4 + 1 = 3 rows; 8 tags
        // give exactly 2; an empty list gives 0.
        int rows = total % 4 == 0 ? total / 4 : total / 4 + 1;
        headerView.getTagGridView().setNumRows(rows);
        headerView.setAdData(pageDataProvider.getAdList());
    }

    @Override
    protected int getPullMode() {
        return 3;
    }

    /**
     * Shows each CategoryModel in one row layout; getViewType always returns 0, so every item
     * shares one view type.
     */
    private static class CategoryListAdapter extends RecyclerQuickAdapter {


        public CategoryListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_category_list;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View root, int viewType) {
            return createCategoryHolder(root, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isLoadingOrErrorOrTip) {
            bindCategoryHolder((CategoryViewHolder) holder, position, index, isLoadingOrErrorOrTip);
        }

        protected CategoryViewHolder createCategoryHolder(View root, int viewType) {
            return new CategoryViewHolder(getContext(), root);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        protected void bindCategoryHolder(CategoryViewHolder holder, int position, int index, boolean isLoadingOrErrorOrTip) {
            // Reads the data list by index, which the base adapter passes separately from the
            // adapter position.
            holder.bindView((CategoryModel) getData().get(index));
        }

    }

    /**
     * Feeds the header's tag grid, binding each CircleTagModel to a CircleTagViewHolder on one
     * cell layout.
     */
    private static class TagGridAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public TagGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View view) {
            return createTagHolder(view);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindTagHolder((CircleTagViewHolder) holder, position);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_category_header_tag_grid;
        }

        protected CircleTagViewHolder createTagHolder(View view) {
            return new CircleTagViewHolder(getContext(), view);
        }

        protected void bindTagHolder(CircleTagViewHolder holder, int position) {
            holder.bindView((CircleTagModel) getData().get(position));
        }
    }
}
