/*
 * Shows one game comment and its replies in a WebView, with a native reply bar underneath. The
 * page comes from an HTML template in assets: intent values are filled in, the result is written
 * to a cache file, and that file is loaded. The page reports back over RxBus tags. These events
 * open the reply input, show or dismiss a loading dialog, show a confirm dialog whose buttons call
 * back into page JavaScript, and flush JavaScript held until the first load-success event. A login
 * tip is shown while the user is logged out, limited by a persisted counter.
 */
package com.m4399.gamecenter.plugin.main.controllers.comment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.AssetsUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.CommentJsInterface;
import com.m4399.gamecenter.plugin.main.helper.CommentRequestHelper;
import com.m4399.gamecenter.plugin.main.helper.KeyboardVisibilityAssistant;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 游戏评论详情
 */
public class CommentDetailActivity extends BaseWebViewActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener {

    //评论详情页模板
    public final String GAME_COMMENT_LIST_TEMPLATE = "m4399_template_comment_listdetail_game.html";

    /**
     * Vertical touch positions recorded by onTouch; on ACTION_UP their gap decides whether a drag
     * over the WebView closes the reply input.
     */
    private float downY;
    private float moveY;

    /**
     * Reply-target data sent back to the page by sendComment. It is cleared after sending and
     * whenever the input is hidden, so the next message goes out with empty data.
     */
    private String replyJson;

    private String gameId;
    private String relateId;
    private String gameTitle;
    private String from;

    private String icon;
    private String replyHint;


    /**
     * Kept as strings from the intent. likeNum is put into the template; replyNum decides whether
     * the keyboard opens by itself once the page loads.
     */
    private String likeNum;
    private String replyNum;

    private EditText commentEdit;
    private Button confirmButton;
    private boolean likeState;
    private LinearLayout editLayout;

    private CommonLoadingDialog loadingDialog;
    private View loginTipView;
    /**
     * Set only by the tip's close button. Only showLoginTipIfNeeded checks it; the login-status
     * subscriber does not.
     */
    private boolean loginTipClosed;

    @Override
    protected String getWebViewUrl() {
        // Empty because the page is loaded by loadTemplate from the generated cache file.
        return "";
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_comment_detail;
    }

    @Override
    protected void initToolBar() {
        super.initToolBar();
        setTitle("评论详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // ADJUST_RESIZE shrinks the content area when the keyboard opens, so the bottom reply bar
        // stays above the keyboard instead of being covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);

        // Registers the @Subscribe methods below for their tags; the matching unregister is in
        // onDestroy.
        RxBus.get().register(this);

        loadTemplate();

        // Observed on the main thread because the callback changes loginTipView visibility.
        registerSubscriber(UserCenterManager.getInstance()
                .asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        updateLoginTip(aBoolean);
                    }

                    // Logged in hides the tip. Logged out shows it only if it is hidden and has
                    // been shown fewer than 3 times, then stores count+1: a stored 2 shows it and
                    // saves 3, after which this path never shows it again.
                    void updateLoginTip(Boolean loginStatus) {
                        if (loginStatus) {
                            loginTipView.setVisibility(View.GONE);
                        } else {
                            int count = (int) Config.getValue(PrefKey.GAME_COMMENT_DETAIL_LOGIN_TIP_COUNT);
                            if ((count < 3) && loginTipView.getVisibility() == View.GONE) {
                                loginTipView.setVisibility(View.VISIBLE);
                                count++;
                                Config.setValue(PrefKey.GAME_COMMENT_DETAIL_LOGIN_TIP_COUNT, count);
                            }
                        }
                    }
                }));
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);

        gameId = intent.getStringExtra("intent.extra.game.id");
        relateId = intent.getStringExtra("intent.extra.comment.detail.relate.id");
        gameTitle = intent.getStringExtra("intent.extra.comment.detail.title");
        // Local only, because the reply id is needed just for checkComment when the page was
        // opened from a notice.
        String relaId = intent.getStringExtra("intent.extra.comment.detail.reply.id");
        from = intent.getStringExtra("intent.extra.comment.detail.from");
        icon = intent.getStringExtra("intent.extra.comment.detail.icoN");
        replyHint = intent.getStringExtra("intent.extra.comment.reply.hint");
        replyJson = intent.getStringExtra("intent.extra.comment.reply.json");
        likeState = intent.getBooleanExtra("intent.extra.comment.like.state",false);
        likeNum = intent.getStringExtra("intent.extra.comment.like.num");
        replyNum = intent.getStringExtra("intent.extra.comment.reply.num");
        // Only the "notice" entry point triggers checkComment; TextUtils.equals already returns
        // false for a null from.
        if(!TextUtils.isEmpty(from) && TextUtils.equals(from,"notice")) {
            CommentRequestHelper.checkComment(CommentDetailActivity.this,relateId,relaId);
        }
    }

    @Override
    protected void addWebViewToParent(ViewGroup parentView, WebViewLayout contentView) {
        // Inserts the WebView as the parent's third child so it sits at that place in the layout's
        // stacking; addView throws if the parent has fewer than two children.
        if (parentView != null) {
            parentView.addView(contentView, 2);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The game header is shown only for the "notice" entry point, where the user did not
        // arrive from the game page.
        boolean showGame = (! TextUtils.isEmpty(from)) && TextUtils.equals(from,"notice");

        View gameLayout  = findViewById(R.id.comment_detail_game_layout);
        if(gameLayout != null)  {
            gameLayout.setVisibility(showGame ? View.VISIBLE : View.GONE);
            gameLayout.setOnClickListener(this);
        }

        TextView gameName = (TextView) findViewById(R.id.comment_detail_game_name);
        if(gameName != null && ! TextUtils.isEmpty(gameTitle)) gameName.setText(gameTitle);

        ImageView gameIcon = (ImageView) findViewById(R.id.comment_detail_game_icon);
        if(gameIcon != null) ImageProvide.with(this)
                .load(icon)
                .wifiLoad(true)
                .asBitmap()
                .placeholder(R.drawable.m4399_patch9_common_placeholder_gameicon_default)
                .into(gameIcon);

        commentEdit = (EditText)findViewById(R.id.comment_detail_edit);
        if(commentEdit != null) {
            commentEdit.addTextChangedListener(this);
            commentEdit.setOnClickListener(this);
        }

        confirmButton = (Button) findViewById(R.id.comment_detail_confirm_btn);
        editLayout = (LinearLayout) findViewById(R.id.comment_detail_edit_layout);
        // The reply bar starts hidden. loadSuccess or a reply request makes it visible.
        if(editLayout != null) editLayout.setVisibility(View.GONE);

        loginTipView = findViewById(R.id.ll_login_tip);
        initLoginTip();

        // The WebView and its inner view are made non-focusable so touching the page does not take
        // focus away from commentEdit.
        mWebView.setFocusable(false);
        mWebView.setFocusableInTouchMode(false);
        mWebView.getWebView().setFocusableInTouchMode(false);

        // onTouch always returns false, so the WebView still scrolls; the listener only measures
        // drags.
        mWebView.getWebView().setOnTouchListener(this);
        // Keyboard closing routes to hideReplyInput. Keyboard opening re-shows the confirm button
        // and may show the login tip.
        KeyboardVisibilityAssistant.assistActivity(this, new KeyboardVisibilityAssistant.OnKeyboardListener() {
            @Override
            public void onKeyboardListener(boolean visible) {
                if(! visible) {
                    hideReplyInput();
                } else {
                    if(confirmButton != null && confirmButton.getVisibility() == View.GONE) {
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                    showLoginTipIfNeeded();
                }
            }
        });
    }

    @Override
    protected void initJavascriptInterface(WebViewLayout webview) {
        super.initJavascriptInterface(webview);

        // The page reaches this interface as the JavaScript object "android".
        CommentJsInterface commentJsInterface = new CommentJsInterface(mWebView,this);
        mWebView.addJavascriptInterface(commentJsInterface,"android");
    }

    /**
     * Reads relateId, gameId, likeState and likeNum, so these fields must already hold the intent
     * values when this runs.
     */
    private void loadTemplate() {

        String template = AssetsUtils.readAssetsFile(this,GAME_COMMENT_LIST_TEMPLATE);
        String html = "";
        int commentId = NumberUtils.toInt(relateId);

        //如果ID号为0，则清空
        if(! TextUtils.isEmpty(template) && commentId != 0) {
            String pauth = URLEncoder.encode((String) Config.getValue(SysConfigKey.AUTH_PAUTH));

            // Example: likeState true and likeNum "12" give "1" and 12. An empty likeNum puts the
            // two-character literal "" into the template, so the script sees an empty string
            // instead of a number.
            html = template.replace("<{$game_id}>",String.valueOf(NumberUtils.toInt(gameId)))
                    .replace("<{$comment_id}>", String.valueOf(commentId))
                    .replace("<{$online}>","1")
                    .replace("<{$pauth}>",pauth)
                    .replace("<{$like}>",likeState ? "1" : "0")
                    .replace("<{$like_num}>",TextUtils.isEmpty(likeNum) ? "\"\"" : String.valueOf(NumberUtils.toInt(likeNum)));
        }

        // One file per app cache directory, overwritten on each load because append is false.
        File cacheFile = new File(StorageManager.getAppCachePath() + "/" + GAME_COMMENT_LIST_TEMPLATE);
        try {
            String cachePath = cacheFile.getAbsolutePath();
            //生成文件缓存
            FileUtils.writeToFile(cacheFile,html,false);
            mWebView.loadUrl("file:///"+cachePath);
        }catch(IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        // The confirm case is reached only while the edit text is non-empty, because onTextChanged
        // attaches this listener to the button only then.
        switch(v.getId()) {
            case R.id.comment_detail_game_layout:
                openGameDetail(gameId,gameTitle);
                break;
            case R.id.comment_detail_edit:
                confirmButton.setVisibility(View.VISIBLE);
                break;

            case R.id.comment_detail_confirm_btn:
                sendComment();
                break;
        }
    }

    private void openGameDetail(String gameId,String title) {
        Bundle bundle = new Bundle();
        // The game id is sent as an int, matching the int used in the template.
        bundle.putInt("intent.extra.game.id", NumberUtils.toInt(gameId));
        bundle.putString("intent.extra.game.name",title);
        RouteManager.getInstance().openGameDetail(CommentDetailActivity.this,bundle);
    }

    @Override
    public void onWebViewPageFinished(WebViewLayout webview, String url) {
        super.onWebViewPageFinished(webview, url);

        // A reply hint from the intent means the page was opened to reply straight away. The 300
        // ms delay lets the page settle before the input is focused.
        if(! TextUtils.isEmpty(replyHint)) {
            Observable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            focusReplyInput(aLong);
                        }

                        void focusReplyInput(Long tick) {
                            // The timer fires after a delay, so the activity may already be
                            // closing; in that case the views are left alone.
                            if(isFinishing()) return;

                            // The keyboard opens automatically only when replyNum parses to 0;
                            // otherwise the input gets focus and the hint without the keyboard.
                            if(NumberUtils.toInt(replyNum) == 0) KeyboardUtils.showKeyboard(commentEdit, CommentDetailActivity.this);
                            editLayout.setVisibility(View.VISIBLE);
                            commentEdit.requestFocus();
                            commentEdit.setHint(replyHint);
                            // Clears any leftover text so the hint is visible.
                            commentEdit.setText("");
                            confirmButton.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                moveY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // Example: down at y=100 and last move at y=140 gives 40 > 25, so the input
                // closes; a 10 px wobble leaves it open.
                if(Math.abs((moveY - downY)) > 25f) {
                    hideReplyInput();
                }
                break;
        }
        return false;
    }

    /***
     * 显示回复留言输入框
     */
    private void showReplyInput(final String hint) {

        // The 150 ms delay runs after the caller returns, and the keyboard is shown before the bar
        // is made visible and focused.
        Observable.timer(150,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        showInputDelayed(aLong);
                    }

                    void showInputDelayed(Long tick) {
                        if(isFinishing()) return;

                        KeyboardUtils.showKeyboard(commentEdit, CommentDetailActivity.this);
                        if (editLayout.getVisibility() == View.GONE) editLayout.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);
                        commentEdit.requestFocus();
                        commentEdit.setHint(hint);
                    }
                });
    }

    /**
     * replyJson is cleared at once so a later send does not target the old reply. The hint and
     * button are reset 150 ms later, once the keyboard has gone.
     */
    private void hideReplyInput() {
        KeyboardUtils.hideKeyboard(this,commentEdit);
        replyJson = null;

        Observable.timer(150,TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        refreshHint(aLong);
                    }

                    private void refreshHint(Long tick) {
                        if (commentEdit == null) return;
                        // With no draft, the default hint returns and the confirm button hides.
                        // With a draft, the button stays visible so the text can still be sent.
                        if(TextUtils.isEmpty(commentEdit.getText().toString())) {
                            commentEdit.setHint(getString(R.string.comment_replay_comment));
                            if(confirmButton != null) confirmButton.setVisibility(View.GONE);
                        } else if(confirmButton != null) confirmButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    /*保存页面加载完成前未执行的js*/
    private String pendingJs;
    /**
     * Becomes true on the first load-success event and never resets; until then commentAction
     * stores JavaScript in pendingJs instead of running it.
     */
    private boolean pageLoaded = false;
    /**
     * 发送留言
     */
    private void sendComment() {

        // Newlines become <br> before escaping, so "a\nb" is sent as "a<br>b" and the page
        // receives markup instead of a raw line break.
        String message = commentEdit.getText().toString().replaceAll("\n","<br>");

        String json = buildReplyJson(message,replyJson);
        // The call is formatted into the js_prefix string resource and run through loadUrl, which
        // hands the new reply to the page's loadList.newReply.
        mWebView.loadUrl(getString(R.string.js_prefix,"loadList.newReply(" + json + ")"));

        // Resets the input to the plain reply-to-comment state after the page has been given the
        // message.
        commentEdit.setText("");
        commentEdit.clearFocus();
        replyJson = null;
        commentEdit.setHint(getString(R.string.comment_replay_comment));
        //友盟统计
        UMengEventUtils.onEvent("ad_game_details_reply_comment_send");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the register in onCreate, so bus events stop reaching this destroyed
        // activity.
        RxBus.get().unregister(this);

        replyHint = null;
        pendingJs = null;
    }

    /**
     * Reply request from the page. An empty hint falls back to the default reply text, the target
     * data is stored for sendComment, and any draft is cleared before the input opens.
     */
    @Subscribe(tags = {@Tag("tag.comment.reply")})
    @Keep
    public void setReplay(final Bundle bundle) {

        String hint = bundle.getString("intent.extra.comment.reply.hint");
        String inputHint = TextUtils.isEmpty(hint) ?
                getString(R.string.comment_replay_comment) : hint;
        replyJson = bundle.getString("intent.extra.comment.reply.json");
        commentEdit.setText("");

        showReplyInput(inputHint);
    }

    /**
     * The tag string is matched as written, comma included. The keyboard is hidden first so it
     * does not cover the loading dialog.
     */
    @Subscribe(tags = {@Tag("tag.comment,reply.request")})
    @Keep
    public void loading(String data) {

        KeyboardUtils.hideKeyboard(this,commentEdit);

        JSONObject object = JSONUtils.parseJSONObjectFromString(data);
        String action = JSONUtils.getString("action",object);
        String state = JSONUtils.getString("state",object);

        // Created once on first use and reused for later events.
        if(loadingDialog == null) loadingDialog = new CommonLoadingDialog(this);

        // onBefore shows a dialog only for "reply" and "reply_del", each with its own message;
        // other actions show nothing. Both failure and success dismiss the dialog and drop
        // replyHint.
        switch(state) {
            case "onBefore" :
                if("reply".equals(action)) {
                    loadingDialog.show(R.string.comment_game_pushing);
                    return;
                }
                if("reply_del".equals(action)) {
                    loadingDialog.show(R.string.comment_reply_del);
                    return;
                }
                break;

            case "onFailure":
            case "onSuccess":
                loadingDialog.dismiss();
                replyHint = null;
                break;
        }
    }

    /**
     * Each call shows or hides the reply bar by the success flag. Only the first call flushes
     * pendingJs and sets pageLoaded; later calls only toggle the bar.
     */
    @Subscribe(tags={@Tag("tag.comment.page.load.success")})
    @Keep
    public void loadSuccess(Boolean success) {
        if(editLayout != null) {
            editLayout.setVisibility(success? View.VISIBLE : View.GONE);
        }

        if(! pageLoaded) {
            if (!TextUtils.isEmpty(pendingJs) && mWebView != null) {
                mWebView.loadUrl(pendingJs);
                pendingJs = null;
            }

            pageLoaded = true;
        }
    }

    /**
     * The page sends a message and two JavaScript function names; each button calls its function
     * with no arguments.
     */
    @Subscribe(tags={@Tag("tag.comment.detail.dialog")})
    @Keep
    public void dialog(String jsonData) {

        JSONObject object = JSONUtils.parseJSONObjectFromString(jsonData);

        String msg = JSONUtils.getString("msg", object);
        final String cancelFunc = JSONUtils.getString("cancel", object);
        final String confirmFunc = JSONUtils.getString("confirm", object);

        //弹窗
        MessageDialog confirmDeleteDialog=new MessageDialog(this);
        confirmDeleteDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        confirmDeleteDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {

            @Override
            public DialogResult onRightBtnClick() {

                mWebView.loadUrl(getString(R.string.js_prefix,cancelFunc + "()"));
                return null;
            }

            @Override
            public DialogResult onLeftBtnClick() {

                mWebView.loadUrl(getString(R.string.js_prefix,confirmFunc + "()"));
                return null;
            }
        });
        // Labels are passed in the order delete, then cancel.
        confirmDeleteDialog.showDialog(msg,"",getString(R.string.delete),getString(R.string.cancel));
    }

    /**
     * Only a failed "like" not sent from "detail" builds JavaScript. Example: failure code 5 gives
     * supportErrorCallback(5).
     */
    @Subscribe(tags={@Tag("tag.comment.action")})
    @Keep
    public void commentAction(Bundle data) {

        if(mWebView == null) return;

        String state = data.getString("intent.extra.comment.action.state");
        String from = data.getString("intent.extra.comment.action.from");
        String action = data.getString("intent.extra.comment.action");
        String js = "";

        //点赞失败
        if("onFailure".equals(state) && ! "detail".equals(from) &&
                "like".equals(action)) {
            js = getString(R.string.js_prefix,
                    "supportErrorCallback(" + data.getInt("intent.extra.comment.action.failure.code") + ")");
        }

        if(pageLoaded) {
            if(!TextUtils.isEmpty(js)) mWebView.loadUrl(js);
        } else {
            // Before the page loads, each event replaces pendingJs, so only the last one counts,
            // and an event that builds no script clears an earlier one.
            pendingJs = js;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the keyboard when the activity leaves the foreground so it is not left open over
        // another screen.
        KeyboardUtils.hideKeyboard(this,commentEdit);
    }

    /**
     * Example: message He said "hi" with no data gives {"message" : "He said \"hi\"", "data" :
     * ''}. data is wrapped in single quotes so the page receives it as a string.
     */
    private String buildReplyJson(String message,String data) {

        // 转义反斜杠、引号和换行符，避免破坏js字符串
        message = escapeJsString(message);

        String json = "{";
        json += "\"message\" : \"" + message + "\", ";
        json += "\"data\" : ";
        data = TextUtils.isEmpty(data) ? "" : escapeJsString(data);
        json += "'" + data + "'";
        return json + "}";
    }

    /**
     * Backslashes are doubled first so the backslashes added by the later replacements are not
     * doubled again. U+2028 and U+2029 are escaped because JavaScript treats them as line breaks
     * inside string literals.
     */
    private static String escapeJsString(String value) {
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Non-empty text gives opaque white, an enabled button and an attached click listener. Empty
     * text gives half-transparent white (alpha 127) and no listener, so tapping does nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if(s.length() > 0) {
            confirmButton.setTextColor(0xffffffff);
            confirmButton.setEnabled(true);
            confirmButton.setOnClickListener(this);
        } else {
            confirmButton.setTextColor(Color.argb(127,255,255,255));
            confirmButton.setEnabled(false);
            confirmButton.setOnClickListener(null);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    protected boolean isRefreshTitleWithWeb() {
        return false;
    }

    /**
     * Shares the stored count with the login-status subscriber, so both paths together show the
     * tip at most three times from a count of 0. This path also respects the close button.
     */
    private void showLoginTipIfNeeded() {
        int count = (int) Config.getValue(PrefKey.GAME_COMMENT_DETAIL_LOGIN_TIP_COUNT);
        if (!UserCenterManager.isLogin() && count < 3 && loginTipView.getVisibility() == View.GONE && !loginTipClosed) {
            loginTipView.setVisibility(View.VISIBLE);
            count++;
            Config.setValue(PrefKey.GAME_COMMENT_DETAIL_LOGIN_TIP_COUNT, count);
        }
    }

    /**
     * Tapping the tip hides the keyboard and opens login. The close button hides the tip and sets
     * loginTipClosed.
     */
    private void initLoginTip() {
        loginTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(CommentDetailActivity.this, commentEdit);
                // Opened with the application context instead of this activity.
                RouteManager.getInstance().openLogin(PluginApplication.getContext(), null);

                UMengEventUtils.onEvent("ad_game_details_comment_login", "评论详情页");
            }
        });
        ((ImageView) loginTipView.findViewById(R.id.ibtn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginTipClosed = true;
                loginTipView.setVisibility(View.GONE);
            }
        });
    }
}
