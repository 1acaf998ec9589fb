/*
 * Describes one photo directory for the album: a preview picture path, the directory's name and
 * path, and how many pictures it holds. The constructor fixes every value, since the class has no
 * setters.
 */
package com.m4399.gamecenter.plugin.main.models.photoalbum;

import java.io.Serializable;

public class PhotoFileDirModel implements Serializable {

    /**
     * 图片路径
     */
    private String mPicPath;

    /**
     * 目录名
     */
    private String mDirName;

    /**
     * 目录路径
     */
    private String mDirPath;

    /**
     * 图片个数
     */
    private int mPicNum;

    /**
     * picNum is stored as given; nothing here counts the files in the directory.
     */
    public PhotoFileDirModel(String picPath, String dirName, String dirPath, int picNum) {
        this.mPicPath = picPath;
        this.mDirName = dirName;
        this.mDirPath = dirPath;
        this.mPicNum = picNum;
    }

    public String getPicPath() {
        return mPicPath;
    }

    public String getDirName() {
        return mDirName;
    }

    public int getPicNum() {
        return mPicNum;
    }

    public String getDirPath() {
        return mDirPath;
    }
}
