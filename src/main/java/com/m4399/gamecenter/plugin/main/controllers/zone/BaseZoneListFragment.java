/*
 * Base for pull-to-refresh lists of zone posts that keeps ZoneModel rows in step with like,
 * comment, delete and remark events. Handlers take a post id or a Bundle. getModelById finds the
 * model in the RecyclerQuickAdapter data. getIndexByModel turns it into an adapter position
 * shifted by one when a header exists. The handler then changes counts and refreshes the row. The
 * fragment registers on RxBus in onCreate and unregisters in onDestroy, with both steps guarded by
 * isRegistered.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.manager.ad.ExpandStateClearable;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.List;

/**
 * 圈子话题列表
 */

public abstract class BaseZoneListFragment extends PullToRefreshRecyclerFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarded so a repeated onCreate on the same instance does not register twice.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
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
     * Linear scan that returns the first ZoneModel whose id, converted with String.valueOf, equals
     * tid; for example, id 123 matches "123". Returns null for an empty id, an adapter that is not
     * a RecyclerQuickAdapter, empty data or no match.
     */
    protected ZoneModel getModelById(String tid) {
        if (TextUtils.isEmpty(tid)) {
            return null;
        }
        if (getAdapter() == null || !(getAdapter() instanceof RecyclerQuickAdapter)) {
            return null;
        }

        List<Object> list = ((RecyclerQuickAdapter) getAdapter()).getData();
        if (list.isEmpty()) {
            return null;
        }

        for (Object obj : list) {
            if (obj instanceof ZoneModel) {
                ZoneModel zoneModel = (ZoneModel) obj;
                if (String.valueOf(zoneModel.getId()).equals(tid)) {
                    return zoneModel;
                }
            }
        }
        return null;
    }

    /**
     * Maps a data item to an adapter position. Data index 2 becomes position 3 with a header and
     * stays 2 without one. Returns -1 for null, an item indexOf cannot find, or an adapter that is
     * not a RecyclerQuickAdapter.
     */
    protected int getIndexByModel(Object object) {
        if (object == null) {
            return -1;
        }
        if(getAdapter() instanceof RecyclerQuickAdapter){
            RecyclerQuickAdapter adapter = (RecyclerQuickAdapter)getAdapter();
            boolean hasHeader = adapter.getHeaderViewHolder() != null;
            int index = adapter.getData().indexOf(object);
            if (index >= 0) {
                return hasHeader ? index + 1 : index;
            }
        }
        return -1;
    }

    /**
     * Marks the post liked and adds one to its good count, then refreshes only the like view of
     * that row; onLikeFail reverses both changes. The page tracer's extra trace is cleared first.
     */
    protected final void onLikeBefore(String tid) {
        getContext().getPageTracer().setExtTrace("");
        ZoneModel zoneModel = getModelById(tid);
        if (zoneModel == null) return;
        zoneModel.setPraised(true);
        zoneModel.setNumGood(zoneModel.getNumGood() + 1);
        int index = getIndexByModel(zoneModel);
        if (index >= 0) {
            refreshZoneLike(index);
        }
    }

    /**
     * Converts an adapter position to a child index by subtracting the first visible position; for
     * example, position 7 with first visible 5 gives child 2. An off-screen row gives a null child
     * and is skipped.
     */
    private void refreshZoneLike(int index) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int position = manager.findFirstVisibleItemPosition();
        View view = recyclerView.getChildAt(index - position);
        if (view == null) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
        if (null == viewHolder || !(viewHolder instanceof ZoneViewHolder)) {
            return;
        }
        ZoneViewHolder zoneViewHolder = (ZoneViewHolder) viewHolder;
        zoneViewHolder.setZoneLike();
    }

    /**
     * Reverses onLikeBefore for the id in extra.like.id. The count is clamped, so 0 stays 0
     * instead of becoming -1.
     */
    protected final void onLikeFail(Bundle err) {
        ZoneModel zoneModel = getModelById(err.getString("extra.like.id"));
        if (zoneModel == null) return;
        zoneModel.setPraised(false);
        if (zoneModel.getNumGood() - 1 < 0) {
            zoneModel.setNumGood(0);
        } else {
            zoneModel.setNumGood(zoneModel.getNumGood() - 1);
        }
        int index = getIndexByModel(zoneModel);
        if (index >= 0) {
            refreshZoneLike(index);
        }
    }

    /**
     * Only feed comments are counted. The matching row's comment count rises by one and the whole
     * row is rebound.
     */
    protected final void onCommentSuccess(Bundle comment) {
        String commentId = comment.getString("extra.comment.type");
        if ("feed".equals(commentId)) {
            ZoneModel zoneModel = getModelById(comment.getString("extra.comment.tid"));
            if (zoneModel == null) return;
            zoneModel.setNumCmt(zoneModel.getNumCmt() + 1);
            int index = getIndexByModel(zoneModel);
            if (index >= 0) {
                getAdapter().notifyItemChanged(index);
            }
        }
    }

    /**
     * 删除话题反馈
     */
    @CallSuper
    public void onDelSuccess(String tId) {
        // Removes the model from the adapter's data list and rebinds the entire list.
        ZoneModel zoneModel = getModelById(tId);
        if (zoneModel == null) return;
        ((RecyclerQuickAdapter) getAdapter()).getData().remove(zoneModel);
        getAdapter().notifyDataSetChanged();
    }

    /**
     * 删除话题评论
     */
    @CallSuper
    public void onCommentDelSuccess(Bundle bundle) {
        String commentId = bundle.getString("extra.comment.type");
        if ("feed".equals(commentId)) {
            // The post id is read from zone.detail.id here, whereas onCommentSuccess reads
            // extra.comment.tid.
            ZoneModel zoneModel = getModelById(bundle.getString("zone.detail.id"));
            if (zoneModel == null) return;
            int numCmt = zoneModel.getNumCmt() - 1;
            // Clamped at zero, so a count of 0 stays 0.
            zoneModel.setNumCmt(numCmt <= 0 ? 0 : numCmt);
            int index = getIndexByModel(zoneModel);
            if (index >= 0) {
                getAdapter().notifyItemChanged(index);
            }
        }
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        // Forwards visibility changes to the adapter when it is a RecyclerQuickAdapter.
        if (getAdapter() != null && getAdapter() instanceof RecyclerQuickAdapter) {
            ((RecyclerQuickAdapter) getAdapter()).onUserVisible(isVisibleToUser);
        }
    }

    /**
     * 备注更改 圈子刷新动态列表
     */
    @CallSuper
    public void onRemarkChange(Bundle bundle) {
        // This call refreshes every ZoneModel row with a partial payload.
        notifyZoneItemsChanged();
    }

    @Override
    protected void onReloadData() {
        super.onReloadData();
        RecyclerView.Adapter adapter = getAdapter();
        // On reload, an adapter implementing ExpandStateClearable drops its stored expand states.
        if(adapter instanceof ExpandStateClearable){
            ((ExpandStateClearable)adapter).clearExpandStates();
        }
    }

    /**
     * 通知所有圈子动态条目局部刷新
     */
    private void notifyZoneItemsChanged() {
        if (getAdapter() == null || !(getAdapter() instanceof RecyclerQuickAdapter)) {
            return;
        }
        RecyclerQuickAdapter adapter = (RecyclerQuickAdapter) getAdapter();
        boolean hasHeader = adapter.getHeaderViewHolder() != null;
        List<Object> list = adapter.getData();
        if (list.isEmpty()) {
            return;
        }
        // Uses the same header offset as getIndexByModel and skips rows that are not ZoneModel.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof ZoneModel) {
                getAdapter().notifyItemChanged(hasHeader ? i + 1 : i, "payload");
            }
        }
    }
}
