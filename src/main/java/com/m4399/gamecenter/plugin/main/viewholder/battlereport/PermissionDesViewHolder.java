/*
 * Holds a static description row: initView loads the permission description string and shows it
 * parsed as HTML, so markup in the resource renders. There is no bind step and no click handling.
 */
package com.m4399.gamecenter.plugin.main.viewholder.battlereport;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class PermissionDesViewHolder extends RecyclerQuickViewHolder {

    public PermissionDesViewHolder(Context context, final View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        TextView titleView = (TextView) findViewById(R.id.permission_des);
        titleView.setText(Html.fromHtml(getContext().getString(R.string.permission_des)));
    }
}
