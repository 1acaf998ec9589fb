/*
 * Extends ZoneListAdapter with follow-state feedback driven by RxBus events, subscribing in the
 * constructor and unsubscribing in onDestroy. When a follow starts, the user id is added to
 * mLoadingCells and the row shows loading. On success or failure the id is removed and the follow
 * state is redrawn on visible ZoneViewHolder rows. Each bound item is also reported to
 * TaskManager2, viewType -2 is drawn as an empty placeholder, and a "payload" partial update
 * refreshes only the remark.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.viewholder.home.PlaceholderViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneViewHolder;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.List;

public class ZoneHomeAdapter extends ZoneListAdapter {
    private RecyclerView recyclerView;

    public ZoneHomeAdapter(RecyclerView recyclerView) {
        super(recyclerView);
        this.recyclerView = recyclerView;
        RxBus.get().register(this);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isInEditMode) {
        super.onBindItemViewHolder(holder, position, viewType, isInEditMode);
        ZoneModel zoneModel = (ZoneModel) getData().get(viewType);
        // Reports the ZoneModel's id, as a string, to TaskManager2's scan on every bind.
        TaskManager2.getInstance().scan(String.valueOf(zoneModel.getId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.before")})
    @Keep
    public void onFollowBefore(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        mLoadingCells.add(uid);
        int position = bundle.getInt("intent.extra.zone.list.position");
        // position is an adapter position taken from the event. Values of 0 or less skip the
        // visual update, but the uid stays marked as loading.
        if (position > 0) {
            refreshItemLoading(position, false, true);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.success")})
    @Keep
    public void onFollowSuccess(Bundle bundle) {
        ((BaseActivity)getContext()).getPageTracer().setExtTrace("");
        String uid = bundle.getString("intent.extra.user.uid");
        mLoadingCells.remove(uid);
        boolean isFollow = bundle.getBoolean("intent.extra.is.follow");
        // Every model that getZoneRootModels returns for this uid is updated and redrawn, not just
        // one row.
        List<ZoneModel> models = getZoneRootModels(uid);
        for (int i = 0; i < models.size(); i++) {
            models.get(i).getRecModel().setFollowHe(isFollow);
            int position = getData().indexOf(models.get(i));
            // The data index is shifted by one for the header; for example, index 2 becomes
            // adapter position 3.
            if (hasHeader()) {
                position += 1;
            }
            refreshItemLoading(position, isFollow, false);
        }

    }

    @Subscribe(tags = {@Tag("tag.user.follow.fail")})
    @Keep
    public void onFollowFail(Bundle bundle) {
        ((BaseActivity)getContext()).getPageTracer().setExtTrace("");
        String uid = bundle.getString("intent.extra.user.uid");
        mLoadingCells.remove(uid);
        int position = bundle.getInt("intent.extra.zone.list.position");
        // The event's adapter position is mapped back to a data index by subtracting one, so
        // position 3 reads the model at index 2. That model's stored follow state is then redrawn.
        if (getData().size() > 0 && position > 0) {
            boolean isFollow = ((ZoneModel) getData().get(position - 1)).getRecModel().isFollowHe();
            refreshItemLoading(position, isFollow, false);
        }
    }


    @Override
    public boolean unLoginShow() {
        return true;
    }

    private void refreshItemLoading(int position, boolean isLike, boolean isLoading) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so
        // off-screen rows are skipped here.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder != null && holder instanceof ZoneViewHolder) {
            ((ZoneViewHolder) holder).refreshLoadingStatus(isLike, isLoading);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerQuickViewHolder holder, int position, List<Object> payloads) {
        // With no payload the row gets a full bind. When the first payload equals "payload", only
        // changeRemark is called on a ZoneViewHolder, and any other payload leaves the holder
        // untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (payloads.get(0).equals("payload")) {
                if (holder instanceof ZoneViewHolder) {
                    ((ZoneViewHolder) holder).changeRemark();
                }
            }
        }
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // View type -2 uses the empty-list cell layout and a PlaceholderViewHolder; all other
        // types go to ZoneListAdapter.
        if (viewType == -2) {
            return R.layout.m4399_cell_zone_list_empty;
        }
        return super.getItemLayoutID(viewType);
    }
    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
        if (viewType == -2) {
            return new PlaceholderViewHolder(getContext(), view){};
        }
        return super.createItemViewHolder(view, viewType);
    }
}
