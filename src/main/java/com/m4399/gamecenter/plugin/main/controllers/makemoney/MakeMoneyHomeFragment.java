/*
 * Builds the make-money home page: a list of earning entries loaded by MakeMoneyConfigProvider,
 * below a header that shows the user's coin balance and a video button. initData reads bundle
 * flags, and onDataSetChanged uses them to filter the provider's list before handing it to the
 * adapter. Tapping an entry branches on its numeric item type to open a screen, then records a
 * click count and an analytics event. Observers registered in onCreate keep the header in step
 * with login state and balance changes, and the toolbar help item opens the small-assistant page.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveVideoPlayer;
import com.m4399.gamecenter.plugin.main.helper.MakeMoneyManager;
import com.m4399.gamecenter.plugin.main.helper.PointWallManager;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.dailysign.DailySignManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.activities.ActivitiesInfoModel;
import com.m4399.gamecenter.plugin.main.models.makemoney.MakeMoneyItemModel;
import com.m4399.gamecenter.plugin.main.provider.makemoney.MakeMoneyConfigProvider;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.MakeMoneyHebiViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.MakeMoneyItemViewHolder;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;
import java.util.Iterator;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 赚现金首页
 */
public class MakeMoneyHomeFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener, RecyclerQuickAdapter.OnItemClickListener {

    private MakeMoneyAdapter adapter;
    private MakeMoneyHebiViewHolder headerHolder;
    private RecyclerView recyclerView;
    private MakeMoneyConfigProvider pageDataProvider;
    /**
     * When true, daily-sign entries (type 4) are dropped from the list.
     */
    private boolean isDeleteSign;
    /**
     * When true, the list is cut down to point-wall (1) and task (2) entries.
     */
    private boolean isFromUserNavi;
    /**
     * Sent as the event value when a type 6 entry is clicked; it is null when the bundle lacks the
     * key.
     */
    private String fromPageName;

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Created lazily so the framework and onDataSetChanged share one provider instance.
        // onDestroy nulls it, so a later call would build a fresh one.
        if (pageDataProvider == null) {
            pageDataProvider = new MakeMoneyConfigProvider();
        }
        return pageDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        ArrayList<MakeMoneyItemModel> itemModels = pageDataProvider.getMakeMoneyItemModels();
        // Elements are removed through the iterator, which is the only way to drop them from an
        // ArrayList during the loop without a ConcurrentModificationException.
        Iterator<MakeMoneyItemModel> iterator = itemModels.iterator();
        while (iterator.hasNext()) {
            MakeMoneyItemModel makeMoneyItemModel = iterator.next();
            // 4: daily sign
            if (isDeleteSign && makeMoneyItemModel.getMakeMoneyItemType() == 4) {
                iterator.remove();
                // continue skips the user-navi check for an element that is already removed, since
                // calling iterator.remove() a second time would throw IllegalStateException.
                continue;
            }
            // only point wall (1) and task (2) items are kept
            if (isFromUserNavi) {
                // For example, with both flags set, types [1, 4, 3, 2] become [1, 3, 2] after the
                // sign rule and [1, 2] after this one.
                if (makeMoneyItemModel.getMakeMoneyItemType() != 1 && makeMoneyItemModel.getMakeMoneyItemType() != 2) {
                    iterator.remove();
                }
            }
        }
        // Only the item rows are replaced; the header set in initView stays in place.
        adapter.replaceAll(itemModels);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_make_money;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_make_money;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recyclerView = null;
        if (adapter != null) {
            // The adapter gets its own teardown call before the reference is dropped.
            adapter.onDestroy();
        }
        adapter = null;
        pageDataProvider = null;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(getContext().getString(R.string.make_money_title));
        // Menu clicks come back to onMenuItemClick on this fragment.
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_make_money_help:
                Bundle bundle = new Bundle();
                // The two extras tell the small-assistant page which source and which help section
                // to open.
                bundle.putString("intent.extra.from.key", "getmoney");
                bundle.putString("intent.extra.small.assistants.position", "TechYouToGetMoney");
                RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
                break;
        }
        // Returning false reports the click as unhandled, for the help item and for any other
        // item.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subscriptions are made in onCreate, ahead of initView, which is where headerHolder
        // is created.
        registerUserObservers();
    }

    private void registerUserObservers() {
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean status) {
                        onLoginStatusChanged(status);
                    }

                    public void onLoginStatusChanged(Boolean status) {
                        // On every status change the balance view's visibility follows login state
                        // and the number is redrawn; a header refresh is requested only when the
                        // user logs in.
                        headerHolder.setHebiViewVisible(status);
                        headerHolder.setHebiNum();
                        if (status) {
                            headerHolder.onRefresh(false);
                        }

                    }
                }));

        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String key) {
                        onUserInfoChanged(key);
                    }

                    public void onUserInfoChanged(String key) {
                        // This callback guards against headerHolder not yet existing, and reacts
                        // only to the balance key, ignoring every other user-info change.
                        if (headerHolder != null) {
                            if ("mHebiNum".equals(key)) {
                                headerHolder.setHebiNum();
                            }
                        }
                    }
                }));
    }

    @Override
    protected void initView(final ViewGroup rootView, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        // The adapter is bound to the RecyclerView it was built with, and both are dropped
        // together in onDestroy.
        adapter = new MakeMoneyAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The item decoration adds the base fragment's default spacing between rows.
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));
        // The header is inflated with the RecyclerView as parent for layout params but is not
        // attached, because the adapter takes it through setHeaderView.
        View header = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_makemoney_header, recyclerView, false);
        headerHolder = new MakeMoneyHebiViewHolder(getContext(), header);
        // A cached balance of 0 triggers a header refresh when the view is built; a non-zero
        // balance is shown as it is.
        if (UserCenterManager.getHebiNum() == 0) {
            headerHolder.onRefresh(false);
        }
        headerHolder.getPlayVideo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video URL and title are read from the provider at click time, so they follow
                // the most recently loaded config.
                LiveVideoPlayer.openVideoPlay(getActivity(),
                        pageDataProvider.getVideoUrl(),
                        pageDataProvider.getVideoTitle(),
                        false, false, RemoteConfigManager.getInstance().getGameVideoScreenShoot(),
                        0, null, null, null);
                UMengEventUtils.onEvent("ad_gain_money_video");
            }
        });
        adapter.setHeaderView(headerHolder);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // Both flags default to false when their keys are absent, which leaves the list
        // unfiltered.
        isDeleteSign = bundle.getBoolean("intent.extra.is.delete.sign", false);
        isFromUserNavi = bundle.getBoolean("intent.extra.is.from.user.navi", false);
        fromPageName = bundle.getString("intent.extra.from.page.name");
    }

    @Override
    public void onItemClick(View view, Object itemData, int position) {
        // The model is looked up in the adapter's data by position rather than taken from
        // itemData.
        MakeMoneyItemModel model = (MakeMoneyItemModel) adapter.getData().get(position);
        if (model != null) {
            // Types handled: 1 point wall, 2 my tasks, 3 activity detail, 4 daily sign, 5 activity
            // list, 6 make-money play home, and 14 third-party point wall after a login check. Any
            // other type opens nothing.
            switch (model.getMakeMoneyItemType()) {
                case 1:
                    RouteManager.getInstance().openPointWall(getActivity(), null);
                    UMengEventUtils.onEvent("app_mycenter_gain_money_way_download");
                    break;
                case 2:
                    RouteManager.getInstance().openMyTask(getActivity());
                    UMengEventUtils.onEvent("app_mycenter_gain_money_way_task");
                    break;
                case 3:
                    openActivityDetail(model);
                    break;
                case 4:
                    openDailySign();
                    break;
                case 5:
                    openActivityList(model);
                    break;
                case 6:
                    RouteManager.getInstance().openMakeMoneyPlayHome(getActivity(), null);
                    UMengEventUtils.onEvent("ad_gain_money_download_game", fromPageName);
                    break;
                case 14:
                    // The third-party point wall opens only when the login check reports true, and
                    // is passed "4399" and the user's pt uid.
                    UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                        @Override
                        public void onChecking() {
                        }

                        @Override
                        public void onCheckFinish(Object result, Object... data) {
                            onLoginChecked((Boolean) result, data);
                        }

                        public void onLoginChecked(Boolean isLogin, Object... extra) {
                            if (isLogin) {
                                PointWallManager.openPointWall(getActivity(), "4399", UserCenterManager.getPtUid());
                            }
                        }
                    });
                    break;
            }
        }
        // This runs after the switch for every click, unknown types included, and stores a count
        // against the entry's key along with an event carrying its title.
        MakeMoneyManager.setMakeMoneyCount(model.getKey());
        UMengEventUtils.onEvent("ad_gain_money", model.getTitle());
    }

    private void openDailySign() {
        Bundle bundle = new Bundle();
        // The daily-sign page is opened with the sign URL held by DailySignManager.
        bundle.putString("intent.extra.dailysign.webview.url", DailySignManager.getInstance().getSignUrl());
        RouteManager.getInstance().openDailySign(getContext(), bundle);
    }

    private void openActivityList(MakeMoneyItemModel model) {
        if (model != null) {
            ActivitiesInfoModel activitiesInfoModel = new ActivitiesInfoModel();
            activitiesInfoModel.setTitle(model.getTitle());
            // The entry's ext object is parsed into an ActivitiesInfoModel, and only its id is
            // passed to the list screen.
            activitiesInfoModel.parse(model.getExtObject());
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.activity.own.id", activitiesInfoModel.getId());
            // The list type 4 is stored as a serializable Integer, not through putInt.
            bundle.putSerializable("intent.extra.activity.list.type", 4);
            RouteManager.getInstance().openActivitiesList(getActivity(), bundle);
        }
    }

    private void openActivityDetail(MakeMoneyItemModel makeMoneyItemModel) {
        if (makeMoneyItemModel != null) {
            ActivitiesInfoModel activitiesInfoModel = new ActivitiesInfoModel();
            activitiesInfoModel.setTitle(makeMoneyItemModel.getTitle());
            activitiesInfoModel.parse(makeMoneyItemModel.getExtObject());
            Bundle bundle = new Bundle();
            // The detail screen receives the id, title and URL from the parsed model, and the
            // click event is tagged with the same title.
            bundle.putInt("intent.extra.activity.id", activitiesInfoModel.getId());
            bundle.putString("intent.extra.activity.title", activitiesInfoModel.getTitle());
            bundle.putString("intent.extra.activity.url", activitiesInfoModel.getUrl());
            RouteManager.getInstance().openActivitiesDetail(getActivity(), bundle);
            UMengEventUtils.onEvent("app_gain_money_activity_button", activitiesInfoModel.getTitle());
        }
    }

    /**
     * A single-type adapter: every row has view type 0, uses the cell layout and is a
     * MakeMoneyItemViewHolder, while the header comes from setHeaderView.
     */
    private static class MakeMoneyAdapter extends RecyclerQuickAdapter {

        public MakeMoneyAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_make_money_list;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return newViewHolder(itemView, viewType);
        }

        protected MakeMoneyItemViewHolder newViewHolder(View itemView, int viewType) {
            return new MakeMoneyItemViewHolder(getContext(), itemView);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int viewType, boolean isScrolling) {
            bindItemViewHolder((MakeMoneyItemViewHolder) holder, position, viewType, isScrolling);
        }

        protected void bindItemViewHolder(MakeMoneyItemViewHolder holder, int position, int viewtype, boolean isScrolling) {
            holder.bindView((MakeMoneyItemModel) getData().get(viewtype));
        }
    }
}
