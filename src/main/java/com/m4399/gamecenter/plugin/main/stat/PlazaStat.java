/*
 * Tree of statistics events for the plaza tab. PLAZA is the root with a null parent, and six
 * section nodes sit directly under it. The remaining entries are one level deeper, so no path has
 * more than three nodes. PLAZA_RANK has no children.
 */
package com.m4399.gamecenter.plugin.main.stat;

import com.m4399.framework.utils.UmengStructureUtils;

public enum PlazaStat implements UmengStructureUtils.StatStructure{

    PLAZA(null, "plaza"),//顶部副标签
    PLAZA_AREA(PLAZA, "plaza_area"),//区
    PLAZA_ACTIVITY(PLAZA, "plaza_activity"),//活动
    PLAZA_GIFT(PLAZA, "plaza_gift"),//礼包
    PLAZA_CHANNEL(PLAZA, "plaza_channel"),//频道
    PLAZA_CIRCLE(PLAZA, "plaza_circle"),//游戏圈
    PLAZA_RANK(PLAZA, "plaza_rank"),//排行
    AREA_PHONE(PLAZA_AREA, "area_phone"),//手机区
    /**
     * Mixed case in area_PC is part of the event string as sent.
     */
    AREA_PC(PLAZA_AREA, "area_PC"),
    ACTIVITY_AD(PLAZA_ACTIVITY, "activity_ad"),//广告位
    ACTIVITY_ALL(PLAZA_ACTIVITY, "activity_all"),//全部活动
    GIFT_AD(PLAZA_GIFT, "gift_ad"),    //礼包
    GIFT_ALL(PLAZA_GIFT, "gift_all"),  //全部礼包
    CHANNEL_LIVE(PLAZA_CHANNEL, "channel_live"),    //直播
    CHANNEL_COMIC(PLAZA_CHANNEL, "channel_comic"),  //漫画
    CHANNEL_CARTOON(PLAZA_CHANNEL, "channel_cartoon"),  //卡通
    CHANNEL_VADIO(PLAZA_CHANNEL, "channel_vadio"),      //视频
    CIRCLE_AD(PLAZA_CIRCLE, "circle_ad"),             //广告位
    CIRCLE_ALL(PLAZA_CIRCLE, "circle_all");          //全部游戏圈



    /**
     * Always another PlazaStat or null; only PLAZA has null.
     */
    private UmengStructureUtils.StatStructure parent;
    private String event;
    private PlazaStat(UmengStructureUtils.StatStructure parent, String event){
        this.parent = parent;
        this.event = event;
    }

    @Override
    public UmengStructureUtils.StatStructure getParentStructure() {
        // Null for PLAZA alone.
        return parent;
    }

    @Override
    public String getEvent() {
        return event;
    }
}
