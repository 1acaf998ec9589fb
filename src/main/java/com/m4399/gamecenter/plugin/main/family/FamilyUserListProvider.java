package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家族成员列表Provider，也用于转让身份
 */
public class FamilyUserListProvider extends NetworkDataProvider implements IPageDataProvider {
    private int familyId;
    private int myRoleId;

    private int chiefCount = 0;


    private boolean transfer = false;

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public int getMyRoleId() {
        return myRoleId;
    }

    private List<FamilyMemberModel> familyUsers = new ArrayList<>();

    public List<FamilyMemberModel> getFamilyUsers() {
        return familyUsers;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        chiefCount =0;
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            FamilyMemberModel familyMemberModel = new FamilyMemberModel();
            familyMemberModel.parse(jsonObject);
            familyUsers.add(familyMemberModel);
            if (familyMemberModel.getUid().equals(UserCenterManager.getPtUid()))
                myRoleId = familyMemberModel.getRoleId();
            if (familyMemberModel.getRoleId() == FamilyMemberModel.CHIEF || familyMemberModel.getRoleId() == FamilyMemberModel.DEPUTY) {
                chiefCount++;
            }
        }
    }

    public void setChiefCount(int chiefCount){
        this.chiefCount = chiefCount;
    }

    public int getChiefCount(){
        return chiefCount;
    }

    protected void buildRequestParams(String url, ArrayMap arrayMap) {
        arrayMap.put("clanId", familyId);
    }

    @Override
    public boolean isEmpty() {
        if (transfer){
            FamilyMemberModel last = familyUsers.isEmpty() ? null : familyUsers.get(0);
            // 转让时，没有数据或只剩身份为20的成员一人时视为空
            return last==null||(familyUsers.size()==1&&last.getRoleId()==FamilyMemberModel.CHIEF);
        }
        return familyUsers.isEmpty();
    }

    protected void clearAllData() {
        familyUsers.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/user-index.html", 1, listener);
    }
}
