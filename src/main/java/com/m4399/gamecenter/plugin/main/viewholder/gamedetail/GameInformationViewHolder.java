/*
 * Fills one game news row with a thumbnail, a type icon, a title, an author and a publish time.
 * The type icon comes from FlagIconResolver based on the news type; the text fields come straight
 * from the model.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamedetail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.FlagIconResolver;
import com.m4399.gamecenter.plugin.main.models.gamedetail.NewsInfoModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 游戏资讯
 */
public class GameInformationViewHolder extends RecyclerQuickViewHolder {

    private ImageView iconView;
    private ImageView typeIcon;
    private TextView titleView;
    private TextView authorView;
    private TextView timeView;

    public GameInformationViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) this.findViewById(R.id.iv_information_icon);
        typeIcon = (ImageView) this.findViewById(R.id.iv_guide_type);
        titleView = (TextView) this.findViewById(R.id.tv_information_title);
        authorView = (TextView) this.findViewById(R.id.tv_author);
        timeView = (TextView) this.findViewById(R.id.tv_information_time);

    }

    public void bindView(NewsInfoModel model) {
        // The thumbnail shows the default game icon until the image loads.
        ImageProvide.with(getContext()).load(model.getLitpic()).wifiLoad(true)
                .asBitmap()
                .placeholder(R.drawable.m4399_patch9_common_gameicon_default)
                .into(iconView);
        // The type icon is set as the view's background, using the resolver's resource for this
        // news type.
        typeIcon.setBackgroundResource(FlagIconResolver.getInformationTypeIconRes(model.getType()));
        titleView.setText(model.getTitle());
        // The author line is the localized label followed directly by the author name; no
        // separator is added here.
        String author = getContext().getResources().getString(R.string.game_guide_author) +
                model.getAuthor();
        String time = model.getPubdate();
        authorView.setText(author);
        timeView.setText(time);

    }

}
