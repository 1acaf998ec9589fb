/*
 * Extends the game model with a logo value and a kind id, read from the same JSON object after the
 * parent's own parsing, and reports a fixed download source of 1.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.IAppKind;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import org.json.JSONObject;

public class AppModel extends GameModel implements IAppKind {
    /**Logo*/
    private int mLogo;
    private int mKindId;

    @Override
    public int getDownloadSource() {
        return 1;
    }

    @Override
    public void parse(JSONObject data) {
        super.parse(data);
        mLogo = JSONUtils.getInt("logo", data);
        mKindId = JSONUtils.getInt("kind_id", data);
    }

    public int getLogo() {
        return mLogo;
    }

    @Override
    public void clear() {
        super.clear();
        mLogo = 0;
        mKindId = 0;
    }

    @Override
    public int getKindId() {
        return mKindId;
    }

    public void setKindId(int mKindId) {
        // Lets callers override the kind id that parse read from kind_id.
        this.mKindId = mKindId;
    }
}
