/*
 * Renders a tappable card for the content a zone post shares (activity, game, gift, news,
 * headgear, theme, live stream and more) and routes taps on it. bindView stores the post, decides
 * whether to read the post itself or, for a "repost", the original post it carries, and bindQuote
 * then fills the icon, title, summary and a type badge according to that quote type. The isRepost
 * and quoteType fields set by bindView are read again by the click handlers, so bindView must run
 * before any tap is handled. A tap on the card first checks Android support: unsupported content
 * opens a guide web page, and everything else maps quoteType to an index that selects a
 * RouteManager detail page. The play button launches an installed game by package name, and
 * onViewRecycled releases the icon when the card is reused.
 */
package com.m4399.gamecenter.plugin.main.views.zone;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneQuoteModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.RoundImageView;

public class ZoneShareLayout extends LinearLayout implements View.OnClickListener{

    private RoundImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private TextView typeFlagView;
    private TextView playButton;

    /**
     * Post last passed to bindView; for reposts the quote, type and support data are read from its
     * retweet model instead.
     */
    private ZoneModel zoneModel;
    /**
     * Type string of the content being shown, which drives both the layout in bindQuote and the
     * destination in openQuoteDetail.
     */
    private String quoteType;
    /**
     * True when the bound post's type is exactly "repost"; every lookup of quote and support data
     * branches on it.
     */
    private boolean isRepost;

    public ZoneShareLayout(Context context) {
        super(context);
        initViews();
    }

    public ZoneShareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 初始化布局
     */
    private void initViews(){
        // Inflating with this as root attaches the layout's children to this LinearLayout, which
        // the findViewById lookups below depend on.
        View.inflate(getContext(), R.layout.m4399_view_zone_share, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.m4399_xml_selector_zone_share_bg);
        iconView = (RoundImageView) findViewById(R.id.zone_share_icon);
        titleView = (TextView) findViewById(R.id.zone_share_title);
        summaryView = (TextView) findViewById(R.id.zone_share_summary);
        typeFlagView = (TextView) findViewById(R.id.type_flag);
        playButton = (TextView) findViewById(R.id.zone_game_play);
        // The card and the play button share one listener; onClick tells them apart by identity
        // for the card and by view id for the button.
        setOnClickListener(this);
        playButton.setOnClickListener(this);
    }

    /**
     * 设置显示数据
     */
    public void bindView(ZoneModel zoneModel){
        this.zoneModel = zoneModel;
        // Calling equals on the literal means a null type gives false instead of throwing.
        isRepost = "repost".equals(zoneModel.getType());
        if(isRepost){
            this.quoteType = this.zoneModel.getRetweetModel().getType();
        }else{
            this.quoteType = this.zoneModel.getType();
        }

        bindQuote();
    }

    private void bindQuote() {
        // Badge and play button are hidden on every bind so nothing carries over from a previous
        // post; each case below shows only what it needs.
        typeFlagView.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);

        ZoneQuoteModel model;
        if(isRepost){
            model = zoneModel.getRetweetModel().getQuoteModel();
        }else{
            model = zoneModel.getQuoteModel();
        }

        // A Java string switch throws on a null quoteType, and a type not listed here sets no icon
        // or text, leaving the badge and button hidden.
        switch (quoteType){
            case "shareActivity":{//分享活动
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                break;
            }
            case "official":{//分享游戏资讯
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                break;
            }
            case "shareEvent":{//分享礼包
                // Gift icons use rounded corners, unlike the default style.
                loadShare(model.getIcopath(), model.getTitle(), model.getDesc(), true);
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setText(R.string.game_relate_gift);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_gift_flag);
                break;
            }
            case "shareThreadDetail":{//分享到游戏圈
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                break;
            }
            case "shareClan":{//分享家族
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                break;
            }
            case "shareFeedTopic":{//分享到话题
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                break;
            }
            case "shareNews":{//分享到资讯
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                // The news badge label depends on the quote's newsType rather than a fixed string.
                setNewsFlag(model.getNewsType());
                break;
            }
            case "shareHeadgear":{//分享到头饰
                // Headgear titles may get a sale-tag prefix; the icon is drawn with square corners
                // and FIT_CENTER so the whole image stays visible.
                String headerTitle = appendHeadgearType(model.getTitle(), model.getGoodsTag());
                loadShareWithScale(model.getIcopath(), headerTitle, model.getDesc(), false, ImageView.ScaleType.FIT_CENTER);
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setText(R.string.flag_header);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_header_flag);
                break;
            }
            case "shareAndroidTheme":{//分享装扮
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setText(R.string.flag_theme);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_theme_flag);
                break;
            }
            case "shareLive":{//分享直播
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setText(R.string.flag_live);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_live_flag);
                break;
            }
            case "shareGame":
            case "game":{//分享游戏
                loadShare(model.getIcopath(), model.getTitle(), model.getDesc(), true);
                // The play button appears only when a package name is present and that package is
                // installed on the device.
                if(!TextUtils.isEmpty(model.getPackag()) && ApkInstallHelper.checkInstalled(model.getPackag())){
                    playButton.setVisibility(View.VISIBLE);
                }
                break;
            }
            case "shareEmoticon":{//分享表情
                // Emoticons reuse the headgear tag prefix for their title but keep the default
                // center-crop icon.
                String headerTitle = appendHeadgearType(model.getTitle(), model.getGoodsTag());
                loadShareDefault(model.getIcopath(), headerTitle, model.getDesc());
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setText(R.string.flag_emoji);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_emoji_flag);
                break;
            }
            case "shareGoods":{//分享宝贝
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setText(R.string.flag_goods);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_goods_flag);
                break;
            }
            case "shareBook": {
                loadShareDefault(model.getIcopath(), model.getTitle(), model.getDesc());
                typeFlagView.setVisibility(View.VISIBLE);
                typeFlagView.setText(R.string.flag_fiction);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_fiction_flag);
                break;
            }
        }

    }


    /**
     * 在标题前插入标签
     * @param title       标题
     * @param goodsTag    标签类型
     */
    private String appendHeadgearType(String title, int goodsTag) {
        // Only goodsTag 2, 3 and 4 map to a label; any other value leaves this null and the title
        // comes back unchanged. For example, goodsTag 3 formats zone_share_Headgear_type with its
        // label and prepends that to the title, while goodsTag 1 returns the title as is.
        String goodsTagString = null;
        switch (goodsTag) {
            case 2:{
                goodsTagString = "推荐";
                break;
            }
            case 3:{
                goodsTagString = "特价";
                break;
            }
            case 4:{
                goodsTagString = "限时";
                break;
            }
        }
        if (!TextUtils.isEmpty(goodsTagString)) {
            return getContext().getString(R.string.zone_share_Headgear_type, goodsTagString) + title;
        }
        return title;
    }

    /**
     * 加载分享默认样式
     * @param iconPath  图标
     * @param title 标题
     * @param desc 摘要
     * @param isRadius 是否需要圆角
     */
    private void loadShare(String iconPath, String title, String desc, boolean isRadius){
        // Center-crop variant; isRadius picks between rounded and square corners.
        loadShareWithScale(iconPath, title, desc, isRadius, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 加载分享图标和文本
     */
    private void loadShareWithScale(String iconPath, String title, String desc, boolean isRadius, ImageView.ScaleType scaleType) {
        // The radius is set in both branches because the view is reused, so a square icon must
        // undo a radius left by an earlier bind; 5dp is converted to pixels for the screen
        // density.
        if(isRadius){
            iconView.setBorderRadius(DensityUtils.dip2px(getContext(), 5));
        }else{
            iconView.setBorderRadius(0);
        }
        iconView.setScaleType(scaleType);
        // The placeholder shows until the bitmap loads, and memoryCacheable(false) keeps this icon
        // out of the loader's memory cache.
        ImageProvide.with(getContext()).load(iconPath).asBitmap().placeholder(R.drawable.m4399_patch9_common_round_image_default).memoryCacheable(false).into(iconView);
        titleView.setText(title);
        setDescText(desc);

        // When the shown content does not support Android, an iOS marker is drawn to the right of
        // the title; otherwise all compound drawables are cleared so a reused view drops an old
        // marker.
        if((isRepost && zoneModel.getRetweetModel().supportAndroid()) || (!isRepost && zoneModel.supportAndroid())){
            titleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }else{
            titleView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.mipmap.m4399_png_zone_ios_flag ,0);
        }
    }

    /**
     * 加载分享默认样式
     * @param iconPath  图标
     * @param title 标题
     * @param desc 摘要
     */
    private void loadShareDefault(String iconPath, String title, String desc){
        // Default style: square corners and a center-cropped icon.
        loadShareWithScale(iconPath, title, desc, false, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * 设置摘要
     */
    public void setDescText(CharSequence descText){
        // Null or empty text hides the summary. Line breaks and tabs are stripped before HTML
        // parsing, and toString then drops any styling, so "a\n<b>b</b>" is shown as plain "ab".
        if (!TextUtils.isEmpty(descText)){
            String desc = descText.toString();
            desc = desc.replace("\n","");
            desc = desc.replace("\r","");
            desc = desc.replace("\t","");
            summaryView.setText(Html.fromHtml(desc).toString());
            summaryView.setVisibility(VISIBLE);
        }else {
            summaryView.setVisibility(GONE);
        }
    }

    /**
     * 设置资讯类别标签
     */
    private void setNewsFlag(int newsType) {
        // The badge is always shown here. newsType 0 to 4 each pick a label and background, and
        // any other value falls back to the same info label and background as 0.
        typeFlagView.setVisibility(View.VISIBLE);
        switch (newsType) {
            case 0:
                typeFlagView.setText(R.string.flag_info);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_news_flag);
                break;
            case 1:
                typeFlagView.setText(R.string.flag_strategy);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_strategy_flag);
                break;
            case 2:
                typeFlagView.setText(R.string.flag_evaluate);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_gift_flag);
                break;
            case 3:
                typeFlagView.setText(R.string.flag_news);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_news_flag);
                break;
            case 4:
                typeFlagView.setText(R.string.flag_video);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_video_flag);
                break;
            default:
                typeFlagView.setText(R.string.flag_info);
                typeFlagView.setBackgroundResource(R.drawable.m4399_patch9_zone_news_flag);
                break;

        }
    }

    @Override
    public void onClick(View v){
        // The card itself is matched by reference because it is the root view; the button is
        // matched by its layout id.
        if(v == this){
            openQuoteDetail();
        }else if(v.getId() == R.id.zone_game_play){
            // The quote is resolved the same way as in bindQuote so the launched package matches
            // the one checked for the play button.
            ZoneQuoteModel model;
            if(isRepost){
                model = zoneModel.getRetweetModel().getQuoteModel();
            }else{
                model = zoneModel.getQuoteModel();
            }
            ApkInstallHelper.startGame(getContext(), model.getPackag());
        }
        return;
    }

    /**
     * 打开详情页面
     */
    private void openQuoteDetail(){
        ZoneQuoteModel model;
        if(isRepost){
            model = zoneModel.getRetweetModel().getQuoteModel();
        }else{
            model = zoneModel.getQuoteModel();
        }

        // Content that does not support Android opens its guide URL in a web page titled with the
        // quote title; only activity, gift and shareGame taps are counted in analytics, and the
        // early return skips the detail routing below.
        if((isRepost && !zoneModel.getRetweetModel().getSupportModel().supportAndroid())
                ||(!isRepost && !zoneModel.getSupportModel().supportAndroid())){
            openWebView(model.getTitle(), isRepost ? zoneModel.getRetweetModel().getSupportModel().getGuideUrl() : zoneModel.getSupportModel().getGuideUrl());
            switch (quoteType) {
                case "shareActivity":
                    UMengEventUtils.onEvent("feed_only_for_ios_area_click", "活动");
                    break;
                case "shareEvent":
                    UMengEventUtils.onEvent("feed_only_for_ios_area_click", "礼包");
                    break;
                case "shareGame":
                    UMengEventUtils.onEvent("feed_only_for_ios_area_click", "游戏");
                    break;
            }
            return;
        }

        // Routing has two steps: quoteType maps to an index, and the index picks the action. An
        // unlisted type keeps -1 and falls through to the default case, so the tap does nothing.
        int index = -1;
        switch (quoteType){
            case "shareActivity":
                index = 0;
                break;
            case "official":
                index = 2;
                break;
            case "shareEvent":
                index = 3;
                break;
            case "shareThreadDetail":
                index = 4;
                break;
            case "shareClan":
                index = 5;
                break;
            case "shareHeadgear":
                index = 6;
                break;
            case "shareAndroidTheme":
                index = 7;
                break;
            case "shareLive":
                index = 8;
                break;
            case "shareGame":{
                index = 9;
                break;
            }
            case "game":{
                index = 10;
                break;
            }
            case "shareEmoticon":
                index = 11;
                break;
            case "shareFeedTopic":
                index = 12;
                break;
            case "shareGoods":
                index = 13;
                break;
            case "shareBook":
                index = 14;
                break;
            case "shareNews":
                // shareNews (1) and official (2) both open the info detail page, but only
                // shareNews logs the news subtype.
                index = 1;
                break;
        }

        switch(index){
            case 0:{//分享活动
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.activity.id", model.getActId());
                bundle.putString("intent.extra.activity.title", model.getTitle());
                bundle.putString("intent.extra.activity.url", model.getActUrl());
                RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
                break;
            }
            // Books open the activities detail page with the same extras as a shared activity.
            case 14:{//分享小说
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.activity.id", model.getActId());
                bundle.putString("intent.extra.activity.title", model.getTitle());
                bundle.putString("intent.extra.activity.url", model.getActUrl());
                RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
                break;
            }
            case 1: {//分享资讯
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.information.news.id", model.getNewsId());
                bundle.putInt("intent.extra.game.id", model.getNewsGameId());
                RouteManager.getInstance().openInfoDetail(getContext(), bundle);
                // The analytics label follows the same newsType mapping as setNewsFlag, with
                // unknown values counted under the info label.
                switch (model.getNewsType()) {
                    case 0:
                        UMengEventUtils.onEvent("ad_feed_forward_news_information", "资讯");
                        break;
                    case 1:
                        UMengEventUtils.onEvent("ad_feed_forward_news_information", "攻略");
                        break;
                    case 2:
                        UMengEventUtils.onEvent("ad_feed_forward_news_information", "评测");
                        break;
                    case 3:
                        UMengEventUtils.onEvent("ad_feed_forward_news_information", "新闻");
                        break;
                    case 4:
                        UMengEventUtils.onEvent("ad_feed_forward_news_information", "视频");
                        break;
                    default:
                        UMengEventUtils.onEvent("ad_feed_forward_news_information", "资讯");
                        break;
                }
                break;
            }
            case 2:{//分享游戏资讯
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.information.news.id", model.getNewsId());
                bundle.putInt("intent.extra.game.id", model.getNewsGameId());
                RouteManager.getInstance().openInfoDetail(getContext(), bundle);
                UMengEventUtils.onEvent("ad_feed_official_detail");
                break;
            }
            case 3:{//分享礼包
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.gift.id", model.getGiftId());
                RouteManager.getInstance().openGiftDetail(getContext(), bundle);
                break;
            }
            case 4:{//分享游戏圈
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.gamehub.id", model.getQuanId());
                bundle.putInt("intent.extra.gamehub.forums.id", model.getForumsId());
                bundle.putInt("intent.extra.gamehub.post.id", model.getThreadId());
                RouteManager.getInstance().openGameHubPostDetail(getContext(), bundle);
                break;
            }
            case 5:{//分享家族
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.family.id", model.getClanId());
                bundle.putString("intent.extra.family.name", model.getTitle());
                RouteManager.getInstance().openFamilyDetail(getContext(), bundle);
                break;
            }
            case 6: {//分享头饰
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.icon.frame.id", model.getGoodsId());
                bundle.putBoolean("intent.extra.show.shop", true);
                RouteManager.getInstance().openShopHeadgearDetail(getContext(), bundle);
                UMengEventUtils.onEvent("feed_derssup_share_click");
                break;
            }
            case 7: {//分享装扮
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.shop.theme.id", model.getGoodsId());
                bundle.putBoolean("intent.extra.show.shop", true);
                RouteManager.getInstance().openShopThemeDetail(getContext(), bundle);
                UMengEventUtils.onEvent("feed_theme_share_click", model.getTitle());
                break;
            }
            case 8:{//分享直播
                // Opens the live stream by its push id, passing an empty int array as the extra
                // argument.
                LiveVideoPlayer.playLiveTv(getContext(), model.getLivePushId(), new int[0]);
                UMengEventUtils.onEvent("feed_live_area_click");
                break;
            }
            case 9:
            case 10: {//分享游戏
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.game.id", model.getGameId());
                RouteManager.getInstance().openGameDetail(getContext(), bundle);
                UMengEventUtils.onEvent("ad_feed_game");
                break;
            }
            case 11: {//分享表情
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.shop.emoji.id", model.getGoodsId());
                bundle.putBoolean("intent.extra.shop.emoji.from.is.zone.detail", true);
                RouteManager.getInstance().openShopEmojiDetail(getContext(), bundle);
                UMengEventUtils.onEvent("feed_expression_click");
                break;
            }
            case 12:{//分享话题
                Bundle bundle = new Bundle();
                // The topic id is passed as a string here, while the other ids in this method are
                // passed as ints.
                bundle.putString("topic.id", String.valueOf(model.getTopicId()));
                RouteManager.getInstance().openTopicDetail(getContext(), bundle);
                UMengEventUtils.onEvent("feed_topic_share_click");
                break;
            }
            case 13:{//分享宝贝
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.goods.detail.id", model.getGoodsId());
                RouteManager.getInstance().openShopGoodsDetail(getContext(), bundle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the in-app web page with the given title and URL through RouteManager.
     */
    private void openWebView(String title, String url){
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.webview.title", title);
        bundle.putString("intent.extra.webview.url", url);
        RouteManager.getInstance().openWebViewActivity(getContext(), bundle);
    }

    /**
     * Called when the card is reused: releases the icon through ImageProvide and removes its
     * drawable so the next post does not briefly show the old icon.
     */
    public void onViewRecycled() {
        ImageProvide.clear(iconView);
        iconView.setImageDrawable(null);
    }
}
