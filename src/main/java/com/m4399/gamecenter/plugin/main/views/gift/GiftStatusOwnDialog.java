/*
 * Shows the activation code of a gift that has already been claimed, copies it to the clipboard,
 * and offers a close button and, for installed games, a start-game button. Callers set the code,
 * package name and bind flag, then call display() with a style; display() picks the title, hint,
 * description visibility and content padding, reports true to the listener and shows the dialog.
 * setPackageName chooses a one-button or two-button layout based on whether the package is
 * installed. onClick logs an analytics event whose id depends on showStyle and isBindGame, then
 * copies the code, closes the dialog or starts the game.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.support.utils.ClipboardUitls;

/**
 * 已领取礼包弹出框
 */
public class GiftStatusOwnDialog extends MessageDialog implements View.OnClickListener {
    /**
     * display() checks only for SHOW_STYLE_NORMAL, so any other value, including
     * SHOW_STYLE_BY_GET, gets the by-get texts and layout.
     */
    public static final int SHOW_STYLE_NORMAL = 1;
    public static final int SHOW_STYLE_BY_GET = 2;

    private String activationNum;
    private TextView activationNumView;
    private TextView hintView;
    private TextView giftGetDescView;
    private View contentView;
    private String packageName;
    /**
     * Holds 0 until display() runs, and 0 is not SHOW_STYLE_NORMAL, so a click before display()
     * takes the by-get analytics branches.
     */
    private int showStyle;
    private DialogStatusListener onStatusChangeListener;
    private boolean isBindGame;

    public void setOnDialogStatusChangeListener ( DialogStatusListener l){
        onStatusChangeListener = l;
    }

    public GiftStatusOwnDialog(Context context) {
        super(context);
        initViews();

        // KITKAT is API 19, so API 20 and above add the translucent status bar flag, while API 19
        // and below make the window fullscreen instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

    }

    public void setIsBindGame(boolean isBindGame){
        this.isBindGame = isBindGame;
    }

    /**
     * 设置激活码
     *
     * @param activationNum 激活码内容
     */
    public void setActivationNum(String activationNum) {
        this.activationNum = activationNum;
        activationNumView.setText(activationNum);
        // The code is copied as soon as it is set, with 0 as the last argument, whereas the copy
        // button passes a success string resource.
        ClipboardUitls.copyToClipboard(getContext(), this.activationNum, 0);//复制激活码到剪贴板
    }

    /**
     * 设置游戏包名
     *
     * @param appPackageName 包名字符串
     */
    public void setPackageName(String appPackageName){
        packageName = appPackageName;
        //根据包名来判断游戏是否安装
        if(!TextUtils.isEmpty(packageName) && (TextUtils.isEmpty(packageName) || ApkInstallHelper.checkInstalled(packageName))){
            // Installed games get the close button on the left and the start-game button on the
            // right.
            setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Orange);//已安装
        }else{
            // Games that are not installed get only btn_one, which is also labelled close.
            setDialogOneButtomTheme(ButtonStyle.Default);//未安装
        }
    }

    /**
     * 显示弹出框
     *
     * @param showStyle 显示类型：普通显示类型、领取到激活码的显示类型
     */
    public void display(int showStyle) {
        this.showStyle = showStyle;
        // The title is forced visible on every display, whichever style is chosen.
        mDialogTitle.setVisibility(View.VISIBLE);
        if (showStyle == SHOW_STYLE_NORMAL) {
            mDialogTitle.setText(R.string.gift_dialog_status_own_title);
            hintView.setText(R.string.gift_dialog_status_own_content);
            giftGetDescView.setVisibility(View.GONE);
            // The normal style hides the gift-get description and uses 20dp, while the other style
            // shows it and uses 10dp.
            setDialogContent(contentView, DensityUtils.dip2px(getContext(), 20));
        } else {
            mDialogTitle.setText(R.string.gift_dialog_status_own_title_by_get);
            hintView.setText(R.string.gift_dialog_status_own_content_by_get);
            giftGetDescView.setVisibility(View.VISIBLE);
            setDialogContent(contentView, DensityUtils.dip2px(getContext(), 10));
        }
        //弹窗之前执行监听方法
        if(onStatusChangeListener!=null){
            onStatusChangeListener.onDialogStatusChange(true);
        }
        // This calls super.show() directly, so the listener has already been told true by the time
        // the dialog appears.
        super.show();
    }


    /**
     * 初始化弹出框界面
     */
    private void initViews() {
        // The layout is inflated without a parent and is only attached by setDialogContent inside
        // display().
        contentView = getLayoutInflater().inflate(R.layout.m4399_view_dialog_gift_status_own, null);

        //复制
        contentView.findViewById(R.id.ll_copy_activation_num).setOnClickListener(this);
        //激活码
        activationNumView = (TextView) contentView.findViewById(R.id.tv_activation_num);
        //获取提示
        hintView = (TextView) contentView.findViewById(R.id.tv_hint);
        //礼包获取说明
        giftGetDescView = (TextView) contentView.findViewById(R.id.tv_gift_get_desc);

        // Both the single button and the left button read close, so a close button is shown
        // whichever theme setPackageName picks later.
        mBtnOne.setText(R.string.close);
        mLeftButton.setText(R.string.close);


        // The right button starts the game, and it only appears in the two-button theme.
        mRightButton.setText(R.string.gift_dialog_status_own_start_play);

        // The two-button theme is the default until setPackageName switches it.
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Orange);
    }

    @Override
    public void onClick(View view) {
        // Event ids follow one rule: the normal style logs ad_getgift_dialog_received_copy, and
        // otherwise isBindGame picks ad_getgift_dialog_installed or ad_getgift_dialog_unbound.
        switch (view.getId()) {
            case R.id.ll_copy_activation_num:
                if (showStyle == SHOW_STYLE_NORMAL){
                    UMengEventUtils.onEvent("ad_getgift_dialog_received_copy", "复制激活码");
                }else {
                    if (isBindGame){
                        UMengEventUtils.onEvent("ad_getgift_dialog_installed", "复制激活码");
                    }else {
                        UMengEventUtils.onEvent("ad_getgift_dialog_unbound", "复制激活码");
                    }
                }
                ClipboardUitls.copyToClipboard(getContext(), activationNum, R.string.gift_dialog_status_own_copy_success);
                break;
            // The single-button close and the left close share one path that logs the event and
            // then dismisses.
            case R.id.btn_one:
            case R.id.btn_dialog_horizontal_left:
                if (showStyle == SHOW_STYLE_NORMAL){
                    UMengEventUtils.onEvent("ad_getgift_dialog_received_copy", "关闭");
                }else {
                    if (isBindGame){
                        UMengEventUtils.onEvent("ad_getgift_dialog_installed", "关闭");
                    }else {
                        UMengEventUtils.onEvent("ad_getgift_dialog_unbound","关闭");
                    }
                }
                dismiss();
                break;
            case R.id.btn_dialog_horizontal_right:
                // In the by-get style with isBindGame false, the start button logs no event but
                // still starts the game.
                if (showStyle == SHOW_STYLE_NORMAL){
                    UMengEventUtils.onEvent("ad_getgift_dialog_received_copy", "进入游戏");
                }else {
                    if (isBindGame){
                        UMengEventUtils.onEvent("ad_getgift_dialog_installed", "进入游戏");
                    }

                }
                // The game is started only when a package name has been set, and the dialog stays
                // open afterwards because no dismiss is called here.
                if(packageName != null)
                PluginUtils.startAPP(getContext(), packageName);
                break;
        }
    }

    @Override
    public void dismiss() {
        // The listener hears false only after the dialog has closed, for button closes and any
        // other dismiss call.
        super.dismiss();
        //弹窗关闭之后的方法
        if(onStatusChangeListener!=null){
            onStatusChangeListener.onDialogStatusChange(false);
        }
    }
}
