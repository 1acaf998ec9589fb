/*
 * Holds one entry of a circle's strategy directory: an icon, an optional video corner mark, a
 * title and a count summary. bindView picks the icon and the summary format from whether the model
 * has an image URL and from its dirType. String resources are read through context2, which the
 * constructor stores.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailDirModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏圈详情 攻略目录 viewholder
 *
 */
public class GameHubDetailDirViewHolder extends RecyclerQuickViewHolder {

    private ImageView iconView;
    private ImageView markView;
    private TextView titleView;
    private TextView summaryView;
    /**
     * This is the same context that is passed to super, kept in its own field for the string
     * lookups in bindView.
     */
    private Context context2;

    public GameHubDetailDirViewHolder(Context context, View itemView) {
        super(context, itemView);
        this.context2 = context;
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.mGameHubDetailStrageDirIcon);
        markView = (ImageView) findViewById(R.id.mGameHubDetailStrageDirMark);
        titleView = (TextView) findViewById(R.id.mGameHubDetailStrageDirTitle);
        summaryView = (TextView) findViewById(R.id.mGameHubDetailStrageDirSummary);
    }

    /**
     * 绑定数据
     */
    public void bindView(GameHubDetailDirModel model) {
        String icon = model.getImg();
        // With an image URL, only dirType 1 gets special treatment, the video mark and video
        // summary. Every other type gets the topic summary and no mark.
        if (!TextUtils.isEmpty(icon)) {
            setImageUrl(iconView, icon, R.drawable.m4399_patch9_common_gameicon_default);
            if (model.getDirType() == 1) {
                markView.setVisibility(View.VISIBLE);
                markView.setBackgroundResource(R.mipmap.m4399_png_corner_mark_video);
                // String.format puts model.getNum() into the format resource. For example, a count
                // of 12 fills the placeholder with 12.
                summaryView.setText(String.format(context2.getString(R.string.gamehub_detail_forum_strategy_dir_summary_video), model.getNum()));
            } else {
                markView.setVisibility(View.GONE);
                summaryView.setText(String.format(context2.getString(R.string.gamehub_detail_forum_strategy_dir_summary_topic), model.getNum()));
            }
        } else {
            // Without an image URL, the icon comes from local resources: 0 is essay, 1 is video
            // with the corner mark, and 2 is question. Any other type sets no icon, so iconView
            // keeps its current image.
            if (model.getDirType() == 0) {
                iconView.setImageResource(R.mipmap.m4399_png_game_detail_guide_icon_essay);
                markView.setVisibility(View.GONE);
                summaryView.setText(String.format(context2.getString(R.string.gamehub_detail_forum_strategy_dir_summary_topic), model.getNum()));
            } else if (model.getDirType() == 1) {
                iconView.setImageResource(R.mipmap.m4399_png_game_detail_guide_icon_video);
                markView.setVisibility(View.VISIBLE);
                markView.setBackgroundResource(R.mipmap.m4399_png_corner_mark_video);
                summaryView.setText(String.format(context2.getString(R.string.gamehub_detail_forum_strategy_dir_summary_video), model.getNum()));
            } else if (model.getDirType() == 2) {
                markView.setVisibility(View.GONE);
                iconView.setImageResource(R.mipmap.m4399_png_game_detail_guide_icon_question);
                summaryView.setText(String.format(context2.getString(R.string.gamehub_detail_forum_strategy_dir_summary_topic), model.getNum()));
            } else {
                markView.setVisibility(View.GONE);
                summaryView.setText(String.format(context2.getString(R.string.gamehub_detail_forum_strategy_dir_summary_topic), model.getNum()));
            }
        }
        // The title is set in every branch.
        titleView.setText(model.getName());
    }
}
