/*
 * Holds the user's own emoji packs, loaded from a list endpoint, and keeps them in an order the
 * user chooses. That order is a JSON array of goods ids stored in Config under "pref.my.emoji.ids"
 * plus the current user id. sortMyEmojiGroups reorders myEmojiGroups to match it, drops ids that
 * have no pack, and writes the order back when it changes. Each parse replaces the list and
 * reapplies the stored order. Removing a pack also rewrites the stored order, while getMyEmojis
 * hands callers a copy.
 */
package com.m4399.gamecenter.plugin.main.emoji;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyEmojiDataProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<EmojiBigGroupModel> myEmojiGroups = new ArrayList<>();
    /**
     * Cached order of goods ids; null until the first sort loads it from Config.
     */
    private ArrayList<Integer> myEmojiIds;


    public boolean removeEmojiGroup(EmojiBigGroupModel emojiGroup) {
        if (emojiGroup == null) return false;
        myEmojiGroups.remove(emojiGroup);
        // Before any sort has run, the pack leaves the list but the stored order is not touched.
        if (myEmojiIds != null) {
            // Boxing makes remove(Object) delete by value rather than calling remove(int) by
            // index.
            Integer goodsId = new Integer(emojiGroup.getGoodsId());
            if (myEmojiIds.remove(goodsId)) {
                // Saves the ids of the packs that remain in list order, not the contents of
                // myEmojiIds.
                Config.setValue(ConfigValueType.String, "pref.my.emoji.ids" + UserCenterManager.getPtUid(), toGoodsIdsString(myEmojiGroups));
            }
        }
        return true;
    }

    public EmojiBigGroupModel getEmojiGroup(int goodsId) {
        for (EmojiBigGroupModel group : myEmojiGroups) {
            if (group.getGoodsId() == goodsId) {
                return group;
            }
        }
        return null;
    }

    public EmojiBigGroupModel getEmojiGroupByPackage(String packages) {
        for (EmojiBigGroupModel emojiBigGroupModel : myEmojiGroups) {
            if (emojiBigGroupModel.getPackageName().equals(packages)) {
                return emojiBigGroupModel;
            }
        }
        return null;
    }

    /**
     * @return 表情包在myEmojiGroups中的下标，不存在时返回-1
     */
    public int getEmojiGroupIndex(int goodsId) {
        for (EmojiBigGroupModel group : myEmojiGroups) {
            if (group.getGoodsId() == goodsId) {
                return myEmojiGroups.indexOf(group);
            }
        }
        return -1;
    }

    public ArrayList<EmojiBigGroupModel> getMyEmojis() {
        // A copy, so callers cannot reorder or change the internal list.
        return new ArrayList<>(myEmojiGroups);
    }

    public boolean sortMyEmojiGroups(ArrayList<Integer> newIds) {
        if (myEmojiIds == null) {
            myEmojiIds = loadMyEmojiIds();
        }
        boolean needSave = false;
        // A null newIds, as passed by parseResponseData, keeps the stored order. A different list
        // replaces it and forces a save, and because the caller's list is kept as is, the removals
        // below also change it.
        if (myEmojiIds != null && newIds != null) {
            if (!myEmojiIds.equals(newIds)) {
                myEmojiIds = newIds;
                needSave = true;
            }
        }

        ArrayList<EmojiBigGroupModel> oldEmojis = new ArrayList<>(myEmojiGroups);
        ArrayList<EmojiBigGroupModel> sortEmojis = new ArrayList<>();
        // An empty id list leaves the server's order and saves nothing.
        if (myEmojiIds != null && myEmojiIds.size() > 0) {
            Iterator<Integer> iterator = myEmojiIds.iterator();
            while (iterator.hasNext()) {
                int id = iterator.next();
                boolean isFind = false;
                for (EmojiBigGroupModel emoji : myEmojiGroups) {
                    if (emoji.getGoodsId() == id) {
                        sortEmojis.add(emoji);
                        // The break right after remove leaves the for-each before its iterator is
                        // used again.
                        myEmojiGroups.remove(emoji);
                        isFind = true;
                        break;
                    }
                }
                // Ids with no loaded pack are dropped from the order.
                if (!isFind) {
                    iterator.remove();
                    needSave = true;
                }
            }
            // Matched packs are appended after the unmatched ones. Example: packs [A1,B2,C3] with
            // ids [3,1,9] give sortEmojis [C3,A1] and leftover [B2]; 9 is dropped, the result is
            // [B2,C3,A1], and "[2,3,1]" is saved.
            myEmojiGroups.addAll(sortEmojis);
            if (needSave) {
                Config.setValue(ConfigValueType.String, "pref.my.emoji.ids" + UserCenterManager.getPtUid(), toGoodsIdsString(myEmojiGroups));
            }
        }
        // True when the contents or order differ from before, judged by the models' equals.
        return !oldEmojis.equals(myEmojiGroups);
    }

    private String toGoodsIdsString(ArrayList<EmojiBigGroupModel> groups) {
        if (groups == null || groups.size() == 0) {
            // An empty list is stored as "", which loadMyEmojiIds reads back as no ids.
            return "";
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < groups.size(); i++) {
            jsonArray.put(groups.get(i).getGoodsId());
        }
        return jsonArray.toString();
    }

    private ArrayList<Integer> loadMyEmojiIds() {
        ArrayList<Integer> ids = new ArrayList<>();
        String myEmojiIdsString = (String) Config.getValue(ConfigValueType.String, "pref.my.emoji.ids" + UserCenterManager.getPtUid(), "");
        if (TextUtils.isEmpty(myEmojiIdsString)) {
            return ids;
        }

        if (!TextUtils.isEmpty(myEmojiIdsString)) {
            JSONArray jsonArray = JSONUtils.parseJSONArrayFromString(myEmojiIdsString);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    // An entry that fails getInt is skipped, so "[1,\"x\",3]" yields [1,3].
                    ids.add(jsonArray.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ids;
    }

    @Override
    protected void parseResponseData(JSONObject object) {
        myEmojiGroups.clear();
        if (object.has("data")) {
            JSONArray smiliesArray = JSONUtils.getJSONArray("data", object);
            for (int i = 0; i < smiliesArray.length(); i++) {
                JSONObject itemObject = JSONUtils.getJSONObject(i, smiliesArray);
                EmojiBigGroupModel emojiGroupModel = new EmojiBigGroupModel();
                emojiGroupModel.parse(itemObject);
                myEmojiGroups.add(emojiGroupModel);
            }
        }
        // null keeps the stored order, which is then applied to the freshly parsed packs.
        sortMyEmojiGroups(null);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {

    }


    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("user/sns/box/android/v3.0/emoticon-myList.html", 1, loadPageEventListener);
    }

    public void reset() {
        // Resets only the inherited load flags so the next load starts over; the list itself is
        // kept.
        haveMore = true;
        dataLoading = false;
        dataReloading = false;
        dataLoaded = false;
    }

    @Override
    public boolean isEmpty() {
        return myEmojiGroups.isEmpty();
    }

    public void clearAllData() {
        myEmojiGroups.clear();
    }
    

    public boolean addEmojiGroup(EmojiBigGroupModel emojiGroup) {
        if (emojiGroup == null) {
            return false;
        }
        // indexOf matches by equals. The same instance is rejected, an equal but different
        // instance replaces the old one in place, and a new pack goes first; the stored id order
        // is not updated here.
        int index = myEmojiGroups.indexOf(emojiGroup);
        if (index >= 0 && myEmojiGroups.get(index) == emojiGroup) {
            return false;
        } else {
            if (index >= 0) {
                myEmojiGroups.set(index, emojiGroup);
            } else {
                myEmojiGroups.add(0, emojiGroup);
            }
            return true;
        }
    }
}
