/*
 * Shows one request to join the family, with the applicant's avatar, name, level and unread mark.
 * It also shows the request's state: agree and disagree buttons while it is open, or a result text
 * once it has been handled. The applicant's reason appears in a brief layout and a full layout. A
 * global layout listener checks whether the brief text was cut off, and shows a down arrow only in
 * that case. Tapping switches between the two layouts, while agree and disagree pass the
 * applicant's uid to RouteManager and log an analytics event.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMsgModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CircleImageView;

/**
 * 申请信息视图
 * 
 */

public class FamilyApplyViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    private CircleImageView userIconView;
    private TextView briefDesView;
    private ImageView briefDesDownView;
    /**
     * Message from the last bindView. onClick reads its uid, so the holder must be bound before
     * either button can be handled.
     */
    private FamilyMsgModel applyMsg;
    /**
     * Listener registered by the current bind. It is kept so the next updateApplyReason call can
     * unregister exactly this instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener briefDesLayoutListener;

    public FamilyApplyViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        userIconView = (CircleImageView) findViewById(R.id.user_icon);
        briefDesView = (TextView) findViewById(R.id.family_apply_brief_des);
        briefDesDownView = (ImageView) findViewById(R.id.family_apply_brief_des_down);
        findViewById(R.id.btn_user_apply_agree).setOnClickListener(this);
        findViewById(R.id.btn_user_apply_disagree).setOnClickListener(this);
    }

    /**
     * The display name comes from RemarkManager, keyed by the applicant's uid and nickname. The
     * red dot shows while the message is unread. Both reason layouts get their click listener on
     * every bind, not once in initView.
     */
    public void bindView(FamilyMsgModel applyMsg) {
        this.applyMsg = applyMsg;
        setImageUrl(userIconView, applyMsg.getSface(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        setText(R.id.tv_user_name, RemarkManager.getRemark(applyMsg.getPtUid(), applyMsg.getNick()));
        setText(R.id.tv_user_rank, getContext().getString(R.string.user_grade_lev, applyMsg.getLevel()));
        setVisible(R.id.iv_user_apply_red, !applyMsg.isAlreadyRead());
        updateApplyStatus(applyMsg.getApplyMsgStatus());
        updateApplyReason(applyMsg.getRemark());
        findViewById(R.id.family_apply_brief_des_layout).setOnClickListener(this);
        findViewById(R.id.family_apply_des_layout).setOnClickListener(this);
    }

    /**
     * Any value other than 4101 hides the action buttons and shows a result text. Statuses 4097 to
     * 4100 each pick their own result string, and any other value leaves the result text empty.
     */
    private void updateApplyStatus(int applyMsgStatus) {
        // 4101: 待处理
        if (applyMsgStatus == 4101) {
            setVisible(R.id.btn_user_apply_agree, true);
            setVisible(R.id.btn_user_apply_disagree, true);
            setVisible(R.id.tv_user_apply_check_result, false);
        } else {
            setVisible(R.id.btn_user_apply_agree, false);
            setVisible(R.id.btn_user_apply_disagree, false);
            setVisible(R.id.tv_user_apply_check_result, true);
            String result = "";
            switch (applyMsgStatus) {
                case 4097: {
                    result = getContext().getString(R.string.family_apply_agree);
                    break;
                }
                case 4098: {
                    result = getContext().getString(R.string.family_apply_disagree);
                    break;
                }
                case 4099: {
                    result = getContext().getString(R.string.family_apply_already_deal);
                    break;
                }
                case 4100: {
                    result = getContext().getString(R.string.family_apply_already_add_others);
                    break;
                }
            }
            setText(R.id.tv_user_apply_check_result, result);
        }
    }

    /**
     * The same formatted reason goes into both the brief and the full text view, so either layout
     * shows identical wording.
     */
    private void updateApplyReason(String remark) {
        if (briefDesLayoutListener != null) {
            briefDesView.getViewTreeObserver().removeGlobalOnLayoutListener(briefDesLayoutListener);
            // Clearing the field means an empty-remark bind leaves no listener registered for this
            // holder.
            briefDesLayoutListener = null;
        }
        if (!TextUtils.isEmpty(remark)) {
            String showText = getContext().getString(R.string.family_apply_reason, remark);
            setText(R.id.family_apply_brief_des, showText);
            setText(R.id.family_apply_des, showText);
            // Whether the brief text is cut off is only known after layout, so the check runs in a
            // global layout listener. The listener of the previous bind is removed first; this one
            // runs again on each later layout pass.
            briefDesLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // getLayout is null until the text view has been measured and laid out, so
                    // such a pass does nothing and a later pass decides.
                    Layout layout = briefDesView.getLayout();
                    if (layout != null) {
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            // Check whether the entire text fits in the textView
                            int ellipsisCount = layout.getEllipsisCount(lines - 1);
                            // Example: a reason that runs past the brief view's line limit leaves
                            // a non-zero ellipsis count, say 8, on the last shown line, so the
                            // arrow appears. A short reason gives 0 and hides it.
                            if (ellipsisCount > 0) {
                                setVisible(R.id.family_apply_brief_des_down, true);
                            } else {
                                setVisible(R.id.family_apply_brief_des_down, false);
                            }
                        }
                    }

                }
            };
            briefDesView.getViewTreeObserver().addOnGlobalLayoutListener(briefDesLayoutListener);
        } else {
            // An empty or null remark shows the no-reason string and hides the arrow at once, with
            // no layout check needed.
            String showText = getContext().getString(R.string.family_apply_no_reason);
            setText(R.id.family_apply_brief_des, showText);
            setText(R.id.family_apply_des, showText);
            setVisible(R.id.family_apply_brief_des_down, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Agree and disagree build the same bundle and differ only in the type string and the
            // analytics event name.
            case R.id.btn_user_apply_agree: {
                Bundle budle = new Bundle();
                budle.putString("intent.extra.user.uid", applyMsg.getPtUid());
                budle.putString("intent.extra.type", "agree");
                RouteManager.getInstance().dealFamilyApply(getContext(), budle);
                UMengEventUtils.onEvent("app_family_message_agree");
                break;
            }
            case R.id.btn_user_apply_disagree: {
                Bundle budle = new Bundle();
                budle.putString("intent.extra.user.uid", applyMsg.getPtUid());
                budle.putString("intent.extra.type", "disagree");
                RouteManager.getInstance().dealFamilyApply(getContext(), budle);
                UMengEventUtils.onEvent("app_family_message_disagree");
                break;
            }
            case R.id.family_apply_brief_des_layout: {
                // The brief layout expands only when the arrow is not GONE, which the layout
                // listener arranges only for cut-off text. Tapping the full layout always
                // collapses it back.
                if (briefDesDownView.getVisibility() != View.GONE) {
                    setVisible(R.id.family_apply_brief_des_layout, false);
                    setVisible(R.id.family_apply_des_layout, true);
                }
                break;
            }
            case R.id.family_apply_des_layout: {
                setVisible(R.id.family_apply_brief_des_layout, true);
                setVisible(R.id.family_apply_des_layout, false);
                break;
            }
        }
    }
}
