/*
 * Fetches pages of feedback messages for a package from the URL that FeedbackManager supplies.
 * Each request sends a dateline anchor, a direction ("1" newer, "-1" older), a page size and the
 * device id. Each response is merged into messageList by message id, and the list is then sorted
 * by dateline. This makes getFirstMsgDateLine and getLastMsgDateline the oldest and newest times,
 * usable as the next anchor. addMessage appends messages created on the device. Callers set the
 * package name, direction, dateline and count before loadData.
 */
package com.m4399.feedback.provider;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.m4399.feedback.controllers.FeedbackManager;
import com.m4399.feedback.model.FeedbackMessage;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取反馈消息列表
 */
public class FeedbackListProvider extends NetworkDataProvider implements IPageDataProvider {

	private String packageName; // 应用包名
    public static final  String  MSG_LATER   = "1"; //获取比dateline更新的数据
    public static final  String  MSG_EARLIER = "-1"; //获取比dateline更久的数据

    private final        int     pageSize    = 10;
    private              long    dateline    = 0;
    /**
     * Starts at the page size of 10 and changes only through setMsgCount.
     */
    private              int     msgCount    = pageSize; //加载消息数量
    private final ArrayList<FeedbackMessage> messageList;
    private String earlierOrLater = MSG_EARLIER;

    public FeedbackListProvider() {
        super();
        messageList = new ArrayList<>();
    }

    public ArrayList<FeedbackMessage> getMessageList() {
        return messageList;
    }

    /**
     * Both dateline getters return 0 on an empty list. They rely on the list staying in ascending
     * dateline order.
     */
    public long getLastMsgDateline() {
        return messageList.size() > 0 ? messageList.get(messageList.size() - 1).getDateline() : 0;
	}

    public long getFirstMsgDateLine() {
        return messageList.size() > 0 ? messageList.get(0).getDateline() : 0;
	}

    public void setPackageName(@NonNull String packageName) {
        this.packageName = packageName;
    }

	public void setEarlierOrLater(String position) {
		this.earlierOrLater = position;
	}

    //获取要从(更久/更新)的某条数据开始获取
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	@Override
	public void loadData(ILoadPageEventListener loadPageEventListener) {
		String url = FeedbackManager.getInstance().getRetrieveFeedbackUrl();
        loadData(url, 1, loadPageEventListener);
	}

	@Override
	protected int getApiType() {
		return 3;
	}

	@Override
	protected void parseResponseData(JSONObject jsonData) {
        // haveMore changes only when "next" is present; any non-zero value means more pages exist.
        if (jsonData.has("next")) {
            this.haveMore = JSONUtils.getInt("next", jsonData) != 0;
        }
        JSONArray list = JSONUtils.getJSONArray("list", jsonData);
        for (int i = 0; i < list.length(); i++) {
			JSONObject item = JSONUtils.getJSONObject(i, list);
			FeedbackMessage pm = new FeedbackMessage();
			pm.parse(item);
            // While loading newer messages, items whose sender is 1 are dropped and never reach
            // the list.
            if(pm.getMsgFrom() == 1 && earlierOrLater.equals(MSG_LATER)) {
                continue;
            }
            // A message with the same id is removed before the new one is added, so a message
            // fetched again replaces its old copy instead of appearing twice. The break right
            // after remove stops the loop before it steps over the changed list, which would throw
            // ConcurrentModificationException.
            for (FeedbackMessage msg : messageList) {
                if(msg.getMsgId() == pm.getMsgId()){
                    messageList.remove(msg);
                    break;
                }
            }
            messageList.add(pm);
		}
        // Sorting after the merge restores dateline order, whatever order the page arrived in.
        Collections.sort(messageList);
	}

	@Override
	protected void buildRequestParams(String url, ArrayMap params) {
		params.put("from", packageName);
		params.put("dateline", Long.toString(dateline));
        params.put("position", earlierOrLater);
        params.put("n", "" + msgCount);
		params.put("deviceIdentifier", Config.getValue(SysConfigKey.UNIQUEID));
	}

    /**
     * Only a message with dateline 0 gets a time. It gets the current time in seconds, or the last
     * message's dateline + 1 if that is later; for example, last 1000 and now 990 gives 1001. With
     * a non-empty list it also gets the last message's id + 1. The message is appended without
     * sorting, and the chosen dateline keeps the order ascending.
     */
    public void addMessage(FeedbackMessage message){
        long current = System.currentTimeMillis()/1000L;
        if(message.getDateline() == 0) {
            if(messageList.size() > 0) {
                FeedbackMessage last = messageList.get(messageList.size() - 1);
                if(last.getDateline() > current) {
                    message.setDateline(last.getDateline()+1);
                } else
                    message.setDateline(current);
                message.setMsgId(last.getMsgId() + 1);
            } else {
                message.setDateline(current);
            }
        }
        messageList.add(message);
    }

	@Override
	public boolean isEmpty() {
			return messageList.isEmpty();
	}
	
	@Override
	protected void clearAllData() {
		messageList.clear();
	}

    public void setMsgCount(int count) {
        this.msgCount = count;
    }
}
