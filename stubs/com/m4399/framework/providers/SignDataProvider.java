package com.m4399.framework.providers;

import android.support.v4.util.ArrayMap;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stands in for the host's framework: a provider whose parameters, from buildSignRequestParams,
 * are sent with "sign", the value buildSignValue gives for the URL followed by the parameters in
 * name order (an MD5 hex digest here).
 */
public abstract class SignDataProvider extends NetworkDataProvider {

    protected abstract void buildSignRequestParams(String url, ArrayMap<String, String> params);

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        ArrayMap<String, String> signParams = new ArrayMap<>();
        buildSignRequestParams(url, signParams);
        StringBuilder source = new StringBuilder(url);
        for (Map.Entry<String, String> entry : new TreeMap<>(signParams).entrySet()) {
            source.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        params.putAll((Map<String, Object>) (Map) signParams);
        params.put("sign", buildSignValue(source.toString()));
    }

    protected String buildSignValue(String source) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(Charset.forName("UTF-8")));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
