/*
 * Renders one of two list headers, chosen by the model's anchor type: a single HTML text for the
 * followed-anchor list, or a container with a title and a tip for the recommended-anchor list.
 * Each case shows its own view and hides the other, so a reused holder can switch between the two.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveFollowedAnchorModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class LiveRecommendHeaderViewHolder extends RecyclerQuickViewHolder {
    private TextView titleView;
    private TextView tipView;
    private TextView headerView;
    private ViewGroup containerView;

    public LiveRecommendHeaderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        tipView = (TextView) itemView.findViewById(R.id.tv_tip);
        headerView = (TextView) itemView.findViewById(R.id.followed_anchor_list_header);
        containerView = (ViewGroup) itemView.findViewById(R.id.ll_recommend_head_container);
    }

    /**
     * A null model or any other anchor type leaves the views as they were last bound.
     */
    public void bindView(LiveFollowedAnchorModel model) {
        if (model != null) {
            switch (model.getAnchorType()) {
                case LiveFollowedAnchorModel.TYPE_FOLLOWED_HEAD: {
                    headerView.setVisibility(View.VISIBLE);
                    containerView.setVisibility(View.GONE);
                    String text = getContext().getString(R.string.followed_anchor_list_header);
                    // Only this header text is parsed as HTML; the recommend title and tip are set
                    // as plain strings.
                    headerView.setText(Html.fromHtml(text));
                    break;
                }
                case LiveFollowedAnchorModel.TYPE_RECOMMEND_HEAD: {
                    containerView.setVisibility(View.VISIBLE);
                    headerView.setVisibility(View.GONE);

                    titleView.setText(getContext().getString(R.string.live_recommend_list_head_title));
                    tipView.setText(getContext().getString(R.string.live_recommend_list_head_tip));
                    break;
                }
            }
        }
    }

}
