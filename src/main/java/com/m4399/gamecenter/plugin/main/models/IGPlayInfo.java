/*
 * Declares a single flag telling whether an item requires the GPlay suite.
 */
package com.m4399.gamecenter.plugin.main.models;

public interface IGPlayInfo {

    boolean isNeedGPlaySuite();
}
