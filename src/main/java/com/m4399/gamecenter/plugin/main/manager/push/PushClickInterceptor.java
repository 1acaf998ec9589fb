/*
 * Turns a tapped push notification into navigation. The JSON push payload in the intent is parsed
 * into a PushModel, click analytics are recorded, and one Bundle of common extras is built. When
 * no activity is current and the type does not handle launching itself, the main home screen is
 * opened first. The switch on the push type then adds its own extras and routes to the target
 * screen through RouteManager, in some cases also updating unread counts or stored read state. A
 * closing analytics event is sent for every type, including unknown ones.
 */
package com.m4399.gamecenter.plugin.main.manager.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.dailysign.DailySignManager;
import com.m4399.gamecenter.plugin.main.manager.message.HeadsupNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.subscribe.SubscribeManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.AppUpgradeController;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;
import com.m4399.gamecenter.plugin.main.models.push.PushType;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 点击通知处理，根据推送类型往指定界面跳转
 */
public class PushClickInterceptor  {

    /**
     * Static entry point with no state of its own. Every RouteManager call made here passes
     * FLAG_ACTIVITY_NEW_TASK, whatever kind of Context is given.
     */
    public static void onIntercept(Context context, Intent intent) {
        // The extra holds the JSON that PushNotifyListener.getClickReceiverIntent writes from
        // PushModel.toJson. A missing or empty extra ends the method with no analytics and no
        // navigation.
        String content = intent.getStringExtra("com.m4399.gamecenter.extra.push_notification");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        PushModel model = new PushModel();
        model.parse(JSONUtils.parseJSONObjectFromString(content));

        //推送点击事件
        UMengEventUtils.onEvent("ad_notification_click", model.getType().getDesc());
        // The stat event is only sent for pushes that carry a non-empty trace string, and that
        // trace is passed through.
        if (!TextUtils.isEmpty(model.getTrace())) {
            StatManager.getInstance().onNotifyPushEvent("click", false, model.getTrace());
        }

        //通用参数
        final BaseApplication application = BaseApplication.getApplication();
        // The same Bundle goes to the fallback home launch and to the case below. When the
        // fallback runs, the target screen's extras therefore also carry jump type
        // "indexRecommend".
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.activity.trace", "推送通知");
        // The push type code is stored as a String, so a code of 5 becomes "5".
        bundle.putString("intent.extra.push.type", "" + model.getType().getCode());

        // When no activity is current, home is opened first and the target screen is opened after
        // it. HOME_PAGE and NEW_USER_ZONE are left out because their cases open home themselves
        // with their own jump type. DAILY_SIGN and EARN_MONEY are left out because their cases
        // decide from login state whether home is opened.
        if (application.getCurrentActivity() == null && model.getType() != PushType.HOME_PAGE && model.getType() != PushType.EARN_MONEY
                && model.getType() != PushType.DAILY_SIGN && model.getType() != PushType.NEW_USER_ZONE) {
            //点击同时打开应用，默认首页
            bundle.putString("intent.extra.notification.jump.type", "indexRecommend");
            RouteManager.getInstance().openMainHome(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        switch (model.getType()) {
            //跳转指定游戏圈标签搜索页
            case GAMEHUB_TAG:
                Timber.d("推送收到了游戏圈标签");
                // The tag name and ids come from the payload's ext content under "tagName" and
                // "id"; the id string is forwarded as the tag keys.
                String tagName = JSONUtils.getString("tagName", model.getExtContent());
                String tagkeys = JSONUtils.getString("id", model.getExtContent());
                bundle.putString("intent.extra.game.hub.tag.name", tagName);
                bundle.putString("intent.extra.game.hub.tag.keys", tagkeys);
                RouteManager.getInstance().openGameHubTagSearch(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转每日签到详情
            case DAILY_SIGN:
                Timber.d("推送收到了今日签到");
                // Logged-in users go straight to the sign page. Others get home on the "indexMy"
                // tab first, and then the sign page is opened as well. In both paths the sign URL
                // is read from DailySignManager at click time.
                if (UserCenterManager.isLogin()) {
                    bundle.putString("intent.extra.dailysign.webview.url", DailySignManager.getInstance().getSignUrl());
                    RouteManager.getInstance().openDailySign(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    //点击同时打开应用，定位到"我的"
                    bundle.putString("intent.extra.notification.jump.type", "indexMy");
                    RouteManager.getInstance().openMainHome(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);

                    //跳转签到
                    bundle.putString("intent.extra.dailysign.webview.url", DailySignManager.getInstance().getSignUrl());
                    RouteManager.getInstance().openDailySign(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            //跳转下载管理
            case GAMEUPDATE:
                Timber.d("推送收到了游戏升级");
                // Marks the download manager as opened from a push.
                bundle.putBoolean("intent.extra.from.push", true);
                RouteManager.getInstance().openDownloadManager(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转至消息中心
            case MESSAGE_SYSTEM:
                RouteManager.getInstance().openMessage(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转至首页并检测更新
            case UPGRADE:
                RouteManager.getInstance().openMainHome(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                AppUpgradeController.getInstance().checkUpgrade("latest");
                break;
            //跳转至活动详情
            case ACTIVITY:
                // ACTIVITY, GIFT, NEWS, GAME, GAME_COMMENT_DETAIL, URL and SPECIAL read their
                // target from the exts param model rather than from the raw ext content JSON.
                bundle.putInt("intent.extra.activity.id", model.getExtsParamModel().getId());
                bundle.putString("intent.extra.activity.title", model.getExtsParamModel().getTitle());
                bundle.putString("intent.extra.activity.url", model.getExtsParamModel().getUrl());
                RouteManager.getInstance().openActivitiesDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转至礼包详情
            case GIFT:
                bundle.putInt("intent.extra.gift.id", model.getExtsParamModel().getId());
                RouteManager.getInstance().openGiftDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转至首页
            case LAUNCH:
                RouteManager.getInstance().openMainHome(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转至资讯详情
            case NEWS:
                bundle.putInt("intent.extra.information.news.id", model.getExtsParamModel().getId());
                // NEWS passes both the news id and its game id from the exts params.
                bundle.putInt("intent.extra.game.id", model.getExtsParamModel().getGameId());
                RouteManager.getInstance().openInfoDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转至游戏详情
            case GAME:
                bundle.putInt("intent.extra.game.id", model.getExtsParamModel().getId());
                RouteManager.getInstance().openGameDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转至游戏详情 评论tab
            case GAME_COMMENT_DETAIL:
                bundle.putInt("intent.extra.game.id", model.getExtsParamModel().getId());
                // Same game detail route as GAME, but with tab index 3 preselected, the tab the
                // case comment calls the comment tab.
                bundle.putInt("com.m4399.gamecenter.tab.current.item", 3);
                RouteManager.getInstance().openGameDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转至网页
            case URL:
                bundle.putString("intent.extra.webview.title", "");
                bundle.putString("intent.extra.webview.url", model.getExtsParamModel().getUrl());
                RouteManager.getInstance().openWebViewActivity(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转指定游戏圈帖子
            case GAMEHUBTOPIC:
                // Without ext content nothing is opened for this type, though the fallback home
                // launch above may already have run.
                if (model.getExtContent() != null) {
                    // Payload keys map as tagId to the forums id, threadId to the post id and
                    // quanId to the game hub id. The post is opened with the game hub entry flag
                    // set to 1.
                    int mForumsId = JSONUtils.getInt("tagId", model.getExtContent());
                    int mPostId = JSONUtils.getInt("threadId", model.getExtContent());
                    int gameHubId = JSONUtils.getInt("quanId", model.getExtContent());
                    bundle.putInt("intent.extra.gamehub.forums.id", mForumsId);
                    bundle.putInt("intent.extra.gamehub.id", gameHubId);
                    bundle.putInt("intent.extra.gamehub.post.id", mPostId);
                    bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
                    RouteManager.getInstance().openGameHubPostDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            //跳转至游戏专题
            case SPECIAL:
                bundle.putInt("intent.extra.special.id", model.getExtsParamModel().getId());
                RouteManager.getInstance().openSpecialDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转意见反馈
            case FEEDBACK:
                // 进入消息中心反馈回复界面，则直接清除未读的反馈回复消息数
                Config.setValue(PrefKey.UNREAD_FEEDBACK_REPLY_MESSAGE, 0);
                // 发出广播告知反馈未读已清空
                RxBus.get().post("intent.action.unread.refresh", 0 );
                // Feedback is opened with a null bundle, so the common trace and push type extras
                // are not passed to it.
                RouteManager.getInstance().openFeedback(context, null, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转我的战报
            case BATTLEREPORT:
                // Battle report takes only a flags array, so none of the bundle extras reach it.
                RouteManager.getInstance().openBattleReport(context, new int[]{Intent.FLAG_ACTIVITY_NEW_TASK});
                break;
            //跳转首页游戏推荐
            case HOMEGAME:
                bundle.putString("intent.extra.notification.jump.type", "indexRecommend");
                RouteManager.getInstance().openMainHome(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转破解游戏
            case CRACK_GAME:
                // The data provider type is fixed at 2 in code rather than read from the payload.
                bundle.putInt("intent.extra.tag.mLocalDataProvider.type", 2);
                RouteManager.getInstance().openCrackGame(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转特殊位置游戏
            case SPECIAL_LOCATION:
                // The special id is fixed in code, not read from the exts params as in the SPECIAL
                // case.
                bundle.putInt("intent.extra.special.id", 24);
                RouteManager.getInstance().openSpecialDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转至赚钱
            case EARN_MONEY:
                // Logged-in users open the earn money screen directly, with no home launch before
                // it. Others get home on the "indexMy" tab, followed by the login screen.
                if(UserCenterManager.isLogin()) {
                    RouteManager.getInstance().openMakeMoneyHome(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                }else{
                    bundle.putString("intent.extra.notification.jump.type", "indexMy");
                    RouteManager.getInstance().openMainHome(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                    RouteManager.getInstance().openLogin(context, bundle, -1, Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;
            case TOPIC_LOCATION:
                // Topic detail is always opened with topic id "0", passed as a string.
                bundle.putString("topic.id", "0");
                RouteManager.getInstance().openTopicDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case GAMEHUB_DETAIL_CHAT:
                // The chat-style game hub detail is keyed by the payload's gameName and gameId.
                String gameHubName = JSONUtils.getString("gameName", model.getExtContent());
                int gameId = JSONUtils.getInt("gameId", model.getExtContent());
                bundle.putString("intent.extra.gamehub.name", gameHubName);
                bundle.putInt("intent.extra.gamehub.game.id", gameId);
                RouteManager.getInstance().openGameHubChatStyleDetail(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case GAMEHUB_DETAIL_FORUM:
                // gameId is the variable declared in the GAMEHUB_DETAIL_CHAT case, since all cases
                // of a switch share one scope; it is assigned here, not redeclared.
                gameId = JSONUtils.getInt("gameId", model.getExtContent());
                int gameHubId = JSONUtils.getInt("quanId", model.getExtContent());
                int forumId = JSONUtils.getInt("forumId", model.getExtContent());
                bundle.putInt("intent.extra.gamehub.id", gameHubId);
                bundle.putInt("intent.extra.gamehub.forums.id", forumId);
                bundle.putInt("intent.extra.gamehub.game.id", gameId);
                RouteManager.getInstance().openGameHubDetail(context, bundle, false, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            //跳转首页导航
            case HOME_PAGE:
                // The home jump type comes from the payload's jumpType field instead of a fixed
                // value.
                bundle.putString("intent.extra.notification.jump.type", JSONUtils.getString("jumpType", model.getExtContent()));
                RouteManager.getInstance().openMainHome(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case NEW_USER_ZONE:
                bundle.putString("intent.extra.notification.jump.type", "indexZone");
                // Home opens on "indexZone" with a flag marking it as reached from the newcomer
                // push.
                bundle.putBoolean("intent.extra.newcomer.push", true);
                RouteManager.getInstance().openMainHome(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case GAME_SUBSCRIBE:
                // Navigation for subscription pushes is handed to SubscribeManager together with
                // the model and the shared bundle.
                SubscribeManager.getInstance().onClickSubscribePushNotify(context, model, bundle);
                break;
            case LIVE_PLAY:
                final int livePushId = JSONUtils.getInt("livePushId", model.getExtContent());
                // After a 200 ms delay on the main thread, the current activity is checked again,
                // at fire time rather than at click time. With no activity, the live id is posted
                // on the RxBus as a string. Otherwise the stream is played directly from that
                // activity.
                Observable.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if(application.getCurrentActivity()==null){
                            RxBus.get().post("tag.open.live.tv",""+livePushId);
                        }else{
                            LiveVideoPlayer.playLiveTv(application.getCurrentActivity(),livePushId,Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                    }
                });
                break;
            case MESSAGE_MANAGER:
                HeadsupNotifyManager.saveFamilyReadFromNotice();
                // The message center gets a from key naming this interceptor as its source.
                bundle.putString("intent.extra.from.key", "notifyClickInterceptor");
                RouteManager.getInstance().openMessage(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case MESSAGE_CHAT:
                // Pass params must hold the uid at index 0 and the remark name at index 1; an
                // optional third entry is the unread count.
                bundle.putString("intent.extra.message.uid", model.getPassParams().get(0));
                bundle.putString("intent.extra.message.remark.name", model.getPassParams().get(1));
                // 未读数不大于0时不处理
                if (model.getPassParams().size() == 3) {
                    int unreadCount = NumberUtils.toInt(model.getPassParams().get(2));
                    if (unreadCount > 0) {
                        MessageManager.getInstance().changeUnreadNewMsgAndNotify(- unreadCount);
                    }
                }
                RouteManager.getInstance().openMessageChat(context, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case FAMILY_CHAT_MSG:
                // Family chat opens with a null bundle, so the common extras are not passed to it.
                RouteManager.getInstance().openFamilyChat(context, null, Intent.FLAG_ACTIVITY_NEW_TASK);
                UMengEventUtils.onEvent("app_family_chat_enter", "家族横幅通知");//家族聊天通知栏
                // The first pass param must be a numeric dateline, since Long.parseLong throws
                // NumberFormatException on anything else. The read tag is posted only after the
                // dateline is saved.
                FamilyDataStore.saveLastFamilyMsgDateline(Long.parseLong(model.getPassParams().get(0)));
                RxBus.get().post("tag.family.msg.read", "");
                break;
            // Unknown types open nothing beyond the fallback home, but still reach the completion
            // event below.
            default:
                break;
        }

        //通知点击完成事件
        UMengEventUtils.onEvent("ad_message_system_banner_click", model.getType().getDesc());
    }
}
