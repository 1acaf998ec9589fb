/*
 * Reads the package descriptor out of a downloaded archive. paser creates a PackInfo only when the
 * file exists. readManifest then streams the zip entries, decodes the entry named mainifest.dat
 * with DecryPPKData and parses the result as JSON into that PackInfo. When the manifest gives no
 * unpacked size, it uses the summed compressed sizes of the archive instead. Read errors are
 * printed and swallowed, so the caller can get a PackInfo with zero size and no obb path, which
 * PPkInstaller treats as empty.
 */
package com.m4399.download.install.ppk;

import com.m4399.framework.utils.JSONUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

/**
 * ppk 辅助工具
 */

public class PPKHelper {

    /**
     * Returns null when nothing exists at filePath; otherwise it returns a PackInfo filled as far
     * as reading got.
     */
    public static PackInfo paser(String filePath) {
        File file = new File(filePath);
        PackInfo payloadInfo = null;
        if (file.exists()) {
            payloadInfo = new PackInfo();
            readManifest(file, payloadInfo);
        }
        return payloadInfo;
    }

    private static void readManifest(File file, PackInfo payloadInfo) {
        ZipInputStream zis = null;
        try {
            String mainifestInfo = "";
            FileInputStream fis = new FileInputStream(file);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze = null;
            // Running total of the compressed sizes of the file entries seen so far; it is used
            // only when the manifest yields no size.
            long zipSize = 0;
            while ((ze = zis.getNextEntry()) != null) {
                String zipName = ze.getName();
                if (!ze.isDirectory()) {
                    zipSize += ze.getCompressedSize();
                }
                if (zipName.equals("mainifest.dat")) {
                    byte[] content = new byte[1024];
                    int readSize = 0;
                    // The whole entry is collected in 1024-byte chunks before decoding, because
                    // decoding works on complete four-character groups.
                    while ((readSize = zis.read(content, 0, 1024)) != -1) {
                        mainifestInfo = mainifestInfo + new String(content, 0, readSize);
                    }
                    DecryPPKData data = new DecryPPKData();
                    mainifestInfo = data.decode(mainifestInfo);
                    JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(mainifestInfo);
                    payloadInfo.parse(jsonObject);
                    // A non-zero size from the manifest ends the scan early. With zero, the loop
                    // goes on and sums every remaining entry.
                    if (payloadInfo.getUpzipSize()!=0){
                        break;
                    }
                }
            }
            if (payloadInfo.getUpzipSize() == 0) {
                payloadInfo.setUpzipSize(zipSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
