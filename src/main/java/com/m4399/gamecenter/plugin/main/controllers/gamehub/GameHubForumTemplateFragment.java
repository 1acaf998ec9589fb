/*
 * Abstract base for forum screens that render a server template inside a WebViewLayout. A subclass
 * hands its layout to initWebView, then loadTemplate(url, param) joins the API host for key 4 with
 * the url and param and loads the result. getConfig and getBaseConfig supply the JSON config; the
 * base part holds the host for key 3 plus a slash, and the show_image flag. Page start and finish
 * callbacks keep isTemplateLoaded current. A broadcast of ACTION_REFRESH_FORUM reloads the
 * template through the abstract loadTemplate(), but only while the fragment is visible to the
 * user.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.widget.web.PageStateListener;
import com.m4399.gamecenter.plugin.main.widget.web.WebViewLayout;
import com.m4399.support.controllers.BaseFragment;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * 通用游戏圈模版Fragment, {@link GameHubForumTemplateFragment}
 */

public abstract class GameHubForumTemplateFragment extends BaseFragment
    implements PageStateListener {

	/**
	 * A broadcast with this action makes a visible instance reload its template.
	 */
	public static final String ACTION_REFRESH_FORUM = "com.m4399.gamecenter.controllers.gamehub.REFRESH_FORUM";

    protected WebViewLayout mWebView;
    /**
     * False from a page start until that page finishes; only the two PageStateListener callbacks
     * below change it.
     */
    protected boolean isTemplateLoaded = false;
    protected boolean isShowImage = true;

	protected int mGameHubId;
	protected int mForumsId;
	protected int mPostId;
    protected String mAppendParam;

	@Override
    public void onDestroy() {
        super.onDestroy();
        // With the reference gone, later loadTemplate calls skip the load instead of touching a
        // destroyed view.
        mWebView = null;
    }

    public void initWebView(WebViewLayout webView) {
        mWebView = webView;
        mWebView.addWebViewClient();
        KeyboardUtils.registerActionHideInputListener(getActivity(), mWebView);
    }


	/**
	 * 父类默认的加载模板，子类可以用‘loadTemplate(String url,String param)’ 代替该方法
	 */
    protected abstract void loadTemplate();

    /**
     * The three parts are joined with no separator, so url must start with the path after the host
     * and param must carry its own query characters. Nothing loads until initWebView has set
     * mWebView.
     */
    protected void loadTemplate(String url, String param) {
        StringBuilder webUrl = new StringBuilder();
        webUrl.append(BaseApplication.getApplication().getServerHostManager().getApiServerHost(4));
        webUrl.append(url);
        webUrl.append(param);
        Timber.d("webUrl=" + webUrl);
        if (mWebView != null) {
            mWebView.loadUrl(webUrl.toString());
        }
    }

    public abstract String getConfig();

    private boolean isUserVisible;

    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        // Only the latest visibility is kept; the refresh receiver reads it to skip reloads while
        // the fragment is hidden.
        if (isUserVisible != isVisibleToUser) {
            isUserVisible = isVisibleToUser;
        }
    }

    @Override
    public void onWebViewPageStart(WebViewLayout layout, String s, Bitmap bitmap) {
        isTemplateLoaded = false;
    }

    @Override
    public void onWebViewPageFinished(WebViewLayout layout, String url) {
        isTemplateLoaded = true;
    }

    /**
     * Builds a new object on each call, so a change to isShowImage shows up in the next config.
     */
    protected JSONObject getBaseConfig() throws JSONException {
        JSONObject configJson = new JSONObject();
        StringBuilder baseUrl = new StringBuilder();
        baseUrl.append(BaseApplication.getApplication().getServerHostManager().getApiServerHost(3));
        baseUrl.append("/");
        configJson.put("base_url", baseUrl.toString());
        configJson.put("show_image", isShowImage);
        return configJson;
    }

	@Override
	protected BroadcastReceiver createBroadcastReceiver() {
		return new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (ACTION_REFRESH_FORUM.equals(intent.getAction())) {
					// A broadcast that arrives while the fragment is hidden is dropped, not
					// queued; onUserVisible does not reload later.
					if (isUserVisible) {
						loadTemplate();
					}
				}
			}
		};
	}

	@Override
	protected String[] createBroadcastReceiverActions() {
		return new String[]{ACTION_REFRESH_FORUM};
	}

}
