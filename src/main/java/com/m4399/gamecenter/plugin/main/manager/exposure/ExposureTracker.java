/*
 * Tracks, for each registered RecyclerView, the largest stat position the user has scrolled to. It
 * sends that position as a statistics event when the hosting Activity pauses, or when the list is
 * registered again with a new version string. register() stores a ViewState keyed by the
 * RecyclerView and adds a scroll listener. Each time scrolling goes idle, updateMaxPos() asks
 * findLastVisiblePos() for the pos value of the last well-visible item that a PositionMatcher
 * accepts. The singleton hooks into Activity lifecycle callbacks when it is created, so a pause
 * triggers reporting and a destroy drops that Activity's entries.
 */
package com.m4399.gamecenter.plugin.main.manager.exposure;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.UrlUtils;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.stat.StatisticsAgent;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * 游戏定点数据曝光位置统计
 * <br/>
 * 用法：ExposureTracker.getInstance().register(recyclerView, versionv, data, matcher);
 */

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class ExposureTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * 默认定点数据定点坐标Matcher
     */
    private static PositionMatcher defaultMatcher = new PositionMatcher<GameModel>() {
        @Override
        public int getPos(GameModel model) {
            return parsePos(model);
        }

        // Reads the pos query parameter from the model's stat flag by URL-decoding the flag,
        // splitting it into parameters and parsing pos as an int. An empty flag, empty decoded
        // text or a null parameter map gives Integer.MIN_VALUE, and that is also the fallback
        // passed to NumberUtils.toInt; callers treat it as no position.
        public int parsePos(GameModel gameModel) {
            String statFlag = gameModel.getStatFlag();
            if (TextUtils.isEmpty(statFlag)) return Integer.MIN_VALUE;
            statFlag = Uri.decode(statFlag);
            if (TextUtils.isEmpty(statFlag)) return Integer.MIN_VALUE;
            ArrayMap<String, String> params = UrlUtils.parseParams(statFlag);
            return params == null ? Integer.MIN_VALUE : NumberUtils.toInt(params.get("pos"), Integer.MIN_VALUE);
        }

        // Only GameModel items are accepted, so getPos above is reached only with models it can
        // read a stat flag from.
        @Override
        public boolean match(ServerModel serverModel) {
            return serverModel instanceof GameModel;
        }
    };

    /**
     * The holder class is loaded on the first getInstance() call, so the tracker and its lifecycle
     * registration are created lazily and exactly once, with JVM class initialization making this
     * thread-safe.
     */
    private static class SingletonHolder {
        static final ExposureTracker INSTANCE = new ExposureTracker();
    }

    public static ExposureTracker getInstance() {
        return SingletonHolder.INSTANCE;
    }

    //私有构造函数
    private ExposureTracker() {
        // This registration is what lets onActivityPaused and onActivityDestroyed below report and
        // prune entries. BaseApplication must therefore be initialized before the first
        // getInstance() call.
        BaseApplication.getApplication().registerActivityLifecycleCallbacks(this);
    }

    /**
     * 记录 RecyclerView 里面数据已曝光位置
     * <br/>
     * 页面在切换到后台后将定点数据曝光位置写入定点数据统计
     *
     * @param recyclerView 数据容器
     * @param versionv     定点位置版本
     * @param data         获取位置数据
     * @param matcher      定点坐标匹配器
     */
    public void register(RecyclerView recyclerView, String versionv, final List<ServerModel> data, final
    PositionMatcher matcher) {
        // A null list or an empty versionv is ignored with a warning, and nothing is tracked.
        if (recyclerView == null) {
            Timber.w("recyclerView is null");
            return;
        }
        if (TextUtils.isEmpty(versionv)) {
            Timber.w("versionv is null");
            return;
        }

        Context context = recyclerView.getContext();
        // Entries are later matched to an Activity by comparing the RecyclerView's context with it
        // by identity. A list whose context is not an Activity could never be reported, so it is
        // refused here.
        if (!(context instanceof Activity)) {
            Timber.w("不支持Context非Activity类型的列表");
            return;
        }

        // A repeat call for the same RecyclerView reuses its state instead of adding a second
        // scroll listener.
        ViewState viewState = viewStates.get(recyclerView);
        if (viewState == null) { //首次注册，创建ViewState并添加OnScrollListener
            RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // The state is looked up again on each idle event rather than captured. The
                    // listener therefore sees data and matcher replaced by later register() calls,
                    // and does nothing once onActivityDestroyed has removed the entry.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        ViewState viewState = viewStates.get(recyclerView);
                        if (viewState != null)
                            updateMaxPos(viewState);
                    }
                }
            };
            recyclerView.addOnScrollListener(listener);
            // The new ViewState's maxPos starts at the int default 0, so a found position replaces
            // it only when it is above 0.
            viewStates.put(recyclerView, new ViewState(recyclerView, versionv, data, matcher, listener));
        } else {
            String oldVersionv = viewState.getVersionv();
            // A version change flushes the old version's unreported maximum before resetting. For
            // example, maxPos 12 under version A is sent with A, then maxPos becomes MIN_VALUE so
            // the next idle scroll stores whatever is found for the new version. An already
            // reported (negative) value is not sent again.
            if (!versionv.equals(oldVersionv)) { //定点版本更新，版本不一样则将版本之前的数据打点并清空数据
                int maxPos = viewState.getMaxPos();
                if (maxPos > 0) { //首次注册则不发日志
                    Timber.d("versionv changed, write to Statistics versionv %s, maxPos %s", oldVersionv, maxPos);
                    reportPosition(context, viewState);
                }
                //更新版本并重置定点坐标
                viewState.setMaxPos(Integer.MIN_VALUE);
                viewState.setVersionv(versionv);
            }
            // Data and matcher are replaced on every call, even when the version is unchanged.
            // Null data makes findLastVisiblePos fall back to a RecyclerQuickAdapter's own list.
            viewState.setData(data);
            viewState.setMatcher(matcher);
        }
    }

    /**
     * 更新定点坐标<br/>
     * 取RecyclerView的LayoutManager <br/>
     * 获取最后一个可见的item坐标，如果大于当前坐标，则更新 <br/>
     *
     * @param viewState RecyclerView的定点数据容器
     */
    private void updateMaxPos(ViewState viewState) {
        try {
            int currentPos = findLastVisiblePos(viewState.getRecyclerView(), viewState.getData(), viewState.getMatcher());
            // Math.abs lets an already reported, negated maximum still act as the bar. After 12 is
            // sent and stored as -12, scrolling back to 10 leaves -12, while reaching 15 stores 15
            // for the next report. The MIN_VALUE test is needed because
            // Math.abs(Integer.MIN_VALUE) stays negative; after a reset, any found value replaces
            // it.
            if (currentPos > Math.abs(viewState.getMaxPos()) || viewState.getMaxPos() == Integer.MIN_VALUE) {
                viewState.setMaxPos(currentPos);
                Timber.d("RecycleView scroll versionv:%s, maxPos:%s", viewState.getVersionv(), currentPos);
            }
        } catch (Exception e) {
            // Any exception raised while locating the visible item is logged and leaves maxPos
            // unchanged.
            Timber.e(e);
        }
    }

    /**
     * 获取RecyclerView最后可见item中最后面的定点数据坐标
     *
     * @param recyclerView RecyclerView
     * @param data         数据
     * @param matcher      定点定位匹配器
     * @return 最后一个带定点数据且坐标最大的可见item
     */
    private int findLastVisiblePos(RecyclerView recyclerView, List<ServerModel> data, PositionMatcher matcher) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) { //不支持没有LayoutManager的RecyclerView
            Timber.w("RecyclerView.LayoutManager不能为空");
            return Integer.MIN_VALUE;
        }

        // A null matcher means the default GameModel stat-flag matcher.
        if (matcher == null) matcher = defaultMatcher;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        boolean isAdapterExtend = adapter instanceof RecyclerQuickAdapter;
        // Without explicit data, the adapter's own list is used, but only for a
        // RecyclerQuickAdapter. An empty or unavailable list yields MIN_VALUE.
        if (data == null && isAdapterExtend) data = ((RecyclerQuickAdapter) adapter).getData();
        if (data == null || data.size() == 0) return Integer.MIN_VALUE;

        // This is the adapter position of the last visible item; it stays -1 for layout managers
        // other than the two handled below.
        int lastVisibleItemPos = -1;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisibleItemPos = linearLayoutManager.findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // A staggered grid reports one last position per span and the largest is kept; spans
            // ending at 7 and 9 give 9.
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            int[] into = new int[spanCount];
            staggeredGridLayoutManager.findLastVisibleItemPositions(into);
            for (int visibleItemPos : into) {
                lastVisibleItemPos = lastVisibleItemPos > visibleItemPos ? lastVisibleItemPos : visibleItemPos;
            }
        } else {
            Timber.w("不支持RecyclerView.LayoutManager类型 %s", layoutManager);
        }

        View lastVisibleItem = layoutManager.findViewByPosition(lastVisibleItemPos);
        Rect rect = new Rect();
        lastVisibleItem.getLocalVisibleRect(rect);
        // An item counts only if at least half of its measured height is on screen. For example,
        // 40px visible of a 100px item steps back one position.
        boolean visibleSize = (rect.bottom - rect.top) < lastVisibleItem.getMeasuredHeight() * 0.5;
        if (visibleSize) lastVisibleItemPos -= 1; //如果最后一个可见item的可见部分少于一半，则取上一个
        // Subtracting one for a header maps the adapter position onto an index in data.
        if (isAdapterExtend && ((RecyclerQuickAdapter) adapter).getHeaderViewHolder() != null)
            lastVisibleItemPos -= 1; //有HeaderView, lastVisibleItemPos 再减1
        //位置不超过数据的最后一项
        lastVisibleItemPos = lastVisibleItemPos >= data.size() - 1 ? data.size() - 1 : lastVisibleItemPos;
        // Walks backwards from the clamped index to the nearest accepted item and returns that
        // item's own pos value, not its index. For example, adapter position 8 half-hidden gives
        // 7, a header gives 6, and a 5-item list clamps to 4, so indices 4 to 0 are scanned. A
        // negative index skips the loop.
        for (int i = lastVisibleItemPos; i >= 0; i--) {
            ServerModel serverModel = data.get(i);
            if (matcher.match(serverModel)) return matcher.getPos(serverModel);
        }

        // No accepted item lies at or before the index.
        return Integer.MIN_VALUE;
    }

    /**
     * 写入压后台的 Activity 里面记录的定点数据
     *
     * @param activity 压后台的Activity
     */
    public void handleOnInvisible(Activity activity) {
        // Each list's maximum is recomputed before reporting, so a position reached without a
        // final idle event still counts. Because reporting negates maxPos, pausing again without
        // further scrolling sends nothing new.
        try {
            //找出在Activity中在开启了定点数据妮自动上报的的View
            Set<Map.Entry<RecyclerView, ViewState>> entries = viewStates.entrySet();
            for (Map.Entry<RecyclerView, ViewState> entry : entries) {
                RecyclerView recyclerView = entry.getKey();
                // This identity comparison with the Activity is why register() requires an
                // Activity context.
                if (recyclerView.getContext() == activity) {
                    ViewState viewState = entry.getValue();
                    updateMaxPos(viewState);
                    int maxPos = viewState.getMaxPos();
                    if (maxPos > 0) { //首次注册则不发日志
                        Timber.d("Activity invisible, write to Statistics versionv %s, maxPos %s", viewState
                                .getVersionv(), maxPos);
                        reportPosition(activity, viewState);
                    }
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * 定点数据打点
     *
     * @param context   上下文
     * @param viewState 容器
     */
    private void reportPosition(Context context, ViewState viewState) {
        if (viewState == null) return;
        String version = viewState.getVersionv();
        int pos = viewState.getMaxPos();
        // Sends versionv and maxPos as one statistics event. A null state, an empty version or a
        // negative pos sends nothing.
        if (!TextUtils.isEmpty(version) && pos >= 0) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("versionv", version);
            dataMap.put("maxPos", pos);
            StatisticsAgent.onEvent(context, "android_gamebox_show", dataMap, true);
            viewState.setMaxPos(-pos); //置为负数 防止重复上报，而且可以继续区分有否滚动（有效的明细情况）.
            Timber.d("Send position data to server, versionv:%s, position:%s", version, pos);
        }
    }

    //默认的RecyclerView记录容器
    private final HashMap<RecyclerView, ViewState> viewStates = new HashMap<>();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pause is the only lifecycle point where visible lists are flushed; the other callbacks
        // do nothing.
        handleOnInvisible(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Set<RecyclerView> keys = viewStates.keySet();
        if (!keys.isEmpty()) {
            // Keys are copied to an array first, because removing from the map while iterating its
            // key set would throw ConcurrentModificationException.
            RecyclerView[] temp = keys.toArray(new RecyclerView[keys.size()]);
            for (RecyclerView recyclerView : temp) {
                Context viewStateContext = recyclerView.getContext();
                if (viewStateContext == activity) {
                    Timber.d("Remove activity %s onDestroy", activity);
                    // Dropping the entry releases the map's reference to the list. Nothing is
                    // reported here; reporting is left to onActivityPaused.
                    viewStates.remove(recyclerView);
                }
            }
        }
    }

    /**
     * HashMap<RecyclerView, ViewState> viewStates 里面的项目
     * 界面打点曝光数据容器
     */
    public class ViewState {
        /**
         * 定点坐标
         */
        private int maxPos;
        /**
         * RecyclerView 列表容器
         */
        private RecyclerView recyclerView;
        /**
         * 版本标识
         */
        private String versionv;
        /**
         * 数据
         */
        private List<ServerModel> data;
        /**
         * 定点坐标匹配器
         */
        private PositionMatcher matcher;
        /**
         * 滚动监听
         */
        private RecyclerView.OnScrollListener listener;

        /**
         * maxPos is not set here, so a new state starts at 0 rather than Integer.MIN_VALUE.
         */
        public ViewState(RecyclerView recyclerView, String versionv, List<ServerModel> data, PositionMatcher matcher, RecyclerView.OnScrollListener listener) {
            this.recyclerView = recyclerView;
            this.versionv = versionv;
            this.data = data;
            this.matcher = matcher;
            this.listener = listener;
        }

        public RecyclerView getRecyclerView() {
            return recyclerView;
        }

        public String getVersionv() {
            return versionv;
        }

        public List<ServerModel> getData() {
            return data;
        }

        public PositionMatcher getMatcher() {
            return matcher;
        }

        public RecyclerView.OnScrollListener getListener() {
            return listener;
        }

        /**
         * The sign encodes reporting state. Integer.MIN_VALUE means nothing found since a version
         * reset, a positive value is a maximum not yet sent, and a negative value is the negation
         * of one already sent.
         */
        public int getMaxPos() {
            return maxPos;
        }

        public void setMaxPos(int maxPos) {
            this.maxPos = maxPos;
        }

        public void setVersionv(String versionv) {
            this.versionv = versionv;
        }

        public void setData(List<ServerModel> data) {
            this.data = data;
        }

        public void setMatcher(PositionMatcher matcher) {
            this.matcher = matcher;
        }

        public void setListener(RecyclerView.OnScrollListener listener) {
            this.listener = listener;
        }
    }

    /**
     * 公用接口<T>获取ServerModel数据定点分析器 <br/>
     * match()与getPos配合使用，match()为true时getPos才能获取正确结果 <br/>
     * 目的：复用数据匹配功能。
     *
     * @param <T> 数据类型
     */
    public interface PositionMatcher<T> {
        /**
         * ServerModel数据匹配器
         *
         * @param serverModel 服务器模版Model
         * @return true: serverModel为定点数据 <br/>false: serverModel非定点数据
         */
        boolean match(ServerModel serverModel);

        /**
         * 模版为定点数据时，获取数据坐标
         *
         * @param model 服务器模版Model
         * @return 定点数据坐标
         */
        int getPos(T model);
    }
}
