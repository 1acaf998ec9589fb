/*
 * A GameModel that also carries an edit flag, which only its setter changes; parsing and clearing
 * are inherited unchanged.
 */
package com.m4399.gamecenter.plugin.main.models.favorite;

import com.m4399.gamecenter.plugin.main.models.game.GameModel;

public class FavoriteGameModel extends GameModel {
    private boolean mEdit;

    public void setEdit(boolean edit) {
        mEdit = edit;
    }

    public boolean getEdit() {
        return mEdit;
    }
}
