/*
 * Shows a pull-to-refresh list with a carousel header, both fed by one SandBoxHomeProvider. The
 * carousel reads its gallery list and the adapter takes its data list. When the base class reports
 * new data, onDataSetChanged pushes the gallery count to the carousel and replaces the adapter
 * rows. Taps on carousel slides or rows open the matching detail screen and record analytics
 * events. The fragment registers on RxBus in onCreate and unregisters in onDestroy so
 * download-change events keep the toolbar's download item up to date while it is alive.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.SandBoxAdapter;
import com.m4399.gamecenter.plugin.main.helper.GalleryClickHelper;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.home.provider.SandBoxHomeProvider;
import com.m4399.gamecenter.plugin.main.stat.GameStat;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxBlockPostModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxRecGameModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;
import com.m4399.gamecenter.plugin.main.viewholder.home.CarouselViewHolder2;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.CarouseView;

public class SandBoxGameFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener{

    private SandBoxAdapter adapter;
    /**
     * Created with the field so getPageDataProvider and the carousel callbacks all work on the
     * same instance.
     */
    private SandBoxHomeProvider dataProvider = new SandBoxHomeProvider();
    private CarouselViewHolder2 carouselHolder;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SandBoxAdapter(recyclerView);
        // attachToRoot is false, so the recycler only supplies layout params and the view is
        // attached later as the adapter's header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_cell_sandbox_carouse, recyclerView,false);
        carouselHolder = new CarouselViewHolder2(getContext(),headerView);
        // URLs are read from the provider on demand, so the carousel always sees the current
        // gallery list, which must hold at least as many items as the count given in
        // onDataSetChanged.
        carouselHolder.getCarouseView().setCarouseGetDataDelegate(new CarouseView.OnCarouseGetDataDelegate() {
            @Override
            public String getCarouseImageUrl(int position) {
                return dataProvider.getGalleryList().get(position).getImageUrl();
            }
        });
        carouselHolder.getCarouseView().setCarouseItemClickListener(new CarouseView.OnCarouseItemClickListener() {
            @Override
            public void onCarouseItemClick(int position) {
                // position indexes the gallery list: tapping position 2 opens the third gallery
                // item and sends "2" as the event value.
                GalleryModel galleryModel = dataProvider.getGalleryList().get(position);
                GalleryClickHelper.onClickItem(getContext(),galleryModel);
                UMengEventUtils.onEvent("ad_games_category_sandbox_game_sliders", String.valueOf(position));
                UmengStructureUtils.commitStat(GameStat.SAND_BOX_TOP_AD);
            }
        });
        carouselHolder.getCarouseView().setAutoPlay(true);
        // The header is set once here, while onDataSetChanged only replaces the data rows.
        adapter.setHeaderView(carouselHolder);

        adapter.setOnItemClickListener(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // The carousel count comes from the gallery list size: with 4 gallery items, positions 0
        // to 3 reach the URL delegate and the click listener.
        carouselHolder.getCarouseView().updateDataSetCount(dataProvider.getGalleryList().size());
        adapter.replaceAll(dataProvider.getDataList());
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle("沙盒游戏");
        // Sets up the download menu item declared in the menu from getMenuID.
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroy; without it, a destroyed
        // fragment would still receive download events.
        RxBus.get().register(this);
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // Runs on every download change and recounts the items shown on the toolbar's download
        // entry.
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // adapter is only created in initView, so it can still be null if the fragment is
        // destroyed before its view is built.
        if (adapter != null){
            adapter.onDestroy();
        }
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        // Same null guard as in onDestroy, because visibility callbacks may arrive before
        // initView.
        if (adapter != null){
            adapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onItemClick(View v, Object o, int position) {
        // Each GameModel row opens game detail by id and name; rows of any other type except
        // SandBoxBlockPostModel are ignored.
        if (o instanceof GameModel){

            //open game detail
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", ((GameModel) o).getAppId());
            bundle.putString("intent.extra.game.name", ((GameModel) o).getAppName());
            RouteManager.getInstance().openGameDetail(getContext(), bundle);
            // Within the game branch, SandBoxRecGameModel items log the editor-recommend event and
            // all other games log the plain recommend event.
            if (o instanceof SandBoxRecGameModel){
                UMengEventUtils.onEvent("ad_games_category_sandbox_game_editor_recommend_item");
                UmengStructureUtils.commitStat(GameStat.RECOMMEND_DETAIL);
            }else {
                UMengEventUtils.onEvent("ad_games_category_sandbox_game_recommend_item");
                UmengStructureUtils.commitStat(GameStat.FEATURE_DETAIL);
            }
        }else if (o instanceof SandBoxBlockPostModel){
            Bundle bundle = new Bundle();
            // A block post opens the forum detail page identified by its tag id.
            bundle.putInt("intent.extra.gamehub.forums.id",((SandBoxBlockPostModel) o).getTagId());
            RouteManager.getInstance().openGameHubDetail(getContext(), bundle,false);
            UMengEventUtils.onEvent("ad_games_category_sandbox_game_circle_card_enter");
            UmengStructureUtils.commitStat(GameStat.SAND_BOX_CIRCLE);
        }

    }
}
