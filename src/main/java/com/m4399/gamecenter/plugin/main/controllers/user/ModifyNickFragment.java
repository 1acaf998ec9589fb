/*
 * Lets the user edit their nickname and submit it. The current nick is read from the bundle into a
 * plain EditText, which gets focus after a 200 ms delay. modifyUserNick removes all whitespace and
 * sends the result through RouteManager with type "1". The outcome returns as tagged RxBus events,
 * received only between onCreate and onDestroy: the ".error" tag shows a loading dialog, success
 * closes it with a toast, stores the nick and finishes the activity, and fail only closes the
 * dialog.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.Editable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.EditText;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.TextSelectionUtils;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改昵称的页面
 */
public class ModifyNickFragment extends BaseFragment {

    private String initialNick;
    private EditText nickEditText;
    private CommonLoadingDialog loadingDialog;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Reads the incoming nick under a different key from the one used for the outgoing nick
        // ("intent.extra.user.nick").
        initialNick = savedInstanceState.getString("intent.extra.homepage.userinfo.fix.newnick");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_modify_nick;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        nickEditText = (EditText) mainView.findViewById(R.id.mFixUserNick);
        nickEditText.setText(initialNick);
        // Places the caret after the existing nick.
        TextSelectionUtils.setSelectionEndPosition(nickEditText);
        // 延时200毫秒后让输入框获取焦点
        Handler handler = new Handler();
        // The Runnable goes to a Handler created on the thread that runs initView, so requestFocus
        // runs 200 ms later on that same thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nickEditText.requestFocus();
                nickEditText.setFocusable(true);
            }
        }, 200);
    }

    /**
     * There is no check for whether the text changed, so an unchanged nick is still submitted.
     */
    public void modifyUserNick() {

        if (nickEditText != null) {
            Editable editable = nickEditText.getText();
            if (editable != null) {
                // Whitespace is removed everywhere, not only at the ends: " a b\tc " becomes
                // "abc".
                String nick = fliterString(editable.toString());
                // Input made only of whitespace filters down to "", which shows the empty-nickname
                // toast and sends nothing.
                if (TextUtils.isEmpty(nick)) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.alert_null_nickname));
                } else {
                    Bundle map = new Bundle();
                    map.putString("intent.extra.user.info.modify.type", "1");
                    map.putString("intent.extra.user.nick", nick);
                    RouteManager.getInstance().modifyUserInfo(getContext(), map);
                }
            }
        }
    }

    /**
     * Handles the ".error" tag by opening a loading dialog and keeping a reference so the success
     * or fail handler can close it.
     */
    @Subscribe(tags = {@Tag("tag.user.nick.modify.error")})
    @Keep
    public void onNickModifyBefore(String tag) {
        if (getContext() != null) {
            loadingDialog = new CommonLoadingDialog(getContext());
            loadingDialog.show(getResources().getString(R.string.loading_fixusernick));
        }
    }

    @Subscribe(tags = {@Tag("tag.user.nick.modify.success")})
    @Keep
    public void onNickModifySuccess(String nick) {
        if (getContext() != null && !getContext().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // The success toast is shown only when the loading dialog was still visible; if it
                // was already gone, the nick is still saved but no toast appears.
                ToastUtils.showToast(getContext(), getContext().getString(R.string.modify_success));
            }
        }
        // The nick is stored even when the host activity is finishing or gone.
        UserCenterManager.setNick(nick);
        if (getContext() != null) {
            getContext().finish();
        }
    }

    @Subscribe(tags = {@Tag("tag.user.nick.modify.fail")})
    @Keep
    public void onNickModifyFail(String nick) {
        if (getContext() != null && !getContext().isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public String fliterString(String str) {
        if (str != null) {
            // \s* already matches runs of tab, CR, LF and spaces, and the empty matches between
            // other characters are replaced with nothing, so only whitespace is removed. A null
            // input is returned as null.
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(str);
            return matcher.replaceAll("");
        } else return str;

    }

}
