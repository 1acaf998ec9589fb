/*
 * Adds the game's online time to the base game model. It is read as a long from "onlineTime" after
 * the base parse has filled the shared game fields.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import org.json.JSONObject;

/**
 * 沙盒页最新游戏数据
 * 
 */

public class SandBoxNewGameModel extends GameModel {

	/**
	 * 游戏上线时间
	 */
	private long mPublishTime;

	public long getPublishTime() {
		return mPublishTime;
	}

	@Override
	public void parse(JSONObject jsonObject) {
		super.parse(jsonObject);
		mPublishTime = JSONUtils.getLong("onlineTime", jsonObject);
	}

}
