/*
 * Holds one feedback message: its id, type, content, sender, send state and timestamp. It is
 * filled from a server JSON object by parse or through the setters. It is ordered by dateline, so
 * message lists sort oldest first.
 */
package com.m4399.feedback.model;

import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 反馈信息
 */
public final class FeedbackMessage implements Comparable<FeedbackMessage> {

	private int msgId;
	private int msgType;// 1:文本 2:图片
	private String msgContent;// 消息内容
	private int msgFrom;

	private int sendState;
	/**
	 * A dateline of 0 means none has been assigned; FeedbackListProvider.addMessage replaces it
	 * with a current time in that case.
	 */
	private long dateline = 0;

	public int getMsgId() {
		return msgId;
	}

	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgConent(String content) {
		this.msgContent = content;
	}

	public int getSendState() {
		return sendState;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public int getMsgFrom() {
		return msgFrom;
	}

	public void setMsgFrom(int msgFrom) {
		this.msgFrom = msgFrom;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	/**
	 * Keys are read in order. If one is missing or has the wrong type, the JSONException stops
	 * parsing, so fields read earlier hold the new values and later fields keep their old ones.
	 * The exception is only logged.
	 */
	public void parse(JSONObject data){
		try {
			msgId = data.getInt("id");
            dateline = data.getLong("dateline");
            msgType = data.getInt("msgType");
            msgFrom = data.getInt("sender");
            msgContent = data.getString("msgContent");
		} catch (JSONException e) {
			Timber.w(e, null);
		}
    }

    @Override
    public int compareTo(@NonNull FeedbackMessage other) {
        // Ascending by dateline, with equal datelines comparing as 0. Comparing instead of
        // subtracting avoids squeezing a long difference into an int.
        return this.getDateline() > other.getDateline() ? 1 : (this.getDateline() < other.getDateline() ? -1 : 0);
    }
}
