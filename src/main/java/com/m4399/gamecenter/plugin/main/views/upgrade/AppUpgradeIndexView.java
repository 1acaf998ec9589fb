/*
 * Shows an in-page card offering an app upgrade, with icon, target version, size and intro text,
 * plus a close button and an upgrade button. bindView stores the model, and canShow uses it with
 * two stored preferences (last shown version and last close time) to decide whether the card may
 * appear. setShow(true) records the shown version, and setShow(false) records the close time and
 * clears the card. A tap on the upgrade button or the card body either jumps to the install
 * reminder, when a matching finished download exists, or opens the upgrade dialog in its
 * pre-download state.
 */
package com.m4399.gamecenter.plugin.main.views.upgrade;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.config.Config;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.upgrade.AppUpgradeController;
import com.m4399.gamecenter.plugin.main.models.upgrade.AppUpgradeModel;
import com.m4399.support.utils.ImageUtils;
import com.m4399.upgrade.ViewStatus;

import java.io.File;

public class AppUpgradeIndexView extends LinearLayout implements View.OnClickListener {

    private ImageView iconView;
    private TextView descText;
    private TextView sizeText;
    private TextView versionText;

    private AppUpgradeModel model;
    private OnUpgradeViewShowListener listener;

    /**
     * Set on every upgrade attempt that has a model.
     */
    private boolean hasClickedUpgrade;

    public AppUpgradeIndexView(Context context) {
        super(context);
        initView(context);
    }

    public AppUpgradeIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.m4399_view_recommend_app_upgrade, this);
        this.iconView = (ImageView) findViewById(R.id.tv_app_icon);
        this.descText = (TextView) findViewById(R.id.tv_app_desc);
        this.sizeText = (TextView) findViewById(R.id.tv_app_size);
        this.versionText = (TextView) findViewById(R.id.tv_version_name);
        View closeView = findViewById(R.id.iv_close);
        // Enlarges the close icon's touch area by 10 on each side so the small icon is easier to
        // hit.
        ViewUtils.expandViewTouchDelegate(closeView, 10, 10, 10, 10);

        closeView.setOnClickListener(this);
        findViewById(R.id.btn_upgrade).setOnClickListener(this);
        setOnClickListener(this);
    }

    /**
     * Clears the model and listener as well as hiding, so a later bindView is needed before
     * canShow can return true again.
     */
    public void hide() {
        setVisibility(GONE);
        listener = null;
        model = null;
    }

    public void bindView(AppUpgradeModel model) {
        // A null model is ignored and any previously bound model is kept.
        if (model == null) return;
        this.model = model;
        ImageUtils.loadImage(getContext(), iconView, this.model.getIconUrl(), R.mipmap.ic_notify);
        versionText.setText(getContext().getString(R.string.version_behind, this.model.getVersionName()));
        sizeText.setText(StringUtils.formatByteSize(this.model.getDownloadSize()));
        descText.setText(this.model.getAppIntro());

    }

    private boolean isClosedToday() {
        // The close date is read as a Long holding the epoch milliseconds that setShow(false)
        // stores.
        return DateUtils.isWithinToday(((Long) Config.getValue(PrefKey.UPGRADE_STABLE_CLOSE_DATE)));
    }

    public boolean canShow() {
        // The card is ruled out when nothing is bound, when the running version is already at or
        // past the model's, or when it was closed today.
        if (model == null || BaseApplication.getApplication().getStartupConfig().getVersionCode() >= model.getVersionCode() || isClosedToday()) {
            return false;
        } else {
            // A model not marked index-expired always shows. An expired one still shows if the
            // stored version is at or below its code; for example, stored 300 with model 300
            // shows, but stored 301 with model 300 does not.
            return !model.isIndexExpire() || ((int) Config.getValue(PrefKey.UPGRADE_STABLE_VERSION)) <= model.getVersionCode();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                setShow(false);
                UMengEventUtils.onEvent("app_home_recommend_app_upgrade_close");
                break;
            case R.id.btn_upgrade:
                // startUpgrade must run before setShow(false), because hide() nulls the model it
                // reads.
                startUpgrade();
                setShow(false);
                UMengEventUtils.onEvent("app_home_recommend_app_upgrade_btn", "首页【升级】按钮");
                break;
            default:
                startUpgrade();
                setShow(false);
                UMengEventUtils.onEvent("app_home_recommend_app_upgrade_item");
                break;
        }
    }

    private void startUpgrade() {
        if (model != null) {
            hasClickedUpgrade = true;
            DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(model.getPackageName());
            if (downloadModel != null) {
                // A record only counts when it is for the same URL, has finished successfully and
                // its file is still on disk; otherwise the dialog opens in PreDownloadView to
                // download afresh.
                boolean isSameUrl = downloadModel.getDownloadUrl().equals(model.getDownloadUrl());
                boolean fileExist = new File(downloadModel.getFileName()).exists();
                // status 4: the package has finished downloading
                if (isSameUrl && downloadModel.getStatus() == DownloadStatus.Success && fileExist) {
                    AppUpgradeController.getInstance().onRemindInstallUpgrade(downloadModel, model);
                    return;
                }
            }
            AppUpgradeController.getInstance().showAppUpgradeDialog(model, ViewStatus.PreDownloadView);
        } else {
            // With no model left there is nothing to upgrade, so the card is just hidden.
            hide();
        }
    }

    public void setShow(boolean show) {
        // The listener hears the change before hide() clears it.
        if (listener != null) listener.onUpgradeViewShow(show);
        if (show) {
            // Showing needs a bound model, since its version code is stored as the last shown
            // version that canShow compares against.
            Config.setValue(PrefKey.UPGRADE_STABLE_VERSION, model.getVersionCode());
            setVisibility(VISIBLE);
        } else {
            Config.setValue(PrefKey.UPGRADE_STABLE_CLOSE_DATE, System.currentTimeMillis());
            hide();
        }
    }

    public void setOnUpgradeViewShowListener(OnUpgradeViewShowListener listener) {
        this.listener = listener;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public interface OnUpgradeViewShowListener {
        void onUpgradeViewShow(boolean visible);
    }
}
