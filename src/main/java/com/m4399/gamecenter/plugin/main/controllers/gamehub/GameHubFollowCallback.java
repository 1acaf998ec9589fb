/*
 * Runs a game hub follow or unfollow request from router metadata and reports the outcome over
 * RxBus. run resets the shared FollowProvider, fills it with the hub id, op, installed flag and
 * optional forums id, and starts the load. The listener reads back the operation the provider
 * reports, "1" for follow and "0" for unfollow, and passes success or failure to showFollowResult.
 * That method packs a Bundle onto the follow-result tag.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.providers.gamehub.FollowProvider;

import java.util.Map;

import org.json.JSONObject;

import timber.log.Timber;

public class GameHubFollowCallback extends Router.RouterCallback {
    /**
     * Reused across calls, so run clears its request parameters first to keep values from an
     * earlier route out of the next request.
     */
    protected FollowProvider mGameHubFollowProvider = new FollowProvider();
    private int gameHubId;

    public void run(Map<String, Object> metaMap) {
        mGameHubFollowProvider.clearRequestParams();
        // Kept in a field because showFollowResult, called later from the async callback, reports
        // it. A zero id leaves the provider's hub id unset.
        gameHubId = (Integer) metaMap.get("id");
        String op = (String)metaMap.get("op");
        String install = (String)metaMap.get("installed");
        String forumsId = (String)metaMap.get("intent.extra.gamehub.forums.id");
        if (gameHubId != 0 ){
            mGameHubFollowProvider.setHubId(gameHubId);
        }

        if (!TextUtils.isEmpty(forumsId)){
            mGameHubFollowProvider.setForums(Integer.valueOf(forumsId));
        }
        mGameHubFollowProvider.setOp(op);
        mGameHubFollowProvider.setInstall(install);
        mGameHubFollowProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                Timber.d("开始执行游戏圈操作");
            }

            @Override
            public void onSuccess() {
                // The branch follows the operation the provider reports back, not the op that was
                // sent. Any value other than "1" or "0" posts nothing.
                String gameHubOpt = mGameHubFollowProvider.getGameHubOpt();
                //关注游戏圈
                if (gameHubOpt.equals("1")){
                    // Follow and unfollow post opposite flags to the index refresh tag. Only
                    // unfollow also posts the user icon tag.
                    RxBus.get().post("tag.gamehub.index.refresh",false);
                    showFollowResult(true,true,null);
                }
                //取消关注游戏圈
                if (gameHubOpt.equals("0")){
                    RxBus.get().post("tag.gamehub.index.refresh",true);
                    RxBus.get().post("tag.user.icon.modify.before","");
                    showFollowResult(true,false,null);
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String result, int errorCode, JSONObject headers) {
                String gameHubOpt = mGameHubFollowProvider.getGameHubOpt();
                //关注游戏圈
                if (gameHubOpt.equals("1")){
                    showFollowResult(false,true,result);
                }
                //取消关注游戏圈
                if (gameHubOpt.equals("0")){
                    showFollowResult(false,false,result);
                }
            }
        });
    }

    private void showFollowResult(boolean succeed,boolean isJoinFollow,String msg){
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.gamehub.follow.result.is.success",succeed);
        bundle.putBoolean("intent.extra.gamehub.follow.result.is.join",isJoinFollow);
        // Only a successful result adds the order number from the provider's follow result and the
        // stored hub id. A failure carries only the server's result text.
        if (succeed){
            bundle.putInt("intent.extra.gamehub.follow.result.join.order.num",mGameHubFollowProvider.getFollowResult().getNum());
            bundle.putInt("intent.extra.gamehub.follow.result.join.gamehub.id",gameHubId);
        }else {
            bundle.putString("intent.extra.gamehub.follow.error.message",msg);
        }
        RxBus.get().post("tag.gamehub.follow.result", bundle);
    }
}
