/*
 * Holds the share settings for one share action and the share text for the channel the user picks.
 * parse keeps the whole JSON object and reads the comma-separated channel list from shareConfig.
 * setSelectShareKind later fills the text fields from that kept object, and a per-channel
 * sub-object can override the title, icon and message. pareToType is a separate path that reads
 * the channel list and every text field from one flat object.
 */
package com.m4399.gamecenter.plugin.main.models.share;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareDataModel extends ServerModel {


	private String mShareTitle;//分享标题
	private String mShareIcoUrl;//分享图标
	private String mShareMessage;//分享消息
	private String mJumpUrl;
	private String mExtra;
	private List<ShareType> mShareItemKinds;
	private JSONObject mShareData;

	public void parse(JSONObject jsonObject) {
		// The object is kept because setSelectShareKind rereads it; before parse stores it, that
		// method does nothing.
		mShareData = jsonObject;
		if(!jsonObject.isNull("shareConfig")) {
			String shareKinds = JSONUtils.getString("shareConfig", jsonObject);
			pareShareConfig(shareKinds);
		}
	}

	public JSONObject getShareData() {
		return mShareData;
	}

	public void pareToType(JSONObject jsonObject) {
		if(jsonObject != null) {
			String shareKinds = JSONUtils.getString("type", jsonObject);
			pareShareConfig(shareKinds);
			mShareTitle = JSONUtils.getString("title", jsonObject);
			mShareIcoUrl = JSONUtils.getString("icon", jsonObject);
			mShareMessage = JSONUtils.getString("message", jsonObject);
			mExtra = JSONUtils.getString("extra", jsonObject);
			mJumpUrl = JSONUtils.getString("shareUrl", jsonObject);
		}
	}

    /**
     * 解析逗号分隔的分享渠道配置
     * **/
	private void pareShareConfig(String shareKinds) {
		// A new list replaces any earlier one, so only the channel list from the last parse or
		// pareToType call remains.
		mShareItemKinds = new ArrayList<>();
		String[] shareTyoes = shareKinds.split(",");
		for(String shareTypeStr : shareTyoes) {
            if(!TextUtils.isEmpty(shareTypeStr)){
                // Blank pieces, such as those left by a trailing comma, are skipped, and pieces
                // that typeOf maps to null are dropped.
                ShareType shareType = ShareType.typeOf(shareTypeStr);
                if(shareType!=null){
                    mShareItemKinds.add(shareType);
                }
            }
		}
	}

	/**
	 * 获取分享渠道列表
	 * */
	public List<ShareType> getShareItemKinds() {
		return mShareItemKinds;
	}

	public String getJumpUrl() {
		return mJumpUrl;
	}

	public String getShareIcoUrl() {
		return mShareIcoUrl;
	}

	public String getShareTitle() {
		return mShareTitle;
	}

	public String getShareMessage() {
		return mShareMessage;
	}

	public String getShareExtra() {
		return mExtra;
	}

	public void setShareTitle(String shareTitle) {
		this.mShareTitle = shareTitle;
	}

	public boolean isEmpty() {
		return false;
	}

	@Override
	public void clear() {
	}

	/**
	 * 根据选中的分享类型替换分享数据
	 * **/
	public void setSelectShareKind(ShareType shareType) {
		if(mShareData != null) {
			// The defaults are reread from the top-level keys on every call, so overrides from an
			// earlier selection are discarded before the new channel's overrides are applied.
			mExtra = JSONUtils.getString("extra", mShareData);
			mShareTitle = JSONUtils.getString("shareTitle", mShareData);
			mShareIcoUrl = JSONUtils.getString("shareIcon", mShareData);
			mShareMessage = JSONUtils.getString("shareContent", mShareData);
			mJumpUrl = JSONUtils.getString("shareUrl", mShareData);
			JSONObject object = JSONUtils.getJSONObject(shareType.getShareKey(), mShareData);
			// Only keys that are not null in the channel's sub-object override the defaults; an
			// empty or missing sub-object leaves all of them in place.
			if(object != null && object.length() > 0) {
				if (!object.isNull("title")) {
					mShareTitle = JSONUtils.getString("title", object);
				}
				if (!object.isNull("icon")) {
					mShareIcoUrl = JSONUtils.getString("icon", object);
				}
				if (!object.isNull("message")) {
					mShareMessage = JSONUtils.getString("message", object);
				}
			}
		}
	}
}
