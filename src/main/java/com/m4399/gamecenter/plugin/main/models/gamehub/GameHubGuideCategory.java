/*
 * Groups guide entries under a title. It is built entirely through its constructor rather than
 * parsed from JSON.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.BaseModel;

import java.util.ArrayList;

public class GameHubGuideCategory extends BaseModel{

    private String mTitle;
    private ArrayList<GameHubGuideInfoModel> mCategories;

    public GameHubGuideCategory(String title, ArrayList<GameHubGuideInfoModel> categories) {
        this.mTitle = title;
        this.mCategories = categories;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public ArrayList<GameHubGuideInfoModel> getCategories() {
        return mCategories;
    }

    @Override
    public boolean isEmpty() {
        // Only a null list counts as empty. An empty list passed to the constructor does not.
        return mCategories == null;
    }

    @Override
    public void clear() {
        // The list is stored, not copied, so this empties the caller's own list as well.
        mCategories.clear();
        mTitle = null;
    }
}
