/*
 * Static helpers for downloads. They format download counts from string resources, resolve a URL's
 * host to an IP with a cache per network, and turn a throwable's stack trace into text. They also
 * map a MIME type to a file extension, pick a file name that does not collide with an existing
 * file, and compute a file's MD5 as lowercase hex. parseIp tries NetUtils first and falls back to
 * a socket connect. bulidFileNameAndCheckExist depends on paseFileExtension, and getFileMd5
 * depends on toHexString.
 */
package com.m4399.download.utils;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.download.R;
import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.NetUtils;
import com.m4399.framework.utils.UMengEventUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.util.Random;

import timber.log.Timber;

/**
 * com.m4399.download.utils
 * 下载工具类
 */
public class DownloadUtils {

    /**
     * Keys are the network type name, ":" and the URL; only non-empty IPs are stored, so a failed
     * lookup is retried on the next call.
     */
    private static ArrayMap<String, String> ipCache = new ArrayMap<>();

    /**
     * Below limit, the raw count fills the first resource. Otherwise the second resource gets
     * count / limit (integer division) when useLower is set, else the raw count. With limit 10000,
     * 9999 gives "9999" in the first string and 25000 gives "2" in the second.
     */
    private static
    String formatCount(Context context, long count, long limit, @StringRes int lowerUnitResId, @StringRes int lowerUnitResId2, boolean useLower) {
        if (context == null) {
            throw new IllegalArgumentException("Context can't be null");
        }
        if (count < limit) {
            return context.getResources().getString(lowerUnitResId, String.valueOf(count));
        } else {
            String showCount = useLower ? String.valueOf((count / limit)) : String.valueOf(count);
            return context.getResources().getString(lowerUnitResId2, showCount);
        }
    }

    public static
    String formatDownloadCount1(Context context, long count) {
        // Both public formatters use a limit of 10000 and useLower true; they differ only in the
        // resource used at or above the limit.
        return formatCount(context, count, 10000L, R.string.game_download_count_unit_below_ten_thousand, R.string.game_download_count_unit_more_then_ten_thousand_v1, true);
    }

    public static
    String formatDownloadCount2(Context context, long count) {
        return formatCount(context, count, 10000L, R.string.game_download_count_unit_below_ten_thousand, R.string.game_download_count_unit_more_then_ten_thousand_v2, true);
    }

    public static String parseIp(String url) {
        if(ipCache == null) {
            ipCache = new ArrayMap<>();
        }
        // Because the network type is part of the key, switching networks triggers a fresh lookup
        // for the same URL.
        String networkAndIp = NetworkStatusManager.getCurrentNetwork().getNetworkTypeName() + ":" + url;
        if(ipCache.containsKey(networkAndIp)) {
            return ipCache.get(networkAndIp);
        }
        String ip = "";
        String httpEnv = (String) Config.getValue(SysConfigKey.HTTP_ENVIRONMENT);
        // Resolution only happens in the "online" or "ot" environments; any other environment
        // returns "" and caches nothing.
        if ("online".equals(httpEnv) || "ot".equals(httpEnv)) {
            String domain;
            // The host is taken by removing the scheme text and keeping everything before the
            // first "/".
            if (url.startsWith("https://")) {
                domain = url.replace("https://","");
            } else {
                domain = url.replace("http://","");
            }
            if (domain.contains("/")) {
                domain = domain.split("/")[0];
            }
            ip = NetUtils.getInetAddress(domain);
            if (TextUtils.isEmpty(ip)) {
                UMengEventUtils.onEvent("url_serverip_empty");
                // The fallback opens a TCP connection to port 80 of the host, and analytics events
                // record both the empty first lookup and a socket success.
                ip = resolveIpBySocket(domain);
                if (!TextUtils.isEmpty(ip)) {
                    UMengEventUtils.onEvent("url_serverip_by_socket");
                }
            }
            if(!TextUtils.isEmpty(ip)) {
                try {
                    ipCache.put(networkAndIp, ip);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return ip;
    }

    /**
     * Returns the address the socket connected to, or "" if the connect throws or does not finish
     * within 1000 ms; the finally block closes the socket in both cases.
     */
    private static String resolveIpBySocket(String domain) {
        Socket socket = null;
        String ip = "";
        try {
            socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(domain, 80);
            socket.connect(socketAddress, 1000);
            ip = socket.getInetAddress().getHostAddress();
        } catch (Exception e) {
            Timber.d("Error while closing socket.", e);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                    Timber.d("Error while closing socket.", e);
                }
            }
        }
        return ip;
    }

    /**
     * Returns "" if printing throws. The PrintWriter is closed before reading so its buffered
     * output reaches the StringWriter.
     */
    public static String buildStackTrace(Throwable throwable){
        String stackTrace = "";
        try{
            Writer w = new StringWriter();
            PrintWriter pw = new PrintWriter(w);
            throwable.printStackTrace(pw);//获取堆栈信息
            pw.close();
            stackTrace = w.toString();
        } catch (Exception e){
            e.printStackTrace();
        }
        return stackTrace;
    }

    /**
     * Only the three listed MIME types are mapped; any other value comes back unchanged and is
     * used as the extension. A null type throws NullPointerException from the string switch.
     */
    public static String paseFileExtension(String type) {
        switch (type) {
            case "application/vnd.android.package-archive":
                type = "apk";
                break;
            case "application/ppk":
                type = "ppk";
                break;
            case "application/zip":
                type = "zip";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * A null or empty name becomes "temp". If folder/name.ext exists, the loop tries name-1.ext
     * and then names with larger numbers, for up to 999 attempts. The last path tried is returned
     * either way.
     */
    public static String bulidFileNameAndCheckExist(String folderPath, String fileName, String mimeType){
        if(TextUtils.isEmpty(fileName)) fileName = "temp";
        String type = paseFileExtension(mimeType);
        String filePath = folderPath + File.separator +  fileName + "." + type;

        if(new File(filePath).exists()){
            String prefix = fileName + "-";
            int i = 1;
            int j = 1;
            Random r = new Random(SystemClock.uptimeMillis());
            for (; i < 1000; i++) {
                String fullName = prefix + j + "." + type;
                filePath = folderPath + File.separator +  fullName;
                if(!new File(filePath).exists()) break;
                // nextInt(i) yields 0..i-1, so the number grows by between 1 and i each round. For
                // example, at i = 2 it rises from 2 to 3 or 4. The random generator is seeded from
                // uptime.
                j += r.nextInt(i) + 1;
            }
        }
        return filePath;
    }


    /**
     * Returns null if the file does not exist or if reading or hashing throws; otherwise returns
     * 32 lowercase hex characters. The file is read in chunks of 1024 bytes until read returns 0
     * or -1.
     */
    public static String getFileMd5(File file) {
        String md5 = null;
        if (!file.exists()) {
            return md5;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) > 0) {
                digest.update(buffer, 0, len);
            }
            md5 = toHexString(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return md5;
    }

    private static String toHexString(byte[] b) {
        final char[] HEX_DIGITS = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'
        };
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            // Each byte becomes two characters, high nibble first. The masks drop sign extension,
            // so the byte 0xAF gives "af".
            sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b[i] & 0x0f]);
        }
        return sb.toString();

    }

}
