/*
 * Renders one anchor row in one of two modes, chosen by the model's anchor type. A followed anchor
 * shows fan and follow counts and a live indicator; a recommended anchor shows a status string,
 * its game name and the room's audience count. Either mode lays the root layout out to the left of
 * whichever right-side view is visible. Tapping the avatar opens the user home page with the ptUid
 * saved during binding.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveFollowedAnchorModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CircleImageView;

public class LiveFollowedAnchorViewHolder extends RecyclerQuickViewHolder implements
        View.OnClickListener {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView fansView;
    private TextView followsView;
    private TextView liveStateView;
    /**
     * Set at the end of each bind with a non-null model and read by onClick.
     */
    private String ptUid;
    private RelativeLayout rootView;
    private TextView onlineCountView;

    public LiveFollowedAnchorViewHolder(Context context, View itemView) {
        super(context, itemView);
        initView();
    }

    @Override
    protected void initView() {
        avatarView = (CircleImageView) findViewById(R.id.anchor_avatar);
        nameView = (TextView) findViewById(R.id.anchor_name);
        fansView = (TextView) findViewById(R.id.anchor_fans);
        followsView = (TextView) findViewById(R.id.anchor_follows);
        liveStateView = (TextView) findViewById(R.id.live_state);
        rootView = (RelativeLayout) findViewById(R.id.rl_rootView);
        onlineCountView = (TextView) findViewById(R.id.tv_room_online_count);
    }

    /**
     * A null model leaves every view as it was last bound. An anchor type that matches neither
     * case updates only the avatar and name, and then the layout params are reapplied unchanged.
     */
    public void bindView(LiveFollowedAnchorModel model) {
        if (model != null) {
            setImageUrl(avatarView, model.getAvatar(), R.mipmap.m4399_png_common_placeholder_default_avatar);

            setText(nameView, model.getAnchorName());

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();

            switch (model.getAnchorType()) {
                case LiveFollowedAnchorModel.TYPE_FOLLOWED_ANCHOR: {
                    onlineCountView.setVisibility(View.GONE);
                    liveStateView.setVisibility(View.VISIBLE);
                    // The LEFT_OF rule is written again on every bind, so a recycled row that
                    // switches type points at the correct right-side view.
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.live_state);

                    // The follow text colour is set in both branches because a recycled row may
                    // last have shown the other type.
                    followsView.setTextColor(getContext().getResources().getColor(R.color.hui_8a000000));
                    setText(
                            fansView, Html.fromHtml(getContext().getString(R.string.anchor_fans, model.getFans()))
                    );

                    setText(
                            followsView, Html.fromHtml(getContext().getString(R.string.anchor_follows, model.getFollows()))
                    );

                    // When the anchor is not live, the state view stays visible but gets empty
                    // text and no icon.
                    setText(liveStateView,
                            Html.fromHtml(
                                    model.isLiveGoing() ? getContext().getString(R.string.live_state_going) : ""
                            )
                    );
                    if (model.isLiveGoing()) {
                        liveStateView.setCompoundDrawablesWithIntrinsicBounds(
                                R.mipmap.m4399_png_ic_live_in, 0, 0, 0
                        );
                    } else {
                        liveStateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    break;
                }
                case LiveFollowedAnchorModel.TYPE_RECOMMEND_ANCHOR: {
                    onlineCountView.setVisibility(View.VISIBLE);
                    liveStateView.setVisibility(View.GONE);
                    layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.tv_room_online_count);
                    followsView.setTextColor(getContext().getResources().getColor(R.color.huang_ffa92d));
                    setText(fansView, R.string.live_rank_anchor_status_going);
                    setText(followsView, model.getGameName());

                    // The raw count is shown without number formatting, so 12345 appears as
                    // "12345".
                    setText(onlineCountView, String.valueOf(model.getRoomPeopleCount()));

                    break;
                }

            }

            // Reapplying the params makes the changed LEFT_OF rule take effect in layout.
            rootView.setLayoutParams(layoutParams);

            avatarView.setOnClickListener(this);
            ptUid = model.getPtUid();
        }
    }

    @Override
    public void onClick(View v) {
        // Uses the ptUid from the latest bind. The avatar is the only view that is given this
        // listener.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }
}
