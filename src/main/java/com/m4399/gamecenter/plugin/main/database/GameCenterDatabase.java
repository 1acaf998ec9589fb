/*
 * Defines the app's SQLite database "gamecenter" as a lazily created singleton. It registers its
 * tables, publishes a content Uri for most of them, and migrates the schema between numbered
 * versions. initTables fills mTables and assigns the static Uri fields, so those fields stay null
 * until it has run. onUpgrade either rebuilds every table or walks one version at a time through
 * doUpgrade, and getDatabaseVersion sets the target at the newest constant.
 */
package com.m4399.gamecenter.plugin.main.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.database.tables.BaseDBTable;
import com.m4399.gamecenter.plugin.main.database.DownloadTable2;
import com.m4399.gamecenter.plugin.main.database.FamilyChatHistoryTable;
import com.m4399.gamecenter.plugin.main.database.FamilyGameSearchHistoryTable;
import com.m4399.gamecenter.plugin.main.database.FamilySearchHistoryTable;
import com.m4399.gamecenter.plugin.main.database.FriendsJsonTable;
import com.m4399.gamecenter.plugin.main.database.GamehubSearchHistoryTable;
import com.m4399.gamecenter.plugin.main.database.GameSubscribePushTable;
import com.m4399.gamecenter.plugin.main.database.LocalGamesTable;
import com.m4399.gamecenter.plugin.main.database.MessageChatHistoryTable;
import com.m4399.gamecenter.plugin.main.database.PostPublishDraftsTable;
import com.m4399.gamecenter.plugin.main.database.RecommendBlockRefreshTable;
import com.m4399.gamecenter.plugin.main.database.SearchHistoryTable;
import com.m4399.gamecenter.plugin.main.database.UpdatesTable;
import com.m4399.gamecenter.plugin.main.database.UsersTable;
import com.m4399.gamecenter.plugin.main.database.ZonePublishDraftTable;

public class GameCenterDatabase extends BaseDatabaseAccess {
    /**
     * Each public static Uri is built from one table's name in initTables; code that reads it
     * before the tables are initialised sees null.
     */
    public static Uri FAMILY_CHAT_HISTORY_URI;
    public static Uri FAMILY_GAME_SEARCH_HISTORY_CONTENT_URI;
    public static Uri FAMILY_SEARCH_HISTORY_CONTENT_URI;
    public static Uri FRIENDS_URI;
    public static Uri GAMEHUB_SEARCH_HISTORY_CONTENT_URI;
    public static Uri LOCAL_GAMES_CONTENT_URI;
    public static Uri MESSAGE_CHAT_HISTORY_URI;
    public static Uri POST_DRAFT_URI;
    public static Uri RECOMMEND_BLOCK_REFRESH_TIME_URI;
    public static Uri SUBSCRIBE_GAMES_PUSH_TABLE_URI;
    public static Uri UPDATES_CONTENT_URI;
    public static Uri USERS_CONTENT_URI;
    public static Uri ZONE_DRAFT_URI;

    /*-----------------------------------数据库version定义------------------------------*/
    /**数据库版本定义 2.0*/
    public final static int VERSION_NAME_2_0 = 150;
    /**数据库版本定义 2.1*/
    public final static int VERSION_NAME_2_1 = 151;
    /**数据库版本定义 2.2*/
    public final static int VERSION_NAME_2_2 = 154;
    /**数据库版本定义 2.3*/
    public final static int VERSION_NAME_2_3 = 155;
    /**数据库版本定义 2.4*/
    public final static int VERSION_NAME_2_4 = 156;
    /**数据库版本定义 2.5*/
    public final static int VERSION_NAME_2_5 = 157;
    /**数据库版本定义 2.6*/
    public final static int VERSION_NAME_2_6 = 158;
    /**数据库版本定义 2.6.0.1*/
    public final static int VERSION_NAME_2_6_0_1 = 159;
    /**数据库版本定义 2.6.1*/
    public final static int VERSION_NAME_2_6_1 = 160;
    /**数据库版本定义 2.7*/
    public final static int VERSION_NAME_2_7 = 161;
    /**数据库版本定义 2.8*/
    public final static int VERSION_NAME_2_8 = 162;
    /**数据库版本定义 2.9.1*/
    public final static int VERSION_NAME_2_9_1 = 163;
    /**数据库版本定义 2.9.2*/
    public final static int VERSION_NAME_2_9_2 = 164;
    /**数据库版本定义 3.0*/
    public final static int VERSION_NAME_3_0 = 165;
    /**数据库版本定义 3.0.0.1*/
    public final static int VERSION_NAME_3_0_0_1 = 166;
    /**数据库版本定义 3.0.0.3*/
    public final static int VERSION_NAME_3_0_0_3 = 167;
    /**数据库版本定义 3.0.5*/
    public final static int VERSION_NAME_3_0_5 = 168;
    /**数据库版本定义 3.1*/
    public final static int VERSION_NAME_3_1 = 169;
    /**数据库版本定义 3.3*/
    public final static int VERSION_NAME_3_3 = 170;
    /**数据库版本定义 3.3.0.1*/
    public final static int VERSION_NAME_3_3_0_1 = 171;
    /**数据库版本定义 3.4*/
    public final static int VERSION_NAME_3_4 = 172;

    /**
     * Holds the search-history table's Uri; it is private and has no getter in this class.
     */
    private static Uri DefaultTableUri;
    /**
     * Assigned once by getInstance and then shared for the life of the process.
     */
    private static GameCenterDatabase instance;

    public static GameCenterDatabase getInstance() {
        // Locks on the class so that two threads cannot both see null and build separate
        // instances.
        synchronized (GameCenterDatabase.class) {
            if (instance == null) {
                instance = new GameCenterDatabase();
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the database.
     */
    private GameCenterDatabase() {
    }

    @Override
    protected void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than the earliest defined version (150) are not migrated. Every table is
        // dropped and recreated, losing its rows, and the step loop below is skipped.
        if (oldVersion < VERSION_NAME_2_0) {
            dropTables(db);
            createTables(db);
            return;
        }

        // Applies one step per version number, from oldVersion up to newVersion minus one. For
        // example, upgrading from 170 to 172 calls doUpgrade with 170 and then with 171. Numbers
        // with no constant, such as 152 and 153, still get a call.
        for (int version = oldVersion; version < newVersion; version++) {
            doUpgrade(db, version);
        }
    }

    @Override
    public int getDatabaseVersion() {
        // Raising this to a newer constant makes onUpgrade call doUpgrade for every number between
        // the stored version and the new one.
        return VERSION_NAME_3_4;
    }

    @Override
    public String getDatabaseName() {
        return "gamecenter";
    }

    @Override
    protected void initTables() {
        /*-下载索引进度表-*/
        BaseDBTable downloadTable2 = new DownloadTable2();
        // The download table is registered without a Uri, so no static field gives content access
        // to it.
        mTables.add(downloadTable2);
        /*-本地游戏表-*/
        BaseDBTable localGamesTable = new LocalGamesTable();
        // Each Uri comes from buidTableUri with the table's own name, so renaming a table also
        // changes its Uri.
        LOCAL_GAMES_CONTENT_URI = buidTableUri(localGamesTable.getTableName());
        mTables.add(localGamesTable);
        /*-游戏更新表-*/
        BaseDBTable updatesTable = new UpdatesTable();
        UPDATES_CONTENT_URI = buidTableUri(updatesTable.getTableName());
        mTables.add(updatesTable);

        /*-用户表-*/
        BaseDBTable usersTable = new UsersTable();
        USERS_CONTENT_URI = buidTableUri(usersTable.getTableName());
        mTables.add(usersTable);

        //========普通表=========
        /*----搜索历史表建立------*/
        BaseDBTable searchHistoryTable = new SearchHistoryTable();
        // The general search-history table's Uri goes into the private DefaultTableUri rather than
        // into a public field.
        DefaultTableUri = buidTableUri(searchHistoryTable.getTableName());
        mTables.add(searchHistoryTable);

        /*----家园搜索历史表----*/
        BaseDBTable familySearchHistoryTable = new FamilySearchHistoryTable();
        FAMILY_SEARCH_HISTORY_CONTENT_URI = buidTableUri(familySearchHistoryTable.getTableName());
        mTables.add(familySearchHistoryTable);

        /*----家园发帖草稿表----*/
        BaseDBTable postPublishDraftsTable = new PostPublishDraftsTable();
        POST_DRAFT_URI = buidTableUri(postPublishDraftsTable.getTableName());
        mTables.add(postPublishDraftsTable);

        /*----发现时光草稿表----*/
        BaseDBTable zonePublishDraftTable = new ZonePublishDraftTable();
        ZONE_DRAFT_URI = buidTableUri(zonePublishDraftTable.getTableName());
        mTables.add(zonePublishDraftTable);

        //推荐位刷新时间表
        BaseDBTable recommendRefreshTable = new RecommendBlockRefreshTable();
        RECOMMEND_BLOCK_REFRESH_TIME_URI = buidTableUri(recommendRefreshTable.getTableName());
        mTables.add(recommendRefreshTable);

        /*----游戏订阅推送表----*/
        BaseDBTable gameSubscribePushTable = new GameSubscribePushTable();
        SUBSCRIBE_GAMES_PUSH_TABLE_URI = buidTableUri(gameSubscribePushTable.getTableName());
        mTables.add(gameSubscribePushTable);

        //gamehub 存放搜索数据
        BaseDBTable gamehubSearchHistoryTable = new GamehubSearchHistoryTable();
        GAMEHUB_SEARCH_HISTORY_CONTENT_URI = buidTableUri(gamehubSearchHistoryTable.getTableName());
        mTables.add(gamehubSearchHistoryTable);

        // 存放家园搜索游戏历史记录
        BaseDBTable familyGameSearchHistoryTable = new FamilyGameSearchHistoryTable();
        FAMILY_GAME_SEARCH_HISTORY_CONTENT_URI = buidTableUri(familyGameSearchHistoryTable.getTableName());
        mTables.add(familyGameSearchHistoryTable);

        // 存放家族聊天记录
        BaseDBTable familyChatHistoryTable = new FamilyChatHistoryTable();
        FAMILY_CHAT_HISTORY_URI = buidTableUri(familyChatHistoryTable.getTableName());
        mTables.add(familyChatHistoryTable);

        // 存放聊天消息
        BaseDBTable messageChatHistoryTable = new MessageChatHistoryTable();
        MESSAGE_CHAT_HISTORY_URI = buidTableUri(messageChatHistoryTable.getTableName());
        mTables.add(messageChatHistoryTable);

        // 存放好友数据
        BaseDBTable friendsJsonTable = new FriendsJsonTable();
        FRIENDS_URI = buidTableUri(friendsJsonTable.getTableName());
        // Tables enter mTables in the order they are added here, which is the order the base class
        // receives them.
        mTables.add(friendsJsonTable);
    }
}
