/*
 * Shows a dialog with a three-column grid of badge cells and a hint button that opens the
 * all-activities page for one tab; tapping a badge shows its toast text. The constructor inflates
 * the layout and keeps the RecyclerView. setActivitiesInfo stores the tab id and name that onClick
 * later puts into the routing bundle, so it should run before the hint button is tapped. bindView
 * fills the grid, and does nothing for a null or empty list.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.dialog.CommonBaseDialog;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.viewholder.user.MedalBadgeViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

public class BadgeDetailDialog extends CommonBaseDialog implements View.OnClickListener {
    private RecyclerView badgesRecyclerView;
    /**
     * Tab id and name passed to the activities page; they stay 0 and null until setActivitiesInfo
     * runs.
     */
    private int tabId;
    private String tabName;

    public BadgeDetailDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        setupView(context);
    }

    private void setupView(Context context) {
        View view = View.inflate(context, R.layout.m4399_view_badge_detail_dialog, null);
        view.findViewById(R.id.badgeHintGo).setOnClickListener(this);
        badgesRecyclerView = (RecyclerView) view.findViewById(R.id.rvBadges);
        // Touching outside the dialog closes it.
        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    public void setActivitiesInfo(int tabId, String tabName) {
        this.tabId = tabId;
        this.tabName = tabName;
    }

    public void bindView(ArrayList<MedalVerifyModel> models) {
        // A null or empty list returns before any layout manager or adapter is set, so the grid
        // stays empty.
        if (models == null || models.size()==0) {
            return;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        badgesRecyclerView.setLayoutManager(gridLayoutManager);
        // More than nine badges means more than three full rows of three. The grid is then fixed
        // at 217dp plus 36dp, each converted to pixels separately, and scrolls. Otherwise it keeps
        // the height from its layout.
        if (models.size() > 9) {
            badgesRecyclerView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 217)+DensityUtils.dip2px(getContext(), 36);
        }
        // Sets column spacing: the left column gets 18dp on its right, the middle 9dp on both
        // sides, the right 18dp on its left, and every row after the first gets 18dp on top.
        // Example: position 4 gives 4 % 3 = 1, the middle column of the second row, so it gets
        // left 9dp, right 9dp and top 18dp.
        badgesRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                if (position%3 == 0) {
                    outRect.right = DensityUtils.dip2px(getContext(), 18);
                } else if (position%3 == 1) {
                    outRect.left = DensityUtils.dip2px(getContext(), 9);
                    outRect.right = DensityUtils.dip2px(getContext(), 9);
                } else if (position%3 == 2) {
                    outRect.left = DensityUtils.dip2px(getContext(), 18);
                }
                if (position != 0 && position != 1 && position != 2) {
                    outRect.top = DensityUtils.dip2px(getContext(), 18);
                }
            }
        });
        // The adapter is created around the RecyclerView and then filled with the models; a cell
        // click casts the item back to MedalVerifyModel for its toast text.
        badgesRecyclerView.setAdapter(new BadgeDetailAdapter(badgesRecyclerView));
        ((BadgeDetailAdapter)badgesRecyclerView.getAdapter()).replaceAll(models);
        ((BadgeDetailAdapter)badgesRecyclerView.getAdapter()).setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, Object data, int position) {
                MedalVerifyModel model = (MedalVerifyModel)data;
                ToastUtils.showToast(getContext(), model.getToastInfo());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The hint button logs an analytics event and opens the all-activities page with the
        // stored tab id and name under two intent keys; the dialog stays open. Any other view id
        // dismisses the dialog and logs a different event.
        if (v.getId() == R.id.badgeHintGo) {
            UMengEventUtils.onEvent("homepage_medal_goto_activity");
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.activity.tab.id", tabId);
            bundle.putString("intent.extra.activity.tab.name", tabName);
            RouteManager.getInstance().openAllActivities(getContext(), bundle);
        } else {
            dismiss();
            UMengEventUtils.onEvent("family_chat_upgrade_click");
        }
    }

    /**
     * Single-type adapter that inflates the badge cell layout for each item and lets
     * MedalBadgeViewHolder bind the MedalVerifyModel at that position.
     */
    private static class BadgeDetailAdapter extends RecyclerQuickAdapter {

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_user_homepage_badge_detail;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createBadgeCell(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isScrolling) {
            bindBadgeCell((MedalBadgeViewHolder) holder, position, viewType, isScrolling);
        }

        public BadgeDetailAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        protected MedalBadgeViewHolder createBadgeCell(View itemView, int viewType) {
            return new MedalBadgeViewHolder(getContext(), itemView);
        }

        protected void bindBadgeCell(MedalBadgeViewHolder holder, int position, int viewType, boolean isScrolling) {
            holder.bindView((MedalVerifyModel) getData().get(position));
        }
    }
}
