/*
 * Binds one visitor row with an avatar image, a display name and the visit time. initView looks up
 * the three views, and bindView fills all of them from a UserVisitorModel on every bind.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.models.user.UserVisitorModel;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.CircleImageView;

/**
 * @description 访客ViewHolder
 */
public class VisitorHolder extends RecyclerQuickViewHolder {
    private CircleImageView avatarView;
    private EmojiTextView titleView;
    private TextView timeView;

    public VisitorHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        avatarView = (CircleImageView)findViewById(R.id.mVisitorUserIcon);
        titleView = (EmojiTextView)findViewById(R.id.mVisitorTitle);
        timeView = (TextView)findViewById(R.id.mVisitorTime);
    }

    /**
     * 显示访客信息
     * @param model
     */
    public void bindView(final UserVisitorModel model) {
        ImageProvide.with(getContext())
                .asBitmap()
                .load(model.getSface())
                .placeholder(R.mipmap.m4399_png_common_placeholder_default_avatar)
                .into(avatarView);
        // The title comes from RemarkManager, given the visitor's uid and nickname, rather than
        // from the nickname directly.
        titleView.setText(RemarkManager.getRemark(model.getPtUid(),model.getNick()));
        // The raw visit time is first converted by DateUtils.converDatetime, then formatted as
        // year, month, day, hour and minute.
        timeView.setText(DateUtils.getDateFormatYMDHM(DateUtils.converDatetime(model.getDataLine())));
    }

}
