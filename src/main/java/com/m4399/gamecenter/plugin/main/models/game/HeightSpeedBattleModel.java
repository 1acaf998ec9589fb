/*
 * A BattleReportRelativeInfo that also carries a quan id, which HeightSpeedIndexModel copies in
 * from its game after parsing; it counts as empty when the inherited title is empty.
 */
package com.m4399.gamecenter.plugin.main.models.game;

import android.text.TextUtils;

import com.m4399.gamecenter.plugin.main.models.battlereport.BattleReportRelativeInfo;

public class HeightSpeedBattleModel extends BattleReportRelativeInfo{

    private int mQuanId;

    public void setQuanId(int quanId){
        this.mQuanId = quanId;
    }

    public int getQuanId(){
        return mQuanId;
    }

    @Override
    public void clear() {
        super.clear();
        this.mQuanId = 0;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mTitle);
    }
}
