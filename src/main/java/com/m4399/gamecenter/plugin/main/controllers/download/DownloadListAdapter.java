/*
 * Builds a sectioned download-management list with up to two sections: in-progress tasks, and
 * finished downloads followed by recently played games. refreshDataSource reads every download
 * from DownloadManager and the recent games from SyncGameManager. It splits and sorts them, stores
 * a count for each kind and publishes the sections. getViewType then maps each position to one of
 * three row kinds using those counts, and the layout, view holder and bind methods all follow that
 * kind. A long press pauses refreshing of progress rows and opens a cancel or delete dialog;
 * closing the dialog resumes refreshing.
 */
package com.m4399.gamecenter.plugin.main.controllers.download;

import android.content.DialogInterface;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.MessageDialog.TwoButtonClickListener;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadSource;
import com.m4399.download.DownloadStatus;
import com.m4399.download.DownloadVisible;
import com.m4399.framework.BaseApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.gamecenter.plugin.main.viewholder.download.DownloadProgressViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.download.DownloadTaskViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.download.LocalGameViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.download.SectionTitleViewHolder;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * @brief 下载列表适配器
 */
public class DownloadListAdapter extends RecyclerQuickSectionAdapter<String, Object, SectionTitleViewHolder, RecyclerQuickViewHolder> {

    /**
     * Row kinds returned by getViewType. The downloaded and latest-play kinds share one layout but
     * get different view holders.
     */
    private static final int TYPE_DOWNLOADING = 1;
    private static final int TYPE_DOWNLOADED = 2;
    private static final int TYPE_LATEST_PLAY_GAME = 3;
    /**
     * Counts set by refreshDataSource and read by getViewType as position boundaries, so they must
     * be recomputed whenever the data map is rebuilt. downloadingCount covers the first section,
     * and downloadedCount plus lastPlayCount make up the second section's total.
     */
    private int downloadingCount;//正在下载多少个
    private int downloadedCount;//已下载多少个
    private int lastPlayCount;//最近游戏多少个
    /**
     * When true, the progress row bound at position 1 may show recommended games. Cancelling a
     * download whose row was showing them sets this to false, and nothing in this class sets it
     * back.
     */
    protected boolean mIsShowRecommendGames = true;

    public DownloadListAdapter(RecyclerView view) {
        super(view);
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(Object sender, Object model, int position) {
                return handleLongClick((RecyclerQuickViewHolder) sender, model, position);
            }

            private boolean handleLongClick(RecyclerQuickViewHolder sender, Object model, int position) {
                // 暂停下载进度项的刷新，对话框关闭后恢复
                setItemsRefreshable(false);
                // Download rows open a cancel dialog. The flag records whether this row is
                // currently showing recommendations, so that confirming can switch them off.
                if (model instanceof DownloadModel) {
                    boolean isShowingRecommendGames = false;
                    if (sender instanceof DownloadProgressViewHolder) {
                        isShowingRecommendGames = ((DownloadProgressViewHolder) sender).isShowingRecommendGame();
                    }
                    showCancelDownloadDialog((DownloadModel) model, isShowingRecommendGames);
                } else if (model instanceof LocalGameModel) {
                    LocalGameModel localGameModel = (LocalGameModel) model;
                    // A recent game can only be deleted when refreshDataSource found an existing
                    // APK for it. Otherwise a toast is shown, and because no dialog will be
                    // dismissed, refreshing is resumed at once.
                    if (localGameModel.getHaveApkFile()) {
                        showDeleteDialog(localGameModel.getPackageName());
                    } else {
                        ToastUtils.showToast(getContext(), R.string.manage_dialog_no_apk);
                        setItemsRefreshable(true);
                    }
                }
                // The long press is consumed whatever the model type.
                return true;
            }
        });
    }

    @Override
    protected int getSectionLayoutID() {
        return R.layout.m4399_view_download_task_list_section_cell;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Any unknown view type falls back to the in-progress layout.
        int layoutId = R.layout.m4399_view_manage_downloading_list_cell;
        switch (viewType) {
            case TYPE_DOWNLOADING: {
                layoutId = R.layout.m4399_view_manage_downloading_list_cell;
                break;
            }
            case TYPE_DOWNLOADED: {
                layoutId = R.layout.m4399_view_download_task_downloaded_list_cell;
                break;
            }
            case TYPE_LATEST_PLAY_GAME: {
                layoutId = R.layout.m4399_view_download_task_downloaded_list_cell;
                break;
            }
        }
        return layoutId;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
        RecyclerQuickViewHolder viewHolder;
        switch (viewType) {
            case TYPE_DOWNLOADED:
                viewHolder = new DownloadTaskViewHolder(getContext(), itemView);
                break;
            case TYPE_LATEST_PLAY_GAME:
                viewHolder = new LocalGameViewHolder(getContext(), itemView);
                break;
            case TYPE_DOWNLOADING:
            // Unknown view types get a progress holder, matching the layout fallback in
            // getItemLayoutID.
            default:
                viewHolder = new DownloadProgressViewHolder(getContext(), itemView);
        }
        return viewHolder;
    }

    @Override
    protected SectionTitleViewHolder createSectionView(View view) {
        return new SectionTitleViewHolder(getContext(), view);
    }

    @Override
    protected int getViewType(int position) {
        // Example: with downloadingCount 2 and downloadedCount 3, positions 0-1 are in-progress
        // rows, 2-4 are finished downloads, and 5 onward are recently played games.
        if (position < downloadingCount) {
            return TYPE_DOWNLOADING;
        } else if (position >= downloadingCount && position < (downloadingCount + downloadedCount)) {
            return TYPE_DOWNLOADED;
        } else {
            return TYPE_LATEST_PLAY_GAME;
        }
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder cell, Object itemModel, int position, boolean isHeader) {
        if (cell instanceof DownloadProgressViewHolder) {
            DownloadModel downloadModel = (DownloadModel) itemModel;
            // Recommendations appear only when they are enabled, the task is not this app's own
            // package, it came from the market source, and it is bound at position 1.
            boolean isNeedShowRecommendGame = mIsShowRecommendGames
                    && !downloadModel.getPackageName().equals(getContext().getPackageName())
                    && downloadModel.getSource() == DownloadSource.MARKET
                    && position == 1;
            ((DownloadProgressViewHolder) cell).bindView(downloadModel, isNeedShowRecommendGame);
        } else if (cell instanceof DownloadTaskViewHolder) {
            DownloadModel downloadModel = (DownloadModel) itemModel;
            ((DownloadTaskViewHolder) cell).bindView(downloadModel);
        } else if (cell instanceof LocalGameViewHolder) {
            LocalGameModel localGameModel = (LocalGameModel) itemModel;
            ((LocalGameViewHolder) cell).bindView(localGameModel);
        }
    }

    @Override
    protected void onBindSectionView(SectionTitleViewHolder sectionView, String section, boolean isHeader) {
        // Section keys may take the form "left#right". Example: "A#B" shows "A" as the title and
        // "B" on the right. "A" or "A#B#C" shows the whole key and clears the right title. Because
        // split drops trailing empty parts, "A#" gives length 1 and is shown as "A#".
        String[] splitStr = section.split("#");
        if (splitStr.length == 2) {
            sectionView.setSectionText(splitStr[0]);
            sectionView.setTvRightTitle(splitStr[1]);
        } else {
            sectionView.setSectionText(section);
            sectionView.setTvRightTitle(null);
        }
    }

    /**
     * 重置数据
     */
    public void refreshDataSource() {
        // Rebuilds everything from scratch, so previous sections are dropped before the new ones
        // are put.
        getData().clear();
        // downloadingList collects finished tasks for the second section, and downLoadedList
        // collects running and unpacking tasks for the first section.
        List<DownloadModel> downloadingList = new ArrayList<>();
        List<DownloadModel> downLoadedList = new ArrayList<>();
        ArrayMap<String, DownloadModel> downLoaded = DownloadManager.getInstance().getDownloads();
        String packageName = BaseApplication.getApplication().getPackageName();
        for (DownloadModel downloadModel : downLoaded.values()) {
            int status = downloadModel.getStatus();
            // Only visible tasks whose source is not OTHER are listed.
            if (downloadModel.getVisibility() == DownloadVisible.Visible && downloadModel.getSource() != DownloadSource.OTHER) {
                if (downloadModel.isRuningTask()) {
                    downLoadedList.add(downloadModel);
                } else if (status == DownloadStatus.UnpackPPKReady || status == DownloadStatus.UnpackPPKing || status == DownloadStatus.UnpackPPKFail) {
                    downLoadedList.add(downloadModel);
                } else if ((status == DownloadStatus.Success || status == DownloadStatus.Installed || status == DownloadStatus.IsInstalling || status == DownloadStatus.IsPatch || status == DownloadStatus.InstalledAndNoFile) && (!packageName.equals(downloadModel.getPackageName()) && downloadModel.getSource() != DownloadSource.APP
                        || status != DownloadStatus.Installed && status != DownloadStatus.InstalledAndNoFile)) {
                    downloadingList.add(downloadModel);
                }
            }
        }
        // The first section's size is fixed here from the running and unpacking tasks.
        downloadingCount = downLoadedList.size();
        // Newest first: a larger createDate sorts earlier, and equal dates compare as 0.
        Collections.sort(downLoadedList, new Comparator() {
            public int compare(Object object1, Object object2) {
                DownloadModel download1 = (DownloadModel) object1;
                DownloadModel download2 = (DownloadModel) object2;
                return download1.getCreateDate() > download2.getCreateDate() ? -1 : (download1.getCreateDate() < download2.getCreateDate() ? 1 : 0);
            }
        });

        List<LocalGameModel> lastPlayGames = new ArrayList<>();
        // The games are copied into a new list, so the removals below leave the manager's list
        // alone. The game objects are still shared, so setHaveApkFile changes them.
        lastPlayGames.addAll(SyncGameManager.getInstance().getLastPlayGames());

        for (LocalGameModel game : lastPlayGames) {
            // Each recent game starts without an APK and gains one only if a matching finished
            // download's file exists on disk. Every matching finished task is removed, so the same
            // package is not shown both as a finished download and as a recent game.
            game.setHaveApkFile(false);
            for (Iterator<DownloadModel> it = downloadingList.iterator(); it.hasNext(); ) {
                DownloadModel downloading = it.next();
                if (game.getPackageName().equals(downloading.getPackageName())) {
                    File apkFile = new File(downloading.getFileName());
                    if (apkFile.exists()) {
                        game.setHaveApkFile(true);
                    }
                    it.remove();
                }
            }
        }
        // Counted after the matching removals, so only finished tasks that have no recent-game
        // entry remain.
        downloadedCount = downloadingList.size();

        // This app's own package is dropped from the recent games.
        for (Iterator<LocalGameModel> it = lastPlayGames.iterator(); it.hasNext(); ) {
            LocalGameModel game = it.next();
            if (packageName.equals(game.getPackageName())) {
                it.remove();
            }
        }
        lastPlayCount = lastPlayGames.size();
        int downloadedTotal = downloadedCount + lastPlayCount;

        // An empty section is not added at all. The title receives the count through the format
        // string.
        if (downloadingCount > 0) {
            String sectionTitle = getContext().getString(R.string.manage_downloading_title, downloadingCount);
            getData().put(sectionTitle, (List) downLoadedList);
        }

        // Tab 0's indicator shows the in-progress count.
        DownloadActivity activity = (DownloadActivity) getContext();
        if (activity != null) {
            activity.refreshTabPageIndicator(0, downloadingCount);
        }

        if (downloadedTotal > 0) {
            String sectionTitle = getContext().getString(R.string.manage_downloaded_title, downloadedTotal);
            List<Object> downloadedAndPlayedList = new ArrayList<>();
            // Finished downloads come before recent games, which is the order getViewType assumes.
            downloadedAndPlayedList.addAll(downloadingList);
            downloadedAndPlayedList.addAll(lastPlayGames);
            getData().put(sectionTitle, downloadedAndPlayedList);
        }
        // Indices are rebuilt after the data map changes, and then the whole list is redrawn.
        setupIndices();
        notifyDataSetChanged();
    }

    /**
     * 设置所有下载进度项是否可刷新
     */
    private void setItemsRefreshable(boolean refreshable) {
        // Only progress rows are toggled; when there are no holders, nothing happens.
        List<RecyclerQuickViewHolder> itemViewHolders = getRecyclerViewHolders();
        if (itemViewHolders == null) {
            return;
        }
        for (RecyclerQuickViewHolder viewHolder : itemViewHolders) {
            if (viewHolder instanceof DownloadProgressViewHolder) {
                ((DownloadProgressViewHolder) viewHolder).setRefreshable(refreshable);
            }
        }
    }

    private void showCancelDownloadDialog(final DownloadModel download, final boolean removeRecommend) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        // The left button, labelled delete, cancels the download, while the right one just closes
        // the dialog.
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                // With recommendations turned off, the next bind of position 1 will not show them.
                if (removeRecommend) {
                    mIsShowRecommendGames = false;
                }
                DownloadManager.getInstance().cancelDownload(download);
                return DialogResult.OK;
            }
        });
        // Refreshing resumes however the dialog closes, including a back press or a touch outside
        // it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setItemsRefreshable(true);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(
                getContext().getString(R.string.manage_dialog_cancel_download),
                null,
                getContext().getString(R.string.delete), // left button text
                getContext().getString(R.string.cancel) // right button text
        );
    }

    private void showDeleteDialog(final String packageName) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                // The download is looked up again by package name, and the entry found is
                // cancelled.
                DownloadManager.getInstance().cancelDownload(DownloadManager.getInstance().getDownloadInfo(packageName));
                return DialogResult.OK;
            }

            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.OK;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setItemsRefreshable(true);
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show(
                getContext().getResources().getString(R.string.manage_dialog_delete_package),
                null,
                getContext().getResources().getString(R.string.delete), // left button text
                getContext().getResources().getString(R.string.cancel) // right button text
        );
    }

}
