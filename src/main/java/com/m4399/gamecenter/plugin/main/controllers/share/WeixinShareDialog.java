/*
 * Bottom dialog with two WeChat share buttons and a cancel button. A share button sets the result
 * to OK and sets a share kind on the WeChatShare behavior obtained from ShareManager: 0 for the
 * friend button and 2 for the moment button. Cancel sets the result to Cancel. On every click the
 * registered DialogResultListener, if there is one, receives the result before the dialog is
 * dismissed.
 */
package com.m4399.gamecenter.plugin.main.controllers.share;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.m4399.dialog.BaseDialog;
import com.m4399.dialog.DialogResult;
import com.m4399.framework.BaseApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.share.ShareManager;
import com.m4399.gamecenter.plugin.main.manager.share.ShareType;
import com.m4399.gamecenter.plugin.main.manager.share.WeChatShare;
import com.m4399.plugin.utils.ResourceUtils;

/**
 * 微信分享平台选择框
 */
public class WeixinShareDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Public field that setOnDialogResultListener also sets; while it is null, results are not
     * reported.
     */
    public DialogResultListener listener;
    public WeixinShareDialog(Context context) {
        super(context, R.style.Theme_Dialog);
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.m4399_view_dialog_share_weixin,null);
        view.findViewById(R.id.btn_share_wx_to_friend).setOnClickListener(this);
        view.findViewById(R.id.btn_share_wx_to_moment).setOnClickListener(this);
        view.findViewById(R.id.btn_share_wx_cancel).setOnClickListener(this);

        view.setMinimumWidth(10000);
        Window window = getWindow();
        window.setWindowAnimations(ResourceUtils.getIdentifier(BaseApplication.getApplication(),"Social_Share_Dialog_Animations","style"));
        window.setGravity(Gravity.BOTTOM);
        // The window attributes are changed in place, with bottom gravity and a horizontal offset
        // of 0, and then reapplied through onWindowAttributesChanged.
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.x = 0;
        attrs.y = (0 - 1000);
        attrs.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(attrs);

        setCanceledOnTouchOutside(true);
        setContentView(view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_share_wx_to_friend:
            // Both share buttons fall through to one branch and are told apart by id below.
            case R.id.btn_share_wx_to_moment:
                mDialogResult = DialogResult.OK;
                // The cast relies on ShareManager returning a WeChatShare for ShareType.WEIXIN.
                WeChatShare weChatShare = (WeChatShare) ShareManager.createBehavior(ShareType.WEIXIN);
                if(view.getId() == R.id.btn_share_wx_to_friend) {
                    weChatShare.setShareWebChatKind(0);
                }else {
                    weChatShare.setShareWebChatKind(2);
                }
                break;
            case R.id.btn_share_wx_cancel:
                mDialogResult = DialogResult.Cancel;
                break;
        }
        // A click from any other id leaves mDialogResult unchanged, but that value is still
        // reported and the dialog is still dismissed.
        if(listener != null) {
            listener.OnDialogResult(mDialogResult);
        }
        dismiss();
    }

    public void setOnDialogResultListener(DialogResultListener listener){
        this.listener = listener;
    }
    public interface DialogResultListener{
        void OnDialogResult(DialogResult result);
    }
}
