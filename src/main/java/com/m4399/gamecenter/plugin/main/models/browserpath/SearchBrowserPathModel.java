/*
 * Scans one download directory for files whose names match the subclass regex, remembers the name
 * and modification time of the newest one, and deletes each matched file as it goes. Subclasses
 * supply the regex through getFilterStr and read mLastFileName in parseFileName, so a search must
 * run before parsing.
 */
package com.m4399.gamecenter.plugin.main.models.browserpath;

import com.m4399.framework.utils.FileUtils;

import java.io.File;
import java.io.FilenameFilter;

import timber.log.Timber;

/**
 * 浏览器信息解析模型
 */
public abstract class SearchBrowserPathModel {

    private final static String TAG = "SearchFileModel";

    //下载目录中最新的浏览器apk
    public String mLastFileName;
    public long mFileModifyTime;

    /**
     * The fields carry over between calls, so searching several directories in turn keeps the
     * newest file across all of them.
     */
    public void searchOneDir(String path) {
        String[] list = getOneDirFileNames(path);
        searchLastFile(path, list);
    }

    /**
     * File.list returns null when the path is not a readable directory, and searchLastFile accepts
     * that null.
     */
    public String[] getOneDirFileNames(String path) {
        return new File(path).list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                Timber.d("TAG", filename);
                return filename.matches(getFilterStr());
            }
        });
    }

    public void searchLastFile(String basePath, String[] list) {
        long modifyTime;
        if (list != null && list.length > 0) {
            for (String fileName : list) {
                // basePath is joined without a separator, so it must already end with one, as in
                // "/sdcard/Download/".
                File file = new File(basePath + fileName);
                modifyTime = file.lastModified();
                // A zero time means no file has been recorded yet; the first file is taken as is,
                // and later ones replace it only if strictly newer.
                if (mFileModifyTime == 0) {
                    //记录第一个
                    mFileModifyTime = modifyTime;
                    mLastFileName = file.getName();
                } else {
                    //保留最新的
                    if (modifyTime > mFileModifyTime) {
                        mLastFileName = file.getName();
                        mFileModifyTime = modifyTime;
                    }
                }
                //删除无用文件
                FileUtils.deleteDir(file);
            }
        }
    }

    abstract public void parseFileName();

    abstract public String getFilterStr();
}
