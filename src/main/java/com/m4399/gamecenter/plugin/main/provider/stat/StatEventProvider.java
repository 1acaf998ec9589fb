/*
 * Reports one page event to a stats host read from the app config when the provider is built. The
 * setters fill the game id, version, device id and event name, and buildRequestParams sends them
 * together with fixed terminal and source values. The response body is not parsed and the provider
 * never reports empty.
 */
package com.m4399.gamecenter.plugin.main.provider.stat;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.TextResponseDataProvider;
import com.m4399.gamecenter.plugin.main.config.PrefKey;

import org.json.JSONObject;

/**
 * @功能描述: 常规页面点击统计
 */
public class StatEventProvider extends TextResponseDataProvider {
	/**
	 * Read once in the constructor, so later config changes do not reach this instance.
	 */
	private String hostUrl;
	private int gameId;
	private String version;
	private String deviceId;
	private String event;


	public StatEventProvider() {
		hostUrl = (String) Config.getValue(PrefKey.SDK_STAT_HOST_URL);
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public void setVersion(String version) {
		this.version = version;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setEvent(String event) {
		this.event = event;
	}

	@Override
	protected int getApiType() {
		return 5;
	}

	@Override
	protected void parseResponseData(JSONObject jsonObject) {
	}

	@Override
	protected void buildRequestParams(String requestApiUrl, ArrayMap params) {
			// terminal and from are the same on every request; only the fields below vary.
			params.put("terminal", "android_app");
			params.put("from","sdk");
			params.put("act", event);
			params.put("deviceId", deviceId);
			params.put("version", version);
			// Sent as 0 when setGameId was never called.
			params.put("gameId", gameId);

	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	protected void clearAllData() {
	}

	@Override
	public void loadData(ILoadPageEventListener listener) {
		// The host is joined to the file name directly, so it must already end with any separator
		// it needs.
		super.loadData(hostUrl + "o.jpg", 1, listener);
	}
}
