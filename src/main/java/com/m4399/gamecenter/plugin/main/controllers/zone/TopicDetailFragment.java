/*
 * Shows one topic's page: a header with the topic's details, a sectioned list of posts, a floating
 * button for posting into the topic, and a toolbar background that fades in as the list scrolls.
 * The topic comes either from a topic id in the arguments or, when a game id is given, from a
 * lookup that first exchanges the user's access token and then asks TopicGameProvider for that
 * game's topic id. Loaded data goes from TopicDetailProvider into ZoneSectionAdapter in
 * onDataSetChanged, where posts still waiting in ZonePublishQueue under the same topic name are
 * put at the top of the "最新动态" section. After that, RxBus events (likes, comments, deletions,
 * remarks, publishing) and publish-queue callbacks edit the adapter's section map in place and
 * redraw single rows or the whole list. The fragment registers with RxBus in onCreate and with the
 * publish queue in initView, and undoes both in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareItemClickListener;
import com.m4399.gamecenter.plugin.main.manager.ad.ZonePublishQueue;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.ExchangeCallback;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.models.zone.TopicDetailModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.zone.TopicDetailProvider;
import com.m4399.gamecenter.plugin.main.zone.TopicGameProvider;
import com.m4399.gamecenter.plugin.main.util.ZoneModelUtils;
import com.m4399.gamecenter.plugin.main.viewholder.zone.TopicHeadViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneListLocalCell;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneViewHolder;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;
import com.m4399.support.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 话题详情界面
 */
public class TopicDetailFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener, ZonePublishQueue.PublishStatusListener, RecyclerQuickSectionAdapter.OnItemClickListener {

    /**
     * Header row of the list; it is bound in onDataSetChanged and updated by deletions and remark
     * changes, and its top offset drives the toolbar fade.
     */
    private TopicHeadViewHolder headerView;
    private TopicDetailProvider dataProvider;
    private ZoneSectionAdapter adapter;
    private FloatingActionButton addTopicButton;
    /**
     * Read from the arguments in topic mode; in game mode it stays empty until loadTopicByGame
     * fills it, and onStart and onReloadData use that emptiness to decide whether the lookup must
     * run.
     */
    private String topicId;
    /**
     * Taken from the loaded topic model; draft matching in the publish callbacks compares against
     * this name, so before the first load no draft matches.
     */
    private String topicName;
    /**
     * Stored from the first non-empty load and kept after that; while it is null the share menu
     * item does nothing.
     */
    private JSONObject shareJson;
    private int gameId;
    /**
     * Handed to the base class by configurePageDataLoadWhen: 3 when a game id was given, 1
     * otherwise.
     */
    private int pageLoadMode;
    private View toolbarBgView;
    /**
     * Header offset seen on the previous scroll event; it starts at -1 so the first measured
     * offset, an absolute value and never negative, always counts as new.
     */
    private int lastScrollTop = -1;
    private EmptyView topicEmptyView;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_topic_detail;
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Custom loading view that hides its handle button for error code 907; its click listener
        // is this fragment.
        TopicDetailLoadingView topicDetailLoadingView = new TopicDetailLoadingView(getContext());
        setLoadingView(topicDetailLoadingView);
        topicDetailLoadingView.onViewClickListener(this);
        // Guarded so the fragment is registered only once; the matching unregister is in
        // onDestroy.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        initToolBar();
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        addTopicButton = (FloatingActionButton) mainView.findViewById(R.id.float_btn_add_topic);
        View headerContainerView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_topic_detail_list_header, recyclerView, false);
        headerView = new TopicHeadViewHolder(getContext(), headerContainerView);
        // The first getAdapter call builds the adapter around the current recyclerView field, so
        // it has to come after the lookup above.
        getAdapter().setHeaderView(headerView);
        getAdapter().setOnItemClickListener(this);
        // Scroll distance, 150dp converted to pixels, over which the toolbar background goes from
        // transparent to opaque.
        final int scrollThreshold = DensityUtils.dip2px(getContext(), 150.0f);
        setOnScrollListener(new RecyclerView.OnScrollListener() {
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Events with no vertical movement change nothing.
                if (dy != 0) {
                    int scrollTop = Math.abs(headerView.itemView.getTop());
                    // If the header offset equals the previous one while the list is still moving,
                    // the full threshold is used instead, so the toolbar becomes opaque.
                    if (scrollTop == lastScrollTop) {
                        scrollTop = scrollThreshold;
                    } else {
                        lastScrollTop = scrollTop;
                    }
                    // Alpha is offset over threshold; for example with a 300px threshold and the
                    // header 120px above the top, alpha is 120/300 = 0.4, and from 300px on it
                    // stays 1.
                    if (scrollTop < scrollThreshold) {
                        toolbarBgView.setAlpha(((float) scrollTop) / scrollThreshold);
                    } else {
                        toolbarBgView.setAlpha(1.0f);
                    }
                    int firstItemTop;
                    // Pull-to-refresh is enabled only while the first visible child's top is at or
                    // below the list's top edge; an empty list counts as top 0 and so stays
                    // enabled.
                    if (recyclerView == null || recyclerView.getChildCount() == 0) {
                        firstItemTop = 0;
                    } else {
                        firstItemTop = recyclerView.getChildAt(0).getTop();
                    }
                    mPtrFrameLayout.setEnabled(firstItemTop >= 0);
                }
            }
        });
        // The publish queue then calls onAdd, onPublishProgress, onCompleted, onRetry and
        // onDelete; the listener is removed in onDestroy.
        ZonePublishQueue.getInstance().addPublishStatusListener(this);
        addTopicButton.setOnClickListener(this);
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Registers the toolbar background and the pull-to-refresh frame with the shop theme
        // manager for skinning.
        ShopThemeManager.addSkinViewByFragment(this, toolbarBgView);
        ShopThemeManager.addSkinViewByFragment(this, mainView.findViewById(R.id.ptr_frame));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void initToolBar() {
        // The toolbar background starts fully transparent; only the scroll listener raises its
        // alpha.
        super.setupNavigationToolBar();
        toolbarBgView = mainView.findViewById(R.id.v_toolbarbg);
        toolbarBgView.setAlpha(0);
        Toolbar toolbar = getToolBar();
        toolbar.setTitle(R.string.title_topic);
        toolbar.setOnMenuItemClickListener(this);
        // Replaces the toolbar's overflow icon with the app's own drawable.
        Drawable drawable = getResources().getDrawable(R.mipmap.m4399_png_toolbar_over_flow_icon);
        toolbar.setOverflowIcon(drawable);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs each time the view is created, so the button intro plays again after a view
        // rebuild.
        playAddButtonAnimation();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void playAddButtonAnimation() {
        if (addTopicButton != null) {
            // Hidden first so the button appears only when its scale animation begins.
            addTopicButton.setVisibility(View.GONE);
            //1、放大
            final ValueAnimator bigAnim = ValueAnimator.ofFloat(0, 1.1f).setDuration(160);
            // The first step grows the scale from 0 to 1.1 in 160 ms, overshooting the normal
            // size.
            bigAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = (float) animation.getAnimatedValue();
                    addTopicButton.setScaleX(curValue);
                    addTopicButton.setScaleY(curValue);

                }
            });
            //2、缩小
            final ValueAnimator smallAnim = ValueAnimator.ofFloat(1.1f, 0.95f).setDuration(120);
            smallAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = (float) animation.getAnimatedValue();
                    addTopicButton.setScaleX(curValue);
                    addTopicButton.setScaleY(curValue);

                }
            });
            //3、恢复
            final ValueAnimator normalAnim = ValueAnimator.ofFloat(0.95f, 1f).setDuration(80);
            normalAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float curValue = (float) animation.getAnimatedValue();
                    addTopicButton.setScaleX(curValue);
                    addTopicButton.setScaleY(curValue);

                }
            });
            //4、动画集合
            final AnimatorSet animatorSet = new AnimatorSet();
            // Plays the three steps in order: 0 to 1.1, then 1.1 to 0.95, then 0.95 to 1, a total
            // of 160 + 120 + 80 = 360 ms.
            animatorSet.playSequentially(bigAnim, smallAnim, normalAnim);
            //5、延迟1秒显示并播放
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 1000 ms after onViewCreated, on the handler of the thread that created
                    // it.
                    addTopicButton.setVisibility(View.VISIBLE);
                    animatorSet.start();
                }
            }, 1000);
        }
    }


    //打开分享弹窗
    private void showShareDialog() {
        // Does nothing until onDataSetChanged has stored the share JSON.
        if (shareJson != null) {
            final ShareDataModel dataModel = new ShareDataModel();
            dataModel.parse(shareJson);
            // Share channels are built for the "topic" scene from the kinds parsed out of the
            // payload, and the chosen channel shares that same parsed model.
            List<ShareType> shareTypeList = ShareManager.buildShareItemKind("topic", dataModel.getShareItemKinds());
            ShareManager.openShareDialog(getActivity(), shareTypeList, new ShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareType shareType) {
                    ShareManager.share(getActivity(), dataModel, shareType);
                }
            }, "topic");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The publish queue is a singleton reached through getInstance, so its listener is removed
        // here along with the RxBus registration.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
        ZonePublishQueue.getInstance().removePublishStatusListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        // An absent game id reads as 0, which selects topic mode; with a positive id the topic id
        // is not read here and is resolved later by loadTopicByGame.
        gameId = bundle.getInt("game_id");
        if (gameId > 0) {
            pageLoadMode = 3;
        } else {
            pageLoadMode = 1;
            topicId = bundle.getString("topic.id");
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start in game mode retries the lookup until a topic id has been stored; after that
        // the base class loads as usual.
        if (gameId > 0 && TextUtils.isEmpty(topicId)) {
            exchangeTokenAndLoadTopic();
        }
    }

    @Override
    protected void onReloadData() {
        // Same gate as onStart; with a known topic id the base reload runs, and in both cases the
        // adapter's expand states are cleared.
        if (gameId > 0 && TextUtils.isEmpty(topicId)) {
            exchangeTokenAndLoadTopic();
        } else {
            super.onReloadData();
        }
        getAdapter().clearExpandStates();
    }

    private void exchangeTokenAndLoadTopic() {
        // The topic lookup runs whether the token exchange succeeds or fails.
        UserCenterManager.getInstance().exchangeAccessToken(getActivity(), new ExchangeCallback() {
            @Override
            public void onExchangeBefore() {
            }

            @Override
            public void onExchangeSuccess() {
                loadTopicByGame();
            }

            @Override
            public void onExchangeFailure() {
                loadTopicByGame();
            }
        });
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        // The empty view gets the "topic does not exist" tip; it is shown, among other cases, when
        // the game's topic id is "0".
        topicEmptyView = super.onCreateEmptyView();
        topicEmptyView.setEmptyTip(R.string.zone_topic_not_exist);
        return topicEmptyView;
    }

    //根据游戏id获取话题id后再加载话题详情
    private void loadTopicByGame() {
        final TopicGameProvider topicGameProvider = new TopicGameProvider();
        // The provider takes the game id as a string.
        topicGameProvider.setGameId("" + gameId);
        topicGameProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // Shows the loading view while the lookup runs.
                onAttachLoadingView(true);
            }

            @Override
            public void onSuccess() {
                // A topic id of "0" is treated as no topic and shows the empty view; if the page
                // provider does not exist yet, getPageDataProvider reads this id when it creates
                // it.
                topicId = topicGameProvider.getTopicModel().getTopicId();
                if (!"0".equals(topicId)) {
                    if (dataProvider != null) {
                        dataProvider.setTopicID(topicId);
                    }
                } else {
                    onDataSetEmpty();
                }
                // Calls the base reload directly, skipping this class's override with its
                // game-mode check and its clearing of expand states.
                TopicDetailFragment.super.onReloadData();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int type, JSONObject netData) {
                // On failure the loading view shows the error, and topicId stays empty, so the
                // next onStart or reload tries the lookup again.
                mLoadingView.setErrorStyle(error, statusCode, content);
            }
        });
    }

    @Override
    protected int configurePageDataLoadWhen() {
        // Chosen in initData from whether a game id was given.
        return pageLoadMode;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_topic_detail;
    }

    @Override
    protected ZoneSectionAdapter getAdapter() {
        // Created on first use and reused after that.
        if (adapter == null) {
            adapter = new ZoneSectionAdapter(recyclerView);
        }
        return adapter;
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                // Without hot comments, every row but position 0 gets the base bottom padding;
                // with hot comments every row gets it.
                if (!dataProvider.hasHotComment()) {
                    if (itemPosition != 0) {
                        outRect.bottom = (int) getResources().getDimension(R.dimen.md_base_padding);
                    }
                } else {
                    outRect.bottom = (int) getResources().getDimension(R.dimen.md_base_padding);
                }
            }
        };
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Created once with the topic id known at that moment; in game mode loadTopicByGame sets
        // the id on it afterwards.
        if (dataProvider == null) {
            dataProvider = new TopicDetailProvider();
            dataProvider.setTopicID(topicId);
        }
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {

        // Hides the host activity's toolbar, since this page draws its own; the host is cast to
        // BaseToolBarActivity.
        if (getActivity() != null && ((BaseToolBarActivity) getActivity()).getToolBar() != null) {
            ((BaseToolBarActivity) getActivity()).getToolBar().setVisibility(View.GONE);
        }
        // Header, topic name and share payload are taken only when the provider has data.
        if (!dataProvider.isEmpty()) {
            headerView.bindView(dataProvider.getTopicModel());
            topicName = dataProvider.getTopicModel().getTopicName();
            if (shareJson == null) {
                shareJson = dataProvider.getShareJsonObject();
            }
        }
        List<ZoneModel> newList = (List<ZoneModel>) dataProvider.getZoneDatas().get("最新动态");
        // Pending drafts are merged only when the "最新动态" list is missing, empty, or does not
        // already start with a "local" entry.
        if (newList == null || newList.size() == 0 || !"local".equals(newList.get(0).getType())) {
            List<ZoneDraftModel> list = ZonePublishQueue.getInstance().getSendingList();
            // Each matching draft goes to index 0, so if drafts A then B match, B ends up first;
            // with no topic name the loop stops at once.
            for (ZoneDraftModel zoneDraftModel : list) {
                if (topicName == null) {
                    break;
                }
                if (topicName.equals(zoneDraftModel.getTopicName())) {
                    if (newList == null) {
                        newList = new ArrayList<>();
                        // A missing section is created in the provider's map so the merged drafts
                        // reach the adapter.
                        dataProvider.getZoneDatas().put("最新动态", newList);
                    }
                    newList.add(0, ZoneModelUtils.createZoneModel(zoneDraftModel));
                }
            }
        }
        // Without hot comments the adapter's recent section is turned off before the map is handed
        // over.
        if (!dataProvider.hasHotComment()) {
            adapter.isShowRecentSection(false);
        }
        adapter.replaceAll(dataProvider.getZoneDatas());
        // Hides the report item when the current user created the topic.
        if (UserCenterManager.getPtUid().equals(dataProvider.getTopicModel().getPtUid())) {
            MenuItem item = getToolBar().getMenu().findItem(R.id.item_report);
            if (null != item) {
                item.setVisible(false);
            }
        }
    }

    //点赞前的事件
    @Subscribe(tags = {@Tag("tag.zone.like")})
    @Keep
    public void onLikeBefore(String zoneId) {
        getContext().getPageTracer().setExtTrace("");
        Map<String, List<ZoneModel>> maps = getAdapter().getData();
        // Rows of "热门动态" sit at adapter position index + 2, and rows of "最新动态" sit after the whole
        // hot section, as the formulas below show.
        List<ZoneModel> recommendList = maps.get("热门动态");
        if (recommendList != null) {
            for (ZoneModel zoneModel : recommendList) {
                if (zoneId.equals(String.valueOf(zoneModel.getId()))) {
                    // Updated before the server confirms; onLikeFail undoes this.
                    zoneModel.setPraised(true);
                    zoneModel.setNumGood(zoneModel.getNumGood() + 1);
                    int index = recommendList.indexOf(zoneModel);
                    // Hot item at index i is refreshed at position i + 2, directly on its visible
                    // holder instead of through the adapter.
                    refreshZoneLike(index + 2);
                    break;
                }
            }
        }

        List<ZoneModel> newList = maps.get("最新动态");
        if (newList != null) {
            for (ZoneModel zoneModel : newList) {
                if (zoneId.equals(String.valueOf(zoneModel.getId()))) {
                    zoneModel.setPraised(true);
                    zoneModel.setNumGood(zoneModel.getNumGood() + 1);
                    int index = newList.indexOf(zoneModel);
                    // Latest item position is index + hot size + 3, or index + 2 without a hot
                    // list; for example 4 hot posts and latest index 1 give 1 + 4 + 3 = 8.
                    refreshZoneLike(index + ((recommendList == null) ? 2 : recommendList.size() + 3));
                    break;
                }
            }
        }
    }

    //刷新指定位置可见条目的点赞状态
    private void refreshZoneLike(int position) {
        // Turns the adapter position into a child index by subtracting the first visible position;
        // rows off screen give a null child from getChildAt and are skipped, and they show the new
        // model state when bound again.
        int start = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        View v = recyclerView.getChildAt(position - start);
        if (v != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            // Only ZoneViewHolder rows have a like state to refresh.
            if (holder != null && holder instanceof ZoneViewHolder) {
                ((ZoneViewHolder) holder).setZoneLike();
            }
        }
    }

    //点赞失败的事件
    @Subscribe(tags = {@Tag("tag.zone.like.fail")})
    @Keep
    public void onLikeFail(Bundle bundle) {
        // Events without a post id are ignored.
        String zoneId = bundle.getString("extra.like.id");
        if (!TextUtils.isEmpty(zoneId)) {
            Map<String, List<ZoneModel>> maps = getAdapter().getData();
            List<ZoneModel> recommendList = maps.get("热门动态");
            if (recommendList != null) {
                for (ZoneModel zoneModel : recommendList) {
                    if (zoneId.equals(String.valueOf(zoneModel.getId()))) {
                        zoneModel.setPraised(false);
                        // Reverses the optimistic +1 from onLikeBefore; unlike there, the row is
                        // rebound through notifyItemChanged at the same computed position.
                        zoneModel.setNumGood(zoneModel.getNumGood() - 1);
                        int index = recommendList.indexOf(zoneModel);
                        int updatePosition = index + 2;
                        getAdapter().notifyItemChanged(updatePosition);
                        break;
                    }
                }
            }

            List<ZoneModel> newList = maps.get("最新动态");
            if (newList != null) {
                for (ZoneModel zoneModel : newList) {
                    if (zoneId.equals(String.valueOf(zoneModel.getId()))) {
                        zoneModel.setPraised(false);
                        zoneModel.setNumGood(zoneModel.getNumGood() - 1);
                        int index = newList.indexOf(zoneModel);
                        int updatePosition = index + ((recommendList == null) ? 2 : recommendList.size() + 3);
                        getAdapter().notifyItemChanged(updatePosition);
                        break;
                    }
                }
            }
        }
    }

    //评论成功的事件
    @Subscribe(tags = {@Tag("tag.comment.success")})
    @Keep
    public void onCommentSuccess(Bundle bundle) {
        String type = bundle.getString("extra.comment.type");
        // Only comments on feed posts change counts; the post is found by the "extra.comment.tid"
        // value.
        if ("feed".equals(type)) {
            String feedId = bundle.getString("extra.comment.tid");
            Map<String, List<ZoneModel>> maps = getAdapter().getData();
            List<ZoneModel> recommendList = maps.get("热门动态");
            if (recommendList != null) {
                for (ZoneModel zoneModel : recommendList) {
                    if (feedId.equals(String.valueOf(zoneModel.getId()))) {
                        // Adds one comment to the hot row; the same post in the latest list is
                        // counted separately below.
                        zoneModel.setNumCmt(zoneModel.getNumCmt() + 1);
                        int index = recommendList.indexOf(zoneModel);
                        int updatePosition = index + 2;
                        getAdapter().notifyItemChanged(updatePosition);
                        break;
                    }
                }
            }

            List<ZoneModel> newList = maps.get("最新动态");
            if (newList != null) {
                for (ZoneModel zoneModel : newList) {
                    if (feedId.equals(String.valueOf(zoneModel.getId()))) {
                        zoneModel.setNumCmt(zoneModel.getNumCmt() + 1);
                        int index = newList.indexOf(zoneModel);
                        int updatePosition = index + ((recommendList == null) ? 2 : recommendList.size() + 3);
                        getAdapter().notifyItemChanged(updatePosition);
                        break;
                    }
                }
            }
        }
    }

    //删除帖子成功的事件
    @Subscribe(tags = {@Tag("tag.zone.delete.success")})
    @Keep
    public void onDelSuccess(String zoneId) {
        // The found index is shared by both searches and reset to -1 before the second one.
        int index = -1;
        Map<String, List<ZoneModel>> maps = getAdapter().getData();
        List<ZoneModel> recommendList = maps.get("热门动态");
        if (recommendList != null) {
            for (ZoneModel zoneModel : recommendList) {
                if (zoneId.equals(String.valueOf(zoneModel.getId()))) {
                    index = recommendList.indexOf(zoneModel);
                    break;
                }
            }
            if (index >= 0) {
                recommendList.remove(index);
                // If the list still has items, the adapter is rebuilt from the same map; if it is
                // now empty, its key is removed first so the section disappears.
                if (recommendList.size() > 0) {
                    getAdapter().replaceAll(getAdapter().getData());
                    getAdapter().notifyDataSetChanged();
                } else {
                    maps.remove("热门动态");
                    getAdapter().replaceAll(getAdapter().getData());
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
        List<ZoneModel> newList = maps.get("最新动态");
        if (newList != null) {
            index = -1;
            for (ZoneModel zoneModel : newList) {
                if (zoneId.equals(String.valueOf(zoneModel.getId()))) {
                    index = newList.indexOf(zoneModel);
                    break;
                }
            }
            if (index >= 0) {
                newList.remove(index);
                if (newList.size() > 0) {
                    getAdapter().replaceAll(getAdapter().getData());
                    getAdapter().notifyDataSetChanged();
                } else {
                    // Same handling for the latest section: drop its key when the last post is
                    // removed.
                    maps.remove("最新动态");
                    getAdapter().replaceAll(getAdapter().getData());
                    getAdapter().notifyDataSetChanged();
                }
            }
        }
        // The topic's post count drops by one on each delete event and is kept at 0 or above; at 0
        // neither the model nor the header changes.
        int memberNum = dataProvider.getTopicModel().getFeedNum() - 1;
        if (memberNum >= 0) {
            dataProvider.getTopicModel().setFeedNum(memberNum);
            headerView.setTopicJoinNum(memberNum);
        }
    }

    //发布贴子成功的事件
    @Subscribe(tags = {@Tag("tag.zone.publish.check.success")})
    @Keep
    public void onPublishSuccess(Bundle bundle) {
        // Reloads unless the bundle's just-check flag is true; a missing flag counts as false and
        // reloads.
        if (!bundle.getBoolean("intent.extra.just.check", false)) onReloadData();
    }

    //删除评论成功的事件
    @Subscribe(tags = {@Tag("tag.comment.delete.success")})
    @Keep
    public void onCommentDelSuccess(Bundle bundle) {
        String type = bundle.getString("extra.comment.type");
        if ("feed".equals(type)) {
            // The post id is read from "zone.detail.id" here, while comment success reads
            // "extra.comment.tid".
            String feedId = bundle.getString("zone.detail.id");
            Map<String, List<ZoneModel>> maps = getAdapter().getData();
            List<ZoneModel> recommendList = maps.get("热门动态");
            if (recommendList != null) {
                for (ZoneModel zoneModel : recommendList) {
                    if (feedId.equals(String.valueOf(zoneModel.getId()))) {
                        // The count never goes below 0: a count of 0 stays 0.
                        int commentCount = zoneModel.getNumCmt() - 1;
                        zoneModel.setNumCmt(commentCount >= 0 ? commentCount : 0);
                        int index = recommendList.indexOf(zoneModel);
                        int updatePosition = index + 2;
                        getAdapter().notifyItemChanged(updatePosition);
                        break;
                    }
                }
            }

            List<ZoneModel> newList = maps.get("最新动态");
            if (newList != null) {
                for (ZoneModel zoneModel : newList) {
                    if (feedId.equals(String.valueOf(zoneModel.getId()))) {
                        int commentCount = zoneModel.getNumCmt() - 1;
                        zoneModel.setNumCmt(commentCount >= 0 ? commentCount : 0);
                        int index = newList.indexOf(zoneModel);
                        int updatePosition = index + ((recommendList == null) ? 2 : recommendList.size() + 3);
                        getAdapter().notifyItemChanged(updatePosition);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 修改备注成功的事件
     */
    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Keep
    public void onRemarkChange(Bundle info) {
        String uid = info.getString("intent.extra.user.uid");
        // Only the header's creator remark depends on the uid match; the whole list is redrawn
        // either way.
        if (dataProvider.getTopicModel().getPtUid().equals(uid)) {
            String remark = info.getString("intent.extra.user.remark");
            headerView.setCreatorRemark(remark);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * 获取备注成功的事件
     */
    @Subscribe(tags = {@Tag("tag.friend.remakr.loadTheme.success")})
    @Keep
    public void onRemarkGet(String uids) {
        // Any loaded remarks trigger a full redraw.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }


    //发布队列新增贴子
    @Override
    public void onAdd(ZoneDraftModel model) {
        // Drafts are matched to this topic by name, not by id; drafts without a name are ignored.
        if (model != null && !TextUtils.isEmpty(model.getTopicName())) {
            if (model.getTopicName().equals(topicName)) {
                ZoneModel zoneModel = ZoneModelUtils.createZoneModel(model);
                // Works on the adapter's own map, creating the "最新动态" section when absent, and
                // puts the new draft at the top.
                List<ZoneModel> newList = (List<ZoneModel>) adapter.getData().get("最新动态");
                if (newList == null) {
                    newList = new ArrayList<>();
                    adapter.getData().put("最新动态", newList);
                }
                newList.add(0, zoneModel);
                adapter.replaceAll(adapter.getData());
                adapter.notifyDataSetChanged();
            }
        }
    }

    //服务器上传贴子进度反馈
    @Override
    public void onPublishProgress(ZoneDraftModel model) {
        if (!TextUtils.isEmpty(topicName) && model != null && !TextUtils.isEmpty(model.getTopicName()) && topicName.equals(model.getTopicName())) {
            // Progress is drawn only for drafts that carry video upload info.
            if (model.getUploadVideoInfoModel() == null) {
                return;
            }
            List<ZoneModel> newList = (List<ZoneModel>) dataProvider.getZoneDatas().get("最新动态");
            if (newList != null) {
                int index = -1;
                // Only the first two latest entries are checked, and the draft must be the very
                // same object as the queued one.
                for (int i = 0; i < 2 && i < newList.size(); i++) {
                    ZoneDraftModel draftModel = newList.get(i).getDraftModel();
                    if (draftModel != null && draftModel == model) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    List<ZoneModel> recommendList = (List<ZoneModel>) dataProvider.getZoneDatas().get("热门动态");
                    // Same position formula as the like events; findViewHolderForAdapterPosition
                    // returns null for rows not laid out, so progress for an off-screen row is not
                    // drawn.
                    int updatePosition = index + ((recommendList == null) ? 2 : recommendList.size() + 3);
                    RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(updatePosition);
                    if (holder != null && holder instanceof ZoneListLocalCell) {
                        ((ZoneListLocalCell) holder).changeUploadVideoProgress(model);
                    }
                }
            }
        }
    }

    //服务器上传贴子完成
    @Override
    public void onCompleted(boolean success, ZoneDraftModel model) {
        // Success reloads the whole page from the server; failure only redraws the list.
        if (model != null && !TextUtils.isEmpty(model.getTopicName()) && model.getTopicName().equals(topicName)) {
            if (success) {
                //刷新列表数据
                onReloadData();
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    //服务器上传贴子重试
    @Override
    public void onRetry(ZoneDraftModel model) {
        // A retry of a draft in this topic only redraws the list.
        if (model != null && !TextUtils.isEmpty(model.getTopicName())) {
            if (model.getTopicName().equals(topicName)) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    //服务器上传贴子删除
    @Override
    public void onDelete(ZoneDraftModel model) {
        // Not filtered by topic name; the draft is removed only when it is one of the first two
        // latest entries, and the adapter is rebuilt from the provider's map even when nothing was
        // removed.
        List<ZoneModel> newList = (List<ZoneModel>) dataProvider.getZoneDatas().get("最新动态");
        if (newList != null) {
            int index = -1;
            for (int i = 0; i < 2 && i < newList.size(); i++) {
                ZoneDraftModel zoneDraftModel = newList.get(i).getDraftModel();
                if (zoneDraftModel != null && zoneDraftModel == model) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                newList.remove(index);
            }
            adapter.replaceAll(dataProvider.getZoneDatas());
        }
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
        // Jump-to-recommendation items open the recommendation list, zone type 3 shows a toast,
        // and all other posts open the post detail with its comment bar hidden.
        if (item != null && item instanceof ZoneModel) {
            if (((ZoneModel) item).getRecModel().isJumpRecList()) {//进入推荐列表
                RouteManager.getInstance().openZoneRecommend(getContext(), null);
            } else if (((ZoneModel) item).getZoneType() != 3) {
                Bundle bundle = new Bundle();
                bundle.putString("zone.detail.id", String.valueOf(((ZoneModel) item).getId()));
                // Official posts also pass the game id of their quoted news.
                if ("official".equals(((ZoneModel) item).getType())) {
                    bundle.putString("intent.extra.game.id", String.valueOf(((ZoneModel) item).getQuoteModel().getNewsGameId()));
                }
                bundle.putBoolean("extra.zone.show.comment.bar", false);
                RouteManager.getInstance().openZoneDetail(getContext(), bundle);
            } else if (((ZoneModel) item).getZoneType() == 3) {
                ToastUtils.showToast(getContext(), R.string.toast_zone_click_disable);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_share:
                showShareDialog();
                UMengEventUtils.onEvent("feed_detail_topic_share");
                break;
            case R.id.item_report:
                // Reports the topic with type 3, the creator's nick and the name wrapped in
                // hashes, so a topic named abc is sent as "#abc#"; nothing happens before a topic
                // model exists.
                TopicDetailModel topicDetailModel = dataProvider.getTopicModel();
                if (topicDetailModel != null) {
                    RouteManager.getInstance().openReport(getContext(), topicId, 3, topicDetailModel.getNick(), "#" + topicDetailModel.getTopicName() + "#");
                }
                break;
        }
        // Every menu click is reported as handled.
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.float_btn_add_topic:
                Bundle bundle = new Bundle();
                // Opens the publish screen with type 4100 and this topic's name as the topic tip.
                bundle.putInt("extra.zone.publish.type", 4100);
                bundle.putString("extra.topic.tip", dataProvider.getTopicModel().getTopicName());
                RouteManager.getInstance().openZonePublish(getContext(), bundle);
                UMengEventUtils.onEvent("feed_detail_topic_join");
                break;
        }
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        // Forwards visibility changes to the adapter after the base class handles them.
        super.onUserVisible(isVisibleToUser);
        if (getAdapter() != null) {
            getAdapter().onUserVisible(isVisibleToUser);
        }
    }

    /**
     * Loading view whose error style hides the handle button for one error code.
     */
    private static class TopicDetailLoadingView extends LoadingView {

        public TopicDetailLoadingView(Context context) {
            super(context);
        }

        public TopicDetailLoadingView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setErrorStyle(Throwable e, int code, String message) {
            super.setErrorStyle(e, code, message);
            // For code 907 the handle button is hidden; any other code keeps the base styling.
            if (code == 907) {
                getHandleButton().setVisibility(View.GONE);
            }
        }

    }
}
