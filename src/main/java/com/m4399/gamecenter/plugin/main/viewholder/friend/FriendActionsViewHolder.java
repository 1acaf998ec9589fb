/*
 * Row with two friend actions: add friend opens friend search, and my QR code opens the user's
 * card page. The holder itself is the click listener and dispatches on view id, logging an
 * analytics event after each navigation.
 */
package com.m4399.gamecenter.plugin.main.viewholder.friend;

import android.content.Context;
import android.view.View;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FriendActionsViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    public FriendActionsViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        findViewById(R.id.rl_add_friend).setOnClickListener(this);
        findViewById(R.id.rl_my_qrcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_friend:
                // A null bundle opens search with no preset nick, unlike the not-found row, which
                // passes one.
                RouteManager.getInstance().openFriendsSearch(getContext(), null);
                UMengEventUtils.onEvent("friend_list_recommend");
                break;
            case R.id.rl_my_qrcode:
                RouteManager.getInstance().openMyCard(getContext());
                UMengEventUtils.onEvent("friend_list_my_scan");
                break;
        }
    }
}
