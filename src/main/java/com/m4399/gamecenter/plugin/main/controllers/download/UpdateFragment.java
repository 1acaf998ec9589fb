/*
 * Shows the games with available updates on the download page, with a header row and an empty
 * state when there are none. initView builds the adapter and header, sets the tab 1 badge, and
 * calls refreshUpdateList. refreshUpdateList switches between the list and an empty view on the UI
 * thread, then reloads the adapter. The fragment stays registered on RxBus from onCreate to
 * onDestroy. Download and upgrade-list events trigger a refresh, and installation-service events
 * update the header.
 */
package com.m4399.gamecenter.plugin.main.controllers.download;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.upgrade.GameUpgradeModel;
import com.m4399.gamecenter.plugin.main.util.PermissionChecker;
import com.m4399.gamecenter.plugin.main.viewholder.download.UpgradeHeaderViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.widget.EmptyView;

import java.util.List;

/**
 * 下载页 - 可更新
 */

public class UpdateFragment extends BaseFragment implements View.OnClickListener {

    private GameUpgradeAdapter adapter;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private UpgradeHeaderViewHolder headerHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded against double registration; the matching unregister is in onDestroy.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_download_update;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.update_recycler_view);
        adapter = new GameUpgradeAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DefaultSpaceItemDecoration(1));
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_manage_update_header, recyclerView, false);
        headerHolder = new UpgradeHeaderViewHolder(getContext(), headerView);
        adapter.setHeaderView(headerHolder);
        // Tab 1's badge gets the upgrade count here only; refreshUpdateList does not update it.
        List<GameUpgradeModel> gameUpgrades = GameUpgradeManager.getUpgradeGames();
        DownloadActivity downloadActivity = (DownloadActivity) getActivity();
        if (downloadActivity != null) {
            downloadActivity.refreshTabPageIndicator(1, gameUpgrades.size());
        }
        refreshUpdateList();
    }

    private void refreshUpdateList() {
        // A detached fragment skips the refresh entirely.
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread because this is also reached from bus subscribers and it changes
        // views.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<GameUpgradeModel> gameUpgrades = GameUpgradeManager.getUpgradeGames();
                // When there are upgrades, the list is shown, and any empty view set up by an
                // earlier refresh is hidden.
                if (!gameUpgrades.isEmpty()) {
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    if (headerHolder != null) {
                        headerHolder.refreshHeader();
                    }
                } else {
                    if (mainView == null) {
                        return;
                    }
                    // With the installed-app-list permission, the normal empty view offers a
                    // go-play button. Without it, a separate no-permission view is used as laid
                    // out.
                    if (PermissionChecker.isHavePermission("permission.get.installed.app.list")) {
                        emptyView = (EmptyView) mainView.findViewById(R.id.emptyView);
                        emptyView.setEmptyTip(R.string.manage_no_games_update);
                        emptyView.getEmptyBtn().setText(R.string.manage_hint_goto_play_game);
                        emptyView.getEmptyBtn().setVisibility(View.VISIBLE);
                    } else {
                        emptyView = (EmptyView) mainView.findViewById(R.id.emptyViewNoPermission);
                    }
                    // Either empty view's button is routed to onClick, which tells them apart by
                    // label.
                    emptyView.getEmptyBtn().setOnClickListener(UpdateFragment.this);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                // The adapter reloads in both branches.
                if (adapter != null) {
                    adapter.refreshDataSource();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_empty:
                // The action is chosen by the button's label. The play-game label opens the battle
                // report, and the no-permission label opens the help page in the small assistant
                // and logs an event.
                String content = ((Button)v).getText().toString();
                if (getString(R.string.manage_hint_goto_play_game).equals(content)) {
                    RouteManager.getInstance().openBattleReport(getActivity());
                }else if (getString(R.string.manage_no_permission_btn_text).equals(content)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.from.key", "others");
                    bundle.putString("intent.extra.small.assistants.position", "howtokai");
                    RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
                    UMengEventUtils.onEvent("read_games_list_help", "下载管理页");
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo downloadChangedInfo) {
        DownloadChangedKind changedKind = downloadChangedInfo.getDownloadChangedKind();
        DownloadModel downloadModel = downloadChangedInfo.getDownloadModel();
        // Only additions and removals of downloads matter; other change kinds are ignored.
        if (!(changedKind == DownloadChangedKind.Add || changedKind == DownloadChangedKind.Remove)) {
            return;
        }
        // Refreshes only when GameUpgradeManager reports a newer version for the affected package.
        boolean isHasNewVersion = GameUpgradeManager.checkIsGameHasNewVersion(downloadModel.getPackageName());
        if (isHasNewVersion) {
            refreshUpdateList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
        // The adapter is destroyed with the fragment.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Subscribe(tags = {@Tag("tag.game.upgrade.changed")})
    public void onNotifUpgradeChanged(Boolean isOk) {
        refreshUpdateList();
    }

    @Subscribe(tags = @Tag("tag_installation_service"))
    public void onInstServiceChange(Boolean isOn) {
        // Forwards the installation-service state to the header once the header exists.
        if (headerHolder != null)
            headerHolder.onInstAccessibilityStatusChange(isOn);
    }
}
