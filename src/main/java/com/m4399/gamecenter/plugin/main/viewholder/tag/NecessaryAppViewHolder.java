/*
 * Binds one essential-app cell inside a grid layout. The cell shows the name, the icon with a
 * default placeholder, a flag badge chosen from the model's logo value, and a download button that
 * shows the app size. Download analytics are tagged with the caller's source. The views are looked
 * up once in initView and reused on every bind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.models.home.NecessaryAppModel;
import com.m4399.gamecenter.plugin.main.widget.DownloadButton;
import com.m4399.support.widget.GridViewLayout;

/**
 * @ 必备应用的gridView item
 */
public class NecessaryAppViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
    public TextView tvGameName;
    public ImageView ivIcon;
    public ImageView ivIconFlag;
    private DownloadButton downloadButton;

    public NecessaryAppViewHolder(Context context, View converView) {
        super(context, converView);
    }

    @Override
    protected void initView() {
        ivIcon = (ImageView) findViewById(R.id.gameSuggestIconView);
        tvGameName = (TextView) findViewById(R.id.gameSuggestTitleView);
        downloadButton = (DownloadButton) findViewById(R.id.btn_download);
        ivIconFlag = (ImageView) findViewById(R.id.iv_icon_flag);
        // Gives the download button the icon view to use as its animation view.
        downloadButton.setDownloadAnimateView(ivIcon);
    }

    public void bindView(NecessaryAppModel model,String source) {
        // With a null model the cell keeps whatever it showed for its previous item.
        if (model != null) {
            setText(tvGameName, model.getAppName());
            setImageUrl(ivIcon, model.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
            ivIconFlag.setImageResource(FlagIconResolver.getAppIconRes(model.getLogo()));
            downloadButton.setStyle(DownloadButton.STYLE_SHOW_APP_SIZE);
            downloadButton.bindDownloadModel(model);
            // The event label joins the source and the app name with " == "; for example, source
            // "home" and app "Foo" give "home == Foo".
            downloadButton.getDownloadAppListener().setUmengEvent("app_necessary_download",source + " == " + model.getAppName());
        }

    }
}
