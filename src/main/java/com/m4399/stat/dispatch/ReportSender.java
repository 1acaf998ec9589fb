/*
 * Sends a prepared LogPackage over the report transport and acts on the server reply. send first
 * fetches the online policy when no successful request is recorded for today, then uploads the
 * package if one has been set. Replies starting with "ok" mean success and "no" mean error; any
 * other reply is parsed as a policy update. The RequestTracker is the transport's listener, and
 * its stats are saved after a successful reply.
 */
package com.m4399.stat.dispatch;

import android.content.Context;
import android.content.SharedPreferences;

import com.m4399.stat.model.LogPackage;
import com.m4399.stat.model.MessageBatch;
import com.m4399.stat.model.PolicyResponse;
import com.m4399.stat.report.LogSender;
import com.m4399.stat.report.Logger;
import com.m4399.stat.report.ReportJsonBuilder;
import com.m4399.stat.report.StatCache;
import com.m4399.stat.report.StatPreferences;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import timber.log.Timber;

public class ReportSender {
    private Context context = null;
    private LogPackage message = null;
    private com.m4399.stat.report.ReportSender transport = null;
    private RequestTracker requestStats = null;
    private PolicyManager policyManager = null;
    private boolean cacheOnFailure;
    private final int sendMode = 1;
    private boolean paused = false;

    private boolean firstSent = false;

    public ReportSender(Context context, RequestTracker requestStats) {
        this.context = context;
        this.requestStats = requestStats;
        this.transport = new com.m4399.stat.report.ReportSender(context);
        this.transport.setListener(this.requestStats);
        policyManager = PolicyManager.getInstance(context);
    }

    /**
     * A policy parse that returns null still counts as success; only an exception while parsing,
     * updating or saving gives ERROR.
     */
    private int handleResponse(byte[] result) {
        int status = SUCCESS;
        String content = new String(result, Charset.forName("UTF-8"));
        if (content.startsWith("ok")) return SUCCESS;
        if (content.startsWith("no")) return ERROR;

        try {
            PolicyResponse policyResponse = PolicyResponse.parse(content);
            if (policyResponse != null) {
                policyManager.updatePolicy(policyResponse);
                policyManager.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = ERROR;
        }
        return status;
    }

    // sendMode 1 sends the daily log, 0 the event queue
    private void sendEvents(int sendMode) {
        // An empty package returns before any network call, so nothing is sent and no stats are
        // saved.
        byte[] result = null;
        LogPackage message = this.message;
        if (message.getEventCount() == 0) {
            Logger.c("message is null");
            return;
        }

        String json = ReportJsonBuilder.toJsonString(new MessageBatch(message, sendMode), this.context);
        if(sendMode == 1) {
            Timber.d("sendDailyLog: " + json);
        }
        // Falls back to the platform default charset if UTF-8 is reported unsupported.
        try {
            result = json.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = json.getBytes();
        }
        result = transport.send(result);

        // firstSent stays false within this class, so each mode 0 send clears the cached header
        // and data right after the transport call, whatever the reply.
        if (!firstSent && sendMode == 0) {
            StatCache.getInstance(this.context).clearHeaderAndCached();
        }

        // A null reply from the transport counts as ERROR.
        int status = result!=null?handleResponse(result):ERROR;
        switch (status) {
            case ERROR:
            {
                if(sendMode == 1) {
                    Timber.d("send Daily Log failed");
                }
                // cacheOnFailure defaults to false, in which case the failed package is passed to
                // LogSender along with its send mode.
                if (!cacheOnFailure) {
                    new LogSender(context).sendLog(message, sendMode);
                }
                Logger.d("connection error");
            }
            break;

            case SUCCESS:
            {
                // The first activation time is written only while none is stored. save then
                // persists the counters updated by the transport callbacks.
                if (requestStats.isFirstActivate()) {
                    requestStats.saveFirstActivateTime();
                }
                requestStats.save();
                SharedPreferences prefs = StatPreferences.getGeneralConfigPrefs(context);
                SharedPreferences.Editor edit = prefs.edit();
                if(sendMode == 1) {
                    Timber.d("send Daily Log success");
                    // LaunchTracker compares against this timestamp, so the daily log is tried
                    // again on each start until a mode 1 send succeeds.
                    edit.putLong("last_daily_log_send_ts", System.currentTimeMillis()).apply();
                }
            }
            break;

            case UNKNOWN:
            {
                requestStats.save();
            }
            break;
        }
    }


    /**
     * True when the last successful request started on an earlier UTC day, or when none is
     * recorded (time 0).
     */
    private boolean shouldSendDaily() {
        final long ctm = System.currentTimeMillis();
        if(ctm/1000/60/60/24 != requestStats.lastRequestTime/1000/60/60/24) {
            return true;
        }
        return false;
    }

    public void requestPolicy() {
        byte[] result = transport.fetchOnlineConfig();
        int status = result!=null?handleResponse(result):ERROR;
        switch (status) {
            case ERROR: {
                Logger.d("connection error");
            }
            break;
            case SUCCESS: {
                if(requestStats.isFirstActivate()){
                    requestStats.saveFirstActivateTime();
                }
                requestStats.save();
            }
            break;
            case UNKNOWN: {
                requestStats.save();
            }
        }
    }

    /**
     * The policy fetch, when due, runs before the upload; with no message set, only the fetch
     * happens.
     */
    public void send(int sendMode) {
        if(shouldSendDaily()) {
            requestPolicy();
        }

        if(this.message!=null) {
            sendEvents(sendMode);
        }
    }

    public void setMessage(LogPackage message) {
        this.message = message;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setPolicyListener(PolicyListener listener) {
        policyManager.setListener(listener);
    }

    /**
     * Status codes that handleResponse returns and the send paths switch on.
     */
    private static final int ERROR = 1;
    private static final int SUCCESS = 2;
    private static final int UNKNOWN = 3;
}
