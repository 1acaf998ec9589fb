/*
 * Sends a server counter increment for a given key at most once per calendar day. The time of the
 * last successful increment is kept in Config under "make.money.count.key" followed by the key.
 */
package com.m4399.gamecenter.plugin.main.helper;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.provider.makemoney.CounterIncrementProvider;

import org.json.JSONObject;

public class MakeMoneyManager {

    /**
     * 每天第一次点击累计一次
     */
    public static void setMakeMoneyCount(String key){
        final String prefKey = "make.money.count.key" + key;
        final long currentTimeMillis = System.currentTimeMillis();
        // A stored 0 means no increment has succeeded yet, so the request goes out; otherwise
        // DateUtils.getBetweenDay decides whether a new day has begun.
        long lastTimeMillis = (Long) Config.getValue(ConfigValueType.Long, prefKey, 0L);
        if (lastTimeMillis == 0) {
            Config.setValue(ConfigValueType.Long, prefKey, lastTimeMillis);
        } else {
            int timeDiff = DateUtils.getBetweenDay(lastTimeMillis, currentTimeMillis);
            if (timeDiff < 1) {//同一天无需累计点击
                return;
            }
        }
        CounterIncrementProvider provider = new CounterIncrementProvider();
        provider.setKey(key);
        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onSuccess() {
                // The timestamp is saved only on success, so after a failed request the next call
                // on the same day tries again.
                Config.setValue(ConfigValueType.Long, prefKey, currentTimeMillis);
            }

            @Override
            public void onFailure(Throwable e, int statusCode, String content, int errorType, JSONObject error) {
            }
        });
    }
}
