/*
 * Shows a hub's moderator and two vice moderators in three fixed slots, plus an apply area for
 * users who are not admins. initView looks up the views once and sends every click to this holder.
 * bindView then fills each slot whose user model is not empty and gives its avatar a listener that
 * opens that user's home page and logs an analytics event. The apply and rule buttons forward
 * their taps to the ApplyRuleListener given through setOnBtnClickListener, so the buttons depend
 * on that listener having been set.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.ApplyRuleListener;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTalentDataModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTalentUserModel;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubTalentModeratorView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.HashMap;
import java.util.Map;

public class GameHubTalentModeratorViewHolder extends RecyclerQuickViewHolder
        implements View.OnClickListener {

    private GameHubTalentModeratorView moderatorCenterView;
    private GameHubTalentModeratorView viceModeratorLeftView;
    private GameHubTalentModeratorView viceModeratorRightView;
    private Button applyModeratorButton;
    private Button applyRuleButton;
    private View applyModeratorLayout;

    /**
     * Receives the apply and rule button taps from onClick. It is package-private and assigned
     * through setOnBtnClickListener.
     */
    ApplyRuleListener moderatorListener;

    public GameHubTalentModeratorViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        moderatorCenterView = (GameHubTalentModeratorView) findViewById(R.id.modertorViewCenter);
        // The center slot is given a different role value from the two vice slots below, which
        // both share the same value.
        moderatorCenterView.setModeratorRole(0);
        moderatorCenterView.setOnClickListener(this);

        viceModeratorLeftView = (GameHubTalentModeratorView) findViewById(R.id.viceModertorViewLeft);
        viceModeratorLeftView.setModeratorRole(1);
        viceModeratorLeftView.setOnClickListener(this);

        viceModeratorRightView = (GameHubTalentModeratorView) findViewById(R.id.viceModertorViewRight);
        viceModeratorRightView.setModeratorRole(1);
        viceModeratorRightView.setOnClickListener(this);

        applyModeratorButton = (Button) findViewById(R.id.applyModeratorButton);
        applyModeratorButton.setOnClickListener(this);

        applyRuleButton = (Button) findViewById(R.id.applyModeratorRuleButton);
        applyRuleButton.setOnClickListener(this);

        applyModeratorLayout = findViewById(R.id.applyModerator);
        // The apply area starts hidden. bindView shows it only when the data model reports that
        // the viewer is not an admin.
        applyModeratorLayout.setVisibility(View.GONE);
    }

    public void bindView(final GameHubTalentDataModel dataModel) {
        if (dataModel.getIsAdmin()) {
            applyModeratorLayout.setVisibility(View.GONE);
        } else {
            applyModeratorLayout.setVisibility(View.VISIBLE);
        }

        // A slot is filled only when its model is not empty. Slots whose model reports empty are
        // skipped and keep whatever they currently show.
        if (!dataModel.getModerator().isEmpty()) {
            moderatorCenterView.setModeratorIcon(dataModel.getModerator().getAvatarMiddle());
            // The shown name comes from RemarkManager.getRemark, which is passed both the uid and
            // the nick, rather than from the raw nick.
            moderatorCenterView.setModeratorName(RemarkManager.getRemark(dataModel.getModerator().getUid(), dataModel.getModerator().getNick()));
            // The listener below reads the user back with view.getTag() and casts it to
            // GameHubTalentUserModel, so it relies on the model being stored here.
            moderatorCenterView.setModeratorIconTag(dataModel.getModerator());
            moderatorCenterView.setOnModeratorIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserProfile((GameHubTalentUserModel) view.getTag());
                    Map<String, String> map = new HashMap<>();
                    // All three slots log the same event id. Only the type label differs, which
                    // lets analytics tell the center, left and right avatars apart.
                    map.put("type", "版主头像点击");
                    UMengEventUtils.onEvent("ad_circle_talent_item", map);
                }
            });
        }

        if (!dataModel.getViceModerator1().isEmpty()) {
            viceModeratorLeftView.setModeratorIcon(dataModel.getViceModerator1().getAvatarMiddle());
            viceModeratorLeftView.setModeratorName(RemarkManager.getRemark(dataModel.getViceModerator1().getUid(), dataModel.getViceModerator1().getNick()));
            viceModeratorLeftView.setModeratorIconTag(dataModel.getViceModerator1());
            viceModeratorLeftView.setOnModeratorIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserProfile((GameHubTalentUserModel) view.getTag());
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "副版主(左)头像点击");
                    UMengEventUtils.onEvent("ad_circle_talent_item", map);
                }
            });
        }

        if (!dataModel.getViceModerator2().isEmpty()) {
            viceModeratorRightView.setModeratorIcon(dataModel.getViceModerator2().getAvatarMiddle());
            viceModeratorRightView.setModeratorName(RemarkManager.getRemark(dataModel.getViceModerator2().getUid(), dataModel.getViceModerator2().getNick()));
            viceModeratorRightView.setModeratorIconTag(dataModel.getViceModerator2());
            viceModeratorRightView.setOnModeratorIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openUserProfile((GameHubTalentUserModel) view.getTag());
                    Map<String, String> map = new HashMap<>();
                    map.put("type", "副版主(右)头像点击");
                    UMengEventUtils.onEvent("ad_circle_talent_item", map);
                }
            });
        }
    }

    /**
     * Stores the listener that onClick calls for the apply and rule buttons. The holder does not
     * use it anywhere else.
     */
    public void setOnBtnClickListener(ApplyRuleListener moderatorListener) {
        this.moderatorListener = moderatorListener;
    }

    private void openUserProfile(GameHubTalentUserModel viceModerator) {
        // Returns without navigating when the user is null or has an empty uid. Otherwise it puts
        // nick and uid into a Bundle under two string keys and hands it to RouteManager.
        if (viceModerator == null || TextUtils.isEmpty(viceModerator.getUid())) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.goto.user.homepage.username", viceModerator.getNick());
        bundle.putString("intent.extra.goto.user.homepage.user.ptuid", viceModerator.getUid());
        RouteManager.getInstance().openUserHomePage(getContext(), bundle);
    }

    @Override
    public void onClick(View view) {
        // Only the two buttons act here. The three moderator views are also registered with this
        // listener in initView, but their clicks match neither branch and do nothing.
        if (view == applyModeratorButton) {
            moderatorListener.onApplyBtnClick();
        } else if (view == applyRuleButton) {
            moderatorListener.onRuleBtnClick();
        }
    }


}
