/*
 * Lays out up to eight tags as rows of four cells inside a vertical, padded block, hiding itself
 * when there are no tags. bindView clears old rows and builds new ones from a list of
 * CircleTagModel entries, and a click on a cell reports the cell and its list index to the
 * listener. showText and equalGap are read while rows are built, so their setters take effect on
 * the next bindView.
 */
package com.m4399.gamecenter.plugin.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;

import java.util.List;

/**
 * 标签并排显示布局
 */
public class CircleTagGridView extends LinearLayout {
    private boolean showText = true;
    /**
     * 每个标签是否等间距显示
     */
    private boolean equalGap = true;
    private TagItemClickListener tagItemClickListener;

    public CircleTagGridView(Context context) {
        super(context);
        init();
    }

    public CircleTagGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.m4399_patch9_common_block_bg);
        int paddingTopBottom = DensityUtils.dip2px(getContext(), 16);
        int paddingLeftRight = DensityUtils.dip2px(getContext(), 6);
        setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
    }

    /**
     * The list must be non-null; old rows are removed first so rebinding replaces them.
     */
    public void bindView(List tags) {
        removeAllViews();
        // An empty list hides the block, and setTags makes it visible again for a non-empty one.
        if (tags.isEmpty()) {
            this.setVisibility(GONE);
        } else {
            setTags(tags);
            postInvalidate();
        }

    }

    private void setTags(List tags) {
        if (tags == null || tags.isEmpty()) {
            setVisibility(GONE);
            return;
        }

        // One weight-1 params object is shared by every spacer or cell that should split a row's
        // width equally.
        LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        this.setVisibility(VISIBLE);
        int tagSize = tags.size();
        // At most eight tags are shown, and a new row starts at index 0 and 4. Example: 6 tags
        // give row one with indices 0–3 and row two with 4–5, since 4 + min(4, 6 − 4) = 6 ends the
        // second row.
        for (int i = 0; i < Math.min(8, tagSize); i++) {
            if (i % 4 == 0) {
                LinearLayout rowView = new LinearLayout(getContext());
                rowView.setOrientation(HORIZONTAL);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Only the second row gets a 16 dp top margin.
                if (i / 4 > 0) {
                    rowParams.setMargins(0, DensityUtils.dip2px(getContext(), 16), 0, 0);
                }
                rowParams.gravity = Gravity.CENTER;
                rowView.setLayoutParams(rowParams);
                int currentRowViewMaxSize = i + Math.min(4, tagSize - i);
                for (int j = i; j < currentRowViewMaxSize; j++) {
                    CircleTagGridViewCell tagView = new CircleTagGridViewCell(getContext());
                    // Each list element must be a CircleTagModel.
                    CircleTagModel tagModel = (CircleTagModel) tags.get(j);
                    tagView.bindView(tagModel.getIcon(), tagModel.getName());
                    tagView.showText(showText);

                    // Equal gap puts a weight-1 spacer before each cell and one after the last, so
                    // 4 cells get 5 equal gaps; otherwise the cells themselves share the width.
                    if (equalGap) {
                        rowView.addView(new View(getContext()), tagParams);
                        rowView.addView(tagView);
                    } else {
                        rowView.addView(tagView, tagParams);
                    }
                    // The index into the whole list, not into the row, is reported.
                    final int position = j;
                    tagView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tagItemClickListener != null) {
                                tagItemClickListener.onTagItemClick((CircleTagGridViewCell) v, position);
                            }
                        }
                    });
                    if (j + 1 == currentRowViewMaxSize) {
                        if (equalGap) {
                            rowView.addView(new View(getContext()), tagParams);
                        }
                    }
                }
                addView(rowView);
            }
        }
    }

    public void setEqualGap(boolean equalGap) {
        this.equalGap = equalGap;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public void setOnTagItemClickListener(TagItemClickListener listener) {
        this.tagItemClickListener = listener;
    }

    public interface TagItemClickListener {
        void onTagItemClick(CircleTagGridViewCell view, int position);
    }
}
