package com.m4399.gamecenter.plugin.main.manager.message;

import android.os.Handler;
import android.os.Looper;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.family.FamilyMessageCounterProvider;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatActivityTracker;
import com.m4399.gamecenter.plugin.main.manager.family.FamilyDataStore;
import com.m4399.gamecenter.plugin.main.manager.push.PushNotifyManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.message.MessageActionProvider;
import com.m4399.gamecenter.plugin.main.message.UnreadCountProvider;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;
import com.m4399.gamecenter.plugin.main.models.push.PushModel;

import java.util.ArrayList;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * 消息管理：未读的通知、私信和家族消息数，消息推送的通知栏显示，已读和删除操作。
 * The new-message count (shown on the message menu) goes out on asUnreadNewCountObserver; a family
 * message dateline goes out on asFamilyNotifyMsgObserver. Counts never go below 0.
 */
public class MessageManager {

    /** Notification id of message pushes, so clearStatebarNotice can remove them. */
    private static final int MESSAGE_NOTIFY_ID = 2;
    private static final int FAMILY_CHAT_NOTIFY_ID = 4;
    private static final int FAMILY_ADMIN_NOTIFY_ID = 5;

    private static MessageManager instance;

    /** Replays the last count, so a screen opened after a pull still gets it. */
    private final BehaviorSubject<Integer> unreadNewCountSubject = BehaviorSubject.create();
    private final PublishSubject<String> familyNotifyMsgSubject = PublishSubject.create();
    private UnreadCountProvider unreadCountProvider;
    private FamilyMessageCounterProvider familyCounterProvider;

    private int unreadNewMsgCount;
    private int unreadNotifyMsgCount;
    private int unreadPrivateMsgCount;
    private long unreadMaxId;
    private long lastFamilyNoticeMsgDateline;

    public static synchronized MessageManager getInstance() {
        if (instance == null) {
            instance = new MessageManager();
        }
        return instance;
    }

    public Observable<Integer> asUnreadNewCountObserver() {
        return unreadNewCountSubject.asObservable();
    }

    public Observable<String> asFamilyNotifyMsgObserver() {
        return familyNotifyMsgSubject.asObservable();
    }

    public int getUnreadNewMsgCount() {
        return unreadNewMsgCount;
    }

    public int getUnreadPrivateMsgCount() {
        return unreadPrivateMsgCount;
    }

    /**
     * Messages whose server id is at most this count as read; 0 until a read marker is known.
     */
    public long getUnreadMaxId() {
        return unreadMaxId;
    }

    /**
     * Whether any notice or private message is unread.
     */
    public boolean isShowRed() {
        return unreadNotifyMsgCount + unreadPrivateMsgCount > 0;
    }

    public long getLastFamilyNoticeMsgDateline() {
        return lastFamilyNoticeMsgDateline;
    }

    public void saveLastFamilyMsgDateline(long dateline) {
        lastFamilyNoticeMsgDateline = dateline;
    }

    /**
     * Asks the server for the unread counts; logged out, the counts are cleared instead.
     */
    public void pullMessage(final ILoadPageEventListener listener) {
        if (!UserCenterManager.isLogin()) {
            clearNewMsgCount();
            return;
        }
        if (unreadCountProvider == null) {
            unreadCountProvider = new UnreadCountProvider();
        }
        unreadCountProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (listener != null) {
                    listener.onBefore();
                }
            }

            @Override
            public void onSuccess() {
                unreadNotifyMsgCount = unreadCountProvider.getNotifyMsgCount();
                unreadPrivateMsgCount = unreadCountProvider.getPrivateMsgCount();
                unreadNewMsgCount = unreadCountProvider.getNewMsgCount();
                unreadNewCountSubject.onNext(unreadNewMsgCount);
                long familyDateline = unreadCountProvider.getFamilyMsgDateline();
                if (unreadCountProvider.getFamilyMsgCount() > 0 && familyDateline > lastFamilyNoticeMsgDateline) {
                    FamilyDataStore.getInstance().saveFamilyMsgIsShowRed(true);
                    notifyFamilyDateline(familyDateline);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onFailure(Throwable error, int code, String content, int failureType, JSONObject result) {
                if (listener != null) {
                    listener.onFailure(error, code, content, failureType, result);
                }
            }
        });
    }

    /**
     * Asks the server for the family chat and admin message counts of the user's family.
     */
    public void fetchFamilyUnreadMsg() {
        if (UserCenterManager.getFamilyId() == 0) {
            return;
        }
        if (familyCounterProvider == null) {
            familyCounterProvider = new FamilyMessageCounterProvider();
        }
        familyCounterProvider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                FamilyDataStore.saveFamilyUnreadCount(familyCounterProvider.getUnreadCount());
                FamilyDataStore.getInstance().saveFamilyMsgIsShowRed(familyCounterProvider.isChatHasUnReadMsg());
                FamilyDataStore.getInstance().saveFamilyAdminMsgIsShowRed(familyCounterProvider.isAdminHasUnReadMsg());
                lastFamilyNoticeMsgDateline = Math.max(lastFamilyNoticeMsgDateline, familyCounterProvider.getLastNoticeMsgDateLine());
                familyNotifyMsgSubject.onNext(String.valueOf(lastFamilyNoticeMsgDateline));
            }

            @Override
            public void onFailure(Throwable error, int code, String content, int failureType, JSONObject result) {
            }
        });
    }

    public void clearNewMsgCount() {
        if (!UserCenterManager.isLogin()) {
            unreadNotifyMsgCount = 0;
            unreadPrivateMsgCount = 0;
        }
        unreadNewMsgCount = 0;
        unreadNewCountSubject.onNext(0);
    }

    public void changeUnreadNewMsgAndNotify(int change) {
        unreadNewMsgCount = Math.max(0, unreadNewMsgCount + change);
        unreadPrivateMsgCount = Math.max(0, unreadPrivateMsgCount + change);
        unreadNewCountSubject.onNext(unreadNewMsgCount);
    }

    /**
     * A notice category with this many unread messages was opened.
     */
    public void readMessageNotice(int count) {
        unreadNotifyMsgCount = Math.max(0, unreadNotifyMsgCount - count);
        unreadNewMsgCount = Math.max(0, unreadNewMsgCount - count);
        unreadNewCountSubject.onNext(unreadNewMsgCount);
    }

    /**
     * Private messages were read or deleted elsewhere: the counts are fetched again.
     */
    public void unreadPrivateMsgNumChange() {
        pullMessage(null);
    }

    public void clearStatebarNotice() {
        PushNotifyManager.getInstance().cancel(MESSAGE_NOTIFY_ID);
    }

    /**
     * Sends a read or delete (MessageActionProvider types) of the messages to the server; reads
     * are marked locally at once.
     */
    public void messagesOperate(int actionType, ArrayList<MessageNotifyModel> messages, ILoadPageEventListener listener) {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (MessageNotifyModel message : messages) {
            ids.append(ids.length() > 0 ? "," : "").append(message.getMessageId());
        }
        if (actionType == MessageActionProvider.MESSAGE_PRIVATE_READED
                || actionType == MessageActionProvider.MESSAGE_NOTIFY_READED) {
            messagesOperateByLocal(actionType, messages);
        }
        new MessageActionProvider(actionType, ids.toString()).loadData(listener);
    }

    /**
     * Marks the messages read without telling the server, and lowers the unread counts by theirs.
     */
    public void messagesOperateByLocal(int actionType, ArrayList<MessageNotifyModel> messages) {
        int read = 0;
        for (MessageNotifyModel message : messages) {
            if (!message.isRead()) {
                read += Math.max(1, message.getMessageUnreadNum());
                message.setIsRead(true);
            }
        }
        if (actionType == MessageActionProvider.MESSAGE_PRIVATE_READED) {
            unreadPrivateMsgCount = Math.max(0, unreadPrivateMsgCount - read);
        } else {
            unreadNotifyMsgCount = Math.max(0, unreadNotifyMsgCount - read);
        }
        unreadNewMsgCount = Math.max(0, unreadNewMsgCount - read);
        unreadNewCountSubject.onNext(unreadNewMsgCount);
    }

    /**
     * A message push arrived: the counts are fetched again and the push is shown, private ones
     * only while their notifications are switched on.
     */
    public void notifyMessagePush(String msgType, PushModel pushModel) {
        pullMessage(null);
        if (!"private".equals(msgType) || (Boolean) Config.getValue(PrefKey.IS_NOTIFICATION_SHOW_PRIVATE_MSG)) {
            PushPayloadHandler.postImagePushNotify(pushModel, MESSAGE_NOTIFY_ID);
        }
    }

    /**
     * A family chat push: marks the family unread and, unless the chat is open, shows it.
     */
    public void notifyFamilyChatMsg(final PushModel pushModel) {
        if (UserCenterManager.getFamilyId() == 0 || FamilyChatActivityTracker.getInstance().isFamilyChatActivityOpen()) {
            return;
        }
        FamilyDataStore.saveFamilyUnreadCount(FamilyDataStore.getFamilyUnreadCount() + 1);
        FamilyDataStore.getInstance().saveFamilyMsgIsShowRed(true);
        notifyFamilyDateline(pushModel.getExtsParamModel().getDateline());
        if ((Boolean) Config.getValue(PrefKey.IS_NOTIFICATION_SHOW_FAMILY_MSG)) {
            // Posted on the next main-loop turn: the caller counts the push for heads-up after
            // this returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PushPayloadHandler.postImagePushNotify(pushModel, FAMILY_CHAT_NOTIFY_ID);
                }
            });
        }
    }

    /**
     * A notice for the family's owner and admins.
     */
    public void notifyFamilyAdminMsg(PushModel pushModel) {
        if (!UserCenterManager.isFamilyAdminister()) {
            return;
        }
        FamilyDataStore.getInstance().saveFamilyAdminMsgIsShowRed(true);
        notifyFamilyDateline(pushModel.getExtsParamModel().getDateline());
        if ((Boolean) Config.getValue(PrefKey.IS_NOTIFICATION_SHOW_FAMILY_MSG)) {
            PushPayloadHandler.postImagePushNotify(pushModel, FAMILY_ADMIN_NOTIFY_ID);
        }
    }

    private void notifyFamilyDateline(long dateline) {
        lastFamilyNoticeMsgDateline = Math.max(lastFamilyNoticeMsgDateline, dateline);
        familyNotifyMsgSubject.onNext(String.valueOf(dateline));
    }
}
