/*
 * Bridge that a WebView page calls with a third-party login response. The response is decrypted
 * and parsed on the main thread. A success code logs the user in and the host activity finishes.
 * Other codes post a failure message and finish. The loginSuccess flag can be read back later, and
 * onDestroy resets the state and drops the activity.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.webkit.JavascriptInterface;

import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ThirdAuthJsBridge {

    public static final String INJECTED_THIRD_AUTH = "local_obj";
	private String loginFrom = "";
	private BaseActivity activity;
	/**
	 * Set only when a response with code 100 arrives.
	 */
	private boolean loginSuccess;

	public ThirdAuthJsBridge(BaseActivity activity){
		this.activity = activity;
	}

	public void setLoginFrom(String from) {
		loginFrom = from;
	}

	public boolean isLoginSuccess(){
		return loginSuccess;
	}

	/**
	 * JavaScript calls arrive off the main thread. The single Observable item exists only to move
	 * the work onto the main thread, and its value is ignored.
	 */
	@JavascriptInterface
	public void showSource(final String response) {
		Observable.just("parseStr")
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1() {
			public void call(final Object o) {
				// An error object is shown as a generic failure toast and is never decrypted. The
				// activity stays open.
				if (response.startsWith("{\"error\"")) {
					ToastUtils.showToast(activity, R.string.third_login_fail_alert);
				} else {
					try {
						// Decryption and parsing failures land in the catch below, which only
						// prints. No toast is shown and the activity is not finished.
						JSONObject json = JSONUtils.parseJSONObjectFromString(AppNativeHelper.desCbcDecrypt(response));
						if (json.has("code")) {
							// 100 is the success code. Any other code counts as a failure.
							if (100 == JSONUtils.getInt("code", json)) {
								loginSuccess = true;
								// Runs before onLoginSuccess with the new model.
								UserCenterManager.setIsAllowNotifyUserPropertyChange(false);

                                UserModel userModel = new UserModel();
                                JSONObject resultJson = JSONUtils.getJSONObject("result", json);
                                userModel.parse(resultJson);
                                userModel.setLoginFrom(loginFrom);

                                TaskManager2.saveRegisterVerifySuccess();
                                UserCenterManager.getInstance().onLoginSuccess(userModel);

							} else {
								String message = JSONUtils.getString("message", json);
								RxBus.get().post("tag_third_login_failure", message);
							}
                            // Runs for both success and failure codes, but only when the JSON has
                            // a "code" field.
                            activity.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	public void onDestroy() {
		loginFrom = null;
		loginSuccess = false;
		activity = null;
	}

}
