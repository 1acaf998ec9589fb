/*
 * Shows a pull-to-refresh list of games opening tests, split into games testing today and earlier
 * ones. When the provider finishes loading, onDataSetChanged builds one flat list of header and
 * game models and records where each section starts. The click handler uses those start indexes to
 * choose an analytics label, and uses a source value read at init to choose the event name, then
 * opens the game's detail page. A private adapter maps headers to type 0 and everything else to
 * type 1, each with its own layout and holder. RxBus registration spans onCreate to onDestroy, and
 * download-change events refresh the toolbar's downloading count.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.models.BaseModel;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.data.tag.GameTestProvider;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.CommonHeadTitleModel;
import com.m4399.gamecenter.plugin.main.models.game.NetGameTestModel;
import com.m4399.gamecenter.plugin.main.util.TimeFormatUtils;
import com.m4399.gamecenter.plugin.main.viewholder.TitleRightCell;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

import java.util.ArrayList;
import java.util.List;

public class NewGameTestListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    /**
     * 来源标识，1和2对应不同的点击统计事件
     */
    private int sourceFrom;
    /**
     * Supplies the today and earlier game lists, and is also returned as the page data provider
     * that the base fragment loads through.
     */
    private GameTestProvider testProvider;
    private GameTestAdapter adapter;
    /**
     * 开测游戏中今日开测和更多开测game起始位置
     */
    private int todayStartIndex = -1;
    /**
     * Index of the earlier-tests section start in dataList; set to 0 when there is no today
     * section, otherwise -1 until an earlier header is added.
     */
    private int formerStartIndex = -1;
    /**
     * The flat list passed to the adapter; onItemClick also reads it by position to find the
     * clicked game.
     */
    private List<BaseModel> dataList;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_download_item_only;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.net_game_test);
        getToolBar().setTag(R.id.toolbar_umeng_download_param, "找游戏");
        MenuItemHelper.setupDownloadMenuItem(getToolBar(), R.id.item_download);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        testProvider = new GameTestProvider();
        // Registering here and unregistering in onDestroy limits the window in which
        // onDownloadChanged can be delivered.
        RxBus.get().register(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Picks the analytics event in onItemClick: 1 and 2 map to different events, and any other
        // value sends none.
        sourceFrom = savedInstanceState.getInt("intent.extra.from.key");

    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GameTestAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return testProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // A new list is built on every data change and handed to the adapter with replaceAll.
        dataList = new ArrayList<>();
        if (testProvider.getTodayTestGame().isEmpty()) {
            //今日没有新游则不显示,更多开测网游
            formerStartIndex = 0;
            dataList.addAll(testProvider.getFormerTestGame());
        } else {
            //添加今日开测网游头
            CommonHeadTitleModel todayHeadTitle = new CommonHeadTitleModel();
            todayHeadTitle.setTitle(getString(R.string.net_game_test_today_list_head_title));
            dataList.add(todayHeadTitle);
            dataList.addAll(testProvider.getTodayTestGame());
            // Position 0 is the today header, so today's games start at 1.
            todayStartIndex = 1;
            if (!testProvider.getFormerTestGame().isEmpty()) {
                //往期开测网游头
                formerStartIndex = dataList.size();
                CommonHeadTitleModel formerHeadTitle = new CommonHeadTitleModel();
                formerHeadTitle.setTitle(getString(R.string.net_game_test_former_list_head_title));
                dataList.add(formerHeadTitle);
                dataList.addAll(testProvider.getFormerTestGame());
            }
        }
        adapter.replaceAll(dataList);
    }

    @Keep
    @Subscribe(tags = {  @Tag("tag.download.changed")
    })
    public void onDownloadChanged(NotifDownloadChangedInfo changedInfo) {
        MenuItemHelper.setDownloadingCount(getToolBar(), R.id.item_download);
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        // Header rows do nothing when clicked; returning here also keeps the NetGameTestModel cast
        // below from ever seeing a header.
        if (data instanceof CommonHeadTitleModel) {
            return;
        }
        String umengLabelStr = "";
        if (todayStartIndex != -1) {
            // Continuing the example, positions 1 and 2 get the today label and positions from 4
            // on get the earlier label; position 3 is the header and has already returned.
            if (position >= todayStartIndex && position < formerStartIndex) {
                umengLabelStr = "今日开测";
            } else if (position > formerStartIndex) {
                umengLabelStr = "更多开测网游";
            }
        } else {
            //没有今日开测时只有更多开测网游列表
            umengLabelStr = "更多开测网游";
        }
        switch (sourceFrom) {
            case 1:
                UMengEventUtils.onEvent("ad_games_category_trial_game_test_item", umengLabelStr);
                break;
            case 2:
                UMengEventUtils.onEvent("app_netgame_test_list_item", umengLabelStr);
                break;
            default:
                break;
        }
        // The position indexes dataList, the same list given to the adapter, so it refers to the
        // clicked row.
        NetGameTestModel gameModel = (NetGameTestModel) dataList.get(position);
        RouteManager.getInstance().openGameDetail(getContext(),gameModel);
    }

    /**
     * Holder for one game row; it looks up its views once in initView and fills them on each
     * bindData call.
     */
    private static class GameTestViewHolder extends RecyclerQuickViewHolder {
        private TextView gameNameView;
        private TextView gameTimeView;
        private TextView gameSizeView;
        private TextView gameTypeView;
        private ImageView gameIconView;
        private ImageView iconFlagView;
        private TextView gameDescView;
        private DownloadButton downloadButton;

        public GameTestViewHolder(Context context, View itemView) {
            super(context, itemView);
        }

        @Override
        protected void initView() {
            downloadButton = (DownloadButton) findViewById(R.id.gameDownloadButton);
            gameIconView = (ImageView) findViewById(R.id.gameIconImageView);
            downloadButton.setDownloadAnimateView(gameIconView);
            gameNameView = (TextView) findViewById(R.id.gameNameTextView);
            gameTimeView = (TextView) findViewById(R.id.gameTimeTextView);
            gameSizeView = (TextView) findViewById(R.id.gameSizeTextView);
            gameTypeView = (TextView) findViewById(R.id.gameTypeTextView);
            iconFlagView = (ImageView) findViewById(R.id.iv_icon_flag);
            gameDescView = (TextView) findViewById(R.id.tv_game_desc);
        }

        public void bindData(NetGameTestModel model) {
            downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
            downloadButton.setIconMarginRight(3);
            downloadButton.bindDownloadModel(model);
            ImageProvide.with(getContext()).load(model.getIconUrl()).asBitmap().wifiLoad(true).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(gameIconView);
            setText(gameNameView, model.getAppName());
            setText(gameSizeView, StringUtils.formatByteSize(model.getGameSize()));
            // The test time is multiplied by 1000L, turning seconds into milliseconds in long
            // arithmetic so large values cannot overflow an int.
            setText(gameTimeView, TimeFormatUtils.formatData2StringByGame(model.getTestTime() * 1000L));
            setText(gameTypeView, model.getTestName());
            iconFlagView.setBackgroundResource(FlagIconResolver.getGameIconRes(model.getIconFlagType()));
            setText(gameDescView, model.getReview());
        }
    }

    /**
     * Uses two view types: 0 for header models and 1 for every other model.
     */
    private static class GameTestAdapter extends RecyclerQuickAdapter {
        public GameTestAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            int layoutId;
            switch (viewType) {
                case 0:
                    layoutId = R.layout.m4399_cell_common_head_title;
                    break;
                default:
                    layoutId = R.layout.m4399_view_net_game_new_game_test;
                    break;
            }
            return layoutId;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            RecyclerQuickViewHolder holder;
            switch (viewType) {
                case 0:
                    holder = new TitleRightCell(getContext(),itemView);
                    break;
                default:
                    holder = new GameTestViewHolder(getContext(),itemView);
                    break;
            }
            return holder;
        }

        @Override
        protected int getViewType(int position) {
            int viewType = 0;
            Object data = getData().get(position);
            if (data instanceof CommonHeadTitleModel) {
                viewType = 0;
            } else {
                viewType = 1;
            }
            return viewType;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType,boolean isUpdate) {
            switch (getItemViewType(position)) {
                case 0:
                    TitleRightCell headTitlecell = (TitleRightCell) holder;
                    String title = ((CommonHeadTitleModel) getData().get(viewType)).getTitle();
                    //更多开测网游头卡片之间间距
                    if (getContext().getString(R.string.net_game_test_former_list_head_title).equals(title)) {
                        headTitlecell.setMargin(0, DensityUtils.dip2px(getContext(), 8), 0, 0);
                    }
                    headTitlecell.bindView(title);
                    break;
                default:
                    GameTestViewHolder viewHolder = (GameTestViewHolder) holder;
                    NetGameTestModel model = (NetGameTestModel) getData().get(viewType);
                    viewHolder.bindData(model);
                    break;
            }
        }
    }
}
