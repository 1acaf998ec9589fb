/*
 * Lists the games that have an upgrade available and picks one of two row kinds for each game. A
 * game gets a downloading row when it has a download record that is not in an installed state, and
 * a plain upgrade row otherwise. refreshDataSource rebuilds the list from GameUpgradeManager,
 * stores each model's row kind in viewTypes and updates the upgrade tab count on the host
 * DownloadActivity. getViewType, getItemLayoutID and createItemViewHolder then read that kind back
 * to choose the layout and holder. Tapping upgrade on a plain row starts the upgrade and reruns
 * refreshDataSource, so the row can change kind.
 */
package com.m4399.gamecenter.plugin.main.controllers.download;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.upgrade.GameUpgradeModel;
import com.m4399.gamecenter.plugin.main.viewholder.download.DownloadProgressViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.download.GameUpgradeViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.download.UpgradeGameViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

/**
 * 游戏列表
 */
public class GameUpgradeAdapter extends RecyclerQuickAdapter<GameUpgradeModel, RecyclerQuickViewHolder> {

    /**
     * Row kind for each model, filled only by refreshDataSource: 1 for the downloading row, 2 for
     * the plain upgrade row. Every model in getData() needs an entry here for getViewType to find
     * its kind.
     */
    private ArrayMap<GameUpgradeModel, Integer> viewTypes = new ArrayMap<>();

    public GameUpgradeAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Kind 1 gets the downloading layout; kind 2 and any other value fall back to the plain
        // upgrade cell.
        int layoutID = R.layout.m4399_view_manage_update_list_cell;
        switch (viewType) {
            case 1:
                layoutID = R.layout.m4399_view_manage_update_downloading_list_cell;
                break;
            default:
                break;
        }
        return layoutID;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        // Kinds other than 1 and 2 leave the holder null.
        RecyclerQuickViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = new UpgradeGameViewHolder(getContext(), itemView);
                break;
            case 2:
                GameUpgradeViewHolder upgradeViewHolder = new GameUpgradeViewHolder(getContext(), itemView);
                upgradeViewHolder.setOnUpdateClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The game to upgrade is read from the clicked view's tag, not from the
                        // adapter position.
                        GameUpgradeModel upgradeModel = (GameUpgradeModel) v.getTag();
                        boolean start = GameUpgradeManager.upgradeGame(getContext(), upgradeModel, false, null);
                        // Only an upgrade that actually started rebuilds the list. The row can
                        // then move to the downloading layout if a download record now exists for
                        // the game.
                        if (start) {
                            refreshDataSource();
                        }
                    }
                });
                viewHolder = upgradeViewHolder;
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getViewType(int position) {
        // An empty list yields kind 0, which maps to the plain layout and a null holder.
        int viewType = 0;
        if (getData().size() > 0) {
            GameUpgradeModel upgradeModel = getData().get(position);
            viewType = viewTypes.get(upgradeModel);
        }
        return viewType;
    }

    @Override
    protected void onBindItemViewHolder(final RecyclerQuickViewHolder holder, final int position, int index, boolean isItemTop) {
        // Both branches bind the model at index and attach a detail listener. They differ only in
        // which holder class is treated as the one that was clicked.
        if (holder instanceof DownloadProgressViewHolder) {
            GameUpgradeModel downloadItemModel = getData().get(index);
            final UpgradeGameViewHolder viewHolder = ((UpgradeGameViewHolder) holder);
            viewHolder.bindView(downloadItemModel);

            viewHolder.setOnDetailClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapses the detail panel of every holder the adapter currently has, of
                    // either row class, except the one that was clicked.
                    List holders = getRecyclerViewHolders();
                    for (int i = 0; i < holders.size(); i++) {
                        if (holders.get(i) instanceof UpgradeGameViewHolder) {
                            UpgradeGameViewHolder holder = ((UpgradeGameViewHolder) holders.get(i));
                            if (!holder.equals(viewHolder)) {
                                holder.hiddenGameUpdateDetail();
                            }
                        } else if (holders.get(i) instanceof GameUpgradeViewHolder) {
                            ((GameUpgradeViewHolder) holders.get(i)).hiddenGameUpdateDetail();
                        }
                    }
                }
            });

        } else if (holder instanceof GameUpgradeViewHolder) {
            GameUpgradeModel downloadItemModel = getData().get(index);
            final GameUpgradeViewHolder viewHolder = ((GameUpgradeViewHolder) holder);
            viewHolder.bindView(downloadItemModel);

            viewHolder.setOnDetailClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List holders = getRecyclerViewHolders();
                    for (int i = 0; i < holders.size(); i++) {
                        if (holders.get(i) instanceof GameUpgradeViewHolder) {
                            GameUpgradeViewHolder holder = ((GameUpgradeViewHolder) holders.get(i));
                            if (!holder.equals(viewHolder)) {
                                holder.hiddenGameUpdateDetail();
                            }
                        } else if (holders.get(i) instanceof UpgradeGameViewHolder) {
                            ((UpgradeGameViewHolder) holders.get(i)).hiddenGameUpdateDetail();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewTypes != null) {
            viewTypes.clear();
            viewTypes = null;
        }
    }

    public void refreshDataSource() {

        // The map and the data list are both emptied first, so models from an earlier load cannot
        // linger with stale row kinds.
        viewTypes.clear();
        getData().clear();
        List<GameUpgradeModel> upgradeModels = GameUpgradeManager.getUpgradeGames();

        for (GameUpgradeModel upgradeModel : upgradeModels) {
            String gamePackageName = upgradeModel.getPackageName();
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(gamePackageName);

            if (downloadModel != null) {
                // Marks the download record as an upgrade for any game that already has one,
                // whatever its status.
                downloadModel.setIsUpgrade(true);
            }

            // The default is the plain upgrade row. Example: no record, or a record in Installed
            // or InstalledAndNoFile, keeps 2; a record in any other status gives 1.
            int type = 2;

            // a download in any status other than 5 or 11 shows the downloading cell
            if (downloadModel != null && downloadModel.getStatus() != DownloadStatus.Installed && downloadModel.getStatus() != DownloadStatus.InstalledAndNoFile) {
                type = 1;
            }

            viewTypes.put(upgradeModel, type);
            getData().add(upgradeModel);

        }

        // Assumes the adapter's context is a DownloadActivity; the upgrade count goes to tab index
        // 1 of its page indicator.
        DownloadActivity downloadActivity = (DownloadActivity) getContext();
        if (downloadActivity != null) {
            downloadActivity.refreshTabPageIndicator(1, upgradeModels.size());
        }

        // Runs only after viewTypes and getData() are both complete, so getViewType finds a kind
        // for every position.
        notifyDataSetChanged();
    }
}
