package com.m4399.gamecenter.plugin.main.mycenter;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.mycenter.BannerModel;
import com.m4399.gamecenter.plugin.main.models.mycenter.GuideActivityModel;
import com.m4399.gamecenter.plugin.main.models.mycenter.MenuModel;
import com.m4399.gamecenter.plugin.main.models.mycenter.MyBackgroundModel;
import com.m4399.gamecenter.plugin.main.models.mycenter.UserProfileModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的Provider
 * 接口地址：app/android/v3.2/user-profile.html
 */

public class MyCenterProvider extends NetworkDataProvider implements IPageDataProvider {
    private MyBackgroundModel backgroundModel;
    private BannerModel bannerModel;
    private boolean showChargeBtn = true;
    /* start：我的页面多次调用的数据模型类 */
    private ArrayList<MenuModel> menus;
    private UserProfileModel userProfile;
    private GuideActivityModel guideActivityModel;
    private long shopUpdateTime;
    /* end */

    public MyCenterProvider() {
        /* menus:我的页上的菜单,userProfile用户信息 */
        menus = new ArrayList<>();
        userProfile = new UserProfileModel();
        guideActivityModel = new GuideActivityModel();
    }

    public boolean isShowChargeBtn() {
        return showChargeBtn;
    }

    public BannerModel getBannerModel() {
        return bannerModel;
    }

    public MyBackgroundModel getBackgroundModel() {
        return backgroundModel;
    }

    public ArrayList<MenuModel> getMenus() {
        return menus;
    }

    public GuideActivityModel getGuideActivityModel() {
        return guideActivityModel;
    }

    public UserProfileModel getUserProfile() {
        return userProfile;
    }

    public long getShopUpdateTime() {
        return shopUpdateTime;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    /**
     * 解析请求的Json
     * @param jsonObject
     */
    @Override
    protected void parseResponseData(JSONObject jsonObject) {

        // "info" is optional. When it is absent, userProfile keeps the values from an earlier
        // parse, since the same instance is reused.
        if (jsonObject.has("info")) {
            JSONObject userProfileJson = JSONUtils.getJSONObject("info", jsonObject);
            userProfile.parse(userProfileJson);
        }
        JSONArray jsonArray = JSONUtils.getJSONArray("menus", jsonObject);
        // Menus are appended. The list reflects a single response only if clearAllData ran before
        // this parse.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonString = JSONUtils.getJSONObject(i, jsonArray);
            MenuModel model = new MenuModel();
            model.parse(jsonString);
            menus.add(model);
        }
        JSONObject jsonShop = JSONUtils.getJSONObject("shop", jsonObject);
        // The shop's update time is read from the nested "shop" object.
        shopUpdateTime = JSONUtils.getLong("update", jsonShop);
        JSONObject background = JSONUtils.getJSONObject("background", jsonObject);
        // payBtn defaults to true when the key is missing, matching the field's starting value.
        showChargeBtn = JSONUtils.getBoolean("payBtn", jsonObject,true);
        // Background and banner get new objects on every parse, so references a caller took
        // earlier no longer change. userProfile and guideActivityModel are reused and refilled in
        // place.
        backgroundModel = new MyBackgroundModel();
        backgroundModel.parse(background);
        JSONObject banner = JSONUtils.getJSONObject("bulletin", jsonObject);
        bannerModel = new BannerModel();
        bannerModel.parse(banner);
        JSONObject activity = JSONUtils.getJSONObject("pullDown", jsonObject);
        guideActivityModel.parse(activity);

    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap<String, Object> params) {

    }

    /**
     * Only menus decides emptiness. Profile, banner and background are not checked.
     */
    @Override
    public boolean isEmpty() {
        return menus.isEmpty();
    }

    /**
     * 清除所有数据
     */
    @Override
    protected void clearAllData() {
        menus.clear();
        // bannerModel is null until the first parse. userProfile and backgroundModel are not reset
        // here.
        if (bannerModel != null) {
            bannerModel.clear();
        }
        if (guideActivityModel != null) {
            guideActivityModel.clear();
        }
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "app/android/v3.2/user-profile.html";
        super.loadData(url, 1, listener);
    }
}
