/*
 * Pulls clan chat messages from the server, parses each one into a model and saves it through a
 * history store, which also holds the cached message list. setPullMsgDirection chooses older or
 * newer messages and takes the start key from the store; loadData then sends that key along with
 * the direction, clan id and preload flag. While parsing, each sender's name, icon and frame are
 * compared with the cached messages and pushed to the store when they differ. The remaining public
 * methods apply profile changes for the current user or a friend to both the store and the cached
 * list, and they lock that list while doing so.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatMsgModel;
import com.m4399.gamecenter.plugin.main.models.zone.SendState;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyChatMessageProvider extends NetworkDataProvider implements IPageDataProvider {
    public static final int PULL_MSG_DIRECTION_OLD = 0;
    public static final int PULL_MSG_DIRECTION_NEW = 1;
    /**
     * 0 means older messages and 1 means newer; the value is also sent to the server as "direct".
     */
    private int pullMsgDirection;
    private ArrayList<FamilyChatMsgModel> messages;
    /**
     * The shared source of the start key, the cached message list and persistence. It is either
     * supplied by the caller or created in the constructor.
     */
    private FamilyChatHistoryProvider store;
    private String ownPtUid;
    private int familyId;
    private long startKey;
    private boolean preLoad;
    private String familyName;
    private String familyLogo;
    private int unread;

    /**
     * When this is false, parseResponseData ignores the reply entirely, so messages, unread, the
     * family name and the logo keep their previous values.
     */
    private boolean insertToDb = true;//是否插入到数据库

    public FamilyChatMessageProvider(FamilyChatHistoryProvider provider) {
        if (provider == null) {
            store = new FamilyChatHistoryProvider();
        } else {
            store = provider;
        }
        messages = new ArrayList<>();
        // These are captured once; later changes to the user's account or clan are not seen by
        // this instance.
        ownPtUid = UserCenterManager.getPtUid();
        familyId = UserCenterManager.getFamilyId();
    }

    public void setIsInsert2DB(boolean isInsert2Db) {
        this.insertToDb = isInsert2Db;
    }

    public ArrayList<FamilyChatMsgModel> getMessages() {
        return messages;
    }

    public int getPullMsgDirection() {
        return pullMsgDirection;
    }

    public void setIsPreLoad(boolean isPreLoad) {
        this.preLoad = isPreLoad;
    }

    public int getUnread() {
        return unread;
    }

    public String getFamilyName() {
        return familyName;
    }

    public String getFamilyLogo() {
        return familyLogo;
    }

    public void setPullMsgDirection(final int value, final ThreadCallback callback) {
        pullMsgDirection = value;
        // For older messages, the key comes straight from the store and the callback runs
        // immediately.
        if (pullMsgDirection == PULL_MSG_DIRECTION_OLD) {
            startKey = store.getLoadMoreStartkey();
            if (callback != null)
                callback.onCompleted(null);
        } else {
            // For newer messages, the key is the largest server message id known locally,
            // delivered through the store's callback. buildRequestParams sends whatever startKey
            // holds, so if loadData runs before this callback fires, it sends the previous key.
            store.getLocalMaxServerMsgId(true, new FamilyChatHistoryProvider.ChatMsgQueryCallback() {
                @Override
                public void getLocalMaxServerMsgId(long serverMsgId) {
                    startKey = serverMsgId;
                    if (callback != null)
                        callback.onCompleted(null);
                }

                @Override
                public void isNeedLoadMoreDataByServer(boolean isLoadMore) {
                }
            });
        }
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        if (insertToDb) {
            // Only the current response's messages are kept; anything from earlier loads is
            // dropped from this list.
            messages.clear();
            unread = JSONUtils.getInt("unread", data, 0);
            familyName = JSONUtils.getString("name", data);
            familyLogo = JSONUtils.getString("logo", data);
            JSONArray array = JSONUtils.getJSONArray("data", data);
            List<String> checkedUser = new ArrayList<>();
            ArrayList<FamilyChatMsgModel> toInsertMessages = new ArrayList<>();
            // When newer messages are pulled and the inherited haveMore flag is set, the store's
            // data is cleared before the new batch is saved.
            if (pullMsgDirection == PULL_MSG_DIRECTION_NEW) {
                if (haveMore) {
                    store.clearAllData();
                }
            }

            for (int i = 0; i < array.length(); i++) {
                JSONObject item = JSONUtils.getJSONObject(i, array);
                FamilyChatMsgModel msg = new FamilyChatMsgModel();
                msg.parse(item);
                msg.setOwnPtUId(ownPtUid);
                msg.setFamilyId(familyId);
                msg.setSendState(SendState.SUCCESS);
                messages.add(msg);

                // A sender is compared again on each of their messages until one is found changed.
                // That sender is then added to checkedUser and is updated only once per response.
                if (!checkedUser.contains(msg.getUserPtUid()) && isUserInfoChanged(msg)) {
                    // A preload still updates the user info in the store but leaves the cached
                    // message list untouched.
                    if (!preLoad) {
                        updateCachedUserInfo(msg);
                    }
                    store.changeFamilyChatUserInfo(msg);
                    checkedUser.add(msg.getUserPtUid());
                }
                // Every parsed message is saved, whether or not its sender changed;
                // toInsertMessages is handed to the store along with it.
                store.saveOrUpdateFamilyChatModel(toInsertMessages, msg, true, false, true, true);
            }
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {
        requestParams.put("startKey", startKey);
        requestParams.put("direct", pullMsgDirection);
        requestParams.put("clanId", familyId);
        // The flag is sent as 1 or 0.
        requestParams.put("preLoad", preLoad ? 1 : 0);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "user/clan/box/android/v3.1/message-get.html";
        // This call resolves to the inherited three-argument loadData, not to this override, so it
        // does not recurse.
        loadData(url, 1, listener);
    }

    /**
     * Returns true at the first cached message from the same sender whose frame id differs, or
     * whose icon or name differs while the cached value is non-null. A sender with no cached
     * message counts as unchanged.
     */
    private boolean isUserInfoChanged(FamilyChatMsgModel uiMsg) {
        List<FamilyChatMsgModel> cache = store.getMessages();
        // Locks the store's cached list, the same lock every other method here takes before
        // scanning or editing it.
        synchronized (cache) {
            for (int i = 0; i < cache.size(); i++) {
                FamilyChatMsgModel msg = cache.get(i);
                if (msg.getUserPtUid().equals(uiMsg.getUserPtUid())) {
                    if (msg.getUserIcon() != null && !msg.getUserIcon().equals(uiMsg.getUserIcon())) {
                        return true;
                    } else if (msg.getUserName() != null && !msg.getUserName().equals(uiMsg.getUserName())) {
                        return true;
                    } else if (msg.getIconFrameId() != uiMsg.getIconFrameId()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void checkMyUserInfoChange() {
        // Builds a model from the current profile so it goes through the same comparison as a
        // received message.
        FamilyChatMsgModel uiMsg = new FamilyChatMsgModel();
        uiMsg.setUserIcon(UserCenterManager.getUserIcon());
        uiMsg.setUserName(UserCenterManager.getNick());
        uiMsg.setUserId(UserCenterManager.getPtUid());
        uiMsg.setIconFrameId(UserCenterManager.getHeadGearId());

        if (isUserInfoChanged(uiMsg)) {
            updateCachedUserInfo(uiMsg);
            store.changeFamilyChatUserInfo(uiMsg);
        }
    }

    /**
     * Writes the new icon to the store first, then to every cached message sent by the current
     * user.
     */
    public void userInfoChanged(String newIcon) {
        store.changeFamilyChatUserInfo(newIcon);
        List<FamilyChatMsgModel> cache = store.getMessages();
        synchronized (cache) {
            for (int i = 0; i < cache.size(); i++) {
                FamilyChatMsgModel msg = cache.get(i);
                if (msg.getUserPtUid().equals(UserCenterManager.getPtUid())) {
                    msg.setUserIcon(newIcon);
                }
            }
        }

    }

    /**
     * Follows the same pattern for the avatar frame id: the store first, then the current user's
     * cached messages.
     */
    public void setUserHeaderChanged(int frameId) {
        store.changeFamilyChatUserHeaderInfo(frameId);
        List<FamilyChatMsgModel> cache = store.getMessages();
        synchronized (cache) {
            for (int i = 0; i < cache.size(); i++) {
                FamilyChatMsgModel msg = cache.get(i);
                if (msg.getUserPtUid().equals(UserCenterManager.getPtUid())) {
                    msg.setIconFrameId(frameId);
                }
            }
        }
    }

    /**
     * Follows the same pattern for a friend's nickname, matching cached messages by that friend's
     * ptUid.
     */
    public void friendInfoChanged(String ptUid, String newNick) {
        store.changeFamilyChatUserInfo(ptUid, newNick);

        List<FamilyChatMsgModel> cache = store.getMessages();
        synchronized (cache) {
            for (int i = 0; i < cache.size(); i++) {
                FamilyChatMsgModel msg = cache.get(i);
                if (msg.getUserPtUid().equals(ptUid)) {
                    msg.setUserName(newNick);
                }
            }
        }
    }

    /**
     * The rules differ from isUserInfoChanged: a null cached icon is overwritten, but a null
     * cached name is left as it is.
     */
    private void updateCachedUserInfo(FamilyChatMsgModel uiMsg) {
        List<FamilyChatMsgModel> cache = store.getMessages();
        synchronized (cache) {
            for (int i = 0; i < cache.size(); i++) {
                FamilyChatMsgModel msg = cache.get(i);
                if (msg.getUserPtUid().equals(uiMsg.getUserPtUid())) {
                    if (msg.getUserIcon() == null || !msg.getUserIcon().equals(uiMsg.getUserIcon())) {
                        msg.setUserIcon(uiMsg.getUserIcon());
                    }
                    if (msg.getUserName() != null && !msg.getUserName().equals(uiMsg.getUserName())) {
                        msg.setUserName(uiMsg.getUserName());
                    }
                    if (msg.getIconFrameId() != uiMsg.getIconFrameId()) {
                        msg.setIconFrameId(uiMsg.getIconFrameId());
                    }
                }
            }
        }
    }


    /**
     * This only calls the base init; messages, startKey and the store are not touched here.
     */
    public void reset() {
        super.init();
    }
}
