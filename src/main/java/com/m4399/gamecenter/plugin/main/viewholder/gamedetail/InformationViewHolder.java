/*
 * Binds one game news row (title, author line, publish date and cover image) and opens the news
 * detail page when the row is tapped. bindView keeps the model so that the click listener,
 * registered once in initView, can read the news and game ids.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 游戏详情首页 -- 游戏资讯
 */
public class InformationViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener{
    private TextView titleView;
    private TextView timeView;
    private ImageView iconView;
    private TextView authorView;
    private InformationModel information;

    public InformationViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        timeView = (TextView) findViewById(R.id.tv_information_time);
        titleView = (TextView) findViewById(R.id.tv_information_title);
        iconView = (ImageView) findViewById(R.id.iv_information_icon);
        authorView = (TextView) findViewById(R.id.tv_author);
        // Registered once for the whole row; a click reads whichever model was bound last.
        itemView.setOnClickListener(this);
    }

    public void bindView(InformationModel model) {
        information = model;
        titleView.setText(model.getInformationTitle());
        // The author text is the localized prefix string followed directly by the author name,
        // with no separator added.
        String authorContent = getContext().getString(R.string.game_guide_author) + model.getAuthor();
        authorView.setText(authorContent);
        // The publish date arrives as a string of seconds. Long.valueOf parses it and throws
        // NumberFormatException if it is not numeric, and multiplying by 1000 gives milliseconds;
        // for example "60" becomes 60000.
        String format = DateUtils.getDateFormatMMDD(Long.valueOf(model.getPubdate()) * 1000);
        timeView.setText(format);
        ImageProvide.with(getContext()).load(model.getImgUrl())
                .asBitmap().wifiLoad(true)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .into(iconView);

    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.information.news.id", information.getNewsId());
        bundle.putInt("intent.extra.game.id", information.getGameId());
        // The same fixed source key string is sent with every open from this row.
        bundle.putString("intent.extra.from.key", "9001");
        RouteManager.getInstance().openInfoDetail(getContext(), bundle);
    }
}
