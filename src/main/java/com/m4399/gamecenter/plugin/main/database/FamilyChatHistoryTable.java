/*
 * Defines the family chat history table. The constants name each column, createTable builds the
 * full schema, and upgradeTable adds the columns that each older schema lacks. upgradeTable
 * compares oldVersion with single values, so one call runs at most one branch, each in its own
 * transaction. The instance flag mCanAlterTable links the branches across calls. The static flag
 * mFamilyChatHistoryTableIsUpdate tells other code whether the version 168 step succeeded.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

import timber.log.Timber;

public class FamilyChatHistoryTable extends BaseDBTable {

    /**
     * Starts false. It is set true as the version 168 upgrade begins and set back to false if
     * adding either emoji column throws.
     */
    public static boolean mFamilyChatHistoryTableIsUpdate = false;

    public static final String TABLE_NAME = "family_chat_history";

    public static final String COLUMN_USER_ICON = "user_icon";
    public static final String COLUMN_USER_NAME = "user_name";
    public static final String COLUMN_USER_PTUID = "user_ptuid";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_DATALINE = "dateline";
    public static final String COLUMN_IS_READ = "is_read";
    public static final String COLUMN_SERVERID = "server_id";
    public static final String COLUMN_RANK = "rank";
    public static final String COLUMN_SEND_TYPE = "send_type";
    public static final String COLUMN_UPLOADING_PROGRESS = "uploading_progress";
    public static final String COLUMN_CONTENT_TYPE = "content_type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_FAMILY_ID = "family_id";
    public static final String COLUMN_OWN_USER_PTID = "own_user_pt_uid";
    public static final String COLUMN_ICON_FRAME_ID = "icon_frame_id";
    public static final String COLUMN_MSG_CONTENT_LOCAL_FILE_PATH = "msg_content_local_file_path";
    public static final String COLUMN_MSG_VOICE_TIME = "msg_voice_time";

    public static final String COLUMN_MSG_SHARE_TYPE = "share_type";
    public static final String COLUMN_MSG_ACTIVITY_URL = "activity_url";
    public static final String COLUMN_MSG_SHARE_ICON = "share_icon";
    public static final String COLUMN_MSG_SHARE_TITLE = "share_title";
    public static final String COLUMN_MSG_SHARE_INFO = "share_info";
    public static final String COLUMN_MSG_SHARE_TID = "share_tid";
    public static final String COLUMN_MSG_GAME_PACKAGE = "game_package";
    public static final String COLUMN_MSG_GAME_ID = "game_id";
    public static final String COLUMN_MSG_THREAD_ID = "thread_id";
    public static final String COLUMN_MSG_QUAN_ID = "quan_id";
    public static final String COLUMN_MSG_FORUMS_ID = "forums_id";
    public static final String COLUMN_MSG_LIVE_ROOM_ID = "room_id";
    public static final String COLUMN_MSG_LIVE_PUSH_ID = "push_id";
    public static final String COLUMN_MSG_EMOJI_KEY = "emoji_key";
    public static final String COLUMN_MSG_EMOJI_CODE = "emoji_code";



    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public void createTable(SQLiteDatabase db) {
        // tableName is the field inherited from BaseDBTable, while the ALTER statements below use
        // TABLE_NAME.
        String table = tableName;
        // The schema already holds every column the upgrade steps add, so a table created here
        // needs no ALTER. uploading_progress gets the same '0' default as in the version 156 step,
        // while content_type and icon_frame_id have no default here but default to 1 when added by
        // ALTER. Columns declared LONG get SQLite's numeric affinity.
        String createTableStatement = "CREATE TABLE IF NOT EXISTS " + table
                + "("
                + (BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,")
                + (COLUMN_SERVERID + " LONG, ")
                + (COLUMN_DATALINE + " LONG,")
                + (COLUMN_IS_READ + " INTEGER,")
                + (COLUMN_CONTENT + " TEXT,")
                + (COLUMN_USER_PTUID + " TEXT,")
                + (COLUMN_USER_NAME + " TEXT,")
                + (COLUMN_USER_ICON + " TEXT,")
                + (COLUMN_RANK + " INTEGER,")
                + (COLUMN_SEND_TYPE + " INTEGER,")
                + (COLUMN_UPLOADING_PROGRESS + " TEXT DEFAULT '0',")
                + (COLUMN_CONTENT_TYPE + " INTEGER,")
                + (COLUMN_STATUS + " INTEGER,")
                + (COLUMN_FAMILY_ID + " INTEGER,")
                + (COLUMN_ICON_FRAME_ID + " INTEGER,")
                + (COLUMN_OWN_USER_PTID + " TEXT, ")
                + (COLUMN_MSG_CONTENT_LOCAL_FILE_PATH + " TEXT, ")
                + (COLUMN_MSG_VOICE_TIME + " INTEGER, ")
                + (COLUMN_MSG_SHARE_TYPE  + " TEXT, ")
                + (COLUMN_MSG_ACTIVITY_URL + " TEXT, ")
                + (COLUMN_MSG_SHARE_ICON + " TEXT, ")
                + (COLUMN_MSG_SHARE_TITLE + " TEXT, ")
                + (COLUMN_MSG_SHARE_INFO + " TEXT, ")

                + (COLUMN_MSG_SHARE_TID + " INTEGER, ")
                + (COLUMN_MSG_GAME_PACKAGE + " TEXT, ")
                + (COLUMN_MSG_GAME_ID + " INTEGER, ")
                + (COLUMN_MSG_QUAN_ID + " INTEGER, ")
                + (COLUMN_MSG_FORUMS_ID + " INTEGER, ")
                + (COLUMN_MSG_EMOJI_KEY + " TEXT, ")
                + (COLUMN_MSG_EMOJI_CODE + " TEXT, ")
                + (COLUMN_MSG_THREAD_ID + " INTEGER, ")
                + (COLUMN_MSG_LIVE_ROOM_ID + " INTEGER, ")
                + (COLUMN_MSG_LIVE_PUSH_ID + " INTEGER")
                + ");";
        // A failed create logs the table name through Timber, and the SQLException is then handed
        // to ExceptionUtils.throwActualException rather than swallowed.
        try {
            db.execSQL(createTableStatement);
        } catch (SQLException e) {
            Timber.e("couldn't create table " + table);
            ExceptionUtils.throwActualException(e);
        }
    }

    /**
     * Cleared only after the version 154 branch creates the table. Every later branch also
     * requires it to be true, so once this instance has created a fresh table, it adds no columns
     * in later upgradeTable calls.
     */
    private boolean mCanAlterTable = true;
    @Override
    public void upgradeTable(SQLiteDatabase db, int oldVersion) {
        // Upgrading from 154 creates the whole table. This branch has no catch, so if createTable
        // throws, setTransactionSuccessful is skipped, endTransaction rolls back, and the
        // exception propagates.
        if (oldVersion == 154) {
            db.beginTransaction();
            try {
                createTable(db);
                db.setTransactionSuccessful();
                mCanAlterTable = false;
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion == 156 && mCanAlterTable) {
            db.beginTransaction();
            try {
                // All four columns are added in one transaction. If any ALTER throws, for example
                // because the column already exists, setTransactionSuccessful is skipped and the
                // whole step rolls back. The error is only printed, so upgradeTable returns
                // normally.
                String addColumn = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_CONTENT_TYPE + " INTEGER DEFAULT 1";
                db.execSQL(addColumn);
                String addIconFrame = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_ICON_FRAME_ID + " INTEGER DEFAULT 1";
                db.execSQL(addIconFrame);

                String addFilePath = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_CONTENT_LOCAL_FILE_PATH + " TEXT DEFAULT ''";
                db.execSQL(addFilePath);

                String addUploadingProgress = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_UPLOADING_PROGRESS + " TEXT DEFAULT '0'";
                db.execSQL(addUploadingProgress);

                // Reached only when all four ALTERs succeeded; without this call, endTransaction
                // in finally would discard them.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion == 157 && mCanAlterTable) {
            db.beginTransaction();
            try {
                // Unlike the other ALTER steps, this one has no catch, so a failure rolls back and
                // propagates to the caller. Existing rows get 0 as their voice time.
                String addFilePath = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_VOICE_TIME + " INTEGER DEFAULT 0";
                db.execSQL(addFilePath);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion == 161 && mCanAlterTable) {
            db.beginTransaction();
            try {
                // Adds eleven share-related columns with no default, so existing rows hold NULL in
                // each. A single failing ALTER rolls back all eleven.
                String addColumn = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_TYPE + " TEXT ";
                db.execSQL(addColumn);

                String addActivityUrl= "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_ACTIVITY_URL + " TEXT ";
                db.execSQL(addActivityUrl);

                String addShareIcon = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_ICON + " TEXT ";
                db.execSQL(addShareIcon);

                String addShareTitle = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_TITLE + " TEXT ";
                db.execSQL(addShareTitle);

                String addShareInfo = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_INFO + " TEXT ";
                db.execSQL(addShareInfo);

                String addPackage = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_GAME_PACKAGE + " TEXT ";
                db.execSQL(addPackage);

                String addGameId = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_GAME_ID + " INTEGER ";
                db.execSQL(addGameId);

                String addShareTid  = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_TID + " INTEGER ";
                db.execSQL(addShareTid);

                String addQuanId = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_QUAN_ID + " INTEGER ";
                db.execSQL(addQuanId);

                String addFrumsId = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_FORUMS_ID + " INTEGER ";
                db.execSQL(addFrumsId);

                String addThreadId  = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_THREAD_ID + " INTEGER ";
                db.execSQL(addThreadId);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion == 167 && mCanAlterTable) {
            db.beginTransaction();
            try {
                // Adds the live room and push ids. As in the other caught steps, a failure rolls
                // back both columns and is only printed.
                String addRoomId = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_LIVE_ROOM_ID + " INTEGER ";
                db.execSQL(addRoomId);

                String addPushId = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_LIVE_PUSH_ID + " INTEGER ";
                db.execSQL(addPushId);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        if (oldVersion == 168 && mCanAlterTable) {
            db.beginTransaction();
            try {
                // The flag is raised before the ALTERs and lowered in catch. After this step it
                // stays true only when both emoji columns were added and the transaction was
                // marked successful.
                mFamilyChatHistoryTableIsUpdate = true;
                String addEmojiKey = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_EMOJI_KEY + " TEXT ";
                db.execSQL(addEmojiKey);

                String addEmojiCode = "ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_EMOJI_CODE + " TEXT ";
                db.execSQL(addEmojiCode);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                mFamilyChatHistoryTableIsUpdate=false;
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
