/*
 * Sectioned RecyclerView adapter for the comment list under a zone detail, with string section
 * titles and one comment layout. The zone, game and feed ids given through the setters are pushed
 * into every comment holder on bind. An optional comment id picks one row to highlight with an
 * animation the first time it is bound.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.comment.ZoneDetailCommentModel;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneCommentViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.zone.ZoneSectionViewHolder;
import com.m4399.support.quick.RecyclerQuickSectionAdapter;

/**
 * 日志，动态评论列表adapter
 */
public class ZoneDetailCommentAdapter extends RecyclerQuickSectionAdapter<String, ZoneDetailCommentModel, ZoneSectionViewHolder, ZoneCommentViewHolder> {
    private String zoneId;
    private String gameId;
    private String zoneUid;
    private String fromFeedId;
    private String fromFeedUid;
    private String commentId;
    private boolean loginUserZone;
    /**
     * Cleared after the first animated bind, so the target comment animates at most once for the
     * adapter's lifetime, even when it scrolls back into view.
     */
    private boolean shouldAnimate = true;
    private boolean showSection = true;


    public ZoneDetailCommentAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /**
     * Only read when a section header is bound, so changing it after headers are on screen takes
     * effect only once they are rebound.
     */
    public void isShowSection(boolean isShow) {
        showSection = isShow;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setGameId(String gameId) {this.gameId = gameId;}

    public void setZoneUID(String zoneUid) {
        this.zoneUid = zoneUid;
    }

    public void setFromFeedID(String fromFeedId) {
        this.fromFeedId = fromFeedId;
    }

    public void setFromFeedUID(String fromFeedUid) {
        this.fromFeedUid = fromFeedUid;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setLoginUserZone(boolean loginUserZone) {
        this.loginUserZone = loginUserZone;
    }

    @Override
    protected int getSectionLayoutID() {
        return R.layout.m4399_cell_zone_detail_comment_list_section;
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_zone_detail_comment;
    }

    @Override
    protected ZoneCommentViewHolder createItemViewHolder(View view, int viewType) {
        return new ZoneCommentViewHolder(getContext(), view);
    }

    @Override
    protected ZoneSectionViewHolder createSectionView(View view) {
        return new ZoneSectionViewHolder(getContext(), view);
    }

    @Override
    protected int getViewType(int position) {
        // Every item uses the same view type, so getItemLayoutID ignores its argument.
        return 0;
    }

    @Override
    protected void onBindItemViewHolder(ZoneCommentViewHolder holder, ZoneDetailCommentModel model, int position, boolean inWindow) {
        // The login flag is set before bindView, so the holder already has it while binding the
        // model.
        holder.setLoginUserZone(loginUserZone);
        holder.bindView(model);
        holder.setZoneId(zoneId);
        holder.setZoneUID(zoneUid);
        // Null or empty feed ids are passed on as an empty string, so holders never receive null
        // for them.
        holder.setFromFeedID(!TextUtils.isEmpty(fromFeedId) ? fromFeedId : "");
        holder.setFromFeedUID(!TextUtils.isEmpty(fromFeedUid) ? fromFeedUid : "");
        holder.setGameId(gameId);
        // Example: with commentId set to a row's id, the first bind of that row starts the
        // animation and clears shouldAnimate; any later bind, of that row or another, takes the
        // else branch.
        if (commentId != null && shouldAnimate && !TextUtils.isEmpty(model.getId()) && model.getId().equals(commentId)) {
            holder.startAnim();
            shouldAnimate = false;
        } else {
            // Recycled holders may still be running an animation from an earlier row, so each
            // non-target bind clears it.
            holder.clearAnim();
        }
    }

    @Override
    protected void onBindSectionView(ZoneSectionViewHolder holder, String title, boolean inWindow) {
        holder.isShowSection(showSection);
        holder.bindView(title);
    }

}
