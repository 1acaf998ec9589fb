/*
 * A centred item showing a user's avatar, name and an optional extra line. It inflates its layout
 * once in the constructor, and the setters then fill each child view on its own. An empty avatar
 * URL falls back to a local placeholder image without a border.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;

public class GameHubTalentUserView extends LinearLayout {
    private UserIconView iconView;
    private TextView nameView;
    private TextView extraView;


    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_gamehub_talent_user, this);
        iconView = (UserIconView) this.findViewById(R.id.talentUserIconView);
        nameView = (TextView) this.findViewById(R.id.talentUserNameView);
        extraView = (TextView) this.findViewById(R.id.talentUserExtra);
        setGravity(Gravity.CENTER);
    }

    public GameHubTalentUserView(Context context) {
        this(context, null);
    }

    public GameHubTalentUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置达人头像
     **/
    public void setTalentUserIcon(String userIcon) {
        // A real avatar gets a 2-wide white border. The placeholder's border width is reset to 0,
        // so a view reused after showing a real avatar loses the ring.
        if (!TextUtils.isEmpty(userIcon)) {
            iconView.setUserIconImage(userIcon);
            iconView.setBorderWidth(2);
            iconView.setBorderColor(getResources().getColor(R.color.bai_ffffff));
        } else {
            iconView.setUserIconImage(R.mipmap.m4399_png_gamehub_talent_user_null);
            iconView.setBorderWidth(0);
        }
    }

    /**
     * 设置达人名称
     **/
    public void setTalentUserName(String userName) {
        nameView.setText(userName);
    }

    /**
     * 设置达人附加描述
     **/
    public void setTalentUserExtra(String extra) {
        // The extra line is made visible on every call, even for empty text, and nothing in this
        // view hides it again.
        extraView.setVisibility(VISIBLE);
        extraView.setText(extra);
    }

    /**
     * 点击头像监听事件
     **/
    public void setOnTalentUserIconClickListener(OnClickListener listener) {
        iconView.setUserIconClickListener(listener);

    }

}
