/*
 * Sends one add, remove or check request for a single favorite and records whether the item is now
 * a favorite. Callers set the action type, favorite id, favorite type and any extra arguments
 * before calling loadData. loadData chooses the endpoint from the action type. buildRequestParams
 * adds the fields that the favorite type needs. parseResponseData then updates the favorite flag,
 * which isFavorite reports.
 */
package com.m4399.gamecenter.plugin.main.favorite;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class FavoriteActionProvider extends NetworkDataProvider {
    /**
     * Action code: 1 is add, 2 is remove, 3 is check. It chooses both the endpoint in loadData and
     * how the response is read.
     */
    private int actionType;
    private int favoriteId;
    private int favoriteType;
    /**
     * Positional extras read only for some favorite types: thread (3) needs exactly two values
     * (forum id, then quan id), and goods (4) needs exactly one (sub type). Arrays of any other
     * length are ignored.
     */
    private Object[] extraArgs;
    /**
     * Result of the last request, valid only after a non-null response has been parsed. It stays
     * false until then.
     */
    private boolean favorite;

    public void setFavoriteActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public void setFavoriteType(int favoriteType) {
        this.favoriteType = favoriteType;
    }

    public boolean isFavorite() {
        return favorite;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // For add and remove, the flag follows the action itself once any response object arrives.
        // Only check reads the "favorite" field from the server. A null response leaves the
        // earlier value unchanged.
        if (jsonObject != null) {
            // 1 add, 2 remove, 3 check
            switch (actionType) {
                case 1:
                    favorite = true;
                    break;
                case 2:
                    favorite = false;
                    break;
                case 3:
                    favorite = JSONUtils.getBoolean("favorite", jsonObject);
                    break;
            }
        }
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        String typeStr = null;
        switch (favoriteType) {
            case 0:
                typeStr = "game";
                break;
            case 1:
                typeStr = "activity";
                String uniqueId = (String) Config.getValue(SysConfigKey.UNIQUEID);
                // The signing input is the device unique id with the favorite id appended as text,
                // e.g. unique id "abc" and favoriteId 12 give "abc12".
                String giftSign = uniqueId + favoriteId;
                try {
                    params.put("sign", AppNativeHelper.getGiftApi(giftSign));
                } catch (Error e) {
                    e.printStackTrace();
                }
                params.put("deviceId", uniqueId);
                break;
            case 2:
                typeStr = "news";
                break;
            case 3:
                typeStr = "thread";
                if (extraArgs != null && extraArgs.length == 2) {
                    params.put("forumsId", extraArgs[0]);
                    params.put("quanId", extraArgs[1]);
                }
                break;
            case 4:
                typeStr = "goods";
                if (extraArgs != null && extraArgs.length == 1) {
                    params.put("sub_type", extraArgs[0]);
                }
                break;
        }
        // An unrecognised favorite type sends no "type" field, but "tid" is still sent.
        if (typeStr != null) {
            params.put("type", typeStr);
        }
        params.put("tid", favoriteId);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        // Add uses API version v2.1.2 and the others use v2.1.1. For example, actionType 1 builds
        // "app/android/v2.1.2/favorite-add.html" with request type 2, and check uses request type
        // 1.
        int requestType = 1;
        String version = "";
        String action = "";
        switch (actionType) {
            case 1:
                version = "v2.1.2";
                action = "add";
                requestType = 2;
                break;
            case 2:
                version = "v2.1.1";
                action = "remove";
                requestType = 2;
                break;
            case 3:
                version = "v2.1.1";
                action = "check";
                requestType = 1;
                break;
        }
        super.loadData(String.format("app/android/%1$s/favorite-%2$s.html", version, action), requestType, loadPageListener);
    }

    public void setExtraArgs(Object[] extraArgs) {
        this.extraArgs = extraArgs;
    }
}
