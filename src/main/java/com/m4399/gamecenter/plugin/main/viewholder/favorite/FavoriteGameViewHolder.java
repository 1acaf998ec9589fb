/*
 * Shows a favorited game in the shared game cell layout. It adds a cancel button that takes the
 * download button's place while the list is in edit mode. Callers bind a model and attach the
 * cancel handler separately.
 */
package com.m4399.gamecenter.plugin.main.viewholder.favorite;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.favorite.FavoriteGameModel;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.viewholder.GameCell;

public class FavoriteGameViewHolder extends GameCell {
    private Button cancelButton;

    public FavoriteGameViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        super.initView();
        cancelButton = (Button) findViewById(R.id.gameFavoriteCancel);
    }

    @Override
    public void bindView(GameModel model) {
        // Null is rejected before the parent cell reads the model, so the failure names its cause.
        if (model == null) {
            throw new IllegalStateException("game model should not be null");
        }
        super.bindView(model);
        // Only favorite models carry an edit flag. A plain game model leaves both buttons as the
        // parent cell set them.
        if (model instanceof FavoriteGameModel) {
            FavoriteGameModel favModel = (FavoriteGameModel) model;
            // Exactly one of the two buttons is visible: edit true shows cancel and hides
            // download, false does the reverse.
            cancelButton.setVisibility(favModel.getEdit() ? View.VISIBLE : View.GONE);
            mDownloadBtn.setVisibility((!favModel.getEdit()) ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnCancelClickListener(@Nullable View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
