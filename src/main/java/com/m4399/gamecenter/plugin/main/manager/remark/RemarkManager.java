/*
 * Holds the current account's friend remark names as a map from uid to name. The map is cached in
 * a static field and stored as a JSON string in Config under USER_FRIEND_REMARK_WITH_UID plus the
 * account's ptUid. getRemarks loads the map lazily from that string; setRemarks and changeRemark
 * replace or edit it, save it back and post RxBus events. getRemark resolves the name to display
 * for a uid, falling back to the formatted nickname. onLoginStatusChange drops the cache so the
 * next read uses the new account's key.
 */
package com.m4399.gamecenter.plugin.main.manager.remark;

import android.os.Bundle;
import android.text.TextUtils;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.friend.FriendRemarkListProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 好友备注管理
 */
public class RemarkManager {

	public final static String USER_FRIEND_REMARK_WITH_UID = "user.friend.remark.with.uid";
	private static RemarkManager instance;
	/**
	 * Static cache shared by every caller. Null means not loaded yet, in which case getRemarks
	 * reads it from Config.
	 */
	private static Map<String, String> remarks;

	private RemarkManager() {
	}

	public static RemarkManager getInstance() {
		if (instance == null) {
			instance = new RemarkManager();
		}
		return instance;
	}

	public Map<String, String> getRemarks() {
		if (remarks == null) {
			getLocalData();
		}
		return remarks;
	}

	public void getLocalData() {
		remarks = new HashMap<String, String>();
		// A missing stored value defaults to "{}", which yields an empty map.
		JSONObject _friendRemarkJsonObject = JSONUtils.parseJSONObjectFromString((String) Config.getValue(
						ConfigValueType.String, USER_FRIEND_REMARK_WITH_UID + UserCenterManager.getPtUid(), "{}"));
		Iterator<String> iterator = _friendRemarkJsonObject.keys();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = JSONUtils.getString(key, _friendRemarkJsonObject);
			remarks.put(key, value);
		}
	}

	public void setRemarks(Map<String, String> remark) {
		// Passing null clears the cache without touching the stored string, so the next getRemarks
		// reloads it.
		remarks = remark;
		if (remarks != null) {
			JSONObject jsonObject = new JSONObject(remark);
			Config.setValue(ConfigValueType.String, USER_FRIEND_REMARK_WITH_UID + UserCenterManager.getPtUid(),
					jsonObject.toString());
			// The stored string is updated for any non-null map, but the event carrying the JSON
			// goes out only when the map has entries.
			if (remark != null && remark.size() > 0) {
				RxBus.get().post("tag.friend.remakr.loadTheme.success", jsonObject.toString());
			}
		}
	}

	/**
	 * 修改备注
	 * 
	 * @param uid
	 * @param remarkName
	 * @param nickName
	 */
	public void changeRemark(String uid, String remarkName, String nickName) {
		// When logged out the call does nothing: no edit, no save and no event.
		if (UserCenterManager.isLogin()) {
			// An empty or null remark name deletes the uid's entry instead of storing an empty
			// name.
			if (!TextUtils.isEmpty(remarkName)) {
				// Going through getRemarks loads the map first if needed, so remarks is non-null
				// when the JSON is built below.
				getRemarks().put(uid, remarkName);
			} else {
				getRemarks().remove(uid);
			}
			JSONObject jsonObject = new JSONObject(remarks);
			Config.setValue(ConfigValueType.String, USER_FRIEND_REMARK_WITH_UID + UserCenterManager.getPtUid(),
					jsonObject.toString());

			Bundle bundle = new Bundle();
			bundle.putString("intent.extra.user.uid", uid);
			// Listeners get the new display name: the remark, or the nickname when the remark was
			// cleared.
			bundle.putString("intent.extra.user.remark", TextUtils.isEmpty(remarkName) ? nickName : remarkName);
			RxBus.get().post("tag.friend.remark.change.success", bundle);
		}
	}

	/**
	 * 获取好友备注
	 * 
	 * @param uid
	 * @param nickStr
	 * @return
	 */
	public static String getRemark(String uid, String nickStr) {
		String remarkName = "";
		// A null nickname becomes an empty string before any formatting.
		remarkName = nickStr == null ? "" : nickStr;
		if (!UserCenterManager.isLogin()) {// 未登录尝试格式化
			remarkName = NumberFormatUtils.getLTRString(remarkName);
		} else {
			if (TextUtils.isEmpty(uid)) {// 尝试格式化
				remarkName = NumberFormatUtils.getLTRString(remarkName);
			} else {
				// Only a non-empty stored remark is returned as it is; for example, a uid with
				// remark "Bob" yields "Bob". In every other case the nickname is passed through
				// getLTRString.
				String str = getInstance().getRemarks().get(uid);
				if (TextUtils.isEmpty(str)) {
					remarkName = NumberFormatUtils.getLTRString(remarkName);
				} else {
					remarkName = str;
				}
			}
		}
		return remarkName;
	}

	/**
	 * 登录状态变化时清空缓存的备注；登录后账号变化或本地没有备注数据时，重新获取备注数据。
	 * 
	 * @param loginStatus
	 * @param isAccountChange
	 */
	public void onLoginStatusChange(boolean loginStatus, boolean isAccountChange) {
		// A reload is wanted only when logged in and either the account changed or nothing is
		// stored under the current account's key. Logging out never reloads.
		boolean isLoadRemarkData = false;
		if (loginStatus) {
			if (isAccountChange) {
				isLoadRemarkData = true;
			} else {
				String _friendRemarkJsonString = (String) Config.getValue(ConfigValueType.String,
						USER_FRIEND_REMARK_WITH_UID + UserCenterManager.getPtUid(), "");
				if (TextUtils.isEmpty(_friendRemarkJsonString)) {
					isLoadRemarkData = true;
				} else {
					isLoadRemarkData = false;
				}
			}
		}
		// The cache is dropped in every case, so the next getRemarks reads the key of whichever
		// account is now current.
		if(remarks != null){
			remarks.clear();
			remarks = null;
		}
		// The decision is delivered through the main-thread scheduler, so the
		// FriendRemarkListProvider load starts on the main thread.
		Observable.just(isLoadRemarkData).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean loadData) {
				loadRemarksIfNeeded(loadData);
			}

			private void loadRemarksIfNeeded(Boolean isLoadRemarkData) {
				if (isLoadRemarkData) {
					new FriendRemarkListProvider().loadData();
				}
			}
		});
	}
}
