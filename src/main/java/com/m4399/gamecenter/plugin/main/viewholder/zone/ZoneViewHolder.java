/*
 * Binds one feed post to a list row and turns taps on that row into navigation, follow, like,
 * comment and delete requests. bindView copies a ZoneModel into the row: author avatar, remark or
 * nickname, medals, send time, like and comment counts, images, mentioned users, source and delete
 * button. Each click handler builds a Bundle from that model and passes it to RouteManager, often
 * recording page-trace and stat events as well. setAttentionVisibility and refreshLoadingStatus
 * drive the follow button, and share the isLoading flag with setAttentionState and the follow
 * click. The holder registers with RxBus while attached or visible and unregisters when detached,
 * hidden or destroyed. initView must run before bindView, and bindView must run before any click
 * or refresh method, because these read the views and model those calls set.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.ApplicationActivity;
import com.m4399.gamecenter.plugin.main.listeners.CheckListener;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.FeedActionEventModel;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneAimUserModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.stat.FeedStatStructure;
import com.m4399.gamecenter.plugin.main.util.ZoneViewUtils;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneExpandableTextView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneImageLayout;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneUsersTextView;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

import timber.log.Timber;

public class ZoneViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    /**
     * Labels in the bottom bar; setZoneLike swaps the like icon and both setters format counts
     * into them on every bind.
     */
    private TextView likeText, commentText;

    protected ZoneExpandableTextView mFeelText;
    /**
     * Stays null until the first bound post has images; setImagesLayout then fills exactly three
     * slots, and onViewRecycled checks for null before touching them.
     */
    protected ZoneImageLayout[] mImageViews;
    protected ZoneUsersTextView mAimUserText;
    /**
     * The post currently bound, set by bindView; click handlers, refresh methods and stat events
     * all read it, so they must not run before the first bind.
     */
    protected ZoneModel mZoneRootModel;

    protected boolean mIsGameHubZone = false;

    /**
     * Read only inside bindView, so setShowDelButton takes effect on the next bind, not on a row
     * already shown.
     */
    private boolean showDelButton = true;
    private TextView attentionButton;
    /**
     * The follow layout may be absent from the inflated layout; initView looks up attentionButton
     * and sets a click listener only when it exists.
     */
    private View attentionLayout;
    private View attentionDelLayout;

    /**
     * -101 until setCellPosition is called; the value goes into the page trace as "[pos=...]"
     * before stat and navigation events.
     */
    protected int mCellPosition = -101;

    /**
     * True while a follow request is in flight: follow clicks are ignored and setAttentionState
     * keeps the old text, color and icon.
     */
    protected boolean isLoading;

    private ImageView medalFirst;
    private ImageView medalSecond;
    private View deleteButton;
    private UserIconView userIconView;

    public ZoneViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    @CallSuper
    protected void initView() {
        likeText = (TextView) findViewById(R.id.zone_like);
        commentText = (TextView) findViewById(R.id.zone_comment);
        mFeelText = (ZoneExpandableTextView) findViewById(R.id.zone_feel);
        userIconView = (UserIconView) findViewById(R.id.user_icon);
        medalFirst = (ImageView) findViewById(R.id.medal_01);
        medalSecond = (ImageView) findViewById(R.id.medal_02);

        mFeelText.setTopicEventId("feed_topic");
        // The text width is the screen width minus 32dp of margins; at density 3 on a 1080px
        // screen that is 1080 - 96 = 984px.
        mFeelText.setLayoutWidth(DeviceUtils.getDeviceWidthPixelsAbs(getContext()) -
                DensityUtils.dip2px(getContext(), 32));
        mFeelText.setMaxLinesOnShrink(3);
        userIconView.setClickUmengEvent("ad_feed_user_icon");

        attentionDelLayout = findViewById(R.id.ll_attention_del);

        findViewById(R.id.zone_like_layout).setOnClickListener(this);
        findViewById(R.id.zone_coment_layout).setOnClickListener(this);

        attentionLayout = findViewById(R.id.attention_layout);
        // Guards layouts without a follow button, so attentionButton stays null there.
        if (null != attentionLayout) {
            attentionButton = (TextView) findViewById(R.id.user_attention_button);
            attentionLayout.setOnClickListener(this);
        }
        deleteButton = findViewById(R.id.zone_del_btn);
    }

    @CallSuper
    public void bindView(ZoneModel zoneRootModel) {
        // Each field below is rewritten on every call, because a recycled row still shows the
        // previous post.
        mZoneRootModel = zoneRootModel;

        userIconView.setUserIconImage(mZoneRootModel.getAuthorModel().getSface());
        userIconView.setUserInfo(mZoneRootModel.getAuthorModel().getPtUid(), mZoneRootModel.getAuthorModel().getNick());
        userIconView.showHeadgearView(mZoneRootModel.getAuthorModel().getHeadGearId());
        userIconView.setUserIconClickListener(this);

        // RemarkManager returns the user's own remark for this uid when one exists, otherwise the
        // nickname passed in.
        setText(R.id.nick_name, RemarkManager.getRemark(zoneRootModel.getAuthorModel().getPtUid(),
                zoneRootModel.getAuthorModel().getNick()));
        setVisible(R.id.zone_recommend, zoneRootModel.getRecModel().isRec());
        // The listener is set on every bind; whether the button shows is decided further down.
        deleteButton.setOnClickListener(this);

        findViewById(R.id.nick_name).setOnClickListener(this);

        setSendTime(zoneRootModel.getDateline());
        setZoneLike();
        setZoneComment();

        setImagesLayout();
        setAtLayout();

        updateFromLayout();

        updateMedals();
        // 设置删除按钮
        if (showDelButton && mZoneRootModel.getAuthorModel().getPtUid() != null &&
                mZoneRootModel.getAuthorModel().getPtUid().equals(UserCenterManager.getPtUid())) {
            // With the delete button shown, the right padding shrinks to 9dp. Its touch area grows
            // by 8dp on each side, so the small icon stays easy to hit.
            attentionDelLayout.setPadding(DensityUtils.dip2px(getContext(), 7), 0, DensityUtils.dip2px(getContext(), 9), 0);
            deleteButton.setVisibility(View.VISIBLE);
            int value = DensityUtils.dip2px(getContext(), 8);
            ViewUtils.expandViewTouchDelegate(deleteButton, value, value, value, value);
        } else {
            // Without the delete button the right padding is 16dp, so the follow button keeps the
            // same distance from the card edge.
            attentionDelLayout.setPadding(DensityUtils.dip2px(getContext(), 7), 0, DensityUtils.dip2px(getContext(), 16), 0);
            deleteButton.setVisibility(View.GONE);
        }

        // 设置来源
        if (!TextUtils.isEmpty(zoneRootModel.getMobiInfo())) {
            // When the post carries no device info, the same "from" string is filled with "4399"
            // instead, so this label always shows.
            setText(R.id.zone_from, getContext().getString(R.string.zone_listview_cell_fromphone, zoneRootModel.getMobiInfo()));
        } else {
            setText(R.id.zone_from, getContext().getString(R.string.zone_listview_cell_fromphone, "4399"));
        }

        // 设置兼容性信息
        if (mZoneRootModel.getZoneType() == ZoneModel.UNKNOWN_TYPE) {
            // The compatibility tip is only evaluated for UNKNOWN_TYPE posts; for other types the
            // version_tips view keeps whatever visibility it had.
            setVersionTips(mZoneRootModel.supportAndroid(), mZoneRootModel.getSupportModel().getVersionTips());
        }

        //置顶标签
        if ("game".equals(mZoneRootModel.getType())) {
            // Only "game" posts update the top flag; for other types the flag is left as the
            // previous binding set it.
            setVisible(R.id.iv_flag_top, mZoneRootModel.gameTop());
        }
    }

    /**
     * 刷新勋章
     */
    private void updateMedals() {
        // Shows up to two medals. With three or more, only the first two are loaded and the rest
        // are ignored.
        switch (mZoneRootModel.getAuthorModel().getMedalModels().size()) {
            case 0:
                medalFirst.setVisibility(View.GONE);
                medalSecond.setVisibility(View.GONE);
                break;
            case 1:
                medalFirst.setVisibility(View.VISIBLE);
                medalSecond.setVisibility(View.GONE);

                loadMedal(medalFirst, mZoneRootModel.getAuthorModel().getMedalModels().get(0));
                break;
            default:
                medalFirst.setVisibility(View.VISIBLE);
                medalSecond.setVisibility(View.VISIBLE);

                loadMedal(medalFirst, mZoneRootModel.getAuthorModel().getMedalModels().get(0));
                loadMedal(medalSecond, mZoneRootModel.getAuthorModel().getMedalModels().get(1));
                break;
        }
    }

    /**
     * 加载勋章
     *
     * @param medalImageView 勋章图片View
     * @param medal          勋章信息
     */
    private void loadMedal(ImageView medalImageView, MedalVerifyModel medal) {
        // A positive local icon id is used directly; otherwise the image is loaded from the icon
        // URL with a placeholder.
        if (medal.getAuthIconId() > 0) {
            medalImageView.setImageResource(medal.getAuthIconId());
        } else {
            ImageProvide.with(getContext()).load(medal.getIconUrl())
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                    .asBitmap().into(medalImageView);
        }

        // Status 0 draws the medal in grayscale (saturation 0). The else branch clears the filter,
        // so a recycled view does not stay gray.
        if (medal.getStatus() == 0) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter matrixColorFilter = new ColorMatrixColorFilter(cm);
            medalImageView.setColorFilter(matrixColorFilter);
        } else {
            medalImageView.clearColorFilter();
        }
    }

    /**
     * Guest mode shows the follow button in the unfollowed state with no spinner, whatever
     * isLoading is. Otherwise the button shows only for recommended posts with followShow set
     * whose author is not the current user; in every other case it is hidden.
     */
    public void setAttentionVisibility(ZoneModel zoneRootModel, boolean isLoading, boolean isCurrentUser) {
        this.isLoading = isLoading;
        //游客模式
        if (!UserCenterManager.isLogin() && isCurrentUser) {
            setVisible(attentionLayout, true);
            setVisible(R.id.user_attention_progressBar, false);
            setVisible(R.id.user_attention_button, true);
            setVisible(R.id.user_attention_imageview, true);
            updateAttentionState(false);
        } else if (zoneRootModel.getRecModel().followShow() &&
                zoneRootModel.getRecModel().isRec() && !(zoneRootModel.getAuthorModel().getPtUid().equals(UserCenterManager.getPtUid()))) {
            setVisible(attentionLayout, true);
            setVisible(R.id.user_attention_progressBar, isLoading);
            setVisible(R.id.user_attention_button, !isLoading);
            setVisible(R.id.user_attention_imageview, !isLoading);
            updateAttentionState(zoneRootModel.getRecModel().isFollowHe());
        } else {
            setVisible(attentionLayout, false);
        }

        TextView nickName = (TextView) findViewById(R.id.nick_name);
        // Reads the delete button visibility that bindView set, so this should be called after
        // bindView. With follow shown, the nickname gets a third of the screen minus an offset
        // (1080px gives 360 minus offset). With only delete shown it gets half minus a larger
        // offset.
        if (attentionLayout.getVisibility() == View.VISIBLE || findViewById(R.id.zone_del_btn).getVisibility() == View.VISIBLE) {
            //限制最大长度
            nickName.setMaxWidth(attentionLayout.getVisibility() == View.VISIBLE ?
                    DeviceUtils.getDeviceWidthPixels(getContext()) / 3
                            - getContext().getResources().getDimensionPixelOffset(R.dimen.zone_list_nick_offset)
                    :
                    DeviceUtils.getDeviceWidthPixels(getContext()) / 2
                            - getContext().getResources().getDimensionPixelOffset(R.dimen.zone_list_nick_max_offset));
        } else {
            // With neither button shown, the displayed name is measured. If it is wider than half
            // the screen (540px on a 1080px screen) it is capped there, otherwise the cap is
            // removed.
            if (nickName.getPaint().measureText(RemarkManager.getRemark(zoneRootModel.getAuthorModel().getPtUid(),
                    zoneRootModel.getAuthorModel().getNick()))
                    > DeviceUtils.getDeviceWidthPixels(getContext()) / 2) {
                nickName.setMaxWidth(DeviceUtils.getDeviceWidthPixels(getContext()) / 2);
            } else {
                nickName.setMaxWidth(Integer.MAX_VALUE);
            }

        }

        // The name is set again after the max width changes so the new limit applies to the
        // current text.
        setText(R.id.nick_name, RemarkManager.getRemark(zoneRootModel.getAuthorModel().getPtUid(),
                zoneRootModel.getAuthorModel().getNick()));
    }

    /**
     * 刷新关注状态
     */
    public void refreshLoadingStatus(boolean isFollowHe, boolean isLoading) {
        // Called when a follow request starts or finishes: it toggles the spinner against the
        // button and icon, then restyles the follow state. Because isLoading is assigned first,
        // setAttentionState writes the new text only when loading has ended.
        this.isLoading = isLoading;
        setVisible(R.id.user_attention_button, !isLoading);
        setVisible(R.id.user_attention_imageview, !isLoading);
        setVisible(R.id.user_attention_progressBar, isLoading);
        updateAttentionState(isFollowHe);
    }

    /**
     * 设置TextView显示
     */
    public void changeRemark() {
        // Re-reads remarks for the author and the mentioned users, after a remark is edited
        // elsewhere, without rebinding the whole row.
        setText(R.id.nick_name, RemarkManager.getRemark(mZoneRootModel.getAuthorModel().getPtUid(),
                mZoneRootModel.getAuthorModel().getNick()));

        setAtLayout();
    }

    /**
     * A post that does not support Android always shows the iOS-only tip. Otherwise the server tip
     * shows if it is not empty, and the view hides when it is.
     */
    private void setVersionTips(boolean bSupport, String versionTips) {
        //是否提示兼容性
        if (!bSupport) {
            versionTips = getContext().getResources().getString(R.string.tip_just_for_ios);
        }

        if (TextUtils.isEmpty(versionTips)) {
            setVisible(R.id.version_tips, false);
        } else {
            setVisible(R.id.version_tips, true);
            setText(R.id.version_tips, versionTips);
        }
    }

    protected void setImagesLayout() {
        // An empty image list hides the whole block; the three slot views are only looked up the
        // first time images are needed.
        if (mZoneRootModel.getImgUrlList().size() == 0) {
            setVisible(R.id.zone_images_layout, false);
        } else {
            setVisible(R.id.zone_images_layout, true);
            if (mImageViews == null) {
                mImageViews = new ZoneImageLayout[3];
                mImageViews[0] = (ZoneImageLayout) findViewById(R.id.image_first);
                mImageViews[1] = (ZoneImageLayout) findViewById(R.id.image_second);
                mImageViews[2] = (ZoneImageLayout) findViewById(R.id.image_third);
            }

            // ZoneViewUtils fills the three slots from the post's images.
            ZoneViewUtils.bindImageData(getContext(), mZoneRootModel, mImageViews);
        }
    }

    /**
     * Takes effect on the next bindView call, which reads showDelButton.
     */
    public void setShowDelButton(boolean isShowDelButton) {
        showDelButton = isShowDelButton;
    }

    /**
     * Not called from bindView, so the status text and content must be set separately. trace is
     * passed through to the expandable text view with the HTML content.
     */
    public void setZoneFeel(int trace) {
        setText(R.id.zone_status, ZoneViewUtils.getZoneStatus(getContext(), mZoneRootModel.getType(), mZoneRootModel.getTypeName()));

        if (TextUtils.isEmpty(mZoneRootModel.getContent())) {
            setVisible(R.id.zone_feel, false);
        } else {
            setVisible(R.id.zone_feel, true);

            mFeelText.setTextFromHtml(mZoneRootModel.getContent(), trace);
        }
    }

    private void setSendTime(long dateline) {
        // dateline is in seconds and is converted to milliseconds; for example 1500000000 becomes
        // 1500000000000. The multiplication is done on a long, so it cannot overflow.
        setText(R.id.zone_send_time, DateUtils.getTimeDifferenceToNow(dateline * 1000));
    }

    /**
     * Public so a row can be refreshed after a like without a full rebind. The icon reflects
     * praised() and the count is formatted into the like string.
     */
    public void setZoneLike() {
        if (mZoneRootModel.praised()) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_zone_cell_bottom_like_selected, 0, 0, 0);
        } else {
            likeText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.m4399_png_zone_cell_bottom_like_nor, 0, 0, 0);
        }

        String msgLikeText = String.format(getContext().getString(R.string.zone_listview_cell_like), mZoneRootModel.getNumGood());

        likeText.setText(msgLikeText);
    }

    public void setZoneComment() {
        // Formats the comment count into its string resource the same way the like label is
        // formatted.
        String msgCommentText = String.format(getContext().getString(R.string.zone_listview_cell_cmt), mZoneRootModel.getNumCmt());

        commentText.setText(msgCommentText);
    }

    /**
     * An empty mention list hides the row; the users text view is looked up lazily once and reused
     * across binds.
     */
    protected void setAtLayout() {
        if (mZoneRootModel.getAimUserList().size() == 0) {
            setVisible(R.id.zone_at_layout, false);
        } else {
            setVisible(R.id.zone_at_layout, true);

            ArrayList<ZoneAimUserModel> userlist = mZoneRootModel.getAimUserList();

            if (mAimUserText == null) {
                mAimUserText = (ZoneUsersTextView) findViewById(R.id.zone_at_text);
            }

            mAimUserText.setUsersData(userlist);
        }
    }

    /**
     * A click listener on the source text is set only when a video source exists; the click
     * handler then checks for a game id before navigating.
     */
    private void updateFromLayout() {
        if (TextUtils.isEmpty(mZoneRootModel.getQuoteModel().getVideoFrom())) {
            setVisible(R.id.zone_from_layout, false);
        } else {
            setVisible(R.id.zone_from_layout, true);

            setText(R.id.zone_from_text, mZoneRootModel.getQuoteModel().getVideoFrom());

            findViewById(R.id.zone_from_text).setOnClickListener(this);
        }
    }

    /**
     * Sends only the post id as a string; RouteManager carries out the deletion.
     */
    protected void onDelete() {
        Bundle bundle = new Bundle();
        bundle.putString("zone.detail.id", String.valueOf(mZoneRootModel.getId()));
        RouteManager.getInstance().doZoneDel(getContext(), bundle);
    }

    /**
     * The login check reports through a callback, and the detail page opens only when it reports
     * true. The comment bar is shown straight away when the post has zero comments, and official
     * posts also pass their game id and log an event.
     */
    protected void onComment() {
        UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
            @Override
            public void onChecking() {

            }

            @Override
            public void onCheckFinish(Object object, Object... params) {
                if ((Boolean) object) {
                    Bundle bundle = new Bundle();
                    bundle.putString("zone.detail.id", String.valueOf(mZoneRootModel.getId()));
                    bundle.putBoolean("extra.zone.show.comment.bar", mZoneRootModel.getNumCmt() == 0);
                    bundle.putBoolean("intent.extra.is.gamehub.zone", mIsGameHubZone);
                    if ("official".equals(mZoneRootModel.getType())) {
                        bundle.putString("intent.extra.game.id", String.valueOf(mZoneRootModel.getQuoteModel().getNewsGameId()));
                        UMengEventUtils.onEvent("ad_feed_official_item");
                    }
                    RouteManager.getInstance().openZoneDetail(getContext(), bundle);
                }
            }
        });
    }

    @Override
    @CallSuper
    public void onClick(View v) {
        // Every handled view shares this one listener; ids not listed here fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.uiv_circle_view://头像
                ((BaseActivity) getContext()).getPageTracer().setExtTrace("[pos=" + mCellPosition + "]");
                // Action type 2 is recorded for the avatar tap, with the retweet id and author
                // uid, or empty strings when there is no retweet.
                FeedActionEventModel model = new FeedActionEventModel(2, mZoneRootModel.getId() + "", mZoneRootModel.getAuthorModel().getPtUid(),
                        ((BaseActivity) getContext()).getPageTracer().getFullTrace(), "", NetworkDataProvider.getNetworkDateline() + "", mZoneRootModel
                        .getRetweetModel() != null ? String.valueOf(mZoneRootModel.getRetweetModel().getId()) : "", mZoneRootModel.getRetweetModel() != null ?
                        mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid() : "");
                StatManager.getInstance().onFeedActionEvent(model);
                RxBus.get().post("tag.comment.to.zone.detail", true);

                final Bundle bundle = new Bundle();

                // For another user's post, their homepage opens at once. For the user's own post a
                // login check runs first, and the early return stops the homepage from opening
                // twice.
                if (!mZoneRootModel.getAuthorModel().getPtUid().equalsIgnoreCase(UserCenterManager.getPtUid())) {
                    bundle.putString("intent.extra.goto.user.homepage.user.ptuid", mZoneRootModel.getAuthorModel().getPtUid());
                    bundle.putString("intent.extra.goto.user.homepage.username", mZoneRootModel.getAuthorModel().getNick());
                } else {
                    UserCenterManager.checkIsLogin(getContext(), new CheckListener() {
                        @Override
                        public void onChecking() {

                        }

                        @Override
                        public void onCheckFinish(Object object, Object... params) {
                            if ((Boolean) object) {
                                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", UserCenterManager.getPtUid());
                                bundle.putString("intent.extra.goto.user.homepage.username", UserCenterManager.getNick());
                                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                                UMengEventUtils.onEvent("ad_feed_user_icon");
                            }
                        }
                    });
                    return;
                }

                RouteManager.getInstance().openUserHomePage(getContext(), bundle);

                UMengEventUtils.onEvent("ad_feed_user_icon");
                break;
            case R.id.nick_name:
                //昵称
                Bundle bundle2 = new Bundle();
                bundle2.putString("intent.extra.goto.user.homepage.user.ptuid", mZoneRootModel.getAuthorModel().getPtUid());
                bundle2.putString("intent.extra.goto.user.homepage.username", mZoneRootModel.getAuthorModel().getNick());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle2);
                break;
            case R.id.attention_layout:
                // A tap during a follow request is dropped, so only one request runs at a time.
                if (isLoading) {
                    return;
                }
                ((BaseActivity) getContext()).getPageTracer().setExtTrace("[pos=" + mCellPosition + "]");
                Bundle bundle3 = new Bundle();
                bundle3.putString("intent.extra.user.uid", mZoneRootModel.getAuthorModel().getPtUid());
                bundle3.putString("intent.extra.user.nick", mZoneRootModel.getAuthorModel().getNick());
                // "0" is sent when the author is already followed and "1" when not, so the value
                // follows the current follow state.
                bundle3.putString("intent.extra.is.follow", mZoneRootModel.getRecModel().isFollowHe() ? "0" : "1");
                // The adapter position is passed so the follow result can be matched back to this
                // row.
                bundle3.putInt("intent.extra.zone.list.position", getAdapterPosition());
                bundle3.putString("zone.detail.id", String.valueOf(mZoneRootModel.getId()));
                bundle3.putString("intent.extra.log.trace", ((BaseActivity) getContext()).getPageTracer().getFullTrace());

                if (mZoneRootModel.getRetweetModel() != null) {
                    bundle3.putString("intent.extra.zone.from.feed.id", String.valueOf(mZoneRootModel.getRetweetModel().getId()));
                    bundle3.putString("intent.extra.zone.from.feed.uid", mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid());
                }
                RouteManager.getInstance().doFollow(getContext(), bundle3);
                UMengEventUtils.onEvent("ad_feed_new_users_follow", mZoneRootModel.getRecModel().isFollowHe() ? "取消关注" : "关注");
                break;
            case R.id.zone_like_layout:
                ((BaseActivity) getContext()).getPageTracer().setExtTrace("[pos=" + mCellPosition + "]");

                // An already-liked post only shows a toast; no second like request is sent.
                if (mZoneRootModel.praised()) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.zone_praised_toast));
                    return;
                }

                Bundle bundleLike = new Bundle();
                bundleLike.putString("zone.detail.id", String.valueOf(mZoneRootModel.getId()));
                bundleLike.putString("intent.extra.zone.author.uid", mZoneRootModel.getAuthorModel().getPtUid());
                bundleLike.putString("intent.extra.log.trace", ((BaseActivity) getContext()).getPageTracer().getFullTrace());

                if (mZoneRootModel.getRetweetModel() != null) {
                    bundleLike.putString("intent.extra.zone.from.feed.id", String.valueOf(mZoneRootModel.getRetweetModel().getId()));
                    bundleLike.putString("intent.extra.zone.from.feed.uid", mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid());
                }

                RouteManager.getInstance().doZoneLike(getContext(), bundleLike);
                UMengEventUtils.onEvent("ad_feed_like");
                // The structured like stat is committed only when the host is an
                // ApplicationActivity.
                if (getContext() instanceof ApplicationActivity) {
                    UmengStructureUtils.commitStat(FeedStatStructure.FEED_LIKE);
                }
                break;
            case R.id.zone_coment_layout:
                ((BaseActivity) getContext()).getPageTracer().setExtTrace("[pos=" + mCellPosition + "]");
                RxBus.get().post("tag.comment.to.zone.detail", true);
                onComment();
                UMengEventUtils.onEvent("ad_feed_comment");
                if (getContext() instanceof ApplicationActivity) {
                    UmengStructureUtils.commitStat(FeedStatStructure.FEED_COMMENT);
                }
                break;
            case R.id.zone_from_text:
                // A source with no game id (0 or less) is not clickable in effect: nothing opens.
                if (mZoneRootModel.getQuoteModel().getVideoGameId() > 0) {
                    Bundle bundleFrom = new Bundle();
                    bundleFrom.putInt("intent.extra.game.id", mZoneRootModel.getQuoteModel().getVideoGameId());
                    RouteManager.getInstance().openGameDetail(getContext(), bundleFrom);

                    UMengEventUtils.onEvent("ad_feed_source");
                }
                break;
            case R.id.zone_del_btn:
                // In the confirm dialog the left button deletes the post and the right one only
                // cancels; tapping outside or pressing back also dismisses it.
                MessageDialog dialogMessage = new MessageDialog(getContext());
                dialogMessage.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
                dialogMessage.setCancelable(true);
                dialogMessage.setCanceledOnTouchOutside(true);
                dialogMessage.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                    @Override
                    public DialogResult onLeftBtnClick() {
                        onDelete();
                        return DialogResult.OK;
                    }

                    @Override
                    public DialogResult onRightBtnClick() {
                        return DialogResult.Cancel;
                    }
                });
                String msgTitle = getContext().getString(R.string.dialog_zone_delete_title);
                dialogMessage.show(msgTitle, "", getContext().getString(R.string.delete), getContext().getString(R.string.cancel));
                break;
        }
    }

    /**
     * For action types 9, 10, 901 and 1001, the event is reported only when id matches the bound
     * post's id. Any other type is reported whatever id is.
     */
    protected void onFeedActionEvent(final int actionType, String id) {
        Timber.i("get post parent class");
        switch (actionType) {
            case 9:
                if (!id.equalsIgnoreCase(mZoneRootModel.getId() + "")) return;
                break;
            case 10:
                if (!id.equalsIgnoreCase(mZoneRootModel.getId() + "")) return;
                break;
            case 901:
                if (!id.equalsIgnoreCase(mZoneRootModel.getId() + "")) return;
                break;
            case 1001:
                if (!id.equalsIgnoreCase(mZoneRootModel.getId() + "")) return;
                break;
        }
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("[pos=" + mCellPosition + "]");
        FeedActionEventModel model = new FeedActionEventModel(actionType, mZoneRootModel.getId() + "", mZoneRootModel.getAuthorModel().getPtUid(),
                ((BaseActivity) getContext()).getPageTracer().getFullTrace(), "", NetworkDataProvider.getNetworkDateline() + "", mZoneRootModel
                .getRetweetModel() != null ? String.valueOf(mZoneRootModel.getRetweetModel().getId()) : "", mZoneRootModel.getRetweetModel() != null ?
                mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid() : "");
        ((BaseActivity) getContext()).getPageTracer().setExtTrace("");
        StatManager.getInstance().onFeedActionEvent(model);
    }

    /**
     * Read by onComment, which passes it to the detail page.
     */
    public void setIsGameHubZone(boolean isGameHubZone) {
        mIsGameHubZone = isGameHubZone;
    }

    @Override
    public void onViewRecycled() {
        // The three image slots exist only if a post with images was bound here, hence the null
        // check.
        if (mImageViews != null) {
            mImageViews[0].onViewRecycled();
            mImageViews[1].onViewRecycled();
            mImageViews[2].onViewRecycled();
        }
        userIconView.onViewRecycled();
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Checked before registering so that attach and visibility changes cannot register the
        // holder twice.
        if (!RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters if still registered, so a destroyed holder does not keep receiving bus
        // events.
        if (RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    @Override
    public void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        // Becoming visible registers the holder and becoming hidden unregisters it, each guarded
        // by the current registration state.
        if (isVisibleToUser && !RxBus.get().isRegistered(this)) {
            RxBus.get().register(this);
        } else if (!isVisibleToUser && RxBus.get().isRegistered(this)) {
            RxBus.get().unregister(this);
        }
    }

    /**
     * Followed shows orange "cancel follow" styling; not followed shows green "follow" styling.
     */
    private void updateAttentionState(boolean isFollowHe) {
        if (isFollowHe) {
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

    protected void setAttentionState(int textColor,
                                     int textResId,
                                     int backgroundResId,
                                     int iconBgResId) {
        // While loading, only the layout background changes. The text, color and icon keep their
        // previous state until a call made with isLoading false.
        if (!isLoading) {
            setText(R.id.user_attention_button, textResId);
            attentionButton.setTextColor(getContext().getResources().getColorStateList(textColor));
            setBackgroundResource(R.id.user_attention_imageview, iconBgResId);
        }
        setBackgroundResource(R.id.attention_layout, backgroundResId);
    }

    /**
     * Gives callers access to the content view, for example to change its expand state.
     */
    public ZoneExpandableTextView getFeelText() {
        return mFeelText;
    }

    /**
     * Stored for the "[pos=...]" page trace written before stat and navigation events.
     */
    public void setCellPosition(int cellPosition) {
        this.mCellPosition = cellPosition;
    }
}
