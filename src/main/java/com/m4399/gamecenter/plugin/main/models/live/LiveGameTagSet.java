/*
 * Holds a list of game tags; the getter hands out the list itself, which is the only way to add
 * tags.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import java.util.ArrayList;

public class LiveGameTagSet {
    private ArrayList<LiveGameTagModel> mGameTags = new ArrayList<>();

    public ArrayList<LiveGameTagModel> getGameTags() {
        return mGameTags;
    }
}
