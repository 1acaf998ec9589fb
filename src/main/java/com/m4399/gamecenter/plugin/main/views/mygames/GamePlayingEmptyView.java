/*
 * Shows the empty state for the played-games list, built on EmptyView with its layout chosen by
 * getLayoutId. initView looks up the register area and the played-record link. updateByLogin sets
 * the button text, tip, icon and register visibility from login state. The listener and visibility
 * setters skip their work when a view was not found.
 */
package com.m4399.gamecenter.plugin.main.views.mygames;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.widget.EmptyView;

/**
 * 我的动态/我的玩的游戏为空时View
 *
 */
public class GamePlayingEmptyView extends EmptyView {
    private TextView playedRecordText;
    private TextView registerText;
    private LinearLayout registerLayout;

    public GamePlayingEmptyView(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // The findViewById calls below rely on the views set up by super.initView, so it must run
        // first.
        super.initView(context);
        registerLayout = (LinearLayout) findViewById(R.id.register_layout);
        playedRecordText = (TextView) findViewById(R.id.tv_game_played_record);
        registerText = (TextView) findViewById(R.id.tv_game_played_empty_register);
        // Widens the register link's touch area through ViewUtils by the given amounts, making the
        // small text easier to tap.
        ViewUtils.expandViewTouchDelegate(registerText, 40, 40, 30, 30);
    }

    /**
     * 设置注册
     *
     * @param onClickListener
     */
    public void setRegisterClickListener(View.OnClickListener onClickListener) {
        // Does nothing if the register text was not found in the layout.
        if (registerText != null)
            registerText.setOnClickListener(onClickListener);
    }

    /**
     * 设置点击历史记录
     *
     * @param onClickListener
     */
    public void setRecordClickListener(View.OnClickListener onClickListener) {
        if (playedRecordText != null) {
            playedRecordText.setOnClickListener(onClickListener);
        }
    }

    /**
     * 设置空界面历史记录是否可见
     *
     * @param isVisible
     */
    public void setPlayedRecordVisibility(boolean isVisible) {
        if (playedRecordText != null) {
            playedRecordText.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }

    /**
     * 结合登陆状态更新界面，登录时显示提示去逛游戏列表、对应游戏动态,未登录显示提示登陆。
     *
     * @param isLogin
     */
    public void updateByLogin(boolean isLogin) {
        //登录时需要隐藏”去注册“
        registerLayout.setVisibility(isLogin ? GONE : VISIBLE);
        // Each of the four resources (button text, tip, icon and register visibility) is picked
        // from isLogin, so a single call fully switches the view between the logged-in and
        // logged-out looks.
        int btnTextId = isLogin ? R.string.go_to_find_more_game : R.string.login_and_go_to_find_game;
        getEmptyBtn().setText(btnTextId);
        setEmptyTip(isLogin ? R.string.battle_report_empty_tip_text_login : R.string.battle_report_empty_tip_text_not_login);
        setEmptyIcon(isLogin ? R.mipmap.m4399_png_battle_report_empty_icon_login : R.mipmap.m4399_png_battle_report_empty_icon_not_login);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m4399_view_battle_report_empty_layout;
    }
}
