/*
 * Defines message_chat_history, the local table of chat messages, and migrates it across several
 * database versions. createTable declares every column at once, including the share, topic, emoji
 * and live-room fields. upgradeTable matches exact old versions one branch at a time: from 156 it
 * creates the whole table, and from 161, 164, 167 or 168 it adds columns with ALTER TABLE. The
 * instance field canAlter links the two methods. Once the 156 branch has created the full table,
 * later ALTER branches on the same object are skipped. The static flag reports whether the emoji
 * columns from the 168 step were added.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.framework.utils.ExceptionUtils;

import timber.log.Timber;

public class MessageChatHistoryTable extends BaseDBTable {

    // 表在本次升级中已新建时，不再执行后续的加列操作
    private boolean canAlter = true;

    /**
     * Being static, this flag is shared across every instance. It starts false and becomes true
     * only when the 168 branch runs both emoji ALTER statements. It is set back to false if that
     * branch throws. No other branch touches it, and neither does the 168 branch when canAlter is
     * false.
     */
    public static boolean mMessageChatHistoryTableIsUpdate = false;

    /**
     * The ALTER statements in upgradeTable use this constant directly, while createTable uses the
     * inherited tableName field.
     */
    public static final String TABLE_NAME = "message_chat_history";
    public static final String COLUMN_SERVERID = "server_id";
    public static final String COLUMN_DATALINE = "dateline";
    public static final String COLUMN_IS_READ = "is_read";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_OWN_USER_PTID = "own_user_pt_uid";// 用户pt id
    public static final String COLUMN_USER_PTUID = "user_ptuid";// 当前消息发送方的pt 用户
                                                                // uid
    public static final String COLUMN_OTHER_PTUID = "other_ptuid";// 当前聊天对象的pt 用户
                                                                  // uid
    public static final String COLUMN_USER_NAME = "user_name";// 当前消息发送方的用户名称
    public static final String COLUMN_USER_ICON = "user_icon";// 当前消息发送方的用户图标
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_RANK = "rank";
    public static final String COLUMN_SEND_TYPE = "send_type";// 消息发送类型，例如成功，失败等
    public static final String COLUMN_UPLOADING_PROGRESS = "uploading_progress";// 消息发送或者接收的进度
    public static final String COLUMN_CONTENT_TYPE = "content_type";// 消息类型，例如文本，图片，语音等
    public static final String COLUMN_ICON_FRAME_ID = "icon_frame_id";// 聊天对象的头像框id
    public static final String COLUMN_MSG_IS_LOAD_MORE_STARTKEY = "is_msg_load_more_startkey";// 消息状态，是否为消息界面加载更多的起始的一条消息
    public static final String COLUMN_MSG_CONTENT_LOCAL_FILE_PATH = "msg_content_local_file_path";// 消息的语音本地路径，图片本地路径
    public static final String COLUMN_MSG_VOICE_TIME = "voice_time";// 聊天语音时间
    // 游戏，话题，视频等socket聊天分享信息
    public static final String COLUMN_MSG_SHARE_TYPE = "share_type";// 分享类型
    public static final String COLUMN_MSG_ACTIVITY_URL = "activity_url";// 活动链接
    public static final String COLUMN_MSG_SHARE_ICON = "share_icon";// 分享过来的图片
    public static final String COLUMN_MSG_SHARE_TITLE = "share_title";// 分享过来的标题
    public static final String COLUMN_MSG_SHARE_INFO = "share_info";// 分享过来的描述信息
    public static final String COLUMN_MSG_SHARE_TID = "share_tid";// 游戏分享tid
    public static final String COLUMN_MSG_GAME_PACKAGE = "game_package";// 游戏分享游戏包名
    public static final String COLUMN_MSG_GAME_ID = "game_id";// 游戏分享游戏id
    public static final String COLUMN_MSG_QUAN_ID = "quan_id";// 话题分享quanid
    public static final String COLUMN_MSG_FORUMS_ID = "forums_id";// 话题分享forumsid
    public static final String COLUMN_MSG_THREAD_ID = "thread_id";// 话题分享threadid
    public static final String COLUMN_MSG_SHARE_EXT = "share_ext";// 分享出去的扩展字段
    public static final String COLUMN_MSG_EMOJI_KEY = "emoji_key";// 表情消息key
    public static final String COLUMN_MSG_EMOJI_CODE = "emoji_code";// 表情消息code
    public static final String COLUMN_MSG_LIVE_ROOM_ID = "room_id";// 直播间id
    public static final String COLUMN_MSG_LIVE_PUSH_ID = "push_id";// 直播通知消息id

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * This method opens no transaction of its own. The 156 upgrade branch wraps it in one, so
     * atomicity is left to the caller.
     */
    public void createTable(final SQLiteDatabase db) {
        StringBuilder createSQL = new StringBuilder();

        createSQL.append("CREATE TABLE IF NOT EXISTS ");
        createSQL.append(tableName);
        createSQL.append("(");
        createSQL.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // A declared type of LONG gets NUMERIC affinity in SQLite, so integer values are stored as
        // integers.
        createSQL.append(COLUMN_SERVERID + " LONG, ");
        createSQL.append(COLUMN_DATALINE + " LONG,");
        createSQL.append(COLUMN_IS_READ + " INTEGER,");
        createSQL.append(COLUMN_CONTENT + " TEXT,");
        createSQL.append(COLUMN_USER_PTUID + " TEXT,");
        createSQL.append(COLUMN_OTHER_PTUID + " TEXT,");
        createSQL.append(COLUMN_USER_NAME + " TEXT,");
        createSQL.append(COLUMN_USER_ICON + " TEXT,");
        createSQL.append(COLUMN_RANK + " INTEGER,");
        createSQL.append(COLUMN_SEND_TYPE + " INTEGER,");
        // Because of the '0' default, a row inserted without a progress value reads back the text
        // "0" rather than NULL.
        createSQL.append(COLUMN_UPLOADING_PROGRESS + " TEXT DEFAULT '0',");
        createSQL.append(COLUMN_CONTENT_TYPE + " INTEGER,");
        createSQL.append(COLUMN_STATUS + " INTEGER,");
        createSQL.append(COLUMN_ICON_FRAME_ID + " INTEGER,");
        createSQL.append(COLUMN_OWN_USER_PTID + " TEXT, ");
        createSQL.append(COLUMN_MSG_IS_LOAD_MORE_STARTKEY + " INTEGER, ");
        createSQL.append(COLUMN_MSG_VOICE_TIME + " INTEGER, ");
        createSQL.append(COLUMN_MSG_CONTENT_LOCAL_FILE_PATH + " TEXT, ");
        // A fresh table already has every column the upgrade branches add, so it matches the fully
        // upgraded schema. Since IF NOT EXISTS skips an existing table, a column added here
        // reaches older databases only through an ALTER in upgradeTable.
        createSQL.append(COLUMN_MSG_SHARE_TYPE + " TEXT, ");
        createSQL.append(COLUMN_MSG_ACTIVITY_URL + " TEXT, ");
        createSQL.append(COLUMN_MSG_SHARE_ICON + " TEXT, ");
        createSQL.append(COLUMN_MSG_SHARE_TITLE + " TEXT, ");
        createSQL.append(COLUMN_MSG_SHARE_INFO + " TEXT, ");

        createSQL.append(COLUMN_MSG_SHARE_TID + " INTEGER, ");
        createSQL.append(COLUMN_MSG_GAME_PACKAGE + " TEXT, ");
        createSQL.append(COLUMN_MSG_GAME_ID + " INTEGER, ");

        createSQL.append(COLUMN_MSG_QUAN_ID + " INTEGER, ");
        createSQL.append(COLUMN_MSG_FORUMS_ID + " INTEGER, ");
        createSQL.append(COLUMN_MSG_THREAD_ID + " INTEGER, ");
        createSQL.append(COLUMN_MSG_SHARE_EXT + " TEXT, ");
        createSQL.append(COLUMN_MSG_EMOJI_KEY + " TEXT, ");
        createSQL.append(COLUMN_MSG_EMOJI_CODE + " TEXT, ");

        createSQL.append(COLUMN_MSG_LIVE_ROOM_ID + " INTEGER, ");
        createSQL.append(COLUMN_MSG_LIVE_PUSH_ID + " INTEGER");
        createSQL.append(");");

        // An SQLException is logged and handed to ExceptionUtils.throwActualException. No rollback
        // happens here, because this method began no transaction.
        try {
            db.execSQL(createSQL.toString());
        } catch (SQLException e) {
            Timber.e("couldn't create table " + tableName);
            ExceptionUtils.throwActualException(e);
        }
    }

    /**
     * Each branch tests oldVersion for equality, and the values differ, so one call runs at most
     * one branch. A version not listed, such as 160, leaves the table untouched. canAlter
     * therefore matters only across separate calls on the same instance.
     */
    @Override
    public void upgradeTable(final SQLiteDatabase db, int oldVersion) {
        // canAlter is cleared only after createTable returns. That tells the ALTER branches in
        // later calls on this object that the table already has every column.
        if (oldVersion == 156) {
            db.beginTransaction();
            try {
                createTable(db);
                db.setTransactionSuccessful();
                canAlter = false;
            } finally {
                db.endTransaction();
            }
        }

        if (oldVersion == 161) {
            // All eleven ADD statements share one transaction and one catch. If any of them fails,
            // for example on a column that already exists, the exception is printed and
            // setTransactionSuccessful is skipped. endTransaction then rolls all of them back, so
            // the table gets either all eleven columns or none. The error does not leave this
            // method.
            if (canAlter) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_TYPE + " TEXT ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_ACTIVITY_URL + " TEXT ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_ICON + " TEXT ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_TITLE + " TEXT ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_INFO + " TEXT ");

                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_GAME_PACKAGE + " TEXT ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_GAME_ID + " INTEGER ");
                    // ALTER appends each column at the end of the table. Here share_tid comes
                    // after game_package and game_id, whereas createTable puts it before them.
                    // Upgraded and fresh tables therefore differ in physical column order, which
                    // affects only code that reads columns by index.
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_TID + " INTEGER ");

                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_QUAN_ID + " INTEGER ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_FORUMS_ID + " INTEGER ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_THREAD_ID + " INTEGER ");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }

        if (oldVersion == 164) {
            if (canAlter) {
                db.beginTransaction();
                try {
                    // Only share_ext is added in this step. It is declared TEXT, as in
                    // createTable, and failure is printed and rolled back the same way.
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_SHARE_EXT + " TEXT ");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
        if (oldVersion == 167) {
            if (canAlter) {
                db.beginTransaction();
                try {
                    // Both live-room columns are added in one transaction, so they commit or roll
                    // back together.
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_LIVE_ROOM_ID + " INTEGER ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_LIVE_PUSH_ID + " INTEGER ");
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
        if (oldVersion == 168) {
            if (canAlter) {
                db.beginTransaction();
                try {
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_EMOJI_KEY + " TEXT ");
                    db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD " + COLUMN_MSG_EMOJI_CODE + " TEXT ");
                    db.setTransactionSuccessful();
                    // The flag is set after the transaction is marked successful but before
                    // endTransaction commits. It records that both ALTER statements ran without
                    // throwing.
                    mMessageChatHistoryTableIsUpdate = true;
                } catch (Exception e) {
                    // On any exception both emoji columns roll back and the flag reads false. The
                    // caller sees no exception.
                    mMessageChatHistoryTableIsUpdate = false;
                    e.printStackTrace();
                } finally {
                    db.endTransaction();
                }
            }
        }
    }

}
