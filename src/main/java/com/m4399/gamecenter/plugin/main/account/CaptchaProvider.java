/*
 * Fetches a captcha through the signed-request base class into one CaptchaModel that is reused
 * across loads. loadData clears the model before each request, so a failed load leaves it empty
 * rather than still holding the previous captcha. buildSignRequestParams adds a millisecond
 * timestamp and the isReg flag.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.gamecenter.plugin.main.models.user.CaptchaModel;

import java.util.Date;

import org.json.JSONObject;

/**
 * 获取验证码
 * 
 */
public class CaptchaProvider extends SignDataProvider {

	private CaptchaModel captchaModel = new CaptchaModel();
	private boolean isRegister = false;

	public CaptchaModel getCaptchaModel() {
		return captchaModel;
	}

	@Override
	protected void buildSignRequestParams(String baseUrl, ArrayMap<String, String> params) {
		params.put("timestamp", String.valueOf(new Date().getTime()));
		// Sends "1" only after setIsRegister(true); the field defaults to false, so the default is
		// "0".
		params.put("isReg", isRegister ? "1" : "0");
	}

	@Override
	protected int getApiType() {
		return 4;
	}

	@Override
	protected void parseResponseData(JSONObject jsonObject) {
		captchaModel.parse(jsonObject);
	}

	@Override
	public boolean isEmpty() {
		return captchaModel.isEmpty();
	}

	@Override
	protected void clearAllData() {
		captchaModel.clear();
	}

	@Override
	public void loadData(ILoadPageEventListener l) {
		clearAllData();
		super.loadData("user/box/android/v1.0/captcha-get.html", 2, l);
	}

	public void setIsRegister(boolean register) {
		isRegister = register;
	}
}
