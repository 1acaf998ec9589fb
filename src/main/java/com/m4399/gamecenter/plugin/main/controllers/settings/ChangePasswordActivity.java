/*
 * Opens the password change page in a web view after two requests: ExchangeCookieProvider supplies
 * user-center cookies and LinkUrlProvider supplies the page URL. The cookies reach the page
 * through the JavaScript bridge registered as "login". The activity finishes itself whenever the
 * login status turns to logged out.
 */
package com.m4399.gamecenter.plugin.main.controllers.settings;

import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.UserCenterJsInterface;
import com.m4399.gamecenter.plugin.main.link.LinkUrlProvider;
import com.m4399.gamecenter.plugin.main.provider.setting.ExchangeCookieProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * @ClassName: ChangePasswordActivity
 * @Description: 修改密码
 */
public class ChangePasswordActivity extends BaseWebViewActivity {

	private LinkUrlProvider passwordModifyModel;
	private ExchangeCookieProvider passwordChangeModel;
	/**
	 * Created in onCreate and set to null in onDestroy; loadPasswordModifyPage loads nothing once
	 * it is null.
	 */
	UserCenterJsInterface webCookieBridge;

	@Override
	protected String getWebViewUrl() {
		return "";
	}

	/**
	 * Called after either request succeeds. It returns early until both cookies and URL are
	 * non-empty, so only a call that finds both filled loads the page.
	 */
	private void loadPasswordModifyPage() {
        String cookies = passwordChangeModel.getCookies();
        String modifyUrl = passwordModifyModel.getUrl();
        if(TextUtils.isEmpty(cookies) || TextUtils.isEmpty(modifyUrl)){
            return;
        }
		if (webCookieBridge == null) {
			return;
		}
		// Cookies are handed to the bridge before loadUrl, so they are already set when the page
		// request starts.
		webCookieBridge.setUserCenterCookies(cookies);
		mWebView.loadUrl(modifyUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		passwordModifyModel = new LinkUrlProvider();
		passwordModifyModel.setLinkType("passwordModify");

		passwordChangeModel = new ExchangeCookieProvider();
		webCookieBridge = new UserCenterJsInterface(mWebView, this);
		mWebView.addJavascriptInterface(webCookieBridge, "login");

		// Registered so unregisterSubscribers in onDestroy can release it; status changes are
		// delivered on the main thread before finish is called.
		registerSubscriber(UserCenterManager.getInstance().asLoginStatusObservable()
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean isLogin) {
				if(!isLogin) {
					finish();
				}
			}
		}));

		passwordChangeModel.loadData(submitListener);

	}

	private ILoadPageEventListener refreshListener = new ILoadPageEventListener() {
		@Override
		public void onBefore() {

		}

		@Override
		public void onSuccess() {
			loadPasswordModifyPage();
		}

		@Override
		public void onFailure(Throwable error, int statusCode, String content,
				int totalElements, JSONObject responseBody) {
			ToastUtils.showToast(ChangePasswordActivity.this, HttpResultTipUtils.getFailureTip(ChangePasswordActivity.this, error, statusCode, content));
		}
	};

	private ILoadPageEventListener submitListener = new ILoadPageEventListener() {
		@Override
		public void onBefore() {
			// Starting the URL request from the cookie request's onBefore runs the two loads side
			// by side, and each success calls loadPasswordModifyPage.
			passwordModifyModel.loadData(refreshListener);
		}

		@Override
		public void onSuccess() {
			loadPasswordModifyPage();
		}

		@Override
		public void onFailure(Throwable error, int statusCode, String content, int totalElements, JSONObject responseBody) {
			ToastUtils.showToast(ChangePasswordActivity.this, HttpResultTipUtils.getFailureTip(ChangePasswordActivity.this, error, statusCode, content));
		}
	};

	/**
	 * Returning false lets the web view follow every link itself.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebViewLayout clientLayout, String url) {
		return false;
	}

	@Override
	protected void onDestroy() {
		// Once the bridge is destroyed and nulled, a late success callback hits the null check in
		// loadPasswordModifyPage and loads nothing.
		super.onDestroy();
		webCookieBridge.onDestroy();
		webCookieBridge = null;
		unregisterSubscribers();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.m4399_activity_webview;
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		setTitle(R.string.change_password);
	}

}
