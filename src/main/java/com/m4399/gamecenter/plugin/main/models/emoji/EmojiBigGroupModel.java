/*
 * A purchasable big-emoji package. parse reads the store fields from server JSON and then calls
 * parseLocalEmojiFile, which fills the emoji list from the unpacked package on disk, so the group
 * holds emojis only when its files are present. It also acts as a download and play model: the
 * package key serves as the package name, download_url as the URL and pic as the icon, while most
 * other interface methods return fixed values. Two groups are equal when their package key or
 * goods id matches.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.JsonReader;

import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.emoji.EmojiManager;
import com.m4399.gamecenter.plugin.main.models.IGPlayInfo;

import java.io.File;
import java.io.FileReader;
import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class EmojiBigGroupModel extends EmojiGroupModel implements IAppDownloadModel,IGPlayInfo,Serializable{
    private String mEmojiZipUrl = "";
    /**
     * Long.MAX_VALUE means it never expires by date unless "expire_time" is present or
     * setExpireDate is called; isExpire treats the value as seconds.
     */
    private long mExpireDate = Long.MAX_VALUE;
    private int mGoodsId;
    private String mPackageName = "";
    private int mPrice = 0;
    private String mValidDuration = "";  //有效期（单位：天）
    protected String mLocalIconPath = ""; //本地图标地址
    private String mCoverUrl = "";  //小封面地址
    private String mEmojiDesc; //摘要
    private boolean isDiscard = false; //是否下架
    private boolean isDel = false; //是否删除
    private boolean isOverdue = false; //是否过期
    private boolean isPurchase = false;  //是否购买过
    private int mSize;  //下载大小
    private boolean isGif;
    /**
     * Stays null until parseLocalEmojiFile runs; while null, isDownloaded skips its directory
     * check.
     */
    private File mEmojiPkgDir = null; // emoji包路径
    private boolean mIsEditState;  // 编辑状态
    private boolean mIsSelectedDelete; //选中删除


  public boolean isEditState() {
        return mIsEditState;
    }

    public void setEditState(boolean editState) {
        mIsEditState = editState;
    }

    public boolean isSelectedDelete() {
        return mIsSelectedDelete;
    }

    public void setIsSelectedDelete(boolean isSelectedDelete) {
        mIsSelectedDelete = isSelectedDelete;
    }

    @Override
    public String getEmojiGroupId() {
        // The goods id replaces mId as the group id; it is "0" when "goods_id" was absent.
        return String.valueOf(mGoodsId);
    }

    public EmojiBigGroupModel(List<EmojiModel> models) {
        super(models);
    }

    public EmojiBigGroupModel() {
        super();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // The list is cleared first so that parsing the same object again does not keep old
        // entries alongside those that parseLocalEmojiFile adds.
        mEmojis.clear();
        mGoodsId = JSONUtils.getInt("goods_id", jsonObject);
        mName = JSONUtils.getString("title", jsonObject);
        mIconUrl = JSONUtils.getString("pic",jsonObject);
        mCoverUrl = JSONUtils.getString("small_cover",jsonObject);
        mEmojiZipUrl = JSONUtils.getString("download_url", jsonObject);
        // The "key" value names the local package directory and must match the "key" inside the
        // package's data file.
        mPackageName = JSONUtils.getString("key", jsonObject);
        mPrice = JSONUtils.getInt("price", jsonObject);
        mSize = JSONUtils.getInt("size", jsonObject);
        mValidDuration = JSONUtils.getString("expire_day", jsonObject);
        isGif = JSONUtils.getBoolean("type", jsonObject);
        // "status" true means on sale, so isDiscard is its negation; in the same way, "status_in"
        // false marks the package overdue.
        isDiscard = !JSONUtils.getBoolean("status", jsonObject);
        isPurchase = JSONUtils.getBoolean("status_buy", jsonObject);
        isOverdue = !JSONUtils.getBoolean("status_in", jsonObject);
        isDel = JSONUtils.getBoolean("status_hide", jsonObject);
        mEmojiDesc = JSONUtils.getString("simple_desc",jsonObject);
        // The expiry is overwritten only when the key exists, so a missing key keeps the earlier
        // value or Long.MAX_VALUE.
        if(jsonObject.has("expire_time")) {  //时间戳
            mExpireDate = JSONUtils.getLong("expire_time", jsonObject);
        }

        // Runs last, because the directory lookup needs mPackageName from above.
        parseLocalEmojiFile();

    }

    /**
     * 解析本地Data文件
     * @return 是否解析到表情
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean parseLocalEmojiFile() {
        // The directory comes from EmojiManager by package key; the icon, the "data" index, and
        // the "large" and "thumb" folders all sit inside it.
        mEmojiPkgDir = EmojiManager.getBigEmojiItemFile(mPackageName);
        String emojiPath = mEmojiPkgDir.getAbsolutePath();

        // The data file is a JSON object with "key", "type" and a "data" object that maps each
        // emoji code to its name; image files in "large" and "thumb" are named by that code.
        File dataFile = new File(emojiPath + File.separator + "data");
        JsonReader jsonReader;
        try {
            // A missing data file makes FileReader throw; the catch then leaves the list empty, as
            // parse cleared it.
            jsonReader = new JsonReader(new FileReader(dataFile));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                switch (jsonReader.nextName()) {
                    case "key":
                        String key = jsonReader.nextString();
                        // Clearing drops only entries read so far, so emojis from a "data" object
                        // later in the file are still added.
                        if (!mPackageName.equals(key)) {
                            mEmojis.clear();
                        }
                        break;
                    case "type":
                        // The type value is read only so the reader moves on to the next name.
                        jsonReader.nextString();
                        break;
                    case "data":
                        jsonReader.beginObject();
                        while (jsonReader.hasNext()) {
                            String bigEmojiCode = jsonReader.nextName();
                            String bigEmojiPath = jsonReader.nextString();

                            EmojiBigModel bigEmojiModel = new EmojiBigModel();
                            bigEmojiModel.setPath(emojiPath + File.separator + "large" + File.separator + bigEmojiCode);
                            bigEmojiModel.setThumbPath(emojiPath + File.separator + "thumb" + File.separator + bigEmojiCode);

                            // A missing large or thumb file for any code empties the list. The
                            // break leaves only the inner loop, so if entries remain, endObject
                            // throws and the catch ends parsing; either way the package counts as
                            // not downloaded.
                            if (!new File(bigEmojiModel.getPath()).exists() || !new File(bigEmojiModel.getThumbPath()).exists()) {

                                mEmojis.clear();
                                break;
                            }
                            // The emoji's name is the value mapped to its code in the data object.
                            bigEmojiModel.setName(bigEmojiPath);
                            bigEmojiModel.setBigEmojiKey(mPackageName);
                            bigEmojiModel.setmBigEmojiCode(bigEmojiCode);
                            mEmojis.add(bigEmojiModel);
                        }
                        jsonReader.endObject();
                        break;
                }
            }

            jsonReader.endObject();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Success means at least one emoji was read; only then does mLocalIconPath point at the
        // package's "icon" file.
        if (mEmojis.size() > 0) {
            mLocalIconPath = emojiPath + File.separator + "icon";
            return true;
        }

        return false;
    }

    /**
     * Searches linearly for a big emoji whose key and code both equal the arguments; other model
     * types are skipped, and "" is returned when nothing matches.
     */
    public String getEmojiLocalPath(String bigEmojiCode, String bigEmojiKey){
        String localPath = "";
        for (EmojiModel emojiModel : mEmojis) {
            if (!(emojiModel instanceof EmojiBigModel)) {
                continue;
            }
            EmojiBigModel bigEmojiModel = (EmojiBigModel) emojiModel;
            if (!TextUtils.isEmpty(bigEmojiModel.getBigEmojiKey())
                    && bigEmojiModel.getBigEmojiKey().equals(bigEmojiKey)
                    && !TextUtils.isEmpty(bigEmojiModel.getBigEmojiCode())
                    && bigEmojiModel.getBigEmojiCode().equals(bigEmojiCode)) {
                localPath = bigEmojiModel.getPath();
                break;
            }
        }
        return localPath;
    }

    public String getEmojiDesc() {
        return mEmojiDesc;
    }

    public int getPrice(){
        return mPrice;
    }

    public boolean isDownloaded(){
        // If the package directory was resolved but has since been deleted, the list is cleared,
        // so getEmojis also sees it empty afterwards.
        if (mEmojiPkgDir != null && !mEmojiPkgDir.exists()) {
            mEmojis.clear();
        }
        return mEmojis.size() != 0;
    }


    public String getLocalIconPath() {
        return mLocalIconPath;
    }

    public String getCoverUrl(){
       return mCoverUrl;
    }
    public boolean isExpire(){
        // mExpireDate is in seconds and the network time in milliseconds, e.g. expiry 1000 against
        // a network time of 2,000,000 ms compares 1000 < 2000 and reports expired; the server's
        // overdue flag expires the package too.
        return isOverdue || mExpireDate < NetworkDataProvider.getNetworkDateline()/1000;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof EmojiBigGroupModel) {
            EmojiBigGroupModel other = (EmojiBigGroupModel) o;
            // Either match is enough; two groups that were never parsed share the empty key and
            // goods id 0, and so compare equal.
            return mPackageName.equals(other.getPackageName()) || mGoodsId == other.getGoodsId();
        } else {
            return false;
        }
    }

    public boolean isPurchase(){
      return isPurchase;
    }

    /**
     * Only the overdue flag is reset; isExpire can still report true from mExpireDate until
     * setExpireDate is called.
     */
    public void setPurchaseSuccess(){
        isPurchase = true;
        isOverdue = false;
    }

    public void setExpireDate(long expireDate) {
        this.mExpireDate = expireDate;
    }

    public String getValidDuration() {
        return mValidDuration;
    }

    public boolean isGif(){
        return isGif;
    }

    public int getGoodsId() {
        return mGoodsId;
    }

    public boolean isDiscard(){
        return isDiscard;
    }

    public void setDiscard(){
        isDiscard = true;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends on the goods id, not on mId as in the base class; parse leaves it at 0
        // when "goods_id" is absent.
        return mGoodsId == 0;
    }

    public boolean isDel(){
        return isDel;
    }

    public void setNoDel(){
        isDel = false;
    }

    @Override
    public String getGroupIconId() {
        return "m4399_xml_selector_emoji_app_group_" + mPrefix;
    }

    /**
     * From here on, the download and play methods return fixed values, except getPackageName,
     * getAppName, getDownloadUrl and getIconUrl, which return the parsed key, title, download_url
     * and pic.
     */
    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public int getRunVersionCode() {
        return 0;
    }

    @Override
    public String getAppName() {
        return mName;
    }

    @Override
    public String getStatFlag() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return mEmojiZipUrl;
    }

    @Override
    public String getIconUrl() {
        return mIconUrl;
    }

    @Override
    public String getDownloadMd5() {
        return null;
    }

    @Override
    public long getDownloadSize() {
        return 0;
    }

    @Override
    public int getVisible() {
        return 2;
    }

    @Override
    public boolean isPatch() {
        return false;
    }

    @Override
    public int getDownloadSource() {
        return -1;
    }

    @Override
    public boolean isPPKDownload() {
        return false;
    }

    @Override
    public boolean isNeedGPlay() {
        return false;
    }

    @Override
    public boolean isNeedGPlaySuite() {
        return false;
    }

    @Override
    public boolean support() {
        return true;
    }

    @Override
    public boolean isSuportEmulator() {
        return true;
    }


}
