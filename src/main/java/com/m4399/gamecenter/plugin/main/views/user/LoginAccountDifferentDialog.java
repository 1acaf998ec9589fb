/*
 * Shows a dialog comparing the previously signed-in account with the current one: both avatars,
 * the current account's login source and nickname, and an HTML warning built from the previous
 * account. bindData must supply both UserModel objects before the view is created, because
 * onCreateView reads them only once. The button dismisses the dialog, and onDestroy then clears
 * the models and finishes the hosting activity.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

import java.util.Locale;

import timber.log.Timber;

public class LoginAccountDifferentDialog extends DialogFragment implements View.OnClickListener {

    private CircleImageView lastUserIcon;
    private CircleImageView currentUserIcon;

    private TextView nicknameView;
    private TextView warnInfoView;
    private TextView accountView;
    private Button leftButton;

    /**
     * Set only through bindData and cleared in onDestroy; onCreateView renders them and skips all
     * data binding if either is null.
     */
    private UserModel lastUser;
    private UserModel currentUser;


    public LoginAccountDifferentDialog() {
        this.setStyle(STYLE_NORMAL, R.style.Theme_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m4399_view_dialog_login_account_different, container);
        lastUserIcon = (CircleImageView) view.findViewById(R.id.user_icon_last);
        currentUserIcon = (CircleImageView) view.findViewById(R.id.user_icon_current);
        nicknameView = (TextView) view.findViewById(R.id.tv_nickname);
        warnInfoView = (TextView) view.findViewById(R.id.tv_warn_info);
        accountView = (TextView) view.findViewById(R.id.tv_account);
        leftButton = (Button) view.findViewById(R.id.btn_dialog_horizontal_left);
        leftButton.setOnClickListener(this);
        // Without both users, only the button is wired, and labels and icons keep their layout
        // defaults.
        if (lastUser == null || currentUser == null) {
            return view;
        }
        ImageProvide.with(getContext())
                .load(lastUser.getUserIcon())
                .asBitmap()
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .animate(false)
                .diskCacheable(true)
                .memoryCacheable(true)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .into(lastUserIcon);
        ImageProvide.with(getContext())
                .load(currentUser.getUserIcon())
                .asBitmap()
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .animate(false)
                .diskCacheable(true)
                .memoryCacheable(true)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .into(currentUserIcon);

        String currentLoginType = getString(R.string.account_4399).substring(0, 4);
        // Login source codes "1", "2" and "3" map to the Weibo, QQ and WeChat labels, and any
        // other code keeps the default label. A null code would throw, because a switch on a
        // String dereferences it.
        switch (currentUser.getLoginFrom()) {
            case "1":
                currentLoginType = getString(R.string.login_by_weibo);
                break;
            case "2":
                currentLoginType = getString(R.string.login_by_qq);
                break;
            case "3":
                currentLoginType = getString(R.string.login_by_wechat);
                break;
        }
        accountView.setText(getString(R.string.login_current_account, currentLoginType));
        // Source "0" shows the account's own nickname; every other source shows the external
        // nickname.
        String currentNickName = "0".equals(currentUser.getLoginFrom()) ? currentUser.getNick() : currentUser.getExtNick();
        nicknameView.setText(currentNickName);

        String lastLoginType = getString(R.string.account_4399);
        switch (lastUser.getLoginFrom()) {
            case "1":
                lastLoginType = getString(R.string.login_by_weibo);
                break;
            case "2":
                lastLoginType = getString(R.string.login_by_qq);
                break;
            case "3":
                lastLoginType = getString(R.string.login_by_wechat);
                break;
        }
        String lastNickName = "0".equals(lastUser.getLoginFrom()) ? lastUser.getNick() : lastUser.getExtNick();
        // The template receives "label：nickname" as its first argument and the bare nickname as
        // its second. The result is parsed as HTML, so markup in the string resource is rendered.
        String tipString = String.format(Locale.CHINA, getContext().getString(R.string.login_different_different_info), lastLoginType + "：" + lastNickName, lastNickName);

        warnInfoView.setText(Html.fromHtml(tipString));

        // The back key can cancel the dialog, but touches outside it cannot.
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    public void bindData(UserModel lastUser, UserModel currentUser) {
        this.lastUser = lastUser;
        this.currentUser = currentUser;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDestroy() {
        lastUser = null;
        currentUser = null;
        // Finishing the host activity here means that destroying this fragment also closes the
        // screen beneath it.
        getActivity().finish();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            // Any throwable raised by the base dismissal is logged and swallowed, so it never
            // reaches the caller.
            super.onDismiss(dialog);
        } catch (Throwable throwable) {
            Timber.e(throwable.toString());
        }
    }
}
