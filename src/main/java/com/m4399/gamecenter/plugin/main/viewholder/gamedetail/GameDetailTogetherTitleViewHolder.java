/*
 * Section header on the game detail page for clans, videos, topics, feeds and players playing
 * together. bindView stores the model and sets the title, the "more" link and, for clans only, a
 * description line. A tap on the link uses the same stored model to open the matching page and,
 * for clan, video and topic, log an analytics event.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherTitleModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class GameDetailTogetherTitleViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    private TextView title;
    private TextView moreView;
    private TextView desView;

    private GameDetailTogetherTitleModel titleModel;

    public GameDetailTogetherTitleViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bindView(GameDetailTogetherTitleModel model) {
        titleModel = model;
        // The click handler is attached only when there is more content; otherwise the link is
        // hidden.
        if (model.isHaveMore()) {
            moreView.setVisibility(View.VISIBLE);
            moreView.setOnClickListener(this);
        } else {
            moreView.setVisibility(View.GONE);
        }
        String des;
        switch (model.getType()) {
            case GameDetailTogetherTitleModel.TYPE_CLAN:
                title.setText("游戏家族");
                moreView.setText("更多家族");
                // The game name is wrapped in double quotes ahead of the fixed text; a null name
                // leaves just the fixed text.
                des = model.getGameName() == null ? "" : "\"" + model.getGameName() + "\"";
                des += "玩家聚集区，立即加入他们！";
                desView.setText(des);
                desView.setVisibility(View.VISIBLE);
                break;

            case GameDetailTogetherTitleModel.TYPE_VIDEO:
                title.setText("玩家视频");
                moreView.setText("更多视频");
                desView.setVisibility(View.GONE);
                break;

            // Topic and feed headers share the same title and link text; they differ only in where
            // the link leads.
            case GameDetailTogetherTitleModel.TYPE_TOPIC:
            case GameDetailTogetherTitleModel.TYPE_FEED:
                title.setText("游戏话题");
                moreView.setText("更多话题");
                desView.setVisibility(View.GONE);
                break;

            case GameDetailTogetherTitleModel.TYPE_PLAYING:
                title.setText(R.string.game_detail_play_together);
                // The playing-together header hides the link even when the model reports more
                // content.
                moreView.setVisibility(View.GONE);
                desView.setVisibility(View.GONE);
                break;
            // Other types leave the previous texts and visibility in place.
            default:
                break;
        }
    }

    private void openGameFamily() {
        Bundle bundle = new Bundle();
        // The family and video pages are opened by game id; topic detail uses the forum id
        // instead.
        bundle.putInt("intent.extra.game.id", titleModel.getGameID());
        RouteManager.getInstance().openGameFamily(getContext(), bundle);
    }

    private void openGameVideo() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", titleModel.getGameID());
        RouteManager.getInstance().openGameVideo(getContext(), bundle);
    }

    private void openGameHubDetail() {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.forums.id", titleModel.getForumsID());
        RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
    }

    private void openGameHubChatStyleDetail() {
        Bundle bundle = new Bundle();
        String gameName = titleModel.getGameName();
        // The chat-style page receives both the game name and the game id.
        bundle.putString("intent.extra.gamehub.name", gameName);
        int gameId = titleModel.getGameID();
        bundle.putInt("intent.extra.gamehub.game.id", gameId);
        RouteManager.getInstance().openGameHubChatStyleDetail(getContext(), bundle);
    }

    @Override
    public void onClick(View v) {
        // Routing reads the model from the last bindView, so it follows the row's current binding.
        switch (titleModel.getType()) {
            case GameDetailTogetherTitleModel.TYPE_CLAN:
                // 更多家族
                openGameFamily();
                UMengEventUtils.onEvent("ad_game_details_play_more_family");
                break;

            case GameDetailTogetherTitleModel.TYPE_VIDEO:
                // 打开游戏视频
                openGameVideo();
                UMengEventUtils.onEvent("ad_game_details_play_more_youpai_video");
                break;

            case GameDetailTogetherTitleModel.TYPE_TOPIC:
                // 游戏论坛
                openGameHubDetail();
                UMengEventUtils.onEvent("ad_game_details_play_circle_more_topic");
                break;

            // The feed link opens its page without logging an event.
            case GameDetailTogetherTitleModel.TYPE_FEED:
                openGameHubChatStyleDetail();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        title = (TextView) this.findViewById(R.id.game_detail_together_title);
        moreView = (TextView) this.findViewById(R.id.game_detail_together_more);
        desView = (TextView) findViewById(R.id.game_detail_together_des);
    }
}
