/*
 * Keeps one conversation's chat messages in memory and in step with the local chat history table.
 * History loads in two steps: loadHistoryData first sets minDateLine from the newest start-key
 * row, then loadData pages 20 rows at a time and parseCursorData fills messages and
 * fileUploadMessages. Every save goes through saveMessage and insertOrUpdateTo, which either
 * insert, update by local id, or update and then look up by server id. Each save raises
 * pendingSaveCount, and the message insert observer is signalled when the count drops back to
 * zero. Sender icon, name or frame changes seen along the way are written back to all of that
 * sender's rows.
 */
package com.m4399.gamecenter.plugin.main.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.util.LongSparseArray;

import com.m4399.framework.database.BaseDatabaseAccess;
import com.m4399.framework.manager.threadpool.ThreadCallback;
import com.m4399.framework.models.BaseModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.DatabaseDataProvider;
import com.m4399.gamecenter.plugin.main.database.GameCenterDatabase;
import com.m4399.gamecenter.plugin.main.manager.message.ChatMessageSender;
import com.m4399.gamecenter.plugin.main.manager.message.MessageDeduplicator;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * 聊天信息Provider
 */
public class MessageChatDataProvider extends DatabaseDataProvider {

    /**
     * Synchronized list of loaded messages; it keeps insertion order until getSortMessages sorts
     * it by the model's natural ordering.
     */
    private List<MessageChatModel> messages;
    private String ownPtUid;
    private String otherPtUid;
    /**
     * Lower dateline bound for local history pages. It is 0 until loadMaxDateLine reads a row, and
     * it keeps its previous value when that query returns no row.
     */
    private long minDateLine;
    /**
     * 尚未完成的数据库保存任务数，全部完成后通知消息插入观察者
     */
    private int pendingSaveCount;
    /**
     * Voice and image messages keyed by local _id, filled from both cursor loads and new inserts
     * so their file uploads can be tracked; nothing here ever removes entries.
     */
    private LongSparseArray<MessageChatModel> fileUploadMessages;

    public LongSparseArray<MessageChatModel> getFileUploadMsgs() {
        return fileUploadMessages;
    }

    /**
     * @param otherPtUid 对方的PtUid
     */
    public MessageChatDataProvider(String otherPtUid) {
        this.otherPtUid = otherPtUid;
        ownPtUid = UserCenterManager.getPtUid();
        messages = Collections.synchronizedList(new ArrayList<MessageChatModel>());
        fileUploadMessages = new LongSparseArray<>();
        // Only touches the database singleton at construction; the returned instance is not kept.
        getDatabaseAccess();
    }

    /**
     * Maps a model onto the chat history columns. A null model gives empty values. Share columns
     * are put only for SHARE content, so an update of any other type leaves those columns as they
     * are.
     */
    protected ContentValues buildContentValues(BaseModel message) {
        MessageChatModel model = (MessageChatModel) message;
        ContentValues values = new ContentValues();
        if (model != null) {
            values.put("content", model.getContent());
            values.put("dateline", model.getDateLine());
            values.put("rank", model.getRank());
            values.put("send_type", model.getSendType());
            values.put("content_type", model.getMessageContentType());
            values.put("server_id", model.getServerId());
            values.put("status", model.getSendState());
            values.put("user_icon", model.getUserIcon());
            values.put("user_name", model.getUserName());
            values.put("user_ptuid", model.getUserPtUid());
            values.put("other_ptuid", model.getOtherPtUid());
            values.put("own_user_pt_uid", model.getOwnPtUId());
            values.put("icon_frame_id", model.getIconFrameId());
            values.put("is_msg_load_more_startkey", model.isLoadMoreStartKey() ? 1 : 0);
            values.put("voice_time", model.getVoiceTime());
            values.put("share_type", model.getShareType());
            values.put("emoji_key", model.getEmojiKey());
            values.put("emoji_code", model.getEmojiCode());
            if (model.getMessageContentType() == MessageChatModel.MessageContentType.SHARE) {
                values.put("share_icon", model.getShareIcon());
                values.put("share_title", model.getShareTitle());
                values.put("share_info", model.getShareInfo());
                values.put("activity_url", model.getActivityUrl());
                values.put("share_tid", model.getTid());
                values.put("game_package", model.getGamePackage());
                values.put("game_id", model.getGameId());
                values.put("quan_id", model.getQuanId());
                values.put("forums_id", model.getForumsId());
                values.put("thread_id", model.getThreadId());
                values.put("share_ext", model.getShareExt());
                values.put("room_id", model.getLiveRoomId());
                values.put("push_id", model.getLivePushId());
            }
            values.put("is_read", model.getIsRead());
            values.put("msg_content_local_file_path", model.getMsgContentLocalFileUrl());
            values.put("uploading_progress", model.getContentUploadingProgress());
        }
        return values;
    }


    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    /**
     * @return 获取排序后的信息列表
     */
    public synchronized List<MessageChatModel> getSortMessages() {
        // Sorts in place and returns the same shared list that later loads and saves append to,
        // not a copy.
        sortList();
        return messages;
    }

    /**
     * 对消息Model列表进行排序
     */
    private void sortList() {
        // Sort failures caused by concurrent changes are printed and swallowed, and the list is
        // returned in whatever order it then has.
        if (messages.size() != 0) {
            try {
                Collections.sort(messages);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return messages.isEmpty();
    }

    @Override
    public void clearAllData() {
        // The deduplicator is cleared as well, so ids it saw before can be added again on the next
        // load.
        if (messages != null) {
            MessageDeduplicator.getInstance().clear();
            messages.clear();
        }
    }

    /**
     * 解析CursorModel
     *
     * @param cursor 游标
     */
    protected void parseCursorData(Cursor cursor) {
        // Set when any row differs from the current user's info in userMode, as judged by
        // needsUserInfoUpdate; the database is then updated once, after the loop.
        boolean isUserInfoReset = false;
        MessageChatModel model;
        MessageChatModel userMode = new MessageChatModel();
        userMode.setUserIcon(UserCenterManager.getUserIcon());
        userMode.setUserName(UserCenterManager.getNick());
        userMode.setUserId(UserCenterManager.getPtUid());
        userMode.setIconFrameId(UserCenterManager.getHeadGearId());
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            model = new MessageChatModel();
            model.parseCursor(cursor);
            if (needsUserInfoUpdate(model, userMode))
                isUserInfoReset = true;
            // A row the deduplicator reports as a repeat is left out of the list, but a voice or
            // image row still goes into fileUploadMessages below.
            if (!MessageDeduplicator.getInstance().isRepeat(model.getId())) {
                messages.add(model);
            }
            if (model.getMessageContentType() == MessageChatModel.MessageContentType.VOICE
                    || model.getMessageContentType() == MessageChatModel.MessageContentType.IMAGE) {//需要上传文件的消息
                fileUploadMessages.put(model.getId(), model);
            }
            cursor.moveToNext();
        }
        if (isUserInfoReset)
            updateUserInfo(userMode);
    }

    public void loadData(ILoadPageEventListener loadPageListener) {
        // Refreshed on every load, so a change of logged-in account applies to the next query.
        ownPtUid = UserCenterManager.getPtUid();
        projection = null;
        // With messages already in memory, the query pages backwards from messages.get(0).
        // Example: first dateline 1000 and minDateLine 500 select rows with 500 <= dateline <
        // 1000.
        if (messages.size() > 0) {
            selection = "own_user_pt_uid = ? and other_ptuid = ? and dateline < ? and dateline >= ? ";
            selectionArgs = new String[] {ownPtUid, otherPtUid + "", messages.get(0).getDateLine() + "", minDateLine + ""};
        } else {
            selection = "own_user_pt_uid = ? and other_ptuid = ? and dateline >= ? ";
            selectionArgs = new String[] {ownPtUid, otherPtUid + "", minDateLine + ""};
        }
        // The LIMIT clause rides on the sort order, so each call returns at most the 20 newest
        // matching rows.
        sortOrder = "dateline DESC LIMIT 0 , 20";
        super.loadData(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, loadPageListener);
    }

    /**
     * 先查询带startKey消息的时间戳，再加载本地聊天记录
     */
    public void loadHistoryData(final ILoadPageEventListener listener) {
        // loadData runs only after the max-dateline query completes, so its selection already uses
        // the updated minDateLine.
        loadMaxDateLine(new ThreadCallback() {
            @Override
            public void onCompleted(Object o) {
                loadData(listener);
            }
        });
    }

    /**
     * 查询本地数据库中带startKey的消息的最大时间戳
     */
    private void loadMaxDateLine(final ThreadCallback callback) {
        ownPtUid = UserCenterManager.getPtUid();
        String[] projection = new String[] {"max(dateline) as maxdateline"};
        String selection = "own_user_pt_uid = ? and other_ptuid = ? and is_msg_load_more_startkey = ? ";
        String[] selectionArgs = new String[] {ownPtUid, otherPtUid + "", "1"};
        // The aggregate projection yields a single max(dateline) over this conversation's
        // start-key rows; the sort and limit have no effect on it.
        String sortOrder = "server_id DESC LIMIT 0,2";
        getDatabaseAccess().query(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, projection,
                selection, selectionArgs, sortOrder, new ThreadCallback() {
                    @Override
                    public void onCompleted(Object data) {
                        handleMaxDateLine((Cursor) data);
                    }

                    public void handleMaxDateLine(final Cursor cursor) {
                        // A null or empty result leaves minDateLine unchanged, but loading still
                        // continues through the callback.
                        if (cursor == null || (cursor != null && cursor.getCount() == 0)) {
                            callback.onCompleted(cursor);
                            return;
                        }
                        cursor.moveToLast();
                        minDateLine = cursor.getLong(cursor.getColumnIndex("maxdateline"));
                        callback.onCompleted(cursor);
                    }
                });
    }


    /**
     * Reports on the UI thread the highest server_id among this conversation's start-key rows, or
     * 0 when there are none.
     */
    public void getLocalMaxServerMsgId(final ResultCallback<Long> callback) {
        String selection = "own_user_pt_uid = ? and other_ptuid = ? and is_msg_load_more_startkey = ? ";
        String[] selectionArgs = new String[] {ownPtUid, otherPtUid + "", "1"};
        String sortOrder = "server_id DESC LIMIT 0,1";
        getDatabaseAccess().query(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, null, selection, selectionArgs, sortOrder, new ThreadCallback() {
            @Override
            public void onCompleted(Object data) {
                handleCursor((Cursor) data);
            }

            public void handleCursor(final Cursor cursor) {
                if (cursor == null || (cursor != null && cursor.getCount() == 0)) {
                    callbackOnMainThread(callback, 0l);
                    return;
                }
                cursor.moveToFirst();
                callbackOnMainThread(callback, cursor.getLong(cursor.getColumnIndex("server_id")));
            }
        });
    }

    /**
     * Looks up the row by server_id alone and uses the shared projection and sortOrder fields as
     * last set by loadData or saveMessage.
     */
    public void isStartKey(long serverId, final ResultCallback<Boolean> callback) {
        String selection = "server_id = ?";
        String[] selectionArgs = new String[] {serverId + ""};
        getDatabaseAccess().query(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, projection, selection, selectionArgs, sortOrder, new ThreadCallback() {
            @Override
            public void onCompleted(Object data) {
                handleCursor((Cursor) data);
            }

            public void handleCursor(final Cursor cursor) {
                if (cursor == null || (cursor != null && cursor.getCount() == 0)) {
                    // When no local row exists, the message is reported as a start key.
                    callbackOnMainThread(callback, true);
                    return;
                }
                cursor.moveToFirst();
                callbackOnMainThread(callback, cursor.getInt(cursor.getColumnIndex("is_msg_load_more_startkey")) == 1);
            }
        });
    }

    public interface ResultCallback<R> {
        void onGetResult(R result);
    }

    /**
     * Posts the result to the UI thread; the raw callback type lets any result value through
     * unchecked.
     */
    public void callbackOnMainThread(final ResultCallback callback, final Object result) {
        PluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onGetResult(result);
            }
        });
    }

    /**
     * 为尚无服务器id的消息设置时间戳，然后存入数据库
     */
    public void addSendMessage(MessageChatModel msgModel) {
        // Only messages without a server id get a local dateline. Example: now is 100 and the last
        // listed message has dateline 105, so the new one gets 106; if the last is 90, it gets
        // 100.
        if (msgModel.getServerId() == 0) {
            long dateLine = System.currentTimeMillis() / 1000;
            if (messages.size() > 0) {
                // The current time, but at least one past the last message so it sorts after it.
                msgModel.setDateLine(Math.max(dateLine, messages.get(messages.size() - 1).getDateLine() + 1));
            } else {
                msgModel.setDateLine(dateLine);
            }
        }
        saveOrUpdateMessageChatModel(msgModel);
    }

    /**
     * 将服务器端获取到的消息存入本地数据库
     */
    public void saveOrUpdateMessageChatList(final List<MessageChatModel> chatData) {
        if (chatData != null) {
            // An empty batch while messages are loaded only signals the observer. An empty batch
            // with nothing loaded signals nothing, and a null list is ignored.
            if (chatData.size() == 0 && messages.size() != 0) {
                ChatMessageSender.getInstance().getMessageInsertObserver().onNext(true);
            } else {
                // The count is raised by the whole batch before any save starts, so the observer
                // fires only once the last save of the batch (and any other pending save) has
                // completed.
                pendingSaveCount = pendingSaveCount + chatData.size();
                // Senders already written back in this batch are listed here, so each changed
                // sender's info is compared and saved at most once per batch.
                ArrayList<String> userPtUidLists = new ArrayList<>();
                // The loop runs over a snapshot copy, so messages added by save callbacks during
                // the loop do not disturb it.
                ArrayList<MessageChatModel> list = new ArrayList<>(messages);
                for (final MessageChatModel msgModel : chatData) {
                    if (!userPtUidLists.contains(msgModel.getUserPtUid())) {
                        boolean hasChanged = false;
                        for (MessageChatModel model : list) {
                            if (needsUserInfoUpdate(model, msgModel)) {
                                // Loaded messages from this sender are updated in place, so the UI
                                // list shows the new info without a reload.
                                copyUserInfo(model, msgModel);
                                hasChanged = true;
                            }
                        }
                        if (hasChanged) {
                            updateUserInfo(msgModel);
                            userPtUidLists.add(msgModel.getUserPtUid());
                        }
                    }
                    saveMessage(msgModel);
                }
            }
        }
    }

    /**
     * 逐条处理需要存入数据库的消息
     */
    public void saveOrUpdateMessageChatModel(final MessageChatModel msgModel) {
        // Counted before the save starts, because the completion callback decrements the count and
        // may fire the observer.
        pendingSaveCount = pendingSaveCount + 1;
        saveMessage(msgModel);
    }

    /**
     * Picks the row by local _id if the message has one, else by server_id; with neither, the
     * selection is null and insertOrUpdateTo does a plain insert.
     */
    private synchronized void saveMessage(final MessageChatModel msgModel) {
        ownPtUid = UserCenterManager.getPtUid();
        String selection;
        String[] selectionArgs = null;
        if (msgModel.getId() != 0) {
            selection = "_id = ?";
            selectionArgs = new String[] {msgModel.getId() + ""};
        } else if (msgModel.getServerId() != 0) {
            selection = "server_id = ?";
            selectionArgs = new String[] {msgModel.getServerId() + ""};
        } else {
            selection = null;
        }
        // Cleared because insertOrUpdateTo's lookup query reads this shared field; otherwise
        // loadData's paging order and LIMIT would apply to it.
        sortOrder = null;
        insertOrUpdateTo(selection, selectionArgs, msgModel, new ThreadCallback<Long>() {
            @Override
            public void onCompleted(Long data) {
                handleInsertResult(data);
            }

            public void handleInsertResult(Long data) {
                // data is the new row id after an insert, or the existing local _id when a
                // server-id message matched a row. Only messages that had no id are given it and
                // added to the list.
                if (msgModel.getId() == 0 && data > 0) {
                    if (!MessageDeduplicator.getInstance().isRepeat(data)) {
                        msgModel.setId(data);
                        messages.add(msgModel);
                    }
                    if (msgModel.getMessageContentType() == MessageChatModel.MessageContentType.VOICE
                            || msgModel.getMessageContentType() == MessageChatModel.MessageContentType.IMAGE) {//需要上传文件的消息
                        fileUploadMessages.put(msgModel.getId(), msgModel);
                    }
                }
                // The observer is signalled only when every pending save, from any caller, has
                // completed.
                pendingSaveCount--;
                if (pendingSaveCount == 0) {
                    ChatMessageSender.getInstance().getMessageInsertObserver().onNext(true);
                }
            }
        });
    }

    /**
     * 插入或更新
     *
     */
    protected void insertOrUpdateTo(final String selection,
                                    final String[] selectionArgs, final MessageChatModel model, final ThreadCallback<Long> callback) {
        // Null model or values complete with 0 at once, and saveMessage then only decrements the
        // pending count.
        if (model == null) {
            callback.onCompleted(0l);
            return;
        }
        final ContentValues values = buildContentValues(model);
        if (values == null) {
            callback.onCompleted(0l);
            return;
        }
        // Messages without a local id take one of two paths: with no server id they are inserted;
        // with one they are updated by server_id and then looked up.
        if (model.getId() == 0) {
            if (model.getServerId() == 0) {
                getDatabaseAccess().insert(
                        GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, values,
                        callback);
            } else {//有服务器id的消息要和本地数据库对比更新
                ContentValues serverValues = new ContentValues(values);
                // is_read is left out of the first update, so a server copy does not overwrite the
                // locally stored read state.
                serverValues.remove("is_read");
                getDatabaseAccess().update(
                        GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, serverValues,
                        selection, selectionArgs, new ThreadCallback<Long>() {
                            @Override
                            public void onCompleted(Long data) {
                                handleUpdateResult(data);
                            }

                            public void handleUpdateResult(Long data) {
                                // The update's result is ignored; this query by server_id decides
                                // whether the row exists.
                                getDatabaseAccess().query(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, projection, selection, selectionArgs, sortOrder, new ThreadCallback() {
                                    @Override
                                    public void onCompleted(Object data) {
                                        handleCursor((Cursor) data);
                                    }

                                    public void handleCursor(final Cursor cursor) {
                                        if (cursor == null) {
                                            callback.onCompleted(0l);
                                            return;
                                        }
                                        // No row matched the server id, so the full values,
                                        // including is_read, are inserted as a new row.
                                        if (cursor.getCount() == 0) {
                                            getDatabaseAccess().insert(
                                                    GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, values,
                                                    callback);
                                            return;
                                        }
                                        cursor.moveToFirst();
                                        final long localId = cursor.getLong(cursor.getColumnIndex("_id"));
                                        int isRead = cursor.getInt(cursor.getColumnIndex("is_read"));
                                        String[] selectionArgs = new String[] {model.getServerId() + ""};
                                        // Keeps the local read flag on the model, rebuilds the
                                        // values and updates again by server_id, then completes
                                        // with the existing local _id.
                                        model.setIsRead(isRead);
                                        final ContentValues values = buildContentValues(model);
                                        getDatabaseAccess().update(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, values, "server_id = ?", selectionArgs, new ThreadCallback<Long>() {
                                            @Override
                                            public void onCompleted(Long data) {
                                                handleLocalUpdate(data);
                                            }

                                            public void handleLocalUpdate(Long data) {
                                                callback.onCompleted(localId);
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }
        } else {
            // Messages that already have a local id are updated directly, and the callback gets
            // the update's result.
            getDatabaseAccess().update(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, values, selection, selectionArgs, callback);
        }
    }

    /**
     * True only when both models share the same sender ptUid and that sender's icon, name or frame
     * id differs.
     */
    private boolean needsUserInfoUpdate(MessageChatModel oldModel, MessageChatModel newModel) {
        return oldModel.getUserPtUid().equals(newModel.getUserPtUid())
                && (!oldModel.getUserIcon().equals(newModel.getUserIcon())
                || !oldModel.getUserName().equals(newModel.getUserName())
                || oldModel.getIconFrameId() != newModel.getIconFrameId());
    }

    /**
     * Copies onto oldModel only the fields that differ.
     */
    private void copyUserInfo(MessageChatModel oldModel, MessageChatModel newModel) {
        if (!oldModel.getUserIcon().equals(newModel.getUserIcon()))
            oldModel.setUserIcon(newModel.getUserIcon());
        if (!oldModel.getUserName().equals(newModel.getUserName()))
            oldModel.setUserName(newModel.getUserName());
        if (oldModel.getIconFrameId() != newModel.getIconFrameId())
            oldModel.setIconFrameId(newModel.getIconFrameId());
    }

    /**
     * Updates the sender's icon, name and frame on all rows with that user_ptuid, across every
     * conversation and account.
     */
    private void updateUserInfo(MessageChatModel model) {
        if (model != null) {
            String[] selectionArgs = new String[] {model.getUserPtUid()};
            ContentValues values = new ContentValues();
            values.put("user_icon", model.getUserIcon());
            values.put("user_name", model.getUserName());
            values.put("icon_frame_id", model.getIconFrameId());
            getDatabaseAccess().update(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, values, "user_ptuid = ?", selectionArgs, null);
        }
    }

    /**
     * 头像框发生变化时更新数据库中的头像框信息
     */
    public void changeMessageChatUserHeaderInfo(int iconFrameId) {
        Uri uri = GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI;
        String[] selectionArgs = new String[] {UserCenterManager.getPtUid()};
        ContentValues values = new ContentValues();
        values.put("icon_frame_id", iconFrameId);
        getDatabaseAccess().update(uri, values, "user_ptuid = ?", selectionArgs, null);
    }

    /**
     * 用户更换头像框时更新数据库及内存中的消息
     */
    public void setUserHeaderChanged(int iconFrameId) {
        changeMessageChatUserHeaderInfo(iconFrameId);
        // Holding the list's lock keeps other threads from changing it during the indexed loop.
        synchronized (messages) {
            for (int i = 0; i < messages.size(); i++) {
                MessageChatModel model = messages.get(i);
                if (model.getUserPtUid().equals(UserCenterManager.getPtUid()))
                    model.setIconFrameId(iconFrameId);
            }
        }
    }

    /**
     * 改变startkey的状态
     *
     * @param serverId 要更新的id
     * @param isStart  新状态
     */
    public void changeStartKeyState(long serverId, boolean isStart, ThreadCallback callback) {
        // Matched by server_id alone, regardless of conversation.
        String[] selectionArgs = new String[] {serverId + ""};
        ContentValues values = new ContentValues();
        values.put("is_msg_load_more_startkey", isStart ? 1 : 0);
        getDatabaseAccess().update(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, values, "server_id = ?", selectionArgs, callback);
    }

    public void clearLocalChatHistory() {
        // Deletes only this conversation's rows for the stored own ptUid; the in-memory list is
        // not touched.
        String[] selectionArgs = new String[] {ownPtUid, otherPtUid};
        getDatabaseAccess().delete(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, "own_user_pt_uid = ? and other_ptuid = ?", selectionArgs, null);
    }

    public void clearAllLocalChatHistory() {
        // Deletes every row in the chat history table for every account and conversation.
        getDatabaseAccess().delete(GameCenterDatabase.MESSAGE_CHAT_HISTORY_URI, null, null, null);
    }
}
