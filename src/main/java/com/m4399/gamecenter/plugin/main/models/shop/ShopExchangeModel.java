/*
 * Parses one exchange category from server JSON: its name, id and display style, plus the goods in
 * its data array, each parsed as a ShopGoodsModel. While parsing, every goods item is tagged with
 * its index and with whether it is the final entry. isEmpty depends only on the goods list.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopExchangeModel extends ServerModel implements Serializable {


	/**
	 * parse appends to this list rather than replacing it, so parsing twice without clear leaves
	 * both sets of goods in it.
	 */
	private ArrayList<ShopGoodsModel> mEntitys = new ArrayList<>();
	private int mClassifyID;
	private String mClassifyTitle;
	private int mClassifyStyle;


	@Override
	public void parse(JSONObject jsonObject) {
		mClassifyTitle = JSONUtils.getString("name", jsonObject);
		mClassifyID = JSONUtils.getInt("id", jsonObject);
		mClassifyStyle = JSONUtils.getInt("style", jsonObject);
		// Category id 3 always uses style 3, whatever style the server sent.
		if (mClassifyID == 3) {
			mClassifyStyle = 3;
		}
		JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
		// For a data array of 4 items, positions run 0 to 3 and only the item at 3 is marked last.
		// setPosition runs before parse and setLastOne after it, and ShopGoodsModel.parse writes
		// neither field, so both values survive.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = JSONUtils.getJSONObject(i, jsonArray);
			ShopGoodsModel entity = new ShopGoodsModel();
			entity.setPosition(i);
			entity.parse(object);
			entity.setLastOne(i == jsonArray.length() - 1);
			mEntitys.add(entity);
		}
	}

	@Override
	public boolean isEmpty() {
		return mEntitys.isEmpty();
	}

	@Override
	public void clear() {
		// After clear the list is empty until goods are parsed or setEntitys is called.
		mEntitys = new ArrayList<>();
		mClassifyTitle = null;
	}

	public String getTitle() {
		return mClassifyTitle;
	}

	public void setTitle(String title) {
		this.mClassifyTitle = title;
	}

	public ArrayList<ShopGoodsModel> getEntitys() {
		return mEntitys;
	}

	public void setEntitys(ArrayList<ShopGoodsModel> entitys) {
		this.mEntitys = entitys;
	}

	public int getID() {
		return mClassifyID;
	}

	public void setID(int ID) {
		this.mClassifyID = ID;
	}

	public int getClassifyStyle() {
		return mClassifyStyle;
	}

	public void setClassifyStyle(int classifyStyle) {
		this.mClassifyStyle = classifyStyle;
	}
}
