/*
 * Keeps, for the logged-in account, a list of recent contact actions and a score for each uid,
 * used to pick recent contacts. The list is stored in shared preferences as a Base64-encoded,
 * Java-serialized object, under key.recent.record plus the account's ptUid. On construction,
 * initConfig loads the list, drops records older than the remote config's cycle in days, and
 * rebuilds scores through addPoint. saveAction appends records, scores them, posts
 * tag.refresh.recent and saves. getRecentList orders uids by score and returns at most six
 * matching friends.
 */
package com.m4399.gamecenter.plugin.main.manager.remark;

import android.text.TextUtils;
import android.util.Base64;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.SharedPreferencesUtils;
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.friends.RecentConfigModel;
import com.m4399.gamecenter.plugin.main.models.friends.RecentModel;
import com.m4399.gamecenter.plugin.main.models.friends.RecentPointModel;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 最近联系人
 */
public class RecentManager {
	/**
	 * Created on the first getInstance call without locking. The constructor loads the state of
	 * whichever account is logged in at that moment.
	 */
	private static RecentManager instance;
	/**
	 * Every record kept since pruning, in insertion order. This whole list is what gets
	 * serialized.
	 */
	private ArrayList<RecentModel> recentRecords;
	private RecentConfigModel recentConfig;
	/**
	 * Score for each uid, rebuilt from recentRecords in initConfig and updated by each saveAction.
	 * It stays empty while the remote config is null or empty.
	 */
	private TreeMap<String, RecentPointModel> recentPoints;

	public static RecentManager getInstance() {
		if (instance == null) {
			instance = new RecentManager();
		}
		return instance;
	}

	public RecentManager() {
		initConfig();
	}
	@SuppressWarnings("unchecked")
	public void initConfig() {
		try {
			// deserialize returns null for an empty or unreadable string, so an account with
			// nothing stored starts with an empty list.
			recentRecords = (ArrayList<RecentModel>) deserialize(SharedPreferencesUtils.getString("key.recent.record"
					+ UserCenterManager.getPtUid(), ""));
			if (recentRecords == null) {
				recentRecords = new ArrayList<RecentModel>();
			}
			recentPoints = new TreeMap<String, RecentPointModel>();
			recentConfig = new RecentConfigModel();
			// The remote config's value replaces the placeholder. When it is null, records are
			// neither pruned nor scored.
			recentConfig = RemoteConfigManager.getInstance().getRecentConfig();
			if (recentConfig != null) {
				// The cycle is in days and is converted to milliseconds; a cycle of 7 gives 7 ×
				// 86,400,000 = 604,800,000 ms.
				long max = recentConfig.getCycle() * 24L * 60L * 60L * 1000L;
				long current = System.currentTimeMillis();
				Iterator<RecentModel> iterator = recentRecords.iterator();
				while (iterator.hasNext()) {
					RecentModel item = iterator.next();
					long t = item.getTime();
					// A record stays while now is at or before its time plus the cycle. With a
					// 7-day cycle, a record 6 days old gives a negative distance and is scored;
					// one 8 days old is removed.
					long distance = current - (t + max);
					if (distance <= 0) {
						addPoint(item);
					} else {
						iterator.remove();
					}
				}
				// The pruned list is written back only when something remains; if every record
				// expired, nothing is written here.
				if (!recentRecords.isEmpty()) {
					SharedPreferencesUtils.putString("key.recent.record"
							+ UserCenterManager.getPtUid(),
							serialize(recentRecords));
				}
			}
		} catch (Throwable t) {
			// Any failure, such as a stored object that isn't an ArrayList, is only printed, and
			// the constructor still completes.
			t.printStackTrace();
		}
	}

	private void addPoint(RecentModel item) {
		// Without a usable config no score is kept, which also makes getRecentList return an empty
		// list.
		if (recentConfig == null || recentConfig.isEmpty()) {
			return;
		}
		RecentPointModel model = recentPoints.get(item.getUid());
		int rate = 0;
		if (model != null) {
			// The previous score is carried over. For a uid at 5 and a type-1 record with pm 2,
			// the new score is 7.
			rate = NumberUtils.toInt(model.getPoint() + "", 0);
		}
		// Only types 1 and 2 add to the score. Other types keep the score but can still move the
		// time forward.
		switch (item.getType()) {
		case 1:
			rate += recentConfig.getPm();
			break;
		case 2:
			rate += recentConfig.getAt();
			break;
		}
		long time = item.getTime();
		if (model != null) {
			// The entry keeps the latest time seen for the uid.
			time = Math.max(model.getTime(), item.getTime());
		}
		model = new RecentPointModel(rate, time);
		recentPoints.put(item.getUid(), model);
	}

	public void saveAction(int type, String... uids) {
		// Each uid gets its own record stamped with the current time, so a repeated uid adds
		// repeated records and points.
		for (String uid : uids) {
			RecentModel record = new RecentModel(uid, type, System.currentTimeMillis());
			recentRecords.add(record);
			addPoint(record);
		}
		// The event is posted and the whole list saved even when no uids are passed.
		RxBus.get().post("tag.refresh.recent", uids);
		SharedPreferencesUtils.putString("key.recent.record" + UserCenterManager.getPtUid(), serialize(recentRecords));
	}

	public void saveAction(int type, List<UserFriendModel> models) {
		// A null or empty list returns early, so nothing is posted or saved.
		if (models == null || models.isEmpty()) {
			return;
		}
		String[] uids = new String[models.size()];

		for (UserFriendModel model : models) {
			RecentModel record = new RecentModel(model.getPtUid(), type, System.currentTimeMillis());
			recentRecords.add(record);
			addPoint(record);
			uids[models.indexOf(model)] = model.getPtUid();
		}
		RxBus.get().post("tag.refresh.recent", uids);
		SharedPreferencesUtils.putString("key.recent.record" + UserCenterManager.getPtUid(), serialize(recentRecords));
	}
	@SuppressWarnings("unchecked")
	public ArrayList<UserFriendModel> getRecentList(ArrayList<UserFriendModel> models) {
		ArrayList<UserFriendModel> list = new ArrayList<UserFriendModel>();
		if (recentConfig == null || recentConfig.isEmpty()){
			return list;
		}
		List<Map.Entry<String, RecentPointModel>> sorts = new ArrayList<Map.Entry<String, RecentPointModel>>(
				recentPoints.entrySet());
		// Entries are ordered by RecentPointModel's own compareTo, so that method decides which
		// uids come first.
		Collections.sort(sorts, new Comparator<Object>() {
			public int compare(Object o1, Object o2) {
				return compareEntries((Map.Entry<String, RecentPointModel>) o1, (Map.Entry<String, RecentPointModel>) o2);
			}

			public int compareEntries(Map.Entry<String, RecentPointModel> o1, Map.Entry<String, RecentPointModel> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		});

		// Friends are added in entry order, and each entry adds every friend whose ptUid matches
		// it. The loop stops as soon as six friends are collected.
		for (Map.Entry<String, RecentPointModel> item : sorts) {
			for (UserFriendModel friend : models) {
				if (item.getKey().equals(friend.getPtUid())) {
					list.add(friend);
				}
				if (list.size() == 6) {
					return list;
				}
			}
		}

		return list;
	}

	/**
	 * Writes the object with Java serialization and Base64-encodes the bytes. On an IOException it
	 * returns null.
	 */
	private static String serialize(Object object) {
		ByteArrayOutputStream baos = null;
		ObjectOutputStream oos = null;
		try {
			baos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(baos);
			oos.writeObject(object);
			byte[] bytes = baos.toByteArray();
			return new String(Base64.encode(bytes, Base64.DEFAULT));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.close();
				}
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reverses serialize. An empty string or any read failure yields null, which initConfig treats
	 * as no stored records.
	 */
	private static Object deserialize(String objectString) {
		Object object = null;
		if (!TextUtils.isEmpty(objectString)) {
			byte[] data = Base64.decode(objectString, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				object = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (bais != null) {
						bais.close();
					}
					if (ois != null) {
						ois.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}
}
