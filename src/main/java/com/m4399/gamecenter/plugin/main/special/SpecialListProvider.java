/*
 * Loads the list of specials page by page. Each response's "data" array is parsed into
 * SpecialModel objects that are appended to specialList, so later pages add to earlier ones until
 * clearAllData empties the list.
 */
package com.m4399.gamecenter.plugin.main.special;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.special.SpecialModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialListProvider extends NetworkDataProvider implements IPageDataProvider
{
    private List<SpecialModel> specialList = new ArrayList<SpecialModel>();

    public List<SpecialModel> getSpecialList()
    {
        return specialList;
    }

    @Override
	protected int getApiType() {
		return 1;
	}

	@Override
	protected void parseResponseData(JSONObject jsonObject) {
		JSONArray specials = JSONUtils.getJSONArray("data", jsonObject);
		for(int i = 0; i < specials.length(); i++){
			JSONObject item = JSONUtils.getJSONObject(i, specials);
			SpecialModel specialModel = new SpecialModel();
			specialModel.parse(item);
			specialList.add(specialModel);
		}
	}

	@Override
	protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
		// Requests 20 specials per page; startKey comes from the base class and selects which page
		// is returned.
		params.put("n", 20);
        params.put("startKey", getStartKey());
	}

    @Override
    public boolean isEmpty() {
        // Empty only when no special has been parsed from any page loaded so far.
        return specialList.isEmpty();
    }

	@Override
	protected void clearAllData() {
		specialList.clear();
	}

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v3.1/album-list.html", 1, listener);
    }

}
