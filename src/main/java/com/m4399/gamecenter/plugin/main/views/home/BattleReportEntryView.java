/*
 * Shows a home-page card for battle reports, with a header that shows the count of new reports, a
 * grid of game icons and a close button. show() decides whether the card is visible. An already
 * bound gameList shows it. Otherwise up to five recent downloads are used, but only when the
 * installed-app-list permission is missing, and fromPermissionGuide is then set. Any click except
 * close opens the battle report screen, clears the unread preferences and logs an event tagged by
 * fromPermissionGuide. The inner adapter and holder read the outer gameList by position, and close
 * sets a flag that keeps later show() calls hiding the card.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadSource;
import com.m4399.download.DownloadVisible;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportEntryModel;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.gamecenter.plugin.main.util.PermissionChecker;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BattleReportEntryView extends RelativeLayout implements View.OnClickListener, GridViewLayout.OnItemClickListener {

    private TextView hadTextView;
    private TextView newCountTextView;
    private TextView remindTextView;
    /**
     * Becomes true once the download list fills the card, and the click event then records the
     * guide case instead of a normal click.
     */
    private boolean fromPermissionGuide;
    /**
     * Nothing in this class sets it back to false, so after a close every later show() on this
     * instance hides the card.
     */
    private boolean closed = false;
    private GridViewLayout gridViewLayout;
    private BattleReportAdapter adapter;
    /**
     * Starts as an immutable empty list and is replaced only as a whole, never changed in place.
     */
    private List<BattleReportEntryModel> gameList = Collections.emptyList();

    public BattleReportEntryView(Context context) {
        super(context);
        initView(context);
    }

    public BattleReportEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void showNewCount(int newCount) {
        hadTextView.setVisibility(VISIBLE);
        newCountTextView.setText(String.valueOf(newCount));
        newCountTextView.setVisibility(VISIBLE);
        remindTextView.setText(R.string.battle_report_had_remind);
    }

    private void initView(Context context) {
        inflate(context, R.layout.m4399_view_home_recommend_battle_report_entry, this);
        newCountTextView = (TextView) this.findViewById(R.id.tv_battle_report_new_count);
        remindTextView = (TextView) this.findViewById(R.id.tv_battle_report_had_remind);
        setBackgroundResource(R.drawable.m4399_xml_selector_list_cell_bg);
        // The card takes focus before its children are offered it.
        this.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        hadTextView = (TextView) this.findViewById(R.id.tv_battle_report_had);
        View closeView = this.findViewById(R.id.iv_battle_report_entry_close);
        // The close icon's touch area is grown by 10 on each side, which makes the small icon
        // easier to hit.
        ViewUtils.expandViewTouchDelegate(closeView, 10, 10, 10, 10);
        closeView.setOnClickListener(this);
        this.findViewById(R.id.btn_battle_report_look_over).setOnClickListener(this);
        // Clicks on the card itself reach the default branch of onClick and open the battle
        // report.
        this.setOnClickListener(this);

        gridViewLayout = (GridViewLayout) this.findViewById(R.id.grid_view_layout);
        gridViewLayout.setOnItemClickListener(this);
        adapter = new BattleReportAdapter(getContext());
        gridViewLayout.setAdapter(adapter);
    }

    /** 总是隐藏 */
    public void hideAlways() {
        this.setVisibility(GONE);
    }

    /**
     * 获取最近的下载列表
     */
    private List<BattleReportEntryModel> getGameListByDownload() {
        List<BattleReportEntryModel> downloadList = new ArrayList<>();
        // The download map's values are cast through a raw Collection so they can be iterated as
        // DownloadModel.
        for (DownloadModel downloadModel : (Collection<DownloadModel>) (Collection) DownloadManager.getInstance().getDownloads().values()) {
            // Hidden downloads, downloads from the OTHER source and this app's own package are
            // skipped.
            if (downloadModel.getVisibility() != DownloadVisible.Visible
                    || downloadModel.getSource() == DownloadSource.OTHER
                    || downloadModel.getPackageName().equals(BaseApplication.getApplication().getPackageName()))
                continue;
            BattleReportEntryModel model = new BattleReportEntryModel();
            // Only the icon URL is copied, so the gift flag on these models stays at the model's
            // default.
            model.setGameIconUrl(downloadModel.getIconUrl());
            // The size is checked before adding, so the list stops at 5; with 7 eligible downloads
            // the first 5 in the map's iteration order are kept and the loop breaks on the sixth.
            if (downloadList.size() >= 5) {
                break;
            }
            downloadList.add(model);
        }
        return downloadList;
    }

    public void show() {
        boolean needShow = false;
        // A closed card skips all checks and is hidden below.
        if (!closed) {
            if (!gameList.isEmpty()) {
                needShow = true;
            }
            if (!needShow) {//没有数据
                List<BattleReportEntryModel> downloadList = getGameListByDownload();
                if (!downloadList.isEmpty()) {//有近期下载里，显示近期下载列表
                    // Recent downloads are shown only as a permission guide; with the permission
                    // granted and no bound list, the card stays hidden.
                    if (!PermissionChecker.isHavePermission("permission.get.installed.app.list")) {//没有权限，再显示
                        needShow = true;
                    }
                    if (needShow) {
                        fromPermissionGuide = true;
                        // The download list becomes gameList, so later show() calls take the first
                        // branch and keep showing it even if the permission is granted later.
                        gameList = downloadList;
                    }
                }
            }
        }
        if (needShow) {
            // Rebinding here pushes the chosen list into the adapter before the card becomes
            // visible.
            bindView(gameList);
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }

    }

    public void bindView(@NonNull List<BattleReportEntryModel> gameList) {
        // A null argument is turned into an empty list, so the adapter and holders never see null.
        this.gameList = gameList == null ? Collections.<BattleReportEntryModel>emptyList() : gameList;
        adapter.replaceAll(this.gameList);
    }

    /**
     * @param newCount 战报数目 大于0 有新战报 等于0 无新战报
     */
    public void bindTitle(int newCount) {
        // Zero and negative counts both show the no-report text.
        if (newCount > 0) {
            showNewCount(newCount);
        } else {
            showNoReport();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_battle_report_entry_close:
                this.setVisibility(GONE);
                // The card hides at once, and the flag keeps show() from bringing it back.
                closed = true;
                UMengEventUtils.onEvent("ad_games_recommend_my_game_close");
                break;
            default:
                // The look-over button, the card itself and each game icon, whose listener is this
                // view, all end up here.
                openBattleReport();
                break;
        }
    }

    private void showNoReport() {
        hadTextView.setVisibility(GONE);
        newCountTextView.setVisibility(GONE);
        remindTextView.setText(R.string.battle_report_text);
    }

    private void openBattleReport() {
        RouteManager.getInstance().openBattleReport(getContext());
        // The header switches to the no-report text at once, matching the unread count that is
        // cleared next.
        showNoReport();
        // The unread count is set to 0 and the has-reports flag to false once the report screen
        // has been opened.
        Config.setValue(PrefKey.UNREAD_RECOMMEND_BATTLE_REPORT_NUM, 0);
        Config.setValue(PrefKey.IS_HAS_BATTLE_REPORTS, false);
        UMengEventUtils.onEvent("ad_games_recommend_my_game_item", fromPermissionGuide ? "无权限情况的引导":"正常点击");
        UmengStructureUtils.commitStat(GameStatStructure.MY_GAME);
    }

    @Override
    public void onItemClick(ViewGroup parent, View v, int position) {
        // Every grid item opens the same screen whatever its position.
        openBattleReport();
    }

    private class BattleReportAdapter extends GridViewLayout.GridViewLayoutAdapter<BattleReportEntryModel, BattleReportItemHolder> {

        public BattleReportAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_battle_report_item;
        }

        @Override
        protected BattleReportItemHolder onCreateView(View itemView) {
            return createHolder(itemView);
        }

        @Override
        protected void onBindView(BattleReportItemHolder holder, int position) {
            bindHolder(holder, position);
        }

        protected BattleReportItemHolder createHolder(View itemView) {
            return new BattleReportItemHolder(getContext(), itemView);
        }

        protected void bindHolder(BattleReportItemHolder holder, int position) {
            // This reads the outer gameList, the same list bindView gave to the adapter, so the
            // positions match.
            holder.bindData(gameList.get(position));
        }


    }

    private class BattleReportItemHolder extends GridViewLayout.GridViewLayoutViewHolder {

        private ImageView iconView;
        private ImageView flagView;

        public BattleReportItemHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            iconView = (ImageView) findViewById(R.id.iv_game_icon);
            flagView = (ImageView) findViewById(R.id.iv_icon_flag);
        }

        public void bindData(BattleReportEntryModel downloadGameModel) {
            ImageProvide.with(getContext())
                    .load(downloadGameModel.getGameIconUrl())
                    .wifiLoad(true)
                    .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                    .asBitmap()
                    .into(iconView);
            // The gift flag icon is shown only for models that report isShowGiftType.
            flagView.setVisibility(downloadGameModel.isShowGiftType() ? View.VISIBLE : View.GONE);
            // Icon clicks go to the outer onClick, whose default branch opens the battle report.
            iconView.setOnClickListener(BattleReportEntryView.this);
        }
    }
}
