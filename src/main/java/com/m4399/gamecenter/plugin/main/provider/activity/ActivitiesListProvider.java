package com.m4399.gamecenter.plugin.main.provider.activity;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.models.activities.ActivitiesInfoModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动列表. Type 1 is the whole list with its tag bar and unread marks, 2 the user's favorites,
 * 3 new-game, 4 one owner's and 5 phone-game activities.
 */
public class ActivitiesListProvider extends NetworkDataProvider implements IPageDataProvider {
    private static final String UNREAD_IDS_KEY = "pref.activity.list.unread.ids";

    private int activitiesOwnId;
    private int activityListType;
    private int tagId;
    private String tagName = "";
    private ArrayList<ActivitiesInfoModel> activities = new ArrayList<>();
    private CategoryModel categoryModel = new CategoryModel();
    /**
     * Read once, so every page is compared with the time seen before this list was opened.
     * Activities first online after it stay unread until clicked.
     */
    private long lastUpdateTime;
    private long maxUpdateTime;
    private List<String> unreadIds;
    private List<String> readIds = new ArrayList<>();

    public ActivitiesListProvider() {
        lastUpdateTime = (long) Config.getValue(PrefKey.ACTIVITY_LIST_LAST_UPDATE_TIME);
        unreadIds = Config.getValue(ConfigValueType.Array, UNREAD_IDS_KEY, new ArrayList<String>());
    }

    public void setActivitiesOwnId(int activitiesOwnId) {
        this.activitiesOwnId = activitiesOwnId;
    }

    public void setActivityListType(int activityListType) {
        this.activityListType = activityListType;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public ArrayList<ActivitiesInfoModel> getActivities() {
        return activities;
    }

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    public List<CategoryTagModel> getTagList() {
        return categoryModel.getCategoryTagList();
    }

    public void removeReadModel(int id) {
        unreadIds.remove(String.valueOf(id));
        readIds.add(String.valueOf(id));
    }

    /**
     * Saves the unread ids, and the newest time seen as the time the square counts new
     * activities from.
     */
    public void updateUnreadActivitiesIdList() {
        Config.setValue(ConfigValueType.Array, UNREAD_IDS_KEY, unreadIds);
        if (maxUpdateTime > lastUpdateTime) {
            Config.setValue(PrefKey.ACTIVITY_LIST_LAST_UPDATE_TIME, maxUpdateTime);
        }
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        params.put("type", activityListType);
        if (activitiesOwnId > 0) {
            params.put("id", activitiesOwnId);
        }
        if (tagId > 0) {
            params.put("tag_id", tagId);
        }
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // The tags come from the first response after a clear; later pages keep them.
        if (categoryModel.getCategoryTagList().isEmpty()) {
            categoryModel.parse(jsonObject);
        }
        JSONArray data = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < data.length(); i++) {
            ActivitiesInfoModel model = new ActivitiesInfoModel();
            model.parse(JSONUtils.getJSONObject(i, data));
            if (activityListType == 1) {
                String id = String.valueOf(model.getId());
                // With no time saved yet nothing counts as new, as on the square. One read since
                // is not marked again on a reload.
                if (lastUpdateTime > 0 && model.getUpdateTime() > lastUpdateTime
                        && !unreadIds.contains(id) && !readIds.contains(id)) {
                    unreadIds.add(id);
                }
                model.setUnread(unreadIds.contains(id));
                maxUpdateTime = Math.max(maxUpdateTime, model.getUpdateTime());
            }
            activities.add(model);
        }
    }

    @Override
    public boolean isEmpty() {
        return activities.isEmpty();
    }

    @Override
    public void clearAllData() {
        activities.clear();
        categoryModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/activity-list.html", 1, listener);
    }
}
