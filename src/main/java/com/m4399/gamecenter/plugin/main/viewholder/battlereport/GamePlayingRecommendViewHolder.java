/*
 * Shows one recommended game card with an icon, an info line, a name, a recommendation line and a
 * download button bound to the model. bindView fills the views and stores the model in mModel,
 * which onClick then reads. Clicks on the card, the guess entry and the download button are each
 * logged as an analytics event with its own label. The card opens game detail by app id, the guess
 * entry opens the guess-you-like list, and the download button saves the model's JSON in config.
 */
package com.m4399.gamecenter.plugin.main.viewholder.battlereport;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.battlereport.GamePlayingRecommendModel;
import com.m4399.gamecenter.plugin.main.views.GameIconView;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class GamePlayingRecommendViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    private TextView nameView, descView, infoView;
    private GameIconView iconView;
    /**
     * Public; set at the end of bindView, so it is null until the first bind.
     */
    public GamePlayingRecommendModel mModel;
    private DownloadButton downloadButton;

    public GamePlayingRecommendViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        infoView = (TextView) findViewById(R.id.game_playing_recommend_game_info);
        iconView = (GameIconView) findViewById(R.id.game_playing_recommend_icon);
        nameView = (TextView) findViewById(R.id.game_playing_recommend_name);
        downloadButton = (DownloadButton) findViewById(R.id.game_playing_recommend_btn);
        descView = (TextView) findViewById(R.id.game_playing_recommend_des);
        LinearLayout game_playing_game_layout = (LinearLayout) findViewById(R.id.game_playing_game_layout);
        TextView game_playing_guess = (TextView) findViewById(R.id.game_playing_guess);
        // All three click targets share this holder's onClick, which tells them apart by view id.
        game_playing_game_layout.setOnClickListener(this);
        game_playing_guess.setOnClickListener(this);
        downloadButton.setOnClickListener(this);

    }

    public void bindView(final GamePlayingRecommendModel model) {
        setImageUrl(iconView, model.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        setText(infoView, model.getAppInfo());
        setText(nameView, model.getAppName());
        // With a recommender name, the name goes into a format string and the result is parsed as
        // HTML, so any markup in the resource renders; without one, a fixed text is shown.
        if (!TextUtils.isEmpty(model.getRecommendBy())) {
            String text = getContext().getString(R.string.game_playing_game_recommend_by, model.getRecommendBy());
            setText(descView, Html.fromHtml(text));
        } else {
            setText(descView, getContext().getString(R.string.game_playing_game_recommend));
        }
        // The style is set before the model is bound to the button.
        downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
        downloadButton.bindDownloadModel(model);
        mModel = model;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.game_playing_recommend_btn:
                // The JSON is saved under the prefs key only when a model is bound, while the
                // event is logged on every click.
                if (null != mModel) {
                    String json = mModel.getJson();
                    Config.setValue(PrefKey.GAME_PLAYING_DOWNLOAD_INFO, json);
                }
                UMengEventUtils.onEvent("ad_my_game_recommend", "下载按钮");

                break;
            case R.id.game_playing_guess:
                UMengEventUtils.onEvent("ad_my_game_recommend", "猜你喜欢");
                // Opened with a null bundle, so no extras are passed.
                RouteManager.getInstance().openGuessLikeGames(getContext(), null);

                break;
            case R.id.game_playing_game_layout:
                UMengEventUtils.onEvent("ad_my_game_recommend", "插卡区域");
                Bundle bundle = new Bundle();
                // The card opens game detail using the bound model's app id as the only extra.
                bundle.putInt("intent.extra.game.id", mModel.getAppId());
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
                break;
        }
    }
}
