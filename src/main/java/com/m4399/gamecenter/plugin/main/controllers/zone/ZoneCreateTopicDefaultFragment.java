/*
 * Shows a default topic list before any keyword is typed: hot topics in display type 4098,
 * otherwise the TopicSuperListProvider list together with a create-topic entry. initData reads the
 * display type and flags from the bundle. getPullMode, getPageDataProvider and onDataSetChanged
 * each branch on that type, so they always agree on which provider is in use. A row click opens
 * publish, posts the chosen title on RxBus, or opens topic detail. The create entry first checks
 * login and then opens the topic-creation route in display type 4098 with from.more set to true.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.zone.TopicModel;
import com.m4399.gamecenter.plugin.main.zone.TopicHotListProvider;
import com.m4399.gamecenter.plugin.main.zone.TopicSuperListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.zone.TopicItemViewHolder;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneCreateTopicDefaultHeaderView;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class ZoneCreateTopicDefaultFragment extends PullToRefreshRecyclerFragment implements View.OnClickListener, ZoneCreateTopicFragment.OnDefaultViewVisableListener, RecyclerQuickAdapter.OnItemClickListener {
    private ZoneCreateTopicDefaultHeaderView headerView;
    private ZoneCreateTopicDefaultAdapter adapter;
    private View createTopicView;
    private TopicHotListProvider hotTopicProvider;
    private TopicSuperListProvider zoneListProvider;
    /**
     * Defaults to 4098 but is overwritten in initData. A missing key gives 0, which takes the
     * non-4098 branches.
     */
    private int displayTypeValue = 4098;
    private boolean autoPopup;
    private boolean fromActivity;
    private boolean fromMore;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        displayTypeValue = savedInstanceState.getInt("intent.extra.zone.create.topic.display.type");
        autoPopup = savedInstanceState.getBoolean("intent.extra.zone.create.topic.auto.popup");
        fromActivity = savedInstanceState.getBoolean("intent.extra.zone.crate.topic.from.activity");
        fromMore = savedInstanceState.getBoolean("intent.extra.zone.create.topic.from.more");
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        // Created lazily. onDestroy nulls it, so a later call builds a fresh adapter.
        if (adapter == null) {
            adapter = new ZoneCreateTopicDefaultAdapter(recyclerView);
        }
        return adapter;
    }


    /**
     * Besides choosing the mode, this shows the create-topic entry outside 4098 mode. It
     * dereferences createTopicView, so initView must already have found that view.
     */
    @Override
    protected int getPullMode() {
        if (displayTypeValue != 4098) {
            createTopicView.setVisibility(View.VISIBLE);
            return 2;
        }
        return 0;
    }


    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Both providers are created lazily and kept. onDataSetChanged reads the one chosen here
        // through the same 4098 test, so each branch's provider is non-null by then.
        if (displayTypeValue == 4098) {
            if (hotTopicProvider == null) {
                hotTopicProvider = new TopicHotListProvider();
            }
            return hotTopicProvider;
        } else {
            if (zoneListProvider == null) {
                zoneListProvider = new TopicSuperListProvider();
            }
            return zoneListProvider;
        }
    }

    @Override
    protected void onDataSetChanged() {

        // The header is rebound on every data change with the display type and fromMore.
        headerView.bindDatasToView(displayTypeValue,fromMore);
        if (displayTypeValue == 4098) {
            adapter.replaceAll(hotTopicProvider.getTopicModelList());
        } else {
            adapter.replaceAll(zoneListProvider.getTopicModelList());
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_topic_default;
    }

    @Override
    protected void initView(ViewGroup superContainer, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        headerView = (ZoneCreateTopicDefaultHeaderView) mainView.findViewById(R.id.topic_header);
        createTopicView = mainView.findViewById(R.id.ll_create_topic);
        createTopicView.setOnClickListener(this);
        // Goes through getAdapter so the listener is set on the cached instance the base class
        // uses.
        getAdapter().setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any scroll-state change, such as starting a drag, dismisses the soft keyboard.
                KeyboardUtils.hideKeyboard(getContext(), recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null){
            adapter.onDestroy();
            adapter = null;
        }
    }

    /**
     * Opens publish with type 4100 and the topic as the tip. Unlike the associate fragment's
     * openPublish, it leaves the parent's finish flag unchanged.
     */
    private void openPublish(String topic){
        Bundle bundle = new Bundle();
        bundle.putInt("extra.zone.publish.type", 4100);
        bundle.putString("extra.topic.tip", topic);
        RouteManager.getInstance().openZonePublish(getContext(), bundle);
    }

    /**
     * Casts the data to TopicModel and logs a 1-based rank, so position 2 is logged as "3".
     * Display types other than 4097 and 4098 do nothing.
     */
    @Override
    public void onItemClick(View view, Object data, int position) {
        TopicModel model = (TopicModel) data;
        switch (displayTypeValue) {
            case 4097:
                UMengEventUtils.onEvent("more_topic_hot_topic_click", String.valueOf(position+1));
                // This path publishes and finishes. Otherwise topic detail opens and the parent is
                // told not to finish itself.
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
                UMengEventUtils.onEvent("feed_edit_topic_search_hottopic_click", String.valueOf(position+1));
                // With either flag the topic goes to publish. Otherwise the title and autoPopup
                // are posted on RxBus.
                if (fromActivity || fromMore) {
                    openPublish(model.getTopicName());
                }else {
                    Bundle args = new Bundle();
                    args.putString("intent.extra.select.topic.title", model.getTopicName());
                    args.putBoolean("intent.extra.zone.create.topic.auto.popup", autoPopup);
                    RxBus.get().post("tag.zone.topic.select.topic.result", args);
                }
                // In 4098 mode the activity always finishes here, even when fromMore is set.
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onDefaultViewVisable() {
        headerView.hideGuideView();
    }

    @Override
    public void onClick(View v) {
        // Only the create-topic entry is handled. The login check reports back through the
        // listener, but the event on the next-but-one statement is logged at once, whatever the
        // check's result.
        switch (v.getId()) {
            case R.id.ll_create_topic:
                UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                    @Override
                    public void onChecking() {

                    }

                    @Override
                    public void onCheckFinish(Object state, Object... args) {
                        checkPassed((Boolean) state, args);
                    }

                    public void checkPassed(Boolean state, Object... args) {
                        // The state is cast to Boolean, and the creation screen opens only when it
                        // is true.
                        if (state) {
                            openMoreTopicCreate(false);
                        }
                    }
                });
                UMengEventUtils.onEvent("ad_feed_more_topic_create", "未输入内容");
                break;
        }
    }

    /**
     * Always opens display type 4098 with from.more set to true, and tells the parent to finish
     * itself. The argument shadows the field of the same name, and the only caller passes false.
     */
    private void openMoreTopicCreate(boolean autoPopup) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("intent.extra.zone.create.topic.auto.popup", autoPopup);
        bundle.putInt("intent.extra.zone.create.topic.display.type", 4098);
        bundle.putBoolean("intent.extra.zone.create.topic.from.more", true);
        RouteManager.getInstance().openZoneCreateTopic(getContext(), bundle, false);
        ((ZoneCreateTopicFragment)getParentFragment()).setIsFinishSelf(true);
    }

    /**
     * Uses one view type and one row layout. Each row is a TopicItemViewHolder bound to its model
     * alone, with no search key.
     */
    private static class ZoneCreateTopicDefaultAdapter extends RecyclerQuickAdapter {

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_topic_list_cell;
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
            bindHolder((TopicItemViewHolder) holder, position, index, isScrolling);
        }

        public ZoneCreateTopicDefaultAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        protected TopicItemViewHolder createHolder(View itemView, int viewType) {
            return new TopicItemViewHolder(getContext(), itemView);
        }

        protected void bindHolder(TopicItemViewHolder holder, int position, int index, boolean isScrolling) {
            // The model is read from getData by index, and the index is passed separately from
            // position.
            holder.bindView((TopicModel) getData().get(index));
        }
    }
}
