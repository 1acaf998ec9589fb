/*
 * Callbacks a user homepage host implements for taps on its parts. Most take no argument. The
 * visitor, visitor-icon and badge callbacks carry the tapped data.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;

import java.util.ArrayList;

/**
 * 用户主页点击事件回调
 *
 */
public interface UserHomepageClickListener {
    void onUserIconClick();
    void onUserLevelClick();
    void onUserMoodClick();
    void onUserHobbyClick();
    void onFansButtonClick();
    void onFollowButtonClick();
    void onGameButtonClick();
    void onZoneButtonClick();
    void onPhotoButtonClick();
    void onPostButtonClick();
    /**
     * Passes the ptUid as a String, not a model.
     */
    void onVisitorLayoutClick(String ptUid);
    void onVisitorIconClick(UserInfoModel.Visitor.VisitorsData visitorsData);
    void onBadgeLayoutClick(ArrayList<MedalVerifyModel> badgeList);
    void onHeaderBackgroundClick();
}
