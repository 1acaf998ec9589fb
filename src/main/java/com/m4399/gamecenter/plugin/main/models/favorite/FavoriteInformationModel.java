/*
 * An InformationModel with one extra boolean edit flag that only setEditInformation changes.
 */
package com.m4399.gamecenter.plugin.main.models.favorite;

import com.m4399.gamecenter.plugin.main.models.home.InformationModel;

public class FavoriteInformationModel extends InformationModel {

    private boolean mEditInformation;

    public void setEditInformation(boolean mEditInformation) {
        this.mEditInformation = mEditInformation;
    }

    public boolean getEditInformation() {
        return mEditInformation;
    }

}
