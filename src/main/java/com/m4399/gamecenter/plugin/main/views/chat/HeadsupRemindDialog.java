/*
 * Shows a two-button dialog about enabling heads-up message reminders that the back key and
 * outside touches cannot close. Its right button routes to the assistant screen with a source and
 * a position in the bundle. switchOpen is the entry point for a reminder switch. Turning the
 * switch on is reported straight to the listener. Turning it off first shows this dialog and
 * reports the change only when the left button is pressed.
 */
package com.m4399.gamecenter.plugin.main.views.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

/**
 * {@link HeadsupRemindDialog} 开启消息提醒清障
 *
 */

public class HeadsupRemindDialog extends MessageDialog {

    /**
     * Callback that receives the switch state that switchOpen decides to report.
     */
    public interface SwitchChangeListener {
        void onSwitchChange(boolean isOpen);
    }

    public HeadsupRemindDialog(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_dialog_headsup_remind, null);
        TextView tvContext = (TextView) view.findViewById(R.id.tv_content);
        String preStr = getContext().getResources().getString(R.string.headsup_dialog_msg);
        // The message resource holds HTML markup, so it is parsed into styled text before being
        // set.
        tvContext.setText(Html.fromHtml(preStr));
        setDialogContent(view);
        setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        // The user must choose one of the two buttons to leave the dialog.
        setCancelable(false);
    }

    @Override
    public void show() {
        // The no-argument show puts the close label on the left; switchOpen calls the
        // four-argument show itself with a different left label.
        super.show(R.string.headsup_dialog_title, 0, R.string.close, R.string.headsup_dialog_btn_right);
    }

    @Override
    public void onClick(View view) {
        // Routing happens before super.onClick, so the base dialog's own click handling still runs
        // for every button.
        if (view == mRightButton) {
            Bundle bundle = new Bundle();
            bundle.putString("intent.extra.from.key", "others");
            bundle.putString("intent.extra.small.assistants.position", "headsup");
            RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
        }
        super.onClick(view);
    }

    public static void switchOpen(Context context, final boolean open, final SwitchChangeListener listener) {
        if (!open) {
            final HeadsupRemindDialog dialog = new HeadsupRemindDialog(context);
            dialog.setOnDialogTwoHorizontalBtnsClickListener(new TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    // open is always false on this path, so the listener is told the switch is
                    // off.
                    listener.onSwitchChange(open);
                    UMengEventUtils.onEvent("ad_setting_notice_banner_dialog", "已开启");
                    return DialogResult.Cancel;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    UMengEventUtils.onEvent("ad_setting_notice_banner_dialog", "开启系统通知");
                    // This button records its event and returns OK but never calls the listener,
                    // so no switch change is reported from it.
                    return DialogResult.OK;
                }
            });
            dialog.show(R.string.headsup_dialog_title, 0, R.string.headsup_dialog_btn_left, R.string.headsup_dialog_btn_right);
        } else {
            // Turning the switch on needs no confirmation dialog.
            listener.onSwitchChange(open);
        }
    }

    @Override
    protected boolean isCloseDialogWhenRightBtnClick() {
        // Answers false, for every instance, to the base dialog's hook for closing on the right
        // button.
        return false;
    }
}
