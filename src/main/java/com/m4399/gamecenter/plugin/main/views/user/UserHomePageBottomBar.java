/*
 * Bottom bar on a user's home page holding mark, private-message and invitation buttons, and
 * reporting their clicks to one OnButtonClickListener. Mark and private-message clicks first go
 * through UserCenterManager.checkIsLogin and reach the listener only when the check reports a
 * logged-in user. Invitation clicks are forwarded at once, with no check. The show and cmtDeny
 * methods toggle the visibility and enabled state of the buttons that each constructor inflates.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserInfoModel;

/**
 * 用户中心标记，私信条
 */
public class UserHomePageBottomBar extends LinearLayout implements View.OnClickListener {

    private Button markButton;
    private Button privateMessageButton;
    private Button invitationButton;

    /**
     * Single receiver for all three button events; it may stay null, in which case every click is
     * dropped after any login check.
     */
    private OnButtonClickListener buttonClickListener;

    public UserHomePageBottomBar(Context context) {
        super(context);
        initViews(context);
    }

    public UserHomePageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the layout into this view itself, then wires mark and private-message to this
     * class's onClick and invitation to its own listener.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_user_homepage_markprivately, this);
        markButton = (Button) findViewById(R.id.mHomePageMarkBtn);
        privateMessageButton = (Button) findViewById(R.id.mHomePagePrivateMessage);
        invitationButton = (Button) findViewById(R.id.btn_homePageInvitation);

        markButton.setOnClickListener(this);
        privateMessageButton.setOnClickListener(this);
        invitationButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyInvitationClick();
            }
        });
    }

    private void notifyInvitationClick(){
        if (buttonClickListener != null) {
            buttonClickListener.onInvitationButtonClick();
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v == markButton) {
            UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                @Override
                public void onChecking() {

                }

                @Override
                public void onCheckFinish(Object isLogin, Object[] params) {
                    // The check result arrives as an Object and is cast to Boolean; only a true
                    // result with a listener set triggers the mark callback.
                    onMarkLoginChecked((Boolean) isLogin, params);
                }

                public void onMarkLoginChecked(Boolean isLogin, Object... params) {
                    if (isLogin && buttonClickListener != null) {
                        buttonClickListener.onMarkButtonClick();
                    }
                }
            });
        } else if (v == privateMessageButton) {
            UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                @Override
                public void onChecking() {

                }

                @Override
                public void onCheckFinish(Object isLogin, Object[] params) {
                    // Same gating as for mark: a false result or a missing listener silently drops
                    // the private-message click.
                    onPrivateLoginChecked((Boolean) isLogin, params);
                }

                public void onPrivateLoginChecked(Boolean isLogin, Object... params) {
                    if (isLogin && buttonClickListener != null) {
                        buttonClickListener.onPrivateButtonClick();
                    }
                }
            });
        }
    }




    public interface OnButtonClickListener {
        void onMarkButtonClick();

        void onPrivateButtonClick();

        void onInvitationButtonClick();
    }

    public void showPrivateBtnState(UserInfoModel.UserFollowState userFollowState) {
        // Private messaging is shown only for AllFollow; every other follow state hides the
        // button.
        if (userFollowState != UserInfoModel.UserFollowState.AllFollow) {
            privateMessageButton.setVisibility(View.GONE);
        } else {
            privateMessageButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 邀请按钮状态
     */
    public void showInvitationButton(boolean isShow) {
        if (isShow) {
            invitationButton.setVisibility(View.GONE);
        } else {
            privateMessageButton.setVisibility(View.GONE);
            markButton.setVisibility(View.GONE);
            invitationButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The denied state disables the mark button and switches its label to the forbidden text;
     * passing false restores both.
     */
    public void cmtDeny(boolean isDeny) {
        markButton.setEnabled(!isDeny);
        markButton.setText(isDeny ? R.string.user_homepage_text_mark_forbid: R.string.user_homepage_text_mark);
    }
}
