/*
 * Shows up to four of a game's tags as styled, clickable chips in a flex layout. Each click logs
 * an analytics event and opens a category page filtered by that tag. initView inflates the layout,
 * finds the FlexboxLayout and hides the section. bindView clears and refills the chips, and shows
 * the section only for a non-empty list, so the section stays hidden until that happens. Each
 * chip's background and text colour are picked by its position from two parallel four-entry
 * arrays.
 */
package com.m4399.gamecenter.plugin.main.views.gamedetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameTagModel;
import com.m4399.gamecenter.plugin.main.widget.FlexboxLayout;

import java.util.List;

public class GameIntroTagSection extends LinearLayout {

    private FlexboxLayout tagView;
    /**
     * 最大显示tag数
     */
    public static final int NUM_MAX_ITEM_TO_SHOW = 4;
    
    /**
     * Backgrounds are picked by tag position modulo the array length. With at most four chips,
     * each chip gets a different style.
     */
    int[] tagBackgroundIds = {
            R.drawable.m4399_xml_selector_game_detail_bg_tag_type_1,
            R.drawable.m4399_xml_selector_game_detail_bg_tag_type_2,
            R.drawable.m4399_xml_selector_game_detail_bg_tag_type_3,
            R.drawable.m4399_xml_selector_game_detail_bg_tag_type_4};

    /**
     * Text colour state lists are paired with the backgrounds by the same position. addTag takes
     * the position modulo tagBackgroundIds.length for both arrays, so the two arrays have to keep
     * the same length.
     */
    private int[] tagTextColorIds = {
            R.drawable.m4399_xml_selector_text_tag_red,
            R.drawable.m4399_xml_selector_text_tag_yellow,
            R.drawable.m4399_xml_selector_text_tag_lan,
            R.drawable.m4399_xml_selector_text_tag_blue};

    public GameIntroTagSection(Context context) {
        super(context);
        initView();
    }

    public GameIntroTagSection(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(11)
    public GameIntroTagSection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public GameIntroTagSection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * 绑定标签
     *
     * @param tags 标签
     */
    public void bindView(final List<GameTagModel> tags) {
        // An empty list hides the whole section. The list must not be null, since isEmpty is
        // called on it directly.
        if (tags.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            // Clearing first keeps repeated binds from stacking chips onto the previous ones.
            tagView.removeAllViews();
            setVisibility(View.VISIBLE);
            int index = 0;
            // i and index always advance together, so the loop stops at the smaller of the list
            // size and NUM_MAX_ITEM_TO_SHOW. Seven tags give chips for positions 0 to 3, and two
            // tags give two chips.
            for (int i = 0; index < tags.size() && i < NUM_MAX_ITEM_TO_SHOW; i++, index++) {
                addTag(tags, index);
            }
        }
    }

    private void addTag(final List<GameTagModel> tags, final int index) {
        TextView tagItem = new TextView(getContext());
        tagItem.setClickable(true);
        tagItem.setGravity(Gravity.CENTER);
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right and bottom margins space the chips apart both within a row and between wrapped
        // rows.
        lp.bottomMargin = lp.rightMargin = (int) getResources().getDimension(R.dimen.md_base_padding);
        tagItem.setLayoutParams(lp);
        tagItem.setTextSize(12);
        // Position 3 maps to 3 % 4 = 3, the fourth style. Any larger position would wrap around,
        // for example 5 to 1.
        tagItem.setBackgroundResource(tagBackgroundIds[index%tagBackgroundIds.length]);
        tagItem.setTextColor(ResourcesCompat.getColorStateList(getResources(), tagTextColorIds[index%tagBackgroundIds.length], null));
        final String tagName = tags.get(index).getTagName();
        tagItem.setText(tagName);
        // The listener keeps the list and the position and reads tags.get(index) at click time, so
        // the list passed to bindView has to stay unchanged while the chips are shown.
        tagItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengEventUtils.onEvent("ad_game_details_tag", tagName);

                openTagCategory(tags.get(index));
            }

            private void openTagCategory(final GameTagModel tag) {
                Bundle bundle = new Bundle();
                // Opens the category page for this tag with category id 0, an empty title, the tag
                // tab hidden and tags type 2.
                bundle.putInt("intent.extra.category.id", 0);
                bundle.putString("intent.extra.category.title", "");
                bundle.putInt("intent.extra.category.tag.id", tag.getTagId());
                bundle.putString("intent.extra.category.tag.name", tag.getTagName());
                bundle.putBoolean("intent.extra.category.is.show.tag.tab", false);
                bundle.putInt("intent.extra.category.tags.type", 2);
                RouteManager.getInstance().openCategoryDetail(getContext(), bundle);
            }
        });
        tagView.addView(tagItem);
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's children here. tag_view must be a
        // FlexboxLayout, or the cast fails.
        inflate(getContext(), R.layout.m4399_cell_gamedetail_intro_block_tag, this);
        tagView = (FlexboxLayout) findViewById(R.id.tag_view);
        // Hidden until bindView receives a non-empty list.
        setVisibility(GONE);
    }
}
