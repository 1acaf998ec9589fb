/*
 * Binds a row that combines an optional section header with game info: icon, game name, and an
 * HTML line summarising the gift counts. An empty header title hides the header view. A null model
 * leaves the row unchanged.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gift;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gift.GiftWithGameInfoModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

/**
 * 礼包其他标题+礼包信息
 */

public class GiftWithGameInfoViewHolder extends RecyclerQuickViewHolder {
    private ImageView iconView;
    private TextView gameNameView;
    private TextView giftNumInfoView;
    private TextView headerTitleView;

    public GiftWithGameInfoViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        headerTitleView = (TextView) findViewById(R.id.tv_header_view_title);
        iconView = (ImageView) findViewById(R.id.iv_icon);
        gameNameView = (TextView) findViewById(R.id.tv_game_name);
        giftNumInfoView = (TextView) findViewById(R.id.tv_gift_num_info);
    }

    public void bindView(GiftWithGameInfoModel model) {
        if (model != null) {
            if (TextUtils.isEmpty(model.getHeaderTitle())){
                headerTitleView.setVisibility(View.GONE);
            }else {
                headerTitleView.setText(model.getHeaderTitle());
                headerTitleView.setVisibility(View.VISIBLE);
            }
            ImageProvide.with(getContext()).load(model.getIconUrl()).asBitmap().animate(false).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(iconView);
            String text ;
            // A count of zero is written without colour; any other count is wrapped in an orange
            // font tag. The string is built as HTML markup, not plain text.
            if (model.getGiftNum() == 0){
                text = "共" + NumberFormatUtils.formatNumberToMillion(model.getGiftNum()) + "款礼包";
            }else {
                text = "共<font color = #ff9d11>" + NumberFormatUtils.formatNumberToMillion(model.getGiftNum()) + "</font>款礼包";
            }
            // The coloured "today" suffix is added only when the count for today is positive. For
            // example, 30 gifts with 2 added today gives the coloured total followed by the
            // coloured +2 suffix, and with 0 added today only the total appears.
            if (model.getTodayAddGiftNum() > 0){ //今日增加礼包数量
                text  += "<font color = #ff9d11>（今日+"+ NumberFormatUtils.formatNumberToMillion(model.getTodayAddGiftNum()) +"）</font>";
            }

            // Html.fromHtml turns the font tags into coloured spans before the text is set.
            // Without it, the raw tags would appear on screen.
            TextViewUtils.setViewText(getContext(),giftNumInfoView, Html.fromHtml(text));
            gameNameView.setText(model.getGameName());

        }
    }

}
