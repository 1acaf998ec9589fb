/*
 * Extracts the zip entries whose names start with a prefix into a target directory. It can run on
 * the calling thread or on an AsyncTask. The asynchronous method runs the synchronous one in the
 * background and reports its boolean result to the listener on the main thread. Each entry's
 * destination is checked against the target directory before anything is written.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压缩工具类
 * 
 */
public class ZipUtils {
	/**
	 * 线程异步解压zip类型文件
	 * @param zipFilePath 文件路径
	 * @param filePath 保存路径
	 * @param removeZipFloder 只解压名称以此前缀开头的条目
	 * @param onUnZipListener  解压listener
	 */
	public static void upZipFile(final String zipFilePath, final String filePath, final String removeZipFloder, final OnUnZipListener onUnZipListener) {
		AsyncTask<Void,Integer,Boolean> unZipTask = new AsyncTask<Void,Integer,Boolean>(){

			@Override
			protected Boolean doInBackground(Void... params) {
				// Runs off the main thread; AsyncTask then calls onPostExecute with the result on
				// the main thread.
				return syncUpZipFile(zipFilePath,filePath,removeZipFloder);
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				notifyResult(aBoolean);
			}

			private void notifyResult(Boolean result) {
				if (onUnZipListener != null) {
					if (!result) {
						onUnZipListener.onUnZipFail();
					} else {
						onUnZipListener.onUnZipComplete();
					}
				}
			}

		};

		unZipTask.execute();
	}

	/**
	 * 同步解压zip类型文件
	 * @param zipFilePath 文件路径
	 * @param filePath 保存路径
	 * @param removeZipFloder 只解压名称以此前缀开头的条目
	 * @return 是否解压成功
	 */
	public static boolean syncUpZipFile(String zipFilePath, String filePath, String removeZipFloder) {
		try {
			ZipFile zipFile = new ZipFile(zipFilePath);
			File baseDir = new File(filePath + "/");
			Enumeration emu = zipFile.entries();
			while (emu.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) emu.nextElement();
				String currentEntry = entry.getName();
				// The prefix is not stripped: with prefix res/, the entry res/a.png is written to
				// filePath/res/a.png. Entries without the prefix are skipped.
				if(currentEntry.startsWith(removeZipFloder)){
					// Checked before anything is created for the entry; the IOException is caught
					// below and the call returns false.
					if (!isInsideDir(baseDir, new File(filePath + "/" + currentEntry))) {
						zipFile.close();
						throw new IOException("Zip entry is outside the target directory: " + currentEntry);
					}
					// 会把目录作为一个file读出一次，所以只建立目录就可以，之下的文件还会被迭代到。
					if (entry.isDirectory()) {
						System.out.println("正在创建解压目录 - " + currentEntry);
						File desDir = new File(filePath + "/" + currentEntry);
						if (!desDir.exists()) desDir.mkdirs();
					} else {
						System.out.println("正在创建解压文件 - " + currentEntry);
						String desFileName = filePath + "/" + currentEntry;
						// Cuts at the last slash to get the parent folder, e.g.
						// filePath/res/img/a.png gives filePath/res/img, which is created before
						// the file is opened.
						desFileName  = desFileName.substring(0, desFileName.lastIndexOf("/"));
						File desDir = new File(desFileName);
						if (!desDir.exists()) desDir.mkdirs();
						BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath + "/" + currentEntry));
						BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
						// Copies in 1024-byte chunks until read returns -1.
						byte[] buffer = new byte[1024];
						int readCount = bis.read(buffer);
						while (readCount != -1) {
							bos.write(buffer, 0, readCount);
							readCount = bis.read(buffer);
						}
						bos.close();
					}
				}
			}
			zipFile.close();
			// Reached only when every entry was handled; any exception above ends at return false.
			return true;
		} catch (ArrayIndexOutOfBoundsException e) {
			
		} catch (java.lang.IndexOutOfBoundsException e) {
			
		}catch (java.io.IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	private static boolean isInsideDir(File baseDir, File target) throws IOException {
		// Canonical paths resolve .. segments, so a name like res/../../x lands outside the base.
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		// The trailing separator stops a sibling such as /data/outx from matching the base
		// /data/out.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}

	/**
	 * 解压回调
	 */
	public interface OnUnZipListener{
		/**
		 * 解压失败回调
		 */
		void onUnZipFail();

		/**
		 * 解压成功回调
		 */
		void onUnZipComplete();
	}
}
