/*
 * Shows the families of one tag category. Once the provider has loaded every category with its
 * tags, the category passed in the arguments is looked up by id, its tags fill the flow layout
 * with the first one selected, and the child list fragment is pointed at that tag's id. Tapping a
 * tag moves the selection and reloads the child list. Tapping the toolbar opens a drop-down of all
 * loaded categories, and picking one runs the same showCategory path. categoryIndex is shared by
 * the lookup, the switch and the drop-down, so the popup opens at the category being shown.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.family.FamilyTagListProvider;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagCategoryModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagListModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.Tag;
import com.m4399.gamecenter.plugin.main.views.family.FamilyTagPopup;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.controllers.NetworkFragment;

import java.util.List;

/**
 * Families of one tag category. The tags of the category are shown on top, one selected; the
 * list below shows the families of the selected tag. Tapping the toolbar opens a drop-down to
 * switch to another category.
 */
public class FamilyTagCategoryFragment extends NetworkFragment implements FlowLayout.OnTagClickListener,
        FamilyTagPopup.ItemClickCallback {
    private FamilyTagListProvider dataProvider;
    private FamilyTagCategoryModel category;
    /**
     * Position of the shown category in the provider's list; onDataSetChanged resets it and
     * showCategory changes it only for an index in range.
     */
    private int categoryIndex;
    private FlowLayout tagLayout;
    private FamilyListInTagCategoryFragment listFragment;
    private FamilyTagPopup categoryPopup;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_tag_category;
    }

    @Override
    protected void initData(Bundle params) {
        super.initData(params);
        // May be null when the extra is missing; the toolbar title then waits for the loaded data,
        // and the first category is shown.
        category = params.getParcelable("intent.extra.family.tag.category");
        dataProvider = new FamilyTagListProvider();
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        if (category != null) {
            getToolBar().setTitle(category.getName());
        }
        // The whole toolbar, not a menu item, opens the category drop-down.
        getToolBar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryPopup();
            }
        });
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        tagLayout = (FlowLayout) mainView.findViewById(R.id.fl_tag);
        tagLayout.setTagPadding(7, 14);
        tagLayout.setTagMargin(12, 12);
        tagLayout.setTagClickListener(this);
        // showCategory calls setFamilyList on this instance, so the child list has to be created
        // and attached here in initView.
        listFragment = new FamilyListInTagCategoryFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.fl_family_list, listFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onDataSetChanged() {
        List<FamilyTagListModel> categories = dataProvider.getTags();
        // Falls back to the first category when no id matches or no category was passed; with
        // categories of ids 5, 8 and 9 loaded and id 8 passed, index 1 is shown.
        categoryIndex = 0;
        for (int i = 0; i < categories.size(); i++) {
            if (category != null && categories.get(i).getCategory().getId() == category.getId()) {
                categoryIndex = i;
                break;
            }
        }
        showCategory(categoryIndex);
    }

    /**
     * Shows the tags of the category at this index and the families of its first tag.
     */
    private void showCategory(int index) {
        List<FamilyTagListModel> categories = dataProvider.getTags();
        // An out-of-range position, which is any position while the list is empty, leaves the page
        // unchanged.
        if (index < 0 || index >= categories.size()) return;
        categoryIndex = index;
        FamilyTagListModel model = categories.get(index);
        getToolBar().setTitle(model.getCategory().getName());
        List<FamilyTagModel> tags = model.getTags();
        for (int i = 0; i < tags.size(); i++) {
            // Only the first tag is marked selected, which matches the family list loaded below,
            // and flags left from an earlier visit to this category are cleared.
            tags.get(i).setSelected(i == 0);
        }
        tagLayout.setUserTag(tags, 14, R.color.m4399_xml_selector_color_family_tag_color, R.drawable.m4399_xml_selector_user_tag_bg);
        // A category with no tags shows an empty tag row and keeps the previous family list.
        if (!tags.isEmpty()) {
            listFragment.setFamilyList(tags.get(0).getId());
        }
    }

    private void showCategoryPopup() {
        // No drop-down opens before the data has loaded.
        if (dataProvider.getTags().isEmpty()) return;
        categoryPopup = new FamilyTagPopup(getContext(), dataProvider.getTags(), categoryIndex);
        categoryPopup.setOnItemClickListener(this);
        categoryPopup.showAsDropDown(getToolBar());
    }

    @Override
    public void onItemClick(int position) {
        categoryPopup.dismiss();
        showCategory(position);
    }

    @Override
    public void onTagClick(View tagView, Tag tagModel, int position) {
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            // Only the views' selected state changes here; the model flags keep what showCategory
            // set.
            tagLayout.getChildAt(i).setSelected(i == position);
        }
        listFragment.setFamilyList(((FamilyTagModel) tagModel).getId());
    }
}
