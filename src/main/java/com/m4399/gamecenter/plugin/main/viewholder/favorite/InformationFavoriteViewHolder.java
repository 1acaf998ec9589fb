/*
 * Shows one favorited information item in a list row: title, an author line, the publish date as
 * month and day, a thumbnail, and a cancel button. initView looks up the child views once, and
 * bindView must run after it because it writes into those fields. setOnCancelClickListener wires
 * the same button whose visibility bindView sets from the model's edit flag.
 */
package com.m4399.gamecenter.plugin.main.viewholder.favorite;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.favorite.FavoriteInformationModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

/**
 * 咨询收藏夹
 *
 */
public class InformationFavoriteViewHolder extends RecyclerQuickViewHolder {

    private TextView dateView;
    private Button cancelButton;
    private TextView titleView;
    private ImageView iconView;
    private TextView contentView;

    public InformationFavoriteViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        dateView = (TextView) findViewById(R.id.tv_information_time);
        cancelButton = (Button) findViewById(R.id.strategyFavoriteButton);
        titleView = (TextView) findViewById(R.id.tv_information_title);
        iconView = (ImageView) findViewById(R.id.iv_information_icon);
        contentView = (TextView) findViewById(R.id.tv_information_content);
    }

    public void bindView(FavoriteInformationModel model) {
        TextViewUtils.setViewText(getContext(), titleView, model.getInformationTitle());
        // The author line is the localized author prefix string joined directly to the author
        // value, with no separator added in code.
        TextViewUtils.setViewText(
                getContext(), contentView, getContext().getString(R.string.game_guide_author) + model.getAuthor()
        );

        // The model's publish date is turned into a long timestamp by DateUtils, and only its
        // month and day are shown.
        long timestamp = DateUtils.converDatetime(model.getPubdate());
        TextViewUtils.setViewText(getContext(), dateView, DateUtils.getDateFormatMMDD(timestamp));

        // The thumbnail is loaded as a bitmap with animation off, and the default image is shown
        // as a placeholder.
        ImageProvide.with(getContext())
                .load(model.getImgUrl())
                .animate(false)
                .wifiLoad(true)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .asBitmap()
                .into(iconView);

        // The button appears only in edit mode. GONE rather than INVISIBLE means it takes no space
        // in the row otherwise.
        cancelButton.setVisibility(model.getEditInformation() ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener may be null, which leaves the button with no click listener.
     */
    public void setOnCancelClickListener(@Nullable View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }
}
