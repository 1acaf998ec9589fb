/*
 * Binds one make-money list row from a MakeMoneyItemModel: logo, title, description, today's
 * participant count and an optional tag. initView must run before bindView, because bindView
 * writes to the views it looks up. The tag is shown only for item type 6 and hidden for every
 * other type.
 */
package com.m4399.gamecenter.plugin.main.viewholder.makemoney;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.makemoney.MakeMoneyItemModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class MakeMoneyItemViewHolder extends RecyclerQuickViewHolder {
    private TextView title;
    private TextView des;
    private TextView tag;
    private ImageView logo;
    private TextView userNumText;

    public MakeMoneyItemViewHolder(Context context, View itemRootView) {
        super(context, itemRootView);
    }

    @Override
    protected void initView() {
        logo = (ImageView) findViewById(R.id.make_money_list_cell_logo);
        title = (TextView) findViewById(R.id.make_money_list_cell_title);
        tag = (TextView) findViewById(R.id.make_money_list_cell_tag);
        des = (TextView) findViewById(R.id.make_money_list_cell_des);
        userNumText = (TextView) findViewById(R.id.make_money_list_cell_user_num);
    }

    public void bindView(MakeMoneyItemModel model){
        // An image load error is printed and swallowed so the text fields below are still bound.
        try {
            setImageUrl(logo, model.getLogo(), R.drawable.m4399_patch9_common_placeholder_gameicon_default);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        setText(title, model.getTitle());
        setText(des, model.getDes());
        StringBuilder userNumberStr = new StringBuilder();
        // Built as HTML so only the number is coloured; for a model with 25 participants the row
        // reads the "today joined" label, then 25 in orange, then the person unit.
        userNumberStr.append("今日参与：")
                .append("<font color='#ff8800'>").append(model.getUserNumber()).append("</font>")
                .append("人");
        userNumText.setText(Html.fromHtml(userNumberStr.toString()));
        // Type 6 gets the hebi tag with 3dp padding on the left and right; every other type sets
        // the tag to GONE, so a recycled holder does not keep a tag from an earlier row.
        if(model.getMakeMoneyItemType() == 6){
            tag.setVisibility(View.VISIBLE);
            int horizontalPadding = DensityUtils.dip2px(getContext(), 3);
            tag.setText(R.string.make_money_earn_hebi_tag_text);
            tag.setBackgroundResource(R.drawable.m4399_patch9_makemoney_tag_yellow);
            tag.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        }else{
            tag.setVisibility(View.GONE);
        }
    }
}
