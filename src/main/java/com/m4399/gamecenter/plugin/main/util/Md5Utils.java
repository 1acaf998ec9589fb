/*
 * Computes lowercase hexadecimal MD5 digests of files and resolves Android content, document and
 * file Uris to filesystem paths. getFileMd5 streams a file through MessageDigest and hands the
 * 16-byte digest to toHexString. getPathFromUri chooses a strategy by Uri authority or scheme. For
 * cases backed by a content provider it delegates to getDataColumn, which queries the resolver for
 * the _data column of the first matching row.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Returns null when the file does not exist or when reading or hashing throws; otherwise it
     * returns a 32-character lowercase hex string.
     */
    public static String getFileMd5(File file) {
        MessageDigest digest = null;
        FileInputStream in = null;
        String md5 = null;

        if(file.exists()){
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                byte[] buffer = new byte[1024];
                int len;
                // Reads in 1024-byte chunks so a large file is never held in memory whole; only
                // the len bytes actually read are fed to the digest.
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                md5 = toHexString(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally so it is released whether hashing succeeded or
                // threw.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return md5;
    }

    private static String toHexString(byte[] b) {
        char[] hex = {'0', '1', '2', '3', '4', '5', '6',
                '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        int len = b.length;
        char[] out = new char[len * 2];
        for (int i = 0; i < len; i++) {
            byte c = b[i];
            // Emits the high nibble first; the mask after the unsigned shift keeps the index in
            // 0..15 even for negative bytes: byte -1 promotes to 0xFFFFFFFF, shifts to 0x0FFFFFFF
            // and masks to 15, giving "ff".
            out[2 * i] = hex[(c >>> 4) & 0xF];
            out[2 * i + 1] = hex[c & 0xF];
        }
        return new String(out);
    }




    /**
     * 根据Uri获取真实路径
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getPathFromUri(final Context context, final Uri uri) {
        // DocumentProvider
        String path = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                // Document ids here have the form volume:relativePath; for example,
                // primary:Download/a.apk becomes the external storage directory plus
                // /Download/a.apk, while any other volume name is placed under /storage/.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary".equalsIgnoreCase(type)) {
                    path = Environment.getExternalStorageDirectory() + "/" + split[1];
                } else {
                    path = "/storage/" + type + "/" + split[1];
                }
            }
            // DownloadsProvider
            else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {

                final String id = DocumentsContract.getDocumentId(uri);
                // The document id must parse as a long; any other id leaves the path null.
                try {
                    // Builds a content Uri on the public downloads collection from the numeric id,
                    // so getDataColumn can look up its _data path.
                    final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                    path = getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // MediaProvider
            else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri = null;
                // Every media type is looked up by _ID in the external Files collection, using the
                // part of the document id after the colon, so images, video and audio share one
                // query.
                contentUri = MediaStore.Files.getContentUri("external");
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {split[1]};
                path = getDataColumn(context, contentUri, selection, selectionArgs);
            }
        } // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Plain content Uris are queried directly for their _data column; file Uris already
            // carry the path; any other scheme leaves the result null.
            path = getDataColumn(context, uri, null, null);
        } // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Get the value of the data column for this Uri.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        // Projects only _data and reads it from the first row; a null cursor or an empty result
        // gives null, and the finally block closes the cursor on every exit, including the early
        // returns.
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToFirst()) {
                return null;
            }
            // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result has
            // no _data column.
            final int column_index = cursor.getColumnIndexOrThrow(column);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }
}
