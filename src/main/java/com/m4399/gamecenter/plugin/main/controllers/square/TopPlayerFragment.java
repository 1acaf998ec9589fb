/*
 * Lists every player rank of one type from a UserTopProvider built with true for setTopPass, where
 * PlayerRankFragment builds it with false. The type comes from the bundle in initData, and the
 * toolbar title is a fixed string. Loaded ranks go to the adapter in full, with no header or
 * footer. Tapping a row opens that player's home page.
 */
package com.m4399.gamecenter.plugin.main.controllers.square;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayerRankModel;
import com.m4399.gamecenter.plugin.main.providers.UserTopProvider;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

public class TopPlayerFragment extends NetworkFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private TopPlayerAdapter adapter;
    private UserTopProvider dataProvider;
    private String type;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // The provider is created once, on the first call, and takes the type that initData
        // stored, so initData has to run first.
        if (dataProvider == null) {
            dataProvider = new UserTopProvider();
            dataProvider.setType(type);
            dataProvider.setTopPass(true);
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // All ranks become rows; none is removed for a header here.
        adapter.replaceAll(dataProvider.getPlayerRanks());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_top_player;
    }

    @Override
    protected void initData(Bundle bundle) {
        type = bundle.getString("intent.extra.type");
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.title_player_top);
    }

    @Override
    protected void initView(ViewGroup root, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));
        adapter = new TopPlayerAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // The player's ptuid picks which home page opens; no event is recorded here.
        GamePlayerRankModel model = (GamePlayerRankModel) o;
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getPtUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped when initView never created an adapter; the field is cleared after the release.
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }
}
