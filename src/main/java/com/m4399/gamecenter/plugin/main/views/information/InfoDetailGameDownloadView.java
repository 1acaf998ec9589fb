/*
 * Shows one game as a tappable card with its icon, flag icon, name, formatted download count with
 * game type, and a download button bound to the same GameModel. Every constructor inflates the
 * layout and makes the card its own click listener. bindView must run before any click, because
 * onClick reads the stored model. Taps on the card body or icon record events and open that game's
 * detail page. Taps on the download button only record the shared item event.
 */
package com.m4399.gamecenter.plugin.main.views.information;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.utils.ImageProvide;

public class InfoDetailGameDownloadView extends RelativeLayout implements View.OnClickListener {

    private GameModel gameModel;

    private ImageView gameIconView;
    private ImageView iconFlagView;
    private TextView gameNameView;
    private TextView downloadNumView;
    private DownloadButton downloadButton;

    public InfoDetailGameDownloadView(Context context) {
        super(context);
        initView();
    }

    public InfoDetailGameDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InfoDetailGameDownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public InfoDetailGameDownloadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Called by every constructor. Inflating into this view comes first so that the findViewById
     * lookups below can find the child views, and the whole card becomes its own click target.
     */
    private void initView() {
        inflate(getContext(), R.layout.m4399_view_info_detail_download_view, this);
        setOnClickListener(this);
        gameIconView = (ImageView) findViewById(R.id.gameIconImageView);
        iconFlagView = (ImageView) findViewById(R.id.iv_icon_flag);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        downloadNumView = (TextView) findViewById(R.id.tv_loadNumAndType);
        downloadButton = (DownloadButton) findViewById(R.id.gameDownloadButton);
    }

    /**
     * Keeps the model for onClick, fills each child from it, and hands the same model to the
     * download button so the card and the button describe one game. The icon shows the default
     * placeholder until the image has loaded.
     */
    public void bindView(GameModel model) {
        gameModel = model;

        ImageProvide.with(getContext()).load(model.getIconUrl()).wifiLoad(true)
                .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                .asBitmap().into(gameIconView);
        gameNameView.setText(model.getAppName());
        // The formatted count and the game type are joined by two spaces, for example "1.2万  RPG"
        // if the formatter returns "1.2万".
        downloadNumView.setText(DownloadUtils.formatDownloadCount1(getContext(), model.getDownloadNum()) + "  " + model.getGameType());
        iconFlagView.setImageResource(FlagIconResolver.getGameIconRes(model.getIconFlagType()));

        downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
        downloadButton.bindDownloadModel(model);
        // Tags downloads started from this card with their own event name. Then this view is also
        // made the button's click listener.
        downloadButton.getDownloadAppListener().setUmengEvent("add_game_news_download");
        downloadButton.setOnClickListener(this);

        gameIconView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Icon taps record one extra event before the shared item event that every tap records.
        switch (v.getId()) {
            case R.id.gameIconImageView:
                UMengEventUtils.onEvent("ad_guide_detail_game_icon");
                break;
        }
        UMengEventUtils.onEvent("add_game_news_item");

        // Taps on the download button stop here, so only the card body and the icon open the
        // detail page. This step needs bindView to have set gameModel.
        if (v.getId() != R.id.gameDownloadButton) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.game.id", gameModel.getAppId());
            bundle.putString("intent.extra.game.name", gameModel.getAppName());
            RouteManager.getInstance().openGameDetail(getContext(), bundle);
        }
    }
}
