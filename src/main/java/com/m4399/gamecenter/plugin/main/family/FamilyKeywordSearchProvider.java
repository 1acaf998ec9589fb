/*
 * Searches families by keyword. It reuses FamilySearchProvider's parsing, result list and paging
 * parameters, adds the keyword under "word" and targets the search endpoint.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;

public class FamilyKeywordSearchProvider extends FamilySearchProvider {
    private String familyKeyword;

    public void setFamilyKeyword(String familyKeyword) {
        // init() runs before the new keyword is stored.
        init();
        this.familyKeyword = familyKeyword;
    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {
        super.loadData("user/clan/box/android/v1.0/index-search.html", 1, presenter);
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        // The parent adds n and startKey first, then the keyword joins them.
        super.buildRequestParams(method, params);
        params.put("word", familyKeyword);
    }
}
