/*
 * Shows a card with a horizontal, over-scrollable strip of games. initView sets up the list, its
 * spacing and two over-scroll listeners. The update listener tracks how far the strip is pulled,
 * grows the BizerView curve and slides the hint text. The state listener sets overScrolling and
 * releaseReady, and a release after a pull past releaseThreshold calls openByType, which opens a
 * special page or an info page for the bound model. openByType does nothing until bindData has
 * stored a model, and onDestroy releases the adapter and the list.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.controllers.tag.OverScrollStateListener;
import com.m4399.gamecenter.plugin.main.controllers.tag.OverScrollUpdateListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoGridModel;
import com.m4399.gamecenter.plugin.main.widget.BizerRecycleView;
import com.m4399.gamecenter.plugin.main.widget.BizerView;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FeatureVideoGridHolder extends RecyclerQuickViewHolder implements RecyclerQuickAdapter.OnItemClickListener {

    private BizerRecycleView recyclerView;
    private FeatureGameAdapter gameAdapter;

    private BizerView bizerView;
    private TextView infoText;
    //记录文案开始位置
    private float translationStartX;
    //下拉超过高度限制才开启
    private float releaseThreshold;

    /**
     * This flag is true only between state 2 and a release or reset. releaseReady can only be
     * armed while it is true.
     */
    private boolean overScrolling = false;
    private boolean releaseReady;
    private FeatureVideoGridModel featureVideoGridModel;
    /**
     * This holds the time of the last page opened by a release and stays 0 until the first one.
     * The update listener reads it to delay resetting the hint text.
     */
    private long lastOverScrollTime;

    public FeatureVideoGridHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        recyclerView = (BizerRecycleView) findViewById(R.id.recycler_view);
        bizerView = (BizerView) findViewById(R.id.bizerView);
        infoText = (TextView) findViewById(R.id.tv_info);

        // Both distances are given in dp and converted to pixels for the current screen density,
        // so the start offset and the pull threshold scale with the screen.
        translationStartX = DensityUtils.dip2px(getContext(), 17);
        releaseThreshold = (float) DensityUtils.dip2px(getContext(), 70);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        gameAdapter = new FeatureGameAdapter(recyclerView);
        recyclerView.setAdapter(gameAdapter);
        gameAdapter.setOnItemClickListener(this);

        // Each item gets an 11dp right margin, and the first item also gets an 11dp left margin,
        // so the strip has even gaps and padding at both ends.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                if (itemPosition == 0) {
                    outRect.left = DensityUtils.dip2px(getContext(), 11);
                }
                if (gameAdapter.getData().size() - 1 == itemPosition) {
                    outRect.right = DensityUtils.dip2px(getContext(), 11);
                } else {
                    outRect.right = DensityUtils.dip2px(getContext(), 11);
                }
            }
        });

        //自定义滑动阻尼
        recyclerView.setOverScrollUpdateListener(new OverScrollUpdateListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onOverScrollUpdate(int deltaX, float offsetX) {
                // Math.abs lets a pull in either direction count. Passing the threshold during an
                // over-scroll arms releaseReady and switches the hint to the release text.
                if (Math.abs(offsetX) > releaseThreshold && overScrolling) {
                    releaseReady = true;
                    infoText.setText(getContext().getString(R.string.new_game_release));
                } else {
                    // The hint is reset only when releaseThreshold / elapsed ≤ 0.6, which means
                    // elapsed ≥ releaseThreshold / 0.6 ms. With a 210 px threshold that is 350 ms
                    // after the last opened page. While lastOverScrollTime is 0 the elapsed time
                    // is huge, so the reset happens at once.
                    long currentTimeMillis = System.currentTimeMillis();
                    long speed = currentTimeMillis - lastOverScrollTime;//距上次打开的时间
                    if (releaseThreshold / speed <= 0.6) {
                        infoText.setText(getContext().getString(R.string.share_more));
                        releaseReady = false;
                    }
                }
                // The curve size is 1.2 times the absolute offset, so an offset of -100 gives 120.
                // The hint moves by offset / 3.6, so the same offset shifts it about -27.8 px from
                // translationStartX.
                bizerView.changeView(240 / 200f * Math.abs(offsetX));
                infoText.setTranslationX(translationStartX + offsetX / 3.6f);
            }
        });
        // 列表滑动状态监听
        recyclerView.setOverScrollStateListener(new OverScrollStateListener() {
            @Override
            public void onOverScrollStateChange(int deltaX, int newState) {
                // State 1 clears both flags and hides the curve. State 2 starts an over-scroll,
                // shows the curve and the hint, and resets the hint text. State 3 opens a page
                // only when both flags are set. Any other state clears the flags.
                switch (newState) {
                    case 1:
                        overScrolling = false;
                        releaseReady = false;
                        bizerView.setVisibility(View.GONE);
                        break;
                    case 2:
                        infoText.setText(getContext().getString(R.string.share_more));
                        overScrolling = true;
                        bizerView.setVisibility(View.VISIBLE);
                        infoText.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        if (overScrolling && releaseReady) {
                            openByType();
                            // The open time is stored after opening the page, so the update
                            // listener keeps the release text until the elapsed-time check passes.
                            lastOverScrollTime = System.currentTimeMillis();
                            overScrolling = false;
                            releaseReady = false;
                        }
                        break;
                    default:
                        overScrolling = false;
                        releaseReady = false;
                        break;
                }
            }
        });
    }

    private void openByType() {
        if (featureVideoGridModel != null) {
            // Type 1 opens a special page and type 2 opens an info page. Any other type does
            // nothing.
            switch (featureVideoGridModel.getType()) {
                case 1://专题
                    openSpecialDetail();
                    break;
                case 2://资讯
                    openInfoDetail();
                    break;
                default:
                    break;
            }
        }


    }

    private void openSpecialDetail() {
        if (featureVideoGridModel != null) {
            Bundle bundle = new Bundle();
            // NORMAL and CATEGORY templates open the native special page with the id and name.
            // CUSTOM opens a web page with the id, title and customUrl. Any other template opens
            // nothing.
            switch (featureVideoGridModel.getTemplateType()) {
                case NORMAL://普通专题
                case CATEGORY://栏目
                    bundle.putInt("intent.extra.special.id", featureVideoGridModel.getId());
                    bundle.putString("intent.extra.special.name", featureVideoGridModel.getTitle());
                    RouteManager.getInstance().openSpecialDetail(getContext(), bundle);
                    break;
                case CUSTOM://定制化专题
                    bundle.putInt("intent.extra.special.id", featureVideoGridModel.getId());
                    bundle.putString("intent.extra.webview.title", featureVideoGridModel.getTitle());
                    bundle.putString("intent.extra.webview.url", featureVideoGridModel.getCustomUrl());
                    RouteManager.getInstance().openSpecialDetailWeb(getContext(), bundle);
                    break;
                default:
                    break;
            }
        }
    }

    private void openInfoDetail() {
        // There is no null check here; the only caller is openByType, which checks the model
        // first.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.information.news.id", featureVideoGridModel.getId());
        RouteManager.getInstance().openInfoDetail(getContext(), bundle);
    }

    /**
     * An empty model only hides the row and leaves the earlier model and list data in place. For a
     * non-empty model, the title is set before replaceAll, so each game cell bound afterwards
     * reads the current title.
     */
    public void bindData(FeatureVideoGridModel dataProvider, RecyclerView parentRecyclerView) {
        if (dataProvider.isEmpty()) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            featureVideoGridModel = dataProvider;

            recyclerView.setParentViewGroup(parentRecyclerView);
            gameAdapter.setTitle(dataProvider.getTitle());
            gameAdapter.replaceAll(dataProvider.getGameDataModels());
        }
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        if (gameAdapter != null) {
            // The click position is used directly as the index into the adapter data. Empty game
            // models are ignored. The event value joins the card id and the app name with "&".
            GameModel gameModel = (GameModel) gameAdapter.getData().get(position);
            if (!gameModel.isEmpty()) {
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.game.id", gameModel.getAppId());
                RouteManager.getInstance().openGameDetail(getContext(), bundle);

                //友盟
//首页精选视频游戏点击
                UMengEventUtils.onEvent("newgame_recommend_video_card_game",featureVideoGridModel.getId()+"&"+gameModel.getAppName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both references are cleared after release. After that, the null check in onItemClick
        // skips all work.
        if (gameAdapter != null) {
            gameAdapter.onDestroy();
            gameAdapter = null;
        }
        if (recyclerView != null) {
            recyclerView.setOnDestroy();
            recyclerView = null;
        }
    }


    /**
     * Uses one view type (0). Each cell is a FeatureVideoGameHolder bound with the game at that
     * index and the card title set through setTitle.
     */
    private static class FeatureGameAdapter extends DownloadCellAdapter {

        private String title;

        public void setTitle(String title) {
            this.title = title;
        }

        public FeatureGameAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_feature_video_grid_item;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemview, int viewType) {
            return createGameHolder(itemview, viewType);
        }

        protected FeatureVideoGameHolder createGameHolder(View itemview, int viewType) {
            return new FeatureVideoGameHolder(getContext(), itemview);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isSmallWindow) {
            FeatureVideoGameHolder gameHolder = (FeatureVideoGameHolder) holder;
            bindGameHolder(gameHolder, position, index, isSmallWindow);
        }

        protected void bindGameHolder(FeatureVideoGameHolder holder, final int position, int index, boolean isSmallWindow) {
            // The game is read by index, not by the adapter position, from the adapter's data
            // list.
            GameModel gameModel = (GameModel) getData().get(index);
            holder.bindData(gameModel, title);
        }


        @Keep
        @Subscribe(tags = {@Tag("tag.download.changed")})
        @Override
        public void onDownloadChanged(NotifDownloadChangedInfo info) {
            super.onDownloadChanged(info);
        }
    }
}
