/*
 * Central navigation table for the main plugin. String keys are bound to Activity classes or to
 * handler objects in two BaseRouter tables, a public one and a private one. Many open and do
 * methods forward a key, an optional Bundle, the Context and optional flags or a request code to
 * one of those tables. The single instance from getInstance fills both tables in its constructor,
 * so every key registered below is in place before any open call. Some methods first edit the
 * Bundle (transition keys, an install-task flag, login extras) or branch to a live player, and a
 * few bypass the tables to launch pages in other plugins through lazily created PluginRouter
 * objects, after checking that the plugin model is present.
 */
package com.m4399.gamecenter.plugin.main.manager.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.router.BaseRouter;
import com.m4399.framework.utils.RefInvoker;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesListActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesTabActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.MyCenterTranslateActivity;
import com.m4399.gamecenter.plugin.main.controllers.activities.WebVideoPlayActivity;
import com.m4399.gamecenter.plugin.main.controllers.assistant.SmallAssistantActivity;
import com.m4399.gamecenter.plugin.main.controllers.battlereport.BattleReportListActivity;
import com.m4399.gamecenter.plugin.main.controllers.comment.CommentDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.comment.CommentListActivity;
import com.m4399.gamecenter.plugin.main.controllers.comment.CommentWriteActivity;
import com.m4399.gamecenter.plugin.main.controllers.comment.AddCommentRouterCallback;
import com.m4399.gamecenter.plugin.main.controllers.comment.DeleteCommentRouterCallback;
import com.m4399.gamecenter.plugin.main.controllers.daily.DailySignActivity;
import com.m4399.gamecenter.plugin.main.controllers.download.DownloadActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyApplyActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyAttrEditActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyChatActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyCreateActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyCreateIntroActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyCreateSuccessActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyExpansionApplyActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyForbidActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyGameEditActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyManagerActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyMemberActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyMoreActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyMsgActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyNotifySettingsActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyRankListActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyRenameActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilySearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilySearchRankActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyTagCategoryActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyTagEditActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyTransferActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyZoneActivity;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyForbidController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyRenameController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyApplyDealCallback;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyRefuseAllApplyController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyCheckInController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyCreateController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyDeputyController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyDissolveController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyExpansionController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyIdSyncController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyLogoutController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyModifyController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyQuitController;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyTransferController;
import com.m4399.gamecenter.plugin.main.controllers.favorites.FavoriteActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendRecommendActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendsActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendsAtActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.FriendsSearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.RemarkModifyActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.UserPraiseActivity;
import com.m4399.gamecenter.plugin.main.controllers.friend.UserFollowRouter;
import com.m4399.gamecenter.plugin.main.controllers.friend.RemarkRouter;
import com.m4399.gamecenter.plugin.main.controllers.friend.StarFriendRouter;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameCommentPublishActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameFamilyActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameRecommendNewsListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameReportActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameStrategyInfoListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.GameStrategyVideoListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamedetail.PlayerVideoListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameGroupActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubApplyModeratorActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubDetailChatStyleActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubDetailForumStyleActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubDetailStrategySearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubHotListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubPostActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubPostPublishActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubRankActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubSearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubTagSearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubTalentActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubUploadApkActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubVideoAndNewsListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.PostDraftListActivity;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.ReplyPictureUploadCallback;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.PostPublishCallback;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.ShareToRedactorCallback;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubFollowCallback;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubPostDeleteCallback;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftAllActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftCenterActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftGatherActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftMyActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftNetGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftSdkActivity;
import com.m4399.gamecenter.plugin.main.controllers.gift.GiftSearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.CategoryDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.CustomGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.NecessaryAppActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.NecessaryAppAllActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.NewcomerBoonActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.RecommendAppActivity;
import com.m4399.gamecenter.plugin.main.controllers.home.SandBoxGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.information.InfoDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveAllActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveAllFromGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveFollowListActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LivePreviewListActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveRankActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.LiveSearchActivity;
import com.m4399.gamecenter.plugin.main.controllers.live.MySubscribeLiveActivity;
import com.m4399.gamecenter.plugin.main.controllers.logininvalid.LoginAuthActivity;
import com.m4399.gamecenter.plugin.main.controllers.logininvalid.LoginDifferentAccountActivity;
import com.m4399.gamecenter.plugin.main.controllers.logininvalid.LoginInvalidActivity;
import com.m4399.gamecenter.plugin.main.controllers.makemoney.MakeMoneyHomeActivity;
import com.m4399.gamecenter.plugin.main.controllers.makemoney.PointWallListActivity;
import com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame.PlayGameTaskDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame.PlayHomeActivity;
import com.m4399.gamecenter.plugin.main.controllers.message.MessageActivity;
import com.m4399.gamecenter.plugin.main.controllers.message.MessageChatActivity;
import com.m4399.gamecenter.plugin.main.controllers.message.MessageNotifyDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.mycenter.GameOfGuessLikeActivity;
import com.m4399.gamecenter.plugin.main.controllers.photoalbum.AlbumDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.photoalbum.AlbumListActivity;
import com.m4399.gamecenter.plugin.main.controllers.photoalbum.PhotoPreviewActivity;
import com.m4399.gamecenter.plugin.main.controllers.picture.PictureDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.qrcode.QrAuthLoginActivity;
import com.m4399.gamecenter.plugin.main.controllers.recharge.WalletActivity;
import com.m4399.gamecenter.plugin.main.controllers.record.RecordActivity;
import com.m4399.gamecenter.plugin.main.controllers.report.ReportActivity;
import com.m4399.gamecenter.plugin.main.controllers.report.ReportResultActivity;
import com.m4399.gamecenter.plugin.main.controllers.report.ReportSubmitCallback;
import com.m4399.gamecenter.plugin.main.controllers.search.SearchGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.settings.AboutActivity;
import com.m4399.gamecenter.plugin.main.controllers.settings.AccountSecurityActivity;
import com.m4399.gamecenter.plugin.main.controllers.settings.AssistToolActivity;
import com.m4399.gamecenter.plugin.main.controllers.settings.ChangePasswordActivity;
import com.m4399.gamecenter.plugin.main.controllers.settings.FeedBackActivity;
import com.m4399.gamecenter.plugin.main.controllers.settings.NewFeatureActivity;
import com.m4399.gamecenter.plugin.main.controllers.settings.SettingActivity;
import com.m4399.gamecenter.plugin.main.controllers.settings.ZoneImageNickWaterMarkActivity;
import com.m4399.gamecenter.plugin.main.controllers.share.QQShareActivity;
import com.m4399.gamecenter.plugin.main.controllers.share.QQZoneShareActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopEmojiDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopExchangeInfoSettingActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopGoodsAllActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopGoodsDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopHeadgearDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopHeadgearSelectActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopMyEmojiActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopThemeDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.shop.ShopThemeMyActivity;
import com.m4399.gamecenter.plugin.main.controllers.special.SpecialDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.special.SpecialDetailWebActivity;
import com.m4399.gamecenter.plugin.main.controllers.special.SpecialListActivity;
import com.m4399.gamecenter.plugin.main.controllers.square.PlayerRankActivity;
import com.m4399.gamecenter.plugin.main.controllers.square.TopPlayerActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.AllNewGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.CrackGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.FeaturedVideosActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.GameDailyRecActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.NetGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.NewGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.NewGameTestListActivity;
import com.m4399.gamecenter.plugin.main.controllers.tag.SubscribeGameListActivity;
import com.m4399.gamecenter.plugin.main.controllers.task.MyTaskActivity;
import com.m4399.gamecenter.plugin.main.controllers.task.SubTaskActivity;
import com.m4399.gamecenter.plugin.main.controllers.task.TaskDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.task.InviteCodeTaskCallback;
import com.m4399.gamecenter.plugin.main.controllers.task.TaskUnlockCallback;
import com.m4399.gamecenter.plugin.main.controllers.user.AccountsManagerActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.LoginActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.MyCardActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.OauthActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.PhoneCaptchaActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.RegisterActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.ThirdAuthLoginActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserAuthenticationActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserFansActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserGameActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserGradeActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserHomePageActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserInfoActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserInfoModifyActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserPhotoActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserPhotoClipActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserPostActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserRealNameActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserVisitorActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserZoneActivity;
import com.m4399.gamecenter.plugin.main.controllers.user.UserBackgroundUploadCallback;
import com.m4399.gamecenter.plugin.main.controllers.user.RealNameAuthCallback;
import com.m4399.gamecenter.plugin.main.controllers.user.InviteCallback;
import com.m4399.gamecenter.plugin.main.controllers.user.PhotoDeleteCallback;
import com.m4399.gamecenter.plugin.main.controllers.user.UserGameDeleteCallback;
import com.m4399.gamecenter.plugin.main.controllers.user.UserIconModifyCallback;
import com.m4399.gamecenter.plugin.main.controllers.user.UserInfoModifyCallback;
import com.m4399.gamecenter.plugin.main.controllers.video.GameVideoDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.video.VideoPlayActivityNew;
import com.m4399.gamecenter.plugin.main.controllers.videoalbum.VideoAlbumDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.videoalbum.VideoPreviewActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.GameZoneWebActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.Html5WebViewActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.WebViewActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.TopicDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.VideoRecordActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneCreateTopicActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneDetailActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneDraftActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZonePublishActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneRecommendActivity;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneReportCallback;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneDeleteCallback;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneCommentLikeCallback;
import com.m4399.gamecenter.plugin.main.controllers.zone.ZoneLikeCallback;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.util.BundleUtils2;
import com.m4399.plugin.PluginApplication;
import com.m4399.plugin.PluginManager;
import com.m4399.plugin.PluginModelManager;
import com.m4399.plugin.router.PluginRouter;

import java.io.Serializable;

import timber.log.Timber;

/**
 * 路由管理类，用于维护各通用页面路由关系及页面操作之间的关联集中管理。
 * <br>注意：
 * <br>不支持多插件间页面路由操作，若需要请在调用方使用插件router.
 */
public class RouteManager {

	/**
	 * Registered in both tables with ApplicationActivity. openMainHome goes through the public
	 * entry and openMainHomeByLogin through the private one. containsUrl and openUrl meet the
	 * public entry first because they check that table first.
	 */
	public static final String URL_MAIN_HOME = "main/home";
	/**跳转子游戏*/
	public static final String URL_SANDBOX = "game/sandbox";
	/**跳转赚钱*/
	public static final String URL_MAKEMONEY_HOME = "makemoney/home";
	/**发送意见反馈回复页*/
	public static final String URL_FEEDBACK = "settings/feedback";

	/**去看图片*/
	public static final String URL_PICTURE_DETAIL =  "picture/detail";
	/**打开游戏详情*/
	public static final String URL_GAME_DETAIL_ACTIVITY = "gamedetail/activity";

	/**游戏举报页*/
	public static final String URL_GAME_REPORT = "game/report";
	/**打开游戏内视频页面*/
	public static final String URL_GAME_VIDEO = "gamedetail/video";
	/**推荐游戏页面*/
	public static final String URL_RECOMMEND_APP = "recommend_app";
	/**下载管理*/
	public static final String URL_DOWNLOAD = "download";
	/**登陆页面*/
	public static final String URL_LOGIN = "login";
	/**
	 * Public-table key for PhoneCaptchaActivity. openPhoneCaptcha copies "game_key" and "channel"
	 * from the calling Activity's intent into the bundle before it opens this key.
	 */
	public static final String URL_PHONE_CAPTCHA = "user/captcha";
	/**
	 * Public-table key for RegisterActivity. openRegister builds its bundle itself, and that
	 * bundle stays null when the context is not an Activity.
	 */
	public static final String URL_REGISTER = "user/register";
	/**登录行为验证*/
	public static final String URL_LOGIN_AUTH = "login/auth";
	/** Oauth认证页面*/
	public static final String URL_OAUTH = "oauth";
	/**游戏详情内置浏览器*/
	public static final String URL_GAME_ZONE_WEB = "web/gamezonewebactivity";
	/**
	 * Bound to Html5WebViewActivity in the public table and opened by openHtml5WebActivity.
	 */
	public static final String URL_HTML5 = "web/html5";
	/**
	 * The exact text of each constant is the lookup key, so editing a value changes which string
	 * containsUrl and openUrl accept. This one resolves to WebViewActivity through
	 * openWebViewActivity.
	 */
	public static final String URL_WEBVIE_ACTIVITY = "web/webviewactivity";
	/**分享到QQ*/
	public static final String URL_SHARE_QQFRIEND = "share/qqfriend";
	/**分享到QQZone*/
	public static final String URL_SHARE_QQZONE = "share/qqzone";
	/**打开第三方登录*/
	public static final String URL_THIRD_OAUTH = "oauth/third";
	
	/**游戏评论列表*/
	public static final String URL_COMMENT_LIST = "game/comment_list";
	/**
	 * Bound to AccountsManagerActivity. openAccountsManager is one of the few methods here that
	 * passes a caller-chosen request code.
	 */
	public static final String URL_ACCOUNTS_MANAGER = "accounts/manager";
	/**
	 * Bound to InfoDetailActivity in the public table. openInfoDetail forwards the caller's flags
	 * unchanged.
	 */
	public static final String URL_INFO_DETAIL = "info/detail";
	/**
	 * Bound to GameFamilyActivity in the public table and opened by openGameFamily.
	 */
	public static final String URL_GAME_FAMILY = "game/family";
	/**游戏分类详情*/
	public static final String URL_CATEGORY_DETAIL = "home/categorydetail";
	/**
	 * Despite the list-like prefix it shares with the strategy list keys, this key maps to
	 * GameVideoDetailActivity and is opened by openGameStrategyVideoDetail.
	 */
	public static final String URL_GAME_STRATEGY_VIDEO_DETAIL = "game/all_strategy_video_detail";
	/**
	 * Maps to NecessaryAppActivity, opened without a bundle by openNecessaryApp.
	 */
	public static final String URL_NECESSARY_APP = "game/necessary_app";
	/**
	 * Maps to NecessaryAppAllActivity. Unlike the key above, its opener takes a bundle.
	 */
	public static final String URL_NECESSARY_APP_ALL = "game/necessary_app_all";
	/**
	 * Maps to CommentDetailActivity. openCommentDetail passes the literal 0 in the int slot of the
	 * open call.
	 */
	public static final String URL_COMMENT_DETAIL = "comment/detail";
	/**
	 * Public key for NetGameActivity, opened with no bundle by openNetGame.
	 */
	public static final String URL_NET_GAME = "game/netGame";
	/**
	 * Public key for CrackGameActivity. openCrackGame passes both a bundle and flags.
	 */
	public static final String URL_CRACK_GAME = "game/CrackGame";
	/**
	 * Private-table key for FriendRecommendActivity, opened by openFriendRecommend with no bundle.
	 */
	public static final String URL_FRIEND_RECOMMEND = "friend/recommend";
	/**
	 * Private-table key for FriendsSearchActivity, opened by openFriendsSearch.
	 */
	public static final String URL_FRIEND_SEARCH = "friend/search";
	/**
	 * Public key for TopicDetailActivity. openTopicDetail forwards flags.
	 */
	public static final String URL_TOPIC_DETAIL = "zone/topicdetail";
	/**
	 * Public key for GameGroupActivity, opened by openGameGroup.
	 */
	public static final String URL_GAMEHUB_GAMEGROUP = "gamehub/gamegroup";
	/** 游戏圈-帖子详情*/
	public static final String URL_GAMEHUB_POST_DETAIL = "gamehub/post_detail";
	/**游戏圈-更多热帖*/
	public static final String URL_GAMEHUB_HOT_LIST = "gamehub/hot/list";
	/**游戏圈-资讯和视频*/
	public static final String URL_GAMEHUB_NEWS_AND_VIDEO = "gamehub/news_and_video";
	/**发表游戏圈帖子*/
	public static final String URL_GAMEHUB_POST_PUBLISH = "gamehub/post_publish";
	/**游戏圈搜索*/
	public static final String URL_GAMEHUB_SEARCH = "gamehub/search";
	/**帖子标签搜索*/
	public static final String URL_GAMEHUB_POST_TAG_SEARCH = "gamehub/post/tag/search";
	/**直播分类*/
	public static final String URL_LIVE_CATEGORY = "live/all";
	/**直播预告*/
	public static final String URL_LIVE_PREVIEW_LIST = "live/preview";
	/**直播搜索*/
	public static final String URL_LIVE_SEARCH = "live/search";
	/**根据游戏id搜索直播*/
	public static final String URL_LIVE_ALL_FROM_GAME = "live/all/from/game";
	/**
	 * The first key registered in mapPublicRouter, bound to SpecialListActivity and opened by
	 * openSpecialList.
	 */
	public static final String URL_SPECIAL_LIST = "special/list";
	/**直播排行榜*/
	public static final String URL_LIVE_RANK = "live/rank";
	/**我的直播预约*/
	public static final String URL_MY_SUBSCRIBE_LIVE = "live/my_subscribe";
	/**关注主播*/
	public static final String URL_FOLLOWED_ANCHOR = "followed/anchor";
	
	/**
	 * Public key for CustomGameActivity, reached through openCustomList.
	 */
	public static final String URL_CUSTOM_LIST = "game/custom_list";
	/**
	 * Public key for SettingActivity, reached through openSettings.
	 */
	public static final String URL_SETTINGS = "settings";
	/** 关于我们页面*/
	public static final String URL_ABOUT = "settings/about";
	/**
	 * Public key for NewFeatureActivity, reached through openNewFeature with no bundle.
	 */
	public static final String URL_NEW_FEATURE = "settings/new_feature";
	/**修改密码页面*/
	public static final String URL_CHANGE_PASSWORD = "settings/change_password";
	/**圈内名牌水印设置页面*/
	public static final String URL_ZONE_PIC_NICK_WATER_MARK = "settings/zone_pic_nick_water_mark";
	/**账号安全*/
	public static final String URL_ACCOUNT_SECURITY = "settings/account_security";
	/** 安装助手*/
	public static final String URL_INSTALL_ASSIST_TOOL = "setting/install/assist/tool";
	/** 我的收藏*/
	public static final String URL_MY_FAVORITE = "my/favorite";
	/** 我的主题*/
	public static final String URL_SHOP_MY_THEME = "shop/my/theme";
	/** 我的贴图*/
	public static final String URL_SHOP_MY_EMOJI = "shop/my/emoji";
	/**我的安装列表*/
	public static final String URL_RECORD = "record";
	/**我的任务*/
	public static final String URL_MY_TASK = "mytask";
	/**
	 * Public key for SearchGameActivity, reached through openSearchGame.
	 */
	public static final String URL_SEARCH_GAME = "search/game";
	/**
	 * Public key for GameHubTalentActivity, reached through openGameHubTalent.
	 */
	public static final String URL_GAMEHUB_TALENT = "gamehub/talent";
	/**
	 * Bound to ActivitiesDetailActivity. openActivitiesDetail opens this key only when the
	 * activity url carries no live marker.
	 */
	public static final String URL_ACTIVITIES_DETAIL = "activities/detail";
	/**
	 * Bound to MyCenterTranslateActivity. openTranslateActivitiesDetail uses it with the same
	 * live-url branch as openActivitiesDetail.
	 */
	public static final String URL_TRANLSATE_ACTIVITY_DETAIL = "activities/tranlate/detail";
	/**
	 * Bound to ActivitiesListActivity and opened by openActivitiesList.
	 */
	public static final String URL_ACTIVITIES_LIST = "activities/list";
	/**全部活动*/
	public static final String URL_ALL_ACTIVITIES = "activities/all";
	/**首页新游推荐*/
	public static final String URL_NEW_GAME = "home/new_game";
	/** 专题详情*/
	public static final String URL_SPECIAL_DETAIL = "home/specialdetail";
	/** 精品专题H5详情页*/
	public static final String URL_SPECIAL_DETAIL_WEB = "home/special_detail_web";
	/**
	 * Public key for NewGameTestListActivity, reached through openNewGameTestList.
	 */
	public static final String URL_NEW_GAME_TEST_LIST = "game/new_game_test_list";
	/**
	 * Public key for AllNewGameActivity, reached through openAllNewGame.
	 */
	public static final String URL_ALL_NEW_GAME = "home/all_new_game";
	/**
	 * Bound to FeaturedVideosActivity and opened by openNewGameVideo.
	 */
	public static final String URL_NEW_GAME_VIDEO = "home/new_game_video";
	/** 攻略列表*/
	public static final String URL_GAME_STRATEGY_LIST = "game/all_strategy_list";
	/** 圈子标签分类*/
	public static final String URL_FAMILY_TAG_CATEGORY = "family/tag/category";
	/** 圈子详情*/
	public static final String URL_FAMILY_DETAIL = "family/detail";
	/**
	 * Public key for GameHubRankActivity, reached through openGameHubRank.
	 */
	public static final String URL_GAMEHUB_RANK = "gamehub/rank";
	/** 战报页 */
	public static final String URL_BATTLE_REPORT = "battle_report";
	/** 猜你喜欢*/
	public static final String URL_GAME_OF_GUESS_LIKE = "game_list_guess_like";
	/** 点赞排行榜*/
	public static final String URL_PLAYER_RANK = "player_rank";
	/** 用户主页*/
	public static final String URL_USER_HOME_PAGE = "user/homepage";
	/**
	 * Public key for UserPraiseActivity, reached through openUserPraise.
	 */
	public static final String URL_USER_PRAISE = "userpraise";
	/**论坛申请成为吧主 */
	public static final String URL_GAMEHUB_APPLY_MODERATOR = "gamehub/apply/moderator";
	/**礼包中心 */
	public static final String URL_GIFT_CENTER = "gift/center";
	/**全部礼包 */
	public static final String URL_GIFT_ALL = "gift/all";
	/**礼包详情 */
	public static final String URL_GIFT_DETAIL = "gift/detail";
	/**礼包大集合 */
	public static final String URL_GIFT_GATHER = "gift/gather";
	/**礼包搜索 */
	public static final String URL_GIFT_SEARCH = "gift/search";
	/**礼包网游列表 */
	public static final String URL_GIFT_NETGAME = "gift/netgame";
	/**礼包手游列表 */
	public static final String URL_GIFT_SDK = "gift/sdk";
	/**用户等级 */
	public static final String URL_USER_GRADLE = "user/gradle";
	/**
	 * Public key for UserZoneActivity, reached through openUserZone.
	 */
	public static final String URL_USER_ZONE = "user/zone";
	/**
	 * Public key for UserPostActivity, reached through openUserPost.
	 */
	public static final String URL_USER_POST = "user/post";
	/** 游戏圈-聊天室*/
	public static final String URL_GAMEHUB_DETAIL_CHAT_STYLE = "gamehub/detail/chat/style";
	/** 游戏圈-论坛*/
	public static final String URL_GAMEHUB_DETAIL_FORUM_STYLE = "gamehub/detail/activity/forum_style";
    /** 游戏圈-帖子内搜索*/
    public static final String URL_GAMEHUB_DETAIL_STRATEGY_SEARCH = "gamehub/detail/strategy_search";
	/**用户粉丝列表 */
	public static final String URL_USER_FANS = "user/fans";
	/**
	 * Public key for UserGameActivity, reached through openUserGames.
	 */
	public static final String URL_USER_GAME = "user/game";
	/**
	 * Public key for UserVisitorActivity, reached through openUserVisitor.
	 */
	public static final String URL_USER_VISITOR = "user/visitor";
	/**
	 * Public key for UserPhotoActivity, reached through openUserPhoto.
	 */
	public static final String URL_USER_PHOTO = "user/photo";
	/**获取圈子信息 */
	public static final String URL_FAMILY_GET_INFO = "family/get/info";
	/** 本地相册*/
	public static final String LOCAL_PHOTO_ALBUM_LIST = "album/list";
	/**
	 * Public key for AlbumDetailActivity, reached through openAlbumDetail.
	 */
	public static final String LOCAL_PHOTO_ALBUM_DETAIL = "album/detail";
	/**
	 * Public key for PhotoPreviewActivity, reached through openPhotoPreview.
	 */
	public static final String LOCAL_PHOTO_ALBUM_PREVIEW = "album/photo_preview";
	/**
	 * Public key for VideoAlbumDetailActivity, reached through openVideoAlbumDetail.
	 */
	public static final String LOCAL_VIDEO_ALBUM_DETAIL = "videoalbum/detail";
	/**
	 * Public key for VideoPreviewActivity. openVideoPreview passes a caller-chosen request code
	 * with it.
	 */
	public static final String LOCAL_VIDEO_PREVIEW = "videoalbum/video_preview";
	/**登录失效页面 */
	public static final String URL_LOGIN_INVALID = "login/invalid";
	/**商城 */
	public static final String URL_MY_CENTER_SHOP = "mycenter/shop";
	/**主题商品详情 */
	public static final String URL_SHOP_THEME_DETAIL = "shop/theme/detail";
	/**贴图商品详情 */
	public static final String URL_SHOP_EMOJI_DETAIL = "shop/emoji/detail";
	/**商品全列表  */
	public static final String URL_SHOP_ALL_GOODS= "shop/all/goods";
	/**商品详情  */
	public static final String URL_SHOP_GOODS_DETAIL= "shop/goods/detail";
	/**
	 * The spelling inside the string is the key itself, so callers that pass the literal through
	 * openUrl must match it exactly. It resolves to LoginDifferentAccountActivity.
	 */
	public static final String URL_LOGIN_DIFFERENT_ACCOUNT = "login/differernt/account";
	/**
	 * Public key for ZoneRecommendActivity, reached through openZoneRecommend.
	 */
	public static final String URL_ZONE_RECOMMEND_LIST = "zone/recommendlist";
	/**创建话题  */
	public static final String URL_ZONE_CREATE_TOPIC = "zone/crate/topic";
	/**发表游戏评论*/
	public static final String URL_GAME_COMMENT_PUBLISH = "gamedetail/comment";
	/**我的认证页 */
	public static final String URL_USER_AUTHENTICATION = "user/authentication";
	/**
	 * Private key for MessageActivity. openMessage reaches it through openSystemMessage only when
	 * UserCenterManager reports a login.
	 */
	public static final String URL_MESSAGE = "message";
	/**
	 * Public key for MessageNotifyDetailActivity. openMessage falls back to it when no login is
	 * reported, and the string's spelling is the key as registered.
	 */
	public static final String URL_MESSAGE_DETAIL = "message/detial";
	/**动态详情*/
	public static final String URL_ZONE_DETAIL = "zonedetail";
	/**
	 * Public key for GameStrategyVideoListActivity, reached through openGameStrategyVideoList.
	 */
	public static final String URL_GAME_STRATEGY_VIDEO_LIST = "game/all_strategy_video_list";
	/**分享到编辑器回调*/
	public static final String URL_CALLBACK_SHARE_TO_REDACTOR = "share/to/redactor";
	/**
	 * One of three callback keys in the public table rather than the private one. It is bound to a
	 * GameHubFollowCallback object instead of an Activity class.
	 */
	public static final String URL_CALLBACK_GAMEHUB_FOLLOW ="callback/gamehub/follow";
	/**用户认证回调 */
	public static final String URL_CALLBACK_USER_AUTH = "callback/user/auth";
	/**圈子通知设置 */
	public static final String URL_FAMILY_NOTIFY_SETTINGS = "family/notify/settings";
	/**每日推荐 */
	public static final String URL_GAME_DAILY_REC = "game/daily/recommend";
	/**小助手 */
	public static final String URL_ASSISTANT_SMALL_ASSISTANT = "makemoney/assistant/smallassistant";
	/**头像裁剪*/
	public static final String URL_USER_PHOTO_CLIP = "user/photo/clip";
	/** 删除帖子 */
	public static final String URL_CALLBACK_DELETE_POST = "gamehub/post/delete";
	/** 圈子聊天 */
	public static final String URL_FAMILY_CHAT = "family/chat";
	/** 圈子成员*/
	public static final String URL_FAMILY_MEMBER = "family/member";
	/**圈子空间 */
	public static final String URL_FAMILY_ZONE = "family/zone";
	/**设置成员禁言*/
	public static final String URL_FAMILY_FORBID_TALK = "family/forbidtalk";
	/**圈子成员管理*/
	public static final String URL_FAMILY_MANAGER = "family/manager";
	public static final String URL_USER_MESSAGE = "message/user";
	/**消息聊天*/
	public static final String URL_MESSAGE_CHAT = "message/chat";
	/**好友列表*/
	public static final String URL_USER_FRIEND_LIST = "friend/list";
	/** 邀请好友*/
	public static final String URL_CALLBACK_USER_INVITE = "user/invite";
	/** 试玩游戏首页*/
	public static final String URL_MAKEMONEY_PLAY_HOME = "makemoney/play/home";
	/**游戏详情推荐攻略*/
	public static final String URL_GAME_DETAIL_RECOMMEND_NEWS_LIST = "game_recommend_strategy_list";
	/** 试玩任务详情*/
	public static final String URL_MAKEMONEY_PLAY_TASK_DETAIL = "makemoney/play/task/detail";
	/**
	 * Public key for CommentWriteActivity, reached through openWriteGameComment.
	 */
	public static final String URL_ADD_COMMENT = "game/addcomment";
	/**
	 * Private key bound to an AddCommentRouterCallback object and reached through doComment. It is
	 * a different key from URL_ADD_COMMENT, which opens a page.
	 */
	public static final String URL_CALLBACK_COMMENT = "callback/comment";

	/**
	 * 点赞
	 */
	public static final String URL_CALLBACK_ZONE_LIKE="callback/zone/like";
	/**
	 * Private key for FriendsAtActivity, reached through openUserFriendAtList.
	 */
	public static final String URL_USER_AT_FRIEND_LIST = "friend/atlist";
	/**
	 * Private key for MyCardActivity, reached through openMyCard with no bundle.
	 */
	public static final String URL_MY_CARD = "mycard";
	/**
	 * 任务执行项
	 */
	public static final String URL_TASK_CHILD="task/child";
	/**
	 * 邀请码任务验证
	 */
	public static final String URL_CALLBACK_INVITE_CODE_CHECK = "callback/codecheck";
	/**
	 * Private key for TaskDetailActivity, reached through openTaskDetail.
	 */
	public static final String URL_TASK_DETAIL_DEFAULT="task/detail";
	/**
	 * Private key bound to a ZoneCommentLikeCallback object, reached through
	 * doZoneDetailCommentLike.
	 */
	public static final String URL_CALLBACK_ZONE_DETAIL_COMMENT_LIKE = "callback/zone/detail/comment/like";
	/**
	 * Private key bound to a TaskUnlockCallback object. doTaskUnlock opens it with no bundle.
	 */
	public static final String URL_CALLBACK_TASK_UNLOCK = "callback/task/unlock";
	/**
	 * Private key bound to a ReportSubmitCallback object, reached through doReport.
	 */
	public static final String URL_CALLBACK_REPORT = "callback/report/doReport";

	/**
	 * The only key here without a URL_ or LOCAL_ prefix. It is registered privately to
	 * VideoRecordActivity and opened by openVideoRecord.
	 */
	public static final String ZONE_VIDEO_RECORD = "zone/video_record";
	/**
	 * Public key for UserInfoActivity, reached through openUserInfo.
	 */
	public static final String URL_USER_USERINFO = "user/userinfo";
	/**
	 * Private key for WalletActivity. The string text is the lookup key, whatever the constant
	 * name suggests.
	 */
	public static final String URL_MY_CENTER_WALLET = "mycenter/waller";

	/**
	 * Public key for SubscribeGameListActivity, reached through openSubscribeGameList.
	 */
	public static final String URL_SUBSCRIBE_LIST="game/subscribe_list";
	/**
	 * Private key for ShopHeadgearSelectActivity, opened with no bundle.
	 */
	public static final String URL_SHOP_HEADGEAR_SELECT = "shop/headgear/select";
	/**
	 * Public key for ShopHeadgearDetailActivity, reached through openShopHeadgearDetail.
	 */
	public static final String URL_SHOP_HEADGEAR_DETAIL = "shop/headgear/detail";
	/**
	 * Private key for ZonePublishActivity, reached through openZonePublish.
	 */
	public static final String URL_ZONE_PUBLISH = "zone/publish";
	/**
	 * Private key for GameHubUploadApkActivity, reached through openGameHubApkUpload.
	 */
	public static final String URL_GAMEHUB_APK_UPLOAD = "gamehub/apk/upload";
	/**
	 * Public key for TopPlayerActivity, reached through openTopPlayer.
	 */
	public static final String URL_PASS_TOP_PLAYER_RANK="top_player";
	/**
	 * Private key for ZoneDraftActivity, reached through openZoneDraft with no bundle.
	 */
	public static final String URL_ZONE_DRAFT = "zone/draft";
	/**
	 * Private key for PostDraftListActivity, reached through openPostDraftList with no bundle.
	 */
	public static final String URL_POST_DRAFT_LIST="gamehub/post_draft_list";
	/**
	 * Private key for GiftMyActivity. The other gift keys are public.
	 */
	public static final String URL_GIFT_MY="gift/my";
	/**
	 * Private key for DailySignActivity. openDailySign forwards flags.
	 */
	public static final String URL_DAILY_SIGN = "daily/sign";
	/**
	 * Private key for ShopExchangeInfoSettingActivity, opened with a caller-chosen request code.
	 */
	public static final String URL_SHOP_EXCHANGE_INFO_SETTING = "shop/exchange/info/setting";
	/**
	 * The string's spelling is the registered key. It is bound to a StarFriendRouter object and
	 * reached through doFriendStar.
	 */
	public static final String URL_CALLBACK_FRIEND_STAR = "callbcak/star";
	/**
	 * Private key bound to a RemarkRouter object, reached through modifyRemark. The page itself
	 * uses URL_MODIFY_REMARK.
	 */
	public static final String URL_CALLBACK_MODIFY_REMARK = "callback/modifyremark";
	/**
	 * Private key bound to a UserFollowRouter object, reached through doFollow.
	 */
	public static final String URL_CALLBACK_USER_FOLLOW = "callback/follow";
	/**
	 * Private key for RemarkModifyActivity, reached through openRemarkModify.
	 */
	public static final String URL_MODIFY_REMARK = "friend/modifyremark";
	/**
	 * Private key for UserRealNameActivity, opened with no bundle.
	 */
	public static final String URL_USER_USERINFO_MODIFY_REAL_NAME = "user/userinfo/modify/realname";
	/**
	 * Public key for QrAuthLoginActivity. The scan page that may precede it lives in the media
	 * plugin and is not in these tables.
	 */
	public static final String URL_QRCODE_AUTHLOGIN = "qrcode/authlogin";
	/**
	 * Private key for FamilyCreateActivity, reached through openFamilyCreate.
	 */
	public static final String URL_FAMILY_CREATE = "family/create";
	/**
	 * Private key for FamilyApplyActivity, reached through openFamilyApply.
	 */
	public static final String URL_FAMILY_APPLY = "family/apply";
	/**
	 * Private key for FamilyRankListActivity, opened with no bundle.
	 */
	public static final String URL_FAMILY_RANK_LIST = "family/rank/list";
	/**
	 * Private key for FamilyCreateIntroActivity, reached through openFamilyCreateIntro.
	 */
	public static final String URL_FAMILY_CREATE_INTRO = "family/create/intro";
	/**
	 * Private key for UserInfoModifyActivity, reached through openUserModify.
	 */
	public static final String URL_USER_USERINFO_MODIFY = "user/userinfo/modify";
	/**
	 * Private key bound to a FamilyApplyDealCallback object, reached through dealFamilyApply.
	 */
	public static final String URL_CALLBACK_APPLY_DEAL = "callback/applydeal";
	/**
	 * Private key for FamilyMsgActivity, reached through openFamilyMsg.
	 */
	public static final String URL_FAMILY_MSG = "family/msg";
	/**
	 * Private key for FamilyMoreActivity, opened with no bundle.
	 */
	public static final String URL_FAMILY_MORE = "family/more";
	/**
	 * Private key for FamilyGameEditActivity, reached through openFamilyGameEdit.
	 */
	public static final String URL_FAMILY_GAME_EDIT = "family/game/edit";
	/**
	 * Private key for FamilyAttrEditActivity, reached through openFamilyAttrEdit.
	 */
	public static final String URL_FAMILY_ATTR_EDIT = "family/attribute/edit";
	/**
	 * Private key for FamilyTagEditActivity, reached through openFamilyTagEdit.
	 */
	public static final String URL_FAMILY_TAG_EDIT = "family/tag/edit";
	/**
	 * Private key bound to a FamilyRefuseAllApplyController object, reached through
	 * refuseAllFamilyApply.
	 */
	public static final String URL_CALLBACK_APPLY_DEAL_ALL = "callback/apply";
	/**
	 * Private key for FamilyRenameActivity, opened with no bundle.
	 */
	public static final String URL_FAMILY_RENAME = "family/rename";
	/**
	 * Private key bound to a FamilyRenameController object, reached through doFamilyRename.
	 */
	public static final String URL_CALLBACK_FAMILY_RENAME = "callback/family/rename";
	/**
	 * Public key for FamilySearchActivity, opened with no bundle.
	 */
	public static final String URL_FAMILY_SEARCH = "family/search";
	/**
	 * Private key for FamilySearchRankActivity, reached through openFamlySearchRank.
	 */
	public static final String URL_FAMILY_SEARCH_RANK = "family/search/rank";
	/**
	 * Private key for FamilyExpansionApplyActivity, opened with no bundle.
	 */
	public static final String URL_FAMILY_EXPANSION = "family/expansion";
	/**
	 * Private key bound to a FamilyExpansionController object. doFamilyExpansion opens it with no
	 * bundle.
	 */
	public static final String URL_CALLBACK_FAMILY_EXPANSION = "callback/family/expansion";
	/**
	 * Private key bound to a FamilyTransferController object, reached through doFamilyTransfer.
	 */
	public static final String URL_CALLBACK_FAMILY_TRANSFER = "callback/family/transfer";
	/**
	 * Private key for FamilyTransferActivity, opened with no bundle.
	 */
	public static final String URL_FAMILY_TRANSFER = "family/transfer";
	/**
	 * Private key bound to a FamilyDissolveController object, reached through doFamilyDissolve.
	 */
	public static final String URL_CALL_FAMILY_DISSOLVE = "callback/family/dissolve";
	/**
	 * The text carries no "callback/" prefix even though the key is bound to a
	 * FamilyLogoutController object, reached through doFamilyLogout.
	 */
	public static final String URL_CALLBACK_LOGOUT_FAMILY = "family/logout";
	/**
	 * Bound to a FamilyModifyController object despite the page-like text, and reached through
	 * modifyFamilyInfo.
	 */
	public static final String URL_CALLBACK_MODEFY_FAMILY_INFO = "family/modify";
	/**
	 * Private key bound to a FamilyCreateController object, reached through doFamilyCreate.
	 */
	public static final String URL_CALLBACK_FAMILY_CREATE = "callback/family/create";
	/**
	 * Private key for FamilyCreateSuccessActivity, reached through openFamilyCreateSuccess.
	 */
	public static final String URL_FAMILY_CREATE_SUCCESS = "family/create/success";
	/** 圈子签到回调*/
	public static final String URL_CALLBACK_FAMILY_CHECKIN = "callback/family/checkin";
	/**
	 * Private key bound to a FamilyQuitController object, reached through doFamilyOut.
	 */
	public static final String URL_CALLBACK_FAMILY_OUT = "callback/family/out";
	/**
	 * Private key bound to a FamilyForbidController object, reached through doFamilyForbid.
	 */
	public static final String URL_CALLBACK_FAMILY_FORBID = "callback/family/forbid";
	/**
	 * Private key bound to a FamilyDeputyController object, reached through doFamilyDeputy.
	 */
	public static final String URL_CALLBACK_FAMILY_DEPUTY = "callback/family/deputy";
	/**
	 * Private key bound to a DeleteCommentRouterCallback object, reached through doCommentDel.
	 */
	public static final String URL_CALLBACK_COMMENT_DELETE = "callback/comment/delete";
	/**
	 * Private key bound to a ZoneDeleteCallback object, reached through doZoneDel.
	 */
	public static final String URL_CALLBACK_ZONE_DELETE = "callback/zone/delete";
	/**
	 * Private key bound to a ZoneReportCallback object, reached through doZoneReport.
	 */
	public static final String URL_CALLBACK_ZONE_REPORT = "callback/zone/report";
	/**
	 * Private key bound to a PostPublishCallback object, reached through doPostPublish.
	 */
	public static final String URL_CALLBACK_POST_PUBLISH = "callback/post/publish";
	/**
	 * Private key bound to a ReplyPictureUploadCallback object, reached through doPictureUpload.
	 */
	public static final String URL_CALLBACK_POST_REPLY_UPLOAD_PICTURE = "callback/post/reply/upload/picture";
	/**
	 * Private key bound to a UserGameDeleteCallback object, reached through deleteUserGames.
	 */
	public static final String URL_CALLBACK_DELETE_USER_GAMES = "callback/delete/user_game";
	/**
	 * Bound to a PhotoDeleteCallback object even though the text has no callback prefix.
	 * doUserPhotoDelete reaches it.
	 */
	public static final String URL_CALLBACK_DELETE_USER_PHOTO = "user/photo/delete";
	/**
	 * Bound to a UserInfoModifyCallback object, reached through modifyUserInfo.
	 */
	public static final String URL_CALLBACK_MODIFY_USER_INFO = "user/modify/user/info";
	/**
	 * Bound to a UserIconModifyCallback object, reached through doUserIconModify.
	 */
	public static final String URL_CALLBACK_MODIFY_USER_ICON = "modify/user/icon";
	/**
	 * Bound to a UserBackgroundUploadCallback object, reached through doUserBgModify.
	 */
	public static final String URL_CALLBACK_MODIFY_USER_BG = "modify/user/bg";
	/**
	 * Private key for PointWallListActivity. The jfq plugin pages opened by openJFQ are separate
	 * and not in these tables.
	 */
	public static final String URL_MAKEMONEY_POINTWALL = "makemoney/pointwall";
	/**
	 * Public key for NewcomerBoonActivity, opened with no bundle.
	 */
	public static final String URL_HOME_NEWCOMER = "home/newcomer";
	/**
	 * Public key for WebVideoPlayActivity, reached through openWebVideoPlayActivity.
	 */
	public static final String URL_WEB_VIDEO_PLAY = "web/videoplay";
	/**
	 * Public key for VideoPlayActivityNew. openVideoPlayActivity always writes four transition
	 * keys before opening it.
	 */
	public static final String URL_FULL_SCREEN_VIDEO_PLAY = "full_screen/videoplay";
	/**
	 * Private key for ReportActivity. Both openReport overloads end here.
	 */
	public static final String URL_REPORT = "report";
	/**
	 * Private key for ReportResultActivity.
	 */
	public static final String URL_REPORT_RESULT = "report/result";


	/**
	 * Holds the one instance, created on the first getInstance call and kept afterwards. The
	 * constructor is private, so getInstance is the way to obtain it.
	 */
	private static RouteManager sInstance;

	public static RouteManager getInstance() {
		// The null check and the assignment both run while holding the lock on the class. Two
		// threads calling together therefore cannot each construct an instance, and the
		// table-building constructor runs once.
		synchronized (RouteManager.class) {
			if (sInstance == null) {
				sInstance = new RouteManager();
			}
		}
		return sInstance;
	}

	/**
	 * Table filled by mapPublicRouter. It stays null until getPublicRouter first runs, which
	 * happens inside the constructor.
	 */
	private BaseRouter publicRouter;
	/**
	 * Table filled by mapPrivateRouter and created on first access in the same way as the public
	 * one.
	 */
	private BaseRouter privateRouter;
	/**
	 * Not touched by the constructor. getPublicPluginRouter creates it the first time a plugin
	 * page is launched.
	 */
	private PluginRouter publicPluginRouter;
	/**
	 * Filled by getPrivatePluginRouter on first use.
	 */
	private PluginRouter privatePluginRouter;

	private RouteManager() {
		// Each map method reaches its table through the lazy getter, which builds the table on
		// first access. After these two calls, every key registered below exists before
		// getInstance hands the instance out.
		mapPublicRouter();
		mapPrivateRouter();
	}

	/**
	 * 创建「公共」路由映射类，用于管理公共路由表
	 *
	 * @return 返回「公共」路由映射类
	 */
	protected BaseRouter createPublicRouter() {
		// Factory used by getPublicRouter. The router returned here receives every map call in
		// mapPublicRouter and every public open call.
		return new InstrumentedRouter();
	}

	/**
	 * 创建「私有」路由映射类，用于管理私有路由表
	 *
	 * @return 返回「私有」路由映射类
	 */
	protected BaseRouter createPrivateRouter() {
		// Factory used by getPrivateRouter. The router returned here receives every map call in
		// mapPrivateRouter and every private open call.
		return new LoginGuardRouter();
	}

	/**
	 * 创建公共插件路由映射类
	 *
	 * @return PluginRouterBase
	 */
	protected PluginRouter createPublicPluginRouter() {
		// Builds the router that the plugin launches use: the media plugin pages, the livetv
		// plugin pages and the jfq activity.
		return new PluginRouterBase();
	}

	/**
	 * 创建私有插件路由映射类
	 *
	 * @return LoginGuardPluginRouter
	 */
	protected PluginRouter createPrivatePluginRouter() {
		// Builds the router handed out by getPrivatePluginRouter.
		return new LoginGuardPluginRouter();
	}

	/**
	 * 获取「公共」路由映射对象，若无则先创建
	 *
	 * @return 返回「公共」路由映射对象
	 */
	protected BaseRouter getPublicRouter() {
		// Lazy creation: the first caller, the constructor through mapPublicRouter, builds the
		// table. Later calls return the same object, so registrations and opens share one table.
		if (publicRouter == null) {
			publicRouter = createPublicRouter();
		}
		return publicRouter;
	}

	/**
	 * 获取「私有」路由映射对象，若无则先创建
	 *
	 * @return 返回「私有」路由映射对象
	 */
	protected BaseRouter getPrivateRouter() {
		// Same lazy pattern as the public getter. The first call from mapPrivateRouter builds the
		// table and every later private open reuses it.
		if (privateRouter == null) {
			privateRouter = createPrivateRouter();
		}
		return privateRouter;
	}

	/**
	 * 获取公共插件路由对象
	 *
	 * @return a public plugin router.
	 */
	protected PluginRouter getPublicPluginRouter() {
		// Created on first use by a plugin launch. Methods that return early because a plugin
		// model is missing never trigger creation.
		if (publicPluginRouter == null) {
			publicPluginRouter = createPublicPluginRouter();
		}
		return publicPluginRouter;
	}

	/**
	 * 获取私有插件路由对象
	 *
	 * @return a private plugin router.
	 */
	protected PluginRouter getPrivatePluginRouter() {
		// Same lazy pattern, creating the private plugin router on first request.
		if (privatePluginRouter == null) {
			privatePluginRouter = createPrivatePluginRouter();
		}
		return privatePluginRouter;
	}

	/**
	 * 隐私路由应在private下注册，详见{@link #mapPrivateRouter()}
	 */
	protected void mapPublicRouter() {
		// Each map call binds a key to either an Activity class or a handler object. Every
		// getPublicRouter().open call and the first half of containsUrl look keys up against the
		// entries written here.
		getPublicRouter().map(URL_SPECIAL_LIST, SpecialListActivity.class);
		getPublicRouter().map(URL_LIVE_PREVIEW_LIST, LivePreviewListActivity.class);
		getPublicRouter().map(URL_LIVE_CATEGORY, LiveAllActivity.class);
		getPublicRouter().map(URL_LIVE_SEARCH, LiveSearchActivity.class);
		getPublicRouter().map(URL_LIVE_ALL_FROM_GAME, LiveAllFromGameActivity.class);

		getPublicRouter().map(URL_LIVE_RANK, LiveRankActivity.class);

		getPublicRouter().map(URL_SANDBOX, SandBoxGameActivity.class);
		getPublicRouter().map(URL_MAKEMONEY_HOME, MakeMoneyHomeActivity.class);

		getPublicRouter().map(URL_FEEDBACK, FeedBackActivity.class);

		getPublicRouter().map(URL_GAME_VIDEO, PlayerVideoListActivity.class);

		getPublicRouter().map(URL_GAME_DETAIL_RECOMMEND_NEWS_LIST, GameRecommendNewsListActivity.class);
		getPublicRouter().map(URL_HTML5, Html5WebViewActivity.class);
		getPublicRouter().map(URL_SPECIAL_DETAIL_WEB, SpecialDetailWebActivity.class);
		getPublicRouter().map(URL_CUSTOM_LIST, CustomGameActivity.class);

		getPublicRouter().map(URL_ABOUT, AboutActivity.class);

		getPublicRouter().map(URL_NEW_FEATURE, NewFeatureActivity.class);
		getPublicRouter().map(URL_INSTALL_ASSIST_TOOL, AssistToolActivity.class);
		getPublicRouter().map(URL_SETTINGS, SettingActivity.class);

		getPublicRouter().map(URL_DOWNLOAD, DownloadActivity.class);
		getPublicRouter().map(URL_LOGIN, LoginActivity.class);
		getPublicRouter().map(URL_REGISTER, RegisterActivity.class);
		getPublicRouter().map(URL_PHONE_CAPTCHA, PhoneCaptchaActivity.class);
		getPublicRouter().map(URL_OAUTH, OauthActivity.class);
		getPublicRouter().map(URL_ACCOUNTS_MANAGER, AccountsManagerActivity.class);
		getPublicRouter().map(URL_GAME_DETAIL_ACTIVITY, GameDetailActivity.class);
		getPublicRouter().map(URL_GAME_REPORT, GameReportActivity.class);

		getPublicRouter().map(URL_GAMEHUB_DETAIL_FORUM_STYLE, GameHubDetailForumStyleActivity.class);
		getPublicRouter().map(URL_GAMEHUB_HOT_LIST, GameHubHotListActivity.class);
		getPublicRouter().map(URL_GAMEHUB_NEWS_AND_VIDEO, GameHubVideoAndNewsListActivity.class);
		getPublicRouter().map(URL_GAMEHUB_POST_TAG_SEARCH, GameHubTagSearchActivity.class);
		getPublicRouter().map(URL_GAMEHUB_SEARCH, GameHubSearchActivity.class);
		getPublicRouter().map(URL_GAMEHUB_DETAIL_STRATEGY_SEARCH, GameHubDetailStrategySearchActivity.class);

		getPublicRouter().map(URL_WEBVIE_ACTIVITY, WebViewActivity.class);
		getPublicRouter().map(URL_GAME_ZONE_WEB, GameZoneWebActivity.class);

		getPublicRouter().map(URL_ACTIVITIES_DETAIL, ActivitiesDetailActivity.class);
		getPublicRouter().map(URL_TRANLSATE_ACTIVITY_DETAIL, MyCenterTranslateActivity.class);
		getPublicRouter().map(URL_WEB_VIDEO_PLAY, WebVideoPlayActivity.class);
		getPublicRouter().map(URL_FULL_SCREEN_VIDEO_PLAY, VideoPlayActivityNew.class);
		getPublicRouter().map(URL_GAMEHUB_POST_DETAIL, GameHubPostActivity.class);
		getPublicRouter().map(URL_GAMEHUB_TALENT, GameHubTalentActivity.class);
		getPublicRouter().map(URL_SHARE_QQFRIEND, QQShareActivity.class);
		getPublicRouter().map(URL_SHARE_QQZONE, QQZoneShareActivity.class);
		getPublicRouter().map(URL_THIRD_OAUTH, ThirdAuthLoginActivity.class);

		getPublicRouter().map(URL_COMMENT_LIST, CommentListActivity.class);
		getPublicRouter().map(URL_COMMENT_DETAIL, CommentDetailActivity.class);
		getPublicRouter().map(URL_INFO_DETAIL, InfoDetailActivity.class);
		getPublicRouter().map(URL_GAME_FAMILY, GameFamilyActivity.class);
		getPublicRouter().map(URL_CATEGORY_DETAIL, CategoryDetailActivity.class);
		getPublicRouter().map(URL_ADD_COMMENT, CommentWriteActivity.class);
		getPublicRouter().map(URL_CRACK_GAME, CrackGameActivity.class);
		getPublicRouter().map(URL_NET_GAME, NetGameActivity.class);
		getPublicRouter().map(URL_NECESSARY_APP, NecessaryAppActivity.class);
		getPublicRouter().map(URL_NECESSARY_APP_ALL, NecessaryAppAllActivity.class);
		getPublicRouter().map(URL_NEW_GAME_TEST_LIST, NewGameTestListActivity.class);
		getPublicRouter().map(URL_TOPIC_DETAIL, TopicDetailActivity.class);
		getPublicRouter().map(URL_ZONE_DETAIL, ZoneDetailActivity.class);
		getPublicRouter().map(URL_ZONE_RECOMMEND_LIST, ZoneRecommendActivity.class);
		getPublicRouter().map(URL_GIFT_CENTER, GiftCenterActivity.class);
		getPublicRouter().map(URL_GIFT_ALL, GiftAllActivity.class);
		getPublicRouter().map(URL_GIFT_DETAIL, GiftDetailActivity.class);
		getPublicRouter().map(URL_GIFT_GATHER, GiftGatherActivity.class);
		getPublicRouter().map(URL_GIFT_SEARCH, GiftSearchActivity.class);
		getPublicRouter().map(URL_GIFT_NETGAME, GiftNetGameActivity.class);
		getPublicRouter().map(URL_GIFT_SDK, GiftSdkActivity.class);
		getPublicRouter().map(URL_SPECIAL_DETAIL, SpecialDetailActivity.class);

		getPublicRouter().map(URL_ALL_ACTIVITIES, ActivitiesTabActivity.class);
		getPublicRouter().map(URL_NEW_GAME, NewGameActivity.class);
		getPublicRouter().map(URL_SEARCH_GAME, SearchGameActivity.class);
		getPublicRouter().map(LOCAL_PHOTO_ALBUM_LIST, AlbumListActivity.class);
		getPublicRouter().map(LOCAL_PHOTO_ALBUM_DETAIL, AlbumDetailActivity.class);
		getPublicRouter().map(LOCAL_PHOTO_ALBUM_PREVIEW, PhotoPreviewActivity.class);
		getPublicRouter().map(LOCAL_VIDEO_ALBUM_DETAIL, VideoAlbumDetailActivity.class);
		getPublicRouter().map(LOCAL_VIDEO_PREVIEW, VideoPreviewActivity.class);
		getPublicRouter().map(URL_ACTIVITIES_LIST, ActivitiesListActivity.class);

		getPublicRouter().map(URL_ALL_NEW_GAME, AllNewGameActivity.class);
		getPublicRouter().map(URL_NEW_GAME_VIDEO, FeaturedVideosActivity.class);
		getPublicRouter().map(URL_GAME_STRATEGY_LIST, GameStrategyInfoListActivity.class);
		getPublicRouter().map(URL_GAME_STRATEGY_VIDEO_LIST, GameStrategyVideoListActivity.class);
		getPublicRouter().map(URL_FAMILY_TAG_CATEGORY, FamilyTagCategoryActivity.class);
		getPublicRouter().map(URL_FAMILY_DETAIL, FamilyDetailActivity.class);
		getPublicRouter().map(URL_GAME_STRATEGY_VIDEO_DETAIL, GameVideoDetailActivity.class);
		getPublicRouter().map(URL_BATTLE_REPORT, BattleReportListActivity.class);
		getPublicRouter().map(URL_GAME_OF_GUESS_LIKE, GameOfGuessLikeActivity.class);
		getPublicRouter().map(URL_RECOMMEND_APP, RecommendAppActivity.class);
		getPublicRouter().map(URL_PICTURE_DETAIL, PictureDetailActivity.class);
		// Bound to an object rather than a class. This GameHubFollowCallback is created once, when
		// the tables are built, and doGameHubFollow reaches it through the public table.
		getPublicRouter().map(URL_CALLBACK_GAMEHUB_FOLLOW, new GameHubFollowCallback());

		getPublicRouter().map(URL_ASSISTANT_SMALL_ASSISTANT, SmallAssistantActivity.class);
		getPublicRouter().map(URL_USER_PHOTO_CLIP, UserPhotoClipActivity.class);
		getPublicRouter().map(URL_GAMEHUB_GAMEGROUP, GameGroupActivity.class);
		getPublicRouter().map(URL_GAMEHUB_DETAIL_CHAT_STYLE, GameHubDetailChatStyleActivity.class);
		getPublicRouter().map(URL_GAMEHUB_RANK, GameHubRankActivity.class);
		getPublicRouter().map(URL_QRCODE_AUTHLOGIN, QrAuthLoginActivity.class);
		getPublicRouter().map(URL_GAMEHUB_APPLY_MODERATOR, GameHubApplyModeratorActivity.class);
		getPublicRouter().map(URL_USER_PRAISE, UserPraiseActivity.class);
		getPublicRouter().map(URL_USER_ZONE, UserZoneActivity.class);
		getPublicRouter().map(URL_USER_POST, UserPostActivity.class);
		getPublicRouter().map(URL_USER_FANS, UserFansActivity.class);
		getPublicRouter().map(URL_USER_VISITOR, UserVisitorActivity.class);
		getPublicRouter().map(URL_USER_PHOTO, UserPhotoActivity.class);
		getPublicRouter().map(URL_MESSAGE_DETAIL, MessageNotifyDetailActivity.class);
		// Another object-bound key in the public table. The InviteCallback created here is what
		// doUserInvite reaches.
		getPublicRouter().map(URL_CALLBACK_USER_INVITE, new InviteCallback());
		// ApplicationActivity is also registered under this same key in mapPrivateRouter. Lookups
		// through containsUrl and openUrl hit this public entry first.
		getPublicRouter().map(URL_MAIN_HOME, ApplicationActivity.class);
		getPublicRouter().map(URL_HOME_NEWCOMER, NewcomerBoonActivity.class);
		getPublicRouter().map(URL_PLAYER_RANK, PlayerRankActivity.class);
		getPublicRouter().map(URL_PASS_TOP_PLAYER_RANK, TopPlayerActivity.class);
		getPublicRouter().map(URL_USER_HOME_PAGE, UserHomePageActivity.class);
		getPublicRouter().map(URL_SUBSCRIBE_LIST, SubscribeGameListActivity.class);
		getPublicRouter().map(URL_USER_USERINFO, UserInfoActivity.class);
		getPublicRouter().map(URL_FAMILY_SEARCH, FamilySearchActivity.class);
		getPublicRouter().map(URL_LOGIN_INVALID, LoginInvalidActivity.class);
		getPublicRouter().map(URL_LOGIN_DIFFERENT_ACCOUNT, LoginDifferentAccountActivity.class);
		getPublicRouter().map(URL_ZONE_CREATE_TOPIC, ZoneCreateTopicActivity.class);
		getPublicRouter().map(URL_GAME_COMMENT_PUBLISH, GameCommentPublishActivity.class);
		getPublicRouter().map(URL_USER_GAME, UserGameActivity.class);
		getPublicRouter().map(URL_USER_AUTHENTICATION, UserAuthenticationActivity.class);
		// The third object-bound key in the public table. The RealNameAuthCallback created here
		// serves doUserAuth.
		getPublicRouter().map(URL_CALLBACK_USER_AUTH, new RealNameAuthCallback());
		getPublicRouter().map(URL_FAMILY_NOTIFY_SETTINGS, FamilyNotifySettingsActivity.class);
		getPublicRouter().map(URL_GAME_DAILY_REC, GameDailyRecActivity.class);
		getPublicRouter().map(URL_LOGIN_AUTH, LoginAuthActivity.class);
		getPublicRouter().map(URL_MY_CENTER_SHOP, ShopActivity.class);
		getPublicRouter().map(URL_SHOP_HEADGEAR_DETAIL, ShopHeadgearDetailActivity.class);
		getPublicRouter().map(URL_SHOP_THEME_DETAIL, ShopThemeDetailActivity.class);
		getPublicRouter().map(URL_SHOP_EMOJI_DETAIL, ShopEmojiDetailActivity.class);
		// URL_SHOP_GOODS_DETAIL is registered in both tables. openShopGoodsDetail uses this public
		// entry and openShopGoodsDetailForResult uses the private one.
		getPublicRouter().map(URL_SHOP_GOODS_DETAIL, ShopGoodsDetailActivity.class);
		getPublicRouter().map(URL_SHOP_ALL_GOODS, ShopGoodsAllActivity.class);
	}

	/**
	 * 隐私路由应在private下注册
	 */
	protected void mapPrivateRouter() {
		// Entries here go into the private table. Every getPrivateRouter().open call resolves
		// against them, and so does openUrl for any key missing from the public table. Many keys
		// below are bound to handler objects created once during construction.
		getPrivateRouter().map(URL_MY_SUBSCRIBE_LIVE, MySubscribeLiveActivity.class);
		getPrivateRouter().map(URL_USER_FRIEND_LIST, FriendsActivity.class);
		getPrivateRouter().map(ZONE_VIDEO_RECORD, VideoRecordActivity.class);
		getPrivateRouter().map(URL_ZONE_PUBLISH, ZonePublishActivity.class);
		getPrivateRouter().map(URL_USER_AT_FRIEND_LIST, FriendsAtActivity.class);
		getPrivateRouter().map(URL_ZONE_DRAFT, ZoneDraftActivity.class);
		// Same key and class as the public registration. openMainHomeByLogin opens through this
		// private entry.
		getPrivateRouter().map(URL_MAIN_HOME, ApplicationActivity.class);
		getPrivateRouter().map(URL_GAMEHUB_POST_PUBLISH, GameHubPostPublishActivity.class);
		getPrivateRouter().map(URL_POST_DRAFT_LIST, PostDraftListActivity.class);
		// The first private key bound to an object instead of a page. The ZoneLikeCallback created
		// here serves doZoneLike.
		getPrivateRouter().map(URL_CALLBACK_ZONE_LIKE, new ZoneLikeCallback());
		getPrivateRouter().map(URL_CALLBACK_ZONE_DETAIL_COMMENT_LIKE, new ZoneCommentLikeCallback());
		getPrivateRouter().map(URL_CALLBACK_COMMENT, new AddCommentRouterCallback());
		getPrivateRouter().map(URL_CALLBACK_ZONE_REPORT, new ZoneReportCallback());
		getPrivateRouter().map(URL_CALLBACK_POST_PUBLISH, new PostPublishCallback());
		getPrivateRouter().map(URL_CALLBACK_POST_REPLY_UPLOAD_PICTURE, new ReplyPictureUploadCallback());
		getPrivateRouter().map(URL_MAKEMONEY_POINTWALL, PointWallListActivity.class);
		// URL_FAMILY_GET_INFO maps to a FamilyIdSyncController object. openFamilyGetInfo opens it
		// with a null bundle and the boolean false.
		getPrivateRouter().map(URL_FAMILY_GET_INFO, new FamilyIdSyncController());
		getPrivateRouter().map(URL_FAMILY_SEARCH_RANK, FamilySearchRankActivity.class);
		getPrivateRouter().map(URL_USER_GRADLE, UserGradeActivity.class);
		getPrivateRouter().map(URL_CALLBACK_ZONE_DELETE, new ZoneDeleteCallback());
		getPrivateRouter().map(URL_CALLBACK_COMMENT_DELETE, new DeleteCommentRouterCallback());
		getPrivateRouter().map(URL_SHOP_MY_THEME, ShopThemeMyActivity.class);
		getPrivateRouter().map(URL_SHOP_MY_EMOJI, ShopMyEmojiActivity.class);
		getPrivateRouter().map(URL_MY_CENTER_WALLET, WalletActivity.class);
		getPrivateRouter().map(URL_RECORD, RecordActivity.class);
		getPrivateRouter().map(URL_FAMILY_APPLY, FamilyApplyActivity.class);
		getPrivateRouter().map(URL_FAMILY_CREATE_INTRO, FamilyCreateIntroActivity.class);
		getPrivateRouter().map(URL_FAMILY_CREATE,FamilyCreateActivity.class);
		getPrivateRouter().map(URL_MY_TASK, MyTaskActivity.class);
		getPrivateRouter().map(URL_CHANGE_PASSWORD, ChangePasswordActivity.class);
		getPrivateRouter().map(URL_ZONE_PIC_NICK_WATER_MARK, ZoneImageNickWaterMarkActivity.class);
		getPrivateRouter().map(URL_ACCOUNT_SECURITY, AccountSecurityActivity.class);
		getPrivateRouter().map(URL_CALLBACK_TASK_UNLOCK, new TaskUnlockCallback());
		getPrivateRouter().map(URL_TASK_CHILD, SubTaskActivity.class);
		getPrivateRouter().map(URL_TASK_DETAIL_DEFAULT, TaskDetailActivity.class);
		getPrivateRouter().map(URL_CALLBACK_INVITE_CODE_CHECK, new InviteCodeTaskCallback());
		getPrivateRouter().map(URL_MAKEMONEY_PLAY_HOME, PlayHomeActivity.class);
		getPrivateRouter().map(URL_MAKEMONEY_PLAY_TASK_DETAIL, PlayGameTaskDetailActivity.class);
		getPrivateRouter().map(URL_GAMEHUB_APK_UPLOAD, GameHubUploadApkActivity.class);
		getPrivateRouter().map(URL_SHOP_EXCHANGE_INFO_SETTING, ShopExchangeInfoSettingActivity.class);

		getPrivateRouter().map(URL_SHOP_HEADGEAR_SELECT, ShopHeadgearSelectActivity.class);
		// Second registration of URL_SHOP_GOODS_DETAIL, this time in the private table, for the
		// request-code launch in openShopGoodsDetailForResult.
		getPrivateRouter().map(URL_SHOP_GOODS_DETAIL, ShopGoodsDetailActivity.class);
		getPrivateRouter().map(URL_FAMILY_ATTR_EDIT, FamilyAttrEditActivity.class);
		getPrivateRouter().map(URL_FAMILY_TAG_EDIT, FamilyTagEditActivity.class);
		getPrivateRouter().map(URL_FAMILY_GAME_EDIT, FamilyGameEditActivity.class);
		getPrivateRouter().map(URL_CALLBACK_FAMILY_CREATE, new FamilyCreateController());
		getPrivateRouter().map(URL_FAMILY_CREATE_SUCCESS, FamilyCreateSuccessActivity.class);
		getPrivateRouter().map(URL_DAILY_SIGN, DailySignActivity.class);
		getPrivateRouter().map(URL_MY_FAVORITE, FavoriteActivity.class);
		getPrivateRouter().map(URL_FRIEND_SEARCH, FriendsSearchActivity.class);
		getPrivateRouter().map(URL_CALLBACK_USER_FOLLOW, new UserFollowRouter());
		getPrivateRouter().map(URL_CALLBACK_FRIEND_STAR, new StarFriendRouter());
		getPrivateRouter().map(URL_MODIFY_REMARK, RemarkModifyActivity.class);
		getPrivateRouter().map(URL_CALLBACK_DELETE_USER_GAMES, new UserGameDeleteCallback());
		getPrivateRouter().map(URL_CALLBACK_MODIFY_REMARK, new RemarkRouter());
		getPrivateRouter().map(URL_MY_CARD, MyCardActivity.class);
		getPrivateRouter().map(URL_FRIEND_RECOMMEND, FriendRecommendActivity.class);
		getPrivateRouter().map(URL_USER_USERINFO_MODIFY, UserInfoModifyActivity.class);
		getPrivateRouter().map(URL_USER_USERINFO_MODIFY_REAL_NAME, UserRealNameActivity.class);
		getPrivateRouter().map(URL_CALLBACK_MODIFY_USER_INFO, new UserInfoModifyCallback());
		getPrivateRouter().map(URL_CALLBACK_DELETE_POST, new GameHubPostDeleteCallback());
		getPrivateRouter().map(URL_CALLBACK_DELETE_USER_PHOTO, new PhotoDeleteCallback());
		getPrivateRouter().map(URL_FAMILY_CHAT, FamilyChatActivity.class);
		getPrivateRouter().map(URL_FAMILY_MEMBER, FamilyMemberActivity.class);
		getPrivateRouter().map(URL_CALLBACK_FAMILY_OUT, new FamilyQuitController());
		getPrivateRouter().map(URL_CALLBACK_FAMILY_FORBID, new FamilyForbidController());
		getPrivateRouter().map(URL_CALLBACK_FAMILY_DEPUTY, new FamilyDeputyController());
		getPrivateRouter().map(URL_FAMILY_ZONE, FamilyZoneActivity.class);
		getPrivateRouter().map(URL_FAMILY_FORBID_TALK, FamilyForbidActivity.class);
		getPrivateRouter().map(URL_FAMILY_MANAGER, FamilyManagerActivity.class);
		getPrivateRouter().map(URL_CALLBACK_FAMILY_CHECKIN, new FamilyCheckInController());
		getPrivateRouter().map(URL_MESSAGE, MessageActivity.class);
		getPrivateRouter().map(URL_MESSAGE_CHAT, MessageChatActivity.class);
		getPrivateRouter().map(URL_CALLBACK_LOGOUT_FAMILY, new FamilyLogoutController());
		getPrivateRouter().map(URL_CALLBACK_MODIFY_USER_ICON, new UserIconModifyCallback());
		getPrivateRouter().map(URL_CALLBACK_MODIFY_USER_BG, new UserBackgroundUploadCallback());
		getPrivateRouter().map(URL_FAMILY_MSG, FamilyMsgActivity.class);
		getPrivateRouter().map(URL_CALLBACK_APPLY_DEAL, new FamilyApplyDealCallback());
		getPrivateRouter().map(URL_CALLBACK_APPLY_DEAL_ALL, new FamilyRefuseAllApplyController());
		getPrivateRouter().map(URL_CALLBACK_LOGOUT_FAMILY, new FamilyLogoutController());
		getPrivateRouter().map(URL_CALLBACK_MODEFY_FAMILY_INFO, new FamilyModifyController());
		getPrivateRouter().map(URL_FAMILY_RANK_LIST, FamilyRankListActivity.class);
		getPrivateRouter().map(URL_FAMILY_MORE, FamilyMoreActivity.class);
		getPrivateRouter().map(URL_FAMILY_MSG, FamilyMsgActivity.class);
		getPrivateRouter().map(URL_CALLBACK_APPLY_DEAL, new FamilyApplyDealCallback());
		getPrivateRouter().map(URL_CALLBACK_SHARE_TO_REDACTOR, new ShareToRedactorCallback());
		getPrivateRouter().map(URL_FAMILY_RENAME, FamilyRenameActivity.class);
		getPrivateRouter().map(URL_CALLBACK_FAMILY_RENAME, new FamilyRenameController());
		getPrivateRouter().map(URL_FAMILY_EXPANSION, FamilyExpansionApplyActivity.class);
		getPrivateRouter().map(URL_CALLBACK_FAMILY_EXPANSION, new FamilyExpansionController());
		getPrivateRouter().map(URL_CALLBACK_FAMILY_TRANSFER, new FamilyTransferController());
		getPrivateRouter().map(URL_FAMILY_TRANSFER, FamilyTransferActivity.class);
		getPrivateRouter().map(URL_CALL_FAMILY_DISSOLVE, new FamilyDissolveController());
		getPrivateRouter().map(URL_GIFT_MY, GiftMyActivity.class);
		getPrivateRouter().map(URL_REPORT, ReportActivity.class);
		getPrivateRouter().map(URL_REPORT_RESULT, ReportResultActivity.class);
		getPrivateRouter().map(URL_CALLBACK_REPORT, new ReportSubmitCallback());
		getPrivateRouter().map(URL_FOLLOWED_ANCHOR, LiveFollowListActivity.class);
	}

	/**
	 * 跳转直播预约页面
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openMySubscribeLive(Context context) {
		// URL_MY_SUBSCRIBE_LIVE is bound to MySubscribeLiveActivity in the private table. This
		// two-argument form passes no bundle.
		getPrivateRouter().open(URL_MY_SUBSCRIBE_LIVE, context);
	}

	/**
	 * 跳转直播预告列表
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openLivePreviewList(Context context) {
		// Resolves to LivePreviewListActivity with no extras.
		getPublicRouter().open(URL_LIVE_PREVIEW_LIST, context);
	}

	/**
	 * 跳转直播全部
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openLiveAll(Context context, Bundle bundle) {
		// Resolves to LiveAllActivity and carries the caller's bundle as the page extras.
		getPublicRouter().open(URL_LIVE_CATEGORY, bundle, context);
	}

	/**
	 * 跳转直播搜索页面
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openLiveSearch(Context context, Bundle bundle) {
		// Resolves to LiveSearchActivity with the caller's bundle.
		getPublicRouter().open(URL_LIVE_SEARCH, bundle, context);
	}

	/**
	 * 跳转某一游戏直播全部页面
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openLiveAllFromGame(Context context, Bundle bundle) {
		// Resolves to LiveAllFromGameActivity, so the bundle is expected to carry the game the
		// page filters by.
		getPublicRouter().open(URL_LIVE_ALL_FROM_GAME, bundle, context);
	}

	/**
	 * 跳转直播排行榜
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openLiveRank(Context context) {
		// Resolves to LiveRankActivity with no extras.
		getPublicRouter().open(URL_LIVE_RANK, context);
	}

	/**
	 * 跳转直播关注主播列表页
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openFollowedAnchorList(Context context) {
		// The followed-anchor page is one of the few live pages registered in the private table,
		// bound to LiveFollowListActivity.
		getPrivateRouter().open(URL_FOLLOWED_ANCHOR, context);
	}

	/**
	 * 跳转必备游戏页面
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openNecessaryApp(Context context) {
		// Resolves to NecessaryAppActivity with no extras.
		getPublicRouter().open(URL_NECESSARY_APP, context);
	}

	/**
	 * 跳转必备游戏全部页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openNecessaryAppAll(Context context, Bundle bundle) {
		// Resolves to NecessaryAppAllActivity with the caller's bundle.
		getPublicRouter().open(URL_NECESSARY_APP_ALL, bundle, context);
	}

	/**跳转网游页面*/
	public void openNetGame(Context context) {
		// Resolves to NetGameActivity with no extras.
		getPublicRouter().open(URL_NET_GAME, context);
	}

	/**
	 * 跳转自定义游戏列表页面
	 */
	public void openCustomList(Context context, Bundle bundle) {
		// Resolves to CustomGameActivity with the caller's bundle.
		getPublicRouter().open(URL_CUSTOM_LIST, bundle, context);
	}

	/**
	 * 检查目标路由是否存在
	 *
	 * @param url 目标路由
	 * @return true: 找到目标路由；false: 未找到目标路由
	 */
	public boolean containsUrl(String url) {
		// Short-circuits: the private table is consulted only when the public one lacks the key. A
		// key registered in both, such as URL_MAIN_HOME, answers true from the public table alone.
		return getPublicRouter().containsUrl(url) || getPrivateRouter().containsUrl(url);
	}

	/**
	 * 打开目标路由，从其所在的路由表打开；不在两表中时不打开
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param url     目标路由
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openUrl(Context context, String url, Bundle bundle) {
		(getPublicRouter().containsUrl(url) ? getPublicRouter() : getPrivateRouter()).open(url, bundle, context);
	}

	/**
	 * 打开破解版游戏
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 * @param flags   传入一个或多个标志，跳转时将依照条件进行跳转
	 * @see #URL_CRACK_GAME
	 */
	public void openCrackGame(Context context, Bundle bundle, int... flags) {
		// Flags go through unchanged. When the caller gives none, Java passes an empty int array.
		getPublicRouter().open(URL_CRACK_GAME, bundle, context, flags);
	}

	/**
	 * 跳转新游测试页面
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 * @see #URL_NEW_GAME_TEST_LIST
	 */
	public void openNewGameTestList(Context context, Bundle bundle) {
		// Resolves to NewGameTestListActivity with the caller's bundle and no flags.
		getPublicRouter().open(URL_NEW_GAME_TEST_LIST, bundle, context);
	}

	/**
	 * 打开发布游戏评论页
	 * @see #URL_ADD_COMMENT
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle bundle
	 */
	public void openWriteGameComment(Context context, Bundle bundle) {
		// Opens CommentWriteActivity, a page. Submitting a comment goes through doComment and its
		// private callback key instead.
		getPublicRouter().open(URL_ADD_COMMENT, bundle, context);
	}

	/**
	 * 跳转游戏评论列表页
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openCommentList(Context context, Bundle bundle) {
		// Resolves to CommentListActivity with the caller's bundle.
		getPublicRouter().open(URL_COMMENT_LIST, bundle, context);
	}

	/**
	 * 跳转评论详情页
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 * @see #URL_COMMENT_DETAIL
	 */
	public void openCommentDetail(Context context, Bundle bundle) {
		// The literal 0 goes through the same four-argument int form that openAccountsManager uses
		// for its request code. openCommentList above passes nothing in that slot.
		getPublicRouter().open(URL_COMMENT_DETAIL, bundle, context, 0);
	}

	/**
	 * 跳转游戏分类详情页
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openCategoryDetail(Context context, Bundle bundle) {
		// Resolves to CategoryDetailActivity with the caller's bundle.
		getPublicRouter().open(URL_CATEGORY_DETAIL, bundle, context);
	}

	/**
	 * 跳转资讯详情页
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * @see #URL_INFO_DETAIL
	 */
	public void openInfoDetail(Context context, Bundle bundle, int... flags) {
		// Resolves to InfoDetailActivity. Flags are forwarded as given.
		getPublicRouter().open(URL_INFO_DETAIL, bundle, context, flags);
	}

	/**
	 * 跳转搜索游戏页面
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * @see #URL_SEARCH_GAME
	 */
	public void openSearchGame(Context context, Bundle bundle) {
		// Resolves to SearchGameActivity with the caller's bundle.
		getPublicRouter().open(URL_SEARCH_GAME, bundle, context);
	}

	/**
	 * 跳转游戏圈子页面
	 *
	 */
	public void openGameFamily(Context context, Bundle bundle) {
		// Resolves to GameFamilyActivity with the caller's bundle.
		getPublicRouter().open(URL_GAME_FAMILY, bundle, context);
	}

	/**
	 * 跳转游戏攻略列表
	 */
	public void openGameStrategyList(Context context, Bundle bundle) {
		// Resolves to GameStrategyInfoListActivity with the caller's bundle.
		getPublicRouter().open(URL_GAME_STRATEGY_LIST, bundle, context);
	}

	/**
	 * 跳转游戏攻略视频列表
	 */
	public void openGameStrategyVideoList(Context context, Bundle bundle) {
		// Resolves to GameStrategyVideoListActivity with the caller's bundle.
		getPublicRouter().open(URL_GAME_STRATEGY_VIDEO_LIST, bundle, context);
	}

	/**
	 * 跳转游戏攻略视频详情
	 */
	public void openGameStrategyVideoDetail(Context context, Bundle bundle) {
		// Resolves to GameVideoDetailActivity, the detail page behind the strategy video key.
		getPublicRouter().open(URL_GAME_STRATEGY_VIDEO_DETAIL, bundle, context);
	}

	/**跳转用户主页
	 * @see #URL_USER_HOME_PAGE
	 * */
	public void openUserHomePage(Context context, Bundle bundle) {
		// Resolves to UserHomePageActivity in the public table.
		getPublicRouter().open(URL_USER_HOME_PAGE, bundle, context);
	}

	/**跳转子游戏*/
	public void openSandBox(Context context) {
		// Resolves to SandBoxGameActivity with no extras.
		getPublicRouter().open(URL_SANDBOX, context);
	}


	/**
	 * 跳转游戏详情页，若存在安装任务标识，则附加到bundle的"intent.extra.game.task.flag"中
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openGameDetail(Context context, Bundle bundle, int... flags) {
		// TaskManager supplies the pending install-task flag for this context. The flag is written
		// only when it is non-empty and the bundle is non-null, so a null bundle is forwarded as
		// null without it. Example: a flag "x" and a fresh bundle leave
		// "intent.extra.game.task.flag" = "x" in the extras.
		String taskFlag=TaskManager.getInstallTaskFlag(context);
		if (!TextUtils.isEmpty(taskFlag) && bundle!=null) {
			bundle.putString("intent.extra.game.task.flag", taskFlag);
		}
		// Resolves to GameDetailActivity in the public table. Flags pass through unchanged.
		getPublicRouter().open(URL_GAME_DETAIL_ACTIVITY, bundle, context, flags);
	}

	/**
	 * 跳转游戏详情页，model为null时不跳转
	 * 
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openGameDetail(Context context, GameModel gameModel, int... flags) {
		// A null model returns without opening anything.
		if (gameModel != null) {
			// Builds a fresh bundle on each call from five model fields: id, name, stat flag,
			// package name and trace info.
			Bundle bundle = new Bundle();
			bundle.putInt("intent.extra.game.id", gameModel.getAppId());
			bundle.putString("intent.extra.game.name", gameModel.getAppName());
			bundle.putString("intent.extra.game.statflag", gameModel.getStatFlag());
			bundle.putString("intent.extra.game.package.name", gameModel.getPackageName());
			bundle.putString("intent.extra.game.traceInfo", gameModel.getTraceInfo());
			// Delegates to the Bundle overload, so the install-task flag is added on this path
			// too.
			openGameDetail(context, bundle, flags);
		}
	}

	/**
	 * 跳转游戏举报页面
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openGameReport(Context context, Bundle bundle) {
		// Resolves to GameReportActivity with the caller's bundle.
		getPublicRouter().open(URL_GAME_REPORT, bundle, context);
	}

	/**
	 * 跳转游戏圈tag搜索
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openGameHubTagSearch(Context context, Bundle bundle, int... flags) {
		// Resolves to GameHubTagSearchActivity and forwards flags.
		getPublicRouter().open(URL_GAMEHUB_POST_TAG_SEARCH, bundle, context, flags);
	}

	/**
	 * Opens GameHubDetailStrategySearchActivity from the public table. This is the only form and
	 * takes no flags.
	 */
	public void openGameHubDetailStrategySearch(Context context, Bundle bundle){
		getPublicRouter().open(URL_GAMEHUB_DETAIL_STRATEGY_SEARCH, bundle, context);
	}

	/**
	 * 跳转游戏圈资讯视频页面
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openGameHubNewAndVideo(Context context, Bundle bundle) {
		// Resolves to GameHubVideoAndNewsListActivity with the caller's bundle.
		getPublicRouter().open(URL_GAMEHUB_NEWS_AND_VIDEO, bundle, context);
	}

	/**
	 * 跳转游戏圈详情（论坛样式）
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openGameHubDetail(Context context, Bundle bundle, boolean isAnimate, int... flags) {
		// The four transition keys are written only when isAnimate is true, and then bundle must
		// be non-null because putString is called on it directly. Opening pairs a
		// slide-in-from-bottom enter with a zoom exit, and finishing uses the matching slide-out
		// and zoom-in.
		if (isAnimate) {
			bundle.putString("bundle_key_open_enter_anim", "m4399_zone_topic_slide_in_from_bottom");
			bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_pop_zoom_show_out");
			bundle.putString("bundle_key_finish_exit_anim", "m4399_zone_topic_slide_out_from_bottom");
			bundle.putString("bundle_key_finish_enter_anim", "m4399_navigtor_pop_zoom_hide_in");
		}
		// Resolves to GameHubDetailForumStyleActivity. The chat-style detail uses a separate
		// method and key.
		getPublicRouter().open(URL_GAMEHUB_DETAIL_FORUM_STYLE, bundle, context, flags);
	}

	/**
	 * 跳转帖子详情
	 * @param context    上下文
	 */
	public void openGameHubPostDetail(Context context, Bundle bundle, int... flags) {
		// Resolves to GameHubPostActivity and forwards flags.
		getPublicRouter().open(URL_GAMEHUB_POST_DETAIL, bundle, context, flags);
	}

	/**跳转游戏圈上传资源页面
	 * see #URL_GAMEHUB_APK_UPLOAD
	 * @param context：上下文
	 * @param bundle
	 */
	public void openGameHubApkUpload(Context context, Bundle bundle) {
		// Resolves to GameHubUploadApkActivity, which is registered in the private table, unlike
		// most game hub pages.
		getPrivateRouter().open(URL_GAMEHUB_APK_UPLOAD, bundle, context);
	}

	/**跳转游戏圈搜索页面
	 * @param context ：上下文
	 * @param bundle
	 * see #URL_GAMEHUB_SEARCH
	 */
	public void openGameHubSearch(Context context, Bundle bundle) {
		// Resolves to GameHubSearchActivity with the caller's bundle.
		getPublicRouter().open(URL_GAMEHUB_SEARCH, bundle, context);
	}

	/**跳转游戏圈游戏群组页面
	 * @param context ：上下文
	 * @param bundle bundle传递参数
	 */
	public void openGameGroup(Context context, Bundle bundle) {
		// Resolves to GameGroupActivity with the caller's bundle.
		getPublicRouter().open(URL_GAMEHUB_GAMEGROUP, bundle, context);
	}

	/**跳转游戏圈详情（聊天室样式）
	 * @param context ：上下文
	 * see #URL_GAMEHUB_DETAIL_CHAT_STYLE
	 */
	public void openGameHubChatStyleDetail(Context context, Bundle bundle, int... flags) {
		// Resolves to GameHubDetailChatStyleActivity and forwards flags.
		getPublicRouter().open(URL_GAMEHUB_DETAIL_CHAT_STYLE, bundle, context, flags);
	}

	/**跳转游戏圈达人页面
	 * @param context ：上下文
	 * see #URL_GAMEHUB_TALENT
	 */
	public void openGameHubTalent(Context context, Bundle bundle) {
		// Resolves to GameHubTalentActivity with the caller's bundle.
		getPublicRouter().open(URL_GAMEHUB_TALENT, bundle, context);
	}

	/**跳转游戏圈申请版主入口
	 * @param context ：上下文
	 * see #URL_GAMEHUB_APPLY_MODERATOR
	 */
	public void openGameHubApplyModerator(Context context, Bundle bundle) {
		// Resolves to GameHubApplyModeratorActivity in the public table.
		getPublicRouter().open(URL_GAMEHUB_APPLY_MODERATOR, bundle, context);
	}

	/**
	 * 游戏圈-发表帖子
	 * see #URL_GAMEHUB_POST_PUBLISH
	 */
	public void openGameHubPostPublish(Context context, Bundle bundle) {
		// Publishing goes through the private table to GameHubPostPublishActivity. The publish
		// result handler uses URL_CALLBACK_POST_PUBLISH instead.
		getPrivateRouter().open(URL_GAMEHUB_POST_PUBLISH, bundle, context);
	}

	/**跳转发帖草稿列表
	 * @param context ：上下文
	 * see #PostDraftListActivity
	 */
	public void openPostDraftList(Context context) {
		// Resolves to PostDraftListActivity in the private table with no extras.
		getPrivateRouter().open(URL_POST_DRAFT_LIST, context);
	}
	
	/**
	 * 游戏圈-更多热帖
	 * see #URL_GAMEHUB_HOT_LIST
	 */
	public void openGameHubHotList(Context context, Bundle bundle) {
		// Resolves to GameHubHotListActivity with the caller's bundle.
		getPublicRouter().open(URL_GAMEHUB_HOT_LIST, bundle, context);
	}

	/**
	 * 游戏圈排行
	 * see #URL_GAMEHUB_RANK
	 */
	public void openGameHubRank(Context context, Bundle bundle) {
		// Resolves to GameHubRankActivity with the caller's bundle.
		getPublicRouter().open(URL_GAMEHUB_RANK, bundle, context);
	}

	/**跳转新游推荐页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * @see #URL_NEW_GAME
	 */
	public void openNewGame(Context context, Bundle bundle) {
		// Resolves to NewGameActivity with the caller's bundle.
		getPublicRouter().open(URL_NEW_GAME, bundle, context);
	}


	/**跳转全部新游推荐页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * @see #URL_ALL_NEW_GAME
	 */
	public void openAllNewGame(Context context, Bundle bundle) {
		// Resolves to AllNewGameActivity with the caller's bundle.
		getPublicRouter().open(URL_ALL_NEW_GAME, bundle, context);
	}

	/**跳转全部视频
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * @see #URL_NEW_GAME_VIDEO
	 */
	public void openNewGameVideo(Context context, Bundle bundle) {
		// Resolves to FeaturedVideosActivity with the caller's bundle.
		getPublicRouter().open(URL_NEW_GAME_VIDEO, bundle, context);
	}

	/**跳转专题详情页面
	 * see #URL_SPECIAL_DETAIL
	 */
	public void openSpecialDetail(Context context, Bundle bundle, int... flags) {
		// Resolves to SpecialDetailActivity and forwards flags.
		getPublicRouter().open(URL_SPECIAL_DETAIL, bundle, context, flags);
	}

	/**跳转专题列表
	 * see #URL_SPECIAL_LIST
	 */
	public void openSpecialList(Context context){
		// Resolves to SpecialListActivity with no extras.
		getPublicRouter().open(URL_SPECIAL_LIST,context);
	}

	/**
	 * 精品专题页，若存在安装任务标识，则附加到bundle中
	 * @param context ：上下文
	 * see #URL_SPECIAL_DETAIL_WEB
	 */
	public void openSpecialDetailWeb(Context context, Bundle bundle) {
		// Same rule as openGameDetail: a non-empty install-task flag is added only to a non-null
		// bundle. Here the target is SpecialDetailWebActivity.
		String taskFlag=TaskManager.getInstallTaskFlag(context);
		if (!TextUtils.isEmpty(taskFlag) && bundle!=null) {
			bundle.putString("intent.extra.game.task.flag", taskFlag);
		}
		getPublicRouter().open(URL_SPECIAL_DETAIL_WEB, bundle, context);
	}

	/**
	 * 打开设置页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openSettings(Context context, Bundle bundle) {
		// Resolves to SettingActivity with the caller's bundle.
		getPublicRouter().open(URL_SETTINGS, bundle, context);
	}

	/**
	 * 打开下载管理器
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openDownloadManager(Context context) {
		// Resolves to DownloadActivity with no extras.
		getPublicRouter().open(URL_DOWNLOAD, context);
	}

	/**
	 * 打开下载管理器
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * @param flags flags
	 */
	public void openDownloadManager(Context context, Bundle bundle, int... flags) {
		// Six-argument form with true, -1 and the flags. openLogin's request-code variant passes
		// its requestCode in the slot that holds -1 here.
		getPublicRouter().open(URL_DOWNLOAD, bundle, context, true, -1, flags);
	}

	public void openLogin(Context context, Bundle bundle) {
		// Opens LoginActivity with -1 in the four-argument int slot, the slot that
		// openAccountsManager fills with a request code.
		getPublicRouter().open(URL_LOGIN, bundle, context, -1);
	}

	/**
	 * 打开注册页面，若从Activity打开则带上其"game_key"与"channel"参数
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openRegister(Context context) {
		// Starts as null, so a non-Activity context, such as an application context, opens the
		// register page with no bundle at all.
		Bundle bundle = null;
		if (context instanceof Activity) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			Activity activity = (Activity) context;
			// Only an Activity carries a launch intent to read. game_key and channel are taken
			// from it so the register page receives the values the current page was started with.
			Intent intent = activity.getIntent();
			Bundle bundleIntent = intent.getExtras();
			bundle.putString("game_key", BundleUtils2.getString(bundleIntent, "game_key"));
			bundle.putString("channel", BundleUtils2.getString(bundleIntent, "channel"));
		}
		// Uses the same -1 four-argument form as openLogin.
		getPublicRouter().open(URL_REGISTER, bundle, context, -1);
	}

	/**
	 * 打开手机验证码页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openPhoneCaptcha(Context context, Bundle bundle) {
		// Unlike openRegister, the caller's bundle is kept and is created only when null. The
		// game_key and channel values read from the current Activity's intent overwrite any
		// same-named keys the caller had put in it.
		if (context instanceof Activity) {
			if (bundle == null) {
				bundle = new Bundle();
			}
			Activity activity = (Activity) context;
			Intent intent = activity.getIntent();
			Bundle bundleIntent = intent.getExtras();
			bundle.putString("game_key", BundleUtils2.getString(bundleIntent, "game_key"));
			bundle.putString("channel", BundleUtils2.getString(bundleIntent, "channel"));
		}
		// Same -1 four-argument form as the register and login pages.
		getPublicRouter().open(URL_PHONE_CAPTCHA, bundle, context, -1);
	}

	/**
	 * 打开登录页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
     * @param flags flags
	 */
	public void openLogin(Context context, Bundle bundle, int requestCode, int... flags) {
		// requestCode fills the slot that the other six-argument calls fill with -1. The boolean
		// stays true as in those calls.
		getPublicRouter().open(URL_LOGIN, bundle, context, true, requestCode, flags);
	}

	/**
	 * 打开授权登录页
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openOauth(Context context, Bundle bundle) {
		// Resolves to OauthActivity with the caller's bundle.
		getPublicRouter().open(URL_OAUTH, bundle, context);
	}

	/**
	 * 跳转安装助手
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openInstallAssistTools(Context context, Bundle bundle) {
		// Resolves to AssistToolActivity with the caller's bundle.
		getPublicRouter().open(URL_INSTALL_ASSIST_TOOL, bundle, context);
	}

	/**
	 * 打开多账号管理页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * @param requestCode requestCode
	 */
	public void openAccountsManager(Context context, Bundle bundle, int requestCode) {
		// The caller's requestCode goes in the four-argument int slot, the slot that openLogin
		// fills with -1.
		getPublicRouter().open(URL_ACCOUNTS_MANAGER, bundle, context, requestCode);
	}

	/**
	 * 打开我的任务列表页面
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openMyTask(Context context) {
		// Resolves to MyTaskActivity in the private table with no extras.
		getPrivateRouter().open(URL_MY_TASK, context);
	}

	/**
	 * 打开修改密码页面
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openChangePassword(Context context) {
		// Resolves to ChangePasswordActivity in the private table with no extras.
		getPrivateRouter().open(URL_CHANGE_PASSWORD, context);
	}

	/**
	 * 打开圈内名牌水印设置页面
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openZoneImageNickWaterMark(Context context) {
		// Resolves to ZoneImageNickWaterMarkActivity in the private table with no extras.
		getPrivateRouter().open(URL_ZONE_PIC_NICK_WATER_MARK, context);
	}

	/**
	 * 打开账号安全页面
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openAccountSecuritySetting(Context context) {
		// Resolves to AccountSecurityActivity in the private table with no extras.
		getPrivateRouter().open(URL_ACCOUNT_SECURITY, context);
	}

	/**
	 * 跳转反馈回复页
	 * see #URL_FEEDBACK
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openFeedback(Context context, Bundle bundle) {
		// Resolves to FeedBackActivity with the caller's bundle.
		getPublicRouter().open(URL_FEEDBACK, bundle, context);
	}

	/**
	 * 跳转反馈回复页
	 * see #URL_FEEDBACK
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
     * @param flags flags
	 */
	public void openFeedback(Context context, Bundle bundle, int... flags) {
		// A call with only context and bundle picks the overload above, because Java prefers a
		// fixed-arity match over a varargs one. This form is reached only when flags are written
		// out.
		getPublicRouter().open(URL_FEEDBACK, bundle, context, flags);
	}

	/**
	 * 跳转“关于我们”页面
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openSettingsAbout(Context context) {
		// Resolves to AboutActivity with no extras.
		getPublicRouter().open(URL_ABOUT, context);
	}

	/**
	 * 跳转“新特性”页面
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openNewFeature(Context context) {
		// Resolves to NewFeatureActivity with no extras.
		getPublicRouter().open(URL_NEW_FEATURE, context);
	}

	/**
	 * 打开战报页面
	 * @param context 上下文信息，在跳转后继续传递
     * @param flags flags
	 */
	public void openBattleReport(Context context, int... flags) {
		// The cast pins null to the Bundle parameter so the compiler picks this open overload.
		// BattleReportListActivity then opens with no extras.
		getPublicRouter().open(URL_BATTLE_REPORT, (Bundle) null, context, flags);
	}

	/**
	 * Same target as the overload above, but with caller extras. A null bundle here behaves like
	 * the flags-only form.
	 */
	public void openBattleReport(Context context, Bundle bundle, int... flags) {
		getPublicRouter().open(URL_BATTLE_REPORT, bundle, context, flags);
	}

	/**
	 * 打开话题详情页
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
     * @param flags flags
	 */
	public void openTopicDetail(Context context, Bundle bundle, int... flags) {
		// Resolves to TopicDetailActivity and forwards flags.
		getPublicRouter().open(URL_TOPIC_DETAIL, bundle, context, flags);
	}

	/**
	 * 打开动态详情页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openZoneDetail(Context context, Bundle bundle) {
		// Resolves to ZoneDetailActivity with the caller's bundle.
		getPublicRouter().open(URL_ZONE_DETAIL, bundle, context);
	}

	
	/**
     * web打开地址。
     *
     * @param context 上下文
     * @param bundle  参数
     * @param flags   flags
     */
    public void openWebViewActivity(Context context, Bundle bundle, int... flags) {
        // Resolves to WebViewActivity and forwards flags.
        getPublicRouter().open(URL_WEBVIE_ACTIVITY, bundle, context, flags);
    }

	/**
	 * Opens GameZoneWebActivity from the public table with the caller's bundle and no flags.
	 */
	public void openGameZoneWebActivity(Context context, Bundle bundle) {
		getPublicRouter().open(URL_GAME_ZONE_WEB, bundle, context);
	}

	/**
	 * 打开好友列表页
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openUserFriendList(Context context, Bundle bundle) {
		// Resolves to FriendsActivity in the private table.
		getPrivateRouter().open(URL_USER_FRIEND_LIST, bundle, context);
	}

	/**
	 * @好友列表
	 * @param context
	 * @param bundle
	 */
	public void openUserFriendAtList(Context context, Bundle bundle) {
		// Resolves to FriendsAtActivity in the private table.
		getPrivateRouter().open(URL_USER_AT_FRIEND_LIST, bundle, context);
	}

	/**
	 * 动态-推荐
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openZoneRecommend(Context context, Bundle bundle) {
		// Resolves to ZoneRecommendActivity with the caller's bundle.
		getPublicRouter().open(URL_ZONE_RECOMMEND_LIST, bundle, context);
	}

	/**
	 * 跳转全部活动页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openAllActivities(Context context, Bundle bundle) {
		// Resolves to ActivitiesTabActivity with the caller's bundle.
		getPublicRouter().open(URL_ALL_ACTIVITIES, bundle, context);
	}

	/**
	 * 跳转活动列表页面
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openActivitiesList(Context context, Bundle bundle) {
		// Resolves to ActivitiesListActivity with the caller's bundle.
		getPublicRouter().open(URL_ACTIVITIES_LIST, bundle, context);
	}

	/**
	 * 跳转活动详情页面，活动地址为直播时直接播放直播
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
     * @param flags flags
	 */
	public void openActivitiesDetail(Context context, Bundle bundle, int... flags) {
		// Both the bundle and its "intent.extra.activity.url" string must be non-null, because
		// both are dereferenced without checks.
		String content = bundle.getString("intent.extra.activity.url");
		// A live marker in the url skips the detail page and starts the live player directly.
		if(content.contains("is_live_radio=1")){
			// Takes the text between "room_id=" (8 characters, hence the +8) and the first "&id=".
			// Example: "p?is_live_radio=1&room_id=77&id=5" yields "77". If "&id=" is absent, or
			// comes before room_id, substring throws StringIndexOutOfBoundsException.
			String liveRoomId = content.substring(content.indexOf("room_id=")+8,content.indexOf("&id="));
			// The extracted id goes to LiveVideoPlayer.playLiveTv with the same context. No route
			// opens on this path and the flags are not used.
			LiveVideoPlayer.playLiveTv(context,liveRoomId);
		}else{
			// Non-live urls open ActivitiesDetailActivity and forward the flags.
			getPublicRouter().open(URL_ACTIVITIES_DETAIL, bundle, context, flags);
		}
	}

	/**
	 * 跳转活动详情页面（透明过渡），活动地址为直播时直接播放直播
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
     * @param flags flags
	 */
	public void openTranslateActivitiesDetail(Context context, Bundle bundle,
			int... flags) {
		// Same preconditions as openActivitiesDetail: bundle and url must be non-null.
		String content = bundle.getString("intent.extra.activity.url");
		if(content.contains("is_live_radio=1")){
			// Same room id extraction and the same StringIndexOutOfBoundsException cases as in
			// openActivitiesDetail.
			String liveRoomId = content.substring(content.indexOf("room_id=")+8,content.indexOf("&id="));
			LiveVideoPlayer.playLiveTv(context,liveRoomId);
		}else{
			// Non-live urls open MyCenterTranslateActivity instead of the plain detail page.
			getPublicRouter().open(URL_TRANLSATE_ACTIVITY_DETAIL, bundle, context, flags);
		}
	}

	/**
	 * 打开网页视频播放器
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openWebVideoPlayActivity(Context context, Bundle bundle) {
		// Resolves to WebVideoPlayActivity with the caller's bundle.
		getPublicRouter().open(URL_WEB_VIDEO_PLAY, bundle, context);
	}

	/**
	 * 打开全屏视频播放页
	 *
	 * @param context            上下文信息，在跳转后继续传递
	 * @param bundle             传入之后，在跳转后新打开的Activity中可以提取
	 * @param needAnimation：选择转场动画
	 */
	public void openVideoPlayActivity(Context context, Bundle bundle, boolean needAnimation) {
		// Both branches open the same VideoPlayActivityNew route with a zoom exit on open and a
		// zoom enter on finish. needAnimation only swaps the open enter and finish exit between
		// the slide-from-bottom pair and the video show in and out pair. bundle must be non-null
		// in either case.
		if (needAnimation) {
			bundle.putString("bundle_key_open_enter_anim", "m4399_zone_topic_slide_in_from_bottom");
			bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_pop_zoom_show_out");
			bundle.putString("bundle_key_finish_exit_anim", "m4399_zone_topic_slide_out_from_bottom");
			bundle.putString("bundle_key_finish_enter_anim", "m4399_navigtor_pop_zoom_hide_in");
			getPublicRouter().open(URL_FULL_SCREEN_VIDEO_PLAY, bundle, context);
		} else {
			// The non-animated path still writes four transition keys, using the video-specific in
			// and out resources.
			bundle.putString("bundle_key_open_enter_anim", "m4399_video_show_in");
			bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_pop_zoom_show_out");
			bundle.putString("bundle_key_finish_exit_anim", "m4399_video_show_out");
			bundle.putString("bundle_key_finish_enter_anim", "m4399_navigtor_pop_zoom_hide_in");
			getPublicRouter().open(URL_FULL_SCREEN_VIDEO_PLAY, bundle, context);
		}
	}

	/**
	 * 打开发布动态页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openZonePublish(Context context, Bundle bundle) {
		// Resolves to ZonePublishActivity in the private table.
		getPrivateRouter().open(URL_ZONE_PUBLISH, bundle, context);
	}

	/**
	 * 打开创建话题页面
	 *
	 * @param context        上下文信息，在跳转后继续传递
	 * @param bundle         传入之后，在跳转后新打开的Activity中可以提取
	 * @param isRedactorFrom 是否从编辑器那边跳过来
	 */
	public void openZoneCreateTopic(Context context, Bundle bundle, boolean isRedactorFrom) {
		// Slide-from-bottom transition keys are added only when the caller is not coming from the
		// redactor. On that path bundle may be null, and otherwise it must be non-null.
		if (!isRedactorFrom) {
			bundle.putString("bundle_key_open_enter_anim", "m4399_zone_topic_slide_in_from_bottom");
			bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_pop_zoom_show_out");
			bundle.putString("bundle_key_finish_exit_anim", "m4399_zone_topic_slide_out_from_bottom");
			bundle.putString("bundle_key_finish_enter_anim", "m4399_navigtor_pop_zoom_hide_in");
		}
		// Resolves to ZoneCreateTopicActivity in the public table.
		getPublicRouter().open(URL_ZONE_CREATE_TOPIC, bundle, context);
	}

	/**
	 * 打开网页QQ空间分享页面
     *
     * @param context 上下文信息，在跳转后继续传递
     * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
     */
    public void openWebQQZoneShare(Context context, Bundle bundle) {
        // Resolves to QQZoneShareActivity with the caller's bundle.
        getPublicRouter().open(URL_SHARE_QQZONE, bundle, context);
    }

    /**
     * 打开网页QQ分享页面
     *
     * @param context 上下文信息，在跳转后继续传递
     * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
     */
    public void openWebQQShare(Context context, Bundle bundle) {
        // Resolves to QQShareActivity with the caller's bundle.
        getPublicRouter().open(URL_SHARE_QQFRIEND, bundle, context);
    }

    /**
     * Opens ThirdAuthLoginActivity from the public table with the caller's bundle.
     */
    public void openThirdAouthLogin(Context context, Bundle bundle) {
        getPublicRouter().open(URL_THIRD_OAUTH, bundle, context);
    }

	/**
	 * 跳转赚钱页面
	 *
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 */
	public void openMakeMoneyHome(Context context, Bundle bundle, int... flags) {
		// Resolves to MakeMoneyHomeActivity and forwards flags.
		getPublicRouter().open(URL_MAKEMONEY_HOME, bundle, context, flags);
	}

	/**试玩游戏首页
	 * @param context
	 * see #URL_MAKEMONEY_PLAY_HOME
	 */
	public void openMakeMoneyPlayHome(Context context, Bundle bundle) {
		// Resolves to PlayHomeActivity, which is registered in the private table while the
		// make-money home is public.
		getPrivateRouter().open(URL_MAKEMONEY_PLAY_HOME, bundle, context);
	}

	/**
	 * Opens GameOfGuessLikeActivity from the public table.
	 */
	public void openGuessLikeGames(Context context, Bundle bundle) {
		getPublicRouter().open(URL_GAME_OF_GUESS_LIKE, bundle, context);
	}

	/**
	 * Opens RecommendAppActivity from the public table.
	 */
	public void openRecommendApp(Context context, Bundle bundle) {
		getPublicRouter().open(URL_RECOMMEND_APP, bundle, context);
	}

	/**
	 * 积分墙
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openPointWall(Context context, Bundle bundle) {
		// Resolves to PointWallListActivity in the private table.
		getPrivateRouter().open(URL_MAKEMONEY_POINTWALL, bundle, context);
	}

	/**
	 * 更新用户圈子信息
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void openFamilyGetInfo(Context context) {
		// Opens the FamilyIdSyncController handler registered for this key with no bundle. The
		// boolean false is the same argument that openGiftGather passes before it disables the
		// transition.
		getPrivateRouter().open(URL_FAMILY_GET_INFO, null, context, false);
	}

	//--------------------------------跳转视频详情----------------------------------------------------------

	/**
	 * 跳转视频详情（媒体插件）
	 */
	public void openVideoPlay(Context context, Bundle bundle, boolean isAnimate) {
		// The transition keys are written before the plugin check, so bundle must be non-null when
		// isAnimate is true, even if the media plugin turns out to be absent.
		if (isAnimate) {
			bundle.putString("bundle_key_open_enter_anim", "m4399_zone_topic_slide_in_from_bottom");
			bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_pop_zoom_show_out");
			bundle.putString("bundle_key_finish_exit_anim", "m4399_zone_topic_slide_out_from_bottom");
			bundle.putString("bundle_key_finish_enter_anim", "m4399_navigtor_pop_zoom_hide_in");
		}
		// Returns silently when the media plugin model is not registered.
		if (PluginModelManager.getPluginModel("com.m4399.gamecenter.plugin.media") == null) return;
		if(context != null) {
			// Launches by plugin package name plus a class name relative to that package. The
			// public plugin router is created here on first use.
			getPublicPluginRouter().open(context, "com.m4399.gamecenter.plugin.media", "controllers.videoplay.VideoPlayActivity", bundle);
		}
	}

	/**
	 * 打开本地相册列表
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 * @see #LOCAL_PHOTO_ALBUM_LIST
	 */
	public void openAlbumList(Context context, Bundle bundle) {
		// Resolves to AlbumListActivity with the caller's bundle.
		getPublicRouter().open(LOCAL_PHOTO_ALBUM_LIST, bundle, context);
	}

	/**
	 * 打开本地相册详情
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 * @see #LOCAL_PHOTO_ALBUM_DETAIL
	 */
	public void openAlbumDetail(Context context, Bundle bundle) {
		// Resolves to AlbumDetailActivity with the caller's bundle.
		getPublicRouter().open(LOCAL_PHOTO_ALBUM_DETAIL, bundle, context);
	}

	/**
	 * 打开本地视频相册详情
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 * @see #LOCAL_VIDEO_ALBUM_DETAIL
	 */
	public void openVideoAlbumDetail(Context context, Bundle bundle) {
		// Resolves to VideoAlbumDetailActivity with the caller's bundle.
		getPublicRouter().open(LOCAL_VIDEO_ALBUM_DETAIL, bundle, context);
	}

	/**
	 * 打开本地视频预览
	 *
	 * @param context     上下文信息，在跳转后继续传递
	 * @param bundle      传入之后，在跳转后新打开的Activity中可以提取
	 * @param requestCode requestCode
	 * @see #LOCAL_VIDEO_PREVIEW
	 */
	public void openVideoPreview(Context context, Bundle bundle, int requestCode) {
		// The caller's requestCode goes in the four-argument int slot.
		getPublicRouter().open(LOCAL_VIDEO_PREVIEW, bundle, context, requestCode);
	}


	/**
	 * Opens FamilySearchRankActivity from the private table. The public family search page is
	 * opened by openFamilySearch.
	 */
	public void openFamlySearchRank(Context context, Bundle bundle,int... flags) {
		getPrivateRouter().open(URL_FAMILY_SEARCH_RANK, bundle, context,flags);
	}

	/**
	 * 打开本地照片预览
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 * @see #LOCAL_PHOTO_ALBUM_PREVIEW
	 */
	public void openPhotoPreview(Context context, Bundle bundle) {
		// Resolves to PhotoPreviewActivity with the caller's bundle.
		getPublicRouter().open(LOCAL_PHOTO_ALBUM_PREVIEW, bundle, context);
	}

	/**打开录像界面
	 * @param context
	 * @param bundle
	 * see #ZONE_VIDEO_RECORD
	 */
	public void openVideoRecord(Context context, Bundle bundle) {
		// Resolves to VideoRecordActivity in the private table.
		getPrivateRouter().open(ZONE_VIDEO_RECORD, bundle, context);
	}

	/**
	 * 打开图片页面
	 * @param context
	 * @param bundle
	 * see #URL_PICTURE_DETAIL
	 */
	public void openPictureDetail(Context context, Bundle bundle) {
		// All four keys are set unconditionally, so bundle must be non-null. This page uses zoom
		// in and out on both open and finish.
		bundle.putString("bundle_key_open_enter_anim", "m4399_navigtor_pop_zoom_show_in");
		bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_pop_zoom_show_out");
		bundle.putString("bundle_key_finish_exit_anim", "m4399_navigtor_pop_zoom_hide_out");
		bundle.putString("bundle_key_finish_enter_anim", "m4399_navigtor_pop_zoom_hide_in");
		getPublicRouter().open(URL_PICTURE_DETAIL, bundle, context);
	}

	///回调

	/**回调发帖
	 * see #URL_CALLBACK_POST_PUBLISH
	 */
	public void doPostPublish(Context context, Bundle bundle) {
		// Opens the PostPublishCallback object registered in the private table, not a page.
		getPrivateRouter().open(URL_CALLBACK_POST_PUBLISH, bundle, context);
	}

	/***
	 * 上传回复图片回调
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_POST_REPLY_UPLOAD_PICTURE
	 */
	public void doPictureUpload(Context context, Bundle bundle) {
		// Opens the ReplyPictureUploadCallback object registered in the private table.
		getPrivateRouter().open(URL_CALLBACK_POST_REPLY_UPLOAD_PICTURE, bundle, context);
	}

	/***
	 * 游戏圈关注回调
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_GAMEHUB_FOLLOW
	 */
	public void doGameHubFollow(Context context, Bundle bundle) {
		// Goes through the public table, where the GameHubFollowCallback object is registered.
		getPublicRouter().open(URL_CALLBACK_GAMEHUB_FOLLOW, bundle, context);
	}

	/***
	 * 动态草稿箱
	 * @param context
	 * see #URL_ZONE_DRAFT
	 */
	public void openZoneDraft(Context context) {
		// Resolves to ZoneDraftActivity with no extras.
		getPrivateRouter().open(URL_ZONE_DRAFT, context);
	}

	/***
	 * 动态点赞
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_ZONE_LIKE;
	 */
	public void doZoneLike(Context context, Bundle bundle){
		// Opens the ZoneLikeCallback object in the private table.
		getPrivateRouter().open(URL_CALLBACK_ZONE_LIKE, bundle,context);
	}

	/***
	 * 动态详情评论点赞
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_ZONE_DETAIL_COMMENT_LIKE;
	 */
	public void doZoneDetailCommentLike(Context context, Bundle bundle){
		// Opens the ZoneCommentLikeCallback object in the private table.
		getPrivateRouter().open(URL_CALLBACK_ZONE_DETAIL_COMMENT_LIKE, bundle,context);
	}

	/***
	 * 提交评论
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_COMMENT;
	 */
	public void doComment(Context context, Bundle bundle){
		// Opens the AddCommentRouterCallback object in the private table.
		getPrivateRouter().open(URL_CALLBACK_COMMENT, bundle,context);
	}

	/***
	 * 动态举报回调
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_ZONE_REPORT
	 */
	public void doZoneReport(Context context, Bundle bundle){
		// Opens the ZoneReportCallback object in the private table.
		getPrivateRouter().open(URL_CALLBACK_ZONE_REPORT , bundle, context);
	}

	/***
	 * 动态删除回调
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_ZONE_DELETE
	 */
	public void doZoneDel(Context context, Bundle bundle){
		// Opens the ZoneDeleteCallback object in the private table.
		getPrivateRouter().open(URL_CALLBACK_ZONE_DELETE, bundle, context);
	}

	/***
	 * 动态页评论删除
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_COMMENT_DELETE
	 */
	public void doCommentDel(Context context, Bundle bundle) {
		// Opens the DeleteCommentRouterCallback object in the private table.
		getPrivateRouter().open(URL_CALLBACK_COMMENT_DELETE, bundle, context);
	}

	/***
	 * 用户动态页面
	 * @param context
	 * @param bundle
	 * see #URL_USER_ZONE
	 */
	public void openUserZone(Context context, Bundle bundle) {
		// Resolves to UserZoneActivity with the caller's bundle.
		getPublicRouter().open(URL_USER_ZONE, bundle, context);
	}

	/***
	 * 用户帖子页面
	 * @param context
	 * @param bundle
	 * see #URL_USER_POST
	 */
	public void openUserPost(Context context, Bundle bundle) {
		// Resolves to UserPostActivity with the caller's bundle.
		getPublicRouter().open(URL_USER_POST, bundle, context);
	}

	/***
	 * 用户粉丝页面
	 * @param context
	 * @param bundle
	 * see #URL_USER_FANS
	 */
	public void openUserFans(Context context, Bundle bundle) {
		// Resolves to UserFansActivity with the caller's bundle.
		getPublicRouter().open(URL_USER_FANS, bundle, context);
	}

	/**
	 * 用户等级页面
	 * @param context
	 * see #URL_USER_GRADLE
	 */
	public void openUserGradle(Context context) {
		// Resolves to UserGradeActivity, which is registered in the private table unlike the other
		// user pages.
		getPrivateRouter().open(URL_USER_GRADLE, context);
	}

	/**
	 * 用户游戏页面
	 * @param context
	 * see #URL_USER_GAME
	 */
	public void openUserGames(Context context, Bundle bundle) {
		// Resolves to UserGameActivity with the caller's bundle.
		getPublicRouter().open(URL_USER_GAME, bundle, context);
	}

	/**
	 * @param context
	 * @param
	 * see #URL_USER_VISITOR
	 */
	public void openUserVisitor(Context context, Bundle bundle) {
		// Resolves to UserVisitorActivity with the caller's bundle.
		getPublicRouter().open(URL_USER_VISITOR, bundle, context);
	}

	/**
	 * @param context
	 * @param
	 * see #URL_USER_PHOTO
	 */
	public void openUserPhoto(Context context, Bundle bundle) {
		// Resolves to UserPhotoActivity with the caller's bundle.
		getPublicRouter().open(URL_USER_PHOTO, bundle, context);
	}

	/**
	 * 礼包中心
	 * @param context
	 * @param
	 * see #URL_GIFT_CENTER
	 */
	public void openGiftCenter(Context context, Bundle bundle) {
		// Resolves to GiftCenterActivity with the caller's bundle.
		getPublicRouter().open(URL_GIFT_CENTER, bundle, context);
	}

	/**
	 * 礼包全部列表页面
	 * @param context
	 * @param bundle
	 * see #URL_GIFT_ALL
	 */
	public void openGiftAll(Context context, Bundle bundle) {
		// Resolves to GiftAllActivity with the caller's bundle.
		getPublicRouter().open(URL_GIFT_ALL, bundle, context);
	}

	/**
	 * 礼包详情页面
	 * @param context
	 * @param bundle
	 * see #URL_GIFT_DETAIL
	 */
	public void openGiftDetail(Context context, Bundle bundle, int... flags) {
		// Resolves to GiftDetailActivity and forwards flags.
		getPublicRouter().open(URL_GIFT_DETAIL, bundle, context, flags);
	}

	/**
	 * 礼包大集合，打开时不使用转场动画
	 * @param context
	 * @param bundle
	 * see #URL_GIFT_GATHER
	 */
	public void openGiftGather(Context context, Bundle bundle) {
		// The boolean false selects another open overload, the one openFamilyGetInfo also uses.
		// The transition is then replaced by none, which needs context to be an Activity,
		// otherwise the cast throws ClassCastException.
		getPublicRouter().open(URL_GIFT_GATHER, bundle, context, false);
		((Activity) context).overridePendingTransition(0, 0);
	}

	/**
	 * 礼包搜索
	 * @param context
	 * @param bundle
	 * see #URL_GIFT_SEARCH
	 */
	public void openGiftSearch(Context context, Bundle bundle) {
		// Resolves to GiftSearchActivity with the caller's bundle.
		getPublicRouter().open(URL_GIFT_SEARCH, bundle, context);
	}

	/**
	 * 我的礼包
	 * @param context
	 * @param
	 * see #URL_GIFT_MY
	 */
	public void openGiftMy(Context context, Bundle bundle) {
		// The caller's gifts page is the one gift route in the private table, bound to
		// GiftMyActivity.
		getPrivateRouter().open(URL_GIFT_MY, bundle, context);
	}

	/**
	 * 网游礼包页面
	 * @param context
	 * see #URL_GIFT_NETGAME
	 */
	public void openGiftNetGame(Context context, Bundle bundle) {
		// Resolves to GiftNetGameActivity with the caller's bundle.
		getPublicRouter().open(URL_GIFT_NETGAME, bundle, context);
	}

	/**
	 * 手游礼包页面
	 * @param context
	 * see #URL_GIFT_SDK
	 */
	public void openGiftSdk(Context context, Bundle bundle) {
		// Resolves to GiftSdkActivity with the caller's bundle.
		getPublicRouter().open(URL_GIFT_SDK, bundle, context);
	}

	/**
	 * 商城
	 * @param context
	 * see #URL_MY_CENTER_SHOP
	 */
	public void openShop(Context context, Bundle bundle, int... flags) {
		// Resolves to ShopActivity and forwards flags.
		getPublicRouter().open(URL_MY_CENTER_SHOP, bundle, context, flags);
	}

	/**
	 * 商城全部商品
	 * @param context
	 * see #URL_SHOP_ALL_GOODS
	 */
	public void openShopAllGoods(Context context, Bundle bundle) {
		// Resolves to ShopGoodsAllActivity with the caller's bundle.
		getPublicRouter().open(URL_SHOP_ALL_GOODS, bundle, context);
	}

	/**
	 * 主题详情
	 * @param context
	 * see #URL_SHOP_THEME_DETAIL
	 */
	public void openShopThemeDetail(Context context, Bundle bundle) {
		// Resolves to ShopThemeDetailActivity with the caller's bundle.
		getPublicRouter().open(URL_SHOP_THEME_DETAIL, bundle, context);
	}

	/**
	 * 我的主題列表
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_SHOP_MY_THEME
	 */
	public void openShopMyTheme(Context context) {
		// Passes null as the bundle, so ShopThemeMyActivity opens with no extras.
		getPrivateRouter().open(URL_SHOP_MY_THEME, null, context);
	}

	/**
	 * 我的貼圖列表
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_SHOP_MY_EMOJI
	 */
	public void openShopMyEmoji(Context context) {
		// Passes null as the bundle, so ShopMyEmojiActivity opens with no extras.
		getPrivateRouter().open(URL_SHOP_MY_EMOJI, null , context);
	}

	/**
	 * 我的钱包
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_MY_CENTER_WALLET
	 */
	public void openWallet(Context context, Bundle bundle) {
		// Resolves to WalletActivity in the private table.
		getPrivateRouter().open(URL_MY_CENTER_WALLET, bundle , context);
	}

	/**
	 * 我的安装
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_RECORD
	 */
	public void openRecord(Context context, Bundle bundle) {
		// Resolves to RecordActivity in the private table.
		getPrivateRouter().open(URL_RECORD, bundle , context);
	}

	/**
	 * 圈子标签分类
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_FAMILY_TAG_CATEGORY
	 */
	public void openFamilyTagCategory(Context context, Bundle bundle) {
		// Resolves to FamilyTagCategoryActivity in the public table.
		getPublicRouter().open(URL_FAMILY_TAG_CATEGORY, bundle , context);
	}

	/*
	 * 圈子详情
	 */
	public void openFamilyDetail(Context context, Bundle bundle) {
		// Resolves to FamilyDetailActivity. It is public while most family pages are private.
		getPublicRouter().open(URL_FAMILY_DETAIL, bundle , context);
	}

	/*
     * 圈子申请
     */
	public void openFamilyApply(Context context, Bundle bundle) {
		// Resolves to FamilyApplyActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_APPLY, bundle , context);
	}

	/*
	 * 圈子创建介绍
	 */
	public void openFamilyCreateIntro(Context context, Bundle bundle) {
		// Resolves to FamilyCreateIntroActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_CREATE_INTRO, bundle , context);
	}

	/*
	 * 圈子创建
	 */
	public void openFamilyCreate(Context context,Bundle bundle) {
		// Resolves to FamilyCreateActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_CREATE, bundle , context);
	}

	/**
	 * 商品详情页面
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_SHOP_GOODS_DETAIL
	 */
	public void openShopGoodsDetail(Context context, Bundle bundle) {
		// Uses the public registration of URL_SHOP_GOODS_DETAIL and no request code.
		getPublicRouter().open(URL_SHOP_GOODS_DETAIL, bundle, context);
	}

	/**
	 * Public registration again, with the caller's requestCode in the four-argument int slot.
	 */
	public void openShopGoodsDetail(Context context, Bundle bundle, int requestCode) {
		getPublicRouter().open(URL_SHOP_GOODS_DETAIL, bundle, context, requestCode);
	}

	/**
	 * Same key and requestCode as the overload above, but through the private table, where
	 * ShopGoodsDetailActivity is also registered. The router is the only difference.
	 */
	public void openShopGoodsDetailForResult(Context context, Bundle bundle, int requestCode) {
		getPrivateRouter().open(URL_SHOP_GOODS_DETAIL, bundle, context, requestCode);
	}

	/**
	 * 打开兑换信息设置页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * @param requestCode requestCode
	 */
	public void openShopExchangeInfoSetting(Context context, Bundle bundle, int requestCode) {
		// Private table with the caller's requestCode in the four-argument int slot.
		getPrivateRouter().open(URL_SHOP_EXCHANGE_INFO_SETTING, bundle, context, requestCode);
	}

	/**
	 * Opens ShopHeadgearDetailActivity from the public table. Selecting headgear uses a private
	 * key instead.
	 */
	public void openShopHeadgearDetail(Context context, Bundle bundle) {
		getPublicRouter().open(URL_SHOP_HEADGEAR_DETAIL, bundle, context);
	}

	/**
	 * Opens ShopEmojiDetailActivity from the public table with the caller's bundle.
	 */
	public void openShopEmojiDetail(Context context, Bundle bundle) {
		getPublicRouter().open(URL_SHOP_EMOJI_DETAIL, bundle, context);
	}

	/**
	 * Opens ShopHeadgearSelectActivity from the private table with no extras.
	 */
	public void openShopHeadgearSelect(Context context) {
		getPrivateRouter().open(URL_SHOP_HEADGEAR_SELECT, context);
	}

	/**
	 * 用户照片剪裁
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
	 * @see #URL_USER_PHOTO_CLIP
	 */
	public void openUserPhotoClip(Context context, Bundle bundle) {
		// Resolves to UserPhotoClipActivity in the public table.
		getPublicRouter().open(URL_USER_PHOTO_CLIP, bundle, context);
	}

	/**
	 * 任务解锁回调
	 * @param context 上下文信息，在跳转后继续传递
	 * see URL_CALLBACK_TASK_UNLOCK
	 */
	public void doTaskUnlock(Context context) {
		// Opens the TaskUnlockCallback object with no bundle.
		getPrivateRouter().open(URL_CALLBACK_TASK_UNLOCK, context);
	}

	/**
	 * 子任务列表
	 * @param context 上下文信息，在跳转后继续传递
	 * see URL_TASK_CHILD
	 */
	public void openTaskChild(Context context,Bundle bundle) {
		// Resolves to SubTaskActivity in the private table.
		getPrivateRouter().open(URL_TASK_CHILD,bundle, context);
	}

	/**
	 * 任务详情页面
	 * @param context 上下文信息，在跳转后继续传递
	 * see URL_TASK_DETAIL_DEFAULT
	 */
	public void openTaskDetail(Context context, Bundle bundle) {
		// Resolves to TaskDetailActivity in the private table.
		getPrivateRouter().open(URL_TASK_DETAIL_DEFAULT, bundle, context);
	}

	/**
	 * 验证邀请码
	 * @param context 上下文信息，在跳转后继续传递
	 */
	public void checkInviteCode(Context context, Bundle bundle ) {
		// Opens the InviteCodeTaskCallback object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_INVITE_CODE_CHECK, bundle,context);
	}

	/**
	 * 小助手页面
     * @param context 上下文信息，在跳转后继续传递
	 */
	public void openSmallAssistant(Context context, Bundle bundle ) {
		// Resolves to SmallAssistantActivity in the public table.
		getPublicRouter().open(URL_ASSISTANT_SMALL_ASSISTANT, bundle,context);
	}

	/**
	 * 试玩游戏任务详情页面
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_MAKEMONEY_PLAY_TASK_DETAIL
	 */
	public void openMakeMoneyPlayTaskDetail(Context context, Bundle bundle) {
		// Resolves to PlayGameTaskDetailActivity in the private table.
		getPrivateRouter().open(URL_MAKEMONEY_PLAY_TASK_DETAIL, bundle,context);
	}

	/**
	 * 消息页面：已登录打开消息列表，未登录打开消息详情
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_MESSAGE
	 */
	public void openMessage(Context context, Bundle bundle, int... flags) {
		// The key is the pref key text followed by the family id, so the red-point flag is stored
		// per id. It is set to false on every call, before any login check.
		String isShowMessageRedPoint= PrefKey.IS_SHOW_MARK_MESSAGE_BUTTON.getKey()+ UserCenterManager.getFamilyId();
		Config.setValue(ConfigValueType.Boolean,isShowMessageRedPoint,false);
		// User data is loaded first when needed, so the isLogin check below reads initialized
		// state.
		if(!UserCenterManager.getInstance().isInitUser()){
			UserCenterManager.getInstance().initUserData();
		}
		//如果处于未登录状态,跳转到消息详情那边
		if(UserCenterManager.isLogin()){
			// The caller's bundle is dropped on this branch, because openSystemMessage opens the
			// private MessageActivity route with null extras.
			openSystemMessage(context, flags);
		}else {
			// Bundle and flags both go to the public MessageNotifyDetailActivity route.
			openMessageDetail(context, bundle, flags);
		}
	}


	/**
	 * 属性编辑
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_FAMILY_ATTR_EDIT
	 */
    public void openFamilyAttrEdit(Context context, Bundle bundle) {
		// Resolves to FamilyAttrEditActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_ATTR_EDIT, bundle,context);
    }
	/**
	 * 找好友
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_FRIEND_SEARCH
	 */
	public void openFriendsSearch(Context context, Bundle bundle) {
		// Resolves to FriendsSearchActivity in the private table.
		getPrivateRouter().open(URL_FRIEND_SEARCH, bundle, context);
	}

	/**
	 * 回调（添加关注和取消关注）
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_CALLBACK_USER_FOLLOW
	 */
	public void doFollow(Context context, Bundle bundle) {
		// Opens the UserFollowRouter object. The same key serves both follow and unfollow, so the
		// bundle has to tell them apart.
		getPrivateRouter().open(URL_CALLBACK_USER_FOLLOW, bundle, context);
	}

	/**
	 * 扫一扫页面
	 * @param context 上下文信息，包含跳转后要使用到的内容
	 * @param bundle 信息，包含跳转后要使用到的内容
	 */
	public void openQrCodeScan(Context context, Bundle bundle, int requestCode) {
		// Does nothing when the media plugin model is absent or the context is null. Otherwise it
		// launches the plugin's scan activity by relative class name.
		if (PluginModelManager.getPluginModel("com.m4399.gamecenter.plugin.media") !=null) {
			if(context != null) {
				getPublicPluginRouter().open(context, "com.m4399.gamecenter.plugin.media", "controllers.qrcode.QrCodeScanActivity", bundle);
			}
		}
	}

	/**
	 * 打开扫码登录页面
	 * @param context 上下文，跳转继续传递数据所用
	 * @param bundle 跳转所传递的数据
	 */
	public void openQrAuthLogin(Context context, Bundle bundle, int requestCode) {
		// Resolves to QrAuthLoginActivity with the caller's requestCode in the int slot.
		getPublicRouter().open(URL_QRCODE_AUTHLOGIN, bundle, context, requestCode);
	}

	/**
	 * 标签编辑
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_FAMILY_TAG_EDIT
	 */
	public void openFamilyTagEdit(Context context, Bundle bundle) {
		// Resolves to FamilyTagEditActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_TAG_EDIT, bundle,context);
	}

	/**
	 * 游戏编辑
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_FAMILY_GAME_EDIT
	 */
	public void openFamilyGameEdit(Context context, Bundle bundle) {
		// Resolves to FamilyGameEditActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_GAME_EDIT, bundle, context);
	}

	/**
	 * 消息列表页面
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_MESSAGE
	 */
	public void openSystemMessage(Context context, int... flags) {
		// Opens with a null bundle and forwards only the flags.
		getPrivateRouter().open(URL_MESSAGE, null, context, flags);
	}

	/**
	 * 消息详细页面
	 *
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_MESSAGE_DETAIL
	 */
	public void openMessageDetail(Context context, Bundle bundle, int... flags) {
		// Resolves to MessageNotifyDetailActivity in the public table and forwards flags.
		getPublicRouter().open(URL_MESSAGE_DETAIL, bundle, context, flags);
	}

	/** 私信聊天界面
	 * @see #URL_MESSAGE_CHAT
	 */
	public void  openMessageChat(Context context, Bundle bundle, int... flags){
	 // Resolves to MessageChatActivity in the private table and forwards flags.
	 getPrivateRouter().open(URL_MESSAGE_CHAT, bundle, context, flags );
	}

	/**
	 * 每日签到
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * see #URL_DAILY_SIGN
	 */
	public void openDailySign(Context context, Bundle bundle, int... flags) {
		// Resolves to DailySignActivity in the private table and forwards flags.
		getPrivateRouter().open(URL_DAILY_SIGN, bundle, context, flags);
	}

	/**
	 * 我的收藏
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 传入之后，在跳转后新打开的Activity中可以提取
	 * see #URL_MY_FAVORITE
	 */
	public void openMyFavorite(Context context, Bundle bundle) {
		// Resolves to FavoriteActivity in the private table.
		getPrivateRouter().open(URL_MY_FAVORITE, bundle, context);
	}

	/**
	 * 圈子创建回调
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_CALLBACK_FAMILY_CREATE
	 */
	public void doFamilyCreate(Context context, Bundle bundle) {
		// Opens the FamilyCreateController object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_FAMILY_CREATE, bundle,context);
	}

	/**
	 * 圈子创建成功页面
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_FAMILY_CREATE_SUCCESS
	 */
	public void openFamilyCreateSuccess(Context context, Bundle bundle) {
		// Resolves to FamilyCreateSuccessActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_CREATE_SUCCESS, bundle,context);
	}

	/**回调（好友星标）
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_CALLBACK_FRIEND_STAR
	 */
	public void doFriendStar(Context context, Bundle bundle) {
		// Opens the StarFriendRouter object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_FRIEND_STAR, bundle, context);
	}


	/**
	 * 打开用户的点赞页
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_USER_PRAISE
	 */
	public void openUserPraise(Context context, Bundle bundle) {
		// Resolves to UserPraiseActivity in the public table.
		getPublicRouter().open(URL_USER_PRAISE, bundle, context);
	}

	/**
	 * 打开用户信息页
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_USER_USERINFO
	 */
	public void openUserInfo(Context context, Bundle bundle) {
		// Resolves to UserInfoActivity in the public table.
		getPublicRouter().open(URL_USER_USERINFO, bundle, context);
	}

	/**修改备注页面*/
	public void openRemarkModify(Context context, Bundle bundle){
		// Resolves to RemarkModifyActivity, the page. modifyRemark below reaches the RemarkRouter
		// handler instead.
		getPrivateRouter().open(URL_MODIFY_REMARK, bundle, context);
	}

	/**回调（删除用户游戏）
     * @param context
     * @param bundle
     * see #URL_CALLBACK_DELETE_USER_GAMES
     */
    public void deleteUserGames(Context context, Bundle bundle) {
        // Opens the UserGameDeleteCallback object with the caller's bundle.
        getPrivateRouter().open(URL_CALLBACK_DELETE_USER_GAMES, bundle, context);
    }

	/**回调（备注昵称修改）
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_MODIFY_REMARK
	 */
	public void modifyRemark(Context context, Bundle bundle) {
		// Opens the RemarkRouter object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_MODIFY_REMARK, bundle, context);
	}

	/**回调（个人信息修改）
	 * @param context
	 * @param bundle
	 * see #URL_CALLBACK_MODIFY_USER_INFO
	 */
	public void modifyUserInfo(Context context, Bundle bundle) {
		// Opens the UserInfoModifyCallback object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_MODIFY_USER_INFO, bundle, context);
	}

	/**
	 * 我的名片
	 * @param context
	 * see #URL_MY_CARD
	 */
	public void openMyCard(Context context) {
		// Resolves to MyCardActivity with no extras.
		getPrivateRouter().open(URL_MY_CARD, context);
	}
	/**
	 * 好友推荐
	 * @param context
	 * see #URL_FRIEND_RECOMMEND
	 */
	public void openFriendRecommend(Context context) {
		// Resolves to FriendRecommendActivity with no extras.
		getPrivateRouter().open(URL_FRIEND_RECOMMEND, context);
	}

	/**
	 * 圈子成员
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle   传入之后，在跳转后新打开的Activity中可以提取
	 *
	 */
	public void openFamilyMember(Context context, Bundle bundle, int requestCode){
		// Resolves to FamilyMemberActivity with the caller's requestCode in the int slot.
		getPrivateRouter().open(URL_FAMILY_MEMBER, bundle, context, requestCode);
	}

	/**
	 * 圈子退出
	 */
	public void doFamilyOut(Context context, Bundle bundle){
		// Opens the FamilyQuitController object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_FAMILY_OUT, bundle, context);
	}

	/**
	 * 禁言设置回调
	 */
	public void doFamilyForbid(Context context, Bundle bundle){
		// Opens the FamilyForbidController object. The forbid page itself uses
		// URL_FAMILY_FORBID_TALK.
		getPrivateRouter().open(URL_CALLBACK_FAMILY_FORBID, bundle, context);
	}

	/**
	 * 副管理员设置回调
	 */
	public void doFamilyDeputy(Context context, Bundle bundle){
		// Opens the FamilyDeputyController object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_FAMILY_DEPUTY, bundle, context);
	}

	/**
	 * 圈子聊天
	 */
	public void openFamilyChat(Context context, Bundle bundle, int... flags){
		// Resolves to FamilyChatActivity and forwards flags.
		getPrivateRouter().open(URL_FAMILY_CHAT, bundle, context, flags);
	}

	/**
	 * 圈子空间
	 */
	public void openFamilyZone(Context context, Bundle bundle){
		// Resolves to FamilyZoneActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_ZONE, bundle, context);
	}

	/**
	 * 禁言设置
	 */
	public void openFamilyForbidTalkSet(Context context, Bundle bundle){
		// Resolves to FamilyForbidActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_FORBID_TALK, bundle, context);
	}

	/**
	 * 圈子成员管理
	 */
	public void openFamilyManager(Context context, Bundle bundle){
		// Resolves to FamilyManagerActivity in the private table.
		getPrivateRouter().open(URL_FAMILY_MANAGER, bundle, context);
	}

	/**
	 * 签到回调
	 * @param context
	 * see #URL_CALLBACK_FAMILY_CHECKIN
	 */
	public void doFamilyCheckIn(Context context) {
		// Opens the FamilyCheckInController object with no bundle.
		getPrivateRouter().open(URL_CALLBACK_FAMILY_CHECKIN, context);
	}

	/**
	 * 用户信息编辑
	 * @param context 上下文信息，在跳转后继续传递
	 * see #URL_USER_USERINFO_MODIFY
	 */
	public void openUserModify(Context context, Bundle bundle) {
		// Resolves to UserInfoModifyActivity in the private table.
		getPrivateRouter().open(URL_USER_USERINFO_MODIFY, bundle, context);
	}

	/** 修改真实姓名
	 */
	public void openUserModifyRealName(Context context) {
		// Resolves to UserRealNameActivity with no extras.
		getPrivateRouter().open(URL_USER_USERINFO_MODIFY_REAL_NAME, context);
	}

	/** 删除帖子
	 */
	public void doPostDelete(Context context, Bundle bundle) {
		// Opens the GameHubPostDeleteCallback object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_DELETE_POST, bundle, context);
	}

	/**
	 * 用户照片删除
	 * @param context
	 * see URL_CALLBACK_DELETE_USER_PHOTO
	 */
	public void doUserPhotoDelete(Context context, Bundle bundle) {
		// Opens the PhotoDeleteCallback object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_DELETE_USER_PHOTO, bundle, context);
	}

	/**
	 * 退出
	 */
	public void doFamilyLogout(Context context) {
		// Opens the FamilyLogoutController object with no bundle.
		getPrivateRouter().open(URL_CALLBACK_LOGOUT_FAMILY, context);
	}

	/**
	 * 邀请
 	 * @param context
	 * see #URL_CALLBACK_USER_INVITE
	 */
	public void doUserInvite(Context context, Bundle bundle) {
		// Goes through the public table, where the InviteCallback object is registered.
		getPublicRouter().open(URL_CALLBACK_USER_INVITE, bundle, context);
	}

	/**
	 * 个人中心修改头像
	 * @param context
	 * see #URL_CALLBACK_MODIFY_USER_ICON
	 */
	public void doUserIconModify(Context context, Bundle bundle) {
		// Opens the UserIconModifyCallback object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_MODIFY_USER_ICON, bundle, context);
	}
	/** 修改个人主页背景
	 * @param context
	 * see #URL_CALLBACK_MODIFY_USER_BG
	 */
	public void doUserBgModify(Context context, Bundle bundle) {
		// Opens the UserBackgroundUploadCallback object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_MODIFY_USER_BG, bundle, context);
	}

	/**
	 * Opens the FamilyModifyController object registered under URL_CALLBACK_MODEFY_FAMILY_INFO.
	 */
	public void modifyFamilyInfo(Context context, Bundle bundle) {
		getPrivateRouter().open(URL_CALLBACK_MODEFY_FAMILY_INFO, bundle, context);
	}

	/**
	 * Opens FamilyRankListActivity from the private table with no extras.
	 */
	public void openFamilyRankList(Context context) {
		getPrivateRouter().open(URL_FAMILY_RANK_LIST, context);
	}

	/**
	 * Opens FamilyMoreActivity from the private table with no extras.
	 */
	public void openFamilyMore(Context context) {
		getPrivateRouter().open(URL_FAMILY_MORE, context);
	}

	/**
	 * Opens FamilyMsgActivity from the private table with the caller's bundle.
	 */
	public void openFamilyMsg(Context context, Bundle bundle) {
		getPrivateRouter().open(URL_FAMILY_MSG, bundle, context);
	}

	/**
	 * Opens the FamilyApplyDealCallback object with the caller's bundle.
	 */
	public void dealFamilyApply(Context context, Bundle bundle) {
		getPrivateRouter().open(URL_CALLBACK_APPLY_DEAL, bundle, context);
	}

	/**
	 * Opens the FamilyRefuseAllApplyController object with the caller's bundle.
	 */
	public void refuseAllFamilyApply(Context context, Bundle bundle) {
		getPrivateRouter().open(URL_CALLBACK_APPLY_DEAL_ALL, bundle, context);
	}

	/** 打开首页
	 * @param context
	 * see #URL_MAIN_HOME
	 */
	public void openMainHome(Context context, Bundle bundle, int... flags) {
		// The navigator transition keys are added only to a bundle the caller supplies. With null,
		// the home page opens with no extras.
		if (bundle != null) {
			bundle.putString("bundle_key_open_enter_anim", "m4399_navigtor_main_show_in");
			bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_main_show_out");
			bundle.putString("bundle_key_finish_exit_anim", "m4399_navigtor_main_hide_out");
			bundle.putString("bundle_key_finish_enter_anim", "m4399_navigtor_main_hide_in");
		}
		// Six-argument form with true and -1, the same shape as openDownloadManager.
		getPublicRouter().open(URL_MAIN_HOME, bundle, context, true, -1, flags);
	}

	/**
	 * Uses the private-table entry for the same ApplicationActivity key, with the five-argument
	 * (-1, flags) form.
	 */
	public void openMainHomeByLogin(Context context, Bundle bundle, int... flags) {
		getPrivateRouter().open(URL_MAIN_HOME, bundle, context, -1, flags);
	}

	/** 新手福利
	 * @param context
	 * see #URL_HOME_NEWCOMER
	 */
	public void openNewcomer(Context context) {
		// Resolves to NewcomerBoonActivity with no extras.
		getPublicRouter().open(URL_HOME_NEWCOMER, context);
	}

	/**
	 * 点赞排行榜
	 * @param context
	 * see #URL_PLAYER_RANK
	 */
	public void openPlayerRank(Context context, Bundle bundle) {
		// Resolves to PlayerRankActivity in the public table.
		getPublicRouter().open(URL_PLAYER_RANK, bundle, context);
	}

	/**
	 * html页面路由
	 * @param context
	 * @see #URL_HTML5
	 */
	public void openHtml5WebActivity(Context context, Bundle bundle) {
		// Resolves to Html5WebViewActivity in the public table.
		getPublicRouter().open(URL_HTML5, bundle, context);
	}

	/**
	 * 游戏详情推荐攻略列表
	 * @param context
	 * @see #URL_GAME_DETAIL_RECOMMEND_NEWS_LIST
	 */
	public void openGameRecommendNewsList(Context context, Bundle bundle) {
		// Resolves to GameRecommendNewsListActivity in the public table.
		getPublicRouter().open(URL_GAME_DETAIL_RECOMMEND_NEWS_LIST, bundle,context);
	}

	/**
	 * Opens PlayerVideoListActivity, which is the class bound to URL_GAME_VIDEO.
	 */
	public void openGameVideo(Context context, Bundle bundle){
		getPublicRouter().open(URL_GAME_VIDEO, bundle, context);
	}

	/**
	 * 分享到编辑器
	 * @param context
	 * @see #URL_CALLBACK_SHARE_TO_REDACTOR
	 */
	public void doShareToRedactor(Context context, Bundle bundle){
		// Opens the ShareToRedactorCallback object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_SHARE_TO_REDACTOR, bundle, context);
	}

	/**
	 * Opens TopPlayerActivity from the public table.
	 */
	public void openTopPlayer(Context context, Bundle bundle){
		getPublicRouter().open(URL_PASS_TOP_PLAYER_RANK,bundle,context);
	}

	/**
	 * 预约游戏列表
	 * @param context
	 * @see #URL_SUBSCRIBE_LIST
	 */
	public void openSubscribeGameList(Context context,Bundle bundle) {
		// Resolves to SubscribeGameListActivity in the public table.
		getPublicRouter().open(URL_SUBSCRIBE_LIST,bundle,context);
	}



	/**
	 * 圈子搜索
	 * @param context
	 * @see #URL_FAMILY_SEARCH
	 */
	public void openFamilySearch(Context context) {
		// Resolves to FamilySearchActivity with no extras.
		getPublicRouter().open(URL_FAMILY_SEARCH, context);
	}

	/**
	 * 圈子改名
	 * @param context
	 * @see #URL_FAMILY_RENAME
	 */
	public void openFamilyRename(Context context) {
		// Resolves to FamilyRenameActivity with no extras.
		getPrivateRouter().open(URL_FAMILY_RENAME, context);
	}

	/**
	 * 圈子改名回调
	 * @param context
	 * @see #URL_CALLBACK_FAMILY_RENAME
	 */
	public void doFamilyRename(Context context, Bundle bundle) {
		// Opens the FamilyRenameController object with the caller's bundle.
		getPrivateRouter().open(URL_CALLBACK_FAMILY_RENAME, bundle, context);
	}

	/**
	 * Opens FamilyExpansionApplyActivity with no extras.
	 */
	public void openFamilyExpansion(Context context) {
		getPrivateRouter().open(URL_FAMILY_EXPANSION, context);
	}

	/**
	 * Opens the FamilyExpansionController object with no bundle.
	 */
	public void doFamilyExpansion(Context context) {
		getPrivateRouter().open(URL_CALLBACK_FAMILY_EXPANSION, context);
	}

	/**
	 * Opens the FamilyTransferController object with the caller's bundle.
	 */
	public void doFamilyTransfer(Context context,  Bundle bundle) {
		getPrivateRouter().open(URL_CALLBACK_FAMILY_TRANSFER, bundle, context);
	}

	/**
	 * Opens FamilyTransferActivity with no extras.
	 */
	public void openFamilyTransfer(Context context) {
		getPrivateRouter().open(URL_FAMILY_TRANSFER, context);
	}

	/**
	 * Opens the FamilyDissolveController object with the caller's bundle.
	 */
	public void doFamilyDissolve(Context context, Bundle bundle) {
		getPrivateRouter().open(URL_CALL_FAMILY_DISSOLVE, bundle, context);
	}

	/**
	 * 直播间入口
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 直播间所需参数
	 */
	public void openLiveRoom(Context context, Bundle bundle,int... flags) {
		// Checks for the livetv plugin model and a non-null context. It then launches by plugin
		// package and relative class name, using the eight-argument plugin open with true, -1,
		// null and the caller's flags.
		if (PluginModelManager.getPluginModel("com.m4399.gamecenter.plugin.livetv") !=null) {
			if(context != null) {
				getPublicPluginRouter().open(context, "com.m4399.gamecenter.plugin.livetv", "controllers.live.ChuShouLiveRoomActivity", bundle,true,-1,null,flags);
			}
		}
	}

	/**
	 * 打开视频播放页面
	 * @param context 上下文信息，在跳转后继续传递
	 * @param bundle 所需参数
	 */
	public void openYouPaiVideoPlay(Context context, Bundle bundle, int... flags) {
		// Same checks and the same eight-argument plugin open as openLiveRoom, aimed at the
		// plugin's VideoPlayActivity.
		if (PluginModelManager.getPluginModel("com.m4399.gamecenter.plugin.livetv") !=null) {
			if(context != null) {
				getPublicPluginRouter().open(context, "com.m4399.gamecenter.plugin.livetv", "controllers.live.VideoPlayActivity", bundle,true,-1,null,flags);
			}

		}
	}

	/**
	 * 打开直播视频页面
	 * @param context
	 * @param bundle
	 */
	public void openLiveVideo(Context context, Bundle bundle) {
		// Opens the livetv plugin's live video activity through the public plugin router with the
		// four-argument form.
		getPublicPluginRouter().open(context, "com.m4399.gamecenter.plugin.livetv",
				"controllers.live.ChuShouLiveVideoActivity", bundle);
	}

	/**
	 * 打开插件视频播放页面
	 * @param context
	 * @param bundle
	 */
	public void openPlugVideoPlay(Context context, Bundle bundle, int... flags) {
		// Only the two opening transition keys are set, and only inside the presence and context
		// checks. A null bundle therefore fails only when the plugin is present and the context is
		// non-null.
		if (PluginModelManager.getPluginModel("com.m4399.gamecenter.plugin.livetv") !=null) {
			if(context != null) {
				bundle.putString("bundle_key_open_enter_anim", "m4399_video_show_in");
				bundle.putString("bundle_key_open_exit_anim", "m4399_navigtor_pop_zoom_show_out");
				getPublicPluginRouter().open(context, "com.m4399.gamecenter.plugin.livetv", "controllers.live.VideoPlayActivity", bundle,true,-1,null,flags);
			}
		}
	}

	/**
	 * 打开积分墙插件页面
	 * type取值：
	 * 1."diancai":打开插件内页面
	 * 2."quying":调用插件的openJFQQuying
	 * 3."4399":调用插件的openJFQ4399
	 *
	 * @param context
	 * @param bundle 需含有"intent.extra.user_id"
	 * @param type type项值
	 */
	public void openJFQ(Context context, Bundle bundle, String type) {
		// Both the jfq plugin model and a non-null context are needed. Without them the first
		// error is logged and nothing opens.
		if (PluginModelManager.getPluginModel("com.m4399.gamecenter.plugin.jfq") !=null && context != null) {
			// The plugin application is taken from the loaded jfq plugin package. The reflective
			// calls below run on it.
			PluginApplication jfqPluginApplication = PluginManager.getInstance().getPluginPackage("com.m4399.gamecenter.plugin.jfq").getPluginApplication();
			// bundle must be non-null here. A missing or empty user id leads to the second error
			// log.
			String uid = bundle.getString("intent.extra.user_id");
			if(jfqPluginApplication != null && !TextUtils.isEmpty(uid)) {
				// A switch on a String. An unknown type falls through to default and opens nothing
				// without logging, and a null type throws NullPointerException.
				switch (type) {
					case "diancai":
						// Only this branch goes through the plugin router, and it passes the whole
						// bundle.
						getPublicPluginRouter().open(context, "com.m4399.gamecenter.plugin.jfq", "controllers.JFQDianCaiActivity", bundle);
						break;
					case "quying":
						// Calls openJFQQuying on the plugin application by reflection, with
						// context and uid. The method is looked up by name at run time, so nothing
						// links it at compile time.
						RefInvoker.invokeMethodEx(jfqPluginApplication, jfqPluginApplication.getClass(), "openJFQQuying", new Object[]{context, uid});
						break;
					case "4399":
						// Same reflective pattern with openJFQ4399 and the same two arguments.
						RefInvoker.invokeMethodEx(jfqPluginApplication, jfqPluginApplication.getClass(), "openJFQ4399", new Object[]{context, uid});
						break;
					default:
						break;
				}
			} else {
				Timber.e("插件打开失败2");
			}
		} else {
			Timber.e("插件打开失败1");
		}
	}

	/**
	 * 登录失效页面
	 *
	 * @param context
	 * @param bundle
	 * @see #URL_LOGIN_INVALID
	 */
	public void openLoginInvalid(Context context, Bundle bundle) {
		// Resolves to LoginInvalidActivity in the public table.
		getPublicRouter().open(URL_LOGIN_INVALID, bundle, context);
	}

	/**
	 * @param context
	 * @param bundle
	 * @see #URL_LOGIN_DIFFERENT_ACCOUNT
	 */
	public void openLoginDifferentAccount(Context context, Bundle bundle) {
		// Resolves to LoginDifferentAccountActivity in the public table.
		getPublicRouter().open(URL_LOGIN_DIFFERENT_ACCOUNT, bundle, context);
	}

	/**
	 * 游戏详情 发表评论
	 *
	 * @param context
	 * @see #URL_GAME_COMMENT_PUBLISH
	 */
	public void openGameCommentPublish(Context context, Bundle bundle) {
		// The literal 0 goes in the four-argument int slot, as in openCommentDetail.
		getPublicRouter().open(URL_GAME_COMMENT_PUBLISH, bundle, context, 0);
	}

	/**
	 * 我的认证页
	 *
	 * @param context
	 * @param bundle
	 * @see #URL_USER_AUTHENTICATION
	 */
	public void openUserAuthentication(Context context, Bundle bundle) {
		// The -1 in the int slot matches the form used by the login and register pages.
		getPublicRouter().open(URL_USER_AUTHENTICATION, bundle, context, -1);
	}

	/**
	 * 用户认证回调
	 *
	 * @param context
	 * @param bundle
	 * @see #URL_CALLBACK_USER_AUTH
	 */
	public void doUserAuth(Context context, Bundle bundle) {
		// Goes through the public table, where the RealNameAuthCallback object is registered.
		getPublicRouter().open(URL_CALLBACK_USER_AUTH, bundle, context);
	}

	/**
	 * 圈子通知
	 *
	 * @param context
	 * @see #URL_FAMILY_NOTIFY_SETTINGS
	 */
	public void openFamilyNotifySettings( Context context) {
		// Resolves to FamilyNotifySettingsActivity, which is registered in the public table, with
		// no extras.
		getPublicRouter().open(URL_FAMILY_NOTIFY_SETTINGS, context);
	}

	/**
	 * 每日推荐
	 *
	 * @param context
	 * @param bundle
	 * @see #URL_GAME_DAILY_REC
	 */
	public void openGameDailyRec( Context context,Bundle bundle) {
		// Resolves to GameDailyRecActivity in the public table.
		getPublicRouter().open(URL_GAME_DAILY_REC, bundle, context);
	}

	/**
	 * 登录行为验证
	 *
	 * @param context
	 * @see #URL_LOGIN_AUTH
	 */
	public void openLoginAuth(Context context) {
		// Resolves to LoginAuthActivity with no extras.
		getPublicRouter().open(URL_LOGIN_AUTH, context);
	}

	 /**
     * 跳转游戏详情页方法为插件提供。
     * @param context 上下文信息，在跳转后继续传递
     * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
     */
    public void openGameDetailForPlugin(Context context, Bundle bundle) {
        // Delegates with no flags, so the install-task flag logic of openGameDetail still applies.
        openGameDetail(context, bundle);
    }

    /**
     * 跳转活动详情方法为插件提供。
     *
     * @param context 上下文信息，在跳转后继续传递
     * @param bundle  传入之后，在跳转后新打开的Activity中可以提取
     */
    public void openActivityDetailForPlugin(Context context, Bundle bundle) {
        // Delegates, so the live-url branch and its non-null url precondition apply here as well.
        openActivitiesDetail(context, bundle);
    }

    public void openReport(Context context, Bundle bundle) {
	    // Resolves to ReportActivity in the private table. The overload below builds its bundle
	    // and ends here.
	    getPrivateRouter().open(URL_REPORT, bundle, context);
    }

	/**
	 * Assembles the report extras from plain arguments and then hands off to the Bundle overload.
	 */
	public void openReport(Context context, String objectId, int reportContentType, String nick, Object extra) {
		Bundle bundle = new Bundle();
		bundle.putString("intent.extra.report.id", objectId);
		bundle.putInt("intent.extra.report.content.type", reportContentType);
		bundle.putString("intent.extra.report.nick", nick);
		// Parcelable is checked first, so an object that implements both interfaces is stored as
		// Parcelable. A null or any other type leaves "intent.extra.report.extra" out.
		if (extra instanceof Parcelable) {
			bundle.putParcelable("intent.extra.report.extra", (Parcelable) extra);
		} else if (extra instanceof Serializable) {
			bundle.putSerializable("intent.extra.report.extra", (Serializable) extra);
		}
		openReport(context, bundle);
	}

    public void doReport(Context context, Bundle bundle) {
		// Opens the ReportSubmitCallback object, which is separate from the ReportActivity page
		// above.
		getPrivateRouter().open(URL_CALLBACK_REPORT, bundle, context);
    }
}
