/*
 * Defines the download table, with one row per download task holding its URL, file path, status,
 * byte counts, display data and statistics fields. createTable issues a CREATE TABLE IF NOT EXISTS
 * with an autoincrement _id and every column, auto_install included. upgradeTable adds
 * auto_install when it is called with version 1, matching the version 2 that
 * DownloadDatabaseAccess reports.
 */
package com.m4399.download.database.tables;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

import timber.log.Timber;

/**
 * 下载数据库表
 */
public class DownloadTable extends BaseDBTable {

    /**
     * getTableName also returns TABLE_NAME. The COLUMN_ constants must match the literal column
     * names written out in createTable, which does not use them, so renaming only one side breaks
     * queries against that column.
     */
    public static final String TABLE_NAME = "download";

    /** 应用安装包包名 */
    public static final String COLUMN_PACKAGE_NAME = "packagename";
    /** 应用下载的url */
    public static final String COLUMN_URL = "url";

    /** 下载文件路径 */
    public static final String COLUMN_FILE_PATH = "path";
    /** 应用类型 */
    public static final String COLUMN_MIME_TYPE = "mimetype";

    /** 状态 */
    public static final String COLUMN_STATUS = "status";
    /** 显示状况 */
    public static final String COLUMN_VISIBILITY = "visibility";

    /** 下载总字节数 */
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    /** 已经下载了的字节数 */
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    /** 最后修改时间 */
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";
    /** etag */
    public static final String COLUMN_ETAG = "etag";
    /** md5 */
    public static final String COLUMN_MD5 = "md5";
    /** 应用的icon url */
    public static final String COLUMN_ICON_URL = "iconUrl";
    /** 应用的标题 */
    public static final String COLUMN_TITLE = "title";

    /** 应用的描述 */
    public static final String COLUMN_DESCRIPTION = "description";

    /** 该应用是否为补丁 */
    public static final String COLUMN_IS_PATCH = "patch";

    /** 用于记录下载源 */
    public static final String COLUMN_SOURCE = "source";

    /** 记录该任务的创建时间 */
    public static final String COLUMN_CREATE_DATE = "createdate";

    /** 下载任务来源 */
    public static final String COLUMN_STAT_SOURCE = "stat_source";

    /** 下载类型 */
    public static final String COLUMN_STAT_FLAG = "stat_flag";

    /** 额外参数 **/
    public static final String COLUMN_EXTRA = "extra";

    /** 存储该下载的服务器地址 **/
    public static final String COLUMN_DOWNLOAD_HOST = "host";

    /** 下载优先级 */
    public static final String COLUMN_PRIORITY = "priority";

    /** 是否需要自动安装 */
    public static final String COLUMN_AUTO_INSTALL = "auto_install";

    /** 下载保存位置 */
    public static final String COLUMN_STORAGE = "storage";

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        // Because of IF NOT EXISTS, a repeated call does nothing when the table already exists.
        builder.append("CREATE TABLE IF NOT EXISTS ").append(tableName);
        builder.append("(");
        builder.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("packagename TEXT, ");
        builder.append("url TEXT, ");
        builder.append("path TEXT, ");
        builder.append("mimetype TEXT, ");
        builder.append("visibility INTEGER, ");
        builder.append("status INTEGER, ");
        builder.append("lastmod BIGINT, ");
        // New rows get total_bytes -1, current_bytes 0, priority 0 and storage 1 unless the insert
        // sets them. auto_install has no default, so rows that leave it out read null.
        builder.append("total_bytes INTEGER DEFAULT -1, ");
        builder.append("current_bytes INTEGER DEFAULT 0, ");
        builder.append("etag TEXT, ");
        builder.append("md5 TEXT, ");
        builder.append("iconUrl TEXT, ");
        builder.append("title TEXT, ");
        builder.append("description TEXT, ");
        builder.append("patch INTEGER, ");
        builder.append("source INTEGER, ");
        builder.append("createdate BIGINT, ");
        builder.append("stat_source INTEGER,");
        builder.append("stat_flag TEXT,");
        builder.append("extra TEXT,");
        builder.append("host TEXT,");
        builder.append("priority INTEGER DEFAULT 0,");
        builder.append("storage INTEGER DEFAULT 1,");
        builder.append("auto_install INTEGER ");
        builder.append(");");
        try {
            db.execSQL(builder.toString());
        } catch (SQLException ex) {
            // A failed statement is logged with the table name and then passed on to
            // ExceptionUtils.throwActualException.
            Timber.e("couldn't create table " + tableName);
            ExceptionUtils.throwActualException(ex);
        }
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int version) {
        // The base class upgrade runs first, then the version-specific step below.
        super.upgradeTable(db, version);
        // 从版本1 升到版本 2
        if (version == 1) {
            // If ALTER TABLE throws, the exception is only printed. endTransaction then runs
            // without setTransactionSuccessful, so the change is rolled back and the method
            // returns normally.
            db.beginTransaction();
            try {
                // The added column has no default, so rows that existed before the upgrade read
                // null for auto_install.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_AUTO_INSTALL + " INTEGER ");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
