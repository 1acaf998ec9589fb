/*
 * Grid of newly released sandbox games: bindView sizes a three-column grid from the list length,
 * fills a fresh adapter, and routes a tap on a cell to that game's detail page with two analytics
 * calls. Each cell holder shows the icon, name, a launch date line and a download button tied to
 * the same game model. The adapter and cell holder are static nested classes, so they keep no
 * reference to the outer row.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxNewGameModel;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

public class SandBoxNewGameViewHolder extends RecyclerQuickViewHolder {

    private GridViewLayout gridView;

    public SandBoxNewGameViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        gridView = (GridViewLayout) findViewById(R.id.grid_view_layout);
    }

    public void bindView(final List<SandBoxNewGameModel> list) {
        // Up to three games fit in one row and more use two: 2 games give 1 row, 5 games give 2
        // rows of three columns.
        gridView.setNumRows(list.size() <= 3 ? 1 : 2);
        gridView.setNumColumns(3);
        gridView.setColumnSplit(false);
        SandBoxNewGameAdapter adapter = new SandBoxNewGameAdapter(getContext());
        adapter.replaceAll(list);
        gridView.setAdapter(adapter);
        // The listener reads the final list captured here, so position maps straight to the list
        // item the adapter bound at that cell.
        gridView.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                Bundle bundle = new Bundle();
                SandBoxNewGameModel model = list.get(position);
                bundle.putInt("intent.extra.game.id", model.getAppId());
                bundle.putString("intent.extra.game.name", model.getAppName());
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
                UMengEventUtils.onEvent("ad_games_category_sandbox_game_new_game_logo_click", String.valueOf(position));
                // Besides the per-position click event, a structured stat for the new game detail
                // entry is committed on each tap.
                UmengStructureUtils.commitStat(GameStat.SAND_BOX_NEW_RECOMMEND_DETAIL);
            }
        });
    }

    /**
     * Supplies the item layout and binds the model at each position, casting the untyped data list
     * entries to SandBoxNewGameModel.
     */
    private static class SandBoxNewGameAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public SandBoxNewGameAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_sandbox_new_game_rec_item;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return new SandBoxNewGameItemViewHolder(getContext(), convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder viewHolder, int position) {
            SandBoxNewGameItemViewHolder postItemHolder = (SandBoxNewGameItemViewHolder) viewHolder;
            postItemHolder.bindData((SandBoxNewGameModel) getData().get(position));
        }
    }

    private static class SandBoxNewGameItemViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
        private ImageView iconView;//游戏图标
        private TextView nameView;//游戏名
        private TextView startView;//游戏上线时间
        private DownloadButton downloadButton;//下载按钮

        public SandBoxNewGameItemViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            iconView = (ImageView) findViewById(R.id.iv_game_icon);
            nameView = (TextView) findViewById(R.id.tv_game_name);
            startView = (TextView) findViewById(R.id.tv_start_game);
            downloadButton = (DownloadButton) findViewById(R.id.downloadButton);
        }

        public void bindData(SandBoxNewGameModel model) {
            setImageUrl(iconView, model.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
            setText(nameView, model.getAppName());
            // Publish time is scaled by 1000L into milliseconds in long arithmetic, so the product
            // cannot overflow int; a game published today gets the highlight colour and the
            // on-shelf-today label, others a grey date.
            if (DateUtils.isWithinToday(model.getPublishTime() * 1000L)) {
                // Both branches set colour and text because cell holders are reused and would
                // otherwise keep the previous game's styling.
                startView.setTextColor(ContextCompat.getColor(PluginApplication.getContext(), R.color.huang_ffa92d));
                startView.setText(getContext().getString(R.string.today_on_shelf));
            } else {
                startView.setTextColor(ContextCompat.getColor(PluginApplication.getContext(), R.color.hui_8a000000));
                startView.setText(TimeFormatUtils.getYyyyMMDDChinese(model.getPublishTime() * 1000L));
            }
            // The icon is set as the download animation view before binding, and both analytics
            // tags are attached to the listener after binding so downloads report the new game
            // source.
            downloadButton.setDownloadAnimateView(iconView);
            downloadButton.bindDownloadModel(model);
            downloadButton.getDownloadAppListener().setUmengEvent("ad_games_category_sandbox_game_new_game_download");
            downloadButton.getDownloadAppListener().setUmengStructure(GameStat.SAND_BOX_NEW_RECOMMEND_DOWNLOAD);
        }
    }
}
