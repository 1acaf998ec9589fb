/*
 * Binds one detailed exchange record: title, icon, time, amount and order id. Below them come
 * three optional sections. A line names the target account, worded by exchange type 101–106 and
 * hidden for other types. An express delivery block appears when express info is present, and its
 * button opens the tracking URL. A coloured state badge appears for status codes 0 to 2.
 * setStateTextView draws the badge's background, text and colour together.
 */
package com.m4399.gamecenter.plugin.main.viewholder.record;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.recode.RecodeModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class RecordDetailViewHolder extends RecyclerQuickViewHolder {
    private ImageView iconView;
    private TextView titleView;
    private TextView timeView;
    private TextView pointView;
    private TextView codeView;
    private TextView exchangeToView;
    private LinearLayout expressInfoLayout;
    private TextView expressInfoView;
    private TextView checkExpressView;
    private TextView errorDescView;
    private TextView stateView;

    public RecordDetailViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        pointView = (TextView) findViewById(R.id.tv_point);
        codeView = (TextView) findViewById(R.id.tv_code);
        exchangeToView = (TextView) findViewById(R.id.tv_exchange_to);
        expressInfoLayout = (LinearLayout) findViewById(R.id.express_info_layout);
        expressInfoView = (TextView) findViewById(R.id.tv_express_info);
        checkExpressView = (TextView) findViewById(R.id.tv_btn_express_check);
        errorDescView = (TextView) findViewById(R.id.tv_error_desc);
        stateView = (TextView) findViewById(R.id.tv_state);
    }

    public void bindView(final RecodeModel model) {
        titleView.setText(model.getTitle());
        setImageUrl(iconView, model.getLogo(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        timeView.setText(getContext().getString(R.string.mycenter_hebi_record_exchange_time, model.geTime()));
        pointView.setText(getContext().getString(R.string.mycenter_hebi_record_exchange_hebi_num, model.getMoney()));
        codeView.setText(getContext().getString(R.string.mycenter_hebi_record_exchange_order_id, model.getOrderID()));
        // 兑换到账号的提示
        exchangeToView.setVisibility(View.VISIBLE);
        switch (model.getExchangeType()) {
            // 充值话费
            case 101:
                final String account = model.getExchangeToAccount();
                String exchangeToAccount = account;
                // Only 11-character accounts are grouped 3-4-4. Example: "13812345678" becomes
                // "138 1234 5678"; other lengths are shown unchanged.
                if (exchangeToAccount.length() == 11) {
                    exchangeToAccount = exchangeToAccount.substring(0, 3) + " " + exchangeToAccount.substring(3, 7) + " " + exchangeToAccount.substring(7);
                }
                exchangeToView.setText(getContext().getString(R.string.mycenter_hebi_exchange_hebi_record_phone, exchangeToAccount));
                break;
            // 充值到米米
            case 102:
                exchangeToView.setText(getContext().getString(R.string.mycenter_hebi_exchange_hebi_record_mimi, model.getExchangeToAccount()));
                break;
            // 充值到朵朵
            case 103:
                exchangeToView.setText(getContext().getString(R.string.mycenter_hebi_exchange_hebi_record_duoduo, model.getExchangeToAccount()));
                break;
            // 兑换QQ币
            case 104:
                exchangeToView.setText(getContext().getString(R.string.mycenter_hebi_exchange_hebi_record_qq, model.getExchangeToAccount()));
                break;
            // 充值支付宝
            case 105:
                exchangeToView.setText(getContext().getString(R.string.mycenter_hebi_exchange_hebi_record_alipay, model.getExchangeToAccount()));
                break;
            // 4399
            case 106:
                exchangeToView.setText(getContext().getString(R.string.mycenter_hebi_exchange_hebi_record_4399, model.getExchangeToAccount()));
                break;
            default:
                exchangeToView.setVisibility(View.GONE);
                break;
        }

        // 快递信息
        if (!TextUtils.isEmpty(model.getExpressInfo())) {
            expressInfoLayout.setVisibility(View.VISIBLE);
            expressInfoView.setVisibility(View.VISIBLE);
            checkExpressView.setVisibility(View.VISIBLE);
            expressInfoView.setText(getContext().getString(R.string.mycenter_hebi_exchange_hebi_express_info, model.getExpressInfo()));
            // The listener captures the final model, so a tap opens the URL of the record bound at
            // that moment.
            checkExpressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the tracking URL to whichever app handles ACTION_VIEW for it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getExpressCheckUrl()));
                    getContext().startActivity(intent);
                }
            });
        } else {
            expressInfoLayout.setVisibility(View.GONE);
            expressInfoView.setVisibility(View.GONE);
            checkExpressView.setVisibility(View.GONE);
        }

        // 兑换状态
        switch (model.getStatus()) {
            // 兑换中
            case 0:
                setStateTextView(R.mipmap.m4399_png_hebi_exchanging, R.string.mycenter_hebi_record_exchanging, R.color.cheng_ffbb33);
                errorDescView.setVisibility(View.GONE);
                break;

            // 兑换成功
            case 1:
                // 已发货
                if (model.getGoodsType() == 4) {
                    setStateTextView(R.mipmap.m4399_png_hebi_shipped, R.string.mycenter_hebi_record_exchanged, R.color.lv_70c700);
                } else {
                    setStateTextView(R.mipmap.m4399_png_hebi_exchanged, R.string.mycenter_hebi_record_exchanged, R.color.lv_70c700);
                }
                errorDescView.setVisibility(View.GONE);
                break;
            // 兑换失败
            case 2:
                setStateTextView(R.mipmap.m4399_png_hebi_error, R.string.mycenter_hebi_record_error, R.color.hong_f44336);
                // Only a failed exchange shows the error description view; its text is not set
                // here and comes from the layout.
                errorDescView.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Sets the background drawable, text resource and text colour; the colour id is resolved
     * through the context's Resources.
     */
    public void setStateTextView(int bacRes, int textRes, int textColor) {
        stateView.setBackgroundResource(bacRes);
        stateView.setText(textRes);
        stateView.setTextColor(getContext().getResources().getColor(textColor));
    }
}
