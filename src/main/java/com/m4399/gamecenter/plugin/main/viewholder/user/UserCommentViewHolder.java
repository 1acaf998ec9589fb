/*
 * One comment on a user's home page message board: avatar, time, text, optional reply target, and
 * more or delete buttons. bindView fills the row and decides whether the comment is the viewer's
 * own. The owner calls setOwnerUid and setMyHomePage, which change later clicks. The nickname
 * opens the writer's home page. The more button opens an option menu and the delete button a
 * confirm dialog; both dialogs report back through onItemClick, which routes deletes and reports.
 * A highlight animation can mark a located comment and is cleared when the row leaves the window.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.animation.AnimatorInflater;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.dialog.OptionDialog;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.user.DeleteClickListener;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;
import com.m4399.gamecenter.plugin.main.views.optionmenu.DeleteConfirmDialog;
import com.m4399.gamecenter.plugin.main.views.optionmenu.OptionMenuDialog;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 个人空间-评论cell
 *
 */
public class UserCommentViewHolder
        extends RecyclerQuickViewHolder
        implements View.OnClickListener, OptionDialog.OnOptionItemClickListener {

    private CommentModel commentModel;
    /**
     * Kept so clearMsgLocationAnim can cancel a highlight that is still running.
     */
    ObjectAnimator actionAnimator;

    /**
     * Sent as the comment uid in the delete and report bundles built in onItemClick.
     */
    private String ownerUid = ""; // 被留言者 id 有可能是自己有可能是别人
    /**
     * When false, the ask_delete option is removed from the more menu before it is shown.
     */
    private boolean myHomePage = false; // true 我的Uid被留言
    /**
     * Recomputed on every bind, so a recycled row never keeps the previous comment's ownership.
     */
    private boolean isOwnComment = false; // true 留言是我自己留的

    private String myUid;

    // 各模块所需部件
    private TextView nickNameView;// 昵称
    private EmojiTextView contentView; // 评论
    private View moreButton;  // [...]
    private View deleteButton;// [x]

    /**
     * Only stored here; onItemClick calls deleteConfirmListener, not this one.
     */
    private DeleteClickListener deleteListener;
    private DeleteClickListener deleteConfirmListener;
    private UserIconView userIconView;//用户头像
    public UserCommentViewHolder(Context context, View itemView) {
        super(context, itemView);
        // Looked up in the constructor, unlike the other views, so bindView can use it on the
        // first bind.
        nickNameView = (TextView) findViewById(R.id.nick_name);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void bindView(CommentModel newCommentModel, String myUid) {
        commentModel = newCommentModel;
        this.myUid = myUid;

        // Looked up again on each bind rather than once in initView.
        contentView = (EmojiTextView) findViewById(R.id.comment_content);

        // 头像
        userIconView.setUserIconImage(commentModel.getSface());
        // userIconView is set in initView, which must have run before this method.
        userIconView.setUserInfo(commentModel.getPtUid(),commentModel.getFnick());
        userIconView.showHeadgearView(commentModel.getHatId());

        // 时间
        setText(R.id.comment_send_time, DateUtils.getTimeDifferenceToNow(
                newCommentModel.getDateline() * 1000L));
        // 留言

        contentView.setTextNotHtml(newCommentModel.getContent());

        // A null ptUid counts as someone else's comment, and so does a null myUid.
        isOwnComment = newCommentModel.getPtUid() != null && newCommentModel.getPtUid().equals(myUid);
        /**
         *是否存在回复的对象,不存在回复的人的信息显示
         */
        if (newCommentModel.getReply().isEmpty()) {
            setVisible(R.id.text_reply, false);
            setVisible(R.id.reply_who, false);
            nickNameView.setMaxWidth(Integer.MAX_VALUE);
            ((RelativeLayout.LayoutParams) nickNameView.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, R.id.commentDeleteContainer);
        } else {
            setVisible(R.id.text_reply, true);
            setVisible(R.id.reply_who, true);
            // With a reply target, the nickname is capped at 100 dp so "reply" and the target's
            // name still fit on the line.
            nickNameView.setMaxWidth(DensityUtils.dip2px(getContext(), 100));
            setText(R.id.reply_who, RemarkManager.getRemark(newCommentModel.getReply().getPtUid(), newCommentModel.getReply().getNick()));
            ((RelativeLayout.LayoutParams) nickNameView.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
        }
        // The remark for this user is shown when RemarkManager has one for the id; otherwise the
        // fetched nickname is passed in as the fallback.
        nickNameView.setText(RemarkManager.getRemark(newCommentModel.getPtUid(), newCommentModel.getFnick()));
        // Own comments get the direct delete button; others get the more menu.
        if (isOwnComment) {// 我的留言
            moreButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            moreButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Updates only the headgear, without rebinding the rest of the row.
     */
    public void setHatId(int hatId){
        userIconView.showHeadgearView(hatId);
    }

    @Override
    protected void initView() {
        userIconView = (UserIconView) findViewById(R.id.user_icon);
        // This nickname view is the one found in the constructor; its click opens the writer's
        // home page.
        findViewById(R.id.nick_name).setOnClickListener(this);

        moreButton = findViewById(R.id.comment_more_btn);
        moreButton.setOnClickListener(this);

        deleteButton = findViewById(R.id.comment_del_btn);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nick_name:
                Bundle bundle = new Bundle();
                // Uses the ptUid of the comment bound last, so a click before any bind would fail
                // on a null commentModel.
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", commentModel.getPtUid());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                break;
            case R.id.comment_more_btn:
                // The same event is posted before either dialog opens, so subscribers see each
                // open of the menu or confirm dialog.
                RxBus.get().post("tag.user.home.page.comment.more.click", "");
                OptionMenuDialog alertDialog = new OptionMenuDialog(getContext(), this,
                        getContext().getString(R.string.user_homepage_text_mark));
                // The menu always offers report; ask_delete is kept only on the viewer's own home
                // page.
                if (!myHomePage) alertDialog.remove(R.id.pop_option_menu_ask_delete);
                alertDialog.show();
                break;
            case R.id.comment_del_btn:
                RxBus.get().post("tag.user.home.page.comment.more.click", "");
                // The confirm dialog reports its choice through onItemClick with this holder as
                // the listener.
                DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(getContext(), this,
                        getContext().getString(R.string.user_homepage_text_mark));
                deleteConfirmDialog.show();
                break;
        }
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setMyHomePage(boolean myHomePage) {
        this.myHomePage = myHomePage;
    }

    public void setDeleteBtnClickListener(DeleteClickListener listener) {
        deleteListener = listener;
    }

    // 删除确认 回调接口
    public void setDeleteConfirmBtnClickListener(DeleteClickListener listener) {
        this.deleteConfirmListener = listener;
    }


    /**
     * 定位到的msg 添加高光动画效果
     */
    public void showMsgLocationAnim() {
        // The animator is loaded fresh each time; this field keeps only the latest one.
        actionAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(getContext(), R.animator.m4399_animator_comment_cell_bg);
        // ArgbEvaluator makes the animator blend the packed colour values channel by channel, so
        // the background fades through real colours.
        actionAnimator.setEvaluator(new ArgbEvaluator());
        actionAnimator.setTarget(itemView);
        actionAnimator.start();
    }

    public void clearMsgLocationAnim() {
        if (actionAnimator != null && actionAnimator.isRunning()) {
            actionAnimator.cancel();
        }
        if (itemView != null) {
            // After a cancel the background may be left mid-fade, so it is set to the bai_ffffff
            // colour.
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.bai_ffffff));
        }
    }
    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        // Stops a highlight on a row that leaves the screen, so a recycled holder does not flash
        // for another comment.
        clearMsgLocationAnim();
    }

    @Override
    public void onItemClick(int itemId) {
        // Handles choices from both the option menu and the delete confirm dialog.
        Bundle bundle = null;
        switch (itemId) {
            case R.id.pop_option_menu_delete://删除留言
                bundle = new Bundle();
                // The delete request carries the comment id, the board owner's uid from
                // setOwnerUid and the type "user".
                bundle.putString("extra.comment.tid", commentModel.getId());
                bundle.putString("extra.comment.uid", ownerUid);
                bundle.putString("extra.comment.type", "user");
                RouteManager.getInstance().doCommentDel(getContext(), bundle);
                // The listener is told right after the delete route is started; it does not wait
                // for the result.
                if (deleteConfirmListener != null) deleteConfirmListener.onDeleteClick();
                break;
            case R.id.pop_option_menu_report://举报
                bundle = new Bundle();
                bundle.putString("intent.extra.report.id", commentModel.getId());
                // The report carries content type 5, the writer's nick, the comment text and the
                // board owner's uid.
                bundle.putInt("intent.extra.report.content.type", 5);
                bundle.putString("intent.extra.report.nick", commentModel.getFnick());
                bundle.putSerializable("intent.extra.report.extra", commentModel.getContent());
                bundle.putString("intent.extra.report.extra.leave.owner.id", ownerUid);
                RouteManager.getInstance().openReport(getContext(), bundle);
                break;
        }
    }
}
