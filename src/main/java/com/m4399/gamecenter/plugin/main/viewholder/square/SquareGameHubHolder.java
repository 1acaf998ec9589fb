/*
 * Shows one game hub cell: the hub logo, the hub name and an info line combining the hub's
 * subscriber count and its post count from yesterday. NumberFormatUtils.formatMillion shortens the
 * subscriber count. Both numbers are wrapped in font tags before Html.fromHtml turns the string
 * into styled text. A null model leaves the cell as it was.
 */
package com.m4399.gamecenter.plugin.main.viewholder.square;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.square.SquareGameHubModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.widget.GridViewLayout;

public class SquareGameHubHolder extends GridViewLayout.GridViewLayoutViewHolder {
    private ImageView iconView;
    private TextView nameView;
    private TextView infoView;

    public SquareGameHubHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.square_block_gamehub_icon);
        nameView = (TextView) findViewById(R.id.square_block_gamehub_name);
        infoView = (TextView) findViewById(R.id.square_block_gamehub_info);
    }

    public void bindView(SquareGameHubModel model) {
        if (model != null) {
            setText(nameView, model.getHubName());
            setImageUrl(iconView, model.getHubLogo(), R.drawable.m4399_patch9_common_gameicon_default);
            // Html.fromHtml collapses plain spaces, so &nbsp; entities keep the gap between the
            // two counts. Both numbers are shown in orange.
            String data = "订阅 <font color = #ffa92d>" + NumberFormatUtils.formatMillion(getContext(), model.getSubscribeNum()) +
                    "</font>&nbsp;&nbsp;&nbsp;&nbsp; " +
                    "昨日帖子 <font color = #ffa92d>" + model.getNumYesterday() +
                    "</font>";
            // setText receives the Spanned result of Html.fromHtml, so the font colour tags take
            // effect instead of showing as literal markup.
            setText(infoView, Html.fromHtml(data));
        }
    }
}
