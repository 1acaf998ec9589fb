/*
 * Binds one tag category cell in a GridViewLayout. Each of the first four positions gets its own
 * background image, with the category name on top.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagCategoryModel;
import com.m4399.support.widget.GridViewLayout;

public class FamilyTagCategoryViewHolder extends GridViewLayout.GridViewLayoutViewHolder {
    private ImageView iconView;
    private TextView nameView;

    public FamilyTagCategoryViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_tag_bg);
        nameView = (TextView) findViewById(R.id.tv_tag_name);
    }

    public void bindView(FamilyTagCategoryModel model,int position) {
        // 0 serves as no image, since Android resource ids are never 0. Positions beyond 3 keep 0
        // and skip both the image and the name, so a cell at position 4 keeps whatever it showed
        // before.
        int imageRes = 0;
        switch (position){
            case 0:
                imageRes =R.mipmap.m4399_png_family_search_rank_tag_01;
                break;
            case 1:
                imageRes =R.mipmap.m4399_png_family_search_rank_tag_02;
                break;
            case 2:
                imageRes =R.mipmap.m4399_png_family_search_rank_tag_03;
                break;
            case 3:
                imageRes =R.mipmap.m4399_png_family_search_rank_tag_04;
                break;
        }
        if(imageRes != 0){
            iconView.setImageResource(imageRes);
            nameView.setText(model.getName());
        }
    }
}
