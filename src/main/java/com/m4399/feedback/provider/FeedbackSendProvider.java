/*
 * Sends one feedback message as a signed request. buildSignRequestParams adds the device id, the
 * QQ and email contacts, and a push id with its type. It also adds either text or a Base64 image,
 * depending on the message type. parseResponseData writes the id and dateline returned by the
 * server into that same FeedbackMessage object. setMsgModel must be called before loadData,
 * because buildSignRequestParams reads msgModel's type without a null check.
 */
package com.m4399.feedback.provider;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.m4399.feedback.controllers.FeedbackManager;
import com.m4399.feedback.model.FeedbackMessage;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 发送消息
 */
public class FeedbackSendProvider extends SignDataProvider {

	private String packageName;	//反馈来源的应用包名
	private FeedbackMessage msgModel;
	/**
	 * Contacts default to empty strings, so the qq and email parameters always carry a value.
	 */
	private String contactQQ = "";
	private String contactMail = "";
	
	public void setContactQQ(String contactQQ) {
		this.contactQQ = contactQQ;
	}
	
	public void setContactMail(String contactMail) {
		this.contactMail = contactMail;
	}
	
	public void setMsgModel(FeedbackMessage msgModel) {
		this.msgModel = msgModel;
	}
	
	@Override
	protected int getApiType() {
		return 4;
	}

	@Override
	protected void parseResponseData(JSONObject jsonData) {
        // 发送后设置一些省略的发送结果数据
        if (msgModel != null) {
			msgModel.setMsgId(JSONUtils.getInt("id", jsonData));
            msgModel.setDateline(JSONUtils.getLong("dateline", jsonData));
        }
    }

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	protected void clearAllData() {

	}

	@Override
	public void loadData(ILoadPageEventListener loadPageEventListener) {
        loadData(FeedbackManager.getInstance().getSendFeedbackUrl(), 2, loadPageEventListener);
	}
    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
		params.put("deviceIdentifier", (String) Config.getValue(SysConfigKey.UNIQUEID));
		params.put("channelId", "");
		params.put("qq", contactQQ);
		params.put("email", contactMail);
		// Xiaomi devices send the Xiaomi push id with pushType "2"; all other devices send the
		// Getui push id with pushType "1".
		if(DeviceUtils.isXiaoMiDevice()) {
			params.put("userId", (String) Config.getValue(SysConfigKey.XIAOMI_PUSH_ID));
			params.put("pushType", "2");
		} else {
			params.put("userId", (String) Config.getValue(SysConfigKey.GETUI_PUSH_ID));
			params.put("pushType", "1");
		}
        // 1:文本 2:图片
        if (msgModel.getMsgType() == 1) {
			params.put("inputText", msgModel.getMsgContent());
        } else if (msgModel.getMsgType() == 2) {
			params.put("appFile", BitmapUtils.getBitmapBase64Encode(msgModel.getMsgContent()));
        }
    }
   
}
