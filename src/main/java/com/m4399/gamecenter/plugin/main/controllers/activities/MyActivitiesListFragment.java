/*
 * List of the user's favourite activities, shown as tab 1 of ActivitiesTabActivity, with an edit
 * mode that shows a cancel control on each row. It listens on RxBus for favourite-change results:
 * removing a favourite drops the matching row locally, and adding one reloads the list. After data
 * changes it tells the host activity whether the list has entries, so the toolbar edit item can be
 * enabled or disabled and edit mode ended when the last entry goes. The adapter holds edit mode
 * for rows bound later, and the mode is also pushed straight into rows already on screen.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.favorite.FavoriteManager;
import com.m4399.gamecenter.plugin.main.models.activities.ActivitiesInfoModel;
import com.m4399.gamecenter.plugin.main.viewholder.activities.ActivityCellViewHolder;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

public class MyActivitiesListFragment extends ActivitiesCommListFragment {

    public MyActivitiesListFragment() {
        mActivityListType = 2;
        // Registering here and unregistering in onDestroy ties the subscription to the fragment
        // object, not to its view, so the handlers check for a missing provider or activity.
        RxBus.get().register(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview_with_tag_header;
    }

    @Override
    protected RecyclerQuickAdapter getAdapter(){
        // The adapter is created once and reused; setEditActivities casts mAdapter to
        // MyActivitiesAdapter, which holds when this method created it.
        if (mAdapter == null) {
            mAdapter = new MyActivitiesAdapter(recyclerView);
        }
        return mAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected EmptyView onCreateEmptyView(){
        return super.onCreateEmptyView().setEmptyTip(R.string.activity_favorite_no_data);
    }

    public void setEditActivities(boolean editMode) {
        // Before the list view exists nothing happens, and the adapter's stored mode is not
        // updated either.
        if (recyclerView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            // Visible rows map to child indices from 0; for example, first visible 3 and last 7
            // cover children 0 to 4, five views in all.
            for (int i = 0; i <= (lastVisibleItemPosition - firstVisibleItemPosition); i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(child);
                    if (viewHolder != null) {
                        if (viewHolder instanceof ActivityCellViewHolder) {
                            ((ActivityCellViewHolder) viewHolder).editSet(editMode);
                        }
                    }
                }
            }
            ((MyActivitiesAdapter) mAdapter).setEditMode(editMode);
        }
    }

    @Override
    protected void onDataSetChanged() {
        super.onDataSetChanged();
        // Skips the callback once the fragment is detached or its activity is finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (getActivity() instanceof ActivitiesTabActivity) {
            ((ActivitiesTabActivity) getActivity()).dispatchOnEditStatusChanged(
                !mActivityListDataProvider.getActivities().isEmpty(), false);
        }
    }

    @Override
    protected void onDataSetEmpty() {
        super.onDataSetEmpty();
        // An empty list always disables the edit item while tab 1 is showing.
        if (getActivity() == null || getActivity().isFinishing()) return;
        if (getActivity() instanceof ActivitiesTabActivity) {
            ((ActivitiesTabActivity) getActivity()).dispatchOnEditStatusChanged(false, false);
        }
    }

    @Subscribe(tags = {@Tag("tag.Favorite.completed")})
    public void onFavoriteCompleted(Bundle intent) {
        if (intent != null) {
            // Only a status of 1 is handled; every other status leaves the list unchanged.
            int status = intent.getInt("intent.action.share.success");
            boolean isFavorite = intent.getBoolean("intent.extra.is.favorite");
            if (status == 1) {
                // On unfavourite, the first row with the same id is removed from the local list
                // instead of reloading; if no row matches, the list is left alone.
                if (!isFavorite) {
                    if (mActivityListDataProvider == null) return;
                    int favoriteId = intent.getInt("intent.extra.favorite.id");
                    ActivitiesInfoModel target = null;
                    for (ActivitiesInfoModel model : mActivityListDataProvider.getActivities()) {
                        if (model.getId() == favoriteId) {
                            target = model;
                            break;
                        }
                    }
                    if (target != null) {
                        mActivityListDataProvider.getActivities().remove(target);
                        // Removing the last entry triggers a reload; otherwise onDataSetChanged
                        // refreshes the view and reports to the host.
                        if (mActivityListDataProvider.getActivities().size() == 0) {
                            onReloadData();
                        } else {
                            onDataSetChanged();
                        }
                    }
                } else {
                    // A new favourite is not in the local list, so the whole list is reloaded.
                    onReloadData();
                }
                // fromUser is true here, so if the list is now empty and tab 1 is showing, the
                // host forces edit mode off.
                if (getActivity() == null || getActivity().isFinishing()) return;
                if (getActivity() instanceof ActivitiesTabActivity) {
                    ((ActivitiesTabActivity) getActivity()).dispatchOnEditStatusChanged(
                        !mActivityListDataProvider.getActivities().isEmpty(), true);
                }
            }
        }
    }

    private class MyActivitiesAdapter extends ActivitiesCommListFragment.ActivitiesAdapter {

        private boolean editMode;

        public MyActivitiesAdapter(RecyclerView view) {
            super(view);
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        @Override
        protected void onBindItemViewHolder(ActivityCellViewHolder holder, int position, int type, boolean isScrolling) {
            final ActivitiesInfoModel model = getData().get(position);
            holder.bindView(model);
            // Each bind applies the stored mode again, so recycled rows match the current edit
            // state.
            holder.editSet(editMode);
            holder.setOnCancelClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity context = MyActivitiesListFragment.this.getContext();
                    // The row is not removed here; it goes when onFavoriteCompleted receives a
                    // status-1, not-favourite event for this id.
                    FavoriteManager.getInstance().setFavorite(context, 1, true, model.getId());
                }
            });
        }
    }
}
