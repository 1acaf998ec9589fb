/*
 * Shows a horizontally scrolling strip of category tags with single selection, an optional "全部"
 * all tag first, and a left shade image that shows while the strip is scrolled away from its
 * start. Callers set showAllTag, fromActivities, the selected tag id or name and a click listener,
 * then call bindTagsInfo, which rebuilds one TextView per named tag. The all tag is selected at
 * once when the id is 0 or the name is "全部". Otherwise the tag with the matching id is selected on
 * its first pre-draw, once its position is known, and the strip scrolls to it. User taps go
 * through onTagSelected, which updates selectedTagId and notifies the listener only when the
 * selection really changes, while selectTag selects by position without notifying.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.home.CategoryModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;

import java.util.ArrayList;
import java.util.List;

public class CategoryDetailTagsView extends LinearLayout {
    private int selectedTagId;
    private LinearLayout rootView;
    private LinearLayout tagContainer;
    private String selectedTagName;
    private MonitoringSlidingHorizontalScrollView scrollView;
    private View selectedView;
    private TextView allTagView;
    private ImageView leftShadeView;
    private OnTagClickListener tagClickListener;
    /**
     * Defaults to showing the all tag; fromActivities defaults to false, which keeps the normal
     * styling.
     */
    private boolean showAllTag = true;
    private boolean fromActivities;
    private int highlightBgResId;

    public CategoryDetailTagsView(Context context) {
        super(context);
        setupViews();
    }

    public CategoryDetailTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public CategoryDetailTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews();
    }

    public void setShowAllTag(boolean showAllTag) {
        this.showAllTag = showAllTag;
    }

    public void setFromActivities(boolean fromActivities) {
        this.fromActivities = fromActivities;
    }

    public void setHighlightBgResId(int resId) {
        highlightBgResId = resId;
    }

    private void setupViews() {
        inflate(getContext(), R.layout.m4399_view_category_detail_tags_tab, this);
        rootView = (LinearLayout) findViewById(R.id.root_view);
        tagContainer = (LinearLayout) findViewById(R.id.ll_game_category_tags_tab);
        scrollView = (MonitoringSlidingHorizontalScrollView) findViewById(R.id.sv_game_category_tags);
        leftShadeView = (ImageView) findViewById(R.id.iv_game_category_tags_shade_left);
        // On a drag the left shade appears unless the all tag is hidden or fromActivities is set,
        // and the scroll watcher starts; returning false lets the scroll view still handle the
        // touch.
        scrollView.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (showAllTag && !fromActivities)//不显示全部分类的时候不管滑动
                        leftShadeView.setVisibility(View.VISIBLE);
                    scrollView.startScrollerTask();
                }
                return false;
            }
        });
        scrollView.setOnScrollStopListener(new MonitoringSlidingHorizontalScrollView.OnScrollStopListener() {
            @Override
            public void onScrollStopped() {
            }

            @Override
            public void onScrolledToEnd() {
                // With the all tag shown, the shade is hidden only at the start and shown at the
                // middle or end; without the all tag these callbacks leave it unchanged.
                if (showAllTag)//不显示全部分类的时候不管滑动
                    leftShadeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrolledToStart() {
                if (showAllTag)//不显示全部分类的时候不管滑动
                    leftShadeView.setVisibility(View.GONE);
            }

            @Override
            public void onScrolledMiddle() {
                if (showAllTag)//不显示全部分类的时候不管滑动
                    leftShadeView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setTagId(int tagId) {
        selectedTagId = tagId;
    }

    public void setTagName(String tagName) {
        selectedTagName = tagName;
    }

    public void bindTagsInfo(Context context, CategoryModel detailModel) {
        if (detailModel == null) {
            this.setVisibility(View.GONE);
        } else {
            // A rebind clears the old tag views and the previous selection, so the new matching
            // tag can be selected.
            tagContainer.removeAllViews();
            // This reset lets the pre-draw listener of the newly built matching tag perform the
            // initial selection.
            initialSelectDone = false;
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            selectedView = null;
            if(showAllTag){
                // allTagView is only looked up here, so it stays null while showAllTag is false;
                // the fromActivities styling below checks showAllTag before using it.
                setupAllTagView();
            }
            int count;
            // The tags are copied into a new list, and a null tag list gives zero tags.
            List<CategoryTagModel> list = new ArrayList<CategoryTagModel>();
            if (detailModel.getCategoryTagList() != null) {
                list.addAll(detailModel.getCategoryTagList());
            }
            count = list.size();
            for (int i = 0; i < count; i++) {
                // Tags with empty names are skipped, so a container child index can differ from
                // the model list index; selectTag counts only the tags that were added.
                if (!TextUtils.isEmpty(list.get(i).getName())) {
                    addTagView(context, list.get(i));
                }
            }
            if(!showAllTag){
                // Without the all tag, a 10dp left padding keeps the first tag off the edge.
                findViewById(R.id.root_view).setPadding(DensityUtils.dip2px(getContext(), 10f), 0, 0, 0);
            }
            // The fromActivities mode switches to the white shade and accent backgrounds, and
            // restyles the all tag to 14sp and 24dp high with 16dp left and 7dp right margins.
            if (fromActivities) {
                leftShadeView.setImageResource(R.drawable.skin_category_detail_tags_bg_shade_left_white);
                rootView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                scrollView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                tagContainer.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                if (showAllTag) {
                    allTagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 24f));
                    layoutParams.setMargins(DensityUtils.dip2px(getContext(), 16f), 0, DensityUtils.dip2px(getContext(), 7f), 0);
                    allTagView.setLayoutParams(layoutParams);
                    allTagView.setGravity(Gravity.CENTER);
                    allTagView.setBackgroundResource(R.drawable.m4399_xml_selector_horizontal_scroll_indicator_item_bg_inverse);
                    allTagView.setTextColor(getResources().getColorStateList(R.color.m4399_xml_selector_horizontal_scroll_indicator_item_text_color_inverse));
                }
            }
        }
    }

    private void addTagView(Context context, CategoryTagModel tagModel) {
        TextView tagView = new TextView(context);
        bindTagView(tagModel, tagView);
        tagContainer.addView(tagView);
    }

    /**
     * This flag is shared by every tag's pre-draw listener, so only the first pre-draw after a
     * bind can perform the initial selection.
     */
    private boolean initialSelectDone;

    private void bindTagView(final CategoryTagModel tagModel, final TextView tagView) {
        tagView.setText(tagModel.getName());
        // The id is kept under the R.id.tag_id key, separate from the untagged slot set further
        // down, so the skin string does not overwrite it.
        tagView.setTag(R.id.tag_id, tagModel.getId());
        if (ShopThemeManager.getInstance().isNeedTurnOn()) {
            tagView.setBackgroundResource(R.drawable.m4399_xml_selector_horizontal_scroll_indicator_item_bg);
        }
        LayoutParams layoutParams;
        if (fromActivities) {
            // fromActivities replaces any themed background set above with the inverse selector
            // and uses a fixed 24dp height.
            tagView.setBackgroundResource(R.drawable.m4399_xml_selector_horizontal_scroll_indicator_item_bg_inverse);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            tagView.setTextColor(getResources().getColorStateList(R.color.m4399_xml_selector_horizontal_scroll_indicator_item_text_color_inverse));
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dip2px(getContext(), 24f));
        } else {
            tagView.setTextColor(getResources().getColorStateList(R.color.horizontalScrollIndicatorItemTextColor));
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        // Each tag gets a 10dp right margin, which spaces the tags out.
        layoutParams.setMargins(0, 0, DensityUtils.dip2px(getContext(), 10f), 0);
        tagView.setLayoutParams(layoutParams);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTag("skin:horizontalScrollIndicatorItemTextColor:textColor");
        // The stored id is compared with selectedTagId boxed as an Integer, so only a tag whose
        // stored id is an Integer of that value gets the listener.
        if (tagView.getTag(R.id.tag_id).equals(selectedTagId)) {//如果有默认选中,设置选中效果时，在PreDrawListener中滑动一次使Horizontal滑到固定位置
            tagView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // If a selection already exists, for example the all tag, the flag is set
                    // without selecting, and this listener stays registered but does nothing more.
                    if (!initialSelectDone) {
                        if (selectedView == null) {
                            selectView(tagView);
                            // The listener is removed after the selection so later draws do not
                            // scroll back to this tag.
                            tagView.getViewTreeObserver().removeOnPreDrawListener(this);
                        }
                        initialSelectDone = true;
                    }
                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }
        tagView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onTagSelected(tagView);
            }
        });
    }


    private void setupAllTagView() {
        allTagView = (TextView) findViewById(R.id.tv_game_category_tag_all);
        allTagView.setVisibility(View.VISIBLE);
        if (ShopThemeManager.getInstance().isNeedTurnOn()) {
            allTagView.setBackgroundResource(R.drawable.m4399_xml_selector_horizontal_scroll_indicator_item_bg);
        }
        // Id 0 marks the all tag; selectView scrolls to the start for it, and the listener
        // receives 0.
        allTagView.setTag(R.id.tag_id, 0);
        // Either test is enough; for example, id 5 with the name "全部" still selects the all tag.
        if (selectedTagId == 0 || "全部".equals(selectedTagName)) {
            selectView(allTagView);
        }
        allTagView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                onTagSelected(allTagView);
            }
        });
    }

    private boolean selectView(View view) {
        // Returns false when the view is already selected, so repeated taps on the same tag do not
        // notify the listener again.
        if (selectedView == view) {
            return false;
        } else {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            view.setSelected(true);
            selectedView = view;
            // The all tag scrolls the strip to x 0, and any other tag scrolls to its left edge
            // within the tag container.
            if ((Integer) view.getTag(R.id.tag_id) == 0)//全部
                scrollView.smoothScrollTo(0, 0);
            else
                scrollView.smoothScrollTo(view.getLeft(), 0);
            return true;
        }
    }

    /**
     * @param position position index begin with 0, and 0 stands for the 'All Tag'
     */
    public void selectTag(int position) {
        // Selection here is visual only: selectedTagId and the listener are not updated.
        if (showAllTag) {
            if (position == 0) {
                selectView(allTagView);
            } else {
                // Position 3 becomes child index 2, the third real tag; a negative position stays
                // negative, and getChildAt then returns null, so nothing is selected.
                position = (position > 0) ? position - 1 : position;
                View view = tagContainer.getChildAt(position);
                if (view != null) {
                    selectView(view);
                }
            }
        } else {
            // Without the all tag, positions map straight to container children.
            View view = tagContainer.getChildAt(position);
            if (view != null) {
                selectView(view);
            }
        }
    }

    private void onTagSelected(TextView tagView) {
        if (selectView(tagView)) {
            // The tag id is read back from the view, so selectedTagId follows the user's choice; a
            // listener must be set before any tag can be tapped.
            selectedTagId = (Integer) tagView.getTag(R.id.tag_id);
            tagClickListener.onClickTag(selectedTagId, tagView.getText().toString());
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    /**
     * Called only for a real change in selection made by a user tap, with the tag's id and its
     * displayed text.
     */
    public interface OnTagClickListener {
        void onClickTag(int tagId, String tagName);
    }

}
