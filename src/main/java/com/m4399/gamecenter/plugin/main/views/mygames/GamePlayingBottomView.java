/*
 * Shows the footer under the played-games list, with an action label and an HTML tip that both
 * depend on login state. The owner calls updateByLogin whenever the state or the record count
 * changes.
 */
package com.m4399.gamecenter.plugin.main.views.mygames;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.TextViewUtils;

/**
 * 我的动态/我的玩的游戏底部登录按钮View
 *
 */
public class GamePlayingBottomView extends LinearLayout {
    private TextView optTipTextView;
    private TextView tipTextView;

    public GamePlayingBottomView(Context context) {
        super(context);
        initView();
    }

    public GamePlayingBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Both constructors inflate the layout into this view before looking up the two text views.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.m4399_view_game_playing_bottom, this);
        tipTextView = (TextView) findViewById(R.id.tv_tip);
        optTipTextView = (TextView) findViewById(R.id.tv_opt_tip);
    }

    /**
     * 根据用户的登陆状态,变更View中文本,若已经登陆显示记录总数,否则显示登陆提示
     *
     * @param isLogin 是否登录
     * @param count   记录总数
     */
    public void updateByLogin(boolean isLogin, int count) {
        // The action text is chosen first and the tip second. When logged in, count is turned into
        // a string and fills the go_to_record_page_tip placeholder, so 12 becomes "12". Both tips
        // are rendered as HTML through TextViewUtils.
        optTipTextView.setText(isLogin ? R.string.view : R.string.login_now);
        if (isLogin) {
            TextViewUtils.setViewHtmlText(tipTextView, getContext().getString(R.string.go_to_record_page_tip, count + ""));
        } else {
            TextViewUtils.setViewHtmlText(tipTextView, getContext().getString(R.string.go_to_login_page_tip));
        }
    }
}
