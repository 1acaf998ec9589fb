/*
 * Base screen for a chat conversation, either family or private, built on a RecyclerView of
 * messages with a write widget below it. Input arrives through the widget's callbacks for text,
 * big emoji, picked images and recorded voice, and each is turned into one abstract sendMessage
 * call. Subclasses supply the data side, meaning sending, resending through addTask, loading older
 * history and the admin list. They push later status changes into visible rows through the
 * adapter's id-keyed holder cache. Lifecycle methods keep voice recording, voice playback and the
 * headset receiver matched to the screen's visibility.
 */
package com.m4399.gamecenter.plugin.main.controllers.chat;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatDialogs;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.manager.voice.VoiceClickListener;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatCellViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatEmojiViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatImageViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatSendTextViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatTextViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatTipViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatVoiceReceiveViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ChatVoiceSendViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.SendEmojiViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.SendImageViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.SendShareViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.chat.ShareViewHolder;
import com.m4399.gamecenter.plugin.main.views.ResizeView;
import com.m4399.gamecenter.plugin.main.views.chat.InterceptLinearLayout;
import com.m4399.gamecenter.plugin.main.views.chat.InterceptTouchWithoutEmojiRelativelayout;
import com.m4399.gamecenter.plugin.main.views.chat.PicPickerWindow;
import com.m4399.gamecenter.plugin.main.views.comment.EmojiDetailPreviewView;
import com.m4399.gamecenter.plugin.main.widget.ChatWriteWidget;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Subclasses must supply loading, sending, resending, conversation type, admin list, the
 * record-mode view and the date-gap threshold. They must also implement onClick, because the
 * optional record-mode view is given this fragment as its click listener.
 */
public abstract class ChatFragment extends NetworkFragment implements View.OnClickListener, KeyboardListener, VoiceClickListener.PlayCallback, ChatCellViewHolder.OnLocalEmojiClickListener, ChatCellViewHolder.OnSendFailListener, PicPickerWindow.OnPicSendListener, ChatWriteWidget.EmojiButtonListener, ChatWriteWidget.WriteDelegate {
    /**
     * Compared against getConversationType(). The family value turns on sender role tags and
     * remarks on received rows, the dissolved-family check before voice, emoji or photo input, and
     * the family event names. Anything other than the family value gets the private event names.
     */
    public static final int CONVERSATION_TYPE_FAMILY = 0;
    public static final int CONVERSATION_TYPE_PRIVATE = 1;
    protected RecyclerView mRecyclerView;
    private LinearLayoutManager linearLayoutManager;
    protected ChatMessageAdapter mAdapter;
    private InterceptTouchWithoutEmojiRelativelayout chatLayout;
    protected ChatWriteWidget mChatWriteWidget;
    /**
     * Row count taken before older messages are prepended. restoreListPositionBeforeLoadMore
     * subtracts it from the new count, so it must hold the pre-load size when that method runs.
     */
    protected int mDataSourceSizeBeforeLoadMore;
    /**
     * Read once from the saved preference in initData.
     */
    protected boolean mIsSpeakOn;
    protected ResizeView.MeasureListener mMeasureChangeListener;
    public PicPickerWindow mPicPickerWindow;
    private VoiceClickListener voicePlayer;
    protected TextView mUnreadTv;
    /**
     * Elapsed-realtime timestamp of the last text send that got through, used by onMessageSend's
     * 500 ms debounce.
     */
    protected long mLastSendTime;
    private EmojiDetailPreviewView emojiDetailPreview;
    private Handler recordHandler;
    /**
     * Created lazily on the first too-short recording and then reused, so removeCallbacks can
     * cancel a pending hide before a new one is posted.
     */
    protected Runnable mWarningRunnable;
    protected View mRecordModeView;
    protected View mRecordNoteView;
    protected ImageView mRecordNoteImg;
    protected TextView mRecordNoteTv;
    /**
     * Set when scrollToBottom jumps to a row near the end. The next onScrolled clears it and
     * smooth-scrolls the rest of the way.
     */
    private boolean isScrollToBottomPending = false;

    protected Animation mInAnim;
    protected Animation mOutAnim;
    protected Handler mPlayHandler;
    protected Runnable mPlayRunnable;
    protected boolean mIsScrollToBottom = true;

    /**
     * When true, the next scrollToBottom that is far from the bottom smooth-scrolls straight to
     * the last row instead of jumping first, and then clears the flag.
     */
    protected boolean mIsFirstEnter = false;


    static {
        // Runs once when the class is initialized. Any Throwable, including a missing native
        // library, is caught and only logged at verbose level, so the fragment class still loads
        // without it.
        try {
            System.loadLibrary("m4399opus");
        } catch (Throwable t) {
            Timber.v("Can't load library ");
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_chat;
    }

    @Override
    protected int getPullMode() {
        return 0;
    }

    @Override
    protected void onAttachLoadingView(boolean isServices) {
        // 默认不显示loading view
    }

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
    }

    /**
     * A pull at the top of the list loads older history instead of reloading the conversation.
     */
    @Override
    public void onRefresh() {
        onLoadMore();
    }

    /**
     * Builds the list, the input widget and the touch-intercepting layout, and wires their
     * listeners back into this fragment.
     */
    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short conversation against the input bar rather than at
        // the top of the screen. Change animations are then turned off, so a row whose send state
        // or progress is updated in place does not cross-fade.
        linearLayoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The subclass may return null here, in which case there is no record-mode notice to
        // click.
        mRecordModeView = getRecordModeView();
        if (mRecordModeView != null) {
            mRecordModeView.setOnClickListener(this);
        }

        // The conversation type is set before the adapter is attached, because the emoji holders
        // receive it when they are created.
        mAdapter = new ChatMessageAdapter(mRecyclerView);
        mAdapter.setConversationType(getConversationType());
        mRecyclerView.setAdapter(mAdapter);
        ((InterceptLinearLayout) mainView.findViewById(R.id.interceptLinearLayout)).setRecyclerView(mRecyclerView);
        // After every scroll this decides whether the pull-to-refresh frame may take a pull
        // gesture. It then completes any pending bottom scroll and calls the subclass hook.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    scrollY = recyclerView.getChildAt(0).getTop();
                }
                int firstPosition = linearLayoutManager.findFirstVisibleItemPosition();
                // Pull is enabled only when row 0 is the first visible row and its top edge is not
                // above the list top. For example, a first-child top of -12 px disables pull even
                // at position 0, so a pull starts only once the list is fully at the top.
                if (scrollY >= 0 && firstPosition == 0) {
                    mPtrFrameLayout.setEnabled(true);
                } else {
                    mPtrFrameLayout.setEnabled(false);
                }
                if (ChatFragment.this.isScrollToBottomPending) {
                    ChatFragment.this.isScrollToBottomPending = false;
                    // This is the second stage of scrollToBottom's far-away case. The first stage
                    // jumped to a row near the end, and this smooth scroll finishes the move.
                    mRecyclerView.smoothScrollToPosition(mAdapter.getData().size());
                }
                recyclerViewScroll();
            }
        });
        initChatWidget();

        // The touch-intercepting layout shares the list and its layout manager. Touches it reports
        // through keyboardHide close the keyboard and any open panel.
        chatLayout = (InterceptTouchWithoutEmojiRelativelayout) mainViewLayout.findViewById(R.id.rl_chat);
        chatLayout.setLayoutManager(linearLayoutManager);
        chatLayout.setRecycleView(mRecyclerView);
        chatLayout.setKeyboardHideListener(this);
        mUnreadTv = (TextView) mainView.findViewById(R.id.tv_unread);
        // Tapping the new-message bar scrolls to the latest message, hides the bar and logs an
        // event named for the conversation type.
        mUnreadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToBottom();
                mUnreadTv.setVisibility(View.GONE);
                if (getConversationType() == CONVERSATION_TYPE_FAMILY) {
                    UMengEventUtils.onEvent("family_chat_newmsg_goto_bottom");
                } else {
                    UMengEventUtils.onEvent("private_chat_newmsg_goto_bottom");
                }
            }
        });

    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        // Registers the pull-to-refresh frame with the shop theme manager so it is re-skinned
        // along with the fragment.
        ShopThemeManager.addSkinViewByFragment(this, mainView.findViewById(R.id.ptr_frame));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys on this activity adjust the voice-call stream rather than the
        // default stream.
        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Depends on voicePlayer having been created in initData before the fragment starts.
        voicePlayer.registerHeadSetPlugReceiver(getContext());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The stored preference is unboxed directly to a boolean.
        mIsSpeakOn = (boolean) Config.getValue(PrefKey.IS_VOICE_SPEEK_ON);
        // The player is told whether this is a private conversation. It reports play events back
        // through this fragment as its callback.
        voicePlayer = new VoiceClickListener(getActivity(), getConversationType() == CONVERSATION_TYPE_PRIVATE);
        voicePlayer.setPlayCallBack(this);
        initAnimations();
    }

    /**
     * Prepares the record-mode notice, which slides in, stays for 5.5 s and slides out.
     */
    private void initAnimations() {
        mInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.m4399_anim_record_call_mode_notice_in);
        mOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.m4399_anim_record_call_mode_notice_out);
        mOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The out animation only animates the view, so the notice is hidden for real once
                // it ends.
                mRecordModeView.setVisibility(View.GONE);

            }
        });

        mPlayHandler = new Handler();
        mPlayRunnable = new Runnable() {
            @Override
            public void run() {
                // Skips the hide if the notice is already gone, so a stale post does not replay
                // the out animation on a hidden view.
                if (mRecordModeView != null && mRecordModeView.getVisibility() == View.VISIBLE) {
                    hideRecordModeAnim();
                }
            }
        };
    }

    protected void showAudioPlayModeAnimIn() {
        mRecordModeView.setVisibility(View.VISIBLE);
        mRecordModeView.startAnimation(mInAnim);
        // Removing any pending hide first means repeated calls restart the 5.5 s countdown instead
        // of stacking several hides.
        mPlayHandler.removeCallbacks(mPlayRunnable);
        /*hide the notice again after 5.5s*/
        mPlayHandler.postDelayed(mPlayRunnable, 5500);
    }

    private void hideRecordModeAnim() {
        // Cancelling first lets a hide that is already running restart cleanly from its first
        // frame.
        mOutAnim.cancel();
        mRecordModeView.startAnimation(mOutAnim);
    }

    /**
     * Configures the input widget with its emoji preview, the private/family flag, a 500-character
     * limit and this fragment as delegate and emoji listener. It then attaches the recording
     * listener that drives the record overlay.
     */
    private void initChatWidget() {
        emojiDetailPreview = (EmojiDetailPreviewView) mainView.findViewById(R.id.shop_emoji_View);
        mChatWriteWidget = (ChatWriteWidget) mainView.findViewById(R.id.chatCommentBar);
        mChatWriteWidget.setEmojiDetailPreview(emojiDetailPreview);
        mChatWriteWidget.setIsPrivateChat(getConversationType() != CONVERSATION_TYPE_FAMILY);
        mChatWriteWidget.setContentLimitLength(500);
        mChatWriteWidget.setDelegate(this);
        mChatWriteWidget.setOnEmojiBtnClickListener(this);
        mRecordNoteView = mainView.findViewById(R.id.recordInfo);
        mRecordNoteImg = (ImageView) mainView.findViewById(R.id.recordStatusImage);
        mRecordNoteTv = (TextView) mainView.findViewById(R.id.recordNote);
        mChatWriteWidget.setRecordListener(new ChatWriteWidget.RecordListener() {
            @Override
            public void onFinish(String filePath, int length, boolean status) {
                mRecordNoteView.setVisibility(View.GONE);
                if (status) {
                    if (length >= 2) {
                        sendVoiceMessage(filePath, length);
                    } else {
                        showLeastTimeWarning();
                    }
                } else {
                    if (!TextUtils.isEmpty(filePath)) {
                        ToastUtils.showToast(PluginApplication.getApplication(), R.string.message_toast_cancel);
                    }
                }
            }

            @Override
            public void onStartRecord() {
                // Stops any playing voice message so playback does not run during the recording.
                if (voicePlayer != null) {
                    voicePlayer.stopPlay();
                }
                mRecordNoteView.setVisibility(View.VISIBLE);
                mRecordNoteImg.setImageResource(R.mipmap.m4399_png_family_chat_icon_type_voice_high);
                mRecordNoteTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                mRecordNoteTv.setText(R.string.message_up_cancel);
            }

            @Override
            public void onRecording(boolean flag, int second) {
                if (flag) {
                    mRecordNoteTv.setText(R.string.message_release_cancel);
                    mRecordNoteTv.setBackgroundResource(R.drawable.m4399_patch9_family_chat_bg_notice_text);
                    mRecordNoteImg.setImageResource(R.mipmap.m4399_png_family_chat_icon_type_cancel);
                } else {
                    if (second > 10) {
                        mRecordNoteTv.setText(R.string.message_up_cancel);
                        mRecordNoteTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                        mRecordNoteImg.setImageResource(R.mipmap.m4399_png_family_chat_icon_type_voice_high);
                    } else {
                        TextViewUtils.setViewHtmlText(mRecordNoteTv, getResources().getString(R.string.message_remainder_time, second));
                        mRecordNoteTv.setBackgroundColor(getResources().getColor(R.color.transparent));
                    }
                }
            }

            @Override
            public void onAmplitudeChange(double amplitude) {
                if (amplitude <= 500000) {
                    mRecordNoteImg.setImageResource(R.mipmap.m4399_png_family_chat_icon_type_voice_low);
                } else if (amplitude <= 2000000) {
                    mRecordNoteImg.setImageResource(R.mipmap.m4399_png_family_chat_icon_type_voice_middle);
                } else {
                    mRecordNoteImg.setImageResource(R.mipmap.m4399_png_family_chat_icon_type_voice_high);
                }
            }
        });
    }

    /**
     * Shows the too-short notice. About one second later it hides the notice only if the recorder
     * has finished; otherwise the notice stays up and nothing reposts the hide.
     */
    private void showLeastTimeWarning() {
        if (recordHandler == null) {
            recordHandler = new Handler();
        }
        mRecordNoteView.setVisibility(View.VISIBLE);
        mRecordNoteImg.setImageResource(R.mipmap.m4399_png_family_chat_icon_type_time);
        TextViewUtils.setViewHtmlText(mRecordNoteTv, getResources().getString(R.string.message_least_time));
        if (mWarningRunnable == null) {
            mWarningRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mChatWriteWidget != null) {
                        if (mChatWriteWidget.isRecorderFinish()) {
                            mRecordNoteView.setVisibility(View.GONE);
                        }
                    }
                }
            };
        }
        recordHandler.removeCallbacks(mWarningRunnable);
        recordHandler.postDelayed(mWarningRunnable, 1000);
    }

    private void sendVoiceMessage(final String filePath, final int duration) {
        // A missing path or a file that no longer exists produces a toast instead of a send.
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            // wait until the recorder has finished before sending
            voiceSendHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Polls every 50 ms, with no attempt limit, until the widget reports the
                    // recorder finished, and then sends the file with its duration. This lets the
                    // recording be complete before it is sent.
                    if (mChatWriteWidget.isRecorderFinish()) {
                        sendMessage(MessageChatModel.MessageContentType.VOICE, filePath, duration);
                    } else {
                        voiceSendHandler.postDelayed(this, 50);
                    }
                }
            }, 50);
        } else {
            ToastUtils.showToast(getContext(), R.string.family_voice_can_not);
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment, and used only for the
     * recorder-finished polling in sendVoiceMessage.
     */
    Handler voiceSendHandler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        // onPause unregisters the receiver, and a resume without a stop does not pass onStart.
        voicePlayer.registerHeadSetPlugReceiver(getContext());
        if (mMeasureChangeListener == null) {
            // Created and attached once, and only if the activity has a root ResizeView. When the
            // measured height grows it scrolls to the bottom after 100 ms, through a subscription
            // handed to registerSubscriber. When the height stays the same or shrinks it hides the
            // keyboard.
            mMeasureChangeListener = new ResizeView.MeasureListener() {
                @Override
                public void measureChange(int oldHeight, int newHeight) {
                    if (oldHeight < newHeight) {
                        registerSubscriber(Observable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                scrollToBottom();
                            }
                        }));
                    } else {
                        mChatWriteWidget.hideKeyboard();
                    }
                }
            };
            ResizeView resizeView = (ResizeView) getActivity().findViewById(R.id.root_view);
            if (resizeView != null) {
                resizeView.setMeasureListener(mMeasureChangeListener);
            }
        }
        if (mChatWriteWidget != null) {
            // Any recording still marked active when the screen comes back is stopped, so a resume
            // never continues an old recording.
            mChatWriteWidget.stopRecordVoice();
        }
    }

    @Override
    public void onLocalEmojiBigClick(String dex) {
        if (mChatWriteWidget != null) {
            if (isKeyboardOpened()) {
                hideUserWriteKeyboard();
            }
            mChatWriteWidget.onBigEmojiChangeTab(dex);
        }
    }

    @Override
    public void onPause() {
        // Stops recording and playback, drops the headset receiver and closes the keyboard, so
        // nothing keeps running while the screen is not in front. onResume registers the receiver
        // again.
        super.onPause();
        if (mChatWriteWidget != null) {
            mChatWriteWidget.stopRecordVoice();
        }
        if (voicePlayer != null) {
            voicePlayer.stopPlay();
            voicePlayer.unRegisterHeadSetPlugReceiver(getContext());
        }
        hideUserWriteKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both calls assume initView ran, because neither widget is null-checked here.
        mChatWriteWidget.destoryView();
        chatLayout.destoryView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the widget's delegate and emoji listener breaks its references back to this
        // fragment. Nulling the field makes the guarded helpers here, such as
        // hideUserWriteKeyboard, do nothing afterwards.
        if (mChatWriteWidget != null) {
            mChatWriteWidget.setDelegate(null);
            mChatWriteWidget.setOnEmojiBtnClickListener(null);
            mChatWriteWidget = null;
        }
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        if (mPicPickerWindow != null) {
            // The picker is registered in onExtraPhotoFromAblum when it is first created, and it
            // is unregistered here.
            mPicPickerWindow.unregisterRx();
        }
        if (mInAnim != null) {
            mInAnim.cancel();
        }
        if (mOutAnim != null) {
            mOutAnim.cancel();
        }
    }

    @Override
    public void onExtraPhotoFromAblum() {
        if (FamilyChatProfileModel.getInstance().isDissolved() && getConversationType() == CONVERSATION_TYPE_FAMILY) {
            FamilyChatDialogs.showDissolvedDialog(getActivity());
        } else {
            scrollToBottom();
            hideUserWriteKeyboard();
            // The picker is created and registered once, and later opens only reload its data, so
            // only one registration exists for onDestroy to undo.
            if (mPicPickerWindow == null) {
                mPicPickerWindow = new PicPickerWindow(getActivity(), 1);
                mPicPickerWindow.registerRx();
                mPicPickerWindow.setOnPhotoSendListener(this);
            } else {
                mPicPickerWindow.reLoadData();
            }
            mPicPickerWindow.show(mainView);
            if (getConversationType() == CONVERSATION_TYPE_FAMILY) {
                UMengEventUtils.onEvent("family_chat_plus_sign");
            } else if (getConversationType() == CONVERSATION_TYPE_PRIVATE) {
                UMengEventUtils.onEvent("private_chat_plus_sign");
            }
        }
    }

    @Override
    public void onVoiceClick() {
        if (FamilyChatProfileModel.getInstance().isDissolved() && getConversationType() == CONVERSATION_TYPE_FAMILY) {
            FamilyChatDialogs.showDissolvedDialog(getActivity());
        }
    }


    @Override
    public void onBigEmojiClick(EmojiBigModel emoji) {
        // A null emoji is ignored. Emoji messages pass 0 as the voice time.
        if (emoji != null) {
            sendMessage(MessageChatModel.MessageContentType.EMOJI, emoji, 0);
        }
    }


    @Override
    public void onMessageSend() {
        // Debounces double taps using elapsed realtime, which wall-clock changes do not affect.
        // For example, a send at 10,000 ms followed by a tap at 10,300 ms is dropped, because 300
        // is below 500, while a tap at 10,600 ms sends. The text is trimmed before it is handed
        // on.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - mLastSendTime < 500) {
            return;
        }
        mLastSendTime = SystemClock.elapsedRealtime();
        sendMessage(MessageChatModel.MessageContentType.TEXT, mChatWriteWidget.getEditContent().trim(), 0);
    }

    @Override
    public void onEmojiBtnClick() {
        if (FamilyChatProfileModel.getInstance().isDissolved() && getConversationType() == CONVERSATION_TYPE_FAMILY) {
            FamilyChatDialogs.showDissolvedDialog(getActivity());
        }
    }

    @Override
    public void sendFailBtnClick(final MessageChatModel model) {
        if (model == null) {
            return;
        }
        if (voicePlayer != null) {
            voicePlayer.stopPlay();
        }
        MessageDialog resendDialog = new MessageDialog(getActivity());
        resendDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        resendDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                if (model.getMessageContentType() == MessageChatModel.MessageContentType.EMOJI) {
                    if (getConversationType() == CONVERSATION_TYPE_FAMILY) {
                        UMengEventUtils.onEvent("family_chat_expression_resend_click", "取消");
                    } else {
                        UMengEventUtils.onEvent("private_chat_expression_resend_click", "取消");
                    }
                }
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                // A model in send state 3 is resent only if its local file still exists. If the
                // file is missing, a toast is shown and the dialog closes without calling addTask.
                // If it exists, the state is set to 2 and pushed to the visible row before
                // re-queuing.
                if (model.getSendState() == 3) {
                    String localPath = model.getMsgContentLocalFileUrl();
                    if (TextUtils.isEmpty(localPath) || !new File(localPath).exists()) {
                        ToastUtils.showToast(getContext(), R.string.chat_file_no_exist);
                        return DialogResult.OK;
                    }
                    model.setSendState(2);
                    mAdapter.updateMsgSendState(model);
                } else if (model.getSendState() == -1 && model.getMessageContentType() == MessageChatModel.MessageContentType.VOICE) {
                    if (voicePlayer != null) {
                        voicePlayer.stopPlay();
                    }
                }

                addTask(model);
                if (model.getMessageContentType() == MessageChatModel.MessageContentType.EMOJI) {
                    if (getConversationType() == CONVERSATION_TYPE_FAMILY) {
                        UMengEventUtils.onEvent("family_chat_expression_resend_click", "确定");
                    } else {
                        UMengEventUtils.onEvent("private_chat_expression_resend_click", "确定");
                    }
                }
                return DialogResult.OK;
            }
        });
        resendDialog.showDialog("", getString(R.string.message_resend));
    }

    @Override
    public void onPicSend(List<String> images) {
        for (String path : images) {
            File file = new File(path);
            if (file.exists() && file.length() > 0) {
                sendMessage(MessageChatModel.MessageContentType.IMAGE, path, 0);
            } else {
                ToastUtils.showToast(getContext(), R.string.pic_selected_is_not_exist);
            }
        }
    }

    /**
     * The payload depends on messageType. TEXT carries the trimmed string, EMOJI carries an
     * EmojiBigModel, and IMAGE and VOICE carry a local file path. voiceTime is non-zero only for
     * voice messages.
     */
    protected abstract void sendMessage(int messageType, Object msgContent, int voiceTime);


    @Override
    public void keyboardHide() {
        if (isKeyboardOpened()) {
            hideUserWriteKeyboard();
        }
        if (isAnyPanelOpen()) {
            hideAllPanels();
        }
    }

    /**
     * 隐藏输入键盘.
     */
    protected void hideUserWriteKeyboard() {
        if (mChatWriteWidget != null) {
            mChatWriteWidget.hideKeyboard();
        }
    }

    /**
     * 键盘是否打开.
     */
    private boolean isKeyboardOpened() {
        // Reports false once the widget has been released in onDestroy.
        return mChatWriteWidget != null ? mChatWriteWidget.isKeyboardOpened() : false;
    }

    /**
     * 隐藏所有面板.
     */
    private void hideAllPanels() {
        if (mChatWriteWidget != null) {
            mChatWriteWidget.hideAllPanels();
        }
    }

    /**
     * 面板打开.
     */
    private boolean isAnyPanelOpen() {
        return mChatWriteWidget != null ? mChatWriteWidget.isAnyUserWritePanelOpen() : false;
    }

    /**
     * Minutes that must pass between two adjacent messages before the later one shows its own date
     * line. shouldShowDate uses it as a divisor.
     */
    protected abstract double getShowTimeInternal();

    /**
     * Keeps the previously top row in place after older messages are prepended. For example, 20
     * rows before loading and 50 after give loadedSize 30, so the list jumps to position 31, just
     * past the 30 new rows.
     */
    protected void restoreListPositionBeforeLoadMore() {
        if (mAdapter != null && mRecyclerView != null) {
            int size = mAdapter.getData().size();
            int loadedSize = size - mDataSourceSizeBeforeLoadMore;
            int position = loadedSize + 1;
            mRecyclerView.scrollToPosition(position);
        }
    }

    /**
     * Scrolls to the newest message in one of two ways. If at most 4 rows sit past the last
     * visible one, it smooth-scrolls directly. For example, with 100 rows and last visible
     * position 40, the gap of 60 makes it jump to row 96 and mark a pending scroll, which the next
     * onScrolled finishes smoothly. This avoids a long smooth scroll.
     */
    protected void scrollToBottom() {
        if (mRecyclerView != null && mRecyclerView.getAdapter() != null
                && mRecyclerView.getAdapter().getItemCount() != 0) {
            // near the bottom: smooth scroll; otherwise jump close to the bottom first
            if (mAdapter.getData().size() - linearLayoutManager.findLastVisibleItemPosition() <= 4) {
                mRecyclerView.smoothScrollToPosition(mAdapter.getData().size() - 1);
            } else {
                // On the first entry after the flag is set, even a long distance uses a single
                // smooth scroll. The flag is then cleared, so later calls use the jump-then-smooth
                // path.
                if (!mIsFirstEnter) {
                    mRecyclerView.scrollToPosition(mAdapter.getData().size() - 4);
                    isScrollToBottomPending = true;
                } else {
                    mIsFirstEnter = false;
                    mRecyclerView.smoothScrollToPosition(mAdapter.getData().size() - 1);
                }
            }
        }
    }

    @Override
    public void onEmojiPannalVisable() {
        scrollToBottom();
    }

    /**
     * Reached both directly and through onRefresh, when the user pulls at the top of the list.
     */
    abstract protected void onLoadMore();

    /**
     * Back closes things in order: first an open input panel, then the image picker, and only when
     * neither is showing does it hide the keyboard and finish the activity.
     */
    public void onBackPressed() {
        if (isAnyPanelOpen()) {
            hideAllPanels();
        } else if (mPicPickerWindow != null && mPicPickerWindow.isShowing()) {
            mPicPickerWindow.dismiss();
        } else {
            hideUserWriteKeyboard();
            getActivity().finish();
        }
    }

    /**
     * Called on every scroll event, after the pull-to-refresh toggle and any pending bottom scroll
     * have been handled.
     */
    protected abstract void recyclerViewScroll();

    /**
     * Adapter for all message rows. holderCache keeps each holder under the message id it last bound.
     * This lets send state, upload progress and voice status be pushed straight into a visible row
     * without rebinding it.
     */
    public class ChatMessageAdapter extends RecyclerQuickAdapter {
        /**
         * Holds at most one entry per holder, because cacheHolder removes the holder's old id
         * before adding the new one. indexOfValue scans the values one by one.
         */
        private LongSparseArray<RecyclerQuickViewHolder> holderCache = new LongSparseArray<>();
        /**
         * Handed to the big-emoji holders when they are created.
         */
        private int conversationType;

        public void setConversationType(int conversationType) {
            this.conversationType = conversationType;
        }

        public ChatMessageAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        /**
         * The switch keys are the view-type codes returned by getViewType, listed in the existing
         * notes. Any other value leaves the layout id as 0.
         */
        @Override
        protected int getItemLayoutID(int position) {
            // 0 我自己发送的文字消息
            // 1 别人发的文字消息
            // 2 我发的图片消息
            // 3 别人发的图片消息
            // 4 我发的语音消息
            // 5 别人发的语音消息
            // 6 我发的游戏分享
            // 7 别人发的游戏分享
            // 8 tip信息
            // 9 我发的大表情
            // 10 别人发的大表情
            int layoutId = 0;
            switch (position) {
                case 0:
                    layoutId = R.layout.m4399_cell_chat_text_send;
                    break;
                case 1:
                    layoutId = R.layout.m4399_cell_chat_text_received;
                    break;
                case 2:
                    layoutId = R.layout.m4399_cell_chat_image_send;
                    break;
                case 3:
                    layoutId = R.layout.m4399_cell_chat_image_received;
                    break;
                case 4:
                    layoutId = R.layout.m4399_cell_chat_voice_send;
                    break;
                case 5:
                    layoutId = R.layout.m4399_cell_chat_voice_received;
                    break;
                case 6:
                    layoutId = R.layout.m4399_cell_chat_share_send;
                    break;
                case 7:
                    layoutId = R.layout.m4399_cell_chat_share_received;
                    break;
                case 8:
                    layoutId = R.layout.m4399_cell_chat_tip_msg;
                    break;
                case 9:
                    layoutId = R.layout.m4399_cell_chat_emoji_send;
                    break;
                case 10:
                    layoutId = R.layout.m4399_cell_chat_emoji_received;
                    break;
                default:
                    break;
            }

            return layoutId;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            ChatCellViewHolder holder;
            switch (viewType) {
                case 0:
                    holder = new ChatSendTextViewHolder(getContext(), itemView)
                            .setOnMessageSendStatusListener(ChatFragment.this);
                    break;
                case 1:
                    holder = new ChatTextViewHolder(getContext(), itemView);
                    break;
                case 2:
                    holder = new SendImageViewHolder(getContext(), itemView)
                            .setOnMessageSendStatusListener(ChatFragment.this);
                    break;
                case 3:
                    holder = new ChatImageViewHolder(getContext(), itemView);
                    break;
                case 4:
                    holder = new ChatVoiceSendViewHolder(getContext(), itemView)
                            .setOnMessageSendStatusListener(ChatFragment.this)
                            .setOnVoiceClickListener(voicePlayer);
                    break;
                case 5:
                    holder = new ChatVoiceReceiveViewHolder(getContext(), itemView)
                            .setOnVoiceClickListener(voicePlayer);
                    break;
                case 6:
                    holder = new SendShareViewHolder(getContext(), itemView)
                            .setOnMessageSendStatusListener(ChatFragment.this);
                    break;
                case 7:
                    holder = new ShareViewHolder(getContext(), itemView);
                    break;
                case 8:
                    holder = new ChatTipViewHolder(getContext(), itemView);
                    break;
                case 9:
                    holder = new SendEmojiViewHolder(getContext(), itemView, conversationType)
                            .setOnMessageSendStatusListener(ChatFragment.this)
                            .setOnLocalEmojiBigClickListener(ChatFragment.this);
                    break;
                case 10:
                    holder = new ChatEmojiViewHolder(getContext(), itemView, conversationType)
                            .setOnLocalEmojiBigClickListener(ChatFragment.this);
                    break;
                default:
                    holder = new ChatSendTextViewHolder(getContext(), itemView);
                    break;
            }
            return holder;
        }

        @Override
        protected int getViewType(int position) {
            int type = 0;
            MessageChatModel model = (MessageChatModel) getData().get(position);
            // 我发的消息
            if (model.getSendType() == MessageChatModel.MESSAGE_CREATER_MY) {
                switch (model.getMessageContentType()) {
                    case MessageChatModel.MessageContentType.TEXT:
                        type = 0;
                        break;
                    case MessageChatModel.MessageContentType.IMAGE:
                        type = 2;
                        break;
                    case MessageChatModel.MessageContentType.VOICE:
                        type = 4;
                        break;
                    case MessageChatModel.MessageContentType.SHARE:
                        type = 6;
                        break;
                    case MessageChatModel.MessageContentType.EMOJI:
                        type = 9;
                        break;
                }
                // 接收到的信息
            } else if (model.getSendType() == MessageChatModel.MESSAGE_CREATER_OTHER) {
                switch (model.getMessageContentType()) {
                    case MessageChatModel.MessageContentType.TEXT:
                        type = 1;
                        break;
                    case MessageChatModel.MessageContentType.IMAGE:
                        type = 3;
                        break;
                    case MessageChatModel.MessageContentType.VOICE:
                        type = 5;
                        break;
                    case MessageChatModel.MessageContentType.SHARE:
                        type = 7;
                        break;
                    case MessageChatModel.MessageContentType.EMOJI:
                        type = 10;
                        break;
                }
            } else if (model.getSendType() == MessageChatModel.MESSAGE_CREATER_SYSTEM) {
                type = 8;
            }
            return type;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int index, boolean isScrolling) {
            MessageChatModel model = (MessageChatModel) getData().get(position);
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:
                    ((ChatSendTextViewHolder) viewHolder).bindView(model);
                    break;
                case 1:
                    ((ChatTextViewHolder) viewHolder).bindView(model);
                    if (getConversationType() == CONVERSATION_TYPE_FAMILY) {
                        ((ChatTextViewHolder) viewHolder).setUserTitle(getRoleTag(model.getUserPtUid()), RemarkManager.getRemark(model.getUserPtUid(), model.getUserName()));
                    }
                    break;
                case 2:
                    ((SendImageViewHolder) viewHolder).bindView(model);
                    break;
                case 3:
                    ((ChatImageViewHolder) viewHolder).bindView(model);
                    if (getConversationType() == CONVERSATION_TYPE_FAMILY) {
                        ((ChatImageViewHolder) viewHolder).setUserTitle(getRoleTag(model.getUserPtUid()), RemarkManager.getRemark(model.getUserPtUid(), model.getUserName()));
                    }
                    break;
                case 4:
                    ((ChatVoiceSendViewHolder) viewHolder).bindView(model);
                    break;
                case 5:
                    ((ChatVoiceReceiveViewHolder) viewHolder).bindView(model);
                    if (getConversationType() == CONVERSATION_TYPE_FAMILY) {
                        ((ChatVoiceReceiveViewHolder) viewHolder).setUserTitle(getRoleTag(model.getUserPtUid()), RemarkManager.getRemark(model.getUserPtUid(), model.getUserName()));
                    }
                    break;
                case 6:
                    ((SendShareViewHolder) viewHolder).bindView(model);
                    break;
                case 7:
                    ((ShareViewHolder) viewHolder).bindView(model);
                    if (getConversationType() == CONVERSATION_TYPE_FAMILY) {
                        ((ShareViewHolder) viewHolder).setUserTitle(getRoleTag(model.getUserPtUid()), RemarkManager.getRemark(model.getUserPtUid(), model.getUserName()));
                    }
                    break;
                case 8:
                    ((ChatTipViewHolder) viewHolder).bindView(model);
                    break;
                case 9:
                    ((SendEmojiViewHolder) viewHolder).bindView(model);
                    break;
                case 10:
                    ((ChatEmojiViewHolder) viewHolder).bindView(model);
                    if (getConversationType() == CONVERSATION_TYPE_FAMILY) {
                        ((ChatEmojiViewHolder) viewHolder).setUserTitle(getRoleTag(model.getUserPtUid()), RemarkManager.getRemark(model.getUserPtUid(), model.getUserName()));
                    }
                    break;
                default:
                    break;
            }
            // dateLine is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic.
            long messageDate = model.getDateLine() * 1000L;
            ((ChatCellViewHolder) viewHolder).setShowDate(DateUtils.getDatePopularDescription(messageDate), shouldShowDate(position));
            // Caching after binding lets later status pushes by message id reach this row while it
            // stays bound.
            cacheHolder(model, viewHolder);
        }

        private void cacheHolder(MessageChatModel model, RecyclerQuickViewHolder holder) {
            // A recycled holder leaves the entry of the message it showed before.
            int index = holderCache.indexOfValue(holder);
            if (index >= 0) {
                holderCache.removeAt(index);
            }
            // put replaces any older holder stored for the same id, so the most recent binding of
            // a message wins.
            holderCache.put(model.getId(), holder);
        }

        /**
         * 是否应该显示时间
         *
         * @param position 位置
         */
        private boolean shouldShowDate(int position) {
            //第一条时间显示
            if (position == 0) {
                return true;
            }
            // A null model, or a null message just above it, also shows the date.
            MessageChatModel model = (MessageChatModel) getData().get(position);
            if (null == model) {
                return true;
            }
            MessageChatModel upperModel = (MessageChatModel) getData().get(position - 1);
            if (null == upperModel) {
                return true;
            }
            Date currentMsgDate = new Date(model.getDateLine() * 1000L);
            Date upperMsgDate = new Date(upperModel.getDateLine() * 1000L);
            // The millisecond gap is divided by 1000L in long arithmetic, which drops fractional
            // seconds, and is then scaled by 60 × the minute threshold. For example, with a
            // 5-minute threshold, messages 400 s apart give 1.33 and show a date, while 300 s
            // apart give exactly 1.0 and do not.
            double timeInterval = (currentMsgDate.getTime() - upperMsgDate.getTime()) / 1000L / (60.0 * getShowTimeInternal());
            return timeInterval > 1;
        }

        /**
         * 更新图片进度
         */
        public void updateImageUploadProgress(MessageChatModel model, long total, long current) {
            // Only an image row that is currently cached is updated. Progress is current / total
            // in float arithmetic, so a total of 0 yields a non-finite fraction rather than an
            // exception.
            RecyclerQuickViewHolder holder = holderCache.get(model.getId());
            if (holder != null) {
                if (holder instanceof SendImageViewHolder) {
                    ((SendImageViewHolder) holder).setMsgStatus(model);
                    ((SendImageViewHolder) holder).setImageProgress(current * 1.0f / total, 2);
                }
            }
        }

        public void updateMsgSendState(MessageChatModel model) {
            // Pushes the model's send state into its cached row by checking the holder class.
            // Nothing happens if the message has no cached row or its row is not one of this
            // user's send rows. Share rows also refresh their type flag and title.
            RecyclerQuickViewHolder holder = holderCache.get(model.getId());
            if (holder != null) {
                if (holder instanceof ChatSendTextViewHolder) {
                    ((ChatSendTextViewHolder) holder).setMsgStatus(model);
                } else if (holder instanceof SendImageViewHolder) {
                    ((SendImageViewHolder) holder).setMsgStatus(model);
                } else if (holder instanceof ChatVoiceSendViewHolder) {
                    ((ChatVoiceSendViewHolder) holder).setMsgStatus(model);
                } else if (holder instanceof SendShareViewHolder) {
                    ((SendShareViewHolder) holder).setMsgStatus(model);
                    if (model.getMessageContentType() == MessageChatModel.MessageContentType.SHARE) {
                        ((SendShareViewHolder) holder).setTypeFlagAndTitle(model);
                    }
                } else if (holder instanceof SendEmojiViewHolder) {
                    ((SendEmojiViewHolder) holder).setMsgStatus(model);
                }
            }
        }

        public void updateVoicePlayStatus(long messageId, boolean isStart) {
            // Changes the playing indicator on a cached voice row, sent or received, without
            // rebinding it.
            RecyclerQuickViewHolder holder = holderCache.get(messageId);
            if (holder != null) {
                if (holder instanceof ChatVoiceReceiveViewHolder) {
                    ((ChatVoiceReceiveViewHolder) holder).setPlayStatus(isStart);
                } else if (holder instanceof ChatVoiceSendViewHolder) {
                    ((ChatVoiceSendViewHolder) holder).setPlayStatus(isStart);
                }
            }
        }

        public void updateVoiceDownLoadStatus(long messageId, int status) {
            // Passes a download status to a cached voice row. Other row kinds are ignored.
            RecyclerQuickViewHolder holder = holderCache.get(messageId);
            if (holder != null) {
                if (holder instanceof ChatVoiceReceiveViewHolder) {
                    ((ChatVoiceReceiveViewHolder) holder).setDownStatus(status);
                } else if (holder instanceof ChatVoiceSendViewHolder) {
                    ((ChatVoiceSendViewHolder) holder).setDownStatus(status);
                }
            }
        }

        public void setRead(long messageId) {
            // Only received voice rows have a read mark to clear.
            RecyclerQuickViewHolder holder = holderCache.get(messageId);
            if (holder != null) {
                if (holder instanceof ChatVoiceReceiveViewHolder) {
                    ((ChatVoiceReceiveViewHolder) holder).readVoice();
                }
            }
        }

        public void onChangeVoicePlayMode(boolean mode) {
            // Forwards the play-mode switch to the shared voice player, if it has been created.
            if (voicePlayer != null) {
                voicePlayer.onChangePlayMode(mode);
            }
        }

        private Drawable getRoleTag(String uid) {
            // Returns the chief tag for role 20 and the deputy tag for role 10. It returns null
            // when the admin list is null, when the uid is not listed, or when a matching entry
            // has another role. getAdminList() is called again on each iteration.
            if (getAdminList() != null) {
                for (int i = 0; i < getAdminList().size(); i++) {
                    FamilyMemberModel model = getAdminList().get(i);
                    if (uid.equals(model.getUid())) {
                        if (model.getRoleId() == 20) { //族长
                            return getResources().getDrawable(R.mipmap.m4399_png_family_chat_chief_tag);
                        } else if (model.getRoleId() == 10) { //副族长
                            return getResources().getDrawable(R.mipmap.m4399_png_family_chat_deputy_chief_tag);
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * May return null, and every use here checks for that before wiring or animating the view.
     */
    protected abstract View getRecordModeView();

    /**
     * Re-queues a failed message from the resend dialog, after any send-state update has been
     * made.
     */
    protected abstract void addTask(MessageChatModel model);

    protected abstract int getConversationType();

    /**
     * May return null, in which case no received row gets a role tag.
     */
    protected abstract ArrayList<FamilyMemberModel> getAdminList();

}
