package com.m4399.gamecenter.plugin.main.manager.message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用于记录 ID ，数据去重管理器。
 */
public class RepeatChecker {

    private static RepeatChecker instance;
    private List<Long> recordedIds = Collections.synchronizedList(new ArrayList<Long>());

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static RepeatChecker getInstance() {
        if (instance == null) {
            instance = new RepeatChecker();
        }
        return instance;
    }

    /**
     * 判断 id 是否重复，未记录过的 id 会被记录。
     *
     * @param id the id
     * @return the boolean
     */
    public boolean isRepeat(long id) {
        return isRepeat(id, true);
    }

    /**
     * 判断 id 是否重复。
     *
     * @param id    the id
     * @param isAdd 未重复时是否记录该 id
     * @return the boolean
     */
    public synchronized boolean isRepeat(long id, boolean isAdd) {
        boolean isRepeat = false;
        // Id 0 is never treated as a repeat and never recorded.
        if (id != 0) {
            // Lookup is a linear scan, and the list only grows until clear() is called.
            if (recordedIds.contains(id)) {
                isRepeat = true;
            }
            if (!isRepeat && isAdd) {
                recordedIds.add(id);
            }
        }

        return isRepeat;
    }

    /**
     * 清除记录
     */
    public void clear() {
        recordedIds.clear();
    }


}
