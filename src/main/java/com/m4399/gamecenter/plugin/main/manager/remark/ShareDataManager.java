/*
 * Loads share data through ShareDataProvider and caches the JSON for the life of the instance.
 * loadData(callback) either answers from the cache at once or starts a load that fills the cache
 * and then calls back. A failed load leaves the cache null and never calls the callback, so the
 * next call tries again. Calls made while a load is running each start their own load.
 */
package com.m4399.gamecenter.plugin.main.manager.remark;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.friend.ShareDataProvider;

import org.json.JSONObject;

public class ShareDataManager {
	private static ShareDataManager instance;
	private JSONObject shareData;
	public static ShareDataManager getInstance() {
		if (instance == null) {
			instance = new ShareDataManager();
		}
		return instance;
	}
	/**
	 * Warms the cache without a callback, and does nothing once data is cached.
	 */
	public void loadData(){
		if (shareData == null){
			loadData(null);
		}
	}
	public void loadData(final ShareDataCallback callback) {
		if (shareData != null) {
			if (callback != null){
				callback.get(shareData);
			}
		} else {
			final ShareDataProvider provider = new ShareDataProvider();
			provider.loadData(new ILoadPageEventListener() {

				@Override
				public void onSuccess() {
					shareData = provider.getShareDataModel();
					if (callback != null){
						callback.get(shareData);
					}
				}

				@Override
				public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
				}

				@Override
				public void onBefore() {
				}
			});
		}
	}
	public interface ShareDataCallback {
		public void get(JSONObject dataJson);
	}
}
