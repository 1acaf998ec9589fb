/*
 * Renders one row of a live ranking, either an anchor entry or a contributing user entry. The
 * row's zero-based position picks the rank badge. The first three rows get image badges. Every
 * other row gets its rank number as bold text, with margins chosen by how many digits it has. For
 * anchors the row shows an optional HTML bio and a live indicator. For users it shows a
 * contribution amount, worded by ranking period. Tapping the avatar opens that user's home page
 * and logs a stat event chosen by the model subclass.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveRankAnchorModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRankBaseModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRankUserModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

public class LiveRankItemViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    private ImageView avatarView;
    private TextView rankTextView;
    private EmojiTextView infoView;
    /**
     * Written by bindView and read by onClick; a click before any bind would find it null.
     */
    private LiveRankBaseModel rankModel;

    public LiveRankItemViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void onClick(View v) {
        //打开个人主页
        Bundle args = new Bundle();
        args.putString("intent.extra.goto.user.homepage.user.ptuid", rankModel.getUid());
        args.putString("intent.extra.goto.user.homepage.title.nick", rankModel.getNick());
        RouteManager.getInstance().openUserHomePage(getContext(), args);
        // The subclass alone decides which of the two stat events fires; every non-anchor model
        // counts as a contributor click.
        if (rankModel instanceof LiveRankAnchorModel) {
            UMengEventUtils.onEvent("ad_games_live_rank_anchor_rank_click", "头像的点击");
        } else {
            UMengEventUtils.onEvent("ad_games_live_rank_contributor_rank_click", "头像的点击");
        }
    }

    @Override
    protected void initView() {
        avatarView = (ImageView) findViewById(R.id.iv_user_icon);
        rankTextView = (TextView) findViewById(R.id.iv_arc);
        infoView = (EmojiTextView) findViewById(R.id.tv_info);
        // The avatar is the only view wired to onClick; the name and info text do not react to
        // taps.
        avatarView.setOnClickListener(this);
    }

    /**
     * position is zero-based, and liveRankType selects between the yesterday and last-week wording
     * for user rows.
     */
    public void bindView(LiveRankBaseModel rankBaseModel, String liveRankType, int position) {
        rankModel = rankBaseModel;
        ImageProvide.with(getContext()).load(rankModel.getFace())
            .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar).into(avatarView);
        setText(R.id.tv_userName, rankModel.getNick());
        // Applied before the model-specific branch, and it depends only on position, not on the
        // model type.
        applyRankStyle(position);

        if (rankBaseModel instanceof LiveRankAnchorModel) {
            //设置个人资料
            if (TextUtils.isEmpty(((LiveRankAnchorModel) rankBaseModel).getFeel())) {
                setVisible(R.id.tv_info, false);
            } else {
                setVisible(R.id.tv_info, true);
                infoView.setTextFromHtml(((LiveRankAnchorModel) rankBaseModel).getFeel());
            }
            //是否在直播
            setVisible(R.id.tv_status, ((LiveRankAnchorModel) rankBaseModel).getOnlineStatus() == 1);
        } else {
            // Both visibilities are set explicitly because a recycled anchor row may have hidden
            // the info line or shown the status.
            setVisible(R.id.tv_status, false);
            setVisible(R.id.tv_info, true);
            String contribution;
            // Only the exact value "day" gives the yesterday text; every other type value gets the
            // last-week text.
            if (liveRankType.equals("day")) {
                // The hebi amount is shortened by formatNumberToMillion before it is put into the
                // string resource.
                contribution = getContext().getString(R.string.live_rank_user_yesterday_waste_hebi, NumberFormatUtils.formatNumberToMillion(((LiveRankUserModel) rankBaseModel).getHebi()));
            } else {
                contribution = getContext().getString(R.string.live_rank_user_last_week_waste_hibi, NumberFormatUtils.formatNumberToMillion(((LiveRankUserModel) rankBaseModel).getHebi()));
            }
            infoView.setTextFromHtml(contribution);
        }
    }

    private void applyRankStyle(int position) {
        // Fresh params are built on each bind, so margins from an earlier position on a recycled
        // view do not carry over.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rankTextView.setGravity(Gravity.CENTER);
        // Cases 0, 1 and 2 are ranks one to three and show an image with empty text; every later
        // position is drawn as text.
        switch (position) {
            case 0:
                layoutParams.setMargins(DensityUtils.dip2px(getContext(), 14f), 0, DensityUtils.dip2px(getContext(), 10f), 0);
                rankTextView.setBackgroundResource(R.mipmap.m4399_png_game_rank_one);
                rankTextView.setLayoutParams(layoutParams);
                rankTextView.setText("");
                break;
            case 1:
                layoutParams.setMargins(DensityUtils.dip2px(getContext(), 14f), 0, DensityUtils.dip2px(getContext(), 10f), 0);
                rankTextView.setBackgroundResource(R.mipmap.m4399_png_game_rank_two);
                rankTextView.setLayoutParams(layoutParams);
                rankTextView.setText("");
                break;
            case 2:
                layoutParams.setMargins(DensityUtils.dip2px(getContext(), 14f), 0, DensityUtils.dip2px(getContext(), 10f), 0);
                rankTextView.setBackgroundResource(R.mipmap.m4399_png_game_rank_three);
                rankTextView.setLayoutParams(layoutParams);
                rankTextView.setText("");
                break;
            default:
                rankTextView.setTypeface(Typeface.DEFAULT_BOLD);
                // Clears any badge image left by a top-three bind on this recycled view.
                rankTextView.setBackgroundColor(0);
                // This is the displayed rank, not a time: position 9 gives "10", length 2, so the
                // margins are 14.5dp left and 12dp right.
                String minutes = position + 1 + "";
                int length = minutes.length();
                if (length == 1) {
                    layoutParams.setMargins(DensityUtils.dip2px(getContext(), 19.5f), 0, DensityUtils.dip2px(getContext(), 15.5f), 0);
                } else if (length == 2) {
                    layoutParams.setMargins(DensityUtils.dip2px(getContext(), 14.5f), 0, DensityUtils.dip2px(getContext(), 12f), 0);
                } else if (length == 3) {
                    layoutParams.setMargins(DensityUtils.dip2px(getContext(), 9.5f), 0, DensityUtils.dip2px(getContext(), 6f), 0);
                }
                rankTextView.setLayoutParams(layoutParams);
                rankTextView.setTextColor(getContext().getResources().getColor(R.color.hui_babdc3));
                rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
                rankTextView.setText(minutes);
                break;
        }
    }
}
