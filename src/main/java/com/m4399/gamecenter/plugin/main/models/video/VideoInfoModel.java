/*
 * Parses one video entry from server JSON: id, URL, image, date, title, description, author and
 * counter key, plus an icon path and id from a nested "game" object. isEmpty treats an id of 0 as
 * empty, and that is the value clear() sets.
 */
package com.m4399.gamecenter.plugin.main.models.video;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class VideoInfoModel extends ServerModel {
	private int id;
	private String url;
	private String imgUrl;
	private long date;
	private String title;
	private String gameIcon;
	private String desc;
	private int gameId;
	private String author;
	private String countKey;
	
	@Override
	public void parse(JSONObject jsonObject) {
		id = JSONUtils.getInt("id",jsonObject);
		url = JSONUtils.getString("url", jsonObject);
		// Some fields use JSON keys that differ from their names: the image comes from "img" and
		// the description from "info".
		imgUrl = JSONUtils.getString("img", jsonObject);
		date = JSONUtils.getInt("date", jsonObject);
		title = JSONUtils.getString("title", jsonObject);
		desc = JSONUtils.getString("info",jsonObject);
		author = JSONUtils.getString("author",jsonObject);
		countKey = JSONUtils.getString("counterKey",jsonObject);
		// The game icon and game id come from the nested "game" object, whose own "id" key is
		// separate from the video's top-level "id".
		JSONObject appInfo = JSONUtils.getJSONObject("game", jsonObject);
		gameIcon = JSONUtils.getString("icopath", appInfo);
		gameId = JSONUtils.getInt("id", appInfo);
	}

	public String getCountKey() {
		return countKey;
	}

	@Override
	public boolean isEmpty() {
		return id == 0 ? true : false;
	}

	@Override
	public void clear() {
		id = 0;
		url = null;
		imgUrl = null;
		date = 0;
		title = null;
		gameIcon =null;
		desc = null;
		gameId = 0;
		author = null;
	}

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public long getDate() {
		return date;
	}

	public String getTitle() {
		return title;
	}

	public String getGameIcon() {
		return gameIcon;
	}

	public String getDesc() {
		return desc;
	}

	public int getGameId() {
		return gameId;
	}
	
	public String getAuthor(){
		return author;
	}
}
