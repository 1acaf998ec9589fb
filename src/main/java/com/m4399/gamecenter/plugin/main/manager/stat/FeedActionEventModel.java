/*
 * Carries one user action on a feed item for statistics: an action code from the constants below,
 * the feed and author ids, a pass-through trace string, the target of a comment action and a
 * timestamp. For actions on reposted content it also holds the source feed and its author. Values
 * are fixed at construction and only read afterwards through getters. The trace is passed through
 * StatManager's filterTrace before it is stored.
 */
package com.m4399.gamecenter.plugin.main.manager.stat;

public class FeedActionEventModel {
    //feed点击
    public static final int ACTION_TYPE_FEED_CLICK = 1;
    //假冒原创动态点击
    public static final int ACTION_TYPE_FEED_CLICK_ORIGIN = 101;
    //真正原创动态点击
    public static final int ACTION_TYPE_FEED_DETAIL_ORIGIN_CLICK_ = 11;
    //用户头像点击
    public static final int ACTION_TYPE_FEED_USERICON_CLICK = 2;
    //follow
    public static final int ACTION_TYPE_FEED_FOLLOW = 3;
    //like/收藏
    public static final int ACTION_TYPE_FEED_LIKE = 4;
    //转发
    public static final int ACTION_TYPE_FEED_REPOST = 5;
    //comment
    public static final int ACTION_TYPE_FEED_COMMENT = 6;
    //评论点赞
    public static final int ACTION_TYPE_FEED_COMMENT_LIKE = 7;
    //评论评论
    public static final int ACTION_TYPE_FEED_COMMENT_COMMENT = 8;
    //图片点击
    public static final int ACTION_TYPE_FEED_PIC_CLICK = 9;
    //假冒图片点击
    public static final int ACTION_TYPE_FEED_PIC_CLICK_ORIGIN = 901;
    //视频点击
    public static final int ACTION_TYPE_FEED_VIDEO_CLICK = 10;
    //假冒原创视频点击
    public static final int ACTION_TYPE_FEED_VIDEO_CLICK_ORIGIN = 1001;
    //取消关注
    public static final int ACTION_TYPE_FEED_UNFOLLOW = 31;


    /**
     * Holds one of the ACTION_TYPE_ codes above. The CLICK_ORIGIN variants append 01 to their base
     * code, so 1, 9 and 10 become 101, 901 and 1001.
     */
    private int action;
    private String feedId;//feedid
    private String feedUid;//作者id
    private String logTrace;//透传字段
    private String commitUid;//被评论的id
    private String timeStamp;//此次操作的timeStamp
    private String fromFeedId;//此次操作作用文章的来源Feedid
    private String fromFeedUid;//此次操作作用文章的来源FeedUid
    /**
     * @param action 操作符
     * @param feedId feed的id号
     * @param feedUid feed的作者id号
     * @param logTrace 透传
     * @param commitUid 被评论（可以为空）
     * @param timeStamp 采集数据时间戳
     */
    public FeedActionEventModel(int action, String feedId, String feedUid, String logTrace, String commitUid, String timeStamp) {
        // Used for actions with no source feed; both source fields become empty strings rather
        // than null.
        this(action, feedId, feedUid, logTrace, commitUid, timeStamp, "", "");
    }

    /**
     * @param action 操作符
     * @param feedId feed的id号
     * @param feedUid feed的作者id号
     * @param logTrace 透传
     * @param commitUid 被评论（可以为空）
     * @param timeStamp 采集数据时间戳
     * @param fromFeedId 此次操作作用文章的来源Feedid（可以为空）
     * @param fromFeedUid 此次操作作用文章的来源FeedUid（可以为空）
     */
    public FeedActionEventModel(int action, String feedId, String feedUid, String logTrace, String commitUid, String timeStamp,
                                String fromFeedId, String fromFeedUid) {
        this.action = action;
        this.feedId = feedId;
        this.feedUid = feedUid;
        // Only this field is transformed. The other fields are stored exactly as passed, so null
        // arguments stay null.
        this.logTrace = StatManager.getInstance().filterTrace(logTrace);
        this.commitUid = commitUid;
        this.timeStamp = timeStamp;
        this.fromFeedId = fromFeedId;
        this.fromFeedUid = fromFeedUid;
    }

    public int getAction() {
        return action;
    }

    public String getFeedID() {
        return feedId;
    }

    public String getFeedUID() {
        return feedUid;
    }

    public String getLogTrace() {
        return logTrace;
    }

    public String getCommitUID() {
        return commitUid;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getFromFeedID() {
        return fromFeedId;
    }

    public String getFromFeedUID() {
        return fromFeedUid;
    }

    /**
     * Leaves every string field null and the action 0, which matches none of the codes above.
     */
    public FeedActionEventModel() {
    }

    @Override
    public String toString() {
        // Prints all eight fields; the two source fields appear under the labels mFromFeedID and
        // mFromFeedUID.
        return "FeedActionEventModel{" +
                "action=" + action +
                ", feedID='" + feedId + '\'' +
                ", feedUID='" + feedUid + '\'' +
                ", logTrace='" + logTrace + '\'' +
                ", commitUID='" + commitUid + '\'' +
                ", timeStamp='" + timeStamp + '\'' +
                ", mFromFeedID='" + fromFeedId + '\'' +
                ", mFromFeedUID='" + fromFeedUid + '\'' +
                '}';
    }
}
