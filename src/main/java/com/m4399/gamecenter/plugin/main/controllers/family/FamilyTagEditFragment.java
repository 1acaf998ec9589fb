/*
 * Lets the user pick up to MAX_COUNT family tags from every loaded category. The tags chosen
 * earlier come in through the arguments, are marked selected in each loaded category, and are
 * placed once in the bottom group view. After that, tapping a tag in the list adds it to or
 * removes it from the group view, and the group view's delete button clears that tag's flag in
 * every category. The group view holds the choice: its count enforces the limit, and its tags are
 * what the confirm button posts on RxBus before the activity finishes.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.family.FamilyTagListProvider;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagListModel;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.Tag;
import com.m4399.gamecenter.plugin.main.viewholder.family.FamilyTagListViewHolder;
import com.m4399.gamecenter.plugin.main.views.family.FamilyTagEditGroupView;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.controllers.NetworkFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Picks the family tags: all categories with their tags, tapped on and off, and a bottom bar with
 * the chosen ones (at most MAX_COUNT). Confirming posts the chosen tags on
 * "tag.family.tag.edit.success" and closes the page.
 */
public class FamilyTagEditFragment extends NetworkFragment implements FlowLayout.OnTagClickListener,
        FamilyTagEditGroupView.OnDelClickListener, View.OnClickListener {
    /**
     * The limit is given to the group view, checked against the group view's count and shown in
     * the limit toast.
     */
    private static final int MAX_COUNT = 3;

    private FamilyTagListProvider dataProvider;
    /**
     * Tags passed in by the caller, or an empty list when the extra is missing; each load marks
     * them selected, and the first load also puts them in the group view.
     */
    private ArrayList<FamilyTagModel> chosenTags;
    private FamilyTagEditGroupView groupView;
    private TagListAdapter adapter;
    private boolean isGroupFilled;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_tag_edit;
    }

    @Override
    protected void initData(Bundle params) {
        super.initData(params);
        chosenTags = params.getParcelableArrayList("intent.extra.map.tag");
        if (chosenTags == null) {
            chosenTags = new ArrayList<>();
        }
        dataProvider = new FamilyTagListProvider();
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.family_tag_edit_title);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        groupView = (FamilyTagEditGroupView) mainView.findViewById(R.id.v_tag_edit_group);
        groupView.setMaxCount(MAX_COUNT);
        groupView.setDelListener(this);
        groupView.getBtnConfim().setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TagListAdapter(recyclerView, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDataSetChanged() {
        for (FamilyTagListModel category : dataProvider.getTags()) {
            for (FamilyTagModel tag : category.getTags()) {
                // contains compares with equals, so a passed tag marks the loaded tag that equals
                // it even when the two are different objects.
                tag.setSelected(chosenTags.contains(tag));
            }
        }
        // The chosen tags go to the bottom bar once; later loads only mark them in the lists.
        if (!isGroupFilled) {
            groupView.setDataMap(chosenTags);
            isGroupFilled = true;
        }
        adapter.replaceAll(dataProvider.getTags());
    }

    @Override
    public void onTagClick(View tagView, Tag tagModel, int position) {
        FamilyTagModel tag = (FamilyTagModel) tagModel;
        // A selected tag can always be removed; only adding is limited.
        if (tag.isSelected()) {
            tag.setSelected(false);
            groupView.removeTagView(tag.getId());
        } else if (groupView.getCount() >= MAX_COUNT) {
            ToastUtils.showToast(getContext(), getString(R.string.family_tag_max_tip, MAX_COUNT));
            return;
        } else {
            tag.setSelected(true);
            groupView.addTag(tag);
        }
        // The tapped view mirrors the model flag, so the list shows the change without a rebind.
        tagView.setSelected(tag.isSelected());
    }

    @Override
    public void onDelClick(FamilyTagModel model) {
        groupView.removeTagView(model.getId());
        // The removed tag may sit in any category, so every loaded tag equal to it is cleared, and
        // the whole list is rebound to show the change.
        for (FamilyTagListModel category : dataProvider.getTags()) {
            for (FamilyTagModel tag : category.getTags()) {
                if (tag.equals(model)) {
                    tag.setSelected(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // A new ArrayList of the group view's tags is posted, so subscribers receive a list
        // separate from the group view's own.
        RxBus.get().post("tag.family.tag.edit.success", new ArrayList<>(groupView.getTags()));
        getActivity().finish();
    }

    /**
     * One row per category; each row's holder passes tag taps on to the fragment's onTagClick.
     */
    private static class TagListAdapter extends RecyclerQuickAdapter<FamilyTagListModel, FamilyTagListViewHolder> {
        private FlowLayout.OnTagClickListener tagClickListener;

        TagListAdapter(RecyclerView recyclerView, FlowLayout.OnTagClickListener tagClickListener) {
            super(recyclerView);
            this.tagClickListener = tagClickListener;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_family_tag_list;
        }

        @Override
        protected FamilyTagListViewHolder createItemViewHolder(View itemView, int viewType) {
            return new FamilyTagListViewHolder(getContext(), itemView).setTagClickListener(tagClickListener);
        }

        @Override
        protected int getViewType(int position) {
            // All rows share one view type.
            return 0;
        }

        @Override
        protected void onBindItemViewHolder(FamilyTagListViewHolder holder, int position, int index, boolean isScrolling) {
            holder.bindView(getData().get(index));
        }
    }
}
