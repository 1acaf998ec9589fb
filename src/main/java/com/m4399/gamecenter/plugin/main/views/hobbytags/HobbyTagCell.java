/*
 * Holds the views of one hobby tag item: an icon, a name and a checkbox image. bindView fills them
 * from a HobbyModel, and setSelect changes only the checkbox's selected state.
 */
package com.m4399.gamecenter.plugin.main.views.hobbytags;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

public class HobbyTagCell extends RecyclerQuickViewHolder {

    private ImageView iconView;
    private ImageView checkBoxView;
    private TextView tagNameView;

    public HobbyTagCell(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.icon);
        checkBoxView = (ImageView) findViewById(R.id.checkbox);
        tagNameView = (TextView) findViewById(R.id.tv_tag_name);
    }

    public void bindView(HobbyModel hobbyModel) {
        // The checkbox shows selection through the view's selected state, which is taken from the
        // model on every bind.
        checkBoxView.setSelected(hobbyModel.isSelected());
        tagNameView.setText(hobbyModel.getTagName());

        // The icon is loaded as a bitmap, and the placeholder stays in place until the image
        // arrives.
        ImageProvide
                .with(getContext())
                .asBitmap()
                .load(hobbyModel.getIconImageUrl())
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .into(iconView);
    }

    /**
     * Only the view changes here; the model's selected flag stays as it was, so the next bindView
     * shows the model's value again.
     */
    public void setSelect(boolean select) {
        checkBoxView.setSelected(select);
    }
}
