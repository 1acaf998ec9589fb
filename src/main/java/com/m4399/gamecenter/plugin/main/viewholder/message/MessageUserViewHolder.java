/*
 * Binds a message-centre row about another user: avatar, display name, unread dot, relative date,
 * age, sex, city, first medal and a follow button. bindView hands each field to its own setter.
 * setEditable and showLoading switch the follow button between its normal, hidden and busy states.
 * expandTouchArea widens the follow button's touch area after initView and is called again with
 * the opposite sign in edit mode.
 */
package com.m4399.gamecenter.plugin.main.viewholder.message;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.user.Sex;
import com.m4399.gamecenter.plugin.main.models.message.MessageNotifyModel;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.util.TextViewUtils2;
import com.m4399.support.utils.ImageProvide;

import java.util.List;

/**
 * 消息中心用户头像等相关信息
 */
public class MessageUserViewHolder extends BaseMessageViewHolder {

    /** 用户名 */
    private TextView usernameView;
    /** 日期 */
    private TextView dateView;
    /** 性别 */
    private TextView sexView;
    /** 年龄 */
    private TextView ageView;
    /** 省市信息 */
    private TextView cityView;
    /** 勋章 */
    private ImageView medalView;
    /** 加关注 */
    private RelativeLayout followButton;
    /** 加关注文案 */
    private TextView followView;
    /**未读信息*/
    private View redDot;
    /** 请求中*/
    private View loadingView;


    /**
     * @param context 上下文
     * @param itemView 加载到的view
     */
    public MessageUserViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        super.initView();
        usernameView = (TextView) findViewById(R.id.tv_message_username);
        medalView = (ImageView) findViewById(R.id.iv_medal);
        dateView = (TextView) findViewById(R.id.tv_message_date);
        sexView = (TextView) findViewById(R.id.tv_message_sex);
        ageView = (TextView) findViewById(R.id.tv_message_age);
        cityView = (TextView) findViewById(R.id.tv_message_city);
        redDot = findViewById(R.id.tv_message_red);
        followView = (TextView) findViewById(R.id.tv_message_follow);
        loadingView = findViewById(R.id.pb_message_loading);
        followButton = (RelativeLayout) findViewById(R.id.rl_message_follow);
        // Runs after followButton is found, since the touch delegate is attached to it;
        // setEditable later repeats this with the sign flipped.
        expandTouchArea(true);
    }

    private void expandTouchArea(boolean expand) {
        // Passes +50 px to all four edges when expanding and -50 px when called with false.
        int expandPixel = expand ? 50 : -50;
        ViewUtils.expandViewTouchDelegate(followButton, expandPixel, expandPixel, expandPixel, expandPixel);
    }

    @Override
    public void bindView(MessageNotifyModel model) {
        setIcon(model.getUserIcon());

        // The shown name comes from RemarkManager, given the user id and the server-side user
        // name.
        final String userName = RemarkManager.getRemark(model.getUserId(), model.getUserName());
        usernameView.setText(userName);
        redDot.setVisibility(model.isRead() ? View.GONE : View.VISIBLE);
        // The model's date string is turned into milliseconds, then into text relative to now.
        long timeMill = DateUtils.converDatetime(model.getDate());
        String dateText = DateUtils.getTimeDifferenceToNow(timeMill);
        dateView.setText(dateText);

        setUserAge(model.getUserInfoModel().getBirthday());
        setUserSex(model.getUserInfoModel().getSex());
        setMedals(model.getMedalVerifyModels());
        setFollowState(model.getFollowStatus());
        setCityText(model.getUserInfoModel().getCity());
    }

    private void setCityText(String cityText) {
        // The full city text is kept in the view's tag, so the pre-draw callback reads the value
        // of the latest bind rather than a captured string.
        cityView.setTag(cityText);
        if (TextUtils.isEmpty(cityText)) {
            setVisible(cityView, false);
        } else {
            setText(cityView, cityText);
            setVisible(cityView, true);
            cityView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself first, so the measurement runs once per bind rather than on
                    // every frame.
                    cityView.getViewTreeObserver().removeOnPreDrawListener(this);
                    String mTag = cityView.getTag().toString();
                    // If the full text is wider than the laid-out view, only the part before the
                    // first space is kept, e.g. "Province City" becomes "Province". If even that
                    // does not fit, the city view is hidden. Returning true lets the frame draw.
                    if (TextViewUtils2.getTextViewLength(cityView, mTag) > cityView.getWidth()) {
                        String mShortText = mTag.split(" ")[0];
                        float mMinTextLength = TextViewUtils2.getTextViewLength(cityView, mShortText);
                        cityView.setText(mShortText);
                        setVisible(cityView, mMinTextLength <= cityView.getWidth());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * 性别
     *
     * @param sex 性别代码
     */
    public void setUserSex(int sex) {
        if (sex == Sex.Boy.getSexCode()) {
            sexView.setVisibility(View.VISIBLE);
            sexView.setText(getContext().getString(R.string.user_sex_male));
        } else if (sex == Sex.Girl.getSexCode()) {
            sexView.setVisibility(View.VISIBLE);
            sexView.setText(getContext().getString(R.string.user_sex_female));
        } else {
            sexView.setVisibility(View.GONE);
        }
    }

    /**
     * 年龄
     *
     * @param birthday 生日
     */
    public void setUserAge(long birthday) {
        String mBirthDay = "" + birthday;
        if (TextUtils.isEmpty(mBirthDay)) return;
        // A birthday of 0 is treated as unknown and hides the age.
        if ("0".equals(mBirthDay)) {
            ageView.setVisibility(View.GONE);
            return;
        }

        String mDataTimeNow = "" + System.currentTimeMillis();
        int mNowYear = DateUtils.getYear(mDataTimeNow, false);
        // Age is the difference between the two years returned by DateUtils.getYear, so only years
        // are compared.
        int mAge = DateUtils.getYear(mBirthDay, true);

        ageView.setVisibility(View.VISIBLE);
        ageView.setText(getContext().getString(R.string.how_age, "" + (mNowYear - mAge)));
    }

    private void setMedals(List<MedalVerifyModel> medalVerifyModels) {
        // Only the first medal is shown, and an empty list hides the medal view; the list must be
        // non-null.
        switch (medalVerifyModels.size()) {
            case 0:
                medalView.setVisibility(View.GONE);
                break;
            default:
                medalView.setVisibility(View.VISIBLE);
                setMedalIcon(medalView, medalVerifyModels.get(0));
                break;
        }
    }

    private void setMedalIcon(ImageView iconView, MedalVerifyModel verifyModel) {
        // A positive local resource id takes precedence over the icon URL.
        if (verifyModel.getAuthIconId() > 0) {
            iconView.setImageResource(verifyModel.getAuthIconId());
        } else {
            ImageProvide.with(getContext()).load(verifyModel.getIconUrl())
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).asBitmap().into(iconView);
        }
        // Status 0 renders the medal in greyscale through zero saturation. Other statuses clear
        // the filter, which matters because a reused ImageView keeps its previous filter.
        if (verifyModel.getStatus() == 0) {
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            iconView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        } else {
            iconView.clearColorFilter();
        }
    }

    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // In edit mode the follow button is hidden and its touch area gets -50 px per side;
        // leaving edit mode passes +50 again.
        followButton.setVisibility(editable ? View.GONE : View.VISIBLE);
        expandTouchArea(!editable);
    }

    public void setOnFollowClickListener(View.OnClickListener onClickListener) {
        followButton.setOnClickListener(onClickListener);
    }

    /**显示请求中标志*/
    public void showLoading(boolean isShow) {
        // While loading, the button is disabled and greyed. The text is made INVISIBLE rather than
        // GONE, so it keeps its space beside the spinner. Hiding the loader does not restore the
        // background, which comes from setFollowButton.
        followButton.setEnabled(!isShow);
        if (isShow)
            followButton.setBackgroundResource(R.drawable.m4399_patch9_message_btn_grey);
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        followView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Sets the background, a left-side compound icon and the label in one call, so all three match
     * the same follow state.
     */
    private void setFollowButton(int textId, int backgroundId, int iconId) {
        followButton.setBackgroundResource(backgroundId);
        followView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        followView.setText(textId);
    }

    /**
     * 设置关注状态
     * @param status
     * 用户状态 1:已关注 3:互相关注 其他:未关注
     */
    private void setFollowState(int status) {
        // 1 shows followed and 3 shows mutual follow; both use the cancel-follow text. Any other
        // value falls through default into case 0 and shows the follow prompt.
        switch (status) {
            case 1:
                setFollowButton(R.string.user_cancel_follow, R.drawable.m4399_xml_selector_single_followed_btn, R.mipmap.m4399_png_followed_icon);
                break;
            case 3:
                setFollowButton(R.string.user_cancel_follow, R.drawable.m4399_xml_selector_followed_btn, R.mipmap.m4399_png_user_fans_follow_each_other);
                break;
            default:
            case 0:
                setFollowButton(R.string.user_follow, R.drawable.m4399_xml_selector_unfollowed_btn, R.mipmap.m4399_png_not_unfollowed);
                break;
        }
    }
}
