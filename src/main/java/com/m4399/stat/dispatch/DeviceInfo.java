/*
 * Collects device, system, app and network facts for the statistics SDK, mostly as strings with
 * empty or "Unknown" placeholders instead of exceptions. getDeviceInfo is the main assembler: it
 * calls the other getters and the DeviceIdentity held in the shared static deviceIds, and returns
 * one flat map keyed by fixed report field names. Several getters check a permission through
 * hasPermission before touching a system service. Version code and name are read once from
 * PackageManager, then cached in StatConfig static fields. Every member is static, so no instance
 * is needed.
 */
package com.m4399.stat.dispatch;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.m4399.stat.Hosts;
import com.m4399.stat.StatConfig;
import com.m4399.stat.model.DeviceIdentity;
import com.m4399.stat.report.Logger;
import com.m4399.stat.report.StringUtils2;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DeviceInfo {

	private static final String TAG = DeviceInfo.class.getName();
	/**
	 * Single DeviceIdentity shared by all callers and created once in the static block;
	 * getDeviceInfo, getMacAddress2 and getDeviceIdMd5 read identifiers through it.
	 */
	public static DeviceIdentity deviceIds;
	static
	{
		deviceIds = new DeviceIdentity();
	}
	
	/**
	 * Reads an int field of DisplayMetrics by name through reflection, so fields that are not
	 * public can still be read. Returns -1 when the field is missing or unreadable, which
	 * getScreenSize treats as a signal to fall back to the public pixel sizes.
	 */
	private static int getMetricsIntField(Object metrics, String field) {
		int ret = -1;
		try {
			Field f = DisplayMetrics.class.getDeclaredField(field);
			f.setAccessible(true);
			ret = f.getInt(metrics);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * The model set in StatConfig wins; Build.MODEL is used only while that value is null.
	 */
	public static String getDeviceModel() {
		return StatConfig.getDeviceModel() == null ? Build.MODEL
				: StatConfig.getDeviceModel();
	}
	
	/**
	 * Form-encodes in UTF-8, so "02:00 ab" becomes "02%3A00+ab"; null or empty input yields ""
	 * rather than null.
	 */
	public static String urlEncode(String url){
		String encodeUrl = "";
		if(!TextUtils.isEmpty(url)){
			try {
				encodeUrl = URLEncoder.encode(url,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encodeUrl;
	}
	
	/**
	 * 二进制转十六进制字符串
	 */
	private static String bytesToHex(byte[] bytes) {
		// Each byte becomes two uppercase hex digits, joined by colons, so a 16-byte digest gives
		// a 47-character string.
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// toHexString sign-extends negative bytes, e.g. -128 gives "ffffff80", so only the
			// last two digits are kept below; a single digit such as 5 is padded to "05".
			String single = Integer.toHexString(bytes[i]);
			int len = single.length();
			if (len == 1) {
				single = '0' + single;
			}
			if (len > 2) {
				single = single.substring(len - 2, len);
			}
			sb.append(single.toUpperCase());
			if (i < bytes.length - 1) {
				sb.append(':');
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds one report map from the getters. The MAC, IMEI and Android ID come from deviceIds and
	 * are URL-encoded, while bak_id and the other values are stored raw; some, such as
	 * display_name, can be null when their lookup fails.
	 */
	public static Map<String, Object> getDeviceInfo(Context context) {
        // 硬件信息
        String mac_address = urlEncode(deviceIds.getMacAddress(context));
        String imei =  urlEncode(deviceIds.getImei(context));
        String a_id =   urlEncode(deviceIds.getAndroidId(context));
        String bak_id =  deviceIds.getFingerprint(context);
        String idmd5 =  getDeviceIdMd5(context);
        String model =  getDeviceModel();
        String cpu =  getCpuInfo();
        String d_board =  Build.BOARD;
        String d_brand = Build.BRAND;
        // Build.TIME is the build timestamp in milliseconds, stored as its decimal text.
        String d_manutime =  Build.TIME + "";
        String d_manufacturer = Build.MANUFACTURER;
        String d_manuid = Build.ID;
        String d_name = Build.DEVICE;
        String d_px =  getScreenResolution(context);
        // 系统设置
        String time_zone =  getTimeZoneOffset(context) + "";
        // Index 0 is the country and index 1 the language.
        String[] temps = getCountryAndLanguage(context);
        String country =  temps[0];
        String language =  temps[1];
        String carrier =  getCarrierName(context);
        String display_name =  getAppLabel(context);
        // app相关信息
        String appkey =  StatConfig.getAppKey(context);
        String app_vn =  getVersionName(context);
        String app_vc =  getVersionCode(context);
        String channel =  StatConfig.getChannel(context);
        String sdk_v =  "1.0";
        String udid =  StatConfig.getUDID(context);
        String mdeviceId =  StatConfig.DEVICEID;
        // Null auth values become "", so the map never carries null for these two keys.
        String mauth =  StatConfig.mauth != null ? StatConfig.mauth : "";
        String pauth =  StatConfig.pauth!= null ? StatConfig.pauth : "";
        //其他信息
        String os = "android";
        String net =  getNetworkType2(context);
        String os_v = android.os.Build.VERSION.RELEASE;
		Map<String, Object> device = new HashMap<String, Object>();
		device.put("idmd5", idmd5);
		device.put("imei", imei);
		device.put("mac_address", mac_address);
		device.put("a_id", a_id);
		device.put("bak_id", bak_id);
		device.put("model", model);
		device.put("cpu", cpu);
		device.put("d_board", d_board);
		device.put("d_brand", d_brand);
		device.put("d_manutime", d_manutime);
		device.put("d_manufacturer", d_manufacturer);
		device.put("d_manuid", d_manuid);
		device.put("d_name", d_name);
		device.put("d_px", d_px);
		device.put("time_zone", time_zone);
		device.put("language", language);
		device.put("country", country);
		device.put("carrier", carrier);
		device.put("display_name", display_name);
		device.put("appkey", appkey);
		device.put("app_vn", app_vn);
		device.put("app_vc", app_vc);
		device.put("channel", channel);
		device.put("sdk_v", sdk_v);
		device.put("udid", udid);
		device.put("mdeviceId", mdeviceId);
		device.put("mauth", mauth);
		device.put("pauth", pauth);
		device.put("os", os);
		device.put("net", net);
		device.put("os_v", os_v);
		return device;
	}
	
 	/**
 	 * On API 23+ the context is asked directly; older releases query PackageManager for this app's
 	 * own package. Both compare the answer against PERMISSION_GRANTED.
 	 */
 	public static boolean hasPermission(final Context context, final String permission) {
 	    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
 	    	return  (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission));  
 	    }else{  
 			return (context.getPackageManager().checkPermission(permission,
 					context.getPackageName()) == PackageManager.PERMISSION_GRANTED);  
 	    }
	}
	
	/**
	 * Only the first line of /proc/cpuinfo is read, and the text after its first colon is returned
	 * trimmed, e.g. "Processor : ARMv7 rev 1" gives "ARMv7 rev 1"; a failed open or read returns
	 * "".
	 */
	public static String getCpuInfo() {
	    String result = null;
	    try {
	        FileReader localFileReader = new FileReader("/proc/cpuinfo");
	        if (localFileReader != null) {
	            try {
	                BufferedReader localBufferedReader = new BufferedReader(
	                        localFileReader, 1024);
	                result = localBufferedReader.readLine();
	                localBufferedReader.close();
	                localFileReader.close();
	            } catch (IOException e) {
	                Logger.error(TAG,"Could not read file /proc/cpuinfo", e);
	            }
	        }
	    } catch (FileNotFoundException e) {
	    	Logger.error(TAG,"Could not open file /proc/cpuinfo", e);
	    }
	    String cpuInfo = "";
	    if (result != null) {
	        // With no colon, indexOf returns -1 and substring(0) keeps the whole line.
	        int pos = result.indexOf(':');
	        cpuInfo = result.substring(pos + 1).trim();
	    }
	    return cpuInfo;
	}
	
	/**
	 * The first successful call caches the code in StatConfig.VERSION_CODE, and later calls return
	 * that cache without asking PackageManager. A lookup failure returns "" and leaves the cache
	 * empty, so the next call tries again.
	 */
	public static String getVersionCode(Context context) {
		String version = "";
		if (!TextUtils.isEmpty(StatConfig.VERSION_CODE)) {
			version = StatConfig.VERSION_CODE;
		} else {
			try {
				StatConfig.VERSION_CODE = String.valueOf(context
						.getPackageManager().getPackageInfo(
								context.getPackageName(), 0).versionCode);
				version = StatConfig.VERSION_CODE;
			} catch (PackageManager.NameNotFoundException e) {
				// do nothing
			}
		}
		return version;
	}
	
	/**
	 * Returns only the first line, or null for an empty file or a read error. A missing file
	 * surfaces as FileNotFoundException, so callers can move on to another path.
	 */
	private static String readFileLine(String filePath)
			throws FileNotFoundException {
		FileReader fileReader = new FileReader(filePath);
		BufferedReader bufReader = null;
		String fileLineContent = null;
		if (fileReader != null) {
			try {
				bufReader = new BufferedReader(fileReader, 1024);
				fileLineContent = bufReader.readLine();
			} catch (IOException e) {
				Logger.error(TAG,"fail to read from file " + filePath, e);
			} finally {
				// Both readers are closed in finally, whether or not the read succeeded.
				if (fileReader != null) {
					try {
						fileReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bufReader != null) {
					try {
						bufReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return fileLineContent;
	}

	/**
	 * Returns null at once when Hosts.checkDevice is off. Otherwise tries the three sysfs address
	 * files in order and returns the first line found; a file that fails to open is logged and the
	 * next one is tried.
	 */
	private static String getMacFromSysFiles() {
		if (!Hosts.checkDevice) 
		{
			return null;
		}
		String path[] = new String[] { "/sys/class/net/wlan0/address",
				"/sys/class/net/eth0/address",
				"/sys/devices/virtual/net/wlan0/address" };
		for (String filePath : path) {
			try {
				String fileLineContent = readFileLine(filePath);
				if (fileLineContent != null) {
					return fileLineContent;
				}
			} catch (Exception e) {
				Logger.error(TAG,"open file Failed",e);
			}
		}
		return null;
	}
	
	/**
	 * Same caching as getVersionCode, but in StatConfig.VERSION_NAME. A null versionName is
	 * returned as null, and since the cache stays empty it is looked up again on the next call.
	 */
	public static String getVersionName(Context context) {
		String version = "";
		if (!TextUtils.isEmpty(StatConfig.VERSION_NAME)) {
			version = StatConfig.VERSION_NAME;
		} else {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				StatConfig.VERSION_NAME = pi.versionName;
				version = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// do nothing
			}
		}
		return version;
	}
	
	/**
	 * Yields "" rather than null in three cases: null or empty input, an all-digit value equal to
	 * zero such as "000000", and "unknown" in any letter case. Everything else passes through
	 * unchanged.
	 */
	private static String nullIfInvalid(String in) {
		if (TextUtils.isEmpty(in)) {
			return "";
		}
		if (in.matches("[0-9]+")) {
			long val = Long.valueOf(in);
			if (val == 0) {
				return "";
			}
		} else {
			if (in.equalsIgnoreCase("unknown")) {
				return "";
			}
		}
		return in;
	}
	
	/**
	 * Delegates to DeviceIdentity.getGuid on the shared deviceIds.
	 */
	public static String getMacAddress2(Context context) {
			return deviceIds.getGuid(context);
	}
	
    /**
     * The result is "fail" when READ_PHONE_STATE is missing or the lookup throws. It is "" when
     * the reported ID is empty, zero or "unknown" (via nullIfInvalid), and the device ID
     * otherwise.
     */
    public static String getImei(Context context) {
    	String imei = "fail";
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
     
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				if (DeviceInfo.hasPermission(context,
						"android.permission.READ_PHONE_STATE")) {
					imei = tm.getDeviceId();
					imei = nullIfInvalid(imei);
					Logger.debug(TAG,"get device_id, IMEI: " + imei);
				} else {
					return imei;
				}
			} catch (Exception e) {
				Logger.warn(TAG,"No IMEI.", e);
				return imei;
			}
		} else {
			// A null TelephonyManager is only logged here; the getDeviceId call below then throws
			// inside the try, and the caught exception leaves "fail" as the result.
			if (tm == null) {
				Logger.warn(TAG,"get IMEI failed");
			}
			try {
				if (DeviceInfo.hasPermission(context,
						"android.permission.READ_PHONE_STATE")) {
					imei = tm.getDeviceId();
					imei = nullIfInvalid(imei);
				} else {
					return imei;
				}
			} catch (Exception e) {
				Logger.warn(TAG,"get IMEI failed", e);
			}
		}
         return imei;
    }
 
    /**
     * When Settings.Secure has no ANDROID_ID, falls back to Build.SERIAL on API 9+; on older
     * releases the empty value is returned as is.
     */
    public static String getAndroidId(Context context) {
        String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(android_id)) 
		{
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) 
			{
				android_id = Build.SERIAL;
			}
			Logger.debug(TAG,"get device_id, serial no: " + android_id);
		}
        return android_id;
    }
    
    /**
     * MD5 of the GUID from getMacAddress2; "" when that GUID is empty, so md5 is never called on
     * empty input.
     */
    public static String getDeviceIdMd5(Context context){
    	String imei_md5 =  "";
    	String imei = getMacAddress2(context);
    	if(!TextUtils.isEmpty(imei)){
			imei_md5 = StringUtils2.md5(imei);
		}
        return imei_md5;
    }
    
    /**
     * Width and height in the current orientation, e.g. "1080x1920" in portrait and "1920x1080" in
     * landscape; "" if the display cannot be read.
     */
    public static String getScreenResolution(Context context){
    	String resolution = "";
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
			resolution = "" + displayMetrics.widthPixels+ "x" +displayMetrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resolution;
    }
    
    /**
     * Returns a two-element array that starts as {"", ""}. It becomes {"WIFI", ""} when Wi-Fi is
     * connected and {"2G/3G", subtype name} when mobile is connected. It stays blank without
     * ACCESS_NETWORK_STATE.
     */
    public static String[] getNetworkTypeAndSubtype(Context context)
    {
    	String[] typeAndSubtype = new String[2];
    	typeAndSubtype[0] = "";
    	typeAndSubtype[1] = "";
    	try
    	{
    		if (!DeviceInfo.hasPermission(context,Manifest.permission.ACCESS_NETWORK_STATE))
    		{
    			typeAndSubtype[0] = "";
    		}
    		else
    		{
    			ConnectivityManager localConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    			if (localConnectivityManager == null) {
    				typeAndSubtype[0] = "";
    			} else {
    				// Wi-Fi is checked first, so a device connected to both reports "WIFI". A null
    				// NetworkInfo for either type throws and is caught, leaving the blank entries.
    				if ((localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).getState() == NetworkInfo.State.CONNECTED) {
    					typeAndSubtype[0] = "WIFI";
    				} else {
    					NetworkInfo localNetworkInfo = localConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    					if (localNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
    						typeAndSubtype[0] = "2G/3G";
    						typeAndSubtype[1] = localNetworkInfo.getSubtypeName();
    					}
    				}
    			}
    		}
    	}
    	catch (Exception localException)
    	{
    		localException.printStackTrace();
    	} 
    	return typeAndSubtype;
    }
    
	    /**
	     * Classifies the active network. Returns "UNKNOWN" when there is none, when it is neither
	     * connected nor connecting, and for any type not listed in the switch.
	     */
	    public static String getNetworkType2(Context context) {
        String state = "UNKNOWN";
        ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            switch (activeNetInfo.getType()) {
	            case ConnectivityManager.TYPE_WIFI:
	                state = "WIFI";
	                break;
	            case ConnectivityManager.TYPE_BLUETOOTH:
	                state = "BLUETOOTH";
	                break;
	            case ConnectivityManager.TYPE_WIMAX:
	                state = "WIMAX";
	                break;
	            case ConnectivityManager.TYPE_DUMMY:
	                state = "DUMMY";
	                break;
	            case ConnectivityManager.TYPE_ETHERNET:
	                state = "ETHERNET";
	                break;
	            case ConnectivityManager.TYPE_MOBILE:
	            case ConnectivityManager.TYPE_MOBILE_DUN:
	                // Mobile links are refined by radio type, e.g. NETWORK_TYPE_HSPA gives "3G"
	                // and NETWORK_TYPE_LTE gives "4G". Without permission the type stays
	                // NETWORK_TYPE_UNKNOWN and maps to "UNKNOWN".
	                TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	                int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
	                try {
	                    networkType = mTelephony.getNetworkType();
	                } catch (SecurityException e) {
	                    Logger.warn(TAG, "no permission to get network type", e);
	                }
	                switch (networkType) {
	                    case TelephonyManager.NETWORK_TYPE_GPRS:
	                    case TelephonyManager.NETWORK_TYPE_EDGE:
	                    case TelephonyManager.NETWORK_TYPE_CDMA:
	                    case TelephonyManager.NETWORK_TYPE_1xRTT:
	                    case TelephonyManager.NETWORK_TYPE_IDEN:
	                        state = "2G";
	                        break;
	                    case TelephonyManager.NETWORK_TYPE_UMTS://wcdma
	                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
	                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
	                    case TelephonyManager.NETWORK_TYPE_HSPA:
	                    case TelephonyManager.NETWORK_TYPE_HSDPA:
	                    case TelephonyManager.NETWORK_TYPE_HSUPA:
	                    case TelephonyManager.NETWORK_TYPE_HSPAP:
	                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
	                    case TelephonyManager.NETWORK_TYPE_EHRPD:
	                        state = "3G";
	                        break;
	                    case TelephonyManager.NETWORK_TYPE_LTE:
	                        state = "4G";
	                        break;
	                    default:
	                        state = "UNKNOWN";
	                        break;
	                }
		break;
	    case ConnectivityManager.TYPE_VPN:
		state = "VPN";
		break;
	    default:
		break;
	    }
	
        }
        return state;
    }

    /**
     * Goes through getNetworkTypeAndSubtype rather than getNetworkType2, so it needs
     * ACCESS_NETWORK_STATE and looks only at the Wi-Fi NetworkInfo state.
     */
    public static boolean isWifiConnected(Context context){
    	return "WIFI".equals(getNetworkTypeAndSubtype(context)[0]);
    }
    
    /**
     * Starts at true, so if anything in the lookup throws the method reports connected; a null
     * active network reports false.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean connected = true;
        ConnectivityManager mConnectivityManager = null;
        try {
            mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            connected = mNetworkInfo != null ? mNetworkInfo.isConnectedOrConnecting() : false;
        } catch (Exception e) {
        }
        return connected;
    }
 
    /**
     * Raw offset in whole hours, truncated by integer division, e.g. +5:30 (19800000 ms) gives 5.
     * The raw offset leaves out daylight saving. Returns 8 if the lookup throws.
     */
    public static int getTimeZoneOffset(Context context){
    	int value = 8;
    	try
    	{
    		Calendar calendar = Calendar.getInstance(getLocale(context));
    		if (calendar != null)
    		{
    			value = (calendar.getTimeZone().getRawOffset() / 3600000);
    		}
    		else
    		{
    			value = 8;
    		}
    	}
    	catch (Exception localException)
    	{
    		Logger.info(TAG, "error when get TimeZone", localException);
    	}
        return value;
    }
    
    /**
     * Index 0 holds the country and index 1 the language from getLocale, with "Unknown" in place
     * of a blank entry, e.g. a locale "en" with no country gives {"Unknown", "en"}.
     */
    public static String[] getCountryAndLanguage(Context context){
    	String[] countryAndLanguage = new String[2];
    	try
    	{
    		Locale locale = getLocale(context);
    		if (locale != null) {
    			countryAndLanguage[0] = locale.getCountry();
    			countryAndLanguage[1] = locale.getLanguage();
    		}
    		if (TextUtils.isEmpty(countryAndLanguage[0])) {
    			countryAndLanguage[0] = "Unknown";
    		}
    		if (TextUtils.isEmpty(countryAndLanguage[1])) {
    			countryAndLanguage[1] = "Unknown";
    		}
    	} catch (Exception localException) {
    		Logger.error(TAG, "file to get Locale info", localException);
    	}
        return countryAndLanguage;
    }
    
	/**
	 * Reads meta-data M4399STAT_APPKEY and trims it. A missing key, a missing meta-data bundle
	 * (which throws inside the try) or any other failure falls back to the package name.
	 */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			if (ai != null) {
				String appKey = ai.metaData.getString("M4399STAT_APPKEY");
				if (appKey == null) {
					Logger.info(TAG,"Could not read meta-data AppKey  from AndroidManifest.xml.");
				} else {
					return appKey.trim();
				}
			}
		} catch (Exception e) {
			Logger.error(TAG,"Could not read meta-data AppKey from AndroidManifest.xml.", e);
		}
		return DeviceInfo.getPackageName(context);
	}
	
    /**
     * On API 23+ the sysfs files are tried first, and WifiManager only if they give nothing
     * usable; older releases go straight to WifiManager. Passing the value through nullIfInvalid
     * makes the result "" rather than null when nothing is found.
     */
    public static String getMacAddressWithFallback(Context context) {
        String mac = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mac = nullIfInvalid(getMacFromSysFiles());
            if (TextUtils.isEmpty(mac)) {
                mac = nullIfInvalid(getWifiMacAddress(context));
            } 
        } else {
        		mac = nullIfInvalid(getWifiMacAddress(context));
        }
        return mac;
    }
    
  /**
   * Returns {shorter side, longer side} regardless of orientation, e.g. a 1920x1080 landscape
   * screen gives {1080, 1920}; null if the display cannot be read.
   */
  public static int[] getScreenSize(Context context) {
		int screenWidth = -1;
		int screenHeight = -1;
		try {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);
			// Apps without FLAG_SUPPORTS_SCREEN_DENSITIES get scaled metrics, so the noncompat
			// pixel fields are read instead. A -1 from either read drops back to widthPixels and
			// heightPixels.
			if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_SUPPORTS_SCREEN_DENSITIES) == 0) {
				screenWidth = getMetricsIntField(dm, "noncompatWidthPixels");
				screenHeight = getMetricsIntField(dm, "noncompatHeightPixels");
			}
			if (screenWidth == -1 || screenHeight == -1) {
				screenWidth = dm.widthPixels;
				screenHeight = dm.heightPixels;
			}
			int[] px= new int[2];
			if(screenWidth > screenHeight)
			{
				px[0] = screenHeight;
				px[1] = screenWidth;
			}
			else
			{
				px[0] = screenWidth;
				px[1] = screenHeight;
			}
			return px;
		} catch (Exception e) {
			Logger.error(TAG, "fail to read resolution", e);
			return null;
		}

	}
  
      /**
       * Network operator name from TelephonyManager; "Unknown" only when the lookup throws.
       */
      public static String getCarrierName(Context context) {
          String carrier = "";
          try {
              TelephonyManager telephonyManager = (TelephonyManager) context
                      .getSystemService(Context.TELEPHONY_SERVICE);
              carrier = telephonyManager.getNetworkOperatorName();
          } catch (Exception e) {
              Logger.info(TAG, "read carrier failed", e);
              carrier = "Unknown";
          }
          return carrier;
      }
      /**
       * Meta-data "CHANNEL" of any type is turned into text, so an integer 100 gives "100". Absent
       * meta-data or any failure gives "Unknown".
       */
      public static String getChannel(Context context) {
          try {
              ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                      context.getPackageName(), PackageManager.GET_META_DATA);
              if (ai != null && ai.metaData!=null) {
                  Object obj = ai.metaData.get("CHANNEL");
                  if(obj != null){
                      String channel = obj.toString();
                      if (channel != null) {
                          return channel;
                      }
                      Logger.debug(TAG, "Could not read meta-data Channel from AndroidManifest.xml.");
                  }
              }
          } catch (Exception e) {
        	  Logger.debug(TAG, "Could not read meta-data Channel from AndroidManifest.xml.");
              e.printStackTrace();
          } 
          return "Unknown";
   }

    
  	public static String getPackageName(Context context) {
  		return context.getPackageName();
  	}

  	/**
  	 * Hashes the first signing certificate. The signature bytes are parsed as X.509, the encoded
  	 * certificate is digested with MD5, and bytesToHex formats the result as 16 colon-separated
  	 * uppercase hex pairs. Returns null if the digest or encoding step throws.
  	 */
  	public static String getSignatureMd5(Context context) {
  		PackageManager pm = context.getPackageManager();

  		PackageInfo pi = null;
  		try {
  			pi = pm.getPackageInfo(getPackageName(context),
  					PackageManager.GET_SIGNATURES);
  		} catch (PackageManager.NameNotFoundException e) {
  			e.printStackTrace();
  		}
  		Signature sign = pi.signatures[0];
  		byte[] sx = sign.toByteArray();
  		InputStream certStream = new ByteArrayInputStream(sx);

  		// 获取证书对象
  		CertificateFactory certificateFactory = null;
  		try {
  			certificateFactory = CertificateFactory.getInstance("X509");
  		} catch (CertificateException e) {
  			e.printStackTrace();
  		}
  		X509Certificate x509Cert = null;
  		try {
  			x509Cert = (X509Certificate) certificateFactory
  					.generateCertificate(certStream);
  		} catch (CertificateException e) {
  			e.printStackTrace();
  		}
  		String sRet = null;
  		try {
  			MessageDigest md = MessageDigest.getInstance("MD5");
  			byte[] b = md.digest(x509Cert.getEncoded());
  			sRet = bytesToHex(b);

  		} catch (NoSuchAlgorithmException e) {
  			e.printStackTrace();
  		} catch (CertificateEncodingException e) {
  			e.printStackTrace();
  		}
  		return sRet;
  	}

  	public static String getPackageNameParts(Context context) {
  		String packageName = context.getPackageName();
  		packageName.split("\\.");
  		return packageName;
  	}

  	/**
  	 * Display label of the app as PackageManager resolves it; null when the lookup throws.
  	 */
  	public static String getAppLabel(Context context) {
  		String appLabel = null;
  		try {
  			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
  					context.getPackageName(), 0);
  			appLabel = pinfo.applicationInfo.loadLabel(
  					context.getPackageManager()).toString();
  		} catch (Exception e) {
  			Logger.debug(TAG, e);
  		}
  		return appLabel;
  	}

  	/**
  	 * Reads the system-wide configuration through Settings.System into a Configuration reset to
  	 * defaults. Falls back to Locale.getDefault, so the result is never null.
  	 */
  	private static Locale getLocale(Context context) {
  		Locale resultLocale = null;
  		try {
  			Configuration configuration = new Configuration();
  			configuration.setToDefaults();
  			Settings.System.getConfiguration(context.getContentResolver(),
  					configuration);
  			if (configuration != null)
  				resultLocale = configuration.locale;
  		} catch (Exception e) {
  			Logger.info(TAG, "fail to read user config_locale");
  		}
  		if (resultLocale == null)
  			resultLocale = Locale.getDefault();
  		return resultLocale;
  	}

  	/**
  	 * Returns "" when ACCESS_WIFI_STATE is missing or the call throws, and otherwise whatever
  	 * WifiInfo reports; getMacAddressWithFallback then normalises it through nullIfInvalid.
  	 */
  	private static String getWifiMacAddress(Context context) {
  		String mac = "";
  		try {
  			WifiManager wifiManager = (WifiManager) context
  					.getSystemService(Context.WIFI_SERVICE);
  			
  			if (hasPermission(context,"android.permission.ACCESS_WIFI_STATE")) {
  				 mac = wifiManager.getConnectionInfo().getMacAddress();
  			} else {
  				Logger.warn(TAG,"no permission to get mac address");
  			}
  		} catch (Exception e) {
  			Logger.warn(TAG,"fail to get mac address." + e.toString());
  		}
        return mac;
  	}
  	 
}
