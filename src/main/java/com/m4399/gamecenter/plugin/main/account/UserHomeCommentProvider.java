/*
 * Builds a user home page list from the comment list provider. Index 0 holds a plain Object
 * placeholder and CommentModel entries follow it. parseResponseData appends the parsed comments,
 * records owner details and flags from the same response, and derives userFollowState from
 * followHe and followMe. addCommDataToHeader and delCommDataById edit that list in place. The
 * inherited fromNoticeId adds a request parameter and also suppresses the placeholder.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;
import com.m4399.gamecenter.plugin.main.comment.CommentListProvider;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户评论列表
 *
 */
public class UserHomeCommentProvider extends CommentListProvider {

    private boolean isFollowHe;
    private boolean isFollowMe;
    private boolean isCmtDenied;
    private boolean isStarMark;
    /**
     * Starts true and is overwritten on every parse with isClientUser == 1.
     */
    private boolean mobileClientUser = true;
    private String ownerPtUid;
    private String ownerNick;

    private UserInfoModel.UserFollowState userFollowState;

    private ArrayList<Object> userHomePagerCommentsData = new ArrayList<>();

    public UserHomeCommentProvider(String gameIdAndOptType, String gameEvent) {
        super(gameIdAndOptType, gameEvent);
    }

    public String getOwnerPtUid() {
        return ownerPtUid;
    }

    public String getOwnerNick() {
        return ownerNick;
    }

    public boolean isStarMark() {
        return isStarMark;
    }

    public boolean cmtDeny() {
        return isCmtDenied;
    }

    public boolean getMobileClientUser() {
        return mobileClientUser;
    }

    public UserInfoModel.UserFollowState getUserAttentionState() {
        return userFollowState;
    }

    public void setUserFollowState(UserInfoModel.UserFollowState attentionState) {
        userFollowState = attentionState;
    }

    public void setFromNoticeId(String fromNoticeId) {
        this.fromNoticeId = fromNoticeId;
    }

    public ArrayList<Object> getUserHomePagerCommentsData() {
        return userHomePagerCommentsData;
    }

    public void setUserHomePagerCommentData(ArrayList<Object> userCommentsData) {
        // dataLoaded is inherited. The list is adopted by reference, so later edits here also
        // change the caller's list.
        dataLoaded = true;
        userHomePagerCommentsData = userCommentsData;
    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {
        super.buildRequestParams(baseUrl, params);
        // "0" counts as no notice, just like an empty string, so only a real id adds from_notice.
        if (!TextUtils.isEmpty(fromNoticeId) && !fromNoticeId.equals("0")) {
            params.put("from_notice", fromNoticeId);
        }
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

        JSONArray array = JSONUtils.getJSONArray("data", jsonObject);

        // The placeholder is added once: only on a load that has no notice id, returns results and
        // starts from an empty list. Later pages skip it because the list is no longer empty. In
        // notice mode the comments start at index 0.
        if ((TextUtils.isEmpty(fromNoticeId) || fromNoticeId.equals("0")) && array.length() > 0 && userHomePagerCommentsData.size() == 0)
            userHomePagerCommentsData.add(new Object());

        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, array);
            CommentModel commentModel = new CommentModel();
            commentModel.parse(object);
            userHomePagerCommentsData.add(commentModel);
        }
        ownerPtUid = JSONUtils.getString("pt_uid", jsonObject);
        ownerNick = JSONUtils.getString("nick", jsonObject);
        isCmtDenied = "1".equals(JSONUtils.getString("deny_cmt", jsonObject));
        isStarMark = JSONUtils.getBoolean("friendStar", jsonObject);
        mobileClientUser = JSONUtils.getInt("isClientUser", jsonObject) == 1;
        // When a key is absent the flag keeps its previous value, so the state derived below can
        // mix in an earlier response.
        if(jsonObject.has("followHe")){
            isFollowHe = JSONUtils.getBoolean("followHe", jsonObject);
        }
        if(jsonObject.has("followMe")){
            isFollowMe = JSONUtils.getBoolean("followMe", jsonObject);
        }
        // Both flags true gives AllFollow, followHe alone gives FollowHe, followMe alone gives
        // FollowMe, and neither gives NoFollow.
        if(isFollowHe){
            userFollowState = isFollowMe ? UserInfoModel.UserFollowState.AllFollow : UserInfoModel.UserFollowState.FollowHe;
        }else{
            userFollowState = isFollowMe ? UserInfoModel.UserFollowState.FollowMe : UserInfoModel.UserFollowState.NoFollow;
        }
    }

    @Override
    public void addCommDataToHeader(CommentModel commModel) {
        // Inserting at index 1 needs the placeholder at index 0, so an empty list gets one first.
        // An empty list becomes [placeholder, comment].
        if (userHomePagerCommentsData.size() == 0) {
            userHomePagerCommentsData.add(new Object());
        }
        userHomePagerCommentsData.add(1, commModel);
    }

    @Override
    public void delCommDataById(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        // ids is comma-separated, and each id removes at most its first matching comment. The
        // break right after remove leaves the for-each before its iterator sees the change.
        String[] id = ids.split(",");
        for (int i = 0; i < id.length; i++) {
            for (Object object : userHomePagerCommentsData) {
                if(!(object instanceof CommentModel)){
                    continue;
                }
                CommentModel commentModel = (CommentModel) object;
                if (commentModel.getId().equals(id[i])) {
                    userHomePagerCommentsData.remove(commentModel);
                    break;
                }
            }
        }
    }


    @Override
    public boolean isEmpty() {
        return userHomePagerCommentsData.isEmpty();
    }

    @Override
    public void clearAllData() {
        userHomePagerCommentsData.clear();
    }
}
