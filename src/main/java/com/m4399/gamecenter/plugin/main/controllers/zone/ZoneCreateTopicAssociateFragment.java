/*
 * Shows topics that match a typed keyword and lets the user pick one or create a new topic.
 * setKeyWorld stores the keyword and fills the header or the bottom view, and loadData reloads the
 * list. getPageDataProvider then passes the keyword to the search provider, and onDataSetChanged
 * hands its results and the keyword to the adapter. A row click or the create action leads to one
 * of three things: the publish screen opens, the chosen title is posted on RxBus under
 * "tag.zone.topic.select.topic.result", or topic detail opens. The parent ZoneCreateTopicFragment
 * is told whether to finish itself. Display type 4098 uses the header and the create empty view,
 * and every other value uses the bottom view and the more empty view.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.zone.TopicModel;
import com.m4399.gamecenter.plugin.main.zone.TopicCreateCheckProvider;
import com.m4399.gamecenter.plugin.main.zone.TopicSearchProvider;
import com.m4399.gamecenter.plugin.main.viewholder.zone.TopicViewHolder;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneCreateTopicAssociateBottomView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneCreateTopicAssociateHeaderView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import org.json.JSONObject;

public class ZoneCreateTopicAssociateFragment extends PullToRefreshRecyclerFragment implements ZoneCreateTopicAssociateHeaderView.CreateTopicListener,RecyclerQuickAdapter.OnItemClickListener {
    private ZoneCreateTopicAssociateHeaderView headerView;
    private ZoneCreateTopicAssociateBottomView bottomView;
    private ZoneCreateTopicAssociateAdapter adapter;
    private TopicSearchProvider topicSearchProvider;
    private TopicCreateCheckProvider topicCreateProvider;
    private String keyword;
    /**
     * Starts at 4098 until initData overwrites it. Layout and empty-state branches test for 4098,
     * and onItemClick also handles 4097.
     */
    private int displayType = 4098;
    private View createEmptyView;
    private View moreEmptyView;
    private boolean autoPopup;
    /**
     * Set from the bundle in initData. setKeyWorld also forces it to true in non-4098 mode, which
     * sends later picks to the publish screen and keeps the activity open.
     */
    private boolean fromActivity;
    private boolean fromMore;
    private CommonLoadingDialog loadingDialog;

    /**
     * Call after setKeyWorld, because getPageDataProvider reads the keyword again on each reload.
     */
    public void loadData() {
        onReloadData();
    }

    /**
     * Dereferences headerView and bottomView, so initView must have run first. In non-4098 mode it
     * also sets fromMore, which changes where item clicks and topic creation lead.
     */
    public void setKeyWorld(String keyWorld){
        this.keyword = keyWorld;
        if (displayType == 4098){
            headerView.bindDatasToView(keyword);
            bottomView.setVisibility(View.GONE);
        }else {
            bottomView.bindDatasToView(keyword);
            bottomView.setVisibility(View.VISIBLE);
            fromMore = true;
        }
    }

    /**
     * Hides the list and shows one of the two empty views. In 4098 mode it also hides the header's
     * create-topic info, and onDataSetChanged turns that info back on.
     */
    @Override
    protected void onDataSetEmpty() {
        recyclerView.setVisibility(View.GONE);
        if(displayType == 4098) {
            moreEmptyView.setVisibility(View.GONE);
            createEmptyView.setVisibility(View.VISIBLE);
            headerView.setCreateTopicInfoisShow(false);
        }else{
            createEmptyView.setVisibility(View.GONE);
            moreEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Missing keys fall back to the Bundle defaults of 0 and false. A missing display type
        // therefore gives 0, not 4098, and selects the non-4098 branches everywhere.
        displayType = savedInstanceState.getInt("intent.extra.zone.create.topic.display.type");
        autoPopup = savedInstanceState.getBoolean("intent.extra.zone.create.topic.auto.popup");
        fromActivity = savedInstanceState.getBoolean("intent.extra.zone.crate.topic.from.activity");
        fromMore = savedInstanceState.getBoolean("intent.extra.zone.create.topic.from.more");
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Created lazily and cached. onDestroy nulls it, so a later call builds a fresh adapter.
        if (adapter == null){
            adapter = new ZoneCreateTopicAssociateAdapter(recyclerView);
        }
        return adapter;
    }



    @Override
    protected int getPullMode() {
        return 1;
    }

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // One provider is reused across reloads. Its key is reset on every call, so the latest
        // setKeyWorld value is always the one searched.
        if (topicSearchProvider == null){
            topicSearchProvider = new TopicSearchProvider();
        }
        topicSearchProvider.setSearchAssociateKey(keyword);
        return topicSearchProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // Results are only applied while both the provider and the adapter exist, for example not
        // after onDestroy has cleared the adapter. This undoes the visibility changes of
        // onDataSetEmpty. The search key is set before replaceAll so the rebound rows use the
        // current keyword.
        if (topicSearchProvider != null && adapter != null) {
            recyclerView.setVisibility(View.VISIBLE);
            headerView.setCreateTopicInfoisShow(true);
            createEmptyView.setVisibility(View.GONE);
            moreEmptyView.setVisibility(View.GONE);
            adapter.setSearchKey(keyword);
            adapter.replaceAll(topicSearchProvider.getTopicSmartNames());
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_topic_search_associate;
    }

    @Override
    protected void initView(ViewGroup superContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll-state change, such as starting a drag, dismisses the soft keyboard.
                KeyboardUtils.hideKeyboard(getContext(),recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }
        });
        headerView = (ZoneCreateTopicAssociateHeaderView)mainView.findViewById(R.id.zoneCreateView);
        createEmptyView = mainView.findViewById(R.id.ll_crate_topic_empty);
        moreEmptyView = mainView.findViewById(R.id.ll_more_topic_empty);
        headerView.setCreateTopicListener(this);
        bottomView = (ZoneCreateTopicAssociateBottomView)mainView.findViewById(R.id.topicCreateView);
        bottomView.setCreateTopicListener(this);
        // In 4098 mode the header is shown. Otherwise the header is hidden and only the item at
        // adapter position 0 gets a top offset of md_base_padding.
        if (displayType == 4098){
            headerView.setVisibility(View.VISIBLE);
        }else {
            headerView.setVisibility(View.GONE);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    if (recyclerView.getChildAdapterPosition(view) == 0) {
                        outRect.top = (int) getResources().getDimension(R.dimen.md_base_padding);
                    }
                }
            });
        }
        // Goes through getAdapter so the listener lands on the same cached instance the base class
        // uses.
        getAdapter().setOnItemClickListener(this);
    }

    /**
     * Opens publish with type 4100 and the topic as the tip, then tells the parent to finish
     * itself. The cast requires this fragment to be hosted inside a ZoneCreateTopicFragment.
     */
    private void openPublish(String topic){
        Bundle bundle = new Bundle();
        bundle.putInt("extra.zone.publish.type", 4100);
        bundle.putString("extra.topic.tip", topic);
        RouteManager.getInstance().openZonePublish(getContext(), bundle);
        ((ZoneCreateTopicFragment)getParentFragment()).setIsFinishSelf(true);
    }

    /**
     * Casts the data to TopicModel and branches on display type. Values other than 4097 and 4098
     * do nothing.
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        TopicModel model = (TopicModel)data;
        switch (displayType){
            case 4097:
                // The event carries a 1-based rank, so position 0 is logged as "1".
                UMengEventUtils.onEvent("more_topic_smart_click", String.valueOf(position+1));
                // The publish path finishes the activity and breaks before the detail path. The
                // detail path instead tells the parent not to finish.
                if (fromActivity) {
                    openPublish(model.getTopicName());
                    getActivity().finish();
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("topic.id", model.getTopicId());
                ((ZoneCreateTopicFragment)getParentFragment()).setIsFinishSelf(false);
                RouteManager.getInstance().openTopicDetail(getContext(), bundle);
                break;
            case 4098:
                UMengEventUtils.onEvent("topic_create_topic_smart_click", String.valueOf(position+1));
                // With either flag set the topic goes to publish. Otherwise the title and
                // autoPopup are posted on RxBus for a listener elsewhere.
                if (fromActivity||fromMore) {
                    openPublish(model.getTopicName());
                }else {
                    Bundle args = new Bundle();
                    args.putString("intent.extra.select.topic.title", model.getTopicName());
                    args.putBoolean("intent.extra.zone.create.topic.auto.popup", autoPopup);
                    RxBus.get().post("tag.zone.topic.select.topic.result", args);
                }
                // When fromMore is set the activity stays open after the pick.
                if(!fromMore){
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Releases the adapter and the header view. Nulling the adapter also stops onDataSetChanged
     * from applying results.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null){
            adapter.onDestroy();
            adapter = null;
        }
        if (headerView != null){
            headerView.onDestroy();
        }
    }

    /**
     * Each tap reuses one check provider with a new key. The loading dialog is created lazily in
     * onBefore and cancelled in both outcomes. On success the flow mirrors the 4098 row click. The
     * getActivity checks cover a fragment that was detached while the request ran. On failure a
     * toast shows a tip built from the error details.
     */
    @Override
    public void onCreateTopicClick(final String topicName) {
        if (topicCreateProvider == null){
            topicCreateProvider = new TopicCreateCheckProvider();
        }
        topicCreateProvider.setSearchAssociateKey(topicName);
        topicCreateProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (loadingDialog == null) {
                    loadingDialog = new CommonLoadingDialog(getContext());
                }
                loadingDialog.show();
            }
            @Override
            public void onSuccess() {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                UMengEventUtils.onEvent("topic_create_button_click", "创建成功");
                if (fromActivity || fromMore) {
                    if (getActivity() != null) {
                        openPublish(topicName);
                    }
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.select.topic.title", topicName);
                    bundle.putBoolean("intent.extra.zone.create.topic.auto.popup", autoPopup);
                    RxBus.get().post("tag.zone.topic.select.topic.result", bundle);
                }

                if(getActivity() != null && !fromMore){
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessage, int statusCode, JSONObject rawData) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                UMengEventUtils.onEvent("topic_create_button_click", "不允许创建");
                ToastUtils.showToast(getContext(),HttpResultTipUtils.getFailureTip(getContext(),error,errorCode,errorMessage));
            }
        });
    }

    /**
     * Uses one view type and one row layout. Each row is a TopicViewHolder bound to its model and
     * to the search key set by onDataSetChanged.
     */
    private static class ZoneCreateTopicAssociateAdapter extends RecyclerQuickAdapter {
        private String searchKey;

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_zone_topic_search_associate_list;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createHolder(itemView, viewType);
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
            bindHolder((TopicViewHolder) holder, position, index, isScrolling);
        }

        public ZoneCreateTopicAssociateAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        protected TopicViewHolder createHolder(View itemView, int viewType) {
            return new TopicViewHolder(getContext(),itemView);
        }

        protected void bindHolder(TopicViewHolder holder, int position, int index, boolean isScrolling) {
            // The model is read from getData by index, and the index is passed separately from
            // position.
            holder.bindView((TopicModel)getData().get(index),searchKey);
        }

        public void setSearchKey(String searchKey) {
            this.searchKey = searchKey;
        }
    }
}
