/*
 * Loads the detail of one emoji pack, identified by a numeric id, a string key, or both. The
 * top-level response object fills the share texts, share icon, gift and expiry values and flags.
 * The same object also fills a single reused EmojiBigGroupModel. Each entry of "every_icon"
 * becomes an EmojiDetailModel in the preview list, and the raw "shareTpl" object is kept as a
 * JSONObject for sharing. The data counts as empty only when both the icon list and the group
 * model are empty.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiDetailModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiPreviewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 表情包详情
 */
public class EmojiDetailProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Holds EmojiDetailModel instances under their EmojiPreviewModel type. parseResponseData
     * appends to this list, so unless clearAllData runs first, a second load adds its icons after
     * those of the first.
     */
    private ArrayList<EmojiPreviewModel> emojiIconList = new ArrayList<>();
    /**
     * Created once and refilled by parse on each response, so a reference obtained from
     * getEmojiBigGroupModel stays valid across loads.
     */
    private EmojiBigGroupModel emojiBigGroupModel = new EmojiBigGroupModel();
    private String emojiKey;
    private int emojiId;
    private String emojiFeedContent; // 分享到圈子时显示的文字
    private String shareIcon; // 分享时显示的图标
    private String shareContent;// 分享显示的主要文字信息
    private String shareTitle; // 分享显示的主体
    private String emojiSummary; // 赠送表情字样信息
    private String emojiPopSummary; // 表情赠送详细信息(赠送有效期)
    private int emojiUserDay; // 表情包赠送有效期
    private int emojiType; // 表情包类型
    private int shareType; // 分享类型
    private int iconType; // 表情大图工具还是普通大图工具标记
    private JSONObject shareJsonObject; // 分享的json object

    public void setEmojiKey(String emojiKey) {
        this.emojiKey = emojiKey;
    }

    public void setEmojiId(int emojiId) {
        this.emojiId = emojiId;
    }

    public EmojiBigGroupModel getEmojiBigGroupModel() {
        return emojiBigGroupModel;
    }

    public ArrayList<EmojiPreviewModel> getEmojiIconList() {
        return emojiIconList;
    }

    public JSONObject getShareJsonObject() {
        return shareJsonObject;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        emojiFeedContent = JSONUtils.getString("feed_content", jsonObject);
        shareIcon = JSONUtils.getString("share_icon", jsonObject);
        shareContent = JSONUtils.getString("share_content", jsonObject);
        shareTitle = JSONUtils.getString("share_title", jsonObject);
        shareType = JSONUtils.getInt("share_goodsType", jsonObject);
        emojiUserDay = JSONUtils.getInt("expire_day", jsonObject);
        emojiSummary = JSONUtils.getString("summary", jsonObject);
        iconType = JSONUtils.getInt("icon_tag", jsonObject);
        emojiType = JSONUtils.getInt("type", jsonObject);
        emojiPopSummary = JSONUtils.getString("pop_summary", jsonObject);
        // The group model parses the whole top-level object, not a nested one, so it reads from
        // the same key space as the share fields above.
        emojiBigGroupModel.parse(jsonObject);
        // The icon list is filled only when "every_icon" is present. Otherwise it keeps its
        // current contents, which are empty after clearAllData.
        if (jsonObject.has("every_icon")) {
            JSONArray jsonArray = JSONUtils.getJSONArray("every_icon", jsonObject);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject emojiPreviewIcon = JSONUtils.getJSONObject(i, jsonArray);
                EmojiDetailModel emojiDetailModel = new EmojiDetailModel();
                emojiDetailModel.parse(emojiPreviewIcon);
                emojiIconList.add(emojiDetailModel);
            }
        }
        // Stored unparsed, so whoever builds the share message reads the template keys directly
        // from this object.
        shareJsonObject = JSONUtils.getJSONObject("shareTpl", jsonObject);
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // Both identifiers are optional. An id of 0 or an empty key is left out, so with id 7 and
        // no key only id=7 is sent, and both are sent when both are set.
        if (emojiId != 0) {
            params.put("id", emojiId);
        }
        if (!TextUtils.isEmpty(emojiKey)) {
            params.put("key", emojiKey);
        }
    }

    @Override
    public boolean isEmpty() {
        // A response with a group header but no icons, or icons but no header, still counts as
        // data.
        return emojiIconList.isEmpty() && emojiBigGroupModel.isEmpty();
    }

    protected void clearAllData() {
        // The numeric fields, share texts, summaries, icon list and group model are reset here
        // before the next load.
        iconType = 0;
        emojiType = 0;
        emojiUserDay = 0;
        shareType = 0;
        emojiSummary = null;
        emojiPopSummary = null;
        shareIcon = null;
        shareContent = null;
        shareTitle = null;
        emojiIconList.clear();
        emojiBigGroupModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // Requests the emoji detail endpoint with mode 1; the request parameters come from
        // buildRequestParams.
        super.loadData("app/android/v3.0/shop-emoticonDetail.html", 1, listener);
    }

    public String getShareIcon() {
        return shareIcon;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getEmojiFeedContent() {
        return emojiFeedContent;
    }

    public String getEmojiSummary() {
        return emojiSummary;
    }

    public int getEmojiUserDay() {
        return emojiUserDay;
    }

    public int getEmojiType() {
        return emojiType;
    }

    public String getEmojiPopSummary() {
        return emojiPopSummary;
    }

    public int getShareType() {
        return shareType;
    }

    public int getIconType() {
        return iconType;
    }
}
