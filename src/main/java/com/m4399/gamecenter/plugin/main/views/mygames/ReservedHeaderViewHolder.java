/*
 * Shows the reserved-list header row, displaying the model's description or hiding it.
 */
package com.m4399.gamecenter.plugin.main.views.mygames;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.battlereport.GameReservedHeaderModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 我的预约Header View
 *
 */

public class ReservedHeaderViewHolder extends RecyclerQuickViewHolder {

    private TextView desText;

    public ReservedHeaderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        desText = (TextView) findViewById(R.id.reserved_des);
    }

    /**
     * A null or empty description hides the text. model itself must not be null, since getDes is
     * called on it directly.
     */
    public void bindView(GameReservedHeaderModel model) {
        if (!TextUtils.isEmpty(model.getDes())) {
            desText.setText(model.getDes());
            setVisible(desText, true);
        } else {
            setVisible(desText, false);
        }
    }
}
