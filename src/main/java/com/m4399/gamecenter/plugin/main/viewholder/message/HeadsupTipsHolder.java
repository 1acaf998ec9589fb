package com.m4399.gamecenter.plugin.main.viewholder.message;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.m4399.framework.config.Config;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.helper.PushPayloadHandler;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * Header of the private message list: the button to the friend list, and a tip suggesting the
 * heads-up notification for private messages. Tapping the tip opens the notification settings;
 * closing it hides it for good.
 */
public class HeadsupTipsHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    private View chatBtn;
    private View tipsView;

    public HeadsupTipsHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        chatBtn = findViewById(R.id.btn_message_chat);
        tipsView = findViewById(R.id.rl_headsup_tips);
        tipsView.setOnClickListener(this);
        findViewById(R.id.iv_headsup_tips_close).setOnClickListener(this);
    }

    public View getChatBtn() {
        return chatBtn;
    }

    /**
     * The tip shows only when asked, while its tip state is "show", on systems with heads-up
     * notifications, and while the private heads-up switch is still off.
     */
    public void setHeadsupTipsShow(boolean show) {
        boolean visible = show && PushPayloadHandler.isShowHeadsupTips()
                && PushPayloadHandler.isSystemSupportHeadsup()
                && !(Boolean) Config.getValue(PrefKey.IS_OPEN_HEADSUP_PRIVATE);
        tipsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_headsup_tips_close) {
            PushPayloadHandler.setIsShowHeadsupTips(false);
            tipsView.setVisibility(View.GONE);
        } else if (v.getId() == R.id.rl_headsup_tips) {
            Bundle bundle = new Bundle();
            bundle.putString("fargment_name", "SettingsNotificationFragment");
            bundle.putBoolean("extra_is_show_headsup_anim", true);
            RouteManager.getInstance().openSettings(getContext(), bundle);
        }
    }
}
