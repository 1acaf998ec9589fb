/*
 * Shows a game's gift download status in a dialog and tells an optional listener when the dialog
 * opens and closes. A GiftStatusDownloadView is built once in the constructor and used as the
 * dialog's content. display() fills that view from a GameModel, reports true, then shows the
 * dialog. dismiss() closes the dialog first and then reports false.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.content.Context;

import com.m4399.dialog.CommonBaseDialog;
import com.m4399.gamecenter.plugin.main.listeners.DialogStatusListener;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

/**
 * 礼包详情信息弹出框
 */
public class GiftStatusDialog extends CommonBaseDialog {
    private GiftStatusDownloadView statusView;
    private DialogStatusListener onStatusChangeListener;

    //设定监听弹出框的状态回调
    public void setOnDialogStatusChangeListener(DialogStatusListener l){
        this.onStatusChangeListener = l;
    }

    public GiftStatusDialog(Context context) {
        super(context);
        setupView();
    }

    private void setupView() {
        // The content view is given this dialog, and it is created before any display() call, so
        // bindData always has a view to fill.
        statusView = new GiftStatusDownloadView(getContext(), this);
        setContentView(statusView);
    }
    /**
     * 显示弹出框
     */
    public void display(GameModel gameModel){
        //绑定数据
        statusView.bindData(gameModel);

        //弹出弹出框之前调用监听回调
        if(onStatusChangeListener != null){
            // The listener hears true before show() runs, so its code runs while the dialog is not
            // yet on screen.
            onStatusChangeListener.onDialogStatusChange(true);
        }

        this.show();
    }

    /**
     * 关闭弹出框
     */
    @Override
    public void dismiss() {
        // The false callback fires on every dismiss that goes through this override, after the
        // window has closed.
        super.dismiss();
        //关闭弹出框之后调用监听回调
        if(onStatusChangeListener != null){
            onStatusChangeListener.onDialogStatusChange(false);
        }

    }


}
