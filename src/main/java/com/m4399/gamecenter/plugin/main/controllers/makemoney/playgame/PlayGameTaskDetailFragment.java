/*
 * Shows one play task's detail. A fixed intro header and a grid header are both bound from the
 * task provider. A recycler holds two rows, screenshots/video and an expandable description. The
 * task id comes from the "intent.extra.earn.hebi.task.id" argument set by
 * AppendRewardTaskFragment. After the first bind, the data reloads each time the fragment becomes
 * visible. An RxBus subscription keeps the toolbar's download count current.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney.playgame;

import android.content.Context;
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
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.makehebi.task.MakeHebiTaskDetailProvider;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.play.ExpandableDescViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.play.GameDetailScreenshotViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.play.PlayTaskGridViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.play.PlayTaskIntroBasicHeader;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 试玩任务-任务详情
 */
public class PlayGameTaskDetailFragment extends NetworkFragment {

    private MakeHebiTaskDetailProvider taskDataProvider;

    private PlayTaskIntroBasicHeader playTaskIntroHeader;
    private GameIntroAdapter introAdapter;
    private PlayTaskGridViewHolder introHeader;

    private RecyclerView taskRecyclerView;
    private boolean dataLoaded;

    public PlayGameTaskDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The provider is created here, before initView and getPageDataProvider use it. A missing
        // task id defaults to 0.
        taskDataProvider = new MakeHebiTaskDetailProvider();
        taskDataProvider.setTaskId(bundle.getInt("intent.extra.earn.hebi.task.id", 0));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_makemoney_play_task_detail;
    }


    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {

        playTaskIntroHeader = (PlayTaskIntroBasicHeader) mainView.findViewById(R.id.playTaskIntro);
        taskRecyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        introAdapter = new GameIntroAdapter(taskRecyclerView);
        taskRecyclerView.setAdapter(introAdapter);
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        View headerItemView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_cell_makemoney_play_task_intros, taskRecyclerView, false);

        introHeader = new PlayTaskGridViewHolder(getContext(), headerItemView);
        introAdapter.setHeaderView(introHeader);
        // The same getGameInfo result is added twice: position 0 becomes the screenshot row and
        // position 1 the description row, by getViewType. onDataSetChanged only notifies and never
        // re-adds rows.
        introAdapter.getData().add(taskDataProvider.getGameInfo());
        introAdapter.getData().add(taskDataProvider.getGameInfo());
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_play_task_detail;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(getString(R.string.task_detail));
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "试玩游戏赚盒币");
        // The download menu item set up here gets its count refreshed by onDownloadChanged.
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void onUserVisible(boolean isVisible) {
        super.onUserVisible(isVisible);
        // dataLoaded keeps this from reloading before the first successful bind. Afterwards every
        // return to visibility fetches the task again.
        if (isVisible && dataLoaded) {
            onReloadData();
        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return taskDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Both headers are rebound from the provider before the rows are refreshed. dataLoaded is
        // set last, which enables the reloads in onUserVisible.
        playTaskIntroHeader.bindView(taskDataProvider);
        introHeader.bindView(taskDataProvider);
        introAdapter.notifyDataSetChanged();
        dataLoaded = true;
    }

    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // Every download-changed event recomputes the toolbar's downloading count; the info
        // payload is not read.
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }


    /**
     * getViewType maps position 1 to the description type and every other position to the
     * screenshot type. For example, position 0 gives type 1, the screenshot layout and a
     * GameDetailScreenshotViewHolder. The adapter also scrolls the list when the description is
     * opened.
     */
    private static class GameIntroAdapter extends RecyclerQuickAdapter<GameDetailModel, RecyclerQuickViewHolder> implements ExpandableDescViewHolder.DescribeOpenListener {
        final int videoType = 1;
        final int descriptType = 2;

        /**
         * Holds the most recently created description holder, used by openDescribe; it is null
         * until a description row has been created.
         */
        private ExpandableDescViewHolder descriptHolder;
        private RecyclerView listView;

        public GameIntroAdapter(RecyclerView recyclerView) {
            super(recyclerView);
            this.listView = recyclerView;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            switch (viewType) {
                case videoType:
                    return R.layout.m4399_cell_makemoney_play_screenshot;
                case descriptType:
                    return R.layout.m4399_cell_makemoney_play_descript;
            }
            // The fallback is the screenshot layout; getViewType only ever returns 1 or 2.
            return R.layout.m4399_cell_makemoney_play_screenshot;
        }

        @Override
        protected int getViewType(int position) {
            switch (position) {
                case 1:
                    return descriptType;
            }
            return videoType;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            Context context = getContext();
            // The holder stays null for a type other than the two handled, which getViewType never
            // produces.
            RecyclerQuickViewHolder viewHolder = null;
            switch (viewType) {
                case videoType:
                    viewHolder = new GameDetailScreenshotViewHolder(context, itemView);
                    break;
                case descriptType:
                    descriptHolder = new ExpandableDescViewHolder(context, itemView);
                    viewHolder = descriptHolder;
                    break;
            }
            return viewHolder;
        }

        /**
         * Created once per adapter and shared by all screenshot rows; these listeners only log
         * which kind of media was tapped.
         */
        private View.OnClickListener imageClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("ad_task_detail_game_detail", "图片");
            }
        };

        private View.OnClickListener videoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("ad_task_detail_game_detail", "视频");
            }
        };

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            GameDetailModel item = getData().get(index);

            // Binding is chosen by holder class rather than view type, so each row gets only the
            // setup for its own holder kind.
            if (holder instanceof GameDetailScreenshotViewHolder) {
                ((GameDetailScreenshotViewHolder) holder).bindView(item);
                ((GameDetailScreenshotViewHolder) holder).setVideoClickListener(videoClickListener);
                ((GameDetailScreenshotViewHolder) holder).setImageClickListener(imageClickListener);
            }

            if (holder instanceof ExpandableDescViewHolder) {
                ExpandableDescViewHolder recommendDescHolder = (ExpandableDescViewHolder) holder;
                // The description row shows the model's app info together with its game note.
                recommendDescHolder.bindView(item.getAppInfo(), item.getGameNote());
                recommendDescHolder.setOnDescribeClickOpenListener(GameIntroAdapter.this);
            }
        }

        @Override
        public void openDescribe(Boolean open) { //滚动到view的位置
            // The list scrolls only when the description is opened and the list is scrolled more
            // than 20 pixels past the row's top, and then it scrolls back to that top. For
            // example, with a top of 300, scrollY 350 scrolls to 300, while scrollY 310 leaves the
            // list where it is.
            if (open && listView.getScrollY() > descriptHolder.itemView.getTop() + 20) {
                listView.scrollTo(0, descriptHolder.itemView.getTop());
            }
        }
    }
}
