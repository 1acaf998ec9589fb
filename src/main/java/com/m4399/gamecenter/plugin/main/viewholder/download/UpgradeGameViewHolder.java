/*
 * Extends the download-progress row for a game that has an update. It binds the download record
 * looked up by package name, keeps the recommend grid hidden, and fills an UpgradeIntroView with
 * the update log. Tapping the top area opens the game's detail page. Two pass-through methods
 * control the intro view's expanded detail.
 */
package com.m4399.gamecenter.plugin.main.viewholder.download;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.DownloadManager;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.upgrade.GameUpgradeModel;

public class UpgradeGameViewHolder extends DownloadProgressViewHolder {
    private UpgradeIntroView upgradeIntroView;
    private ViewGroup topLayout;

    public UpgradeGameViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        super.initView();
        upgradeIntroView = (UpgradeIntroView)findViewById(R.id.layout_update);
        topLayout = (ViewGroup)findViewById(R.id.ll_game_top);
        // Ignoring is switched off for this row: the ignore button loses its listener and gets the
        // hui_999999 text color.
        upgradeIntroView.setCanIgnore(false);
    }

    public void bindView(final GameUpgradeModel gameUpgradeModel) {
        if (gameUpgradeModel != null) {
            // The download model comes from DownloadManager by package name, not from the upgrade
            // model. If there is no download record for that package, the base bindView gets null
            // and leaves the progress views untouched. false keeps the recommend grid hidden.
            super.bindView(DownloadManager.getInstance().getDownloadInfo(gameUpgradeModel.getPackageName()), false);
            upgradeIntroView.setUpgradeIntro(gameUpgradeModel.getAppLog());
            // A new listener is set on each bind. It reads getData() when clicked and opens
            // nothing if there is no data.
            topLayout.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.game.package.name", ((GameUpgradeModel) getData()).getPackageName());
                        RouteManager.getInstance().openGameDetail(getContext(), bundle);
                    }
                }
            });
        }
    }

    public void setOnDetailClickListener(View.OnClickListener onClickListener) {
        upgradeIntroView.setOnDetailClickListener(onClickListener);
    }

    /**
     * Collapses the intro back to the short log, the same way the panel does on its own.
     */
    public void hiddenGameUpdateDetail() {
        upgradeIntroView.hiddenUpgradeDetail();
    }

    @Override
    public void onDestroy() {
        // The intro reference is dropped after the base teardown. setOnDetailClickListener and
        // hiddenGameUpdateDetail must not be called after this.
        super.onDestroy();
        if (upgradeIntroView != null) {
            upgradeIntroView = null;
        }
    }
}
