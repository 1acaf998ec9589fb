/*
 * The header of the user info list, showing the signed-in user's avatar, nickname, level and
 * experience progress. initView reads the avatar and nickname once from UserCenterManager.
 * bindView sets the level label and the progress bar from the current and needed experience.
 * Tapping the avatar opens a picture viewer on the user's bface image.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.CircleImageView;

import java.util.ArrayList;

/**
 * ViewHolder-个人信息头视图
 *
 */
public class UserInfoHeaderViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener{

    private CircleImageView iconView;
    private TextView nickView;
    private TextView gradeView;
    private TextView expValueView;
    private ProgressBar progressBar;

    public UserInfoHeaderViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (CircleImageView) findViewById(R.id.mUserIcon);
        nickView = (TextView) findViewById(R.id.mUserNick);
        gradeView = (TextView) findViewById(R.id.mUserGrade);
        this.expValueView = (TextView) findViewById(R.id.user_experience_value);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        iconView.setOnClickListener(this);

        // Avatar and nickname come from UserCenterManager here, not from bindView, so they reflect
        // the values present when the holder was created.
        loadUserInfo();
    }

    private void loadUserInfo(){
        setImageUrl(iconView, UserCenterManager.getUserIcon(),R.mipmap.m4399_png_user_default_avatar);
        nickView.setText(UserCenterManager.getNick());
    }

    /**
     * resumeExp1 is the current experience and resumeExp2 the total for the level, shown as
     * "current/total".
     */
    public void bindView(int gradeId, int resumeExp1, int resumeExp2) {
        // Experience above the total uses the manji level string and clamps the bar. For example,
        // 1200 and 1000 show "1000/1000" and a full bar, while 300 and 1000 show "300/1000".
        if (resumeExp1 > resumeExp2){
            gradeView.setText(getContext().getResources().getString(R.string.user_current_grade_lv_manji, gradeId));
            resumeExp1 = resumeExp2;
        }else {
            gradeView.setText(getContext().getResources().getString(R.string.user_current_grade_lv, gradeId));
        }
        expValueView.setText(resumeExp1 + "/" + resumeExp2);
        // The max is set before the progress so the progress value is not cut to an older, smaller
        // max.
        progressBar.setMax(resumeExp2);
        progressBar.setProgress(resumeExp1);
    }

    @Override
    public void onClick(View v) {
        openAvatarPreview(UserCenterManager.getBface());
    }

    private void openAvatarPreview(String url){
        // The viewer gets a one item list with index 0 and picture detail type 4.
        ArrayList<String> list = new ArrayList<>();
        list.add(url);
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.picture.detail.position",0);
        bundle.putInt("intent.extra.picture.detail.type",4);
        bundle.putStringArrayList("intent.extra.picture.url.list",list);
        RouteManager.getInstance().openPictureDetail(getContext(),bundle);
    }
}
