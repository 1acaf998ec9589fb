/*
 * Lists saved post drafts and lets the user either pick one or delete several. PostDraftProvider
 * loads the drafts, and onDataSetChanged pushes them into PostDraftAdapter. The toolbar edit item
 * toggles edit mode together with the bottom control bar. In edit mode, item clicks toggle rows in
 * the adapter's selected list, the check box selects or clears all, and the delete button removes
 * the selection. Outside edit mode a click posts the draft on RxBus and finishes the host. The
 * handlers rely on the adapter and views created in initView.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.gamehub.PostDraftProvider;
import com.m4399.gamecenter.plugin.main.models.gamehub.PostDraftModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PageDataFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

public class PostDraftListFragment extends PageDataFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener {

    private PostDraftProvider draftProvider;
    private PostDraftAdapter adapter;
    private RecyclerView recyclerView;
    private View controlLayout;
    private CheckBox controlCheckBox;

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.title_draft);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_draft;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Leaving edit mode hides the control bar and relabels the item Edit. Entering it shows
        // the bar and relabels it Completed. The full redraw lets every row pick up the new edit
        // state.
        switch (menuItem.getItemId()) {
            case R.id.m4399_draft_edit: {
                if (adapter.isEditable()) {
                    controlLayout.setVisibility(View.GONE);
                    adapter.setEditStatus(false);
                    menuItem.setTitle(R.string.menu_edit);
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                    adapter.setEditStatus(true);
                    menuItem.setTitle(R.string.menu_completed);
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_btn: {
                // The visible list is trimmed first. If that empties it, the control bar is hidden
                // and the edit item is relabelled and disabled.
                adapter.getData().removeAll(adapter.getSelectedData());
                adapter.notifyDataSetChanged();

                if (adapter.getData().size() == 0) {
                    controlLayout.setVisibility(View.GONE);
                    getToolBar().getMenu().findItem(R.id.m4399_draft_edit).setTitle(R.string.menu_edit);
                    getToolBar().getMenu().findItem(R.id.m4399_draft_edit).setEnabled(false);
                }

                // The selected list is still intact at this point. The provider deletes it and its
                // size is posted as the deleted count, and only then is it cleared, so this order
                // must hold. Example: deleting 3 of 5 drafts posts 3 and leaves 2 rows.
                draftProvider.deleteDraft(adapter.getSelectedData());
                RxBus.get().post("tag.post.draft.delete", adapter.getSelectedData().size());
                adapter.getSelectedData().clear();
                break;
            }
            case R.id.message_control_checkbox: {
                // The check box's state after the click decides the outcome. Checked copies every
                // draft into the selection; unchecked empties it.
                if (controlCheckBox.isChecked()) {
                    adapter.getSelectedData().clear();
                    adapter.getSelectedData().addAll(adapter.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.getSelectedData().clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        // Created on the first call and reused afterwards, so the provider returned here is the
        // same one onDataSetChanged and the delete button use.
        if (draftProvider == null) {
            draftProvider = new PostDraftProvider();
        }
        return draftProvider;
    }

    @Override
    protected void onDataSetChanged() {

        // Replaces the whole adapter list with the provider's drafts rather than appending to it.
        adapter.replaceAll(draftProvider.getDraftData());
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_draft;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        controlCheckBox = (CheckBox) mainView.findViewById(R.id.message_control_checkbox);
        controlLayout = mainView.findViewById(R.id.draft_control_layout);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));
        adapter = new PostDraftAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        mainView.findViewById(R.id.delete_btn).setOnClickListener(this);
        controlCheckBox.setOnClickListener(this);
    }


    @Override
    public void onItemClick(View view, Object data, int position) {
        PostDraftModel model = (PostDraftModel) data;
        if (adapter.isEditable()) {
            if (adapter.getSelectedData().contains(model)) {
                adapter.getSelectedData().remove(model);
                if (controlCheckBox.isChecked()) {
                    controlCheckBox.setChecked(false);
                }
            } else {
                adapter.getSelectedData().add(model);
            }
            // After the toggle, the check box mirrors whether every draft is selected. Example:
            // with 3 of 4 rows selected, selecting the fourth checks it, and deselecting any row
            // clears it. Only the clicked row is redrawn.
            controlCheckBox.setChecked(adapter.getSelectedData().size() == adapter.getData().size());
            adapter.notifyItemChanged(position);
        } else {
            // Outside edit mode the chosen draft goes out on the selected tag, and the host is
            // closed.
            RxBus.get().post("tag.post.draft.selected", data);
            getContext().finish();
        }
    }
}
