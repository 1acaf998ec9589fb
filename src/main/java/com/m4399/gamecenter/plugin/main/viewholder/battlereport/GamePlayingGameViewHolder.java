/*
 * Binds one played game in the battle report list: icon, name, new-version badge, last-play text,
 * a collapsible tools row and a list of related items. bindView stores the report model and fills
 * the header. It then restores the tools row's open state from the adapter by package name, and
 * rebuilds the related list as one BattleReportNewsItem per item plus a footer. Every click, the
 * footer's included, reaches onClick, which toggles the tools row and tells the adapter, launches
 * the game, or routes to a game detail or game hub screen, logging an analytics event in each
 * case. bindView must run before any click, because onClick reads reportModel.
 */
package com.m4399.gamecenter.plugin.main.viewholder.battlereport;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.utils.AppUtils;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.battlereport.GamePlayingAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportGameInfo;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportInfoModel;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportRelativeInfo;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

public class GamePlayingGameViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private ImageView gameIconView;
    private TextView gameNameView;
    private TextView newVersionView;
    private TextView lastPlayTimeView;
    private ImageView toolsSwitchView;
    private LinearLayout newsLayout;
    private BattleReportInfoModel reportModel;
    private LinearLayout toolsLayout;
    /**
     * Optional; when it is null, the tools open state is neither restored on bind nor saved on
     * toggle, so the row keeps whatever visibility it last had.
     */
    private GamePlayingAdapter adapter;

    public GamePlayingGameViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void setAdapter(GamePlayingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected void initView() {
        gameIconView = (ImageView) findViewById(R.id.iv_game_icon);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        newVersionView = (TextView) findViewById(R.id.tv_game_has_new_version);
        lastPlayTimeView = (TextView) findViewById(R.id.tv_last_time_play_game);
        toolsSwitchView = (ImageView) findViewById(R.id.iv_tools_switch);
        newsLayout = (LinearLayout) findViewById(R.id.ll_game_news);
        toolsLayout = (LinearLayout) findViewById(R.id.ll_tools);

        findViewById(R.id.tv_start_game).setOnClickListener(this);
        findViewById(R.id.iv_tools_switch).setOnClickListener(this);
        findViewById(R.id.ll_top_game).setOnClickListener(this);
        findViewById(R.id.ll_menu_official_website).setOnClickListener(this);
        findViewById(R.id.ll_menu_guide).setOnClickListener(this);
        findViewById(R.id.ll_menu_gamehub).setOnClickListener(this);
        findViewById(R.id.ll_menu_play_together).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Relies on bindView having stored reportModel.
        BattleReportGameInfo gameInfo = reportModel.getBattleReportGame();
        int gameId = gameInfo.getGameId();
        String gameName = gameInfo.getGameName();

        // Shared by most cases; some cases start from a fresh bundle instead.
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.ll_top_game:
            case R.id.iv_tools_switch:
                // The new state is the opposite of the current one: a GONE tools row means this
                // click opens it. For example, GONE gives true, so the row is shown and the arrow
                // points up.
                boolean toolsIsShow = toolsLayout.getVisibility() == View.GONE;
                updateToolsState(toolsIsShow);
                if (adapter != null) {
                    // Saved by package name, so the state outlives view recycling and bindView can
                    // restore it.
                    adapter.setIsToolBarOpen(reportModel.getBattleReportGame().getPackageName(), toolsIsShow);
                }

                UMengEventUtils.onEvent("ad_my_game_show_ext", toolsIsShow ? "展开" : "收起");

                break;

            case R.id.tv_start_game:
                ApkInstallHelper.startGame(getContext(), gameInfo.getPackageName());
                // Shows fixed text in the last-play line at once; the model's last play time is
                // not changed, so a later rebind shows the stored time again.
                lastPlayTimeView.setText(getContext().getString(R.string.battle_report_last_time_play_game, "刚刚"));

                UMengEventUtils.onEvent("ad_my_game_start");

                break;
            case R.id.ll_menu_official_website:
                bundle.putInt("intent.extra.game.id", gameId);
                bundle.putString("intent.extra.game.name", gameName);
                RouteManager.getInstance().openGameDetail(getContext(), bundle);

                UMengEventUtils.onEvent("ad_my_game_ext", "官网");

                break;
            case R.id.ll_menu_guide:
                bundle.putInt("intent.extra.game.id", gameId);
                bundle.putString("intent.extra.game.name", gameName);
                // The tab extra picks which tab of the game detail screen opens: 1 here and for
                // the footer, 2 for the play-together entry, and none for the website entry.
                bundle.putInt("com.m4399.gamecenter.tab.current.item", 1);
                RouteManager.getInstance().openGameDetail(getContext(), bundle);

                UMengEventUtils.onEvent("ad_my_game_ext", "攻略");

                break;
            case R.id.ll_menu_gamehub:
                int forumId = gameInfo.getForumsId();
                // A positive forum id opens the forum-based hub screen; zero or a negative id
                // falls back to the chat-style hub screen, keyed by game id and name.
                if (forumId > 0) {
                    bundle.putInt("intent.extra.gamehub.id", gameInfo.getQuanId());
                    bundle.putInt("intent.extra.gamehub.forums.id", forumId);
                    bundle.putInt("intent.extra.gamehub.game.id", gameId);
                    RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
                } else {
                    bundle = new Bundle();
                    bundle.putInt("intent.extra.gamehub.game.id", gameId);
                    bundle.putString("intent.extra.gamehub.name", gameName);
                    RouteManager.getInstance().openGameHubChatStyleDetail(getContext(), bundle);
                }

                UMengEventUtils.onEvent("ad_my_game_ext", "游戏圈");

                break;
            case R.id.ll_menu_play_together:
                bundle = new Bundle();
                bundle.putInt("intent.extra.game.id", gameId);
                bundle.putString("intent.extra.game.name", gameName);
                bundle.putInt("com.m4399.gamecenter.tab.current.item", 2);
                RouteManager.getInstance().openGameDetail(getContext(), bundle);

                UMengEventUtils.onEvent("ad_my_game_ext", "Ta在玩");

                break;
            // Reached from the footer added in addFooter; opens the same detail tab as the guide
            // entry.
            case R.id.rl_block_footer:
            case R.id.tv_block_footer:
                bundle.putInt("intent.extra.game.id", gameId);
                bundle.putString("intent.extra.game.name", gameName);
                bundle.putInt("com.m4399.gamecenter.tab.current.item", 1);
                RouteManager.getInstance().openGameDetail(getContext(), bundle);

                UMengEventUtils.onEvent("ad_my_game_more");

                break;
        }
    }

    /**
     * Keeps the arrow and the tools row in step: an up arrow with the row visible, a down arrow
     * with it hidden.
     */
    private void updateToolsState(boolean toolsIsShow) {
        if (toolsIsShow) {
            toolsSwitchView.setBackgroundResource(R.mipmap.m4399_png_download_arrow_up);
            toolsLayout.setVisibility(View.VISIBLE);
        } else {
            toolsSwitchView.setBackgroundResource(R.mipmap.m4399_png_download_arrow_down);
            toolsLayout.setVisibility(View.GONE);
        }
    }

    public void bindView(BattleReportInfoModel reportModel) {
        this.reportModel = reportModel;
        bindGameInfo();

        // Without an adapter, a recycled holder keeps the tools visibility it had for its previous
        // game.
        if (adapter != null) {
            boolean toolsIsShow = adapter.getIsToolBarOpen(this.reportModel.getBattleReportGame().getPackageName());
            updateToolsState(toolsIsShow);
        }

        // An empty related list hides the whole section, footer included.
        if (this.reportModel.getBattleReportRelativeList().isEmpty()) {
            newsLayout.setVisibility(View.GONE);
        } else {
            newsLayout.setVisibility(View.VISIBLE);
            addRelativeItems();
        }
    }

    private void addRelativeItems() {
        // Cleared first because a recycled holder still holds the rows of its previous game.
        newsLayout.removeAllViews();

        for (BattleReportRelativeInfo relativeInfo : reportModel.getBattleReportRelativeList()) {
            addRelativeItem(relativeInfo);
        }
        // The footer is appended after all items, so it always sits last.
        addFooter();
    }

    private void addRelativeItem(final BattleReportRelativeInfo relativeInfo) {
        //add item
        BattleReportNewsItem item = new BattleReportNewsItem(getContext(), reportModel);
        item.bindInfo(relativeInfo);
        newsLayout.addView(item);
    }

    private void addFooter() {
        // The item view is passed as parent only for layout params; the footer is not attached
        // there but added to the news layout below.
        View footer = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_battle_report_list_footer, (ViewGroup) this.itemView, false);
        footer.findViewById(R.id.rl_block_footer).setOnClickListener(this);
        newsLayout.addView(footer);
    }

    private void bindGameInfo() {
        BattleReportGameInfo gameInfo = reportModel.getBattleReportGame();
        String gameIconUrl = gameInfo.getGameIcon();
        // Uses the remote icon when a URL is given, and otherwise the icon of the installed
        // package if that lookup returns one; when both fail, the view keeps whatever image it
        // already shows.
        if (gameIconUrl != null) {
            ImageProvide.with(getContext()).load(gameIconUrl).asBitmap().wifiLoad(true).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(gameIconView);
        } else {
            Drawable gameIcon = AppUtils.getIconDrawableByPackageName(gameInfo.getPackageName());
            if (gameIcon != null) {
                gameIconView.setImageDrawable(gameIcon);
            }
        }

        gameNameView.setText(gameInfo.getGameName());

        if (GameUpgradeManager.checkIsGameHasNewVersion(gameInfo.getPackageName())) {
            newVersionView.setVisibility(View.VISIBLE);
        } else {
            newVersionView.setVisibility(View.GONE);
        }

        // A last play time of zero counts as no record and shows the never-played text; any other
        // value is turned into relative text by DateUtils and fed to the format string.
        if (gameInfo.getLastPlayTime() != 0) {
            String time = DateUtils.getLastTime(gameInfo.getLastPlayTime());
            lastPlayTimeView.setText(getContext().getString(R.string.battle_report_last_time_play_game, time));
        } else {
            lastPlayTimeView.setText(getContext().getString(R.string.battle_report_never_play_game));
        }
    }
}
