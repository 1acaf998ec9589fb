/*
 * Shows one hub's upload tab: when the view is built it loads the model's cover image and renders
 * the disclaimer as HTML, and its button routes to the game upload page with the model's thread id
 * in a Bundle. setModel has to be called before initView for the cover and disclaimer to appear;
 * with no model the screen keeps the layout's defaults and the button sends a null id.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailTabModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ImageProvide;

/**
 * Upload tab of a forum-style hub: a cover picture, the disclaimer and a button that opens the
 * game upload page, which links the agreement post of the tab's thread id.
 */
public class GameHubDetailTabUploadFragment extends BaseFragment implements View.OnClickListener {
    private GameHubDetailTabModel.UploadModel model;

    public void setModel(GameHubDetailTabModel.UploadModel model) {
        this.model = model;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_detail_tab_upload;
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        // The listener is attached before the null check, so the button still works when no model
        // was set.
        mainView.findViewById(R.id.btn_upload).setOnClickListener(this);
        if (model == null) return;
        ImageView coverView = (ImageView) mainView.findViewById(R.id.iv_cover);
        // An empty or null cover URL leaves the layout's own image untouched; otherwise the
        // placeholder shows until the picture loads.
        if (!TextUtils.isEmpty(model.getCover())) {
            ImageProvide.with(getContext()).load(model.getCover())
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(coverView);
        }
        TextView disclaimerView = (TextView) mainView.findViewById(R.id.tv_disclaimer);
        // An empty or null disclaimer clears the text instead of being handed to Html.fromHtml.
        disclaimerView.setText(TextUtils.isEmpty(model.getDisclaimer()) ? "" : Html.fromHtml(model.getDisclaimer()));
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // The thread id travels under the upload-url extra key, and the value is null when no
        // model was set.
        bundle.putString("intent.extra.user.for.upload.url", model == null ? null : model.getThreadId());
        RouteManager.getInstance().openGameHubApkUpload(getContext(), bundle);
    }
}
