/*
 * Shows a no-result line for a friend search, with the searched nick inserted into a localized
 * HTML string. Tapping it reopens friend search with that nick and hides the keyboard.
 */
package com.m4399.gamecenter.plugin.main.viewholder.friend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 搜索好友结果为空分组
 */

public class FriendSearchNotFoundViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private TextView noFoundView;
    /**
     * Kept so onClick passes the same nick that was shown; until setFoundNick is called it is null
     * and a tap sends null.
     */
    private String foundNick;

    public FriendSearchNotFoundViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        noFoundView = (TextView) findViewById(R.id.tv_no_found);
        noFoundView.setOnClickListener(this);
    }

    public void setFoundNick(String foundNick) {
        this.foundNick = foundNick;
        noFoundView.setText(Html.fromHtml(getContext().getString(R.string.friend_search_no_found, foundNick)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_no_found: {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.user.nick", foundNick);
                RouteManager.getInstance().openFriendsSearch(getContext(), bundle);
                // Casts the context to Activity to reach the decor view, so this holder must be
                // created with an Activity context.
                KeyboardUtils.hideKeyboard(getContext(), ((Activity) getContext()).getWindow().getDecorView());
            }
            break;
        }
    }
}
