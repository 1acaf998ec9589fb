/*
 * Binds a compact coin-record row with the model's title, icon, time and amount. Only the time and
 * amount pass through localized format strings.
 */
package com.m4399.gamecenter.plugin.main.viewholder.record;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.recode.RecodeModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 简略的盒币记录
 */

public class RecordSimpleViewHolder extends RecyclerQuickViewHolder {
    private ImageView iconView;
    private TextView timeView;
    private TextView titleView;
    private TextView pointView;

    public RecordSimpleViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        pointView = (TextView) findViewById(R.id.tv_point);
    }

    public void bindView(RecodeModel model) {
        titleView.setText(model.getTitle());
        // Falls back to the shared default loading image when the logo cannot be shown.
        setImageUrl(iconView, model.getLogo(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        // Reads the time through geTime and puts it into the finish-date format string.
        timeView.setText(getContext().getString(R.string.mycenter_hebi_exchange_hebi_finish_date, model.geTime()));
        // The amount from getMoney goes into a format string that supplies the unit text.
        pointView.setText(getContext().getString(R.string.mycenter_hebi_record_hebi_num, model.getMoney()));
    }
}
