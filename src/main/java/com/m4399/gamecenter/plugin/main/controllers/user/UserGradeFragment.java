/*
 * Shows the current user's level page: a header with level and experience, then a table of levels
 * whose first row holds the column labels. UserLevelProvider supplies the data. onDataSetChanged
 * binds the header, prepends the label row, hands the list to GradeAdapter, and compares the
 * fetched level with the one stored in UserCenterManager to decide on an upgrade prompt. The only
 * handled menu item opens the task page for earning experience.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.activities.ActivitiesCommListFragment;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserGradePrompt;
import com.m4399.gamecenter.plugin.main.models.user.UserGradeModel;
import com.m4399.gamecenter.plugin.main.account.UserLevelProvider;
import com.m4399.gamecenter.plugin.main.viewholder.user.UserGradeViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.user.UserInfoHeaderViewHolder;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

/**
 * 用户等级页
 */

public class UserGradeFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener {

    private GradeAdapter adapter;
    private UserInfoHeaderViewHolder headerHolder;
    private RecyclerView recyclerView;
    private UserLevelProvider dataProvider;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    /**
     * The header gets level, current exp and next exp straight from the provider before the table
     * is filled.
     */
    @Override
    protected void onDataSetChanged() {
        int level = dataProvider.getLevel();
        headerHolder.bindView(level, dataProvider.getCurrentExp(), dataProvider.getNextExp());
        ArrayList<UserGradeModel> list = dataProvider.getUserGraldeModels();
        // The label row is a plain UserGradeModel filled with column-title strings and inserted at
        // index 0 of the provider's own list, which makes it the first table row.
        UserGradeModel topModel = new UserGradeModel();
        topModel.setLevel(getString(R.string.user_grade_lev_desc));
        topModel.setExp(getString(R.string.user_grade_lev_exp_desc));
        topModel.setPrivilegeDesc(getString(R.string.user_grade_level_privilege_desc));
        list.add(0, topModel);
        adapter.replaceAll(list);

        // The stored level is read before being overwritten, so the prompt fires only on a rise:
        // stored 3 and fetched 4 shows it, while fetched 3 or 2 does not. The stored value is
        // updated in every case.
        int storedLevel = UserCenterManager.getLevel();
        UserCenterManager.setLevel(level);
        if (level > storedLevel) {
            UserCenterManager.setLevel(level);
            UserGradePrompt.showGradeUpgradeWindow(level);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One provider per fragment instance, returned by getPageDataProvider.
        dataProvider = new UserLevelProvider();
    }


    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.user_grade_my_level);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_user_grade;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the task page and logs the goto_gain_exp event; the method returns false for
            // every item.
            case R.id.m4399_menu_earn_exp:
                RouteManager.getInstance().openMyTask(getContext());
                UMengEventUtils.onEvent("goto_gain_exp");
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_user_gradle;
    }

    @Override
    protected void initView(ViewGroup contentContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The level header is inflated against the recycler view without attaching it, then given
        // to the adapter as its header.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_user_gradle_header, recyclerView, false);
        headerHolder = new UserInfoHeaderViewHolder(getContext(), header);
        adapter = new GradeAdapter(recyclerView);
        adapter.setHeaderView(headerHolder);
        // Adds 0.5dp of top spacing between rows.
        recyclerView.addItemDecoration(new ActivitiesCommListFragment.TopSpacingDecoration(DensityUtils.dip2px(getContext(), 0.5f)));
        // This fragment attaches the adapter to the recycler view itself.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Row type ids used by GradeAdapter; only TYPE_HEADER changes how a row is built.
     */
    public static class GradeViewType {
        static int TYPE_HEADER = 1;
        static int TYPE_ITEM = 2;
    }

    /**
     * Single-layout adapter over UserGradeModel rows, where the first position is styled
     * differently from the rest.
     */
    static class GradeAdapter extends RecyclerQuickAdapter {

        public GradeAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_user_gradle;
        }


        protected UserGradeViewHolder createGradeViewHolder(View itemView, int viewType) {
            UserGradeViewHolder viewHolder = new UserGradeViewHolder(getContext(), itemView);
            // Header-type rows get black text; all other rows keep the holder's default colors.
            if (viewType == GradeViewType.TYPE_HEADER) {
                viewHolder.setBlackTextColor();
            }
            return viewHolder;
        }

        @Override
        protected int getViewType(int position) {
            // Only position 0 gets TYPE_HEADER; every later position is TYPE_ITEM.
            return position == 0 ? GradeViewType.TYPE_HEADER : GradeViewType.TYPE_ITEM;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createGradeViewHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isRecycle) {
            bindGradeViewHolder((UserGradeViewHolder) holder, position, index, isRecycle);
        }


        protected void bindGradeViewHolder(UserGradeViewHolder viewHolder, final int position, int index, boolean isRecycle) {
            // Binds by data index; position is not used.
            viewHolder.bindView((UserGradeModel) getData().get(index));
        }
    }

}
