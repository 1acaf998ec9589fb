/*
 * Shows one pending game upgrade row: icon, name, a local-to-new version line, download size, and
 * changelog. The row also lets the user open the game's detail page or ignore the upgrade.
 * bindView is the entry point and uses the views resolved in initView. It stores the model both in
 * the holder and as the tag of the update button, so a listener passed to setOnUpdateClickListener
 * can tell which game was tapped. bindSizeInfo chooses between full-package and patch-size
 * display. The ignore button leads through showIgnoreDialog to GameUpgradeManager.
 */
package com.m4399.gamecenter.plugin.main.viewholder.download;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.DialogResult;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.utils.StringUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.upgrade.GameUpgradeManager;
import com.m4399.gamecenter.plugin.main.models.upgrade.GameUpgradeModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;

public class GameUpgradeViewHolder extends RecyclerQuickViewHolder {

    // 游戏icon
    private ImageView iconView;// 游戏icon
    private TextView nameView;// 游戏名
    private TextView versionView;// 游戏版本
    private TextView sizeView;// 游戏size
    private TextView incrementSizeView;// 游戏增量size
    private TextView stateView;// 更新
    /**
     * Model currently shown. bindView compares against it by reference, showIgnoreDialog's caller
     * reads it at click time, and onDestroy clears it.
     */
    private GameUpgradeModel upgradeModel;

    private ViewGroup topLayout;// 应用头部
    /**
     * Changelog panel that also carries the ignore button and a detail toggle driven from outside
     * through setOnDetailClickListener and hiddenGameUpdateDetail.
     */
    private UpgradeIntroView introView;

    public GameUpgradeViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_game_icon);
        nameView = (TextView) findViewById(R.id.tv_game_name);
        versionView = (TextView) findViewById(R.id.tv_current_version);
        sizeView = (TextView) findViewById(R.id.tv_update_size);
        incrementSizeView = (TextView) findViewById(R.id.tv_update_increment_size);

        stateView = (TextView) findViewById(R.id.tv_update_state);
        introView = (UpgradeIntroView) findViewById(R.id.layout_update);

        topLayout = (ViewGroup) findViewById(R.id.ll_game_top);

        // Marks the changelog panel as ignorable; bindView later attaches the ignore click handler
        // to it.
        introView.setCanIgnore(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (upgradeModel != null) {
            upgradeModel = null;
        }
    }

    public GameUpgradeModel getUpgradeModel() {
        return upgradeModel;
    }

    /**
     * Goes on the update button; because bindView tags that button with the model, the listener
     * can read the clicked game with v.getTag().
     */
    public void setOnUpdateClickListener(View.OnClickListener onUpdateClickListener) {
        stateView.setOnClickListener(onUpdateClickListener);
    }

    public void bindView(final GameUpgradeModel model) {
        // Reference check: binding the same instance again does nothing, so changes made inside
        // the same model object do not redraw the row.
        if (upgradeModel != model) {
            upgradeModel = model;
            stateView.setTag(upgradeModel);
            setImageUrl(iconView, model.getIconUrl(), R.drawable.m4399_patch9_common_placeholder_gameicon_default);
            setText(nameView, model.getAppName());

            String localVersion = model.getLocalVersion();
            String version = model.getVersion();
            // Label plus local version, then an arrow and the new version inside an orange font
            // tag; for local 1.0 and new 1.2 only "→ 1.2" ends up coloured after Html.fromHtml.
            String versionInfo = getContext().getString(R.string.manage_upgrade_version) + localVersion
                    + "<font color = #ffb414> → " + version + "</font>";
            versionView.setText(Html.fromHtml(versionInfo));

            bindSizeInfo(model);
            introView.setUpgradeIntro(model.getAppLog());

            // Rebuilt on each new bind; the handler reads the field upgradeModel when clicked
            // rather than the captured parameter, so it acts on whatever model is bound at that
            // moment.
            introView.setIgnoreBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengEventUtils.onEvent("app_download_manage_ignore_update");
                    showIgnoreDialog(upgradeModel);
                }
            });

            topLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses the holder's base-class data, not upgradeModel; when that is null the
                    // tap does nothing, otherwise the detail page opens keyed by package name.
                    if (getData() != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.game.package.name", ((GameUpgradeModel) getData()).getPackageName());
                        RouteManager.getInstance().openGameDetail(getContext(), bundle);
                    }
                }
            });

        }

    }

    /**
     * The null checks let these two methods be called before initView has resolved the panel.
     */
    public void setOnDetailClickListener(View.OnClickListener onDetailClickListener) {
        if (introView != null) {
            introView.setOnDetailClickListener(onDetailClickListener);
        }
    }

    public void hiddenGameUpdateDetail() {
        if (introView != null) {
            introView.hiddenUpgradeDetail();
        }
    }

    /**
     * Shows either the full size alone, or the full size struck through next to the patch size,
     * depending on whether the model has a usable patch.
     */
    private void bindSizeInfo(GameUpgradeModel model) {
        // 增量更新大小
        String formatPatchFileSize = StringUtils.formatByteSize(model.getPatchFileSize());
        // 全量更新大小
        String formatFileSize = StringUtils.formatByteSize(model.getFileSize());


        // The test is on the formatted text, so a zero patch size counts as "no patch" only
        // because formatByteSize yields empty or "0" for it; in that case the increment view is
        // hidden.
        if (TextUtils.isEmpty(formatPatchFileSize) || "0".equals(formatPatchFileSize)) {
            // 安装包为全量更新
            TextViewUtils.setViewText(getContext(), sizeView, formatFileSize);
            incrementSizeView.setVisibility(View.GONE);
        } else {
            // 显示增量更新样式
            SpannableString spannableString = new SpannableString(formatFileSize);
            // The span runs from 0 to the string's length, so the whole full-size text is struck
            // through while the patch size is shown beside it.
            spannableString.setSpan(new StrikethroughSpan(), 0, formatFileSize.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sizeView.setText(spannableString);
            TextViewUtils.setViewText(getContext(), incrementSizeView, formatPatchFileSize);
            incrementSizeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示忽略更新Dialog
     *
     * @param model
     */
    private void showIgnoreDialog(GameUpgradeModel model) {
        String title = getContext().getString(R.string.app_upgrade_ignore_dialog_title);
        String msg = getContext().getString(R.string.app_upgrade_ignore_dialog_msg);
        MessageDialog messageDialog = new MessageDialog(getContext());
        messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        // Left button returns OK and right returns Cancel; showDialog is given the ignore label
        // first and the cancel label second.
        messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onLeftBtnClick() {
                return DialogResult.OK;
            }
        });

        // The result is read straight from showDialog, so the code relies on it returning only
        // after a button is chosen; only OK passes the model to GameUpgradeManager to be ignored.
        DialogResult dialogResult = messageDialog.showDialog(title, msg, getContext().getString(R.string.app_upgrade_ignore_dialog_btn_ignore), getContext().getString(R.string.cancel));
        if (dialogResult == DialogResult.OK) {
            GameUpgradeManager.ignoreUpgradeGameData(model);
        }
    }
}
