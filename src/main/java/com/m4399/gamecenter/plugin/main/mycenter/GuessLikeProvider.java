package com.m4399.gamecenter.plugin.main.mycenter;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 猜你喜欢的游戏Provider
 * 接口地址：service/android/v4.0/game-guessLike.html
 */

public class GuessLikeProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * These values go out as the "from" parameter via setPageFrom. RECOMMEND is used unless
     * another is set.
     */
    public static final int DOWNLOAD = 1;
    public static final int SCHEME = 2;
    public static final int RECOMMEND = 3;
    public static final int MY_CENTER = 4;

    private ArrayList<GameModel> gameList;
    private int pageFrom;

    public GuessLikeProvider() {
        gameList = new ArrayList<>();
        pageFrom = RECOMMEND;
    }

    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public List<GameModel> getGameList() {
        return gameList;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // A null response adds nothing, and the list keeps what earlier pages added.
        if (jsonObject != null) {
            JSONArray gameArray = JSONUtils.getJSONArray("data", jsonObject);
            // Games are appended, not replaced, so pages accumulate until clearAllData runs.
            for (int i = 0; i < gameArray.length(); i++) {
                JSONObject gameJson = JSONUtils.getJSONObject(i, gameArray);
                GameModel gameModel = new GameModel();
                gameModel.parse(gameJson);
                // 只保留未安装的游戏
                if (!ApkInstallHelper.checkInstalled(gameModel.getPackageName())) {
                    gameList.add(gameModel);
                }
            }
        }
    }
    /**
     *清除所有数据
     */
    @Override
    protected void clearAllData() {
        gameList.clear();
    }

    /**
     * 构建请求参数
     * @param urlPath
     * @param params
     */
    @Override
    protected void buildRequestParams(String urlPath, ArrayMap<String, Object> params) {
        /* start：固定参数 */
        params.put("n", 20);
        // Each page asks for 20 games, starting from getStartKey().
        params.put("startKey", getStartKey());
        /* end */
        String packages = SyncGameManager.getInstance().getLastPlayGamePackages();
        params.put("packages", packages);
        params.put("from", pageFrom);
    }

    /**
     * 判断数据是否为空
     * @return
     */
    @Override
    public boolean isEmpty() {
        return gameList.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "service/android/v4.0/game-guessLike.html";
        super.loadData(url, 2, listener);
    }
}
