/*
 * Loads the logged-in user's account information once and reports the result. requestUserInfo
 * checks UserCenterManager's fetched flag and, if it is unset, loads through
 * UserLoginInfoProvider. It then sets the flag, calls the optional callback and posts the outcome
 * on RxBus under "tag_get_user_info_status". When the information is already loaded, it reports
 * success immediately, with no request, no onBefore and no RxBus post.
 */
package com.m4399.gamecenter.plugin.main.manager.user;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.account.UserLoginInfoProvider;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;

import org.json.JSONObject;

/**
 * 获取用户帐户信息
 */

public class UserInfoManager {
    private static UserInfoManager instance;

    private UserInfoManager() {
    }

    public synchronized static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo(final UserInfoCallback callback) {
        final UserCenterManager userCenterManager = UserCenterManager.getInstance();
        // The fetched flag is static on UserCenterManager; it is cleared on failure, so a later
        // call retries the request.
        if (!UserCenterManager.isGetUserInfo()) {
            UserLoginInfoProvider provider = new UserLoginInfoProvider();
            provider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {
                    if (callback != null) {
                        callback.onBefore();
                    }
                }

                @Override
                public void onSuccess() {
                    // The state is set before the callback, so callback code already sees the user
                    // info as loaded.
                    userCenterManager.setUserInfoState(true);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                    RxBus.get().post("tag_get_user_info_status", true);
                    // 已加入家族时检查加入家族任务
                    if ((userCenterManager.getFamilyId()) > 0) {
                        TaskManager.getInstance().checkTask("join_clan");
                    }
                }

                @Override
                public void onFailure(Throwable e, int statusCode, String content, int displayType, JSONObject content_json) {
                    userCenterManager.setUserInfoState(false);
                    if (callback != null) {
                        callback.onFailure();
                    }
                    RxBus.get().post("tag_get_user_info_status", false);
                }
            });
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }


    /**
     * 获取用户信息回调
     */
    public interface UserInfoCallback {
        void onBefore();

        void onSuccess();

        void onFailure();
    }
}
