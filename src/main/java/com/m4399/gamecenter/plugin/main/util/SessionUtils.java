/*
 * Holds one statistics session id per process: the current time in milliseconds followed by 16
 * random alphanumeric characters. It stays null until generateSessionId runs.
 */
package com.m4399.gamecenter.plugin.main.util;

import com.m4399.framework.utils.RandomUtils;

import java.util.Date;

/**
 * 统计Session 生成和获取类
 *
 */

public class SessionUtils {

    private static String sessionId = null;


  public static void generateSessionId(){
      sessionId = (new Date().getTime() + RandomUtils.randomAlphanumeric(16));
  }


    public static String getSessionId() {
        return sessionId;
    }

}
