/*
 * Chat-style feedback screen. Messages come from a FeedbackListProvider and show in a RecyclerView
 * stacked from the bottom. A new text or picture message is appended locally, sorted and shown at
 * once, then sent through a FeedbackSendProvider whose MessageSendListener marks it sent or
 * failed. onViewCreated wires the views and loads the first page; pull-to-refresh loads earlier
 * pages, and the RxBus tags "feedback_get_latest_msg" and "feedback_send_msg" let other code fetch
 * newer messages or send one. After a successful send, an optional canned auto-reply arrives two
 * seconds later, at most once a minute. The load callbacks, the scroll listener and the global
 * layout listener share the fields targetScrollPosition, scrollToLatestPending and lastListHeight
 * to keep the right row in view.
 */
package com.m4399.feedback.controllers;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.m4399.feedback.R;
import com.m4399.feedback.config.FeedbackConfigKey;
import com.m4399.feedback.model.FeedbackMessage;
import com.m4399.feedback.provider.FeedbackListProvider;
import com.m4399.feedback.provider.FeedbackSendProvider;
import com.m4399.feedback.widget.InputLayout;
import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.RandomUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UriUtils;
import com.m4399.framework.utils.ValidateUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 反馈主页面
 *
 */
public final class FeedbackFragment extends Fragment
        implements View.OnClickListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult, which acts
     * only on RESULT_OK.
     */
    public static final int REQUEST_CODE_PICK_PICTURE = 1;
    public static final int REQUEST_CODE_SET_CONTACT = 3;

    private Toolbar toolbar;
    private TextView contactText;
    /**
     * Canned auto-reply texts, filled in onCreate from FeedbackManager or, when it has none, from
     * the auto_replies string array.
     */
    private List<String> quickReplies;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private InputLayout inputPanel;
    private LinearLayoutManager layoutManager;
    private MessageListAdapter messageAdapter;
    /**
     * Created only when absent in onCreate, so its message list and paging state outlive a rebuilt
     * view.
     */
    private FeedbackListProvider messageRepository;
    /**
     * Held so that onDestroyView can unsubscribe a pending auto-reply before its delayed callback
     * runs.
     */
    private Subscription autoReplySubscription;

    /**
     * Value of elapsedRealtime when the last auto-reply was scheduled. It starts at 0, which lies
     * more than a minute in the past except just after boot.
     */
    private long lastAutoReplyTime;
    /**
     * Adapter position that scrollToTargetPosition aligns to the top; it is set when loadMessages
     * prepends older messages.
     */
    private int targetScrollPosition;
    /**
     * List height at the previous global layout, compared in onGlobalLayout to detect shrinking.
     */
    private int lastListHeight;
    /**
     * Set when scrollToPosition jumped to a row below the visible range; the next onScrolled
     * clears it and aligns targetScrollPosition.
     */
    private boolean scrollToLatestPending = false;
    /**
     * Read only by setupToolbar in onViewCreated, so setAppbarVisibility takes effect only when it
     * is called before the view is created.
     */
    private boolean appbarVisible = true;

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    protected void setAppbarVisibility(boolean visible) {
        this.appbarVisible = visible;
    }

    /**
     * With a throwable, the text comes from the status code and the server message is ignored,
     * e.g. status 404 gives the 404 text. Without a throwable, a non-empty message is used as it
     * is. With neither, the result is empty.
     */
    private String getErrorMessage(Throwable throwable, int statusCode, String message) {
        String msg = "";
        if (throwable != null || !TextUtils.isEmpty(message)) {
            if (throwable != null) {
                Timber.d(throwable, null);
                msg = getErrorTextByCode(statusCode);
            } else {
                msg = message;
            }
        }
        return msg;
    }

    /**
     * Status 400 and any code not listed give an empty string.
     */
    private String getErrorTextByCode(int statusCode) {
        String msg = "";
        if (statusCode == 200) {
            msg = "网络异常，请尝试切换您的网络";
        } else if (statusCode == 0) {
            msg = "当前网络不给力，请检查您的网络";
        } else if (statusCode == 404) {
            msg = "抱歉，我们找不到您要的东东了";
        } else if (statusCode == 503) {
            msg = "抱歉，服务器哥不小心出错了";
        } else if (statusCode == 400) {
            msg = "";
        }
        return msg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty template list from FeedbackManager falls back to the built-in string array.
        if (FeedbackManager.getInstance().getQuickReplyTemplates().size() == 0) {
            quickReplies = Arrays.asList(getResources().getStringArray(R.array.auto_replies));
        } else {
            quickReplies = FeedbackManager.getInstance().getQuickReplyTemplates();
        }

        if (messageRepository == null) {
            messageRepository = new FeedbackListProvider();
            messageRepository.setPackageName(getContext().getPackageName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no container supplies the root's layout params.
        return inflater.inflate(R.layout.m4399_fragment_feedback, null);
    }

    /**
     * 图片选择确认
     */
    public void onPickResult(String uri) {
        // Public so that a custom pick listener can hand in a path. msgType 2 marks a picture
        // path, which createMessage leaves unescaped.
        UMengEventUtils.onEvent("app_feedback_picture_confirm", "选择图片确认");
        appendMessage(2, uri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == AppCompatActivity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_PICK_PICTURE: {
                    // 选择图片返回
                    if (data != null) {
                        // A result without data is ignored; the content URI is converted to a file
                        // path before it becomes a message.
                        Uri uri = data.getData();
                        String str = UriUtils.convertUriToPath(uri, getActivity());
                        onPickResult(str);
                    }
                }
                break;
                case REQUEST_CODE_SET_CONTACT: {
                    // Re-reads the stored contact, which ContactSetActivity saved to Config before
                    // returning RESULT_OK.
                    loadSavedContact();
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the @Subscribe methods run only
        // while the views exist.
        RxBus.get().register(this);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        contactText = (TextView) view.findViewById(R.id.tv_contact);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        inputPanel = (InputLayout) view.findViewById(R.id.input_panel);

        // Consumes touches whose point falls outside the list's visible rectangle; touches inside
        // it return false and pass on.
        view.findViewById(R.id.linear_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Rect rect = new Rect();
                recyclerView.getLocalVisibleRect(rect);
                return !rect.contains((int) event.getX(), (int) event.getY());
            }
        });

        view.findViewById(R.id.header_content_set).setOnClickListener(this);

        // Order matters: setupRecyclerView creates layoutManager and messageAdapter, which the
        // load callbacks and scroll helpers use. The first load runs last, with isEarlier true and
        // scrollToEnd true.
        setupToolbar();
        loadSavedContact();
        setupRecyclerView();
        setupInputPanel();
        setupRefresh();
        registerLayoutListener();
        loadMessages(FeedbackManager.getInstance().getMessageCount2Get(), true
                , true, true);
    }

    /**
     * Works only when the target row is laid out. Its child index is the target position minus the
     * first visible position: for a target of 9 with row 7 first, child 2 is used, and scrolling
     * by its top puts that row at the top. Otherwise nothing happens.
     */
    private void scrollToTargetPosition() {
        int curPosition = layoutManager.findFirstVisibleItemPosition();
        int position = targetScrollPosition - curPosition;
        if (position >= 0 && position < recyclerView.getChildCount()) {
            View view = recyclerView.getChildAt(position);
            int top = view.getTop();
            recyclerView.scrollBy(0, top);
        }
    }

    private void registerLayoutListener() {
        ViewTreeObserver vto = recyclerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Marks the fragment as showing in FeedbackManager between onStart and onStop.
        FeedbackManager.getInstance().setFeedbackFragmentShowing(true);
    }


    @Override
    public void onStop() {
        super.onStop();
        FeedbackManager.getInstance().setFeedbackFragmentShowing(false);
    }

    private void setupToolbar() {
        // A hidden toolbar gets no title, icon, colour or back handler.
        if (!this.appbarVisible) {
            toolbar.setVisibility(View.GONE);
        } else {
            toolbar.setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);
            toolbar.setTitle(R.string.feedback);
            toolbar.setTitleTextColor(Color.WHITE);
            if (FeedbackManager.getInstance().getAppbarBackgroundColor() != null) {
                toolbar.setBackgroundColor(FeedbackManager.getInstance().getAppbarBackgroundColor());
            }
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back finishes the whole host activity, not just this fragment.
                    FeedbackFragment.this.getActivity().finish();
                }
            });
        }
    }

    /**
     * 初始化底部面板，发送文字和图片
     */
    private void setupInputPanel() {
        boolean showPickPicture = FeedbackManager.getInstance().isSupportSendPicture();
        inputPanel.setShowPickPicture(showPickPicture);
        inputPanel.setOnClickListener(new InputLayout.InputActionListener() {
            @Override
            public void onSendButtonClick(View view) {
                // Empty input and input that becomes empty after emoji removal get different
                // toasts; only the stripped text is sent.
                String content = inputPanel.getEditContent();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getContext(), getString(R.string.edittext_empty), Toast.LENGTH_SHORT).show();
                    return;
                }

                content = stripEmoji(content);
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getContext(), R.string.please_input_text, Toast.LENGTH_SHORT).show();
                    return;
                }

                // 更新UI
                UMengEventUtils.onEvent("app_feedback_submit", "发送");
                // msgType 1 marks text, which appendMessage escapes before showing and sending;
                // the field is cleared afterwards.
                appendMessage(1, content);
                inputPanel.clearEditContent();
            }

            @Override
            public void onPickPictureClick(View view) {
                UMengEventUtils.onEvent("app_feedback_picture", "图片");
                // Without a custom listener the system image picker opens and its result arrives
                // in onActivityResult under REQUEST_CODE_PICK_PICTURE; with one, no picker is
                // started here.
                if (FeedbackManager.getInstance().getPickClickListener() == null) {
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, REQUEST_CODE_PICK_PICTURE);
                } else {
                    FeedbackManager.getInstance().getPickClickListener().onComplete();
                }
            }

        });
    }

    /**
     * 初始化消息列表，刷新，收取并发送消息
     */
    private void setupRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short list anchored to the bottom, like a chat.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        // An existing adapter is reused when the view is rebuilt; later changes only call
        // notifyDataSetChanged on it.
        messageAdapter = messageAdapter == null ? new MessageListAdapter() : messageAdapter;
        messageAdapter.setMessages(messageRepository.getMessageList());
        recyclerView.setAdapter(messageAdapter);
        recyclerView.setOnTouchListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Second step of scrollToPosition's far-target case: once that jump produces a
                // scroll event, the flag is cleared and targetScrollPosition is aligned to the
                // top.
                if (scrollToLatestPending) {
                    scrollToLatestPending = false;
                    scrollToTargetPosition();
                }
            }
        });
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches earlier messages and does not scroll to the end.
                loadMessages(FeedbackManager.getInstance().getMessageCount2Get(),
                        true, true, false);
            }
        });
    }

    private void loadSavedContact() {
        // An empty or missing value leaves the header text unchanged.
        String contact = (String) Config.getValue(FeedbackConfigKey.CONTACT);
        if (!TextUtils.isEmpty(contact)) {
            contactText.setText(contact);
        }
    }


    /**
     * 发送消息
     */
    private void appendMessage(int msgType, String content) {
        // The user's own message is created with state 1 and msgFrom 1; MessageSendListener later
        // sets state 2 on success or 3 on failure.
        FeedbackMessage msgModel = createMessage(msgType, content, 1, 1);

        messageRepository.addMessage(msgModel);
        // The list is sorted by FeedbackMessage's own ordering after the add. It scrolls to the
        // bottom after 50 ms, and only then is the message sent.
        Collections.sort(messageRepository.getMessageList());
        messageAdapter.notifyDataSetChanged();
        scrollToBottom(50);

        // 将消息发送给服务端
        asyncSendMessage(msgModel);
    }

    private FeedbackMessage createMessage(int msgType, String content, int state, int msgFrom) {
        FeedbackMessage msgModel = new FeedbackMessage();
        // Only text (type 1) is escaped; other types such as picture paths are stored unchanged.
        if (msgType == 1) {
            content = escapeHtml(content);
            msgModel.setMsgConent(content);

        } else {
            msgModel.setMsgConent(content);
        }
        msgModel.setSendState(state);
        msgModel.setMsgType(msgType);
        msgModel.setMsgFrom(msgFrom);
        return msgModel;
    }

    /**
     * 转义HTML文本
     */
    private String escapeHtml(String str) {
        // Only spaces and '<' are replaced; '&' and '>' stay. For example, "a <b>" becomes
        // "a&nbsp;&lt;b>".
        String regexSpace = " ";
        String replaceSpace = "&nbsp;";

        String regexLT = "<";
        String replaceLT = "&lt;";

        str = str.replace(regexSpace, replaceSpace);
        str = str.replace(regexLT, replaceLT);

        return str;
    }

    /**
     * 去掉emoji表情
     */
    private String stripEmoji(String content) {
        if (content != null) {
            // Every match is removed, and the pattern is compiled on each call. A message made
            // only of matched characters becomes empty, which the send handler rejects.
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = emoji.matcher(content);
            if (emojiMatcher.find()) {
                content = emojiMatcher.replaceAll("");
            }
        }
        return content;
    }

    /**
     * 加载更多消息
     */
    private void loadMessages(final int msgCount, boolean isEarlier,
                              final boolean showRefresh, final boolean scrollToEnd) {
        // With isEarlier, paging runs backwards from the first message's dateline with direction
        // "-1" and stops at once when haveMore is false. Otherwise it runs forwards from the last
        // dateline with "1". On success the list either scrolls to the end or keeps the older rows
        // aligned.
        messageRepository.setMsgCount(msgCount);
        if (isEarlier) {
            // No more history: the spinner stops and no request is made.
            if (!messageRepository.haveMore()) {
                refreshLayout.setRefreshing(false);
                return;
            }

            messageRepository.setDateline(messageRepository.getFirstMsgDateLine());
            messageRepository.setEarlierOrLater("-1");
        } else {
            messageRepository.setDateline(messageRepository.getLastMsgDateline());
            messageRepository.setEarlierOrLater("1");
        }

        ILoadPageEventListener pageEventListener = new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                refreshLayout.setRefreshing(showRefresh);
            }

            @Override
            public void onSuccess() {
                refreshLayout.setRefreshing(false);
                messageAdapter.notifyDataSetChanged();
                if (scrollToEnd) {
                    messageAdapter.notifyDataSetChanged();
                    scrollToBottom(0);
                } else {
                    // Older messages were prepended, so with a full page of msgCount the newest
                    // loaded one sits at msgCount - 1 (e.g. 19 for a page of 20), and that row is
                    // brought to the top.
                    targetScrollPosition = msgCount - 1;
                    scrollToPosition(targetScrollPosition);
                }

            }

            @Override
            public void onFailure(Throwable throwable, int statusCode, String content,
                                  int errorType, JSONObject errorJson) {
                refreshLayout.setRefreshing(false);
                String errorMsg = getErrorMessage(throwable, statusCode, content);
                try {
                    // getContext can be null after the fragment detaches; the empty catch swallows
                    // the resulting exception.
                    Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        };
        messageRepository.loadData(pageEventListener);
    }

    /**
     * Three cases by where the target lies. At or above the first visible row, the list jumps to
     * it. Within the visible range, the list scrolls by the row's top: with rows 3 to 10 visible,
     * target 6 uses child 3. Below the range, the list jumps and sets scrollToLatestPending for a
     * second alignment.
     */
    private void scrollToPosition(int position) {
        int firstVis = layoutManager.findFirstVisibleItemPosition();
        int lastVis = layoutManager.findLastVisibleItemPosition();
        if (position <= firstVis) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastVis) {
            int top = recyclerView.getChildAt(position - firstVis).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
            scrollToLatestPending = true;
        }
    }

    /**
     * RxBus handler: the JSON payload is ignored, and messages newer than the last dateline are
     * loaded, then the list scrolls to the end.
     */
    @Subscribe(tags = {@Tag("feedback_get_latest_msg")})
    @Keep
    public void loadLatestData(String json) {
        loadMessages(FeedbackManager.getInstance().getMessageCount2Get(),
                false, false,
                true);
    }

    /**
     * 将消息发送到服务器
     */
    @Subscribe(tags = {@Tag("feedback_send_msg")})
    @Keep
    public void asyncSendMessage(final FeedbackMessage msgModel) {
        FeedbackSendProvider provider = new FeedbackSendProvider();
        provider.setPackageName(getContext().getPackageName());
        String contact = contactText.getText().toString();
        if (ValidateUtils.isQQNumber(contact)) {
            provider.setContactQQ(contact);
        } else {
            provider.setContactMail(contact);
        }
        provider.setMsgModel(msgModel);

        provider.loadData(new MessageSendListener(msgModel));
    }

    /**
     * Remembers the previous template so the same reply is not drawn twice in a row when more
     * than one template exists.
     */
    private int lastAutoReplyIndex = -1;

    /**
     * 发送消息的回调
     */
    public final class MessageSendListener implements ILoadPageEventListener {
        /**
         * The message whose send state this listener updates.
         */
        private final FeedbackMessage msgModel;

        public MessageSendListener(FeedbackMessage msgModel) {
            this.msgModel = msgModel;
        }

        @Override
        public void onBefore() {

        }

        @Override
        public void onSuccess() {
            // The message is marked sent. Without quick replies, or within 60 000 ms of the last
            // auto-reply, the list is only refreshed; otherwise the time is recorded and a reply
            // is scheduled. Sends at 0 s and 30 s give one reply; a send at 70 s gives another.
            msgModel.setSendState(2);
            if (!FeedbackManager.getInstance().isQuickReplyEnabled()) {
                messageAdapter.notifyDataSetChanged();
            } else if (SystemClock.elapsedRealtime() - lastAutoReplyTime < 60 * 1000) {
                /*1分钟内一条自动回复的时间片*/
                messageAdapter.notifyDataSetChanged();
            } else {
                lastAutoReplyTime = SystemClock.elapsedRealtime();
                scheduleAutoReply();
            }
        }

        @Override
        public void onFailure(Throwable throwable, int statusCode, String content,
                              int errorType, JSONObject errorJson) {
            // The message is marked failed; the empty catch covers a null context after detach.
            msgModel.setSendState(3);
            try {
                messageAdapter.notifyDataSetChanged();
                String errorMsg = getErrorMessage(throwable, statusCode, content);
                Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }

        /**
         * Draws a template on a new thread, drawing again while the pick equals the previous index
         * unless only one template exists. The reply is delivered on the main thread after two
         * seconds, and its dateline is set 2 past the sent message's.
         */
        private void scheduleAutoReply() {
            autoReplySubscription = Observable.create(new Observable.OnSubscribe<FeedbackMessage>() {

                @Override
                public void call(Subscriber<? super FeedbackMessage> subscriber) {
                    int index = -1;
                    do {
                        index = RandomUtils.nextInt(0, quickReplies.size());
                    } while (index == lastAutoReplyIndex && quickReplies.size() > 1);
                    lastAutoReplyIndex = index;
                    String replyContent = quickReplies.get(index);
                    // The reply goes through escapeHtml as type 1 and is created with state 2 and
                    // msgFrom 2, where the user's own messages use 1 and 1.
                    FeedbackMessage reply = createMessage(1, replyContent, 2, 2);
                    reply.setDateline(msgModel.getDateline() + 2);
                    subscriber.onNext(reply);
                }
            }).delay(2, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<FeedbackMessage>() {
                        @Override
                        public void call(FeedbackMessage feedbackMessage) {
                            // Same add, sort and refresh steps as appendMessage, but the reply is
                            // never sent to the server.
                            messageRepository.addMessage(feedbackMessage);
                            Collections.sort(messageRepository.getMessageList());
                            messageAdapter.notifyDataSetChanged();
                            scrollToBottom(0);
                        }
                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending auto-reply is stopped so that its main-thread callback does not touch
        // destroyed views; unregistering from RxBus pairs with onViewCreated.
        if (autoReplySubscription != null && !autoReplySubscription.isUnsubscribed()) {
            autoReplySubscription.unsubscribe();
        }
        RxBus.get().unregister(this);
    }

    /**
     * 滚到底部
     */
    private void scrollToBottom(long delay) {
        // With zero or one message there is nothing to scroll.
        if (messageRepository.getMessageList().size() <= 1) {
            return;
        }

        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The size is read when the runnable runs, so messages added during the delay are
                // included.
                scrollToPosition(messageRepository.getMessageList().size() - 1);
            }
        }, delay);
    }


    @Override
    public void onClick(View v) {
        /*设置联系方式*/
        if (v.getId() == R.id.header_content_set) {
            UMengEventUtils.onEvent("app_feedback_contacts", "联系方式");
            // The result is handled in onActivityResult under REQUEST_CODE_SET_CONTACT.
            Intent intent = new Intent(getActivity(), ContactSetActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SET_CONTACT);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.recycler_view && event.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击内容时，收起软键盘
            KeyboardUtils.hideKeyboard(getContext(), v);
        }
        // Returns false so the list still receives and scrolls with the touch.
        return false;
    }

    @Override
    public void onGlobalLayout() {
        // View高度减小时（不区分键盘弹起或者收起，只以View高度变化为依据），保持滚动条在最后一行的位置。
        int currentHeight = recyclerView.getHeight();
        if (currentHeight < lastListHeight) {
            scrollToBottom(0);
        }
        // Because lastListHeight starts at 0, the first layout only records the height.
        lastListHeight = currentHeight;
    }
}
