/*
 * Fills one row of the recharge record list with the model's logo, title and formatted time. It
 * also shows a status icon chosen from the model's status code: 0 waiting for payment, 1 success,
 * 2 cancelled, 3 abnormal.
 */
package com.m4399.gamecenter.plugin.main.viewholder.record;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.recode.RecodeChargeModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class RechargeRecordViewHolder extends RecyclerQuickViewHolder {
    private ImageView iconView;
    private TextView titleView;
    private TextView timeView;
    private ImageView stateView;

    public RechargeRecordViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.recharge_cell_icon);
        titleView = (TextView) findViewById(R.id.recharge_cell_title);
        timeView = (TextView) findViewById(R.id.recharge_cell_time);
        stateView = (ImageView) findViewById(R.id.recharge_cell_state);
    }

    public void bindData(RecodeChargeModel model){
        // Uses the default record icon as fallback when no logo can be shown.
        setImageUrl(iconView, model.getLogo(), R.mipmap.m4399_png_default_record);
        titleView.setText(model.getTitle());
        // The time is placed into a localized format string instead of being shown raw.
        timeView.setText(getContext().getString(R.string.mycenter_hebi_record_recharge_time, model.getTime()));
        switch (model.getStatus()) {
            // 等待支付
            case 0:
                setImageResource(stateView, R.mipmap.m4399_png_charge_icon_wait);
                break;
            // 成功
            case 1:
                setImageResource(stateView, R.mipmap.m4399_png_charge_icon_success);
                break;
            // 已取消
            case 2:
                setImageResource(stateView, R.mipmap.m4399_png_charge_icon_cancel);
                break;
            // 异常
            case 3:
                setImageResource(stateView, R.mipmap.m4399_png_charge_icon_abnormal);
                break;
            // Unknown status codes pass resource 0, which clears the icon left over from a
            // recycled row.
            default:
                setImageResource(stateView, 0);
                break;
        }
    }
}
