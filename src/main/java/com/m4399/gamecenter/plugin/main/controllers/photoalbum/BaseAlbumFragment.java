/*
 * Subclasses fill mContextKey, mMaxPicNum, mCropType, the two buttons and mSelectData, and this
 * class uses them to handle the preview and confirm taps. Confirm runs a PhotoNormalizeTask on the
 * selected paths. mPicRotateListener shows a loading dialog in onBefore and, in onCompleted,
 * dismisses it and hands off to onRotateImageCompleted. sendResult and doCancel both post on
 * "tag.album.finish.select" with the context key and a finish status, then finish the hosting
 * activity.
 */
package com.m4399.gamecenter.plugin.main.controllers.photoalbum;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.util.ArrayList;

/**
 * Holds the selection state shared by the album screens, plus the preview, confirm and cancel
 * actions. Subclasses decide what happens after rotation normalization by implementing
 * onRotateImageCompleted.
 */
public abstract class BaseAlbumFragment extends BaseFragment implements View.OnClickListener {
    protected String mContextKey;
    protected int mMaxPicNum;
    protected int mCropType;
    protected TextView mPreviewBtn;
    protected Button mSendBtn;
    protected CommonLoadingDialog mDialog;
    /**
     * Selected file paths; starts empty and is later replaced as a whole, by the normalize task
     * here and by a subclass's bus handler.
     */
    protected ArrayList<String> mSelectData = new ArrayList<String>();

    protected AlbumCallback mPicRotateListener = new AlbumCallback() {

        @Override
        public void onBefore() {
            // The dialog is created on first use and reused after that.
            if (mDialog == null)
                mDialog = new CommonLoadingDialog(getContext());
            mDialog.show(R.string.image_preform_rotation);
        }

        @Override
        public void onCompleted(ArrayList<String> imgPaths) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            onRotateImageCompleted();
        }
    };

    /**
     * 图片旋转处理完成后调用
     */
    abstract void onRotateImageCompleted();


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.preview_btn: {
                // A null or empty selection shows a toast instead of opening anything.
                if (mSelectData == null || mSelectData.size() <=0) {
                    ToastUtils.showToast(getContext(), R.string.toast_phtoto_send_no_selected);
                } else {
                    // The preview opens at index 0 of the selected paths.
                    openPhotoPreview(0, mSelectData);
                }
            }
            break;
            case R.id.confirm_btn: {
                if (mSelectData == null || mSelectData.size() <=0) {
                    ToastUtils.showToast(getContext(), R.string.toast_phtoto_send_no_selected);
                } else {
                    // The result is not sent here. It continues only after PhotoNormalizeTask
                    // finishes and the callback calls onRotateImageCompleted.
                    startRotateImage(mSelectData);
                    UMengEventUtils.onEvent("photo_album_button", "确定");
                }
            }
            break;

        }
    }

    protected void openPhotoPreview(int position, ArrayList<String> photoFileModelList) {

        Bundle bundle = new Bundle();

        bundle.putStringArrayList("intent.extra.album.list", photoFileModelList);
        bundle.putStringArrayList("intent.extra.album.pic.select", mSelectData);
        bundle.putString("intent.extra.from.key", mContextKey);
        bundle.putInt("intent.extra.album.preview.index", position);
        bundle.putInt("intent.extra.max.picture.number", mMaxPicNum);
        bundle.putInt("intent.extra.album.need.crop", mCropType);
        // 打开照片预览
        RouteManager.getInstance().openPhotoPreview(getContext(), bundle);
        UMengEventUtils.onEvent("photo_album_button", "预览");

    }


    protected void setSendText(int num) {
        mPreviewBtn.setText(getString(R.string.photo_preview_num, num));
        mSendBtn.setText(getString(R.string.actionbar_photo_send_btn, num, mMaxPicNum));
    }

    protected void doClip() {
        // Only the first selected path is clipped, even when several were chosen.
        String filePath = mSelectData.get(0);
        int giftId = 0;
        // Crop type 1 also sends the user's head gear id; every other type sends 0.
        if (mCropType == 1) {
            giftId = UserCenterManager.getHeadGearId();
        }
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.clip.image.filepath", filePath);
        bundle.putInt("intent.extra.icon.frame.id", giftId);
        bundle.putInt("intent.extra.clip.image.type", mCropType);
        bundle.putString("intent.extra.from.key", mContextKey);

        // A routing failure is printed, and the screen stays open.
        try {
            RouteManager.getInstance().openUserPhotoClip(getContext(), bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void sendResult() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.picture.select.context.key", mContextKey);
        // true marks a completed selection; doCancel posts the same tag with false and no paths.
        bundle.putBoolean("intent.extra.picture.select.finish.status", true);
        bundle.putStringArrayList("intent.extra.picture.select.path.array", mSelectData);
        RxBus.get().post("tag.album.finish.select", bundle);

        // getContext can be null once detached, and then the finish is skipped.
        if (getContext() != null) {
            getContext().finish();
        }
    }

    protected void startRotateImage(ArrayList<String> imgPaths) {

        PhotoNormalizeTask task = new PhotoNormalizeTask(getContext(), mPicRotateListener) {
            @Override
            protected void onPostExecute(ArrayList<String> paths) {
                // The new paths are stored before super.onPostExecute runs, so anything it
                // triggers already sees them.
                mSelectData = paths;
                super.onPostExecute(paths);
            }
        };


        task.execute(imgPaths);

    }


    protected void doCancel() {
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.picture.select.context.key", mContextKey);
        bundle.putBoolean("intent.extra.picture.select.finish.status", false);
        RxBus.get().post("tag.album.finish.select", bundle);

        if (getContext() != null) {
            getContext().finish();
        }
    }
}
