/*
 * Router callback that sends a star value for a user through FriendStarProvider. On success it
 * posts tag.friend.star.success on RxBus with the uid and star value; the before and failure
 * callbacks do nothing.
 */
package com.m4399.gamecenter.plugin.main.controllers.friend;

import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.router.Router;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.friend.FriendStarProvider;

import java.util.Map;

import org.json.JSONObject;

public class StarFriendRouter extends Router.RouterCallback {

    private String userId;

    /**
     * Kept between runs: if a call has no is.star param, the previous value is sent, and 0 is sent
     * on the first call.
     */
    private int star;

    private ILoadPageEventListener starListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.user.uid", userId);
            // The star value goes out as an int, although it arrived as a string param.
            bundle.putInt("intent.extra.is.star", star);

            RxBus.get().post("tag.friend.star.success", bundle);
        }

        @Override
        public void onFailure(Throwable error, int msgCode, String content, int resultCode, JSONObject errorBody) {
        }
    };

    private FriendStarProvider starModel = new FriendStarProvider();

    public void run(Map<String, Object> params) {
        userId = (String) params.get("intent.extra.user.uid");

        // The param comes as a string, so "1" becomes 1; a non-numeric string makes
        // Integer.valueOf throw NumberFormatException.
        String isStar = (String) params.get("intent.extra.is.star");
        if(isStar != null && isStar.length() > 0) {
            star = Integer.valueOf(isStar);
        }

        starModel.setUid(userId);
        starModel.setStar(star);
        starModel.loadData(starListener);
    }
}
