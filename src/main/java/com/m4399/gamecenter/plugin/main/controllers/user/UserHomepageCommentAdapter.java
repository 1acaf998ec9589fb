/*
 * RecyclerView adapter for a user's comment wall. Each item in the data list is either a
 * CommentModel, shown with UserCommentViewHolder, or something else, shown with
 * RefreshFooterViewHolder. getViewType, getItemLayoutID and createItemViewHolder must agree on the
 * two type constants. Binding passes the homepage owner and viewer state to each comment holder.
 * It plays a locate animation once, on the comment whose id matches msgCommentId. commentList
 * holds comments picked in delete mode.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.comment.CommentModel;
import com.m4399.gamecenter.plugin.main.viewholder.user.RefreshFooterViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.user.UserCommentViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

/**
 * 用户留言墙Adapter
 *
 */
public class UserHomepageCommentAdapter extends RecyclerQuickAdapter {
    private String ownerUid = "";
    private String ptUid = "";
    private boolean isMyHomePage = false;
    private String msgCommentId;
    /**
     * Turns true after the first matching comment animates, so later rebinds of that row clear the
     * animation.
     */
    private boolean hasLocated = false;

    /**
     * Type 0 is the non-comment row and type 1 a CommentModel row. Both the layout and holder
     * switches depend on these values.
     */
    public static final int ITEM_TYPE_LEAVER_WORLD = 0;
    public static final int ITEM_TYPE_USER_COMMENT = 1;

    private ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();

    public UserHomepageCommentAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // An unknown view type yields layout 0 and a null holder.
        int layoutID = 0;
        switch (viewType) {
            case ITEM_TYPE_LEAVER_WORLD:
                layoutID = R.layout.m4399_view_user_homepager_header_lever_message;
                break;
            case ITEM_TYPE_USER_COMMENT:
                layoutID = R.layout.m4399_cell_user_homepage_comment;
                break;
            default:break;
        }
        return layoutID;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
        RecyclerQuickViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TYPE_LEAVER_WORLD:
                viewHolder = new RefreshFooterViewHolder(getContext(), view);
                break;
            case ITEM_TYPE_USER_COMMENT:
                viewHolder = new UserCommentViewHolder(getContext(), view);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getViewType(int position) {
        // Any item that is not a CommentModel falls back to type 0.
        int viewType = ITEM_TYPE_LEAVER_WORLD;
        if (getData().get(position) instanceof CommentModel) {
            viewType = ITEM_TYPE_USER_COMMENT;
        }
        return viewType;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int index, boolean isScrolling) {
        // Non-comment holders need no binding.
        if (holder instanceof UserCommentViewHolder) {
            ((UserCommentViewHolder) holder).setMyHomePage(isMyHomePage);
            ((UserCommentViewHolder) holder).setOwnerUid(ownerUid);
            // Reads the data list by index, while getViewType reads it by position.
            CommentModel userCommentModel = (CommentModel) getData().get(index);
            ((UserCommentViewHolder)holder).bindView(userCommentModel, ptUid);
            // Example: msgCommentId "42" animates the first bound comment with id "42". Every
            // other bind clears the animation, so recycled holders do not keep it.
            if (!TextUtils.isEmpty(msgCommentId) && msgCommentId.equals(userCommentModel.getId()) && !hasLocated) {
                ((UserCommentViewHolder)holder).showMsgLocationAnim();
                hasLocated = true;
            } else {
                ((UserCommentViewHolder)holder).clearMsgLocationAnim();
            }
        }

    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public void setMsgCommentId(String msgCommentId) {
        this.msgCommentId = msgCommentId;
    }

    public void setMyHomePage(boolean myHomePage) {
        // Captures the logged-in ptUid at call time, so holders bound later still see that value.
        ptUid = UserCenterManager.getPtUid();
        isMyHomePage = myHomePage;
    }

    public boolean isDeleteStatus() {
        // True once any comment is in the delete selection.
        return commentList != null && commentList.size() > 0;
    }

    //清除删除状态已选定的留言/评论
    public void clearDeleteStatus() {
        commentList.clear();
    }
}
