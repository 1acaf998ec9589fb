/*
 * Tree of statistics events for the shop. SHOP is the root with a null parent. Most item types
 * form a chain of section, detail and exchange, so an exchange event lies four levels deep. For
 * example, STICKER_EXCHANGE leads through STICKER_DETAIL and SHOP_STICKER up to SHOP.
 */
package com.m4399.gamecenter.plugin.main.stat;

import com.m4399.framework.utils.UmengStructureUtils;

public enum ShopStat implements UmengStructureUtils.StatStructure{




    SHOP(null, "shop"),//标签
    SHOP_EXCHANGE(SHOP, "shop_exchange"),//对应兑换列表
    /**
     * A guide entry, a coin branch, a more entry and an object branch all sit under the exchange
     * list.
     */
    SHOP_GUIDE(SHOP_EXCHANGE, "shop_guide"),
    COIN_DETAIL(SHOP_EXCHANGE, "coin_detail"),
    /**
     * The only exchange under SHOP_EXCHANGE that goes through a detail node; OBJECT_EXCHANGE hangs
     * straight off SHOP_OBJECT.
     */
    COIN_EXCHANGE(COIN_DETAIL, "coin_exchange"),
    COIN_MORE(SHOP_EXCHANGE, "coin_more"),
    SHOP_OBJECT(SHOP_EXCHANGE, "shop_object"),
    OBJECT_EXCHANGE(SHOP_OBJECT, "object_exchange"),
    SHOP_DRESS_UP(SHOP, "shop_dress_up"),
    DRESS_UP_DETAIL(SHOP_DRESS_UP, "dress_up_detail"),
    DRESS_UP_EXCHANGE(DRESS_UP_DETAIL, "dress_up_exchange"),
    SHOP_THEME(SHOP, "shop_theme"),
    THEME_DETAIL(SHOP_THEME, "theme_detail"),
    THEME_EXCHANGE(THEME_DETAIL, "theme_exchange"),
    SHOP_STICKER(SHOP, "shop_sticker"),
    STICKER_DETAIL(SHOP_STICKER, "sticker_detail"),
    STICKER_EXCHANGE(STICKER_DETAIL, "sticker_exchange"),
    /**
     * Groups six buttons, from refresh to help, that are not tied to one item type.
     */
    SHOP_OTHERS(SHOP, "shop_others"),//我的TAB里面的按钮
    SHOP_REFRESH(SHOP_OTHERS, "shop_refresh"),
    SHOP_RECORD(SHOP_OTHERS, "shop_record"),
    MY_DRESS_UP(SHOP_OTHERS, "my_dress_up"),
    MY_THEME(SHOP_OTHERS, "my_theme"),
    MY_STICKER(SHOP_OTHERS, "my_sticker"),
    SHOP_HELP(SHOP_OTHERS, "shop_help");




    /**
     * Always another ShopStat or null; only SHOP has null.
     */
    private UmengStructureUtils.StatStructure parent;
    private String event;
    private ShopStat(UmengStructureUtils.StatStructure parent, String event){
        this.parent = parent;
        this.event = event;
    }

    @Override
    public UmengStructureUtils.StatStructure getParentStructure() {
        // Null for SHOP alone, which ends a walk up the parents.
        return parent;
    }

    @Override
    public String getEvent() {
        return event;
    }
}
