/*
 * Loads a paged feed of featured videos and flattens each entry into consecutive rows of one mixed
 * list: a date row, a title row, a video row and, when it has content, a grid row. Each parse also
 * rebuilds two comma-joined id strings, one for album titles and one for article titles, which
 * callers read back through getAlbumsIds and getNewsIds. The paging key and the more flag come
 * from the response's list object, and the stored key is sent back by buildRequestParams on the
 * next request. An optional top object replaces the header model.
 */
package com.m4399.gamecenter.plugin.main.data.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoDateModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoGridModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoHeaderDataModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoTitleModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoVideoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能描述: 精彩视频（7日玩）
 */
public class FeatureVideoProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Rows of four different model types in display order, so callers must check each element's
     * type; rows from every page accumulate here until clearAllData empties the list.
     */
    private ArrayList<Object> list = new ArrayList<Object>();
    private FeatureVideoHeaderDataModel headerDataModel;
    /**
     * Starts true so the first page can be requested; after each parse it mirrors the server's
     * more flag.
     */
    private boolean more = true;
    private String startKey;
    private StringBuilder newsIdBuilder;
    private StringBuilder albumsIdBuilder;

    /**
     * 获取所要显示的列表
     * @return 列表
     */
    public ArrayList<Object> getList(){
        return list;
    }

    /**
     * 获取精选视频专辑ID（用于计算文章阅读数）
     * @return 包含所有专辑ID的字符串
     */
    public String getAlbumsIds(){
        return albumsIdBuilder.toString();
    }

    /**
     * 获取精选视频专题文章ID（用于计算文章阅读数）
     * @return 包含所有文章ID的字符串
     */
    public String getNewsIds(){
        return newsIdBuilder.toString();
    }

    /**
     * 获取顶部数据
     * @return 顶部数据
     */
    public FeatureVideoHeaderDataModel getHeaderDataModel() {
        return headerDataModel;
    }

    public FeatureVideoProvider(){
        super();
    }
    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    public boolean haveMore() {
        return more;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // The id builders are recreated on every parse, so the id strings cover only the latest
        // page while list keeps rows from all pages; the two id getters are meaningful only after
        // a response has been parsed.
        newsIdBuilder = new StringBuilder();
        albumsIdBuilder = new StringBuilder();
        // The header is replaced only when top is present, so a page without it keeps the previous
        // header.
        if(jsonObject.has("top")){
            JSONObject obj = JSONUtils.getJSONObject("top",jsonObject);
            headerDataModel = new FeatureVideoHeaderDataModel();
            headerDataModel.parse(obj);
        }
        JSONObject obj = JSONUtils.getJSONObject("list", jsonObject);
        startKey = JSONUtils.getString("startKey",obj);
        // Stored in the base so that buildRequestParams sends it as startKey for the next page.
        setStartKey(startKey);
        more = JSONUtils.getBoolean("more",obj);
        JSONArray array = JSONUtils.getJSONArray("data",obj);

        // Each entry yields three or four rows; for example, two entries, one of them with an
        // empty grid, add seven rows.
        for(int i=0;i<array.length(); i++) {
            JSONObject data = JSONUtils.getJSONObject(i,array);
            FeatureVideoDateModel dateModel = new FeatureVideoDateModel();
            dateModel.parse(data);
            list.add(dateModel);
            FeatureVideoTitleModel titleModel = new FeatureVideoTitleModel();
            titleModel.parse(data);
            list.add(titleModel);
            // Example: an album title with id 5 and an article title with id 8 leave "5," in the
            // album ids and "8," in the news ids, each id followed by a comma.
            if(titleModel.getType() == FeatureVideoTitleModel.TYPE_ALBUM){
                //type = 1 专辑，其它为文章
                albumsIdBuilder.append(titleModel.getId()+",");
            }else{
                newsIdBuilder.append(titleModel.getId()+",");
            }
            FeatureVideoVideoModel videoModel = new FeatureVideoVideoModel();
            videoModel.parse(data);
            list.add(videoModel);
            FeatureVideoGridModel gridModel = new FeatureVideoGridModel();
            gridModel.parse(data);
            // The grid row is optional, so the number of rows per entry is not fixed and positions
            // in list cannot be computed from entry indexes.
            if (!gridModel.isEmpty()) {
                list.add(gridModel);
            }
        }
    }

    @Override
    protected void buildRequestParams(String requestApiUrl, ArrayMap params) {
        // Asks for 20 entries per page, starting at the key saved from the previous response.
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    protected void clearAllData() {
        list.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v3.0/custom-gameWeek.html", 1, listener);
    }
}
