/*
 * Extends the comment list provider so that comments are kept in an insertion-ordered map with two
 * sections, keyed by the hot and recent titles. Each parsed page's data items become
 * ZoneDetailCommentModel entries appended to the recent section's list. A section is put in the
 * map only when its list is non-empty, so empty sections stay absent. isEmpty and hasHotComment
 * look at this map, not at the inherited list.
 */
package com.m4399.gamecenter.plugin.main.comment;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.comment.ZoneDetailCommentModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneCommentListProvider extends CommentListProvider {
    public static final String COMMENT_HOT = "热门评论";
    public static final String COMMENT_RECENT = "最新评论";
    /**
     * LinkedHashMap keeps insertion order, so the section stored first stays first when the map is
     * iterated. The inherited clearAllData and reset clear only the comments list, not this map.
     */
    public Map<String, List<ZoneDetailCommentModel>> mCommentDataMap = new LinkedHashMap<>();//评论数据分页，分页key热门评论 和最新评论

    public Map<String, List<ZoneDetailCommentModel>> getCommentMapDatas() {
        return mCommentDataMap;
    }

    public ZoneCommentListProvider(String id, String types) {
        super(id, types);
    }

    /**
     * The map is kept by reference and dataLoaded is set, as in setCommentData.
     */
    public void setCommentDataMap(Map<String, List<ZoneDetailCommentModel>> dataMap) {
        mCommentDataMap = dataMap;
        dataLoaded = true;
    }

    public boolean hasHotComment() {
        return mCommentDataMap.get(COMMENT_HOT) != null;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        List<ZoneDetailCommentModel> commentDataList, commentMuchDataList;
        // Existing section lists are reused, so each later page appends to the comments already
        // held under that key.
        commentDataList = mCommentDataMap.get(COMMENT_HOT) == null ? new ArrayList<ZoneDetailCommentModel>() : mCommentDataMap.get(COMMENT_HOT);
        commentMuchDataList = mCommentDataMap.get(COMMENT_RECENT) == null ? new ArrayList<ZoneDetailCommentModel>() : mCommentDataMap.get(COMMENT_RECENT);

        JSONObject jsonObject;
        JSONArray jsonArray = JSONUtils.getJSONArray("data", data);
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            ZoneDetailCommentModel commentModels = new ZoneDetailCommentModel();
            commentModels.parse(jsonObject);
            commentMuchDataList.add(commentModels);
        }
        if (!commentDataList.isEmpty()) {
            mCommentDataMap.put(COMMENT_HOT, commentDataList);
        }
        if (!commentMuchDataList.isEmpty()) {
            mCommentDataMap.put(COMMENT_RECENT, commentMuchDataList);
        }
    }

    @Override
    public boolean isEmpty() {
        // Stays true until a section has been stored, even after pages with no items.
        return mCommentDataMap.isEmpty();
    }
}
