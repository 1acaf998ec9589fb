/*
 * Shows a user's home page: a profile header above a list of comments left for that user, with a
 * follow button in the toolbar, a star menu, a bottom action bar and a comment entry bar. The page
 * runs in one of two modes. In normal mode the profile loads first and seeds the comment list, and
 * later pages of comments come from the comments provider. In message mode, opened with a nonzero
 * comment id, only the comments around that notice are loaded. isFromComment and isLoadingMore
 * pick the provider that getPageDataProvider returns, and onDataSetChanged binds whatever result
 * arrived. RxBus events and UserCenterManager observables keep counts, follow state, background
 * and profile fields in step after actions finish elsewhere.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;
import com.m4399.gamecenter.plugin.main.account.UserHomeCommentProvider;
import com.m4399.gamecenter.plugin.main.account.UserInfoProvider;
import com.m4399.gamecenter.plugin.main.util.ViewVisibilityObserver;
import com.m4399.gamecenter.plugin.main.viewholder.user.RefreshFooterViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.user.UserInfoHeaderViewHolder2;
import com.m4399.gamecenter.plugin.main.views.comment.UserCommentBar;
import com.m4399.gamecenter.plugin.main.views.user.BadgeDetailDialog;
import com.m4399.gamecenter.plugin.main.views.user.HobbyTagsPopup;
import com.m4399.gamecenter.plugin.main.views.user.MenuPopupWindow;
import com.m4399.gamecenter.plugin.main.views.user.UserHomePageBottomBar;
import com.m4399.gamecenter.plugin.main.widget.EmojiEditText;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * The fragment acts as its own listener for the toolbar menu, the follow button, header clicks,
 * comment sending, bottom-bar buttons and list items. Every callback therefore works on the same
 * fields declared below.
 */
public class UserHomePageFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, UserHomepageClickListener, UserCommentBar.CommentDelegate, UserHomePageBottomBar.OnButtonClickListener, RecyclerQuickAdapter.OnItemClickListener {

    /**
     * True while the page is in message mode. initData sets it when a nonzero comment id arrives,
     * reloadAllComments clears it, and a failed reload sets it again. Most branches check it to
     * choose between the comments provider and the profile model as the source of owner id, follow
     * state and deny flag.
     */
    private boolean isFromComment = false;
    private UserInfoProvider userInfoProvider;
    private UserHomeCommentProvider commentsProvider;
    private TextView followButton;
    private UserHomePageBottomBar bottomBar;

    /**
     * Id of the page owner. It starts from the launch extras, or from the URI's ptUid parameter
     * when the page is started from the web. onDataSetChanged overwrites it with the id from the
     * provider that loaded. Comparing it with UserCenterManager.getPtUid() decides whether the
     * page belongs to the viewer.
     */
    private String ptUid;
    /**
     * Legacy id, given to the profile provider only when ptUid is empty.
     */
    private String uid;
    private String username;
    /**
     * Id of the notice comment. An empty value or "0" means normal mode. Otherwise it is passed to
     * the comments provider and to the adapter, which marks that comment.
     */
    private String commentId;
    private UserInfoHeaderViewHolder2 headerView;
    /**
     * Set by the global layout listener and 0 until the toolbar has been laid out, so initView
     * applies it only when it is nonzero.
     */
    private int toolbarHeight = 0;
    /**
     * Set by onMoreAsked when a page of comments is requested after the profile. While it is set,
     * getPageDataProvider returns the comments provider and onDataSetChanged replaces only the
     * list instead of rebinding the profile. reloadUserInfo clears it.
     */
    private boolean isLoadingMore = false;
    private View toolbarBackground;
    /**
     * Profile model bound in bindLoadedUserInfo. It is null until the first profile load and stays
     * null if the page only ever ran in message mode, which is why many handlers check it before
     * use.
     */
    private UserInfoModel userInfo;
    /**
     * The class name, sent as the from-key when the album is opened, so that onClipPhotoSaved
     * reacts only to crops this page asked for.
     */
    private String pageKey;
    /**
     * Set when the guide bubble for an incomplete profile is shown. The icon and background clicks
     * use it to dismiss the bubble first.
     */
    private boolean isBubbleShown;
    private UserHomepageCommentAdapter adapter;
    /**
     * Server text kept from a status 99 failure until showPendingErrorToast shows and clears it.
     */
    private String errorMessage = "";
    /**
     * True from reloadAllComments until the next onSuccess or onFailure. While it is set, onBefore
     * shows the header's message loading style and the view-all button does nothing.
     */
    private boolean isReloadingAfterFailure = false;

    /**
     * Header offset from the previous scroll event. It starts at -1, so the first real offset,
     * which is always 0 or more, never matches it.
     */
    private int lastScrollOffset = -1;
    private CommonLoadingDialog loadingDialog;
    /**
     * Keyboard visibility reported by the ViewVisibilityObserver registered in initView.
     */
    private boolean isKeyboardShown = false;

    private MenuItem starMenuItem;
    private UserCommentBar commentBar;
    private HobbyTagsPopup hobbyPopup;
    private MenuPopupWindow iconPopup;
    /**
     * Counts drags while the comment bar is open. The scroll listener hides the bar on the second
     * drag when the draft is empty.
     */
    private int scrollEventCount = 0;
    /**
     * Title shown in the toolbar once the header has scrolled away. It is chosen in initView by
     * own page versus another user's page.
     */
    private int titleResId;
    /**
     * Local star state. onStarMenuClick toggles it, and setStarMark keeps it in step with the menu
     * title.
     */
    private boolean isStarred;
    private boolean isMyHomePage;

    //region LifeCycle

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }


    /**
     * Reads the launch extras from the bundle the base class hands to this method. A web start
     * replaces ptUid with the URI parameter, which can leave it null if the parameter is missing.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        ptUid = savedInstanceState.getString("intent.extra.goto.user.homepage.user.ptuid");
        // 兼容老客户端的uid
        uid = savedInstanceState.getString("intent.extra.goto.user.homepage.user.uid.old");
        username = savedInstanceState.getString("intent.extra.goto.user.homepage.username");
        commentId = savedInstanceState.getString("intent.extra.goto.user.homepage.comment.id");
        // Only a nonempty id other than "0" turns on message mode. For example, "" or "0" keep
        // normal mode and "123" turns message mode on.
        if (!TextUtils.isEmpty(commentId) && !"0".equals(commentId)) {
            isFromComment = true;
        }
        Timber.d("mPtUid=" + ptUid + ",mUid=" + uid + "  userName=" + username);

        if (IntentHelper.isStartByWeb(getContext().getIntent())) {
            ptUid = (String) IntentHelper.getUriParams(getContext().getIntent()).get("ptUid");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bus registration made here is the one that onDestroy undoes. It feeds every
        // @Subscribe handler in this class.
        RxBus.get().register(this);

        // Profile edits made elsewhere arrive as field names and are applied on the main thread by
        // onUserFieldChanged.
        registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                onUserFieldChanged(s);
            }
        }));
        // Only a true login value triggers a reload. A false value is ignored.
        registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    reloadUserInfo();
                }
            }
        }));

        // Both providers are built here, before any view exists, so that initView and the first
        // load can read them. The profile provider is keyed by ptUid when one is present and by
        // the legacy uid otherwise.
        pageKey = getClass().getName();
        userInfoProvider = new UserInfoProvider();
        if (isFromComment) {
            userInfoProvider.setNeedCache(false);
        }
        if (!TextUtils.isEmpty(ptUid)) {
            userInfoProvider.setPtUid(ptUid);
        } else {
            userInfoProvider.setUid(uid);
        }
        // The comments provider is keyed by ptUid with the "user" comment type, and it is given
        // the notice id so that in message mode it loads around that comment.
        commentsProvider = new UserHomeCommentProvider(ptUid, "user");
        commentsProvider.setFromNoticeId(commentId);
    }

    @Override
    public void scrollToTop() {
        super.scrollToTop();
        // Records the toolbar's return-to-top tap as an analytics event after the base scroll.
        UMengEventUtils.onEvent("returnto_top_toolbar_click", "个人主页首页");
    }

    @Override
    public void onDestroy() {
        // Popups are dismissed before the base teardown, while their windows are still attached.
        // Provider data and the adapter are cleared after it.
        if (hobbyPopup != null && hobbyPopup.isShowing()) {
            hobbyPopup.dismiss();
        }
        if (iconPopup != null && iconPopup.isShowing()) {
            iconPopup.dismiss();
        }
        super.onDestroy();

        if (userInfoProvider != null) {
            userInfoProvider.clearAllData();
        }
        if (commentsProvider != null) {
            commentsProvider.clearAllData();
        }
        if (adapter != null) {
            adapter.onDestroy();
        }
        RxBus.get().unregister(this);
    }

    /**
     * 登录后重新加载页面数据
     */
    private void reloadUserInfo() {
        // Both providers are reset after login, but only the profile is reloaded. Comments are
        // then seeded from the profile response, bound as on the first load.
        isLoadingMore = false;
        userInfoProvider.reset();
        commentsProvider.reset();
        userInfoProvider.reloadData(this);
    }
    //endregion

    //region 页面导航栏、刷新

    @Override
    protected int getPullMode() {
        // The base fragment reads this pull mode. The pull frame itself is disabled later in
        // onViewCreated.
        return 2;
    }


    @Override
    protected RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Message mode always pages comments. Normal mode serves the profile first, and serves
        // comments only after onMoreAsked has set isLoadingMore.
        if (isFromComment) {
            return commentsProvider;
        } else {
            if (isLoadingMore)
                return commentsProvider;
            return userInfoProvider;
        }
    }

    @Override
    protected void onMoreAsked() {
        // In normal mode no page is requested until the profile has loaded, and the progress
        // indicator is hidden instead. The first start key and the more flag come from the profile
        // response in bindLoadedUserInfo.
        if (!isFromComment) {
            // 个人资料加载完成后再分页请求评论
            if (userInfoProvider.isDataLoaded()) {
                isLoadingMore = true;
                super.onMoreAsked();
            } else {
                hideMoreProgress();
            }
        } else {
            super.onMoreAsked();
        }

    }

    @Override
    public void onItemClick(View view, Object dataModel, int position) {
        // A tap on a comment opens the reply bar aimed at its author, unless comments on this page
        // are denied, in which case a toast is shown. The deny flag comes from the comments
        // provider in message mode and from the profile in normal mode; before the profile is
        // bound the check passes. Taps on the viewer's own comments do nothing.
        if (isFromComment) {
            if (commentsProvider.cmtDeny()) {
                ToastUtils.showToast(getContext(), R.string.user_homepage_text_mark_forbid);
                return;
            }
        } else if (userInfo != null && userInfo.cmtDeny()) {
            ToastUtils.showToast(getContext(), R.string.user_homepage_text_mark_forbid);
            return;
        }
        if (dataModel instanceof CommentModel) {
            CommentModel data = (CommentModel) dataModel;
            if (!data.getPtUid().equals(UserCenterManager.getPtUid())) {
                showCommentBar();
                commentBar.replyTo(data.getPtUid(), data.getFnick(), data.getId());
                // 删除按钮占据的坑，去除
                if (adapter.isDeleteStatus()) {
                    // Leaving delete mode changes the layout of every row, so the whole list is
                    // refreshed instead of one item.
                    adapter.clearDeleteStatus();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 非本人 点击关注
     */

    @Override
    public void onClick(View v) {
        if (v == followButton) {
            onFollowButtonTap();
        }
    }


    @Override
    public void onBefore() {
        if (!isFromComment) {
            // In normal mode, comments already held from the profile response are marked as loaded
            // before the request starts.
            if (!commentsProvider.getCommentsDatas().isEmpty()) {
                commentsProvider.setDataLoaded();
            }
        }
        // During a reload from reloadAllComments, the header's message loading style replaces the
        // base loading view.
        if (isReloadingAfterFailure) {
            headerView.setMessageHeaderStyle(true);
        } else {
            super.onBefore();
        }
    }

    @Override
    public void onSuccess() {
        super.onSuccess();
        // Ends the reload started by reloadAllComments and shows any message saved from the status 99
        // failure.
        if (isReloadingAfterFailure) {
            showPendingErrorToast();
            isReloadingAfterFailure = false;
        }
    }

    @Override
    public void onFailure(Throwable error, int statusCode, String content, int userCustomCode, JSONObject jsonResult) {
        // In message mode, status 99 shows no network error. The server text is kept in
        // errorMessage, and reloadAllComments switches to the full profile. The text is toasted only
        // after that reload succeeds or fails.
        if (isFromComment && statusCode == 99) {  //  某些特定失败情况不提示网络错误只展示文案，其他情况与父类行为相同
            // The base failure handling is skipped on this path, so the pull indicator is closed
            // here.
            if (getPtrFrameLayout() != null) {
                getPtrFrameLayout().refreshComplete();
            }
            errorMessage = content;
            reloadAllComments();
        } else {
            super.onFailure(error, statusCode, content, userCustomCode, jsonResult);
            // A failure during the reload that started in reloadAllComments puts the page back into
            // message mode. isFromComment is set to true again and the message header is restored,
            // so the user stays on the view that last loaded.
            if (isReloadingAfterFailure) {
                // Any saved status 99 text is shown first, followed by the generic network error
                // toast.
                showPendingErrorToast();
                isReloadingAfterFailure = false;
                isFromComment = true;
                headerView.setMessageHeaderStyle(false);
                ToastUtils.showToast(PluginApplication.getContext(), R.string.network_error);
            }
        }
    }

    @Override
    public void onRefresh() {
        // A pull only clears the indicator. No data is requested from here.
        if (mPtrFrameLayout != null) {
            mPtrFrameLayout.setRefreshing(false);
        }
    }


    @Override
    protected void onDataSetChanged() {
        // 如果是从消息入口进入，更换actionbar
        if (!isFromComment) {
            if (getActivity() != null && ((BaseToolBarActivity) getActivity()).getToolBar() != null) {
                ((BaseToolBarActivity) getActivity()).getToolBar().setVisibility(View.GONE);
            }
            if (toolbarBackground != null) {
                toolbarBackground.setVisibility(View.VISIBLE);
            }
            if (getToolBar() != null) {
                getToolBar().setVisibility(View.VISIBLE);
            }
        } else {
            if (toolbarBackground != null) {
                toolbarBackground.setVisibility(View.GONE);
            }
            if (getToolBar() != null) {
                getToolBar().setVisibility(View.GONE);
            }
        }
        // Any exception while binding is printed and swallowed, so a bind that fails partway keeps
        // whatever was set before the exception.
        try {
            if (isFromComment) {// 消息跳转进入
                // ptUid is refreshed from the loaded data. If the result is empty, the host
                // activity is finished instead of binding.
                ptUid = commentsProvider.getOwnerPtUid();
            } else {
                if (userInfoProvider.getUserMindInfoModel() != null) {
                    ptUid = userInfoProvider.getUserMindInfoModel().getPtUid();
                }
            }
            if (TextUtils.isEmpty(ptUid)) {
                getContext().finish();
            } else {
                // Message-mode binding: the star mark, owner actions, own-page flag, comments,
                // notice highlight and chat button state all come from the comments provider.
                if (isFromComment) {
                    setStarMark(commentsProvider.isStarMark());
                    updateOwnerActions(commentsProvider.getOwnerPtUid(), commentsProvider.getMobileClientUser(), commentsProvider.cmtDeny());
                    boolean myPage = UserCenterManager.getPtUid().equals(ptUid);
                    adapter.setMyHomePage(myPage);
                    adapter.replaceAll(commentsProvider.getUserHomePagerCommentsData());
                    adapter.setMsgCommentId(commentId);
                    bottomBar.showPrivateBtnState(commentsProvider.getUserAttentionState());
                } else {
                    // An empty id clears the notice highlight once normal mode is in place.
                    adapter.setMsgCommentId("");
                    // After a switch out of message mode, the header returns to the normal layout
                    // and the toolbar background becomes transparent again, so the scroll listener
                    // can fade it in.
                    if (headerView != null && headerView.isMessagePreviewMode()) {
                        toolbarBackground.setAlpha(0.f);
                        headerView.showNormalHeader();
                    }
                    // The first result in normal mode is the profile, which carries the first page
                    // of comments. Later results are pages from the comments provider and replace
                    // only the list.
                    if (!isLoadingMore) {
                        // 绑定个人资料和评论数据
                        bindLoadedUserInfo();
                        commentsProvider.setDataLoaded();
                    } else {
                        boolean myPage = UserCenterManager.getPtUid().equals(ptUid);
                        adapter.setMyHomePage(myPage);
                        adapter.replaceAll(commentsProvider.getUserHomePagerCommentsData());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion


    //region 用户数据

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_user_homepage;
    }


    @Override
    protected void initView(ViewGroup mainView, Bundle savedInstanceState) {

        // initToolBar runs first so that toolbarBackground and followButton exist before anything
        // below uses them.
        initToolBar();
        // Own page decides which title appears once the header scrolls away.
        isMyHomePage = UserCenterManager.getPtUid().equals(ptUid);
        titleResId = isMyHomePage ? R.string.my_home_page : R.string.user_home_page;
        recyclerView = (RecyclerView) this.mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bottomBar = (UserHomePageBottomBar) this.mainView.findViewById(R.id.mHomePageBottomBar);
        commentBar = (UserCommentBar) this.mainView.findViewById(R.id.mHomePageCommentLayout);

        commentBar.setCommentDelegate(this);
        commentBar.setmIsFromHomePage(true);
        bottomBar.setOnButtonClickListener(this);

        adapter = new UserHomepageCommentAdapter(recyclerView);
        adapter.setMyHomePage(UserCenterManager.getPtUid().equals(ptUid));
        adapter.setOwnerUid(ptUid);

        // Runs after every layout pass to record the toolbar height. In message mode it also pads
        // the header by that height so the content starts below the toolbar.
        this.mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                toolbarHeight = getToolBar().getHeight();
                if (isFromComment && headerView != null) {
                    headerView.setToolbarSpacingHeight(getToolBar().getHeight());
                }
            }
        });

        View oView = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_user_homepage_header, recyclerView, false);
        headerView = new UserInfoHeaderViewHolder2(getContext(), oView);
        headerView.setHeaderOnclickListener(this);
        adapter.setHeaderView(headerView);
        // Message mode shows the message header. Its view-all button closes the keyboard and
        // comment bar and then switches to the full profile through reloadAllComments.
        if (isFromComment) {
            headerView.showMessageHeader();
            headerView.setOnViewAllClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a reload is already running, so repeated taps start
                    // only one reload.
                    if (!isReloadingAfterFailure) {
                        KeyboardUtils.hideKeyboard(getContext(), bottomBar);
                        hideCommentBar();
                        reloadAllComments();
                    }
                }
            });
            // Applied here only if a layout pass has already run. Otherwise the layout listener
            // applies it later.
            if (toolbarHeight != 0) {
                headerView.setToolbarSpacingHeight(toolbarHeight);
            }
        } else {
            headerView.showNormalHeader();

            // Normal mode fills the list at once from the comments in the profile model the
            // provider already holds, and shows the empty view when there are none.
            adapter.replaceAll(userInfoProvider.getUserMindInfoModel().getComments().getCommentsDataList());
            boolean isEmpyt = userInfoProvider.getUserMindInfoModel().getComments().getCommentsDataList().size() == 0;
            showCommentEmptyView(isEmpyt);
        }
        adapter.setOnItemClickListener(this);
        KeyboardUtils.registerActionHideInputListener(getActivity(), this.recyclerView);

        // Any change of focus in the edit field closes the emoji panel, so the panel and the
        // keyboard are not shown together.
        commentBar.getEditView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                commentBar.hideEmojiPanel();
            }
        });
        // The back key clears focus from the edit field before the IME handles it, which closes
        // the emoji panel through the focus listener above.
        commentBar.getEditView().setOnKeyPreListener(new EmojiEditText.KeyPreListener() {
            @Override
            public void onBackKeyPreIme() {
                commentBar.getEditView().clearFocus();
            }
        });

        // isShowKeyboard reads the keyboard state stored here.
        new ViewVisibilityObserver().registerView(this.mainView).setVisibilityListener(new ViewVisibilityObserver.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isShown) {
                isKeyboardShown = isShown;
            }
        });
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();

        // The toolbar background and the pull frame are registered for the shop theme, so theme
        // changes repaint them.
        ShopThemeManager.addSkinViewByFragment(this, toolbarBackground);
        ShopThemeManager.addSkinViewByFragment(this, mainView.findViewById(R.id.ptr_frame));
    }

    private void showCommentEmptyView(boolean show) {
        // When the empty notice is shown, the "no more" footer is collapsed to height 0 so it does
        // not also appear. Hiding the notice leaves that height as it is.
        headerView.setCommentEmptyViewVisible(show);
        if (show) {
            if (getNoMoreView() != null) {
                getNoMoreView().getLayoutParams().height = 0;
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void initToolBar() {
        // The fragment uses its own navigation toolbar and adds the follow button to it as a child
        // view.
        super.setupNavigationToolBar();
        toolbarBackground = mainView.findViewById(R.id.v_toolbarbg);
        Toolbar toolbar = getToolBar();
        toolbar.setNavigationIcon(R.mipmap.m4399_png_user_homepage_actionbar_item_back);
        // Normal mode starts with a transparent toolbar background, which the scroll listener
        // fades in. Message mode keeps it opaque.
        if (!isFromComment)
            toolbarBackground.setAlpha(0.f);
        followButton = (TextView) getActivity().getLayoutInflater().inflate(R.layout.m4399_view_user_homepage_follow_btn, getToolBar(), false);
        followButton.setOnClickListener(this);

        toolbar.addView(followButton);

        toolbar.setTitleTextColor(getContext().getResources().getColor(R.color.bai_ffffff));
        // Only another user's page gets the menu listener, the overflow icon and the star item. On
        // the viewer's own page starMenuItem stays null.
        if (!isMyHomePage) {
            toolbar.setOnMenuItemClickListener(this);
            toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.m4399_xml_selector_actionbar_item_more));
            starMenuItem = toolbar.getMenu().findItem(R.id.m4399_menu_start_or_cancel_friend);
        }

    }

    @Override
    protected int getMenuID() {
        // Recomputes own-page status. The viewer's own page keeps the base menu, and other users
        // get the menu with the report and star items.
        isMyHomePage = UserCenterManager.getPtUid().equals(ptUid);
        return isMyHomePage ? super.getMenuID() : R.menu.m4399_menu_user_home_page;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Toolbar changes on scroll apply only in normal mode and once the header exists.
                if (recyclerView != null
                        && getToolBar() != null
                        && !isFromComment && headerView != null) {
                    // The offset is how far the header's top has moved above the top of the list.
                    // At 0 the title is blank and the homepage back icon is used; otherwise the
                    // title and the standard back icon are shown.
                    int curOffset = Math.abs(headerView.itemView.getTop());
                    if (curOffset == 0) {
                        getToolBar().setTitle("");
                        getToolBar().setNavigationIcon(R.mipmap.m4399_png_user_homepage_actionbar_item_back);
                    } else {
                        getToolBar().setTitle(titleResId);
                        getToolBar().setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);
                    }
                    // Alpha changes only on vertical movement. An offset equal to the previous one
                    // is replaced by twice the toolbar height plus 1, which makes the background
                    // fully opaque below.
                    if (dy != 0) {
                        if (curOffset == lastScrollOffset) {
                            curOffset = getToolBar().getHeight() * 2 + 1;
                        } else {
                            lastScrollOffset = curOffset;
                        }
                        if (curOffset < getToolBar().getHeight() * 2) {
                            // The expression is (offset / height) * 2. With a 56px toolbar, offset
                            // 14 gives 0.5, offset 28 gives 1, and larger offsets up to 111 give
                            // values above 1. An offset of exactly 112 leaves the alpha unchanged.
                            toolbarBackground.setAlpha(curOffset / (float) getToolBar().getHeight() * 2);
                        } else if (curOffset > getToolBar().getHeight() * 2) {
                            toolbarBackground.setAlpha(1.f);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // While the keyboard or emoji panel is open, a drag closes both, counts as one
                // drag, and clears the reply target if the draft is empty.
                if (isShowKeyboard()) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        scrollEventCount++;
                        KeyboardUtils.hideKeyboard(getActivity(), commentBar);
                        commentBar.hideEmojiPanel();
                        if (TextUtils.isEmpty(commentBar.getEditView().getText().toString())) {
                            commentBar.replyTo("", "", "");//清除评论姓名
                        }
                    }
                } else {
                    // With the keyboard closed, each drag made while the bar is open is counted.
                    // On count 1 an empty draft only loses its reply target. On count 2 or more an
                    // empty draft closes the bar, brings back the bottom bar and resets the count.
                    // A nonempty draft resets the count to 0, so the bar stays open.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && commentBar.getVisibility() == View.VISIBLE) {
                        scrollEventCount++;
                    }
                    if (scrollEventCount == 1) {
                        if (TextUtils.isEmpty(commentBar.getEditView().getText().toString())) {
                            commentBar.replyTo("", "", "");//清除评论姓名
                        }
                    } else if (scrollEventCount >= 2) {
                        if (TextUtils.isEmpty(commentBar.getEditView().getText().toString())) {
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING && commentBar.getVisibility() == View.VISIBLE) {
                                commentBar.setVisibility(View.GONE);
                                bottomBar.setVisibility(View.VISIBLE);
                                commentBar.replyTo("", "", "");//清除评论姓名
                                scrollEventCount = 0;
                            }
                        } else {
                            scrollEventCount = 0;
                        }
                    }
                }
            }
        });
        // The pull gesture is off. Reloads come from reloadAllComments, the refresh event or login.
        getPtrFrameLayout().setEnabled(false);
    }

    //键盘或表情面板是否正在显示
    public boolean isShowKeyboard() {
        // True if either the soft keyboard or the emoji panel is showing.
        return isKeyboardShown || commentBar.isShowEmojiPanel();
    }

    //收起评论栏的面板，未输入内容时清除评论姓名
    public void hideKeyboard() {
        if (commentBar.getVisibility() == View.VISIBLE) {
            commentBar.hideAllPanel();
            if (TextUtils.isEmpty(commentBar.getEditView().getText().toString())) {
                commentBar.replyTo("", "", "");//清除评论姓名
            }
        }
    }

    //隐藏评论栏，显示底部按钮栏
    public void hideCommentTool() {
        // The reply target is cleared only when a draft exists. An empty draft keeps its target,
        // and the text itself is left in the field.
        String commentText = commentBar.getEditView().getText().toString();
        commentBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(commentText)) {
            commentBar.replyTo("", "", "");//清除评论姓名
        }
    }

    //是否正在显示着评论编辑栏
    public boolean isShowCommentTool() {
        return commentBar.getVisibility() == View.VISIBLE;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void reloadAllComments() {
        // Leaves message mode for the full profile. The notice id and held comments are dropped so
        // later loads are normal-mode pages, and the flag lets onBefore, onSuccess and onFailure
        // treat this run differently.
        isFromComment = false;
        commentsProvider.setFromNoticeId("");
        commentsProvider.clearAllData();
        isReloadingAfterFailure = true;
        onReloadData();
    }

    /**
     * Binds a profile response. It sets up owner actions, the header, the star mark and the guide
     * bubble for an incomplete own profile. It then seeds the comments provider with the first
     * page, its start key and its more flag, so onMoreAsked continues from there. An exception is
     * printed and skips the remaining steps.
     */
    private void bindLoadedUserInfo() {
        try {
            userInfo = userInfoProvider.getUserMindInfoModel();
            updateOwnerActions(userInfo.getPtUid(), userInfo.getMobileClientUser(), userInfo.cmtDeny());
            // A missing nick falls back to the username passed in the launch extras.
            if (TextUtils.isEmpty(userInfo.getNick())) {
                userInfo.setNick(username);
            }
            headerView.bindView(userInfo);
            setStarMark(userInfo.isStarMark());
            //自己的个人主页 新用户引导提示 个人资料信息不完整
            if (!userInfo.Is_Perfect() && UserCenterManager.getPtUid().equals(ptUid)) {
                int time = (int) Config.getValue(PrefKey.NEW_USER_INFO_SHOW_COUNT);
                if (((long) Config.getValue(PrefKey.DATE_USER_GUIDE_FIRST_SHOW)) != DateUtils.getTimesTodayMorning()
                        && time <= 2) {
                    Config.setValue(PrefKey.DATE_USER_GUIDE_FIRST_SHOW, DateUtils.getTimesTodayMorning());
                    Config.setValue(PrefKey.NEW_USER_INFO_SHOW_COUNT, ++time);

                    headerView.setBubbleClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openUserInfoPage();
                            // Opening the profile page also closes the bubble if it is still
                            // shown.
                            if (isBubbleShown && headerView.getBubbleView() != null) {
                                headerView.DismissBubbleView();
                            }
                            UMengEventUtils.onEvent("homepage_userdata_bubble_click");
                        }
                    });

                    headerView.setmOnBubbleCloseUmengListener(new UserInfoHeaderViewHolder2.BubbleUmengListener() {
                        @Override
                        public void onClickInUmeng() {
                            UMengEventUtils.onEvent("homepage_userdata_bubble_close", "关闭按钮");
                        }

                        @Override
                        public void onClickOutUmeng() {
                            UMengEventUtils.onEvent("homepage_userdata_bubble_close", "区域点击");
                        }
                    });

                    headerView.showBubble();
                    isBubbleShown = true;
                    UMengEventUtils.onEvent("homepage_userdata_bubble_popup");
                }
            }

            // The provider holds the first page from the profile response, so the adapter, empty
            // view and later paging all read the same list.
            commentsProvider.setUserHomePagerCommentData(userInfo.getComments().getCommentsDataList());
            boolean myPage = UserCenterManager.getPtUid().equals(ptUid);

            adapter.setMyHomePage(myPage);
            adapter.replaceAll(commentsProvider.getUserHomePagerCommentsData());
            showCommentEmptyView(commentsProvider.getUserHomePagerCommentsData().size() == 0);

            commentsProvider.setStartKey(userInfo.getComments().getStartKey());
            commentsProvider.setHaveMore(userInfo.getComments().getMore());

            // The chat button state follows the owner's follow state from the profile.
            bottomBar.showPrivateBtnState(userInfo.getUserAttentionState());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 点击写句点评
     */
    @Override
    public void onMarkButtonClick() {
        // 点击写评论按钮
        UMengEventUtils.onEvent("ad_leave_comments");
        // Hides the bottom bar and opens the comment bar with an empty reply target, so the
        // comment is a top-level one.
        showCommentBar();
    }

    /**
     * 点击聊天
     */
    @Override
    public void onPrivateButtonClick() {
        // Outside message mode, nothing happens until the profile has loaded. In message mode the
        // ids come from the comments provider.
        if (commentsProvider == null || (!isFromComment && userInfo == null)) {
            return;
        }
        // 点击聊天按钮
        UMengEventUtils.onEvent("ad_chat");
        Bundle bundle = new Bundle();
        // The chat opens with the owner's id and nick, taken from whichever source the current
        // mode uses.
        bundle.putString("intent.extra.message.uid", isFromComment ? commentsProvider.getOwnerPtUid() : userInfo.getPtUid());
        bundle.putString("intent.extra.message.remark.name", isFromComment ? commentsProvider.getOwnerNick() : userInfo.getNick());
        RouteManager.getInstance().openMessageChat(getActivity(), bundle);
    }

    @Override
    public void onInvitationButtonClick() {
        if (getActivity() != null) {
            MessageDialog dialog = new MessageDialog(getActivity());
            // Only the right-hand button routes the invite for ptUid. The left-hand button just
            // returns.
            dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
            dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    return null;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    //邀请组队点击确认按钮
                    UMengEventUtils.onEvent("ad_game_circle_invite");
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
                    RouteManager.getInstance().doUserInvite(getContext(), bundle);
                    UMengEventUtils.onEvent("homepage_invite_pcuser_confirm");
                    return null;
                }
            });
            dialog.showDialog(getResources().getString(R.string.invite_new_partner),
                    getResources().getString(R.string.invite_new_partner_content),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.invite_button));
        }
        // Recorded on every tap, including one where no activity is attached and no dialog
        // appears.
        UMengEventUtils.onEvent("homepage_invite_pcuser");
    }

    /**
     * 点击用户头像
     */
    @Override
    public void onUserIconClick() {
        // Another user's icon opens their profile info. The viewer's own icon shows a two-item
        // popup, headgear shop or profile info, beside the avatar. Both branches read userInfo, so
        // a profile must already be bound.
        if (!UserCenterManager.getPtUid().equals(userInfo.getPtUid())) {
            openUserInfoPage();
            // 点击用户头像
            UMengEventUtils.onEvent("homepage_icon_userdata");
        } else {
            if (isBubbleShown) {
                headerView.DismissBubbleView();
            }
            // The popup is built once and reused, and its item listeners are set again on every
            // showing.
            if (iconPopup == null) {
                int layoutId = R.layout.m4399_view_click_user_icon_popupwindow;
                iconPopup = new MenuPopupWindow(getActivity(), layoutId, null, true);
            }

            int clickViewIds[] = new int[]{R.id.tv_popupwindow_decorate, R.id.tv_popupwindow_info};
            MenuPopupWindow.ItemClickListener itemClickListeners[] = new MenuPopupWindow.ItemClickListener[]{
                    new MenuPopupWindow.ItemClickListener() {
                        @Override
                        public void onItemClick() {
                            RouteManager.getInstance().openShopHeadgearSelect(getContext());
                            UMengEventUtils.onEvent("homepage_icon_userdata", "头像装扮");
                        }
                    },
                    new MenuPopupWindow.ItemClickListener() {
                        @Override
                        public void onItemClick() {
                            openUserInfoPage();
                            UMengEventUtils.onEvent("homepage_icon_userdata", "个人资料");
                        }
                    }};
            iconPopup.setItemsClickListener(clickViewIds, itemClickListeners);
            iconPopup.setOutsideTouchable(true);

            // x moves the popup one icon width to the right. y lifts it by half of (avatar height
            // + 92dp). For example, a 60px avatar with 92dp = 276px gives yoff 168, so the popup
            // opens 168px above the point below the icon.
            int xoff = headerView.getUserIconView().getWidth();
            int yoff = (headerView.getUserIconView().getCircleImageView().getHeight() + DensityUtils.dip2px(getContext(), 92)) / 2;
            iconPopup.showAsDropDown(headerView.getUserIconView(), xoff, -yoff);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.home.leaver.refresh")})
    @Keep
    public void onRefreshDataButtonClick(Boolean refresh) {
        final boolean isHeaderRefresh = refresh;
        // The provider is reset and delete mode is left before reloading, so the new list starts
        // from the first page with no row in delete mode.
        commentsProvider.reset();
        adapter.clearDeleteStatus();
        commentsProvider.reloadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (isHeaderRefresh) {
                    headerView.showRefreshLoading();
                } else {
                    // Only the child at index 1 is checked. If it is not a
                    // RefreshFooterViewHolder, no indicator is shown or hidden.
                    View view = recyclerView.getChildAt(1);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if (viewHolder != null && viewHolder instanceof RefreshFooterViewHolder) {
                            RefreshFooterViewHolder footerViewHolder = (RefreshFooterViewHolder) viewHolder;
                            footerViewHolder.showRefreshLoading();
                        }
                    }
                }
            }

            @Override
            public void onSuccess() {
                if (isHeaderRefresh) {
                    headerView.hideRefreshLoading();
                } else {
                    View view = recyclerView.getChildAt(1);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if (viewHolder != null && viewHolder instanceof RefreshFooterViewHolder) {
                            RefreshFooterViewHolder footerViewHolder = (RefreshFooterViewHolder) viewHolder;
                            footerViewHolder.hideRefreshLoading();
                        }
                    }
                }
                adapter.replaceAll(commentsProvider.getUserHomePagerCommentsData());
                showCommentEmptyView(commentsProvider.getUserHomePagerCommentsData().size() == 0);
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int userCustomCode, JSONObject jsonResult) {
                if (isHeaderRefresh) {
                    headerView.hideRefreshLoading();
                } else {
                    View view = recyclerView.getChildAt(1);
                    if (view != null) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);
                        if (viewHolder != null && viewHolder instanceof RefreshFooterViewHolder) {
                            RefreshFooterViewHolder footerViewHolder = (RefreshFooterViewHolder) viewHolder;
                            footerViewHolder.hideRefreshLoading();
                        }
                    }
                }
                ToastUtils.showToast(getContext(), content);
            }
        });
    }

    @Override
    public void onZoneButtonClick() {
        // Opens the owner's zone with ptUid and the bound nick. Like the other counter buttons
        // below, it reads userInfo.
        UMengEventUtils.onEvent("homepage_title", "动态");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
        bundle.putString("intent.extra.goto.user.homepage.user.nick", userInfo.getNick());
        RouteManager.getInstance().openUserZone(getContext(), bundle);
    }

    @Override
    public void onGameButtonClick() {
        UMengEventUtils.onEvent("homepage_title", "游戏");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.title.nick", userInfo.getNick());
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
        RouteManager.getInstance().openUserGames(getContext(), bundle);
    }

    @Override
    public void onFollowButtonClick() {  // 关注
        UMengEventUtils.onEvent("homepage_title", "关注");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.title.nick", userInfo.getNick());
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
        // true opens the following list, and the fans button below passes false for the followers
        // list, both through openUserFans.
        bundle.putBoolean("intent.extra.attention.type", true);
        RouteManager.getInstance().openUserFans(getContext(), bundle);
    }

    @Override
    public void onFansButtonClick() { //粉丝
        UMengEventUtils.onEvent("homepage_title", "粉丝");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.title.nick", userInfo.getNick());
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
        bundle.putBoolean("intent.extra.attention.type", false);
        RouteManager.getInstance().openUserFans(getContext(), bundle);
    }

    @Override
    public void onPhotoButtonClick() { // 相册
        UMengEventUtils.onEvent("homepage_title", "相册");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.title.nick", userInfo.getNick());
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
        RouteManager.getInstance().openUserPhoto(getContext(), bundle);
    }

    @Override
    public void onPostButtonClick() { //话题
        UMengEventUtils.onEvent("homepage_title", "话题");
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
        bundle.putString("intent.extra.goto.user.homepage.user.nick", userInfo.getNick());
        RouteManager.getInstance().openUserPost(getContext(), bundle);
    }

    @Override
    public void onVisitorIconClick(UserInfoModel.Visitor.VisitorsData visitorsData) {
        // Opens the visitor's home page by the visitor's ptUid. The username extra is filled from
        // the bound owner profile.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.username", userInfo.getNick());
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", visitorsData.getPtUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
        UMengEventUtils.onEvent("homepage_visitor_click");
    }

    @Override
    public void onVisitorLayoutClick(String nickname) {
        Bundle bundle = new Bundle();
        // Opens the full visitor list for this page's owner.
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", this.ptUid);
        bundle.putString("intent.extra.goto.user.homepage.user.nick", nickname);
        RouteManager.getInstance().openUserVisitor(getContext(), bundle);
        UMengEventUtils.onEvent("homepage_more_visitor");
    }

    @Override
    public void onBadgeLayoutClick(ArrayList<MedalVerifyModel> verifyModel) {
        UMengEventUtils.onEvent("homepage_medal_more");
        BadgeDetailDialog badgeDialog = new BadgeDetailDialog(getContext());
        // The badge dialog takes its tab id and name from the provider's current profile model
        // rather than from userInfo.
        badgeDialog.setActivitiesInfo(this.userInfoProvider.getUserMindInfoModel().getTabId(), this.userInfoProvider.getUserMindInfoModel().getTabName());
        badgeDialog.bindView(verifyModel);
        badgeDialog.show();
    }

    @Override
    public void onHeaderBackgroundClick() {
        // Only the owner may change the background. The album opens for one picture with this
        // page's key, so the cropped result comes back through onClipPhotoSaved.
        if (ptUid.equals(UserCenterManager.getPtUid())) {
            if (isBubbleShown) {
                headerView.DismissBubbleView();
            }
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.from.key", pageKey);
            bundle.putInt("intent.extra.max.picture.number", 1);
            bundle.putInt("intent.extra.album.need.crop", 2);
            RouteManager.getInstance().openAlbumList(getContext(), bundle);
        }
    }


    @Override
    public void onUserLevelClick() {
        // The level page opens only on the viewer's own page.
        if (UserCenterManager.getPtUid().equals(ptUid)) {
            UMengEventUtils.onEvent("app_homepage_header_exp");
            RouteManager.getInstance().openUserGradle(getContext());
        }
    }

    @Override
    public void onUserMoodClick() {
        Bundle bundle = new Bundle();
        // The mood editor is prefilled with the bound profile's current mood.
        bundle.putInt("intent.extra.goto.fix.userinfo.title", R.string.modify_userinfo_mood);
        bundle.putString("intent.extra.homepage.userinfo.modify.mood", userInfo.getFeel());
        RouteManager.getInstance().openUserModify(getContext(), bundle);
        UMengEventUtils.onEvent("homepage_mood_edit");
    }

    @Override
    public void onUserHobbyClick() {
        // Shows the hobby tag popup, which closes the keyboard first.
        showHobbyPopup();
        UMengEventUtils.onEvent("homepage_hobbies_edit");
    }

    private void openUserInfoPage() {
        // Passes the bound profile model to the info page, which is null if no profile has been
        // bound.
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent.extra.goto.userinfo.model", userInfo);
        RouteManager.getInstance().openUserInfo(getActivity(), bundle);
    }


    /**
     * 发送评论
     *
     * @param content     内容
     * @param replyUserId 被回复人id
     * @param msgId       被回复信息id
     */
    @Override
    public void sendComment(String content, String replyUserId, String msgId) {
        // A reply aimed at the viewer is refused with a toast and loses its target. A top-level
        // comment carries the empty id set by replyTo("", "", ""). The request is routed on, and
        // its result comes back through the tag.comment.* handlers below.
        if (replyUserId.equals(UserCenterManager.getPtUid())) {
            ToastUtils.showToast(getContext(), getString(R.string.reply_self));
            commentBar.replyTo("", "", "");//清除评论姓名
            return;
        }


        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.add.comment.type", "user");
        bundle.putString("intent.extra.add.comment.tid", this.ptUid);  // 被评论人PtUid
        bundle.putString("intent.extra.add.comment.reuid", replyUserId); // 被回复人PtUid
        bundle.putString("intent.extra.add.comment.msgid", msgId); // 被回复信息id
        bundle.putString("intent.extra.add.comment.content", content); // 评论内容
        bundle.putString("intent.extra.add.comment.gameid", "");
        RouteManager.getInstance().doComment(getContext(), bundle);
        UMengEventUtils.onEvent("homepage_message_issue");
    }

    private void showPendingErrorToast() {
        // Shows the saved text once and then clears it, so a second call shows nothing.
        if (!TextUtils.isEmpty(errorMessage)) {
            ToastUtils.showToast(getContext(), errorMessage);
            errorMessage = "";
        }
    }


    private void onStarMenuClick() {
        // 点击个人主页星标
        UMengEventUtils.onEvent("homepage_sign_star", "添加星标");
        // Only a mutual follow can be starred. The other states toast a hint. In the mutual case
        // the local flag and menu title change before the request is routed, so the menu shows the
        // new state without waiting for a reply.
        UserInfoModel.UserFollowState followState = UserInfoModel.UserFollowState.NoFollow;
        if (isFromComment) {
            followState = commentsProvider.getUserAttentionState();
        } else {
            followState = userInfo.getUserAttentionState();
        }
        switch (followState) {
            case NoFollow:
            case FollowHe:
            case FollowMe:
                ToastUtils.showToast(getContext(), getResources().getString(R.string.user_center_start_hint));
                break;
            case AllFollow:
                if (isStarred) {
                    setStarMark(false);
                    requestFriendStar(false);
                    // 取消星标
                    UMengEventUtils.onEvent("homepage_sign_star", "取消星标");
                } else {
                    // 星标好友
                    setStarMark(true);
                    ToastUtils.showToast(getContext(), getResources().getString(R.string.user_center_start_mark_success));
                    requestFriendStar(true);
                }
                break;
            default:

                break;
        }
    }

    private void onFollowButtonTap() {
        // The keyboard is closed before the follow request is routed.
        KeyboardUtils.hideKeyboard(getContext(), commentBar.getEditView());
        UserInfoModel.UserFollowState followState = UserInfoModel.UserFollowState.NoFollow;
        if (isFromComment) {
            followState = commentsProvider.getUserAttentionState();
        } else {
            followState = userInfo.getUserAttentionState();
        }
        // Each follow state maps to a type code and a direction: NoFollow gives "3" and follow,
        // FollowMe gives "2" and follow, FollowHe gives "1" and unfollow, AllFollow gives "0" and
        // unfollow. onFollowSuccess maps the same codes to the new state; for example "2" sent
        // from FollowMe becomes AllFollow.
        String type = "3";
        boolean isFollow = false;
        switch (followState) {
            case NoFollow:
                type = "3";
                isFollow = true;
                break;
            case FollowHe:
                type = "1";
                isFollow = false;
                break;
            case FollowMe:
                type = "2";
                isFollow = true;
                break;
            case AllFollow:
                type = "0";
                isFollow = false;
                break;
            default:

                break;
        }
        if (isFollow) {
            UMengEventUtils.onEvent("homepage_follow");
        } else {
            UMengEventUtils.onEvent("homepage_unfollow");
        }

        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.uid", this.ptUid);
        bundle.putString("intent.extra.user.follow.type", type);
        bundle.putString("intent.extra.user.nick", userInfo.getNick());
        // The direction is sent as the strings "1" and "0".
        bundle.putString("intent.extra.is.follow", isFollow ? "1" : "0");
        RouteManager.getInstance().doFollow(getContext(), bundle);
    }

    private void refreshFollowState(boolean isSelf) {
        // On the viewer's own page the follow button is hidden, and the stored icon and background
        // are updated to match the profile when they differ.
        if (isSelf) {
            hideFollowButton();

            if (userInfo != null) {
                if (!UserCenterManager.getUserIcon().equals(userInfo.getSface())) {
                    UserCenterManager.setUserIcon(userInfo.getSface());
                }

                if (!UserCenterManager.getBface().equals(userInfo.getBface())) {
                    UserCenterManager.setBface(userInfo.getBface());
                }
            }
        } else {
            // For another user, the button shows the follow state from the source the current mode
            // uses.
            showFollowState(isFromComment ? commentsProvider.getUserAttentionState() : userInfo.getUserAttentionState());
        }
    }

    private void hideFollowButton() {
        followButton.setVisibility(View.GONE);
    }

    private void showFollowState(UserInfoModel.UserFollowState state) {
        followButton.setVisibility(View.VISIBLE);
        setFlowState(state);
    }

    private void showCommentBar() {
        // Swaps the bottom bar for the comment bar, clears the reply target and opens the keyboard
        // on the edit field.
        bottomBar.setVisibility(View.GONE);
        commentBar.setVisibility(View.VISIBLE);
        commentBar.replyTo("", "", "");
        KeyboardUtils.showKeyboard(commentBar.getEditView(), getContext());
    }

    private void updateOwnerActions(String ownerPtUid, boolean isMobileUser, boolean cmtDeny) {
        // Owners who are not mobile-client users get no follow button. For mobile users,
        // refreshFollowState decides between syncing the viewer's own profile and showing the
        // follow state. The mobile and deny flags are passed to the bottom bar either way.
        if (!isMobileUser) {
            hideFollowButton();
        } else {
            refreshFollowState(ownerPtUid.equals(UserCenterManager.getPtUid()));
        }

        bottomBar.showInvitationButton(isMobileUser);
        bottomBar.cmtDeny(cmtDeny);
    }

    private void hideCommentBar() {
        // Closes the comment bar, shows the bottom bar, and refreshes the chat button state from
        // the source the current mode uses. Before anything is bound in normal mode the state is
        // left alone.
        if (commentBar != null) {
            commentBar.setVisibility(View.GONE);
        }
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
            if (isFromComment) {
                bottomBar.showPrivateBtnState(commentsProvider.getUserAttentionState());
            } else if (userInfo != null) {
                bottomBar.showPrivateBtnState(userInfo.getUserAttentionState());
            }
        }
    }

    private void setStarMark(boolean isStar) {
        // Keeps the flag in step with the menu title. On the viewer's own page there is no star
        // item, so only the flag changes.
        isStarred = isStar;
        if (starMenuItem != null) {
            if (isStar) {
                starMenuItem.setTitle(R.string.menu_cancel_started);
            } else {
                starMenuItem.setTitle(R.string.menu_start_friend);
            }
        }
    }

    public void setFlowState(UserInfoModel.UserFollowState followState) {
        // NoFollow and FollowMe both show the add text and icon. FollowHe and AllFollow show the
        // cancel text with separate icons and backgrounds.
        switch (followState) {
            case NoFollow: {
                followButton.setText(getResources().getString(R.string.user_homepage_toptitlebar_attentionbtn_add));
                followButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.m4399_png_user_homepage_fllow_add_icon), null, null, null);
                followButton.setBackgroundResource(R.drawable.m4399_xml_selector_unfollowed_btn);
            }
            break;
            case FollowHe: {
                followButton.setText(getResources().getString(R.string.user_homepage_toptitlebar_attentionbtn_cancel));
                followButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.m4399_png_user_homepage_top_follow_he), null, null, null);
                followButton.setBackgroundResource(R.drawable.m4399_xml_selector_single_followed_btn);
            }
            break;
            case FollowMe: {
                followButton.setText(getResources().getString(R.string.user_homepage_toptitlebar_attentionbtn_add));
                followButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.m4399_png_user_homepage_fllow_add_icon), null, null, null);
                followButton.setBackgroundResource(R.drawable.m4399_xml_selector_unfollowed_btn);
            }
            break;
            case AllFollow: {
                followButton.setText(getResources().getString(R.string.user_homepage_toptitlebar_attentionbtn_cancel));
                followButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.m4399_png_user_homepage_all_follow), null, null, null);
                followButton.setBackgroundResource(R.drawable.m4399_xml_selector_followed_btn);
            }
            break;
        }
        // Padding is set after the background, because setting a background resource can replace
        // the view's padding with the drawable's. At density 2 this gives 8px vertical and 16px
        // horizontal.
        int paddingVertical = DensityUtils.dip2px(getContext(), 4);
        int paddingHorizontal = DensityUtils.dip2px(getContext(), 8);
        followButton.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
    }

    private void requestFriendStar(boolean isStar) {
        Bundle bundle = new Bundle();
        // The star request targets the owner id from the source the current mode uses, with "1" to
        // star and "0" to unstar.
        bundle.putString("intent.extra.user.uid", isFromComment ? commentsProvider.getOwnerPtUid() : userInfo.getPtUid());
        bundle.putString("intent.extra.is.star", isStar ? "1" : "0");
        RouteManager.getInstance().doFriendStar(getContext(), bundle);
    }

    private void showHobbyPopup() {
        if (commentBar != null && commentBar.getEditView() != null) {
            KeyboardUtils.hideKeyboard(getContext(), commentBar.getEditView());
        }
        UMengEventUtils.onEvent("homepage_hobbies");
        // The popup is built once and reused. Its listener is replaced on every showing.
        if (hobbyPopup == null) {
            hobbyPopup = new HobbyTagsPopup(getActivity(), mainView);
        }
        hobbyPopup.setActionListener(new HobbyTagsPopup.OnHobbyTagsSetListener() {
            @Override
            public void onSetTagsSuccess(ArrayList<HobbyModel> tagList) {
                // Saved tags update the stored user tags, the model and the header. If no profile
                // is bound, the result is not shown.
                if (userInfo != null) {
                    UserCenterManager.setUserTag(tagList);
                    userInfo.setTagList(tagList);
                    headerView.setHobbyTag(userInfo.getTagList(), userInfo.getPtUid().equals(UserCenterManager.getPtUid()));
                }
            }
        });
        hobbyPopup.showAtLocation();
    }

    public boolean isShowHobbyTagPW() {
        return hobbyPopup != null && hobbyPopup.isShowing();
    }

    public void dismissPopWindow() {
        if (hobbyPopup != null) {
            hobbyPopup.dismiss();
        }
    }
    //endregion


    //region 事件回调
    @Subscribe(tags = {@Tag("tag.clip.photo.saved")})
    @Keep
    public void onClipPhotoSaved(Bundle bundle) {
        // Reacts only to crops this page started, with clip type 2 and a nonempty path. It then
        // routes the upload, whose progress comes back through the tag.user.bg.upload.* handlers.
        if (pageKey.equals(bundle.getString("intent.extra.from.key"))) {
            int clipResult = bundle.getInt("intent.extra.clip.image.type");
            if (clipResult == 2) {
                String filePath = bundle.getString("intent.extra.doUpload.filepath");
                if (filePath != null && !TextUtils.isEmpty(filePath)) {
                    Bundle uploadBundle = new Bundle();
                    uploadBundle.putString("intent.extra.user.photo.upload.path", filePath);
                    RouteManager.getInstance().doUserBgModify(getContext(), uploadBundle);
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.comment.before")})
    @Keep
    public void onCommentBefore(Bundle bundle) {
        // A loading dialog appears only for user-type comments on this owner, and only while a
        // context exists.
        if ("user".equals(bundle.getString("extra.comment.type"))) {
            String ptUid = bundle.getString("extra.comment.tid");
            if (ptUid != null && ptUid.equals(this.ptUid)) {
                if (getContext() == null) {
                    return;
                }
                loadingDialog = new CommonLoadingDialog(getContext());
                loadingDialog.show(getResources().getString(R.string.loading_add_comment));
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.comment.success")})
    @Keep
    public void onCommentSuccess(Bundle bundle) {
        if ("user".equals(bundle.getString("extra.comment.type"))) {
            String ptUid = bundle.getString("extra.comment.tid");
            if (ptUid != null && ptUid.equals(this.ptUid)) {
                // 未销毁才可关闭窗口
                if (getContext() != null && !getContext().isFinishing()
                        && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (commentBar != null) {
                    commentBar.clearCommentEdit();
                }
                hideCommentBar();
                ToastUtils.showToast(getContext(), getResources().getString(R.string.comment_reply_success));
                if (!isFromComment) {
                    CommentModel commentModel = bundle.getParcelable("extra.comment.model");
                    if (commentModel != null) {
                        commentsProvider.addCommDataToHeader(commentModel);
                        // An empty list first gets a plain Object at index 0, so the new comment
                        // can go at index 1. For example, an empty list becomes [object, comment]
                        // with size 2 and scrolls to position 2. A list of 5 becomes 6 and scrolls
                        // to position 1.
                        if (adapter.getData().size() == 0) {
                            adapter.getData().add(0, new Object());
                            headerView.setCommentEmptyViewVisible(false);
                        }
                        adapter.getData().add(1, commentModel);
                        //  刷新 插入的位置 1+1
                        adapter.notifyItemInserted(1 + 1);
                        // 添加第一条点评则需要滚动到添加相同的位置
                        // 反之滚动一个位置（添加点评时需增加）
                        if (adapter.getData().size() == 2) {
                            recyclerView.smoothScrollToPosition(1 + 1);
                        } else {
                            recyclerView.smoothScrollToPosition(1);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.comment.fail")})
    @Keep
    public void onCommentFail(Bundle bundle) {
        if ("user".equals(bundle.getString("extra.comment.type"))) {
            // 未销毁才可关闭窗口
            if (getContext() != null && !getContext().isFinishing()
                    && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (ptUid != null && ptUid.equals(bundle.getString("extra.comment.tid"))) {
                String errorMessage = bundle.getString("extra.error.content");
                // Error 810 sets the deny flag on the profile and the bottom bar and closes the
                // comment bar. Any other code toasts the server's text.
                if (bundle.getInt("extra.comment.error.code") == 810 && bottomBar != null) {  //禁止留言
                    if (userInfo != null) {
                        userInfo.setCmtDeny(true);
                    }
                    bottomBar.cmtDeny(true);
                    hideCommentBar();
                    ToastUtils.showToast(getContext(), getString(R.string.user_homepage_text_mark_forbid));
                } else {
                    ToastUtils.showToast(getContext(), errorMessage);
                }
            }
        }
    }


    @Subscribe(tags = {@Tag("tag.user.follow.before")})
    @Keep
    public void onFollowBefore(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        // Shows a follow or unfollow loading dialog, chosen by the is-follow flag in the event,
        // for requests about this owner.
        if (uid != null && uid.equals(ptUid)) {
            if (getContext() == null) {
                return;
            }
            boolean isFollow = bundle.getBoolean("intent.extra.is.follow");
            loadingDialog = new CommonLoadingDialog(getContext());
            if (isFollow) {
                loadingDialog.show(getResources().getString(R.string.loading_add_following));
            } else {
                loadingDialog.show(getResources().getString(R.string.loading_remove_following));
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.success")})
    @Keep
    public void onFollowSuccess(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        if (uid != null && uid.equals(ptUid)) {
            // 未销毁才可关闭窗口
            if (getContext() != null && !getContext().isFinishing()
                    && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Each returned type code becomes the state after the action. The button, the profile
            // and, in message mode, the provider are all updated so later taps compute the next
            // code from it.
            String followState = bundle.getString("intent.extra.user.follow.type");
            if (followState != null) {
                switch (followState) {
                    case "0": { // 取消互相关注
                        setFlowState(UserInfoModel.UserFollowState.FollowMe);
                        if (userInfo != null) {
                            userInfo.setUserFollowState(UserInfoModel.UserFollowState.FollowMe);
                        }
                        if (isFromComment) {
                            commentsProvider.setUserFollowState(UserInfoModel.UserFollowState.FollowMe);
                        }
                    }
                    break;
                    case "1": { // 取消单向关注
                        setFlowState(UserInfoModel.UserFollowState.NoFollow);
                        if (userInfo != null) {
                            userInfo.setUserFollowState(UserInfoModel.UserFollowState.NoFollow);
                        }
                        if (isFromComment) {
                            commentsProvider.setUserFollowState(UserInfoModel.UserFollowState.NoFollow);
                        }
                    }
                    break;
                    case "2": { //添加互相关注
                        setFlowState(UserInfoModel.UserFollowState.AllFollow);
                        if (userInfo != null) {
                            userInfo.setUserFollowState(UserInfoModel.UserFollowState.AllFollow);
                        }
                        if (isFromComment) {
                            commentsProvider.setUserFollowState(UserInfoModel.UserFollowState.AllFollow);
                        }
                    }
                    break;
                    case "3": { // 添加单向关注
                        setFlowState(UserInfoModel.UserFollowState.FollowHe);
                        if (userInfo != null) {
                            userInfo.setUserFollowState(UserInfoModel.UserFollowState.FollowHe);
                        }
                        if (isFromComment) {
                            commentsProvider.setUserFollowState(UserInfoModel.UserFollowState.FollowHe);
                        }
                    }
                    break;
                }

                hideCommentBar();

                // Cancelling a mutual follow, type "0", also clears the star mark while the follow
                // button is visible, since starring needs a mutual follow.
                if (followButton.isShown() && "0".equals(followState)) {
                    setStarMark(false);
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.user.follow.fail")})
    @Keep
    public void onFollowFail(Bundle bundle) {
        String uid = bundle.getString("intent.extra.user.uid");
        // Only closes the loading dialog. The follow state and button stay as they were.
        if (uid != null && uid.equals(ptUid)) {
            // 未销毁才可关闭窗口
            if (getContext() != null && !getContext().isFinishing()
                    && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }


    @Subscribe(tags = {@Tag("tag.comment.delete.before")})
    @Keep
    public void onCommentDelBefore(Bundle bundle) {
        // Opens the delete dialog for any user-type comment, with no owner check.
        if ("user".equals(bundle.getString("extra.comment.type"))) {
            if (getContext() == null) {
                return;
            }
            loadingDialog = new CommonLoadingDialog(getContext());
            loadingDialog.show(getResources().getString(R.string.loading_delete_comment));
        }
    }

    @Subscribe(tags = {@Tag("tag.comment.delete.success")})
    @Keep
    public void onCommentDelSuccess(Bundle bundle) {
        if ("user".equals(bundle.getString("extra.comment.type"))) {
            // 未销毁才可关闭窗口
            if (getContext() != null && !getContext().isFinishing()
                    && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The deleted id arrives in the tid extra. In normal mode, if exactly one entry
            // remains it is removed as well, so the list becomes empty and the empty notice shows.
            commentsProvider.delCommDataById(bundle.getString("extra.comment.tid"));
            if (!isFromComment) {
                if (commentsProvider.getUserHomePagerCommentsData().size() == 1) {
                    commentsProvider.getUserHomePagerCommentsData().remove(0);
                }
            }
            adapter.replaceAll(commentsProvider.getUserHomePagerCommentsData());
            if (!isFromComment) {
                showCommentEmptyView(commentsProvider.getUserHomePagerCommentsData().size() == 0);
            }
            hideCommentBar();
        }
    }

    @Subscribe(tags = {@Tag("tag.comment.delete.fail")})
    @Keep
    public void onCommentDelFail(Bundle bundle) {
        if ("user".equals(bundle.getString("extra.comment.type"))) {
            // 未销毁才可关闭窗口
            if (getContext() != null && !getContext().isFinishing()
                    && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // The list is rebuilt from the provider, which still holds the comment, and the
            // server's error text is toasted.
            adapter.replaceAll(commentsProvider.getUserHomePagerCommentsData());
            if (!isFromComment) {
                showCommentEmptyView(commentsProvider.getUserHomePagerCommentsData().size() == 0);
            }
            String errorMessage = bundle.getString("extra.error.content");
            ToastUtils.showToast(getContext(), errorMessage);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.bg.upload.before")})
    @Keep
    public void onUserBgUploadBefore(String uid) {
        if (getContext() == null) {
            return;
        }
        // The upload dialog appears only on the viewer's own page.
        if (ptUid == null) {
            return;
        }
        if (!ptUid.equals(UserCenterManager.getPtUid())) {
            return;
        }
        loadingDialog = new CommonLoadingDialog(getContext());
        loadingDialog.show(getResources().getString(R.string.loading_dosomthing));
    }

    @Subscribe(tags = {@Tag("tag.user.bg.upload.success")})
    @Keep
    public void onUserBgUploadSuccess(Bundle bundle) {
        Bundle args = new Bundle();
        // Passes the uploaded URLs and the local path on as a background change request. Its
        // result comes back through tag.user.bg.modify.*.
        args.putString("intent.extra.user.info.modify.type", "6");
        args.putString("intent.extra.user.background", bundle.getString("intent.extra.user.photo.upload.result.url"));
        args.putString("intent.extra.user.background.for.service", bundle.getString("intent.extra.user.photo.upload.show.url"));
        args.putString("intent.extra.user.photo.upload.path", bundle.getString("intent.extra.user.photo.upload.path"));
        RouteManager.getInstance().modifyUserInfo(getContext(), args);
    }

    @Subscribe(tags = {@Tag("tag.user.bg.upload.fail")})
    @Keep
    public void onUserBgUploadFail(String uid) {
        // Only closes the loading dialog. The background stays as it was.
        if (getContext() != null && !getContext().isFinishing()
                && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Subscribe(tags = {@Tag("tag.user.bg.modify.success")})
    @Keep
    public void onUserBgModifySuccess(Bundle bundle) {
        // On the viewer's own page, the new background needs both a URL and a local path. The URL
        // is stored globally, in the provider's cache and in both models. The header shows the
        // local file at once.
        if (getContext() != null && !getContext().isFinishing()) {
            if (ptUid == null) {
                return;
            }
            if (ptUid.equals(UserCenterManager.getPtUid())) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                String background = bundle.getString("intent.extra.user.background");
                String filePath = bundle.getString("intent.extra.user.photo.upload.path");
                if (TextUtils.isEmpty(background) || TextUtils.isEmpty(filePath)) {
                    return;
                }
                UserCenterManager.setBackgroundUrl(background);
                userInfoProvider.updateBackgroundCacheData(background);
                userInfoProvider.getUserMindInfoModel().setBackground(background);
                headerView.setUserBackgroundFromPath(filePath);
                if (userInfo != null) {
                    userInfo.setBackground(background);
                }
                // Integer.MIN_VALUE is Glide's original-size marker, so the remote image is
                // fetched into the cache at full size without being displayed.
                Glide.with(getContext()).load(background).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.user.bg.modify.fail")})
    @Keep
    public void onUserBgModifyFail(String uid) {
        // Only closes the loading dialog if it is still showing.
        if (getContext() != null && !getContext().isFinishing()
                && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Subscribe(tags = {@Tag("tag.friend.remark.change.success")})
    @Keep
    public void onRemarkModifySuccess(Bundle bundle) {
        String ptuid = bundle.getString("intent.extra.user.uid");
        // The header shows the new remark next to the provider's nick, or "" if that is missing.
        // The list is refreshed so its rows show the remark.
        if (ptUid.equals(ptuid)) {
            String remark = bundle.getString("intent.extra.user.remark");

            String nick = "";
            if (userInfoProvider != null && userInfoProvider.getUserMindInfoModel() != null
                    && userInfoProvider.getUserMindInfoModel().getNick() != null) {
                nick = userInfoProvider.getUserMindInfoModel().getNick();
            }
            headerView.setUserRemark(remark, nick);
            if (userInfo != null) {
                userInfo.setRemark(remark);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.friend.remakr.loadTheme.success")})
    @Keep
    public void onRemarkGet(String s) {
        // Redraws the list after remarks have loaded.
        if (getAdapter() != null) {
            getAdapter().notifyDataSetChanged();
        }
    }

    @Subscribe(tags = {@Tag("tag.user.zone_num_delete_one")})
    @Keep
    public void onUserZoneReduce(String uid) {
        // Only for this owner, once a profile and header exist. The count is read from the
        // provider's model and does not go below 0: for example, 5 becomes 4 and 0 stays 0.
        if (ptUid == null || !ptUid.equals(uid)) {
            return;
        }
        if (userInfo == null || headerView == null) {
            return;
        }
        int moodNum = userInfoProvider.getUserMindInfoModel().getNumFeed();
        if (moodNum > 0) {
            --moodNum;
        }
        userInfo.setNumFeed(moodNum);
        headerView.setZoneNum(String.valueOf(moodNum));
    }

    @Subscribe(tags = {@Tag("tag.game.playing.for.bottom")})
    @Keep
    public void onUserGameReduce(Bundle bundle) {
        if (userInfo == null || headerView == null) {
            return;
        }
        // Sets the absolute count from the event, defaulting to 0, with no owner check.
        int gameNum = bundle.getInt("intent.extra.game.play.num", 0);
        userInfo.setNumGame(gameNum);
        headerView.setGameNum(String.valueOf(gameNum));
    }

    @Subscribe(tags = {@Tag("tag.user.post_num_delete_one")})
    @Keep
    public void onUserPostReduce(String uid) {
        if (ptUid == null || !ptUid.equals(uid)) {
            return;
        }
        if (userInfo == null || headerView == null) {
            return;
        }
        // Decrements the bound profile's topic count and stops at 0.
        int postNum = userInfo.getNumTopic();
        if (postNum > 0) {
            --postNum;
        }
        userInfo.setNumTopic(postNum);
        headerView.setPostNum(String.valueOf(postNum));
    }

    @Subscribe(tags = {@Tag("tag.user.attention_num_add_one")})
    @Keep
    public void onUserAttentionAdd(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (ptUid == null || !ptUid.equals(uid)) {
            return;
        }
        if (userInfo == null || headerView == null) {
            return;
        }
        // Adds one to the follow count of this owner's bound profile and shows the result.
        int attentionNum = userInfo.getNumFollow() + 1;
        userInfo.setNumFollow(attentionNum);
        headerView.setAttentionNum(String.valueOf(attentionNum));
    }

    @Subscribe(tags = {@Tag("tag.user.attention_num_delete_one")})
    @Keep
    public void onUserAttentionReduce(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        if (ptUid == null || !ptUid.equals(uid)) {
            return;
        }
        if (userInfo == null || headerView == null) {
            return;
        }
        // Subtracts one from the follow count and stops at 0.
        int numFollow = userInfo.getNumFollow();
        if (numFollow > 0) {
            --numFollow;
        }
        userInfo.setNumFollow(numFollow);
        headerView.setAttentionNum(String.valueOf(numFollow));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page closes the keyboard and emoji panel and drops any reply target.
        hideUserWriteKeyboard();
    }

    /**
     * 隐藏键盘和表情面板，清除评论姓名
     */
    public void hideUserWriteKeyboard() {
        // The draft text is kept. Only the panels and the reply target are cleared.
        if (commentBar != null) {
            commentBar.hideKeyBoard();
            commentBar.hideEmojiPanel();
            commentBar.replyTo("", "", "");
        }

    }

    private void onUserFieldChanged(String fieldName) {
        // Applies a changed field of the logged-in user, but only on their own page and after a
        // profile has been bound. Field names not listed here are ignored.
        if (headerView == null || userInfo == null) {
            return;
        }
        if (ptUid == null || !ptUid.equals(UserCenterManager.getPtUid())) {
            return;
        }
        switch (fieldName) {
            case "mUserIcon": {
                headerView.setUserIcon(UserCenterManager.getUserIcon());
                userInfo.setSface(UserCenterManager.getUserIcon());
                userInfoProvider.updateUserIconCacheData(UserCenterManager.getUserIcon());
            }
            break;
            case "mHeadGearId": {
                headerView.setUserIconFrameId(UserCenterManager.getHeadGearId());
                userInfo.setHeadgearId(UserCenterManager.getHeadGearId());

                // 更新列表里的头像框
                for (Object obj : commentsProvider.getCommentsDatas()) {
                    if (obj instanceof CommentModel) {
                        if (((CommentModel) obj).getPtUid().equals(UserCenterManager.getPtUid())) {
                            ((CommentModel) obj).setHatId(UserCenterManager.getHeadGearId());
                        }
                    }
                }
                adapter.replaceAll(commentsProvider.getUserHomePagerCommentsData());
                showCommentEmptyView(commentsProvider.getUserHomePagerCommentsData().size() == 0);
            }
            break;
            case "mNick": {
                headerView.setUserNick(UserCenterManager.getPtUid(), UserCenterManager.getNick());
                userInfo.setNick(UserCenterManager.getNick());
            }
            break;
            case "mMood": {
                headerView.setUserMood(UserCenterManager.getMood());
                userInfo.setFeel(UserCenterManager.getMood());
            }
            break;
            case "mCity": {
                headerView.setUserCity(UserCenterManager.getCity());
                userInfo.setCity(UserCenterManager.getCity());
            }
            break;
            case "mSex": {
                // If parsing fails, the header shows sex 0 while the model keeps the raw string.
                int sex = 0;
                try {
                    sex = Integer.parseInt(UserCenterManager.getSex());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                headerView.setUserSex(sex);
                userInfo.setSex(UserCenterManager.getSex());
            }
            break;
            case "mBirthday": {
                // The birthday updates both the age and the star sign in the header.
                long birth = UserCenterManager.getBirthday();
                headerView.setUserAge(birth);
                headerView.setUserStarByDate(new Date(birth * 1000));  //时间戳秒转换为毫秒
                userInfo.setBirthday(birth);
            }
            break;
            case "mUserTags": {
                List<HobbyModel> list = UserCenterManager.getUserTag();
                headerView.setHobbyTag(list, true);
                userInfo.setTagList(list);
            }
            break;
        }
    }

    @Subscribe(tags = {@Tag("tag.send.user.photo.size.change")})
    @Keep
    public void onPhotoDeleteResult(Bundle bundle) {
        // Subtracts the deleted count for this owner and stops at 0. For example, 3 photos with 5
        // deleted gives 0.
        String uid = bundle.getString("intent.extra.user.photo.delete.uid");
        if (ptUid.equals(uid) && userInfo != null && headerView != null) {
            int photoNum = userInfo.getNumPhoto() - bundle.getInt("intent.extra.user.photo.deleted.size");
            photoNum = photoNum < 0 ? 0 : photoNum;
            userInfo.setNumPhoto(photoNum);
            headerView.setUserInfoAlbumNumberText(String.valueOf(userInfo.getNumPhoto()));
        }
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The report item opens a report for this owner with the bound nick. The star item first
        // checks login and runs onStarMenuClick only if the check passes. The method returns false
        // in every case.
        switch (item.getItemId()) {
            case R.id.m4399_menu_report: {
                Bundle bundle = new Bundle();
                bundle.putInt("intent.extra.report.content.type", 4);
                bundle.putString("intent.extra.report.nick", this.userInfo.getNick());
                bundle.putString("intent.extra.report.id", ptUid);
                RouteManager.getInstance().openReport(getContext(), bundle);
            }
            break;
            case R.id.m4399_menu_start_or_cancel_friend: {
                //处理点击菜单星标
                UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                    @Override
                    public void onChecking() {

                    }

                    @Override
                    public void onCheckFinish(Object o, Object... params) {
                        Boolean isPass = (Boolean) o;
                        if (isPass) {
                            onStarMenuClick();
                        }
                    }
                });
            }
            break;
        }
        return false;
    }

    /**
     * 评论查看更多
     */
    @Subscribe(tags = {@Tag("tag.user.home.page.comment.more.click")})
    @Keep
    public void onCommentMoreClick(Object object) {
        // Closes the keyboard only if input is open on the comment field.
        if (KeyboardUtils.isOpenInput(getContext(), commentBar.getEditView())) {
            KeyboardUtils.hideKeyboard(getContext(), commentBar.getEditView());
        }
    }

    //endregion
}
