/*
 * Binds one family member row: avatar, level, contribution, display name, signed mark, mute icon
 * and role tag. The mute icon goes through the public updateForbidTalkState, so callers can
 * refresh it alone without a full rebind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 用户列表View
 * 
 */
public class FamilyMemberViewHolder extends RecyclerQuickViewHolder {
    private ImageView iconView;
    private TextView chiefView;
    private TextView contributeView;

    public FamilyMemberViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.user_icon);
        chiefView = (TextView) findViewById(R.id.tv_chief);
        contributeView = (TextView) findViewById(R.id.tv_contribute);
    }

    public void bindView(FamilyMemberModel memberModel) {
        setImageUrl(iconView, memberModel.getSface(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        setText(R.id.tv_level, getContext().getString(R.string.user_grade_lev, memberModel.getLevel()));
        // Contribution is turned into a string before formatting, so the resource placeholder
        // receives text.
        setText(R.id.tv_contribute, getContext().getString(R.string.str_family_contribute, String.valueOf(memberModel.getContribute())));
        setText(R.id.tv_nick, RemarkManager.getRemark(memberModel.getUid(), memberModel.getNick()));
        setVisible(R.id.tv_signed, memberModel.isSigned());
        // Any positive remaining time counts as muted; zero or negative hides the icon.
        updateForbidTalkState(memberModel.getRemainingTime() > 0);
        // Chief and deputy both show the tag view, each with its own text and background. Every
        // other role hides it, so a recycled row cannot keep an earlier tag.
        switch (memberModel.getRoleId()){
            // 族长
            case FamilyMemberModel.CHIEF:
                setVisible(R.id.tv_chief, true);
                setText(R.id.tv_chief,R.string.family_chief);
                chiefView.setBackgroundResource(R.drawable.m4399_patch9_family_tags_head);
                break;
            // 副族长
            case FamilyMemberModel.DEPUTY:
                    setVisible(R.id.tv_chief, true);
                setText(R.id.tv_chief,R.string.family_deputy_chief);
                chiefView.setBackgroundResource(R.drawable.m4399_patch9_family_tags_vicehead);

                break;
            default:setVisible(R.id.tv_chief, false);
                break;
        }
    }

    public void updateForbidTalkState(boolean forbidTalk){
        setVisible(R.id.iv_forbid_talk_logo,forbidTalk);
    }
}
