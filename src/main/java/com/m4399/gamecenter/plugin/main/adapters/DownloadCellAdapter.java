/*
 * Keeps a list of the download cells that are attached to the window and, when a download is
 * added, rebinds the listener of the on-screen cell for that package. The attach and detach
 * callbacks add and remove cells, so the list only holds rows that are on screen. The adapter
 * subscribes to the RxBus while its page is visible and unsubscribes when hidden or destroyed.
 * Subclasses put the bus subscription on onDownloadChanged, and it looks up the cell by package
 * name.
 */
package com.m4399.gamecenter.plugin.main.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadModel;
import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.viewholder.AppDownloadViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

/**
 * 复写onViewAttachedToWindow 与 onViewDetachedFromWindow 通知下载状态广播来动态修改cell
 */
public abstract class DownloadCellAdapter<T, VH extends RecyclerQuickViewHolder> extends RecyclerQuickAdapter<T, VH> {
    /**
     * Created on the first attach, so it stays null until then, and every reader checks for null
     * first.
     */
    private ArrayList<AppDownloadViewHolder> downloadCells;

    public DownloadCellAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerQuickViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only AppDownloadViewHolder cells are tracked; any other holder just gets the base
        // behaviour.
        if (holder == null || !(holder instanceof AppDownloadViewHolder)) return;
        removeDownloadCell((AppDownloadViewHolder) holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerQuickViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder == null || !(holder instanceof AppDownloadViewHolder)) return;
        addDownloadCell((AppDownloadViewHolder) holder);
    }

    /**
     * Skips duplicates, so a cell that is attached twice without a detach is still listed once.
     */
    private void addDownloadCell(AppDownloadViewHolder downloadCell) {
        if (downloadCells == null) {
            downloadCells = new ArrayList<>();
        }
        if (!downloadCells.contains(downloadCell)) {
            downloadCells.add(downloadCell);
        }
    }

    private void removeDownloadCell(AppDownloadViewHolder downloadCell) {
        if (downloadCells == null || downloadCells.isEmpty()) return;
        if (downloadCells.contains(downloadCell)) {
            downloadCells.remove(downloadCell);
        }
    }

    /**
     * Linear scan that returns the first tracked cell whose package name equals the argument. It
     * returns null for an empty name, an empty list, or a package whose row is not on screen.
     */
    protected AppDownloadViewHolder getDownloadCell(String packageName) {
        if (downloadCells == null || TextUtils.isEmpty(packageName)) return null;
        for (AppDownloadViewHolder downloadCell : downloadCells) {
            String targetPkgName = downloadCell.getPackageName();
            if (packageName.equals(targetPkgName)) {
                return downloadCell;
            }
        }
        return null;
    }

    @Override
    public void onUserVisible(boolean hintVisible) {
        super.onUserVisible(hintVisible);
        if (hintVisible) {
            if (!RxBus.get().isRegistered(this)) {
                RxBus.get().register(this);
            }
        } else {
            if (RxBus.get().isRegistered(this)) {
                RxBus.get().unregister(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    /**
     * Only the Add kind is handled and all other kinds are ignored. For Add, the model is used
     * without a null check, so an Add notification must carry a model.
     */
    public void onDownloadChanged(NotifDownloadChangedInfo notifInfo) {
        if (notifInfo == null) return;
        DownloadChangedKind actionKind = notifInfo.getDownloadChangedKind();
        DownloadModel downloadModel = notifInfo.getDownloadModel();
        if (actionKind == DownloadChangedKind.Add) {
            AppDownloadViewHolder downloadCell = getDownloadCell(downloadModel.getPackageName());
            if (downloadCell != null) {
                downloadCell.bindDownloadListener();
            }
        }
    }
}
