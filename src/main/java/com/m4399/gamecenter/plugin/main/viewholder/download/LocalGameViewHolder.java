/*
 * Shows one installed game: its icon looked up by package name, its name, its size and an action
 * button labelled through AppKind. The action button launches the game through PluginUtils, and a
 * separate uninstall view calls ApkInstallHelper. Both handlers read the package name of the model
 * stored by the last bindView.
 */
package com.m4399.gamecenter.plugin.main.viewholder.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.utils.AppUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.AppKind;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class LocalGameViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    /**
     * Written by bindView, even when null, and read by onClick.
     */
    private LocalGameModel localGame;

    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private Button actionButton;

    private View uninstallView;

    public LocalGameViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.appIconImageView);
        nameView = (TextView) findViewById(R.id.tv_game_name);
        sizeView = (TextView) findViewById(R.id.tv_update_size);
        actionButton = (Button) findViewById(R.id.downloadButton);

        // The uninstall view is made visible and wired once, here, rather than on each bind.
        uninstallView = findViewById(R.id.btn_uninstall);
        uninstallView.setVisibility(View.VISIBLE);
        uninstallView.setOnClickListener(this);
        // 10 dp converted to pixels is added on every side of the uninstall view's touch area, so
        // taps just outside it still count.
        int padding = DensityUtils.dip2px(getContext(), 10);
        ViewUtils.expandViewTouchDelegate(uninstallView, padding, padding, padding, padding);
        actionButton.setOnClickListener(this);
    }

    /**
     * The model is stored before the null check, but the views are updated only for a non-null
     * model. A null bind therefore leaves the previous content on screen.
     */
    public void bindView(LocalGameModel localGame) {
        this.localGame = localGame;
        if (localGame != null) {
            Drawable drawable = AppUtils.getIconDrawableByPackageName(localGame.getPackageName());
            // Falls back to the default game icon when no drawable is found for the package.
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            } else {
                iconView.setImageResource(R.drawable.m4399_patch9_common_gameicon_default);
            }

            nameView.setText(localGame.getGameName());
            String gameSizeStr = getContext().getString(R.string.manage_game_size, StringUtils.formatByteSize(localGame.getGameSize()));
            sizeView.setText(gameSizeStr);

            // AppKind.getBtnTextResId picks the label from the model. On every bind the button is
            // also set to a single line and given the m4399_xml_selector_download_btn_orange
            // background.
            actionButton.setText(AppKind.getBtnTextResId(localGame));
            actionButton.setSingleLine();
            actionButton.setBackgroundResource(R.drawable.m4399_xml_selector_download_btn_orange);
        }
    }

    @Override
    public void onClick(View v) {
        // Decided by identity against the two stored views; clicks on any other view do nothing.
        if (v == uninstallView) {
            ApkInstallHelper.uninstallApp(localGame.getPackageName());
        } else if (v == actionButton) {
            //启动游戏
            PluginUtils.startAPP(getContext(), localGame.getPackageName());
        }
    }
}
