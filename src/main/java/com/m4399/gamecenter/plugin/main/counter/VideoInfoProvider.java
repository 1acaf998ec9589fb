/*
 * Loads the details of one video for one game into a single VideoInfoModel that callers read
 * through getVideoInfo. setVideoId and setGameId supply the "id" and "gameId" parameters, and both
 * stay 0 when not set. Every response is parsed into the same model object, so a reference taken
 * from getVideoInfo stays valid across reloads, and clearAllData empties that object in place.
 */
package com.m4399.gamecenter.plugin.main.counter;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.video.VideoInfoModel;

import org.json.JSONObject;

/**
 * 视频数据的Provider加载类，加载所有和视频有关的内容
 */
public class VideoInfoProvider extends NetworkDataProvider implements IPageDataProvider {

    private VideoInfoModel videoInfo = new VideoInfoModel();

    public VideoInfoModel getVideoInfo() {
        return videoInfo;
    }

    /**解析结果数据*/
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // A null response is skipped, leaving the model as it was.
        if (jsonObject != null)
            videoInfo.parse(jsonObject);
    }

    @Override
    protected void clearAllData() {
        videoInfo.clear();
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String,Object> params) {
        params.put("id", videoId);
        params.put("gameId", gameId);
    }

    /**当前的数据是否为空*/
    @Override
    public boolean isEmpty() {
        // Emptiness is decided by the model itself rather than by this provider.
        return videoInfo.isEmpty();
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    private int gameId;

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    private int videoId;

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v2.1.0/video-info.html", 1, listener);
    }

    /**
     * 设置数据请求的接口
     * @return 接口的类型
     */
    @Override
    protected int getApiType() {
        return 1;
    }

}
