/*
 * Shows the introduction tab of a game detail screen and switches it between a progress wheel, a
 * load-failure panel, a no-data panel and the filled-in sections. Data arrives through bindView,
 * which always stores the model; once the view exists, it inflates a stub layout of sections,
 * looks them up in initSections and binds each from the model. A failure bundle handed to setError
 * before the view exists is replayed in onViewCreated instead of binding. The comment section is
 * created in code, inserted after the recommend section and driven by scripts run on page finish
 * and by RxBus events. It is torn down in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.SystemIntentHelper;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.CommentJsHelper;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameNoticeModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameDetailDescribeBlock;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameDetailNoticeBlock;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroCommentSection;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroFamilySection;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroGameHubBlock;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroHotGiftSection;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroInformationSection;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroLiveSection;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroRecommendSection;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroScreenShotSection;
import com.m4399.gamecenter.plugin.main.views.gamedetail.GameIntroTagSection;
import com.m4399.gamecenter.plugin.main.widget.web.PageStateListener;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.BaseFragment;
import com.pnikosis.materialishprogress.ProgressWheel;

import java.util.List;

import timber.log.Timber;

/**
 * Registered on RxBus from onCreate to onDestroy, so its subscriber methods can run while no view
 * exists; each one checks for that state before touching views.
 */
public class GameDetailIntroFragment extends BaseFragment implements View.OnClickListener{

    private ProgressWheel progressWheel;
    private LinearLayout introContainer;
    private RelativeLayout noDataLayout;

    private TextView userFromText;
    private GameDetailDescribeBlock describeBlock;
    private GameIntroHotGiftSection hotGiftSection;
    private GameIntroInformationSection informationSection;
    private GameIntroLiveSection liveSection;
    private GameIntroFamilySection familySection;
    private GameIntroGameHubBlock gameHubBlock;
    private GameIntroTagSection tagSection;
    private GameIntroRecommendSection recommendSection;
    private NestedScrollView scrollView;
    private GameDetailNoticeBlock noticeBlock;
    private GameIntroScreenShotSection screenShotSection;

    private View loadFailLayout;
    private GameIntroCommentSection commentSection;
    /**
     * Last model passed to bindView. onViewCreated and onLoadFailure use it to rebind cached
     * content.
     */
    private GameDetailModel gameDetail;

    /**
     * When true, bindView scrolls past the screenshots and expands the description after the first
     * layout pass; it must be set before bindView runs.
     */
    private boolean isFromDailyRecViewMore;
    /**
     * Failure stored by setError and read only in onViewCreated. While it is non-null, every view
     * creation shows the failure instead of binding gameDetail.
     */
    private Bundle loadErrorBundle;
    /**
     * Latest non-empty script from the header-update event; it runs after the activity's comment
     * script on each page finish.
     */
    private String commentHeaderJs;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_game_detail_intro;
    }

    @Override
    protected void initView(ViewGroup fragmentContainer, Bundle savedInstanceState) {
        scrollView = (NestedScrollView) mainView.findViewById(R.id.nested_scroll_view);
        progressWheel = (ProgressWheel) mainView.findViewById(R.id.progressBar);

        introContainer = (LinearLayout) mainView.findViewById(R.id.ll_intro);
        noDataLayout = (RelativeLayout) mainView.findViewById(R.id.rl_no_data);
        loadFailLayout = mainView.findViewById(R.id.load_fail_layout);
        loadFailLayout.setOnClickListener(this);

        screenShotSection = (GameIntroScreenShotSection) introContainer.findViewById(R.id.section_image_container);
        screenShotSection.setUmengImage("ad_game_details_screen_shut");
    }

    /**
     * Runs on every non-empty bindView, after inflateStubView, so the lookups inside
     * introContainer can reach the stub's views.
     */
    private void initSections() {
        userFromText = (TextView) introContainer.findViewById(R.id.tv_game_from_user);

        describeBlock = (GameDetailDescribeBlock) introContainer.findViewById(R.id.section_description);
        describeBlock.setVisibility(View.GONE);

        hotGiftSection = (GameIntroHotGiftSection) introContainer.findViewById(R.id.section_hot_gift);
        informationSection = (GameIntroInformationSection) introContainer.findViewById(R.id.section_information);
        liveSection = (GameIntroLiveSection) introContainer.findViewById(R.id.section_live);
        familySection = (GameIntroFamilySection) introContainer.findViewById(R.id.section_family);
        gameHubBlock = (GameIntroGameHubBlock) introContainer.findViewById(R.id.section_game_hub);
        tagSection = (GameIntroTagSection) introContainer.findViewById(R.id.section_tag);
        recommendSection = (GameIntroRecommendSection) introContainer.findViewById(R.id.section_games);
        addCommentSection();
        noticeBlock = (GameDetailNoticeBlock) introContainer.findViewById(R.id.section_notice);
        noticeBlock.setOnClickListener(this);

        // If the report text is absent, the NullPointerException from setOnClickListener is caught
        // and printed, so binding can go on.
        try {
            TextView reportText = (TextView) introContainer.findViewById(R.id.tv_report);
            reportText.setOnClickListener(this);
            reportText.setText(Html.fromHtml(getString(R.string.game_problem_click_to_report)));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加评论区域
     */
    private void addCommentSection() {
        // The section is created once per fragment instance. A Throwable from its constructor is
        // logged and leaves the field null, and the null checks below then skip inserting it.
        if (commentSection == null) {
            try {
                commentSection = new GameIntroCommentSection(getActivity());
            } catch (Throwable t) {
                Timber.e(t.toString());
            }
        }
        // Checking for membership keeps repeated bindView calls from adding the section twice.
        boolean ifContains = commentSection != null && introContainer.indexOfChild(commentSection) >= 0;
        if (commentSection != null && !ifContains) {
            // The section goes right after the recommend section. If that section is missing,
            // indexOfChild returns -1, so index + 1 is 0 and the comment section goes first.
            int index = introContainer.indexOfChild(recommendSection);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Converts 8 dp to pixels for the current screen density.
            params.topMargin = DensityUtils.dip2px(BaseApplication.getApplication(), 8.0F);
            if (introContainer != null) {
                introContainer.removeView(commentSection);
                introContainer.addView(commentSection, index + 1, params);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy.
        RxBus.get().register(this);
    }

    @Subscribe(tags = {@Tag("tag_game_detail_load_before")})
    @Keep
    public void onLoadBefore(Integer gameId) {
        // Events carry a game id, and events for any other game are ignored.
        if (gameId != ((GameDetailActivity) getActivity()).getGameId()){
            return;
        }
        // The loading state is shown only while the activity has not finished loading and no
        // non-empty model is held, so a reload does not hide content already on screen.
        if (isViewCreated() && !((GameDetailActivity) getActivity()).isDetailLoaded() && (gameDetail == null || gameDetail.isEmpty())) {
            screenShotSection.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.VISIBLE);
            loadFailLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(tags = {@Tag("tag_game_detail_load_failure")})
    @Keep
    public void onLoadFailure(Bundle result) {
        int gameId = result.getInt("game_id");
        int code = result.getInt("error_code");
        String message = result.getString("error_message");
        if (gameId != ((GameDetailActivity) getActivity()).getGameId()){
            return;
        }

        if (isViewCreated()) {
            // With a non-empty model already held, the failure is not shown and the cached model
            // is rebound instead.
            if (gameDetail != null && !gameDetail.isEmpty()) {
                loadFailLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                progressWheel.setVisibility(View.GONE);
                bindView(gameDetail);
            } else {
                loadFailLayout.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);
                screenShotSection.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                showLoadFailure(code, message);
            }
        }
    }
    /**
     * 加载失败时显示，区分网络错误和业务错误
     */
    private void showLoadFailure(int code, String message) {
        TextView loadTipText = (TextView) loadFailLayout.findViewById(R.id.tv_load_tip);
        Button loadActionButton = (Button) loadFailLayout.findViewById(R.id.btn_check_net);
        // A zero code or an empty message counts as a network error: the tip is formatted with
        // code 0 and the button opens the system network settings. Otherwise the server message is
        // shown and the button asks the activity to reload.
        if (code == 0 || TextUtils.isEmpty(message)) {
            loadTipText.setText(getResources().getString(R.string.http_status_code_0_with_tip, 0));
            loadActionButton.setText(R.string.check_network);
            loadActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = SystemIntentHelper.createNetworkSetting();
                    startActivity(intent);
                }
            });
        } else {
            loadTipText.setText(message);
            if (!TextUtils.isEmpty(message)) {
                loadActionButton.setText(R.string.refresh);
            }
            loadActionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((GameDetailActivity) getActivity()).reloadDetail();
                }
            });
        }
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Registers the progress wheel with the shop theme so it follows the current skin.
        ShopThemeManager.addSkinViewByFragment(this, progressWheel);
    }

    @Override
    public void onDestroy() {
        // The comment section is released before the superclass's onDestroy, and the bus is
        // unregistered only after it.
        removeCommentSection();
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * 移除评论
     */
    private void removeCommentSection() {
        // Stops loading, replaces the page with minimal markup, drops child views, hides the
        // section and destroys it. Setting the field to null then makes later bus events return
        // early.
        if (commentSection != null) {
            commentSection.stopLoading();
            commentSection.loadData("<a></a>", "text/html", "utf-8");
            commentSection.removeAllViews();
            commentSection.setVisibility(View.GONE);
            commentSection.onDestroy();
            commentSection = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If bindView ran before the view existed, gameDetail is already stored and is bound here.
        if (loadErrorBundle == null) {
            bindView(gameDetail);
        } else {
            onLoadFailure(loadErrorBundle);
        }
    }

    /**
     * Takes effect only if called before onViewCreated, because the bundle is read nowhere else.
     */
    public void setError(Bundle result) {
        loadErrorBundle = result;
    }

    /**
     * A null model is ignored and the previous one kept. A model that arrives before the view
     * exists is stored and bound later by onViewCreated.
     */
    public void bindView(GameDetailModel gameDetail) {
        if (gameDetail == null) {
            return;
        }
        this.gameDetail = gameDetail;
        if (scrollView == null){
            return;
        }
        // An empty model shows the no-data panel and hides the screenshots, the loader and the
        // failure panel.
        if (gameDetail.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            screenShotSection.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            progressWheel.setVisibility(View.GONE);
            loadFailLayout.setVisibility(View.GONE);

            // Order matters: the stub must be inflated before initSections can find its views, and
            // the sections must be found before bindDetailData uses them.
            inflateStubView();
            initSections();
            bindDetailData();

            if (isFromDailyRecViewMore) {
                // Waits for the description to be laid out so getBottom returns a real position.
                // The listener removes itself so the scroll and expansion happen only once.
                describeBlock.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final int height = screenShotSection.getBottom();
                        // Scrolls to 20 px above the bottom of the screenshots. For example, a
                        // bottom of 600 scrolls to 580.
                        scrollView.smoothScrollTo(0, height - 20);
                        describeBlock.openDescribe();
                        describeBlock.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }
        }
    }

    private void bindDetailData() {
        // There is no media when the screenshot list is empty and there is no video URL.
        boolean isNoMedia = gameDetail.getScreenPath().isEmpty() && TextUtils.isEmpty(gameDetail.getVideoUrl());
        screenShotSection.bindView(gameDetail);

        int padding = (int) PluginApplication.getContext().getResources().getDimension(R.dimen.md_base_paddingx2);
        if (isNoMedia){
            userFromText.setPadding(padding, padding, padding, padding);
        }
        userFromText.setVisibility(gameDetail.isProvidedByUser() ? View.VISIBLE : View.GONE);
        // With no media and no user-source line, the description block gets the same top padding,
        // keeping its other three sides as they were.
        if(isNoMedia && !gameDetail.isProvidedByUser()){
            describeBlock.setPadding(describeBlock.getPaddingLeft(),
                    padding,
                    describeBlock.getPaddingRight(),
                    describeBlock.getPaddingBottom());
        }
        describeBlock.bindUIWithData(gameDetail);
        hotGiftSection.bindView(gameDetail.getGameDetailHotGIftModel());
        informationSection.bindView(gameDetail.getGameRelates());
        familySection.bindView(gameDetail.getIntroFamilyModelList(), gameDetail.getAppName());
        gameHubBlock.bindView(gameDetail.getIntroGameHubModelList(), gameDetail.getQuanID(),gameDetail.getForumID());
        tagSection.bindView(gameDetail.getGameTags());
        recommendSection.bindView(gameDetail.getStatFlag(), gameDetail.getSuggestGame());
        noticeBlock.setNotice(gameDetail.getGameNotice());

        // Catches exceptions from the comment section, including a NullPointerException if
        // creation failed, so the sections already bound above remain.
        try {
            // The template is loaded once per section instance; the flag stops repeated bindView
            // calls from reloading the page.
            if (!commentSection.isLoadTemplate()) {
                commentSection.bindView(gameDetail);
                commentSection.setLoadTemplate(true);
            }

            // The activity's comment script is read now and captured for every later page finish.
            final String commentJs = ((GameDetailActivity) getActivity()).getCommentJS();
            commentSection.setWebViewPageListener(new PageStateListener() {
                @Override
                public void onWebViewPageStart(WebViewLayout webView, String url, Bitmap favicon) {

                }

                @Override
                public void onWebViewPageFinished(WebViewLayout webView, String url) {
                    // Runs on each page finish, first the activity's script and then any header
                    // script received so far.
                    CommentJsHelper.executeJs(commentSection, commentJs);
                    if(!TextUtils.isEmpty(commentHeaderJs)){
                        CommentJsHelper.executeJs(commentSection, commentHeaderJs);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void inflateStubView() {
        // The report text acts as a marker that the stub is already inflated, so repeated calls
        // return early instead of inflating it again.
        View stubView = introContainer.findViewById(R.id.tv_report);
        if (stubView != null) {
            return;
        }
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(scrollView.getContext());
            // Attaches the inflated views directly to introContainer. Any Throwable is printed,
            // which leaves the stub sections absent.
            layoutInflater.inflate(R.layout.m4399_view_stub_game_detail_intro, introContainer, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the report page with the game's report URL and app id, and logs the click event.
        if (v.getId() == R.id.tv_report) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.webview.url", gameDetail.getGameReportUrl());
            bundle.putInt("intent.extra.game.id", gameDetail.getAppId());
            RouteManager.getInstance().openGameReport(getActivity(), bundle);
            UMengEventUtils.onEvent("ad_game_details_report_click");
        } else if (v.getId() == R.id.load_fail_layout) {
            ((GameDetailActivity) getActivity()).reloadDetail();
        } else if (v.getId() == R.id.section_notice) {
            final GameNoticeModel gameNotice = gameDetail.getGameNotice();
            // Only type 1 opens the game hub post, using the notice's tag id as the post id; it
            // then falls through to the default break. Other types only log the event below.
            switch (gameNotice.getType()) {
                case 1:
                    final Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.gamehub.post.id", gameNotice.getTagId());
                    bundle.putInt("intent.extra.gamehub.id", gameNotice.getQuanId());
                    RouteManager.getInstance().openGameHubPostDetail(getActivity(), bundle);
                default:
                    break;
            }
            // Logged for every notice click, whatever the notice type.
            UMengEventUtils.onEvent("ad_game_details_intro_notice", gameDetail.getAppName());
        }
    }

    @Subscribe(tags = {@Tag("tag.game.detail.comment.success")})
    @Keep
    public void commentSuccess(Bundle bundle) {
        if (commentSection == null) {
            return;
        }
        // The section decides whether the bundle belongs to it. The rating defaults to 3 when
        // missing, and the built script adds the new comment to the page.
        if (bundle != null && commentSection.checkDataValid(bundle)) {
            String content = bundle.getString("intent.extra.comment.content");
            int rate = bundle.getInt("intent.extra.comment.rating", 3);
            String time = bundle.getString("intent.extra.comment.action.time");
            String js = CommentJsHelper.createAddCommentJs(rate, content, time);
            CommentJsHelper.executeJs(commentSection, js);
        }
    }


    @Subscribe(tags = {@Tag("tag.comment.action")})
    @Keep
    public void commentAction(Bundle bundle) {
        if (commentSection == null) {
            return;
        }
        String state = bundle.getString("intent.extra.comment.action.state");
        // Only successful actions are applied, and actions whose source is "introduction" are
        // skipped.
        if ("onSuccess".equals(state)) {
            String from = bundle.getString("intent.extra.comment.action.from");
            String info = bundle.getString("intent.extra.comment.action.info");
            if (!"introduction".equals(from)) {
                // info is inserted into the script as-is, so it must already be a valid script
                // expression.
                String js = "m_comment.localUpdate(" + info + ")";
                // Wraps the call with the js_prefix format string before running it.
                js = getString(R.string.js_prefix, js);
                CommentJsHelper.executeJs(commentSection, js);
            }
        }

    }

    @Subscribe(tags = {@Tag("onLoginStatusChanged")})
    @Keep
    public void onLoginStatusChanged(Boolean isLoginStatus) {
        if (commentSection == null){
            return;
        }
        // Whatever the Boolean says, the comment page is reloaded with the current pauth value
        // from config, quoted as a string literal.
        String authPauth = (String) Config.getValue(SysConfigKey.AUTH_PAUTH);
        String js = "m_comment.reload(\"" + authPauth + "\")";
        js = getString(R.string.js_prefix, js);
        CommentJsHelper.executeJs(commentSection, js);
    }

    @Subscribe(tags = @Tag("tag.comment.update.header") )
    @Keep
    public void update(String js){
        // Empty scripts are ignored, so the last non-empty one stays. It runs only at the next
        // page finish.
        if(!TextUtils.isEmpty(js)){
            commentHeaderJs = js;
        }
    }

    public void setIsFromDailyRecViewMore(boolean isFromDailyRecViewMore) {
        this.isFromDailyRecViewMore = isFromDailyRecViewMore;
    }

    /**
     * liveSection stays null until the first non-empty bindView has run initSections, so calls
     * made before then are dropped.
     */
    public void bindSectionLive(List<LiveModel> models, String entrance){
        if (liveSection == null){
            return;
        }
        // Fewer than two models hides the section. For example, a single live entry is not shown.
        if (models.isEmpty()
                || models.size() < 2) {
            liveSection.setVisibility(View.GONE);
            return;
        }
        liveSection.setVisibility(View.VISIBLE);
        liveSection.bindView(models, entrance);
    }
}
