/*
 * Lists saved zone drafts from a ZoneDraftDbProvider and lets the user either pick one or delete
 * several. After each load, drafts carrying upload-video info are dropped when remote config has
 * feed video upload off, and an empty result goes to the empty-state view. The toolbar edit item
 * toggles a selection mode with a control bar, where item taps and the select-all checkbox are
 * kept in sync with the adapter's selected set. Delete removes the selection from both the list
 * and the provider, then posts how many were deleted. Outside edit mode a tap posts the draft on
 * "tag.draft.selected" and finishes the screen.
 */
package com.m4399.gamecenter.plugin.main.controllers.zone;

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
import com.m4399.gamecenter.plugin.main.manager.config.RemoteConfigManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.zone.ZoneDraftDbProvider;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.controllers.PageDataFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.util.Iterator;

public class ZoneDraftFragment extends PageDataFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener {
    private ZoneDraftDbProvider draftProvider;
    private ZoneDraftAdapter draftAdapter;
    private RecyclerView recyclerView;
    private View controlLayout;
    private CheckBox selectAllCheckBox;
    /**
     * Read once from RemoteConfigManager in initView; onDataSetChanged uses it to hide video
     * drafts.
     */
    private boolean isVideoUploadOpen;


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_draft;
    }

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
    protected void initData(Bundle savedInstanceState) {
        draftProvider = new ZoneDraftDbProvider();
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        selectAllCheckBox = (CheckBox) mainView.findViewById(R.id.message_control_checkbox);
        controlLayout = mainView.findViewById(R.id.draft_control_layout);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new BaseFragment.DefaultSpaceItemDecoration(1));
        draftAdapter = new ZoneDraftAdapter(recyclerView);
        recyclerView.setAdapter(draftAdapter);
        draftAdapter.setOnItemClickListener(this);

        mainView.findViewById(R.id.delete_btn).setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);

        isVideoUploadOpen = RemoteConfigManager.getInstance().isFeedVideoUploadOpen();
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return draftProvider;
    }

    @Override
    protected void onDataSetChanged() {
        if (!isVideoUploadOpen) {
            // Removal goes through the iterator so the list can shrink while it is traversed;
            // removing inside a for-each loop would throw ConcurrentModificationException.
            for (Iterator<ZoneDraftModel> it = draftProvider.getDraftDatas().iterator(); it.hasNext(); ) {
                if (it.next().getUploadVideoInfoModel() != null) {
                    it.remove();
                }
            }
        }
        // The size is checked after filtering, so a list holding only video drafts while upload is
        // off also counts as empty.
        if (draftProvider.getDraftDatas().size() == 0) {
            onDataSetEmpty();
        } else {
            draftAdapter.replaceAll(draftProvider.getDraftDatas());
        }
    }

    @Override
    public void onItemClick(View v, Object item, int position) {
        ZoneDraftModel draftModel = (ZoneDraftModel) item;
        if (draftAdapter.isEditable()) {
            // Example: with 3 drafts and 2 selected, tapping the third makes the counts 3 and 3,
            // so select-all is checked. Tapping any selected row afterwards unchecks it.
            if (draftAdapter.getSelectedData().contains(draftModel)) {
                draftAdapter.getSelectedData().remove(draftModel);
                if (selectAllCheckBox.isChecked()) {
                    selectAllCheckBox.setChecked(false);
                }
            } else {
                draftAdapter.getSelectedData().add(draftModel);
                if (draftAdapter.getSelectedData().size() == draftAdapter.getData().size()) {
                    selectAllCheckBox.setChecked(true);
                }
            }
            // Only the tapped row is rebound to show its new selection state.
            draftAdapter.notifyItemChanged(position);
        } else {
            RxBus.get().post("tag.draft.selected", item);
            getContext().finish();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m4399_draft_edit:
                // Toggles edit mode. The control bar and menu title follow the adapter's state,
                // and a full rebind redraws every row's selection UI.
                if (draftAdapter.isEditable()) {
                    controlLayout.setVisibility(View.GONE);
                    draftAdapter.setEditStatus(false);
                    item.setTitle(R.string.menu_edit);
                } else {
                    controlLayout.setVisibility(View.VISIBLE);
                    draftAdapter.setEditStatus(true);
                    item.setTitle(R.string.menu_completed);
                }
                draftAdapter.notifyDataSetChanged();
                break;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message_control_checkbox:
                // The box has already toggled when onClick runs, so isChecked gives the new state:
                // checked selects every item and unchecked clears the selection.
                if (selectAllCheckBox.isChecked()) {
                    draftAdapter.getSelectedData().clear();
                    draftAdapter.getSelectedData().addAll(draftAdapter.getData());
                    draftAdapter.notifyDataSetChanged();
                } else {
                    draftAdapter.getSelectedData().clear();
                    draftAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete_btn:
                // The selected drafts must still be in the selected set when deleteDraft and the
                // post below run, so the set is cleared only as the last step. Clearing it first
                // would delete nothing and post 0.
                draftAdapter.getData().removeAll(draftAdapter.getSelectedData());
                draftAdapter.notifyDataSetChanged();
                // When the last draft is gone, the control bar is hidden and the edit item is
                // reset to its edit title and disabled.
                if (draftAdapter.getData().size() == 0) {
                    controlLayout.setVisibility(View.GONE);
                    getToolBar().getMenu().findItem(R.id.m4399_draft_edit).setTitle(R.string.menu_edit);
                    getToolBar().getMenu().findItem(R.id.m4399_draft_edit).setEnabled(false);
                }
                draftProvider.deleteDraft(draftAdapter.getSelectedData());
                // Posts how many drafts were deleted; for example, 2 selected posts 2.
                RxBus.get().post("tag.zone.draft.delete", draftAdapter.getSelectedData().size());
                draftAdapter.getSelectedData().clear();
                break;
        }
    }
}
