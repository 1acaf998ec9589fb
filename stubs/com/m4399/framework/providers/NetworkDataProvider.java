package com.m4399.framework.providers;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.http.HttpFailureApiManager;
import com.m4399.framework.net.BaseHttpRequestHelper;
import com.m4399.framework.net.HttpResponseListener;
import com.m4399.framework.net.ILoadPageEventListener;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Stands in for the host's framework: a provider loaded from the API server.
 * loadData(path, method, listener) sends the request to the host of getApiType() (see
 * BaseApplication.ServerHostManager; a path that is a whole URL keeps only its path and query),
 * method 1 as GET and any other as POST, with the parameters of buildRequestParams. The answer is
 * the envelope {"code":100,"message":"...","result":{...}}: code 100 hands "result" to
 * parseResponseData after reading its paging keys "startKey" and "more"; any other code, a
 * transport error or a body that is no JSON goes to the listener's onFailure. The listener is
 * called on the main thread. The envelope of a first page is kept in the cache folder, by URL and
 * parameters, and used when the server cannot be reached (isCache() then answers true).
 */
public abstract class NetworkDataProvider extends BaseDataProvider {
    private static final int CODE_SUCCESS = 100;
    /** The code with which the server says the login is no longer valid. */
    private static final int CODE_LOGIN_INVALID = 97;
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static long sServerTimeOffset;
    private static BaseHttpRequestHelper sRequestHelper;

    protected int apiResponseCode;
    protected String apiResponseMessage;
    protected boolean neverReadCache;
    private String mStartKey = "";
    private boolean mIgnoreLoading;
    private boolean mIsCache;
    private ArrayMap mExtraParams;
    private RequestHandle mRequestHandle;
    private int mRequestSeq;
    private Header[] mResponseHeaders;
    private JSONObject mResponseContent;
    private String mCacheName;

    protected abstract int getApiType();

    protected abstract void buildRequestParams(String url, ArrayMap<String, Object> params);

    protected abstract void parseResponseData(JSONObject result);

    /**
     * The server time in milliseconds, from the Date header of the last answer.
     */
    public static long getNetworkDateline() {
        return System.currentTimeMillis() + sServerTimeOffset;
    }

    /** Starts over: the next answer to a first-page request replaces the rows, as a reload's does. */
    public void init() {
        cancelReuqest();
        mStartKey = "";
        haveMore = true;
        dataLoaded = false;
        dataReloading = true;
        mIsCache = false;
    }

    @Override
    protected void notifyBeginReloading() {
        super.notifyBeginReloading();
        mStartKey = "";
    }

    public String getStartKey() {
        return mStartKey;
    }

    public void setStartKey(String startKey) {
        mStartKey = startKey == null ? "" : startKey;
    }

    public boolean isCache() {
        return mIsCache;
    }

    /** Later loads do not fall back on the cache. */
    public void useHttpDataSource() {
        neverReadCache = true;
    }

    /** A load started while one runs drops the running one instead of being ignored. */
    protected void openIgnoreLoading() {
        mIgnoreLoading = true;
    }

    /** Parameters added to those of buildRequestParams on every later load. */
    public void setExtraParam(ArrayMap params) {
        mExtraParams = params;
    }

    public int getApiResponseCode() {
        return apiResponseCode;
    }

    public String getResopnseMessage() {
        return apiResponseMessage;
    }

    public Header[] getResponseHeaders() {
        return mResponseHeaders;
    }

    /** The "result" of the last answer. */
    public JSONObject getResponseContent() {
        return mResponseContent;
    }

    public void setResponseContent(JSONObject content) {
        mResponseContent = content;
    }

    /** Starts the next load from the first page. */
    public void resetDataFrom() {
        mStartKey = "";
        haveMore = true;
    }

    public void cancelReuqest() {
        mRequestSeq++;
        if (mRequestHandle != null) {
            mRequestHandle.cancel(true);
            mRequestHandle = null;
        }
        dataLoading = false;
    }

    /** Puts the entries into the cached envelope of the first page. */
    public void updateCacheData(Map<String, Object> data) {
        if (mCacheName == null) {
            return;
        }
        JSONObject envelope = readCache();
        try {
            if (envelope == null) {
                envelope = new JSONObject().put("code", CODE_SUCCESS).put("message", "");
            }
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                envelope.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        writeCache(envelope.toString());
    }

    /** Whether an answer that is not the envelope is parsed as a whole. */
    protected boolean isAnyJsonResolvable() {
        return false;
    }

    /** Whether a request the server could not be reached for is sent again once the network is back. */
    protected boolean isCacheFailureRequest() {
        return false;
    }

    /** Whether the page redraws even when the data did not change. */
    protected boolean isForceUpdateUI() {
        return false;
    }

    /** Whether an answer that the login is no longer valid is announced to the host. */
    protected boolean isLoginInvalidAlert() {
        return true;
    }

    /** Whether the request fails once it takes longer than getHttpThresholdConfig() ms. */
    protected boolean isMonitorHttpThreshold() {
        return false;
    }

    protected int getHttpThresholdConfig() {
        return 0;
    }

    protected String getManualLoginToken() {
        return Config.getValue(SysConfigKey.AUTH_LOGIN_TOKEN);
    }

    protected String getManualLoginAuthCode() {
        return Config.getValue(SysConfigKey.AUTH_LOGIN_CODE);
    }

    boolean isTextResponse() {
        return false;
    }

    protected RequestHandle doRequest(String url, RequestParams params, int method, HttpResponseListener listener) {
        synchronized (NetworkDataProvider.class) {
            if (sRequestHelper == null) {
                sRequestHelper = new BaseHttpRequestHelper();
            }
        }
        List<Header> headers = new ArrayList<>();
        ArrayMap<String, String> agentHeaders = BaseApplication.getApplication().getHttpAgent().getHttpRequestHeader();
        for (int i = 0; i < agentHeaders.size(); i++) {
            headers.add(new BasicHeader(agentHeaders.keyAt(i), agentHeaders.valueAt(i)));
        }
        int apiType = getApiType();
        String token = getManualLoginToken();
        String authCode = getManualLoginAuthCode();
        if ((apiType == 3 || apiType == 4) && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(authCode)) {
            headers.add(new BasicHeader("mauth", token));
            headers.add(new BasicHeader("mauthcode", authCode));
        }
        return sRequestHelper.request(url, headers.toArray(new Header[headers.size()]), params, method, listener);
    }

    protected void loadData(final String path, final int method, final ILoadPageEventListener listener) {
        if (dataLoading) {
            if (!mIgnoreLoading) {
                return;
            }
            cancelReuqest();
        }
        dataLoading = true;
        if (listener != null) {
            listener.onBefore();
        }
        String url = buildUrl(path);
        ArrayMap<String, Object> params = new ArrayMap<>();
        buildRequestParams(url, params);
        if (mExtraParams != null) {
            params.putAll((Map<String, Object>) mExtraParams);
        }
        RequestParams requestParams = new RequestParams();
        try {
            for (int i = 0; i < params.size(); i++) {
                Object value = params.valueAt(i);
                if (value instanceof File) {
                    requestParams.put(params.keyAt(i), (File) value);
                } else {
                    requestParams.put(params.keyAt(i), value);
                }
            }
        } catch (FileNotFoundException e) {
            dataLoading = false;
            notifyFailure(listener, e, 0, e.getMessage(), null);
            return;
        }
        mCacheName = Integer.toHexString((url + params).hashCode());
        final boolean firstPage = TextUtils.isEmpty(mStartKey);
        final int seq = ++mRequestSeq;
        mRequestHandle = doRequest(url, requestParams, method, new HttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                if (seq == mRequestSeq) {
                    onResponse(headers);
                    onAnswer(body == null ? "" : new String(body, UTF_8), firstPage, false, listener);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                if (seq == mRequestSeq) {
                    onResponse(headers);
                    onHttpFailure(error, statusCode, body == null ? null : new String(body, UTF_8), firstPage,
                            path, method, listener);
                }
            }
        });
        if (isMonitorHttpThreshold() && getHttpThresholdConfig() > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (seq == mRequestSeq && dataLoading) {
                        cancelReuqest();
                        notifyFailure(listener, new TimeoutException(), 0, null, null);
                    }
                }
            }, getHttpThresholdConfig());
        }
    }

    private String buildUrl(String path) {
        if (path.startsWith("http://") || path.startsWith("https://")) {
            URI uri = URI.create(path);
            path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return BaseApplication.getApplication().getServerHostManager().getApiServerHost(getApiType()) + "/" + path;
    }

    private void onResponse(Header[] headers) {
        mResponseHeaders = headers;
        if (headers == null) {
            return;
        }
        for (Header header : headers) {
            if ("Date".equalsIgnoreCase(header.getName())) {
                try {
                    long serverTime = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
                            .parse(header.getValue()).getTime();
                    sServerTimeOffset = serverTime - System.currentTimeMillis();
                } catch (java.text.ParseException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onHttpFailure(Throwable error, int statusCode, String body, boolean firstPage, final String path,
                               final int method, final ILoadPageEventListener listener) {
        mRequestHandle = null;
        if (firstPage && !neverReadCache) {
            JSONObject cache = readCache();
            if (cache != null) {
                onAnswer(cache.toString(), true, true, listener);
                return;
            }
        }
        dataLoading = false;
        if (isCacheFailureRequest()) {
            HttpFailureApiManager.getInstance().addFailureApi(new Runnable() {
                @Override
                public void run() {
                    loadData(path, method, listener);
                }
            });
        }
        notifyFailure(listener, error, statusCode, body, null);
    }

    private void onAnswer(String body, boolean firstPage, boolean fromCache, ILoadPageEventListener listener) {
        mRequestHandle = null;
        dataLoading = false;
        JSONObject result = new JSONObject();
        if (!isTextResponse()) {
            JSONObject json;
            try {
                json = new JSONObject(body);
            } catch (JSONException e) {
                notifyFailure(listener, e, 200, body, null);
                return;
            }
            if (isAnyJsonResolvable()) {
                result = json;
            } else {
                apiResponseCode = json.optInt("code", -1);
                apiResponseMessage = json.optString("message");
                if (apiResponseCode != CODE_SUCCESS) {
                    if (apiResponseCode == CODE_LOGIN_INVALID && isLoginInvalidAlert()) {
                        BaseApplication.getApplication().getLoginInvalidObserver().onNext(apiResponseMessage);
                    }
                    notifyFailure(listener, null, apiResponseCode, apiResponseMessage, json);
                    return;
                }
                if (json.optJSONObject("result") != null) {
                    result = json.optJSONObject("result");
                }
            }
            try {
                if (result.has("startKey")) {
                    mStartKey = result.getString("startKey");
                }
                Object more = result.opt("more");
                haveMore = Boolean.TRUE.equals(more) || (more instanceof Number && ((Number) more).intValue() != 0)
                        || "1".equals(more) || "true".equals(more);
                if ((dataReloading && firstPage) || fromCache) {
                    clearAllData();
                }
                parseResponseData(result);
            } catch (Exception e) {
                e.printStackTrace();
                notifyFailure(listener, e, 200, body, json);
                return;
            }
            if (firstPage && !fromCache) {
                writeCache(body);
            }
        }
        mResponseContent = result;
        mIsCache = fromCache;
        dataReloading = false;
        dataLoaded = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    private void notifyFailure(ILoadPageEventListener listener, Throwable error, int code, String message, JSONObject response) {
        dataLoading = false;
        if (listener != null) {
            listener.onFailure(error, code, message, dataLoaded ? 0 : 1, response);
        }
    }

    private File getCacheFile() {
        File folder = new File(BaseApplication.getApplication().getCacheDir(), "api-cache");
        folder.mkdirs();
        return new File(folder, mCacheName);
    }

    private JSONObject readCache() {
        File file = getCacheFile();
        if (!file.exists()) {
            return null;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] bytes = new byte[(int) in.length()];
            in.readFully(bytes);
            return new JSONObject(new String(bytes, UTF_8));
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void writeCache(String envelope) {
        try (FileOutputStream out = new FileOutputStream(getCacheFile())) {
            out.write(envelope.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
