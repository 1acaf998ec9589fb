/*
 * Sends private chat messages. Content types 1, 5 and 6, and messages whose send state is -1, go
 * straight to MessageSendProvider. Other types are first uploaded as files on a background thread
 * and then sent with the server's file id as content. Queued uploads are drained by executeLoad(),
 * which limits how many run at once, and a successful upload chains into sendTextMessage(). Each
 * stage sets the model's send state, saves it through the chat DAO and notifies the single
 * registered MessageUploadListener.
 */
package com.m4399.gamecenter.plugin.main.manager.message;

import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.FileUtils;
import com.m4399.gamecenter.plugin.main.database.MessageChatHistoryTable;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.providers.upload.ImageUploadProvider;
import com.m4399.gamecenter.plugin.main.providers.upload.UploadEventListener;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.voice.MessageUploadListener;
import com.m4399.gamecenter.plugin.main.message.MessageAudioUploadProvider;
import com.m4399.gamecenter.plugin.main.message.MessageChatDataProvider;
import com.m4399.gamecenter.plugin.main.message.MessageImageUploadProvider;
import com.m4399.gamecenter.plugin.main.message.MessageSendProvider;
import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.PublishSubject;

/**
 * 私信消息上传，队列上传
 */

public class ChatMessageSender {

    private static ChatMessageSender instance;

    private Thread sendThread;

    private MessageUploadListener changeListener;
    private int uploadingCount = 0;
    /**
     * The capacity is 120. add() throws IllegalStateException when the queue is full, since
     * ArrayBlockingQueue.add does not block.
     */
    private BlockingQueue<MessageChatModel> pendingQueue = new ArrayBlockingQueue<>(120);

    private MessageChatDataProvider chatDao = new MessageChatDataProvider("");

    private PublishSubject<Boolean> messageInsertSubject;

    private ChatMessageSender() {
        messageInsertSubject = PublishSubject.create();
    }

    public static ChatMessageSender getInstance() {
        if (instance == null) {
            instance = new ChatMessageSender();
        }
        return instance;
    }

    /**
     * Returns a read-only view of the subject, so subscribers cannot emit;
     * getMessageInsertObserver below hands out the subject itself for code that emits.
     */
    public Observable<Boolean> asMessageInsertObserver() {
        return messageInsertSubject. asObservable();
    }

    // 为数据库新增发消息提供有效的监听器
    public PublishSubject<Boolean> getMessageInsertObserver() {
        return messageInsertSubject;
    }

    // 清空数据, 如果数据库结构有变化清空所有的数据库
    public void deleteMessageCache() {
        // Clears all local chat history only when the history table flag reports an update.
        if (MessageChatHistoryTable.mMessageChatHistoryTableIsUpdate) {
            chatDao.clearAllLocalChatHistory();
        }
    }

    // 添加上传状态监听器
    public void addChatChangeListener(MessageUploadListener listener) {
        // Only one listener is held, so adding a listener replaces the previous one.
        changeListener = listener;
    }

    public void removeChatChangeListener() {
        changeListener = null;
    }

    // 添加信息发送
    public void addTask(MessageChatModel messageChatModel) {
        int type = messageChatModel.getMessageContentType();
        // If a send fails after a successful upload, the model already holds the server file id as
        // content. Because the state -1 check skips the upload step, resending that message does
        // not upload the file again.
        if (type == 1
                || type == 6
                || type == 5
                || messageChatModel.getSendState() == -1) {
            sendTextMessage(messageChatModel);
        } else {
            pendingQueue.add(messageChatModel);
            startSendThread();
        }
    }

    // 启动本地线程, 待发送的消息任务
    private void startSendThread() {
        // At most one drain thread is live at a time; a thread that has finished its loop is
        // replaced by a new one.
        if (sendThread != null && sendThread.isAlive())
            return;
        sendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                executeLoad();
            }
        });
        sendThread.start();
    }

    // 获得任务并开始执行
    public synchronized void executeLoad() {
        try {
            // Drains until the queue is empty. It starts an upload while the in-flight count is 4
            // or less, so up to five run at once, and otherwise polls every 500 ms. The upload
            // callbacks decrement the count.
            while (pendingQueue.size() > 0) {
                if (uploadingCount <= 4) {
                    prepareUpload(pendingQueue.take());
                } else {
                    Thread.sleep(500);
                    continue;
                }
                uploadingCount++;
            }
        }
        catch (InterruptedException e) {
        }
    }

    //准备好任务之后即刻开始根据任务类型开始打包任务
    private void prepareUpload(MessageChatModel chatModel) {
        ImageUploadProvider provider;
        // Type 3 goes through the image provider with compression; every other queued type goes
        // through the audio provider.
        if (chatModel.getMessageContentType() == 3) {
            provider = new MessageImageUploadProvider();
            String result = ImageUtils2.compressUploadImage(chatModel.getContent());
            // A returned path different from the original is treated as a compressed copy. That
            // copy is uploaded instead and flagged, so both upload callbacks delete it afterwards.
            if (!chatModel.getContent().equals(result)) {
                chatModel.setCompressedImagePath(result);
                chatModel.setImageCompressed(true);
                provider.setUploadFilePath(result);
            } else {
                provider.setUploadFilePath(chatModel.getContent());
            }
        } else {
            provider = new MessageAudioUploadProvider();
            provider.setUploadFilePath(chatModel.getContent());
        }
        uploadMessage(chatModel, provider);
    }

    // 启动任务开始上传消息任务
    private void uploadMessage(final MessageChatModel chatModel, final ImageUploadProvider provider) {
        provider.loadData(new UploadEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // Frees an upload slot for executeLoad before the send starts.
                uploadingCount--;
                if (chatModel.isImageCompressed()) {
                    FileUtils.deleteFile(chatModel.getCompressedImagePath());
                }
                // The server's file id replaces the local path as the content that sendTextMessage
                // sends.
                chatModel.setContent(provider.getFileIdForServer());
                sendTextMessage(chatModel);
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessageBoxContent, int errorType, JSONObject errorResult) {
                uploadingCount--;
                if (chatModel.isImageCompressed()) {
                    FileUtils.deleteFile(chatModel.getCompressedImagePath());
                }
                // State 3 marks an upload failure, distinct from -1, which marks a failed send.
                chatModel.setSendState(3);
                chatDao.saveOrUpdateMessageChatModel(chatModel);
                if (changeListener != null) {
                    changeListener.onUploadStatesChange(chatModel);
                }
            }

            @Override
            public void onProgress(long total, long current) {
                // The progress is a fraction in 0 to 1; for example, 300 of 1200 bytes gives 0.25.
                // State 2 marks uploading.
                float progress = current * 1.0f / total;
                chatModel.setSendState(2);
                chatModel.setContentUploadingProgress(progress);
                if (changeListener != null) {
                    changeListener.onUploadProgress(chatModel, total, current);
                }
            }
        });
    }

    // 发送文本内容
    public void sendTextMessage(final MessageChatModel chatModel) {
        final MessageSendProvider provider = new MessageSendProvider();
        provider.setUid(chatModel.getOtherPtUid());
        provider.setAct(chatModel.getShareType());
        // Type 5 sends only the share extension. Other types send their content, with the content
        // type copied across for 1, 3, 4 and 6 and the voice play time added for 4.
        if (chatModel.getMessageContentType() == 5) {
            provider.setShareExt(chatModel.getShareExt());
        } else {
            provider.setContent(chatModel.getContent());
            switch (chatModel.getMessageContentType()) {
                case 1:
                    provider.setContentType(1);
                    break;
                case 3:
                    provider.setContentType(3);
                    break;
                case 4:
                    provider.setContentType(4);
                    provider.setPlayTime(chatModel.getVoiceTime());
                    break;
                case 6:
                    provider.setContentType(6);
                    break;
            }
        }

        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                // State 0 marks sending in progress.
                chatModel.setSendState(0);
                if (changeListener != null) {
                    changeListener.onUploadStatesChange(chatModel);
                }
            }

            @Override
            public void onSuccess() {
                chatModel.setServerId(provider.getResponseId());
                chatModel.setDateLine(provider.getResponseTime());

                // Replaces the local content with the server's value where one is returned:
                // content for types 3 and 4, the emoji URL for 6, and non-empty response text for
                // 1.
                if (chatModel.getMessageContentType() == 3
                        || chatModel.getMessageContentType() == 4) {
                    chatModel.setContent(provider.getContent());
                }
                if (chatModel.getMessageContentType() == 6) {
                    chatModel.setContent(provider.getEmojiUrl());
                }
                if (chatModel.getMessageContentType() == 1 &&
                        !TextUtils.isEmpty(provider.getResponseText())) {
                    chatModel.setContent(provider.getResponseText());
                }
                if (provider.getShareJsonObj() != null) {
                    ShareExtraUtils.parseShareJsonObj(chatModel, provider.getShareJsonObj());
                }

                // State 1 marks the message as sent. The model is persisted before the listener
                // and share callbacks run.
                chatModel.setSendState(1);
                chatDao.saveOrUpdateMessageChatModel(chatModel);
                if (changeListener != null) {
                    changeListener.onUploadStatesChange(chatModel);
                }
                if (chatModel.getMessageContentType() == 5) {
                    ShareManager.createBehavior(ShareType.PRIVATEMSG).onShareSuccess();
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String errorMessageBoxContent, int errorType, JSONObject errorResult) {
                // State -1 is what lets addTask resend this message directly without uploading
                // again.
                chatModel.setSendState(-1);
                chatDao.saveOrUpdateMessageChatModel(chatModel);
                if (changeListener != null) {
                    changeListener.onUploadStatesChange(chatModel);
                    changeListener.onMessageSendFail(errorCode, errorMessageBoxContent, errorResult);
                }
                if (chatModel.getMessageContentType() == 5) {
                    ShareManager.createBehavior(ShareType.PRIVATEMSG).onShareError();
                }
            }

        });
    }

}
