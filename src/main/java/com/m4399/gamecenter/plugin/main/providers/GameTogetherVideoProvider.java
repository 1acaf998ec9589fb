/*
 * Loads the videos for a game's play-together section and lays them out two per row. The first
 * page that returns any videos puts the response's source_id into objects as a plain Integer,
 * ahead of the rows. Each pair of videos then becomes one GameDetailTogetherVideoModel row. When
 * the base class reports no further pages, a bottom model is appended. Rows build up across pages
 * in objects, which getObjects exposes; clearAllData empties it and allows the source id to be
 * added again.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherBottomModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherVideoModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayTogetherVideoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一起玩  >  视频
 *
 */
public class GameTogetherVideoProvider extends NetworkDataProvider implements IPageDataProvider {

    private int gameId;
    private ArrayList<Object> objects = new ArrayList<>();
    /**
     * Ensures the source id is inserted once per load sequence, not once per page.
     */
    private boolean sourceAdded = false;


    public ArrayList<Object> getObjects() {
        return objects;
    }

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }


    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject httpData) {
        int sourceId = JSONUtils.getInt("source_id",httpData);
        JSONArray mArray = JSONUtils.getJSONArray("list", httpData);

        // An empty page adds no source id, so a later non-empty page can still add it.
        if (mArray.length() != 0 && !sourceAdded) {
            objects.add(sourceId);
            sourceAdded = true;
        }

        // 每两个视频合为一行
        ArrayList<GameDetailTogetherVideoModel> list = new ArrayList<>();
        for (int i = 0; i < mArray.length(); i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, mArray);
            GamePlayTogetherVideoModel tempModel = new GamePlayTogetherVideoModel();
            tempModel.parse(jsonObject);

            // Worked: five videos have indices 0 to 4. Indices 0, 2 and 4 each start a new row,
            // while 1 and 3 join rows list.get(0) and list.get(1), giving rows of 2, 2 and 1.
            if (i % 2 == 0) {
                GameDetailTogetherVideoModel model = new GameDetailTogetherVideoModel();
                model.getVideos().add(tempModel);
                list.add(model);
                objects.add(model);
            } else {
                // list holds only this page's rows, so i / 2 picks the row started by the
                // preceding even index.
                GameDetailTogetherVideoModel model = list.get(i / 2);
                model.getVideos().add(tempModel);
            }
        }

        // haveMore comes from the base class. The bottom row is added only when no more pages
        // remain and something is already present, even if that is just the source id. It carries
        // the source id, not gameId.
        if (!haveMore() && objects.size() > 0) {
            GameDetailTogetherBottomModel model = new GameDetailTogetherBottomModel();
            model.setType(GameDetailTogetherBottomModel.TYPE_VIDEO);
            model.setGameID(sourceId);
            objects.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> requestMapParams) {
        requestMapParams.put("gameId", gameId);
        requestMapParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return objects.isEmpty();
    }

    @Override
    protected void clearAllData() {
        objects.clear();
        sourceAdded = false;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.0/video-youpai.html", 1, loadPageEventListener);
    }
}
