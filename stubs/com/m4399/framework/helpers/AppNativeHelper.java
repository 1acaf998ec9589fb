// Stands in for the host's framework (com.m4399.framework.helpers.AppNativeHelper): digests,
// DES-CBC, request signs and patching.
// The DES key and IV and the sign key are local settings (system properties), none of them the
// maker's: gamecenter.des.key, gamecenter.des.iv, gamecenter.sign.key, each "localkey" when unset.
package com.m4399.framework.helpers;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import io.sigpipe.jbsdiff.Patch;

public class AppNativeHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String LOCAL_DEFAULT = "localkey";

    private static byte[] setting(String name) {
        byte[] value = System.getProperty(name, LOCAL_DEFAULT).getBytes(UTF_8);
        byte[] bytes = new byte[8];
        System.arraycopy(value, 0, bytes, 0, Math.min(8, value.length));
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lower-case hex MD5 of the UTF-8 text.
     */
    public static String getMd5(String text) {
        return hex(md5().digest(text.getBytes(UTF_8)));
    }

    public static String getFileMd5(String path) {
        return getFileMd5(new File(path));
    }

    /**
     * Lower-case hex MD5 of the file's bytes, "" when it cannot be read.
     */
    public static String getFileMd5(File file) {
        MessageDigest digest = md5();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                digest.update(buffer, 0, count);
            }
            return hex(digest.digest());
        } catch (IOException e) {
            return "";
        } finally {
            close(in);
        }
    }

    private static byte[] desCbc(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(setting("gamecenter.des.key"))),
                new IvParameterSpec(setting("gamecenter.des.iv")));
        return cipher.doFinal(input);
    }

    /**
     * Base64 (no line breaks) of the DES-CBC cipher of the UTF-8 text; "" on failure.
     */
    public static String desCbcEncrypt(String text) {
        try {
            return Base64.encodeToString(desCbc(Cipher.ENCRYPT_MODE, text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reverses desCbcEncrypt; "" when the text is not such a cipher.
     */
    public static String desCbcDecrypt(String text) {
        try {
            return new String(desCbc(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The request sign of the input: MD5 of the input followed by the sign key.
     */
    private static String sign(String input) {
        return getMd5(input + System.getProperty("gamecenter.sign.key", LOCAL_DEFAULT));
    }

    public static String getServerApi(String input) {
        return sign(input);
    }

    public static String getGiftApi(String input) {
        return sign(input);
    }

    public static String getHebiApi(String input) {
        return sign(input);
    }

    public static String getDailySignApi(String input) {
        return sign(input);
    }

    /**
     * Writes newPath from the old file and a BSDIFF40 patch; 0 on success, -1 on failure.
     */
    public static int applyPatch(String oldPath, String patchPath, String newPath) {
        OutputStream out = null;
        try {
            byte[] old = java.nio.file.Files.readAllBytes(new File(oldPath).toPath());
            byte[] patch = java.nio.file.Files.readAllBytes(new File(patchPath).toPath());
            out = new FileOutputStream(newPath);
            Patch.patch(old, patch, out);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            close(out);
            out = null;
            new File(newPath).delete();
            return -1;
        } finally {
            close(out);
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
