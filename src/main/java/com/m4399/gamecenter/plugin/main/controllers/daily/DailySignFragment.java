/*
 * Shows a daily sign-in page and handles signing in, browsing past calendar months and opening the
 * linked recommendation, topic, earning and time-box pages. The framework gets the lazily built
 * page provider, loads it, and then calls onDataSetChanged, which binds the shared pageModel to
 * the sign button, timeline, calendar and cards and, while today is still unsigned, starts loading
 * a recommendation web page. Tapping sign goes through checkCaptchaAndSign, an optional captcha
 * dialog, and requestSign. A successful sign updates pageModel from the response and binds it
 * again. The recommendation window appears only once both the sign has succeeded and the web page
 * has loaded its first image, whichever comes last. Registration on the event bus in onCreate is
 * matched by unregistering in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.daily;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.web.AndroidJsInterface;
import com.m4399.gamecenter.plugin.main.controllers.web.DailySignJsInterface;
import com.m4399.gamecenter.plugin.main.controllers.web.LoginJsInterface;
import com.m4399.gamecenter.plugin.main.controllers.web.ShareJSInterface;
import com.m4399.gamecenter.plugin.main.controllers.web.WebDownloadJsInterface;
import com.m4399.gamecenter.plugin.main.dailysign.DailySignCalendarDataProvider;
import com.m4399.gamecenter.plugin.main.dailysign.DailySignDataProvider;
import com.m4399.gamecenter.plugin.main.dailysign.DailySignPageDataProvider;
import com.m4399.gamecenter.plugin.main.manager.dailysign.DailySignManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.TaskType;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.util.LaunchChecker;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.daily.DailySignPageModel;
import com.m4399.gamecenter.plugin.main.models.daily.DailySignResponseModel;
import com.m4399.gamecenter.plugin.main.views.dailysign.CalendarGridView;
import com.m4399.gamecenter.plugin.main.views.dailysign.DailySignTimeline;
import com.m4399.gamecenter.plugin.main.views.dailysign.VerificationCodeDialog;
import com.m4399.gamecenter.plugin.main.widget.web.ScrollWebView;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 每日签到界面
 * 与措辞“新用户入口的每日签到”有关的代码均为定制化处理，应予以注意
 */

public class DailySignFragment extends NetworkFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Page state filled by pageDataProvider; onDataSetChanged binds from it, and onSignSuccess
     * changes its signed fields locally before binding again.
     */
    private DailySignPageModel pageModel;
    private DailySignPageDataProvider pageDataProvider;

    /**
     * Sends the sign request; its response model is read by onSignSuccess to update pageModel.
     */
    private DailySignDataProvider signRequest;
    /**
     * Loads a single calendar month. Its own offset is moved before each load and set back to
     * calendarOffset if the load fails.
     */
    private DailySignCalendarDataProvider calendarLoader;
    private DailySignResponseModel responseModel;
    private DailySignCalendarAdapter calendarAdapter;

    /**
     * Each bridge object is kept in a field so onDestroy can call onDestroy on it and drop the
     * reference.
     */
    private DailySignJsInterface androidJsInterface;
    protected AndroidJsInterface mAndroidJsInterface;
    private ShareJSInterface shareJsInterface;
    private LoginJsInterface loginJsInterface;
    private WebDownloadJsInterface downloadJsInterface;

    /**
     * Set when the recommendation URL starts loading; recommendLoadDuration is measured from it.
     */
    private long pageLoadStartTime;
    /**
     * Set when the sign succeeds; showRecommendWindow reports the delay from this moment until the
     * window is shown.
     */
    private long signSuccessTime;
    private long recommendLoadDuration;
    /**
     * True when showRecommendWindow was called before the web page was ready. The WebViewClient
     * checks it after each image load and, if it is set, tries to show the window again.
     */
    private boolean recommendPendingShow;
    /**
     * Set by the WebViewClient once the first image resource of the recommendation page is
     * requested; showRecommendWindow refuses to show the window until then.
     */
    private boolean recommendLoaded;

    /**
     * Built once, on the first tap that needs a captcha, and reused for later attempts.
     */
    private VerificationCodeDialog captchaDialog;
    private CommonLoadingDialog loadingDialog;
    private MessageDialog emulatorDialog;

    /**
     * Read from the launching intent in initData; besides that it is only logged.
     */
    private boolean fromMyPage;
    private String recommendUrl;

    /**
     * Month offset that has been successfully loaded, counting back from 0, the newest month, up
     * to pageModel.getMaxVisibleCalendarMonth(), the oldest one that may be shown.
     */
    private int calendarOffset = 0;
    /**
     * True while a month load is in flight; the arrow clicks are ignored meanwhile, so offsets
     * never change under a running request.
     */
    private boolean calendarLoading = false;

    //顶部签到
    private RelativeLayout signButton;
    private TextView signSuccessToast;
    private TextView signButtonText;
    private TextView signDescText;
    private TextView signedUserCountText;
    private DailySignTimeline timeline;
    //日历
    private TextView calendarTitleText;
    private ImageView lastMonthButton, nextMonthButton;
    private CalendarGridView calendarGrid;
    //中部推荐
    private RelativeLayout recommendItem;
    private RelativeLayout makeMoneyItem;
    private ImageView recommendIcon;
    private TextView recommendTryText;
    private TextView recommendNameText, recommendDescText;
    private TextView makeMoneyTitleText, makeMoneyDescText;
    //底部其他模块
    private RelativeLayout recommendTopicItem;
    private RelativeLayout timeBoxItem;
    private WebViewLayout recommendWebView;

    private ImageView recommendTopicIcon;
    private TextView recommendTopicText;
    private TextView recommendTopicNameText;
    private TextView recommendTopicDescText;
    private CheckBox notificationCheckBox;
    private TextView timeBoxTitleText;
    private TextView timeBoxDescText;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_daily_sign;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
        // 每天首次进入每日签到页面
        if ((long) Config.getValue(PrefKey.DAILY_SIAN_PRE_DATE) != DateUtils.getTimesTodayMorning()) {
            Config.setValue(PrefKey.DAILY_SIAN_PRE_DATE, DateUtils.getTimesTodayMorning());
            RxBus.get().post("tag.daily.sign.change.ui", "changeUi");
        }
    }

    @Override
    protected void initData(Bundle bundle) {
        //是否从我的页面进入
        fromMyPage = getContext().getIntent().getBooleanExtra("intent.extra.daily.sign.form.my", false);
        if (!fromMyPage) {
            Config.setValue(PrefKey.DAILY_SIGN_BUBBLE, false);
            RxBus.get().post("tag.daily.sign.change.ui", "changeUi");
        }
        super.initData(bundle);
    }

    @Override
    protected void initView(ViewGroup parent, Bundle savedInstanceState) {

        signButton = (RelativeLayout) mainView.findViewById(R.id.daily_sign_btn_sign);
        signButtonText = (TextView) mainView.findViewById(R.id.daily_sign_btn_sign_tv_sign);
        signDescText = (TextView) mainView.findViewById(R.id.daily_sign_btn_sign_tv_desc);
        signSuccessToast = (TextView) mainView.findViewById(R.id.daily_sign_tv_sign_success_toast);
        signedUserCountText = (TextView) mainView.findViewById(R.id.daily_sign_tv_signed_user_count);
        timeline = (DailySignTimeline) mainView.findViewById(R.id.daily_sign_timeline);
        calendarTitleText = (TextView) mainView.findViewById(R.id.daily_sign_tv_calendar_title);
        lastMonthButton = (ImageView) mainView.findViewById(R.id.daily_sign_iv_calendar_last_month);
        nextMonthButton = (ImageView) mainView.findViewById(R.id.daily_sign_iv_calendar_next_month);
        calendarGrid = (CalendarGridView) mainView.findViewById(R.id.daily_sign_gv_calendar);
        recommendItem = (RelativeLayout) mainView.findViewById(R.id.daily_sign_main_recommend_item);
        recommendIcon = (ImageView) mainView.findViewById(R.id.daily_sign_main_recommend_icon);
        recommendTryText = (TextView) mainView.findViewById(R.id.daily_sign_main_recommend_game_tv_try);
        recommendNameText = (TextView) mainView.findViewById(R.id.daily_sign_main_recommend_tv_name);
        recommendDescText = (TextView) mainView.findViewById(R.id.daily_sign_main_recommend_tv_desc);
        makeMoneyItem = (RelativeLayout) mainView.findViewById(R.id.daily_sign_make_money_item);
        makeMoneyTitleText = (TextView) mainView.findViewById(R.id.daily_sign_make_money_tv_title);
        makeMoneyDescText = (TextView) mainView.findViewById(R.id.daily_sign_make_money_tv_desc);
        recommendTopicItem = (RelativeLayout) mainView.findViewById(R.id.daily_sign_recommend_topic_item);
        recommendTopicIcon = (ImageView) mainView.findViewById(R.id.daily_sign_recommend_topic_iv_icon);
        recommendTopicText = (TextView) mainView.findViewById(R.id.daily_sign_recommend_topic_tv_title);
        recommendTopicNameText = (TextView) mainView.findViewById(R.id.daily_sign_recommend_topic_tv_topic);
        recommendTopicDescText = (TextView) mainView.findViewById(R.id.daily_sign_recommend_topic_tv_desc);
        notificationCheckBox = (CheckBox) mainView.findViewById(R.id.daily_sign_checkbox_sign_notification);
        timeBoxItem = (RelativeLayout) mainView.findViewById(R.id.daily_sign_time_box_item);
        timeBoxTitleText = (TextView) mainView.findViewById(R.id.daily_sign_time_box_tv_title);
        timeBoxDescText = (TextView) mainView.findViewById(R.id.daily_sign_time_box_tv_desc);

        signButton.setOnClickListener(this);
        lastMonthButton.setOnClickListener(this);
        nextMonthButton.setOnClickListener(this);
        recommendItem.setOnClickListener(this);
        makeMoneyItem.setOnClickListener(this);
        recommendTopicItem.setOnClickListener(this);
        notificationCheckBox.setOnClickListener(this);
        timeBoxItem.setOnClickListener(this);
        //日历不获取焦点
        calendarGrid.setFocusable(false);
        // The checkbox starts from the alarm's current state; clicking it later toggles the alarm
        // through switchAlarm in onClick.
        notificationCheckBox.setChecked(DailySignManager.getInstance().isOpen());

        //初始化推荐窗口
        recommendWebView = (WebViewLayout) mainView.findViewById(R.id.daily_sign_recommend_dialog_webview);
        ScrollWebView webView = recommendWebView.getWebView();
        webView.setBackgroundColor(getResources().getColor(R.color.hui_33000000));
        // The page counts as loaded when its first image is requested, not when the whole document
        // finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Timber.i(url);
                try {
                    // An invalid URL throws and is only printed. The path excludes the query and
                    // is lower-cased before the check, so "/a/B.PNG?v=1" gives "/a/b.png", which
                    // matches ".png".
                    URL webUrl = new URL(url);
                    String path = webUrl.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        String target = path.toLowerCase();
                        if (target.endsWith(".jpg") || target.endsWith(".png") || target.endsWith(".ico")
                                || target.endsWith(".jpeg") || target.endsWith(".gif") || target.endsWith(".bmp")) {
                            //默认第一张图片加载完毕就认为整个recommendWebView加载完毕
                            recommendLoaded = true;
                            // Time from the start of the URL load to the first image. If no load
                            // was started, pageLoadStartTime is still 0 and this becomes the raw
                            // current time.
                            recommendLoadDuration = System.currentTimeMillis() - pageLoadStartTime;
                            Timber.i("Recommend Window Load Complete, duration: " + recommendLoadDuration);
                            // If the sign succeeded before the page was ready, showRecommendWindow
                            // left this flag set, so the window is shown now.
                            if (recommendPendingShow) {
                                showRecommendWindow();
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

            }
        });
        // Runs after recommendWebView is assigned, because every bridge is built around that view.
        registerRecommendJsInterfaces();
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        setTitle(getContext().getString(R.string.daily_Sign_toolbar_title));
        getToolBar().setTitle(R.string.daily_Sign_toolbar_title);
        getToolBar().setOnMenuItemClickListener(this);
        if (getContext().getIntent().getBooleanExtra("intent.extra.daily.sign.from.newcomer", false)) {
            getToolBar().getMenu().findItem(R.id.m4399_menu_daily_sign_rule).setTitle(R.string.user_edit_finish);
            updateRuleMenuEnabled();
        }
    }

    /**
     * 当从新用户进入，则绑定工具栏，
     */
    private void updateRuleMenuEnabled() {
        // Only when the newcomer manager reports isLeavePage is the item enabled, and then only if
        // the sign task is finished. onSignSuccess calls this again, so a successful sign can
        // enable it.
        if (NewcomerBoonManager.getInstance().isLeavePage()) {
            boolean enable = NewcomerBoonManager.getInstance().isTaskFinish(TaskType.TASK_SIGN_ACTION);
            getToolBar().findViewById(R.id.m4399_menu_daily_sign_rule).setEnabled(enable);
        }
    }

    // 为推荐窗口注册JS接口
    void registerRecommendJsInterfaces() {
        loginJsInterface = new LoginJsInterface(recommendWebView, getContext());
        recommendWebView.addJavascriptInterface(loginJsInterface, "login");
        mAndroidJsInterface = new AndroidJsInterface(recommendWebView, getContext());
        recommendWebView.addJavascriptInterface(mAndroidJsInterface, "android");
        androidJsInterface = new DailySignJsInterface(recommendWebView, getContext());
        recommendWebView.addJavascriptInterface(androidJsInterface, "android");
        shareJsInterface = new ShareJSInterface(recommendWebView, getContext());
        recommendWebView.addJavascriptInterface(shareJsInterface, "shareAPI");
        downloadJsInterface = new WebDownloadJsInterface(recommendWebView, getContext());
        recommendWebView.addJavascriptInterface(downloadJsInterface, "downloadAPI");
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {

        if (pageDataProvider == null) {
            pageDataProvider = new DailySignPageDataProvider();
            pageModel = pageDataProvider.getDailySignPageModel();
            signRequest = new DailySignDataProvider();
            calendarLoader = new DailySignCalendarDataProvider();
            responseModel = signRequest.getResponseModel();
        }
        return pageDataProvider;
    }

    @Override
    protected void onDataSetChanged() {

        //初始化推荐具体逻辑
        recommendUrl = pageModel.getRecommendUrl();
        Timber.i(recommendUrl);
        // onSignSuccess sets isTodaySigned to 1 before calling this method, so a sign never
        // reloads the recommendation page that is already loading.
        if (!TextUtils.isEmpty(recommendUrl) && pageModel.getIsTodaySigned() == 0) {
            //load url
            String cookie = UserCenterManager.getOldAuthCookie();
            // Appends the auth cookie as a query parameter. For example, "/rec" becomes
            // "/rec?scookie=<cookie>" and "/rec?a=1" becomes "/rec?a=1&scookie=<cookie>".
            if (recommendUrl.contains("?")) {
                recommendUrl += "&scookie=" + cookie;
            } else {
                recommendUrl += "?scookie=" + cookie;
            }
            pageLoadStartTime = System.currentTimeMillis();
            ArrayMap params = new ArrayMap();
            // The editor-mode header is sent only when the startup release mode is 2 and the
            // preview-mode config flag is true.
            if (BaseApplication.getApplication().getStartupConfig().getReleaseMode() == 2
                    && (boolean) Config.getValue(SysConfigKey.IS_PREVIEW_MODE)) {
                params.put("dmode", "editor");
            }
            recommendWebView.loadUrl(recommendUrl, params);
        }
        // The adapter is created once from the first calendar model. Later calls reattach the same
        // adapter, and month changes swap its model through setModel.
        if (calendarAdapter == null) {
            calendarAdapter = new DailySignCalendarAdapter(getContext(), pageModel.getCalendarModel());
        }
        calendarGrid.setAdapter(calendarAdapter);
        // The timeline draws the progress of the sign cycle from the cycle length, days signed,
        // today's flag and the list of days that carry a reward.
        timeline.setTimeLineProcess(getContext(), pageModel.getCycleDay(), pageModel.getSignedDay(), pageModel.getIsTodaySigned(), pageModel.getHebiDayList());
        //绑定签到按钮
        if (1 == pageModel.getIsTodaySigned()) {
            signButton.setBackgroundResource(R.mipmap.m4399_png_daily_sign_btn_sign_bg_signed);
            signButtonText.setText(R.string.daily_Sign_btn_sign_title_signed);
            signButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            signButtonText.setTextColor(getResources().getColor(R.color.lv_76d75f));
            signDescText.setTextColor(getResources().getColor(R.color.lv_76d75f));
        }
        // Shows the reward amount from pageModel. After a sign, this is the response's tomorrow
        // value.
        signDescText.setText(String.format(getString(R.string.daily_Sign_btn_sign_desc), pageModel.getHebi()));
        signedUserCountText.setText(String.format(getString(R.string.daily_Sign_today_users), pageModel.getTodayUsers()));
        //初始化日历逻辑
        calendarTitleText.setText(pageModel.getCalendarModel().getCalendarTitle());
        // Offset 0 is the newest month, so the next-month arrow is drawn as unavailable.
        if (calendarOffset == 0) {
            nextMonthButton.setImageResource(R.mipmap.m4399_png_daily_sign_btn_calendar_next_month_unavailable);
        }
        //绑定中部推荐逻辑
        recommendNameText.setText(pageModel.getRecommendModel().getTitle());
        recommendDescText.setText(pageModel.getRecommendModel().getDescription());
        // Type 1 is the game type, which also drives navigation in onClick; only that type gets an
        // icon. Every other type hides the icon.
        if (pageModel.getRecommendModel().getType() == 1) {
            ImageProvide.with(getContext()).load(pageModel.getRecommendModel().getIcoPath()).asBitmap().animate(
                    false).placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                    .into(recommendIcon);
        } else {
            recommendIcon.setVisibility(View.GONE);
        }
        // Style 2 only changes the title color; any other style keeps the layout color.
        if (pageModel.getRecommendModel().getStyle() == 2) {
            recommendNameText.setTextColor(getResources().getColor(R.color.lv_54ba3d));
        }

        //推荐专题逻辑
        recommendTopicNameText.setText(String.format(getString(R.string.daily_Sign_today_topic), pageModel.getRecommendTopicModel().getName()));
        recommendTopicDescText.setText(pageModel.getRecommendTopicModel().getDesc());
        // With a positive count the HTML format string includes the number of days; with 0 or less
        // the new-user text is used.
        if (pageModel.getTimeBoxDays() > 0) {
            timeBoxDescText.setText(Html.fromHtml(String.format(getString(R.string.daily_Sign_time_box_desc), pageModel.getTimeBoxDays())));
        } else {
            timeBoxDescText.setText(getString(R.string.daily_Sign_time_box_new_user_desc));
        }
    }

    // 按当前偏移加载日历月份
    private void loadCalendarMonth() {
        calendarLoading = true;
        calendarLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess() {
                // Skips updating views once the activity is gone.
                if (ActivityStateUtils.isDestroy(getActivity())) {
                    Timber.e("load data success but context is null");
                    return;
                }
                calendarOffset = calendarLoader.getOffset();
                calendarLoading = false;
                calendarAdapter.setModel(calendarLoader.getCalendarModel());
                calendarAdapter.notifyDataSetChanged();
                calendarTitleText.setText(calendarLoader.getCalendarModel().getCalendarTitle());
                // Arrow images follow the committed offset. With a maximum of 3: offset 0 disables
                // next, offset 3 disables last, and offsets 1 or 2 enable both.
                if (calendarOffset == 0) {
                    nextMonthButton.setImageResource(R.mipmap.m4399_png_daily_sign_btn_calendar_next_month_unavailable);
                    lastMonthButton.setImageResource(R.mipmap.m4399_png_daily_sign_btn_calendar_last_month);
                } else if (calendarOffset == pageModel.getMaxVisibleCalendarMonth()) {
                    nextMonthButton.setImageResource(R.mipmap.m4399_png_daily_sign_btn_calendar_next_month);
                    lastMonthButton.setImageResource(R.mipmap.m4399_png_daily_sign_btn_calendar_last_month_unavailable);
                } else {
                    nextMonthButton.setImageResource(R.mipmap.m4399_png_daily_sign_btn_calendar_next_month);
                    lastMonthButton.setImageResource(R.mipmap.m4399_png_daily_sign_btn_calendar_last_month);
                }
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject responseBody) {
                Timber.e("code:" + statusCode + "\nmessage:" + content + "\nfailureType:" + errorCode);
                // Rolls back the earlier move. For example, with committed offset 1, a last-month
                // tap sets the loader to 2; if that load fails, the loader goes back to 1.
                calendarLoader.setOffset(calendarOffset);
                calendarLoading = false;
            }
        });
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_daily_sign;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_menu_daily_sign_rule:
                // From the newcomer entrance this item was relabeled as finish in initToolBar, so
                // it closes the activity instead of opening the rules.
                if (getContext().getIntent().getBooleanExtra("intent.extra.daily.sign.from.newcomer", false)) {
                    getContext().finish();
                    break;
                }
                UMengEventUtils.onEvent("ad_registration_rules");
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.from.key", "registration");
                bundle.putString("intent.extra.small.assistants.position", "RulesOfRegistration");
                // Opens the assistant page at its registration-rules position.
                RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        //检测模拟器逻辑
        boolean isSimulatorOrParallel = LaunchChecker.checkEmulatorAndParallelWithoutToast(getActivity());
        if (isSimulatorOrParallel) {
            emulatorDialog = new MessageDialog(getContext());
            emulatorDialog.setDialogOneButtomTheme(ButtonStyle.Default);
            emulatorDialog.setCancelable(true);
            if (emulatorDialog.getWindow() != null) {
                // Animation id 0 makes the dialog appear without a window animation.
                emulatorDialog.getWindow().setWindowAnimations(0);
            }
            emulatorDialog.setOnDialogOneButtonClickListener(new MessageDialog.OneButtonClickListener() {
                @Override
                public DialogResult onButtonClick() {
                    getContext().finish();
                    return DialogResult.OK;
                }
            });
            emulatorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    getContext().finish();
                }
            });
            emulatorDialog.show(getString(R.string.daily_Sign_emulator_exit_dialog_title), getString(R.string.daily_Sign_emulator_exit_dialog_content), getString(R.string.close));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (recommendWebView != null) {
            recommendWebView.stopLoading();
            recommendWebView.loadData("<a></a>", "text/html", "utf-8");
            recommendWebView.removeAllViews();
            recommendWebView.setVisibility(View.GONE);
            recommendWebView.onDestroy();
            recommendWebView = null;
        }
        if (loginJsInterface != null) {
            loginJsInterface.onDestroy();
            loginJsInterface = null;
        }
        if (mAndroidJsInterface != null) {
            mAndroidJsInterface.onDestroy();
            mAndroidJsInterface = null;
        }
        if (androidJsInterface != null) {
            androidJsInterface.onDestroy();
            androidJsInterface = null;
        }
        if (shareJsInterface != null) {
            shareJsInterface.onDestroy();
            shareJsInterface = null;
        }
        if (downloadJsInterface != null) {
            downloadJsInterface.onDestroy();
            downloadJsInterface = null;
        }
        RxBus.get().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // A single Bundle is shared by every branch, and each branch fills only the keys its
        // target page reads.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            //点击签到按钮
            case R.id.daily_sign_btn_sign:
                checkCaptchaAndSign();
                break;
            //点击日历前一个月
            case R.id.daily_sign_iv_calendar_last_month:
                // Steps one month further back. It is allowed only when no load is running and the
                // committed offset is below the maximum: with a maximum of 3, offset 2 moves to 3,
                // and offset 3 is ignored.
                if (!calendarLoading) {
                    if (calendarOffset <= pageModel.getMaxVisibleCalendarMonth() - 1) {
                        calendarLoader.setOffset(calendarLoader.getOffset() + 1);
                        loadCalendarMonth();
                        return;
                    }
                }
                break;
            //点击日历后一个月
            case R.id.daily_sign_iv_calendar_next_month:
                if (!calendarLoading) {
                    // Steps one month forward, toward offset 0. It is allowed only when no load is
                    // running and the committed offset is above 0.
                    if (calendarOffset > 0) {
                        calendarLoader.setOffset(calendarLoader.getOffset() - 1);
                        loadCalendarMonth();
                        return;
                    }
                }
                break;
            case R.id.daily_sign_main_recommend_item:
                //跳转到游戏详情页
                if (pageModel.getRecommendModel().getType() == 1) {
                    UMengEventUtils.onEvent("goto_game_activity", "游戏类型");
                    bundle.putInt("intent.extra.game.id", pageModel.getRecommendModel().getTid());
                    RouteManager.getInstance().openGameDetail(getContext(), bundle);
                } else if (pageModel.getRecommendModel().getType() == 2) {
                    UMengEventUtils.onEvent("goto_game_activity", "活动类型");
                    //跳转到活动详情
                    bundle.putInt("intent.extra.activity.id", pageModel.getRecommendModel().getTid());
                    bundle.putString("intent.extra.activity.title", "活动详情");
                    bundle.putString("intent.extra.activity.url", pageModel.getRecommendModel().getHuodongUrl());
                    RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
                }
                break;
            case R.id.daily_sign_make_money_item:
                UMengEventUtils.onEvent("goto_gain_money");
                bundle.putBoolean("intent.extra.is.delete.sign", true);
                bundle.putString("intent.extra.from.page.name", "每日签到－赚零花钱");
                RouteManager.getInstance().openMakeMoneyHome(getContext(), bundle);
                break;
            case R.id.daily_sign_recommend_topic_item:
                //跳转到专题详情页
                UMengEventUtils.onEvent("goto_today_topic");
                // The topic id is passed as a string, built by string concatenation.
                bundle.putString("topic.id", pageModel.getRecommendTopicModel().getId() + "");
                RouteManager.getInstance().openTopicDetail(getContext(), bundle);
                break;
            case R.id.daily_sign_time_box_item:
                //跳转到时光盒活动页
                Map<String, String> maps = new HashMap<>();
                maps.put("type", "我的时光盒");
                UMengEventUtils.onEvent("ad_registration_activity_click", maps);
                // The analytics event is always sent, but the activity page opens only when a
                // time-box URL is present.
                if (!TextUtils.isEmpty(pageModel.getTimeBoxUrl())) {
                    bundle.putString("intent.extra.activity.title", "活动详情");
                    bundle.putString("intent.extra.activity.url", pageModel.getTimeBoxUrl());
                    bundle.putInt("intent.extra.activity.id", pageModel.getTimeBoxID());
                    RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
                }
                break;
            case R.id.daily_sign_checkbox_sign_notification:
                // By the time the click is delivered the checkbox has already toggled, so
                // isChecked() gives the new state. That state and 72000L are passed to
                // switchAlarm.
                DailySignManager.getInstance().switchAlarm(notificationCheckBox.isChecked(), 72000L);
                UMengEventUtils.onEvent("ad_switch", notificationCheckBox.isChecked() ? "开" : "关");
                break;
        }
    }

    private void checkCaptchaAndSign() {

        if (pageModel.getIsTodaySigned() == 0) {
            if (!TextUtils.isEmpty(pageModel.getVerificationModel().getCaptchaID())) {
                if (captchaDialog == null) {
                    captchaDialog = new VerificationCodeDialog(getContext(), (BaseApplication.getApplication().getServerHostManager()
                            .getApiServerHost(0) + "/"
                            + pageModel.getVerificationModel().getCaptchaURL()));
                    captchaDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
                    // Not cancelable, so the dialog can be closed only by its buttons, a
                    // successful sign, or a failure that is not a wrong code.
                    captchaDialog.setCancelable(false);
                    captchaDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                        @Override
                        public DialogResult onLeftBtnClick() {
                            captchaDialog.dismiss();
                            return DialogResult.Cancel;
                        }

                        @Override
                        public DialogResult onRightBtnClick() {
                            String verificationCode = captchaDialog.getVerificationCode();
                            // An empty code is not sent. The dialog shows an alert instead and
                            // stays open.
                            if (!TextUtils.isEmpty(verificationCode)) {
                                requestSign(verificationCode);
                            } else {
                                captchaDialog.showAlertTitle(getString(R.string.daily_Sign_sign_verification_dialog_input_empty_alert));
                            }
                            return DialogResult.OK;
                        }

                    });
                }
                // Each tap shows the same dialog again, keeping its earlier picture and state.
                captchaDialog.show();
            } else {
                requestSign(null);
            }
        }
    }

    @TargetApi(12)
    private void requestSign(String verificationCode) {

        if (!TextUtils.isEmpty(pageModel.getVerificationModel().getCaptchaID())) {
            signRequest.setVerificationCode(verificationCode);
            signRequest.setCaptchaId(pageModel.getVerificationModel().getCaptchaID());
        }
        signRequest.setParamDay(pageModel.getSignedDay());
        signRequest.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                //如果在对话框内输入则是，loadingDialog
                if (captchaDialog != null && captchaDialog.isShowing()) {
                    if (loadingDialog == null) {
                        loadingDialog = new CommonLoadingDialog(getContext());
                    }
                    loadingDialog.show(getResources().getString(R.string.daily_Sign_sign_verifying));
                }
            }

            @Override
            public void onSuccess() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                onSignSuccess();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int errorCode, JSONObject responseBody) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                handleSignFailure(statusCode, content, responseBody, errorCode);
            }
        });
    }

    @TargetApi(12)
    private void onSignSuccess() {

        UMengEventUtils.onEvent("ad_registration");
        DailySignManager.getInstance().onSignEvent();
        String time = responseModel.getTime() + "";
        //发送新用户签到成功标记
        Observable.just(time).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                postNewUserTag(s);
            }

            public void postNewUserTag(String stringTime) {
                RxBus.get().post("tag.daily.sign.for.new.user", stringTime);
            }
        });
        if (ActivityStateUtils.isDestroy(getActivity())) {
            Timber.e("sign success but context is null");
            return;
        }
        signSuccessTime = System.currentTimeMillis();
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }

        Timber.i("this page com from my: " + fromMyPage);
        // This may only set recommendPendingShow, if the web page has not loaded yet.
        showRecommendWindow();
        // Runs before the update below, so the toast shows the reward value held before the sign,
        // not the response's tomorrow value.
        showSignSuccessToast();
        pageModel.setSignedDay(responseModel.getSignedDay());
        pageModel.setTodayUsers(responseModel.getTodayUsers());
        pageModel.setHebi(responseModel.getTomorrowHebi());
        // Marking today as signed before onDataSetChanged applies the signed button style and
        // keeps the recommendation URL from loading again.
        pageModel.setIsTodaySigned(1);
        calendarAdapter.setIsSignedToday(1);
        onDataSetChanged();
        // Re-checks the newcomer task, which may now be finished.
        updateRuleMenuEnabled();
    }

    private void showRecommendWindow() {
        // The window is shown only when the page was not opened from the newcomer entrance, the
        // web view still exists, and its first image has loaded. It fades in over 100 ms, and both
        // timings are reported in whole seconds, so 2500 ms is sent as "2". Otherwise the pending
        // flag is set, and the WebViewClient retries on each later image load; for the newcomer
        // entrance that retry is always refused.
        boolean fromNewUserEntrance = (getContext() != null) && getContext().getIntent().getBooleanExtra("intent.extra.daily.sign.from.newcomer", false);
        if (!fromNewUserEntrance && recommendWebView != null && recommendLoaded) {
            recommendWebView.setAlpha(0f);
            recommendWebView.setVisibility(View.VISIBLE);
            recommendWebView.animate().alpha(1f).setDuration(100).setListener(null);
            long latency = System.currentTimeMillis() - signSuccessTime;
            Timber.i("Recommend Window Load Complete, duration: " + recommendLoadDuration);
            Timber.i("Recommend Window Load latency : " + latency);
            Map<String, String> maps = new HashMap<>();
            maps.put("rec_window_load_duration", (recommendLoadDuration / 1000) + "");
            maps.put("rec_window_show_latency", (latency / 1000) + "");
            UMengEventUtils.onEvent("dev_error_common_count", maps);
            recommendPendingShow = false;
        } else {
            //未加载完毕，标记等待加载完成调用
            recommendPendingShow = true;
        }
    }

    private void showSignSuccessToast() {
        // The text uses pageModel's current reward. The animation listener hides the view again
        // when the animation ends.
        signSuccessToast.setText(String.format(getString(R.string.daily_Sign_sign_success_toast), pageModel.getHebi()));
        signSuccessToast.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_anim_txt_toast);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                signSuccessToast.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                signSuccessToast.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        signSuccessToast.startAnimation(animation);
    }

    private void handleSignFailure(int statusCode, String content, JSONObject responseBody, int errorCode) {
        // Returns early if the activity is gone. A wrong-code status, compared against statusCode,
        // while the captcha dialog is open keeps the dialog, shows the message and loads a new
        // picture. Any other failure closes the dialog and shows the server message as a toast.
        Timber.e("code:" + statusCode + "\nmessage:" + content + "\nfailureType:" + errorCode);
        if (ActivityStateUtils.isDestroy(getActivity())) {
            Timber.e("sign success but context is null");
            return;
        }

        if (statusCode == DailySignResponseModel.VERIFICATION_CODE_WRONG) {
            if (captchaDialog != null && captchaDialog.isShowing()) {
                captchaDialog.showAlertTitle(content);
                captchaDialog.refreshVerificationPic();
                return;
            }
        }
        if (captchaDialog != null && captchaDialog.isShowing()) {
            captchaDialog.dismiss();
        }
        ToastUtils.showToast(getContext(), content);
    }

    @Subscribe(tags = {@Tag("tag.daily.sign.for.new.user")})
    @Keep
    public void onDailySignForNewUser(String time) {
    }

    @TargetApi(12)
    public void onBackPressed() {
        if (recommendWebView.getVisibility() == View.VISIBLE) {
            recommendWebView.setVisibility(View.GONE);
        } else {
            getContext().finish();
        }
    }

    @Subscribe(tags = {
            @Tag("onLoginStatusChanged")
    })
    @Keep
    public void onLoginStatusChanged(Boolean isLogin) {
        if (isLogin) {
            onReloadData();
        } else {
            getContext().finish();
        }
    }
}
