package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMsgModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请审核Provider
 */
public class FamilyApplyMsgProvider extends NetworkDataProvider implements IPageDataProvider {
    private int lastApplyId;
    private ArrayList<FamilyMsgModel> applyMsgs = new ArrayList<>();

    public void setLastApplyID(int lastApplyId) {
        this.lastApplyId = lastApplyId;
    }

    public ArrayList<FamilyMsgModel> getApplyMsgs() {
        return applyMsgs;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {


        JSONArray dataJSONArray = JSONUtils.getJSONArray("data", jsonData);

        // 已读列表
        ArrayList<String> alreadyReadList = FamilyDataStore.getInstance().getApplyMsgAlreadyReadList();


        /*************************************
         * 处理本地保存的审核消息已读列表
         * 清除条件为：本次请求接口未返回消息数据时
         *************************************/
        for (int i = 0; i < dataJSONArray.length(); i++) {

            JSONObject msgJSONObject = JSONUtils.getJSONObject(i, dataJSONArray);

            FamilyMsgModel familyMsgModel = new FamilyMsgModel();
            familyMsgModel.parse(msgJSONObject);


            String messageKey = familyMsgModel.getMsgId() + "," + familyMsgModel.getDateline();

            for (String str : alreadyReadList) {
                // 若已读列表中包含该Key，则该消息已被读了
                if (messageKey.equals(str)) {
                    familyMsgModel.setIsAlreadyRead(true);
                }
            }

            applyMsgs.add(familyMsgModel);

            // 加入已读列表
            alreadyReadList.add(messageKey);


            //只有管理员才记录，且只看第一条消息
            if (UserCenterManager.isFamilyAdminister() && (i == 0)) {

                /*
                  获取本地保存的最新的审核消息ID
                 */
                String[] infoFamilyAdminMsg = FamilyDataStore.getInstance().getNewestFamilyAdminMsgId();
                int savedFamilyAdminMaxId = Integer.parseInt(infoFamilyAdminMsg[0]);
                long savedFamilyAdminDateline = Long.parseLong(infoFamilyAdminMsg[1]);

                /*
                 * 若申请信息的Id大于保存的Id，或申请信息的Id等于请求前保存的Id时，而Dateline大于保存的Dateline，
                 * 则认为此id为最大id,须保存，否则无须保存
                 */
                if (familyMsgModel.getMsgId() > savedFamilyAdminMaxId ||
                        (familyMsgModel.getMsgId() == savedFamilyAdminMaxId && familyMsgModel.getDateline() > savedFamilyAdminDateline)) {
                    FamilyDataStore.getInstance().saveNewestFamilyAdminMsgId(familyMsgModel.getMsgId(), familyMsgModel.getDateline());
                }
            }
        }


        /***************************************
         *  若返回数据为0，则清空本地保存的已读列表
         ***************************************/
        if (dataJSONArray.length() <= 0) {
            alreadyReadList.clear();
        }

        // 保存已读列表数据
        FamilyDataStore.getInstance().saveApplyMsgAlreadyReadList(alreadyReadList);
    }

    protected void buildRequestParams(String url, ArrayMap arrayMap) {
        arrayMap.put("clanId", UserCenterManager.getFamilyId());
        arrayMap.put("min", lastApplyId);
        arrayMap.put("startKey", getStartKey());
    }

    protected void parseLocalResponseData() throws JSONException {
        parseResponseData(JSONUtils.parseJSONDataFromAsset(BaseApplication.getApplication(),
                "m4399_test_family_msg_inbox.json"));
    }

    @Override
    public boolean isEmpty() {
        return applyMsgs.isEmpty();
    }

    protected void clearAllData() {
        applyMsgs.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/admin-applies.html", 1, listener);
    }
}
