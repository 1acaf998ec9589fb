/*
 * Plain JUnit tests of AppNativeHelper: a DES-CBC text round trip and its key property, the MD5 of
 * text and of files, and applying a binary patch built with jbsdiff. A temporary folder holds the
 * files each test makes.
 */
package com.m4399.framework.helpers;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Diff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

public class AppNativeHelperTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void desCbcRoundTripUsesTheKeySetting() {
        String cipher = AppNativeHelper.desCbcEncrypt("pass word 密码");
        assertNotEquals("pass word 密码", cipher);
        assertEquals("pass word 密码", AppNativeHelper.desCbcDecrypt(cipher));
        // With the "gamecenter.des.key" property set to another key, the same cipher text must no
        // longer decrypt to the original. The property is cleared in finally so other tests use
        // the usual key.
        System.setProperty("gamecenter.des.key", "otherkey");
        try {
            assertNotEquals("pass word 密码", AppNativeHelper.desCbcDecrypt(cipher));
        } finally {
            System.clearProperty("gamecenter.des.key");
        }
        // Input that is not valid cipher text decrypts to an empty string rather than throwing.
        assertEquals("", AppNativeHelper.desCbcDecrypt("not a cipher"));
    }

    @Test
    public void md5OfTextAndFile() throws Exception {
        // Expects the MD5 of "abc" as lowercase hex. A file holding the same bytes must give the
        // same value, and a missing file gives "".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppNativeHelper.getMd5("abc"));
        File file = folder.newFile();
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppNativeHelper.getFileMd5(file));
        assertEquals("", AppNativeHelper.getFileMd5(new File(folder.getRoot(), "none")));
    }

    @Test
    public void patchRebuildsTheNewFile() throws Exception {
        byte[] oldBytes = "version one of the game file".getBytes("UTF-8");
        byte[] newBytes = "version two of the game file, longer".getBytes("UTF-8");
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        // jbsdiff builds the patch that turns oldBytes into newBytes, in the format applyPatch is
        // expected to read.
        Diff.diff(oldBytes, newBytes, patch);
        File oldFile = folder.newFile("old.apk");
        File patchFile = folder.newFile("game.patch");
        Files.write(oldFile.toPath(), oldBytes);
        FileOutputStream out = new FileOutputStream(patchFile);
        patch.writeTo(out);
        out.close();
        File newFile = new File(folder.getRoot(), "new.apk");

        assertEquals(0, AppNativeHelper.applyPatch(oldFile.getPath(), patchFile.getPath(), newFile.getPath()));
        assertArrayEquals(newBytes, Files.readAllBytes(newFile.toPath()));

        // Passing the old file as the patch must fail with -1 and leave no output file behind.
        assertEquals(-1, AppNativeHelper.applyPatch(oldFile.getPath(), oldFile.getPath(), newFile.getPath()));
        assertFalse(newFile.exists());
    }
}
