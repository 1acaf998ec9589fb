/*
 * Shows a pull-to-refresh list of the users who visited a given user's home page. The uid and
 * nickname come from the bundle in initData; the uid feeds a UserVisitorListProvider and the
 * nickname, through RemarkManager, builds the toolbar title. The base fragment loads pages through
 * getPageDataProvider and calls onDataSetChanged, which copies the provider's list into a
 * single-view-type VisitorAdapter; tapping a row opens that visitor's home page.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.UserVisitorModel;
import com.m4399.gamecenter.plugin.main.viewholder.user.VisitorHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class UserVisitorFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private String nick;
    private String ptUid;
    private UserVisitorListProvider visitorDataProvider;
    private VisitorAdapter visitorAdapter;
    private String visitorTitle;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing key leaves the field null, and getRemark then receives null.
        nick = savedInstanceState.getString("intent.extra.goto.user.homepage.user.nick");
        ptUid = savedInstanceState.getString("intent.extra.goto.user.homepage.user.ptuid");
        // getRemark's result for this uid and nickname is formatted into the user_visitor string.
        visitorTitle = getResources().getString(R.string.user_visitor, RemarkManager.getRemark(ptUid, nick));
        getPageTracer().setTraceTitle("\u8bbf\u5ba2[uid=" + ptUid + "]");
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(visitorTitle);
        // Long titles are shortened in the middle.
        MenuItemHelper.setTextEllipsize(getToolBar(), TextUtils.TruncateAt.MIDDLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visitorDataProvider = new UserVisitorListProvider();
        // setUid reads ptUid after super.onCreate has returned, so the provider gets the uid only
        // if initData has run by then; otherwise it holds null.
        visitorDataProvider.setUid(ptUid);
    }


    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // getAdapter returns this instance, and returns null before initView has run.
        visitorAdapter = new VisitorAdapter(recyclerView);
        visitorAdapter.setOnItemClickListener(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Zero spacing: rows sit flush.
        return new BaseFragment.DefaultSpaceItemDecoration(0);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return visitorAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return visitorDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Every change replaces all rows with the provider's current list rather than appending.
        visitorAdapter.replaceAll(visitorDataProvider.getVisitorList());
    }

    @Override
    public void onItemClick(View view, Object itemModel, int position) {
        UserVisitorModel model = (UserVisitorModel) itemModel;
        // A null row model is ignored; a non-null model of another type would throw
        // ClassCastException at the cast above.
        if (model != null) {
            Bundle bundle = new Bundle();
            // The username is empty, and only the visitor's ptUid identifies the target page.
            bundle.putString("intent.extra.goto.user.homepage.username", "");
            bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getPtUid());
            RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        }
    }


    /**
     * Single-type adapter: every row uses the m4399_cell_user_vistor layout and a VisitorHolder.
     */
    static class VisitorAdapter extends RecyclerQuickAdapter {
        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View convertView, int viewType) {
            return createVisitorViewHolder(convertView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isItem) {
            bindVisitorViewHolder((VisitorHolder) holder, position, index, isItem);
        }

        public VisitorAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_user_vistor;
        }

        protected VisitorHolder createVisitorViewHolder(View convertView, int viewType) {
            return new VisitorHolder(getContext(), convertView);
        }

        @Override
        protected int getViewType(int position) {
            // Always 0, so createItemViewHolder and getItemLayoutID ignore viewType.
            return 0;
        }

        protected void bindVisitorViewHolder(VisitorHolder holder, int position, int index, boolean isItem) {
            // Reads the model by index into getData(), not by the adapter position.
            UserVisitorModel model = (UserVisitorModel) getData().get(index);
            holder.bindView(model);
        }
    }
}
