/*
 * Lets a context supply its own install task flag string directly.
 */
package com.m4399.gamecenter.plugin.main.manager.task;

public interface TaskFlagProvider {
    // 安装的任务标识
    String getInstallTaskFlag();
}
