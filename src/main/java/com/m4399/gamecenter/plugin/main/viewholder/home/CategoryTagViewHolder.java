/*
 * Binds one tag cell in a category's tag grid: a name that is disabled for empty tags, and an
 * optional corner mark inflated from a ViewStub the first time one is needed.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;
import com.m4399.support.widget.GridViewLayout;

/**
 * 分类下的标签
 */
public class CategoryTagViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

    /**
     * Stub for the corner mark; it is inflated at most once, after which markIcon holds the
     * result.
     */
    private ViewStub markStub;

    private ImageView markIcon;

    private TextView nameView;

    public CategoryTagViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        markStub = (ViewStub) findViewById(R.id.categoryTagMarkStub);
        nameView = (TextView) findViewById(R.id.categoryTagNameView);
    }

    public void bindView(CategoryTagModel model) {
        // Empty tag models still show their name, but the view is disabled rather than hidden.
        nameView.setEnabled(!model.isEmpty());
        setText(nameView, model.getName());
        int iconTag = model.getIconTag();
        // Icon tag 2 shows the hot mark and 1 shows the new mark; any other value takes the hide
        // branch.
        if (iconTag == 2 || iconTag == 1) {
            if (markIcon == null) {
                // inflate returns the inflated view, which is cached because the stub cannot be
                // inflated a second time.
                markIcon = (ImageView) markStub.inflate();
            }
            markIcon.setVisibility(View.VISIBLE);
            markIcon.setImageResource(iconTag == 2?
                    R.mipmap.m4399_png_home_category_tag_hot :
                    R.mipmap.m4399_png_home_category_tag_new);
        } else {
            markStub.setVisibility(View.GONE);
        }
    }

}
