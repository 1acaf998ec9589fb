/*
 * Binds the header row above a live section, with the model's type choosing one of three layouts.
 * A hot-recommend header shows the hot title and icon, and the total live count when there is no
 * recommend module. A game-tag header shows the plugin title and thumb icon, hides the count and
 * shows the my-live entrance. Any other type only resets the background to plain white. Every view
 * a type needs is set explicitly, because a recycled holder may have been bound to another type
 * before.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveTitleModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class LiveTitleViewHolder extends RecyclerQuickViewHolder {
    private TextView myLiveEntranceView;
    private TextView titleView;
    private TextView goingCountView;
    private ImageView recommendIcon;
    private View backgroundView;

    public LiveTitleViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        backgroundView = findViewById(R.id.rl_bg);
        goingCountView = (TextView) findViewById(R.id.tv_live_going_count);
        titleView = (TextView) findViewById(R.id.live_title_name);
        recommendIcon = (ImageView) findViewById(R.id.iv_recommend);
        myLiveEntranceView = (TextView) findViewById(R.id.tv_my_live_entrance);
    }

    public void bindData(final LiveTitleModel model) {
        // A null model changes nothing, so the row keeps whatever the previous bind set.
        if (model != null) {
            switch (model.getType()) {
                case LiveTitleModel.TYPE_HOT_REC:
                    //热点的标题
                    if (!model.isHasRecommendModule() && model.getAllLiveCount() > 0) {
                        backgroundView.setBackgroundResource(R.drawable.m4399_xml_selector_white_bg);
                    } else {
                        backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bai_ffffff));
                    }
                    bindHotLiveTitle(model);
                    break;
                case LiveTitleModel.TYPE_GAME_TAG:
                    backgroundView.setBackgroundResource(R.drawable.m4399_xml_selector_white_bg);
                    setText(titleView, getContext().getString(R.string.live_plug_title));
                    Drawable myPlugDrawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_live_game_thumb);
                    recommendIcon.setImageDrawable(myPlugDrawable);
                    // These two visibilities are the reverse of the hot case, so switching a
                    // recycled holder between the two types always leaves them right.
                    goingCountView.setVisibility(View.GONE);
                    myLiveEntranceView.setVisibility(View.VISIBLE);
                    break;
                default:
                    // Only the background is reset here; the title, icon and visibilities stay as
                    // the last bind left them.
                    backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bai_ffffff));
                    break;
            }
        }
    }

    /**
     * Sets the hot title and icon, then decides the count, and always hides the my-live entrance
     * at the end.
     */
    private void bindHotLiveTitle(LiveTitleModel model) {
        setText(titleView, getContext().getString(R.string.hot_live));
        Drawable hotLiveDrawable = getContext().getResources().getDrawable(R.mipmap.m4399_png_live_title_hot_live);
        recommendIcon.setImageDrawable(hotLiveDrawable);
        //如果有推荐的直播就不要显示全部开播人数
        if (model.isHasRecommendModule()) {
            goingCountView.setVisibility(View.GONE);
        } else {
            // For example, a count of 12 with no recommend module is formatted into all_live_count
            // and parsed as HTML; 0 hides the view.
            int count = model.getAllLiveCount();
            if (count > 0) {
                String allLiveCountText = getContext().getString(R.string.all_live_count, count);
                goingCountView.setText(Html.fromHtml(allLiveCountText));
                goingCountView.setVisibility(View.VISIBLE);
            } else {
                goingCountView.setVisibility(View.GONE);
            }
        }
        // Hidden last on every path because a game-tag bind on this recycled holder may have made
        // the entrance visible.
        myLiveEntranceView.setVisibility(View.GONE);
    }
}
