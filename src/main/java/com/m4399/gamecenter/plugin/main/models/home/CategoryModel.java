/*
 * Maps a category JSON object to an id, name, icon, count of newly added games and a list of tag
 * models. The tag list is padded with blank tags so its length is a multiple of TAG_COLUMN_NUM.
 * The same fields travel through a Parcel, where writeToParcel and the Parcel constructor must
 * keep one field order. getCategoryTag looks tags up by id in the padded list.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分类Model
 *
 * id	ID
 * name	分类名称
 * icon	应用分类Logo
 * new	新加游戏数量
 * tags - (array) 分类标签
 */

public class CategoryModel extends ServerModel implements Parcelable{
    public final static int TAG_COLUMN_NUM = 4;

    private int mId;
    private String mName;
    private String mIconUrl;
    private int mAddedCount;
    private List<CategoryTagModel> mCategoryTagList;

    public CategoryModel() {
        // The list is created up front because parse, clear and isEmpty all use it without a null
        // check.
        mCategoryTagList = new ArrayList<>();
    }

    protected CategoryModel(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mIconUrl = in.readString();
        mAddedCount = in.readInt();
        mCategoryTagList = new ArrayList<>();
        // Reads fields in the order writeToParcel wrote them; the tag list comes last, and its
        // entries are rebuilt with this class's class loader.
        in.readList(mCategoryTagList,getClass().getClassLoader());
    }

    public int getId() {
        return mId;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getAddedCount() {
        return mAddedCount;
    }

    public List<CategoryTagModel> getCategoryTagList() {
        return mCategoryTagList;
    }

    public void setTagList(List tagList) {
        // Replaces the list reference instead of copying it, so a later clear() also empties the
        // caller's list.
        this.mCategoryTagList = tagList;
    }

    @Override
    public void parse(JSONObject data) {
        // parse appends to the existing tag list rather than replacing it, so parsing the same
        // instance again without clear() keeps the earlier tags.
        if (data != null) {
            mId = JSONUtils.getInt("id", data);
            mName = JSONUtils.getString("name", data);
            mIconUrl = JSONUtils.getString("icon", data);
            mAddedCount = JSONUtils.getInt("new", data);
            JSONArray tagsArray = JSONUtils.getJSONArray("tags", data);
            int count = tagsArray.length();
            CategoryTagModel tagModel;
            for (int i = 0; i < count; i++) {
                tagModel = new CategoryTagModel();
                tagModel.parse(JSONUtils.getJSONObject(i, tagsArray));
                mCategoryTagList.add(tagModel);
            }
            // 用空标签补齐最后一行
            if(count > 0){
                // Padding example: 5 tags give 4 - 5 % 4 = 3 blanks, for 8 entries. 8 tags give 4
                // - 0 = 4, which the loop condition rejects, so a full last row gets none.
                int fillCount = TAG_COLUMN_NUM - count % TAG_COLUMN_NUM;
                for(int i = 0; i < fillCount && fillCount != 0 && fillCount != TAG_COLUMN_NUM; i++){
                    mCategoryTagList.add(new CategoryTagModel());
                }
            }
        }
    }

    @Override
    public boolean isEmpty() {
        // The blank padding tags make the list non-empty, so a category with tags is not empty
        // even when its id is 0.
        return mId == 0 && mCategoryTagList.isEmpty();
    }

    @Override
    public void clear() {
        mId = 0;
        mName = null;
        mIconUrl = null;
        mAddedCount = 0;
        mCategoryTagList.clear();
    }

    public CategoryTagModel getCategoryTag(int tagId){
        // Padding tags keep id 0, so the tagId > 0 guard also stops a lookup from ever returning a
        // blank tag.
        if(tagId > 0){
            Iterator<CategoryTagModel> iterator = mCategoryTagList.iterator();
            while (iterator.hasNext()){
                CategoryTagModel tag = iterator.next();
                if(tagId == tag.getId()){
                    return tag;
                }
            }
        }

        return null;
    }

    public static final Creator<CategoryModel> CREATOR = new Creator<CategoryModel>() {
        @Override
        public CategoryModel createFromParcel(Parcel in) {
            return new CategoryModel(in);
        }

        @Override
        public CategoryModel[] newArray(int size) {
            return new CategoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeString(mName);
        parcel.writeString(mIconUrl);
        parcel.writeInt(mAddedCount);
        parcel.writeList(mCategoryTagList);
    }

}
