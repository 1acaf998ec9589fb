/*
 * Extracts from a zip archive each entry whose name ends with targetFilename and writes its bytes
 * to targetDir + "/" + targetFilename. Several matching entries all write to that one path, so the
 * last one wins. I/O errors are only printed, so a caller cannot tell a failure apart from success
 * or from finding no match.
 */
package com.m4399.upgrade;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipHelper {
    public static void unzipFile(String zipPath, String targetDir, String targetFilename) {
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(new BufferedInputStream(
                    new FileInputStream(zipPath)));
            ZipEntry entry;
            while ((entry = zipIn.getNextEntry()) != null) {
                // This is a suffix match on the full entry path, so both "lib/a.so" and "xa.so"
                // match "a.so".
                if (entry.getName().endsWith(targetFilename)) {
                    int BUFFER_SIZE = 4096;
                    byte[] buffer = new byte[BUFFER_SIZE];
                    BufferedOutputStream bos = new BufferedOutputStream(
                            new FileOutputStream(targetDir + "/"
                                    + targetFilename));
                    int count;
                    // read() returns -1 at the end of the current entry, not of the whole archive,
                    // so the outer loop can go on to the next entry.
                    while ((count = zipIn.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    bos.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
