/*
 * One row on the account switching screen, showing a saved account's avatar, nickname and a login
 * source line. bindView takes the edit state and whether this is the signed-in account, which
 * decide which icons and the delete button appear. Pressing delete posts the last bound UserModel
 * on the RxBus for the list owner to remove.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.gamecenter.plugin.main.views.CircleImageViewNoRefresh;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 账号切换的页面的itemView
 *
 */
public class SwitchAccountViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private TextView nickName;
    private TextView userName;
    private ImageView loginFromIcon;
    private Button deleteButton;
    private CircleImageViewNoRefresh iconView;
    private ImageView deleteConfirmIcon;
    /**
     * Kept so the delete click can post the account this row currently shows.
     */
    private UserModel userModel;

    public SwitchAccountViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        nickName = (TextView) findViewById(R.id.tv_nick);
        userName = (TextView) findViewById(R.id.tv_user);
        loginFromIcon = (ImageView) findViewById(R.id.iv_islogin);
        deleteButton = (Button) findViewById(R.id.btn_del);
        deleteButton.setOnClickListener(this);
        iconView = (CircleImageViewNoRefresh) findViewById(R.id.iv_icon);
        deleteConfirmIcon = (ImageView) findViewById(R.id.iv_delete_confirm);
    }

    public void bindView(UserModel userModel, boolean isEditState, boolean isLoginedUser){
        // Visibility is updated before the null check, so it changes even when no model is passed;
        // with a null model the text, avatar and userModel keep their earlier values.
        deleteButton.setVisibility(isEditState ? View.VISIBLE : View.GONE);
        loginFromIcon.setVisibility(isLoginedUser ? View.VISIBLE : View.GONE);
        // The confirm icon appears only when editing and this row is the signed-in account.
        deleteConfirmIcon.setVisibility(isEditState && isLoginedUser ? View.VISIBLE : View.GONE);
        if(userModel != null){
            this.userModel = userModel;
            nickName.setText(this.userModel.getNick());
            // Login source codes "1", "2" and "3" map to 0, 1 and 2; any other code leaves -1, so
            // the second switch keeps the stored user name.
            int src = -1;
            switch (this.userModel.getLoginFrom()) {
                case "1":
                    src = 0;
                    break;
                case "2":
                    src = 1;
                    break;
                case "3":
                    src = 2;
                    break;
            }
            String userNameText = this.userModel.getUserName();
            switch (src) {
                case 0:
                    // For example, code "1" gives src 0, and the row shows the login_from_sina
                    // string instead of the user name.
                    userNameText = getContext().getString(R.string.login_from_sina);
                    break;
                case 1:
                    userNameText = getContext().getString(R.string.login_from_tencent);
                    break;
                case 2:
                    userNameText = getContext().getString(R.string.login_from_wechat);
                    break;
            }
            userName.setText(userNameText);
            iconView.setUrl(userModel.getUserIcon(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_del:
                // Posts the bound model, which is null if bindView has never received a non-null
                // one.
                RxBus.get().post("tag_switch_account_delete_item", userModel);
                break;
        }
    }
}
