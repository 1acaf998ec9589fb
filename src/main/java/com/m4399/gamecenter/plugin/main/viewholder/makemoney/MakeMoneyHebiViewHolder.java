/*
 * Shows the user's hebi count in a list row, with a refresh control that reloads the count through
 * a CoinsProvider and a record button that opens the record screen. initView first fills the count
 * from the value cached in UserCenterManager, and shows the hebi area only when a user is logged
 * in. onRefresh later replaces the text and writes the loaded count back to UserCenterManager, so
 * the cache matches what the row shows. A refresh the user starts spins the refresh icon from
 * onBefore until success or failure and shows a toast on success; a silent refresh does neither.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.mycenter.CoinsProvider;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

public class MakeMoneyHebiViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    private TextView hebiNumText;
    /**
     * Created on the first onRefresh and reused after that, so onSuccess reads getCoins from the
     * same loader that made the request.
     */
    private CoinsProvider hebiCoinsLoader;

    private View refreshHebiView;
    private View hebiView;
    private ImageView refreshHebiIcon;
    private Button recordButton;
    private ImageView playVideoPic;

    public MakeMoneyHebiViewHolder(Context context, View itemRootView) {
        super(context, itemRootView);
    }

    @Override
    protected void initView() {
        hebiNumText = (TextView) findViewById(R.id.tv_hebi_num);
        refreshHebiView = findViewById(R.id.view_refresh_hebi);
        recordButton = (Button) findViewById(R.id.record_btn);
        playVideoPic = (ImageView) findViewById(R.id.view_video_pic);
        refreshHebiIcon = (ImageView) findViewById(R.id.iv_hebi_refresh);
        hebiView = findViewById(R.id.rl_hebi_view);

        refreshHebiView.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        // Shows the cached count at once, before any network load; a later onRefresh overwrites
        // it.
        setHebiNum();
        // The login state is read only here, so it is fixed when the views are set up; call
        // setHebiViewVisible to change it afterwards.
        setHebiViewVisible(UserCenterManager.isLogin());
    }

    public void setHebiViewVisible(boolean isVisiviable){
        hebiView.setVisibility(isVisiviable ? View.VISIBLE : View.GONE);
    }

    public void setHebiNum(){
        hebiNumText.setText(getContext().getString(R.string.mycenter_hebi_num, UserCenterManager.getHebiNum()));
    }

    public ImageView getPlayVideo() {
        return playVideoPic;
    }

    /**
     * showLoading true is a user-started refresh: the icon spins and a toast shows on success.
     * False updates the count without either.
     */
    public void onRefresh(final boolean showLoading) {
        if(hebiCoinsLoader == null){
            hebiCoinsLoader = new CoinsProvider();
        }
        hebiCoinsLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                if (showLoading) {
                    startRefreshHebiAnim();
                }
            }

            @Override
            public void onSuccess() {
                // The callback can arrive after the holder has lost its context; the check stops
                // the string lookups below from running without one.
                if (getContext() != null) {
                    if (showLoading) {
                        stopRefreshHebiAnim();
                        ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.refresh_success));
                    }
                    hebiNumText.setText(getContext().getString(R.string.mycenter_hebi_num, hebiCoinsLoader.getCoins()));
                    // Stores the new count so a later setHebiNum call shows the same value as this
                    // refresh.
                    UserCenterManager.setHebiNum(hebiCoinsLoader.getCoins());
                }
            }

            @Override
            public void onFailure(Throwable error, int status, String msg, int code, JSONObject responseBody) {
                // On failure only the animation stops: the count shown before stays, and no toast
                // appears.
                if (showLoading) {
                    stopRefreshHebiAnim();
                }
            }
        });
    }

    private void startRefreshHebiAnim() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.m4399_anim_refresh_rotate);
        // A linear interpolator keeps the rotation at constant speed for its whole run.
        animation.setInterpolator(new LinearInterpolator());
        refreshHebiIcon.startAnimation(animation);
    }

    public void stopRefreshHebiAnim() {
        refreshHebiIcon.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Refreshes with the spinner and toast, then logs the refresh event.
            case R.id.view_refresh_hebi:
                onRefresh(true);
                UMengEventUtils.onEvent("ad_gain_money_refresh_hebi");
                break;
            case R.id.record_btn:
                // Opens the record screen with no extra arguments, then logs the record event.
                RouteManager.getInstance().openRecord(getContext(), null);
                UMengEventUtils.onEvent("ad_gain_money_record");
                break;
        }
    }
}
