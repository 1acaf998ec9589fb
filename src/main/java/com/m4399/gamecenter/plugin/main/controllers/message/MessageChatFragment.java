/*
 * Runs a one-to-one chat screen: it shows history from a local store, pulls newer and older pages
 * from the server, sends text, voice, image, big-emoji and share messages, and reflects voice
 * download, playback, read and upload state. initData reads the extras, and initView then builds
 * two providers keyed by chatUid. mHistoryDataProvider is the local store, and mDataProvider pages
 * from the server. initView loads local history and then pulls messages newer than the largest
 * stored server id. onDataSetChanged persists each fetched page and keeps "load more start key"
 * flags that mark where the local store has a gap. The message-insert observer registered in
 * onCreate copies the sorted local list into the adapter and picks the scroll position. Outgoing
 * messages go to local history first and then to ChatMessageSender, whose MessageUploadListener
 * callbacks update rows. unreadCount, hasReadNewMessage and shouldPullMessage are shared between
 * these callbacks.
 */
package com.m4399.gamecenter.plugin.main.controllers.message;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.util.LongSparseArray;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.framework.config.Config;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.rxbus.thread.EventThread;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.chat.ChatFragment;
import com.m4399.gamecenter.plugin.main.manager.message.ChatMessageSender;
import com.m4399.gamecenter.plugin.main.manager.message.MessageDeduplicator;
import com.m4399.gamecenter.plugin.main.manager.message.MessageManager;
import com.m4399.gamecenter.plugin.main.manager.remark.RecentManager;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.manager.voice.MessageUploadListener;
import com.m4399.gamecenter.plugin.main.message.MessageChatDataProvider;
import com.m4399.gamecenter.plugin.main.message.MessageChatProvider;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.views.share.SharePreviewDialog;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Extends the shared chat fragment with one-to-one behaviour, and receives send, voice and read
 * callbacks by being registered with ChatMessageSender in onCreate.
 */
public class MessageChatFragment extends ChatFragment implements MessageUploadListener {

    private TextView voiceCallNoticeTv;
    //手机模式还是扬声器模式图标
    private ImageView voiceSwitchIv;

    /**
     * Server page provider; its pull direction (1 for newer, 0 for older) and begin message id are
     * set before each reload.
     */
    public MessageChatProvider mDataProvider;
    /**
     * Local message store; its sorted list is what the adapter displays, and it also owns the map
     * returned by getFileUploadMsgs.
     */
    public MessageChatDataProvider mHistoryDataProvider;

    /**
     * Count shown in the bottom unread badge; showNewUnread grows it, and sendMessage or scrolling
     * near the bottom resets it to zero.
     */
    private int unreadCount = 0;
    //区分是否有阅读新消息而引起的滚动
    private boolean hasReadNewMessage = false;
    //是否需要拉取消息 onDestroy时是否判断
    private boolean shouldPullMessage = false;

    private String remarkName;
    /**
     * Peer uid from the extras; both providers and the toolbar title depend on it, so initData
     * must run before initView.
     */
    private String chatUid;

    //分享相关
    private String shareIconUrl;
    private String shareTitle;
    private String shareContent;
    /**
     * JSON text attached to share messages; sendMessage reads its "type" and "goodsType" fields.
     */
    private String shareExtra;
    private String familyInviteContent;

    //文件上传、下载消息的MessageModel的map
    private LongSparseArray<MessageChatModel> fileUploadMsgs;

    @Override
    protected int configurePageDataLoadWhen() {
        // Value handed back to the base fragment to configure when page data loads; its meaning is
        // defined there.
        return 3;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeChatChangeListener in onDestroy so the sender stops calling a
        // destroyed fragment.
        ChatMessageSender.getInstance().addChatChangeListener(this);
        // Needed for the @Subscribe methods refreshMessage and onPicChange; unregistered in
        // onDestroy.
        RxBus.get().register(this);
        // Dedup state is cleared each time a chat screen is created, so it does not carry over
        // between conversations.
        MessageDeduplicator.getInstance().clear();
        //注册新消息监听
        registerSubscriber(ChatMessageSender.getInstance().asMessageInsertObserver().onBackpressureBuffer().observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            @Override
            public void call(Boolean aBoolean) {
                // Runs on the main thread because of observeOn; onBackpressureBuffer queues bursts
                // of insert events instead of dropping them.
                List<MessageChatModel> messageChatModels = mHistoryDataProvider.getSortMessages();
                if (messageChatModels == null || mAdapter == null) {
                    return;
                }
                //处理新消息未读提示
                if (messageChatModels.size() > 0 && messageChatModels.get(messageChatModels.size() - 1).getSendType() != 1) {
                    // sendType 1 marks the user's own messages, so only an incoming last message
                    // can raise the unread badge.
                    showNewUnread();
                }

                // Number of rows added by this update: if the list grows from 20 to 25 rows while
                // the last visible position is 10, the else branch scrolls to 10 + 5 - 1 = 14,
                // which keeps the same content in view after rows are prepended.
                int movePositionOffset = messageChatModels.size() - mAdapter.getData().size();
                // Both values are read before replaceAll, because they must describe the layout as
                // it was before the data changes.
                int layoutEndIndex = ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                int offsetY = mRecyclerView.getScrollY();//获取修改数据源之前的scrollY
                mAdapter.replaceAll(messageChatModels);
                // The view jumps to the bottom only when a send or a newer pull asked for it and
                // no unread badge is pending.
                if (mIsScrollToBottom && unreadCount == 0) {
                    // readMessage sets hasReadNewMessage when only a read flag changed; that
                    // update must not jump the list, and the flag is cleared right after it is
                    // used.
                    if (!hasReadNewMessage) {
                        ((LinearLayoutManager) mRecyclerView.getLayoutManager()).setStackFromEnd(true);
                        scrollToBottom();
                    }
                    hasReadNewMessage = false;
                } else {
                    // Direction 1 (pulling newer messages) restores the old scrollY; direction 0
                    // (older messages prepended) shifts the position by the number of rows added.
                    if (mDataProvider.getPullMsgDirectionType() == 1) {
                        mRecyclerView.setScrollY(offsetY);
                    } else {
                        mRecyclerView.scrollToPosition(layoutEndIndex + movePositionOffset - 1);
                    }
                }
            }
        }));
        //注册用户信息改变回调
        registerSubscriber(UserCenterManager.getInstance()
                .asUserInfoChangeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String field) {
                        // The event carries the name of the changed user field; only a head-gear
                        // change needs a redraw of the avatars.
                        if (field.equals("mHeadGearId")) {
                            mHistoryDataProvider.setUserHeaderChanged(UserCenterManager.getHeadGearId());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }));
    }

    /**
     * 显示底部未读数
     */
    public void showNewUnread() {
        // Rows below the last visible one: with 30 rows and position 25 visible, 30 - 1 - 25 = 4
        // rows are hidden below.
        int totalUnUsed = mAdapter.getData().size() - 1 - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // The badge counts only while the user is scrolled up and the provider is pulling newer
        // messages.
        if (totalUnUsed > 0 && mDataProvider.getPullMsgDirectionType() == 1) {
            // Adds to the existing count rather than replacing it, so repeated pushes accumulate
            // until the count is reset.
            List<MessageChatModel> messageChatModels = mDataProvider.getNewestChats();
            for (MessageChatModel messageModel : messageChatModels) {
                if (messageModel.getSendType() != 1) {
                    unreadCount++;
                }
            }
            // The text is capped at "99+", for example for 120 unread messages.
            mUnreadTv.setText(unreadCount > 99 ? "99+" : unreadCount + "");
            mUnreadTv.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 处理recycleView底部状态切换
     */
    @Override
    protected void recyclerViewScroll() {
        //滚动到接近底部时，隐藏底部未读数提示
        int toBottomCount = mAdapter.getData().size() - 1 - ((LinearLayoutManager) mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Within one row of the bottom, for example 30 rows with position 28 visible giving 30 - 1
        // - 28 = 1, the user counts as caught up.
        if (toBottomCount <= 1) {
            unreadCount = 0;
            mUnreadTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ChatMessageSender.getInstance().removeChatChangeListener();
        RxBus.get().unregister(this);
        //退出聊天窗口时手动拉一次消息列表
        if (shouldPullMessage
                || "notifyClickInterceptor".equals(getActivity().getIntent().getStringExtra("intent.extra.from.key"))) {
            // Pulls the message list once when this screen sent or received messages, or when it
            // was opened from a notification click.
            MessageManager.getInstance().pullMessage(null);
        }
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // RemarkManager picks the title from the uid and the passed remark name.
        getToolBar().setTitle(RemarkManager.getRemark(chatUid, remarkName));
    }

    @Override
    protected void initView(ViewGroup rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        // Both providers are built here and not in onCreate, because chatUid is only set by
        // initData.
        mHistoryDataProvider = new MessageChatDataProvider(chatUid);
        mDataProvider = new MessageChatProvider(chatUid);
        mIsFirstEnter = true;
        // The same map instance as the history provider's, so voice and read callbacks can look up
        // a model by message id.
        fileUploadMsgs = mHistoryDataProvider.getFileUploadMsgs();
        // true chains a server pull of newer messages after the local history is loaded.
        loadHistoryMessages(true);
        // Chat type 1 opens the screen in share mode: a preview dialog either cancels and closes
        // the screen, or sends the share.
        if (1 == getActivity().getIntent().getIntExtra("intent.extra.message.chat.type", 0)) {
            SharePreviewDialog shareDialog = new SharePreviewDialog(getActivity());
            shareDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    // Reports the cancel through the private-message share behaviour before
                    // closing the activity.
                    ShareManager.createBehavior(ShareType.PRIVATEMSG).onShareCancel();
                    getActivity().finish();
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    // Type 5 is the share message; its empty content passes sendMessage's blank
                    // check only because type 5 is exempt from it.
                    sendMessage(5, "", 0);
                    // Tells subscribers of this tag that the private-message share has finished.
                    RxBus.get().post("tag.share.private.msg.finished", "");
                    return DialogResult.OK;
                }
            });
            shareDialog.show(getString(R.string.str_title_share_dialog, RemarkManager.getRemark(chatUid, remarkName)), shareIconUrl, shareTitle, shareContent);
        }
        // Pre-fills the input box with a family invite text when one was passed in.
        if (!TextUtils.isEmpty(familyInviteContent)) {
            mChatWriteWidget.setMessageContent(familyInviteContent);
        }
        voiceCallNoticeTv = (TextView) mainView.findViewById(R.id.tv_chat_voice_call_notice);
        voiceSwitchIv = (ImageView) mainView.findViewById(R.id.iv_chat_voice_switch);
        // The notice and switch views must be found first, because setVoicePlayMode writes to both
        // of them.
        setVoicePlayMode((boolean) Config.getValue(PrefKey.IS_VOICE_SPEEK_ON));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The Bundle here carries the launch extras, read by their intent key names; any missing
        // key leaves its field null.
        remarkName = savedInstanceState.getString("intent.extra.message.remark.name");
        chatUid = savedInstanceState.getString("intent.extra.message.uid");
        shareIconUrl = savedInstanceState.getString("intent.extra.share.iconurl");
        shareContent = savedInstanceState.getString("intent.extra.share.content");
        shareTitle = savedInstanceState.getString("intent.extra.share.title");
        shareExtra = savedInstanceState.getString("intent.extra.share.extra");
        familyInviteContent = savedInstanceState.getString("intent.extra.family.invite.content");
    }

    @Override
    protected double getShowTimeInternal() {
        // 聊天界面的时间戳间隔
        return 5;
    }

    @Override
    protected ArrayList<FamilyMemberModel> getAdminList() {
        // This screen supplies no admin list to the base class.
        return null;
    }

    @Override
    protected View getRecordModeView() {
        return mainView.findViewById(R.id.rl_chat_voice_call_notice);
    }

    /**
     * 对发送装扮和表情的情况下分享标题改变
     */
    private String sendVoiceMessage(String title, int type) {
        // Adds a formatted prefix for goodsType 2, 3 or 4; for example 3 formats "特价" into
        // zone_share_Headgear_type and prepends it to the title, and any other type returns the
        // title unchanged.
        String preTitle = null;
        switch (type) {
            case 2:
                preTitle = "推荐";
                break;
            case 3:
                preTitle = "特价";
                break;
            //限时
            case 4:
                preTitle = "限时";
                break;
            default:
                break;
        }

        if (!TextUtils.isEmpty(preTitle)) {
            return getContext().getString(R.string.zone_share_Headgear_type, preTitle) + title;
        }
        return title;
    }

    @Override
    protected void sendMessage(int messageType, Object msgContent, int voiceTime) {
        // Builds one outgoing model from the content type, the current user's profile and, for
        // type 5, the share fields.
        MessageChatModel messageModel = new MessageChatModel();

        //内容处理
        if (msgContent instanceof String) {
            String msgString = (String) msgContent;
            //屏蔽发空值和空格
            if (msgString.matches("\\s*") && messageType != 5) {
                ToastUtils.showToast(getActivity(), R.string.blank_msg_content_alert);
                return;
            }
            msgString = msgString.trim();
            // The trimmed text is HTML-encoded for display; for image (3) and voice (4) the raw
            // string is also kept as the local file path.
            messageModel.setContent(TextUtils.htmlEncode(msgString));
            messageModel.setMsgContentLocalFileUrl(messageType == 3 || 4 == messageType ? msgString : "");
        } else if (msgContent instanceof EmojiBigModel) {
            EmojiBigModel emojiBigModel = (EmojiBigModel) msgContent;
            messageModel.setEmojiKey(emojiBigModel.getBigEmojiKey());
            messageModel.setEmojiCode(emojiBigModel.getBigEmojiCode());
            messageModel.setMsgContentLocalFileUrl(emojiBigModel.getPath());
            // Big-emoji content is stored as "key:code".
            messageModel.setContent(emojiBigModel.getBigEmojiKey() + ":" + emojiBigModel.getBigEmojiCode());
        }
        //设置消息类型
        messageModel.setMessageContentType(messageType);
        messageModel.setOtherPtUid(chatUid);
        messageModel.setOwnPtUId(UserCenterManager.getPtUid());
        messageModel.setUserId(UserCenterManager.getPtUid());
        messageModel.setUserName(UserCenterManager.getNick());
        messageModel.setUserIcon(UserCenterManager.getUserIcon());
        // sendType 1 marks the message as the user's own; the insert observer and showNewUnread
        // rely on this.
        messageModel.setSendType(1);
        messageModel.setIconFrameId(UserCenterManager.getHeadGearId());

        //设置消息类型 分享/一般消息
        if (messageType == 5) {
            // A share without extra data is dropped before anything is added or sent.
            if (TextUtils.isEmpty(shareExtra)) {
                Timber.e("ShareExtra is empty");
                return;
            }
            //对装扮和表情的处理
            try {
                JSONObject jsonObject = new JSONObject(shareExtra);
                // Only emoticon and theme shares get their title prefixed from goodsType.
                switch (JSONUtils.getString("type", jsonObject)) {
                    case "shareEmoticon":
                    case "shareAndroidTheme":
                        int goodsType = JSONUtils.getInt("goodsType", jsonObject);
                        // Overwrites the shareTitle field itself, so the prefixed title is also
                        // used below and in later sends.
                        shareTitle = sendVoiceMessage(shareTitle, goodsType);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                // A malformed shareExtra only skips the title prefix; the share is still sent.
                e.printStackTrace();
            }
            messageModel.setShareType("share");
            messageModel.setShareExt(shareExtra);
            messageModel.setShareIcon(shareIconUrl);
            messageModel.setShareTitle(shareTitle);
            messageModel.setShareInfo(shareContent);
        } else {
            messageModel.setShareType("public");//不是分享
            messageModel.setVoiceTime(messageType == 4 ? voiceTime : 0);
        }

        //设置消息状态
        if (messageType == 4
                || messageType == 3) {
            // Image and voice messages start in state 2 and text in state 0; onUploadStatesChange
            // refreshes the row only for states -1, 0, 1 and 3.
            messageModel.setSendState(2);
        } else {
            messageModel.setSendState(0);
        }

        if (messageType == 1) {
            // Only plain text (type 1) clears the input box.
            mChatWriteWidget.clearEditContent();
        }

        // Resetting unreadCount here lets the insert observer scroll to the bottom for the new
        // message.
        unreadCount = 0;

        // addTask also sets mIsScrollToBottom, so the user's own message always scrolls into view.
        addTask(messageModel);
        // Makes onDestroy pull the message list.
        shouldPullMessage = true;
        //记录最近聊天
        RecentManager.getInstance().saveAction(1, chatUid);
    }

    @Override
    protected void addTask(MessageChatModel messageModel) {
        // Set before the insert, so the observer that reacts to the new row sees it.
        mIsScrollToBottom = true;
        // Stored locally first so the row appears at once; ChatMessageSender then sends it and
        // reports back through the upload callbacks.
        mHistoryDataProvider.addSendMessage(messageModel);
        ChatMessageSender.getInstance().addTask(messageModel);
    }

    @Override
    protected void onLoadMore() {
        // Loading older messages uses direction 0 and keeps the current scroll position.
        mDataProvider.init();
        mDataProvider.setPullMsgDirection(0);
        mIsScrollToBottom = false;
        // The base class uses this size taken before the load.
        mDataSourceSizeBeforeLoadMore = mHistoryDataProvider.getSortMessages().size();
        // A start key on the oldest local message means older messages lie only on the server, so
        // paging resumes there from its server id; otherwise more local history is read.
        if (mDataSourceSizeBeforeLoadMore > 0 && mHistoryDataProvider.getSortMessages().get(0).isLoadMoreStartKey()) {
            mDataProvider.setBeginMsgId(mHistoryDataProvider.getSortMessages().get(0).getServerId());
            mDataProvider.setHaveMore(true);
            super.onLoadData();
        } else {
            loadHistoryMessages(false);
        }
    }

    /**
     * Loads local history. When pullNewer is true it then pulls newer messages from the server; the
     * refresh indicator stops on success and on failure.
     */
    private void loadHistoryMessages(final boolean pullNewer) {
        // The listener callbacks may run on any thread, so stopRefreshing posts to the UI thread.
        mHistoryDataProvider.loadHistoryData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // Persists whatever page mDataProvider currently holds before any new pull.
                onDataSetChanged();
                if (pullNewer) {
                    pullLatestMessages();
                }
                // Runs right after starting the pull, because the pull itself finishes
                // asynchronously.
                stopRefreshing();
            }

            @Override
            public void onFailure(Throwable error, int statusCode, String content, int requestType, JSONObject extra) {
                stopRefreshing();
            }
        });
    }

    private void stopRefreshing() {
        // Skipped once the fragment is detached; the layout is also checked for null before
        // refreshComplete.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (MessageChatFragment.this.getPtrFrameLayout() != null) {
                        MessageChatFragment.this.getPtrFrameLayout().refreshComplete();
                    }
                }
            });
        }
    }

    @Override
    protected int getConversationType() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        // Toggles between speaker and earpiece, saves the choice in Config, logs an analytics
        // event, and updates the views and the adapter.
        if (v == mRecordModeView) {
            if (mIsSpeakOn) {
                mIsSpeakOn = false;
                Config.setValue(PrefKey.IS_VOICE_SPEEK_ON, false);
                UMengEventUtils.onEvent("private_chat_voice_play_switch", "听筒");
            } else {
                Config.setValue(PrefKey.IS_VOICE_SPEEK_ON, true);
                mIsSpeakOn = true;
                UMengEventUtils.onEvent("private_chat_voice_play_switch", "扬声器");
            }
            setVoicePlayMode(mIsSpeakOn);
            if (mAdapter != null) {
                mAdapter.onChangeVoicePlayMode(mIsSpeakOn);
            }
        }
    }

    /**
     * 语音模式切换
     */
    public void setVoicePlayMode(boolean isSpeakOn) {
        if (isSpeakOn) {
            voiceCallNoticeTv.setText(R.string.family_voice_hint_notice_speek_on);
            voiceSwitchIv.setImageResource(R.mipmap.m4399_png_voice_switch_bg_speeker);
        } else {
            voiceCallNoticeTv.setText(R.string.chat_voice_hint_notice);
            voiceSwitchIv.setImageResource(R.mipmap.m4399_png_voice_switch_bg_earphone);
        }

    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return mDataProvider;
    }

    /**
     * 从本地最大的服务端消息id开始重新拉取最新消息
     */
    private void pullLatestMessages() {
        // Resets the server provider for a fresh pull of newer messages (direction 1) and asks for
        // the bottom scroll.
        mIsScrollToBottom = true;
        mDataProvider.init();
        mDataProvider.clearAllData();
        mDataProvider.setPullMsgDirection(1);
        // The local maximum arrives through a callback; only then is the begin id known, so the
        // reload has to start inside it.
        mHistoryDataProvider.getLocalMaxServerMsgId(new MessageChatDataProvider.ResultCallback<Long>() {
            @Override
            public void onGetResult(Long maxServerMsgId) {
                mDataProvider.setBeginMsgId(maxServerMsgId);
                onReloadData();
            }
        });
    }


    /**
     * 收到新消息的时候，刷新数据
     */
    @Subscribe(tags = {@Tag("tag.push.type.message.chat")}, thread = EventThread.MAIN_THREAD)
    @Keep
    public void refreshMessage(String uId) {
        // Marks that onDestroy should pull the message list, then fetches messages newer than the
        // local ones.
        shouldPullMessage = true;
        pullLatestMessages();
    }

    @Override
    protected void onDataSetChanged() {
        // A copy, so the asynchronous callbacks below save this page even if the provider reloads
        // meanwhile.
        final List<MessageChatModel> chats = new ArrayList<>(mDataProvider.getNewestChats());
        // Before any server load completes, the page is saved without touching the start-key
        // flags.
        if (mDataProvider.isDataLoaded()) {
            if (mDataProvider.getPullMsgDirectionType() == 1) {//上拉
                if (!chats.isEmpty()) {//有新消息
                    // More remaining on a newer pull means a gap to the stored messages: the last
                    // element, the oldest here, is flagged as a start key, and local history is
                    // cleared so the list restarts from this page.
                    if (mDataProvider.haveMore()) {
                        MessageChatModel startKeyMessageModel = chats.get(chats.size() - 1);
                        startKeyMessageModel.setIsLoadMoreStartKey(true);
                        mHistoryDataProvider.clearAllData();
                    }
                    //有新消息之前 更改startKey的状态为false
                    mHistoryDataProvider.changeStartKeyState(mDataProvider.getBeginMsgId(), false, new ThreadCallback() {
                        @Override
                        public void onCompleted(Object result) {
                            chats.get(0).setIsLoadMoreStartKey(true);
                            mHistoryDataProvider.saveOrUpdateMessageChatList(chats);
                        }
                    });
                } else {//无新消息
                    mHistoryDataProvider.saveOrUpdateMessageChatList(chats);
                }
            } else {
                // On an older page with more left, the oldest element keeps a start key only if
                // the store already marked it as one, and the begin message is unflagged before
                // saving.
                if (mDataProvider.haveMore()) {// 还有更多
                    final MessageChatModel oldestMessageModel = chats.get(chats.size() - 1);
                    mHistoryDataProvider.isStartKey(oldestMessageModel.getServerId(), new MessageChatDataProvider.ResultCallback<Boolean>() {
                        @Override
                        public void onGetResult(Boolean data) {
                            oldestMessageModel.setIsLoadMoreStartKey(data);
                            mHistoryDataProvider.changeStartKeyState(mDataProvider.getBeginMsgId(), false, new ThreadCallback() {
                                @Override
                                public void onCompleted(Object result) {
                                    mHistoryDataProvider.saveOrUpdateMessageChatList(chats);
                                }
                            });
                        }
                    });
                } else {
                    // No more older messages: the begin message is unflagged, and the page is
                    // saved without a new start key.
                    mHistoryDataProvider.changeStartKeyState(mDataProvider.getBeginMsgId(), false, new ThreadCallback() {
                        @Override
                        public void onCompleted(Object result) {
                            mHistoryDataProvider.saveOrUpdateMessageChatList(chats);
                        }
                    });
                }
            }
        } else {//初始进入 直接保存数据
            mHistoryDataProvider.saveOrUpdateMessageChatList(chats);
        }
    }

    @Override
    public void onVoiceDownloadStatusChange(long messageId, int status) {
        // The update goes through when the model is unknown, its previous status is -1, or the new
        // status is nonzero; status 0 for a known model with any other status is ignored.
        MessageChatModel messageModel = fileUploadMsgs.get(messageId);
        if (messageModel == null || messageModel.getVoiceDownloadStatus() == -1 || status != 0) {
            mAdapter.updateVoiceDownLoadStatus(messageId, status);
            if (messageModel != null) {
                messageModel.setVoiceDownStatus(status);
            }
        }

    }

    @Override
    public void onVoicePlayStatusChange(final long messageId, final boolean isPlaying) {
        // Posted to the UI thread, and skipped once the fragment has no activity.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isPlaying) {
                        showAudioPlayModeAnimIn();
                    }
                    mAdapter.updateVoicePlayStatus(messageId, isPlaying);
                    MessageChatModel messageModel = fileUploadMsgs.get(messageId);
                    if (messageModel != null) {
                        // Hides the speaker/earpiece bar when a message that was playing stops.
                        if (!isPlaying && messageModel.getPlayStatus()) {
                            mRecordModeView.setVisibility(View.GONE);
                        }
                        messageModel.setPlayStatus(isPlaying);
                    }
                }
            });
        }

    }

    @Override
    public void readMessage(long messageId) {
        // Only a first read sets hasReadNewMessage and saves the flag, so the insert observer does
        // not scroll for it.
        mAdapter.setRead(messageId);
        MessageChatModel messageModel = fileUploadMsgs.get(messageId);
        if (messageModel != null) {
            if (messageModel.getIsRead() == 0) {
                hasReadNewMessage = true;
                messageModel.setIsRead(1);
                mHistoryDataProvider.saveOrUpdateMessageChatModel(messageModel);
            }
        }
    }

    @Override
    public void onUploadStatesChange(final MessageChatModel messageModel) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // States -1, 0, 1 and 3 refresh the row; state 1 first runs the "send_message"
                // task check, and the others are ignored.
                switch (messageModel.getSendState()) {
                    case 1:
                        TaskManager.getInstance().checkTask("send_message");
                        // 继续执行下面的状态更新
                    case -1:
                    case 0:
                    case 3:
                        mAdapter.updateMsgSendState(messageModel);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onUploadProgress(final MessageChatModel messageModel, final long count, final long total) {
        // Only image messages (type 3) show upload progress.
        if (messageModel.getMessageContentType() == 3) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.updateImageUploadProgress(messageModel, count, total);

                }
            });
        }
    }

    @Override
    public void onMessageSendFail(int errorCode, String errMessage, JSONObject response) {
        ToastUtils.showToast(getActivity(), errMessage);
    }
    @Keep
    @Subscribe(tags = {@Tag("tag.album.finish.select")})
    public void onPicChange(Bundle picBundle) {
        // Handles only selections that this activity class started and that finished successfully.
        String realName = picBundle.getString("intent.extra.picture.select.context.key");
        if (getActivity().getClass().getName().equals(realName) && picBundle.getBoolean("intent.extra.picture.select.finish.status")) {
            ArrayList<String> list = picBundle.getStringArrayList("intent.extra.picture.select.path.array");
            if (list != null && list.size() > 0) {
                //隐藏pop框
                if (mPicPickerWindow != null && mPicPickerWindow.isShowing()) {
                    mPicPickerWindow.dismiss();
                }
                // A non-empty path list is sent once the picker popup is closed.
                onPicSend(list);
            }
        }

    }

    @Override
    protected String[] createBroadcastReceiverActions() {
        // The same action is checked in the receiver below.
        return new String[]{"intent.action.record.fail.no.permission"};
    }

    @Override
    protected BroadcastReceiver createBroadcastReceiver() {
        return new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // When recording fails for lack of permission, the input widget is told about it.
                if ("intent.action.record.fail.no.permission".equals(intent.getAction())) {
                    if (mChatWriteWidget != null) {
                        mChatWriteWidget.notifyNoPermission();
                    }
                }
            }
        };
    }


}
