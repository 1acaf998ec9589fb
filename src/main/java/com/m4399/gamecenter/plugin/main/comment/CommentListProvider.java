/*
 * Loads pages of comments for one target id and comment type, parsing each item of the response's
 * data array into a CommentModel appended to a single list. Callers can also edit that list
 * locally without another request: replace it, put a newly posted comment at the head, or remove
 * comments by comma-separated ids. The type picks the endpoint: "game" and "feed" share the feed
 * comment-list path, and "user" uses the guest-book list path. reset clears the list and calls
 * init before a fresh first page is loaded.
 */
package com.m4399.gamecenter.plugin.main.comment;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentListProvider extends NetworkDataProvider implements IPageDataProvider {
    private ArrayList<CommentModel> comments = null;
    protected String fromNoticeId;
    private String targetId;
    private String commentType;//user、game、feed

    public CommentListProvider(String id, String types) {
        this.targetId = id;
        commentType = types;
        comments = new ArrayList<>();
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", data);
        JSONObject jsonObject;
        // Pages append rather than replace, so the list grows across loads until clearAllData or
        // reset runs.
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            CommentModel commentModel = new CommentModel();
            commentModel.parse(jsonObject);
            comments.add(commentModel);
        }
    }

    public ArrayList<CommentModel> getCommentsDatas() {
        return comments;
    }

    public void setCommentData(ArrayList<CommentModel> data) {
        // Sets the inherited dataLoaded flag and keeps the caller's list by reference, so later
        // edits made here also change the caller's list.
        dataLoaded = true;
        comments = data;
    }

    public void addCommDataToHeader(CommentModel data) {
        comments.add(0, data);
    }

    /**
     * For each id, only the first comment whose getId matches is removed. The break right after
     * remove keeps the for-each loop from advancing over the changed list. For example, "12,15"
     * removes the first comment with id 12 and then the first with id 15; unknown ids are ignored,
     * and null or empty input does nothing.
     */
    public void delCommDataById(String ids) {
        if (!TextUtils.isEmpty(ids)) {
            String[] mIds = ids.split(",");
            for (String id : mIds) {
                for (CommentModel comment : comments) {
                    if (comment.getId().equals(id)) {
                        comments.remove(comment);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void buildRequestParams(String cacheKey, ArrayMap params) {
        // Each page asks for 20 comments, starting after the key returned by getStartKey.
        int number = 20;
        params.put("n", number);
        params.put("startKey", getStartKey());
        params.put("tid", targetId);
        params.put("type", commentType);
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    public boolean isEmpty() {
        return comments.isEmpty();
    }

    @Override
    public void clearAllData() {
        comments.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "";
        // commentType must not be null, because a switch on a null String throws
        // NullPointerException. Any unlisted type leaves the url empty.
        switch (commentType) {
            case "game":
            case "feed":
                url += "app/feed/v3.8/comment-list.html";
                break;
            case "user":
                url += "user/sns/box/android/v3.0/guestBook-list.html";
                break;
            default:
                break;
        }
        super.loadData(url, 1, listener);
    }

    public void reset() {
        clearAllData();
        init();
    }
}
