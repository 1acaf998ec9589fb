/*
 * Builds a reply bar with a text field, an emoji button, a "+" button for an extra panel of
 * pictures and friends, and a send button. Both panels come from ViewStubs that are inflated on
 * first tap, and showPanel switches between them through currentPanel while each button's selected
 * state follows the panel it opens. The send button is enabled by onTextChanged unless
 * lockMessageSendBtn has locked it; a tap runs a login check and then calls
 * MessageSendListener.onMessageSend. panelOpen records whether the input area is expanded, and
 * many paths update it after a 100 ms Handler delay. The notice dot shows when the picture count
 * plus the friend count reported by the extra panel is above zero.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.views.comment.EmojiPanel;
import com.m4399.gamecenter.plugin.main.widget.EmojiEditText;
import com.m4399.gamecenter.plugin.main.widget.UserWriteExtraPanel;
import com.m4399.support.utils.ToastUtils;

import java.util.List;

/**
 * 详情下回复框及emoji输入面板
 */
public class PostReplyBottomBar extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener,
        FriendNumListener, PicSelectNumListener, EmojiEditText.TextChangeListener{

    /**
     * Receives onMessageSend when a logged-in user taps send with non-empty text; when null, a
     * send only closes the panels and the keyboard.
     */
    private MessageSendListener replyBarListener;
    /** 表情按钮 **/
    private ImageView emojiButton;
    /** 加号按钮 **/
    private ImageView addExtraButton;
    /**图片提示点**/
    private ImageView noticeIcon;
    /** 发送按钮 **/
    private Button sendButton;

    /** 表情输入面板布局 **/
    private ViewStub emojiPanelStub;
    /** 额外输入的面板布局 **/
    private ViewStub extraPanelStub;
    /** 输入框 **/
    private EmojiEditText messageInputView;
    /** 表情面板 **/
    private EmojiPanel emojiPanel;
    /** 额外的面板 **/
    private UserWriteExtraPanel extraPanel;
    /** 当前面板 **/
    private View currentPanel;

    /**
     * While true, onTextChanged keeps the send button disabled even if text is typed; only
     * lockMessageSendBtn sets it.
     */
    private boolean sendButtonLocked;
    /** 输入框布局是否正在展开 **/
    private boolean panelOpen = false;
    /**
     * Picture and friend counts reported by the extra panel; updateNoticeView uses their sum to
     * decide whether the notice dot is shown.
     */
    private int picCount=0;;
    private int friendCount=0;;

    /**
     * Kept for the layout inflation in initViews and for the empty-text toast.
     */
    private Context context;

    public PostReplyBottomBar(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    public PostReplyBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }

    /**
     * 获取所选好友列表
     */
    public List<UserFriendModel> getSelectedFriendsData() {
        // Returns null until the "+" panel has been opened once, because extraPanel is only
        // assigned in initExtraPanel.
        if (extraPanel == null) {
            return null;
        }
        return extraPanel.getSelectedFriendsData();
    }

    public List<String> getUploadFilePathList() {
        if (extraPanel == null) {
            return null;
        }
        return extraPanel.getUploadFilePathList();
    }

    /** 获取输入框布局面板展开状态 **/
    public boolean getIsPanelOpen() {
        return panelOpen;
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Inflates the layout into this LinearLayout itself, so the findViewById calls below look
        // among its inflated children.
        View.inflate(context, R.layout.m4399_view_post_reply_bottom_bar, this);

        // Only the stubs are looked up here; the panels they hold are inflated on first use in
        // onClick.
        emojiPanelStub= (ViewStub)findViewById(R.id.emoji_panel_layout);
        extraPanelStub= (ViewStub)findViewById(R.id.extra_panel_layout);

        emojiButton = (ImageView) findViewById(R.id.emojiButton);
        addExtraButton = (ImageView) findViewById(R.id.addExtraButton);
        noticeIcon=(ImageView)findViewById(R.id.iv_notice);
        sendButton = (Button) findViewById(R.id.messageSendButton);
        messageInputView = (EmojiEditText) findViewById(R.id.messageInputView);
        // Sets the input content limit to 65535.
        messageInputView.setContentLimitLength(65535);

        messageInputView.setOnFocusChangeListener(this);
        messageInputView.setOnTextChangeListener(this);
        // Routes taps on the text field to onClick so that they can close an open panel.
        messageInputView.setOnClickListener(this);

        emojiButton.setOnClickListener(this);
        addExtraButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        // The field starts empty, so the button starts disabled; onTextChanged turns it back on
        // once text exists.
        disableSendButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emojiButton:
                // The stub must be made visible first so that its layout is inflated; only then
                // can initEmojiPanel find the EmojiPanel.
                if (emojiPanel == null) {
                    emojiPanelStub.setVisibility(View.VISIBLE);
                    initEmojiPanel();
                }
                if(!emojiPanel.isShown()) {
                    // The keyboard is hidden first, and showPanel shows the emoji panel 100 ms
                    // later so the two do not appear together.
                    KeyboardUtils.hideKeyboard(getContext(), emojiPanel);
                    showPanel(emojiPanel);
                    panelOpen = true;
                    UMengEventUtils.onEvent("ad_circle_post_comment", "使用表情");
                } else {
                    hideEmojiPanel();
                    emojiButton.setSelected(false);
                    // Waits 100 ms after hiding the panel before it brings the keyboard back.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            KeyboardUtils.showKeyboard(getContext());
                        }
                    },100);
                    panelOpen = false;
                }
                break;

            case R.id.addExtraButton:
                if (extraPanel == null) {
                    extraPanelStub.setVisibility(View.VISIBLE);
                    initExtraPanel();
                }
                if(!extraPanel.isShown()){
                    KeyboardUtils.hideKeyboard(getContext(), extraPanel);
                    showPanel(extraPanel);
                    panelOpen = true;
                } else {
                    hideExtraPanel();
                    addExtraButton.setSelected(false);
                    showKeyboard();
                    panelOpen = false;
                }
                // Runs in both branches, so the emoji panel is gone whichever way the extra panel
                // was toggled.
                hideEmojiPanel();
                break;

            case R.id.messageInputView:
                if(emojiButton != null && emojiButton.isSelected()){
                    emojiButton.setSelected(false);
                }
                // Only a logged-in user has the panels closed when tapping the field; the
                // analytics event is sent in every case.
                if(UserCenterManager.isLogin()){
                    hideAllPanels();
                    panelOpen = false;
                }
                UMengEventUtils.onEvent("ad_game_circle_details_box");
                break;

            case R.id.messageSendButton:
                // Nothing happens in onChecking; in onCheckFinish only a true result acts, and a
                // false result leaves the bar unchanged.
                UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                    @Override
                    public void onCheckFinish(Object isLogin, Object[] params) {
                        handleCheckResult((Boolean) isLogin, params);
                    }

                    @Override
                    public void onChecking() {

                    }

                    public void handleCheckResult(Boolean isLogin, Object... params) {
                        if (isLogin) {
                            // Empty text shows a toast instead of sending; in both cases the
                            // panels and the keyboard are then closed.
                            if (!TextUtils.isEmpty(messageInputView.getText().toString())) {
                                if (replyBarListener != null) {
                                    replyBarListener.onMessageSend();
                                }
                            }
                            else {
                                ToastUtils.showToast(context, getResources().getString(R.string.toast_comment_empty));
                            }
                            hideAllPanels();
                            KeyboardUtils.hideKeyboard(getContext(), sendButton);
                            panelOpen = false;
                            UMengEventUtils.onEvent("ad_circle_post_comment", "发送");
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Re-attaches the click listener because disableSendButton removes it. For example, typing
        // "a" while lockMessageSendBtn(true) is in effect leaves the button disabled.
        if (text.length() > 0 && !sendButtonLocked) {
            sendButton.setTextColor(0xffffffff);
            sendButton.setOnClickListener(this);
        } else {
            disableSendButton();
        }
    }

    /** 隐藏所有面板 **/
    public void hideAllPanels() {
        // Besides hiding both panels, this clears both buttons' selected state so they no longer
        // look active.
        hideExtraPanel();
        hideEmojiPanel();
        addExtraButton.setSelected(false);
        emojiButton.setSelected(false);
    }

    /** 隐藏更多输入内容框 **/
    private void hideExtraPanel() {
        if (extraPanel != null) {
            extraPanel.hidden();
        }
    }

    /** 隐藏表情输入面板 **/
    private void hideEmojiPanel() {
        if (emojiPanel != null) {
            emojiPanel.setVisibility(View.GONE);
        }
    }

    /** 切换输入框面板 **/
    private void showPanel(View v) {
        // 如果已经有面板在显示中了，就要先隐藏掉
        if (currentPanel != null && v != currentPanel) {
            currentPanel.setVisibility(View.GONE);
        }
        // From here on, currentPanel is the panel that was asked for, whether it ends up shown or
        // hidden.
        currentPanel = v;
        if (currentPanel.getVisibility() == View.VISIBLE) {//这是要显示的面板已经显示，就隐藏掉
            currentPanel.setVisibility(View.GONE);
            if (currentPanel instanceof EmojiPanel) {
                emojiButton.setSelected(false);
            } else if (currentPanel instanceof UserWriteExtraPanel) {
                addExtraButton.setSelected(false);
            }
        } else {//显示面板
            // Showing is delayed by 100 ms so the keyboard hidden just before in onClick can close
            // first, while the selected states below change at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPanel.setVisibility(View.VISIBLE);
                }
            },100);

            if (currentPanel instanceof EmojiPanel) {
                emojiButton.setSelected(true);
                addExtraButton.setSelected(false);
            } else if (currentPanel instanceof UserWriteExtraPanel) {
                addExtraButton.setSelected(true);
                emojiButton.setSelected(false);
            }
        }
    }

    /** 禁用发送按钮 **/
    private void disableSendButton() {
        // The disabled look is white at alpha 127 of 255, and the listener is removed so taps do
        // nothing; clickable is left unchanged.
        sendButton.setTextColor(Color.argb(127, 255, 255, 255));
        sendButton.setOnClickListener(null);
    }

    /**
     * 锁定或解锁发送评论按钮
     */
    public void lockMessageSendBtn(boolean lock) {
        // Unlocking restores full white and the listener whatever the current text is; the next
        // text change then checks it again.
        sendButtonLocked = lock;
        sendButton.setTextColor(Color.argb(lock ? 127 : 255, 255, 255, 255));
        sendButton.setClickable(!lock);
        sendButton.setOnClickListener(lock ? null : this);
    }

    /** 隐藏键盘 **/
    public void hideKeyboard() {
        // panelOpen is true for 100 ms after the keyboard is hidden and false afterwards; if the
        // context or the field is missing, it stays true.
        panelOpen = true;
        if (getContext() == null || messageInputView == null) {
            return;
        }
        KeyboardUtils.hideKeyboard(getContext(), messageInputView);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                panelOpen= false;
            }
        },100);
    }

    /** 显示键盘 **/
    public void showKeyboard() {
        // The reverse of hideKeyboard: panelOpen is false at first and becomes true 100 ms after
        // the keyboard is shown.
        panelOpen = false;
        if (getContext() == null || messageInputView == null) {
            return;
        }

        KeyboardUtils.showKeyboard(messageInputView,getContext());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                panelOpen = true;
            }
        },100);
    }

    /** 初始化表情输入面板 **/
    private void initEmojiPanel() {
        // Only valid after the emoji stub has been inflated. Type 4097 is passed as is, and the
        // panel is bound to the input field that receives chosen emoji.
        emojiPanel = (EmojiPanel) findViewById(R.id.emoji_panel);
        emojiPanel.setEmojiType(4097);
        if (messageInputView != null)
        {
            emojiPanel.setEditText(messageInputView);
        }
    }

    /**
     * 初始化其它输入面板
     */
    private void initExtraPanel() {
        // Links the panel's friend and picture count changes to onFriendNumChanged and
        // onPicSelectNumChanged. registerRxBusEvent runs once here, because the panel is
        // initialised only once.
        extraPanel = (UserWriteExtraPanel) findViewById(R.id.extra_panel);
        extraPanel.setOnFriendNumChangedListener(this);
        extraPanel.setOnPicNumChangedListener(this);
        extraPanel.registerRxBusEvent();
    }

    /**
     * 设置输入框的提示语
     */
    public void setMessageInputHint(String hint) {
        // hint must not be null. For example, a 12-character hint becomes its first 10 characters
        // plus "...", 13 characters in all.
        if(hint.length() > 10){
            hint = hint.substring(0,10)+"...";
        }
        messageInputView.setHint(hint);
        messageInputView.setHintTextColor(getResources().getColor(R.color.hui_ffa9a9a9));
    }

    /** 判断输入框是否为空 **/
    public boolean isInputViewEmpty() {
        String content = messageInputView.getText().toString();
        return TextUtils.isEmpty(content);
    }

    public EditText getMessageInputView() {
        return messageInputView;
    }

    /** 设置回复框监听 **/
    public void setOnReplyBarClickListener(MessageSendListener listener) {
        this.replyBarListener = listener;
    }

    /**
     * 设置“＋”号按钮是否可点击
     */
    public  void setAddExtraButtonClick(boolean clickable) {
        // Disabling the "+" button also hides the notice dot through setNoticeViewEnable.
        addExtraButton.setImageResource(clickable ? R.drawable.m4399_xml_selector_post_write_attachment_add : R.mipmap.m4399_png_post_attachment_disable);
        addExtraButton.setClickable(clickable);
        setNoticeViewEnable(clickable);
    }

    public UserWriteExtraPanel getUserWriteExtraPanel() {
        return extraPanel;
    }

    /** 设置表情按钮是否可点击 **/
    public  void setAddEmojiButtonClick(boolean clickable) {
        emojiButton.setClickable(clickable);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the text field is handled, and only for a logged-in user; otherwise focus changes
        // have no effect here.
        if(v == messageInputView){
            if(UserCenterManager.isLogin()){
                if(hasFocus){
                    hideAllPanels();
                    KeyboardUtils.showKeyboard(messageInputView, getContext());
                    if(emojiButton != null && emojiButton.isSelected()){
                        emojiButton.setSelected(false);
                    }
                    panelOpen = true;
                } else {
                    // On losing focus, panelOpen becomes false 100 ms later.
                    messageInputView.clearFocus();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            panelOpen = false;
                        }
                    },100);
                }
            }

        }
    }

    @Override
    public void onPicSelectNumChanged(int num) {
        picCount=num;
        // The dot depends on the sum of both counts, so 2 pictures and 0 friends still shows it.
        updateNoticeView(picCount+friendCount);
    }

    @Override
    public void onFriendNumChanged(int num) {
        friendCount=num;
        updateNoticeView(picCount+friendCount);

    }
    private void updateNoticeView(int num) {
        if(noticeIcon!= null){
            // Visible when num is above zero, otherwise gone; for example, 0 pictures and 0
            // friends hide the dot.
            if(num>0){
                noticeIcon.setVisibility(View.VISIBLE);
            }else{
                noticeIcon.setVisibility(View.GONE);
            }
        }
    }
    private void setNoticeViewEnable(boolean clickable) {
        // Enabling shows the dot for a moment and then lets updateNoticeView set it by the counts,
        // so the final state depends on picCount and friendCount.
        if(clickable) {
            noticeIcon.setVisibility(View.VISIBLE);
            updateNoticeView(picCount + friendCount);
        }else{
            noticeIcon.setVisibility(View.GONE);
        }
    }

}
