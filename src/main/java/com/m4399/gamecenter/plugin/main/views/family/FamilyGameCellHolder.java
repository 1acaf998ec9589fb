/*
 * A grid cell that shows one game icon with a delete badge on top. bindView stores the game model
 * in view tags, and the shared onClick reads those tags back to decide what a tap does. Taps on
 * the badge are passed to a listener set from outside. Taps on the icon open the game detail page.
 * A model whose app id is not positive counts as an empty slot: it gets a default icon, a hidden
 * badge and no icon tag, so tapping its icon does nothing.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.support.widget.GridViewLayout;

public class FamilyGameCellHolder extends GridViewLayout.GridViewLayoutViewHolder implements View.OnClickListener {

    private View.OnClickListener delClickListener;
    private ImageView delView;
    private ImageView gameIconView;

    public FamilyGameCellHolder(final Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        gameIconView = (ImageView) findViewById(R.id.iv_game_icon);
        delView = (ImageView) findViewById(R.id.iv_del);
        delView.setOnClickListener(this);
        gameIconView.setOnClickListener(this);
    }

    /**
     * With a non-empty icon URL, the placeholder is shown while the image loads. An empty or null
     * URL shows the edit-cell default image instead.
     */
    public void bindView(GameModel item) {
        if (!TextUtils.isEmpty(item.getIconUrl())) {
            setImageUrl(gameIconView, item.getIconUrl(), R.drawable.m4399_patch9_common_placeholder_gameicon_default);
        } else {
            gameIconView.setImageResource(R.mipmap.m4399_png_family_game_edit_cell_default);
        }
        // INVISIBLE rather than GONE keeps the badge's space in the layout, so empty and filled
        // cells line up the same.
        delView.setVisibility(item.getAppId() > 0 ? View.VISIBLE : View.INVISIBLE);
        // The model is attached to the badge so the delete listener can recover which game was
        // tapped through v.getTag().
        delView.setTag(item);
        if (item.getAppId() > 0) {
            gameIconView.setTag(R.id.glide_tag, item);
        } else {
            // The tag is cleared explicitly; otherwise a model left from an earlier bind would
            // stay on the view and an empty slot would open that old game.
            gameIconView.setTag(R.id.glide_tag, null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del:
                if (delClickListener != null) {
                    delClickListener.onClick(v);
                }
                break;
            case R.id.iv_game_icon:
                // A null tag means an empty slot (app id of 0 or less) or an unbound cell, and the
                // tap is ignored.
                if (v.getTag(R.id.glide_tag) != null) {
                    GameModel gameModel = (GameModel) v.getTag(R.id.glide_tag);
                    Bundle bundle = new Bundle();
                    // The detail route receives the game's id and name under these extra keys.
                    bundle.putInt("intent.extra.game.id",gameModel.getAppId());
                    bundle.putString("intent.extra.game.name",gameModel.getAppName());
                    RouteManager.getInstance().openGameDetail(getContext(),bundle);
                }
                break;
        }

    }

    /**
     * Until a listener is set, taps on the delete badge do nothing.
     */
    public void setDelClickListener(View.OnClickListener listener) {
        this.delClickListener = listener;
    }

}
