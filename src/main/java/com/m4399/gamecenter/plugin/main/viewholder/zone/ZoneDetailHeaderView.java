/*
 * Renders the header of a post detail list, either as the post itself (author, content, images,
 * mentions, repost, medals, follow and delete controls) or as a comment-section header. The owner
 * calls showNormalHeader or showCommentHeader first, then bindDatasToView with a ZoneModel; that
 * stores the model and runs the private bind helpers in order. Every click goes through onClick,
 * which chooses by view id and mostly hands off to RouteManager. Following is asynchronous: a
 * click asks RouteManager to follow, and RxBus before, success and fail events switch isFollowing
 * and the button look. The holder registers on RxBus in initView and unregisters in onDestroy.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.FeedActionEventModel;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneAimUserModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.util.ZoneViewUtils;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneExpandableTextView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneImageLayout;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneShareLayout;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneTextView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneUsersTextView;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ClipboardUitls;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

public class ZoneDetailHeaderView extends RecyclerQuickViewHolder implements View.OnClickListener {
    /**
     * Set by bindDatasToView and read by the click handlers and RxBus callbacks; it stays null
     * until the first bind, which isOtherUser and onFollowSuccess check for.
     */
    protected ZoneModel mZoneRootModel;
    /**
     * True from the follow-before event until success or fail; while true, attention clicks are
     * ignored and setAttentionState leaves the button text alone.
     */
    private boolean isFollowing;
    /**
     * Assigned only when the layout has an attention layout, so it can stay null;
     * setAttentionState checks for that.
     */
    private TextView attentionButton;
    private View attentionLayout;
    /**
     * Read by bindShareLayout, so it must be set through onGameHubSet before bindDatasToView to
     * have any effect.
     */
    private boolean isGameHub;
    private ZoneExpandableTextView feelText;
    private ZoneUsersTextView atUsersText;
    /**
     * Three image slots, looked up on the first bind that has images and reused afterwards.
     */
    private ZoneImageLayout[] imageLayouts;
    private ZoneTextView repostFeelText;
    private ZoneImageLayout[] repostImageLayouts;
    private UserIconView userIconView;
    private ImageView medalFirstView;
    private ImageView medalSecondView;
    /**
     * Called when the comment header's "all comments" row is tapped; dropped in onDestroy.
     */
    private HeaderMoreTopicListener headerMoreTopicListener;


    public void setOnHeaderMoreTopicClickListener(HeaderMoreTopicListener headerMoreTopicListener) {
        this.headerMoreTopicListener = headerMoreTopicListener;
    }


    public ZoneDetailHeaderView(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // The check keeps the same holder from being registered twice; the matching unregister is
        // in onDestroy.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    /**
     * Hides the post body and the like row and shows the comment header; its footer row sends taps
     * to headerMoreTopicListener through onClick.
     */
    public void showCommentHeader() {
        setVisible(R.id.zone_detail_header_root, false);
        setVisible(R.id.zone_like_layout, false);
        setVisible(R.id.zone_comment_like_header, true);
        setText(R.id.tv_block_footer, R.string.zone_detail_find_all_comment);
        findViewById(R.id.rl_zone_comment_all).setOnClickListener(this);
    }

    /**
     * Must run before bindDatasToView, because the bind helpers use feelText, userIconView and the
     * medal views without null checks.
     */
    public void showNormalHeader() {
        setVisible(R.id.zone_detail_header_root, true);
        feelText = (ZoneExpandableTextView) findViewById(R.id.zone_feel);
        // An unlimited shrink line count keeps the detail text from collapsing.
        feelText.setMaxLinesOnShrink(Integer.MAX_VALUE);
        userIconView = (UserIconView) findViewById(R.id.user_icon);
        medalFirstView = (ImageView) findViewById(R.id.medal_01);
        medalSecondView = (ImageView) findViewById(R.id.medal_02);

        // A long press copies the plain text; returning true consumes the event.
        feelText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardUitls.copyToClipboard(getContext(), feelText.getText().toString(),
                        R.string.copy_success);
                return true;
            }
        });
        feelText.setTopicEventId("feed_detail_topic");

        attentionLayout = findViewById(R.id.attention_layout);
        // The attention layout may be missing from the inflated layout, so the button lookup and
        // the listener depend on it.
        if (attentionLayout != null) {
            attentionButton = ((TextView) findViewById(R.id.user_attention_button));
            attentionLayout.setOnClickListener(this);
        }

        setVisible(R.id.zone_like_layout, false);
        setVisible(R.id.zone_comment_like_header, false);
    }

    /**
     * Locks the footer row and swaps the arrow for a spinner while all comments load;
     * onLoadAllFailure restores it so the user can tap again.
     */
    public void onLoadAllBefore() {
        findViewById(R.id.rl_zone_comment_all).setClickable(false);
        findViewById(R.id.tv_block_footer_arrow).setVisibility(View.GONE);
        findViewById(R.id.tv_block_footer_progressBar).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_block_footer).setEnabled(false);
    }

    public void onLoadAllFailure() {
        findViewById(R.id.rl_zone_comment_all).setClickable(true);
        findViewById(R.id.tv_block_footer_arrow).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_block_footer_progressBar).setVisibility(View.GONE);
        findViewById(R.id.tv_block_footer).setEnabled(true);
    }

    public void onGameHubSet(boolean gameHub) {
        isGameHub = gameHub;
    }

    /**
     * The order matters: the model is stored first because every helper reads the field, and the
     * delete button's visibility is set before setAttentionVisibility, which reads it to size the
     * nickname.
     */
    public void bindDatasToView(ZoneModel zoneModel, boolean hideAttentioningLayout) {
        mZoneRootModel = zoneModel;
        setVisible(R.id.zone_recommend, mZoneRootModel.getRecModel().isRec());
        userIconView.setUserIconImage(mZoneRootModel.getAuthorModel().getSface());
        userIconView.showHeadgearView(mZoneRootModel.getAuthorModel().getHeadGearId());
        userIconView.setUserInfo(mZoneRootModel.getAuthorModel().getPtUid(), mZoneRootModel.getAuthorModel().getNick());
        // The text comes from RemarkManager.getRemark with the author's uid and nickname, the same
        // call that changeRemark and setAttentionVisibility use.
        setText(R.id.nick_name,
                RemarkManager.getRemark(
                        mZoneRootModel.getAuthorModel().getPtUid(),
                        mZoneRootModel.getAuthorModel().getNick()));
        findViewById(R.id.nick_name).setOnClickListener(this);

        setZoneStatus(mZoneRootModel.getType(), mZoneRootModel.getTypeName());
        bindSendTime(mZoneRootModel.getDateline());

        bindContent();
        bindImages();
        bindAtUsers();
        bindShareLayout();
        bindVideoFrom();
        bindMedals();
        // The repost block appears only for type "repost" with a retweet model and zone type
        // BASE_FEED; otherwise it is hidden explicitly, so a previous bind's repost does not stay
        // on screen.
        if ("repost".equals(mZoneRootModel.getType()) && mZoneRootModel.getRetweetModel() != null && mZoneRootModel.getZoneType() == ZoneModel.BASE_FEED) {
            setVisible(R.id.zone_repost_layout, true);
            findViewById(R.id.zone_repost_layout).setOnClickListener(this);
            // Looked up here because only reposts need this view.
            repostFeelText = (ZoneTextView) findViewById(R.id.zone_repost_feel);
            bindRepostContent();
            bindRepostImages();
        } else {
            setVisible(R.id.zone_repost_layout, false);
        }

        // Delete is offered to the author (uid equal to the current user's uid) or to an admin;
        // the null check keeps a missing uid from throwing.
        if ((mZoneRootModel.getAuthorModel().getPtUid() != null && mZoneRootModel.getAuthorModel().getPtUid().equals(UserCenterManager.getPtUid())) || mZoneRootModel.isAdmin()) {
            setVisible(R.id.zone_del_btn, true);
            findViewById(R.id.zone_del_btn).setOnClickListener(this);

        } else {
            setVisible(R.id.zone_del_btn, false);
        }

        // An empty device string falls back to the fixed label inside the same format string.
        if (!TextUtils.isEmpty(mZoneRootModel.getMobiInfo())) {
            setText(R.id.zone_from, getContext().getString(R.string.zone_listview_cell_fromphone, mZoneRootModel.getMobiInfo()));
        } else {
            setText(R.id.zone_from, getContext().getString(R.string.zone_listview_cell_fromphone, "ExampleBox"));
        }

        // Runs last because it reads the delete button's visibility set above.
        setAttentionVisibility(mZoneRootModel, hideAttentioningLayout);
    }

    /**
     * An empty list hides the block; otherwise ZoneViewUtils.bindImageData fills the three cached
     * slots from the model.
     */
    private void bindImages() {
        if (mZoneRootModel.getImgUrlList().size() == 0) {
            setVisible(R.id.zone_images_layout, false);
        } else {
            setVisible(R.id.zone_images_layout, true);

            if (imageLayouts == null) {
                imageLayouts = new ZoneImageLayout[3];
                imageLayouts[0] = (ZoneImageLayout) findViewById(R.id.image_first);
                imageLayouts[1] = (ZoneImageLayout) findViewById(R.id.image_second);
                imageLayouts[2] = (ZoneImageLayout) findViewById(R.id.image_third);
            }

            ZoneViewUtils.bindImageData(getContext(), mZoneRootModel, imageLayouts);

        }
    }

    /**
     * Shows at most two medals: with three medals only indices 0 and 1 are bound, and with none
     * both views are hidden.
     */
    private void bindMedals() {
        switch (mZoneRootModel.getAuthorModel().getMedalModels().size()) {
            case 0:
                medalFirstView.setVisibility(View.GONE);
                medalSecondView.setVisibility(View.GONE);
                break;
            case 1:
                medalFirstView.setVisibility(View.VISIBLE);
                medalSecondView.setVisibility(View.GONE);
                bindMedal(medalFirstView, (MedalVerifyModel) mZoneRootModel.getAuthorModel().getMedalModels().get(0));
                break;
            default:
                medalFirstView.setVisibility(View.VISIBLE);
                medalSecondView.setVisibility(View.VISIBLE);
                bindMedal(medalFirstView, (MedalVerifyModel) mZoneRootModel.getAuthorModel().getMedalModels().get(0));
                bindMedal(medalSecondView, (MedalVerifyModel) mZoneRootModel.getAuthorModel().getMedalModels().get(1));
                break;
        }
    }

    private void bindMedal(ImageView imageView, MedalVerifyModel medalVerifyModel) {
        // A positive local icon id wins over loading the icon URL.
        if (medalVerifyModel.getAuthIconId() > 0) {
            imageView.setImageResource(medalVerifyModel.getAuthIconId());
        } else {
            ImageProvide.with(getContext()).load(medalVerifyModel.getIconUrl()).asBitmap().into(imageView);
        }
        // Status 0 draws the medal in grayscale (saturation 0); other values clear the filter,
        // because the ImageView may still carry one from an earlier bind.
        if (medalVerifyModel.getStatus() == 0) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(cm));
        } else {
            imageView.clearColorFilter();
        }
    }

    private void setZoneStatus(String type, String zoneStatus) {
        setText(R.id.zone_status, ZoneViewUtils.getZoneStatus(getContext(), type, zoneStatus));
    }

    /**
     * Empty content hides the text view; otherwise the content is parsed as HTML.
     */
    private void bindContent() {
        if (TextUtils.isEmpty(mZoneRootModel.getContent())) {
            setVisible(R.id.zone_feel, false);
        } else {
            setVisible(R.id.zone_feel, true);
            feelText.setTextFromHtml(mZoneRootModel.getContent());
        }
    }

    private void bindSendTime(long dateline) {
        // The dateline is in seconds and is scaled to milliseconds; for example 1500000000 becomes
        // 1500000000000, done in long arithmetic.
        setText(R.id.zone_send_time, DateUtils.getTimeDifferenceToNow(dateline * 1000));
    }

    /**
     * An empty list hides the row; otherwise the view is looked up once, given the users and given
     * a link stat id.
     */
    private void bindAtUsers() {
        if (mZoneRootModel.getAimUserList().size() == 0) {
            setVisible(R.id.zone_at_layout, false);
        } else {
            setVisible(R.id.zone_at_layout, true);
            ArrayList<ZoneAimUserModel> atUsers = mZoneRootModel.getAimUserList();
            if (atUsersText == null) {
                atUsersText = (ZoneUsersTextView) findViewById(R.id.zone_at_text);
            }
            atUsersText.setUsersData(atUsers);
            atUsersText.setLinkEventId("ad_feed_good_name");
        }
    }

    private void bindShareLayout() {
        // A mixed share is shown only outside the game hub; an unknown type shows version tips
        // instead. Other types leave both views as they are.
        if (!isGameHub && mZoneRootModel.getZoneType() == ZoneModel.MIX_SHARE) {
            this.setVisible(R.id.zone_mix_share_layout, true);
            ZoneShareLayout shareLayout = (ZoneShareLayout) findViewById(R.id.zone_share_layout);
            shareLayout.bindView(mZoneRootModel);
        } else if (mZoneRootModel.getZoneType() == ZoneModel.UNKNOWN_TYPE) {
            setVersionTips(mZoneRootModel.supportAndroid(), mZoneRootModel.getSupportModel().getVersionTips());
        }
    }

    /**
     * An unsupported Android build replaces any given tip with the iOS-only string; an empty tip
     * hides the view.
     */
    private void setVersionTips(boolean supportAndroid, String versionTips) {
        if (!supportAndroid) {
            versionTips = getContext().getResources().getString(R.string.tip_just_for_ios);
        }
        if(TextUtils.isEmpty(versionTips)) {
            setVisible(R.id.version_tips, false);
        } else {
            setVisible(R.id.version_tips, true);
            setText(R.id.version_tips, versionTips);
        }
    }

    /**
     * Needs a bound model, because the count label reads getNumGood. The joined names are measured
     * against the screen width minus 54dp: on a 1080px screen at density 3 the limit is 918px, and
     * wider text also shows the count label. The click listener is set whenever there are likes.
     */
    public void setLikeLayout(DistinctArrayList<ZoneAimUserModel> likeUsers) {
        if (likeUsers.size() == 0) {
            setVisible(R.id.zone_like_layout, false);
        } else {
            setVisible(R.id.zone_like_layout, true);
            ZoneUsersTextView usersTv = (ZoneUsersTextView) findViewById(R.id.zone_likes_user);
            usersTv.setUsersData(likeUsers);

            float measuredWidth = usersTv.getPaint().measureText(usersTv.getText().toString());
            float maxWidth = DeviceUtils.getDeviceWidthPixelsAbs(getContext()) - DensityUtils.dip2px(getContext(),54);
            if (measuredWidth > maxWidth) {
                setText(R.id.like_count, getContext().getString(R.string.zone_listview_header_likepeoples, mZoneRootModel.getNumGood()));
                setVisible(R.id.like_count, true);
            }
            findViewById(R.id.like_count).setOnClickListener(this);
        }
    }

    private void bindRepostContent() {
        // An official original shows no text; otherwise the text is the tagged nickname from
        // getNickTagText, a colon and the original's content.
        if ("official".equals(mZoneRootModel.getRetweetModel().getType())) {
            repostFeelText.setText("");
        } else {
            String repostNick = RemarkManager.getRemark(
                    mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid(),
                    mZoneRootModel.getRetweetModel().getAuthorModel().getNick());
            String repostTagNick = ZoneViewUtils.getNickTagText(mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid(), repostNick);
            String text = repostTagNick +
                    ":" +
                    mZoneRootModel.getRetweetModel().getContent();
            repostFeelText.setText(text);
        }

    }

    private void bindRepostImages() {

        // Hidden when the original has no images or was deleted; the root post id is passed along
        // with the original's images.
        if (mZoneRootModel.getRetweetModel().getImgUrlList().size() == 0 || mZoneRootModel.getRetweetModel().isDeleted()) {
            setVisible(R.id.repost_images_layout, false);
        } else {
            setVisible(R.id.repost_images_layout, true);

            if (repostImageLayouts == null) {
                repostImageLayouts = new ZoneImageLayout[3];
                repostImageLayouts[0] = (ZoneImageLayout) findViewById(R.id.repost_image_first);
                repostImageLayouts[1] = (ZoneImageLayout) findViewById(R.id.repost_image_second);
                repostImageLayouts[2] = (ZoneImageLayout) findViewById(R.id.repost_image_third);
            }
            ZoneViewUtils.bindImageData(getContext(), mZoneRootModel.getRetweetModel(), repostImageLayouts, mZoneRootModel.getId());
        }
    }

    private void bindVideoFrom() {
        // An empty source hides the row; otherwise a tap on the text can open the game, see
        // onClick.
        if (TextUtils.isEmpty(mZoneRootModel.getQuoteModel().getVideoFrom())) {
            setVisible(R.id.zone_from_layout, false);
        } else {
            setVisible(R.id.zone_from_layout, true);
            setText(R.id.zone_from_text, mZoneRootModel.getQuoteModel().getVideoFrom());
            this.findViewById(R.id.zone_from_text).setOnClickListener(this);
        }
    }

    /**
     * The follow control is shown when the user is logged out and the flag is true, or when the
     * recommendation says to show it, the user doesn't follow the author yet, the post is
     * recommended and the author isn't the current user. A shown control always starts in the
     * not-followed look.
     */
    public void setAttentionVisibility(ZoneModel zoneModel, boolean hideAttentioningLayout) {
        TextView nickText = (TextView) findViewById(R.id.nick_name);

        if ((!UserCenterManager.isLogin() && hideAttentioningLayout)
                || (zoneModel.getRecModel().followShow()
                && !mZoneRootModel.getRecModel().isFollowHe()
                && mZoneRootModel.getRecModel().isRec()
                && !(mZoneRootModel.getAuthorModel().getPtUid() != null && mZoneRootModel.getAuthorModel().getPtUid().equals(UserCenterManager.getPtUid()))
        )) {
            attentionLayout.setVisibility(View.VISIBLE);
            updateFollowButton(false);
        } else {
            attentionLayout.setVisibility(View.GONE);
        }

        // Limits the nickname width by which controls share its row: both shown gives width/4
        // minus an offset; only attention gives width/3 minus an offset; only delete gives width/2
        // minus another offset.
        if (attentionLayout.getVisibility() == View.VISIBLE || findViewById(R.id.zone_del_btn).getVisibility() == View.VISIBLE) {
            if (attentionLayout.getVisibility() == View.VISIBLE && findViewById(R.id.zone_del_btn).getVisibility() == View.VISIBLE) {
                nickText.setMaxWidth(DeviceUtils.getDeviceWidthPixels(getContext()) / 4
                        - getContext().getResources().getDimensionPixelOffset(R.dimen.zone_detail_nick_max_offset));
            } else {
                int maxWidth = attentionLayout.getVisibility() == View.VISIBLE ?
                        (DeviceUtils.getDeviceWidthPixels(getContext()) / 3
                                - getContext().getResources().getDimensionPixelOffset(R.dimen.zone_list_nick_offset))
                        : DeviceUtils.getDeviceWidthPixels(getContext()) / 2
                        - getContext().getResources().getDimensionPixelOffset(R.dimen.zone_list_nick_max_offset);
                nickText.setMaxWidth(maxWidth);
            }
        } else {
            // With neither control shown, the width is capped only when the text needs it: on a
            // 1080px screen a 600px name is capped at 540px, while a 300px name gets no limit.
            float measuredWidth = nickText.getPaint().measureText(RemarkManager.getRemark(
                    mZoneRootModel.getAuthorModel().getPtUid(),
                    mZoneRootModel.getAuthorModel().getNick()));

            float maxWidth = DeviceUtils.getDeviceWidthPixels(getContext()) / 2;
            if (measuredWidth > maxWidth) {
                nickText.setMaxWidth((int) maxWidth);
            } else {
                nickText.setMaxWidth(Integer.MAX_VALUE);
            }

        }
        // The text is set again after the width limits are updated.
        setText(R.id.nick_name,
                RemarkManager.getRemark(
                        mZoneRootModel.getAuthorModel().getPtUid(),
                        mZoneRootModel.getAuthorModel().getNick()));
    }

    /**
     * 更新关注按钮状态
     */
    private void updateFollowButton(boolean isFollow) {
        // True gives the orange cancel-follow look; false gives the green follow look.
        if (isFollow) {
            setAttentionState(R.color.m4399_xml_selector_text_orange,
                    R.string.user_cancel_follow,
                    R.drawable.m4399_xml_selector_btn_orange_empty_circle,
                    R.drawable.m4399_xml_selector_zone_follow_single);
        } else {
            setAttentionState(R.color.m4399_xml_selector_text_green,
                    R.string.user_follow,
                    R.drawable.m4399_xml_selector_btn_green_empty_circle,
                    R.drawable.m4399_xml_selector_zone_unfollow);
        }
    }

    /**
     * The spinner replaces the button text and icon while a request is running.
     */
    private void updateFollowProgress() {
        setVisible(R.id.user_attention_progressBar, isFollowing);
        setVisible(R.id.user_attention_button, !isFollowing);
        setVisible(R.id.user_attention_imageview, !isFollowing);
    }

    /**
     * Refreshes the nickname after a remark change; a model must already be bound.
     */
    public void changeRemark() {
        setText(R.id.nick_name,
                RemarkManager.getRemark(
                        mZoneRootModel.getAuthorModel().getPtUid(),
                        mZoneRootModel.getAuthorModel().getNick()));
    }

    /**
     * 设置关注按钮状态
     *
     * @param textColorId    按钮文本颜色ID
     * @param textResId      按钮文本资源ID
     * @param imageResId     布局背景资源ID
     * @param attentionResId 按钮图片资源ID
     */
    protected void setAttentionState(int textColorId, int textResId, int imageResId, int attentionResId) {
        // Does nothing without an attention button. While a request runs, only the border changes,
        // so the spinner state is not overwritten.
        if (attentionButton != null) {
            if (!isFollowing) {
                setText(R.id.user_attention_button, textResId);
                attentionButton.setTextColor(getContext().getResources().getColorStateList(textColorId));
                setBackgroundResource(R.id.user_attention_imageview, attentionResId);
            }
            //设置按钮边框颜色
            setBackgroundResource(R.id.attention_layout, imageResId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nick_name:
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", mZoneRootModel.getAuthorModel().getPtUid());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                break;
            case R.id.attention_layout:
                // Taps during a running request are ignored. "0" is sent when the user already
                // follows the author and "1" when not, with the list position and, for reposts,
                // the original's id and author.
                if (!isFollowing) {
                    Bundle followBundle = new Bundle();
                    followBundle.putString("intent.extra.user.uid", mZoneRootModel.getAuthorModel().getPtUid());
                    followBundle.putString("intent.extra.user.nick", mZoneRootModel.getAuthorModel().getNick());
                    followBundle.putString("intent.extra.is.follow", mZoneRootModel.getRecModel().isFollowHe()?"0":"1");
                    followBundle.putInt("intent.extra.zone.list.position", getAdapterPosition());
                    if(mZoneRootModel.getRetweetModel() != null) {
                        followBundle.putString("intent.extra.zone.from.feed.id", String.valueOf(mZoneRootModel.getRetweetModel().getId()));
                        followBundle.putString("intent.extra.zone.from.feed.uid", mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid());
                    }
                    RouteManager.getInstance().doFollow(getContext(), followBundle);
                    // The stat label is chosen from the follow state before the request finishes.
                    UMengEventUtils.onEvent("ad_feed_details_follow", mZoneRootModel.getRecModel().isFollowHe() ? "取消关注" : "关注");
                }
                break;
            case R.id.zone_repost_layout:
                // A deleted original only shows a toast; otherwise a feed action stat is sent and
                // the original's detail page opens.
                if (mZoneRootModel.getRetweetModel().isDeleted()) {
                    ToastUtils.showToast(getContext(), R.string.toast_zone_deleted);
                } else {

                    // The cast requires the context to be a BaseActivity, whose page tracer
                    // supplies the trace string.
                    FeedActionEventModel feedActionEventModel = new FeedActionEventModel(101, String.valueOf(mZoneRootModel.getId())
                            , mZoneRootModel.getAuthorModel().getPtUid()
                            , ((BaseActivity) getContext()).getPageTracer().getFullTrace()
                            , ""
                            , NetworkDataProvider.getNetworkDateline() + ""
                            , String.valueOf(mZoneRootModel.getRetweetModel().getId())
                            , mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid());
                    StatManager.getInstance().onFeedActionEvent(feedActionEventModel);

                    bundle = new Bundle();
                    bundle.putString("zone.detail.id", String.valueOf(mZoneRootModel.getRetweetModel().getId()));
                    // An official original also passes its news game id.
                    if ("official".equals(mZoneRootModel.getRetweetModel().getType())) {
                        bundle.putString("intent.extra.game.id", String.valueOf(mZoneRootModel.getRetweetModel().getQuoteModel().getNewsGameId()));
                    }
                    bundle.putBoolean("extra.zone.show.comment.bar", false);
                    RouteManager.getInstance().openZoneDetail(getContext(), bundle);
                }
                break;
            case R.id.zone_from_text:
                // Opens the game page only for a positive game id.
                if (mZoneRootModel.getQuoteModel().getVideoGameId() > 0) {
                    bundle = new Bundle();
                    bundle.putInt("intent.extra.game.id", mZoneRootModel.getQuoteModel().getVideoGameId());
                    RouteManager.getInstance().openGameDetail(getContext(), bundle);
                }
                break;
            case R.id.like_count:
                bundle = new Bundle();
                bundle.putString("zone.detail.id", String.valueOf(mZoneRootModel.getId()));
                RouteManager.getInstance().openUserPraise(getContext(), bundle);
                UMengEventUtils.onEvent("ad_feed_good_btn");
                break;
            case R.id.zone_del_btn:
                showDeleteDialog();
                break;
            case R.id.rl_zone_comment_all:
                if (headerMoreTopicListener != null) {
                    headerMoreTopicListener.onHeaderMoreTopicClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The left button asks RouteManager to delete this post by id and the right one cancels; back
     * and outside taps also dismiss the dialog.
     */
    private void showDeleteDialog() {

        MessageDialog delDialog = new MessageDialog(getContext());
        delDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
        delDialog.setCancelable(true);
        delDialog.setCanceledOnTouchOutside(true);
        delDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
            @Override
            public DialogResult onLeftBtnClick() {
                Bundle bundle = new Bundle();
                bundle.putString("zone.detail.id", String.valueOf(mZoneRootModel.getId()));
                RouteManager.getInstance().doZoneDel(getContext(), bundle);
                return DialogResult.OK;
            }

            @Override
            public DialogResult onRightBtnClick() {
                return DialogResult.Cancel;
            }
        });

        delDialog.show(getContext().getString(R.string.dialog_zone_delete_title),
                "",
                getContext().getString(R.string.delete),
                getContext().getString(R.string.cancel));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (headerMoreTopicListener != null) {
            headerMoreTopicListener = null;
        }
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Keep
    @Subscribe(tags = { @Tag("tag.user.follow.before") })
    public void onFollowBefore(final Bundle bundle) {
        if (isOtherUser(bundle)) {
            return;
        }
        isFollowing = true;
        updateFollowProgress();
    }

    @Keep
    @Subscribe(tags = { @Tag("tag.user.follow.success") })
    public void onFollowSuccess(final Bundle bundle) {
        if (isOtherUser(bundle)) {
            return;
        }
        isFollowing = false;
        boolean isFolllow = bundle.getBoolean("intent.extra.is.follow");
        if(mZoneRootModel != null && mZoneRootModel.getRecModel() != null) {
            mZoneRootModel.getRecModel().setFollowHe(isFolllow);
        }
        updateFollowProgress();
        updateFollowButton(isFolllow);
    }

    @Keep
    @Subscribe(tags = { @Tag("tag.user.follow.fail") })
    public void onFollowFail(final Bundle bundle) {
        if (isOtherUser(bundle)) {
            return;
        }
        isFollowing = false;
        updateFollowProgress();
    }

    /**
     * Returns true only when the bundle names a uid, a model is bound and the uid differs from the
     * author's; a missing uid or an unbound model counts as this header's user.
     */
    private boolean isOtherUser(Bundle bundle) {
        String uid = bundle == null ? null : bundle.getString("intent.extra.user.uid");
        return uid != null && mZoneRootModel != null
                && !uid.equals(mZoneRootModel.getAuthorModel().getPtUid());
    }

    /**
     * Put in place by the owner to handle taps on the comment header's "all comments" row.
     */
    public interface HeaderMoreTopicListener {
        void onHeaderMoreTopicClick();
    }


}
