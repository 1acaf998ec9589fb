/*
 * Chat input bar that switches between a text mode (edit box, send button, emoji panel) and a
 * voice mode where long-pressing the record button records audio through OpusRecorder. Button
 * clicks arrive in onClick and go on to a WriteDelegate for sending, picking photos and big emoji,
 * while recording progress goes to a RecordListener. A recording runs as a chain: onLongClick
 * starts the recorder and the 200 ms timer task, onTouch tracks the finger to mark cancel or send,
 * and finishRecord stops everything, reports the result and resets the counters. Switching to
 * voice mode first asks for the record permission. The widget registers on RxBus when built, so
 * destoryView must be called to unregister it.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.player.OpusRecorder;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigModel;
import com.m4399.gamecenter.plugin.main.views.comment.EmojiDetailPreviewView;
import com.m4399.gamecenter.plugin.main.views.comment.EmojiPanel;
import com.m4399.support.permission.PermissionManager;
import com.m4399.support.utils.ToastUtils;

import java.io.IOException;

/**
 * 聊天界面消息输入框<br/>
 * 主要包括输入框、语音输入键、加图键、表情键等<br/>
 * 为聊天页面提交获取语音文件路径，文字消息
 */
public class ChatWriteWidget extends RelativeLayout implements
        View.OnClickListener,
        View.OnLongClickListener,
        View.OnTouchListener,
        BigEmojiClickListener {
    /**
     * Reset value for recordSeconds after each recording; the timer counts recordSeconds down from
     * here.
     */
    private final static int TIME_LIMIT_SECONDS = 60; // 超过多少s不能发
    /**
     * Longest recording in seconds; finishRecord reports the duration as this minus recordSeconds,
     * so 45 seconds left gives a 15-second clip.
     */
    private static final int MAX_RECORD_SECONDS = 60;
    public static final String TAG = "FimalyChatWriteWidget";
    private ImageButton emojiButton;
    private RelativeLayout messageWriteLayout;
    private ImageButton addExtraButton;
    private EmojiEditText messageInputView;
    private Button messageSendButton;
    private ImageButton switchButton;
    private TextView recordButton;
    /**
     * Receives send, photo, voice-switch, emoji-visible and big-emoji events; most calls check it
     * for null, but the photo button calls it directly, so it must be set before that button is
     * used.
     */
    private WriteDelegate delegate;
    private OpusRecorder voiceRecorder;
    private AudioManager audioManager;
    /**
     * 是否是个人聊天消息
     */
    private boolean isPrivateChat = false;
    /**
     * 录音计时
     */
    private Handler handler;
    /**
     * Repeating countdown step posted on handler every 200 ms while recording; finishRecord and
     * notifyNoPermission remove it.
     */
    private Runnable recordTimerTask;
    /**
     * Whole seconds left in the current recording, derived from remainingRecordTime by the timer
     * task and read when the recording finishes.
     */
    private int recordSeconds = TIME_LIMIT_SECONDS;
    private EmojiPanel emojiPanel;
    /**
     * Recording budget in 200 ms ticks, five per second: 5 × 60 = 300 ticks, decremented once per
     * tick by the timer task.
     */
    private int remainingRecordTime = 5 * MAX_RECORD_SECONDS;
    /**
     * Receives start, countdown, amplitude and finish events of a recording; every call site
     * checks it for null, so it is optional.
     */
    private RecordListener recordListener;
    /**
     * True while the finger is dragged far enough above the record button that releasing would
     * discard the recording; cleared on release.
     */
    private boolean isCancelRecord = false;
    private EmojiButtonListener emojiButtonListener;
    private ImageView emojiFlagImage;

    public ChatWriteWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the only constructor, so the widget is built by layout inflation with
        // attributes.
        initView(context);
    }

    /**
     * 表情详情页预览
     *
     * @param emojiDetailPreView
     */
    public void setEmojiDetailPreview(EmojiDetailPreviewView emojiDetailPreView) {
        emojiPanel.setEmojiDetailPreView(emojiDetailPreView);
    }

    private void initView(Context context) {
        initRecorder(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.m4399_view_user_write_widget, this);
        emojiButton = (ImageButton) view.findViewById(R.id.emojiButton);
        addExtraButton = (ImageButton) view.findViewById(R.id.addExtraButton);
        messageInputView = (EmojiEditText) view
                .findViewById(R.id.messageInputView);
        messageSendButton = (Button) view.findViewById(R.id.messageSendButton);
        emojiPanel = (EmojiPanel) view.findViewById(R.id.addEmojiContainer);
        emojiPanel.setEmojiType(4098);
        // Big-emoji taps in the panel come back through onBigEmojiClick and are passed on to the
        // delegate.
        emojiPanel.setBigEmojiClickListener(this);
        switchButton = (ImageButton) view.findViewById(R.id.switchButton);
        recordButton = (TextView) view.findViewById(R.id.recordButton);
        messageWriteLayout = (RelativeLayout) view.findViewById(R.id.messageWriteLayout);
        emojiFlagImage = (ImageView) view.findViewById(R.id.iv_emoji_btn_flag);

        switchButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        addExtraButton.setOnClickListener(this);
        messageSendButton.setOnClickListener(this);
        // The record button gets both listeners: onTouch passes events through until recording
        // starts, which lets the long press reach onLongClick and begin recording.
        recordButton.setOnLongClickListener(this);
        recordButton.setOnTouchListener(this);
        emojiPanel.setEditText(messageInputView);
        // Shows the new-emoji dot if the stored preference says new big emoji were added.
        refreshEmojiBtnFlag();
        // Subscribes updateEmojiBtnFlag to the flag-update tag; destoryView undoes this.
        RxBus.get().register(this);

        messageInputView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any focus change on the input box closes the emoji panel, and gaining focus also
                // opens the keyboard, so panel and keyboard are not shown together.
                if (v == messageInputView) {
                    hideAllPanels();
                    if (hasFocus) {
                        KeyboardUtils.showKeyboard(messageInputView, getContext());
                    }
                }
            }
        });

        messageInputView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Covers taps while the box already has focus, when no focus change fires.
                hideAllPanels();
            }
        });

        // The send button starts dimmed with no click listener; the listener set above is removed
        // here and only restored by the text watcher once text exists.
        disableSendButton();
        messageInputView.setContentLimitLength(0xffff);
        messageInputView.setOnTextChangeListener(new EmojiEditText.TextChangeListener() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty text brightens the button and reattaches the click handler; empty text
                // disables it again.
                if (s.length() > 0) {
                    messageSendButton.setTextColor(Color.WHITE);
                    messageSendButton.setOnClickListener(ChatWriteWidget.this);
                } else {
                    disableSendButton();
                }
            }
        });

    }

    @Subscribe(tags = {@Tag("tag.emoji.panel.chat.emoji.btn.flag_update")})
    @Keep
    public void updateEmojiBtnFlag(Boolean isFlag) {
        // The dot is shown only when the event says new emoji exist and the panel is not already
        // open.
        if (isFlag && emojiPanel.getVisibility() != View.VISIBLE) {
            emojiFlagImage.setVisibility(View.VISIBLE);
        } else {
            emojiFlagImage.setVisibility(View.GONE);
        }
    }

    private void refreshEmojiBtnFlag() {
        // Reads the persisted flag, which hideEmojiBtnFlag clears, so once the panel has been
        // opened the dot stays hidden on later refreshes until the flag is set true again.
        if ((Boolean)Config.getValue(PrefKey.IS_EMOJI_PANEL_ADD_NEW_BIG_EMOJI)) {
            emojiFlagImage.setVisibility(View.VISIBLE);
        } else {
            emojiFlagImage.setVisibility(View.GONE);
        }
    }

    /**
     * 针对个人聊天界面临时隐藏表情栏红点处理
     */
    public void hideEmojiBtnFlag() {
        emojiFlagImage.setVisibility(View.GONE);
        // Clears both the dot and the stored flag, so refreshEmojiBtnFlag will not bring the dot
        // back.
        Config.setValue(PrefKey.IS_EMOJI_PANEL_ADD_NEW_BIG_EMOJI, false);
    }

    /**
     * 在显示表情面板时,收到切换tab按钮，进行切换操作
     *
     * @param tagId
     */
    public void onBigEmojiChangeTab(String tagId) {
        if (emojiPanel != null) {
            // A hidden panel is opened on the requested tab after the usual 250 ms delay; an open
            // one switches tab at once.
            if (emojiPanel.getVisibility() != VISIBLE) {
                showEmojiPanelWithTab(tagId);
            } else {
                emojiPanel.onBigEmojiChangeTab(tagId);
            }
        }
    }

    /**
     * 初始化语音录制
     *
     * @param context
     */
    private void initRecorder(Context context) {
        audioManager = (AudioManager) PluginApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        voiceRecorder = new OpusRecorder(context);
        // Created on the constructing thread, so timer callbacks run on that thread's looper, the
        // UI thread for an inflated view.
        handler = new Handler();
        recordTimerTask = new Runnable() {
            @Override
            public void run() {
                // Five ticks make a second: 300 ticks give 60, after the first tick 299 / 5 = 59,
                // and at 54 ticks left 54 / 5 = 10 starts the countdown callbacks.
                --remainingRecordTime;
                recordSeconds = remainingRecordTime / 5;
                // Zero seconds (fewer than 5 ticks left) ends and sends the recording; the first
                // tick comes 1 s after start and 295 more follow at 200 ms, so this happens about
                // 60 s in.
                if (recordSeconds <= 0) {
                    finishRecord(true);
                } else {
                    // The listener hears the remaining time only in the last ten seconds.
                    if (recordSeconds <= 10 && recordListener != null) {
                        recordListener.onRecording(isCancelRecord, recordSeconds);
                    }
                    updateAmplitude();
                    // Reschedules itself; finishRecord removes the pending post to end the chain.
                    handler.postDelayed(recordTimerTask, 200);
                }
            }
        };
    }

    private synchronized void updateAmplitude() {
        // Amplitude is reported only while the recorder runs and the finger is not in the cancel
        // zone.
        if (voiceRecorder.isRecording() && !isCancelRecord && recordListener != null) {
            recordListener.onAmplitudeChange(voiceRecorder.getAmplitude());
        }
    }

    /**
     * 点击语音切换按钮的事件<br/>
     * 按状态显示或隐藏相关控件
     */
    private void toggleVoiceInput() {
        // The record button's visibility is the mode flag: visible means voice mode, so this flips
        // to text mode and focuses the box, whose focus listener then opens the keyboard.
        if (recordButton.getVisibility() == View.VISIBLE) {
            showTextMode();
            messageInputView.requestFocus();
        } else {
            showVoiceMode();
        }
    }

    private void showVoiceMode() {
        // Voice mode hides the emoji panel, the text area and the send button, shows the record
        // button, turns the switch icon into a keyboard and closes the keyboard.
        hideAllPanels();
        recordButton.setText(R.string.message_press_record);
        messageWriteLayout.setVisibility(GONE);
        messageSendButton.setVisibility(GONE);
        recordButton.setVisibility(VISIBLE);
        switchButton.setImageResource(R.drawable.m4399_xml_selector_btn_keyboard);
        hideKeyboard();
    }

    /**
     * Reverses showVoiceMode's visibility changes but leaves keyboard and panels alone; callers
     * decide about focus.
     */
    private void showTextMode() {
        messageWriteLayout.setVisibility(VISIBLE);
        messageSendButton.setVisibility(VISIBLE);
        recordButton.setVisibility(GONE);
        switchButton.setImageResource(R.drawable.m4399_xml_selector_btn_voice);
    }

    /**
     * 取消语音录制
     */
    public void stopRecordVoice() {
        // Only an active recording is cut off, and it is discarded rather than sent.
        if (voiceRecorder.isRecording()) {
            finishRecord(false);
        }
    }

    /**
     * 设置文本编辑框内容
     *
     * @param string
     */
    public void setMessageContent(String string) {
        messageInputView.setText(string);
    }


    public boolean isRecorderFinish() {
        // False when no recorder exists.
        return voiceRecorder != null ? voiceRecorder.isFinsih() : false;
    }

    /**
     * 结束录音
     *
     * @param isSendRecord 是否发表录音 true, 是; false,否.
     */
    private void finishRecord(boolean isSendRecord) {
        recordButton.setText(R.string.message_press_record);
        // Removing the pending tick first stops the countdown, so no later tick calls this again.
        if (handler != null && recordTimerTask != null) {
            handler.removeCallbacks(recordTimerTask);
        }
        try {
            if (recordListener != null) {
                // Duration is MAX_RECORD_SECONDS minus seconds left, e.g. 60 − 45 = 15; the
                // listener is called before stop() and before any short-clip deletion.
                recordListener.onFinish(voiceRecorder.getVoicePath(), MAX_RECORD_SECONDS - recordSeconds, isSendRecord);
            }
            if (voiceRecorder.isRecording()) {
                voiceRecorder.stop();
            }
            // recordSeconds stays above 58 until the sixth tick, about 2 s after the press (1 s
            // first tick plus five of 200 ms), so the file of a shorter clip is deleted; such
            // clips report a duration of 0 or 1.
            if (recordSeconds > (MAX_RECORD_SECONDS - 2)) {
                FileUtils.deleteFile(voiceRecorder.getVoicePath());
            }
        } catch (IOException e) {
            // Stop record failed, delete file
            e.printStackTrace();
            FileUtils.deleteFile(voiceRecorder.getVoicePath());
        }

        // Counters return to a full 60 seconds for the next recording, and the audio focus taken
        // in onLongClick is released.
        recordSeconds = TIME_LIMIT_SECONDS;
        remainingRecordTime = 5 * MAX_RECORD_SECONDS;
        abandonAudioFocus();
    }

    public void notifyNoPermission() {
        if (recordListener != null) {
            // Reports a finish with no path and zero duration, stops the countdown, releases audio
            // focus and tells the user the record permission is missing.
            recordListener.onFinish(null, 0, false);
        }
        recordButton.setText(R.string.message_press_record);
        if (handler != null && recordTimerTask != null) {
            handler.removeCallbacks(recordTimerTask);
        }
        abandonAudioFocus();
        ToastUtils.showToast(getContext(), R.string.no_permission_for_record);
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * 禁用发送按钮
     */

    private void disableSendButton() {
        // Half-transparent white (alpha 127 of 255) and no click listener, so taps do nothing
        // until text is typed.
        messageSendButton.setTextColor(Color.argb(127, 255, 255, 255));
        messageSendButton.setOnClickListener(null);
    }

    /**
     * 隐藏表情框,其它框<br/>
     */
    public void hideAllPanels() {
        hideAllPanelsInternal();
    }

    /**
     * 输入框是否被打开
     *
     * @return 被打开true,关闭false.
     */
    public boolean isKeyboardOpened() {
        // False when the context or input box is missing; otherwise asks KeyboardUtils whether the
        // soft input is open for the box.
        return getContext() != null && messageInputView != null ? KeyboardUtils.isOpenInput(getContext(), messageInputView) : false;
    }

    /**
     * 获取编辑文本内容
     *
     * @return 文本编辑框内容.
     */
    public String getEditContent() {
        return messageInputView.getEditableText().toString();
    }

    /**
     * 清空输入框.
     */
    public void clearEditContent() {
        messageInputView.setText("");
    }

    /**
     * 隐藏输入面板
     */
    public void hideKeyboard() {
        if (getContext() != null && messageInputView != null) {
            KeyboardUtils.hideKeyboard(getContext(), messageInputView);
        }
    }


    /**
     * 显示输入面板
     */
    public void showKeyboard() {
        if (getContext() != null && messageInputView != null) {
            KeyboardUtils.showKeyboard(messageInputView, getContext());
        }
    }

    /**
     * 设置输入长度.
     *
     * @param contentLimitLength
     */
    public void setContentLimitLength(int contentLimitLength) {
        messageInputView.setContentLimitLength(contentLimitLength);
    }

    // /////////////////////////////////////////////////////
    // 控件显示
    // /////////////////////////////////////////////////////

    /**
     * 隐藏所所有控件
     */
    private void hideAllPanelsInternal() {
        // The emoji panel is the only panel to hide; closing it also restores the emoji icon and
        // re-checks the new-emoji dot.
        if (emojiPanel != null) {
            emojiPanel.setVisibility(View.GONE);
            setAddEmojiBtnCheckedState(false);
            refreshEmojiBtnFlag();
        }
    }

    /**
     * 显示表情面板.
     */
    private void showEmojiPanel() {
        if (emojiPanel != null) {
            // The panel becomes visible 250 ms after the call, while onClick has already asked the
            // keyboard to close; the delegate is told and the emoji button turns into a keyboard
            // icon at that moment.
            emojiPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiPanel.setVisibility(View.VISIBLE);
                    if (delegate != null) {
                        delegate.onEmojiPannalVisable();
                    }
                    setAddEmojiBtnCheckedState(true);
                }
            }, 250);
            // The dot and its stored flag are cleared at once, not after the delay.
            hideEmojiBtnFlag();
        }
    }

    private void showEmojiPanelWithTab(final String tagId) {
        if (emojiPanel != null) {
            // Same delayed show as showEmojiPanel, then the panel switches to the requested tab.
            emojiPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emojiPanel.setVisibility(View.VISIBLE);
                    if (delegate != null) {
                        delegate.onEmojiPannalVisable();
                    }
                    setAddEmojiBtnCheckedState(true);
                    emojiPanel.onBigEmojiChangeTab(tagId);
                }
            }, 250);
            hideEmojiBtnFlag();
        }
    }

    /**
     * 任一个面板是否打开
     *
     * @return 打开true, 关闭false.
     */
    public boolean isAnyUserWritePanelOpen() {
        // Only the emoji panel is checked; isShown is also false when any ancestor is hidden.
        return emojiPanel.isShown();
    }

    // /////////////////////////////////////////////////////
    // 事件监听
    // /////////////////////////////////////////////////////

    /**
     * 设置表情按钮点击监听
     *
     * @param emojiButtonListener
     */
    public void setOnEmojiBtnClickListener(EmojiButtonListener emojiButtonListener) {
        this.emojiButtonListener = emojiButtonListener;
    }

    /**
     * 事件：点击事件
     */
    @Override
    public void onClick(View v) {
        if (v == emojiButton) {
            // The panel's shown state decides the toggle: closed means close the keyboard and open
            // the panel, with an analytics event and the listener only when a listener is set;
            // open means close the panel and bring the keyboard back.
            if (!emojiPanel.isShown()) {
                if (emojiButtonListener != null) {
                    if (isPrivateChat) {
                        UMengEventUtils.onEvent("private_chat_expression_button");
                    } else {
                        UMengEventUtils.onEvent("family_chat_expression_button");
                    }
                    emojiButtonListener.onEmojiBtnClick();
                }
                hideKeyboard();
                showEmojiPanel();
            } else {
                hideAllPanelsInternal();
                showKeyboard();
            }

        } else if (v == addExtraButton) {
            // The photo button discards any recording, forces the same layout as showTextMode and
            // closes panels before handing off to the delegate.
            stopRecordVoice();
            messageWriteLayout.setVisibility(VISIBLE);
            messageSendButton.setVisibility(VISIBLE);
            switchButton.setImageResource(R.drawable.m4399_xml_selector_btn_voice);
            recordButton.setVisibility(GONE);
            hideAllPanelsInternal();
            delegate.onExtraPhotoFromAblum();
        } else if (v == messageSendButton) {
            // A second emptiness check beside the disabled state; empty text only shows a toast.
            if (!TextUtils.isEmpty(messageInputView.getText().toString())) {
                if (delegate != null) {
                    delegate.onMessageSend();
                }
            } else {
                ToastUtils.showToast(getContext(), R.string.toast_comment_empty);
            }
        } else if (v == switchButton) {
            // The delegate hears about the switch before permission is asked; the mode only
            // toggles in startRecordAfterPermission once permission is granted.
            if (delegate != null) {
                delegate.onVoiceClick();
            }
            requestRecordPermission();
        }
    }

    /**
     * 页面权限获取回调界面<br/>
     * 如果打开权限，就显示录音界面
     */
    private void startRecordAfterPermission() {
        // Any running recording is discarded before the mode flips.
        stopRecordVoice();
        toggleVoiceInput();
    }

    /**
     * 申请录音权限，有权限直接回调，没有权限申请权限
     */
    private void requestRecordPermission() {
        // Configures the shared PermissionManager for the record and audio-settings permissions
        // with their dialog texts; on success the mode toggles, and the grant-method path opens
        // the assistant page with a fixed source bundle.
        PermissionManager.getInstance().setPermissionConfig(new PermissionManager.IPermissionConfig() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS};
            }

            @Override
            public String getDialogContent() {
                return getContext().getString(R.string.permission_item_desc_record_audio);
            }

            @Override
            public String getOperationTip() {
                return getContext().getString(R.string.permission_item_tip_record_audio);
            }

            @Override
            public String getPermissionName() {
                return getContext().getString(R.string.permission_item_name_record_audio);
            }

            @Override
            public String getOperationText() {
                return getContext().getString(R.string.permissions_close);
            }

            @Override
            public PermissionManager.OnGrantPermissionsResultListener getPermissionsListener() {
                return new PermissionManager.OnGrantPermissionsResultListener() {
                    @Override
                    public void onSuccess() {
                        startRecordAfterPermission();
                    }

                    @Override
                    public void showGrantMethod() {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.from.key", "others");
                        bundle.putString("intent.extra.small.assistants.position", "Authorizationprocess");
                        RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
                    }
                };
            }
        });
        // The context is cast to Activity, so the widget must live in an Activity-based view tree.
        PermissionManager.getInstance().checkPermissions((Activity) getContext());
    }

    /**
     * While the panel is open the emoji button shows a keyboard icon, offering the way back to
     * typing.
     */
    private void setAddEmojiBtnCheckedState(boolean isChecked) {
        if (isChecked) {
            emojiButton.setImageResource(R.drawable.m4399_xml_selector_btn_keyboard);
        } else {
            emojiButton.setImageResource(R.drawable.m4399_xml_selector_user_write_widget_emoji);
        }
    }

    private void setAddExtraBtnCheckedState(boolean isChecked) {
        if (isChecked) {
            addExtraButton.setBackgroundResource(R.drawable.m4399_xml_selector_btn_keyboard);
        } else {
            addExtraButton.setBackgroundResource(R.drawable.m4399_xml_selector_user_write_widget_pic);
        }
    }

    // /////////////////////////////////////////////////////
    // 面板控件事件委托
    // /////////////////////////////////////////////////////

    /**
     * <u>聊天录入界面的各种事件</u><br/>
     * 用于聊天界面处理各种界面上的事件为一体，简化处理.
     */
    public interface WriteDelegate {
        public void onMessageSend();

        public void onExtraPhotoFromAblum();

        /**
         * 语音输入切换事件
         */
        public void onVoiceClick();

        public void onEmojiPannalVisable();

        public void onBigEmojiClick(EmojiBigModel emojiModel);
    }

    /**
     * 通过设置委托类的方式，暴露各种控件的内部方法交由服务类启动操作<br/>
     * 如 启动相册、发送消息等<br/>
     *
     * @param delegate 委托类设置.
     */
    public void setDelegate(WriteDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 获取文本编辑框
     *
     * @return 文本编辑框.
     */
    public EditText getMessageInputView() {
        return messageInputView;
    }

    // /////////////////////////////////////////////////////
    // 录音控件事件
    // /////////////////////////////////////////////////////

    /**
     * 长按录音按钮事件<br/>
     * 开始录音
     */
    @Override
    public boolean onLongClick(View view) {
        try {
            // The label switches to release-to-send before start and reverts if the recorder did
            // not actually begin; exceptions from start are ignored.
            recordButton.setText(R.string.message_release_send);
            voiceRecorder.start();
            if (!voiceRecorder.isRecording()) {
                recordButton.setText(R.string.message_press_record);
            } else {
                // Only a running recording takes transient audio focus, notifies the listener and
                // schedules the first tick 1 s later.
                requestAudioFocus();
                if (recordListener != null) {
                    recordListener.onStartRecord();
                }
                handler.postDelayed(recordTimerTask, 1000);
            }
        } catch (Exception e) {
            // 启动录音失败时忽略
        }
        // Returning true consumes the long press so no click is also delivered.
        return true;
    }

    /**
     * 长按下录音按钮事件<br/>
     * 更新录音状态到界面，并处理录音结束操作.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = false;
        // The pressed background follows the finger on every down and up, recording or not.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && view == recordButton) {
            recordButton.setBackgroundResource(R.drawable.m4399_patch9_chat_input_voice_btn_pressed);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            recordButton.setBackgroundResource(R.drawable.m4399_patch9_chat_input_voice_btn);
        }
        // While recording, events are consumed; before that, returning false lets the button's own
        // handling detect the long press.
        if (voiceRecorder.isRecording()) {
            result = true;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Y is relative to the record button's top, so releasing at least one
                    // switch-button height above it (e.g. y ≤ −48 for a 48 px button) discards the
                    // clip; anywhere else sends it.
                    if (motionEvent.getY() <= -switchButton.getMeasuredHeight()) {
                        //delete record
                        if (isPrivateChat) {
                            UMengEventUtils.onEvent("private_chat_voice_delete");
                        } else {
                            UMengEventUtils.onEvent("family_chat_voice_delete");
                        }
                        finishRecord(false);
                    } else {
                        //send record
                        if (isPrivateChat) {
                            UMengEventUtils.onEvent("private_chat_voice_send");
                        } else {
                            UMengEventUtils.onEvent("family_chat_voice_send");
                        }
                        finishRecord(true);
                    }
                    // Resets the cancel state for the next recording.
                    isCancelRecord = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Updates fire only when the finger crosses the threshold, so label and
                    // listener change once per crossing rather than on every move.
                    if (motionEvent.getY() > -switchButton.getMeasuredHeight() && isCancelRecord) {
                        isCancelRecord = false;
                        recordButton.setText(R.string.message_release_send);
                        if (recordListener != null) {
                            recordListener.onRecording(isCancelRecord, recordSeconds);
                        }
                    } else if (motionEvent.getY() <= -switchButton.getMeasuredHeight() && !isCancelRecord) {
                        isCancelRecord = true;
                        recordButton.setText(R.string.message_release_cancel);
                        if (recordListener != null) {
                            recordListener.onRecording(isCancelRecord, recordSeconds);
                        }
                    }
                    break;
            }
        }

        return result;
    }

    public void setIsPrivateChat(boolean isPrivateChat) {
        // Chooses the private or family analytics event names used in this class and passes the
        // flag on to the emoji panel.
        this.isPrivateChat = isPrivateChat;
        emojiPanel.setIsPrivateChat(isPrivateChat);
    }

    /**
     * Callbacks for one recording: start, countdown or cancel-zone changes, amplitude on every
     * tick, and finish with path, duration in seconds and whether to send.
     */
    public interface RecordListener {
        void onStartRecord();
        void onFinish(String voicePath, int duration, boolean isHaveRecord);
        void onRecording(boolean isCancel, int second);
        void onAmplitudeChange(double amplitude);
    }

    public interface EmojiButtonListener {
        void onEmojiBtnClick();
    }

    public void registerHideAllPanelsKeywordListener(View hotArea) {
        if (hotArea != null) {
            // On touch-down in the given area closes keyboard and panel; returning false lets the
            // area handle the touch as usual.
            hotArea.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        hideKeyboard();
                        hideAllPanels();
                    }
                    return false;
                }
            });
        }
    }

    private void requestAudioFocus() {
        // Transient focus on the music stream with no listener; abandonAudioFocus releases it with
        // the same null listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public void destoryView() {
        // Pairs with the RxBus registration in initView; without it the bus keeps a reference to
        // this view.
        emojiPanel.destoryView();
        RxBus.get().unregister(this);

    }

    private void abandonAudioFocus() {
        audioManager.abandonAudioFocus(null);
    }

    @Override
    public void onBigEmojiClick(EmojiBigModel emojiModel) {
        // Forwards big-emoji taps from the panel; dropped when no delegate is set.
        if (delegate != null) {
            delegate.onBigEmojiClick(emojiModel);
        }
    }
}
