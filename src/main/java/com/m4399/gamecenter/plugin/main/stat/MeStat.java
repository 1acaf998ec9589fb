/*
 * Tree of statistics events for the Me tab. ME is the root with a null parent, and five section
 * nodes hang under it. Each other entry names one control inside a section; ME_AD has no children.
 */
package com.m4399.gamecenter.plugin.main.stat;

import com.m4399.framework.utils.UmengStructureUtils;

public enum MeStat implements UmengStructureUtils.StatStructure{

    ME(null, "me"),//顶部副标签
    ME_TOOL(ME, "me_tool"),//彩色图标行
    ME_INFO(ME, "me_info"),
    ME_COIN(ME, "me_coin"),
    ME_AD(ME, "me_ad"),//滚动广告
    ME_MY(ME, "me_my"),//我的
    /**
     * The event string keeps its mixed case, tool_QRcode, and is returned exactly so by getEvent.
     */
    TOOL_QRCODE(ME_TOOL, "tool_QRcode"),//QRCODE
    TOOL_HELP(ME_TOOL, "tool_help"),//帮助
    TOOL_SETTING(ME_TOOL, "tool_setting"),//设置
    INFO_LOGIN(ME_INFO, "info_login"),//登录
    INFO_ICON(ME_INFO, "info_icon"),//点击用户头像
    INFO_BACKGROUND(ME_INFO, "info_background"),//点击背景图
    COIN_REFRESH(ME_COIN, "coin_refresh"),//ME币刷新
    COIN_RECHARGE(ME_COIN, "coin_recharge"),//ME币充值
    COIN_SHOP(ME_COIN, "coin_shop"),//商城
    MY_SIGN(ME_MY, "my_sign"),//签到
    MY_MAKEMONEY(ME_MY, "my_makemoney"),//赚钱中心
    MY_TASK(ME_MY, "my_task"),//任务中心
    MY_GAME(ME_MY, "my_game"),//我的游戏
    MY_GIFT(ME_MY, "my_gift"),//我的礼包
    MY_ACTIVITY(ME_MY, "my_activity"),//我的活动
    MY_COLLECTION(ME_MY, "my_collection"),//我的收藏
    MY_GUESS(ME_MY, "my_guess"),//我的竞猜
    MY_RECOMMEND(ME_MY, "my_recommend");//达人推荐


    /**
     * Always another MeStat or null here; only ME has null.
     */
    private UmengStructureUtils.StatStructure parent;
    private String event;
    private MeStat(UmengStructureUtils.StatStructure parent, String event){
        this.parent = parent;
        this.event = event;
    }

    @Override
    public UmengStructureUtils.StatStructure getParentStructure() {
        // Null for ME alone, which ends a walk up the parents.
        return parent;
    }

    @Override
    public String getEvent() {
        return event;
    }
}
