/*
 * Describes one home-page card parsed from server JSON: a type, title, image and description at
 * the top level, and the card's ids, url and child list inside the ext object. The type decides
 * how ext.list is parsed: an aggregate card (type 15) holds nested cards parsed by this same
 * class, a game recommendation aggregate (type 17) holds recommendation models that receive the
 * card's id and url, and any other type holds app models. The child lists start empty, parse
 * appends to them and clear empties them. The loading status is kept apart from the parsed data
 * and changes only through its setter.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 插卡Model
 */
public class PluginCardModel extends ServerModel {
    /**
     * Card types matched against the parsed type; 0 also marks the card as empty in isEmpty, and
     * getTypeName maps these values to display names.
     */
    public static final int TYPE_OTHER = 0;
    public static final int TYPE_NEW_GAME = 1;
    public static final int TYPE_SPECIAL = 2;
    public static final int TYPE_INFO = 3;
    public static final int TYPE_SQUARE_EVENT = 4;
    public static final int TYPE_FORUM_EVENT = 5;
    public static final int TYPE_GAME = 6;
    public static final int TYPE_GIRL = 7;
    public static final int TYPE_NECESSARY_APP = 8;
    public static final int TYPE_GUESS_LIKE = 9;
    public static final int TYPE_PHONE_NECESSARY = 10;
    public static final int TYPE_CRACK_GAME = 11;   //破解无敌
    public static final int TYPE_ONLINE_GAME = 12;  //网游
    public static final int TYPE_TAG_LIST = 13; //标签列表
    public static final int TYPE_RECOMMEND_APP = 14;    //推荐应用
    public static final int TYPE_PLUG_GATHER = 15;   //插卡聚合
    public static final int TYPE_SEND_BOX = 16;   //沙盒
    public static final int TYPE_GAME_REC = 17;  //游戏推荐聚合

    //插卡加载过程中的状态
    public static final int STATUS_PLUG_NORMAL = 0;
    public static final int STATUS_PLUG_LOADING = 1;
    public static final int STATUS_PLUG_FAILURE = 2;
    /**
     * Holds one of the STATUS_PLUG values; parse and clear never touch it, so it survives
     * reparsing and changes only through setLoadingStatus.
     */
    private int mLoadingStatus;
    private int mType;
    private String mTitle;
    private String mBackgroundImg;
    private String mPicBackground;
    private String mDesc;
    private int mId;
    private int mTagId;
    private int mThreadId;  //帖子id
    private int mQuanId;    //广场圈子id
    private int mGameId;
    private String mUrl;
    /**
     * The three child lists are created non-null, and parse fills at most one of them, chosen by
     * the card type.
     */
    private List<PluginCardAppModel> mPlugCardAppList = new ArrayList<>();//插卡游戏和应用列表
    private List<PluginCardModel> mPlugGatherList = new ArrayList<>();//插卡聚合
    private ArrayList<PluginCardRecModel> mRecModels = new ArrayList<>();//插卡推荐模型

    public ArrayList<PluginCardRecModel> getRecModels() {
        return mRecModels;
    }

    public List<PluginCardAppModel> getPlugCardAppList() {
        return mPlugCardAppList;
    }

    /**
     * Replaces the app list with the caller's list, which later parse calls append to; clear
     * checks for null because this setter can store null.
     */
    public void setPlugCardCellModels(List<PluginCardAppModel> list) {
        mPlugCardAppList = list;
    }

    public List<PluginCardModel> getPlugImageList() {
        return mPlugGatherList;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public int getGameId() {
        return mGameId;
    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getImg() {
        return mBackgroundImg;
    }

    public String getBackground() {
        return mPicBackground;
    }

    public String getDesc() {
        return mDesc;
    }

    public int getId() {
        return mId;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getTagId() {
        return mTagId;
    }

    public int getThreadId() {
        return mThreadId;
    }

    public void parse(JSONObject json) {
        mType = JSONUtils.getInt("type", json);
        mTitle = JSONUtils.getString("title", json);
        mBackgroundImg = JSONUtils.getString("img", json);
        mDesc = JSONUtils.getString("desc", json);
        //临时变量,数据都放在ext里面
        JSONObject jsonExt = JSONUtils.getJSONObject("ext", json);
        mId = JSONUtils.getInt("id", jsonExt);
        mGameId = JSONUtils.getInt("game_id", jsonExt);
        mUrl = JSONUtils.getString("url", jsonExt);
        mTagId = JSONUtils.getInt("tagId", jsonExt);
        mThreadId = JSONUtils.getInt("threadId", jsonExt);
        mPicBackground = JSONUtils.getString("pic_url_3_2", jsonExt);

        // Without a list key no child models are built and all three lists keep their current
        // contents.
        if (jsonExt.has("list")) {
            JSONArray jsonArray = JSONUtils.getJSONArray("list", jsonExt);
            JSONObject jsonCell;
            PluginCardAppModel plugCardAppModels;
            PluginCardModel plugCardModel;
            PluginCardRecModel model;
            // Aggregate cards recurse: each list cell is a full card object with its own type and
            // ext, so nested cards can carry lists of their own.
            if (mType == TYPE_PLUG_GATHER) {
                for (int i = 0; i < jsonArray.length(); i++) {//插卡聚合跟单项插卡有点不同
                    jsonCell = JSONUtils.getJSONObject(i, jsonArray);
                    //list里面是cell，其他类型是app,插卡是第一二级的，所以有的解析类似存在，但是不可以用一个对象解析，需要至少两个
                    plugCardModel = new PluginCardModel();
                    plugCardModel.parse(jsonCell);
                    // Items are appended, so parsing twice into the same instance without clear in
                    // between doubles the list.
                    mPlugGatherList.add(plugCardModel);
                }

            } else {
                if (jsonExt.has("id")) {
                    mId = JSONUtils.getInt("id", jsonExt);
                }
                // Any type other than 15 and 17 parses its cells as app models, including values
                // with no named constant.
                if (mType != TYPE_GAME_REC) {//其他插卡处理
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonCell = JSONUtils.getJSONObject(i, jsonArray);
                        plugCardAppModels = new PluginCardAppModel();
                        plugCardAppModels.parse(jsonCell);
                        mPlugCardAppList.add(plugCardAppModels);
                    }
                } else {//游戏推荐聚合
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonCell = JSONUtils.getJSONObject(i, jsonArray);
                        model = new PluginCardRecModel();
                        model.parse(jsonCell);
                        // Each recommendation receives this card's id and url, because getUrl
                        // builds its detail link from that url.
                        model.setID(mId);
                        model.setUrl(mUrl);
                        mRecModels.add(model);
                    }
                }
            }
        }
        mQuanId = JSONUtils.getInt("quanId", jsonExt);
    }

    public boolean isEmpty() {
        // Only type 0 counts as empty; a card of a known type with no list is not empty.
        return mType == TYPE_OTHER;
    }

    @Override
    public void clear() {
        mType = 0;
        mTitle = null;
        mBackgroundImg = null;
        mPicBackground = null;
        mDesc = null;
        mId = 0;
        mTagId = 0;
        mThreadId = 0;
        mGameId = 0;
        // The lists are emptied in place rather than replaced, so a list already handed out by a
        // getter shows the cleared contents.
        if (mPlugCardAppList != null) {
            mPlugCardAppList.clear();
        }
        if (mPlugGatherList != null) {
            mPlugGatherList.clear();
        }
        if (mRecModels != null) {
            mRecModels.clear();
        }
        mQuanId = 0;
    }

    /**
     * 获取插卡类型
     *
     * @param typeInt  类型（ 0其它,1新游,2专题,3资讯,4广场活动,5论坛活动,6游戏,7女生,8必备应用,
     *                 9猜你喜欢,10手机必备,11破解无敌,12网游,13标签列表,14推荐应用,15插卡聚合,16沙盒,17游戏推荐聚合）
     * @param typeName 游戏类型名称
     * @return 游戏类型
     */
    public String getTypeName(int typeInt, String typeName) {
        // Example: getTypeName(2, name) returns name unchanged because TYPE_SPECIAL assigns
        // nothing, getTypeName(6, name) returns 游戏, and 17 or any other unlisted value returns an
        // empty string.
        switch (typeInt) {
            case TYPE_OTHER:
                typeName = "其它";
                break;
            case TYPE_NEW_GAME:
                typeName = "新游";
                break;
            case TYPE_SPECIAL:
                break;
            case TYPE_INFO:
                typeName = "资讯";
                break;
            case TYPE_SQUARE_EVENT:
                typeName = "广场活动";
                break;
            case TYPE_FORUM_EVENT:
                typeName = "论坛活动";
                break;
            case TYPE_GAME:
                typeName = "游戏";
                break;
            case TYPE_GIRL:
                typeName = "女生";
                break;
            case TYPE_NECESSARY_APP:
                typeName = "必备应用";
                break;
            case TYPE_GUESS_LIKE:
                typeName = "猜你喜欢";
                break;
            case TYPE_PHONE_NECESSARY:
                typeName = "手机必备";
                break;
            case TYPE_CRACK_GAME:
                typeName = "破解无敌";
                break;
            case TYPE_ONLINE_GAME:
                typeName = "网游";
                break;
            case TYPE_TAG_LIST:
                typeName = "标签列表";
                break;
            case TYPE_RECOMMEND_APP:
                typeName = "推荐应用";
                break;
            case TYPE_PLUG_GATHER:
                typeName = "插卡聚合";
                break;
            case TYPE_SEND_BOX:
                typeName = "沙盒";
                break;
            default:
                typeName = "";
                break;
        }
        return typeName;
    }

    public int getLoadingStatus() {
        return mLoadingStatus;
    }

    public void setLoadingStatus(int loadingStatus) {
        this.mLoadingStatus = loadingStatus;
    }
}
