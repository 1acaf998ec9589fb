/*
 * Shows the newest local pictures in a three-column grid, plus videos in the zone_publish context,
 * so the user can pick pictures up to mMaxPicNum or open one video for preview when nothing is
 * selected. The list comes from PhotoDataHolder or, when that holds nothing, from MediaStore
 * queries that run on an IO thread and are delivered on the main thread. Adapter position 0 is an
 * extra entry that returns to the album list, so an adapter position is one more than the matching
 * index into photoList, filePaths and videoIndexes. The selection lives in mSelectData and is kept
 * in step with other album screens through RxBus events, so the fragment registers in onCreate and
 * unregisters in onDestroy. Picked or captured pictures go through startRotateImage, and
 * onRotateImageCompleted then either crops or returns the result.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MediaIntentUtils;
import com.m4399.gamecenter.plugin.main.manager.BitmapCache;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.photoalbum.PhotoFileModel;
import com.m4399.gamecenter.plugin.main.models.videoalbum.VideoFileModel;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.gamecenter.plugin.main.viewholder.photo.PhotoSelectViewHolder;
import com.m4399.support.permission.PermissionManager;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AlbumDetailFragment extends BaseAlbumFragment implements Toolbar.OnMenuItemClickListener, View.OnClickListener, PhotoSelectListener, RecyclerQuickAdapter.OnItemClickListener {

    private TextView cameraBtn;
    /**
     * Paths of the picture entries only, in photoList order. openPhotoPreview receives this list,
     * so preview indexes skip video entries. fillPhotoPaths only appends to it.
     */
    ArrayList<String> photoPaths = new ArrayList<>();
    private PhotoPreviewAdapter2 adapter;
    private RecyclerView recyclerView;
    /**
     * Set just before this fragment posts tag.album.select.back itself, so that onSelectBack
     * clears the flag for that echo of its own event instead of treating it as an incoming
     * selection.
     */
    private boolean isBackingToList = false;
    /**
     * Indexes of VideoFileModel entries in photoList; the matching adapter positions are these
     * values plus one.
     */
    private ArrayList<Integer> videoIndexes;
    /**
     * Count read from the extras. Any nonzero value keeps videos unselectable, just as a non-empty
     * mSelectData does.
     */
    private int selectedCount = 0;
    /**
     * Path of every entry in photoList order, so filePaths.get(i) belongs to photoList.get(i).
     */
    private ArrayList<String> filePaths;
    private ArrayList<PhotoFileModel> photoList;
    /**
     * True only when mContextKey is zone_publish and the extras ask for videos;
     * queryPhotosAndVideos reads it to decide whether videos are merged in.
     */
    private boolean showVideo;


    /**
     * A navigation click first posts the current selection back to the album list through
     * backToAlbumList and then finishes the hosting activity. Once the fragment has no context,
     * the click does nothing.
     */
    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    backToAlbumList();
                    getContext().finish();
                }
            }
        });
        getToolBar().setTitle(getString(R.string.local_album));
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return com.m4399.gamecenter.plugin.main.R.menu.m4399_menu_album_detail;
    }

    /**
     * Cancel asks the album list activity with the same context key to finish and then cancels
     * this screen. The method returns false for every item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cancel:
                RxBus.get().post("tag.finish.album.list.activity", mContextKey);
                doCancel();
                UMengEventUtils.onEvent("photo_album_button", "取消");
                break;
        }
        return false;
    }

    /**
     * Reads the launch options from the given bundle: mMaxPicNum falls back to 1, and mCropType
     * and selectedCount fall back to 0. When the holder had no data, filePaths stays null here
     * until the query in initPhotoGrid fills it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // The holder is released right after reading. A null list here makes initPhotoGrid query the
        // media store instead.
        photoList = PhotoDataHolder.getInstance().getData();
        PhotoDataHolder.release();
        mSelectData = savedInstanceState.getStringArrayList("intent.extra.picture.select.path.array");
        mMaxPicNum = savedInstanceState.getInt("intent.extra.max.picture.number", 1);
        mCropType = savedInstanceState.getInt("intent.extra.album.need.crop", 0);
        mContextKey = savedInstanceState.getString("intent.extra.from.key");
        selectedCount = savedInstanceState.getInt("intent.extra.selected.picture.number", 0);
        filePaths = extractPaths(photoList);
        // The key comparison ignores case, and every other context hides videos whatever the
        // extras say.
        if (!"zone_publish".equalsIgnoreCase(mContextKey)) {
            showVideo = false;
        } else {
            showVideo = savedInstanceState.getBoolean("intent.extra.is.show.video");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        // Frees the in-memory images held by Glide and BitmapCache before leaving the bus.
        super.onDestroy();
        Glide.get(getContext()).clearMemory();
        BitmapCache.get().releaseMemoryCache();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_local_album_detail;
    }

    /**
     * Handles the result of the camera launch. The captured file's path comes from ImageUtils2 and
     * goes through onPickResult into the selection and rotation, while savePictureToAlbum copies
     * it to the picture save folder. An empty path shows the edit-failure toast. Cancelled results
     * and other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 12290 is the request code used when the camera is launched in openCamera.
        if (resultCode == Activity.RESULT_OK && (requestCode == 12290)) {
            String picture = ImageUtils2.getTakePicOncePath();
            if (!TextUtils.isEmpty(picture)) {
                onPickResult(picture);
                savePictureToAlbum(picture);
            } else {
                ToastUtils.showToast(getContext(), R.string.editimage_fail);
            }
        }
    }

    /**
     * Wires the preview, send and camera buttons to onClick and builds the grid. setSendText then
     * labels the send button with the selection size, which needs mSelectData from initData.
     */
    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);
        mPreviewBtn = (TextView) mainView.findViewById(R.id.preview_btn);
        mSendBtn = (Button) mainView.findViewById(R.id.confirm_btn);
        cameraBtn = (TextView) mainView.findViewById(R.id.camera_btn);
        mPreviewBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);
        cameraBtn.setOnClickListener(this);
        initPhotoGrid();
        setSendText(mSelectData.size());
    }


    /**
     * Builds the grid and fills it from the preloaded list or from a background query; the adapter
     * shares mSelectData to show the checked state.
     */
    private void initPhotoGrid() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Each cell is one third of the screen width minus 6dp. For example, a 1080px screen at
        // density 3 gives (1080 - 18) / 3 = 354px.
        adapter = new PhotoPreviewAdapter2(recyclerView, this, mSelectData, (DeviceUtils.getDeviceWidthPixels(getContext()) - DensityUtils.dip2px(getContext(), 6)) / 3);
        // Videos start selectable only when nothing is selected here and selectedCount is 0.
        adapter.setVideoSelectable(selectedCount == 0 && mSelectData.size() == 0);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // Preloaded data is shown at once. Otherwise the query result replaces filePaths,
        // photoList and videoIndexes and the adapter contents on the main thread. videoIndexes is
        // computed before fillPhotoPaths in both branches because fillPhotoPaths reads it.
        if (photoList != null) {
            adapter.replaceAll(photoList);
            videoIndexes = findVideoIndexes(photoList);
            fillPhotoPaths(filePaths);
        } else {
            // An empty list keeps photoList non-null for onItemClick while the query runs.
            photoList = new ArrayList<>();
            Observable.just(getActivity())
                    .observeOn(Schedulers.io())
                    .map(new Func1<FragmentActivity, ArrayList<PhotoFileModel>>() {
                        @Override
                        public ArrayList<PhotoFileModel> call(FragmentActivity context) {
                            return queryPhotosAndVideos(context);
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ArrayList<PhotoFileModel>>() {
                        @Override
                        public void call(ArrayList<PhotoFileModel> photoList) {
                            filePaths = extractPaths(photoList);
                            AlbumDetailFragment.this.photoList = photoList;
                            videoIndexes = findVideoIndexes(AlbumDetailFragment.this.photoList);
                            if (adapter != null) {
                                adapter.replaceAll(photoList);
                            }
                            fillPhotoPaths(filePaths);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // A failed query only prints the stack trace, and the grid keeps
                            // showing what it had.
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Collects the indexes of video entries; a null or empty list gives an empty result. Example:
     * [photo, video, photo, video] gives [1, 3].
     */
    private ArrayList<Integer> findVideoIndexes(ArrayList<PhotoFileModel> photoList) {
        ArrayList<Integer> integers = new ArrayList<>();
        if (photoList == null || photoList.size() == 0) {
            return integers;
        }
        for (int i = 0; i < photoList.size(); i++) {
            if (photoList.get(i) instanceof VideoFileModel) {
                integers.add(i);
            }
        }
        return integers;
    }


    /**
     * Posts the context key and current selection on tag.album.select.back. The isBackingToList
     * flag makes this fragment's own onSelectBack skip that same event.
     */
    public void backToAlbumList() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.picture.select.context.key", mContextKey);
        bundle.putStringArrayList("intent.extra.picture.select.path.array", mSelectData);
        isBackingToList = true;
        RxBus.get().post("tag.album.select.back", bundle);
    }

    /**
     * Runs after startRotateImage finishes. A crop type above 0 sends the pictures to cropping.
     * Otherwise the album list activity for this context is told to finish, and sendResult
     * delivers the selection.
     */
    @Override
    void onRotateImageCompleted() {
        if (mCropType > 0) {
            doClip();
        } else {
            RxBus.get().post("tag.finish.album.list.activity", mContextKey);
            sendResult();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.camera_btn:
                // The camera is refused once the selection reaches mMaxPicNum, because
                // onPickResult adds the captured picture without checking the count again.
                if (mSelectData.size() >= mMaxPicNum) {
                    ToastUtils.showToast(getContext(), getString(R.string.toast_max_picture_number, "" + mMaxPicNum));
                } else {
                    UMengEventUtils.onEvent("photo_album_button", "相机");
                    // This requests the camera permission. Only on success does
                    // openCamera launch the camera.
                    requestCameraPermission();
                }
                break;
        }
    }

    /**
     * Launches the system camera, which writes a uniquely named IMG_ jpg file into the images
     * folder passed to MediaIntentUtils.
     */
    private void openCamera() {
        String fileName = FileUtils.generateUniqueFileName("IMG_", "jpg");
        startActivityForResult(MediaIntentUtils.createJumpIntoSystemCameraIntent("/.m4399/images", fileName), 12290);
    }

    /**
     * Sets the camera permission config on the shared PermissionManager and then runs
     * checkPermissions for the activity. If the user must grant the permission another way, the
     * small-assistant page opens at the authorization step and the activity finishes.
     */
    private void requestCameraPermission() {
        PermissionManager.getInstance().setPermissionConfig(new PermissionManager.IPermissionConfig() {
            @Override
            public String[] getPermissions() {
                return new String[]{Manifest.permission.CAMERA};
            }

            @Override
            public String getDialogContent() {
                return getResources().getString(R.string.permission_item_desc_camera);
            }

            @Override
            public String getOperationTip() {
                return getResources().getString(R.string.permission_item_tip_camera);
            }

            @Override
            public String getPermissionName() {
                return getResources().getString(R.string.permission_item_name_camera);
            }

            @Override
            public String getOperationText() {
                return getResources().getString(R.string.permissions_close);
            }

            @Override
            public PermissionManager.OnGrantPermissionsResultListener getPermissionsListener() {
                return new PermissionManager.OnGrantPermissionsResultListener() {
                    @Override
                    public void onSuccess() {
                        openCamera();
                    }

                    @Override
                    public void showGrantMethod() {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.from.key", "others");
                        bundle.putString("intent.extra.small.assistants.position", "Authorizationprocess");
                        RouteManager.getInstance().openSmallAssistant(getActivity(), bundle);
                        getActivity().finish();
                    }
                };
            }
        });
        PermissionManager.getInstance().checkPermissions(getActivity());

    }

    /**
     * Adds a captured picture to the selection and starts rotation. Nothing happens if the
     * activity is finishing or the grid was never built.
     */
    public void onPickResult(String picture) {
        if (getContext().isFinishing())
            return;
        if (adapter == null)
            return;
        mSelectData.add(picture);
        startRotateImage(mSelectData);
    }

    /**
     * Keeps mSelectData in step with a checkbox. Checking a new path adds it unless mMaxPicNum is
     * reached, in which case a toast shows and the checkbox is reset. Unchecking a selected path
     * removes it. A check or uncheck that matches the current state changes nothing.
     */
    @Override
    public void onSelectChange(PhotoSelectViewHolder holder, String filePath, boolean isChecked) {
        int preCount = mSelectData.size();
        if (isChecked && !mSelectData.contains(filePath)) {
            if (mSelectData.size() >= mMaxPicNum) {
                ToastUtils.showToast(getContext(), getContext().getResources().getString(R.string.toast_max_picture_number, "" + mMaxPicNum));
                holder.setSelect(false);
            } else {
                mSelectData.add(filePath);
            }
        } else if (!isChecked && mSelectData.contains(filePath)) {
            mSelectData.remove(filePath);
        }
        setSendText(mSelectData.size());

        // Video cells are rebound only when the selection crosses empty and selectedCount is 0.
        // Example: preCount 0 and one photo checked gives size 1, so videos turn unselectable and
        // each video cell gets payload false. Going from 1 to 2 items skips this block.
        if (selectedCount == 0 && (preCount == 0 || mSelectData.size() == 0)) {
            boolean videoEnable = mSelectData.size() == 0 && selectedCount == 0;
            adapter.setVideoSelectable(videoEnable);
            for (Integer videoIndex : videoIndexes) {
                Boolean payload = mSelectData.size() == 0 && selectedCount == 0;
                // The index is shifted by 1 for the go-back entry at position 0. The Boolean
                // payload lets RecyclerView rebind the cell partially.
                adapter.notifyItemChanged(videoIndex + 1, payload);
            }
        }
    }


    /**
     * Position 0 goes back to the album list and finishes this activity. Other positions map to
     * photoList index position - 1.
     */
    @Override
    public void onItemClick(View view, Object item, int position) {
        if (position == 0) {
            backToAlbumList();
            UMengEventUtils.onEvent("photo_album_view_more");
            getContext().finish();
        } else {
            // A picture opens the preview at its index in photoPaths, which lists pictures only.
            // Example: for photoList [A, video, B], position 3 maps to index 2, path B, which is
            // index 1 in photoPaths.
            if (!(photoList.get(position - 1) instanceof VideoFileModel)) {
                String path = filePaths.get(position - 1);
                int indexOf = photoPaths.indexOf(path);
                openPhotoPreview(indexOf, photoPaths);
            } else {
                // A video is refused while any picture is selected, here or through selectedCount.
                if (mSelectData.size() != 0 || selectedCount != 0) {
                    ToastUtils.showToast(getContext(), R.string.toast_pic_selected_video_unavailable);
                } else {
                    VideoFileModel videoFileModel = (VideoFileModel) photoList.get(position - 1);
                    // Each failed check shows its own toast. mDuration is compared in milliseconds
                    // as MediaStore reports it: above 180500 is too long, and below 2000 is too
                    // short, or 1000 and under for videos flagged isTakenByGameCenter. A size
                    // above 104857600 bytes (100 MiB) is too large. A video that passes every
                    // check opens the preview with request code 3001.
                    if (!videoFileModel.isLegal()) {
                        ToastUtils.showToast(getContext(), R.string.toast_video_file_unavailable);
                    } else if (videoFileModel.mDuration > 180500L) {
                        ToastUtils.showToast(getContext(), R.string.str_video_too_long);
                    } else if (!videoFileModel.isTakenByGameCenter && videoFileModel.mDuration < 2000L) {
                        ToastUtils.showToast(getContext(), R.string.str_video_too_short);
                    } else if (videoFileModel.isTakenByGameCenter && videoFileModel.mDuration <= 1000L) {
                        ToastUtils.showToast(getContext(), R.string.str_video_too_short);
                    } else if (videoFileModel.mSize > 104857600L) {
                        ToastUtils.showToast(getContext(), R.string.str_video_too_large);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("intent.extra.from.key", mContextKey);
                        bundle.putInt("intent.extra.zone.video.preview.source.type", 1);
                        bundle.putParcelable("intent.extra.zone.video.preview.source.local", videoFileModel);
                        RouteManager.getInstance().openVideoPreview(getContext(), bundle, 3001);
                    }
                }
            }
        }
    }

    /**
     * Finishes this activity without a transition when a clip is saved for the same context key.
     * mContextKey must not be null because equals is called on it.
     */
    @Subscribe(
            tags = {
                    @Tag("tag.clip.photo.saved")
            }
    )
    @Keep
    public void onClipPhotoSaved(Bundle bundle) {
        if (mContextKey.equals(bundle.getString("intent.extra.from.key"))) {
            getContext().finishWithoutTransition();

        }
    }

    /**
     * Lets another screen close this one by posting a matching context key; other keys are
     * ignored.
     */
    @Subscribe(
            tags = {
                    @Tag("tag.finish.album.detail.activity")
            }
    )
    @Keep
    public void onFinishAlbumDetailActivity(String from) {
        if (mContextKey.equals(from)) {
            getContext().finishWithoutTransition();
        }
    }

    /**
     * Takes a selection back from another album screen with the same context key. When the bundle
     * marks the selection as changed, mSelectData becomes the bundle's list, the grid and the send
     * label are refreshed, and video selectability is recomputed only if the selection crosses
     * empty. While isBackingToList is set, an event only clears the flag.
     */
    @Subscribe(
            tags = {
                    @Tag("tag.album.select.back")
            }
    )
    @Keep
    public void onSelectBack(Bundle bundle) {
        if (!isBackingToList && mContextKey.equals(bundle.getString("intent.extra.picture.select.context.key"))) {
            boolean isSelectStatusChanged = bundle.getBoolean("intent.extra.picture.select.back.is.select.status.changed");
            if (isSelectStatusChanged) {
                int preCount = mSelectData.size();
                mSelectData = bundle.getStringArrayList("intent.extra.picture.select.path.array");
                adapter.setSelectData(mSelectData);
                adapter.notifyDataSetChanged();
                setSendText(mSelectData.size());

                if (preCount == 0 || mSelectData.size() == 0) {
                    adapter.setVideoSelectable(mSelectData.size() == 0 && selectedCount == 0);
                    adapter.notifyDataSetChanged();
                }

            }
        } else if (isBackingToList) {
            isBackingToList = false;
        }
    }

    /**
     * Appends the path at every non-video index to photoPaths, so it needs videoIndexes already
     * set. Example: paths [a, b, c] with videoIndexes [1] append a and c.
     */
    private void fillPhotoPaths(ArrayList<String> filePaths) {
        for (int i = 0; i < filePaths.size(); i++) {
            if (!videoIndexes.contains(i)) {
                photoPaths.add(filePaths.get(i));
            }
        }
    }


    /**
     * Maps each model to its filePath in order. A null list gives null, not an empty list.
     */
    private ArrayList<String> extractPaths(ArrayList<PhotoFileModel> photoFileModels) {
        if (photoFileModels != null) {
            ArrayList<String> filePaths = new ArrayList<>();
            for (PhotoFileModel photoFileModel : photoFileModels) {
                filePaths.add(photoFileModel.filePath);
            }
            return filePaths;
        } else {
            return null;
        }
    }


    /**
     * Merges two lists that are each sorted by _ID descending, taking the larger id first, so the
     * newest items come first whatever their type. If videos are off, the picture list is returned
     * unchanged.
     */
    private ArrayList<PhotoFileModel> queryPhotosAndVideos(Context context) {
        ArrayList<PhotoFileModel> photos = queryPhotos(context);
        if (!showVideo) {
            return photos;
        } else {
            ArrayList<VideoFileModel> videos = queryVideos(context);
            ArrayList<PhotoFileModel> photosAndVideos = new ArrayList<>();
            int i = 0;
            int j = 0;
            // Each step adds one item. When one list runs out, the rest of the other is appended.
            // After 100 steps the loop stops and any remainder is dropped. Example: photo ids [9,
            // 5] and video ids [7] give 9, then 7, then 5 appended.
            for (int k = 0; k < 100; k++) {
                if (i == photos.size()) {
                    for (; j < videos.size(); j++) {
                        photosAndVideos.add(videos.get(j));
                    }
                    break;
                } else if (j == videos.size()) {
                    for (; i < photos.size(); i++) {
                        photosAndVideos.add(photos.get(i));
                    }
                    break;
                }
                // The ids are compared as numbers because compared as strings "9" would rank above
                // "10". Equal ids go to the video branch.
                long photoId = Long.parseLong(photos.get(i).id);
                long videoId = Long.parseLong(videos.get(j).id);
                if (photoId > videoId) {
                    photosAndVideos.add(photos.get(i));
                    i++;
                } else {
                    photosAndVideos.add(videos.get(j));
                    j++;
                }
            }
            return photosAndVideos;
        }
    }

    /**
     * Copies the picture on an IO thread into a new uniquely named file under ImageUtils2's
     * picture save path. A successful copy is added to the gallery. Any exception during the copy
     * counts as failure, which is only logged.
     */
    private void savePictureToAlbum(final String picturePath) {

        final String targetPath = ImageUtils2.getPictureSavePath(FileUtils.generateUniqueFileName("IMG_", "jpg"));
        Observable.just(getActivity())
                .observeOn(Schedulers.io())
                .map(new Func1<FragmentActivity, Boolean>() {
                    @Override
                    public Boolean call(FragmentActivity context) {
                        try {
                            Timber.d("targetPath : " + targetPath);
                            return ImageUtils2.copyAndSavePicture(getContext(), picturePath, targetPath);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSuccess) {
                        if (isSuccess) {
                            Timber.d("save photo to 4399 album success");
                            MediaIntentUtils.addMediaToGallery(targetPath);
                        } else {
                            Timber.d("save photo to 4399 album fail");
                        }
                    }
                });
    }

    /**
     * Returns up to 100 JPEG, JPG, PNG or GIF images, newest _ID first; the LIMIT clause is
     * carried in the sort order string. Rows with an empty path or a missing file are skipped, so
     * fewer than 100 may come back. A null cursor gives an empty list.
     */
    private ArrayList<PhotoFileModel> queryPhotos(Context context) {
        ArrayList<PhotoFileModel> photoFileModels = new ArrayList<>();
        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.MIME_TYPE,
                MediaStore.Images.ImageColumns.DATE_TAKEN};
        String selection = MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR "
                + MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR "
                + MediaStore.Images.ImageColumns.MIME_TYPE + "=? OR "
                + MediaStore.Images.ImageColumns.MIME_TYPE + "=?";
        String[] selectionArgs = {
                "image/jpeg",
                "image/jpg",
                "image/png",
                "image/gif",};
        String sortOrder = MediaStore.Images.ImageColumns._ID + " DESC LIMIT 0,100";
        Cursor cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
                if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
                    PhotoFileModel photoFileModel = new PhotoFileModel();
                    photoFileModel.filePath = imagePath;
                    photoFileModel.id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    photoFileModel.title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                    photoFileModel.mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                    photoFileModel.date = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    photoFileModels.add(photoFileModel);
                }
            }
            cursor.close();
        }
        return photoFileModels;
    }

    /**
     * Follows the same pattern for videos but with no MIME filter: up to 100 rows by _ID
     * descending, skipping missing files. It also reads the duration, resolution and size that
     * onItemClick checks.
     */
    private ArrayList<VideoFileModel> queryVideos(Context context) {
        ArrayList<VideoFileModel> videoFileModels = new ArrayList<>();
        String[] projections = {MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.MIME_TYPE,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.RESOLUTION,
                MediaStore.Video.VideoColumns.DATE_TAKEN,
                MediaStore.Video.VideoColumns.SIZE
        };
        Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projections,
                null, null, MediaStore.Video.VideoColumns._ID + " DESC LIMIT 0,100");


        if (videoCursor != null) {
            if (videoCursor.moveToFirst()) {
                do {
                    String filePath = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                        VideoFileModel videoFileModel = new VideoFileModel();
                        videoFileModel.id = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                        videoFileModel.filePath = filePath;
                        videoFileModel.mimeType = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE));
                        videoFileModel.title = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
                        videoFileModel.date = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_TAKEN));
                        videoFileModel.mResolution = videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));
                        videoFileModel.mDuration = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                        videoFileModel.mSize = videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                        // Paths that contain this folder string are flagged isTakenByGameCenter,
                        // which lowers the minimum duration in onItemClick.
                        if (filePath.contains("4399Game/video")) {
                            videoFileModel.isTakenByGameCenter = true;
                        }
                        videoFileModels.add(videoFileModel);
                    }
                } while (videoCursor.moveToNext());
            }
            videoCursor.close();
        }
        return videoFileModels;
    }


}
