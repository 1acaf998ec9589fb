/*
 * Card row for a player's game recommendation: bindData fills game icon, name, recommendation
 * count, star score, text, author icon, name and time from one model and keeps the model for click
 * handling. Taps on the game icon or game area open the game detail page, taps on the user area
 * open the author's home page, and each logs an analytics event first. onClick wraps both routes
 * in a page trace label, so the host context has to be a BaseActivity.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.PluginCardRecModel;
import com.m4399.gamecenter.plugin.main.views.GameIconView;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class PluginCardRecViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener{

    private GameIconView gameIcon;
    private TextView gameName;
    private TextView recommendNum;
    private RatingBar ratingBar;
    private TextView fraction;
    private TextView des;
    private ImageView userIcon;
    private TextView userName;
    private LinearLayout starLayout;
    private TextView time;
    private PluginCardRecModel model;

    public PluginCardRecViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        gameIcon = (GameIconView) findViewById(R.id.plugin_card_rec_sub_game_icon);
        // The icon, the game area and the user area share this holder as click listener and are
        // told apart by id in onClick.
        gameIcon.setOnClickListener(this);
        gameName = (TextView) findViewById(R.id.plugin_card_rec_sub_game_name);
        recommendNum = (TextView) findViewById(R.id.plugin_card_rec_sub_recommend_num);

        ratingBar = (RatingBar) findViewById(R.id.plugin_card_rec_sub_star);
        fraction = (TextView) findViewById(R.id.plugin_card_rec_fraction);
        des = (TextView) findViewById(R.id.plugin_card_rec_des);
        userIcon = (ImageView) findViewById(R.id.plugin_card_rec_user_icon);
        userName = (TextView) findViewById(R.id.plugin_card_rec_user_name);

        LinearLayout userLayout = (LinearLayout) findViewById(R.id.plugin_card_rec_user_layout);
        userLayout.setOnClickListener(this);

        RelativeLayout gameLayout = (RelativeLayout) findViewById(R.id.plugin_card_rec_sub_game_layout);
        gameLayout.setOnClickListener(this);

        starLayout = (LinearLayout) findViewById(R.id.plugin_card_rec_sub_star_layout);
        time = (TextView) findViewById(R.id.plugin_card_rec_time);
    }

    public void bindData(PluginCardRecModel model) {
        this.model = model;
        setImageUrl(gameIcon, model.getGameIcon(), R.drawable.m4399_patch9_common_placeholder_gameicon_default);
        setText(gameName, model.getGameName());

        // The count is put into a string resource holding markup, and Html.fromHtml renders it as
        // styled text.
        String htmlString = getContext().getString(R.string.plugin_card_rec_num, model.getRecNum());
        setText(recommendNum, Html.fromHtml(htmlString));

        // These raw values are replaced below when a nonzero score exists; with a zero score the
        // star layout is hidden.
        ratingBar.setRating(model.getStar());
        setText(fraction, model.getFraction());

        setText(des, model.getDes());

        setImageUrl(userIcon, model.getUserIcon(), 0);
        setText(userName, model.getUserName());

        setText(time, model.getTime());

        // An empty fraction counts as 0; otherwise the string has to parse as a decimal number.
        float score = Float.valueOf(TextUtils.isEmpty(model.getFraction()) ? "0" : model.getFraction());
        // Visibility is set both ways because a recycled holder may still carry the GONE from an
        // earlier zero-score item.
        if (score != 0f) {
            starLayout.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            fraction.setVisibility(View.VISIBLE);
            // Maps a score out of ten to stars: 7.5 gives ceil(5.5)=6, then 6/2+1 = 4 stars; 9.1
            // gives ceil(7.1)=8, so 5 stars; 3 gives 1/2+1 = 1.5.
            float grade1 = (float) (Math.ceil((score - 2f)) / 2 + 1);

            ratingBar.setRating(grade1);
            fraction.setText(getContext().getString(R.string.game_detail_fraction, String.valueOf(score)));
        } else {
            starLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The trace label is set before routing and reset after, so it is in place while the route
     * call runs and empty once it returns.
     */
    @Override
    public void onClick(View v) {
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("插卡-玩家推");
        switch (v.getId()) {
            case R.id.plugin_card_rec_sub_game_layout:
            case R.id.plugin_card_rec_sub_game_icon:
                openGameDetail();
                break;
            case R.id.plugin_card_rec_user_layout:
                openUserHomePage();
                break;
            default:
                break;
        }
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("");
    }

    /**
     * 打开用户主页.
     */
    private void openUserHomePage() {
        UMengEventUtils.onEvent("ad_game_user_recommend_card_click","用户头像");

        // The author's uid and nickname go into the bundle for the user home page route; the model
        // must already be bound by bindData.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getUid());
        bundle.putString("intent.extra.goto.user.homepage.title.nick", model.getUserName());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }

    /**
     * 打开游戏详情.
     */
    private void openGameDetail() {
        UMengEventUtils.onEvent("ad_game_user_recommend_card_click","游戏");

        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", model.getGameId());
        RouteManager.getInstance().openGameDetail(getContext(), bundle);
    }
}
