/*
 * Builds the family chat on top of ChatFragment. initView creates the history provider and the
 * server provider that writes into it, shows the stored messages and then pulls newer ones; every
 * insert reported by FamilyChatManager redraws the list from the history store. sendMessage builds
 * a FamilyChatMsgModel, addTask adds it to history at once, upload sends a picture (compressed
 * first) or voice file and swaps the content for the server file id, and sendToServer posts it.
 * Each outcome sets a send state that saveSendState writes to the store and the adapter: 2
 * uploading, 0 posting, 1 sent, 3 upload failed, -1 post failed.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.m4399.framework.config.Config;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.FileUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.chat.ChatFragment;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;
import com.m4399.gamecenter.plugin.main.providers.upload.UploadEventListener;
import com.m4399.gamecenter.plugin.main.family.FamilyChatAudioUploadProvider;
import com.m4399.gamecenter.plugin.main.family.FamilyChatHistoryProvider;
import com.m4399.gamecenter.plugin.main.family.FamilyChatImageUploadProvider;
import com.m4399.gamecenter.plugin.main.family.FamilyChatMessageProvider;
import com.m4399.gamecenter.plugin.main.family.FamilyChatSendProvider;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatDialogs;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatMsgModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Family group chat, shown under the family header by FamilyChatHolderFragment. The list shows the
 * local history (FamilyChatHistoryProvider); server pulls (FamilyChatMessageProvider) are written
 * into it, and each write refreshes the list. Messages are sent with FamilyChatSendProvider, after
 * uploading the picture or voice file first.
 */
public class FamilyChatFragment extends ChatFragment {
    /**
     * Created in initView and null before it; getMessages supplies every list redraw.
     */
    public FamilyChatHistoryProvider mHistoryDataProvider;
    /**
     * Seconds the user is still muted for; set by the holder from the family profile.
     */
    public int mForbidTalkTimeSecond;
    /**
     * Built on the history provider in initView and returned by getPageDataProvider, so the
     * inherited onReloadData loads through it.
     */
    private FamilyChatMessageProvider mDataProvider;
    private ArrayList<FamilyMemberModel> adminList;
    /**
     * Obtained once in initView; voice play, download and read changes look messages up here by
     * id.
     */
    private LongSparseArray<FamilyChatMsgModel> fileMsgs;
    /**
     * False until the first onResume ends, so that first resume skips the pull initView already
     * starts.
     */
    private boolean hasResumed;

    @Override
    protected int configurePageDataLoadWhen() {
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onBackpressureBuffer keeps every insert notice when they arrive faster than the main
        // thread handles them; the Boolean is ignored and each notice just redraws the list.
        registerSubscriber(FamilyChatManager.getInstance().getMessageInsertObserver().onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean inserted) {
                        refreshList();
                    }
                }));
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        mHistoryDataProvider = new FamilyChatHistoryProvider();
        mDataProvider = new FamilyChatMessageProvider(mHistoryDataProvider);
        fileMsgs = mHistoryDataProvider.getUploadMsgs();
        // Local history is loaded right after both providers exist, before any pull can write to
        // it.
        mIsFirstEnter = true;
        // Local history first, then the messages newer than the newest stored one.
        mHistoryDataProvider.loadHistoryData(true, new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                refreshList();
                pullNewMessages();
            }

            @Override
            public void onFailure(Throwable error, int code, String content, int type, JSONObject extra) {
                // Pulls even when the local read fails, so server messages can still appear.
                pullNewMessages();
            }
        });
    }

    public void setAdminList(ArrayList<FamilyMemberModel> adminList) {
        this.adminList = adminList;
        // Before the adapter exists the list is only stored; getAdminList hands it over later.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the input bar only to members, and disables it while the user is muted. With animate
     * the bar fades in.
     */
    public void initBottomBar(boolean show, boolean animate) {
        if (mChatWriteWidget == null) return;
        // Both conditions are needed: show true for a non-member still gives GONE.
        boolean visible = show && FamilyChatProfileModel.getInstance().getIsFamilyUser();
        mChatWriteWidget.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Muting is checked even when the bar is hidden; muted disables typing and shows the
        // forbid hint, otherwise the hint is cleared.
        boolean muted = mForbidTalkTimeSecond > 0;
        mChatWriteWidget.getMessageInputView().setEnabled(!muted);
        mChatWriteWidget.getMessageInputView().setHint(muted ? getString(R.string.family_chat_forbid_hint) : "");
        // The 300 ms fade runs only when the bar ends up visible and animate is true.
        if (visible && animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            mChatWriteWidget.startAnimation(fadeIn);
        }
    }

    private void pullNewMessages() {
        // Null before initView, when there is nothing to pull into.
        if (mDataProvider == null) return;
        // Set before the pull so refreshList scrolls to the newest message when it arrives.
        mIsScrollToBottom = true;
        mDataProvider.setPullMsgDirection(FamilyChatMessageProvider.PULL_MSG_DIRECTION_NEW, new ThreadCallback() {
            @Override
            public void onCompleted(Object result) {
                // The direction is set first and the reload starts only from the callback, so the
                // load uses the new direction.
                onReloadData();
            }
        });
    }

    private void refreshList() {
        // Either may be missing before initView or after the view is gone; then the redraw is
        // skipped.
        if (mAdapter == null || mHistoryDataProvider == null) return;
        // The adapter gets a fresh copy, so later changes in the provider's list show up only at
        // the next refresh.
        mAdapter.replaceAll(new ArrayList<>(mHistoryDataProvider.getMessages()));
        // Only a new-message pull or a send sets the flag; onLoadMore clears it so paging back
        // doesn't jump to the bottom.
        if (mIsScrollToBottom) {
            scrollToBottom();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Family pushes are not shown while this chat is open, so returning to it pulls instead.
        if (mDataProvider != null && hasResumed) {
            // Skipped on the first resume, since initView already started a pull.
            pullNewMessages();
        }
        hasResumed = true;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return mDataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        // The pulled messages are already in the store; the insert notice redraws the list.
        refreshList();
        // Only an older-message pull restores the position, using the size saved in onLoadMore, so
        // the reader keeps their place.
        if (mDataProvider.getPullMsgDirection() == FamilyChatMessageProvider.PULL_MSG_DIRECTION_OLD) {
            restoreListPositionBeforeLoadMore();
        }
        stopRefreshing();
    }

    @Override
    public void onFailure(Throwable error, int code, String content, int type, JSONObject extra) {
        super.onFailure(error, code, content, type, extra);
        // Ends the pull-to-refresh spinner on failure as well as on success.
        stopRefreshing();
    }

    private void stopRefreshing() {
        if (getPtrFrameLayout() != null) {
            getPtrFrameLayout().refreshComplete();
        }
    }

    @Override
    protected void onLoadMore() {
        mIsScrollToBottom = false;
        // Saved before loading so restoreListPositionBeforeLoadMore can tell how many older rows
        // were added.
        mDataSourceSizeBeforeLoadMore = mHistoryDataProvider.getMessages().size();
        // Older messages come from the server only where the local copy has a gap.
        mHistoryDataProvider.isNeedLoadMoreDataByServer(new FamilyChatHistoryProvider.ChatMsgQueryCallback() {
            @Override
            public void isNeedLoadMoreDataByServer(boolean fromServer) {
                // True pulls older messages from the server; false pages in the next older block
                // from the local store.
                if (fromServer) {
                    mDataProvider.setPullMsgDirection(FamilyChatMessageProvider.PULL_MSG_DIRECTION_OLD, new ThreadCallback() {
                        @Override
                        public void onCompleted(Object result) {
                            onReloadData();
                        }
                    });
                } else {
                    mHistoryDataProvider.loadHistoryData(false, new ILoadPageEventListener() {
                        @Override
                        public void onBefore() {
                        }

                        @Override
                        public void onSuccess() {
                            refreshList();
                            // The local page gets the same position restore and spinner stop as a
                            // server page handled in onDataSetChanged.
                            restoreListPositionBeforeLoadMore();
                            stopRefreshing();
                        }

                        @Override
                        public void onFailure(Throwable error, int code, String content, int type, JSONObject extra) {
                            stopRefreshing();
                        }
                    });
                }
            }

            @Override
            public void getLocalMaxServerMsgId(long id) {
            }
        });
    }

    /**
     * Types: 1 text, 3 picture path, 4 voice path (with its seconds), 5 share of the opening
     * intent, 6 big emoji.
     */
    @Override
    public void sendMessage(int messageType, Object msgContent, int voiceTime) {
        // Dissolved is checked before muting; either one returns before a model is built and
        // leaves the input untouched.
        if (FamilyChatProfileModel.getInstance().isDissolved()) {
            FamilyChatDialogs.showDissolvedDialog(getActivity());
            return;
        }
        if (mForbidTalkTimeSecond > 0) {
            ToastUtils.showToast(getActivity(), R.string.family_chat_forbid_hint);
            return;
        }
        FamilyChatMsgModel model = new FamilyChatMsgModel();
        if (msgContent instanceof String) {
            String text = (String) msgContent;
            // A share may carry blank text; any other blank or spaces-only string, such as "   ",
            // shows a toast and sends nothing.
            if (TextUtils.isEmpty(text.trim()) && messageType != FamilyChatMsgModel.MESSAGE_CREATER_SHARE) {
                ToastUtils.showToast(getActivity(), R.string.blank_msg_content_alert);
                return;
            }
            text = text.trim();
            // Only text is HTML-encoded, so "a<b" is stored as "a&lt;b"; for a picture or voice
            // the text is the local file path, kept as both content and local file url until the
            // upload replaces the content.
            model.setContent(messageType == FamilyChatMsgModel.MESSAGE_CREATER_TEXT ? TextUtils.htmlEncode(text) : text);
            model.setMsgContentLocalFileUrl(messageType == FamilyChatMsgModel.MESSAGE_CREATER_IMAGE || messageType == FamilyChatMsgModel.MESSAGE_CREATER_VOICE ? text : "");
        } else if (msgContent instanceof EmojiBigModel) {
            EmojiBigModel emoji = (EmojiBigModel) msgContent;
            model.setEmojiKey(emoji.getBigEmojiKey());
            model.setEmojiCode(emoji.getBigEmojiCode());
            model.setMsgContentLocalFileUrl(emoji.getPath());
            // A key "k" with code "c" gives the content "k:c".
            model.setContent(emoji.getBigEmojiKey() + ":" + emoji.getBigEmojiCode());
        }
        model.setMessageContentType(messageType);
        model.setFamilyId(UserCenterManager.getFamilyId());
        model.setOwnPtUId(UserCenterManager.getPtUid());
        model.setUserPtUid(UserCenterManager.getPtUid());
        model.setUserName(UserCenterManager.getNick());
        model.setUserIcon(UserCenterManager.getUserIcon());
        model.setIconFrameId(UserCenterManager.getHeadGearId());
        model.setSendType(MessageChatModel.MESSAGE_CREATER_MY);
        if (messageType == FamilyChatMsgModel.MESSAGE_CREATER_SHARE) {
            Bundle extras = getActivity().getIntent().getExtras();
            // A share without the extra in the opening intent returns silently, before the model
            // reaches the history.
            if (extras == null || TextUtils.isEmpty(extras.getString("intent.extra.share.extra"))) {
                return;
            }
            model.setShareType("share");
            model.setShareExt(extras.getString("intent.extra.share.extra"));
            model.setShareIcon(extras.getString("intent.extra.share.iconurl"));
            model.setShareTitle(extras.getString("intent.extra.share.title"));
            model.setShareInfo(extras.getString("intent.extra.share.content"));
        } else {
            model.setShareType("public");
            // The seconds are kept only for voice; every other type stores 0.
            model.setVoiceTime(messageType == FamilyChatMsgModel.MESSAGE_CREATER_VOICE ? voiceTime : 0);
        }
        // Files show the uploading state (2) until the upload ends.
        model.setSendState(messageType == FamilyChatMsgModel.MESSAGE_CREATER_IMAGE || messageType == FamilyChatMsgModel.MESSAGE_CREATER_VOICE ? 2 : 0);
        // Only text clears the input box; other types leave it as it is.
        if (messageType == FamilyChatMsgModel.MESSAGE_CREATER_TEXT) {
            mChatWriteWidget.clearEditContent();
        }
        addTask(model);
    }

    @Override
    protected void addTask(MessageChatModel messageModel) {
        final FamilyChatMsgModel model = (FamilyChatMsgModel) messageModel;
        mIsScrollToBottom = true;
        // Added to history before any network work, so the message shows at once.
        mHistoryDataProvider.addSendMessage(model);
        int type = model.getMessageContentType();
        // A file whose send failed (-1) already carries the uploaded file id.
        if ((type == FamilyChatMsgModel.MESSAGE_CREATER_IMAGE || type == FamilyChatMsgModel.MESSAGE_CREATER_VOICE) && model.getSendState() != -1) {
            upload(model);
        } else {
            sendToServer(model);
        }
    }

    private void upload(final FamilyChatMsgModel model) {
        final ImageUploadProvider provider;
        String path = model.getMsgContentLocalFileUrl();
        if (model.getMessageContentType() == FamilyChatMsgModel.MESSAGE_CREATER_IMAGE) {
            provider = new FamilyChatImageUploadProvider();
            // compressUploadImage may return the same path; only a different path is flagged as
            // compressed, so deleteCompressed removes the copy and never the user's own file.
            String compressed = ImageUtils2.compressUploadImage(path);
            if (!path.equals(compressed)) {
                model.setCompressedImagePath(compressed);
                model.setImageCompressed(true);
            }
            provider.setUploadFilePath(compressed);
        } else {
            provider = new FamilyChatAudioUploadProvider();
            provider.setUploadFilePath(path);
        }
        provider.loadData(new UploadEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The compressed copy is deleted once the upload ends, whether it succeeded or
                // failed.
                deleteCompressed(model);
                // The server file id replaces the local path as the content that sendToServer
                // posts.
                model.setContent(provider.getFileIdForServer());
                sendToServer(model);
            }

            @Override
            public void onFailure(Throwable error, int code, String content, int type, JSONObject extra) {
                deleteCompressed(model);
                // 3 marks a failed upload, which resending uploads again.
                model.setSendState(3);
                saveSendState(model);
            }

            @Override
            public void onProgress(long total, long current) {
                // Progress is a fraction: 512 of 2048 bytes gives 0.25; only pictures redraw it,
                // voice just stores it.
                model.setContentUploadingProgress(current * 1.0f / total);
                if (model.getMessageContentType() == FamilyChatMsgModel.MESSAGE_CREATER_IMAGE && mAdapter != null) {
                    mAdapter.updateImageUploadProgress(model, total, current);
                }
            }
        });
    }

    private void deleteCompressed(FamilyChatMsgModel model) {
        if (model.isImageCompressed()) {
            FileUtils.deleteFile(model.getCompressedImagePath());
        }
    }

    private void sendToServer(final FamilyChatMsgModel model) {
        final FamilyChatSendProvider provider = new FamilyChatSendProvider();
        // The act is "share" for shares and "public" for every other type, as set in sendMessage.
        provider.setAct(model.getShareType());
        if (model.getMessageContentType() == FamilyChatMsgModel.MESSAGE_CREATER_SHARE) {
            // A share posts only its extra; every other type posts content, type and play time.
            provider.setExtra(model.getShareExt());
        } else {
            provider.setContent(model.getContent());
            provider.setContentType(model.getMessageContentType());
            provider.setPlayTime(model.getVoiceTime());
        }
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // 0 replaces 2, 3 or -1 when the post starts, so a resend shows as in progress.
                model.setSendState(0);
                if (mAdapter != null) {
                    mAdapter.updateMsgSendState(model);
                }
            }

            @Override
            public void onSuccess() {
                // The server's id and time replace the local values before the state is saved.
                model.setServerId(provider.getResponseId());
                model.setDateLine(provider.getResponseTime());
                int type = model.getMessageContentType();
                if (type == FamilyChatMsgModel.MESSAGE_CREATER_IMAGE || type == FamilyChatMsgModel.MESSAGE_CREATER_VOICE) {
                    // Files get the full server URL in place of the file id sent, emoji get the
                    // server image URL.
                    model.setContent(provider.getFullFileUrl());
                } else if (type == FamilyChatMsgModel.MESSAGE_CREATE_EMOJI) {
                    model.setContent(provider.getEmojiUrl());
                } else if (type == FamilyChatMsgModel.MESSAGE_CREATER_TEXT && !TextUtils.isEmpty(provider.getResponseText())) {
                    model.setContent(provider.getResponseText());
                }
                if (provider.getShareJsonObj() != null) {
                    ShareExtraUtils.parseShareJsonObj(model, provider.getShareJsonObj());
                }
                // 1 marks the message sent; it is written to the store and then redrawn.
                model.setSendState(1);
                saveSendState(model);
                if (type == FamilyChatMsgModel.MESSAGE_CREATER_SHARE) {
                    ShareManager.createBehavior(ShareType.CLAN).onShareSuccess();
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String content, int type, JSONObject extra) {
                // -1 keeps the uploaded file id as content, so addTask skips the upload on resend;
                // the toast shows the reply's content string.
                model.setSendState(-1);
                saveSendState(model);
                ToastUtils.showToast(getActivity(), content);
                if (model.getMessageContentType() == FamilyChatMsgModel.MESSAGE_CREATER_SHARE) {
                    ShareManager.createBehavior(ShareType.CLAN).onShareError();
                }
            }
        });
    }

    private void saveSendState(FamilyChatMsgModel model) {
        mHistoryDataProvider.saveOrUpdateFamilyChatModel(null, model, false, true, false, false);
        // The store is written first, then the adapter row is redrawn if the list exists.
        if (mAdapter != null) {
            mAdapter.updateMsgSendState(model);
        }
    }

    @Override
    protected double getShowTimeInternal() {
        return 5;
    }

    @Override
    protected void recyclerViewScroll() {
        // Rows below the last visible one: 50 items with position 48 last visible gives 50 - 1 -
        // 48 = 1, which hides the unread label.
        int toBottomCount = mAdapter.getData().size() - 1
                - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (toBottomCount <= 1) {
            mUnreadTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getRecordModeView() {
        return mainView.findViewById(R.id.rl_chat_voice_call_notice);
    }

    @Override
    protected int getConversationType() {
        return CONVERSATION_TYPE_FAMILY;
    }

    @Override
    protected ArrayList<FamilyMemberModel> getAdminList() {
        return adminList;
    }

    @Override
    public void onClick(View v) {
        // The voice notice switches between speaker and earpiece.
        if (v == mRecordModeView) {
            // The choice is saved to preferences so later voice playback keeps it, and the adapter
            // switches output at once.
            mIsSpeakOn = !mIsSpeakOn;
            Config.setValue(PrefKey.IS_VOICE_SPEEK_ON, mIsSpeakOn);
            mAdapter.onChangeVoicePlayMode(mIsSpeakOn);
        }
    }

    @Override
    public void onVoicePlayStatusChange(final long messageId, final boolean isPlaying) {
        // Skipped when the fragment is detached, since there is no activity to post to.
        if (getActivity() == null) return;
        // The UI work is posted to the main thread whichever thread reports the change.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isPlaying) {
                    showAudioPlayModeAnimIn();
                }
                mAdapter.updateVoicePlayStatus(messageId, isPlaying);
                // Only messages found in fileMsgs get the play status; the adapter is updated
                // either way.
                FamilyChatMsgModel model = fileMsgs.get(messageId);
                if (model != null) {
                    model.setPlayStatus(isPlaying);
                }
            }
        });
    }

    @Override
    public void onVoiceDownloadStatusChange(long messageId, int status) {
        mAdapter.updateVoiceDownLoadStatus(messageId, status);
        FamilyChatMsgModel model = fileMsgs.get(messageId);
        if (model != null) {
            model.setVoiceDownStatus(status);
        }
    }

    @Override
    public void readMessage(long messageId) {
        mAdapter.setRead(messageId);
        FamilyChatMsgModel model = fileMsgs.get(messageId);
        // Only the first read of a message is written to the store; one already marked 1 skips the
        // database write.
        if (model != null && model.getIsRead() == 0) {
            model.setIsRead(1);
            mHistoryDataProvider.saveOrUpdateFamilyChatModel(null, model, false, true, false, false);
        }
    }
}
