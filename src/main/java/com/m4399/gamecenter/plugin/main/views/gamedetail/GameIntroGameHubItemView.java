/*
 * One 40dp-high clickable row showing a fixed hot label and a post subject. A tap logs an
 * analytics event and opens the post detail. bindView must run before a tap, since onClick reads
 * the model and ids it stores.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailIntroGameHubModel;

public class GameIntroGameHubItemView extends RelativeLayout implements View.OnClickListener {
    private TextView typeView;
    private TextView titleView;
    private GameDetailIntroGameHubModel hubModel;
    private int hubId;
    private int forumsId;

    public GameIntroGameHubItemView(Context context) {
        super(context);
        initView();
    }

    public GameIntroGameHubItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.setBackgroundResource(R.drawable.m4399_xml_selector_list_cell_bg);
        // Height is converted from 40 dp to pixels for the current screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getContext(), 40));
        setLayoutParams(params);
        inflate(getContext(), R.layout.m4399_view_gamedetail_intro_game_hub_item, this);
        typeView = (TextView) findViewById(R.id.intro_gameRelateType);
        titleView = (TextView) findViewById(R.id.intro_gameRelateTitle);
        // The whole row, not just the text, handles the tap.
        setOnClickListener(this);
    }

    public void bindView(GameDetailIntroGameHubModel gameHubModel, int gameHubId, int forumsId) {
        hubModel = gameHubModel;
        hubId = gameHubId;
        this.forumsId = forumsId;
        // The type label is always the same hot string resource, whatever the model holds.
        typeView.setText(R.string.gamedetail_intro_fragment_game_hub_hot);
        titleView.setText(gameHubModel.getSubject());
    }

    @Override
    public void onClick(View v) {
        UMengEventUtils.onEvent("ad_game_details_intro_circle");
        Bundle bundle = new Bundle();
        // The hub id, the post's tid and the forum id are the three values the router receives for
        // the post detail.
        bundle.putInt("intent.extra.gamehub.id", hubId);
        bundle.putInt("intent.extra.gamehub.post.id", hubModel.getTid());
        bundle.putInt("intent.extra.gamehub.forums.id", forumsId);
        RouteManager.getInstance().openGameHubPostDetail(this.getContext(), bundle);
    }
}
