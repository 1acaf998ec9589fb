/*
 * Shows one type of player ranking, loaded over the network by a UserTopProvider. initData reads
 * the type and the toolbar title from the bundle, and the type is handed to the provider when the
 * provider is first created. When data arrives, the first rank fills a header cell and the other
 * ranks fill the rows. The footer opens the top player screen for the same type, and tapping a row
 * opens that player's home page.
 */
package com.m4399.gamecenter.plugin.main.controllers.square;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayerRankModel;
import com.m4399.gamecenter.plugin.main.providers.UserTopProvider;
import com.m4399.gamecenter.plugin.main.viewholder.square.EmptyHolder;
import com.m4399.gamecenter.plugin.main.viewholder.square.PlayerHomepageHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

/**
 * 名人排行
 */
public class PlayerRankFragment extends NetworkFragment implements View.OnClickListener,
        RecyclerQuickAdapter.OnItemClickListener {
    private RecyclerView recyclerView;
    private PlayerRankAdapter adapter;
    private UserTopProvider dataProvider;
    private PlayerHomepageHolder headerCell;
    private EmptyHolder footerCell;
    private String title;
    private String type;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // The provider is created only once, so it keeps the type that was set on the first call;
        // initData has to have stored the type before then.
        if (dataProvider == null) {
            dataProvider = new UserTopProvider();
            dataProvider.setType(type);
            // TopPlayerFragment builds the same provider with true here.
            dataProvider.setTopPass(false);
        }
        return dataProvider;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_player_rank;
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        title = bundle.getString("intent.extra.fragment.title");
        type = bundle.getString("intent.extra.type");
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(title);
    }

    @Override
    protected void initView(ViewGroup root, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));

        adapter = new PlayerRankAdapter(recyclerView);
        adapter.setOnItemClickListener(this);

        // Inflated against the RecyclerView to get its layout params but not attached, because the
        // adapter takes the view as its header.
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_cell_player_rank_header, recyclerView, false);
        headerCell = new PlayerHomepageHolder(getContext(), headView);

        View footerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_cell_player_rank_footer, recyclerView, false);
        footerCell = new EmptyHolder(getContext(), footerView);
        // Only the footer view gets a click listener, and it routes to onClick.
        footerView.setOnClickListener(this);

        adapter.setHeaderView(headerCell);
        adapter.setFooterView(footerCell);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataSetChanged() {
        // The first rank is removed from the provider's own list and bound to the header, so the
        // adapter gets only the rest. With three ranks, one goes to the header and two become
        // rows. An empty list leaves the header unchanged and passes the empty list on.
        if (!dataProvider.getPlayerRanks().isEmpty()) {
            GamePlayerRankModel headerModel = dataProvider.getPlayerRanks().remove(0);
            headerCell.bindView(headerModel, dataProvider.getTitle(), dataProvider.getDesc());
        }
        adapter.replaceAll(dataProvider.getPlayerRanks());
    }

    @Override
    public void onClick(View v) {
        // Opens the top player screen for the same type and records the click event.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.type", type);
        RouteManager.getInstance().openTopPlayer(getContext(), bundle);
        UMengEventUtils.onEvent("ad_piaza_rank_past");
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // The player's ptuid selects which home page opens, and the nickname is sent with the
        // event.
        GamePlayerRankModel model = (GamePlayerRankModel) o;
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", model.getPtUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        UMengEventUtils.onEvent("ad_plaza_rank_list", model.getNick());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released and the field cleared; the check skips this when initView never
        // ran.
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }
}
