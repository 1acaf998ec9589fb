/*
 * One-method contract: callers invoke clearExpandStates to reset an implementer's expand state.
 */
package com.m4399.gamecenter.plugin.main.manager.ad;

/**
 * 需要清空expand状态的对象实现此接口
 */
public interface ExpandStateClearable {

    void clearExpandStates();
}
