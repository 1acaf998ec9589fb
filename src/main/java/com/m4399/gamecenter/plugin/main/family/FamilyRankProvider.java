package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.family.FamilyRankModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家族榜基类Provider
 */
public class FamilyRankProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<FamilyRankModel> familyRankList = new ArrayList<>();

    private FamilyRankModel myFamilyInfo = new FamilyRankModel();

    public ArrayList<FamilyRankModel> getFamilyRankList() {
        return familyRankList;
    }

    public FamilyRankModel getMyFamilyInfo() {
        return myFamilyInfo;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        JSONObject myJSONObject = JSONUtils.getJSONObject("my", jsonData);
        JSONObject myInfoJSONObject = JSONUtils.getJSONObject("info", myJSONObject);
        int rank = JSONUtils.getInt("rank", myJSONObject);//排名
        int chatNum = JSONUtils.getInt("num_message", myJSONObject);//聊天数
        int gradeUpNum = JSONUtils.getInt("rank_rise", myJSONObject);//排名升降
        String chatNumAvg = JSONUtils.getString("num_message_avg", myJSONObject);//平均值

        myFamilyInfo.parse(myInfoJSONObject);
        myFamilyInfo.setFamilyRankNum(rank);
        myFamilyInfo.setChatNum(chatNum);
        myFamilyInfo.setGradeUpNum(gradeUpNum);
        myFamilyInfo.setChatNumAvg(chatNumAvg);

        JSONArray rankJSONArray = JSONUtils.getJSONArray("rank", jsonData);
        familyRankList.clear();
        for (int i = 0; i < rankJSONArray.length(); i++) {
            JSONObject rankJSONObject = JSONUtils.getJSONObject(i, rankJSONArray);
            FamilyRankModel model = new FamilyRankModel();
            model.parse(rankJSONObject);
            familyRankList.add(model);
        }
    }

    protected void buildRequestParams(String url, ArrayMap map) {

    }

    @Override
    public boolean isEmpty() {
        return familyRankList.isEmpty();
    }

    protected void clearAllData() {
        familyRankList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {

    }
}
