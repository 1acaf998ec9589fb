/*
 * Submits a report against a comment on a feed entry; nothing from the reply is kept. Callers set
 * the comment id, the feed id and the game id, and buildRequestParams adds each one only when it
 * is non-empty. clearAllData nulls all three, after which isEmpty reports true because it looks
 * only at zoneId.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 动态评论同样需要一个举报的Provider
 */
public class CommentDeclareProvider extends NetworkDataProvider {

    /**动态的id*/
    private String  zoneId;
    /**主评论id*/
    private String tid;
    /**游戏的id*/
    private String gameId;

    /**设置游戏的id*/
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**设置zoneid*/
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**设置tid*/
    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    /**构建请求参数，增加3个数据*/
    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        // The comment id held in tid goes out as "id", while zoneId goes out as "tid"; keep these
        // key names in step with the server when editing.
        if(!TextUtils.isEmpty(tid)) {
            params.put("id", tid);
        }
        if(!TextUtils.isEmpty(zoneId)) {
            params.put("tid", zoneId);
        }
        if(!TextUtils.isEmpty(gameId)) {
            params.put("game_id", gameId);
        }
    }

    @Override
    public boolean isEmpty() {
        return zoneId == null;
    }

    @Override
    protected void clearAllData() {
        zoneId = null;
        tid = null;
        gameId = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("feed/box/android/v1.0/comment-declare.html", 2, listener);
    }
}
