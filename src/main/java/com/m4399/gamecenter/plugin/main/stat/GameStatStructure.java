/*
 * Defines the game statistics events as a tree rooted at GAME, whose parent is null. Five sections
 * sit under it: recommend, categories, charts, live and news. Each has header, list or card nodes
 * with leaf actions below. Walking getParentStructure from LIST_DETAIL gives GAME_LIST,
 * GAME_RECOMMEND, GAME, then null, which is four levels. The strings "top_ad" and "top_button"
 * each appear under three sections, so the constant names carry a section prefix while the event
 * string alone does not say which section it belongs to.
 */
package com.m4399.gamecenter.plugin.main.stat;

import com.m4399.framework.utils.UmengStructureUtils.StatStructure;

/**
 * 游戏统计事件：事件结构
 *
 */
public enum GameStatStructure implements StatStructure{
    /**
     * 游戏
     */
    GAME(null, "game"),
        /*
         * 1. 游戏推荐
         */
        /**
         * 推荐
         */
        GAME_RECOMMEND(GAME, "game_recommend"),
            /**
             * Tab:头部大图
             */
            GAME_RECOMMEND_TOP_AD(GAME_RECOMMEND, "top_ad"),
            /**
             * Tab:头部按钮
             */
            GAME_RECOMMEND_TOP_BUTTON(GAME_RECOMMEND, "top_button"),
            /**
             * TAB:我的游戏
             */
            MY_GAME(GAME_RECOMMEND, "my_game"),
            /**
             * 游戏列表
             */
            GAME_LIST(GAME_RECOMMEND, "game_list"),
                /**
                 * 详情
                 */
                LIST_DETAIL(GAME_LIST, "list_detail"),
                /**
                 * 下载
                 */
                LIST_DOWNLOAD(GAME_LIST, "list_download"),
            /**
             * 游戏卡片
             */
            GAME_CARD(GAME_RECOMMEND, "game_card"),
                /**
                 * 详情
                 */
                CARD_DETAIL(GAME_CARD, "card_detail"),
                /**
                 * 下载
                 */
                CARD_DOWNLOAD(GAME_CARD, "card_download"),
                /**
                 * 游戏
                 */
                CARD_GAME(GAME_CARD, "card_game"),
        /*
         * 2. 游戏分类
         */
        /**
         * 游戏分类
         */
        GAME_CATEGORIES(GAME, "game_categories"),
            /**
             * 头部按钮
             */
            GAME_CATEGORIES_TOP_BUTTON(GAME_CATEGORIES,"top_button"),
            /**
             * 头部大图
             */
            GAME_CATEGORIES_TOP_AD(GAME_CATEGORIES,"top_ad"),
            /**
             * 分类点击
             */
            CATEGORIES_CLICK(GAME_CATEGORIES, "categories_click"),
            /**
             * 标签点击
             */
            LABLE_CLICK(GAME_CATEGORIES, "lable_click"),
        /*
         * 3. 游戏排行
         */
        /**
         * 游戏排行
         */
        GAME_CHARTS(GAME, "game_charts"),
            /**
             * 新游
             */
            GAME_NEW(GAME_CHARTS, "game_new"),
                /**
                 * 详情
                 */
                NEW_DETAIL(GAME_NEW, "new_detail"),
                /**
                 * 列表
                 */
                NEW_LIST(GAME_NEW, "new_list"),
            /**
             * 联网
             */
            GAME_NET(GAME_CHARTS, "game_net"),
                /**
                 * 详情
                 */
                NET_DETAIL(GAME_NET, "net_detail"),
                /**
                 * 列表
                 */
                NET_LIST(GAME_NET, "net_list"),
            /**
             * 单机
             */
            GAME_OFFLINE(GAME_CHARTS, "game_offline"),
                /**
                 * 详情
                 */
                OFFLINE_DETAIL(GAME_OFFLINE, "offline_detail"),
                /**
                 * 列表
                 */
                OFFLINE_LIST(GAME_OFFLINE, "offline_list"),
            /**
             * 热门
             */
            GAME_HOT(GAME_CHARTS, "game_hot"),
                /**
                 * 详情
                 */
                HOT_DETAIL(GAME_HOT, "hot_detail"),
                /**
                 * 列表
                 */
                HOT_LIST(GAME_HOT, "hot_list"),

        /*
         * 4. 游戏直播
         */
        /**
         * 游戏直播
         */
        GAME_LIVE(GAME, "game_live"),
            /**
             * 直播入口按钮
             */
            LIVE_BUTTON(GAME_LIVE,"live_button"),
            /**
             * 直播游戏分类按钮
             */
            LIVE_CATEGORIES(GAME_LIVE,"live_categories"),
                /**
                 * 游戏分类
                 */
                CATE_GAME(LIVE_CATEGORIES,"cate_game"),
                /**
                 * 直通车
                 */
                CATE_APPLY(LIVE_CATEGORIES,"cate_apply"),
            /**
             * 首页直播推荐
             */
            LIVE_RECOMMEND(GAME_LIVE,"live_recommend"),
                /**
                 * 推荐房间
                 */
                RECOM_ROOM(LIVE_RECOMMEND,"recom_room"),
                /**
                 * 查看全部
                 */
                RECOM_ALL(LIVE_RECOMMEND,"recom_all"),
            /**
             * 头部推荐
             */
            LIVE_CARD(GAME_LIVE,"live_card"),
            /**
             * 热门游戏
             */
            LIVE_GAMEAD(GAME_LIVE,"live_gamead"),
                /**
                 * 游戏房间详情
                 */
                GAME_ROOM(LIVE_GAMEAD,"game_room"),
                /**
                 * 跳转到游戏详情更多
                 */
                GAME_MORE(LIVE_GAMEAD,"game_more"),
            /**
             * 开播提醒
             */
            LIVE_REMIND(GAME_LIVE,"live_remind"),
            /**
             * 最新直播
             */
            LIVE_LIST(GAME_LIVE,"live_list"),
                /**
                 * 房间详情
                 */
                LIST_ROOM(LIVE_LIST,"list_room"),
                /**
                 * 跳转全部
                 */
                LIST_ALL(LIVE_LIST,"list_all"),
        /*
         * 5. 游戏新闻
         */
        /**
         * 游戏新闻
         */
        GAME_NEWS(GAME, "game_news"),
            /**
             * 头部大图
             */
            GAME_NEWS_TOP_AD(GAME_NEWS,"top_ad"),
            /**
             * 头部按钮
             */
            GAME_NEWS_TOP_BUTTON(GAME_NEWS,"top_button"),
            /**
             * 新闻列表
             */
            NEWS_LIST(GAME_NEWS, "news_list"),

    /**
     * Ends the constant list; the comma before it lets a new constant be added above without
     * changing this line.
     */
    ;

    /**
     * Typed as the interface, so any StatStructure could serve as a parent, though every parent
     * here is a constant of this enum. Null marks only the root GAME.
     */
    private StatStructure parentStructure;

    /**
     * The event string is not unique within this enum; for example, GAME_RECOMMEND_TOP_AD,
     * GAME_CATEGORIES_TOP_AD and GAME_NEWS_TOP_AD all use "top_ad" and differ only by parent.
     */
    private String event;

    /**
     * Parent arguments may only name constants declared above, because Java rejects forward
     * references here, so a new child must be placed after its parent section.
     */
    GameStatStructure(StatStructure parentStructure, String event){
        this.parentStructure = parentStructure;
        this.event = event;
    }

    /**
     * Repeated calls climb one level at a time; from NET_DETAIL they return GAME_NET, GAME_CHARTS,
     * GAME, then null.
     */
    @Override
    public StatStructure getParentStructure() {
        return this.parentStructure;
    }

    /**
     * Returns only this node's own string, not the path above it.
     */
    @Override
    public String getEvent() {
        return event;
    }
}
