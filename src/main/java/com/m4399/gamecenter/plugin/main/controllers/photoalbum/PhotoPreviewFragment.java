/*
 * Full-screen pager preview of local album images that lets the user tick images into the shared
 * selection list mSelectData, capped at maxPictureNumber. The paths, initial selection, start
 * index, caller key and crop mode all come from the argument Bundle in initData. Selection changes
 * are posted over RxBus as they happen and again on back. Confirming hands the selection to
 * startRotateImage. The onRotateImageCompleted override then either opens the clip screen or posts
 * the finish events and closes. RxBus subscriptions, filtered by fromKey, close this screen when
 * the clip is saved or when asked to finish.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.util.ImageUtils2;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.SwipeableViewPager;

import java.util.ArrayList;

public class PhotoPreviewFragment extends BaseAlbumFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ArrayList<String> photoPaths;
    private int currentIndex;
    /**
     * Cached size of photoPaths, used in the "index of count" text.
     */
    private int photoCount = 0;

    /**
     * 0 means no crop. Any positive value sends confirm to the clip screen, and 1 also passes the
     * user's headgear id.
     */
    private int needCrop;

    private String fromKey;
    /**
     * Set only when a tick actually adds or removes a path; onBack reports it to the caller.
     */
    private boolean selectionChanged = false;

    private TextView pageIndexText;
    private Button confirmButton;
    private SwipeableViewPager viewPager;
    private CheckBox selectCheckBox;

    private int maxPictureNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe methods below run only
        // while the fragment is alive.
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        Glide.get(getContext()).clearMemory();
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_local_album_preview;
    }

    @Override
    protected boolean isSupportToolBar() {
        return false;
    }

    @Override
    protected void initData(Bundle bundle) {
        photoPaths = bundle.getStringArrayList("intent.extra.album.list");
        mSelectData = bundle.getStringArrayList("intent.extra.album.pic.select");
        fromKey = bundle.getString("intent.extra.from.key");
        // Defaults to one picture when the caller gives no limit.
        maxPictureNumber = bundle.getInt("intent.extra.max.picture.number", 1);

        needCrop = bundle.getInt("intent.extra.album.need.crop", 0);
        // With nothing to preview, the screen reports back through onBack and closes at once.
        // currentIndex and photoCount keep their defaults in that case.
        if (photoPaths == null || photoPaths.size() == 0) {
            ToastUtils.showToast(getContext(), R.string.toast_phtoto_send_no_selected);
            onBack();
            getContext().finish();
            return;
        }

        // Must lie within photoPaths, because initView reads photoPaths.get(currentIndex).
        currentIndex = bundle.getInt("intent.extra.album.preview.index", 0);
        photoCount = photoPaths.size();
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // The back arrow reports the selection before finishing, in the same order as the
        // empty-list path in initData.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getContext() != null) {
                    onBack();
                    getContext().finish();
                }
            }
        });
        getToolBar().setTitle(getString(R.string.title_photo));
        initCheckBox();
        // initCheckBox must run first so that selectCheckBox exists before it is added to the
        // toolbar.
        getToolBar().addView(selectCheckBox);
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        // Called here so that selectCheckBox is created before the pager code below uses it.
        initToolBar();
        int deviceWidth = DeviceUtils.getDeviceWidthPixels(getContext());
        int deviceHeight = DeviceUtils.getDeviceHeightPixels(getContext());
        pageIndexText = (TextView) mainView.findViewById(R.id.pic_index);
        viewPager = (SwipeableViewPager) mainView.findViewById(R.id.photo_viewpager);
        confirmButton = (Button) mainView.findViewById(R.id.confirm_btn);


        viewPager.setOffscreenPageLimit(1);
        // Shows a 1-based index, so currentIndex 0 with 5 photos reads as 1 of 5.
        pageIndexText.setText(getString(R.string.local_album_index, currentIndex + 1, photoCount));

        // Pager height is the screen height minus the toolbar height and 60dp. For example, 1920 -
        // 168 - 180 = 1572 px on a density-3 screen.
        if (getToolBar() != null) {
            viewPager.setAdapter(new PhotoPreviewAdapter(getContext(), photoPaths, deviceWidth, deviceHeight - getToolBar().getHeight() - DensityUtils.dip2px(getContext(), 60)));
            viewPager.setCurrentItem(currentIndex);
            // When the start photo is already selected, this turns the box on and runs
            // onCheckedChanged. That call leaves mSelectData unchanged but still updates the
            // button and posts the list.
            selectCheckBox.setChecked(mSelectData.contains(photoPaths.get(currentIndex)));
            // The listener is added after setCurrentItem, so the initial jump does not go through
            // onPageSelected.
            viewPager.addOnPageChangeListener(this);
            confirmButton.setText(getString(R.string.actionbar_photo_send_btn, mSelectData.size(), maxPictureNumber));
            confirmButton.setOnClickListener(this);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A tick always applies to the photo on the current page.
        String selectedItem = photoPaths.get(currentIndex);
        // A GIF whose ImageUtils2.getImageFileSize is above 2048 is refused. Unticking the box
        // then re-enters this method with isChecked false.
        if (isChecked && !TextUtils.isEmpty(selectedItem) && selectedItem.toLowerCase().endsWith(".gif") && ImageUtils2.getImageFileSize(selectedItem) > 2048L) {
            ToastUtils.showToast(getContext(), R.string.str_pic_to_large);
            selectCheckBox.setChecked(false);
        } else if (isChecked && !mSelectData.contains(selectedItem)) {
            if (mSelectData.size() >= maxPictureNumber) {
                ToastUtils.showToast(getContext(), getString(R.string.toast_max_picture_number, maxPictureNumber));
                selectCheckBox.setChecked(false);
            } else {
                mSelectData.add(selectedItem);
                selectionChanged = true;
            }
        } else if (!isChecked && mSelectData.contains(selectedItem)) {
            mSelectData.remove(selectedItem);
            selectionChanged = true;
        }
        confirmButton.setText(getString(R.string.actionbar_photo_send_btn, mSelectData.size(), maxPictureNumber));

        // Posts on every call, even when nothing changed.
        RxBus.get().post("tag.album.preview.select", mSelectData);
    }

    /**
     * Tells the opener, keyed by fromKey, which paths are selected and whether this screen changed
     * them. Its callers finish the activity afterwards themselves.
     */
    public void onBack() {
        Bundle bundleBackData = new Bundle();
        bundleBackData.putString("intent.extra.picture.select.context.key", fromKey);
        bundleBackData.putStringArrayList("intent.extra.picture.select.path.array", mSelectData);
        bundleBackData.putBoolean("intent.extra.picture.select.back.is.select.status.changed", selectionChanged);
        RxBus.get().post("tag.album.select.back", bundleBackData);
    }

    protected void initCheckBox() {
        // Inflated against the toolbar for layout params but not attached, because initToolBar
        // adds it.
        selectCheckBox = (CheckBox) getActivity().getLayoutInflater().inflate(R.layout.m4399_view_album_checkbox, getToolBar(), false);
        selectCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentIndex in step with the pager; the checkbox and confirm both read it.
        currentIndex = position;
        pageIndexText.setText(getString(R.string.local_album_index, currentIndex + 1, photoCount));
        // Syncing the box may fire onCheckedChanged; the else-branches there make this a no-op for
        // the list.
        selectCheckBox.setChecked(mSelectData.contains(photoPaths.get(position)));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    void onRotateImageCompleted() {
        // Only the first selected path is used for clipping.
        if (needCrop > 0) {
            openPhotoClip();
        } else {
            finishWithResult();
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm sends the existing selection. With none selected, it adds the current page's
        // photo and sends that, after the same GIF size check used for ticking.
        if (mSelectData.size() > 0) {
            startRotateImage(mSelectData);
            UMengEventUtils.onEvent("photo_album_preview_confirm", "图片");
        } else {
            if (photoPaths != null && photoPaths.size() > currentIndex && !TextUtils.isEmpty(photoPaths.get(currentIndex))) {
                String selectedItem = photoPaths.get(currentIndex);
                if (selectedItem.toLowerCase().endsWith(".gif") && ImageUtils2.getImageFileSize(selectedItem) > 2048L) {
                    ToastUtils.showToast(getContext(), R.string.str_pic_to_large);
                    return;
                }
                mSelectData.add(photoPaths.get(currentIndex));
                startRotateImage(mSelectData);
                UMengEventUtils.onEvent("photo_album_preview_confirm", "图片");
            }
        }
    }

    private void openPhotoClip() {
        String clipFile = mSelectData.get(0);
        int headgearId = 0;

        // needCrop 1 passes the user's headgear id; other positive modes pass 0.
        if (needCrop == 1) {
            headgearId = UserCenterManager.getHeadGearId();
        }

        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.clip.image.filepath", clipFile);
        bundle.putInt("intent.extra.icon.frame.id", headgearId);
        bundle.putInt("intent.extra.clip.image.type", needCrop);
        bundle.putString("intent.extra.from.key", fromKey);
        // This screen stays open and closes on tag.clip.photo.saved for the same fromKey.
        RouteManager.getInstance().openUserPhotoClip(getContext(), bundle);
    }

    private void finishWithResult() {
        Bundle bundle = new Bundle();
        // Posts the final selection and asks the album list and detail screens of the same fromKey
        // to close, then closes this one.
        bundle.putString("intent.extra.picture.select.context.key", fromKey);
        bundle.putBoolean("intent.extra.picture.select.finish.status", true);
        bundle.putStringArrayList("intent.extra.picture.select.path.array", mSelectData);
        RxBus.get().post("tag.album.finish.select", bundle);
        RxBus.get().post("tag.finish.album.list.activity", fromKey);
        RxBus.get().post("tag.finish.album.detail.activity", fromKey);

        getContext().finish();
    }

    @Subscribe(tags = {@Tag("tag.finish.album.photo.preview.activity")})
    @Keep
    public void onFinishPhotoPreview(String actionKey) {
        // Keys from other album flows are ignored.
        if (fromKey.equals(actionKey)) {
            getContext().finishWithoutTransition();
        }
    }

    @Subscribe(tags = {@Tag("tag.clip.photo.saved")})
    @Keep
    public void onClipPhotoSaved(Bundle bundle) {
        String from_key = bundle.getString("intent.extra.from.key");
        // Closes once the clip screen opened by openPhotoClip for this flow has saved.
        if (this.fromKey.equals(from_key)) {
            getContext().finish();
        }
    }

}
