/*
 * Fills a recycler list of talent rows. The first row is the post-talent row and every later row
 * is a reply-talent row. getViewType and onBindItemViewHolder both split on position 0, so the
 * type fixed when a holder is created agrees with the type passed to bindView.
 * createItemViewHolder builds each row once: it adds three equal-width user views, then sets the
 * background, title and click listener by type. Row clicks record an analytics event whose label
 * depends on the row's listener and on the clickType field.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTalentDataModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamehub.GameHubTalentUsersViewHolder;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubTalentUserView;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.HashMap;
import java.util.Map;

public class GameHubTalentAdapter extends RecyclerQuickAdapter<GameHubTalentDataModel, GameHubTalentUsersViewHolder> {
    /**
     * These view type values are also the type argument passed to the holder's bindView.
     */
    public static final int POSTTALENT = 0;
    public static final int REPLYTALENT = 1;
    /**
     * Both row click listeners check this to decide whether to record an event; it starts as
     * POSTTALENT.
     */
    private int clickType = POSTTALENT;

    public GameHubTalentAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_gamehub_talent;
    }

    @Override
    protected GameHubTalentUsersViewHolder createItemViewHolder(View itemView, int viewType) {
        LinearLayout.LayoutParams params = createTalentLayoutParams();
        LinearLayout parent = (LinearLayout) itemView.findViewById(R.id.talentView);
        // Three user views are added once per holder, so a rebound holder reuses them and does not
        // stack more.
        for (int i = 0; i < 3; i++) {
            GameHubTalentUserView view = new GameHubTalentUserView(getContext());
            // Keeps each user view from taking on the row's pressed or selected state.
            view.setDuplicateParentStateEnabled(false);
            parent.addView(view, params);
        }
        // The type sets the row's look once per holder, and any type other than POSTTALENT gets
        // the reply style.
        switch (viewType) {
            case POSTTALENT:
                itemView.setBackgroundColor(getContext().getResources().getColor(R.color.huang_ffda90));
                TextView tvTitle = (TextView) itemView.findViewById(R.id.title);
                tvTitle.setText(getContext().getString(R.string.talent_post_talent));
                itemView.setOnClickListener(postTalentClickListener);
                break;
            default:
                itemView.setBackgroundColor(getContext().getResources().getColor(R.color.huang_ffe1a6));
                tvTitle = (TextView) itemView.findViewById(R.id.title);
                tvTitle.setText(getContext().getString(R.string.talent_response_comment_talent));
                itemView.setOnClickListener(replyTalentClickListener);
                break;
        }
        return new GameHubTalentUsersViewHolder(getContext(), itemView);
    }

    @Override
    protected int getViewType(int position) {
        // Example: with three entries, position 0 gives POSTTALENT and positions 1 and 2 give
        // REPLYTALENT.
        if (position == 0) {
            return POSTTALENT;
        } else {
            return REPLYTALENT;
        }
    }

    @Override
    protected void onBindItemViewHolder(GameHubTalentUsersViewHolder holder, int viewType, int position, boolean isInEditMode) {
        // Recomputes the type from position with the same rule as getViewType, not from viewType.
        holder.bindView(getData().get(position), position == 0 ? POSTTALENT : REPLYTALENT);
    }

    private LinearLayout.LayoutParams createTalentLayoutParams() {
        // Width 0 with weight 1 makes the three user views split the row width equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        return params;
    }

    private View.OnClickListener postTalentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Records the post-talent label when clickType holds either type constant.
            if (clickType == REPLYTALENT || clickType == POSTTALENT) {
                Map<String, String> talentMap = new HashMap<>();
                talentMap.put("type", "话题达人头像点击");
                UMengEventUtils.onEvent("ad_circle_talent_item", talentMap);
            }
        }
    };

    private View.OnClickListener replyTalentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Uses the same event key as the post row, told apart only by the type value.
            if (clickType == REPLYTALENT) {
                Map<String, String> talentMap = new HashMap<>();
                talentMap.put("type", "回帖达人头像点击");
                UMengEventUtils.onEvent("ad_circle_talent_item", talentMap);
            }
        }
    };
}
