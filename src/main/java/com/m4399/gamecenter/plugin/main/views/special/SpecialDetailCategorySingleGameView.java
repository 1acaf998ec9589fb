/*
 * Displays one game in a special-topic row, showing its icon, name, download count and a download
 * button. bindView stores the model and wires the button. After the normal download handling, a
 * click posts a bus event when that game's download is running or pending. A tap anywhere else on
 * the cell opens the game detail for the bound model. The parent row sets itself through
 * setParentView.
 */
package com.m4399.gamecenter.plugin.main.views.special;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.utils.ImageProvide;

/**
 * 专题列表游戏
 */

public class SpecialDetailCategorySingleGameView extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView nameView;
    private TextView downloadCountView;
    private DownloadButton downloadButton;
    private SpecialDetailCategoryGameLineView parentView;
    /**
     * Set by bindView and read both by the cell's click handler and by the download listener when
     * a click happens.
     */
    private GameModel gameModel;

    public SpecialDetailCategorySingleGameView(Context context) {
        super(context);
        initView();
    }

    public SpecialDetailCategorySingleGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.m4399_view_special_detail_category_block_single_game_view, this);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        nameView = (TextView) findViewById(R.id.tv_name);
        downloadCountView = (TextView) findViewById(R.id.tv_download_count);
        downloadButton = (DownloadButton) findViewById(R.id.btn_download);
        downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
        setOnClickListener(this);
    }

    /**
     * Appends the download resource string to the count that formatMillion produces.
     */
    public void setGameDownloadCount(long count) {
        String downloadNumber = NumberFormatUtils.formatMillion(getContext(), count) +
                getResources().getString(R.string.download);
        downloadCountView.setText(downloadNumber);
    }

    public SpecialDetailCategoryGameLineView getParentView() {
        return parentView;
    }

    public void setParentView(SpecialDetailCategoryGameLineView parentView) {
        this.parentView = parentView;
    }

    /**
     * @param gameModel 游戏数据模型
     */
    public void bindView(GameModel gameModel) {
        this.gameModel = gameModel;
        // A placeholder icon is shown until the image loads.
        ImageProvide.with(getContext()).load(gameModel.getIconUrl()).wifiLoad(true).placeholder(R.drawable.m4399_patch9_common_gameicon_default).asBitmap().into(iconView);
        nameView.setText(gameModel.getAppName());
        setGameDownloadCount(gameModel.getDownloadNum());
        downloadButton.bindDownloadModel(gameModel);
        downloadButton.getDownloadAppListener().setUmengEvent("ad_album_details_game_download");
        // A new listener replaces the old one on every bind, so a rebound cell does not keep the
        // previous game's handler.
        downloadButton.setOnClickListener(new DownloadAppListener(getContext(), this.gameModel, iconView) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The download is looked up after super.onClick so that it reflects whatever the
                // base listener just started. A null result means no download is known for this
                // package, so nothing is posted.
                DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(SpecialDetailCategorySingleGameView.this.gameModel.getPackageName());
                if (downloadModel == null) {
                    return;
                }
                if (downloadModel.getStatus() == DownloadStatus.Runing || downloadModel.getStatus() == DownloadStatus.Pending) {
                    // Posts the package name for any listener subscribed to this bus tag.
                    RxBus.get().post("tag.game.list.download.recommend.show", SpecialDetailCategorySingleGameView.this.gameModel.getPackageName());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cell registers itself as its own click listener in initView, so this identity check
        // keeps clicks from other views out of the route.
        if (v == this) {
            RouteManager.getInstance().openGameDetail(getContext(), gameModel);
        }
    }
}
