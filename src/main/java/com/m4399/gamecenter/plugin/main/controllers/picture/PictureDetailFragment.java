/*
 * Shows a ViewPager of pictures built from intent extras, with save actions and, for the owning
 * user, a delete action. initData reads the extras, turns user photo models into URLs except for
 * type 4, and closes the activity if no URL is left. initView then chooses which buttons to show
 * and calls initPager, which creates or refreshes the PictureAdapter and selects the start page
 * once the pager is laid out. PageChangeListener keeps the current index, which the counter, save
 * and delete all read. Saving downloads on an IO thread and reports on the main thread. Deleting
 * goes through the router and completes when an RxBus result arrives; the two lists are then
 * trimmed together and the pager is rebuilt.
 */
package com.m4399.gamecenter.plugin.main.controllers.picture;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Keep;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.MediaIntentUtils;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.user.UserPhotoModel;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.gamecenter.plugin.main.views.picture.PreviewLayout;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.StatusBarHelper;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.io.File;
import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 相册详情
 */
public class PictureDetailFragment extends BaseFragment implements
        View.OnClickListener, SaveButtonHideListener, PreviewLayout.OnViewTapListener, PreviewLayout.OnGameHubGifLoadListener {

    /**
     * 相册类型
     * 图片list
     */
    private int pictureType;
    private ArrayList<String> urlList;
    private ArrayList<Integer> gifPositionList;
    /**
     * Positions whose GIF failed to load, held without duplicates; landing on one of them shows a
     * failure toast.
     */
    private ArrayList<Integer> failedGifPositions = new ArrayList<>();
    /**
     * Created once and reused, so the same tracked index carries across pager rebuilds after a
     * delete.
     */
    PageChangeListener pageChangeListener;

    /**
     * 保存按钮（上部）、保存按钮（底部）、删除按钮
     */
    private ImageButton saveButton, saveButtonBottom, deleteButton;
    private TextView pictureNumberText;
    private ViewPager viewPager;
    private int position;
    private boolean hasUserPhotos = false;//是否传入了用户照片列表
    private ArrayList<UserPhotoModel> userPhotoModels;

    private String userId;//用户id
    private String userNick;//用户昵称
    private PictureAdapter pictureAdapter;
    private RelativeLayout editView;
    private CommonLoadingDialog loadingDialog;

    private boolean isShowPreview = false;
    /**
     * When true the toolbar is hidden and only the top save button is offered; when false the
     * toolbar and the bottom edit bar are shown.
     */
    private boolean fullScreen = true;

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // The title is formatted from the remark RemarkManager returns for userId and userNick.
        getToolBar().setTitle(getString(R.string.user_homepgae_photo_title, RemarkManager.getRemark(userId, userNick)));
        getPageTracer().setTraceTitle("相册[uid=" + userId + "]");
        getToolBar().setVisibility(fullScreen ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initData(Bundle bundle) {
        //是否显示预览相册
        isShowPreview = bundle.getBoolean("intent.extra.picture.is.show.preview", false);
        //是否全屏
        fullScreen = bundle.getBoolean("intent.extra.full.screen", true);
        //用户id
        userId = bundle.getString("intent.extra.goto.user.homepage.photodetail.id");
        //用户昵称
        userNick = bundle.getString("intent.extra.goto.user.homepage.title.nick");
        //图片位置
        position = bundle.getInt("intent.extra.picture.detail.position", 0);
        //图片类型
        pictureType = bundle.getInt("intent.extra.picture.detail.type", 0);
        //传递的URL列表，字符串列表
        urlList = bundle.getStringArrayList("intent.extra.picture.url.list");
        //GIF图片位置列表
        gifPositionList = bundle.getIntegerArrayList("intent.extra.gif.picture.position.list");
        //用户照片列表
        userPhotoModels = (ArrayList<UserPhotoModel>) bundle.getSerializable("intent.extra.user_photo_models");
        hasUserPhotos = userPhotoModels != null;
        // Type 4 keeps the URL list passed directly, even when photo models are present.
        if (hasUserPhotos && pictureType != 4) {
            //用户个人相册的传递为对象列表，需要转换为字符串列表
            urlList = toUrlList(userPhotoModels);
        }
        // An empty or missing list closes the activity here, and later code indexes urlList
        // without checking it again.
        if (urlList == null || urlList.size() <= 0) {
            getContext().finish();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits delivery of onPhotoDeleteResult
        // to the fragment's lifetime.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * 将用户照片对象模型列表转换为字符串列表
     *
     * @param photos
     * @return
     */
    private ArrayList<String> toUrlList(ArrayList<UserPhotoModel> photos) {
        // One URL per model, in the same order, so index i in urlList matches index i in
        // userPhotoModels; delete and removal depend on that.
        ArrayList<String> listItems = new ArrayList<>();
        for (UserPhotoModel userPhoto : photos) {
            listItems.add(userPhoto.getUrl());
        }
        return listItems;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_picture_detail;
    }

    @Override
    protected void initView(ViewGroup contentView, Bundle savedInstanceState) {
        loadingDialog = new CommonLoadingDialog(getContext());
        viewPager = (ViewPager) mainView.findViewById(R.id.picture_viewpager);
        saveButton = (ImageButton) mainView.findViewById(R.id.mPictureSave);
        saveButtonBottom = (ImageButton) mainView.findViewById(R.id.mPhotoSaveBottom);
        deleteButton = (ImageButton) mainView.findViewById(R.id.mPhotoDeleteBtn);
        pictureNumberText = (TextView) mainView.findViewById(R.id.tv_show_picture_number);
        editView = (RelativeLayout) mainView.findViewById(R.id.edit_view);

        saveButton.setOnClickListener(this);

        // 状态栏透明时调整保存按钮的位置
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (getContext().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) {
            try {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 54), DensityUtils.dip2px(getContext(), 56) + StatusBarHelper.getStatusBarHeight(getContext()) * 2);
                lp.gravity = Gravity.END;
                saveButton.setLayoutParams(lp);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (pictureType == 4) {
            //大头像
            saveButton.setVisibility(View.GONE);
            saveButtonBottom.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
        } else {
            if (fullScreen) {
                saveButton.setOnClickListener(this);
                saveButton.setVisibility(View.VISIBLE);
                saveButtonBottom.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                editView.setVisibility(View.GONE);

                // In full screen, type 7 also hides the top save button.
                if (pictureType == 7) {
                    saveButton.setVisibility(View.GONE);
                } else {
                    saveButton.setVisibility(View.VISIBLE);
                }
            } else {
                saveButtonBottom.setOnClickListener(this);
                editView.setVisibility(View.VISIBLE);
                saveButtonBottom.setVisibility(View.VISIBLE);
                saveButton.setVisibility(View.GONE);
                // Delete is offered only when the id from UserCenterManager.getPtUid() equals the
                // userId extra.
                if (UserCenterManager.getPtUid().equals(userId)) {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(this);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }

            }
        }
        initPager(position);
        if (pictureNumberText != null) {
            if (fullScreen && pictureType != 4) {
                // The counter appears in full screen for types other than 4, and only when the
                // list does not hold exactly one picture.
                if (urlList != null && urlList.size() != 1) {
                    pictureNumberText.setVisibility(View.VISIBLE);
                } else {
                    pictureNumberText.setVisibility(View.GONE);
                }
            } else {
                pictureNumberText.setVisibility(View.GONE);
            }
        }
    }

    private void initPager(final int position) {
        // Lazy creation keeps one listener object, and its current index, across repeated
        // initPager calls.
        if (pageChangeListener == null) {
            pageChangeListener = new PageChangeListener();
        }
        setupAdapter(position);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pictureAdapter);
        viewPager.setPageMargin(DensityUtils.dip2px(getActivity(), 15));
        // Posting waits until the pager is laid out. onPageSelected is also called directly
        // because setCurrentItem may not report a selection, for example when the target is
        // already page 0, and the counter and index would then stay unset.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(position, false);
                pageChangeListener.onPageSelected(position);
            }
        });
    }

    /***
     * 初始化或更新适配器
     * @param position 选中的位置
     */
    private void setupAdapter(int position) {
        int w = DeviceUtils.getDeviceWidthPixels(getContext());
        int h = DeviceUtils.getDeviceHeightPixels(getContext());
        // Type 3 subtracts the toolbar height plus 52dp. Example: 1920px minus a 168px toolbar
        // minus 156px (52dp at 3x) gives 1596px.
        if (pictureType == 3) {
            h -= getToolBar().getHeight() + DensityUtils.dip2px(getContext(), 52);
        }
        // The first call configures everything; later calls, made after a delete, only hand over
        // the new URL list, which the adapter copies and announces.
        if (pictureAdapter == null) {
            pictureAdapter = new PictureAdapter(getContext());
            pictureAdapter.setData(urlList);
            pictureAdapter.setViewTapListener(this);
            pictureAdapter.setGameHubGifLoadListener(this);
            pictureAdapter.setSaveButtonHideListener(this);
            pictureAdapter.setDeviceSize(w, h);
            pictureAdapter.setDefaultPosition(position);
            pictureAdapter.setIsShowPreview(isShowPreview);
            pictureAdapter.setPictureType(pictureType);
            if (pictureType == 5) {
                pictureAdapter.setGifPositionList(gifPositionList);
            }
        } else {
            pictureAdapter.setUrlSource(urlList);
        }
        // Keeps one page on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onTapClick() {
        // Tapping a picture closes the activity.
        getContext().finish();
    }

    @Override
    public void onHideSaveBtn() {
        // Hides only the top save button; the bottom one is left unchanged.
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public void onGameHubGifLoadSuccess(int position) {
        if (failedGifPositions.contains(position)) {
            // Casting to Integer selects remove(Object), not remove(int index); remove(3) would
            // drop the element at index 3 instead of the value 3.
            failedGifPositions.remove((Integer)position);
        }
    }

    @Override
    public void onGameHubGifLoadFail(int position) {
        if (!failedGifPositions.contains(position)) {
            failedGifPositions.add(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mPictureSave:
            case R.id.mPhotoSaveBottom:
                UMengEventUtils.onEvent("photo_view_detail_save", "按钮保存");
                savePicture();
                break;
            case R.id.mPhotoDeleteBtn:
                deletePhoto();
                break;
            default:
                break;
        }
    }

    /**
     * 图片保存：异步保存
     */
    private void savePicture() {
        if (pageChangeListener == null) {
            return;
        }
        String sourceUrl = "";
        // sourceUrl is read only when the current index lies inside the list.
        if (urlList != null && urlList.size() != 0 && (pageChangeListener.getCurrentPosition() < urlList.size())) {
            // pageChangeListener.getCurrentPosition()为0，1...   urlList.size()为 1，2...
            sourceUrl = urlList.get(pageChangeListener.getCurrentPosition());
        }
        // The target path is fixed on the main thread, and final copies are captured by the
        // callbacks below.
        final String savePath = ImageUtils2.getPictureSavePath(getSaveFileName(sourceUrl));
        final String realSourceUrl = sourceUrl;
        // The download and copy in map run on the IO scheduler; the toast and gallery update run
        // back on the main thread.
        Observable.just(getActivity())
                .observeOn(Schedulers.io())
                .map(new Func1<FragmentActivity, Boolean>() {
                    @Override
                    public Boolean call(FragmentActivity activity) {
                        return copyInBackground(activity);
                    }

                    public Boolean copyInBackground(FragmentActivity activity) {
                        return copyPictureTo(activity, realSourceUrl, savePath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        showResult(result);
                    }

                    public void showResult(Boolean result) {
                        if (result) {
                            String showDirectory;
                            showDirectory = "/Pictures";
                            String savedHint = "图片已保存（手机相册%1$s）";
                            // The string resource is read only while the fragment is attached;
                            // otherwise the literal format is used, with %1$s filled by
                            // "/Pictures" either way.
                            if (isAdded()) {
                                savedHint = getString(R.string.pic_save_successed);
                            }
                            ToastUtils.showToast(getContext(), String.format(savedHint, showDirectory));
                            // 更新相册
                            MediaIntentUtils.addMediaToGallery(savePath);
                        } else {
                            ToastUtils.showToast(getContext(), R.string.pic_save_failed);
                        }
                    }
                });
    }

    private String getSaveFileName(String sourceUrl) {
        //保存文件时使用的合法扩展名
        String extension = ".jpg";
        // Example: type 5 with the current index in the GIF list gives ".gif", as does a URL
        // ending in "A.GIF" (checked case-insensitively); anything else gives ".jpg".
        if (pictureType == 5 &&
                gifPositionList != null && pageChangeListener != null && gifPositionList.contains(pageChangeListener.getCurrentPosition())) {
            //使用了GIF的文件
            extension = ".gif";
        } else if (sourceUrl.toLowerCase().endsWith(".gif")) {
            extension = ".gif";
        }
        // The name is the current milliseconds plus the URL's MD5 plus the extension, so saving
        // the same URL twice gives two different files.
        return System.currentTimeMillis() + AppNativeHelper.getMd5(sourceUrl) + extension;
    }

    private boolean copyPictureTo(Context context, String sourceUrl, String targetPath) {
        boolean ret = false;
        try {
            Timber.d("targetPath : " + targetPath);
            // get() blocks until the downloaded file is ready, which is acceptable because this
            // runs on the IO thread. Any throwable leaves the result false.
            String srcPath = ((File) Glide.with(context).load(sourceUrl).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get()).getPath();
            ret = ImageUtils2.copyAndSavePicture(context, srcPath, targetPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }


    private void deletePhoto() {
        // Only the delete request is sent here; the lists are trimmed later, when the result event
        // arrives.
        int cuItem = pageChangeListener.getCurrentPosition();
        int deleteId = userPhotoModels.get(cuItem).getId();
        loadingDialog.show(getResources().getString(R.string.loading_del_photo));
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.user.delete.photo.ids", String.valueOf(deleteId));
        RouteManager.getInstance().doUserPhotoDelete(getContext(), bundle);
    }

    private void removeCurrentPicture() {
        int cuItem = pageChangeListener.getCurrentPosition();
        String url = urlList.get(cuItem);
        // The locally saved copy is located from the URL with a .gif or .jpg extension. If that
        // file is deleted, a media-mounted intent is sent through the local broadcast manager.
        String localPath = ImageUtils2.getSavePicPath(url, url.toLowerCase().endsWith(".gif") ? ".gif" : ".jpg");
        if (FileUtils.deleteFile(localPath)) {
            Uri uri = Uri.parse("file://" + Environment.getExternalStorageDirectory());
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
        // Both lists lose the same index, so they stay aligned.
        urlList.remove(cuItem);
        userPhotoModels.remove(cuItem);
        if (urlList.size() == 0) {
            getActivity().finish();
        } else {
            // Example with 5 pictures: deleting index 4 leaves 4, so cuItem equals the size and
            // index 3 is shown. Deleting index 2 rebuilds at index 2, which now holds the former
            // index 3.
            if (cuItem == 0) {
                initPager(0);
            } else {
                if (cuItem == urlList.size()) {
                    initPager(cuItem - 1);
                } else {
                    initPager(cuItem);
                }
            }
        }
    }

    @Subscribe(tags = {@Tag("tag.send.user.photo.delete.result")})
    @Keep
    public void onPhotoDeleteResult(final Bundle bundle) {
        // The dialog is dismissed only while the activity is alive and the dialog is showing.
        if (getContext() != null && !getContext().isFinishing() && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        int state = bundle.getInt("intent.extra.user.photo.delete.state");
        // Only state 1 removes the picture; any other state leaves both lists unchanged.
        if (state == 1) {
            removeCurrentPicture();
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /** 当前位置 */
        private int currentPosition;

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // The counter is 1-based; index 2 of 5 pictures shows "3 / 5".
            pictureNumberText.setText((currentPosition + 1) + " / " + urlList.size());
            if (failedGifPositions.contains(currentPosition)) {
                ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getResources().getString(R.string.load_image_failure));
            }
        }

        public int getCurrentPosition() {
            return currentPosition;
        }
    }
}
