/*
 * A vertical row view that shows one item related to a played game: a thin divider on top, then an
 * inflated layout with a picture, a title and a coloured type tag. The holder builds it with the
 * game's report model and then calls bindInfo with one related item. bindInfo must run before any
 * click, because onClick reads the related info and the read key that bindInfo sets. Read state
 * survives across sessions as a persisted list of "package,title" strings under one key. bindInfo
 * greys the title when its key is already in that list; onClick greys it, routes to a detail
 * screen chosen by item type, logs an analytics event and adds the key to the list.
 */
package com.m4399.gamecenter.plugin.main.viewholder.battlereport;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportExtModel;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportInfoModel;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportRelativeInfo;
import com.m4399.gamecenter.plugin.main.models.battlereport.GameRelateOpenType;
import com.m4399.support.utils.ImageProvide;

import java.util.ArrayList;

class BattleReportNewsItem extends LinearLayout implements View.OnClickListener {
    /**
     * Persistence key for the list of read item keys, shared by every row, so a single list holds
     * read entries for all games.
     */
    public final String readListKey = "battle.report.list.news.read.list";
    private ImageView picView;
    private TextView titleView;
    private TextView typeFlagView;
    private BattleReportInfoModel reportModel;
    private BattleReportRelativeInfo relativeInfo;

    /**
     * Identity of this row in the read list, built in bindInfo as package name, a comma, then the
     * title; package "a.b" with title "Patch" gives "a.b,Patch". Two items of one game with the
     * same title share a key and so share read state.
     */
    private String readKey;


    /**
     * Views are built before the model is stored; reportModel is only read later, in bindInfo and
     * onClick.
     */
    public BattleReportNewsItem(Context context, final BattleReportInfoModel reportModel) {
        super(context);
        initViews();
        this.reportModel = reportModel;
    }

    private void initViews() {
        this.setOrientation(VERTICAL);
        // The divider is added first so that it sits above the inflated content in this vertical
        // layout.
        addDivider();
        // Inflating with this row as root attaches the layout's views directly as children of the
        // row, after the divider.
        inflate(getContext(), R.layout.m4399_view_battle_report_information_list, this);

        picView = (ImageView) findViewById(R.id.iv_information_pic);
        titleView = (TextView) findViewById(R.id.tv_information_title);
        typeFlagView = (TextView) findViewById(R.id.tv_information_type_flag);

        this.setOnClickListener(this);
    }

    private void addDivider() {
        View divider = new View(getContext());
        // Full width and a height of 1, given in raw pixels rather than dp.
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, 1);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.hui_f1f1f1));
        addView(divider);
    }

    public void bindInfo(final BattleReportRelativeInfo relativeInfo) {
        this.relativeInfo = relativeInfo;

        ImageProvide.with(getContext()).load(this.relativeInfo.getImageUrl()).asBitmap().wifiLoad(true)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(picView);
        titleView.setText(relativeInfo.getTitle());

        // The stored object is null until some row has been clicked; the cast relies on onClick
        // having written an ArrayList of strings under this key.
        ArrayList<String> readList = (ArrayList<String>) ObjectPersistenceUtils.getObject(readListKey);
        readKey = reportModel.getBattleReportGame().getPackageName() + "," + relativeInfo.getTitle();
        if (readList != null && readList.contains(readKey)) {
            // Only the read case sets a colour; unread rows keep the layout's default title
            // colour.
            titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.hui_959595));
        }

        bindType(relativeInfo.getType());
    }

    /**
     * Maps each item type to a label string and a tag background; a type with no case leaves the
     * tag view as the layout defines it.
     */
    public void bindType(GameRelateOpenType itemType) {
        switch (itemType) {
            case GameRelateOpenTypeGift:
                showTypeFlag(R.string.game_relate_gift, R.drawable.m4399_patch9_common_tag_bg_orange);
                break;
            case GameRelateOpenTypeForumActivity:
                showTypeFlag(R.string.game_relate_forum_activity, R.drawable.m4399_patch9_common_tag_bg_red);
                break;
            case GameRelateOpenTypeNews:
                showTypeFlag(R.string.game_relate_news, R.drawable.m4399_patch9_common_tag_bg_blue);
                break;
            case GameRelateOpenTypeActivity:
                showTypeFlag(R.string.game_relate_activity, R.drawable.m4399_patch9_common_tag_bg_red);
                break;
            case GameRelateOpenTypeStrategy:
                showTypeFlag(R.string.battle_report_guide, R.drawable.m4399_patch9_common_tag_bg_green);
                break;
            case GameRelateOpenTypeForumTopic:
                showTypeFlag(R.string.game_relate_topic, R.drawable.m4399_patch9_common_tag_bg_purple);
                break;
        }
    }

    /**
     * Padding is applied after the background because setting a background drawable that carries
     * its own padding, such as a nine-patch, can replace the view's padding; the values are 5dp
     * horizontally and 1dp vertically, converted to pixels.
     */
    private void showTypeFlag(int resId, int bg) {
        typeFlagView.setText(resId);
        typeFlagView.setBackgroundResource(bg);
        typeFlagView.setVisibility(View.VISIBLE);

        int hPadding = DensityUtils.dip2px(getContext(), 5);
        int vPadding = DensityUtils.dip2px(getContext(), 1);
        typeFlagView.setPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public void onClick(View view) {
        // Greyed at once, matching the look that bindInfo gives to rows already in the read list.
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.hui_959595));

        Bundle bundle = new Bundle();
        // The ext model supplies the target id, url, tag id and thread id that the cases below
        // copy into the bundle extras each target screen reads.
        BattleReportExtModel ext = relativeInfo.getExt();
        int id = ext.getId();
        String jumpUrl = ext.getUrl();
        String title = relativeInfo.getTitle();
        // Stays empty when the type matches no case, so the event below is still logged, with an
        // empty label.
        String umengLabel = "";

        switch (relativeInfo.getType()) {
            case GameRelateOpenTypeGift:
                bundle.putInt("intent.extra.gift.id", id);
                umengLabel = "礼包";
                RouteManager.getInstance().openGiftDetail(getContext(), bundle);
                break;
            case GameRelateOpenTypeForumActivity:
                // Forum items open a post: the tag id goes in as the forum id, the thread id as
                // the post id, and the game's quan id comes from the report model.
                bundle.putInt("intent.extra.gamehub.forums.id", ext.getTagId());
                bundle.putInt("intent.extra.gamehub.post.id", ext.getThreadId());
                bundle.putInt("intent.extra.gamehub.id", reportModel.getBattleReportGame().getQuanId());
                bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
                RouteManager.getInstance().openGameHubPostDetail(getContext(), bundle);
                umengLabel = "论坛活动";
                break;
            case GameRelateOpenTypeNews:
                bundle.putInt("intent.extra.information.news.id", id);
                bundle.putString("intent.extra.webview.title", title);
                RouteManager.getInstance().openInfoDetail(getContext(), bundle);
                umengLabel = "新闻";
                break;
            case GameRelateOpenTypeActivity:
                bundle = new Bundle();
                bundle.putInt("intent.extra.activity.id", id);
                bundle.putString("intent.extra.activity.title", title);
                bundle.putString("intent.extra.activity.url", jumpUrl);
                RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
                umengLabel = "广场活动";
                break;
            case GameRelateOpenTypeStrategy:
                bundle.putInt("intent.extra.information.news.id", id);
                // Strategy items open the same info detail screen as news, with an extra game id
                // of 0.
                bundle.putInt("intent.extra.game.id", 0);
                bundle.putString("intent.extra.webview.title", title);
                RouteManager.getInstance().openInfoDetail(getContext(), bundle);
                umengLabel = "攻略";
                break;
            case GameRelateOpenTypeForumTopic:
                bundle.putInt("intent.extra.gamehub.forums.id", ext.getTagId());
                bundle.putInt("intent.extra.gamehub.id", reportModel.getBattleReportGame().getQuanId());
                bundle.putInt("intent.extra.gamehub.post.id", ext.getThreadId());
                bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
                RouteManager.getInstance().openGameHubPostDetail(getContext(), bundle);
                umengLabel = "话题";
            default:
                break;
        }
        // Logged after routing, on every click.
        UMengEventUtils.onEvent("ad_my_game_item", umengLabel);

        //save to perference
        ArrayList<String> readList = (ArrayList<String>) ObjectPersistenceUtils.getObject(readListKey);
        if (readList == null) {
            readList = new ArrayList<String>();
        }
        // The contains check keeps the list free of duplicates when the same item is clicked
        // again.
        if (!readList.contains(readKey)) {
            readList.add(readKey);
        }
        // Written back even when unchanged.
        ObjectPersistenceUtils.putObject(readListKey, readList);
    }
}
