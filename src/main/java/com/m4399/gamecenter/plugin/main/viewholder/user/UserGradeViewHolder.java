/*
 * A level row on the user's space page, showing the level, its description and the experience
 * value from one UserGradeModel. setBlackTextColor changes only the level text colour and is never
 * reset by bindView.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.UserGradeModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 个人空间-等级cell
 *
 */
public class UserGradeViewHolder extends RecyclerQuickViewHolder {

    private TextView levelView;
    private TextView descView;
    private TextView expView;

    public UserGradeViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        levelView = (TextView) findViewById(R.id.gradeLv);
        descView = (TextView) findViewById(R.id.gradeDesc);
        expView = (TextView) findViewById(R.id.gradeValue);
    }

    public void bindView(UserGradeModel model) {
        // These values go straight to setText; if a getter returns an int, Android reads it as a
        // string resource id rather than as text.
        levelView.setText(model.getLevel());
        expView.setText(model.getExp());
        descView.setText(model.getDescription());
    }

    public void setBlackTextColor() {
        // Only the level text changes colour; the description and experience views keep their
        // layout colours.
        levelView.setTextColor(getContext().getResources().getColor(R.color.hui_404040));
    }
}
