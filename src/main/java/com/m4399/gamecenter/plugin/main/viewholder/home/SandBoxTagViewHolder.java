/*
 * Shows a row of sandbox-game tags in a GridViewLayout and routes a tapped tag to a category page
 * or a game hub page. bindView builds a fresh SandBoxTagAdapter over the list. The adapter
 * inflates one SandBoxTagItemViewHolder per tag and binds its icon and name. The click listener
 * maps the tapped index back into the same list, and every tap is also reported to the two stat
 * utilities.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxTagModel;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

/**
 * 沙盒游戏推荐TAG及点击事件
 */

public class SandBoxTagViewHolder extends RecyclerQuickViewHolder {
    private GridViewLayout gridView;

    public SandBoxTagViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        gridView = (GridViewLayout) findViewById(R.id.grid_view_layout);
    }

    public void bindView(final List<SandBoxTagModel> models) {
        SandBoxTagAdapter adapter = new SandBoxTagAdapter(getContext());
        adapter.replaceAll(models);
        gridView.setGridLineMode(0);
        // At most four columns; fewer tags take one column each. For example, 3 tags give 3
        // columns, while 7 tags still give 4.
        gridView.setNumColumns(models.size() <= 4 ? models.size() : 4);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View view, int i) {
                // Index i is looked up in the list captured by bindView, which relies on the
                // adapter holding that list in the order passed to replaceAll.
                SandBoxTagModel model = models.get(i);
                // Type 1 opens a category detail filtered to the tag's external tag id, with the
                // tag tab hidden and a tags type of 2. Type 2 opens a game hub by forum id. Any
                // other type opens nothing but is still counted by the stat calls below.
                if (model.getType() == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("intent.extra.category.is.show.tag.tab", false);
                    bundle.putInt("intent.extra.category.tag.id", model.getExtTagId());
                    bundle.putString("intent.extra.category.tag.name", model.getTagName());
                    bundle.putInt("intent.extra.category.tags.type", 2);
                    RouteManager.getInstance().openCategoryDetail(SandBoxTagViewHolder.this.getContext(), bundle);
                } else if (model.getType() == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.gamehub.name", model.getTagName());
                    bundle.putInt("intent.extra.gamehub.forums.id", model.getExtQuanId());
                    RouteManager.getInstance().openGameHubDetail(SandBoxTagViewHolder.this.getContext(), bundle, false);
                }
                UMengEventUtils.onEvent("ad_games_category_sandbox_game_top_button", model.getTagName());
                UmengStructureUtils.commitStat(GameStat.SAND_BOD_TOP_BUTTON);
            }
        });
    }

    /**
     * Supplies the item layout, then creates and binds a SandBoxTagItemViewHolder for each entry
     * of its data.
     */
    private static class SandBoxTagAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public SandBoxTagAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_new_game_header_tag_item;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View view) {
            return new SandBoxTagItemViewHolder(getContext(), view);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            SandBoxTagItemViewHolder itemViewHolder = (SandBoxTagItemViewHolder) holder;
            // Data entries are cast to SandBoxTagModel, so the list given to replaceAll must hold
            // only that type.
            SandBoxTagModel model = (SandBoxTagModel) getData().get(position);
            itemViewHolder.bindModel(model);
        }
    }

    private static class SandBoxTagItemViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public SandBoxTagItemViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            iconView = (ImageView) findViewById(R.id.civ_tag);
            nameView = (TextView) findViewById(R.id.tv_tag);
        }

        public void bindModel(SandBoxTagModel model) {
            setImageUrl(iconView, model.getIconUrl(), R.mipmap.m4399_png_common_placeholder_default_avatar);
            setText(nameView, model.getTagName());
        }
    }

}
