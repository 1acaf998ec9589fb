/*
 * Shows one feed post, or game-hub topic, with its header, bottom action counts and a sectioned
 * comment list, and keeps them in step with bus events. The first load goes through
 * ZoneDetailProvider, or through ZoneDetailCommentProvider when a commentId other than "0"
 * arrived. onDataSetChanged then copies the loaded comment map, paging flag and start key into
 * feedCommentProvider, which serves every later page once dataLoaded is true. The header, adapter,
 * counters and most event handlers read the shared zoneDetailModel. Login changes and the header's
 * load-all action reset dataLoaded, commentId and commentDetailProvider so loading starts over
 * from the whole post.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.ActionTypeId;
import com.m4399.gamecenter.plugin.main.manager.stat.FeedActionEventModel;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;
import com.m4399.gamecenter.plugin.main.models.comment.ZoneDetailCommentModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneAimUserModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDetailModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.comment.ZoneCommentListProvider;
import com.m4399.gamecenter.plugin.main.comment.ZoneDetailCommentProvider;
import com.m4399.gamecenter.plugin.main.zone.ZoneDetailProvider;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneDetailHeaderView;
import com.m4399.gamecenter.plugin.main.views.comment.UserCommentBar;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.EmptyView;
import com.m4399.support.widget.LoadingView;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Acts as its own listener for the toolbar menu, bottom-bar clicks, touches that dismiss the
 * keyboard, the header's load-all action, comment sending from UserCommentBar and comment row
 * clicks, so all those callbacks share the fields below.
 */
public class ZoneDetailFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener
        , View.OnClickListener, View.OnTouchListener, ZoneDetailHeaderView.HeaderMoreTopicListener
        , UserCommentBar.CommentDelegate, RecyclerQuickSectionAdapter.OnItemClickListener {
    /**
     * Loads the post itself and is chosen by getPageDataProvider when commentId is empty or "0".
     * In that case getCommentCountText and onRepostSuccess update the counts on its model.
     */
    private ZoneDetailProvider userZoneProvider;
    /**
     * Serves comment paging after the first load. Its source string is "game" for game-hub posts
     * and "feed" otherwise, and onDataSetChanged seeds its data from whichever provider did the
     * first load.
     */
    private ZoneCommentListProvider feedCommentProvider;
    /**
     * Non-null only when a comment id drove the first load, and set back to null on reload so
     * getPageDataProvider falls back to the post provider. Several null checks below use it to
     * tell which path loaded.
     */
    private ZoneDetailCommentProvider commentDetailProvider;
    private ZoneDetailHeaderView headerView;//头部view
    private ZoneDetailCommentAdapter adapter;
    private TextView commentCountView;//评论按钮上的评论数
    private TextView likeCountView;//点赞按钮上的点赞数
    private TextView forwardCountView;//转发按钮上的转发数
    private UserCommentBar commentBar;

    private String zoneId;
    private String gameId;
    private boolean showCommentBar;//是否直接显示评论栏

    /**
     * False until the first successful load has been handled. While it is false,
     * getPageDataProvider returns one of the two detail providers; afterwards it returns
     * feedCommentProvider.
     */
    private boolean dataLoaded;
    private CommonLoadingDialog loadingDialog;
    private boolean isGameHubZone;//是否是gamehub

    //显示回到顶部的按钮
    private boolean showNavigationToTop;
    //回到顶部动画
    private boolean middleToolbarAnimating;
    /**
     * The comment to open on. Null, empty and "0" all mean no target comment, and that choice
     * decides the provider, the header style and which model the counters update.
     */
    private String commentId;
    /**
     * Model of the loaded post, assigned on the first load. The header, the bottom counters, the
     * adapter's author ids and most bus handlers read it.
     */
    private ZoneDetailModel zoneDetailModel;
    private LinearLayoutManager layoutManager;
    private boolean scrollPending = false;//滚动到指定位置后，需要再次调用RecyclerView的滚动方法
    private int targetPosition;//跳转到指定的位置
    private boolean needReload;//登录状态改变，需要重新加载数据
    private boolean fromZoneFragment;//是否从ZoneFragment进入

    @Override
    protected int getPullMode() {
        return 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The custom loading view is installed here, before any load, so its error style is in
        // effect, and this fragment handles its clicks. The bus registration is matched by the
        // unregister in onDestroy.
        super.onCreate(savedInstanceState);

        ZoneDetailLoadingView loadingView = new ZoneDetailLoadingView(getContext());
        setLoadingView(loadingView);
        loadingView.onViewClickListener(this);
        RxBus.get().register(this);
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLogin) {
                onLoginStatusChanged(isLogin);
            }

            // Any emission, login or logout alike, only marks a reload. The reload itself waits
            // for onResume, so it runs when the page is visible again.
            public void onLoginStatusChanged(Boolean isLogin) {
                needReload = true;
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needReload) {
            // Clearing commentId and commentDetailProvider makes the reload fetch the whole post
            // through ZoneDetailProvider, not the comment view the page may have opened with.
            needReload = false;
            dataLoaded = false;
            commentId = null;
            commentDetailProvider = null;
            onReloadData();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //是否从ZoneFragment进入
        fromZoneFragment = "ZoneFragment".equals(savedInstanceState.getString("intent.extra.from.key"));
        //获取动态id参数
        zoneId = savedInstanceState.getString("zone.detail.id");
        //游戏id
        gameId = savedInstanceState.getString("intent.extra.game.id");
        commentId = savedInstanceState.getString("zone.detail.comment.id");
        isGameHubZone = savedInstanceState.getBoolean("intent.extra.is.gamehub.zone", false);
        if (isGameHubZone) {
            feedCommentProvider = new ZoneCommentListProvider(zoneId, "game");
        } else {
            feedCommentProvider = new ZoneCommentListProvider(zoneId, "feed");
        }
        showCommentBar = savedInstanceState.getBoolean("extra.zone.show.comment.bar");
        // Casts the stored preference straight to boolean. This flag gates the back-to-top bar and
        // is switched off once that bar has been shown and then hidden.
        showNavigationToTop = (boolean) Config.getValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP);

        UMengEventUtils.onEvent("ad_feed_details");
    }

    @Override
    protected void initView(ViewGroup rootContainer, final Bundle savedInstanceState) {
        // The header view goes to the adapter before any data arrives. That is why the position
        // arithmetic further down counts one or two leading rows ahead of the comments.
        mainView.findViewById(R.id.zone_bottom_bar).setBackgroundColor(getResources().getColor(R.color.bai_ffffff));
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        // The layout manager is kept in a field so the scroll listener and scrollToHotComment can
        // ask for the first and last visible positions.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext()));
        View headView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_cell_zone_detail_header, recyclerView, false);
        headerView = new ZoneDetailHeaderView(getContext(), headView);
        headerView.onGameHubSet(isGameHubZone);
        headerView.setOnHeaderMoreTopicClickListener(this);
        getAdapter().setHeaderView(headerView);
        getAdapter().setOnItemClickListener(this);
        commentCountView = (TextView) mainView.findViewById(R.id.zone_comment);
        forwardCountView = (TextView) mainView.findViewById(R.id.zone_forward);
        likeCountView = (TextView) mainView.findViewById(R.id.zone_like);
        commentBar = (UserCommentBar) mainView.findViewById(R.id.comment_bar);
        //gamehub没有转发
        if (isGameHubZone) {
            mainView.findViewById(R.id.zone_repost_layout).setVisibility(View.GONE);
        } else {
            mainView.findViewById(R.id.zone_repost_layout).setVisibility(View.VISIBLE);
        }
        mainView.findViewById(R.id.zone_repost_layout).setOnClickListener(this);
        mainView.findViewById(R.id.zone_like_layout).setOnClickListener(this);
        mainView.findViewById(R.id.zone_coment_layout).setOnClickListener(this);
        //设置touch监听，如果点击非软键盘区域，则要隐藏软键盘
        recyclerView.setOnTouchListener(this);
        //当滚动到指定位置的时候，有些没加载的view在滚动完，位置会有偏移，这里给监听一下，然后再次动一下就好了
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollPending) {
                    scrollPending = false;
                    // The smooth positioning in scrollToHotComment can leave the target row short of the
                    // top when rows above it were not yet laid out. On the first scroll callback
                    // after that, the row's index among the attached children is its adapter
                    // position minus the first visible position (target 12, first visible 9 gives
                    // child 3). Scrolling by that child's top aligns it with the top. The flag is
                    // cleared before scrollBy so the callback that scrollBy itself triggers does
                    // not correct a second time.
                    int position = targetPosition - layoutManager.findFirstVisibleItemPosition();
                    // The bounds check skips the correction when the target is not among the
                    // attached children, for example when the list settled with it off screen.
                    if (position >= 0 && position < recyclerView.getChildCount()) {
                        int top = recyclerView.getChildAt(position).getTop();
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        // Gives each row a 0.5 dp bottom gap, except that the first row, the header, gets 8 dp
        // when there are no hot comments and the page is not a comment-detail view listing all
        // comments. Example: a post opened without a comment id and with no hot comments gives
        // position 0 an 8 dp gap and position 1 a 0.5 dp gap.
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
                //没有热门评论时，第一项下方留出较大间隔
                if (!feedCommentProvider.hasHotComment()) {
                    if (commentDetailProvider != null && !commentDetailProvider.isHotCommentData()) {
                        outRect.bottom = DensityUtils.dip2px(getContext(), 0.5F);
                    } else if (position == 0) {
                        outRect.bottom = DensityUtils.dip2px(getContext(), 8F);
                    } else {
                        outRect.bottom = DensityUtils.dip2px(getContext(), 0.5F);
                    }
                } else {
                    outRect.bottom = DensityUtils.dip2px(getContext(), 0.5F);
                }
            }
        };
    }

    @Override
    public void scrollToTop() {
        // Besides the base scroll, a visible back-to-top bar is slid away through the true path of
        // animateMiddleToolBar, and the preference is switched off so the hint is not offered
        // again.
        super.scrollToTop();
        if (getMiddleToolBar() != null && getMiddleToolBar().getVisibility() == View.VISIBLE) {
            animateMiddleToolBar(true);
            showNavigationToTop = false;
            Config.setValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP, false);
        }
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "动态详情");
    }


    @Override
    protected void onLastVisiableItemChange(int lastVisibleItemPosition) {
        // Shows the back-to-top bar once the last visible row reaches position 7 and hides it
        // again below that, but only while the preference is on and the post has loaded. Example:
        // last visible 9 with the bar gone clears the main title and slides the bar in; last
        // visible 4 with the bar showing slides it out, unless a hide is already running.
        if (!showNavigationToTop) {
            return;
        }
        if (userZoneProvider == null || userZoneProvider.isEmpty()) {
            return;
        }
        if (lastVisibleItemPosition >= 7) {
            if (getMiddleToolBar().getVisibility() == View.GONE) {
                getToolBar().setTitle(null);
                setToolBarMiddleTitle(getString(R.string.title_zone_to_top));
                animateMiddleToolBar(false);
            }
        } else {
            if (getMiddleToolBar().getVisibility() == View.VISIBLE) {
                if (!middleToolbarAnimating) {
                    animateMiddleToolBar(true);
                }
            }
        }
    }

    private void animateMiddleToolBar(final boolean show) {
        int startOffset;
        int endOffset;
        // The travel distance is the main toolbar's measured height minus the middle bar's; with
        // 168 and 56 px that is 112. A true argument moves the bar from 0 to -112 and at the end
        // restores the normal title and clears the middle one. A false argument moves it from -112
        // to 0.
        int height = getToolBar().getMeasuredHeight() - getMiddleToolBar().getMeasuredHeight();
        if (show) {
            startOffset = 0;
            endOffset = -height;
        } else {
            startOffset = -height;
            endOffset = 0;
        }
        TranslateAnimation animation = new TranslateAnimation(0, 0, startOffset, endOffset);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Only the true path sets middleToolbarAnimating. Callers check it so a second
                // hide is not started while one is still running.
                if (show) {
                    middleToolbarAnimating = true;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (show) {
                    restoreToolBarTitle();
                    setToolBarMiddleTitle(null);
                    middleToolbarAnimating = false;
                } else {
                    //显示到回到顶部后的两秒就隐藏回到顶部的提示
                    PluginUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 2000 ms after the slide-in ends. If the bar is still visible,
                            // it starts the true path unless one is already running and switches
                            // the preference off, so onLastVisiableItemChange returns early from
                            // then on.
                            if (getMiddleToolBar().getVisibility() == View.VISIBLE) {
                                if (!middleToolbarAnimating) {
                                    animateMiddleToolBar(true);
                                }
                                showNavigationToTop = false;
                                Config.setValue(PrefKey.IS_SHOW_NAVIGATION_TO_TOP, false);
                            }
                        }
                    }, 2000);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getMiddleToolBar().startAnimation(animation);
    }

    @Override
    protected EmptyView onCreateEmptyView() {
        return null;
    }

    @Override
    protected void initToolBar(){
        // The report item starts hidden. onDataSetChanged shows it only when the author is not the
        // logged-in user. The toolbar also gets the touch listener, so tapping it dismisses the
        // keyboard.
        super.setupNavigationToolBar();
        if (isGameHubZone) {
            getToolBar().setTitle(R.string.title_topic_detail);
        } else {
            getToolBar().setTitle(R.string.title_zone_detail);
        }
        getToolBar().setOnMenuItemClickListener(this);
        getToolBar().setOverflowIcon(getResources().getDrawable(R.mipmap.m4399_png_toolbar_over_flow_icon));
        //第一次加载进来的时候隐藏菜单
        getToolBar().getMenu().findItem(R.id.m4399_menu_report).setVisible(false);
        getToolBar().setOnTouchListener(this);
    }

    /**
     * Undoes the title clearing done before the back-to-top bar slid in, using the same choice
     * between topic title and post title as initToolBar.
     */
    private void restoreToolBarTitle() {
        if (isGameHubZone) {
            getToolBar().setTitle(R.string.title_topic_detail);
        } else {
            getToolBar().setTitle(R.string.title_zone_detail);
        }
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_zone_detail;
    }

    @Override
    protected ZoneDetailCommentAdapter getAdapter() {
        // Created lazily on the first call, and it reads zoneId, gameId and commentId at that
        // moment, so values changed later are not passed to it. A commentId of "0" is not given to
        // the adapter.
        if (adapter == null) {
            adapter = new ZoneDetailCommentAdapter(recyclerView);
            adapter.setZoneId(zoneId);
            adapter.setGameId(gameId);
            if (commentId != null && !"0".equals(commentId)) {
                adapter.setCommentId(commentId);
            }
        }
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Example: opened with a target comment id and not yet loaded, the call returns a
        // ZoneDetailCommentProvider for that comment. After onDataSetChanged sets dataLoaded, the
        // same call returns feedCommentProvider for the next pages.
        if (!dataLoaded) {
            //没有评论id时加载动态详情，否则加载评论详情
            if (TextUtils.isEmpty(commentId) || "0".equals(commentId)) {
                // The post provider is reused across reloads, and its id, game id and follow flag
                // are applied again each time it is returned.
                if (userZoneProvider == null) {
                    userZoneProvider = new ZoneDetailProvider();
                }
                userZoneProvider.setId(zoneId);
                userZoneProvider.setGameId(gameId);
                userZoneProvider.setIsFollow(fromZoneFragment);
                return userZoneProvider;
            } else {
                if (commentDetailProvider == null) {
                    commentDetailProvider = new ZoneDetailCommentProvider(zoneId, commentId);
                }
                commentDetailProvider.setGameId(gameId);
                return commentDetailProvider;
            }
        } else {
            return feedCommentProvider;
        }
    }

    @Override
    public void onFailure(final Throwable e, int statusCode, final String content, int errorCode, final JSONObject jsonData) {
        super.onFailure(e, statusCode, content, errorCode, jsonData);
        // A failed load removes the report item outright rather than hiding it. After that,
        // findItem returns null, so the visibility branch in onDataSetChanged can no longer bring
        // it back.
        getToolBar().getMenu().removeItem(R.id.m4399_menu_report);
    }

    @Override
    protected void onDataSetChanged() {
        // On the first call it takes the model from whichever detail provider loaded and seeds
        // feedCommentProvider with its comments, paging state and start key. It then binds the
        // header and counters and schedules the keyboard and the scroll to the target comment.
        // Later calls, from loading more, only refresh the adapter from feedCommentProvider. Both
        // paths end by giving the adapter the post author's id and, for reposts, the source post
        // id and its author, otherwise empty strings.
        Map<String, List<ZoneDetailCommentModel>> commentDatas;
        boolean hasComment;
        String startKey;
        //初始化获取。
        if (!dataLoaded) {
            boolean isNormalHotComment = true;
            // Set before the providers are read, so any later load request is routed to
            // feedCommentProvider by getPageDataProvider.
            dataLoaded = true;
            if (!TextUtils.isEmpty(commentId) && !"0".equals(commentId)) {
                zoneDetailModel = commentDetailProvider.getZoneDetailModel();
                // Hot-comment data means the target comment sits in the post's normal comment map,
                // so the full post header is shown. Otherwise the provider returns the complete
                // comment list, isNormalHotComment turns false and only the comment header is
                // shown.
                if (commentDetailProvider.isHotCommentData()) {
                    //热门评论数据，评论取自动态详情
                    commentDatas = commentDetailProvider.getZoneDetailModel().getCommentDatas();
                    hasComment = commentDetailProvider.getZoneDetailModel().hasMoreComment();
                    startKey = commentDetailProvider.getZoneDetailModel().getStartKey();
                } else {
                    //非热门评论数据，即是全部评论数据
                    commentDatas = commentDetailProvider.getCommentMapDatas();
                    hasComment = commentDetailProvider.hasMoreComment();
                    startKey = commentDetailProvider.getStartKey();
                    isNormalHotComment = false;
                }

                // A message supplied by the comment provider is shown once with the first load.
                if (!TextUtils.isEmpty(commentDetailProvider.getToast())) {
                    ToastUtils.showToast(getContext(), commentDetailProvider.getToast());
                }

            } else {
                zoneDetailModel = userZoneProvider.getZoneDetailModel();
                commentDatas = userZoneProvider.getZoneDetailModel().getCommentDatas();
                hasComment = userZoneProvider.getZoneDetailModel().hasMoreComment();
                startKey = userZoneProvider.getZoneDetailModel().getStartKey();
            }

            if (isNormalHotComment) {
                headerView.showNormalHeader();
                headerView.bindDatasToView(zoneDetailModel.getZoneAuthedModel(), fromZoneFragment);
                headerView.setLikeLayout(zoneDetailModel.getGooderList());
            } else {
                headerView.showCommentHeader();
            }

            bindActionCounts(zoneDetailModel.getZoneAuthedModel());
            feedCommentProvider.setHaveMore(hasComment);
            feedCommentProvider.setStartKey(startKey);
            feedCommentProvider.setCommentDataMap(commentDatas);

            if (showCommentBar) {
                commentBar.setVisibility(View.VISIBLE);
                // The keyboard opens 300 ms later on the main thread, and the step is skipped if
                // by then the context is gone or the activity is finishing.
                Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        if (getContext() == null || getContext().isFinishing()) {
                            return;
                        }
                        KeyboardUtils.showKeyboard(commentBar.getEditView(), getContext());
                    }
                });
            }
            // Compares the logged-in user's ptUid with the author's. A match while logged in
            // removes the report item; otherwise the item is made visible, provided it is still in
            // the menu.
            boolean isLoginUser = UserCenterManager.getPtUid().equals(zoneDetailModel.getZoneAuthedModel().getAuthorModel().getPtUid());
            //如果是用户自己的不显示举报功能完全取消
            if (UserCenterManager.isLogin() && isLoginUser) {
                getToolBar().getMenu().removeItem(R.id.m4399_menu_report);
            } else if (getToolBar() != null && getToolBar().getMenu() != null && getToolBar().getMenu().findItem(R.id.m4399_menu_report) != null) {
                getToolBar().getMenu().findItem(R.id.m4399_menu_report).setVisible(true);
            }
            getAdapter().setLoginUserZone(isLoginUser);
            //热门评论标签添加
            if (commentDetailProvider != null && !commentDetailProvider.isHotCommentData() || !feedCommentProvider.hasHotComment()) {
                //全部评论数据或没有热门评论时不显示
                getAdapter().isShowSection(false);
            } else {
                // Reached only when feedCommentProvider has hot comments and the data is not a
                // comment-detail full list (&& binds tighter than || in the test above), so
                // section titles are shown.
                getAdapter().isShowSection(true);
            }
            getAdapter().replaceAll(feedCommentProvider.getCommentMapDatas());

            //需要在生命周期走完之后才能滚动评论的位置
            Observable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    scrollToTargetPosition(aLong);
                }

                public void scrollToTargetPosition(Long aLong) {
                    scrollToHotComment();
                }
            });
            //不支持安卓的动态，统计其类型
            if (!zoneDetailModel.getZoneAuthedModel().getSupportModel().supportAndroid()) {
                trackUnsupportedFeed(zoneDetailModel.getZoneAuthedModel());
            }
        } else {//点击加载更多，第二次获取
            if (!feedCommentProvider.hasHotComment()) {//没有热门评论时不显示分组标题
                adapter.isShowSection(false);
            }
            getAdapter().replaceAll(feedCommentProvider.getCommentMapDatas());
        }
        // Runs on every call and relies on zoneDetailModel from the first load. For reposts it
        // also reads the source post's author model.
        adapter.setZoneUID(zoneDetailModel.getZoneAuthedModel().getAuthorModel().getPtUid());
        adapter.setFromFeedID(zoneDetailModel.getZoneAuthedModel().getRetweetModel() != null ? String.valueOf(zoneDetailModel.getZoneAuthedModel().getRetweetModel().getId()) : "");
        adapter.setFromFeedUID(zoneDetailModel.getZoneAuthedModel().getRetweetModel() != null ? zoneDetailModel.getZoneAuthedModel().getRetweetModel().getAuthorModel().getPtUid() : "");
    }

    private void trackUnsupportedFeed(ZoneModel model) {
        // For reposts the support check is on the reposted post, so a repost of a post that
        // supports Android is not counted. Other types return if they support Android themselves.
        if ("repost".equals(model.getType())) {
            if (model.getRetweetModel() != null && model.getRetweetModel().getSupportModel().supportAndroid()) {
                return;
            }
        } else {
            if (model.getSupportModel().supportAndroid()) {
                return;
            }
        }
        // The three known share types each log their own label. Any other type is logged only when
        // getZoneType() is -1.
        switch (model.getType()) {
            case "shareActivity":
                UMengEventUtils.onEvent("feed_only_for_ios_details", "活动");
                break;
            case "shareEvent":
                UMengEventUtils.onEvent("feed_only_for_ios_details", "礼包");
                break;
            case "shareGame":
                UMengEventUtils.onEvent("feed_only_for_ios_details", "游戏");
                break;
            default:
                if (model.getZoneType() == -1) {
                    UMengEventUtils.onEvent("feed_only_for_ios_details", "未识别");
                }
                break;
        }
    }

    private void scrollToHotComment() {
        //如果是跳转到热评的链接，则跳转到相应的位置
        //热评数据时候，跳转到相应的位置
        if (commentDetailProvider != null && commentDetailProvider.isHotCommentData()) {
            targetPosition = commentDetailProvider.getTargetIndex(commentId);
            if (targetPosition != -1) {
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                if (adapter.getHeaderViewHolder() != null) {
                    targetPosition += 2;
                } else {
                    targetPosition++;
                }
                if (targetPosition <= first) {
                    recyclerView.scrollToPosition(targetPosition);
                } else if (targetPosition <= last) {
                    int top = recyclerView.getChildAt(targetPosition - first).getTop();
                    recyclerView.scrollBy(0, top);
                } else {
                    scrollPending = true;
                    layoutManager.scrollToPosition(targetPosition);
                }
                // After whichever branch ran, scrollToPosition is issued once more on the layout
                // manager for any non-negative target.
                if (targetPosition >= 0) {
                    layoutManager.scrollToPosition(targetPosition);
                }
            }
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_zone_detail;
    }

    private void bindActionCounts(ZoneModel commentResponse) {
        // Skipped for an empty model or when no context is attached. Otherwise it picks the like
        // icon by the praised state and writes the like, comment and repost counts through their
        // format resources. The comment bar's send delegate is attached here, which is what routes
        // its sends to sendComment.
        if (!commentResponse.isEmpty() && getContext() != null) {
            if (commentResponse.praised()) {
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_zone_cell_bottom_like_selected, 0, 0, 0);
            } else {
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_zone_cell_bottom_like_nor, 0, 0, 0);
            }
            likeCountView.setTextColor(getContext().getResources().getColor(R.color.transparent_alpha_89));
            String likeText = String.format(getContext().getString(R.string.zone_listview_cell_like), commentResponse.getNumGood());
            likeCountView.setText(likeText);
            String commentText = String.format(getContext().getString(R.string.zone_listview_cell_cmt), commentResponse.getNumCmt());
            commentCountView.setTextColor(getContext().getResources().getColor(R.color.transparent_alpha_89));
            commentCountView.setText(commentText);
            String forwardText = getContext().getString(R.string.zone_listview_cell_forward, commentResponse.getNumRepost());
            forwardCountView.setTextColor(getContext().getResources().getColor(R.color.transparent_alpha_89));
            forwardCountView.setText(forwardText);
            commentBar.setCommentDelegate(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_report:
                KeyboardUtils.hideKeyboard(getContext(), commentBar.getEditView());
                // Hides the keyboard, then passes the post id, author nick, game-hub flag and the
                // model itself to the report screen. The method returns false whichever item was
                // clicked.
                ZoneModel zoneModel = zoneDetailModel.getZoneAuthedModel();
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.report.id", Long.toString(zoneModel.getId()));
                bundle.putInt("intent.extra.report.content.type", 1);
                bundle.putString("intent.extra.report.nick", zoneModel.getAuthorModel().getNick());
                bundle.putBoolean("intent.extra.is.gamehub.zone", isGameHubZone);
                bundle.putParcelable("intent.extra.report.extra", zoneModel);
                RouteManager.getInstance().openReport(getContext(), bundle);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.zone_like_layout:
                // An already-liked post only shows a toast. Otherwise the like request goes
                // through RouteManager with the author and any repost source; the like icon and
                // count change only in the like success handler below. The like click is logged in
                // both cases.
                if (zoneDetailModel.getZoneAuthedModel().praised()) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.toast_is_liked));
                } else {
                    bundle = new Bundle();
                    bundle.putString("zone.detail.id", zoneId);
                    bundle.putString("intent.extra.zone.author.uid", zoneDetailModel.getZoneAuthedModel().getAuthorModel().getPtUid());
                    bundle.putString("intent.extra.log.trace", getContext().getPageTracer().getFullTrace());
                    if (zoneDetailModel.getZoneAuthedModel().getRetweetModel() != null) {
                        bundle.putString("intent.extra.zone.from.feed.id", String.valueOf(zoneDetailModel.getZoneAuthedModel().getRetweetModel().getId()));
                        bundle.putString("intent.extra.zone.from.feed.uid", zoneDetailModel.getZoneAuthedModel().getRetweetModel().getAuthorModel().getPtUid());
                    }
                    RouteManager.getInstance().doZoneLike(getContext(), bundle);
                }
                UMengEventUtils.onEvent("ad_feed_details_like");
                break;
            case R.id.zone_repost_layout:
                bundle = new Bundle();
                bundle.putParcelable("extra.zone.model", zoneDetailModel.getZoneAuthedModel());
                bundle.putInt("extra.zone.publish.type", 4098);
                RouteManager.getInstance().openZonePublish(getContext(), bundle);
                break;
            case R.id.zone_coment_layout:
                UMengEventUtils.onEvent("ad_feed_details_comment");
                // The comment bar opens only after the login check reports a logged-in user;
                // otherwise nothing is shown.
                UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                    @Override
                    public void onCheckFinish(Object o, Object... objects) {
                        onLoginChecked((Boolean) o, objects);
                    }

                    public void onLoginChecked(Boolean isLogined, Object... objects) {
                        if (isLogined) {
                            commentBar.setVisibility(View.VISIBLE);
                            KeyboardUtils.showKeyboard(commentBar.getEditView(), getContext());
                        }
                    }

                    @Override
                    public void onChecking() {

                    }
                });
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideKeyboard(getContext(), commentBar.getEditView());
    }

    //返回键按下，用于处理评论栏
    public boolean onBackKeyDown() {
        // Returns true when it closed the comment bar and its panels, which tells the caller the
        // key was consumed. False leaves the back press to the caller.
        if (commentBar.getVisibility() == View.VISIBLE) {
            commentBar.setVisibility(View.GONE);
            commentBar.hideAllPanel();
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        // Tapping another user's comment opens the bar, sets that comment as the reply target and
        // raises the keyboard. The user's own comments are ignored here.
        if (o instanceof CommentModel) {
            CommentModel model = (CommentModel) o;
            if (!model.getPtUid().equals(UserCenterManager.getPtUid())) {
                if (commentBar.getVisibility() != View.VISIBLE) {
                    commentBar.setVisibility(View.VISIBLE);
                }
                commentBar.replyTo(model.getPtUid(), model.getFnick(), model.getId());
                commentBar.showKeyBoard();
            }
        }
    }

    //获取评论按钮上的评论文字
    private String getCommentCountText(boolean isAdd) {
        // Adds or subtracts one on the stored comment count of whichever provider's model is
        // current, picked by commentId, and returns the formatted text. Each call changes the
        // model, so call it exactly once per added or deleted comment. Example: a count of 10 with
        // isAdd false stores and shows 9.
        int commentCount;
        String commentText = getContext().getString(R.string.zone_listview_cell_cmt);
        if (!TextUtils.isEmpty(commentId) && !"0".equals(commentId)) {
            commentDetailProvider.getZoneDetailModel().getZoneAuthedModel().setNumCmt((isAdd ? 1 : -1) + commentDetailProvider.getZoneDetailModel().getZoneAuthedModel().getNumCmt());
            commentCount = commentDetailProvider.getZoneDetailModel().getZoneAuthedModel().getNumCmt();
        } else {
            userZoneProvider.getZoneDetailModel().getZoneAuthedModel().setNumCmt((isAdd ? 1 : -1) + userZoneProvider.getZoneDetailModel().getZoneAuthedModel().getNumCmt());
            commentCount = userZoneProvider.getZoneDetailModel().getZoneAuthedModel().getNumCmt();
        }
        return String.format(commentText, commentCount);
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    //修改备注成功监听,需要刷新ui
    public void onRemarkModifySuccess(Bundle bundle) {
        // The header's like list and remark are rebuilt only when the full post header is in use,
        // that is without a target comment. The adapter is redrawn in both cases.
        if (zoneDetailModel != null) {
            DistinctArrayList<ZoneAimUserModel> zoneAimUserModels = zoneDetailModel.getGooderList();
            if (TextUtils.isEmpty(commentId) || "0".equals(commentId)) {
                headerView.setLikeLayout(zoneAimUserModels);
                headerView.changeRemark();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.like.fail")})
    //动态点赞失败监听
    public void onLikeFail(Bundle bundle) {
        String id = bundle.getString("extra.like.id");
        String errorString = bundle.getString("extra.error.content");
        // Only failures for this post show the error text. The like icon and count are untouched
        // here, since they are only changed on success.
        if (zoneId.equals(id)) {
            ToastUtils.showToast(getContext(), errorString);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.like.success")})
    //动态点赞成功监听
    public void onLikeSuccess(String id) {
        if (zoneId.equals(id)) {
            // Puts the current user at the front of the likers list and raises the count through
            // addPraiseNum, whose return value is the number shown. It then marks the post
            // praised, so a second tap only shows the already-liked toast.
            if (zoneDetailModel != null) {
                DistinctArrayList<ZoneAimUserModel> zoneAimUserModels = zoneDetailModel.getGooderList();
                ZoneAimUserModel newModel = new ZoneAimUserModel();
                newModel.setPtUid(UserCenterManager.getPtUid());
                newModel.setNick(UserCenterManager.getNick());
                zoneAimUserModels.add(0, newModel);
                //仅在没有评论id时刷新头部的点赞列表
                int likeCount;
                if (TextUtils.isEmpty(commentId) || "0".equals(commentId)) {
                    likeCount = zoneDetailModel.getZoneAuthedModel().addPraiseNum();
                    headerView.setLikeLayout(zoneAimUserModels);
                } else {
                    likeCount = zoneDetailModel.getZoneAuthedModel().addPraiseNum();
                }
                likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_zone_cell_bottom_like_selected, 0, 0, 0);
                String likeString = getContext().getString(R.string.zone_listview_cell_like, likeCount);
                likeCountView.setText(likeString);
                //标记当前动态已点赞
                zoneDetailModel.getZoneAuthedModel().setPraised(true);
            }
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.detail.comment.like")})
    //动态评论点赞
    public void onCommentLikeBefore(Bundle bundle) {
        handleCommentLike(bundle);
    }

    /**
     * Finds the comment by tid, first in the hot list and then in the latest list, marks it liked,
     * adds one to its count and redraws its row. Hot rows start after two leading rows; latest
     * rows follow those two, a separator and the hot rows. Example: 3 hot comments and a match at
     * latest index 1 redraws position 2+1+3+1 = 7. An already-liked comment is left as it is, so
     * the before and success events together add only one.
     */
    private void handleCommentLike(Bundle bundle) {
        String id = bundle.getString("extra.like.id");
        // Events for other posts are ignored, and an empty id never matches.
        if (!TextUtils.isEmpty(id) && id.equals(zoneId)) {
            String tid = bundle.getString("extra.comment.tid");
            Map<String, List<ZoneDetailCommentModel>> map = getAdapter().getData();
            List<ZoneDetailCommentModel> hotModels = map.get("热门评论");
            if (hotModels != null) {
                for (ZoneDetailCommentModel zoneDetailCommentModel : hotModels) {
                    if (tid.equals(String.valueOf(zoneDetailCommentModel.getId()))) {
                        if (!zoneDetailCommentModel.isPrice()) {
                            zoneDetailCommentModel.setPrice(true);
                            int count = zoneDetailCommentModel.getPriceNum() + 1;
                            zoneDetailCommentModel.setPriceNum(count);
                            //第一个字段为header,其实是得两个header
                            int position = hotModels.indexOf(zoneDetailCommentModel) + 2;
                            getAdapter().notifyItemChanged(position);
                        }
                        break;
                    }
                }
            }
            List<ZoneDetailCommentModel> likeModels = map.get("最新评论");
            if (likeModels != null) {
                for (ZoneDetailCommentModel zoneDetailCommentModel : likeModels) {
                    if (tid.equals(String.valueOf(zoneDetailCommentModel.getId()))) {
                        if (!zoneDetailCommentModel.isPrice()) {
                            zoneDetailCommentModel.setPrice(true);
                            int count = zoneDetailCommentModel.getPriceNum() + 1;
                            zoneDetailCommentModel.setPriceNum(count);
                            int index = likeModels.indexOf(zoneDetailCommentModel);
                            //header长度+评论与评论中间的隔开区域+热评数量
                            int size = hotModels == null ? 2 : (2 + 1 + hotModels.size());
                            size += index;
                            getAdapter().notifyItemChanged(size);
                        }
                        break;
                    }
                }
            }
        }
    }


    @Keep
    @Subscribe(tags = {@Tag("tag.zone.detail.comment.like.success")})
    //动态评论点赞
    public void onCommentLikeSuccess(Bundle bundle) {
        // Repeats handleCommentLike, which does nothing if the before event already marked the
        // comment. It then asks TaskManager to check the comment-like task.
        handleCommentLike(bundle);
        TaskManager.getInstance().checkTask("declare_feed_comment");
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.detail.comment.like.fail")})
    //动态评论点赞失败
    public void onCommentLikeFail(Bundle bundle) {
        // Shows the error for this post. With a tid it either removes the comment when the error
        // code is 99, or reverts the like: the flag is cleared, one is subtracted and the row is
        // redrawn at the same positions handleCommentLike computes.
        String id = bundle.getString("extra.like.id");
        if (!TextUtils.isEmpty(id) && id.equals(zoneId)) {
            String errorString = bundle.getString("extra.error.content");
            ToastUtils.showToast(getContext(), errorString);
            String tid = bundle.getString("extra.comment.tid");
            if (!TextUtils.isEmpty(tid)) {
                int code = bundle.getInt("intent.extra.error.code");
                if (code == 99) {
                    //错误码99时移除该评论
                    removeCommentById(tid);
                } else {
                    Map<String, List<ZoneDetailCommentModel>> map = getAdapter().getData();
                    List<ZoneDetailCommentModel> hotModels = map.get("热门评论");
                    if (hotModels != null) {
                        for (ZoneDetailCommentModel zoneDetailCommentModel : hotModels) {
                            if (tid.equals(String.valueOf(zoneDetailCommentModel.getId()))) {
                                zoneDetailCommentModel.setPrice(false);
                                int count = zoneDetailCommentModel.getPriceNum() - 1;
                                zoneDetailCommentModel.setPriceNum(count);
                                //第一个字段为header,其实是得两个header
                                int position = hotModels.indexOf(zoneDetailCommentModel) + 2;
                                getAdapter().notifyItemChanged(position);
                                break;
                            }
                        }
                    }
                    List<ZoneDetailCommentModel> likeModels = map.get("最新评论");
                    if (likeModels != null) {
                        for (ZoneDetailCommentModel zoneDetailCommentModel : likeModels) {
                            if (tid.equals(String.valueOf(zoneDetailCommentModel.getId()))) {
                                zoneDetailCommentModel.setPrice(false);
                                int count = zoneDetailCommentModel.getPriceNum() - 1;
                                zoneDetailCommentModel.setPriceNum(count);
                                int index = likeModels.indexOf(zoneDetailCommentModel);
                                //header长度+评论与评论中间的隔开区域+热评数量
                                int size = hotModels == null ? 2 : (2 + 1 + hotModels.size());
                                size += index;
                                getAdapter().notifyItemChanged(size);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.comment.before")})
    //当发表评论之前
    public void onCommentBefore(Bundle bundle) {
        // Shows the shared loading dialog only for feed comments on this post. The success and
        // failure handlers below dismiss it under the same type and id filter.
        String commeId = bundle.getString("extra.comment.tid");
        String type = bundle.getString("extra.comment.type");

        if ("feed".equals(type) && zoneId != null && zoneId.equals(commeId)) {
            showLoadingDialog();
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.comment.success")})
    //评论发表成功之后
    public void onCommentSuccess(Bundle bundle) {
        // This local commentId holds the event's target id and is compared with zoneId. The field
        // this.commentId is read separately below to decide whether the new comment is inserted
        // locally.
        String commentId = bundle.getString("extra.comment.tid");
        String type = bundle.getString("extra.comment.type");
        if ("feed".equals(type) && zoneId != null && zoneId.equals(commentId)) {
            dismissLoadingDialog();
            ZoneDetailCommentModel commentModel = bundle.getParcelable("extra.comment.model");
            if (commentModel != null) {
                //手动添加评论到最新评论中,如果当前页面是直接点击进来的富文本评论,不应该直接添加
                if ((commentDetailProvider != null && commentDetailProvider.isHotCommentData()) || (TextUtils.isEmpty(this.commentId) || "0".equals(this.commentId))) {
                    Map<String, List<ZoneDetailCommentModel>> map = adapter.getData();
                    List<ZoneDetailCommentModel> lastItems = map.get("最新评论");
                    List<ZoneDetailCommentModel> hotItems = map.get("热门评论");
                    if (lastItems == null) {//无评论
                        List<ZoneDetailCommentModel> list = new ArrayList<>();
                        adapter.getData().put("最新评论", list);
                        list.add(0, commentModel);
                        // A missing latest section is created and pushed through replaceAll so the
                        // adapter builds the new section. An existing section only needs an insert
                        // notification.
                        adapter.replaceAll(adapter.getData());
                    } else {
                        //有热门评论就添加偏移量
                        int offset;
                        // The insertion row is the first latest comment, which comes after the
                        // leading rows and, when the hot section has items, after the hot rows
                        // too. Example: a header holder present and 3 hot comments gives 3 + 3 =
                        // 6. With no hot comments the row is 2, or 1 without a header holder.
                        if (hotItems != null && hotItems.size() > 0) {
                            int headerCount = 2;
                            if (getAdapter().getHeaderViewHolder() != null) {
                                headerCount = 3;
                            }
                            offset = (headerCount + hotItems.size());
                        } else {
                            offset = 2;
                            if (getAdapter().getHeaderViewHolder() == null) {
                                offset = 1;
                            }
                        }
                        lastItems.add(0, commentModel);
                        adapter.notifyItemInserted(offset);
                    }
                }
            }
            // The count and the success toast are updated even when the event carries no comment
            // model.
            String commentCountString = getCommentCountText(true);
            commentCountView.setText(commentCountString);
            // Clears the reply target and the typed text, so the next comment goes to the post
            // itself.
            commentBar.replyTo("", "", "");
            commentBar.getEditView().setText("");
            ToastUtils.showToast(getContext(), getString(R.string.gamehub_detail_topic_comment_success));
            //回复动态的任务检查
            if (!isGameHubZone) {
                TaskManager.getInstance().checkTask("reply_feed");
            }
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.comment.fail")})
    //评论发表失败
    public void onCommentFail(Bundle bundle) {
        String commentId = bundle.getString("extra.comment.tid");
        String type = bundle.getString("extra.comment.type");
        // A failure for this post closes the dialog and shows the error; the comment bar keeps its
        // text.
        if ("feed".equals(type) && zoneId != null && zoneId.equals(commentId)) {
            dismissLoadingDialog();
            String errorString = bundle.getString("extra.error.content");
            ToastUtils.showToast(getContext(), errorString);
        }
    }


    @Keep
    @Subscribe(tags = {@Tag("tag.zone.delete.before")})
    //动态删除之前
    public void onDelBefore(String deleteId) {
        // Only a deletion of this post shows the dialog; success then dismisses it and finishes
        // the host activity.
        if (zoneId.equals(deleteId)) {
            showLoadingDialog();
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.delete.success")})
    //动态删除成功
    public void onDelSuccess(String deleteId) {
        if (zoneId.equals(deleteId)) {
            dismissLoadingDialog();
            //当前动态被删除时关闭页面
            getActivity().finish();
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.delete.fail")})
    //动态删除失败
    public void onDelFail(String deleteId) {
        dismissLoadingDialog();
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.comment.delete.before")})
    //评论删除之前
    public void onCommentDelBefore(Bundle bundle) {
        String type = bundle.getString("extra.comment.type");
        String rootId = bundle.getString("zone.detail.id");
        // Comment deletions are matched by the post id carried under "zone.detail.id", not by the
        // comment's own id.
        if ("feed".equals(type) && zoneId.equals(rootId)) {
            showLoadingDialog();
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.comment.delete.success")})
    //评论删除成功
    public void onCommentDelSuccess(Bundle bundle) {
        String type = bundle.getString("extra.comment.type");
        String rootId = bundle.getString("zone.detail.id");
        if ("feed".equals(type) && zoneId.equals(rootId)) {
            dismissLoadingDialog();
            String id = bundle.getString("extra.comment.tid");
            // Removes the row first, then lowers the post's comment count by one through
            // getCommentCountText and updates the button.
            removeCommentById(id);
            String commentCountString = getCommentCountText(false);
            commentCountView.setText(commentCountString);
            ToastUtils.showToast(getContext(), R.string.comment_deleted);
        }
    }

    /**
     * Looks for the id first in the hot list and then in the latest list, and removes the first
     * match in each. A section whose list becomes empty is removed from the map so the adapter
     * drops its title. Each removal rebuilds the adapter from its own map with replaceAll and
     * notifyDataSetChanged.
     */
    private void removeCommentById(String id) {
        int index;
        Map<String, List<ZoneDetailCommentModel>> map = getAdapter().getData();
        List<ZoneDetailCommentModel> hotModels = map.get("热门评论");
        if (hotModels != null) {
            index = -1;
            for (ZoneDetailCommentModel model : hotModels) {
                if (model.getId().equals(id)) {
                    index = hotModels.indexOf(model);
                    break;
                }
            }
            if (index >= 0) {
                hotModels.remove(index);
                if (hotModels.size() > 0) {
                    adapter.replaceAll(adapter.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    map.remove("热门评论");
                    adapter.replaceAll(adapter.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        }
        List<ZoneDetailCommentModel> orderModels = map.get("最新评论");
        if (orderModels != null) {
            index = -1;
            for (ZoneDetailCommentModel model : orderModels) {
                if (model.getId().equals(id)) {
                    index = orderModels.indexOf(model);
                    break;
                }
            }
            if (index >= 0) {
                orderModels.remove(index);
                if (orderModels.size() > 0) {
                    adapter.replaceAll(adapter.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    map.remove("最新评论");
                    adapter.replaceAll(adapter.getData());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.comment.delete.fail")})
    //评论删除失败
    public void onCommentDelFail(Bundle bundle) {
        String type = bundle.getString("extra.comment.type");
        String rootId = bundle.getString("zone.detail.id");
        if ("feed".equals(type) && zoneId.equals(rootId)) {
            dismissLoadingDialog();
            String error = bundle.getString("extra.error.content");
            ToastUtils.showToast(getContext(), error);
        }
    }

    @Keep
    @Subscribe(tags = {@Tag("tag.zone.publish.check.success")})
    public void onRepostSuccess(Bundle bundle) {
        // A just-check result is ignored. Only a draft whose forward id is this post counts as a
        // repost of it.
        boolean justCheck = bundle.getBoolean("intent.extra.just.check");
        if (!justCheck) {
            ZoneDraftModel zoneDraftModel = bundle.getParcelable("intent.extra.draft.model");
            if (zoneDraftModel != null) {
                if (zoneId.equals(zoneDraftModel.getForwardId())) {//转发成功
                    int forwardCount;
                    // Raises the repost count by one on the model of whichever provider did the
                    // first load and shows it on the forward button. Example: a stored 4 becomes
                    // 5.
                    if (TextUtils.isEmpty(commentId) || "0".equals(commentId)) {
                        forwardCount = userZoneProvider.getZoneDetailModel().getZoneAuthedModel().getNumRepost();
                        userZoneProvider.getZoneDetailModel().getZoneAuthedModel().setNumRepost(++forwardCount);
                    } else {
                        forwardCount = commentDetailProvider.getZoneDetailModel().getZoneAuthedModel().getNumRepost();
                        commentDetailProvider.getZoneDetailModel().getZoneAuthedModel().setNumRepost(++forwardCount);
                    }
                    String forwardText = getContext().getString(R.string.zone_listview_cell_forward, forwardCount);
                    forwardCountView.setText(forwardText);
                    UMengEventUtils.onEvent("feed_detail_transmit");
                }
            }
        }
    }

    //展示loading dialog
    private void showLoadingDialog() {
        // Created lazily and reused. show is skipped when the dialog is already visible, so
        // overlapping events do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = new CommonLoadingDialog(getContext());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    //关闭loading dialog
    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public void sendComment(String content, String toUserId, String replyId) {
        // A reply addressed to the current user is refused with a toast, and the reply target is
        // reset. Otherwise the post id, author, reply target, text, game id and, for reposts, the
        // source post id and author go to RouteManager.doComment. The comment handlers above react
        // only to events of type "feed" that carry this post id.
        if (toUserId.equals(UserCenterManager.getPtUid())) {
            //不能回复自己
            ToastUtils.showToast(getContext(), getString(R.string.reply_self));
            commentBar.replyTo("", "", "");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.add.comment.type", "feed");
        bundle.putString("intent.extra.add.comment.tid", zoneId);
        bundle.putString("intent.extra.log.trace", getContext().getPageTracer().getFullTrace());
        bundle.putString("intent.extra.zone.author.uid", zoneDetailModel.getZoneAuthedModel().getAuthorModel().getPtUid());
        bundle.putString("intent.extra.add.comment.reuid", toUserId);
        bundle.putString("intent.extra.add.comment.msgid", replyId);
        bundle.putString("intent.extra.add.comment.content", content);
        bundle.putString("intent.extra.add.comment.gameid", gameId);
        if (zoneDetailModel.getZoneAuthedModel().getRetweetModel() != null) {
            bundle.putString("intent.extra.zone.from.feed.id", String.valueOf(zoneDetailModel.getZoneAuthedModel().getRetweetModel().getId()));
            bundle.putString("intent.extra.zone.from.feed.uid", zoneDetailModel.getZoneAuthedModel().getRetweetModel().getAuthorModel().getPtUid());
        }
        RouteManager.getInstance().doComment(getContext(), bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Bus unregistration matches the register call in onCreate. The comment provider's data,
        // the header and the adapter are then released, each one guarded against null.
        RxBus.get().unregister(this);
        if (feedCommentProvider != null) {
            feedCommentProvider.clearAllData();
        }
        if (headerView != null) {
            headerView.onDestroy();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On finger up it hides the keyboard and emoji panel and lets the bar hide itself through
        // goneIfNull. Returning false leaves the touch to the list's or toolbar's normal handling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (commentBar != null) {
                commentBar.hideKeyBoard();
                commentBar.hideEmojiPanel();
                commentBar.goneIfNull();
            }
        }
        return false;
    }

    @Override
    public void onHeaderMoreTopicClick() {
        //重新加载动态详情及全部评论
        dataLoaded = false;
        commentId = null;
        commentDetailProvider = null;
        commentBar.hideKeyBoard();
        getPageDataProvider().loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                headerView.onLoadAllBefore();
            }

            @Override
            public void onSuccess() {
                onDataSetChanged();
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorCode, JSONObject jsonData) {
                headerView.onLoadAllFailure();
                ToastUtils.showToast(getContext(), HttpResultTipUtils.getFailureTip(PluginApplication.getContext(), e, statusCode, content));
            }
        });
    }

    @Subscribe(tags = {@Tag("tag.feed.list.cell.click")})
    @Keep
    public void onFeedActionEvent(ActionTypeId actionTypeId) {
        // Ignores events while the page is not running, or when the post, its author, its repost
        // source or that source's author is missing, so only reposts are reported. The event's id
        // is kept only for action types 7 and 8 and is sent empty otherwise.
        if (!isPageRunning()) {
            return;
        }
        int actionType = actionTypeId.getActionType();
        String adId = actionTypeId.getID();
        if (getContext() == null || getContext().getPageTracer() == null || zoneDetailModel == null || zoneDetailModel.getZoneAuthedModel() == null ||
                zoneDetailModel.getZoneAuthedModel().getAuthorModel() == null || zoneDetailModel.getZoneAuthedModel().getRetweetModel() == null ||
                zoneDetailModel.getZoneAuthedModel().getRetweetModel().getAuthorModel() == null) {
            return;
        }
        if (actionType != 8 && actionType != 7) {
            adId = "";
        }
        // The record combines the action type with the post id, author, page trace, that id, the
        // network time and the repost source's id and author.
        FeedActionEventModel feedActionEventModel = new FeedActionEventModel(actionType, zoneId, zoneDetailModel.getZoneAuthedModel().getAuthorModel().getPtUid(), getContext().getPageTracer().getFullTrace(), adId,
                NetworkDataProvider.getNetworkDateline() + "", zoneDetailModel.getZoneAuthedModel().getRetweetModel() != null ? String.valueOf(zoneDetailModel.getZoneAuthedModel().getRetweetModel().getId()) : "",
                zoneDetailModel.getZoneAuthedModel().getRetweetModel() != null ? zoneDetailModel.getZoneAuthedModel().getRetweetModel().getAuthorModel().getPtUid() : "");
        StatManager.getInstance().onFeedActionEvent(feedActionEventModel);
    }

    /**
     * 错误码为802时隐藏操作按钮的LoadingView
     */
    private static class ZoneDetailLoadingView extends LoadingView {
        public ZoneDetailLoadingView(Context context) {
            super(context);
        }

        public ZoneDetailLoadingView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setErrorStyle(Throwable e, int statusCode, String content) {
            // The base error style is applied first, so the button it prepares can then be hidden.
            super.setErrorStyle(e, statusCode, content);
            if (statusCode == 802) {
                getHandleButton().setVisibility(GONE);
            }
        }
    }
}
