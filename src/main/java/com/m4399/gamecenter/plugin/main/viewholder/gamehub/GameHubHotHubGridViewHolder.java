/*
 * Grid cell for one hot circle. initView looks up the icon, name and post-count views once, and
 * bindView fills them from a GameHubHotHubModel. Tapping the icon opens the circle detail page by
 * forum id and logs two analytics events, chosen by the model's type: 0 for game circles, any
 * other value for hobby circles.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHotHubModel;
import com.m4399.gamecenter.plugin.main.stat.CircleStatStructure;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.utils.TextViewUtils;
import com.m4399.support.widget.GridViewLayout;

/**
 * 游戏圈-热门公会
 */

public class GameHubHotHubGridViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
    private ImageView iconView;
    private TextView nameView;
    private TextView postNumView;

    public GameHubHotHubGridViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.mIconHotHub);
        nameView = (TextView) findViewById(R.id.mTvHotHubName);
        postNumView = (TextView) findViewById(R.id.mTvYesterdayPostNum);
    }

    public void bindView(final GameHubHotHubModel model) {
        setImageUrl(iconView, model.getIcon(), R.drawable.m4399_patch9_common_placeholder_gameicon_default);
        setText(nameView, model.getTitle());
        // The yesterday post count is shortened by formatNumberToMillion before it goes into the
        // string resource. The resource text is rendered as HTML, so it can style the number.
        String formatPostNum = NumberFormatUtils.formatNumberToMillion(model.getYesterdayPostNum());
        TextViewUtils.setViewHtmlText(postNumView, getContext().getString(R.string.gamehub_recommend_hub_yesterday_post_num, formatPostNum + ""));
        // The listener captures the model passed to this call, and each bind replaces the
        // listener, so a recycled cell opens the circle bound last.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the forum id is passed, so the detail page gets no circle id or name from
                // this cell.
                bundle.putInt("intent.extra.gamehub.forums.id", model.getForumId());
                RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
                String tag = model.getTitle();
                UMengEventUtils.onEvent(model.getType() == 0 ? "ad_circle_homepage_hot_game_circles" : "ad_circle_homepage_hot_hobby_circles", tag);
                UmengStructureUtils.commitStat(model.getType() == 0 ? CircleStatStructure.RECOMMEND_GAME_DETAIL : CircleStatStructure.RECOMMEND_HOBBY_DETAIL);
            }
        });
    }
}
