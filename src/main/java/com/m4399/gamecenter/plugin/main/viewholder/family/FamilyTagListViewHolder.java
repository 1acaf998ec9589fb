/*
 * Shows one tag category: its name as the title and its tags laid out in a FlowLayout. A click
 * listener set beforehand through the chaining setter is passed to the layout on each bind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagListModel;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FamilyTagListViewHolder extends RecyclerQuickViewHolder {
    private TextView titleView;
    private FlowLayout tagLayout;
    private FlowLayout.OnTagClickListener tagClickListener;

    public FamilyTagListViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        tagLayout = (FlowLayout) findViewById(R.id.fl_tag);
        // Tag padding and margins are set once per holder, not on each bind.
        tagLayout.setTagPadding(7, 6);
        tagLayout.setTagMargin(12, 12);
    }

    public void bindView(FamilyTagListModel familyTagListModel) {
        // The model and its category must not be null. Old tags are removed before the new ones
        // are added, so a reused holder does not keep the previous category's tags.
        titleView.setText(familyTagListModel.getCategory().getName());
        //添加标签
        tagLayout.removeAllViews();
        // With no listener set, the layout keeps whatever listener it already had, so set the
        // listener before binding.
        if (tagClickListener != null) {
            tagLayout.setTagClickListener(tagClickListener);
        }
        tagLayout.setUserTag(familyTagListModel.getTags(), 14, R.color.m4399_xml_selector_color_family_tag_color, R.drawable.m4399_xml_selector_user_tag_bg);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public FamilyTagListViewHolder setTagClickListener(FlowLayout.OnTagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
        return this;
    }

}
