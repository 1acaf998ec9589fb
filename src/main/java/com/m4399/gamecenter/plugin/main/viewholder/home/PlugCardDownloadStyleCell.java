/*
 * Renders a home-page insert card with a title, a stretched background image and a horizontal row
 * of at most four games, each with a download control. initView builds the inner adapter once and
 * registers this holder as its item-click listener. bindView then passes the card title and the
 * trimmed game list into that adapter. Taps on an item or its icon both end in onItemClick, which
 * records stats and opens the game detail page with the card title set as the page-trace extra.
 * Destroy, visibility and attach/detach callbacks are forwarded to the adapter so it can follow
 * the cell's lifecycle.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardAppModel;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardModel;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页插卡Cell
 * 下载提示样式
 */

public class PlugCardDownloadStyleCell extends RecyclerQuickViewHolder implements RecyclerQuickAdapter.OnItemClickListener {

    private ImageView coverView;
    private RecyclerView recyclerView;
    private TextView titleView;

    private GameDownloadAdapter adapter;

    private PluginCardModel card;
    /**
     * The same trimmed list the adapter shows, so a position from the adapter indexes straight
     * into it in onItemClick.
     */
    private List<PluginCardAppModel> apps;

    public PlugCardDownloadStyleCell(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.plug_card_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        coverView = (ImageView) findViewById(R.id.backgroundIv);

        // A horizontal layout keeps the games in a single sideways-scrolling row.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The cell is passed in so the adapter can route icon taps back to onItemClick.
        adapter = new GameDownloadAdapter(recyclerView, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void bindView(@NonNull PluginCardModel cardModel) {
        this.card = cardModel;

        // The adapter keeps its own copy of the title because its download callback uses it for
        // the trace extra and event and has no access to the card.
        adapter.setCardTitle(this.card.getTitle());
        setText(titleView, this.card.getTitle());
        setImageUrl(coverView, this.card.getBackground(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);

        List<PluginCardAppModel> list = this.card.getPlugCardAppList();
        // subList caps the row at four without copying: a list of 6 shows indices 0 to 3, a list
        // of 2 stays at 2, and an empty list gives an empty row.
        apps = list.subList(0, list.size() > 4 ? 4 : list.size());
        adapter.replaceAll(apps);
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        UmengStructureUtils.commitStat(GameStatStructure.CARD_GAME);
        // Guess-like cards skip this event; every other card type logs the zero-based position
        // that was tapped.
        if (card.getType() != PluginCardModel.TYPE_GUESS_LIKE) {
            UMengEventUtils.onEvent("app_home_necessary_card_item", String.valueOf(position));
        }

        PluginCardAppModel item = (PluginCardAppModel) apps.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", item.getAppId());
        bundle.putString("intent.extra.game.name", item.getAppName());
        bundle.putString("intent.extra.game.statflag", item.getStatFlag());
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("插卡-" + card.getTitle());
        RouteManager.getInstance().openGameDetail(getContext(), bundle);
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("");

        UMengEventUtils.onEvent("app_home_recommend_games_card_games", "插卡-" + card.getTitle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only after initView has run, so each forwarding call checks it first.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public void onUserVisible(boolean visible) {
        super.onUserVisible(visible);
        if (adapter != null) {
            adapter.onUserVisible(visible);
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Attach and detach are treated as visibility changes, so the adapter sees the row come
        // and go as it scrolls on and off the screen.
        if (adapter != null) {
            adapter.onUserVisible(true);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (adapter != null) {
            adapter.onUserVisible(false);
        }
    }

    /**
     * Download-aware adapter for the card's games. It holds the owning cell through a weak
     * reference, so icon callbacks can reach onItemClick without the adapter keeping the cell
     * alive.
     */
    private static class GameDownloadAdapter extends DownloadCellAdapter {

        private WeakReference<PlugCardDownloadStyleCell> cellRef;
        private String cardTitle;

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return newItemHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean enable) {
            // The base class's index is passed on as bindItem's third argument.
            bindItem((PluginCardAppViewHolder) holder, position, index, enable);
        }

        public GameDownloadAdapter(RecyclerView recyclerView, PlugCardDownloadStyleCell cardCell) {
            super(recyclerView);
            this.cellRef = new WeakReference<>(cardCell);
        }

        public void setCardTitle(String cardTitle){
            this.cardTitle = cardTitle;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_plugcard_sub_download_style;
        }

        protected PluginCardAppViewHolder newItemHolder(View itemView, int viewType) {
            return new PluginCardAppViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            // Every item has the same view type and therefore the same layout.
            return 0;
        }

        protected void bindItem(final PluginCardAppViewHolder holder, final int position, int viewType, boolean enable) {
            // The third parameter, despite its name, carries the index from onBindItemViewHolder
            // and picks the model to show.
            holder.bindView((PluginCardAppModel) getData().get(viewType));
            holder.setIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell may already have been collected. When it is still there, the icon
                    // tap reuses the position captured at bind time.
                    if(cellRef!=null && cellRef.get()!=null){
                        cellRef.get().onItemClick(null, null, position);
                    }
                }
            });
            // This callback's own position parameter hides the captured one. Here it only sets the
            // trace extra and logs an event with the card title.
            holder.setDownloadListener(new PluginCardAppViewHolder.DownloadClickCallback() {
                @Override
                public void onClick(View downloadView, int position) {
                    ((BaseActivity) getContext()).getPageTracer().setExtTrace("插卡-" + cardTitle);

                    UMengEventUtils.onEvent("app_home_recommend_games_card_download", cardTitle);
                }
            });
        }

        /**
         * Overridden only to attach the download-changed subscription and Keep, which stops code
         * shrinking from removing it. The work stays in the base class.
         */
        @Override
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Keep
        public void onDownloadChanged(NotifDownloadChangedInfo info) {
            super.onDownloadChanged(info);
        }
    }
}
