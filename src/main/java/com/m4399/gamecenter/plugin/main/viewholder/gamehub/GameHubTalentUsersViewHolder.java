/*
 * Fills a row of talent user views with either topic talents or reply talents, chosen by the type
 * argument. bindView first resets the first three slots to a blank icon and a click listener that
 * does nothing. It then walks the chosen list, filling slot i from item i with the avatar, the
 * remark name and a formatted count. Each filled slot also gets a click that opens the user's home
 * page and logs which position was tapped. Items beyond the container's child count are not shown.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTalentDataModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTalentUserModel;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubTalentUserView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏圈达人
 */

public class GameHubTalentUsersViewHolder extends RecyclerQuickViewHolder {

    /**
     * Holds the talent slots. bindView casts each child to GameHubTalentUserView and addresses the
     * children by index.
     */
    private LinearLayout talentContainer;

    public GameHubTalentUsersViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        talentContainer = (LinearLayout) findViewById(R.id.talentView);
    }

    /**
     * A type of 0 selects topic talents and 1 selects reply talents. Any other value leaves the
     * slots in their reset state.
     */
    public void bindView(final GameHubTalentDataModel dataModel, final int type) {

        // Resetting before filling clears the icon and click handler left by an earlier bind. With
        // a shorter list, the trailing slots stay blank and tapping them does nothing.
        for (int j = 0; j < 3; j++) {
            ((GameHubTalentUserView) talentContainer.getChildAt(j)).setTalentUserIcon("");
            ((GameHubTalentUserView) talentContainer.getChildAt(j)).setOnTalentUserIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        if (type == 0) {
            // Item i goes to child i. For example, two topic talents fill slots 0 and 1, while
            // slot 2 keeps the blank reset state.
            for (int i = 0; i < dataModel.getTopicTalents().size(); i++) {
                final GameHubTalentUserModel talent = (GameHubTalentUserModel) dataModel.getTopicTalents().get(i);

                // Extra items are skipped with continue rather than break, so the loop still runs
                // over the whole list without drawing them.
                if (talentContainer == null || i >= talentContainer.getChildCount()) {
                    continue;
                }
                GameHubTalentUserView talentUserView = (GameHubTalentUserView) talentContainer.getChildAt(i);
                if (talentUserView == null) {
                    continue;
                }
                //头像
                talentUserView.setTalentUserIcon(talent.getAvatarMiddle());
                //昵称
                talentUserView.setTalentUserName(RemarkManager.getRemark(talent.getUid(), talent.getNick()));
                //数量
                talentUserView.setTalentUserExtra(getContext().getString(R.string.gamehub_detail_forum_style_talent_talk_num, talent.getNum()));

                // The index is copied into a final local because the anonymous listener cannot
                // capture the changing loop variable i.
                final int position = i;
                talentUserView.setOnTalentUserIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUserProfile(talent);
                        // Positions 0, 1 and 2 send the left, middle and right labels with the
                        // event. A higher position still opens the profile but logs nothing.
                        switch (position) {
                            case 0:
                                UMengEventUtils.onEvent("app_talent_topic_talent", "左");
                                break;
                            case 1:
                                UMengEventUtils.onEvent("app_talent_topic_talent", "中");
                                break;
                            case 2:
                                UMengEventUtils.onEvent("app_talent_topic_talent", "右");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
        // Follows the same flow as the topic branch, but it reads getReplyTalents, formats the
        // count with the reply-count string, and logs under the comment talent event id.
        if (type == 1) {
            for (int i = 0; i < dataModel.getReplyTalents().size(); i++) {
                final GameHubTalentUserModel talent = (GameHubTalentUserModel) dataModel.getReplyTalents().get(i);

                if (talentContainer == null || i >= talentContainer.getChildCount()) {
                    continue;
                }
                GameHubTalentUserView talentUserView = (GameHubTalentUserView) talentContainer.getChildAt(i);
                if (talentUserView == null) {
                    continue;
                }
                //头像
                talentUserView.setTalentUserIcon(talent.getAvatarMiddle());
                //昵称
                talentUserView.setTalentUserName(RemarkManager.getRemark(talent.getUid(), talent.getNick()));
                //数量
                talentUserView.setTalentUserExtra(getContext().getString(R.string.gamehub_detail_forum_style_talent_reply_num, talent.getNum()));

                final int position = i;
                talentUserView.setOnTalentUserIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openUserProfile(talent);
                        switch (position) {
                            case 0:
                                UMengEventUtils.onEvent("app_talent_comment_talent", "左");
                                break;
                            case 1:
                                UMengEventUtils.onEvent("app_talent_comment_talent", "中");
                                break;
                            case 2:
                                UMengEventUtils.onEvent("app_talent_comment_talent", "右");
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        }
    }

    private void openUserProfile(GameHubTalentUserModel talent) {
        // Returns without navigating for a null talent or an empty uid. Otherwise it hands nick
        // and uid to RouteManager in a Bundle, using the same keys as the moderator holder.
        if (talent == null || TextUtils.isEmpty(talent.getUid())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.username", talent.getNick());
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", talent.getUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }
}
