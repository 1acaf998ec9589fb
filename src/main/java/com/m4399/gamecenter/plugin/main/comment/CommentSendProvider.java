/*
 * Posts a comment or star rating on a target. The target type, one of the constants below, is
 * appended to the path after type=, and the other values go as form fields: comment id, a fixed
 * channel of 2, star, target id, content and a 0/1 sync flag. After a successful send,
 * parseResponseData keeps the server's time string, which getTime returns. All setters should run
 * before loadData.
 */
package com.m4399.gamecenter.plugin.main.comment;

import android.support.annotation.IntRange;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

import timber.log.Timber;

public class CommentSendProvider extends NetworkDataProvider implements IPageDataProvider {
    public static final String ACTIVITY = "huodong";//活动
    public static final String NEWS = "news";//资讯
    public static final String VIDEO = "video";//视频
    public static final String GAME = "game";//游戏
    public static final String SPECIAL = "android_special";//专题

    /**
     * The int fields default to 0 when their setters are not called, and 0 is what gets sent.
     */
    private int commentId;//评论所属ID
    private String commentTarget;//评论对象类型，见上方常量
    private int rating;//评分
    private int targetId;//评论对象ID
    private String commentContent;//回复内容
    private String sendTime;//回复提交时间

    //回复提交时间
    public String getTime() {
        return sendTime;
    }

    @Override
    protected void buildRequestParams(String cacheKey, ArrayMap params) {
        params.put("ac", "comment");
        params.put("cid", commentId);
        params.put("channel", 2);//app渠道
        params.put("star", rating);
        params.put("fid", targetId);
        params.put("comment", commentContent);
        // commentSync is declared below this method; field order does not matter in Java, and it
        // is 0 unless setCommentSync is called.
        params.put("syncFeed", commentSync);
    }

    private int commentSync;

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setCommentTargetID(int id) {
        targetId = id;
    }

    public void setCommentRating(int rating) {
        this.rating = rating;
    }

    public void setCommentTarget(String target) {
        commentTarget = target;
    }

    /**
     * IntRange is only checked by lint, so at runtime any int passes through to syncFeed
     * unchanged.
     */
    public void setCommentSync(@IntRange(from = 0, to = 1) int sync) {
        commentSync = sync;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // Only the time field is kept; it stays null until a response is parsed.
        sendTime = JSONUtils.getString("time", data);
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // A missing target only logs an error, and the request is still sent with whatever
        // commentTarget holds after type=.
        if (TextUtils.isEmpty(commentTarget)) {
            Timber.e("you have not set the comment target before load data");
        }
        super.loadData("service/android/v1.0/comment-send.html?type=" + commentTarget, 2, listener);
    }
}
