/*
 * Submits text to a server check for a clan name or description and keeps the word list the server
 * returns. Call setWord and setLevel before loadData. After a successful load, getWords returns
 * those words with each comma replaced by the Chinese enumeration comma.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ClanCheckProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * Holds the result of the last check and stays null until a response is parsed.
     */
    private String words;
    private String keyword;
    /**
     * This only chooses the endpoint in loadData; it is not sent as a request parameter.
     */
    private int level;

    public void setWord(String word) {
        this.keyword = word;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getWords() {
        return words;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        words = JSONUtils.getString("words", data);
        // For example, "a,b" becomes "a、b".
        words = words.replace(",", "、");
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {
        // The text to check is sent under the key "str".
        requestParams.put("str", keyword);
    }

    @Override
    public boolean isEmpty() {
        // True when the server returned no words, which is also the case before any load.
        return TextUtils.isEmpty(words);
    }

    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = null;
        // 1 checks the description, 2 checks the name
        if (level == 1) {
            url = "user/clan/box/android/v1.0/check-desc.html";
        } else if (level == 2) {
            url = "user/clan/box/android/v1.0/check-name.html";
        }
        super.loadData(url, 1, listener);
    }
}
