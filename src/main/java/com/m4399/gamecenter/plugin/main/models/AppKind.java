/*
 * Maps an integer kind id, read from any object implementing IAppKind, to one of three kinds and
 * to the string resource for its action button. Objects that are not IAppKind, and ids with no
 * matching kind, fall back to GAME.
 */
package com.m4399.gamecenter.plugin.main.models;

import com.m4399.gamecenter.plugin.main.R;

public enum AppKind {

    APP(13, R.string.game_download_status_open),
    GAME(0, R.string.game_download_status_play),
    OTHER(-1, R.string.game_download_status_play);

    private int mCode;
    private int mDescResId;

    public int getCode() {
        return this.mCode;
    }

    public int getDesc() {
        return mDescResId;
    }

    AppKind(int code, int descResId) {
        this.mCode = code;
        this.mDescResId = descResId;
    }

    /**
     * Linear search over values(). Any code other than 13, 0 or -1 yields GAME, so for example 5
     * maps to GAME, not OTHER.
     */
    private static AppKind codeOf(int code) {
        for (AppKind kind : values()) {
            if (kind.getCode() == code) {
                return kind;
            }
        }
        return GAME;
    }

    public static int getBtnTextResId(Object data) {
        int btnText = GAME.getDesc();
        if (data != null && data instanceof IAppKind) {
            btnText = codeOf(((IAppKind) data).getKindId()).getDesc();
        }
        return btnText;
    }

    public static AppKind getKind(Object data) {
        AppKind kind = GAME;
        if (data != null && data instanceof IAppKind) {
            kind = codeOf(((IAppKind) data).getKindId());
        }

        return kind;
    }
}
