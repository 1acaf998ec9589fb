/*
 * Shows a dialog after an exchange that recommends one app. The constructor inflates and attaches
 * the content view, show fills it from the model and opens the dialog, and the right button starts
 * that app's download. show must run before either button can act, because it stores the model
 * that the right-button handler reads and registers this object as the two-button listener.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.DownloadAppListener;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeRecommendAppModel;
import com.m4399.support.utils.ImageUtils;

public class ExchangeSuccessDialog extends MessageDialog implements MessageDialog.TwoButtonClickListener {

    private TextView describeView;
    private ImageView iconView;

    private ShopExchangeRecommendAppModel recommendApp;

    public ExchangeSuccessDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent and handed to setDialogContent here, so describeView and
        // iconView already exist before show runs.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_exhange_success_jfb, null);
        describeView = (TextView) view.findViewById(R.id.recommend_describe);
        iconView = (ImageView) view.findViewById(R.id.recommend_icon);
        setDialogContent(view);
    }

    public void show(ShopExchangeRecommendAppModel app) {
        this.recommendApp = app;
        // The description is parsed as HTML, so any markup in it renders as styled text.
        describeView.setText(Html.fromHtml(app.getDesc()));
        ImageUtils.loadImage(getContext(), iconView, app.getIconUrl(), R.drawable.m4399_patch9_common_gameicon_default);
        setOnDialogTwoHorizontalBtnsClickListener(this);
        showDialog(getContext().getString(R.string.exchange_success_title), "", getContext().getString(R.string.cancel), getContext().getString(R.string.recommend_app_download_status_download));
    }

    @Override
    public DialogResult onLeftBtnClick() {
        return DialogResult.Cancel;
    }

    @Override
    public DialogResult onRightBtnClick() {
        // Uses the model saved by the most recent show call.
        new DownloadAppListener(getContext(), recommendApp).downloadStartIngoreLaunch();
        return DialogResult.OK;
    }
}
