/*
 * Defines the SQLite table for publish drafts, which holds their text, images, forwarded content,
 * forwarded video and send status, and migrates it between database versions. createTable issues
 * one CREATE TABLE IF NOT EXISTS with every column. upgradeTable either rebuilds the table from
 * scratch or adds the columns that later versions introduced, each inside its own transaction.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

public class ZonePublishDraftTable extends BaseDBTable {

    @Override
    public String getTableName() {
        // Returns the constant name, while createTable builds its statement from the inherited
        // tableName field.
        return TABLE_NAME;
    }

    public static final String TABLE_NAME = "zone_publish_drafts";
    // 发微博草稿
    public static final String DRAFT_ID = "draft_id";
    public static final String DRAFT_OWNER_ID = "owner_id";
    public static final String DRAFT_TEXT = "text";
    public static final String DRAFT_IMAGE = "image";
    public static final String DRAFT_SENDED_IMAGE = "sended_image";//已经发送成功的图片
    public static final String DRAFT_AT_FRIEND = "at_friend";
    public static final String DRAFT_DATE = "date";

    public static final String DRAFT_FORWARD_ID = "forward_id";
    public static final String DRAFT_FORWARD_TITLE = "forward_title";
    public static final String DRAFT_FORWARD_CONTENT = "forward_content";
    //转发时加入的图片
    public static final String DRAFT_FORWARD_IMAGE_URL = "forward_image_url";
    //转发时加入的图片预览地址
    public static final String DRAFT_PREVIEW_IMAGE_URL = "preview_image_url";

    // 草稿发送状态
    public static final String DRAFT_SEND_STATUS = "draft_save_status";
    public static final String DRAFT_BUNDLE_ZONE_ID = "bind_zone_id";//未发送动态关联的微周刊id
    public static final String DRAFT_TODAY_TOPIC_ID = "today_topic_id";//转发的话题的今日话题ID
    public static final String DRAFT_UP_IMAGER_IDS = "up_imager_ids";//上传成功的图片id
    public static final String DRAFT_SHARE_EXTRA = "share_extra";//分享的透传参数
    public static final String DRAFT_USERFUL_INFO_JSON="userful_info_json";//新建动态：额外需要提交的字段

    public static final String DRAFT_FORWARD_VIDEO_URL = "draft_forward_video_url";
    public static final String DRAFT_FORWARD_VIDEO_FROM = "draft_forward_video_from";
    public static final String DRAFT_FORWARD_VIDEO_ORIENTION = "draft_forward_video_oriention";
    public static final String DRAFT_FORWARD_VIDEO_STATUS = "draft_forward_video_status";
    public static final String DRAFT_FORWARD_VIDEO_DURATION = "draft_forward_video_duration";

    /**
     * Cleared once upgradeTable rebuilds the table at version 164. While it is false, this
     * instance skips the column-adding steps, because createTable already includes those columns.
     */
    private boolean lastUpdateSuccess = true;

    /**
     * Columns are emitted in builder order, and DRAFT_USERFUL_INFO_JSON is last because it is the
     * only entry without a trailing comma. A new column has to appear both here and as an ALTER
     * step in upgradeTable, or databases that are upgraded rather than created will lack it.
     */
    public void createTable(SQLiteDatabase db) {
        StringBuilder sbTable = new StringBuilder();
        sbTable.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append("(")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,")

                // 发微博草稿
                .append(DRAFT_ID).append(" INTEGER, ")
                .append(DRAFT_OWNER_ID).append(" TEXT, ")
                .append(DRAFT_TEXT).append(" TEXT, ")
                .append(DRAFT_IMAGE).append(" TEXT, ")
                .append(DRAFT_AT_FRIEND).append(" TEXT, ")
                .append(DRAFT_DATE).append(" LONG, ")
                // 转发内容
                .append(DRAFT_FORWARD_ID).append(" TEXT, ")
                .append(DRAFT_FORWARD_TITLE).append(" TEXT, ")
                .append(DRAFT_FORWARD_CONTENT).append(" TEXT, ")
                .append(DRAFT_FORWARD_IMAGE_URL).append(" TEXT, ")
                .append(DRAFT_PREVIEW_IMAGE_URL).append(" TEXT, ")
                // 草稿发送状态
                .append(DRAFT_SEND_STATUS).append(" INTEGER, ")
                .append(DRAFT_BUNDLE_ZONE_ID).append(" LONG, ")//未发送动态关联的微周刊ID
                .append(DRAFT_UP_IMAGER_IDS).append(" TEXT, ")//上传成功的图片id
                .append(DRAFT_SHARE_EXTRA).append(" TEXT, ")//分享的透传参数
                .append(DRAFT_SENDED_IMAGE).append(" TEXT, ")//已经发送成功的图片状态
                .append(DRAFT_FORWARD_VIDEO_URL).append(" TEXT, ")
                .append(DRAFT_FORWARD_VIDEO_FROM).append(" INTEGER, ")
                .append(DRAFT_FORWARD_VIDEO_ORIENTION).append(" INTEGER, ")
                .append(DRAFT_FORWARD_VIDEO_STATUS).append(" INTEGER, ")
                .append(DRAFT_FORWARD_VIDEO_DURATION).append(" INTEGER, ")
                .append(DRAFT_USERFUL_INFO_JSON).append(" TEXT ")
                .append(");");

        // SQL errors here go to ExceptionUtils.throwActualException instead of only being printed,
        // as they are in the upgrade steps.
        try {
            db.execSQL(sbTable.toString());
        } catch (SQLException e) {
            ExceptionUtils.throwActualException(e);
        }
    }

    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion) {
        if (oldVersion == 164) {
            db.beginTransaction();
            try {
                // 删除旧草稿
                db.execSQL("DROP TABLE IF EXISTS zonedrafts");
                createTable(db);
                db.setTransactionSuccessful();
                lastUpdateSuccess = false;
            } finally {
                db.endTransaction();
            }
        }

        if (oldVersion == 168 && lastUpdateSuccess) {
            db.beginTransaction();
            try {
                // An ALTER failure is printed and setTransactionSuccessful is skipped, so
                // endTransaction rolls the change back.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DRAFT_USERFUL_INFO_JSON + " TEXT ");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion == 169 && lastUpdateSuccess) {
            db.beginTransaction();
            try {
                // The four ALTERs share one transaction, so if any of them fails, none is kept.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DRAFT_FORWARD_VIDEO_URL + " TEXT ");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DRAFT_FORWARD_VIDEO_FROM + " INTEGER ");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DRAFT_FORWARD_VIDEO_ORIENTION + " INTEGER ");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DRAFT_FORWARD_VIDEO_STATUS + " INTEGER ");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion == 170 && lastUpdateSuccess) {
            db.beginTransaction();
            try {
                // The duration column gets its own version step, separate from the other four
                // video columns added at 169.
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + DRAFT_FORWARD_VIDEO_DURATION + " INTEGER ");
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
