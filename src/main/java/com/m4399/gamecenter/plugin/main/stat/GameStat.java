/*
 * Tree of statistics events for the game tabs, one enum constant per node. GAME_TOP_BUTTON is the
 * root with a null parent; each tab is its child, and sections and buttons hang below. Event
 * strings are not unique: top_ad, top_button, new_recommend, new_detail and new_download occur
 * under several tabs. So a node is told apart only by its chain of parents, read through
 * getParentStructure.
 */
package com.m4399.gamecenter.plugin.main.stat;

import com.m4399.framework.utils.UmengStructureUtils;

public enum GameStat implements UmengStructureUtils.StatStructure{

    GAME_TOP_BUTTON(null, "game_top_button"),//顶部副标签
    NEW_GAME(GAME_TOP_BUTTON, "new_game"),//新游Tag
    /**
     * Same event string as UNDEAD_TOP_AD, NET_GAME_TOP_AD, SAND_BOX_TOP_AD and GIRLS_TOP_AD, each
     * with a different parent.
     */
    NEW_GAME_TOP_AD(NEW_GAME, "top_ad"),//广告位
    NEW_GAME_TOP_BUTTON(NEW_GAME, "top_button"),//广告位下方的一排按钮
    NEW_GAME_BOOK(NEW_GAME, "new_game_book"),
    /**
     * A four-level leaf: walking parents gives BOOK_DETAIL, NEW_GAME_BOOK, NEW_GAME,
     * GAME_TOP_BUTTON, then null.
     */
    BOOK_DETAIL(NEW_GAME_BOOK, "book_detail"),
    BOOK_BUTTON(NEW_GAME_BOOK, "book_button"),
    BOOK_DOWNLOAD(NEW_GAME_BOOK, "book_download"),
    BOOK_ALL(NEW_GAME_BOOK, "book_all"),
    NEW_GAME_TODAY(NEW_GAME, "new_game_today"),
    TODAY_DETAIL(NEW_GAME_TODAY, "today_detail"),
    TODAY_DOWNLOAD(NEW_GAME_TODAY, "today_download"),
    NEW_GAME_OTHERS(NEW_GAME, "new_game_others"),
    OTHERS_DOWNLOAD(NEW_GAME_OTHERS, "others_download"),
    OTHERS_DETAIL(NEW_GAME_OTHERS, "others_detail"),
    NEW_GAME_VIDEO(NEW_GAME, "new_game_video"),
    VIDEO_PLAY(NEW_GAME_VIDEO, "video_play"),
    VIDEO_DETAIL(NEW_GAME_VIDEO, "video_detail"),
    VIDEO_DOWNLOAD(NEW_GAME_VIDEO, "video_download"),
    UNDEAD(GAME_TOP_BUTTON, "undead"),
    UNDEAD_TOP_AD(UNDEAD, "top_ad"),//广告位
    UNDEAD_TOP_BUTTON(UNDEAD, "top_button"),//顶部按钮
    UNDEAD_SEARCH(UNDEAD, "undead_search"),//联想词
    UNDEAD_LIST(UNDEAD, "undead_list"),//底部无限加载列表
    /**
     * Download and detail sit under UNDEAD_LIST, not directly under UNDEAD.
     */
    UNDEAD_DOWNLOAD(UNDEAD_LIST, "undead_download"),
    UNDEAD_DETAIL(UNDEAD_LIST, "undead_detail"),
    NET_GAME(GAME_TOP_BUTTON, "net_game"),//网游Tag
    NET_GAME_TOP_AD(NET_GAME, "top_ad"),//广告位
    NET_GAME_TOP_BUTTON(NET_GAME, "top_button"),//网游下的一排按钮
    NET_RECOMMEND(NET_GAME, "net_recommend"),//首页精选
    NET_DOWNLOAD(NET_RECOMMEND, "net_download"),//精选下方的下载按钮
    NET_DETAIL(NET_RECOMMEND, "net_detail"),//精选跳转详情按钮
    NET_ALL(NET_RECOMMEND, "net_all"),//精选查看全部
    /**
     * Reports new_recommend, the same string SAND_BOX_NEW_RECOMMEND uses, under the NET_GAME
     * parent.
     */
    NET_GAME_NEW_RECOMMEND(NET_GAME, "new_recommend"),//新品推荐
    NET_GAME_NEW_RECOMMEND_DETAIL(NET_GAME_NEW_RECOMMEND, "new_detail"),//新品跳转详情
    NET_GAME_NEW_RECOMMEND_DOWNLOAD(NET_GAME_NEW_RECOMMEND, "new_download"),//新品下方的下载按钮
    NEW_TEST(NET_GAME, "new_test"),//新游测试
    TEST_DETAIL(NEW_TEST, "test_detail"),//新游测试中的跳转详情按钮
    TEST_ALL(NEW_TEST, "test_all"),//新游测试中的查看全部
    TEST_DOWNLOAD(NEW_TEST, "test_download"),//新游测试下方的下载按钮
    NEW_NEWS(NET_GAME, "new_news"),//最热新闻
    SAND_BOX(GAME_TOP_BUTTON, "sand_box"),//沙盒游戏Tag
    SAND_BOX_TOP_AD(SAND_BOX, "top_ad"),//广告位
    SAND_BOD_TOP_BUTTON(SAND_BOX, "top_button"),//顶部按钮
    EDITOR_RECOMMEND(SAND_BOX, "editor_recom"),//编辑推荐
    RECOMMEND_DETAIL(EDITOR_RECOMMEND, "recom_detail"),
    RECOMMEND_DOWNLOAD(EDITOR_RECOMMEND, "recom_download"),
    SAND_BOX_NEW_RECOMMEND(SAND_BOX, "new_recommend"),//新品推荐
    SAND_BOX_NEW_RECOMMEND_DETAIL(SAND_BOX_NEW_RECOMMEND, "new_detail"),
    SAND_BOX_NEW_RECOMMEND_DOWNLOAD(SAND_BOX_NEW_RECOMMEND, "new_download"),
    SAND_BOX_CIRCLE(SAND_BOX, "sand_box_circle"),//游戏圈
    FEATURE_RECOMMEND(SAND_BOX, "feature_recom"),//特色推荐
    FEATURE_DETAIL(FEATURE_RECOMMEND, "feature_detail"),
    FEATURE_DOWNLOAD(FEATURE_RECOMMEND, "feature_download"),
    GIRLS(GAME_TOP_BUTTON, "girls"),//泛少女游戏Tag
    GIRLS_TOP_AD(GIRLS, "top_ad"),//广告位
    GIRLS_TOP_BUTTON(GIRLS, "top_button"),//顶部按钮
    GIRLS_LIST(GIRLS, "girls_list"),//底部无限加载列表
    GIRLS_DOWNLOAD(GIRLS_LIST, "girls_download"),
    GIRLS_DETAIL(GIRLS_LIST, "girls_detail"),
    /**
     * These last tabs are direct children of the root and have no child entries here.
     */
    OFFLINE_GAME(GAME_TOP_BUTTON, "offline_game"),//找单机Tag
    H5_GAME(GAME_TOP_BUTTON, "h5_game"),//手熊玩Tag
    GIFT(GAME_TOP_BUTTON, "gift"),//礼包Tag
    MAKE_MONEY(GAME_TOP_BUTTON, "make_money"),//赚钱Tag
    APP(GAME_TOP_BUTTON, "app");//应用Tag

    /**
     * Typed as the interface, yet every constant here passes another GameStat or null.
     */
    private UmengStructureUtils.StatStructure parent;
    private String event;
    /**
     * Each parent constant is declared above its children, because an enum constant cannot refer
     * to one declared later.
     */
    private GameStat(UmengStructureUtils.StatStructure parent, String event){
        this.parent = parent;
        this.event = event;
    }

    @Override
    public UmengStructureUtils.StatStructure getParentStructure() {
        return parent;
    }

    @Override
    public String getEvent() {
        return event;
    }
}
