/*
 * Shared list cell for a user with a follow button. bindView fills the name (a remark if one
 * exists), avatar, sex, constellation, age, hobby tags, first medal and follow state. It also
 * moves the tag and reason views depending on whether any profile detail exists. Tapping the
 * follow area sends a follow or unfollow request based on the current status, and calls the
 * overridable umengStat for new follows. isLoading and mFriendModel are set only by bindView and
 * drive both the rendering and onClick, so a row must be bound before it handles a click.
 */
package com.m4399.gamecenter.plugin.main.viewholder.friend;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

import java.util.List;

/**
 * 带关注按钮的用户通用cell
 */
public class FriendUserViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    /**
     * Statistics event id. When it is null or empty, follow taps send no statistic.
     */
    protected String mAttentionEventId;
    protected UserFriendModel mFriendModel;
    protected TextView mFollowTv;
    protected FlowLayout mUserTag;
    /**
     * True while a follow request is pending. The row then shows a progress bar and a grey
     * background, and onClick ignores taps.
     */
    protected boolean isLoading;
    private ImageView medalImage;

    public FriendUserViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        mUserTag = (FlowLayout) findViewById(R.id.user_cell_tag);
        mFollowTv = (TextView) findViewById(R.id.user_attention_button);
        // The listener sits on the surrounding layout, so onClick dispatches on attention_layout
        // rather than on the button text.
        findViewById(R.id.attention_layout).setOnClickListener(this);
    }

    public void setAttentionEventId(String eventId) {
        this.mAttentionEventId = eventId;
    }

    public void bindView(UserFriendModel model, boolean loading) {
        isLoading = loading;
        mFriendModel = model;
        setText(R.id.user_name, RemarkManager.getRemark(model.getPtUid(), model.getNick()));
        // The follow area is hidden on the current user's own row.
        setVisible(R.id.attention_layout, !UserCenterManager.getPtUid().equals(model.getPtUid()));
        setImageUrl(R.id.user_icon, model.getSface(), R.mipmap.m4399_png_common_placeholder_default_avatar);
        setText(R.id.user_sex, model.getSex());
        setVisible(R.id.user_sex, !TextUtils.isEmpty(model.getSex()));
        setText(R.id.user_constellation, model.getConstellation());
        // Without an age, the age view shows a placeholder hint only when sex and constellation
        // are also empty, so the detail line is never blank. Otherwise the age view is hidden.
        if (TextUtils.isEmpty(model.getAge())) {
            if (TextUtils.isEmpty(model.getConstellation()) && TextUtils.isEmpty(model.getSex())) {
                setText(R.id.user_age, R.string.empty_mood_hint);
            }
            setVisible(R.id.user_age, TextUtils.isEmpty(model.getConstellation()) && TextUtils.isEmpty(model.getSex()));
        } else {
            // An age of "0" hides the view. Any other value goes through DateUtils.getYear, and
            // the shown age is the current year minus the birth year: for example, a difference of
            // 25 is formatted with user_age as 25.
            if (!"0".equals(model.getAge())) {
                int current = DateUtils.getYear(System.currentTimeMillis() + "", false);
                int birth = DateUtils.getYear(model.getAge(), true);
                setText(R.id.user_age, getContext()
                        .getString(R.string.user_age, String.valueOf(current - birth)));
            }
            setVisible(R.id.user_age, !"0".equals(model.getAge()));
        }

        //当性别/星座/年龄都没有时，推荐内容栏往左移
        boolean isEmptyLayout = (TextUtils.isEmpty(model.getSex())
                && TextUtils.isEmpty(model.getConstellation())
                && (TextUtils.isEmpty(model.getAge()) || "0".equals(model.getAge())));

        // When sex, constellation and a non-"0" age are all missing, the info row is hidden. The
        // tag and reason views are then placed left of the follow area, and passing 0 to addRule
        // removes their right alignment. Otherwise they are aligned to the parent's right.
        View tag = findViewById(R.id.user_tag_layout);
        View reason = findViewById(R.id.user_recommend_reason);
        RelativeLayout.LayoutParams tagLayoutParams = (RelativeLayout.LayoutParams) tag.getLayoutParams();
        RelativeLayout.LayoutParams reasonLayoutParams = (RelativeLayout.LayoutParams) reason.getLayoutParams();
        if (isEmptyLayout) {
            findViewById(R.id.ll_user_info).setVisibility(View.GONE);
            tagLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.attention_layout);
            reasonLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.attention_layout);
            tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            reasonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        } else {
            findViewById(R.id.ll_user_info).setVisibility(View.VISIBLE);
            tagLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            reasonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        // The params are set back on the views so that the rule changes take effect in the next
        // layout.
        tag.setLayoutParams(tagLayoutParams);
        reason.setLayoutParams(reasonLayoutParams);
        setUserTag(model);
        setVisible(R.id.user_attention_progressBar, isLoading);
        // The button text and the progress bar are mutually exclusive, both keyed on isLoading.
        setVisible(R.id.user_attention_button, isLoading ? false : true);
        updateAttentionState(model.getFollowStatus());

        // Looked up on each bind, before bindMedals, which reads this field.
        medalImage = (ImageView) findViewById(R.id.iv_medal);
        bindMedals(model.getMedalVerifyModels());
    }

    /**
     * Public so subclasses can apply tags again. The tag row appears only for a non-empty tag
     * list, with 5 and 5 tag margins and the patch-9 tag background.
     */
    public void setUserTag(UserFriendModel model) {
        if (model.getHobbyTags().size() > 0) {
            setVisible(R.id.user_tag_layout, true);
            mUserTag.setTagMargin(5, 5);
            mUserTag.setUserTag(model.getHobbyTags(), R.drawable.m4399_patch9_user_tag_bg);
        } else {
            setVisible(R.id.user_tag_layout, false);
        }
    }

    private void bindMedals(List<MedalVerifyModel> medalVerifyModels) {
        // Only the first medal is displayed; an empty list hides the image.
        switch (medalVerifyModels.size()) {
            case 0:
                medalImage.setVisibility(View.GONE);
                break;
            default:
                medalImage.setVisibility(View.VISIBLE);
                bindMedal(medalImage, medalVerifyModels.get(0));
                break;
        }
    }

    private void bindMedal(ImageView image, MedalVerifyModel verifyModel) {
        // A positive local icon id takes precedence over loading the icon URL.
        if (verifyModel.getAuthIconId() > 0) {
            image.setImageResource(verifyModel.getAuthIconId());
        } else {
            ImageProvide.with(getContext())
                    .load(verifyModel.getIconUrl())
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .asBitmap()
                    .into(image);
        }
        // 状态为0时图标显示为灰色
        if (verifyModel.getStatus() == 0) {
            // Saturation 0 renders the icon in greyscale. The else branch clears the filter so
            // that a recycled view does not stay grey.
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            image.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            image.clearColorFilter();
        }
    }

    /**
     * Statuses 1 and 3 both offer cancel-follow, with different backgrounds and icons. Status 0,
     * and any other value including 2, shows the plain follow state.
     */
    private void updateAttentionState(int status) {
        switch (status) {
            case 1:
                setAttentionState(R.string.user_cancel_follow, R.drawable.m4399_xml_selector_single_followed_btn,
                        R.mipmap.m4399_png_followed_icon);
                break;
            case 3:
                setAttentionState(R.string.user_cancel_follow, R.drawable.m4399_xml_selector_followed_btn,
                        R.mipmap.m4399_png_user_fans_follow_each_other);
                break;
            case 0:
            default:
                setAttentionState(R.string.user_follow, R.drawable.m4399_xml_selector_unfollowed_btn,
                        R.mipmap.m4399_png_not_unfollowed);
                break;
        }
    }

    protected void setAttentionState(int stringID, int background, int leftDrawable) {
        // While loading, only the background changes to grey; the text and icon keep whatever they
        // showed before.
        if (!isLoading) {
            setText(R.id.user_attention_button, stringID);
            mFollowTv.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, 0, 0, 0);
            setBackgroundResource(R.id.attention_layout, background);
        } else {
            setBackgroundResource(R.id.attention_layout, R.drawable.m4399_patch9_message_btn_grey);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.attention_layout:
                if (!isLoading) {
                    String followState = null;
                    // Statuses 1 and 3 send "0" to unfollow, and 0 and 2 send "1" to follow. Any
                    // other status leaves followState null, so the tap does nothing.
                    switch (mFriendModel.getFollowStatus()) {
                        case 1:
                        case 3:
                            followState = "0";
                            break;
                        case 2:
                        case 0:
                            followState = "1";
                            break;
                        default:
                            break;
                    }
                    if (followState != null) {
                        Bundle b = new Bundle();
                        b.putString("intent.extra.user.uid", mFriendModel.getPtUid());
                        b.putString("intent.extra.user.nick", mFriendModel.getNick());
                        b.putString("intent.extra.is.follow", followState);
                        // Only recommendation cells add the host activity's simple class name to
                        // the request.
                        if (this instanceof FriendRecommendViewHolder) {
                            b.putString("intent.extra.page.model.name", getContext().getClass().getSimpleName());
                        }
                        RouteManager.getInstance().doFollow(getContext(), b);
                        // A statistic is sent only for a follow ("1") and only when an event id
                        // was set.
                        if ("1".equals(followState)
                                && !TextUtils.isEmpty(mAttentionEventId)) {
                            umengStat();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 友盟统计
     */
    protected void umengStat() {
        // The base statistic sends the event id with no label; subclasses override this to add
        // detail.
        UMengEventUtils.onEvent(mAttentionEventId);
    }

}
