/*
 * Drives the "my account" header, switching between a logged-in layout and a logged-out layout and
 * filling the logged-in one from UserCenterManager. changeByUserLoginState picks the layout, and
 * on login it pulls the icon, headgear, nick and level through refreshUserInfo. A single onClick
 * handles the login button, the level text and the shop button. The shop notice works in two
 * steps: showShopNoticeIfNeed keeps the latest shop time, and a shop click writes that time to
 * Config. After that, the same time no longer shows the notice.
 */
package com.m4399.gamecenter.plugin.main.views.mycenter;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.stat.MeStat;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录后我的账号头部信息
 */
public class UserLoginHeader extends RelativeLayout implements View.OnClickListener {

    private UserIconView userIconView;
    private TextView userNameText;
    private TextView levelText;
    /**
     * Exposed by getHebiToolsBar so the owning page can update the bar directly; this class only
     * looks it up.
     */
    private UserHebiBar hebiToolsBar;
    private MyCenterBackgroundView backgroundView;
    private View loggedOutLayout;
    private View loggedInLayout;
    private ImageView shopNoticeView;
    /**
     * Holds the time last passed to showShopNoticeIfNeed. The shop click persists it, so before
     * any call a click stores 0.
     */
    private long shopViewTime;

    public MyCenterBackgroundView getBackgroundView() {
        return backgroundView;
    }

    public UserHebiBar getHebiToolsBar() {
        return hebiToolsBar;
    }

    public UserLoginHeader(Context context) {
        super(context);
        initView(context);
    }

    public UserLoginHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserLoginHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All constructors call this. Inflating with this as root attaches the layout's children here,
     * and every findViewById below depends on that having happened first.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_mycenter_header_login, this);
        loggedInLayout = findViewById(R.id.ll_islogin);
        loggedOutLayout = findViewById(R.id.ll_login);
        userIconView = (UserIconView) findViewById(R.id.siv_header);
        userIconView.setClickUmengEvent("ad_me_portrait");
        // Replaces the avatar's click handling but first calls userIconView.onClick(v), so the
        // icon view's own handling still runs before the stat is committed.
        userIconView.getCircleImageView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                userIconView.onClick(v);
                UmengStructureUtils.commitStat(MeStat.INFO_ICON);
            }
        });
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        levelText = (TextView) findViewById(R.id.my_center_header_level);
        hebiToolsBar = (UserHebiBar) findViewById(R.id.hebiToolsBar);
        // The login button, the level text and the shop button all share this class's onClick,
        // which tells them apart by view id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        levelText.setOnClickListener(this);
        backgroundView = (MyCenterBackgroundView) findViewById(R.id.my_center_header_bg);
        findViewById(R.id.my_center_btn_shop).setOnClickListener(this);
        shopNoticeView = (ImageView) findViewById(R.id.my_center_shop_notice);
    }

    /**
     * Logging out only swaps visibility, so the logged-in texts keep the last user's values until
     * the next refresh.
     */
    public void changeByUserLoginState(boolean isLogin) {
        if (isLogin) {
            loggedInLayout.setVisibility(VISIBLE);
            loggedOutLayout.setVisibility(GONE);
            refreshUserInfo();
        } else {
            loggedInLayout.setVisibility(GONE);
            loggedOutLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Times are in seconds, matching currTime. The notice shows only when the given time is newer
     * than the one stored at the last shop click and is not in the future. For example, stored
     * 1000, given 2000 and now 2500 shows it; now 1500 hides it.
     */
    public void showShopNoticeIfNeed(long shopViewTime) {
        // Stored even when the notice ends up hidden, so a later shop click still records the
        // newest time.
        this.shopViewTime = shopViewTime;
        // The value is cast to Long and unboxed, so the stored setting must be a Long or this
        // throws ClassCastException.
        long localShopViewTime = (long) Config.getValue(PrefKey.SHOP_VIEW_TIME);
        // Converts milliseconds to seconds so the value compares with shopViewTime.
        long currTime = System.currentTimeMillis() / 1000;
        boolean show = shopViewTime > localShopViewTime && shopViewTime <= currTime;
        if (show) {
            shopNoticeView.setVisibility(VISIBLE);
        } else {
            shopNoticeView.setVisibility(GONE);
        }
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        // Reads the icon, headgear id, nick and level from UserCenterManager at call time;
        // refreshNick reads the nick itself rather than taking a parameter.
        refreshIcon(UserCenterManager.getUserIcon());
        refreshHeadgear(UserCenterManager.getHeadGearId());
        refreshNick();
        refreshLevel(UserCenterManager.getLevel());
    }

    /**
     * 刷新头饰
     *
     * @param headGearId 头饰id
     */
    public void refreshHeadgear(int headGearId) {
        userIconView.showHeadgearView(headGearId);
    }

    /**
     * 刷新头像
     *
     * @param url url地址
     */
    public void refreshIcon(String url) {
        userIconView.setUserIconImage(url);
    }

    /**
     * 刷新昵称
     */
    public void refreshNick() {
        userNameText.setText(UserCenterManager.getNick());
    }

    /**
     * 刷新等级
     *
     * @param level 等级
     */
    public void refreshLevel(int level) {
        // A level of 0 leaves levelText as it was, neither hidden nor cleared. Level 7, for
        // example, makes it visible and formats user_grade_lev with 7.
        if (level != 0) {
            levelText.setVisibility(VISIBLE);
            levelText.setText(getContext().getString(R.string.user_grade_lev, level));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_login:
                UserCenterManager.getInstance().openLogin(getContext(), null, 0);
                UmengStructureUtils.commitStat(MeStat.INFO_LOGIN);
                break;
            case R.id.my_center_header_level:
                RouteManager.getInstance().openUserGradle(getContext());
                UMengEventUtils.onEvent("app_me_header_exp");
                break;
            case R.id.my_center_btn_shop:
                // Saving the current time means a later showShopNoticeIfNeed with that same time
                // fails the strictly-greater check, so the notice stays hidden until a newer time
                // arrives.
                Config.setValue(PrefKey.SHOP_VIEW_TIME, shopViewTime);
                shopNoticeView.setVisibility(GONE);

                Bundle bundle = new Bundle();
                // This is a one-shot flag. If it is true the shop opens on tab index 2, otherwise
                // on 0, and the flag is reset to false after opening, so only the first shop click
                // after it is set gets tab 2.
                boolean needShowThemeTabForClickShopBtn = (boolean) Config.getValue(PrefKey.IS_SHOW_THEME_TAB_ON_CLICK_SHOP_BUTTON);
                bundle.putInt("com.m4399.gamecenter.tab.current.item", needShowThemeTabForClickShopBtn ? 2 : 0);
                bundle.putString("intent.extra.from.key", "MyCenter");
                RouteManager.getInstance().openShop(getContext(), bundle);
                Config.setValue(PrefKey.IS_SHOW_THEME_TAB_ON_CLICK_SHOP_BUTTON, false);
                Map<String, String> params = new HashMap<>();
                params.put("login", "未登录");
                UMengEventUtils.onEvent("ad_me_exchange", params);
                break;
            default:
                break;
        }
    }
}
