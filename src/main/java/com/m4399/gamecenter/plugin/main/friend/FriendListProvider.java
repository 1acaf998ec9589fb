/*
 * Loads the whole friend list in one request and arranges it into titled groups for display.
 * Parsing fills friendDatas and starFriendDatas, then sortFriendDatas rebuilds friendGroups.
 * Entries are grouped by each friend's first letter, taken from the media plugin, with extra
 * groups for starred and recent contacts. The sorted map's comparator keeps those special groups
 * in a fixed order around the letter groups. Remark changes, removals and recent-contact refreshes
 * update the lists in place and then regroup.
 */
package com.m4399.gamecenter.plugin.main.friend;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.RefInvoker;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.manager.remark.RecentManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserFriendPinyinComparator;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.plugin.PluginApplication;
import com.m4399.plugin.PluginLauncher;
import com.m4399.plugin.PluginPackage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendListProvider extends NetworkDataProvider
    implements IPageDataProvider {

    /**
     * 分组标题的比较器
     */
    private Comparator<String> pinyinComparator = new FriendNameComparator();

    /**
     * 所有好友
     */
    private ArrayList<UserFriendModel> friendDatas = new ArrayList<>();

    /**
     * 星标好友
     */
    private ArrayList<UserFriendModel> starFriendDatas = new ArrayList<>();

    /**
     * 分组后的好友
     */
    private Map<String, List<UserFriendModel>> friendGroups = Collections.synchronizedSortedMap(new TreeMap<String, List<UserFriendModel>>(pinyinComparator));

    /**
     * 数据类型
     */
    private int dataType;

    /**
     * 最近联系的数据集合
     */
    private ArrayList<UserFriendModel> recentList;

    public ArrayList<UserFriendModel> getStarFriendDatas() {
        return starFriendDatas;
    }

    public ArrayList<UserFriendModel> getFriendDatas() {
        return friendDatas;
    }

    /**
     * Null clears the current starred list. Any other list replaces the field by reference, so
     * later changes to the caller's list also show in the starred group.
     */
    public void setStarFriendDatas(ArrayList<UserFriendModel> starFriendDatas) {
        if (starFriendDatas == null) {
            this.starFriendDatas.clear();
        } else {
            this.starFriendDatas = starFriendDatas;
        }
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public Map<String, List<UserFriendModel>> getFriendGroups() {
        return this.friendGroups;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray datas = null;
        // Data type 259 reads the array under "list"; every other type reads "data".
        if (dataType == 259) {
            datas = JSONUtils.getJSONArray("list", jsonObject);
        } else {
            datas = JSONUtils.getJSONArray("data", jsonObject);
        }
        // Items are appended to what is already held, and starred friends are added to both lists.
        // sortFriendDatas then rebuilds the groups from the combined list.
        for (int i = 0; i < datas.length(); i++) {
            JSONObject model = JSONUtils.getJSONObject(i, datas);
            UserFriendModel friendModel = new UserFriendModel();
            friendModel.parse(model);
            friendDatas.add(friendModel);
            if (friendModel.isStarFriend()) {
                starFriendDatas.add(friendModel);
            }
        }
        sortFriendDatas();
    }

    public void sortFriendDatas() {
        // The groups are rebuilt from scratch on every call, so a friend whose remark changed
        // moves to its new letter group.
        friendGroups.clear();
        for (UserFriendModel item : friendDatas) {
            if (item == null) continue;

            // If the media plugin package cannot be found, an analytics event is logged and the
            // method returns at once. The starred and recent groups are then not added on that
            // pass.
            PluginPackage mediaPg = PluginLauncher.getPluginPackage("com.m4399.gamecenter.plugin.media");
            if(mediaPg == null){ //端内防止异常
                Map<String,String> params = new HashMap<>();
                params.put("error_kind","media插件加载失败");
                UMengEventUtils.onEvent("dev_error_common_count",params);
                return;
            }

            PluginApplication app = mediaPg.getPluginApplication();
            String remarkTmp = item.getRemark();
            // Grouping uses the remark when it is set, otherwise the nickname. fillPinyinFlag
            // applies the same rule.
            if (TextUtils.isEmpty(remarkTmp)) {
                remarkTmp = item.getNick();
            }
            String flag = (String) RefInvoker.invokeMethodEx(app,app.getClass(),"getFirstLetter",new Object[]{remarkTmp});
            // Upper-casing lets an "a" and an "A" from the plugin share one group key.
            flag = flag.toUpperCase();
            fillPinyinFlag(item);
            // Each letter group is created on first use. The map's comparator decides where the
            // group sits, not the insertion order.
            List<UserFriendModel> list = friendGroups.get(flag);
            if (list == null) {
                list = new DistinctArrayList();
                friendGroups.put(flag, list);
            }
            list.add(item);
        }
        //填充最近联系
        recentList = RecentManager.getInstance().getRecentList(friendDatas);
        // 整理数据
        if (starFriendDatas.size() > 0) {
            // The starred group is added before the sort loop, so its members are sorted too.
            friendGroups.put("星标好友", starFriendDatas);
        }
        for (String key : friendGroups.keySet()) {
            Collections.sort(friendGroups.get(key), new UserFriendPinyinComparator());
        }
        //最近联系放置在# 前面
        if (recentList.size() > 0) {
            // The recent group is added after sorting, so it keeps the order that RecentManager
            // returned.
            friendGroups.put("最近联系", recentList);
        }
    }

    /**
     * Only the first friend with a matching id is updated, then everything is regrouped. An empty
     * id, or an id with no match, leaves everything unchanged.
     */
    public void onRemarkChange(String ptUid, String newRemark) {
        // 更新friendDatas->remark
        if (TextUtils.isEmpty(ptUid)) return;
        for (UserFriendModel item : friendDatas) {
            if (ptUid.equals(item.getPtUid())) {
                item.setRemark(newRemark);
                // 重新排序friendDatas&starFriendDatas
                sortFriendDatas();
                break;
            }
        }
    }

    /**
     * 移除好友
     *
     * @param ptUid
     */
    public boolean onRemove(String ptUid) {
        // Returns true only when a friend with this id was found and removed from both lists. The
        // groups are then rebuilt.
        if (TextUtils.isEmpty(ptUid)) return false;
        UserFriendModel friend = null;
        for (UserFriendModel item : friendDatas) {
            if (ptUid.equals(item.getPtUid())) {
                friend = item;
                break;
            }
        }
        if (friend == null) return false;
        // 删除friendDatas
        friendDatas.remove(friend);
        // 从starFriendDatas中移除
        starFriendDatas.remove(friend);
        // 重新排序friendDatas&starFriendDatas
        sortFriendDatas();
        return true;
    }

    /**
     * Rebuilds only the recent group and leaves the letter and starred groups as they are. The
     * group is removed when the recent list comes back empty.
     */
    public void onRefreshRecent() {
        recentList = RecentManager.getInstance().getRecentList(friendDatas);
        if (recentList.size() > 0) {
            friendGroups.put("最近联系", recentList);
        } else {
            friendGroups.remove("最近联系");
        }
    }

    private void fillPinyinFlag(UserFriendModel friendModel) {
        String name = (TextUtils.isEmpty(friendModel.getRemark()) ? friendModel.getNick() : friendModel.getRemark());

        PluginPackage mediaPg = PluginLauncher.getPluginPackage("com.m4399.gamecenter.plugin.media");
        if(mediaPg == null){ //端内防止异常
            Map<String,String> params = new HashMap<>();
            params.put("error_kind","media插件加载失败");
            UMengEventUtils.onEvent("dev_error_common_count",params);
            return;
        }

        PluginApplication app = mediaPg.getPluginApplication();
        // The media plugin returns a String array through reflection, which is stored on the model
        // for use in sorting. If the plugin is missing, the model's flag is left as it was.
        String[] pinyinFlag = (String[])RefInvoker.invokeMethodEx(app,app.getClass(),"getFirstTwoFlag",new Object[]{name});
        friendModel.setPinyinFlag(pinyinFlag);
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        //拉去所有好友数据
        params.put("n", 2000);

        // Only the clan request (257) adds clanId, taken from the current user's family id.
        if (dataType == 257) {
            //家族好友
            params.put("clanId", UserCenterManager.getInstance().getFamilyId());
        }
    }

    @Override
    public boolean isEmpty() {
        return friendDatas.isEmpty();
    }

    protected void clearAllData() {
        friendDatas.clear();
        friendGroups.clear();
        starFriendDatas.clear();
    }

    /**
     * The null check is defensive. The field is assigned at construction and never set to null in
     * this class.
     */
    public int getFriendsCount() {
        return friendDatas == null ? 0 : friendDatas.size();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        String url = "";
        // 257 loads clan friends and 259 loads the forum follow list. 258 and any other value use
        // the same friend endpoint. All of them use request type 1.
        switch (dataType) {
            case 257:
                //家族好友
                url = "user/clan/box/android/v1.0/user-friends.html";
                break;

            case 258:
                url = "user/sns/box/android/v2.2/friend-friend.html";
                break;

            case 259:
                url = "app/forums/android/v2.0/follow-friendList.html";
                break;
            default:
                url = "user/sns/box/android/v2.2/friend-friend.html";
                break;
        }
        super.loadData(url, 1, loadPageListener);
    }
}
