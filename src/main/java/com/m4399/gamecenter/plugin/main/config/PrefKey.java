/*
 * Declares the app's typed preference keys: each enum constant bundles a storage key string, a
 * ConfigValueType and a boxed default value, and exposes them through the ISysConfigKey getters so
 * the framework config layer can read and write the value with the right type. A caller hands a
 * constant to that layer, which uses getKey for the string the value is stored under, getValueType
 * for how to read it and getDefaultValue for what to return before anything is stored. keyOf maps
 * a raw key string back to its constant by scanning every constant in declaration order. The
 * public static String fields at the end are bare key strings with no type or default; they are
 * not enum constants, so keyOf never returns anything for them.
 */
package com.m4399.gamecenter.plugin.main.config;

import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.config.ISysConfigKey;

/**
 * SysConfig 配置项
 */
public enum PrefKey implements ISysConfigKey {

    // 用户直播关注刷新状态
    LIVE_FOLLOWED_IS_ON_REFRESH("pref.live.followed.is.on.refresh", ConfigValueType.Boolean, false),
    // 记录近期搜索的内容
    LIVE_SEARCH_HISTORY_KEYS("pref.live.search.history.keys", ConfigValueType.Array, null),

    // 用户注册校验结果
    USER_REGISTER_VERIFY_RESULT("pref.user.register.verify.result", ConfigValueType.Integer, 0),

    //用户是否已经获取安装的应用列表
    IS_GET_INSTALLED_APPS_PERMISSION("pref.is.get.installed.apps.permission", ConfigValueType.Boolean, true),

    // 主插件dex是否已优化
    MAIN_PLUGIN_DEX_OPTED("pref.plugin.dex.opted", ConfigValueType.Boolean, false),

    // 历史登录账号
    USER_LOGIN_HISTORY("pref.history.user_login", ConfigValueType.Array, null),

    // 游戏直播 上一次更新预告的时间
    LIVE_PREVIEW_UPDATE_TIME("pref.live.preview.update.time", ConfigValueType.Long, 0L),

    //直播tab是否打开
    IS_TAB_LIVE_OPEN("pref.is.tab.live.open", ConfigValueType.Boolean, true),

    // 是否显示新用户专享赚蝌蚪的提示
    IS_NEW_USER_EXCHANGE_NOTICE_SHOW("pref.is.new.user.exclusive.notice.show", ConfigValueType.Boolean, true),

    // 是否完成新用户专享赚蝌蚪的任务
    IS_FINISH_NEW_USER_EXCHANGE_TASK("pref.is.finish.new.user.exclusive.task", ConfigValueType.Boolean, false),

    // 是否关闭模拟器测试
    IS_CLOSE_EMULATOR_TEST("pref.is.close.emulator.test", ConfigValueType.Boolean, false),

    //是否是模拟器
    IS_EMULATOR("pref.is.emulator", ConfigValueType.Boolean, false),

    // 是否打开内存泄露工具 leakcanary
    IS_OPEN_LEAKCANARY("pref.is.open.leakcanary", ConfigValueType.Boolean, false),

    // 是否打开写调试日志
    IS_OPEN_WRITE_DEBUG("pref.is.open.write.debug", ConfigValueType.Boolean, false),

    // 是否显示主题推荐弹框
    IS_SHOW_THEME_RECOMMEND_DIALOG("pref.is.show.theme.recommend.dialog", ConfigValueType.Boolean, false),

    // 是否强制同步游戏
    IS_FORCE_SYNC_GAME("pref.is.force.sync.game", ConfigValueType.Boolean, true),

    // 是否显示空间添加视频提示气泡
    IS_SHOW_ZONE_ADD_VIDEO_GUIDE("pref.is.show.zone.add.video.guide", ConfigValueType.Integer, 0),

    // 是否显示空间发帖提示气泡
    IS_SHOW_ZONE_PUBLISH_GUIDE("pref.is.show.zone.publish.guide", ConfigValueType.Integer, 0),

    // 点击商城按钮时是否显示主题tab
    IS_SHOW_THEME_TAB_ON_CLICK_SHOP_BUTTON("pref.is.show.theme.tab.on.click.shop.button", ConfigValueType.Boolean, false),

    // 是否第一次启动navigation
    NAVIGATION_FIRST_LAUNCH("prfe.is.first.launch", ConfigValueType.Boolean, true),

    // 记录应用和插件的版本号
    APP_OLD_VERSION_CODE("pref.app.old.version.code",ConfigValueType.Integer,0),
    /**
     * Integer-typed like APP_OLD_VERSION_CODE above; the literal 0 autoboxes to Integer, matching
     * ConfigValueType.Integer, and is what getDefaultValue returns until a code is stored under
     * this key.
     */
    PLUGIN_OLD_VERSION_CODE("pref.plugin.old.version.code",ConfigValueType.Integer,0),
    /**
     * Kept under a key distinct from PLUGIN_OLD_VERSION_CODE, so storing the current code leaves
     * the old one untouched; code that compares the two has to write each one itself.
     */
    PLUGIN_CURRENT_VERSION_CODE("pref.plugin.current.version.code",ConfigValueType.Integer,0),

    // 记录游戏订阅成功后, 显示订阅弹窗
    SUBSCRIBE_GAME_SUCCESS_SHOW_DIALOG("pref.subscribe.game.show.dialog", ConfigValueType.Long, 0L),

    // 记录礼包订阅成功后，显示订阅弹窗
    SUBSCRIBE_GIFT_SUCCESS_SHOW_DIALOG("pref.subscribe.gift.show.dialog", ConfigValueType.Boolean, false),

    // 记录web 游戏ID和用户ID
    WEB_VID("pref.web.vid", ConfigValueType.String, ""),
    /**
     * Paired with WEB_VID; both are String-typed and getDefaultValue returns the empty string for
     * them, not null, so callers that use the default as-is get a non-null String.
     */
    WEB_UID("pref.web.uid", ConfigValueType.String, ""),

    // 升级信息接口调用时间间隔
    UPGRADE_NOTIFICATION_SPACETIME("upgrade.notification_spacetime", ConfigValueType.Long, 0L),

    // sdk的deviceid
    SDK_DEVICE_ID("pref.app.sdk.device.id", ConfigValueType.String, ""),

    // 是否自动检查升级
    IS_UPGRADE_AUTO("prfe.upgrade.auto.check", ConfigValueType.Boolean, false),

    // 小红点通知是否显示游戏更新的
    IS_NOTIFICATION_SHOW_GAME_UPDATE("pref.notification.game.update", ConfigValueType.Boolean, true),

    // 小红点通知是否显示私信的
    IS_NOTIFICATION_SHOW_PRIVATE_MSG("pref.notification.show.private.msg", ConfigValueType.Boolean, true),

    // 小红点通知是否显示系统提示的
    IS_NOTIFICATION_SHOW_SYSTEM("pref.notification.show.system", ConfigValueType.Boolean, true),

    //模板前缀
    TEMPLATE_PREFIX("pref.template.prefix", ConfigValueType.String, ""),

    // 个推的pushId
    GETUI_PUSH_ID("pref.getui.pushid", ConfigValueType.String, ""),
    // 小米的regId值
    XIAOMI_PUSH_ID("pref.xiaomi.pushid", ConfigValueType.String, ""),

    // 设置 - 是否标记新功能
    IS_MARK_NEW_FUNCTION("pref.setting.new.function.mark", ConfigValueType.Integer, 0),

    // 设置 - 幸运金蛋的活动时间
    LUCKY_EGG_ACTIVITIED_TIME("pref.setting.lucky.egg.activitied.time", ConfigValueType.Long, 0L),

    // 联系人列表同步的成功日期
    CONTACTS_LIST_SYNC_SUCCESS_DATE("prfe.contacts.sync_phones_success_date", ConfigValueType.Long, 0L),
    // 联系人列表的MD5值
    CONTACTS_LIST_MD5("pref.contacts.sync_phones_md5", ConfigValueType.String, ""),

    // 订阅相关记录
    SUBSCRIBE_INSTALL_TIME("pref.subscribe.install.time", ConfigValueType.Long, 0L),
    /**
     * Stored as a Long with default 0L; the L suffix matters because the constructor takes Object,
     * and a plain 0 would box to Integer and disagree with ConfigValueType.Long.
     */
    SHOW_SUBSCRIBE_RED("pref.subscribe.red", ConfigValueType.Long, 0L),

    // 新安装app的包名
    NEW_INSTALLED_PACKAGE_NAME("pref.new.installed.package.name", ConfigValueType.String, ""),

    // 意见反馈未读消息数量
    UNREAD_FEEDBACK_REPLY_MESSAGE("pref.setting.feedback.unread_msg_count", ConfigValueType.Integer, 0),

    // 是否标记新版本
    IS_MARK_NEW_VERSION("pref.setting.newversion.mark", ConfigValueType.Boolean, true),

    // 标记设置小红点
    IS_MARK_SETTING_RED_DOT("pref.setting.mark.red.dot", ConfigValueType.Boolean, false),

    // 标记我的页小红点
    IS_MARK_MYCENTER_RED_DOT("pref.mycenter.mark.red.dot", ConfigValueType.Boolean, false),

    // 更新模块，最后一次更新的版本名称
    UPDATE_VERSION_LAST_VERSION("pref.settings.update.last.version", ConfigValueType.String, ""),
    // 更新模块，更新过的版本是否是插件
    UPDATE_LAST_VERSION_IS_PLUGIN("pref.settings.update.last.version.type", ConfigValueType.Boolean, false),
    // 更新模块，最后一次更新app时的version code
    UPDATE_APP_LAST_VERSION_CODE("pref.settings.update.app.last.version.code", ConfigValueType.Integer, 0),
    // 更新模块，最后一次更新插件时的version code
    UPDATE_PLUGIN_LAST_VERSION_CODE("pref.settings.update.plugin.last.version.code", ConfigValueType.Integer, 0),


    // 省电模式 启动后台按钮
    BATTERY_BTN_START("pref.battery.btn.start", ConfigValueType.String, ""),
    // 省电模式 关闭后台按钮
    BATTERY_BTN_STOP("pref.battery.btn.stop", ConfigValueType.String, ""),

    // 我的游戏页 进入游戏联机 前缀
    MY_GAME_GROUP_AUTO_LOGIN_URL("prfe.my.game.group.auto.login.url", ConfigValueType.String, ""),
    // 我的游戏页 进入pc连接地址
    PC_GAME_URL("prfe.pc.game.url", ConfigValueType.String, ""),
    /**
     * String-typed; getDefaultValue returns the empty string until a value has been stored under
     * this key.
     */
    AUTH_CLIENT_ID("prfe.auth.client.Id", ConfigValueType.String, ""),
    /**
     * Defaults to true, so a read before any write is true; only a stored false changes that.
     */
    IS_FIRST_VIEW_SHOP_HEADGEAR_SELECT_ACTIVITY("pref.view.icon.frame.select.activity", ConfigValueType.Boolean, true),

    // 新用户帮助地址前缀
    NEW_USER_HELP_URL_PREFIX("prfe.template.prefix", ConfigValueType.String, ""),

    // 邀请好友渠道
    INVITE_CHANNEL("prfe.invite.url", ConfigValueType.String, ""),
    // 邀请码
    INVITE_CODE("prfe.invite.code", ConfigValueType.String, ""),

    // 回答问题赚盒币的问题id
    EARN_BOX_COINS_BY_ANSWER_QUESTION_ID("pref.box.coins.by.answer.question.id", ConfigValueType.Integer, 0),
    // 回答问题赚福利地址
    EARN_BOX_COINS_BY_ANSWER_QUESTION_URL("pref.box.coins.by.answer.question.url", ConfigValueType.String, ""),

    /**
     * The only String entry whose default is a non-empty address rather than an empty string, "0"
     * or null, so a read before any write returns that host, and a stored value replaces it.
     */
    SDK_STAT_HOST_URL("prfe.sdk.stat_host_url", ConfigValueType.String, "http://stat.gamecenter.example/"),

    /**
     * Long-typed with default 0L, the same type as the other date and time entries near it, so 0
     * is what comes back before a date is saved.
     */
    DAILY_SIAN_PRE_DATE("pref.mycenter.daily.sign.date", ConfigValueType.Long, 0L),

    //商城订阅游戏后，每日首次提醒
    SHOP_GOODS_SUBSCRIBE_FIRST_REMIND("pref.shop.goods.subscribe.fist.remind", ConfigValueType.Boolean, true),

    // 签到提醒
    DAILY_SIGN_ALAMR_SWITCH("pref.daily.sign.alarm.switch", ConfigValueType.Boolean, true),
    /**
     * The default 72000L is non-zero, unlike the other Long entries in this reminder group, so a
     * read before any write gets 72000 rather than 0; the L suffix keeps the boxed default a Long.
     */
    DAILY_SIGN_ALAMR_TIME("pref.daily.sign.alarm.time", ConfigValueType.Long, 72000L),
    /**
     * Integer counter with default 0; the literal boxes to Integer to match
     * ConfigValueType.Integer.
     */
    DAILY_SIGN_ALWAY_ALAMR_COUNT("pref.daily.sign.alway.alarm.count", ConfigValueType.Integer, 0),
    /**
     * Long with default 0L under its own key, so it can change without touching
     * DAILY_SIGN_ALAMR_TIME.
     */
    DAILY_SIGN_SCHEDULE_ALARM_FIRST("pref.sign.alarm.first.day", ConfigValueType.Long, 0L),

    // 服务端控制的签到提醒开关
    DAILY_SIGN_SERVICE_ALARM_SWITCH("pref.daily.sign.service.alarm.switch", ConfigValueType.Boolean, true),
    /**
     * Stored under its own key, independent of DAILY_SIAN_PRE_DATE, so updating one leaves the
     * other unchanged; default 0L.
     */
    DAILY_PRE_ON_ALARM_TIME("pref.daily.pre.alarm.time", ConfigValueType.Long, 0L),
    /**
     * Long with default 0L, read and written separately from DAILY_PRE_ON_ALARM_TIME.
     */
    DAILY_PRE_ON_SIGN_TIME("pref.daily.pre.sign.time", ConfigValueType.Long, 0L),
    /**
     * String with an empty default, grouped with the reminder keys; its value is whatever string
     * was last stored under it.
     */
    DAILY_SIGN_ALARM_URL("pref.daily.sign.alarm.url", ConfigValueType.String, ""),

    // 记录用户近期是否签到
    DAILY_HAD_SIGN("pref.daily.had.sign", ConfigValueType.Boolean, false),


    // 我的页面下拉刷新，记录时间
    MY_CENTER_REFRESH_PRE_DATE("pref.mycenter.refresh.date", ConfigValueType.Long, 0L),
    /**
     * Long with default 0L; this and the next three tab keys each have their own key string, so
     * each tab's time is kept apart.
     */
    SHOP_VIEW_TIME("pref.share.view.time", ConfigValueType.Long, 0L),
    /**
     * Same shape as SHOP_VIEW_TIME: Long, default 0L.
     */
    HEADGEAR_TAB_VIEW_TIME("pref.headgear.tab.time", ConfigValueType.Long, 0L),
    /**
     * Same shape as SHOP_VIEW_TIME: Long, default 0L, separate key.
     */
    THEME_TAB_VIEW_TIME("pref.theme.tab.time", ConfigValueType.Long, 0L),
    /**
     * Same shape as SHOP_VIEW_TIME: Long, default 0L, separate key.
     */
    EMOJI_TAB_VIEW_TIME("pref.emoji.tab.time", ConfigValueType.Long, 0L),

    // 记录礼包任务是否成功
    GIFT_TASK_SUCCESS("pref.gift.task.success", ConfigValueType.Boolean, false),

    /**
     * Long with default 0L; ACTIVITY_LIST_LAST_UPDATE_TIME below uses a different key string, so
     * the two times never overwrite each other.
     */
    SAVE_SQUARE_ALL_ACTIVITY_LAST_UPDATE_TIME("pref.save.square.all.activity.current.time", ConfigValueType.Long, 0L),

    // 活动列表 最后刷新时间
    ACTIVITY_LIST_LAST_UPDATE_TIME("pref.activity.list.last.update.time",ConfigValueType.Long,0l),

    /**
     * The lowercase l in 0l forms the same long literal as 0L, so the boxed default is still a
     * Long matching the declared type.
     */
    GAMEHUB_SUBCRIBE_OPEN_TIME("pref.gamehub.subcribe.open.time",ConfigValueType.Long,0l),
    // 游戏库首页，关注tab 小红点
    GAMEHUB_HOME_SUBSCRIBE_TIP("pref.setting.pref.gamehub.home.subscribe_tip.mark", ConfigValueType.Boolean, true),

    //是否显示游戏库关注tab新用户指引
    NEED_SHOW_GAMEHUB_HOME_SUBSCRIBE_GUIDE("pref.setting.pref.need.show.gamehub.home.subscribe.guide", ConfigValueType.Boolean, true),

    // 推荐游戏对战报告 unreadnum
    UNREAD_RECOMMEND_BATTLE_REPORT_NUM("pref.recommend.battlereport.num", ConfigValueType.Integer, 0),
    // 是否有游戏对战报告
    IS_HAS_BATTLE_REPORTS("pref.setting.mycenter.mark", ConfigValueType.Boolean, false),

    // 升级模块，稳定版的关闭日期和屏蔽版本
    UPGRADE_STABLE_CLOSE_DATE("pref.upgrade.stable.close.date", ConfigValueType.Long, 0L),
    /**
     * Integer with default 0, paired with UPGRADE_STABLE_CLOSE_DATE, which is Long; the two use
     * different value types and keys.
     */
    UPGRADE_STABLE_VERSION("pref.upgrade.stable.version", ConfigValueType.Integer, 0),

    // 标记是否已创建快捷图标
    IS_CREATE_SHORT_CUT("pref.create.short.cut", ConfigValueType.Boolean, false),
    // 保存本地emoji 数据是上报到那个版本号。
    EMOJI_DATA_REQUEST_VERSION_CODE("prfe.emoji.data.request.version.code",ConfigValueType.Integer,0),
    // 推荐页页签 金币动画
    IS_RECOMMEND_PAGE_TAG_EARN_MONEY_ANIMATION("pref.setting.recommend.tag.earnmoney.animation", ConfigValueType.Boolean, true),

    // 消息信箱红点
    IS_SHOW_MARK_MESSAGE_BUTTON("prfe.message.mail.box.red.dot",ConfigValueType.Boolean,false),
    // 我的家族简介ONCE标志
    FAMILY_CHAT_DRAWER_ONCE_SHOW("prfe.family.chat.once_show",ConfigValueType.Boolean,true),

    // 语音配置开关
    IS_VOICE_SPEEK_ON("pref.voice.speek.on", ConfigValueType.Boolean, true),

    // 是否是新设备
    IS_NEW_DEVICE("pref.is.new.device", ConfigValueType.Boolean, false),
    // 是否是新设备，为任务使用
    IS_NEW_DEVICE_FOR_TASK("pre.is.new.device.for.task", ConfigValueType.Boolean, false),

    // 是否登录过
    IS_USER_LOGIN_COMPLETE("pref.is.user.login.complete", ConfigValueType.Boolean, false),

    // 是否开通充值
    IS_OPEN_RECHARGE("pref.is.open.recharge", ConfigValueType.Boolean, false),

    // 新手引导活动时长
    NEW_USER_GUIDE_DURATION("pref.new_user_guide_duration", ConfigValueType.Long, 0l),
    // 新手引导回馈的蝌蚪数
    NEW_USER_GUIDE_HEBI_COUNT("pref.new_user_guide_hebi", ConfigValueType.Integer, 0),
    // 新手引导活动的Url
    NEW_USER_GUIDE_URL("pref.new_user_guide_url", ConfigValueType.String, ""),
    //首次启动升级弹窗
    IS_UPGRADE_AUTO_DIALOG("prfe.upgrade.auto.dialog", ConfigValueType.Boolean, true),
    // 高速版是否为第一次登录(高速版登陆引导)
    GAOSU_FIRST_LAUNCH("prfe.is.gaosu.first.launch", ConfigValueType.Boolean, true),
    //是否绑定了个推Pushid
    GAOSU_HEIGHT_GUIDE_IS_BIND_GETUI_PUSHID("prfe.is.gao.guide.is.bind.gt.pushid", ConfigValueType.Boolean, false),

    // 小红点通知是否显示家族的
    IS_NOTIFICATION_SHOW_FAMILY_MSG("pref.notification.show.family", ConfigValueType.Boolean, true),

    // 弹窗私信是否开启
    IS_OPEN_HEADSUP_PRIVATE("pref.open.headsup.private", ConfigValueType.Boolean, false),
    // 弹窗功能开关示例动画是否展示过
    IS_SHOW_HEADSUP_OPEN_ANIM("pref.is.show.headsup.open.anim", ConfigValueType.Boolean, true),
    // 弹窗家族是否开启
    IS_OPEN_HEADSUP_FAMILY("pref.open.headsup.family", ConfigValueType.Boolean, false),
    // 展示头部开启功能控制
    IS_SHOW_HEADSUP_OPEN_TIPS("pref.show.headsup.open.tips", ConfigValueType.Integer, 0),

    //新手玩游戏送好礼
    // 是否做登录任务
    NEWCOMER_BOON_TASK_LOGIN("pref.newcomer.boon.task.login", ConfigValueType.Boolean, false),
    // 是否登录任务完善用户昵称
    NEWCOMER_BOON_TASK_LOGIN_NICK("pref.newcomer.boon.task.login.nick", ConfigValueType.Boolean, false),
    // 是否登录任务完善用户性别
    NEWCOMER_BOON_TASK_LOGIN_SEX("pref.newcomer.boon.task.login.sex", ConfigValueType.Boolean, false),
    // 是否登录任务完善用户生日
    NEWCOMER_BOON_TASK_LOGIN_BIRTHDAY("pref.newcomer.boon.task.login.birthday", ConfigValueType.Boolean, false),
    // 是否登录任务完善用户地址
    NEWCOMER_BOON_TASK_LOGIN_ADDRESS("pref.newcomer.boon.task.login.address", ConfigValueType.Boolean, false),
    // 是否签到任务
    NEWCOMER_BOON_TASK_SIGN("pref.newcomer.boon.task.sign", ConfigValueType.Boolean, false),
    // 是否发表说说任务
    NEWCOMER_BOON_TASK_SEND_FEED("pref.newcomer.boon.task.send.feed", ConfigValueType.Boolean, false),
    // 发表说说任务的状态
    NEWCOMER_BOON_TASK_SEND_FEED_STATUS("pref.newcomer.boon.task.send.feed.status", ConfigValueType.Integer, 0),
    // 是否分享活动任务
    NEWCOMER_BOON_TASK_SHARE_ACTIVITY("pref.newcomer.boon.task.share.activity", ConfigValueType.Boolean, false),
    // 关注游戏库的id
    NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_QUANID("pref.newcomer.boon.task.subscribe.gamehub.quanid", ConfigValueType.String, "0"),
    // 关注游戏库任务的taskid
    NEWCOMER_BOON_TASK_SUBSCRIBE_GAMEHUB_TASKID("pref.newcomer.boon.task.subscribe.gamehub.taskid", ConfigValueType.String, ""),
    // 是否兑换关注游戏库
    NEWCOMER_BOON_EXCHANGED("pref.newcomer.boon.exchanged", ConfigValueType.Integer, 0),
    // 下载app的taskid
    NEWCOMER_BOON_TASK_DOWNLOAD_TASKID("pref.newcomer.boon.task.download.taskid", ConfigValueType.String, ""),
    // 任务上报时的uid
    NEWCOMER_BOON_TASK_UID("pref.newcomer.boon.task.uid", ConfigValueType.String, ""),
    // 是否点击首页按钮进入的新手玩游戏送好礼页面
    HOMEPAGE_NEWCOMER_BOON_BTN_CLICK("pref.homepage.newcomer.boon.btn.click", ConfigValueType.Boolean, false),
    // 是否显示新手玩游戏送好礼的背景和浮动资格领取功能
    IS_SHOW_FRESH_GUIDE_PAN("pref.is.show.fresh.guide.pan", ConfigValueType.Boolean, true),
    // 是否第一次进入送好礼页面
    IS_FIRST_INTO_NEWCOMER_BOON_PAGE("pref.is.first.into.newcomer.boon.page", ConfigValueType.Boolean, true),
    // 新设备首次登录的用户名
    FIRST_LOGIN_IN_NEW_DEVICE("pref.first.loing.in.new.device", ConfigValueType.String, ""),

    // 新手引导首次显示的时间
    DATE_FRESH_GUIDE_FIRST_SHOW("pref.fresh.guide.first.show", ConfigValueType.Long, 0l),

    // 游戏分类红点提示
    GAME_CATEGORY_BUBBLE("pref.game.category.bubble", ConfigValueType.Boolean, true),
    /**
     * String with an empty default; the enum fixes only the value's type, not the format of the
     * string stored.
     */
    GAME_PLAYING_DOWNLOAD_INFO("pref.game.playing.download.info", ConfigValueType.String, ""),

    // 用户引导首次显示的时间
    DATE_USER_GUIDE_FIRST_SHOW("pref.user.guide.first.show", ConfigValueType.Long, 0l),

    // 新用户信息引导显示次数
    NEW_USER_INFO_SHOW_COUNT("pref.user.info.navigation.count", ConfigValueType.Integer, 0),

    // 网游礼包更新时间
    NET_GAME_GIFT_UPDATE_TIME("pref.net.game.gift.update.time", ConfigValueType.Long, 0l),
    // 新增的网游测试游戏id
    NET_GAME_TEST_NEW_ADD_GAME_IDS("pref.net.game.test.add.game.ids", ConfigValueType.Array, null),

    /**
     * The key string has no pref. prefix; getKey and keyOf use it exactly as written, so
     * keyOf("take.pic.file.path") returns this constant.
     */
    TAKE_PIC_FILE_PATH("take.pic.file.path",ConfigValueType.String,""),

    /**
     * Integer with default 0; the constructor does not check the default against the type, so the
     * 0 literal is what keeps them in step.
     */
    REFUSE_ALL_APPLY_LAST_ID("pref.refuse.all.apply.last.id",ConfigValueType.Integer,0),

    /**
     * Boolean defaulting to true, so a read before any write is true.
     */
    FIRST_INTO_ADD_ZONE_FRAGMENT("pref.first.into.add.zone.fragment", ConfigValueType.Boolean, true),
    /**
     * Defaults to true like its neighbours; only an explicitly stored false turns it off.
     */
    ZONE_SEND_PIC_BUBBLE("pref.zone.send.pic.bubble", ConfigValueType.Boolean, true),
    /**
     * Boolean with default true, stored under its own key.
     */
    ZONE_PUSH_OPEN("pref.zone.push.open", ConfigValueType.Boolean, true),
    //空间发布是否成功
    ZONE_FINISH_SEND_SUCCESS("pref.zone.send.success", ConfigValueType.Boolean, false),
    //用户是否完成第一次上传视频
    ZONE_FINISH_FIRST_UPLOAD_VIDEO("pref.zone.first.upload.video", ConfigValueType.Boolean, false),
    //是否显示上传视频功能的气泡
    ZONE_SHOW_UPLOAD_VIDEO_BUBBLE("pref.zone.show.upload.video.bubble", ConfigValueType.Boolean, false),
    /**
     * Long with default 0l; its companion below is a String, so the two are read with different
     * value types.
     */
    DATELINE_ACTIVITE_PER_DAY("pref.dateline.activite.per.day", ConfigValueType.Long, 0l),
    /**
     * String with an empty default, typed differently from DATELINE_ACTIVITE_PER_DAY above even
     * though the two share a prefix.
     */
    DATELINE_ACTIVITE_OLD_VERSION("pref.dateline.activite.old.vc", ConfigValueType.String, ""),
    // 是否显示，邀请好友活动入口
    INVITE_ACTIVITY_SHOW("pref.invite.activity.show", ConfigValueType.Boolean, true),
    // 签到气泡显示flag
    DAILY_SIGN_BUBBLE("pref.daily.sign.bubble", ConfigValueType.Boolean, true),

    // 我的页面，banner广告信息
    MY_CENTER_BANNER_INFO("pref.center.banner.info", ConfigValueType.String, ""),

    // 我的页面，自定义皮肤设置提示气泡是否显示过
    IS_MY_PAGE_SKIN_SETTING_BUBBLE_OPENED("pref.is.my.skin.setting.bubble.opened", ConfigValueType.Boolean, false),
    // 我的页面，自定义皮肤设置提示气泡
    MY_PAGE_SKIN_SETTING_BUBBLE("pref.my.skin.setting.bubble", ConfigValueType.Boolean, true),
    // 在我的页面点击游戏对战报告，是否播放过动画
    IS_BATTLE_REPORT_PAGE_GUIDE_ANIM_SHOWED("pref.is.battle.report.guide.anim.showed", ConfigValueType.Boolean, false),
    // 设置页面，自定义皮肤设置提示气泡是否显示过
    SETTING_PAGE_SKIN_SETTING_BUBBLE("pref.setting.skin.setting.bubble", ConfigValueType.Boolean, true),

    //预填是否首次启动
    IS_PREFILL_FIRST_LAUNCH("pref.is.prefill.first.launch", ConfigValueType.Boolean, true),
    //预填首次启动的时间
    PREFILL_FIRST_LAUNCH_TIME("pref.prefill.first.launch.time", ConfigValueType.Long, 0l),
    //预填推送次数
    PREFILL_PUSH_TIMES("pref.prefill.push,time", ConfigValueType.Integer, 0),
    //预填是否打开位置通知
    IS_PREFILL_OPEN_LOCATION_NOTIFICATION("pref.is.prefill.open.location.notification", ConfigValueType.Boolean, true),

    //是否是新用户第一次启动
    IS_NEW_USER_FIRST_LAUNCH("pref.is.new.user.first.launch", ConfigValueType.Boolean, true),
    //最后一次安装app的时间
    NEW_USER_LAST_INSTALL_TIME("pref.new.user.last.install.time", ConfigValueType.Long, 0L),
    //新用户是否打开位置通知
    IS_NEW_USER_OPEN_LOCATION_NOTIFICATION("pref.is.new.user.open.location.notification", ConfigValueType.Boolean, true),

    // 首页 - 保存服务器返回的广告数据
    APP_MAIN_ADS("pref.app.main.ads3.0", ConfigValueType.String, null),

    // modify address
    USER_MODIFY_ADDRESS_SOURCE_VERSION("user.modify.address.source.version",ConfigValueType.Integer, 0),

    // 首页 - 记录今天的开始时间
    APP_MAIN_ADS_TODAY_ZERO("pref.app.main.ads.today.zero", ConfigValueType.Long, 0L),

    // 新用户推送次数
    NEW_USER_PUSH_TIMES("pref.new.user.push.time", ConfigValueType.Integer, 0),
    /**
     * Long with default 0L under its own key; the Boolean and the first-run time below are
     * separate entries.
     */
    FIST_STATE_GAME_CENTER_FOR_ZONE("pref.first.state.game.center.for.zone",ConfigValueType.Long,0L),
    /**
     * Boolean defaulting to true until false is stored.
     */
    IS_ZONE_LOCAL_PUSH_OPEN("pref.is.zone.local.push.open",ConfigValueType.Boolean,true),
    /**
     * Long with default 0L; keyOf("pref.first.time") returns this constant.
     */
    FIRST_RUN_TIME("pref.first.time",ConfigValueType.Long, 0L),

    // 是否显示返回顶部
    IS_SHOW_NAVIGATION_TO_TOP("pref.is.show.to.top", ConfigValueType.Boolean, true),
    // 推荐页是否显示推广视图
    IS_SHOW_POPULARIZE_VIEW("pref.recommend.is.show.popularize.view", ConfigValueType.Boolean, true),

    /**
     * The main plugin's version code is kept as an Integer here, apart from the String version
     * name below.
     */
    MAIN_PLUGIN_VERSION_CODE("pref.main.plugin.version.code", ConfigValueType.Integer, 0),
    /**
     * String with an empty default, set separately from MAIN_PLUGIN_VERSION_CODE, so the two
     * differ if only one is written.
     */
    MAIN_PLUGIN_VERSION("pref.main.plugin.version", ConfigValueType.String, ""),

    // 应用展示的版本
    APP_DISPLAY_VERSION("pref.app.dispaly.version", ConfigValueType.String, ""),

    /**
     * A single String with an empty default, not ConfigValueType.Array like
     * LIVE_SEARCH_HISTORY_KEYS, so any list it holds has to fit in one string.
     */
    GAME_PACKAGES("pref.game.packages", ConfigValueType.String, ""),

    /**
     * Long with default 0l, which boxes to Long.
     */
    GAME_INSTALLED_TIME("pref.game.installed.time", ConfigValueType.Long, 0l),

    // 推荐页推广的游戏id
    POPULARIZE_GAME_ID("pref.recommend.popularize.game.id", ConfigValueType.Integer, 0),

    //空间创建话题是否首次显示
    IS_ZONE_CREATE_TOPIC_FIRST_SHOW("pref.is.zone.create.topic.first.show", ConfigValueType.Boolean, false),
    // 表情详情页是否首次下载使用
    IS_EMOJI_DETAIL_FIRST_DOWNLOAD_USE("pref.is.emoji.detail.first.download.use", ConfigValueType.Boolean, false),

    // 记录超级表情的更新时记录选中的GoodId
    EMOJI_PANEL_SELECTED_EMOJI_GOODSID("pref.emoji.panel.selected.emoji.goodsid", ConfigValueType.Integer, 0),
    // 记录超级表情的更新时是否多了一组大表情
    IS_EMOJI_PANEL_ADD_NEW_BIG_EMOJI("pref.is.emoji.panel.add.new.big.emoji", ConfigValueType.Boolean, false),

    // 已购买未读的表情id
    EMOJI_BUY_UNREAD_IDS("pref.is.emoji.buy.unread.ids",ConfigValueType.String, ""),

    //显示未知来源应用的时间
    TIME_SHOW_UNKNOWN_SOURCE_APP("pref.time.unknown.source.app",ConfigValueType.Integer, 0),

    //保存最后登录登入信息
    LAST_LOGIN_INFO("pref.last.login.info",ConfigValueType.String, ""),
    //记录游戏评论页登入提示次数
    GAME_COMMENT_LOGIN_TIP_COUNT("pref.game.comment.login.count",ConfigValueType.Integer,0),
    /**
     * Boolean default true, so reads return true until a false is stored.
     */
    MY_GAMES_FIRST_ENTER("pref.my.games.first.enter",ConfigValueType.Boolean,true),

    //Rom的类型
    TYPE_INSTALL_ROM("pref.type.intall.rom", ConfigValueType.String, null),
    // 保存最后获取自动安装字符串的时间
    TIME_INSTALL_AUTO_STRING_GET("pref.time.install.auto.string.get", ConfigValueType.Long, 0l),
    // 保存最后获取自动安装的字符串
    STR_CONFIG_AUTO_INSTALL("pref.str.config.auto.install", ConfigValueType.String, ""),
    // 在升级页面开启了安装辅助服务
    IS_UPGRADE_PAGE_ACCESSIBILITY_INST("pref.is.upgrade.page.accessibilty.inst", ConfigValueType.Boolean, false),
    // 在首页开启了安装辅助服务
    IS_HOME_ACCESSIBILITY_INST("pref.is.home.accessibilty.inst", ConfigValueType.Boolean, false),

    // 下载速度阈值
    DOWNLOAD_SPEED_THRESHOLD("pref.download.speed.threshold",ConfigValueType.Integer,300),
    // 下载响应时间阈值
    DOWNLOAD_RESPONSE_THRESHOLD("pref.download.response.threshold",ConfigValueType.Integer,1000),
    // 空间发帖是否有权限上传视频
    IS_ZONE_CAN_UPLOAD_VIDEO("pref.zone.can.upload.video",ConfigValueType.Boolean,true),

    //空间创建话题引导
    IS_USER_ZONE_CREATE_TOPIC_GUIDE("pref.is.user.zone.create.topic.guide",ConfigValueType.Boolean,true),
    //游戏评论详情页的登入提示次数
    GAME_COMMENT_DETAIL_LOGIN_TIP_COUNT("pref.game.comment.detail.login.count",ConfigValueType.Integer,0),

    // 游戏库3.0 系统版本和cpu架构
    GAMEBOX3_OS_VERSION_AND_CPU_ARCH("pref.pre.game.box3.osversion.cpu.arch", ConfigValueType.Boolean, true),
    // 我的页面引导信息
    MY_CENTER_SHOW_GUIDE_INFO("pre.mycenter.show.guide.info", ConfigValueType.String, ""),
    //找好友页兴趣设置是否点击过
    FRIEND_SEARCH_HOBBY_SETTING_CLICK("pre.friend.search.hobby.setting.click",ConfigValueType.Boolean,false),
    //上次显示视频插件弹窗的时间
    LAST_SHOW_VIDEO_PLUG_DIALOG_TIME("pref.last.show.video.plug.dialog.time",ConfigValueType.Long,0L),
    // 列表视频是否静音
    IS_CURRENT_LIST_VIDEO_MUTE("pref.is.current.list.video.mute",ConfigValueType.Boolean,true),
    //好友列表关注小红点显示
    FRIEND_LIST_ATTENTION_FIRST_TIME("prfe.friend.list.attention.first.time",ConfigValueType.Boolean, true),
    //好友列表按钮导航显示
    FRIEND_LIST_BTN_SHOW_NAVI("prfe.friend.list.btn.show.navi",ConfigValueType.Integer,0);

    /**
     * Bare String constants, unlike the enum entries, carry no ConfigValueType or default and are
     * not in values(), so keyOf cannot find them; any type or default has to come from the code
     * that uses them.
     */
    public static final String FAMILY_CHAT_UNREAD_COUNT = "pref.family.chat.unread";
    /**
     * 按用户id记录空间发送数量
     */
    public static final String IS_SEND_FEED_BY_USERID = "zone_send_num_by";
    //赚蝌蚪-是否有未领取的任务奖励
    public static final String IS_EARN_HEBI_HAS_NEW_ADD_REWARD = "pref.is.earnhebi.has.new.add.reward";
    //用户是否已经注册鉴权
    public static final String IS_REGISTER_AUTHED = "pre.is.register.authed";
    //赚蝌蚪——任务金额key
    public static final String MAKE_MONEY_COUNT_KEY = "make.money.count.key";
    //我的表情排序id
    public static final String MY_EMOJI_SORT_IDS = "pref.my.emoji.ids";
    /**
     * Same kind of bare key string as FAMILY_CHAT_UNREAD_COUNT; keyOf returns null for it.
     */
    public static final String MESSAGE_RED_FAMILY_MSG_DATELINE = "message.red.family.msg.dateline";//家族消息红点key
    /**
     * Bare key string, not an enum constant, so it has no declared type or default.
     */
    public static final String IS_SHOW_SCROLL_NOTICE = "pref.show.scroll.notice";
    //是否显示搜索类似游戏ask for list
    public static final String SEARCH_GAME_ASK_FOR_LIST = "pref.is.search.game.ask.for.list";

    /**
     * Set once in the constructor and changed by no method shown here; each enum constant is a
     * single shared instance, so every caller sees the same value.
     */
    private ConfigValueType valueType;
    /**
     * Boxed default; it is null for the Array entries and for APP_MAIN_ADS and TYPE_INSTALL_ROM,
     * so callers of getDefaultValue must allow for null.
     */
    private Object defaultValue;
    /**
     * The storage key string; keyOf matches against this field with equals.
     */
    private String key;

    /**
     * Argument order is key, type, default. defaultValue is Object, so each literal autoboxes by
     * its own Java type: false gives Boolean, 0 gives Integer, 0L gives Long; nothing ties it to
     * valueType.
     */
    PrefKey(String key, ConfigValueType valueType, Object defaultValue) {
        this.key = key;
        this.valueType = valueType;
        this.defaultValue = defaultValue;
    }

    /**
     * Linear scan over values(), which returns a fresh array on each call, comparing key strings
     * in declaration order; the first equal key wins. Example: keyOf("pref.is.emulator") returns
     * IS_EMULATOR, while an unknown string returns null.
     */
    public static PrefKey keyOf(String key) {
        for (PrefKey keyEnum : PrefKey.values()) {
            // Calls equals on the constant's own key, which every constant sets from a non-null
            // literal, so a null argument fails to match instead of throwing.
            if (keyEnum.key.equals(key)) {
                return keyEnum;
            }
        }
        // Reached when no constant matches, including for the bare static String keys; callers
        // must handle null.
        return null;
    }

    @Override
    public ConfigValueType getValueType() {
        // Tells the framework how to read and write the stored value; fixed per constant.
        return this.valueType;
    }

    @Override
    public String getKey() {
        // The string the framework stores the value under; it is also what keyOf matches.
        return key;
    }

    @Override
    public Object getDefaultValue() {
        // Returned as Object; the caller casts it to the type named by getValueType, and gets null
        // for entries declared with a null default.
        return defaultValue;
    }
}
