/*
 * Shows the user's Hebi count with a refresh area, a recharge button, and a shop button with a
 * notice dot and a new-user label. All taps go through onClick. The count area asks the registered
 * refresh listener to reload. Recharge opens the wallet, passing a source tag when the host
 * activity came from a matching web link. The shop button saves the shop time last given to
 * showShopNoticeIfNeed, hides the dot and label, and opens the shop on a tab chosen by a stored
 * flag.
 */
package com.m4399.gamecenter.plugin.main.views.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.IntentHelper;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.controllers.mycenter.OnRefreshListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.stat.MeStat;
import com.m4399.support.controllers.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/*
 * 盒币栏
 */
public class UserHebiBar extends RelativeLayout implements View.OnClickListener {

    private TextView hebiNumView;
    private ImageView refreshView;
    private TextView chargeButton;
    private ImageView shopNoticeView;
    private TextView newUserView;
    private OnRefreshListener refreshListener;
    /**
     * The shop time last passed to showShopNoticeIfNeed, or 0 if it was never called. A shop tap
     * saves it, so the dot stays hidden until a newer time arrives.
     */
    private long shopViewTime;

    public UserHebiBar(Context context) {
        super(context);
        initView(context);
    }

    public UserHebiBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserHebiBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The new-user label starts hidden and appears only through showNewUserNoticeOrNot(true).
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.m4399_view_mycenter_hebi_toolbar, this);
        hebiNumView = (TextView) findViewById(R.id.tv_hebi_num);
        refreshView = (ImageView) findViewById(R.id.iv_hebi_refresh);
        findViewById(R.id.ll_hebi_num).setOnClickListener(this);
        chargeButton = (TextView) findViewById(R.id.tv_hebi_recharge);
        chargeButton.setOnClickListener(this);
        findViewById(R.id.tv_hebi_recharge).setOnClickListener(this);
        findViewById(R.id.btn_shop).setOnClickListener(this);
        shopNoticeView = (ImageView) findViewById(R.id.iv_shop_notice);

        newUserView = (TextView) findViewById(R.id.tv_shop_new_user);
        newUserView.setVisibility(View.GONE);
    }

    public void setHebiNum(int hebiNum) {
        // The count goes into a string resource as its format argument.
        hebiNumView.setText(getContext().getString(R.string.mycenter_hebi_num, hebiNum));
    }

    /**
     * INVISIBLE keeps the button's layout space, so neighbouring views do not shift when recharge
     * is hidden.
     */
    public void setChargeBtnVisible(boolean visible) {
        if (chargeButton != null) {
            if (visible) {
                chargeButton.setVisibility(View.VISIBLE);
            } else {
                chargeButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Times are in seconds. The dot shows only if shopViewTime is newer than the value saved on
     * the last shop click and not later than now. Example: saved 100 and shopViewTime 200 show
     * the dot at now 250 but hide it at now 150. The stored value must be a long for the cast.
     */
    public void showShopNoticeIfNeed(long shopViewTime) {
        this.shopViewTime = shopViewTime;

        long viewTimeCache = (long) Config.getValue(PrefKey.SHOP_VIEW_TIME);
        long now = System.currentTimeMillis() / 1000;
        boolean hasNewShop = shopViewTime > viewTimeCache && shopViewTime <= now;

        if (hasNewShop) {
            shopNoticeView.setVisibility(View.VISIBLE);
        } else {
            shopNoticeView.setVisibility(View.GONE);
        }
    }

    public void setOnHebiRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    /**
     * The linear interpolator makes the rotation run at constant speed. stopRefreshHebiAnim clears
     * it.
     */
    public void startRefreshHebiAnim() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_anim_refresh_rotate);
        animation.setInterpolator(new LinearInterpolator());
        refreshView.setAnimation(animation);
    }

    public void stopRefreshHebiAnim() {
        refreshView.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.ll_hebi_num:
                if (refreshListener != null) {
                    refreshListener.onRefresh(true);
                }
                UmengStructureUtils.commitStat(MeStat.COIN_REFRESH);
                UMengEventUtils.onEvent("ad_me_refresh_hebi");
                break;
            case R.id.tv_hebi_recharge:
                // bundle stays null unless the host activity was started from a web link whose
                // "from" parameter equals "youpai". In that case the wallet receives a source
                // type.
                bundle = null;
                if (getContext() != null && getContext() instanceof BaseActivity) {
                    Intent intent = ((BaseActivity) getContext()).getIntent();
                    if (IntentHelper.isStartByWeb(intent)) {
                        Map params = IntentHelper.getUriParams(intent);
                        if ("youpai".equals(params.get("from"))) {
                            bundle = new Bundle();
                            bundle.putString("intent.extra.source.type", "youpaiJump");
                        }
                    }
                }
                RouteManager.getInstance().openWallet(getContext(), bundle);

                UmengStructureUtils.commitStat(MeStat.COIN_RECHARGE);
                UMengEventUtils.onEvent("ad_me_record");
                break;
            case R.id.btn_shop:
                // Saving the current time means a later showShopNoticeIfNeed call with the same
                // time hides the dot, because the check needs a strictly newer value.
                Config.setValue(PrefKey.SHOP_VIEW_TIME, shopViewTime);
                shopNoticeView.setVisibility(View.GONE);
                bundle = new Bundle();
                // Opens tab 2 when the stored flag is true, else tab 0. The flag is then cleared,
                // so only the first shop tap after it is set lands on tab 2. The stored value must
                // be a boolean for this cast.
                bundle.putInt("com.m4399.gamecenter.tab.current.item",
                        (boolean) Config.getValue(PrefKey.IS_SHOW_THEME_TAB_ON_CLICK_SHOP_BUTTON)
                                ? Integer.valueOf(2) : Integer.valueOf(0));
                bundle.putString("intent.extra.from.key", "MyCenter");
                RouteManager.getInstance().openShop(getContext(), bundle);
                Config.setValue(PrefKey.IS_SHOW_THEME_TAB_ON_CLICK_SHOP_BUTTON, false);
                // Passing false hides the new-user label; the dot was already hidden above.
                showNewUserNoticeOrNot(false);

                UmengStructureUtils.commitStat(MeStat.COIN_SHOP);
                Map umengEvent = new HashMap();
                umengEvent.put("login", "登录");
                UMengEventUtils.onEvent("ad_me_exchange", umengEvent);
                break;
        }
    }

    /**
     * 是否显示新用户提示
     */
    public void showNewUserNoticeOrNot(boolean isNewUser) {
        // When true, the new-user label replaces the notice dot. When false, only the label is
        // hidden and the dot is left as it was.
        if (isNewUser) {
            shopNoticeView.setVisibility(View.GONE);
            newUserView.setVisibility(VISIBLE);
        } else {
            newUserView.setVisibility(GONE);
        }
    }
}
