/*
 * Sends one follow or unfollow request for a streamer. The caller sets the room id, the streamer
 * uid and the subscribe flag, then calls loadData, and buildRequestParams turns those fields into
 * request parameters. The response body is not parsed and nothing is stored, so the provider
 * carries no result data.
 */
package com.m4399.gamecenter.plugin.main.provider.live;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 关注/取消关注一个主播
 *
 */
public class LiveFollowProvider extends NetworkDataProvider implements IPageDataProvider {

    private boolean subscribe;//为true时关注,false时取消关注
    private int roomId;//直播间id
    private String hostUid;//主播的uid

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setHostUid(String hostUid) {
        this.hostUid = hostUid;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildRequestParams(String postfix, ArrayMap<String, Object> header) {
        // Fields that were never set go out as their Java defaults: room 0 and a null uid.
        header.put("room_id", roomId);
        header.put("mc_uid", hostUid);
        if (!subscribe) {
            header.put("reset", 1);
        }//没有此字段为关注,是个1为取消
    }

    @Override
    public boolean isEmpty() {
        // Always true, because no response data is ever kept.
        return true;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("/android/box/v3.0/live-follow.html", 1, pageEventListener);
    }
}
