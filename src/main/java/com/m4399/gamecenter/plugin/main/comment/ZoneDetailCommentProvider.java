/*
 * Loads a zone feed detail together with a page of its comments, requesting by tid and comment_id,
 * with an optional gameId and a fixed page size. parseResponseData fills the ZoneDetailModel on
 * every reply. Only when the in_top flag is false does it append the parsed comments to the recent
 * list in mCommentDataMap and record startKey and the more flag for paging. That map keeps entries
 * across loads until clearAllData empties it, while getTargetIndex searches the hot list held by
 * the feed model instead. Call setGameId before loadData so buildRequestParams can include the
 * value.
 */
package com.m4399.gamecenter.plugin.main.comment;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.comment.ZoneDetailCommentModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDetailModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子详情
 * app/feed/v3.9/comment-checkDeclareNotice.html
 * params: n,gameId,tid,comment_id
 */

public class ZoneDetailCommentProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * 热门评论
     */
    public static final String COMMENT_HOT = "热门评论";
    /**
     * 最新评论
     */
    public static final String COMMENT_RECENT = "最新评论";

    /**
     * Optional, and sent as gameId only when non-empty; set through setGameId.
     */
    private String gameId;
    /**
     * tid and commentId are fixed at construction and sent on every request as tid and comment_id.
     */
    private String tid;
    private String commentId;
    /**
     * 是否为热门数据
     */
    private boolean hotCommentData;
    /**
     * The same instance is reused across loads: parse writes into it, and clearAllData clears it
     * instead of replacing it.
     */
    private ZoneDetailModel zoneDetailModel;
    /**
     * 评论数据
     */
    public Map<String, List<ZoneDetailCommentModel>> mCommentDataMap;
    /**
     * 评论分页获取Key
     */
    private String startKey;
    /**
     * 是否有更多评论
     */
    private boolean moreComment;
    /**
     * Text of the toast field from the latest reply; reset to null by clearAllData.
     */
    private String toast;

    /**
     * A LinkedHashMap keeps keys in the order they were first put, so iterating the map gives a
     * stable section order.
     */
    public ZoneDetailCommentProvider(String tid, String commentId) {
        this.tid = tid;
        this.commentId = commentId;
        zoneDetailModel = new ZoneDetailModel();
        mCommentDataMap = new LinkedHashMap<>();
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // When in_top is true the comments block is skipped entirely, so startKey and moreComment
        // keep the values from the previous page.
        hotCommentData = JSONUtils.getBoolean("in_top", data);
        JSONObject jsonObject = JSONUtils.getJSONObject("feed", data);
        zoneDetailModel.parse(jsonObject);

        toast = JSONUtils.getString("toast", data);
        if (!hotCommentData) {
            List<ZoneDetailCommentModel> list = null;
            // Reuses the existing recent list so each further page appends to it; two pages of 20
            // give one list of 40 items.
            if (mCommentDataMap.get(COMMENT_RECENT) == null) {
                list = new ArrayList<>();
            } else {
                list = mCommentDataMap.get(COMMENT_RECENT);
            }
            JSONObject commentsJson = JSONUtils.getJSONObject("comments", data);
            startKey = JSONUtils.getString("startKey", commentsJson);
            moreComment = JSONUtils.getBoolean("more", commentsJson);
            JSONArray jsonArray = JSONUtils.getJSONArray("data", commentsJson);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject commentJson = JSONUtils.getJSONObject(i, jsonArray);
                ZoneDetailCommentModel zoneDetailCommentModel = new ZoneDetailCommentModel();
                zoneDetailCommentModel.parse(commentJson);
                list.add(zoneDetailCommentModel);
            }
            // An empty first page never creates the recent key. Putting an existing list back
            // under the same key does not change its position in the LinkedHashMap.
            if (!list.isEmpty()) {
                mCommentDataMap.put(COMMENT_RECENT, list);
            }
        }
    }

    /**
     * 获取指定评论在热门评论中的位置，找不到时返回-1
     */
    public int getTargetIndex(String id) {
        // Searches the hot list inside the feed model rather than mCommentDataMap. id must be
        // non-null because equals is called on it, and the first matching position is returned.
        List<ZoneDetailCommentModel> commentModels = zoneDetailModel.getCommentDatas().get(COMMENT_HOT);
        if (commentModels != null) {
            for (ZoneDetailCommentModel zoneDetailModel : commentModels) {
                if (id.equals(zoneDetailModel.getId())) {
                    return commentModels.indexOf(zoneDetailModel);
                }
            }
        }
        return -1;
    }

    public String getToast() {
        return toast;
    }

    @Override
    public String getStartKey() {
        return startKey;
    }

    public boolean hasMoreComment() {
        return moreComment;
    }

    public boolean isHotCommentData() {
        return hotCommentData;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public ZoneDetailModel getZoneDetailModel() {
        return zoneDetailModel;
    }

    public Map<String, List<ZoneDetailCommentModel>> getCommentMapDatas() {
        return mCommentDataMap;
    }

    @Override
    protected void buildRequestParams(String requestUrl, ArrayMap requestParams) {
        // The page size is always 20; gameId is added only when it was set.
        requestParams.put("n", 20);
        if (!TextUtils.isEmpty(gameId)) {
            requestParams.put("gameId", gameId);
        }
        requestParams.put("tid", tid);
        requestParams.put("comment_id", commentId);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is decided by the feed model alone; the comment map is not consulted.
        return zoneDetailModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // Only the parsed data is dropped; the request identifiers stay for the next load.
        // startKey and moreComment are not reset here.
        hotCommentData = false;
        toast = null;
        zoneDetailModel.clear();
        mCommentDataMap.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/feed/v3.9/comment-checkDeclareNotice.html", 1, l);
    }
}
