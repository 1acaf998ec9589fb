/*
 * Shows one of three bottom entries in the play-together section of a game detail page: a video
 * list, a topic, or a zone chat, chosen by the model's type. bindView stores the model, makes only
 * the matching ViewStub visible and sets this holder as the click listener on that entry's root.
 * onClick then routes by view id to a game detail, hub detail or hub chat page, reading names and
 * ids from the stored model. bindView must run before any click, because the goto methods read
 * mModel.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherBottomModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏详情首页 -- 一起玩底部列表
 */
public class GameDetailTogetherBottomViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    /**
     * Set by bindView and read by the three goto methods when a click arrives.
     */
    public GameDetailTogetherBottomModel mModel;

    private ViewStub topicStub;
    private ViewStub videoStub;
    private ViewStub zoneStub;

    public GameDetailTogetherBottomViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        topicStub = (ViewStub) findViewById(R.id.game_detail_together_bottom_topic);
        videoStub = (ViewStub) findViewById(R.id.game_detail_together_bottom_video);
        zoneStub = (ViewStub) findViewById(R.id.game_detail_together_bottom_zone);
    }

    public void bindView(GameDetailTogetherBottomModel model) {
        mModel = model;
        switch (mModel.getType()) {
            case GameDetailTogetherBottomModel.TYPE_VIDEO:{
                //初始化
                topicStub.setVisibility(View.GONE);
                videoStub.setVisibility(View.VISIBLE);
                zoneStub.setVisibility(View.GONE);

                // The entry root exists only after its stub has been inflated by the
                // setVisibility(VISIBLE) call above, so the listener is attached after that call.
                itemView.findViewById(R.id.ll_video_bottom_layout).setOnClickListener(this);
                break;
            }
            case GameDetailTogetherBottomModel.TYPE_TOPIC:{
                //初始化
                topicStub.setVisibility(View.VISIBLE);
                videoStub.setVisibility(View.GONE);
                zoneStub.setVisibility(View.GONE);

                itemView.findViewById(R.id.ll_topic).setOnClickListener(this);
                break;
            }
            case GameDetailTogetherBottomModel.TYPE_ZONE:{
                //初始化
                topicStub.setVisibility(View.GONE);
                videoStub.setVisibility(View.GONE);
                zoneStub.setVisibility(View.VISIBLE);

                itemView.findViewById(R.id.ll_zone_root).setOnClickListener(this);
                break;
            }
            // An unknown type leaves every stub as it was and attaches no listener.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // These ids match the entry roots wired in bindView; only topic and video clicks also log
        // an analytics event.
        switch (v.getId()){
            case R.id.ll_topic:{
                gotoForumDetail();
                UMengEventUtils.onEvent("ad_game_details_play_circle_enter_circle");
                break;
            }
            case R.id.ll_video_bottom_layout:{
                gotoGameDetail();
                UMengEventUtils.onEvent("ad_game_details_play_more_youpai_video_list_app");
                break;
            }
            case R.id.ll_zone_root:{
                gotoZoneChat();
                break;
            }
            default:
                break;
        }
    }

    /**
     * 跳转到动态聊天详情
     */
    private void gotoZoneChat(){
        // The chat page receives the game name and game id; the forums id is not sent.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.gamehub.name", mModel.getGameName());
        bundle.putInt("intent.extra.gamehub.game.id", mModel.getGameID());
        RouteManager.getInstance().openGameHubChatStyleDetail(getContext(), bundle);
    }

    /**
     * 跳转到专区详情
     */
    private void gotoForumDetail(){
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.gamehub.forums.id", mModel.getForumsID());
        // Only the forums id goes to the hub detail page.
        RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
    }

    /**
     * 跳转到游戏详情页
     */
    private void gotoGameDetail() {
        // The game detail page is opened with the id and name of the game that this bottom entry
        // belongs to.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.game.id", mModel.getGameID());
        bundle.putString("intent.extra.game.name", mModel.getGameName());
        RouteManager.getInstance().openGameDetail(getContext(), bundle);
    }
}
