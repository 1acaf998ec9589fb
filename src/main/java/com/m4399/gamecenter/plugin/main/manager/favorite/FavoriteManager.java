/*
 * Checks and changes an item's favorite state by setting up a FavoriteActionProvider with a type,
 * an id, an action code and optional extra arguments, then loading it. The two check methods
 * report the result through CheckedListener. They retry failed loads while a counter shared by
 * every check is below 3. setFavorite first passes a login gate, which type 1 skips. It then sends
 * action 2 or 1 and announces the outcome on RxBus and with a toast.
 */
package com.m4399.gamecenter.plugin.main.manager.favorite;

import android.content.Context;
import android.os.Bundle;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.favorite.FavoriteActionProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 收藏
 */
public class FavoriteManager {

	/**
	 * Created on the first getInstance call, under the class lock, so concurrent first calls get
	 * one shared object.
	 */
	private static FavoriteManager instance;
	/**
	 * Retry counter shared by every check call on the instance. It is reset to zero only when a
	 * check succeeds and its listener is non-null.
	 */
	private int retryCount;
	public static FavoriteManager getInstance() {
		synchronized (FavoriteManager.class) {
			if (instance == null) {
				instance = new FavoriteManager();
			}
		}
		return instance;
	}
	public void checkIsFavorites(final int favoriteType, final int favoriteId, final CheckedListener listener) {
		// When the user isn't logged in and the type isn't 1, nothing is loaded and the listener
		// is never called.
		if (UserCenterManager.isLogin() || favoriteType == 1){// 类型 1 不需要登录
			final FavoriteActionProvider provider = new FavoriteActionProvider();
			provider.setFavoriteType(favoriteType);
			// Both check methods use action code 3. setFavorite uses 1 and 2 instead.
			provider.setFavoriteActionType(3);
			
			provider.setFavoriteId(favoriteId);
			
			provider.loadData(new ILoadPageEventListener() {

				@Override
				public void onBefore() {
				}

				@Override
				public void onSuccess() {
					if (listener != null){
						listener.onChecked(provider.isFavorite());
						retryCount = 0;
					}
				}

				@Override
				public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
					// Starts a fresh check with the same arguments, then counts it. If no other
					// check changes the counter, up to three failures in a row each start a new
					// request. After that, failures are dropped without calling the listener.
					if (retryCount < 3){
						checkIsFavorites(favoriteType,favoriteId, listener);
						retryCount ++;
					}
				}
			});
		}
	}

	/**
	 * Same as the three-argument check, but extraArgs also go to the provider. Retries on failure
	 * send the same extraArgs again.
	 */
	public void checkIsFavorites(final int favoriteType, final int favoriteId,final Object[] extraArgs, final CheckedListener listener) {
		if (UserCenterManager.isLogin() || favoriteType == 1){// 类型 1 不需要登录
			final FavoriteActionProvider provider = new FavoriteActionProvider();
			provider.setFavoriteType(favoriteType);
			provider.setFavoriteActionType(3);
			
			provider.setFavoriteId(favoriteId);
			provider.setExtraArgs(extraArgs);
			
			provider.loadData(new ILoadPageEventListener() {

				@Override
				public void onBefore() {
				}

				@Override
				public void onSuccess() {
					if (listener != null){
						listener.onChecked(provider.isFavorite());
						retryCount = 0;
					}
				}

				@Override
				public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
					if (retryCount < 3){
						checkIsFavorites(favoriteType,favoriteId, extraArgs, listener);
						retryCount ++;
					}
				}
			});
		}
	}
	
	/**
	 * 添加收藏
	 * @param context
	 * @param favoriteType 收藏类型
	 * @param isFavorited 是否被收藏
	 * @param favoriteId 收藏的id
	 */
	public void setFavorite(final Context context,final int favoriteType, final boolean isFavorited,final int favoriteId,final Object... extraArgs) {
		// This listener is the login gate. doFavorite runs the change only when onCheckFinish
		// reports true. It uses the values captured from setFavorite's arguments, not the extra
		// objects passed to the callback.
		CheckListener<Boolean> listener = new CheckListener<Boolean>() {
			@Override
			public void onChecking() {
			}
			
			@Override
			public void onCheckFinish(Boolean result, Object... objects) {
				doFavorite(result, objects);
			}
			
			public void doFavorite(Boolean result, Object... objects) {
				if (result) {
					final FavoriteActionProvider provider = new FavoriteActionProvider();
					provider.setFavoriteId(favoriteId);
					provider.setFavoriteType(favoriteType);
					provider.setExtraArgs(extraArgs);
					// An item passed in as favorited gets action 2; any other item gets action 1.
					if (isFavorited) {
						provider.setFavoriteActionType(2);
					} else {
						provider.setFavoriteActionType(1);
					}

					provider.loadData(new ILoadPageEventListener() {
						@Override
						public void onBefore() {

						}

						@Override
						public void onSuccess() {
							Bundle bundle = new Bundle();
							// Subscribers to tag.Favorite.completed get the type, the state the
							// provider reports after the action, and the id. The type is stored
							// under the share-success key.
							bundle.putInt("intent.action.share.success", favoriteType);
							bundle.putBoolean("intent.extra.is.favorite", provider.isFavorite());
							bundle.putInt("intent.extra.favorite.id", favoriteId);
							RxBus.get().post("tag.Favorite.completed", bundle);
							// The toast follows the provider's resulting state, not isFavorited.
							// If the item is favorited now, it shows favorite_success; otherwise
							// it shows favorite_remove_success.
							int tip = provider.isFavorite() ? R.string.favorite_success : R.string.favorite_remove_success;
							ToastUtils.showToast(context, context.getString(tip));
						}

						@Override
						public void onFailure(Throwable throwable, int statusCode, String content, int errorCode, JSONObject errorBody) {
							// On failure no event is posted; only a tip built from the HTTP
							// failure is shown.
							ToastUtils.showToast(context,HttpResultTipUtils.getFailureTip(context, throwable,
									statusCode, content));
						}
					});
				}
			}
		};
		// Type 1 skips the login check and runs the change at once, matching the check methods,
		// where type 1 needs no login.
		if (favoriteType == 1) {
			listener.onCheckFinish(true);
		} else {
			UserCenterManager.checkIsLogin(context, listener);
		}
	}
}
