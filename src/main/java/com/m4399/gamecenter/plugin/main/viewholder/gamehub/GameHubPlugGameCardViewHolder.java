/*
 * Card promoting one game inside a list. bindView loads the background image, then fills the icon,
 * title and HTML-formatted review from the model's detail cell. Tapping the background opens the
 * game detail page and logs analytics that include the tab index set through setTabIndex.
 * onDestroy cancels the image loads and clears both images.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardGridCellModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardModel;
import com.m4399.support.utils.ImageProvide;

/**
 *提供插卡视图数据展示控制类
 */

public class GameHubPlugGameCardViewHolder extends AbstractCardViewHolder {
    private TextView nameView,descriptionView;
    private ImageView gameIconView,cardBgView;
    private int tabIndex;

    public GameHubPlugGameCardViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.tv_game_name);
        gameIconView = (ImageView) findViewById(R.id.custom_view_game_icon);
        cardBgView = (ImageView) findViewById(R.id.iv_plug_card_game_cell_bg);
        descriptionView = (TextView) findViewById(R.id.tv_game_description);
    }

    /**
     * 绑定数据
     * @param model
     */
    public void bindView(GameHubPlugCardModel model) {
        if (model != null) {
            // The background loads even when the detail cell is null. In that case the text views
            // and the click listener keep values from an earlier bind.
            ImageProvide.with(getContext()).load(model.getBackgroundImg()).asBitmap().placeholder(R.mipmap.m4399_png_plug_default_douwa_bg).into(cardBgView);
            final GameHubPlugCardGridCellModel cellModel = model.getGameHubDetailIconModel();
            if (cellModel != null) {
                ImageProvide.with(getContext()).load(cellModel.getQuanIcon()).asBitmap().placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(gameIconView);
                nameView.setText(cellModel.getTitle());
                // The review is parsed as HTML, so markup in the model shows as styled text.
                Spanned description = Html.fromHtml(cellModel.getGameReView());
                descriptionView.setText(description);
                // Only the background image view is clickable. Its listener captures this bind's
                // cell and passes that cell's game id and title to the game detail page.
                cardBgView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putInt("intent.extra.game.id",cellModel.getGameId());
                        bundle.putString("intent.extra.game.name",cellModel.getTitle());
                        RouteManager.getInstance().openGameDetail(getContext(),bundle);
                        UMengEventUtils.onEvent("ad_circle_card_type_click", "游戏插卡");
                        UMengEventUtils.onEvent("ad_circle_card_location_click",String.valueOf(tabIndex));
                        commitCardDetailUmengStructureEvent();
                    }
                });

            }
        }
    }

    /**
     * Must be set before a click to report the right location; until then 0 is sent.
     */
    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }


    @Override
    public void onDestroy() {
        ImageProvide.clear(gameIconView);
        gameIconView.setImageBitmap(null);
        ImageProvide.clear(cardBgView);
        cardBgView.setImageBitmap(null);
    }
}
