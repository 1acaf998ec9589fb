/*
 * Binds one activity list item: title, date range, description, image, unread mark, a status label
 * with matching colours, and a single row of tags fitted to the screen width. The description gets
 * two lines when at least one tag is shown and three otherwise. Edit mode shows a cancel button,
 * and the caller supplies its click handler through setOnCancelClickListener. The unread mark can
 * be changed later without a full rebind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.activities;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.activities.ActivitiesInfoModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.TextViewUtils;

/**
 * 活动列表 cell 视图
 *
 */
public class ActivityCellViewHolder extends RecyclerQuickViewHolder {

    private TextView titleView;
    private ImageView unreadMarkView;
    private TextView statusView;
    private ImageView imageView;
    private TextView dateView;
    private TextView descView;
    private Button cancelButton;
    private LinearLayout tagContainer;

    public ActivityCellViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_activites_title);
        unreadMarkView = (ImageView) findViewById(R.id.iv_activity_unread_mark);
        statusView = (TextView) findViewById(R.id.tv_activites_status);
        imageView = (ImageView) findViewById(R.id.iv_activites_image);
        dateView = (TextView) findViewById(R.id.tv_activites_date);
        descView = (TextView) findViewById(R.id.tv_activites_content);
        cancelButton = (Button) findViewById(R.id.activites_cancel);
        tagContainer = (LinearLayout) findViewById(R.id.activity_tag_container);
    }

    /**
     * Does nothing for a null model. Start and end times are reformatted to yyyy-MM-dd and
     * combined through a string resource into one date line.
     */
    public void bindView(ActivitiesInfoModel activitiesInfoModel) {
        if (activitiesInfoModel != null) {
            TextViewUtils.setViewText(getContext(), titleView, activitiesInfoModel.getTitle());
            String startTime = DateUtils.getFormateDateString(DateUtils.converDatetime(activitiesInfoModel.getStartTime()), "yyyy-MM-dd");
            String endTime = DateUtils.getFormateDateString(DateUtils.converDatetime(activitiesInfoModel.getEndTime()), "yyyy-MM-dd");
            String timeStr = getContext().getString(R.string.activity_list_cell_date,startTime,endTime);
            setText(dateView,timeStr);
            descView.setText(activitiesInfoModel.getDesc());
            // The image is reloaded only when no URL is tagged yet or the tagged one differs
            // ignoring case, so rebinding the same item does not restart the load.
            if ( imageView.getTag(R.id.glide_tag) == null
                    || !activitiesInfoModel.getImgUrl().equalsIgnoreCase((String)imageView.getTag(R.id.glide_tag))) {
                setImageUrl(imageView,
                        activitiesInfoModel.getImgUrl(),
                        R.drawable.m4399_patch9_common_image_loader_douwa_default);
                imageView.setTag(R.id.glide_tag,activitiesInfoModel.getImgUrl());
            }
            unreadMarkView.setVisibility(activitiesInfoModel.isUnread() ? View.VISIBLE : View.GONE);
            // Statuses 1, 2 and 3 map to the going, ready and over labels with their own status
            // and date colours; any other value leaves the label and colours from the previous
            // bind.
            int resourceStatus = activitiesInfoModel.getStatus();
            switch (resourceStatus) {
                case 1:
                    applyStatusStyle(R.string.activity_cell_status_going, getContext().getResources().getColor(R.color.lv_54ba3d), getContext().getResources().getColor(R.color.hong_ff5353));
                    break;
                case 2:
                    applyStatusStyle(R.string.activity_cell_status_ready, getContext().getResources().getColor(R.color.cheng_ea7f13), getContext().getResources().getColor(R.color.hong_ff5353));
                    break;
                case 3:
                    applyStatusStyle(R.string.activity_cell_status_over, getContext().getResources().getColor(R.color.hui_888888), getContext().getResources().getColor(R.color.hui_333333));
                    break;
            }
            // Tags share one row whose limit is the screen width minus 178dp, and the description
            // drops to two lines to make room.
            if(activitiesInfoModel.getTags().size() > 0){
                float contentWidth = getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(getContext(),178);
                tagContainer.setVisibility(View.VISIBLE);
                // Removes tags left from a previous bind, since holders are reused.
                tagContainer.removeAllViewsInLayout();
                descView.setMaxLines(2);
                int showTagCount = 0;
                float curWidth = 0;
                for(String label : activitiesInfoModel.getTags()){
                    TextView labelTxt = new TextView(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.setMargins(0,0,DensityUtils.dip2px(getContext(),4), 0);
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    labelTxt.setLayoutParams(lp);
                    labelTxt.setBackgroundResource(R.drawable.m4399_patch9_activity_tag_bg);
                    labelTxt.setTextColor(getContext().getResources().getColor(R.color.hui_66000000));
                    labelTxt.setMaxLines(1);
                    labelTxt.setEllipsize(TextUtils.TruncateAt.END);
                    labelTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
                    labelTxt.setGravity(Gravity.CENTER);
                    labelTxt.setText(label);
                    labelTxt.setIncludeFontPadding(false);
                    labelTxt.setPadding(DensityUtils.dip2px(getContext(),4), 0, DensityUtils.dip2px(getContext(),4), 0);
                    // Each tag counts its text width plus 8dp before the fit check, then another
                    // 8dp once it fits. Example at density 1 on a 480px screen: contentWidth is
                    // 302, and a 40px tag brings curWidth to 48, fits, and becomes 56. The first
                    // tag that pushes past 302 stops the loop, so later tags are dropped even if
                    // they are shorter.
                    curWidth += labelTxt.getPaint().measureText(label) + DensityUtils.dip2px(getContext(),8);
                    if (curWidth <= contentWidth) {
                        curWidth += DensityUtils.dip2px(getContext(), 8);
                        // A tag that brings the row to the limit loses its right margin; lp is the
                        // object already set on the view, so the change takes effect.
                        if (curWidth >= contentWidth) {
                            lp.setMargins(0, 0, 0, 0);
                        }
                        tagContainer.addView(labelTxt);
                        showTagCount++;
                    }
                    else {
                        break;
                    }
                }
                // If even the first tag did not fit, the row is hidden and the description gets
                // its three lines back.
                if(showTagCount == 0){
                    tagContainer.setVisibility(View.GONE);
                    descView.setMaxLines(3);
                }
            } else {
                tagContainer.setVisibility(View.GONE);
                descView.setMaxLines(3);
            }
        }
    }

    /**
     * 编辑状态设置
     */
    public void editSet(boolean isEditMode) {
        // Shows the cancel button only in edit mode.
        cancelButton.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置活动是否展示未读
     */
    public void setActivityUnread(boolean isUnread) {
        unreadMarkView.setVisibility(isUnread ? View.VISIBLE : View.GONE);
    }

    public void setOnCancelClickListener(@Nullable View.OnClickListener listener){
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Sets the status label text and colour, and recolours the date line to match the status.
     */
    private void applyStatusStyle(@StringRes int resId, @ColorInt int color, @ColorInt int dateColor) {
        TextViewUtils.setViewText(statusView,resId);
        statusView.setTextColor(color);
        dateView.setTextColor(dateColor);
    }
}
