/*
 * Shows a pull-to-refresh list of upcoming live broadcasts. The fragment owns one
 * LivePreviewProvider. The base class loads pages through getPageDataProvider, and on each data
 * change onDataSetChanged copies the provider's preview list into an adapter with a single view
 * type, whose rows LivePreviewSubscribeViewHolder binds. A login-status subscription reloads the
 * provider when the user becomes logged in. A click on a LiveModel row opens that live room and
 * logs an analytics event carrying the room id.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.LiveClickResolver;
import com.m4399.gamecenter.plugin.main.provider.live.LivePreviewProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.models.live.LivePreviewModel;
import com.m4399.gamecenter.plugin.main.viewholder.live.LivePreviewSubscribeViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.EmptyView;

import rx.functions.Action1;

public class LivePreviewListFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener{

    /**
     * Created together with the fragment and shared by getPageDataProvider, onDataSetChanged and
     * the login reload, so all three work on the same loaded list.
     */
    LivePreviewProvider dataProvider=new LivePreviewProvider();
    private LivePreviewAdapter adapter;


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // recyclerView is a base-class field; it has to be assigned here, before the adapter is
        // built, because the adapter is bound to it.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LivePreviewAdapter(recyclerView);
        adapter.setOnItemClickListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // registerSubscriber ties the subscription to the fragment. Only a true value triggers a
        // reload, so a logout leaves the current list on screen.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLogin) {
                if(isLogin){
                    // Passing the fragment as the listener routes the reload result back through
                    // the base class, which then calls onDataSetChanged.
                    dataProvider.reloadData(LivePreviewListFragment.this);
                }

            }
        }));
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(getActivity().getString(R.string.live_preview));
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        EmptyView emptyView=new EmptyView(getContext());
        emptyView.setEmptyIcon(R.mipmap.m4399_png_no_data_douwa);
        emptyView.setEmptyTip(getContext().getString(R.string.live_preview_empty_tip));
        emptyView.setEmptyBtnVisiable(View.GONE);
        return emptyView;
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // The adapter's whole contents are replaced with the provider's current list on every
        // change, so a reload after login shows only the latest data.
        adapter.replaceAll(dataProvider.getLivePreviewList());
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }


    @Override
    public void onItemClick(View view, Object item, int position) {
        // Items that are not LiveModel are ignored. The same cast object supplies both the room
        // that is opened and the room id sent with the event.
        if(item instanceof LiveModel){
            LiveClickResolver.resolveLiveClick(getContext(), (LiveModel) item);
            UMengEventUtils.onEvent("ad_games_live_preview_room_click", String.valueOf(((LiveModel) item).getRoomId()));
        }
    }

    /**
     * Static nested class, so it keeps no reference to the fragment. Every row uses one layout and
     * view type 0.
     */
    private static class LivePreviewAdapter extends RecyclerQuickAdapter {

        public LivePreviewAdapter(RecyclerView boundRecyclerView) {
            super(boundRecyclerView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_home_live_list;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return new LivePreviewSubscribeViewHolder(getContext(),itemView);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }


        /**
         * Reads the data list by index, not position, and casts each entry to LivePreviewModel, so
         * the provider's list must hold only that type.
         */
        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean mode) {
            ((LivePreviewSubscribeViewHolder) holder).bindView((LivePreviewModel) getData().get(index));
        }
    }

}
