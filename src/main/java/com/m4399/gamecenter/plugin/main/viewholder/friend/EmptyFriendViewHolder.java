/*
 * Holder for an empty friend-list row; it binds nothing and sets no listeners, so its layout shows
 * as inflated.
 */
package com.m4399.gamecenter.plugin.main.viewholder.friend;

import android.content.Context;
import android.view.View;

import com.m4399.support.quick.RecyclerQuickViewHolder;

public class EmptyFriendViewHolder extends RecyclerQuickViewHolder {
    public EmptyFriendViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {

    }
}
