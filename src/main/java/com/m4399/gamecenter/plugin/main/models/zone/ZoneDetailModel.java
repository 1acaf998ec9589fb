/*
 * Builds the detail view of one zone post from a server JSON object. The post itself is parsed
 * into a ZoneModel from the same object, users from "gooders" go into mGooderList, and comments
 * are grouped under a hot label and a recent label. The startKey and more flag from the comments
 * object tell callers where the next comment page begins. Repeated parse calls append to the
 * existing gooder and comment lists, so pages build up until clear is called.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.comment.ZoneDetailCommentModel;
import com.m4399.gamecenter.plugin.main.models.comment.ZoneDetailHotCommentModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneDetailModel extends ServerModel {
    private int mCommentNum;
    private DistinctArrayList<ZoneAimUserModel> mGooderList;
    private ZoneModel mZoneAuthModel;
    private String mStartKey;
    private boolean hasMoreComment;
    /**
     * LinkedHashMap keeps keys in insertion order, so on a first parse the hot group, when
     * present, comes before the recent group.
     */
    public Map<String, List<ZoneDetailCommentModel>> mCommentDataMap;

    public ZoneDetailModel() {
        mZoneAuthModel = new ZoneModel();
        mGooderList = new DistinctArrayList<>();
        mCommentDataMap = new LinkedHashMap<>();
    }

    /**
     * These two labels are the only keys parse puts into mCommentDataMap.
     */
    public static final String COMMENT_RECENT = "最新评论";
    public static final String COMMENT_HOT = "热门评论";

    public String getStartKey() {
        return mStartKey;
    }

    public boolean hasMoreComment() {
        return hasMoreComment;
    }

    public Map<String, List<ZoneDetailCommentModel>> getCommentDatas() {
        return mCommentDataMap;
    }

    public DistinctArrayList<ZoneAimUserModel> getGooderList() {
        return mGooderList;
    }

    public ZoneModel getZoneAuthedModel() {
        return mZoneAuthModel;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // The post fields are read from the top-level object, the same one that holds "gooders"
        // and "comments".
        mZoneAuthModel.parse(jsonObject);

        JSONArray jsonArray = JSONUtils.getJSONArray("gooders", jsonObject);
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject item = JSONUtils.getJSONObject(i, jsonArray);
            ZoneAimUserModel aimUserModel = new ZoneAimUserModel();
            aimUserModel.parse(item);
            mGooderList.add(aimUserModel);
        }

        JSONObject commentDataJsonObj = JSONUtils.getJSONObject("comments", jsonObject);
        mStartKey = JSONUtils.getString("startKey", commentDataJsonObj);
        hasMoreComment = JSONUtils.getBoolean("more", commentDataJsonObj);

        // Reuses the list already stored under the hot key if there is one, so a later parse
        // appends new hot comments after the earlier ones.
        List<ZoneDetailCommentModel> hotComentModelList = mCommentDataMap.get(COMMENT_HOT) == null ? new ArrayList<ZoneDetailCommentModel>() : mCommentDataMap.get(COMMENT_HOT);


        JSONArray hotCommentJsonArr = JSONUtils.getJSONArray("top", commentDataJsonObj);
        for (int i = 0; i < hotCommentJsonArr.length(); ++i) {
            JSONObject item = JSONUtils.getJSONObject(i, hotCommentJsonArr);
            // Hot entries are parsed as ZoneDetailHotCommentModel but stored as
            // ZoneDetailCommentModel, so one list type serves both groups.
            ZoneDetailHotCommentModel recentCommentModel = new ZoneDetailHotCommentModel();
            recentCommentModel.parse(item);
            hotComentModelList.add(recentCommentModel);
        }

        // Like the hot group, the recent list is reused across parse calls, so each new page of
        // "data" is appended after the comments already held.
        List<ZoneDetailCommentModel> recentComentModelList = mCommentDataMap.get(COMMENT_RECENT) == null ? new ArrayList<ZoneDetailCommentModel>() : mCommentDataMap.get(COMMENT_RECENT);
        JSONArray commentJsonArr = JSONUtils.getJSONArray("data", commentDataJsonObj);
        for (int i = 0; i < commentJsonArr.length(); ++i) {
            JSONObject item = JSONUtils.getJSONObject(i, commentJsonArr);
            ZoneDetailCommentModel recentCommentModel = new ZoneDetailCommentModel();
            recentCommentModel.parse(item);
            recentComentModelList.add(recentCommentModel);

        }
        // Only non-empty groups are stored, so a page with no hot comments adds no hot key, and
        // the map stays empty when both arrays are empty.
        if(!hotComentModelList.isEmpty()) {
            mCommentDataMap.put(COMMENT_HOT, hotComentModelList);
        }
        if(!recentComentModelList.isEmpty()) {
            mCommentDataMap.put(COMMENT_RECENT, recentComentModelList);
        }

        // The total comment count comes from the top-level object, not from the comments object.
        mCommentNum = JSONUtils.getInt("num_cmt", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when the post model is empty and no comment group was stored, so
        // comments alone make the model non-empty.
        return mZoneAuthModel.isEmpty() && mCommentDataMap.isEmpty();
    }

    @Override
    public void clear() {
        // Clearing the map drops the stored lists, so the next parse starts new lists for both
        // groups instead of appending.
        mZoneAuthModel.clear();
        mGooderList.clear();
        mCommentDataMap.clear();
    }

}
