// Stands in for the host's framework (com.m4399.framework.utils.FileUtils): files on the device's
// storage. Relative directories such as "/.m4399/images" lie under the external storage root.
package com.m4399.framework.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

    /**
     * The directory root + dir + subDir, made if missing; null when it cannot be made.
     */
    public static File getDir(String dir, String subDir) {
        File file = new File(Environment.getExternalStorageDirectory(), dir + subDir);
        if (!file.exists() && !file.mkdirs()) {
            return null;
        }
        return file;
    }

    /**
     * The file name in root + dir, whose directory is made if missing; the directory itself for an
     * empty name.
     */
    public static File getFile(String dir, String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        return TextUtils.isEmpty(name) ? folder : new File(folder, name);
    }

    /**
     * prefix + time + extension: ("IMG_", "jpg") and ("IMG_", ".jpg") both give "IMG_1500000000000.jpg".
     */
    public static String generateUniqueFileName(String prefix, String extension) {
        String ext = TextUtils.isEmpty(extension) || extension.startsWith(".") ? extension : "." + extension;
        return prefix + System.currentTimeMillis() + ext;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isDirectory() ? deleteDir(file) : file.delete();
    }

    /**
     * Deletes the directory with all it holds.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /**
     * Lets other apps (the package installer, a media player) read a file of this app's cache.
     */
    public static void chmodAppCacheFile(File file) {
        if (file == null) {
            return;
        }
        file.setReadable(true, false);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.setExecutable(true, false);
            parent.setReadable(true, false);
        }
    }

    public static void writeToFile(File file, String content) throws IOException {
        writeToFile(file, content, false);
    }

    public static void writeToFile(File file, String content, boolean append) throws IOException {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
        try {
            writer.write(content == null ? "" : content);
        } finally {
            close(writer);
        }
    }

    /**
     * The file's text (UTF-8), "" when it cannot be read.
     */
    public static String readFile(String path) {
        try {
            return new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), "UTF-8");
        } catch (IOException | RuntimeException e) {
            return "";
        }
    }

    public static boolean renameTo(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        return new File(from).renameTo(target);
    }

    public static boolean copyFile(String from, String to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Copies the folder's files and subfolders into the target folder; false when the source
     * cannot be listed or a file fails.
     */
    public static boolean copyFolder(String from, String to) {
        File[] children = new File(from).listFiles();
        if (children == null) {
            return false;
        }
        new File(to).mkdirs();
        boolean ok = true;
        for (File child : children) {
            String target = new File(to, child.getName()).getPath();
            ok &= child.isDirectory() ? copyFolder(child.getPath(), target) : copyFile(child.getPath(), target);
        }
        return ok;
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
