/*
 * Defines the feed statistics events as a tree rooted at FEED, whose parent is null. FEED_INFO
 * holds the header actions, and FEED_LIST holds the topic, friend-feed and recommend lists with
 * their own leaf actions. For example, FEED_COMMENT leads up through LIST_FRIENDFEED and FEED_LIST
 * to FEED. Unlike the circle tree, every event string here is different.
 */
package com.m4399.gamecenter.plugin.main.stat;

import com.m4399.framework.utils.UmengStructureUtils.StatStructure;

/**
 * 动态统计事件：事件结构
 *
 */
public enum FeedStatStructure implements StatStructure{
    /**
     * 动态
     */
    FEED(null, "feed"),
       /**
        * 基本信息
        */
       FEED_INFO(FEED, "feed_info"),
       /**
        * 动态列表
        */
       FEED_LIST(FEED, "feed_list"),
           /**
            * 编辑
            */
           INFO_EDIT(FEED_INFO, "info_edit"),
           /**
            * 管理
            */
           INFO_MANAGE(FEED_INFO, "info_manage"),
           /**
            * 头像
            */
           INFO_ICON(FEED_INFO, "info_icon"),
           /**
            * 好友动态
            */
           INFO_FRIEND(FEED_INFO, "info_friend"),
           /**
            * 家族动态
            */
           INFO_FAMILY(FEED_INFO, "info_family"),
           /**
            * 话题
            */
           LIST_TOPIC(FEED_LIST, "list_topic"),
               /**
                * 话题详情
                */
               TOPIC_DETAIL(LIST_TOPIC, "topic_detail"),
               /**
                * 更多
                */
               TOPIC_MORE(LIST_TOPIC, "topic_more"),
           /**
            * 好友动态列表
            */
           LIST_FRIENDFEED(FEED_LIST, "list_friendfeed"),
               /**
                * 好友动态详情
                */
               FEED_DETAIL(LIST_FRIENDFEED, "feed_detail"),
               /**
                * 赞
                */
               FEED_LIKE(LIST_FRIENDFEED, "feed_like"),
               /**
                * 评论
                */
               FEED_COMMENT(LIST_FRIENDFEED, "feed_comment"),
           /**
            * 推荐动态列表
            */
           LIST_RECOMMEND(FEED_LIST, "list_recommend"),

    /**
     * Ends the constant list; the comma before it lets new constants be added above.
     */
    ;

    /**
     * Null only for FEED, and every other parent is a constant of this enum declared earlier.
     */
    private StatStructure parentStructure;

    private String event;

    /**
     * A parent must be declared before the constant that names it, since Java rejects forward
     * references in these arguments.
     */
    FeedStatStructure(StatStructure parentStructure, String event){
        this.parentStructure = parentStructure;
        this.event = event;
    }

    /**
     * Walking this up from any constant reaches FEED, then null.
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
