/*
 * Fetches view counts for the album ids and article ids set by the caller. Both comma-joined
 * strings are sent as request parameters, and the parse splits them again to read one entry per id
 * from the album and news objects of the response. The results go into two maps keyed by those id
 * strings, so both setters must be called before loadData. The strings have the same format that
 * FeatureVideoProvider builds.
 */
package com.m4399.gamecenter.plugin.main.data.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.special.SpecialBrowseNumModel;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 活动浏览量
 *
 * @功能描述: 获取专题文章的浏览量和专辑内的专题的浏览量
 */
public class SpecialBrowseNumProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * View counts per album id, keyed by the id string as it was sent.
     */
    private HashMap<String, SpecialBrowseNumModel> albumsHashMap = new HashMap<String, SpecialBrowseNumModel>();
    private HashMap<String, SpecialBrowseNumModel> newsHashMap = new HashMap<String, SpecialBrowseNumModel>();

    private String newsIds;
    private String albumIds;

    public SpecialBrowseNumProvider(){
        super();
    }

    public void setAlbumsIds(String albumIds){
        this.albumIds = albumIds;
    }
    public void setNewsIds(String newsIds){
        this.newsIds = newsIds;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if(jsonObject == null){
            return;
        }
        JSONObject albumObject = JSONUtils.getJSONObject("album",jsonObject);
        // Splitting "3,7," gives "3" and "7", since String.split drops trailing empty parts; each
        // id reads its own key from the album object.
        for(String albumsId:albumIds.split(",")){
            JSONObject itemObject = JSONUtils.getJSONObject(albumsId,albumObject);
            SpecialBrowseNumModel model = new SpecialBrowseNumModel();
            model.parse(itemObject);
            // An id that appears twice in the string keeps the model from its last lookup.
            albumsHashMap.put(albumsId,model);
        }
        JSONObject newsObject = JSONUtils.getJSONObject("news",jsonObject);
        for(String newsId:newsIds.split(",")){
            JSONObject itemObject = JSONUtils.getJSONObject(newsId,newsObject);
            SpecialBrowseNumModel model = new SpecialBrowseNumModel();
            model.parse(itemObject);
            newsHashMap.put(newsId,model);
        }
    }

    @Override
    protected void buildRequestParams(String requestApiUrl, ArrayMap params) {
        // Both id strings are sent exactly as set, trailing commas included.
        params.put("albumIds", albumIds);
        params.put("newsIds", newsIds);
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty when either map has no entries, for example when only albums came back.
        return newsHashMap.isEmpty() || albumsHashMap.isEmpty();
    }

    public HashMap<String, SpecialBrowseNumModel> getAlbumsHashMap() {
        return albumsHashMap;
    }

    public HashMap<String, SpecialBrowseNumModel> getNewsHashMap() {
        return newsHashMap;
    }

    @Override
    protected void clearAllData() {
        // Clears both maps but keeps the id strings, so a reload asks for the same ids.
        albumsHashMap.clear();
        newsHashMap.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v3.0/custom-gameWeekCounter.html", 2, listener);
    }
}
