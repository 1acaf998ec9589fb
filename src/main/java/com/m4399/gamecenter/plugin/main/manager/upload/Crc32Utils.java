/*
 * Computes CRC32 checksums for a byte range or a whole file. The file variant reads in 64 KB
 * blocks, so the whole file is never held in memory.
 */
package com.m4399.gamecenter.plugin.main.manager.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;

public final class Crc32Utils {

    //计算字节数组的CRC32值
    public static long bytes(final byte[] buffer, final int offset, final int length)
    {
        final CRC32 crc32 = new CRC32();
        crc32.update(buffer, offset, length);
        return crc32.getValue();
    }

    //计算字节数组的CRC32值
    public static long bytes(final byte[] buffer) {
        return bytes(buffer, 0, buffer.length);
    }

    //计算文件的CRC32值
    public static long file(final File file) throws IOException
    {
        // The stream is opened outside the try, so a file that cannot be opened throws
        // FileNotFoundException to the caller.
        final FileInputStream inputStream = new FileInputStream(file);
        final byte[] buffer = new byte[65536];		//文件缓冲区64Kb
        int read;

        final CRC32 crc32 = new CRC32();

        try {
            while ((read = inputStream.read(buffer)) != -1) {
                crc32.update(buffer, 0, read);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            inputStream.close();
        }
        return crc32.getValue();
    }
}
