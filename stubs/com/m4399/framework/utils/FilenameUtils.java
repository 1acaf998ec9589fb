// Stands in for the host's framework (com.m4399.framework.utils.FilenameUtils).
package com.m4399.framework.utils;

public class FilenameUtils {

    /**
     * By the name's extension, ignoring case and any query: "a.GIF" and "http://h/a.gif?x=1" are gifs.
     */
    public static boolean isGif(String name) {
        if (name == null) {
            return false;
        }
        int query = name.indexOf('?');
        String path = query >= 0 ? name.substring(0, query) : name;
        return path.toLowerCase().endsWith(".gif");
    }
}
