/*
 * Shows up to four tappable tags for a list of HeightSpeedStreategyModel items and forwards taps
 * to an OnIntroTagClickListener. init inflates a container with four fixed TextView slots.
 * bindView decides how many slots are visible, and bindTagView styles each one by its model's
 * type, choosing from two index-aligned resource arrays. onClick logs an analytics event with the
 * tag's title before notifying the listener, which HomeHeightSpeedIndexView registers.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedStreategyModel;

import java.util.ArrayList;

public class HeightSpeedIntroTagView extends LinearLayout implements View.OnClickListener {
    public HeightSpeedIntroTagView(Context context) {
        super(context);
        init();
    }
    public HeightSpeedIntroTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Package-private callback that receives the model stored on the tapped tag.
     */
    interface OnIntroTagClickListener {
        void onTagClick(HeightSpeedStreategyModel model);
    }

    /**
     * Upper bound on visible tags; any extra models are ignored.
     */
    public static final int MAX_SHOW = 4;
    private TextView tvStrategy, tvVideo, tvGift, tvUserHub;
    private OnIntroTagClickListener onIntroTagClickListener;
    /**
     * Indexed by tag type: 0 for strategy and any unmatched type, 1 video, 2 gift, 3 hub, 4 user
     * comment. It must keep the same length and order as tagTextColors.
     */
    int[] tagBackgrounds = {R.drawable.m4399_xml_selector_height_speed_game_bg_tag_type_game_strategy,
            R.drawable.m4399_xml_selector_height_speed_game_bg_tag_type_video,
            R.drawable.m4399_xml_selector_height_speed_game_bg_tag_type_gift,
            R.drawable.m4399_xml_selector_height_speed_game_bg_tag_type_game_form,
            R.drawable.m4399_xml_selector_height_speed_game_bg_tag_type_game_comment};
    /**
     * Colour state list resources, looked up with the same index as tagBackgrounds.
     */
    private int[] tagTextColors = {R.drawable.m4399_xml_selector_text_height_speed_strategy,
            R.drawable.m4399_xml_selector_text_height_speed_video, R.drawable.m4399_xml_selector_text_height_speed_gift,
            R.drawable.m4399_xml_selector_text_height_speed_form,
            R.drawable.m4399_xml_selector_text_height_speed_comment};

    public void setOnIntroTagClickListener(OnIntroTagClickListener onIntroTagClickListener) {
        this.onIntroTagClickListener = onIntroTagClickListener;
    }

    private void init() {
        inflate(getContext(), R.layout.m4399_cell_gamedetail_intro_information_container, this);
        tvStrategy = (TextView) findViewById(R.id.tv_streategy);
        tvVideo = (TextView) findViewById(R.id.tv_video);
        tvGift = (TextView) findViewById(R.id.tv_gift);
        tvUserHub = (TextView) findViewById(R.id.tv_user_hub);
    }

    /**
     * An empty list hides the view. Otherwise the first min(size, 4) slots are shown in fixed
     * order and the rest are set to GONE. For example, six models fill all four slots with models
     * 0 to 3, while two models show the strategy and video slots and hide gift and hub. Slot names
     * do not restrict types: each slot takes its style from whatever model lands in it.
     */
    public void bindView(ArrayList<HeightSpeedStreategyModel> list) {
        if (list.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(VISIBLE);
            int size = list.size() < MAX_SHOW ? list.size() : MAX_SHOW;
            switch (size) {
                // Unreachable after clamping, since size is between 1 and 4 here.
                default:
                    break;
                case 4:
                    tvStrategy.setVisibility(VISIBLE);
                    tvVideo.setVisibility(VISIBLE);
                    tvGift.setVisibility(VISIBLE);
                    tvUserHub.setVisibility(VISIBLE);
                    bindTagView(list.get(0), tvStrategy);
                    bindTagView(list.get(1), tvVideo);
                    bindTagView(list.get(2), tvGift);
                    bindTagView(list.get(3), tvUserHub);
                    break;
                case 3:
                    tvStrategy.setVisibility(VISIBLE);
                    tvVideo.setVisibility(VISIBLE);
                    tvGift.setVisibility(VISIBLE);
                    tvUserHub.setVisibility(GONE);
                    bindTagView(list.get(0), tvStrategy);
                    bindTagView(list.get(1), tvVideo);
                    bindTagView(list.get(2), tvGift);
                    break;
                case 2:
                    tvStrategy.setVisibility(VISIBLE);
                    tvVideo.setVisibility(VISIBLE);
                    tvGift.setVisibility(GONE);
                    tvUserHub.setVisibility(GONE);
                    bindTagView(list.get(0), tvStrategy);
                    bindTagView(list.get(1), tvVideo);

                    break;
                case 1:
                    tvStrategy.setVisibility(VISIBLE);
                    tvVideo.setVisibility(GONE);
                    tvGift.setVisibility(GONE);
                    tvUserHub.setVisibility(GONE);
                    bindTagView(list.get(0), tvStrategy);
                    break;
            }

        }

    }

    private void bindTagView(HeightSpeedStreategyModel tagModel, TextView tvTag) {
        // Placeholder models get a grey block, with no text and no click listener.
        if (tagModel.isEmpty()) {
            tvTag.setBackgroundResource(R.color.hui_f1f1f1);
        } else {
            tvTag.setText(tagModel.getTitle());
            // Starts at 0, so strategy and unknown types both use the first style.
            int tagIndex = 0;
            // maps the tag type to its index in the background and text colour arrays
            switch (tagModel.getType()) {
                case HeightSpeedStreategyModel.TYPE_FOR_GMAE_VIDEO:
                    tagIndex = 1;
                    break;
                case HeightSpeedStreategyModel.TYPE_FOR_GIFT:
                    tagIndex = 2;
                    break;
                case HeightSpeedStreategyModel.TYPE_FOR_USER_COMMENT:
                    tagIndex = 4;
                    break;
                case HeightSpeedStreategyModel.TYPE_FOR_USER_HUB:
                    tagIndex = 3;
                    break;
                default:
                    break;
            }
            tvTag.setBackgroundResource(tagBackgrounds[tagIndex]);
            tvTag.setTextColor(ResourcesCompat.getColorStateList(getResources(), tagTextColors[tagIndex], null));
            // The model is stored on the view so onClick can read it back without a separate
            // lookup.
            tvTag.setTag(tagModel);
            tvTag.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        HeightSpeedStreategyModel tagModel = (HeightSpeedStreategyModel) v.getTag();
        UMengEventUtils.onEvent("gaosu_home_statistics", tagModel.getTitle());
        // The analytics event above is logged even when no listener is set.
        if (onIntroTagClickListener != null) {
            onIntroTagClickListener.onTagClick(tagModel);
        }
    }
}
