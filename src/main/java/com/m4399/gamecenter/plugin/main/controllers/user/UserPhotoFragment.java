/*
 * Shows a user's photo album as a three-column grid of square cells and, when the viewer's uid
 * matches the album's uid, lets them select photos and delete them. Page data comes from
 * UserPhotoListProvider, and each load copies the models into photoModels and selectedStates, both
 * keyed by photo id. The same selectedStates map is handed to PhotoGridAdapter, so cell binding
 * reads the fragment's selections directly. The edit menu toggles edit mode, and the delete button
 * joins the selected ids and asks for confirmation before routing the delete request. Results come
 * back as RxBus events that prune the maps and the provider list, then rebroadcast the outcome.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.m4399.dialog.DialogResult;
import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.HorizontalButtonStyle;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MenuItemHelper;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserPhotoModel;
import com.m4399.gamecenter.plugin.main.account.UserPhotoListProvider;
import com.m4399.gamecenter.plugin.main.viewholder.user.UserPhotoViewHolder;
import com.m4399.support.controllers.PullToRefreshRecyclerFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserPhotoFragment extends PullToRefreshRecyclerFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener {
    private String uid;
    private String nick;
    /**
     * Maps photo id to model, so a deleted photo can be found in the provider's list when only its
     * id string is known.
     */
    private HashMap<Integer, UserPhotoModel> photoModels = new HashMap<>();
    /**
     * Maps photo id to its selected flag. It is shared by reference with photoAdapter, so changes
     * here are what cells read when they are bound again.
     */
    private HashMap<Integer, Boolean> selectedStates = new HashMap<>();
    /**
     * Created for each confirmed delete and dismissed by either delete result event.
     */
    private CommonLoadingDialog loadingDialog;
    private boolean isEditMode = false;
    private MenuItem editMenuItem;
    private UserPhotoListProvider dataProvider;
    private LinearLayout deleteLayout;
    private Button deleteButton;
    private PhotoGridAdapter photoAdapter;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both values come from the bundle passed in. uid drives the ownership checks, the
        // provider's target and the title.
        uid = savedInstanceState.getString("intent.extra.goto.user.homepage.user.ptuid");
        nick = savedInstanceState.getString("intent.extra.goto.user.homepage.title.nick");
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(getResources().getString(R.string.user_homepgae_photo_title, RemarkManager.getRemark(uid, nick)));
        getPageTracer().setTraceTitle("相册[uid="+uid+"]");
        editMenuItem = getToolBar().getMenu().findItem(R.id.menu_user_photo_edit);
        // The edit menu and its click listener are enabled only when the signed-in uid equals the
        // album's uid. For other users, menu clicks are never handled here.
        if (UserCenterManager.getPtUid().equals(uid)) {
            editMenuItem.setVisible(true);
            getToolBar().setOnMenuItemClickListener(this);
        } else {
            editMenuItem.setVisible(false);
        }
        MenuItemHelper.setTextEllipsize(getToolBar(), TextUtils.TruncateAt.MIDDLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = new UserPhotoListProvider();
        // The provider receives whatever uid holds when onCreate runs, so initData must already
        // have filled it.
        dataProvider.setUid(uid);
        // Registered here and unregistered in onDestroy, so the delete result events below reach
        // this instance for its whole lifetime.
        RxBus.get().register(UserPhotoFragment.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(UserPhotoFragment.this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both maps are rebuilt by onDataSetChanged on the next load, so clearing them drops
        // selections together with the view.
        photoModels.clear();
        selectedStates.clear();
    }


    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_user_photo;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_user_photo_edit:
                toggleEditMode();
                break;
        }
        // Returning false leaves the click unconsumed after edit mode has been toggled.
        return false;
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return photoAdapter;
    }

    @Override
    protected IPageDataProvider getPageDataProvider() {
        return dataProvider;
    }

    @Override
    protected void onDataSetChanged() {
        final ArrayList<UserPhotoModel> pModels = dataProvider.getUserPhotoModelList();
        // An empty result leaves the maps, the adapter and the menu untouched.
        if (!pModels.isEmpty()) {
            // Shows the edit menu again for the owner, since removeDeletedPhotos hides it when the
            // album empties.
            showEditMenuIfSelf();
            for (UserPhotoModel model : pModels) {
                final int id = model.getId();
                // A photo already marked true keeps its selection across reloads. New ids and
                // unselected ones are stored as false, so every listed id has an entry before
                // onItemClick flips it.
                if(!selectedStates.containsKey(id) || !selectedStates.get(id)) {
                    selectedStates.put(id, false);
                }
                photoModels.put(id, model);
            }
            photoAdapter.replaceAll(pModels);
        }
    }

    @Override
    protected boolean isSupportEndView() {
        return false;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_user_photo;
    }

    @Override
    protected void initView(final ViewGroup container, final Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        deleteLayout = (LinearLayout) mainView.findViewById(R.id.mPhotoDelImageLayout);
        deleteLayout.setVisibility(View.GONE);
        deleteButton = (Button) mainView.findViewById(R.id.mPhotoDelImageBtn);
        deleteButton.setOnClickListener(this);

        // Each cell is a third of the device width, matching the three grid columns. On a
        // 1080-pixel screen that is 360 pixels, and integer division drops any remainder (1081 / 3
        // = 360).
        int photoItemWidth = DeviceUtils.getDeviceWidthPixels(getContext()) / 3;
        photoAdapter = new PhotoGridAdapter(recyclerView, photoItemWidth);
        // Passes the live map rather than a copy, so later selection changes need no further
        // setter call.
        photoAdapter.setSelectedStates(selectedStates);
        photoAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mPhotoDelImageBtn:
                // An empty id string means nothing is selected, and deletePhotos then only shows a
                // toast.
                deletePhotos(getSelectedPhotoIds());
                break;
        }
    }

    private void toggleEditMode() {
        if (!isEditMode) {
            isEditMode = true;
            editMenuItem.setTitle(R.string.user_homepage_photo_barcancel);
            // The adapter must be told the mode and fully redrawn so every cell switches to its
            // selectable style.
            photoAdapter.setEditMode(isEditMode);
            photoAdapter.notifyDataSetChanged();
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            exitEditMode();
        }
    }

    private void deletePhotos(final String photoIds) {
        if (photoIds.length() < 1) {
            ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.user_homepage_userphoto_selectempty));
        } else {
            MessageDialog messageDialog = new MessageDialog(getActivity());
            messageDialog.setDialogTwoButtomTheme(HorizontalButtonStyle.Horizontal_Red);
            messageDialog.setOnDialogTwoHorizontalBtnsClickListener(new MessageDialog.TwoButtonClickListener() {
                @Override
                public DialogResult onLeftBtnClick() {
                    // The left button is the delete action: it shows a loading dialog, then routes
                    // the comma-joined ids. Completion arrives through the delete success or fail
                    // event.
                    loadingDialog = new CommonLoadingDialog(getContext());
                    loadingDialog.show(getActivity().getResources().getString(R.string.loading_del_photo));
                    Bundle bundle = new Bundle();
                    bundle.putString("intent.extra.user.delete.photo.ids", photoIds);
                    RouteManager.getInstance().doUserPhotoDelete(getContext(), bundle);
                    return null;
                }

                @Override
                public DialogResult onRightBtnClick() {
                    // Cancel does nothing, so the selections and edit mode stay as they were.
                    return null;
                }
            });
            messageDialog.showDialog(getContext().getResources().getString(R.string.user_homepage_photo_delimageremark), "", getContext().getResources().getString(R.string.delete), getActivity().getResources().getString(R.string.cancel));
        }
    }

    // Comma-separated ids of the selected photos
    private String getSelectedPhotoIds() {
        StringBuilder builder = new StringBuilder();
        // The order follows HashMap iteration, not grid order. For example, {12=true, 7=false,
        // 30=true} builds "12,30," or "30,12," before the trailing comma is removed.
        for (Map.Entry<Integer, Boolean> entry : selectedStates.entrySet()) {
            String value = String.valueOf(entry.getKey());
            boolean check = entry.getValue();
            if (check) {
                builder.append(value).append(",");
            }
        }

        // Trims only when something was appended, so no selection yields an empty string instead
        // of deleting at index -1.
        if (builder.toString().length() > 0) {
           builder.deleteCharAt(builder.toString().length() - 1);
        }
        return builder.toString();
    }

    private void removeDeletedPhotos(String photoIds) {
        // Each piece must parse as an integer. The string is the one carried by the success event.
        String[] photoArr = photoIds.split(",");
        for (String photoId : photoArr) {
            Integer id = Integer.valueOf(photoId);
            // The model found by id is removed from the provider's own list, so the adapter
            // refresh and picture detail see the reduced list.
            dataProvider.getUserPhotoModelList().remove(photoModels.get(id));
            photoModels.remove(id);
            selectedStates.remove(id);
        }
        // Once the last photo is gone, the edit menu is hidden and the page's empty state is
        // shown.
        if (dataProvider.getUserPhotoModelList().isEmpty()) {
            editMenuItem.setVisible(false);
            onDataSetEmpty();
        }
        photoAdapter.replaceAll(dataProvider.getUserPhotoModelList());
        // Every successful delete ends edit mode and clears the remaining selections.
        exitEditMode();
    }

    private void showEditMenuIfSelf() {
        if (UserCenterManager.getPtUid().equals(uid)) {
            editMenuItem.setVisible(true);
        }
    }

    private void resetEditState() {
        isEditMode = false;
        deleteLayout.setVisibility(View.GONE);
        editMenuItem.setTitle(getResources().getString(R.string.user_homepage_photo_baredit));
    }

    private void exitEditMode() {
        resetEditState();
        // Overwriting the value of an existing key is not a structural change to a HashMap, so
        // putting while iterating its entry set is allowed.
        for (Map.Entry<Integer, Boolean> entry : selectedStates.entrySet()) {
            int id = entry.getKey();
            selectedStates.put(id, false);
        }
        // isEditMode is already false at this point, because resetEditState set it.
        photoAdapter.setEditMode(isEditMode);
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, Object data, int position) {
        if (isEditMode) {
            UserPhotoModel photoModel = (UserPhotoModel) data;
            final int id = photoModel.getId();
            // Flips the stored flag for this id. The entry is expected to exist from
            // onDataSetChanged.
            selectedStates.put(id, !selectedStates.get(id));
            photoAdapter.setSelectedStates(selectedStates);
            // Sets the same model again at this position so that cell is bound with the flipped
            // flag.
            photoAdapter.set(position, photoModel);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent.extra.full.screen", false);
            bundle.putBoolean("intent.extra.picture.is.show.preview", true);
            bundle.putInt("intent.extra.picture.detail.type", 3);
            // The position indexes into the serialized provider list passed below, so both refer
            // to the same list.
            bundle.putInt("intent.extra.picture.detail.position", position);
            bundle.putString("intent.extra.goto.user.homepage.title.nick", nick);
            bundle.putString("intent.extra.goto.user.homepage.photodetail.id", uid);
            bundle.putSerializable("intent.extra.user_photo_models", dataProvider.getUserPhotoModelList());
            RouteManager.getInstance().openPictureDetail(getContext(), bundle);
        }
    }

    @Subscribe(tags = {@Tag("tag.user.photo.delete.success")})
    @Keep
    public void onPhotoDeleteSuccess(String ids) {
        // The loading dialog is dismissed only while the host is alive and the dialog is actually
        // showing.
        if (getContext() != null && !getContext().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        ToastUtils.showToast(getContext(), getContext().getString(R.string.user_homepage_userphoto_delphotosuccess));
        removeDeletedPhotos(ids);
        // 1 marks success, and the ids are forwarded so listeners learn how many photos were
        // removed.
        sendDeleteResult(1, ids);
    }

    @Subscribe(tags = {@Tag("tag.user.photo.delete.fail")})
    @Keep
    public void onPhotoDeleteFail(String error) {
        if (getContext() != null && !getContext().isFinishing() && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Failure reports state 0 with no ids, so no size-change event is posted.
        sendDeleteResult(0, "");
    }

    private void sendDeleteResult(int result, String ids) {
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.user.photo.delete.state", result);
        RxBus.get().post("tag.send.user.photo.delete.result", bundle);
        if (result == 1 ){
            int deleted = 0;
            if (!TextUtils.isEmpty(ids)) {
                // The deleted count is the number of comma-separated ids. For example, "12,30"
                // gives 2, and an empty string gives 0.
                deleted = ids.split(",").length;
            }
            Bundle bundleSend = new Bundle();
            bundleSend.putInt("intent.extra.user.photo.deleted.size", deleted);
            bundleSend.putString("intent.extra.user.photo.delete.uid", uid);
            RxBus.get().post("tag.send.user.photo.size.change", bundleSend);
        }
    }

    /**
     * Grid adapter for photo cells. It reads selection from the map given by setSelectedStates and
     * picks the cell style from editMode.
     */
    static class PhotoGridAdapter extends RecyclerQuickAdapter {
        private HashMap<Integer, Boolean> selectedStates;
        private boolean editMode = false;
        private int itemSize;

        public PhotoGridAdapter(RecyclerView recyclerView, int itemSize) {
            super(recyclerView);
            this.itemSize = itemSize;
        }

        public void setSelectedStates(HashMap<Integer, Boolean> selectedStates) {
            this.selectedStates = selectedStates;
        }

        public void setEditMode(boolean editMode) {
            this.editMode = editMode;
        }

        @Override
        protected int getViewType(int position) {
            return 0;
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            return R.layout.m4399_cell_user_photo;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View itemView, int viewType) {
            return createPhotoHolder(itemView, viewType);
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder itemHolder, int viewType, int position, boolean itemChecked) {
            bindPhotoHolder((UserPhotoViewHolder)itemHolder, viewType, position, itemChecked);
        }

        protected UserPhotoViewHolder createPhotoHolder(View itemView, int viewType) {
            // The size is applied when the holder is created, so every recycled cell stays square.
            applyItemSize(itemView);
            return new UserPhotoViewHolder(getContext(), itemView);
        }

        protected void bindPhotoHolder(UserPhotoViewHolder viewHolder, int viewType, int position, boolean itemChecked) {
            UserPhotoModel photoModel = (UserPhotoModel) getData().get(position);
            viewHolder.bindView(photoModel);
            final int id = photoModel.getId();

            if (editMode) {
                viewHolder.setStyle(true);
                // In edit mode, the selection mark is set only for ids present in the map. Outside
                // edit mode, only the plain style is applied.
                if (selectedStates != null && selectedStates.containsKey(id)) {
                    viewHolder.setIsSelected(selectedStates.get(id));
                }
            } else {
                viewHolder.setStyle(false);
            }
        }

        // Square cells sized to a third of the screen width
        private void applyItemSize(View itemView) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = layoutParams.height = itemSize;
            itemView.setLayoutParams(layoutParams);
        }
    }
}
