/*
 * Callback contract for chat message uploads: state changes and progress by message model, and
 * send failures by message id with the response JSON.
 */
package com.m4399.gamecenter.plugin.main.manager.voice;

import com.m4399.gamecenter.plugin.main.models.zone.MessageChatModel;

import org.json.JSONObject;

public interface MessageUploadListener {
	void onUploadStatesChange(MessageChatModel announcement);
	void onUploadProgress(MessageChatModel announcement, long total, long current);
	void onMessageSendFail(int messageId, String content, JSONObject json);
}
