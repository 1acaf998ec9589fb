/*
 * Wraps a mutable list of "playing now" entries; getModels returns the live list, which callers
 * fill and read directly.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import java.util.ArrayList;

public class GameDetailTogetherPlayingModel {

    private ArrayList<GameDetailTogetherPlayingSubModel> mModels = new ArrayList<>();

    public ArrayList<GameDetailTogetherPlayingSubModel> getModels() {
        return mModels;
    }
}
