/*
 * Shows a section header with a main title and an optional right-hand title. Callers fill it
 * through the two setters, and the right title hides itself when it gets no text.
 */
package com.m4399.gamecenter.plugin.main.viewholder.download;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 我的下载—Section标题
 *
 */
public class SectionTitleViewHolder extends RecyclerQuickViewHolder {

    private TextView sectionTitle;
    private TextView rightTitle;

    public SectionTitleViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        sectionTitle = (TextView) findViewById(R.id.tv_section_title);
        rightTitle = (TextView) findViewById(R.id.tv_section_right_title);

    }

    public void setSectionText(String str) {
        // Only sets the text; the title's visibility is never changed here.
        this.sectionTitle.setText(str);
    }

    public void setTvRightTitle(String str) {
        // Null and empty strings both hide the right title with GONE, so it takes no space. Any
        // other text makes it VISIBLE again, which a reused holder needs after an empty bind.
        if (TextUtils.isEmpty(str)) {
            rightTitle.setVisibility(View.GONE);
        } else {
            rightTitle.setVisibility(View.VISIBLE);
            rightTitle.setText(str);
        }
    }
}
