/*
 * Represents one push message from the server. parse reads the top-level fields, maps the numeric
 * type through PushType.codeOf, hands the "condition" and "exts" objects to the nested
 * ConditionModel and ExtsParamModel, keeps the raw exts text, and collects pass-through strings.
 * toJson writes most of these back into a JSON string, and clone makes a shallow copy. The ticker
 * and heads-up flag are set only from code, never by parse.
 */
package com.m4399.gamecenter.plugin.main.models.push;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推送消息实体类
 */
public class PushModel extends ServerModel implements Serializable, Cloneable {

    /**
     * 消息的类型
     */
    private PushType mType;

    /**
     * 用户通过通知栏的触发条件
     */
    private ConditionModel mConditionModel = new ConditionModel();

    /**
     * 标题
     */
    private String mTitle;

    /**
     * 内容
     */
    private String mContent;

    /**
     * 额外的Json数据
     */
    private String mExtContent;

    /**
     * exts参数数据实体
     */
    private ExtsParamModel mExtsParamModel = new ExtsParamModel();

    /**
     * 通知栏样式
     */
    private String mLayoutType = PushLayoutType.DEFAULT;

    /**
     * 图标
     */
    private String mIconUrl;

    /**
     * 状态栏滚动提示文字
     */
    private String mTicker = "";

    /**
     * 统计追踪标识
     */
    private String mTrace;

    /** 是否显示消息条 */
    private boolean mIsShowHeadsup = false;

    /**
     * 透传参数
     */
    private ArrayList<String> mPassParams = new ArrayList<String>();

    /**
     * Field initializers create the nested models and the pass-through list and set layout "1", an
     * empty ticker and heads-up false. As a result, the getters for the nested models and the list
     * return non-null objects even before parse.
     */
    public PushModel() {

    }

    public void setType(PushType mType) {
        this.mType = mType;
    }

    public PushType getType() {
        return mType;
    }

    public String getLayoutType() {
        return mLayoutType;
    }

    public void setLayoutType(String mLayoutType) {
        this.mLayoutType = mLayoutType;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    /**
     * Parses the stored exts text again on each call, so changes to the returned object do not
     * reach this model.
     */
    public JSONObject getExtContent() {
        return JSONUtils.parseJSONObjectFromString(mExtContent);
    }

    public void setIconUrl(String mIconUrl) {
        this.mIconUrl = mIconUrl;
    }

    /**
     * 设置是否显示消息条
     * 
     * @param isShow
     */
    public void setIsShowHeadsup(boolean isShow) {
        mIsShowHeadsup = isShow;
    }

    public boolean isShowHeadsup() {
        return mIsShowHeadsup;
    }

    public String getTicker() {
        return mTicker;
    }

    public void setTicker(String mTicker) {
        this.mTicker = mTicker;
    }

    public ConditionModel getConditionModel() {
        return mConditionModel;
    }

    public String getTrace() {
        return mTrace;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public ExtsParamModel getExtsParamModel() {
        return mExtsParamModel;
    }

    /**
     * Stores the given list itself rather than copying its items, so later parse calls add to the
     * caller's list.
     */
    public void setPassParams(ArrayList<String> passParams) {
        mPassParams = passParams;
    }

    public ArrayList<String> getPassParams() {
        return mPassParams;
    }

    /**
     * Reads passparams as a string holding a JSON array of objects and appends each object's
     * "passparam" value. For example, two objects in that array add two strings. The list is not
     * cleared first, so parsing twice into one instance keeps the earlier entries. "template"
     * replaces the default layout.
     */
    public void parse(JSONObject data) {
        mTitle = JSONUtils.getString("title", data);
        mContent = JSONUtils.getString("content", data);
        mType = PushType.codeOf(JSONUtils.getInt("type", data));
        mLayoutType = JSONUtils.getString("template", data);
        mIconUrl = JSONUtils.getString("logo", data);
        mTrace = JSONUtils.getString("trace", data);
        JSONObject conditionData = JSONUtils.getJSONObject("condition", data);
        mConditionModel.parse(conditionData);
        JSONObject extsData = JSONUtils.getJSONObject("exts", data);
        // The exts object is kept as text so that getExtContent and toJson can rebuild it later.
        mExtContent = extsData.toString();
        mExtsParamModel.parse(extsData);
        if (data.has("passparams")) {
            JSONArray jsonArray = JSONUtils.parseJSONArrayFromString(JSONUtils.getString("passparams", data));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                mPassParams.add(JSONUtils.getString("passparam", jsonObject));
            }
        }
    }

    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
    }

    /**
     * Needs mType to be set, because it reads the type's code with getCode. The ticker, heads-up
     * flag and condition are not written. exts is written as a freshly parsed object, and
     * passparams goes through JSONUtils.toJsonString under the "passparam" key, the same key parse
     * reads.
     */
    public String toJson() {
        JSONObject result = new JSONObject();
        JSONUtils.putObject("title", mTitle, result);
        JSONUtils.putObject("content", mContent, result);
        JSONUtils.putObject("mUserIcon", mContent, result);
        JSONUtils.putObject("type", mType.getCode(), result);
        JSONUtils.putObject("template", mLayoutType, result);
        JSONUtils.putObject("logo", mIconUrl, result);
        JSONUtils.putObject("trace", mTrace, result);
        JSONUtils.putObject("exts", getExtContent(), result);
        JSONUtils.putObject("passparams", JSONUtils.toJsonString(mPassParams, "passparam"), result);
        return result.toString();
    }

    /**
     * super.clone copies field references, so the copy shares the nested models, the pass-through
     * list and every other reference with the original. If super.clone throws, the stack trace is
     * printed and null is returned.
     */
    @Override
    public PushModel clone() {
        PushModel pushModel = null;
        try {
            pushModel = (PushModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return pushModel;
    }
}
