// Stands in for the host's framework (com.m4399.framework.utils.ObjectPersistenceUtils): serializable
// values kept one file per key in the app's files directory.
package com.m4399.framework.utils;

import com.m4399.framework.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectPersistenceUtils {

    private static File getFile(String key) {
        File dir = new File(BaseApplication.getApplication().getFilesDir(), "objects");
        dir.mkdirs();
        return new File(dir, key);
    }

    /**
     * The value must be Serializable; null removes the key.
     */
    public static void putObject(String key, Object value) {
        File file = getFile(key);
        if (value == null) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(file));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The stored value, null when none is stored or it cannot be read.
     */
    public static Object getObject(String key) {
        File file = getFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
