/*
 * Binds one category card: icon, name, a highlighted count of newly added games, a grid of its
 * tags, and a header cell. bindView stores the model in the category field and installs fresh
 * click listeners on each call, so a recycled holder routes with the current category. Tag clicks
 * and header clicks both log statistics and then open category detail through RouteManager with
 * the tag tab shown. A header click asks for tag id 0 with an empty tag name. The nested
 * CategoryTagAdapter feeds the tag list to the grid, creating one CategoryTagViewHolder per cell.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.CategoryModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.gamecenter.plugin.main.widget.ColourTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

/**
 * 分类及其标签
 */
public class CategoryViewHolder extends RecyclerQuickViewHolder {

    private ImageView iconView;
    private TextView nameView;
    private ColourTextView countView;
    private GridViewLayout tagGridView;
    /**
     * The last bound model, read by the tag-click path when it builds the route extras.
     */
    private CategoryModel category;
    /**
     * 分类的头部，点击时会打开对应分类的二级标签页
     */
    private View headerView;

    public CategoryViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.categoryIconView);
        nameView = (TextView) findViewById(R.id.categoryNameView);
        countView = (ColourTextView) findViewById(R.id.categoryCountView);
        tagGridView = (GridViewLayout) findViewById(R.id.categoryTagGridView);
        headerView = findViewById(R.id.categoryHeaderCell);
    }

    public void bindView(final CategoryModel categoryModel) {
        // A null model returns early and leaves the previous binding in place.
        if (categoryModel == null) return;
        this.category = categoryModel;
        setImageUrl(iconView, categoryModel.getIconUrl(), R.mipmap.m4399_png_common_placeholder_default_avatar)
                .setText(nameView, categoryModel.getName());
        int newCount = categoryModel.getAddedCount();
        // A positive count is shown in the text built from game_new_count_format with the bare
        // number coloured; for example, 12 appears highlighted inside that text. Zero or below
        // clears the view.
        if (newCount > 0) {
            String newFormattedCount = getContext().getString(R.string.game_new_count_format, newCount);
            String newHighlightedCount = String.valueOf(newCount);
            countView.setColourText(newFormattedCount, R.color.huang_ffa92d, newHighlightedCount);
        } else {
            countView.setText("");
        }
        // A new listener on each bind captures this categoryModel and replaces any listener from
        // an earlier bind.
        tagGridView.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                // The position indexes the same list handed to the adapter below, so each cell and
                // its model line up.
                CategoryTagModel tagModel = categoryModel.getCategoryTagList().get(position);
                // Clicking a tag with an empty name does nothing, and no statistics are logged.
                if (!TextUtils.isEmpty(tagModel.getName())) {
                    //umeng统计
                    UmengStructureUtils.commitStat(GameStatStructure.LABLE_CLICK);

                    // When the first tag's name equals the all string, its id is set to 0 on the
                    // model itself, so the route below and any later click on it use 0.
                    if (position == 0 && getContext().getString(R.string.all).equals(tagModel.getName())) {
                        tagModel.setId(0);
                    }

                    // umeng广告位统计
                    UMengEventUtils.onEvent(
                            "ad_games_category",
                            String.valueOf(category.getName() + "." + tagModel.getName()));
                    // Routes with the category from the field plus the tag's id and name.
                    openTagDetail(tagModel);
                }
            }

            /**
             * 打开分类二级标签页
             * @param tagModel 二级标签模型
             */
            private void openTagDetail(CategoryTagModel tagModel) {
                Bundle bundle = new Bundle();
                // The whole category is passed as a Parcelable alongside its id and name. Tags
                // type 2 is the same value the header path and the ad strip send.
                bundle.putParcelable("intent.extra.category", category);
                bundle.putInt("intent.extra.category.id", category.getId());
                bundle.putString("intent.extra.category.title", category.getName());
                bundle.putInt("intent.extra.category.tag.id", tagModel.getId());
                bundle.putString("intent.extra.category.tag.name", tagModel.getName());
                bundle.putBoolean("intent.extra.category.is.show.tag.tab", true);
                bundle.putInt("intent.extra.category.tags.type", 2);
                RouteManager.getInstance().openCategoryDetail(getContext(), bundle);
            }
        });
        // Reset to 0 first because the grid is reused across binds; a list of 3 tags then sets 1,
        // while a list of 6 keeps 0.
        tagGridView.setNumRows(0);
        //标签数为4个及以下时显示一行
        if (categoryModel.getCategoryTagList().size() <= 4) {
            tagGridView.setNumRows(1);
        }
        // A new adapter is built on each bind over the model's own tag list.
        tagGridView.setAdapter(new CategoryTagAdapter(getContext(), categoryModel.getCategoryTagList()));

        // The header also gets a new listener on each bind, capturing the current model.
        headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //umeng统计
                UmengStructureUtils.commitStat(GameStatStructure.CATEGORIES_CLICK);

                // umeng广告位统计
                UMengEventUtils.onEvent(
                        "ad_games_category",
                        categoryModel.getName() + "." + getContext().getString(R.string.all));

                openHeaderDetail();
            }

            /**
             * 打开分类二级标签页——全部tab
             */
            private void openHeaderDetail() {
                // Unlike the tag path, no Parcelable category is sent; tag id 0 and an empty tag
                // name ask for the all tab.
                Bundle bundle = new Bundle();
                bundle.putBoolean("intent.extra.category.is.show.tag.tab", true);
                bundle.putInt("intent.extra.category.id", categoryModel.getId());
                bundle.putString("intent.extra.category.title", categoryModel.getName());
                bundle.putInt("intent.extra.category.tag.id", 0);
                bundle.putString("intent.extra.category.tag.name", "");
                bundle.putInt("intent.extra.category.tags.type", 2);
                RouteManager.getInstance().openCategoryDetail(getContext(), bundle);
            }
        });
    }

    /**
     * Inflates m4399_cell_category_tag_grid for each tag and binds it through
     * CategoryTagViewHolder.
     */
    public static class CategoryTagAdapter extends GridViewLayout.GridViewLayoutAdapter<CategoryTagModel, CategoryTagViewHolder> {

        public CategoryTagAdapter(Context context, List<CategoryTagModel> data) {
            super(context, data);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_category_tag_grid;
        }

        @Override
        protected CategoryTagViewHolder onCreateView(View view) {
            return new CategoryTagViewHolder(getContext(), view);
        }

        @Override
        protected void onBindView(CategoryTagViewHolder holder, int position) {
            // Binds by position from the list given to the constructor.
            holder.bindView(getData().get(position));
        }
    }

}
