/*
 * Binds a section header in the friend list. It sets the title and shows a leading icon only for
 * the two section names it recognises, hiding the icon for every other title.
 */
package com.m4399.gamecenter.plugin.main.viewholder.friend;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 每一个部分的header
 * 只显示一个标题
 */
public class FriendSectionViewHolder extends RecyclerQuickViewHolder {

    public FriendSectionViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
    }

    /**
     * 定义每个部分的header显示内容
     * @param sectionName 每个部分的名字
     */
    public void bindView(String sectionName) {
        setText(R.id.section_title, sectionName);
        // Matching is by exact title text. The icon is hidden explicitly in the last branch
        // because a recycled holder may still show an icon from an earlier header.
        if ("星标好友".equals(sectionName)) {
            setVisible(R.id.section_drawable, true);
            setImageResource(R.id.section_drawable, R.mipmap.m4399_png_friend_list_icon_star_friend);
        } else if ("最近联系".equals(sectionName)) {
            setVisible(R.id.section_drawable, true);
            setImageResource(R.id.section_drawable, R.mipmap.m4399_png_friend_list_icon_recent_contact);
        } else {
            setVisible(R.id.section_drawable, false);
        }
    }
}
