/*
 * Holds the row for a saved post draft: title and content rendered from HTML, a relative time, an
 * image marker, and a checkbox used in edit mode. bindView fills the texts and falls back to hint
 * strings when the title or content is empty. edit shows or hides the checkbox, and setChecked
 * sets its state. The two are independent.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamehub.PostDraftModel;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class PostDraftViewHolder extends RecyclerQuickViewHolder {

    private EmojiTextView titleView;
    private EmojiTextView contentView;
    private CheckBox checkBox;

    public PostDraftViewHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView() {
        titleView = (EmojiTextView) findViewById(R.id.draft_title);
        contentView = (EmojiTextView) findViewById(R.id.draft_content);
        checkBox = (CheckBox) findViewById(R.id.item_checkbox);
    }

    public void bindView(PostDraftModel model) {

        // An empty or null title shows the hint text as plain text. Any other title is rendered as
        // HTML.
        if (TextUtils.isEmpty(model.getTitle())) {
            titleView.setText(getContext().getResources().getString(R.string.post_draft_title_empty_hint));
        } else {
            titleView.setTextFromHtml(model.getTitle());
        }

        if (TextUtils.isEmpty(model.getContent())) {
            contentView.setText(getContext().getResources().getString(R.string.post_draft_content_empty_hint));
        } else {
            contentView.setTextFromHtml(model.getContent());
        }

        // The stored date is in seconds and is turned into milliseconds. The 1000L keeps the
        // product in long arithmetic: 1,500,000,000 × 1000 would overflow int, whose maximum is
        // 2,147,483,647.
        setText(R.id.draft_time, DateUtils.getTimeDifferenceToNow(model.getDate() * 1000L));

        // The image marker shows whenever the images string is non-empty. Its contents are not
        // inspected.
        setVisible(R.id.draft_image, !TextUtils.isEmpty(model.getImages()));
    }

    /**
     * Only the checkbox visibility changes here. Its checked state is left as it is.
     */
    public void edit(boolean edit) {

        setVisible(R.id.item_checkbox, edit);
    }

    public void setChecked(boolean checked) {

        checkBox.setChecked(checked);
    }
}
