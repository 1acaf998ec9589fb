/*
 * Binds one comment in a feed's comment list: avatar, remark-aware names, relative send time,
 * reply target, recommend badge and like state. Clicks open user homepages, start a like request,
 * or show a delete confirmation or options menu. Both dialogs report back through onItemClick,
 * which sends the delete or report request. The zone and feed identifiers and loginUserZone come
 * in through setters and are read only when the user taps, so they must be set before interaction.
 * A background highlight animation can be started on demand and is cleared when the view detaches.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.dialog.OptionDialog;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.comment.ZoneDetailCommentModel;
import com.m4399.gamecenter.plugin.main.models.comment.ZoneDetailHotCommentModel;
import com.m4399.gamecenter.plugin.main.views.optionmenu.DeleteConfirmDialog;
import com.m4399.gamecenter.plugin.main.views.optionmenu.OptionMenuDialog;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;

/**
 * 动态评论列表Item
 */
public class ZoneCommentViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener, OptionDialog.OnOptionItemClickListener {

    /**
     * Last model passed to bindView; every click and menu handler reads it.
     */
    private ZoneDetailCommentModel comment;

    private UserIconView userIcon;
    private EmojiTextView contentText;
    private TextView likeCountText;
    private TextView nickNameText;
    private View likeLayout;

    /**
     * When zoneId is null or empty, a delete is sent as type "user"; otherwise it is sent as type
     * "feed" with this id.
     */
    private String zoneId;
    private String gameId;
    private String zoneUid;
    private String fromFeedId;
    private String fromFeedUid;
    private boolean loginUserZone; //true登录用户发送的动态，false其他用户发送的动态
    /**
     * Only the most recent animator from startAnim is kept, so clearAnim can cancel only that one.
     */
    private ValueAnimator bgAnim;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setLoginUserZone(boolean loginUserZone) {
        this.loginUserZone = loginUserZone;
    }

    public ZoneCommentViewHolder(Context context,  View itemView) {
        super(context,itemView);
    }

    @Override
    protected void initView() {
        userIcon = findViewById(R.id.user_icon);
        findViewById(R.id.comment_del_btn).setOnClickListener(this);
        findViewById(R.id.nick_name).setOnClickListener(this);
        likeLayout = findViewById(R.id.ll_comment_like);
        likeCountText =  findViewById(R.id.zone_comment_like);
        nickNameText = findViewById(R.id.nick_name);

        findViewById(R.id.reply_who).setOnClickListener(this);
        likeLayout.setOnClickListener(this);
        findViewById(R.id.comment_more_btn).setOnClickListener(this);
    }

    public void bindView(ZoneDetailCommentModel comment) {
        this.comment = comment;
        contentText = findViewById(R.id.comment_content);
        userIcon.setUserIconImage(comment.getSface());
        userIcon.setUserInfo(comment.getPtUid(), comment.getFnick());
        userIcon.showHeadgearView(comment.getHatId());
        // The dateline is in seconds and the formatter takes milliseconds, so 1,500,000,000
        // becomes 1,500,000,000,000 before computing the time-to-now text.
        setText(R.id.comment_send_time, DateUtils.getTimeDifferenceToNow(comment.getDateline() * 1000L));
        contentText.setTextNotHtml(comment.getContent());

        // The logged-in user's own comments show a direct delete button; everyone else's show the
        // more menu instead.
        if (UserCenterManager.getPtUid().equals(comment.getPtUid())) {
            setVisible(R.id.comment_del_btn, true);
            setVisible(R.id.comment_more_btn, false);
        } else {
            setVisible(R.id.comment_del_btn, false);
            setVisible(R.id.comment_more_btn, true);
        }
        // Without a reply target, the "reply" label and target are hidden and the nickname gets
        // the wider zone_detail_nick_name_maxwidth. With one, the nickname is capped at 100dp to
        // leave room for the reply target.
        if (comment.getReply().isEmpty()) {
            setVisible(R.id.text_reply, false);
            setVisible(R.id.reply_who, false);
            nickNameText.setMaxWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.zone_detail_nick_name_maxwidth));
        } else {
            setVisible(R.id.text_reply, true);
            setVisible(R.id.reply_who, true);
            nickNameText.setMaxWidth(DensityUtils.dip2px(getContext(), 100));
            setText(R.id.reply_who, RemarkManager.getRemark(comment.getReply().getPtUid(), comment.getReply().getNick()));//加备注
        }

        setText(R.id.nick_name, RemarkManager.getRemark(comment.getPtUid(), comment.getFnick()));

        // Only hot-comment models carry a recommend flag; plain comments always hide the badge.
        if (comment instanceof ZoneDetailHotCommentModel) {
            setVisible(R.id.zone_recommend, ((ZoneDetailHotCommentModel) comment).isRecommend());
        } else {
            setVisible(R.id.zone_recommend, false);
        }

        if (comment.isPrice()) {
            setImageResource(R.id.comment_like_btn, R.mipmap.m4399_png_zone_cell_bottom_like_selected);
        } else {
            setImageResource(R.id.comment_like_btn, R.mipmap.m4399_png_zone_cell_bottom_like_nor);
        }
        // A count of 0 or less hides the text. Counts above 10000 are shown as "9999+", so 12000
        // shows "9999+" and 356 shows "356".
        if (comment.getPriceNum() > 0) {
            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setTextColor(getContext().getResources().getColor(R.color.hui_999999));
            likeCountText.setText(comment.getPriceNum() > 10000 ? "9999+" : comment.getPriceNum() + "");
        } else {
            likeCountText.setVisibility(View.GONE);
        }
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneUID(String zoneUid) {
        this.zoneUid = zoneUid;
    }

    public void setFromFeedID(String fromFeedId) {
        this.fromFeedId = fromFeedId;
    }

    public void setFromFeedUID(String fromFeedUid) {
        this.fromFeedUid = fromFeedUid;
    }

    /**
     * Each call inflates a new animator. ArgbEvaluator makes the animated integers blend as ARGB
     * colours rather than plain numbers, and itemView is the target.
     */
    public void startAnim() {
        bgAnim = (ValueAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.m4399_animator_comment_cell_bg);
        bgAnim.setEvaluator(new ArgbEvaluator());
        bgAnim.setTarget(itemView);
        bgAnim.start();
    }

    /**
     * After cancelling, the background is forced to white, so a fade stopped halfway does not
     * leave the row tinted.
     */
    public void clearAnim() {
        if (bgAnim != null && bgAnim.isRunning()) {
            bgAnim.cancel();
        }
        if (itemView != null) {
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.bai_ffffff));
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        clearAnim();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nick_name:
                Bundle bundle1 = new Bundle();
                bundle1.putString("intent.extra.goto.user.homepage.user.ptuid", comment.getPtUid());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle1);
                break;
            case R.id.reply_who:
                String ptUid = comment.getReply().getPtUid();
                if (!TextUtils.isEmpty(ptUid)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.goto.user.homepage.user.ptuid", ptUid);
                    RouteManager.getInstance().openUserHomePage(getContext(),bundle);
                }
                break;
            // The menu reports to this holder. The ask_delete entry is removed unless
            // loginUserZone is true.
            case R.id.comment_more_btn: {
                OptionMenuDialog menuDialog = new OptionMenuDialog(getContext(), this, null, getContext().getString(R.string.comment));
                if (!loginUserZone) {
                    menuDialog.remove(R.id.pop_option_menu_ask_delete);
                }
                menuDialog.show();
                break;
            }
            case R.id.comment_del_btn: {
                // This holder is passed as the dialog's listener, so confirming arrives in
                // onItemClick.
                new DeleteConfirmDialog(getContext(), this, getContext().getString(R.string.comment)).show();
                UMengEventUtils.onEvent("ad_feed_delete_feed");
                break;
            }
            case R.id.ll_comment_like: {
                // An already-liked comment only shows a toast. Otherwise the comment, zone, game
                // and feed identifiers and the page trace go to the like request. The cast
                // requires the context to be a BaseActivity.
                if (comment.isPrice()) {
                    ToastUtils.showToast(getContext(), getContext().getString(R.string.toast_is_liked));
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra.comment.tid", comment.getId());
                    bundle.putString("zone.detail.id", zoneId);
                    bundle.putString("intent.extra.game.id", gameId);
                    bundle.putString("intent.extra.comment.author.uid", comment.getPtUid());
                    bundle.putString("intent.extra.zone.author.uid", zoneUid);
                    bundle.putString("intent.extra.log.trace", ((BaseActivity) getContext()).getPageTracer().getFullTrace());
                    bundle.putString("intent.extra.zone.from.feed.id", fromFeedId);
                    bundle.putString("intent.extra.zone.from.feed.uid", fromFeedUid);
                    RouteManager.getInstance().doZoneDetailCommentLike(getContext(), bundle);
                    UMengEventUtils.onEvent("ad_feed_comment_like");
                }
                break;
            }
        }
    }


    @Override
    public void onItemClick(int id) {
        switch (id) {
            case R.id.pop_option_menu_delete: {
                Bundle bundle = new Bundle();
                bundle.putString("extra.comment.tid", comment.getId());
                if (TextUtils.isEmpty(zoneId)) {
                    bundle.putString("extra.comment.type", "user");
                } else {
                    bundle.putString("extra.comment.type", "feed");
                    bundle.putString("zone.detail.id", zoneId);
                }
                RouteManager.getInstance().doCommentDel(getContext(), bundle);
                UMengEventUtils.onEvent("ad_feed_details_comment_delete", UserCenterManager.getPtUid().equals(comment.getPtUid()) ? "自己发布的评论" : "他人发布的评论");
                break;
            }
            case R.id.pop_option_menu_report: {
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.report.id", comment.getId());
                bundle.putInt("intent.extra.report.content.type", 2);
                bundle.putString("intent.extra.report.nick", comment.getFnick());
                bundle.putSerializable("intent.extra.report.extra", comment.getContent());
                bundle.putString("intent.extra.report.extra.zone.id", zoneId);
                RouteManager.getInstance().openReport(getContext(), bundle);
                break;
            }
        }
    }
}
