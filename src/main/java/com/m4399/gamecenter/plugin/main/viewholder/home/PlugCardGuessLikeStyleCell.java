/*
 * Renders the "guess you like" insert card: a title, a cover image, and one of three panels chosen
 * by the card's loading status. The panels are a horizontal row of up to four games, a loading
 * animation, or a failure view. bindView loads the cover only when its URL changes and then calls
 * bindGameData. bindGameData is public, so it can also be re-run alone to switch panels when the
 * status changes. Item and icon taps both go through onItemClick, which opens the game detail page
 * and logs stats. Download taps log with a fixed label. Lifecycle callbacks are forwarded to the
 * inner adapter.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.m4399.support.utils.ImageProvide;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 首页插卡Cell
 * 猜你喜欢---背景图片样式
 */

public class PlugCardGuessLikeStyleCell extends RecyclerQuickViewHolder implements RecyclerQuickAdapter.OnItemClickListener {

    private ImageView coverView;
    private RecyclerView recyclerView;
    private TextView titleView;
    private RelativeLayout loadingLayout;
    private RelativeLayout failureLayout;
    private ImageView loadingIcon;

    private GameDownloadAdapter adapter;

    private PluginCardModel card;
    private List<PluginCardAppModel> apps;
    /**
     * The last cover URL requested, kept so rebinding with the same image does not issue a new
     * load.
     */
    private String coverUrl;

    public PlugCardGuessLikeStyleCell(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.plug_card_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        coverView = (ImageView) findViewById(R.id.backgroundIv);
        failureLayout = (RelativeLayout) findViewById(R.id.ll_failure_view);
        loadingLayout = (RelativeLayout) findViewById(R.id.ll_loading_view);
        loadingIcon = (ImageView) findViewById(R.id.iv_loading);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new GameDownloadAdapter(recyclerView, this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    public void bindView(@NonNull PluginCardModel cardModel) {
        this.card = cardModel;

        setText(titleView, this.card.getTitle());
        String url = card.getImg();
        // A null URL leaves the previous cover in place, and an unchanged URL skips the request.
        // So a rebind that only moves from loading to loaded keeps the image and just swaps
        // panels.
        if (url != null && !url.equals(coverUrl)) {
            coverUrl = url;
            ImageProvide.with(getContext()).load(url).asBitmap().
                    fitCenter().
                    override(Integer.MIN_VALUE, Integer.MIN_VALUE).
                    placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).
                    animate(false).
                    isOnlyCacheSource(true).
                    into(coverView);
        }
        // The scale type is reapplied on every bind, including when the load was skipped.
        coverView.setScaleType(ImageView.ScaleType.FIT_XY);

        bindGameData(card);
    }

    public void bindGameData(@NonNull PluginCardModel cardModel) {
        // 0: loaded, 1: loading, 2: failed
        switch (cardModel.getLoadingStatus()) {
            case PluginCardModel.STATUS_PLUG_NORMAL:
                showContent();
                break;
            case PluginCardModel.STATUS_PLUG_LOADING:
                showLoading();
                break;
            case PluginCardModel.STATUS_PLUG_FAILURE:
                showFailure();
                break;
            // Any other status leaves the panels exactly as they were.
            default:
                break;
        }
    }

    /**
     * Only the failure panel stays visible. The list and the loading panel are hidden.
     */
    private void showFailure() {
        recyclerView.setVisibility(View.GONE);
        failureLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
        loadingIcon.clearAnimation();
    }

    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        failureLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // The frame animation is fetched and set on each entry into the loading state. Calling
        // stop before start makes it play from the first frame even if it was already running.
        AnimationDrawable anim = (AnimationDrawable) getContext().getResources().getDrawable(R.drawable.m4399_xml_anim_plug_guess_like_loading);
        if (anim != null) {
            loadingIcon.setImageDrawable(anim);
            anim.stop();
            anim.start();
        }
    }

    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingIcon.clearAnimation();

        // The game list is trimmed to four, the same way as in the download-style card. apps is
        // assigned only here, and the list that produces clicks is visible only in this state.
        List<PluginCardAppModel> list = this.card.getPlugCardAppList();
        apps = list.subList(0, list.size() > 4 ? 4 : list.size());
        adapter.replaceAll(apps);
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // Unlike the download-style card, stats are logged after navigation, and the position
        // event is logged for every tap.
        PluginCardAppModel item = (PluginCardAppModel) apps.get(position);
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", item.getAppId());
        bundle.putString("intent.extra.game.name", item.getAppName());
        bundle.putString("intent.extra.game.statflag", item.getStatFlag());
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("插卡-" + card.getTitle());
        RouteManager.getInstance().openGameDetail(getContext(), bundle);
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("");

        UmengStructureUtils.commitStat(GameStatStructure.CARD_GAME);
        // The position is zero-based here, while the download callback logs it plus one.
        UMengEventUtils.onEvent("app_home_you_love_card_item", String.valueOf(position));
        UMengEventUtils.onEvent("app_home_recommend_games_card_games", "插卡-" + card.getTitle());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Releases the adapter together with this holder, once initView has created it.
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
        if (adapter != null) {
            // Attach and detach act as visibility signals for the adapter as the card scrolls in
            // and out.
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
     * Adapter for the card's games. It holds the cell weakly so icon taps can call back into
     * onItemClick without keeping the cell alive.
     */
    private static class GameDownloadAdapter extends DownloadCellAdapter {

        private WeakReference<PlugCardGuessLikeStyleCell> cellRef;

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return newItemHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean enable) {
            // The base class's index is forwarded as bindItem's third argument.
            bindItem((PluginCardAppViewHolder) holder, position, index, enable);
        }

        public GameDownloadAdapter(RecyclerView recyclerView, PlugCardGuessLikeStyleCell cardCell) {
            super(recyclerView);
            this.cellRef = new WeakReference<>(cardCell);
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
            // There is a single view type, so every game uses the same layout.
            return 0;
        }

        protected void bindItem(final PluginCardAppViewHolder holder, final int position, int viewType, boolean enable) {
            // The parameter named viewType actually holds the item index and selects the model.
            holder.bindView((PluginCardAppModel) getData().get(viewType));
            holder.setIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dispatches only while the cell is still reachable, using the position
                    // captured at bind time.
                    if(cellRef!=null && cellRef.get()!=null){
                        cellRef.get().onItemClick(null, null, position);
                    }

                }
            });
            // This callback's position parameter hides the captured one. This adapter keeps no
            // card title, so the trace extra and events use fixed text.
            holder.setDownloadListener(new PluginCardAppViewHolder.DownloadClickCallback() {
                @Override
                public void onClick(View downloadView, int position) {
                    ((BaseActivity) getContext()).getPageTracer().setExtTrace("插卡-猜你喜欢");
                    UMengEventUtils.onEvent("app_home_recommend_games_card_download", "猜你喜欢");

                    // Adds one so the first game is logged as 1; a tap on the third game logs "3".
                    UMengEventUtils.onEvent("app_home_you_love_card_download", String.valueOf(position + 1));
                }
            });
        }

        /**
         * Overridden only to carry the download-changed subscription and Keep, so code shrinking
         * does not remove it. The handling stays in the base class.
         */
        @Override
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Keep
        public void onDownloadChanged(NotifDownloadChangedInfo info) {
            super.onDownloadChanged(info);
        }
    }
}
