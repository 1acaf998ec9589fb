/*
 * Posts report bytes and online-config requests over HttpURLConnection and returns the response
 * body, or null. send and fetchOnlineConfig each make at most two attempts through sendRequest and
 * retry only on IOException. They then tell the optional SendListener of success or failure, while
 * sendRequest itself signals start and end. Each request carries a signature over the uncompressed
 * body, with its timestamp sent beside it, plus device and auth headers from StatConfig. The body
 * is gzip-encoded when the general prefs hold gzip = 1. fetchOnlineConfig also records the config
 * URL it reached, so later config requests send the stored policy version.
 */
package com.m4399.stat.report;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.m4399.stat.Hosts;
import com.m4399.stat.StatConfig;
import com.m4399.stat.dispatch.DeviceInfo;
import com.m4399.stat.dispatch.PolicyManager;
import com.m4399.stat.model.SendListener;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class ReportSender {
	/**
	 * This proxy address is used only when isWapNetwork returns true.
	 */
	private String proxyHost = "10.0.0.172";
	private int proxyPort = 80;
	private Context context;
	private SendListener listener;
	public ReportSender(Context context) {
		this.context = context;
	}

	/**
	 * Hashes data + app signature md5 + ts; sendRequest passes the same ts in the mts header.
	 */
	private String createSignature(String data, long ts) {
		StringBuilder sb = new StringBuilder();
		sb.append(data).append(DeviceInfo.getSignatureMd5(context))
				.append(ts);
		return StringUtils2.md5(sb.toString());
	}

	private boolean isWapNetwork() {
		// check permission
		boolean bool = false;
		// Without ACCESS_NETWORK_STATE the check is skipped and no proxy is used.
		if (PackageManager.PERMISSION_GRANTED != context.getPackageManager()
				.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE,
						context.getPackageName())) {
			return false;
		}

		try {
			ConnectivityManager cManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netinfo = cManager.getActiveNetworkInfo();
			// Only a non-null active network whose type is not 1 is checked, by comparing its
			// extra info with three names; any exception leaves the result false.
			if (netinfo != null && netinfo.getType() != 1) {
				String typeName = netinfo.getExtraInfo();
				if (typeName != null) {
					if (typeName.equals("cmwap") || typeName.equals("3gwap")
							|| typeName.equals("uniwap")) {
						bool = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}

	private byte[] gzipCompress(byte[] data) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(data.length);
		try {
			GZIPOutputStream gos = new GZIPOutputStream(baos);
			gos.write(data);
			gos.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return baos.toByteArray();
	}

	/**
	 * 生成请求的User-Agent
	 */
	private String buildUserAgent() {
		String agent = null;
		// A preset StatConfig.UA wins; otherwise the agent reads
		// app/versionName(android;model;release;resolution;network;versionCode).
		if (StatConfig.UA != null) {
			agent = StatConfig.UA;
			return agent;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(getAppName()).append("/")
		.append(DeviceInfo.getVersionName(context)).append("(android;")
		.append(DeviceInfo.getDeviceModel() + ";")
		.append(Build.VERSION.RELEASE + ";")
		.append(DeviceInfo.getScreenResolution(context) + ";")
		.append(DeviceInfo.getNetworkType2(context) + ";")
		.append(DeviceInfo.getVersionCode(context)).append(")");
		Logger.warn(getAppName());
		agent = sb.toString();
		return agent;
	}

	private String getAppName() {
		String packageName = StatConfig.APP_NAME;
		return packageName == null ? DeviceInfo.getPackageNameParts(context)
				: packageName;
	}

	private String buildUrl() {
		StringBuilder sb = new StringBuilder();
		// Host index 0 serves online mode and index 1 offline; the path appends
		// appKey/1.0/channel/UDID.
		if (StatConfig.isOnline()) {
			sb.append(Hosts.traceHosts[0]);
		} else {
			sb.append(Hosts.traceHosts[1]);
		}
		sb.append(StatConfig.getAppKey(context)).append("/")
		.append("1.0").append("/")
		.append(StatConfig.getChannel(context)).append("/")
		.append(StatConfig.getUDID(context));
		return sb.toString();
	}

	private String[] buildConfigUrl(){
		
		StringBuilder sb = new StringBuilder();
		if(StatConfig.isOnline()){
			sb.append(Hosts.traceHosts[0]);
		}else{
			sb.append(Hosts.traceHosts[1]);
		}
		sb.append(StatConfig.getAppKey(context))
		.append("/")
		.append("1.0")
		.append("/")
		.append(StatConfig.getChannel(context))
		.append("/")
		.append(StatConfig.getUDID(context))
		.append(".config")
		.append("?version=");
		// pureUrl ends in "?version=" and is the value fetchOnlineConfig stores after a successful
		// fetch.
		String pureUrl = sb.toString();
		String result = StatPreferences.getSendConfigPrefs(context).getString("online_config_url", "");
		// The policy version is sent only when the stored URL equals this one, ignoring case. A
		// changed host, app key, channel or UDID sends version 0 instead.
		if(pureUrl.equalsIgnoreCase(result)){
			sb.append(PolicyManager.getInstance(context).getPolicy().version);
		}else{
			sb.append("0");
		}
		return new String[]{sb.toString(),pureUrl};
	}
	
	public void setListener(SendListener listener){
		this.listener = listener;
	}
	
	public byte[] fetchOnlineConfig(){
		int retryCount = 0;
		String[] urls = buildConfigUrl();
		byte[] response = null;
		while (retryCount < 2) {
			try {
				// The body is a single zero byte. A non-200 reply returns null without an
				// exception, which ends the loop with no retry.
				response = sendRequest(new byte[] { 0x00 }, urls[0]);
				break;
			} catch (IOException e) {
				e.printStackTrace();
				retryCount++;
				Logger.warn("retry to send data");
			}
		}
		if (response != null) {
			if(listener != null){
				listener.onRequestSuccess();
			}
			// Recording urls[1] only on success makes the next buildConfigUrl send the current
			// policy version.
			StatPreferences.getSendConfigPrefs(context).edit().putString("online_config_url", urls[1]).apply();
		}else{
			if(listener != null){
				listener.onRequestFailure();
			}
		}
		return response;
	}
	
	public byte[] send(byte[] report) {
		int retryCount = 0;
		byte[] response = null;
		while (retryCount < 2) {
			try {
				response = sendRequest(report, buildUrl());
				break;
			} catch (IOException e) {
				e.printStackTrace();
				retryCount++;
				Logger.warn("retry to send data");
			}
		}
		if (response != null) {
			if(listener != null){
				listener.onRequestSuccess();
			}
		} else if(listener != null){
			listener.onRequestFailure();
		}
		return response;
	}

	/**
	 * Throws IOException on a network or I/O failure, which send and fetchOnlineConfig count as a
	 * failed attempt. Returns null for any status other than 200, and the decoded body on 200.
	 */
	public byte[] sendRequest(byte[] report, String url) throws IOException {
		HttpURLConnection connection = null;
		try {
			if(listener != null){
				listener.onRequestStart();
			}
			byte[] response = null;
			if (isWapNetwork()) {
				// set proxy
				Proxy proxy = new Proxy(Proxy.Type.HTTP,
						new InetSocketAddress(proxyHost, proxyPort));
				connection = (HttpURLConnection) new URL(url)
				.openConnection(proxy);
			} else {
				// no proxy
				connection = (HttpURLConnection) new URL(url).openConnection();
			}

			long ts = System.currentTimeMillis();
			connection.setRequestProperty("User-Agent", buildUserAgent());
			// The signature covers the report as decoded with the platform charset, before any
			// gzip is applied.
			connection.setRequestProperty("msign", createSignature(
					new String(report), ts));
			connection.setRequestProperty("mts", ts + "");

			connection.setRequestProperty("Content-Type",
					"application/json;charset=UTF-8");
			String deviceId = StatConfig.DEVICEID;
			// Falls back to the MAC address when StatConfig.DEVICEID is null or empty.
			connection.setRequestProperty("mdeviceId",
					TextUtils.isEmpty(deviceId) ? DeviceInfo
							.getMacAddress2(context) : deviceId);
			if(!StatConfig.isOnline()){
				connection.setRequestProperty("current-env", "trace/offline");
			}
			// The pauth and mauth headers are always sent, as empty strings when unset.
			if (StatConfig.pauth != null) {
				connection.setRequestProperty("pauth", StatConfig.pauth);
			} else {
				connection.setRequestProperty("pauth", "");
			}
			if (StatConfig.mauth != null) {
				connection.setRequestProperty("mauth", StatConfig.mauth);
			} else {
				connection.setRequestProperty("mauth", "");
			}

			connection.setConnectTimeout(10 * 1000);
			// read timeout
			connection.setReadTimeout(20 * 1000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			// A chunk length of 0 asks HttpURLConnection for its default chunk size, so the body
			// length need not be known up front.
			connection.setChunkedStreamingMode(0);
			// 禁用keep-alive
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				System.setProperty("http.keepAlive", "false");
			}

			// Content-Encoding must be set before getOutputStream, since request headers can no
			// longer be changed after that call.
			boolean gzip = StatPreferences.getGeneralConfigPrefs(context).getInt("gzip", 0) == 1;
			if (gzip) {
				connection.setRequestProperty("Content-Encoding", "gzip");
			}
			OutputStream out = connection.getOutputStream();
			if (gzip) {
				out.write(gzipCompress(report));
			} else {
				out.write(report);
			}

			out.flush();
			out.close();

			if(listener != null){
				// onRequestEnd fires after the body is written and before the status is read, so
				// it runs even for non-200 replies.
				listener.onRequestEnd();
			}
			
			int responseCode = connection.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				Logger.warn("response code: " + responseCode);
				return null;
			}
			Logger.info("response code: " + responseCode);
			Logger.debug("request to " + url);
			InputStream is = connection.getInputStream();
			try {
				// 读取头信息，以获得返回的数据编码
				if (!TextUtils.isEmpty(connection.getContentEncoding())
						&& connection.getContentEncoding()
						.equalsIgnoreCase("gzip")) {// gzip 格式
					response = StringUtils2.readGzipStream(is);
				} else {
					response = StringUtils2.readStream(is);
				}
			} finally {
				StringUtils2.closeQuietly(is);
			}
			return response;
		} catch (EOFException e) {
			Logger.error("Failed to send data.", e);
			throw e;
		} catch (Exception e) {
			Logger.error("Failed to send data.", e);
			throw e;
		} finally {

			// The connection is released on every path, including the early null return.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
