/*
 * Shows a fixed list of message notification categories read from a bundled JSON asset, with no
 * loading or empty view. onCreate parses the asset into models and hands them to
 * MessageNotifyProvider. The adapter is created lazily and filled from that provider, and
 * onDataSetChanged refills it after each load. A subscription to the unread-count stream reloads
 * the page whenever the count changes. Tapping a category with a positive type id opens its detail
 * screen and clears its unread count, both locally and in MessageManager.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyListModel;
import com.m4399.gamecenter.plugin.main.message.MessageNotifyProvider;
import com.m4399.gamecenter.plugin.main.viewholder.message.MessageNotifyListHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.widget.EmptyView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MessageNotifyFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    /**
     * Asset name read by loadNotifyListFromAsset; its top-level "data" array holds one object per
     * category.
     */
    public static final String JSON_DATA_FILE = "m4399_data_json_message_notice.json";

    private MessageNotifyAdapter adapter;
    private MessageNotifyProvider dataProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider must be filled before getAdapter runs, because the adapter's first contents
        // are copied from it.
        dataProvider = new MessageNotifyProvider();
        ArrayList<MessageNotifyListModel> messageNotifyListModelsNew = loadNotifyListFromAsset();
        dataProvider.setMessageNotifys(messageNotifyListModelsNew);
        // Passing null drops the loading view, since the list already holds its asset data when
        // the page opens.
        setLoadingView(null);
        //刷新消息未读通知数量
        registerSubscriber(MessageManager.getInstance().asUnreadNewCountObserver().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                onUnreadCountChanged(integer);
            }

            // The new count itself is ignored: any change triggers a full reload, so every
            // category's unread number is refreshed through the provider and onDataSetChanged.
            public void onUnreadCountChanged(Integer unreadCount) {
                onReloadData();
            }
        }));
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override

    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        return null;
    }


    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Lazy creation lets initView and the base class share one instance; after onDestroy
        // clears the field, a later call builds a new adapter.
        if (adapter == null) {
            adapter = new MessageNotifyAdapter(recyclerView);
            adapter.replaceAll(dataProvider.getMessageNotifys());
        }
        return adapter;
    }

    @Override
    protected MessageNotifyProvider getPageDataProvider() {
        return dataProvider;
    }

    /**
     * Each element of the "data" array becomes one model in array order, so the asset's order is
     * the on-screen order.
     */
    private ArrayList<MessageNotifyListModel> loadNotifyListFromAsset() {
        JSONObject data = JSONUtils.parseJSONDataFromAsset(getActivity(), JSON_DATA_FILE);
        ArrayList<MessageNotifyListModel> list = new ArrayList();
        JSONArray array = JSONUtils.getJSONArray("data", data);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject json = JSONUtils.getJSONObject(i, array);
            MessageNotifyListModel model = new MessageNotifyListModel();
            model.parse(json);
            list.add(model);
        }
        return list;
    }

    @Override
    protected void onDataSetChanged() {
        // Swaps in the provider's current list after every load, keeping the adapter and the
        // provider on the same models.
        adapter.replaceAll(dataProvider.getMessageNotifys());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        // recyclerView must be assigned before getAdapter is called just below, because the
        // adapter is constructed around it.
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        int itemSpace = DensityUtils.dip2px(this.getContext(), 8);
        // The argument order matters: the 0.5dp value becomes defaultOffset and the 8dp value
        // becomes spaceOffset. Items flagged isShowSpace therefore get an 8dp gap above them and
        // all others a 0.5dp line, roughly 16px versus 1px on a 2x density screen.
        int spaceOffset = DensityUtils.dip2px(this.getContext(), 0.5f);
        return new MessageNotifyItemDecoration(spaceOffset, itemSpace);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
            adapter = null;
        }
    }

    @Override
    public void onItemClick(View v, Object item, int position) {
        // position indexes the adapter's own data, which onDataSetChanged keeps equal to the
        // provider list.
        MessageNotifyListModel model = adapter.getData().get(position);
        // Categories with a type id of zero or less ignore the tap.
        if (model.getTypeId() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.notify.msg.type.id", model.getTypeId());
            bundle.putString("intent.extra.message.detail.title", model.getTitle());
            RouteManager.getInstance().openMessageDetail(getContext(), bundle);
            //标记该分类的未读消息为已读
            MessageManager.getInstance().readMessageNotice(model.getMessageUnreadNum());
            //分类数量清零
            model.setMessageUnreadNum(0);
            // Redraws only this row so that its unread count shows zero.
            adapter.notifyItemChanged(position);
            UMengEventUtils.onEvent("ad_message_management_notification_click", model.getTitle());
        }
    }

    private static class MessageNotifyItemDecoration extends RecyclerView.ItemDecoration {
        private int defaultOffset;
        private int spaceOffset;

        public MessageNotifyItemDecoration(int defaultOffset, int spaceOffset) {
            this.defaultOffset = defaultOffset;
            this.spaceOffset = spaceOffset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // All sides are reset first because outRect may still hold values from an earlier
            // item; only the top is then set.
            outRect.left = 0;
            outRect.right = 0;
            outRect.bottom = 0;
            outRect.top = 0;
            // Rows with any other holder type keep zero offsets.
            if (parent.getChildViewHolder(view) instanceof MessageNotifyListHolder) {
                MessageNotifyListModel model = (MessageNotifyListModel) ((MessageNotifyListHolder) parent.getChildViewHolder(view)).getData();
                // A holder with no bound data falls back to the thin default offset.
                if (model != null && model.isShowSpace()) {
                    outRect.top = spaceOffset;

                } else {

                    outRect.top = defaultOffset;
                }
            }
        }


    }

    /**
     * Binds notification models to MessageNotifyListHolder rows; every view type uses the same
     * cell layout.
     */
    protected static class MessageNotifyAdapter extends RecyclerQuickAdapter<MessageNotifyListModel, MessageNotifyListHolder> {


        public MessageNotifyAdapter(RecyclerView listView) {
            super(listView);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_message_notice;
        }

        @Override
        protected MessageNotifyListHolder createItemViewHolder(View itemView, int viewType) {
            return new MessageNotifyListHolder(getContext(), itemView);
        }

        @Override
        protected int getViewType(int position) {
            MessageNotifyListModel m = getData().get(position);
            // Using the category's type id as the view type means holders are recycled only among
            // rows that share a type id.
            return m.getTypeId();
        }

        @Override
        protected void onBindItemViewHolder(MessageNotifyListHolder viewHolder, int position, int viewType, boolean visible) {
            viewHolder.bindView(getData().get(position));
        }
    }

}
