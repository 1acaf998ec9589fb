/*
 * Describes one performed task action and its parameters, and uses equals to decide whether a
 * task's own filter is satisfied by it.
 */
package com.m4399.gamecenter.plugin.main.manager.task;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 任务判断模型.
 */
public class TaskFilter implements Serializable {
    private String action;//需要完成的任务行为
    private HashMap<String, String> params;//任务行为参数

    public void setAction(String action) {
        this.action = action;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public String getAction() {
        return action;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public boolean equals(Object object) {
        // Called as performedFilter.equals(taskFilter): the actions must be equal, and then the
        // argument's parameters are the requirements checked against this object's values.
        if (object != null && object instanceof TaskFilter) {
            TaskFilter filter = (TaskFilter) object;
            if (filter.getAction() != null
                    && filter.getAction().equals(action)) {
                return matchesParams(filter.getParams());
            }
        }
        return false;
    }

    /**
     * 匹配参数
     */
    private boolean matchesParams(Map<String, String> params) {
        if (params == this.params) {
            return true;
        } else if (params != null && params.size() == 0) {
            return true;
        } else if (params == null || this.params == null) {
            return false;
        }

        for (String key : params.keySet()) {
            // Only non-empty required values must match. For example, a required accept_num of "3"
            // matches "3" but not "5" or a missing key.
            if (!TextUtils.isEmpty(params.get(key)) && !params.get(key).equals(this.params.get(key))) {
                return false;
            }
        }
        return true;
    }


}
