/*
 * Sends a share into the family chat by packing the shared title, icon URL, message and statistics
 * extra into a Bundle and routing to the family chat screen. A user who is logged in but has a
 * family id of 0 gets a dialog instead. That dialog shows a single image, and its right button
 * opens the family search rank page. When the dialog is dismissed by any path and the context is a
 * LiveShareActivity, that activity is finished.
 */
package com.m4399.gamecenter.plugin.main.manager.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ImageView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.share.LiveShareActivity;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

/**
 * 跳转到族聊
 */
public class FamilyShareBehavior extends ShareBehavior {

    protected FamilyShareBehavior(ShareType shareType) {
        super(shareType);
    }

    @Override
    public void share(final Context context) {
        // The dialog needs both conditions: a logged-out user whose family id is 0 still falls
        // through to the chat route below.
        if (UserCenterManager.getFamilyId() == 0 && UserCenterManager.isLogin()) {
            showFamilyEntryDialog(context);
            return;
        }
        Bundle bundle = new Bundle();
        // The publish type value is sent together with the share fields under its own key.
        bundle.putInt("extra.zone.publish.type", 4099);
        bundle.putString("intent.extra.share.title", mShareTitle);        //标题
        bundle.putString("intent.extra.share.iconurl", mShareIcoUrl);    //图标
        bundle.putString("intent.extra.share.content", mShareMessage);        //内容

        bundle.putString("intent.extra.share.extra", mShareExtra);        // 分享时，携带的统计字段
        // Only an Activity context is routed; with any other context the bundle is built and
        // dropped, and no result is posted.
        if (context instanceof Activity) {
            RouteManager.getInstance().openFamilyChat(context, bundle);
        }
    }

    private void showFamilyEntryDialog(final Context context){
        MessageDialog dialog = new MessageDialog(context);
        dialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Default);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.mipmap.m4399_png_dialog_entery_family);
        dialog.setDialogContent(imageView);
        dialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                // The left button is the close button, and it only cancels the dialog.
                return DialogResult.Cancel;
            }

            @Override
            public DialogResult onRightBtnClick() {
                Bundle rankBundle = new Bundle();
                rankBundle.putInt("intent.extra.family.rank.page.type", 0);
                // Rank page type 0 is passed to the search rank route, and OK is returned
                // afterwards.
                RouteManager.getInstance().openFamlySearchRank(context, rankBundle);
                return DialogResult.OK;
            }
        });
        dialog.show(context.getString(R.string.str_tv_entry_family),"",context.getString(R.string.close),context.getString(R.string.family_search_go_now));
        // The listener is attached after show() and runs on every dismissal, including after the
        // right button has opened the rank page.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(context instanceof LiveShareActivity){
                    ((LiveShareActivity)context).finish();
                }
            }
        });
    }
}
