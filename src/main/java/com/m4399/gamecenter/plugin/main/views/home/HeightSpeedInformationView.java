/*
 * Shows up to two related-content rows (news, activity, strategy, topic or gift) for a list of
 * HeightSpeedBattleModel items, and opens the matching detail screen when a row is tapped.
 * bindView rebuilds the children on each call. bindItem and bindTypeStyle fill one inflated row
 * and store its model in the row's tag. onClick reads that tag back to pick a route and an
 * analytics label. The view starts hidden and becomes visible only when at least MAX_LENGTH models
 * arrive.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportExtModel;
import com.m4399.gamecenter.plugin.main.models.battlereport.GameRelateOpenType;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedBattleModel;

import java.util.ArrayList;

public class HeightSpeedInformationView extends LinearLayout implements View.OnClickListener {
    /**
     * Exact number of rows shown: shorter lists hide the whole view, and longer lists are cut to
     * this many.
     */
    public static final int MAX_LENGTH = 2;

    public HeightSpeedInformationView(Context context) {
        super(context);
        init();

    }

    public HeightSpeedInformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until bindView receives enough data.
        setVisibility(View.GONE);
    }

    public void bindView(ArrayList<HeightSpeedBattleModel> dataList) {
        if (dataList.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            // Clearing first stops repeated binds from stacking rows. It also runs when the list
            // has a single item, which leaves the view empty and then hidden by the else branch
            // below.
            removeAllViews();
            setVisibility(View.VISIBLE);
            if (dataList.size() >= MAX_LENGTH) {
                // The container layout is attached to this view first, so it sits above the rows.
                inflate(getContext(), R.layout.m4399_cell_height_speed_information_container, this);
                // Only the first MAX_LENGTH models are used; a list of five binds indexes 0 and 1
                // and ignores the rest.
                for (int i = 0; i < MAX_LENGTH; i++) {
                    // Inflated with a null parent so it can be added after its divider, giving the
                    // order container, divider, row, divider, row.
                    View view = inflate(getContext(), R.layout.m4399_cell_gamedetail_intro_information, null);
                    bindItem(dataList.get(i), view);
                    addDivider();
                    addView(view);
                }
            } else {
                setVisibility(View.GONE);

            }
        }

    }

    private void addDivider() {
        View divider = new View(getContext());
        // Full width and 2 raw pixels tall; the height is not converted from dp.
        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundResource(R.color.windowBackground);
        addView(divider);
    }

    /**
     * A placeholder model (isEmpty) only gets grey blocks on its title and type labels and no
     * click listener, so tapping it does nothing. A real model gets its text, its type style, and
     * itself stored as the row tag for onClick.
     */
    private void bindItem(HeightSpeedBattleModel battleModel, View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.gameRelateTitle);
        TextView tvType = (TextView) view.findViewById(R.id.gameRelateType);
        if (battleModel.isEmpty()) {
            tvType.setBackgroundResource(R.color.hui_f1f1f1);
            tvTitle.setBackgroundResource(R.color.hui_f1f1f1);
        } else {
            tvTitle.setText(battleModel.getTitle());
            bindTypeStyle(battleModel.getType(), tvType);
            view.setTag(battleModel);
            view.setOnClickListener(this);
        }
    }

    /**
     * Activity and forum activity share one label and background. Any other type leaves the label
     * as inflated.
     */
    private void bindTypeStyle(GameRelateOpenType type, TextView tvType) {
        switch (type) {
            case GameRelateOpenTypeNews:
                tvType.setText(R.string.game_relate_news);
                tvType.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_news);
                break;
            case GameRelateOpenTypeActivity:
            case GameRelateOpenTypeForumActivity:
                tvType.setText(R.string.game_relate_forum_activity);
                tvType.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_activity);
                break;
            case GameRelateOpenTypeStrategy:
                tvType.setText(R.string.flag_strategy);
                tvType.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_strategy);
                break;
            case GameRelateOpenTypeForumTopic:
                tvType.setText(R.string.game_relate_topic);
                tvType.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_topic);

                break;
            case GameRelateOpenTypeGift:
                tvType.setText(R.string.gift);
                tvType.setBackgroundResource(R.drawable.m4399_xml_shape_game_detail_intro_info_type_gift);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only bindItem sets this tag, and only for non-placeholder rows, which are the only rows
        // given this listener.
        HeightSpeedBattleModel model = (HeightSpeedBattleModel) v.getTag();
        String eventValue = "";
        // Shared bundle for every case except the activity one, which builds its own.
        Bundle build = new Bundle();
        BattleReportExtModel ext = model.getExt();
        int id = ext.getId();
        String gsUrl = ext.getUrl();
        String title = model.getTitle();
        switch (model.getType()) {
            case GameRelateOpenTypeGift:
                build.putInt("intent.extra.gift.id", id);
                eventValue = "礼包详情";
                RouteManager.getInstance().openGiftDetail(getContext(), build);
                break;
            case GameRelateOpenTypeActivity:
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.activity.id", id);
                bundle.putString("intent.extra.activity.title", title);
                bundle.putString("intent.extra.activity.url", gsUrl);
                RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
                eventValue = "活动详情";
                break;
            // Forum activities open a game hub post using the ext's tag id and thread id plus the
            // model's hub id. The forum topic case below sends the same extras and differs only in
            // its analytics label.
            case GameRelateOpenTypeForumActivity:
                build.putInt("intent.extra.gamehub.forums.id", ext.getTagId());
                build.putInt("intent.extra.gamehub.post.id", ext.getThreadId());
                build.putInt("intent.extra.gamehub.id", model.getQuanId());
                build.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
                RouteManager.getInstance().openGameHubPostDetail(getContext(), build);
                eventValue = "活动详情";
                break;
            case GameRelateOpenTypeStrategy:
                build.putInt("intent.extra.information.news.id", id);
                // Strategy items pass a game id of 0, while news items send no game id at all.
                build.putInt("intent.extra.game.id", 0);
                build.putString("intent.extra.webview.title", title);
                RouteManager.getInstance().openInfoDetail(getContext(), build);
                eventValue = "攻略详情";
                break;
            case GameRelateOpenTypeNews:
                build.putInt("intent.extra.information.news.id", id);
                build.putString("intent.extra.webview.title", title);
                RouteManager.getInstance().openInfoDetail(getContext(), build);
                eventValue = "新闻详情";
                break;

            case GameRelateOpenTypeForumTopic:
                build.putInt("intent.extra.gamehub.forums.id", ext.getTagId());
                build.putInt("intent.extra.gamehub.id", model.getQuanId());
                build.putInt("intent.extra.gamehub.post.id", ext.getThreadId());
                build.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
                RouteManager.getInstance().openGameHubPostDetail(getContext(), build);
                eventValue = "话题详情";
                break;
            default:
                break;
        }
        // Logged after navigation on every tap. A type with no case leaves the label as the empty
        // string and still logs it.
        UMengEventUtils.onEvent("gaosu_home_statistics", eventValue);

    }
}
