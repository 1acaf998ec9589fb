/*
 * Lists the device's media folders as album rows and opens an album detail screen for the chosen
 * folder. During setup it first opens the detail screen with no photo list. It then builds the
 * RecyclerView and starts loadAlbums, which scans MediaStore through scanPhotoAlbums off the main
 * thread and, back on the main thread, turns each non-empty folder list into a PhotoFileDirModel
 * row. albumPhotoMap and albumDirs share the same order, so onItemClick can map a row position to
 * its folder key and photo list. RxBus events matched on mContextKey close the screen or update
 * the selection, and they arrive only between onCreate and onDestroy.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.BitmapCache;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.photoalbum.PhotoFileDirModel;
import com.m4399.gamecenter.plugin.main.models.photoalbum.PhotoFileModel;
import com.m4399.gamecenter.plugin.main.models.videoalbum.VideoFileModel;
import com.m4399.support.quick.RecyclerQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class AlbumListFragment extends BaseAlbumFragment implements Toolbar.OnMenuItemClickListener,
        View.OnClickListener, RecyclerQuickAdapter.OnItemClickListener {

    private PhotoDirAdapter albumAdapter;
    private RecyclerView recyclerView;
    private boolean containVideo = false;//是否包含视频
    /**
     * Maps a folder path to its media in scan order; the key "最近" is inserted first and holds the
     * merged recent list.
     */
    private LinkedHashMap<String, ArrayList<PhotoFileModel>> albumPhotoMap;
    /**
     * Rows given to the adapter, built from albumPhotoMap in the same order, so a row position
     * indexes its folder.
     */
    private ArrayList<PhotoFileDirModel> albumDirs;
    /**
     * True between onResume and onPause; onItemClick ignores taps outside that window.
     */
    private boolean activityVisible;
    /**
     * Count read from the bundle and passed on unchanged to the detail screen; it is kept apart
     * from mSelectData.
     */
    private int selectedCount = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_local_album_list;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // Clears the navigation icon; menu taps reach onMenuItemClick through the listener set
        // next.
        getToolBar().setNavigationIcon(null);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_album_detail;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cancel: {
                // Cancel posts a not-finished result on the bus and closes the activity (see
                // doCancel).
                doCancel();
            }
            break;
        }
        // Returns false for every item, including cancel.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        activityVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        activityVisible = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering lets the @Subscribe methods below receive bus events; onDestroy undoes it.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears BitmapCache's memory cache when this fragment goes away.
        BitmapCache.get().releaseMemoryCache();
        RxBus.get().unregister(this);
    }

    public boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads the caller's options from the bundle; the defaults are a maximum of one picture,
        // crop type 0 and zero already selected.
        mMaxPicNum = savedInstanceState.getInt("intent.extra.max.picture.number", 1);
        mCropType = savedInstanceState.getInt("intent.extra.album.need.crop", 0);
        mContextKey = savedInstanceState.getString("intent.extra.from.key");
        selectedCount = savedInstanceState.getInt("intent.extra.selected.picture.number", 0);
        //只有 zone_publish 才按参数决定是否显示视频
        if (!"zone_publish".equalsIgnoreCase(mContextKey)) {
            containVideo = false;
        } else {
            containVideo = savedInstanceState.getBoolean("intent.extra.is.show.video");
        }
        // Fresh empty containers, so loadAlbums and the click handlers never meet null.
        albumDirs = new ArrayList<>();
        albumPhotoMap = new LinkedHashMap<>();
        mSelectData = new ArrayList<>();
    }

    private void loadAlbums() {
        // observeOn(Schedulers.io()) runs the map step, and so the MediaStore scan, on an io
        // thread; the second observeOn delivers the result on the main thread, where the adapter
        // can be touched.
        Observable.just(getActivity())
                .observeOn(Schedulers.io())
                .map(new Func1<FragmentActivity, LinkedHashMap<String, ArrayList<PhotoFileModel>>>() {
                    @Override
                    public LinkedHashMap<String, ArrayList<PhotoFileModel>> call(FragmentActivity activity) {
                        LinkedHashMap<String, ArrayList<PhotoFileModel>> albumMap;
                        // Any throwable from the scan is printed and replaced by an empty map, so
                        // the subscriber still runs and simply shows no rows.
                        try {
                            albumMap = scanPhotoAlbums(activity);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            albumMap = new LinkedHashMap<>();
                        }
                        return albumMap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LinkedHashMap<String, ArrayList<PhotoFileModel>>>() {
                    @Override
                    public void call(LinkedHashMap<String, ArrayList<PhotoFileModel>> map) {
                        // The map is kept so onItemClick can fetch a folder's list by the row's
                        // dir path.
                        albumPhotoMap = map;
                        for (String keyName : albumPhotoMap.keySet()) {
                            List<PhotoFileModel> filters = albumPhotoMap.get(keyName);
                            // Empty lists are skipped, so the "最近" row is missing when it gathered
                            // nothing, and row 0 is then an ordinary folder.
                            if (filters == null || filters.size() <= 0) {
                                continue;
                            }
                            // The display name is the text after the last "/":
                            // "/sdcard/DCIM/Camera" gives "Camera". "最近" has no "/", so
                            // lastIndexOf returns -1, the start becomes 0 and the whole key is
                            // kept.
                            String cameraDesName = keyName.substring(keyName.lastIndexOf("/") + 1, keyName.length());
                            // The cover is the first item added for that folder; pictures go in
                            // before videos, each in descending _id order. The count is the list
                            // size.
                            PhotoFileDirModel photoFileDirModel
                                    = new PhotoFileDirModel(filters.get(0).filePath,
                                    cameraDesName,
                                    keyName,
                                    filters.size());
                            albumDirs.add(photoFileDirModel);
                        }
                        albumAdapter.replaceAll(albumDirs);
                    }
                });
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {

        // Opens the detail screen at once with a null list, before any album rows exist; the try
        // keeps a routing failure from stopping the rest of the setup.
        try {
            openAlbumDetail(null);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Both buttons must be found before setSendText below, which writes to each.
        mSendBtn = (Button) mainView.findViewById(R.id.confirm_btn);
        mPreviewBtn = (TextView) mainView.findViewById(R.id.preview_btn);

        recyclerView = (RecyclerView) mainView.findViewById(R.id.recycler_view);

        // This builds the RecyclerView and its adapter. It must run before
        // loadAlbums, whose result callback calls albumAdapter.replaceAll.
        initAlbumList();

        loadAlbums();

        mPreviewBtn.setOnClickListener(this);
        mSendBtn.setOnClickListener(this);

        // Starts both labels at the size of mSelectData, which initData left empty, so 0.
        setSendText(mSelectData.size());
    }

    private void initAlbumList() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        albumAdapter = new PhotoDirAdapter(recyclerView);

        // containVideo is handed to the adapter before the adapter is attached.
        albumAdapter.setContainVideo(containVideo);
        recyclerView.setAdapter(albumAdapter);

        // Row taps come back to onItemClick.
        albumAdapter.setOnItemClickListener(this);
    }

    @Override
    void onRotateImageCompleted() {
        // A crop type above 0 sends the first selected path to the clip screen; otherwise the
        // selection is posted back as the result.
        if (mCropType > 0) {
            doClip();
        } else {
            sendResult();
        }
    }

    @Override
    public void setSendText(int num) {
        // The preview label shows the selected count; the send label shows that count against
        // mMaxPicNum, e.g. 2 and 9.
        mPreviewBtn.setText(getString(R.string.photo_preview_num, num));
        mSendBtn.setText(getString(R.string.actionbar_photo_send_btn, num, mMaxPicNum));
    }

    private void openAlbumDetail(ArrayList<PhotoFileModel> photoFileModels) {
        // The photo list travels through PhotoDataHolder, not the bundle; the bundle carries only
        // the key, paths, limits and flags.
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.from.key", mContextKey);
        PhotoDataHolder.getInstance().setData(photoFileModels);
        // mSelectData is passed so the detail screen starts from the current selection.
        bundle.putStringArrayList("intent.extra.picture.select.path.array", mSelectData);
        bundle.putInt("intent.extra.max.picture.number", mMaxPicNum);
        bundle.putInt("intent.extra.album.need.crop", mCropType);
        bundle.putInt("intent.extra.selected.picture.number", selectedCount);
        bundle.putBoolean("intent.extra.is.show.video", containVideo);
        // 打开相册详情
        RouteManager.getInstance().openAlbumDetail(getContext(), bundle);
    }

    @Override
    public void onItemClick(View view, Object obj, int position) {
        // Taps that arrive while the fragment is paused are dropped.
        if (!isActivityVisible()) return;
        // The row position indexes albumDirs, whose dir path is the key into albumPhotoMap; for
        // the recent row that key is "最近".
        String dirPath = albumDirs.get(position).getDirPath();
        openAlbumDetail(albumPhotoMap.get(dirPath));
        // Position 0 is logged as the recent row, which holds only when "最近" was not skipped for
        // being empty.
        if (position == 0) {
            UMengEventUtils.onEvent("photo_album_last");
        } else {
            UMengEventUtils.onEvent("photo_album_content");
        }
    }

    @Subscribe(tags = {@Tag("tag.clip.photo.saved")})
    @Keep
    public void onClipPhotoSaved(Bundle bundle) {
        // Only the instance whose context key matches the bundle's from key closes; album flows
        // for other callers are ignored.
        if (mContextKey.equals(bundle.getString("intent.extra.from.key"))) {
            getContext().finishWithoutTransition();
        }
    }

    @Subscribe(tags = {@Tag("tag.finish.album.list.activity")})
    @Keep
    public void onCloseAlbumListActivity(String key) {
        if (mContextKey.equals(key)) {
            getContext().finishWithoutTransition();
        }
    }

    @Subscribe(tags = {@Tag("tag.album.select.back")})
    @Keep
    public void onSelectBack(Bundle bundle) {
        // This event carries its key under "intent.extra.picture.select.context.key", not the from
        // key used by onClipPhotoSaved.
        if (mContextKey.equals(bundle.getString("intent.extra.picture.select.context.key"))) {
            // Replaces the whole selection with the list from the detail screen, then redraws the
            // rows and labels to match.
            mSelectData = bundle.getStringArrayList("intent.extra.picture.select.path.array");
            albumAdapter.notifyDataSetChanged();
            setSendText(mSelectData.size());
        }
    }

    /**
     * 扫描图片
     */
    private LinkedHashMap<String, ArrayList<PhotoFileModel>> scanPhotoAlbums(Context context) {
        // The insertion order of this map is the row order. "最近" is put first with the still empty
        // collection, which is filled in place at the end, so it stays the first key.
        LinkedHashMap<String, ArrayList<PhotoFileModel>> recentPictureMap = new LinkedHashMap<String, ArrayList<PhotoFileModel>>();

        //照片
        ArrayList<PhotoFileModel> pictureCollection = new ArrayList<PhotoFileModel>();
        //视频
        ArrayList<PhotoFileModel> videoCollection = null;
        //最近，图片+视频
        final ArrayList<PhotoFileModel> collection = new ArrayList<PhotoFileModel>();

        final String KEY_RECENT = "最近";
        recentPictureMap.put(KEY_RECENT, collection);

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor;
        // Newest rows come first by _id, so the caps of 100 below keep the highest ids.
        String orderByDate = "_id DESC";
        String[] columns = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.MIME_TYPE, MediaStore.Images.ImageColumns.DATE_TAKEN};
        // Only rows with a jpeg, jpg, png or gif MIME type are returned.
        cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/jpg", "image/png", "image/gif"},
                orderByDate);
        if (null != cursor) {
            long existsTimeCost = 0;
            long startQueryTime = System.currentTimeMillis();
            int photoCount = 0;
            while (cursor.moveToNext()) {
                String imagePath = cursor.getString
                        (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                String id = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                String title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE));
                String mimiType = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE));
                long dateTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));

                // 耗时统计

                long startExistsTime = System.currentTimeMillis();
                // Rows with no path, or whose file no longer exists, are skipped but still counted
                // in photoCount; the exists timing adds up only files that passed.
                if (imagePath == null || !new File(imagePath).exists()) {
                    photoCount++;
                    continue;
                }
                existsTimeCost = existsTimeCost + (System.currentTimeMillis() - startExistsTime);
                // This gives the parent directory, e.g. "/sdcard/DCIM/Camera/a.jpg" becomes
                // "/sdcard/DCIM/Camera". A path with no "/" throws here, and the catch in
                // loadAlbums turns that into an empty map.
                String dirPath = imagePath.substring(0, imagePath.lastIndexOf("/"));
                // A file directly under the root, such as "/a.jpg", gives an empty dir path and
                // ends the scan at once. The map is returned as gathered so far, with the recent
                // list still empty and no videos scanned.
                if (TextUtils.isEmpty(dirPath)) {
                    return recentPictureMap;
                }
                // Each folder list keeps cursor order, so newest first.
                if (recentPictureMap.containsKey(dirPath)) {
                    recentPictureMap.get(dirPath).add(new PhotoFileModel(id, imagePath, title, mimiType, dateTime));
                } else {
                    ArrayList<PhotoFileModel> list = new ArrayList<PhotoFileModel>();
                    list.add(new PhotoFileModel(id, imagePath, title, mimiType, dateTime));
                    recentPictureMap.put(dirPath, list);
                }
                // 最近图片最多取 100 张
                if (pictureCollection.size() < 100) {
                    pictureCollection.add(new PhotoFileModel(id, imagePath, title, mimiType, dateTime));
                }
                photoCount++;
            }
            cursor.close();
            Timber.i("处理照片 " + photoCount + " 张");
            Timber.i("判断存在耗时 " + existsTimeCost + " ms");
            Timber.i("获取图片共耗时 " + (System.currentTimeMillis() - startQueryTime) + " ms");
        }
        if (containVideo) {
            videoCollection = new ArrayList<PhotoFileModel>();
            // Videos are queried with no filter, newest first; each is appended to its folder list
            // after that folder's pictures.
            cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.MIME_TYPE,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.RESOLUTION,
                    MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.SIZE}, null, null, "_id DESC");
            if (null != cursor) {
                while (cursor.moveToNext()) {
                    String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String id = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    // getColumnIndexOrThrow throws if a column is missing, and loadAlbums turns
                    // that into an empty map.
                    String mediaType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                    long dateTaken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                    String resolution = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.RESOLUTION));
                    long duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                    long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                    if (imagePath == null || !new File(imagePath).exists()) {
                        continue;
                    }
                    String dirPath = imagePath.substring(0, imagePath.lastIndexOf("/"));
                    if (TextUtils.isEmpty(dirPath)) {
                        return recentPictureMap;
                    } else {
                        // A VideoFileModel is stored as a PhotoFileModel, so folder lists and the
                        // recent list mix both kinds.
                        VideoFileModel videoFileModel = new VideoFileModel(id, imagePath, mediaType,
                                title, dateTaken, resolution, duration, size);
                        if (imagePath.contains("4399Game/video")) {
                            videoFileModel.isTakenByGameCenter = true;
                        }
                        if (recentPictureMap.containsKey(dirPath)) {
                            recentPictureMap.get(dirPath).add(videoFileModel);
                        } else {
                            ArrayList<PhotoFileModel> list = new ArrayList<PhotoFileModel>();
                            list.add(videoFileModel);
                            recentPictureMap.put(dirPath, list);

                        }
                        // 最近视频最多取 100 个
                        if (videoCollection.size() < 100) {
                            videoCollection.add(videoFileModel);
                        }
                    }
                }
                cursor.close();
            }
            // 按 id 从大到小合并图片和视频，最多 100 个
            int j = 0;
            int k = 0;
            // Each pass adds one item, and the loop stops after 100. If one list runs out first,
            // the whole rest of the other is appended and the loop ends.
            for (int i = 0; i < 100; i++) {
                if (j == pictureCollection.size()) {
                    for (; k < videoCollection.size(); k++) {
                        collection.add(videoCollection.get(k));
                    }
                    break;
                }
                if (k == videoCollection.size()) {
                    for (; j < pictureCollection.size(); j++) {
                        collection.add(pictureCollection.get(j));
                    }
                    break;
                }
                // Ids are parsed from the cursor strings; a NumberFormatException here reaches the
                // catch in loadAlbums, giving an empty map.
                if (Long.parseLong(pictureCollection.get(j).id) > Long.parseLong(videoCollection.get(k).id)) {
                    collection.add(pictureCollection.get(j));
                    j++;
                } else {
                    collection.add(videoCollection.get(k));
                    k++;
                }
            }
        } else {
            // Without videos, the recent list is just the first 100 pictures at most, newest
            // first.
            collection.addAll(pictureCollection);
        }
        return recentPictureMap;
    }
}
