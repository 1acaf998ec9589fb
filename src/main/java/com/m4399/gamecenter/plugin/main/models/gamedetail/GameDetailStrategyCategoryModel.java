/*
 * Builds the list of strategy directory entries for one game from the "news_dir" array, keeping
 * only entries with a non-zero count. setGameId must be called before parse, because each entry
 * receives the game id before it parses itself. After filtering, the list is padded with blank
 * entries up to a multiple of three. A list with no real entries stays empty, so isEmpty stays
 * true.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameDetailStrategyCategoryModel extends ServerModel implements Serializable {

    private ArrayList<DirectoryInfoModel> mDirectoryList;
    private int mGameId;
    public GameDetailStrategyCategoryModel() {
        mDirectoryList = new ArrayList<>();
    }

    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    public ArrayList<DirectoryInfoModel> getDirectoryList() {
        return mDirectoryList;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONArray arr = JSONUtils.getJSONArray("news_dir", jsonObject);
        for (int i = 0; i < arr.length(); i++) {
            JSONObject objLevel = JSONUtils.getJSONObject(i, arr);
            DirectoryInfoModel model = new DirectoryInfoModel();
            model.setGameId(mGameId);
            model.parse(objLevel);
            // Entries whose getNum() is 0 are dropped, which also keeps them out of the size used
            // for padding.
            if(model.getNum() != 0) {
                mDirectoryList.add(model);
            }
        }
        // Example: 4 kept entries give 4 % 3 = 1, so 3 - 1 = 2 blank models are added, making 6.
        // Blank entries get no game id and are not parsed.
        if (mDirectoryList.size() > 0 && mDirectoryList.size() % 3 > 0) {
            int size = 3 - mDirectoryList.size() % 3;
            for (int i = 0; i < size; i++) {
                DirectoryInfoModel model = new DirectoryInfoModel();
                mDirectoryList.add(model);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return mDirectoryList.isEmpty();
    }

    @Override
    public void clear() {
        mDirectoryList.clear();
    }
}
