/*
 * Posts a comment or guestbook message and turns the reply into a CommentModel. The caller fills
 * type, tid, reply uid, content, game id and message id through the setters, and
 * buildRequestParams puts all six into the map, null ones included. type decides both the endpoint
 * in loadData and the model class in parseResponseData: TYPE_FEEL goes to the feed comment
 * endpoint and yields a ZoneDetailCommentModel, and any other value goes to the guestbook endpoint
 * and yields a plain CommentModel. commentModel stays null until the first response is parsed.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;
import com.m4399.gamecenter.plugin.main.models.comment.ZoneDetailCommentModel;

import org.json.JSONObject;

/**
 * 提交数据到服务器
 */
public class CommentSendProvider extends NetworkDataProvider {

    /**
     * 游戏评论
     */
    public static final String TYPE_GAMEHUB = "game";

    /**
     * 用户中心的留言
     */
    public static final String TYPE_MESSAGE = "user";

    /**
     * 动态评论
     */
    public static final String TYPE_FEEL = "feed";

    private String type;
    private String tid;
    private String replayUid;
    private String content;
    private String gameId;
    private String msgId;
    private CommentModel commentModel;

    public void setType(String type) {
        this.type = type;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setReplayUid(String reuid) {
        this.replayUid = reuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public CommentModel getCommentData() {
        return commentModel;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getReplayUid() {
        return replayUid;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // type has to be set before a response arrives, because equals is called on it here,
        // whereas loadData compares from the constant side and accepts null.
        if (type.equals(TYPE_FEEL)) {
            commentModel = new ZoneDetailCommentModel();
        } else {
            commentModel = new CommentModel();
        }
        commentModel.parse(jsonObject);
        // The posted text is set on the model after parsing, so the model ends up holding the text
        // that was submitted.
        commentModel.setContent(content);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        params.put("type",type);
        params.put("tid",tid);
        params.put("reuid",replayUid);
        params.put("content",content);
        params.put("gameId",gameId);
        params.put("commentId",msgId);
    }

    @Override
    public boolean isEmpty() {
        return commentModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        commentModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = CommentSendProvider.TYPE_FEEL.equals(type) ? "app/feed/v3.0/comment-send.html" : "user/sns/box/android/v3.0/guestBook-send.html";
        super.loadData(url, 2, listener);
    }
}
