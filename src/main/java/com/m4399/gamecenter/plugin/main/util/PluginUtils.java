/*
 * Static helpers built on AppUtils: clipboard copy with a toast, icon lookup, reading package data
 * from APK archives, asset-name lookup, main-thread posting through the PluginApplication handler,
 * version-string comparison and app launch. readApkFileEndData and writeApkFileEndData share one
 * layout at the end of the archive, where the zip comment sits. That layout is the data followed
 * by its 2-byte little-endian length. The root asset listing is cached in a static field after its
 * first successful read.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.utils.AppUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.support.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.ZipFile;

public class PluginUtils extends AppUtils {
	public static void copyToClipboard(Context context, String content) {
		copyToClipboard(context, content, null);
	}

	public static void copyToClipboard(Context context, String content, String toast) {
		ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(content);
		// A null or empty toast falls back to the copy_to_clipboard string.
		if (TextUtils.isEmpty(toast)) {
			ToastUtils.showToast(context, context.getString(R.string.copy_to_clipboard));
		} else {
			ToastUtils.showToast(context, toast);
		}
	}

	/**
	 * 获取已安装应用的图标，失败时返回默认图标
	 */
	public static Drawable getGameIcon(Context context, String packname) {
		Drawable icon = null;
		try {
			PackageManager pm = context.getPackageManager();
			// This early exit returns null rather than the default icon; only an exception falls
			// through to the ic_notify fallback.
			if (pm == null || TextUtils.isEmpty(packname))
				return icon;
			return pm.getApplicationIcon(packname);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
		icon = PluginApplication.getContext().getResources().getDrawable(R.mipmap.ic_notify);
		return icon;
	}

	/**
	 * 读取安装包的包名称
	 */
	public static String getApkPackName(String path) {
		String name = "";
		try {
			PackageManager pm = PluginApplication.getApplication().getPackageManager();
			// getPackageArchiveInfo returns null for an archive it cannot parse; the resulting
			// NullPointerException is caught, leaving the empty default.
			PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			name = pi.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}

	/**
	 * 读取安装包的包Versioncode
	 */
	public static int getApkVersionCode(String path) {
		int code = 0;
		try {
			PackageManager pm = PluginApplication.getApplication().getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			// On any failure the result stays 0.
			code = pi.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	public static String getCurrentChannel() {
		// Uses getAssertsValue, so an asset named 4399channel_abc yields abc.
		return getAssertsValue("4399channel_");
	}

	public static boolean isQQInstalled(Context context) {
		try {
			return context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The packages of the installed apps that open web links, comma separated.
	 */
	public static String getBrowserPackages() {
		// A bare http URI matches every activity that can view web links; the result is an empty
		// string if none is found.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
		StringBuilder packages = new StringBuilder();
		for (ResolveInfo info : BaseApplication.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
			if (packages.length() > 0) {
				packages.append(',');
			}
			packages.append(info.activityInfo.packageName);
		}
		return packages.toString();
	}

	/**
	 * Root asset file names, filled on the first getAssertsValue call and never refreshed.
	 */
	private static String[] assetNames;

	/**
	 * 从asserts目录下获取信息。
	 */
	public static String getAssertsValue(String key) {
		try {
			// If listing throws, the field stays null and the next call retries.
			if (assetNames == null) {
				assetNames = BaseApplication.getApplication().getAssets().list("");
			}
			for (String str : assetNames) {
				// The first name containing the key anywhere wins, and every occurrence of the key
				// is removed from it.
				if (str != null && str.indexOf(key) != -1) {
					return str.replace(key, "");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取安装包的版本号
	 */
	public static String getApkVersionName(String path) {
		String versionName = "";
		try {
			PackageManager pm = PluginApplication.getApplication().getPackageManager();
			PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			// The result stays an empty string on failure, and may be null if the archive declares
			// no version name.
			versionName = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 在UI线程中运行
	 */
	public static void runOnUiThread(Runnable r) {
		// Runs inline when already on the thread id recorded by PluginApplication; otherwise it
		// posts, and r is dropped when no handler exists yet.
		if (Process.myTid() == PluginApplication.getMainThreadId()) {
			r.run();
		} else {
			Handler handler = PluginApplication.getHandler();
			if (handler != null)
				handler.post(r);
		}
	}

	/**
	 * 延迟运行
	 */
	public static void postDelayed(Runnable r, long delayMS) {
		// No null check here, so the handler must already exist.
		PluginApplication.getHandler().postDelayed(r, delayMS);
	}

	/**
	 * 比较版本号
	 * 
	 * @param verCode 版本号
	 * @return true表示与当前版本号相同，否则false
	 * 它支持 [主包版本号.插件版本号]
	 */
	public static boolean compareVersionCode(String verCode) {
		boolean ret = false;
		try {
			if (!TextUtils.isEmpty(verCode)) {
				String[] strVers = null;
				// Examples: "120" compares only the main code with the startup config. "120.5"
				// also requires the stored plugin version code to equal 5. Three or more parts
				// return false.
				if (!verCode.contains(".")) {
					strVers = new String[1];
					strVers[0] = verCode;
				} else {
					strVers = verCode.split("\\.");
				}
				int main_version_code = NumberUtils.toInt(strVers[0]);
				int app_version_code = BaseApplication.getApplication().getStartupConfig().getVersionCode();
				if (strVers.length == 1) {
					// 没有插件版本号，只比较主包版本号是否相同
					ret = main_version_code == app_version_code;
				} else if (strVers.length == 2) {
					// 既有主包版本号，也有插件版本号，那就比较主包、插件版本号是否都相同
					int plugin_version_code = (Integer) Config.getValue(PrefKey.MAIN_PLUGIN_VERSION_CODE);
					int update_plugin_version_code = NumberUtils.toInt(strVers[1]);
					if (app_version_code == main_version_code && plugin_version_code == update_plugin_version_code) {
						ret = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 启动APP
	 */
	public static void startAPP(Context ctx, String pname) {
		if (ctx == null || TextUtils.isEmpty(pname))
			return;
		// A toast is shown when ApkInstallHelper.startGame reports failure.
		if (!ApkInstallHelper.startGame(ctx, pname)) {
			ToastUtils.showToast(ctx, ctx.getString(R.string.download_game_is_delete));
		}
	}

	/**
	 * 读取APK文件末尾信息
	 */
	public static String readApkFileEndData(final File file) {
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "r");
			long fileLength = raf.length();
			byte[] byte_size = new byte[2];
			// The last two bytes hold the length written by writeApkFileEndData.
			long eocdOffset = fileLength - byte_size.length;
			raf.seek(eocdOffset);
			raf.readFully(byte_size);
			int byte_length = readLittleEndianShort(byte_size, 0);
			byte[] buffer = new byte[byte_length];
			// Example tail: 05 00 'a' 'b' 'c' 03 00 decodes length 3, then reads the three bytes
			// before it as "abc".
			raf.seek(eocdOffset - buffer.length);
			raf.readFully(buffer);
			return new String(buffer, "utf-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(raf != null) {
				try {
					raf.close();
				} catch (Exception e) {
					
				}
			}
		}
		return null;
	}
	
	/**
	 * 写APK文件末尾信息
	 */
	public static void writeApkFileEndData(final File file, final String data) {
		ZipFile zipFile = null;
		ByteArrayOutputStream baos = null;
		RandomAccessFile raf = null;
		try {
			// Opening the file as a ZipFile makes a non-zip file fail with an IOException before
			// anything is written.
			zipFile = new ZipFile(file);
			byte[] commentBytes = data.getBytes();
			// Both lengths are stored as signed 16-bit values, so the data must stay at most 32765
			// bytes.
			short commentLength = (short) commentBytes.length;
			baos = new ByteArrayOutputStream();
			baos.write(commentBytes);
			baos.write(toLittleEndianBytes(commentLength));
			byte[] buffer = baos.toByteArray();
			commentLength = (short) buffer.length;
			raf = new RandomAccessFile(file, "rw");
			long dataEnd = file.length();
			// This overwrites the last two bytes, taken to be the end record's comment-length
			// field, so the archive must currently end with an empty comment. The new comment
			// length covers the data plus its trailing 2-byte length.
			raf.seek(dataEnd - 2);
			raf.write(toLittleEndianBytes(commentLength));// 2 bytes zip commentLength
			raf.write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(zipFile != null) {
					zipFile.close();
				}
				if(baos != null) {
					baos.close();
				}
				if(raf != null) {
					raf.close();
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Little-endian assembly: bytes 03 00 give 3. The result is signed.
	 */
	private static short readLittleEndianShort(byte[] buffer, int offset) {
		ByteBuffer cb = ByteBuffer.allocate(2);
		cb.order(ByteOrder.LITTLE_ENDIAN);
		cb.put(buffer[offset]);
		cb.put(buffer[offset + 1]);
		return cb.getShort(0);
	}
	
	/**
	 * Example: 3 becomes the bytes 03 00. flip does not change the returned backing array.
	 */
	private static byte[] toLittleEndianBytes(short shortValue) {
		ByteBuffer bb = ByteBuffer.allocate(2);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		bb.putShort(shortValue);
		bb.flip();
		return bb.array();
	}
	
    /**
   	 * 拷贝assets下文件到指定目录
   	 * 目录递规
   	 * @param context 上下文
   	 * @param oldPath 需要拷贝的源目录
   	 * @param newPath 目标目录
   	 */
       public static void copyAssets(Context context, String oldPath, String newPath) {
           // Entries without a dot are treated as directories and copied recursively; entries with
           // a dot are copied as files. Child paths are built by concatenation, so newPath should
           // end with "/".
           String[] fileNames;
           try {
               fileNames = context.getResources().getAssets().list(oldPath);
           } catch (IOException e) {
               return;
           }
           File file = new File(newPath);
           // The mkdirs result is ignored; a missing directory later surfaces as a
           // FileNotFoundException from FileOutputStream, which is caught and printed.
           if (!file.exists()) {
               if(!file.mkdirs()) {
               }
           }
           for (String fileName : fileNames) {
           	InputStream is = null;
           	OutputStream fos = null;
           	try {
                   if (!fileName.contains(".")) {
                       if (0 == oldPath.length()) {
                           copyAssets(context, fileName, newPath+fileName+"/");
                       } else {
                           copyAssets(context, oldPath + "/" + fileName, newPath+fileName+"/");
                       }
                       continue;
                   }
                   
                   File outFile = new File(file, fileName);
           		// Existing files are deleted and rewritten rather than skipped.
           		if(outFile.exists()) {
           			outFile.delete();
           		}
                   if (0 != oldPath.length()) {
                   	is = context.getAssets().open(oldPath+"/"+fileName);
                   } else {
                   	is = context.getAssets().open(fileName);
                   }
                   
                   fos = new FileOutputStream(outFile);
               	int byteCount = 0;
               	byte[] buffer = new byte[1024];
               	while((byteCount = is.read(buffer)) > 0){
               		fos.write(buffer, 0, byteCount);
               	}
           	} catch (FileNotFoundException e) {
           		e.printStackTrace();
           	} catch (IOException e) {
           		e.printStackTrace();
           	} finally {
               	try {
					is.close();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
           	}
           }
       }
}
