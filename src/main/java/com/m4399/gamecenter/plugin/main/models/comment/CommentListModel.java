/*
 * Holds one page of comments from a server response, together with the startKey paging cursor and
 * the more flag. parse appends each element of the data array as a new CommentModel without
 * clearing first, so successive pages accumulate in mCommentList until clear is called. clear only
 * empties the list and leaves the cursor and the flag unchanged.
 */
package com.m4399.gamecenter.plugin.main.models.comment;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏评论列表model
 */
public class CommentListModel extends ServerModel {

    private boolean hasMoreComment;
    private String mStartKey;
    private DistinctArrayList<CommentModel> mCommentList = new DistinctArrayList<>();

    public CommentListModel () {
        super();
    }

    public String getStartKey() {
        return mStartKey;
    }

    public boolean hasMoreComment() {
        return hasMoreComment;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mStartKey = JSONUtils.getString("startKey", jsonObject);
        hasMoreComment = JSONUtils.getBoolean("more", jsonObject);

        JSONArray jsonArrayInJson = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < jsonArrayInJson.length(); i++) {
            JSONObject jsonObjectInJson = JSONUtils.getJSONObject(i, jsonArrayInJson);
            CommentModel commentModel = new CommentModel();
            commentModel.parse(jsonObjectInJson);
            mCommentList.add(commentModel);
        }
    }

    @Override
    public boolean isEmpty() {
        return mCommentList.isEmpty();
    }

    @Override
    public void clear() {
        mCommentList.clear();
    }

    public DistinctArrayList<CommentModel> getCommentList () {
        return mCommentList;
    }
}
