/*
 * Hosts the newcomer reward web page, whose address comes from config and is loaded with the
 * user's auth cookie as a header. Two JavaScript bridges are installed: "android" backed by
 * NewcomerJsInterface and "downloadAPI" backed by a DownloadStatusJsInterface subclass. Native
 * events are forwarded to the page through NewcomerJsInterface, and several of them call
 * finishTask: user-info and hebi changes, share completion, game hub subscription and app
 * installs. Resuming re-fetches the task list and, once the page has loaded, calls finishTask
 * again. RxBus and the JS bridges are set up on creation and torn down in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.config.Config;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.web.BaseWebViewActivity;
import com.m4399.gamecenter.plugin.main.controllers.web.DownloadStatusJsInterface;
import com.m4399.gamecenter.plugin.main.controllers.web.NewcomerJsInterface;
import com.m4399.gamecenter.plugin.main.controllers.web.WebViewDownloadListener;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerBoonManager;
import com.m4399.gamecenter.plugin.main.manager.newcomer.NewcomerSubscribeGamehubTask;
import com.m4399.gamecenter.plugin.main.manager.newcomer.TaskType;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.game.WebDownloadModel;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NewcomerBoonActivity extends BaseWebViewActivity{

	protected NewcomerJsInterface mNewcomerJSInterface;
	private DownloadStatusJsInterface jsApiBridge;
	private boolean pageFinished = false;
	private NewcomerBoonManager taskManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskManager = NewcomerBoonManager.getInstance();
		RxBus.get().register(this);
		// User-info changes are observed on the main thread; the "mHebiNum" key pushes the new
		// hebi count to the page, and every other key asks the page to refresh user info.
		registerSubscriber(UserCenterManager.getInstance().asUserInfoChangeObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					@Override
					public void call(String key) {
						onUserInfoChanged(key);
					}

					public void onUserInfoChanged(String key) {
						if (key == "mHebiNum") {
							onRefreshHebi(UserCenterManager.getHebiNum());
						} else {
							mNewcomerJSInterface.modifyUserInfo();
						}
					}
				}));
	}

	@Override
	protected String getWebViewUrl() {
		return (String) Config.getValue(PrefKey.NEW_USER_GUIDE_URL);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		if(mWebView != null){
			mWebView.setDownloadListener(new WebViewDownloadListener(NewcomerBoonActivity.this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The task list is fetched on every resume. finishTask runs only after the page has
		// finished loading at least once, so the JS bridge has a page to talk to.
		NewcomerBoonManager.getInstance().getTaskList();
		if (pageFinished) {
			finishTask();
		}
		NewcomerBoonManager.getInstance().setLeavePage(false);

	}

	@Override
	protected int getLayoutID() {
		return R.layout.m4399_activity_webview;
	}

	@Override
	protected void initToolBar() {
		super.initToolBar();
		setTitle(getString(R.string.newcomer_boon_activity_title));
		if (getToolBar() != null) {
			getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	@Override
	protected Map<String, String> getWebViewExtraHeaders() {
		// An empty map is returned when there is no auth cookie, so the page is loaded without the
		// cookie header.
		Map<String, String> headers = new ArrayMap<>();
		String authCookie = UserCenterManager.getAuthCookie();
		if (!TextUtils.isEmpty(authCookie)) {
			headers.put("gamecenter-cookie", authCookie);
		}
		return headers;
	}

	@Override
	protected void initJavascriptInterface(WebViewLayout layout) {
		super.initJavascriptInterface(layout);
		mNewcomerJSInterface = new NewcomerJsInterface(layout, this);
		mWebView.addJavascriptInterface(mNewcomerJSInterface, "android");

		jsApiBridge = new DownloadStatusJsInterface(mWebView, this) {
			@Override
			@JavascriptInterface
			public void downloadApp(String data) {
				// After the base download handling, the same JSON is parsed into a
				// WebDownloadModel and passed to the newcomer bridge.
				super.downloadApp(data);
				WebDownloadModel model = new WebDownloadModel();
				model.parse(JSONUtils.parseJSONObjectFromString(data));
				mNewcomerJSInterface.startDownload(model);
			}

			@Override
			public void onDownloadChanged(DownloadChangedKind kind, DownloadModel entity) {
				super.onDownloadChanged(kind, entity);
				// Both Installed and InstalledAndNoFile count as an install and call finishTask.
				if (DownloadStatus.Installed == entity.getStatus() || entity.getStatus() == DownloadStatus.InstalledAndNoFile) {
					finishTask();
				}
			}
		};
		mWebView.addJavascriptInterface(jsApiBridge, "downloadAPI");
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// Each bridge is torn down and set to null; later callbacks that use mNewcomerJSInterface
		// must not arrive after this.
		if (mNewcomerJSInterface != null) {
			mNewcomerJSInterface.onDestroy();
			mNewcomerJSInterface = null;
		}
		if (jsApiBridge != null) {
			jsApiBridge.onDestroy();
			jsApiBridge = null;
		}
		RxBus.get().unregister(this);
	}

	@Subscribe(tags = {@Tag("tag.share.completed") })
	@Keep
	public void shareSuccess(String param) {
		// Acts only when shareResult is 1 and the manager is not flagged as having left the page.
		// The share task is then marked finished and reported to the page after a 100 ms delay.
		int result = JSONUtils.getInt("shareResult", JSONUtils.parseJSONObjectFromString(param));
		if (result == 1 && !NewcomerBoonManager.getInstance().isLeavePage()) {
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					taskManager.markFinishTask(TaskType.TASK_SHARE_ACTIVITY_ACTION);
					mNewcomerJSInterface.postFinishTask(TaskType.TASK_SHARE_ACTIVITY_ACTION, true);
					handler.removeCallbacks(this);
				}
			}, 100);
		}
	}

	@Override public void onWebViewPageFinished(WebViewLayout webView, String loadedUrl) {
		super.onWebViewPageFinished(webView, loadedUrl);
		// Stays true for the activity's lifetime, so every later onResume calls finishTask.
		pageFinished = true;
	}

	/**
	 * Requires mNewcomerJSInterface, created in initJavascriptInterface, and must not be called
	 * after onDestroy.
	 */
	public void finishTask() {
		mNewcomerJSInterface.goThroughToFinishTask(true);
	}

	@Subscribe(tags = {@Tag("tag.game.hub.subscribe.result") })
	@Keep
	public void onGameHubSubscribe(Bundle bundle) {
		boolean flag = bundle.getBoolean("intent.extra.gamehub.subscribe");
		boolean result = bundle.getBoolean("intent.extra.gamehub.subscribe.success");
		String id = bundle.getString("intent.extra.gamehub.quan.id");
		// Success needs both the subscribe flag and the success flag. The page is told the result
		// in every case, but the gamehub id is stored and finishTask called only on success.
		boolean isSuccess = flag && result;
		mNewcomerJSInterface.isGameHubSubscribed(isSuccess, id);
		if (isSuccess) {
			NewcomerSubscribeGamehubTask.setId(id);
			finishTask();
		}
	}

	@Subscribe(tags = {@Tag("tag.refresh.hebi")})
	@Keep
	public void onRefreshHebi(int hebiNum) {
		mNewcomerJSInterface.refreshHebi(hebiNum);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity at once; every key, including back, returns false.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return false;
	}
}
