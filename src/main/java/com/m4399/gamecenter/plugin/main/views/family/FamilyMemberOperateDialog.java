/*
 * Offers a family manager the actions allowed on another member and routes the chosen one.
 * setOperateInfo picks the options from the operator's level, the target's role and the target's
 * remaining mute time, then shows the dialog. onItemClick reads the same stored member, puts the
 * member's uid into a Bundle, hands it to RouteManager and then dismisses. setOperateInfo must
 * therefore run before any click can be handled.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.m4399.dialog.OptionDialog;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMemberModel;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 成员操作
 */
public class FamilyMemberOperateDialog extends OptionDialog implements View.OnClickListener, OptionDialog.OnOptionItemClickListener {
    /**
     * Operator level passed to setOperateInfo (0, 10 or 20); onItemClick uses it only to label the
     * analytics event.
     */
    private int operateType;
    private FamilyMemberModel member;

    public FamilyMemberOperateDialog(Context context) {
        super(context);
        initListeners();
    }

    private void initListeners() {
        setOnOptionItemClickListener(this);
    }

    /**
     * 设置操作信息
     *
     * @param member 操作成员信息
     * @param operateType 操作类型（ 0--操作者为普通成员 10--操作者为副族长 20--操作者为族长）
     */
    public void setOperateInfo(FamilyMemberModel member, int operateType, int currMemberRoldId) {
        this.operateType = operateType;
        this.member = member;
        // An ordinary member gets no options: the member and level are stored, but the dialog is
        // never shown.
        if (operateType == 0) {
            return;
        }

        ArrayList<OptionDialog.OptionItem> optionList = new ArrayList<>();
        String message = "";
        if (operateType == 10) {
            // A deputy may act only on plain members. A chief or deputy target gets a toast
            // explaining the refusal, any other non-member role returns silently, and in every one
            // of these cases nothing is shown.
            if (member.getRoleId() != FamilyMemberModel.MEMBER) {
                if (member.getRoleId() == FamilyMemberModel.CHIEF) {
                    ToastUtils.showToast(getContext(), R.string.no_permission_manager_chief);
                } else if (member.getRoleId() == FamilyMemberModel.DEPUTY) {
                    ToastUtils.showToast(getContext(), R.string.no_permission_manager_deputy);
                }
                return;
            }
            // Remaining time of zero or less offers muting. Otherwise the option is unmuting and
            // the message shows when the mute ends. The remaining time is multiplied by 1000, so
            // it is in seconds: a value of 3600 shows a time one hour from now, formatted as MM-dd
            // HH:mm.
            if (member.getRemainingTime() <= 0) {
                optionList.add(new OptionDialog.SimpleOptionItem(0, 0, R.mipmap.m4399_png_option_item_family_forbid, getContext().getString(R.string.forbid_say)));
            } else {
                message = getContext().getString(R.string.family_user_list_operation_show_forbin_time, DateUtils.getFormateDateString(System.currentTimeMillis() + member.getRemainingTime() * 1000, "MM-dd HH:mm"));
                optionList.add(new OptionDialog.SimpleOptionItem(0, 0, R.mipmap.m4399_png_option_item_family_forbid, getContext().getString(R.string.cancel_forbid_say)));
            }
            // Each item's second argument uses the same numbers, 0, 1 and 2, as the cases that
            // onItemClick switches on.
            optionList.add(new OptionDialog.SimpleOptionItem(0, 2, R.mipmap.m4399_png_option_item_family_cancel, getContext().getString(R.string.btn_out_family)));
        }

        // A chief can mute or unmute the target and remove it, and can also demote a deputy.
        // Promoting a non-deputy is offered only while currMemberRoldId is below 3.
        if (operateType == 20) {
            if (member.getRemainingTime() <= 0) {
                optionList.add(new OptionDialog.SimpleOptionItem(0, 0, R.mipmap.m4399_png_option_item_family_forbid, getContext().getString(R.string.forbid_say)));
            } else {
                message = getContext().getString(R.string.family_user_list_operation_show_forbin_time, DateUtils.getFormateDateString(System.currentTimeMillis() + member.getRemainingTime() * 1000, "MM-dd HH:mm"));
                optionList.add(new OptionDialog.SimpleOptionItem(0, 0, R.mipmap.m4399_png_option_item_family_forbid, getContext().getString(R.string.cancel_forbid_say)));
            }
            if (member.getRoleId() == FamilyMemberModel.DEPUTY) {
                optionList.add(new OptionDialog.SimpleOptionItem(0, 1, R.mipmap.m4399_png_option_item_family_cancel, getContext().getString(R.string.cancel_set_deputy)));
            } else {
                if (currMemberRoldId < 3) {
                    optionList.add(new OptionDialog.SimpleOptionItem(0, 1, R.mipmap.m4399_png_option_item_family_cancel, getContext().getString(R.string.set_deputy)));
                }
            }
            optionList.add(new OptionDialog.SimpleOptionItem(1, 2, R.mipmap.m4399_png_option_item_family_remove, getContext().getString(R.string.btn_out_family)));
        }
        // message stays empty unless the target is currently muted.
        show(message, optionList);
    }

    /**
     * Acts on the member stored by setOperateInfo and closes the dialog after every click,
     * including positions that match no case.
     */
    @Override
    public void onItemClick(int position) {
        Bundle memberData = null;
        switch (position) {
            case 0:
                // Rechecks the remaining time so the action matches the label built earlier. A
                // muted member is unmuted directly with type_cancel. Any other member goes to the
                // mute settings screen, and an analytics event records whether a chief or a deputy
                // did it.
                if (member.getRemainingTime() > 0) {
                    //点击取消禁言
                    memberData = new Bundle();
                    memberData.putString("intent.extra.user.uid", member.getUid());
                    memberData.putString("intent.extra.type", "type_cancel");
                    RouteManager.getInstance().doFamilyForbid(getContext(), memberData);
                } else {
                    memberData = new Bundle();
                    memberData.putString("intent.extra.user.uid", member.getUid());
                    RouteManager.getInstance().openFamilyForbidTalkSet(getContext(), memberData);
                    UMengEventUtils.onEvent("family_member_long_press_shutup", operateType == 20 ? "族长" : "副族长");
                }
                break;
            case 1:
                memberData = new Bundle();
                memberData.putString("intent.extra.user.uid", member.getUid());
                // The same role check that chose the label picks type_remove for a deputy and
                // type_set for anyone else.
                if (member.getRoleId() == FamilyMemberModel.DEPUTY) {
                    memberData.putString("intent.extra.type", "type_remove");
                } else {
                    memberData.putString("intent.extra.type", "type_set");
                }
                RouteManager.getInstance().doFamilyDeputy(getContext(), memberData);
                break;
            case 2:
                memberData = new Bundle();
                memberData.putString("intent.extra.user.uid", member.getUid());
                RouteManager.getInstance().doFamilyOut(getContext(), memberData);
                break;
            default:
                break;
        }
        dismiss();
    }
}
