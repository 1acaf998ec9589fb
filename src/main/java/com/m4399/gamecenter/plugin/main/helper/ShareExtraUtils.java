/*
 * Reads and writes the small JSON "extra" strings that tag shared content by a "type" field, and
 * turns them into chat-message fields and screen navigation. Builders such as createRepostExtra
 * and createShareClanExtra produce the JSON, while the boolean checks and getTaskParams classify
 * an extra by its type. parseShareExtra reads flat keys and parseShareJsonObj reads ids nested
 * under "ext", and both copy those ids into a MessageChatModel. shareExtraOpen then dispatches on
 * that model's stored share type and ids to open a detail screen and send a click event, so a
 * model must be parsed before it is opened. No state is kept and every method is static.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.task.InstallParamsFactory;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatMsgModel;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享extra工具类
 */
public class ShareExtraUtils {

    /**
     * 判断extra是否属于分享类型（非公共、转发、游戏、家族分享）
     *
     * @param extra extra json
     * @return true 是分享类型, false 否
     */
    public static boolean isShareZone(String extra) {
        // An empty or null extra is treated as not shared content before any parsing is attempted.
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        JSONObject json = JSONUtils.parseJSONObjectFromString(extra);
        String type = JSONUtils.getString("type", json);
        // Anything outside the four excluded types counts as share content: type "shareGame" gives
        // true, while "repost" or "shareClan" gives false.
        return !("public".equals(type)
                || "repost".equals(type)
                || "game".equals(type)
                || "shareClan".equals(type));
    }

    /**
     * 是否属于游戏我圈
     */
    public static boolean isGameZone(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        JSONObject json = JSONUtils.parseJSONObjectFromString(extra);
        String type = JSONUtils.getString("type", json);
        // Only the exact type "game" matches; "shareGame" does not.
        return "game".equals(type);
    }

    /**
     * 是否显示圆角图标
     */
    public static boolean showRoundIcon(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return false;
        }
        JSONObject json = JSONUtils.parseJSONObjectFromString(extra);
        String type = JSONUtils.getString("type", json);
        boolean isShowRound = false;
        // Game, shared game and shared thread entries get rounded icons; every other type keeps
        // the default false.
        switch (type) {
            case "game":
            case "shareGame":
            case "shareThread":
                isShowRound = true;
                break;
            default:
                break;
        }
        return isShowRound;
    }

    /**
     * 获取分享任务参数
     */
    public static HashMap<String, String> getTaskParams(String extra) {
        // Stays null unless one of the three share types below is found, so callers must handle a
        // null map for empty input, an empty type or any other type.
        HashMap<String, String> params = null;
        if (!TextUtils.isEmpty(extra)) {
            JSONObject obj = JSONUtils.parseJSONObjectFromString(extra);
            String type = JSONUtils.getString("type", obj);
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "shareGame":
                        // Each case hands the type's own id key to the factory, e.g.
                        // {"type":"shareNews","newsId":"7"} leads to createShareNewsParams("7").
                        params = InstallParamsFactory.createShareGameParams(JSONUtils.getString("gameId", obj));
                        break;
                    case "shareActivity":
                        params = InstallParamsFactory.createShareActivityParams(JSONUtils.getString("activityId", obj));
                        break;
                    case "shareNews":
                        params = InstallParamsFactory.createShareNewsParams(JSONUtils.getString("newsId", obj));
                        break;
                    default:
                        break;
                }
            }
        }
        return params;
    }

    /**
     * 创建转发带的extra字段
     *
     * @param retId  转发的动态id
     * @param gameId 游戏id
     * @return 转发extra
     */
    public static String createRepostExtra(String retId, String gameId) {
        // Yields e.g. {"type":"repost","retId":"12"} when gameId is empty, and adds a "gameId"
        // entry otherwise.
        JSONObject json = new JSONObject();
        try {
            json.put("type", "repost");
            json.put("retId", retId);
            if (!TextUtils.isEmpty(gameId)) {
                json.put("gameId", gameId);
            }
        } catch (JSONException e) {
            // A failed put is only logged; whatever was already put is still serialized below.
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 创建类型为公共的extra字段
     *
     * @return extra
     */
    public static String createPublicExtra() {
        JSONObject json = new JSONObject();
        try {
            // "public" is one of the types that isShareZone rejects.
            json.put("type", "public");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 家族分享我圈 带extra 字段
     *
     * @param clanId 家族id
     * @return extra
     */
    public static String createShareClanExtra(int clanId) {
        JSONObject json = new JSONObject();
        try {
            // The clanId is stored as a JSON number, and the "shareClan" type makes isShareZone
            // return false for this extra.
            json.put("clanId", clanId);
            json.put("type", "shareClan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 解析分享消息
     *
     * @param messageModel 聊天消息
     */
    public static void parseShareExtra(MessageChatModel messageModel, String extra) {
        try {
            // Unlike the other readers, this parses strictly: malformed JSON throws JSONException
            // here, before any model field is set, and it is caught below.
            JSONObject json = new JSONObject(extra);
            String type = JSONUtils.getString("type", json);
            // The raw type is stored first so that shareExtraOpen can dispatch on it later, even
            // for types this switch does not handle.
            messageModel.setShareType(type);
            switch (type) {
                case "shareGame":
                    //游戏分享
                    messageModel.setGameId(JSONUtils.getInt("gameId", json));
                    break;
                case "shareActivity":
                    //活动分享
                    messageModel.setTid(JSONUtils.getInt("activityId", json));
                    messageModel.setActivityUrl(JSONUtils.getString("customUrl", json));
                    break;
                case "shareEvent":
                    //礼包分享
                    messageModel.setTid(JSONUtils.getInt("libaoId", json));
                    break;
                case "shareNews":
                    //资讯分享
                    messageModel.setTid(JSONUtils.getInt("newsId", json));
                    break;
                case "shareThread":
                    //帖子分享
                    messageModel.setQuanId(JSONUtils.getInt("quanId", json));
                    messageModel.setForumsId(JSONUtils.getInt("forumsId", json));
                    messageModel.setThreadId(JSONUtils.getInt("threadId", json));
                    break;
                case "shareLive":
                    //直播分享
                    messageModel.setLivePushId(JSONUtils.getInt("push_id", json));
                    messageModel.setLiveRoomId(JSONUtils.getInt("room_id", json));
                    break;
                case "shareFeedTopic":
                    //话题分享
                    messageModel.setTid(JSONUtils.getInt("shareTopicId", json));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen for a model already filled by parseShareExtra or parseShareJsonObj, then
     * records a click event; a null model does nothing.
     */
    public static void shareExtraOpen(Context context, MessageChatModel model) {
        if (model != null) {
            // Stays empty for topic, goods, emoticon, theme, headgear and unrecognised types, so
            // the click event for those is still sent, with an empty value.
            String eventKey = "";
            switch (model.getShareType()) {
                case "shareGame":
                    Bundle bundle = new Bundle();
                    // The game screen takes the gameId field rather than tid, which matches where
                    // both parsers store game ids.
                    bundle.putInt("intent.extra.game.id", model.getGameId());
                    RouteManager.getInstance().openGameDetail(context, bundle);
                    eventKey = "游戏";
                    break;
                case "shareActivity":
                    Bundle acBundle = new Bundle();
                    acBundle.putInt("intent.extra.activity.id", model.getTid());
                    acBundle.putString("intent.extra.activity.title", model.getShareTitle());
                    acBundle.putString("intent.extra.activity.url", model.getActivityUrl());
                    RouteManager.getInstance().openActivitiesDetail(context, acBundle);
                    eventKey = "活动";
                    break;
                case "shareEvent":
                    Bundle giftBundle = new Bundle();
                    giftBundle.putInt("intent.extra.gift.id", model.getTid());
                    RouteManager.getInstance().openGiftDetail(context, giftBundle);
                    eventKey = "礼包";
                    break;
                case "shareNews":
                    Bundle newsBundle = new Bundle();
                    newsBundle.putInt("intent.extra.information.news.id", model.getTid());
                    RouteManager.getInstance().openInfoDetail(context, newsBundle);
                    eventKey = "资讯";
                    break;
                case "shareThread":
                    Bundle postBundle = new Bundle();
                    postBundle.putInt("intent.extra.gamehub.id", model.getQuanId());
                    postBundle.putInt("intent.extra.gamehub.forums.id", model.getForumsId());
                    postBundle.putInt("intent.extra.gamehub.post.id", model.getThreadId());
                    RouteManager.getInstance().openGameHubPostDetail(context, postBundle);
                    eventKey = "帖子";
                    break;
                case "shareFeedTopic":
                    Bundle bundleTopic = new Bundle();
                    // The topic screen takes its id as text, so the int tid is converted, e.g. 305
                    // becomes "305".
                    bundleTopic.putString("topic.id", String.valueOf(model.getTid()));
                    RouteManager.getInstance().openTopicDetail(context, bundleTopic);
                    break;
                case "shareLive":
                    // Playback starts from the push id alone; the room id stored by the parsers is
                    // not read here.
                    LiveVideoPlayer.playLiveTv(context, model.getLivePushId());
                    eventKey = "直播";
                    break;
                case "shareGoods":
                    Bundle goodsBundle = new Bundle();
                    goodsBundle.putInt("intent.extra.goods.detail.id", model.getTid());
                    RouteManager.getInstance().openShopGoodsDetail(context, goodsBundle);
                    break;
                case "shareEmoticon":
                    Bundle emojiBundle = new Bundle();
                    emojiBundle.putInt("intent.extra.shop.emoji.id", model.getTid());
                    emojiBundle.putBoolean("intent.extra.shop.emoji.from.is.zone.detail", true);
                    RouteManager.getInstance().openShopEmojiDetail(context, emojiBundle);
                    break;
                case "shareAndroidTheme":
                    Bundle themeBundle = new Bundle();
                    themeBundle.putInt("intent.extra.shop.theme.id", model.getTid());
                    themeBundle.putBoolean("intent.extra.show.shop", true);
                    RouteManager.getInstance().openShopThemeDetail(context, themeBundle);
                    break;
                case "shareHeadgear":
                    Bundle headBundle = new Bundle();
                    headBundle.putInt("intent.extra.icon.frame.id", model.getTid());
                    headBundle.putBoolean("intent.extra.show.shop", true);
                    RouteManager.getInstance().openShopHeadgearDetail(context, headBundle);
                    break;
                case "shareBook":
                    Bundle bookBundle = new Bundle();
                    bookBundle.putString("intent.extra.webview.title", model.getShareTitle());
                    // Book shares reuse the activity URL field for the page address and the share
                    // title for the web view title, with refresh turned off.
                    bookBundle.putString("intent.extra.webview.url", model.getActivityUrl());
                    bookBundle.putBoolean("intent.extra.webview.client.refresh", false);
                    RouteManager.getInstance().openWebViewActivity(context, bookBundle);
                    eventKey = "小说";
                    break;
                default:
                    break;
            }

            // 统计分享点击
            String umengEventId = "private_chat_share_details_click";
            // Models that are FamilyChatMsgModel instances report under their own event id while
            // going through the same dispatch.
            if (model instanceof FamilyChatMsgModel) {
                umengEventId = "family_chat_share_details_click";
            }
            // Sent after the switch for every non-null model, whether or not a screen was opened.
            UMengEventUtils.onEvent(umengEventId, eventKey);
        }

    }

    /**
     * 家族分享我圈
     *
     * @param clanId   家族id
     * @param clanName 家族名
     * @param imgUrl   家族图标
     * @param desc     家族描述
     */
    public static void clanShareByZone(Context context, int clanId, String clanName, String imgUrl, String desc) {
        // The zone post carries the clan extra, so the published entry is typed "shareClan".
        String extra = ShareExtraUtils.createShareClanExtra(clanId);
        Bundle bundle = new Bundle();
        bundle.putInt("extra.zone.publish.type", 4099);
        bundle.putString("intent.extra.share.title", clanName);
        bundle.putString("intent.extra.share.iconurl", imgUrl);
        bundle.putString("intent.extra.share.content", desc);
        bundle.putString("intent.extra.share.extra", extra);
        // Html.fromHtml turns any markup or entities in the clan name into plain text before it is
        // joined into the tip, e.g. "A&amp;B" appears as "A&B".
        bundle.putString("intent.extra.share.tip", "我正在家族\"" + Html.fromHtml(clanName) + "\"" + "，家族代号是" + clanId + "，小伙伴快来加入吧~");
        RouteManager.getInstance().openZonePublish(context, bundle);
    }

    /**
     * 家族分享私信
     */
    public static void clanShareByMessage(Context context, int clanId, String clanName) {
        // The invite text comes from a string resource formatted with the clan name and then the
        // clan id, in that order.
        String str = context.getString(R.string.family_invite_message_default, clanName, clanId);
        Bundle bundleMsg = new Bundle();
        bundleMsg.putString("intent.extra.family.invite.content", str);
        bundleMsg.putInt("intent.extra.friends.type", 257);
        RouteManager.getInstance().openUserFriendList(context, bundleMsg);
    }

    /**
     * 解析分享消息json
     *
     * @param messageModel 聊天消息
     * @param json         消息
     */
    public static void parseShareJsonObj(MessageChatModel messageModel, JSONObject json) {
        String type = JSONUtils.getString("type", json);
        // Unlike parseShareExtra, ids here are read from the nested "ext" object, and for most
        // types the key is the generic "id".
        JSONObject detail = JSONUtils.getJSONObject("ext", json);
        // With no type the model is left untouched, and not even its share type is set.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        messageModel.setShareType(type);
        switch (type) {
            case "shareGame":
                //游戏分享
                messageModel.setGameId(JSONUtils.getInt("id", detail));
                break;
            case "shareActivity":
                //活动分享
                messageModel.setTid(JSONUtils.getInt("id", detail));
                messageModel.setActivityUrl(JSONUtils.getString("url", detail));
                break;
            case "shareEvent":
                //礼包分享
                messageModel.setTid(JSONUtils.getInt("id", detail));
                break;
            case "shareNews":
                //资讯分享
                messageModel.setTid(JSONUtils.getInt("id", detail));
                break;
            case "shareThread":
                //帖子分享
                messageModel.setQuanId(JSONUtils.getInt("quanId", detail));
                messageModel.setForumsId(JSONUtils.getInt("forumsId", detail));
                messageModel.setThreadId(JSONUtils.getInt("threadId", detail));
                break;
            case "shareLive":
                //直播分享
                messageModel.setLivePushId(JSONUtils.getInt("livePushId", detail));
                messageModel.setLiveRoomId(JSONUtils.getInt("liveRoomId", detail));
                break;
            case "shareFeedTopic":
                //话题分享
                messageModel.setTid(JSONUtils.getInt("shareTopicId", detail));
                break;
            // Goods and theme shares both keep their goodsId in tid, which shareExtraOpen puts
            // into the goods or theme detail bundle.
            case "shareGoods":
            case "shareAndroidTheme":
                //商品
                messageModel.setTid(JSONUtils.getInt("goodsId", detail));
                break;
            case "shareHeadgear":
            case "shareEmoticon":
                // Headgear and emoticon shares likewise keep their goodsId in tid for their shop
                // detail screens.
                messageModel.setTid(JSONUtils.getInt("goodsId", detail));
                break;
            case "shareBook":
                // Books fill tid and the activity URL field, and shareExtraOpen opens the book
                // from that URL.
                messageModel.setTid(JSONUtils.getInt("id", detail));
                messageModel.setActivityUrl(JSONUtils.getString("url", detail));
                break;
            default:
                break;
        }
    }

}
