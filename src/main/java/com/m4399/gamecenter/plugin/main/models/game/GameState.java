/*
 * Integer game state codes, with -1 for off and 1 for online, plus a getter through which
 * implementers report their code.
 */
package com.m4399.gamecenter.plugin.main.models.game;

public interface GameState {

    public static final int STATE_OFF = -1;
    public static final int STATE_ONLINE = 1;
    public static final int STATE_TEST = 11;
    public static final int STATE_EXPECT = 12;
    public static final int STATE_SUBSCRIBE = 13;

    public int getGameState();
}
