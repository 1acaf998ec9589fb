/*
 * Reads and writes the family chat history table for the current user and family, and keeps an
 * in-memory list of loaded messages. loadData pages backward by dateline, at most 20 rows per
 * call, bounded below by minDateline; loadHistoryData can have queryLocalRange recompute that
 * bound first. parseCursorData turns rows into models, marks interrupted sends as failed, indexes
 * voice and image messages in uploadMsgs, and skips server ids that RepeatChecker reports.
 * saveOrUpdateFamilyChatModel writes through the database access; when the callback returns a row
 * id for a new model, the model joins the list and FamilyChatManager's insert observer is
 * signalled. Results for callers are posted to the main thread through RxJava.
 */
package com.m4399.gamecenter.plugin.main.family;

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
import com.m4399.gamecenter.plugin.main.manager.family.FamilyChatManager;
import com.m4399.gamecenter.plugin.main.manager.message.RepeatChecker;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatMsgModel;
import com.m4399.gamecenter.plugin.main.models.zone.SendState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 家族本地聊天记录的数据获取提供器
 */
public class FamilyChatHistoryProvider extends DatabaseDataProvider {
    /**
     * 聊天列表
     */
    private List<FamilyChatMsgModel> messages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keyed by local row id. It holds voice and image messages from both parsing and inserts, and
     * clearAllData does not empty it.
     */
    private LongSparseArray<FamilyChatMsgModel> uploadMsgs = new LongSparseArray<>();

    /**
     * ptUid and familyId are refreshed from UserCenterManager before each query, or taken from the
     * model when saving.
     */
    private String ptUid;
    private int familyId;
    /**
     * Both values are set only by queryLocalRange. Until then minDateline is 0, so loadData's
     * lower bound is 0.
     */
    private long minServerId;
    private long minDateline;
    /**
     * Only loadHistoryData(false) changes this, setting it to false; nothing here sets it back to
     * true.
     */
    private boolean convertSendState = true;

    /**
     * Counts models removed from a save batch. It is shared across batches and drives the
     * notification at 7 in saveOrUpdateFamilyChatModel.
     */
    private int mIndex=0;

    @Override
    protected BaseDatabaseAccess getDatabaseAccess() {
        return GameCenterDatabase.getInstance();
    }

    @Override
    protected void parseCursorData(Cursor cursor) {
        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
        // runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FamilyChatMsgModel msgModel = new FamilyChatMsgModel();
            msgModel.parseCursor(cursor);
            // The state change is in memory only; the stored row keeps its old status until it is
            // saved again.
            if (convertSendState) {
                // 转换消息的发送状态
                if (msgModel.getSendState() == SendState.FILE_UPLOADING) {
                    msgModel.setSendState(SendState.FILE_UPLOAD_FAIL);
                } else if (msgModel.getSendState() == SendState.SENDING) {
                    msgModel.setSendState(SendState.FAIL);
                }
            }
            // Voice and image rows are indexed even when the repeat check below keeps them out of
            // messages.
            if (msgModel.getMessageContentType() == FamilyChatMsgModel.MESSAGE_CREATER_VOICE || msgModel.getMessageContentType() == FamilyChatMsgModel.MESSAGE_CREATER_IMAGE) {
                uploadMsgs.put(msgModel.getId(),msgModel);
            }
            if (!RepeatChecker.getInstance().isRepeat(msgModel.getServerId())) {
                messages.add(msgModel);
            }

            cursor.moveToNext();
        }
    }

    @Override
    public boolean isEmpty() {
        return messages.isEmpty();
    }

    @Override
    public void clearAllData() {
        // Clearing the shared RepeatChecker lets the same server ids pass the repeat check again
        // on the next parse. uploadMsgs is left as is.
        messages.clear();
        RepeatChecker.getInstance().clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        ptUid = UserCenterManager.getPtUid();
        familyId=UserCenterManager.getFamilyId();
        Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
        projection = null;
        // Paging uses the first in-memory message as an exclusive upper bound. Example: first
        // dateline 1000 and minDateline 900 give 900 <= dateline < 1000.
        if(messages.size() > 0) {                    // 有数据 获取前一页的数据
            selection = "own_user_pt_uid = ? and family_id = ? and dateline < ? and dateline >= ? ";
            selectionArgs = new String[]{this.ptUid, this.familyId+"", messages.get(0).getDateLine() + "", this.minDateline + ""};
        } else {                                     // 没数据
            selection = "own_user_pt_uid = ? and family_id = ? and dateline >= ? ";
            selectionArgs = new String[]{this.ptUid, this.familyId+"", this.minDateline + ""};
        }
        // The limit is carried in the ORDER BY string, so each call returns at most the 20 newest
        // rows of the range.
        sortOrder = "dateline DESC LIMIT  0 , 20";
        super.loadData(uri, loadPageEventListener);
    }

    @Override
    protected ContentValues buildContentValues(BaseModel model, boolean withoutId) {
        FamilyChatMsgModel msgModel = (FamilyChatMsgModel) model;
        ContentValues cv = new ContentValues();
        if (msgModel != null) {
            cv.put("content", msgModel.getContent());
            cv.put("dateline", msgModel.getDateLine());
            cv.put("rank", msgModel.getRank());
            cv.put("send_type", msgModel.getSendType());
            cv.put("content_type", msgModel.getMessageContentType());
            cv.put("server_id", msgModel.getServerId());
            cv.put("status", msgModel.getSendState());
            cv.put("user_icon", msgModel.getUserIcon());
            cv.put("user_name", msgModel.getUserName());
            cv.put("user_ptuid", msgModel.getUserPtUid());
            cv.put("family_id", msgModel.getFamilyId());
            cv.put("own_user_pt_uid", msgModel.getOwnPtUId());
            cv.put("icon_frame_id", msgModel.getIconFrameId());
            cv.put("msg_voice_time", msgModel.getVoiceTime());
            cv.put("share_type", msgModel.getShareType());
            cv.put("emoji_key", msgModel.getEmojiKey());
            cv.put("emoji_code", msgModel.getEmojiCode());
            // 文件的本地路径
            cv.put("msg_content_local_file_path", msgModel.getMsgContentLocalFileUrl());

            // 分享类消息的附加字段
            if (msgModel.getMessageContentType() == FamilyChatMsgModel.MESSAGE_CREATER_SHARE) {
                cv.put("share_icon", msgModel.getShareIcon());
                cv.put("share_title", msgModel.getShareTitle());
                cv.put("share_info", msgModel.getShareInfo());
                cv.put("activity_url", msgModel.getActivityUrl());
                cv.put("share_tid", msgModel.getTid());

                cv.put("game_package", msgModel.getGamePackage());

                cv.put("game_id", msgModel.getGameId());

                cv.put("quan_id", msgModel.getQuanId());

                cv.put("forums_id", msgModel.getForumsId());

                cv.put("thread_id", msgModel.getThreadId());

                // 直播房间id
                cv.put("room_id", msgModel.getLiveRoomId());

                // 直播推流id
                cv.put("push_id", msgModel.getLivePushId());
            }

            if (withoutId) {
                // 是否已读
                cv.put("is_read", msgModel.getIsRead());
                // 上传进度
                cv.put("uploading_progress", msgModel.getContentUploadingProgress());
            }
        }
        return cv;
    }


    /**
     * 获取排好序的消息列表
     */
    public synchronized List<FamilyChatMsgModel> getMessages() {
        // Sorts in place on every call and returns the live list, so later additions appear in
        // what the caller holds.
        sortMessages();
        return messages;
    }

    private void sortMessages() {
        try {
            Collections.sort(messages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public LongSparseArray<FamilyChatMsgModel> getUploadMsgs() {
        return uploadMsgs;
    }

    public void setMessages(ArrayList<FamilyChatMsgModel> messages) {
        // The passed ArrayList becomes the live list as given, replacing the synchronized wrapper.
        this.messages = messages;
    }

    /**
     * 加载历史记录
     *
     * @param isSlide   是否先查询本地消息的范围
     * @param listener  加载回调
     */
    public void loadHistoryData(boolean isSlide, final ILoadPageEventListener listener) {
        // true recomputes minServerId and minDateline before loading, and loads from the
        // main-thread callback. false loads with the current range and stops send-state
        // conversion.
        if (isSlide) {
            queryLocalRange(new ThreadCallback<Cursor>() {
                @Override
                public void onCompleted(Cursor cursor) {
                    loadData(listener);
                }
            });
        } else {
            convertSendState = false;
            loadData(listener);
        }
    }

    /**
     * 获得符合范围的的消息，好友ID和消息ID的范围
     *
     * @param callback 查询完成后在主线程回调
     */
    private void queryLocalRange(final ThreadCallback callback) {
        ptUid = UserCenterManager.getPtUid();
        familyId=UserCenterManager.getFamilyId();
        final Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
        String[] projection = new String[]{"max(server_id) as minserver",
                "max(dateline) as mindataline"};
        String[] selectionArgs = new String[]{this.ptUid, this.familyId+""};
        String selection = "server_id not in (select 1+server_id from family_chat_history where server_id not in(select max(server_id) from family_chat_history)) "
                + "and server_id not in (select min (server_id) from family_chat_history)"
                + " and own_user_pt_uid = ?"
                + " and family_id = ?";
        getDatabaseAccess().query(uri, projection, selection, selectionArgs, null, new ThreadCallback<Cursor>() {
            @Override
            public void onCompleted(Cursor cursor) {
                // With no result the old range values are kept, and the callback still runs.
                if (cursor != null && cursor.getCount() != 0) {
                    cursor.moveToFirst();
                    minServerId = cursor.getLong(cursor.getColumnIndex("minserver"));
                    minDateline = cursor.getLong(cursor.getColumnIndex("mindataline"));
                    cursor.close();

                    // A zero result falls back to the oldest local row by server_id, so the range
                    // then reaches back to its dateline.
                    if (minServerId == 0) {
                        String[] selectionArgs2 = new String[]{FamilyChatHistoryProvider.this.ptUid, FamilyChatHistoryProvider.this.familyId+ ""};
                        getDatabaseAccess().query(uri,
                                null,
                                "own_user_pt_uid = ? and family_id = ?",
                                selectionArgs2,
                                "server_id ASC LIMIT 0,1",
                                new ThreadCallback<Cursor>() {
                                    @Override
                                    public void onCompleted(Cursor threadResult) {
                                        if (threadResult != null && threadResult.getCount() != 0) {
                                            threadResult.moveToFirst();
                                            minServerId = threadResult.getLong(threadResult.getColumnIndex("server_id"));
                                            minDateline = threadResult.getLong(threadResult.getColumnIndex("dateline"));
                                            threadResult.close();
                                            // Each branch finishes by posting
                                            // callback.onCompleted(null) to the main thread, so
                                            // the caller continues whichever query path ran.
                                            Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                                                @Override
                                                public void call(Object o) {
                                                    callback.onCompleted(null);
                                                }
                                            });
                                        } else {
                                            if (threadResult != null) {
                                                threadResult.close();
                                            }
                                            Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                                                @Override
                                                public void call(Object o) {
                                                    callback.onCompleted(null);
                                                }
                                            });
                                        }
                                    }
                                });
                    } else {
                        Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                            @Override
                            public void call(Object o) {
                                callback.onCompleted(null);
                            }
                        });
                    }
                } else {
                    if (cursor != null) {
                        cursor.close();
                    }
                    Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object response) {
                            callback.onCompleted(null);
                        }
                    });
                }
            }
        });
    }

    public long getLoadMoreStartkey() {
        // Returns the value last computed by queryLocalRange.
        return minServerId;
    }

    /**
     * 获取本地数据库中的最大消息ID
     */
    public void getLocalMaxServerMsgId(boolean isReceive, final ChatMsgQueryCallback callback) {
        ptUid = UserCenterManager.getPtUid();
        familyId=UserCenterManager.getFamilyId();

        Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
        String where;
        if (isReceive) {
            where = "own_user_pt_uid = ? and family_id = ? and send_type != 1";
        } else {
            where = "own_user_pt_uid = ? and family_id = ? ";
        }
        String[] whereArgs = new String[]{ptUid, familyId +""};
        getDatabaseAccess().query(uri,
                null,
                where,
                whereArgs,
                "server_id DESC LIMIT 0,1",
                new ThreadCallback<Cursor>() {
                    @Override
                    public void onCompleted(Cursor cursor) {
                        if (cursor != null && cursor.getCount() != 0) {
                            cursor.moveToFirst();
                            final long serverId = cursor.getLong(cursor.getColumnIndex("server_id"));
                            cursor.close();
                            Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object response) {
                                    if (callback != null) {
                                        callback.getLocalMaxServerMsgId(serverId);
                                    }
                                }
                            });
                        } else {
                            if (cursor != null) {
                                cursor.close();
                            }
                            Observable.just(null).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object response) {
                                    if (callback != null) {
                                        callback.getLocalMaxServerMsgId(0);
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * 是否可以从服务器获取更多历史记录
     */
    public void isNeedLoadMoreDataByServer(final ChatMsgQueryCallback callback) {
        // True only when the first in-memory message has a nonzero server id at or below
        // minServerId. Example: with minServerId 7, a first id of 7 gives true, 8 gives false, and
        // an empty list gives false.
        queryLocalRange(new ThreadCallback() {
            @Override
            public void onCompleted(Object response) {
                if (messages.size() > 0 && messages.get(0).getServerId() <= minServerId && messages.get(0).getServerId() != 0) {
                    if (callback != null) {
                        callback.isNeedLoadMoreDataByServer(true);
                    }
                } else {
                    if (callback != null) {
                        callback.isNeedLoadMoreDataByServer(false);
                    }
                }
            }
        });
    }

    /**
     * 更新消息
     *
     * @param isUpdate  是否按消息ID更新
     */
    public synchronized void saveOrUpdateFamilyChatModel(final ArrayList<FamilyChatMsgModel> list, final FamilyChatMsgModel model, boolean isUpdate, boolean updateAll, final boolean isInsert, boolean needCheckRepeat) {
        // With needCheckRepeat, a repeated server id ends the save before anything is written or
        // added to list.
        if (needCheckRepeat && RepeatChecker.getInstance().isRepeat(model.getServerId(), false)) {
            return;
        }
        ptUid = model.getOwnPtUId();
        familyId=model.getFamilyId();
        Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
        String whereClause;
        String[] whereArgs;
        // Matches by server id, or, for a still-unsent row (server_id 0), by the same content and
        // sender. Either match is limited to this owner and family.
        if (isUpdate) {   // 此处更新依据是消息ID
            whereClause = "1=1 and (server_id = ? or (content = ? and user_ptuid = ? and server_id = 0 )) and (own_user_pt_uid = ? and family_id = ? )";
            whereArgs = new String[]{model.getServerId() + "", model.getContent(), model.getUserPtUid(), this.ptUid, this.familyId+""};
        } else {            // 此处更新依据是id
            // Rows whose status is 1 are never touched by this path.
            whereClause = "_id = ? and status!=1";
            whereArgs = new String[]{model.getId() + ""};
        }

        // updateAll is passed as withoutId, so is_read and uploading_progress are written only
        // when it is true.
        ContentValues values = buildContentValues(model, updateAll);
        if (list != null) {
            // The model joins the batch list before the asynchronous update; the callback below
            // removes it again.
            list.add(model);
        }
        getDatabaseAccess().update(uri, values, whereClause, whereArgs, new ThreadCallback<Long>() {
            @Override
            public void onCompleted(Long rowId) {
                if (rowId > 0) {  // 更新成功
                    // The returned row id becomes the model's id. Voice and image messages are
                    // indexed by it.
                    if (isInsert && model.getId() == 0) {   // 此处有插入数据
                        model.setId(rowId);
                        if (!RepeatChecker.getInstance().isRepeat(model.getServerId())) {
                            messages.add(model);
                        }
                        if (model.getMessageContentType() == FamilyChatMsgModel.MESSAGE_CREATER_VOICE || model.getMessageContentType() == FamilyChatMsgModel.MESSAGE_CREATER_IMAGE) {
                            uploadMsgs.put(model.getId(), model);
                        }
                    }
                }
                // In a batch the observer fires at the seventh removal and again when the list
                // empties. Example: with 10 models it fires after the 7th and the 10th; emptying
                // resets mIndex to 0.
                if (list != null) {
                    if(list.contains(model)) {
                        list.remove(model);
                        mIndex++;
                        if(list.isEmpty()){
                            mIndex=0;
                        }
                    }
                    if (list.isEmpty()||mIndex==7) {
                        System.out.println("mIndex"+mIndex);
                        FamilyChatManager.getInstance().getMessageInsertObserver().onNext(true);
                    }
                } else {
                    // Single saves notify on every completion, even when nothing was updated.
                    FamilyChatManager.getInstance().getMessageInsertObserver().onNext(true);
                }
            }
        });
    }

    /**
     * 主动发送一条消息
     */
    public void addSendMessage(FamilyChatMsgModel model) {
        long time = System.currentTimeMillis() / 1000;
        // An unsent message gets the current time, but at least one past the last in-memory message
        // so it sorts after it. A message that already has a server id keeps its dateline.
        if (model.getServerId() == 0) {
            if (messages.size() > 0) {
                model.setDateLine(Math.max(time, messages.get(messages.size() - 1).getDateLine() + 1));
            } else {
                model.setDateLine(time);
            }
        }
        // Saved by local id as an insert, without a repeat check, and without is_read or progress.
        // Example: last dateline 1000 and now 995 give 1001.
        saveOrUpdateFamilyChatModel(null, model, false, false, true, false);
    }

    /**
     * 更新聊天记录里面对应用户的用户信息
     */
    public void changeFamilyChatUserInfo(FamilyChatMsgModel familyChatMsgModel) {
        // Updates every row from that sender, across all owners and families. A null model does
        // nothing.
        if (familyChatMsgModel != null) {
            Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
            String whereClause = "user_ptuid = ?";
            String[] whereArgs = new String[]{familyChatMsgModel.getUserPtUid()};
            ContentValues values = new ContentValues();
            values.put("user_icon", familyChatMsgModel.getUserIcon());
            values.put("user_name", familyChatMsgModel.getUserName());
            values.put("icon_frame_id", familyChatMsgModel.getIconFrameId());
            getDatabaseAccess().update(uri, values, whereClause, whereArgs, null);
        }
    }

    /**
     * 更新聊天记录里面当前用户的头像
     */
    public void changeFamilyChatUserInfo(String icon) {
        // Touches only rows sent by the current user, across all families.
        Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
        String whereClause = "user_ptuid = ?";
        String[] whereAgrs = new String[]{UserCenterManager.getPtUid()};
        ContentValues values = new ContentValues();
        values.put("user_icon", icon);
        getDatabaseAccess().update(uri, values, whereClause, whereAgrs, null);
    }

    public void changeFamilyChatUserHeaderInfo(int frameId) {
        Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
        String whereClause = "user_ptuid = ?";
        String[] whereAgrs = new String[]{UserCenterManager.getPtUid()};
        ContentValues values = new ContentValues();
        values.put("icon_frame_id", frameId);
        getDatabaseAccess().update(uri, values, whereClause, whereAgrs, null);
    }

    /**
     * 更新聊天记录里面对应用户的昵称
     */
    public void changeFamilyChatUserInfo(String userPtuid, String nickName) {
        Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
        String whereClause = "user_ptuid = ?";
        String[] whereAgrs = new String[]{userPtuid};
        ContentValues values = new ContentValues();
        values.put("user_name", nickName);
        getDatabaseAccess().update(uri, values, whereClause, whereAgrs, null);
    }

    /**
     * 清除聊天记录
     */
    public void clearLocalChatHistory() {
        Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
        String ptUid = UserCenterManager.getPtUid();
        // Deletes the current owner's rows for every family. Neither this nor
        // clearLocalFamilyChatHistory clears the in-memory list.
        getDatabaseAccess().delete(uri, "own_user_pt_uid = ?", new String[]{ptUid}, null);
    }

    /**
     * 清除家族聊天的所有聊天记录
     */
    public void clearLocalFamilyChatHistory() {
        Uri uri = GameCenterDatabase.FAMILY_CHAT_HISTORY_URI;
        // Without a selection, every row of every owner is deleted.
        getDatabaseAccess().delete(uri, null, null, null);
    }

    /**
     * This class calls both methods on the main thread.
     */
    public interface ChatMsgQueryCallback {

        void isNeedLoadMoreDataByServer(boolean isNeedLoadMoreDataByServer);

        void getLocalMaxServerMsgId(long id);
    }

}
