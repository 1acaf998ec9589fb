/*
 * Loads one special by id and turns the response into display lists. parseResponseData parses the
 * "album" object into specialInfoModel first, because its template type decides which list the
 * rest of the response fills. NORMAL fills gameInfoList and CATEGORY fills specialCategoryGroup,
 * while recommended specials go to recommendList for any type. Each display list starts with the
 * header model and may end with the string "comment", so its elements are of mixed types.
 * setSpecialId must be called before loadData, since buildRequestParams sends that id. The lists
 * grow across page loads until clearAllData empties them.
 */
package com.m4399.gamecenter.plugin.main.special;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.special.SpecialDetailCategoryListModel;
import com.m4399.gamecenter.plugin.main.models.special.SpecialDetailCategoryModel;
import com.m4399.gamecenter.plugin.main.models.special.SpecialInfoBaseModel;
import com.m4399.gamecenter.plugin.main.models.special.SpecialTemplateType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialDetailProvider extends NetworkDataProvider implements IPageDataProvider {

    private int specialId;
    private SpecialInfoBaseModel specialInfoModel = new SpecialInfoBaseModel();
    /**
     * Raw list holding the header SpecialInfoBaseModel, then each SpecialDetailCategoryModel
     * followed by its game groups, then the "comment" string; the typed getter does not change
     * what the elements are, so readers must check each element's type.
     */
    private List specialCategoryGroup = new ArrayList();
    private List gameInfoList = new ArrayList();
    private List<SpecialInfoBaseModel> recommendList = new ArrayList<SpecialInfoBaseModel>();


    public List<SpecialInfoBaseModel> getRecommendList() {
        return recommendList;
    }

    public List getGameInfoList() {
        return gameInfoList;
    }

    public SpecialInfoBaseModel getSpecialInfoModel() {
        return specialInfoModel;
    }

    public List<SpecialDetailCategoryListModel> getSpecialCategoryGroup() {
        return specialCategoryGroup;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

        JSONObject specialInfoObject = JSONUtils.getJSONObject("album", jsonObject);
        specialInfoModel.parse(specialInfoObject);
        // Any other template type leaves both display lists untouched, though recommendations are
        // still parsed below.
        if (specialInfoModel.getTemplateType() == SpecialTemplateType.NORMAL) {
            parseGames(jsonObject);
        } else if (specialInfoModel.getTemplateType() == SpecialTemplateType.CATEGORY) {
            parseCategories(jsonObject);
        }
        parseRecommendList(jsonObject);
    }

    private void parseCategories(JSONObject jsonObject) {
        // The lists keep their contents across page loads, so this check stops the header from
        // being added again on each later page.
        if (!specialCategoryGroup.contains(specialInfoModel)) {
            specialCategoryGroup.add(specialInfoModel);
        }

        JSONArray categoriesInfoArray = JSONUtils.getJSONArray("subtemplate", jsonObject);
        for (int i = 0; i < categoriesInfoArray.length(); i++) {
            JSONObject categoryInfo = JSONUtils.getJSONObject(i, categoriesInfoArray);
            SpecialDetailCategoryModel specialDetailCategoryModel = new SpecialDetailCategoryModel();
            specialDetailCategoryModel.parse(categoryInfo);
            specialCategoryGroup.add(specialDetailCategoryModel);
            List<SpecialDetailCategoryListModel> data = specialDetailCategoryModel.getGameGroups();
            // Each category is followed directly by its own game groups, giving an order such as
            // header, category A, A's groups, category B, B's groups.
            specialCategoryGroup.addAll(data);
        }
        if(!specialCategoryGroup.contains("comment")){
            specialCategoryGroup.add("comment");
        }
    }

    private void parseGames(JSONObject jsonObject) {
        if (!gameInfoList.contains(specialInfoModel)) {
            gameInfoList.add(specialInfoModel);
        }

        JSONArray gamesinfoArray = JSONUtils.getJSONArray("games", jsonObject);
        for (int i = 0; i < gamesinfoArray.length(); i++) {
            JSONObject gameInfo = JSONUtils.getJSONObject(i, gamesinfoArray);
            GameModel gameModel = new GameModel();
            gameModel.parse(gameInfo);
            gameInfoList.add(gameModel);
        }
        // The "comment" marker is added after the games only when haveMore() reports no further
        // page, which places it after the last game.
        if (!haveMore()) {
            gameInfoList.add("comment");
        }
    }

    private void parseRecommendList(JSONObject jsonObject) {
        JSONArray recommendInfoArray = JSONUtils.getJSONArray("recSpecial", jsonObject);
        for (int i = 0; i < recommendInfoArray.length(); i++) {
            JSONObject recommendInfo = JSONUtils.getJSONObject(i, recommendInfoArray);
            SpecialInfoBaseModel recommendInfoBaseModel = new SpecialInfoBaseModel();
            recommendInfoBaseModel.parse(recommendInfo);
            recommendList.add(recommendInfoBaseModel);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        // The id comes from setSpecialId and stays 0 if that was never called.
        params.put("id", specialId);

        // Requests 20 items per page, with startKey from the base class selecting the page.
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    protected void clearAllData() {
        specialInfoModel.clear();
        gameInfoList.clear();
        recommendList.clear();
        specialCategoryGroup.clear();
    }


    @Override
    public boolean isEmpty() {
        // Emptiness is judged by the header model alone, so a special with no games still counts
        // as loaded.
        return specialInfoModel.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/album-info.html", 1, listener);
    }

    public void setSpecialId(int specialId) {
        this.specialId = specialId;
    }
}
