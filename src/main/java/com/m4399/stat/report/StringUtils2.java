/*
 * Static helpers for MD5 hex digests, for reading streams with optional gzip decoding, for quiet
 * closing and for file writing. They also reduce stack traces to an error id or a cause line. The
 * two MD5 helpers differ: md5Hex gives upper-case hex, while md5 gives lower-case hex, or "err" on
 * failure. writeStringToFile rethrows failures from directory creation and from closing as
 * unchecked exceptions through sneakyThrow.
 */
package com.m4399.stat.report;

import android.text.TextUtils;

import com.m4399.stat.StatConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

public class StringUtils2 {
	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator");

	public static String md5Hex(String val) {
		if (val == null) {
			return null;
		}
		String md5Str;
		try {
			byte[] data = val.getBytes();
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(data);
			byte[] messageDigest = algorithm.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// %02X pads each byte to two upper-case hex digits, giving 32 characters for an
				// MD5 digest.
				hexString.append(String.format("%02X", messageDigest[i]));
			}
			md5Str = hexString.toString();
		} catch (Exception e) {
			md5Str = val.replaceAll("[^[a-z][A-Z][0-9][.][_]]", "");
		}
		return md5Str;
	}
	
	public static void writeStringToFile(File file, String data){
		try {
			if (file != null) {
				File parent = file.getParentFile();
				if(parent != null){
					if(!parent.exists()){
						if(!parent.mkdirs()){
							// The outer catch turns this into an unchecked exception, so callers
							// need not declare IOException.
							throw new IOException(parent.getAbsolutePath()+" make fail.");
						}
					}
				}
				RandomAccessFile raf = null;
				try {
					// Deleting first replaces the old content fully, because a RandomAccessFile
					// write alone would leave a longer old tail in place.
					if(file.exists()){
						file.delete();
					}
					file.createNewFile();
					raf = new RandomAccessFile(file, "rw");
					raf.write(data.getBytes("UTF-8"));
				} catch (IOException e) {
					// a failed write is ignored
				} finally {
					if (raf != null) {
						raf.close();
					}
				}
			}
		} catch (IOException e) {
			throw StringUtils2.<RuntimeException>sneakyThrow(e);
		}
	}
	
	public static void writeBytesToFile(File target, byte[] data) throws IOException {
		OutputStream os = new FileOutputStream(target);
		try {
			os.write(data);
			os.flush();
		} finally {
			closeQuietly(os);
		}
	}
	
	public static void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
			}
		}
	}
	
	public static byte[] readStream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int n;
		while ((n = is.read(b)) != -1) {
			bos.write(b, 0, n);
		}
		return bos.toByteArray();
	}
	
	public static String md5(String str) {
		MessageDigest md5 = null;
		String result = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(str.getBytes());
			byte[] m = md5.digest();

			StringBuffer md5sb = new StringBuffer();
			int a = 0;
			for (byte b : m) {
				a = b;
				// Maps a signed byte to 0..255, so -1 becomes 255 and prints as ff; single-digit
				// values get a leading 0.
				if (a < 0) {
					a += 256;
				}
				String s = Integer.toHexString(a);
				if (1 == s.length()) {
					md5sb.append("0");
				}
				md5sb.append(s);
			}

			result = md5sb.toString();
		} catch (Throwable e) {
			Logger.error("HELPER", "get MD5 error", e);
			result = "err";
		}

		return result;
	}
	
	public static byte[] readGzipStream(InputStream is) throws IOException {
		GZIPInputStream zis = new GZIPInputStream(is);
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] b = new byte[2 * 1024];
		int n;
		while ((n = zis.read(b)) != -1) {
			bos.write(b, 0, n);
		}
		// Closing the gzip stream also closes the wrapped input stream.
		zis.close();
		bos.close();

		return bos.toByteArray();
	}
	
	public static void closeQuietly(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
			}
		}
	}
	
	public static String buildErrorId(String stack) {
		if (stack == null || TextUtils.isEmpty(stack)) {
			return "";
		}
		
		// The number of leading lines always kept; a zero or negative setting means 1.
		int matchLine = StatConfig.errorIdLineMatchStrategy <= 0 ? 1 : StatConfig.errorIdLineMatchStrategy;

		// Strips line numbers such as ":42)", so the id does not change when only line numbers
		// shift.
		stack = stack.replaceAll(":\\d+?\\)", ")");
		
		String[] lines = stack.split("\n");
		StringBuilder sb = new StringBuilder();
		if (!StatConfig.errorIdFirstLineMatchFull) {
			// Keeps the first line only up to its first colon, which drops the exception message.
			String[] groups = lines[0].split(":");
			lines[0] = groups[0];
		}
		// Only the first 30 lines are scanned. After the kept lines, the first "Caused by" line is
		// added and the scan ends. Example with matchLine 1 over "E: msg", "at a(B.java:3)",
		// "Caused by: F": the result is md5 of "E" + "Caused by: F".
		int len = lines.length <= 30 ? lines.length
				: 30;
		for (int i = 0; i < len; i++) {
			if (i < matchLine) {
				sb.append(lines[i]);
			} else {
				if (lines[i].contains("Caused by")) {
					sb.append(lines[i]);
					break;
				}
			}

		}
		return md5(sb.toString());
	}
	
	public static String extractCausedBy(String stack){
		if(stack == null || TextUtils.isEmpty(stack)){
			return "";
		}
		String[] lines = stack.split("\n");
		if(lines.length == 0){
			return "";
		}else{
			String result = lines[0];
			int len = lines.length;
			// Returns the first line containing "Caused by:", or else the first line of the trace.
			for(int m = 0; m < len; m++){
				if(lines[m].contains("Caused by:")){
					result = lines[m];
					break;
				}
			}
			return result;
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure makes this cast unchecked, so a checked exception escapes without a
		// throws clause; callers write throw in front of the call to satisfy the compiler.
		throw (T) thrown;
	}
}
