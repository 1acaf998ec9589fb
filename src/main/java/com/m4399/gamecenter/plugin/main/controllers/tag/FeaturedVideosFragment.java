/*
 * Shows a pull-to-refresh list of featured videos under a header card, adds view counts fetched by
 * a second request, and drives in-list video autoplay from scroll events. When the page provider
 * finishes, onDataSetChanged binds the list and header, then asks the browse-count provider for
 * counts of the album and news ids on that page. Its listener copies the counts onto each video
 * model and rebinds the adapter. onDataSetChanged uses adapter, headerHolder and layoutManager,
 * which only initView creates. The RxBus registration in onCreate is paired with unregistering in
 * onDestroy, and the bus delivers playback progress to onSyncProgress.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.data.tag.FeatureVideoProvider;
import com.m4399.gamecenter.plugin.main.data.tag.SpecialBrowseNumProvider;
import com.m4399.gamecenter.plugin.main.util.VideoAutoPlayController;
import com.m4399.gamecenter.plugin.main.manager.video.CustomVideoManager;
import com.m4399.gamecenter.plugin.main.models.special.SpecialBrowseNumModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoTitleModel;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoVideoModel;
import com.m4399.gamecenter.plugin.main.viewholder.tag.FeatureVideoHeaderHolder;
import com.m4399.gamecenter.plugin.main.viewholder.tag.FeatureVideoTitleHolder;
import com.m4399.gamecenter.plugin.main.widget.CustomVideoPlayer;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 合辑界面
 */
public class FeaturedVideosFragment extends PullToRefreshRecyclerFragment implements RecyclerQuickAdapter.OnItemClickListener {

    private FeatureVideoAdapter adapter;

    private FeatureVideoProvider dataProvider;
    private SpecialBrowseNumProvider browseNumProvider;

    private FeatureVideoHeaderHolder headerHolder;

    private String categoryTitle;

    /**
     * Video type values that select the count map: getBrowseNum reads the albums map for 1 and the
     * news map for any other value, including 2.
     */
    public static final int TYPE_ALBUMS = 1;
    public static final int TYPE_NEWS = 2;

    private LinearLayoutManager layoutManager;
    /**
     * initView gives this helper the adapter's video holder and index collections, the layout
     * manager and the view; it then decides autoplay from visible positions.
     */
    private final VideoAutoPlayController scrollHelper = new VideoAutoPlayController();
    /**
     * Latest state from onScrollStateChanged, passed to the helper on every onScrolled call.
     */
    private int scrollState;
    /**
     * Stays true until the first delayed autoplay check has run, so only the first data change
     * schedules that check.
     */
    private boolean firstLoad = true;

    /**
     * Writes a count onto every FeatureVideoVideoModel in the provider's list, in place, and skips
     * other item types. It does nothing once the fragment has no activity, because it may run from
     * a network callback after detaching.
     */
    private void updateBrowseNums() {
        if (getActivity() == null) {
            return;
        }
        List<Object> noteListData = dataProvider.getList();
        for (Object obj : noteListData) {
            if (obj instanceof FeatureVideoVideoModel && obj != null) {
                FeatureVideoVideoModel auto = (FeatureVideoVideoModel) obj;
                int browseNum = getBrowseNum(auto.getId(), auto.getType());
                ((FeatureVideoVideoModel) obj).setBrowseNum(browseNum);
            }
        }
    }

    /**
     * Counts are keyed by the id as a string, so album id 57 is read as "57" from the albums map.
     * A non-positive id or an id missing from the map gives 0.
     */
    private int getBrowseNum(int id, int videoType) {
        int browseNum = 0;
        if (id > 0) {
            SpecialBrowseNumModel numModel;
            if (videoType == TYPE_ALBUMS) {
                Map<String, SpecialBrowseNumModel> map = browseNumProvider.getAlbumsHashMap();
                numModel = map.get(String.valueOf(id));
            } else {
                Map<String, SpecialBrowseNumModel> map = browseNumProvider.getNewsHashMap();
                numModel = map.get(String.valueOf(id));
            }
            if (numModel == null) {
                browseNum = 0;
            } else {
                browseNum = numModel.getBrowseNum();
            }
        }
        return browseNum;
    }

    @Override
    protected RecyclerQuickAdapter getAdapter() {
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onSyncProgress receive tagged bus events until onDestroy unregisters.
        RxBus.get().register(this);
        // Forwards each network status change, on the main thread, to CustomVideoManager.
        // registerSubscriber keeps the subscription with the fragment.
        registerSubscriber(NetworkStatusManager.asObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<NetworkStats>() {
            @Override
            public void call(NetworkStats netWorkStats) {
                CustomVideoManager.onNetworkChanged(netWorkStats);
            }
        }));
        dataProvider = new FeatureVideoProvider();
        browseNumProvider = new SpecialBrowseNumProvider();
    }

    @Override
    protected void onDataSetChanged() {
        CustomVideoManager.resetProgressAndListMute();
        // Fills counts from whatever the count provider already holds, so the rebind right after
        // it shows earlier numbers rather than none.
        updateBrowseNums();
        adapter.replaceAll(dataProvider.getList());
        headerHolder.bindData(dataProvider.getHeaderDataModel());
        // Requests fresh counts for this page's ids; loadPageListener rebinds when they arrive.
        loadBrowseNums();
        if (firstLoad) {
            // Runs the idle-scroll autoplay check once, 200 ms later on the main thread, so a
            // visible video can start without the user scrolling. The delay gives the list time to
            // lay out the replaced items before visible positions are queried.
            registerSubscriber(Observable.timer(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long ignore) {
                            scrollHelper.onScrollStateIdle(layoutManager.findFirstVisibleItemPosition()
                                    , layoutManager.findLastVisibleItemPosition());
                            firstLoad = false;
                        }
                    }));
        }
    }

    private void loadBrowseNums() {
        // Ids are split by type to match the two maps that getBrowseNum reads.
        browseNumProvider.setAlbumsIds(dataProvider.getAlbumsIds());
        browseNumProvider.setNewsIds(dataProvider.getNewsIds());
        browseNumProvider.loadData(loadPageListener);
    }

    /**
     * On success, copies counts onto the models and rebinds the whole list. On failure, only shows
     * a toast, so the counts already on the models stay.
     */
    private ILoadPageEventListener loadPageListener = new ILoadPageEventListener() {
        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            updateBrowseNums();
            adapter.replaceAll(dataProvider.getList());

        }

        @Override
        public void onFailure(Throwable error, int statusCode, String content, int showErrTips, JSONObject headers) {
            ToastUtils.showToast(getActivity(), HttpResultTipUtils.getFailureTip(getActivity(), error, statusCode, content));
        }
    };

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new DefaultSpaceItemDecoration(0, 0, 0, 0);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_pull_to_refresh_recyclerview;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // The header is inflated against the list without attaching, then handed to the adapter as
        // its header holder.
        View headerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.m4399_cell_feature_video_header, recyclerView, false);
        headerHolder = new FeatureVideoHeaderHolder(getContext(), headerView);

        adapter = new FeatureVideoAdapter(recyclerView);
        // The helper needs these collaborators before the first scroll callback or the delayed
        // check in onDataSetChanged.
        scrollHelper.setListViewHolds(adapter.getVideoViewHolders());
        scrollHelper.setListIndexs(adapter.getIndexs());
        scrollHelper.setLayoutManager(layoutManager);
        scrollHelper.setRecyclerView(recyclerView);
        getAdapter().setHeaderView(headerHolder);
        adapter.setOnItemClickListener(this);
        // When scrolling goes idle, the helper gets the first and last visible positions to choose
        // what plays. While scrolling, it gets the first visible position and the stored state.
        // Both paths skip when the adapter has no video holders.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                scrollState = newState;

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!adapter.getVideoViewHolders().isEmpty()) {
                        scrollHelper.onScrollStateIdle(layoutManager.findFirstVisibleItemPosition()
                                , layoutManager.findLastVisibleItemPosition());
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (adapter.getVideoViewHolders().isEmpty()) {
                    return;
                }
                scrollHelper.onScroll(layoutManager.findFirstVisibleItemPosition(), scrollState);
            }
        });
    }

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // The title from the arguments may be absent; initToolBar then falls back to the default
        // title string.
        categoryTitle = bundle.getString("intent.extra.category.title");
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        if (TextUtils.isEmpty(categoryTitle)) {
            categoryTitle = getString(R.string.game_new_video_title);
        }
        getToolBar().setTitle(categoryTitle);
    }

    @Override
    public void onDestroy() {
        // adapter stays null if initView never ran, hence the check.
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
        RxBus.get().unregister(this);
    }


    @Override
    public void onItemClick(View view, Object data, int position) {
        if (data instanceof FeatureVideoTitleModel) {
            // The header takes adapter position 0, so data position 3 maps to adapter position 4.
            // The jump happens only if that holder is laid out and is a title holder.
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position + 1);
            if ((vh != null) && (vh instanceof FeatureVideoTitleHolder)) {
                FeatureVideoTitleHolder holder = (FeatureVideoTitleHolder) vh;
                holder.jumpToDetail();
            }
        }
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        if (adapter != null) {
            adapter.onUserVisible(isVisibleToUser);
        }
    }

    /**
     * Resumes the list player from synced progress. Below API 16 it takes the list player and
     * clears the current list floor; otherwise it takes the current player. It plays only when the
     * player is in list layout and reports no system error, using the state and progress ints from
     * the bundle.
     */
    @Keep
    @Subscribe(tags = {@Tag(value = "tag_auto_list_sync_progress")})
    public void onSyncProgress(Bundle syncProgress) {
        CustomVideoPlayer videoPlayer;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            videoPlayer = CustomVideoManager.getCurrentListVideoPlayer();
            CustomVideoManager.setCurrentListFloor(null);
        } else {
            videoPlayer = CustomVideoManager.getCurrentVideoPlayer();
        }
        if (videoPlayer != null) {
            if (videoPlayer.isCurrentLayoutList()) {
                int state = syncProgress.getInt("intent.extra.current.state");
                int progress = syncProgress.getInt("intent.extra.current.progress");
                if (!videoPlayer.isCurrentSystemError()) {
                    videoPlayer.playOnThisVideoPlayer(state, progress);
                }
            }
        }
    }
}
