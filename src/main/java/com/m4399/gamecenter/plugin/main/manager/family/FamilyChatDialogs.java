package com.m4399.gamecenter.plugin.main.manager.family;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyChatFragment;
import com.m4399.gamecenter.plugin.main.controllers.family.FamilyChatHolderFragment;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;
import com.m4399.gamecenter.plugin.main.views.share.SharePreviewDialog;

/**
 * 家族聊天页的对话框
 */
public class FamilyChatDialogs {

    /**
     * Tells the user the family was dissolved.
     */
    public static void showDissolvedDialog(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setDialogOneButtomTheme(ButtonStyle.Default);
        dialog.show("", activity.getString(R.string.family_dissolved), activity.getString(R.string.dialog_btn_txt_Iknow));
    }

    /**
     * The family no longer exists: shows the server's message, then closes the chat.
     */
    public static void showFamilyDismissDialog(final FragmentActivity activity, String message) {
        if (activity == null) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setDialogOneButtomTheme(ButtonStyle.Default);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.finish();
            }
        });
        dialog.show("", message, activity.getString(R.string.dialog_btn_txt_Iknow));
    }

    /**
     * When the chat was opened to share something (publish type 4099), asks before sending it
     * as a share message; cancelling closes the chat.
     */
    public static void showShareDialog(FamilyChatHolderFragment holder, final FamilyChatFragment chatFragment) {
        final FragmentActivity activity = holder.getActivity();
        if (activity == null || activity.getIntent().getIntExtra("extra.zone.publish.type", 0) != 4099) {
            return;
        }
        Bundle extras = activity.getIntent().getExtras();
        SharePreviewDialog dialog = new SharePreviewDialog(activity);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                ShareManager.createBehavior(ShareType.CLAN).onShareCancel();
                activity.finish();
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                chatFragment.sendMessage(5, "", 0);
                return DialogResult.OK;
            }
        });
        dialog.show(activity.getString(R.string.str_title_share_dialog, FamilyChatProfileModel.getInstance().getName()),
                extras.getString("intent.extra.share.iconurl"), extras.getString("intent.extra.share.title"),
                extras.getString("intent.extra.share.content"));
    }
}
