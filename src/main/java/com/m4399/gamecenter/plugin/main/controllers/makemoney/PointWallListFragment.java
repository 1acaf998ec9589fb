/*
 * Shows the point-wall channels as a list under a fixed header, ending with a "more" entry. A tap
 * on a channel runs the login check, then opens that channel's wall. The list is built from the
 * page provider's models in onDataSetChanged. Channels are dropped by Android version and by the
 * remote config switch for each channel. Registering with RxBus in onCreate and unregistering in
 * onDestroy lets a remote-config success event rebuild the list. initView sets up the adapter and
 * header, initializes the channel SDKs for the current user and checks the "view_jfq" task.
 */
package com.m4399.gamecenter.plugin.main.controllers.makemoney;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.PointWallManager;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.PointWallModel;
import com.m4399.gamecenter.plugin.main.provider.makemoney.PointWallProvider;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.MakeMoneyEmptyViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.makemoney.PointWallViewHolder;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class PointWallListFragment extends NetworkFragment implements RecyclerQuickAdapter.OnItemClickListener {
    private RecyclerView pointWallRecycler;
    private PointWallAdapter pointWallAdapter;
    private PointWallProvider pointWallProvider;

    public PointWallListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what delivers the remote-config event to rxRefreshData; it must stay
        // paired with the unregister in onDestroy, or the bus keeps a reference to a destroyed
        // fragment.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(getContext().getString(R.string.make_money_title));
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pointwall_list;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        pointWallRecycler = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        pointWallAdapter = new PointWallAdapter(pointWallRecycler);
        pointWallRecycler.setAdapter(pointWallAdapter);
        pointWallRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        View headView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_pointwall_header, pointWallRecycler, false);
        MakeMoneyEmptyViewHolder headerHolder = new MakeMoneyEmptyViewHolder(getContext(), headView);
        // The header is a plain holder with no data of its own; list entries come only from
        // onDataSetChanged.
        pointWallAdapter.setHeaderView(headerHolder);
        pointWallAdapter.setOnItemClickListener(this);

        initPointWall();
        //检测积分墙任务的完成情况
        TaskManager.getInstance().checkTask("view_jfq");
    }

    private void initPointWall() {
        String uid = UserCenterManager.getPtUid();
        // Initializes point walls for exactly the four channel keys passed here, tied to the user
        // id read at this moment.
        PointWallManager.initPointWall(getActivity(), uid, "youmi", "dianjoy", "domob", "wanpu");
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Created once and then reused, so onDataSetChanged reads the models from the same
        // provider the framework loaded.
        if (pointWallProvider == null) {
            pointWallProvider = new PointWallProvider();
        }
        return pointWallProvider;
    }

    /**
     * A remote-config success can switch channels on or off, so the whole list is rebuilt; the key
     * argument is not used.
     */
    @Subscribe(tags = {@Tag("tag.remote.config.success")})
    @Keep
    public void rxRefreshData(String key) {
        onDataSetChanged();
    }

    @Override
    protected void onDataSetChanged() {
        List<PointWallModel> datas = new ArrayList<>();
        // A model is skipped if it is "wanpu" below API 14, if it is "quying" below API 17, or if
        // the remote config reports its channel closed. For example, on API 16 with every channel
        // open, "quying" is skipped and "wanpu" is kept.
        for (PointWallModel pointWallModel : pointWallProvider.getPointWallModels()) {
            if((pointWallModel.getPointWallChannel().equals("wanpu") && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    ||(pointWallModel.getPointWallChannel().equals("quying") && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
                    ||(!RemoteConfigManager.getInstance().isPointWallOpen(pointWallModel.getPointWallChannel()))) continue;
            datas.add(pointWallModel);
        }
        // The marker with isMore set is always appended last, even when every channel was filtered
        // out. onItemClick ignores it.
        PointWallModel moreModel = new PointWallModel();
        moreModel.setIsMore(true);
        datas.add(moreModel);
        // replaceAll swaps in the whole filtered list rather than appending to the old one.
        pointWallAdapter.replaceAll(datas);
    }

    @Override
    public void onItemClick(View view, Object tag, int position) {
        final PointWallModel pointWallModel = pointWallAdapter.getData().get(position);
        // Null entries, empty models and the trailing "more" marker do nothing on tap.
        if (pointWallModel != null && !pointWallModel.isEmpty() && !pointWallModel.getIsMore()) {
            UserCenterManager.checkIsLogin(getActivity(), new CheckListener<Boolean>() {
                @Override
                public void onCheckFinish(Boolean isAllow, Object... args) {
                    // The uid is read inside the callback rather than before the check, so it
                    // reflects the state after the login check finishes.
                    String uid = UserCenterManager.getPtUid();
                    PointWallManager.openPointWall(getActivity(), pointWallModel.getPointWallChannel(), uid);
                }

                @Override
                public void onChecking() {
                }
            });
        }
    }

    /**
     * Single-type adapter: every row uses the same cell layout and a PointWallViewHolder bound
     * from the data list by index.
     */
    private static class PointWallAdapter extends RecyclerQuickAdapter<PointWallModel, PointWallViewHolder> {

        public PointWallAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_pointwall;
        }

        @Override
        protected PointWallViewHolder createItemViewHolder(View itemView, int viewType) {
            return new PointWallViewHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(PointWallViewHolder holder, int position, int index, boolean isScrolling) {
            holder.bindView(getData().get(index));
        }
    }
}
