package com.m4399.support.utils;

import java.lang.reflect.Field;

/**
 * android.text.TextLine 的静态缓存会持有最后绘制的文字（及其 Span 引用的 Activity），
 * Activity 销毁时清空它
 */
public class TextLineCacheClearUtil {

    public static void clearTextLineCache() {
        try {
            Field field = Class.forName("android.text.TextLine").getDeclaredField("sCached");
            field.setAccessible(true);
            Object cached = field.get(null);
            if (cached instanceof Object[]) {
                Object[] lines = (Object[]) cached;
                synchronized (cached) {
                    for (int i = 0; i < lines.length; i++) {
                        lines[i] = null;
                    }
                }
            }
        } catch (Exception e) {
            // The field is hidden API; where it cannot be reached there is nothing to clear.
        }
    }
}
