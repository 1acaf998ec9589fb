/*
 * Shows one family tag's name; bindView only copies the model's name into the text view, so the
 * model must not be null.
 */
package com.m4399.gamecenter.plugin.main.viewholder.family;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FamilyTagNameViewHolder extends RecyclerQuickViewHolder {
    private TextView nameView;

    public FamilyTagNameViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        nameView = (TextView) findViewById(R.id.tv_family_tag);
    }

    /**
     * 绑定数据
     */
    public void bindView(FamilyTagModel familyTagModel) {
        nameView.setText(familyTagModel.getName());
    }
}
