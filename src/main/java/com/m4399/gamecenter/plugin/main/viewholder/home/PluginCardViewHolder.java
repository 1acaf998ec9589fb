/*
 * Shows the default home card: a title, a description, a background image and a grid of at most
 * four apps. bindView stores the card, trims its app list and passes the card type and title to
 * the grid adapter, whose cells draw each app. Tapping a grid item opens game detail for most
 * apps. A TYPE_APP item instead starts a network load that shows a loading dialog, then a detail
 * dialog or a failure toast. Tapping a cell's icon always opens game detail. The loader and both
 * dialogs are created on first need and reused on later taps.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.home.provider.ThirdPartyAppProvider;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardAppModel;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardModel;
import com.m4399.gamecenter.plugin.main.models.home.ThirdPartyAppDetailModel;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.gamecenter.plugin.main.views.home.ThirdPartyAppDetailDialog;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.GridViewLayout;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.List;

import org.json.JSONObject;

/**
 * 推荐主页默认卡片
 */

public class PluginCardViewHolder extends RecyclerQuickViewHolder implements GridViewLayout.OnItemClickListener {

    private TextView titleView;
    private TextView describeView;
    private ImageView backgroundView;
    private GridViewLayout gridView;

    private PluginCardModel cardModel;
    /**
     * A subList view over the card's own list. onItemClick indexes it by grid position, so both
     * see the same items.
     */
    private List<PluginCardAppModel> appList;
    private ThirdPartyAppProvider detailLoader;
    private CommonLoadingDialog loadingDialog;
    private ThirdPartyAppDetailDialog detailDialog;

    private PluginCardGridAdapter adapter;


    public PluginCardViewHolder(Context context, View itemView) {
        super(context, itemView);
    }


    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.plug_card_title);
        describeView = (TextView) findViewById(R.id.plug_card_describe);
        backgroundView = (ImageView) findViewById(R.id.plug_card_background);
        gridView = (GridViewLayout) findViewById(R.id.plug_card_grid);
        // The adapter starts with no data and is filled on each bindView.
        adapter = new PluginCardGridAdapter(getContext(), null);

        gridView.setAdapter(adapter);
    }

    /**
     * 绑定卡片内容
     *
     * @param cardModel
     */
    public void bindView(@NonNull PluginCardModel cardModel) {
        this.cardModel = cardModel;

        //显示卡片的标题以及描述
        setText(titleView, this.cardModel.getTitle());

        // This visibility is overridden just below by the type check.
        setVisible(describeView, true).setText(describeView, this.cardModel.getDesc());

        // New-game cards use the background field and hide the description; every other type uses
        // img and shows it.
        String imageUrl = this.cardModel.getType() == PluginCardModel.TYPE_NEW_GAME ? this.cardModel.getBackground() : this.cardModel.getImg();
        //新游暂不显示描述
        if (this.cardModel.getType() == PluginCardModel.TYPE_NEW_GAME) {
            describeView.setVisibility(View.GONE);
        } else {
            describeView.setVisibility(View.VISIBLE);
        }
        ImageProvide.with(getContext()).load(imageUrl)
                .asBitmap()
                .fitCenter()
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .animate(false)
                .isOnlyCacheSource(true)
                .into(backgroundView);

        List<PluginCardAppModel> list = this.cardModel.getPlugCardAppList();
        // Example: 6 apps give 4, 3 give 3, and an empty list gives an empty grid.
        int size = list.size() > 4 ? 4 : list.size();
        appList = list.subList(0, size);
        gridView.setOnItemClickListener(this);
        //给Child赋值
        adapter.setPluginCardType(cardModel.getType());
        adapter.replaceAll(appList);
        ((PluginCardGridAdapter) gridView.getAdapter()).setExtTag(cardModel.getTitle());
    }


    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // The structure stat is committed on every tap. The necessary-card event, carrying the
        // position, is skipped only for guess-like cards.
        UmengStructureUtils.commitStat(GameStatStructure.CARD_GAME);
        if (this.cardModel.getType() != PluginCardModel.TYPE_GUESS_LIKE) {
            UMengEventUtils.onEvent("app_home_necessary_card_item", String.valueOf(position));
        }
        PluginCardAppModel appModel = appList.get(position);
        // Only TYPE_APP goes to the network detail load; every other app type opens the game
        // detail page directly.
        if (appModel.getAppType() == PluginCardAppModel.TYPE_APP) {//第三方游戏
            loadAppDetail(appModel.getAppId());
        } else {//4399游戏
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", appModel.getAppId());
            bundle.putString("intent.extra.game.name", appModel.getAppName());
            bundle.putString("intent.extra.game.statflag", appModel.getStatFlag());
            RouteManager.getInstance().openGameDetail(getContext(), bundle);
        }

        // This event fires for both branches, tagged with the card title.
        UMengEventUtils.onEvent("app_home_recommend_games_card_games", "插卡-" + cardModel.getTitle());
    }


    /**
     * 隐藏loading对话框
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 加载第三方app的详情信息
     *
     * @param id app id
     */
    private void loadAppDetail(int id) {
        // A single provider is kept and re-aimed at the new id before each load.
        if (detailLoader == null) {
            detailLoader = new ThirdPartyAppProvider();
        }
        detailLoader.setAppID(id);
        detailLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onSuccess() {
                // The loading dialog is closed before the detail dialog opens, so the two are not
                // shown at the same time.
                dismissLoadingDialog();
                showAppDetailDialog(detailLoader.getExternalAppDetailModel());
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject error) {
                dismissLoadingDialog();
                // On failure the dialog is closed and a tip built from the HTTP status and content
                // is shown.
                ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(getContext(), e, statusCode, content));
            }

            @Override
            public void onBefore() {
                // onBefore runs at the start of the load and creates the loading dialog on first
                // use.
                if (loadingDialog == null) {
                    loadingDialog = new CommonLoadingDialog(getContext());
                }
                loadingDialog.show(getContext().getString(R.string.loading_show_app_detail));
            }
        });
    }

    /**
     * 显示第三方app详情
     *
     * @param appDetail 第三方app详情
     */
    private void showAppDetailDialog(ThirdPartyAppDetailModel appDetail) {
        // Any detail dialog still showing is closed before a new one replaces it, so only one is
        // ever referenced.
        if (detailDialog != null && detailDialog.isShowing()) {
            detailDialog.dismiss();
        }
        detailDialog = new ThirdPartyAppDetailDialog(getContext(), appDetail);
        detailDialog.showDialog();
    }


    /**
     * 卡片内部的网格View
     */
    private static class PluginCardGridAdapter extends GridViewLayout.GridViewLayoutAdapter {
        public int pluginCardType;
        /**
         * Starts as the empty string, so an icon click before setExtTag adds no suffix.
         */
        private String extTag = "";

        public PluginCardGridAdapter(Context context, List gridViewData) {
            super(context, gridViewData);
        }

        public void setPluginCardType(int pluginCardType) {
            this.pluginCardType = pluginCardType;
        }

        public void setExtTag(String extTag) {
            this.extTag = extTag;
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_cell_plugcard_sub_grid_style;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return createCellViewHolder(convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder holder, int position) {
            bindCellViewHolder((PluginCardGridCellViewHolder) holder, position);
        }

        protected PluginCardGridCellViewHolder createCellViewHolder(View convertView) {
            return new PluginCardGridCellViewHolder(getContext(), convertView);
        }

        protected void bindCellViewHolder(PluginCardGridCellViewHolder holder, int position) {
            //每个位置的数据
            final PluginCardAppModel appModel = (PluginCardAppModel) getData().get(position);

            holder.setIconClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: a card titled "Hot" gives the trace "插卡-Hot" and the event value
                    // "-Hot". An empty title gives "插卡" and an empty event value.
                    String tag = "";
                    if (!TextUtils.isEmpty(extTag)) {
                        tag = "-" + extTag;
                    }
                    ((BaseActivity) getContext()).getPageTracer().setExtTrace("插卡" + tag);
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.game.id", appModel.getAppId());
                    bundle.putString("intent.extra.game.name", appModel.getAppName());
                    bundle.putString("intent.extra.game.statflag", appModel.getStatFlag());
                    RouteManager.getInstance().openGameDetail(getContext(), bundle);
                    ((BaseActivity) getContext()).getPageTracer().setExtTrace("");
                    UMengEventUtils.onEvent("app_home_recommend_games_card_games", tag);

                }
            });
            // The type is passed before bindView, which uses it to choose between the date and the
            // score.
            holder.setPluginCardType(pluginCardType);
            holder.bindView(appModel);
        }
    }

}
