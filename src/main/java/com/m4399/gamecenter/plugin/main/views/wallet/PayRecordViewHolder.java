/*
 * A list row for pay records that shows content text, a service phone number and the current
 * account, and opens the phone dialer when the number is tapped.
 */
package com.m4399.gamecenter.plugin.main.views.wallet;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 充值记录展示的viewHolder
 */

public class PayRecordViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private TextView contentText;
    private TextView serviceNumberText;

    private TextView accountText;

    public PayRecordViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * The text views are bound in initView, so these setters assume it has already run.
     */
    public void setContent(String content, String serviceNumber){
        contentText.setText(content);
        serviceNumberText.setText(serviceNumber);
    }

    public void setUserAccount(String nick) {
        // The nick is shown after a fixed Chinese label for the current account.
        String accountNumber="当前帐号："+nick;
        accountText.setText(accountNumber);
    }

    @Override
    public void onClick(View v) {
        // The number comes from the displayed text, and ACTION_DIAL only pre-fills the dialer
        // without placing a call; the analytics event is logged after the activity starts.
        Uri number = Uri.parse("tel:" + serviceNumberText.getText());
        Intent intent = new Intent(Intent.ACTION_DIAL, number);
        getContext().startActivity(intent);
        UMengEventUtils.onEvent("ad_me_wallet_pay_record_service_number");
    }

    @Override
    protected void initView() {
        contentText = (TextView)findViewById(R.id.tv_one);
        serviceNumberText = (TextView)findViewById(R.id.tv_three);

        accountText = (TextView) findViewById(R.id.current_count);

        serviceNumberText.setOnClickListener(this);
    }
}
