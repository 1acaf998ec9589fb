/*
 * Defines the circle statistics events as a tree. Each constant names its parent and an event
 * string, and CIRCLE is the root with a null parent. Under it sit the three sections RECOMMEND,
 * FOLLOW and MANAGE, and below those come lists, cards and leaf actions up to four levels deep.
 * Following getParentStructure from FOLLOW_CARD_CIRCLE gives FOLLOW_CIRCLE_CARD, CIRCLE_FOLLOW,
 * CIRCLE, then null. Many event strings repeat under different parents, so only the chain of
 * parents identifies a node.
 */
package com.m4399.gamecenter.plugin.main.stat;

import com.m4399.framework.utils.UmengStructureUtils.StatStructure;

/**
 * 圈子统计事件：事件结构
 *
 */
public enum CircleStatStructure implements StatStructure{
    /**
     * 圈子
     */
    CIRCLE(null, "circle"),
        /**
         * 圈子分区
         */
        CIRCLE_RECOMMEND(CIRCLE, "circle_recommend"),
        /**
         * Second section under CIRCLE; CIRCLE_ENTER, FOLLOW_CIRCLE_LIST, CIRCLE_EDIT and
         * FOLLOW_CIRCLE_CARD hang below it.
         */
        CIRCLE_FOLLOW(CIRCLE, "circle_follow"),
        /**
         * Third section under CIRCLE; MANAGE_GAME, MANAGE_HOBBY and MANAGE_SEARCH hang below it.
         */
        CIRCLE_MANAGE(CIRCLE, "circle_manage"),

            /**
             * 推荐圈子游戏
             */
            CIRCLE_GAME(CIRCLE_RECOMMEND, "circle_game"),
            /**
             * 推荐圈子爱好
             */
            CIRCLE_HOBBY(CIRCLE_RECOMMEND, "circle_hobby"),
            /**
             * 推荐圈子列表
             */
            RECOMMEND_CIRCLE_LIST(CIRCLE_RECOMMEND, "circle_list"),
            /**
             * 标签圈子列表
             */
            CIRCLE_LABEL(CIRCLE_RECOMMEND, "circle_label"),
            /**
             * 推荐圈子卡片
             */
            RECOMMEND_CIRCLE_CARD(CIRCLE_RECOMMEND, "circle_card"),

            /**
             * 入口
             */
            CIRCLE_ENTER(CIRCLE_FOLLOW, "circle_enter"),
            /**
             * 关注圈子列表
             */
            FOLLOW_CIRCLE_LIST(CIRCLE_FOLLOW, "circle_list"),
            /**
             * 管理
             */
            CIRCLE_EDIT(CIRCLE_FOLLOW, "circle_edit"),
            /**
             * 我的关注关注卡片
             */
            FOLLOW_CIRCLE_CARD(CIRCLE_FOLLOW, "circle_card"),

            /**
             * 管理游戏
             */
            MANAGE_GAME(CIRCLE_MANAGE, "manage_game"),
            /**
             * 管理爱好
             */
            MANAGE_HOBBY(CIRCLE_MANAGE, "manage_hobby"),
            /**
             * 搜索
             */
            MANAGE_SEARCH(CIRCLE_MANAGE, "manage_search"),

                /**
                 * 推荐游戏详情
                 */
                RECOMMEND_GAME_DETAIL(CIRCLE_GAME, "game_detail"),
                /**
                 * 更多
                 */
                GAME_MORE(CIRCLE_GAME, "game_more"),
                /**
                 * 推荐爱好详情
                 */
                RECOMMEND_HOBBY_DETAIL(CIRCLE_HOBBY, "hobby_detail"),
                /**
                 * 更多
                 */
                HOBBY_MORE(CIRCLE_HOBBY, "hobby_more"),
                /**
                 * 推荐列表详情
                 */
                RECOMMEND_LIST_DETAIL(RECOMMEND_CIRCLE_LIST, "list_detail"),
                /**
                 * 加入圈子
                 */
                RECOMMEND_LIST_ICON(RECOMMEND_CIRCLE_LIST, "list_icon"),
                /**
                 * 卡片详情
                 */
                RECOMMEND_CARD_DETAIL(RECOMMEND_CIRCLE_CARD, "card_detail"),
                /**
                 * 加入圈子
                 */
                RECOMMEND_CARD_CIRCLE(RECOMMEND_CIRCLE_CARD, "card_circle"),
                /**
                 * 顶部
                 */
                ENTER_TOP(CIRCLE_ENTER, "enter_top"),
                /**
                 * 底部
                 */
                ENTER_BOTTOM(CIRCLE_ENTER, "enter_bottom"),
                /**
                 * 关注圈子详情
                 */
                FOLLOW_LIST_DETAIL(FOLLOW_CIRCLE_LIST, "list_detail"),
                /**
                 * 加入圈子
                 */
                FOLLOW_LIST_ICON(FOLLOW_CIRCLE_LIST, "list_icon"),
                /**
                 * 卡片详情
                 */
                FOLLOW_CARD_DETAIL(FOLLOW_CIRCLE_CARD, "card_detail"),
                /**
                 * 加入圈子
                 */
                FOLLOW_CARD_CIRCLE(FOLLOW_CIRCLE_CARD, "card_circle"),


                /**
                 * 关注游戏详情
                 */
                MANAGE_GAME_DETAIL(MANAGE_GAME, "game_detail"),
                /**
                 * ＋关注
                 */
                MANAGE_GAME_FOLLOW(MANAGE_GAME, "game_follow"),
                /**
                 * 关注爱好详情
                 */
                HOBBY_DETAIL(MANAGE_HOBBY, "hobby_detail"),
                /**
                 * ＋关注
                 */
                HOBBY_FOLLOW(MANAGE_HOBBY, "hobby_follow"),

    /**
     * Ends the constant list; the comma before it is legal, so a constant can be added above
     * without touching this line.
     */
    ;

    /**
     * Typed as the interface rather than this enum, although every parent given here is a constant
     * of this enum.
     */
    private StatStructure parentStructure;

    /**
     * Not unique within the enum, for example "circle_list", "list_detail", "card_detail",
     * "hobby_detail" and "game_detail" each appear under two parents.
     */
    private String event;

    /**
     * Parent arguments can only name constants declared earlier, because Java rejects a forward
     * reference here, so parents must come before their children.
     */
    CircleStatStructure(StatStructure parentStructure, String event){
        this.parentStructure = parentStructure;
        this.event = event;
    }

    /**
     * Returns null only for CIRCLE, which ends any walk up the tree.
     */
    @Override
    public StatStructure getParentStructure() {
        return this.parentStructure;
    }

    @Override
    public String getEvent() {
        return event;
    }
}
