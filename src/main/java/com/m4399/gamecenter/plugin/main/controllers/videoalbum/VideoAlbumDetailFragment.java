/*
 * Lists the device's video files from MediaStore in a three-column grid. The query runs on an IO
 * thread, and the result is applied on the main thread as either the grid or an empty view.
 * Tapping an item runs size, duration and legality checks. A clip that passes opens the preview
 * with request code 3001, passing on the fromKey and fromLongClick values read in initData. The
 * fragment registers with the RxBus in onCreate and unregisters in onDestroy. In between it
 * listens for a finish tag and closes only when the payload matches its own fromKey.
 */
package com.m4399.gamecenter.plugin.main.controllers.videoalbum;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.BitmapCache;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.videoalbum.VideoFileModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：本地视频列表Fragment类
 */
public class VideoAlbumDetailFragment extends BaseFragment
        implements Toolbar.OnMenuItemClickListener, RecyclerQuickAdapter.OnItemClickListener {

    private RecyclerView videoList;
    private TextView emptyView;
    private RecyclerView.LayoutManager layoutManager;
    private VideoAlbumDetailAdapter adapter;
    /**
     * Starts as an empty list and is replaced wholesale by showVideos once the query returns.
     */
    private ArrayList<VideoFileModel> videoFiles;
    /**
     * Read from the launch extras. It is sent on to the preview and compared with the RxBus finish
     * payload to decide whether this screen should close.
     */
    private String fromKey;
    private boolean fromLongClick;

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        // Navigation and the cancel menu item both finish the host instead of popping the
        // fragment.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    getContext().finish();
                }
            }
        });
        getToolBar().setTitle(getString(R.string.video_album_back));
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_video_album_detail;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_cancel:
                getContext().finish();
                break;
        }
        // Returns false even after handling menu_cancel.
        return false;
    }

    @Override
    protected void initData(final Bundle bundle) {
        // The bundle comes from the activity's intent extras, so a missing key gives null for
        // fromKey and false for fromLongClick.
        fromKey = bundle.getString("intent.extra.from.key");
        fromLongClick = bundle.getBoolean("intent.extra.record.video.from.long.click");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering is what lets the @Subscribe method receive the finish tag. onDestroy undoes
        // it.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears Glide's and BitmapCache's memory caches when the list is destroyed.
        Glide.get(getContext()).clearMemory();
        BitmapCache.get().releaseMemoryCache();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_video_album_detail;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        emptyView = (TextView) mainView.findViewById(R.id.tv_video_album_detail_empty);
        videoList = (RecyclerView) mainView.findViewById(R.id.video_list);
        // The grid has three columns.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        videoList.setLayoutManager(layoutManager);
        videoList.setHasFixedSize(true);


        videoFiles = new ArrayList<>();
        // observeOn(Schedulers.io()) moves the map, and so the MediaStore query, off the caller's
        // thread. The second observeOn brings the result back to the main thread before any view
        // is touched.
        Observable.just(getActivity()).observeOn(Schedulers.io()).map(new Func1<FragmentActivity, ArrayList<VideoFileModel>>() {
            @Override
            public ArrayList<VideoFileModel> call(FragmentActivity activity) {
                return queryLocalVideos(activity);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayList<VideoFileModel>>() {
            @Override
            public void call(ArrayList<VideoFileModel> queryLocalVideos) {
                // An empty result, for example when no rows survive the file-exists filter, shows
                // the empty text instead of the grid.
                if(queryLocalVideos.size()>0){
                    videoList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    showVideos(queryLocalVideos);
                }else {
                    videoList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }, new Action1<Throwable>() {
            // Any error thrown during the query, such as one from getColumnIndexOrThrow, is
            // treated like an empty result.
            @Override
            public void call(Throwable throwable) {
                videoList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Each call builds a new adapter over the given list and attaches this fragment as its click
     * listener.
     */
    private void showVideos(ArrayList<VideoFileModel> list) {
        videoFiles = list;
        adapter = new VideoAlbumDetailAdapter(videoList, videoFiles);
        adapter.setOnItemClickListener(this);
        videoList.setAdapter(adapter);
    }

    private ArrayList<VideoFileModel> queryLocalVideos(final Context context) {
        final ArrayList<VideoFileModel> videoFiles = new ArrayList<>();
        String[] projection = new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns._ID
                , MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.MIME_TYPE
                , MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.Media.RESOLUTION, MediaStore.Video.Media.DATE_TAKEN
                , MediaStore.Video.Media.SIZE
        };
        // No selection is given, so every external video row is returned, sorted newest first by
        // DATE_TAKEN.
        Cursor query = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                , projection, null, null, MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC");
        // A null cursor yields an empty list, which the subscriber shows as the empty view.
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    String path = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    // Rows whose path is empty or whose file no longer exists on disk are skipped,
                    // so stale index entries never reach the grid.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        VideoFileModel file = new VideoFileModel();
                        file.id = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.VideoColumns._ID));
                        file.filePath = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                        file.mimeType = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE));
                        file.title = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
                        file.date = query.getLong(query.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));
                        file.mResolution = query.getString(query.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.RESOLUTION));
                        file.mDuration = query.getLong(query.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                        file.mSize = query.getLong(query.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE));
                        // The flag is set from a plain substring match on the file path. It
                        // changes the minimum duration check in onItemClick.
                        if (path.contains("4399Game/video")) {
                            file.isTakenByGameCenter = true;
                        }
                        videoFiles.add(file);
                    }
                } while (query.moveToNext());
            }
            query.close();
        }
        return videoFiles;
    }

    @Override
    public void onItemClick(View view, Object o, int position) {
        VideoFileModel fileModel = (VideoFileModel) o;
        // Checks run in order and the first that fails shows its toast. MediaStore durations are
        // in milliseconds, so the limit is 180500 ms, which is 3 minutes plus 0.5 s. A 1500 ms
        // clip passes if isTakenByGameCenter is set, because only 1000 ms or less is too short for
        // those clips. The same clip is rejected otherwise, since other clips need at least 2000
        // ms. The size limit is 100 * 1024 * 1024 = 104,857,600 bytes.
        if (!fileModel.isLegal()) {
            ToastUtils.showToast(getContext(), R.string.toast_video_file_unavailable);
        } else if (fileModel.mDuration > 180500L) {
            ToastUtils.showToast(getContext(), R.string.str_video_too_long);
        } else if (!fileModel.isTakenByGameCenter && fileModel.mDuration < 2000L) {
            ToastUtils.showToast(getContext(), R.string.str_video_too_short);
        } else if (fileModel.isTakenByGameCenter && fileModel.mDuration <= 1000) {
            ToastUtils.showToast(getContext(), R.string.str_video_too_short);
        } else if (fileModel.mSize > 100 * 1024 * 1024) {
            ToastUtils.showToast(getContext(), R.string.str_video_too_large);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("intent.extra.record.video.from.long.click", fromLongClick);
            bundle.putString("intent.extra.from.key", fromKey);
            bundle.putParcelable("intent.extra.zone.video.preview.source.local", fileModel);
            // The value 1 is sent together with the local parcelable VideoFileModel under the
            // preview source keys.
            bundle.putInt("intent.extra.zone.video.preview.source.type", 1);
            // Request code 3001 returns through the activity's onActivityResult, which forwards to
            // this fragment.
            RouteManager.getInstance().openVideoPreview(getContext(), bundle, 3001);
        }
    }

    /**
     * 关闭本地视频列表
     */
    @Subscribe(tags = {@Tag("tag.finish.video.album.list.activity")})
    @Keep
    public void onFinishVideoAlbumListDetail(String fromKey) {
        // Only the instance whose fromKey equals the payload closes, so other instances listening
        // on the same tag stay open. It finishes without a transition.
        if (this.fromKey.equals(fromKey)) {
            getContext().finishWithoutTransition();
        }
    }

}
