package com.m4399.gamecenter.plugin.main.manager.family;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 家族属性(名称、简介)编辑页的参数：标题、输入提示、字数上限、敏感词检查级别和原内容
 */
public class FamilyAttrEditParams implements Parcelable {

    private final int titleResId;
    private final int inputHintResId;
    private final int inputNumLimit;
    private final int wordLevel;
    private final String defaultContent;

    public FamilyAttrEditParams(int titleResId, int inputHintResId, int inputNumLimit, int wordLevel, String defaultContent) {
        this.titleResId = titleResId;
        this.inputHintResId = inputHintResId;
        this.inputNumLimit = inputNumLimit;
        this.wordLevel = wordLevel;
        this.defaultContent = defaultContent;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public int getInputHintResId() {
        return inputHintResId;
    }

    public int getInputNumLimit() {
        return inputNumLimit;
    }

    public int getWordLevel() {
        return wordLevel;
    }

    public String getDefaultContent() {
        return defaultContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(titleResId);
        dest.writeInt(inputHintResId);
        dest.writeInt(inputNumLimit);
        dest.writeInt(wordLevel);
        dest.writeString(defaultContent);
    }

    public static final Creator<FamilyAttrEditParams> CREATOR = new Creator<FamilyAttrEditParams>() {
        @Override
        public FamilyAttrEditParams createFromParcel(Parcel in) {
            return new FamilyAttrEditParams(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readString());
        }

        @Override
        public FamilyAttrEditParams[] newArray(int size) {
            return new FamilyAttrEditParams[size];
        }
    };
}
