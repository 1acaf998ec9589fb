/*
 * Shows one saved draft: its HTML text without tag colouring, the save time as "MM-dd HH:mm", a
 * thumbnail marker for video or images, and a checkbox that edit toggles on or off. setChecked
 * only sets the box's state.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.text.TextUtils;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneTextView;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 动态草稿Item
 */
public class ZoneDraftViewHolder extends RecyclerQuickViewHolder {

    private ZoneTextView textView;
    private CheckBox checkBox;
    private ImageView draftImage;
    private Drawable defaultDraftImage;

    public ZoneDraftViewHolder(Context context, View view) {
        super(context,view);
    }

    @Override
    protected void initView() {
        textView = findViewById(R.id.draft_text);
        checkBox = findViewById(R.id.item_checkbox);
        draftImage = findViewById(R.id.draft_image);
        // Keeps the layout's original drawable so a row reused after a video draft can be reset
        // from the video icon.
        defaultDraftImage = draftImage.getDrawable();
        textView.setIsSetTagColor(false);
    }

    public void bindView(ZoneDraftModel model) {
        textView.setTextFromHtml(model.getText());
        // The draft date is in seconds; multiplying by 1000 gives the milliseconds the formatter
        // expects.
        setText(R.id.draft_time, DateUtils.getFormateDateString(model.getDate() * 1000L, "MM-dd HH:mm"));

        // A draft with upload-video info always shows the video icon. Otherwise the original
        // drawable is restored and shown only when the images string is non-empty.
        if (model.getUploadVideoInfoModel() != null) {
            setVisible(R.id.draft_image, true);
            setImageResource(R.id.draft_image, R.mipmap.m4399_png_zone_draft_list_cell_has_video);
        } else {
            draftImage.setImageDrawable(defaultDraftImage);
            setVisible(R.id.draft_image, !TextUtils.isEmpty(model.getImages()));
        }
    }

    public void edit(boolean show){
        setVisible(R.id.item_checkbox,show);
    }

    public void setChecked(boolean isChecked){
        checkBox.setChecked(isChecked);
    }


}
