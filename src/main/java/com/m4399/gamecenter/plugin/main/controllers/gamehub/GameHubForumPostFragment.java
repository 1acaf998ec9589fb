package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.EditTextDialog;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.WebViewDownloadListener;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.providers.gamehub.RawJsonProvider;
import com.m4399.gamecenter.plugin.main.manager.gamehub.GameHubSubscribeHelper;
import com.m4399.gamecenter.plugin.main.manager.remark.RecentManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.gamehub.PostPreferences;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.views.gamehub.MessageSendListener;
import com.m4399.gamecenter.plugin.main.views.gamehub.PostReplyBottomBar;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * 论坛单编辑器回复帖子webview页面
 */
public class GameHubForumPostFragment extends GameHubForumTemplateFragment
        implements View.OnTouchListener, GameHubPostActivity.PostDetailMoreActionListener,
        WebViewReloadListener, MessageSendListener {

    //评论发送参数key
    public static String KEY_UPLOAD_FILE_NAME = "fileName";
    //装载   回复帖子  input、commit、加载 的容器
    private PostReplyBottomBar replyBottomBar;
    //是否是我的
    private boolean isMyPost;
    private int replyId;
    private int showGameHubEntry = 1;
    private CommonLoadingDialog loadingDialog;
    //输入框锁定
    private boolean replyBarLocked = false;
    private boolean webPageLoading = true;
    private boolean pageIsLoading = true;
    private RelativeLayout lockLayout;
    private boolean reloadPending = false;
    //输入框规则相关
    private final int ENTRY_TYPE_EMOJI = 1;//1:emoji 2：相册 8：@好友
    private final int ENTRY_TYPE_EXTRA = 2;
    private final int ENTRY_TYPE_AT_FRIEND = 8;
    private boolean extraPanelEnabled = true;

    //列表刷新回调函数名
    private String listUpdateCallback;
    //输入提交回调函数名
    private String editorCommitCallback;
    private String fromSource;
    //图片上传相关
    private String pictureLocalPath;
    private GameHubPostActivity postActivity;
    private String replyExtraJson = "";
    //上一个@的ptuid
    private String previousPtUid = "";
    private boolean isFirstLoad = true;
    // 记录设备可实际展示Webview高度
    private int visibleWebHeight;
    EditTextDialog nickDialog;
    private int deviceHeight;

    private boolean supportsFilter;
    private boolean supportsOrder;
    private boolean supportsGoto;
    private boolean supportsPrevNext;

    /**
     * 锁定状态
     */
    private enum EditorLockState {
        DEFAULT(-1), // 默认初始状态
        EDIT(0), // 编辑
        LOCK(1), // 锁定
        SEND_BTN_DISABLE(2);//发送按钮不可点击

        private int stateCode;

        EditorLockState(int stateCode) {
            this.stateCode = stateCode;
        }

        public static EditorLockState fromCode(int stateCode) {
            switch (stateCode) {
                case 0:
                    return EDIT;
                case 1:
                    return LOCK;
                case 2:
                    return SEND_BTN_DISABLE;
                default:
                    return DEFAULT;
            }
        }
    }

    /**
     * webview控件，获取用户输入信息
     *
     * @return
     */
    public String getUserWriteContent() {
        String result = replyBottomBar.getMessageInputView().getText()
                .toString();
        return result;
    }

    public EditText getUserWriteEditText() {
        return replyBottomBar.getMessageInputView();
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mForumsId = savedInstanceState.getInt("intent.extra.gamehub.forums.id", 0);
        mPostId = savedInstanceState.getInt("intent.extra.gamehub.post.id", 0);
        mGameHubId = savedInstanceState.getInt("intent.extra.gamehub.id", 0);
        isMyPost = savedInstanceState.getBoolean("intent.extra.gamehub.is.my", false);
        showGameHubEntry = savedInstanceState.getInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
        fromSource = savedInstanceState.getString("intent.extra.gamehub.forum.from");

        //通过深度链接启动
        if (IntentHelper.isStartByWeb(getActivity().getIntent())) {
            ArrayMap<String, String> param = IntentHelper.getUriParams(getActivity().getIntent());
            mGameHubId = Integer.valueOf(param.get("gameHubId"));
            mPostId = Integer.valueOf(param.get("topicId"));
            mForumsId = Integer.valueOf(param.get("forumsId"));
        }

        if (mPostId <= 0) {
            getActivity().finish();
            Timber.e("post id invalid");
        } else {
            replyId = savedInstanceState.getInt("intent.extra.gamehub.post.reply.id", 0);
            mAppendParam = savedInstanceState.getString("intent_extra_gamehub_append_param_key");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //监听论坛
        RxBus.get().register(this);
    }


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_post;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layoutParent = (ViewGroup) mainView.findViewById(R.id.layout_parent);
        lockLayout = (RelativeLayout) mainView.findViewById(R.id.mLockLayout);

        layoutParent.addView(mWebView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setDownloadListener(new WebViewDownloadListener(getActivity()));
        mWebView.getWebView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // 重置下回复输入框
                        if (replyBottomBar.isInputViewEmpty()) {
                            replyExtraJson = "{\"type\":1}";
                            replyBottomBar.setMessageInputHint(getString(R.string.gamehub_post_add_content_hint));
                            extraPanelEnabled = true;
                            replyBottomBar.setAddExtraButtonClick(true);
                        }
                        replyBottomBar.hideAllPanels();
                        KeyboardUtils.hideKeyboard(postActivity, replyBottomBar.getMessageInputView());
                        break;
                    default:
                        break;
                }
                return false;
            }
        });


        postActivity = (GameHubPostActivity) getActivity();
        postActivity.setOnPostDetailMoreActionListener(this);
        replyBottomBar = (PostReplyBottomBar) mainView.findViewById(R.id.postReplyBar);
        loadingDialog = new CommonLoadingDialog(postActivity);
        replyBottomBar.setOnReplyBarClickListener(this);
        postActivity.getPostJSInterface().setPostReplyBottomBar(replyBottomBar);

        loadTemplate();

        ((GameHubPostActivity) getActivity()).setOnWebViewReloadListener(this);

        deviceHeight = DeviceUtils.getDeviceHeightPixels(getContext());
        replyBottomBar.getMessageInputView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                                 @Override
                                                                                                 public void onGlobalLayout() {
                                                                                                     // 判断窗口可见区域大小
                                                                                                     Rect rootR = new Rect();
                                                                                                     //DecorView即为activity的顶级view
                                                                                                     getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rootR);
                                                                                                     if (deviceHeight != rootR.bottom) {
                                                                                                         visibleWebHeight = DensityUtils.px2dip(getContext(), calculateWebHeight(rootR.bottom));
                                                                                                     }
                                                                                                 }
                                                                                             }
        );
    }

    @Override
    public void initWebView(WebViewLayout mWebView) {
        super.initWebView(mWebView);
        mWebView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            replyBottomBar.hideAllPanels();
            KeyboardUtils.hideKeyboard(getActivity(), v);
        }
        return false;
    }

    private void showPageLoading() {
        showLoading(getString(R.string.loading_page));
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Class<?> cls = Class.forName("android.webkit.WebView");
            Method method = cls.getMethod("onResume");
            method.invoke(mWebView.getWebView());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            Class<?> cls = Class.forName("android.webkit.WebView");
            Method method = cls.getMethod("onPause");
            method.invoke(mWebView.getWebView());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (replyBottomBar != null) {
            replyBottomBar.hideKeyboard();
        }
    }

    private void showLoading(String msg) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new CommonLoadingDialog(postActivity);
        if (loadingDialog != null) {
            loadingDialog.show(msg);
        }
    }

    private void dismissLoading() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (replyBottomBar != null && replyBottomBar.getUserWriteExtraPanel() != null) {
            replyBottomBar.getUserWriteExtraPanel().unregisterRxBusEvent();
        }
        RxBus.get().unregister(this);
    }

    public void showProgressBarJs(boolean isShow) {
        Timber.d("onJSShowProgressBar isShow=" + isShow);
        if (isShow && !webPageLoading) {
            showPageLoading();
        } else {
            dismissLoading();
        }
    }

    private void showReplyBarAndKeyboard() {
        if (!replyBarLocked) {
            replyBottomBar.setVisibility(View.VISIBLE);
            replyBottomBar.showKeyboard();
        }
    }

    private void showEditMode() {
        lockLayout.setVisibility(View.GONE);
        replyBottomBar.setVisibility(View.VISIBLE);
    }

    //显示锁定状态
    private void showLockMode() {
        replyBottomBar.setVisibility(View.GONE);
        lockLayout.setVisibility(View.VISIBLE);
    }

    private void hideEditor() {
        lockLayout.setVisibility(View.GONE);
        replyBottomBar.setVisibility(View.GONE);
    }

    private int calculateWebHeight(int rootBottom) {
        int webHeight = 0;
        if (replyBottomBar != null && postActivity.getToolBar() != null) {
            webHeight = rootBottom - replyBottomBar.getMeasuredHeight()
                    - postActivity.getToolBar().getHeight();
        }
        return webHeight;
    }

    @Override
    protected void loadTemplate() {
        String scookie = UserCenterManager.getOldAuthCookie();
        boolean isInvirted = false;
        boolean isOnlyReadLandlord = false;
        if (getActivity() instanceof GameHubPostActivity) {
            int postId = ((GameHubPostActivity) getActivity()).getPostId();
            isInvirted = PostPreferences.getInvertedConfig(postId + "");
            // 首次从消息进入时不读取只看楼主配置
            if (isFirstLoad && getActivity().getIntent().getBooleanExtra("intent.extra.from.message", false)) {
                isOnlyReadLandlord = false;
                isFirstLoad = false;
            } else {
                isOnlyReadLandlord = PostPreferences.getOnlyReadLandlordConfig(postId + "");
            }
        }
        Timber.d("isInverted=" + isInvirted);
        final String order = isInvirted ? "desc" : "";
        final String onlyLandlord = isOnlyReadLandlord ? "1" : "0";
        Map<String, String> params = new LinkedHashMap<>();
        params.put("n=", "20");
        params.put("&p=", "1");
        params.put("&threadId=", "" + mPostId);
        params.put("&view=", "1");
        params.put("&pid=", "" + replyId);
        params.put("&scookie=", "" + scookie);
        params.put("&showImage=", "1");
        params.put("&onlyHost=", onlyLandlord);
        params.put("&ord=", order);
        params.put("&isShowGameHubEntry=", String.valueOf(showGameHubEntry));
        //添加forumsId
        params.put("&forumsId=", "" + mForumsId);
        params.put("&quanId=", "" + mGameHubId);
        if (isMyPost) {
            params.put("&isMy=", "1");
        }
        if (!TextUtils.isEmpty(mAppendParam)) {
            params.put("&", mAppendParam);
        }
        if (!TextUtils.isEmpty(fromSource)) {
            params.put("&from=", fromSource);
        }


        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            sb.append(entry.getKey()).append(entry.getValue());
        }
        String requestParameters = sb.toString();
        Timber.d("requestParameters=" + requestParameters);
        super.loadTemplate("/app/forums/android/v2.5/thread-detail.html?", requestParameters);
    }

    @Override
    public String getConfig() {
        String result = "";
        try {
            JSONObject conf = getBaseConfig();
            // for uid
            conf.put("uid", UserCenterManager.getPtUid());
            // for base_url
            conf.put("base_url", BaseApplication.getApplication().getServerHostManager().getApiServerHost(3));
            conf.put("tid", mPostId);
            conf.put("mauth", UserCenterManager.getToken());
            conf.put("cookie", "");
            conf.put("show_image", "true");
            result = conf.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Timber.d("getConfig result=" + result);
        return result;
    }


    /**
     * 只看楼主
     */
    @Override
    public void postOnlyLandlord(boolean isCheck) {
        if (supportsFilter) {
            PostPreferences.setOnlyReadLandlordConfig(postActivity.getPostId() + "", isCheck);
        }
        String js = getString(R.string.js_prefix, listUpdateCallback + "(" + buildListUpdateParam(ListTriggerType.FILTER.getListTriggerEventTypeCode()) + ")");
        mWebView.loadUrl(js);
        Timber.d("只看楼主 url=" + js);
    }

    /**
     * 倒序查看
     */
    @Override
    public void postInvertedCheck(boolean isCheck) {
        if (supportsOrder) {
            PostPreferences.setInvertedConfig(postActivity.getPostId() + "", isCheck);
        }
        String js = getString(R.string.js_prefix, listUpdateCallback + "(" + buildListUpdateParam(ListTriggerType.ORDER.getListTriggerEventTypeCode()) + ")");
        mWebView.loadUrl(js);
        Timber.d("倒序查看 url=" + js);
    }

    @Override
    public void onWebViewPageStart(WebViewLayout webViewLayout, String url, Bitmap favicon) {
        super.onWebViewPageStart(webViewLayout, url, favicon);
        webPageLoading = true;
        replyBottomBar.lockMessageSendBtn(true);
    }

    @Override
    public void onWebViewPageFinished(WebViewLayout webViewLayout, String url) {
        super.onWebViewPageFinished(webViewLayout, url);
        webPageLoading = false;
        Timber.d("onWebViewPageFinished");
    }

    public void onJsFinished() {
        replyBottomBar.lockMessageSendBtn(false);
    }

    /**
     * 回复帖子发送评论
     */
    @Override
    public void onMessageSend() {
        String content = replyBottomBar.getMessageInputView().getText().toString();
        content = content.replaceAll("\n", "<br>");
        pictureLocalPath = null;
        String uploadImageJsonData = "";
        String atFriendIds = "";
        if (extraPanelEnabled) {
            ArrayList<String> images = (ArrayList<String>) replyBottomBar.getUploadFilePathList();
            uploadImageJsonData = JSONUtils.toJsonString(images, KEY_UPLOAD_FILE_NAME);
            if (replyBottomBar.getSelectedFriendsData() != null) {
                for (UserFriendModel friendModel : replyBottomBar.getSelectedFriendsData()) {
                    atFriendIds += friendModel.getPtUid();
                    atFriendIds += ",";
                }
                RecentManager.getInstance().saveAction(2, replyBottomBar.getSelectedFriendsData());
            }
        }
        if (!TextUtils.isEmpty(atFriendIds)) {
            atFriendIds = atFriendIds.substring(0, atFriendIds.length() - 1);
        }
        ReplyPayload payload = new ReplyPayload(content, uploadImageJsonData, atFriendIds, replyExtraJson);
        pictureLocalPath = uploadImageJsonData;
        String js = getString(R.string.js_prefix, editorCommitCallback + "(" + payload.toJson() + ")");
        mWebView.loadUrl(js);
    }

    @Override
    public void onWebViewReload() {
        loadTemplate();
    }


    class ReplyPayload {
        String message, image, friends, data;

        ReplyPayload(String message, String image, String friends, String data) {
            this.message = message;
            this.image = image;
            this.friends = friends;
            this.data = data;

        }

        String toJson() {
            return "{\"message\" : " + toJsString(message) + ",\"file\":" + toJsString(image)
                    + ", \"at\":" + toJsString(friends) + ", \"data\" : " + toJsString(data)
                    + "}";
        }

        private String toJsString(String value) {
            String quoted = JSONObject.quote(String.valueOf(value));
            return quoted.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")
                    .replace("'", "\\u0027").replace("%", "\\u0025");
        }

        @Override
        public String toString() {
            return "message=" + message + "  image=" + image
                    + "  friends=" + friends + " data=" + data;
        }
    }

    /**
     * 列表刷新，只看楼主，倒序，goto 数组
     */
    public enum ListTriggerType {
        FILTER(1<<0), ORDER(1<<1), GOTO(1<<2), PREV_NEXT(1<<3);
        private int typeCode;

        ListTriggerType(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getListTriggerEventTypeCode() {
            return typeCode;
        }

    }

    public enum ListUpdateParamKey {
        TYPE("type"), FILTER("filter"), ORDER("order"), PAGECOUNT("pagecount");

        private String paramName;

        ListUpdateParamKey(String paramName) {
            this.paramName = paramName;
        }

        public String getListUpdateParamType() {
            return paramName;
        }
    }


    public enum EditorCommitType {
        REPLY_POST(1), COMMENT_POST(2), REPLY_COMMENT(3), QUOTE_POST(4);

        private int typeCode;

        EditorCommitType(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getEditorCommitTriggerEventTypeCode() {
            return typeCode;
        }
    }



    private String buildListUpdateParam(int type) {
        JSONObject jsonObject = null;
        StringBuilder sb = new StringBuilder();
        try {
            int postID = postActivity.getPostId();
            sb.append("{");
            sb.append(ListUpdateParamKey.TYPE.getListUpdateParamType() + ":" + type + ",");
            String filter = PostPreferences.getOnlyReadLandlordConfig(postID + "") ? "host" : "all";
            sb.append(ListUpdateParamKey.FILTER.getListUpdateParamType() + ":\"" + filter + "\",");
            String order = PostPreferences.getInvertedConfig(postID + "") ? "desc" : "asc";
            sb.append(ListUpdateParamKey.ORDER.getListUpdateParamType() + ":\"" + order + "\",");
            String pageCount = PostPreferences.getTotalPage(postID + "");
            if (TextUtils.isEmpty(pageCount)) {
                sb.append(ListUpdateParamKey.PAGECOUNT.getListUpdateParamType() + ":" + "\"\"");
            } else {
                sb.append(ListUpdateParamKey.PAGECOUNT.getListUpdateParamType() + ":" + pageCount);
            }
            sb.append("}");
            Timber.d("getListUpdateParamJsonData = " + sb.toString());
            jsonObject = new JSONObject(sb.toString());
            Timber.d("getListUpdateParamJsonData = " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 显示个人昵称设置对话框
     */
    private void showNickDialog() {
        nickDialog = new EditTextDialog(getActivity());
        nickDialog.setEditTextMaxLength(20);
        nickDialog.showContent(getActivity().getString(R.string.gamehub_add_nickunset_dialog_title), getActivity().getString(R.string.gamehub_add_nickunset_dialog_edit_hint));
        nickDialog.setClickListener(new EditTextDialog.EditTextClickAdapter() {
            @Override
            public void onRightBtnClick(String editTextContent) {
                if (TextUtils.isEmpty(editTextContent)) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.alert_null_nickname));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.user.info.modify.type", "1");
                    bundle.putString("intent.extra.user.nick", editTextContent);
                    RouteManager.getInstance().modifyUserInfo(getContext(), bundle);
                }
            }
        });
    }

    /**
     * 登录或登出
     *
     * @param isLogined true 表示已登录 false:未登录
     */
    public void onUserStatusChanged(boolean isLogined) {
        if (!isLogined) {
            hideEditor();
        }
        reloadPending = true;
        Observable.timer(3, TimeUnit.MILLISECONDS,
                AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long o) {
                loadTemplate();
                clearWebViewHistory();
            }
        });
    }

    /**
     * 清除WEBVIEW的前进后退历史栈里的记录
     */
    public void clearWebViewHistory() {
        if (mWebView != null) {
            mWebView.clearHistory();
        }
    }

    /**
     * 加入社群
     *
     * @param msg
     * @param groupId
     * @param forumsId
     */
    private void showFollowGroupDialog(String msg, final String groupId, final String forumsId, final String skuId) {
        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                return null;
            }

            @Override
            public DialogResult onRightBtnClick() {
                if (!TextUtils.isEmpty(groupId)) {
                    GameHubSubscribeHelper.forumSubscribe(postActivity, groupId, true);
                } else {
                    ToastUtils.showToast(getContext(), R.string.gamehub_id_is_null);
                }
                return null;
            }
        });

        dialog.showDialog(null, msg, getContext().getString(R.string.cancel), getContext().getString(R.string.join));
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        if (replyBottomBar != null) {
            KeyboardUtils.hideKeyboard(getActivity(), replyBottomBar.getMessageInputView());
        }
    }

    /**
     * js调用native
     *
     * @param strName
     * @param jsonDatas
     */
    public void triggerJs(String strName, String jsonDatas) {
        Timber.d("trigger jsonData = " + jsonDatas);
        try {
            JSONObject jsonObject = new JSONObject(jsonDatas);
            if (listUpdateCallback.equals(strName)) {
                int type = JSONUtils.getInt(ListUpdateParamKey.TYPE.getListUpdateParamType(), jsonObject);
                String filter = JSONUtils.getString(ListUpdateParamKey.FILTER.getListUpdateParamType(), jsonObject);
                String order = JSONUtils.getString(ListUpdateParamKey.ORDER.getListUpdateParamType(), jsonObject);
                String pageCount = JSONUtils.getString(ListUpdateParamKey.PAGECOUNT.getListUpdateParamType(), jsonObject);
                if (type == ListTriggerType.FILTER.getListTriggerEventTypeCode() && supportsFilter) {
                    applyListSettings(filter, order, pageCount);
                }
                if (type == ListTriggerType.ORDER.getListTriggerEventTypeCode() && supportsOrder) {
                    applyListSettings(filter, order, pageCount);
                }
                if (type == ListTriggerType.GOTO.getListTriggerEventTypeCode() && supportsGoto) {
                    applyListSettings(filter, order, pageCount);
                }
                if (type == ListTriggerType.PREV_NEXT.getListTriggerEventTypeCode() && supportsPrevNext) {
                    applyListSettings(filter, order, pageCount);
                }
            } else if (editorCommitCallback.equals(strName)) {
                // 评论提交回调不做处理
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void applyListSettings(String filter, String order, String pageCount) {
        boolean isOnlyLandlord = "host".equals(filter) ? true : false;
        PostPreferences.setOnlyReadLandlordConfig(postActivity.getPostId() + "", isOnlyLandlord);
        boolean isInverted = "desc".equals(order) ? true : false;
        PostPreferences.setInvertedConfig(postActivity.getPostId() + "", isInverted);
        PostPreferences.setTotalPage(postActivity.getPostId() + "", pageCount);
        Timber.d("set pageCount :" + pageCount);
        ((GameHubPostActivity) getActivity()).setOnlyLandlordEnable(true);
    }

    /**
     * native提供js列表刷新触发
     */
    public void setListUpdateCallBackFunNameJs(String strName) {
        this.listUpdateCallback = strName;
    }

    /**
     * native提供js评论提交回调函数
     */
    public void setEditorCommitCallBackFunNameJs(String strName) {
        editorCommitCallback = strName;
    }


    /**
     * 统计
     *
     * @param channel
     * @param jsonMap
     */
    public void statisticsJs(String channel, String jsonMap) {
        if (!TextUtils.isEmpty(channel)) {
            if (TextUtils.isEmpty(jsonMap)) {
                UMengEventUtils.onEvent(channel);
            } else if (jsonMap != null) {
                if (jsonMap.startsWith("{") && jsonMap.endsWith("}")) {
                    try {
                        Map<String, String> map = new HashMap<>();
                        JSONObject jo = new JSONObject(jsonMap);
                        for (Iterator iterator = jo.keys(); iterator.hasNext(); ) {
                            String key = (String) iterator.next();
                            map.put(key, jo.get(key).toString());
                        }
                        UMengEventUtils.onEvent(channel, map);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    UMengEventUtils.onEvent(channel, jsonMap);
                }
            }
        }
    }

    /**
     * 输入框样式
     *
     * @param from_reply 是否从回复按钮进入
     * @param enable
     * @param placeholder
     * @param holder
     * @param dataJson
     * @param needClear
     */
    public void setEditorJs(int from_reply, String enable, String placeholder, String holder, String dataJson, boolean needClear) {
        String pt_uid = JSONUtils.getString("pt_uid", JSONUtils.parseJSONObjectFromString(dataJson));
        boolean isReply = (from_reply == 1) ? true : false;
        if (!isReply) {
            replyId = 0;
            Timber.d(" setEditor   replayId=" + replyId);
            if (replyBottomBar.getUserWriteExtraPanel() != null) {
                replyBottomBar.getUserWriteExtraPanel().clearExtraPanelData();
            }
            replyBottomBar.hideAllPanels();
        } else {
            final CheckListener checkListener = new CheckListener() {

                @Override
                public void onCheckFinish(Object result, Object[] parames) {
                    onLoggedIn((boolean) result, parames);

                }

                @Override
                public void onChecking() {

                }

                public void onLoggedIn(Boolean isLogin, Object... parames) {
                    if (isLogin) {
                        if (!replyBottomBar.isFocusable()) {
                            showReplyBarAndKeyboard();
                        }
                    }
                }
            };
            UserCenterManager.checkIsLogin(getContext(), checkListener);
        }
        if (!previousPtUid.equals(pt_uid) && !needClear) {
            replyBottomBar.getMessageInputView().setText("");
        }
        if (!TextUtils.isEmpty(placeholder)) {
            if (needClear)
                replyBottomBar.getMessageInputView().setText("");
            replyBottomBar.setMessageInputHint(placeholder);
        } else {
            if (reloadPending) {
                reloadPending = false;
            } else {
                if (needClear) {
                    replyBottomBar.getMessageInputView().setText("");
                }
                replyBottomBar.setMessageInputHint(holder);
            }
        }
        previousPtUid = pt_uid;
        replyExtraJson = dataJson;
        int value = Integer.parseInt(enable);

        replyBottomBar.setAddEmojiButtonClick(false);
        extraPanelEnabled = false;
        replyBottomBar.setAddExtraButtonClick(false);

        if ((value & ENTRY_TYPE_EMOJI) == ENTRY_TYPE_EMOJI) {
            replyBottomBar.setAddEmojiButtonClick(true);
        }

        if ((value & ENTRY_TYPE_EXTRA) == ENTRY_TYPE_EXTRA) {
            extraPanelEnabled = true;
            replyBottomBar.setAddExtraButtonClick(true);
            if (replyBottomBar.getUserWriteExtraPanel() != null) {
                replyBottomBar.getUserWriteExtraPanel().setExtraAlbumViewClick(true);
            }
        }

        if ((value & ENTRY_TYPE_AT_FRIEND) == ENTRY_TYPE_AT_FRIEND) {
            extraPanelEnabled = true;
            replyBottomBar.setAddExtraButtonClick(true);
            if (replyBottomBar.getUserWriteExtraPanel() != null) {
                replyBottomBar.getUserWriteExtraPanel().setExtraAtFriendView(true);
            }
        }

        showEditMode();
    }

    /**
     * web页面ajax请求
     *
     * @param type
     * @param url
     * @param postDatas
     * @param headLine
     * @param funName_ok
     * @param funName_not
     */
    public void ajaxJs(String type, String url, String postDatas, String headLine, final String funName_ok, final String funName_not) {
        if ("[]".equals(pictureLocalPath) || TextUtils.isEmpty(pictureLocalPath)) {
            //回发ajax请求
            final RawJsonProvider provider = new RawJsonProvider(type, url, postDatas);
            provider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    if (isAdded()) {
                        String js = "";
                        try {
                            js = getString(R.string.js_prefix, funName_ok + "(" + provider.getResultJson() + ")");
                        } catch (OutOfMemoryError error) {
                            error.printStackTrace();
                        }
                        Timber.d("ajax onSuccess loadUrl = " + js);
                        mWebView.loadUrl(js);
                        if (funName_ok != null && funName_ok.equals("TopicApp.replyPostSuccess")) {
                            RxBus.get().post("tag.gamehub.recommend_need_refresh", "");
                        }
                    }
                }

                @Override
                public void onFailure(Throwable throwable, int errorCode, String errorType, int statusCode, JSONObject errorBody) {
                    if (isAdded()) {
                        String resultJson = errorType;
                        if (throwable != null) {
                            resultJson = "{code:-404}";
                        }
                        String js = getString(R.string.js_prefix, funName_not + "(" + resultJson + ")");
                        Timber.d("ajax onFailure loadUrl = " + js);
                        mWebView.loadUrl(js);
                    }
                }
            });
        } else {
            //上传图片
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.upload.image.success.js", funName_ok);
            bundle.putString("intent.extra.upload.image.failed.js", funName_not);
            bundle.putString("intent.extra.icon.local", pictureLocalPath);
            RouteManager.getInstance().doPictureUpload(getContext(), bundle);
        }
    }

    /**
     * 页面渲染js控制
     *
     * @param isShow
     * @param msg
     */
    public void loadingJs(boolean isShow, String msg) {
        pageIsLoading = isShow;
        Timber.d("loadingJs pageIsLoading=" + isShow + " msg=" + msg);
        if (isShow) {
            showLoading(msg);
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * webview弹窗
     */
    public void confirmJs(String msg, final String LeftJs, final String RightJs) {
        MessageDialog dialog = new MessageDialog(getActivity());
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                String js = getString(R.string.js_prefix, LeftJs + "()");
                mWebView.loadUrl(js);
                return null;
            }

            @Override
            public DialogResult onRightBtnClick() {
                String js = getString(R.string.js_prefix, RightJs + "()");
                mWebView.loadUrl(js);
                return null;
            }
        });

        dialog.showDialog(msg, "", getString(R.string.delete), getString(R.string.cancel));
    }

    /**
     * 改变页面状态，回发刷新
     *
     * @param refresh
     */
    public void exitJs(final boolean refresh) {
        if (refresh) {
            RxBus.get().post("tag.gamehub_post_delete_success", mPostId + "");
        }
        getContext().finish();
    }

    /**
     * 页面跳转
     *
     * @param strName
     * @param jsonDatas
     */
    public void gotoActivityJs(String strName, String jsonDatas) {
        try {
            JSONObject jsonObject = new JSONObject(jsonDatas);
            if ("pluginone.controllers.user.UserHomePageActivity".equals(strName)) {
                String uid = JSONUtils.getString("uid", jsonObject);
                String userName = JSONUtils.getString("nickName", jsonObject);
                Timber.d("gotoActivityJs ptUid=" + uid + "  userName=" + userName);
                if (!TextUtils.isEmpty(uid)) {
                    UMengEventUtils.onEvent("ad_circle_details_topic_user");
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.goto.user.homepage.username", userName);
                    bundle.putString("intent.extra.goto.user.homepage.user.ptuid", uid);
                    RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                }
            } else if ("pluginone.controllers.gamehub.GameHubDetailForumStyleActivity".equals(strName)) {
                String groupId = JSONUtils.getString("groupId", jsonObject);
                String forumsId = JSONUtils.getString("forumsId", jsonObject);
                Timber.d("gotoActivityJs groupId=" + groupId + " forumsId=" + forumsId);
                mForumsId = Integer.parseInt(forumsId);
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.gamehub.name", "");
                bundle.putInt("intent.extra.gamehub.id", Integer.parseInt(groupId));
                bundle.putInt("intent.extra.gamehub.forums.id", mForumsId);
                bundle.putInt("intent.extra.gamehub.game.id", 0);
                RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
                UMengEventUtils.onEvent("app_gamehub_detail_topic_goto_gamehub");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加入贴吧
     *
     * @param headLine
     * @param groupId
     * @param forumsId
     * @param skuId
     */
    public void followGroupDialogJs(String headLine, String groupId, String forumsId, String skuId) {
        showFollowGroupDialog(headLine, groupId, forumsId, skuId);
    }

    /**
     * 获取唯一识别码
     *
     * @return
     */
    public String getUuidJs() {
        return UUID.randomUUID() + UserCenterManager.getPtUid() + "";
    }

    public int getWebVisibleHeightJs() {
        int height = 0;
        height = visibleWebHeight;
        return height;
    }

    /**
     * 锁定/解锁编辑框
     *
     * @param lock
     */
    public void lockEditorJs(int lock) {
        switch (EditorLockState.fromCode(lock)) {
            case EDIT:
                showEditMode();
                break;
            case LOCK:
                showLockMode();
                break;
            case SEND_BTN_DISABLE:
                replyBottomBar.lockMessageSendBtn(true);
                break;
            default:
                break;
        }
    }

    /**
     * 检查任务完成
     *
     * @param jsonDatas
     */
    public void checkTaskFinishJs(String jsonDatas) {
        if (mWebView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.requestLayout();
                        mWebView.invalidate();
                    }
                }
            }, 1000);
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonDatas);
            int type = JSONUtils.getInt("type", jsonObject);
            String status = JSONUtils.getString("status", jsonObject);
            if (EditorCommitType.REPLY_POST.getEditorCommitTriggerEventTypeCode() == type
                    && "1".equals(status)) {
                TaskManager.getInstance().checkTask("reply_thread");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置昵称弹窗
     */
    public void setNickDialogJs() {
        showNickDialog();
    }

    /**
     * 打印日志
     *
     * @param msg
     */
    public void logJs(String msg) {
        if (!TextUtils.isEmpty(msg)) {
        }
    }


    @Subscribe(tags = {@Tag("tag.user.nick.modify.error")})
    @Keep
    public void onNickModifyBefore(String result) {
        if (getContext() != null) {
            loadingDialog = new CommonLoadingDialog(getContext());
            loadingDialog.show(getResources().getString(R.string.loading_fixusernick));
        }
    }

    @Subscribe(tags = {@Tag("tag.user.nick.modify.success")})
    @Keep
    public void onNickModifySuccess(String result) {
        if (getContext() != null && !getContext().isFinishing()) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                ToastUtils.showToast(getContext(), getContext().getString(R.string.loading_fixinfo_success));
            }
        }
        UserCenterManager.setNick(result);
    }

    @Subscribe(tags = {@Tag("tag.user.nick.modify.fail")})
    @Keep
    public void onNickModifyFail(String result) {
        if (getContext() != null && !getContext().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (nickDialog == null) {
            nickDialog = new EditTextDialog(getActivity());
            nickDialog.setEditTextMaxLength(20);
            nickDialog.setClickListener(new EditTextDialog.EditTextClickAdapter() {
                @Override
                public void onRightBtnClick(String editTextContent) {
                    if (TextUtils.isEmpty(editTextContent)) {
                        ToastUtils.showToast(getContext(), getContext().getString(R.string.alert_null_nickname));
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.user.info.modify.type", "1");
                        bundle.putString("intent.extra.user.nick", editTextContent);
                        RouteManager.getInstance().modifyUserInfo(getContext(), bundle);
                    }
                }
            });
        }
        nickDialog.showContent(getString(R.string.gamehub_add_nickunset_dialog_title), getString(R.string.gamehub_add_nickunset_dialog_edit_hint));
    }

    /**
     * 图片上传更新消息
     *
     * @param bundle
     */
    @Subscribe(tags = {@Tag("tag.gamehub.post.reply.upload.picture.event")})
    @Keep
    public void onPictureUploadFinish(Bundle bundle) {
        boolean isSuccess = bundle.getBoolean("intent.extra.is.post.reply.upload.image.success");
        if (isSuccess) {
            String funName_ok = bundle.getString("intent.extra.upload.image.success.js");
            String result = bundle.getString("intent.extra.upload.image.retry");
            Timber.d(getString(R.string.js_prefix, funName_ok + "({code:100,result:{data:\"" + result + "\"}})"));
            mWebView.loadUrl(getString(R.string.js_prefix, funName_ok + "({code:100,result:{data:\"" + result + "\"}})"));
        } else {
            String funName_not = bundle.getString("intent.extra.upload.image.failed.js");
            String result = bundle.getString("intent.extra.upload.image.failed.content");
            boolean iserror = bundle.getBoolean("intent.extra.upload.image.failed.iserror");
            if (!iserror) {
                funName_not = bundle.getString("intent.extra.upload.image.success.js");
            }
            mWebView.loadUrl(getString(R.string.js_prefix, funName_not + "(" + result + ")"));
        }
        pictureLocalPath = null;
    }

    public void setListCacheJs(int type) {
        supportsFilter = false;
        supportsOrder = false;
        supportsGoto = false;
        supportsPrevNext = false;
        if ((type & ListTriggerType.FILTER.getListTriggerEventTypeCode()) == ListTriggerType.FILTER.getListTriggerEventTypeCode()) {
            supportsFilter = true;
        }
        if ((type & ListTriggerType.ORDER.getListTriggerEventTypeCode()) == ListTriggerType.ORDER.getListTriggerEventTypeCode()) {
            supportsOrder = true;
        }
        if ((type & ListTriggerType.GOTO.getListTriggerEventTypeCode()) == ListTriggerType.GOTO.getListTriggerEventTypeCode()) {
            supportsGoto = true;
        }
        if ((type & ListTriggerType.PREV_NEXT.getListTriggerEventTypeCode()) == ListTriggerType.PREV_NEXT.getListTriggerEventTypeCode()) {
            supportsPrevNext = true;
        }
    }
}
