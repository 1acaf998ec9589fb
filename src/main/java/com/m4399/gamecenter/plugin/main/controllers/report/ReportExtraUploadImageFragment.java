/*
 * Lets the reporter attach a single image. Tapping an empty slot opens the album picker (one
 * picture, no crop), tapping a filled slot opens the picture viewer, and the remove button clears
 * it. The fragment registers with RxBus in onCreate and unregisters in onDestroy to receive the
 * album's finish event. It accepts a result only when the event's context key equals its own class
 * name, so selections started elsewhere are ignored. Every non-empty path change goes through
 * showPickedImage, which refreshes the thumbnail, GIF badge and remove button and posts the path
 * on the report image tag; removal posts the empty path itself.
 */
package com.m4399.gamecenter.plugin.main.controllers.report;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ImageProvide;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * 添加相关图片
 */

public class ReportExtraUploadImageFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Sent to the album as the caller key and compared against the returned context key in
     * onFinishSelect.
     */
    private final String className = ReportExtraUploadImageFragment.class.getName();
    private ImageView pickedImage;
    private ImageView markView;
    private View removeView;
    /**
     * An empty string means no image; every branch tests it with isEmpty rather than null.
     */
    private String imagePath="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters only if still registered.
        if(RxBus.get().isRegistered(this)){
            RxBus.get().unregister(this);
        }
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_view_report_upload_image;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        pickedImage = (ImageView) mainView.findViewById(R.id.userPickedImage);
        pickedImage.setOnClickListener(this);
        markView = (ImageView) mainView.findViewById(R.id.iv_mark);
        removeView = mainView.findViewById(R.id.removeCurrentImage);
        removeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.userPickedImage:
                if (TextUtils.isEmpty(imagePath)) {
                    Bundle bundle = new Bundle();
                    // The class name tags this request so the finish event can be matched back to
                    // this fragment.
                    bundle.putString("intent.extra.from.key", className);
                    bundle.putInt("intent.extra.max.picture.number", 1);
                    bundle.putInt("intent.extra.album.need.crop", 0);
                    RouteManager.getInstance().openAlbumList(getContext(), bundle);
                }else {
                    // The viewer gets a one-element list opened at position 0, showing the current
                    // image.
                    Bundle bundle = new Bundle();
                    bundle.putInt("intent.extra.picture.detail.position", 0);
                    ArrayList<String> imgUrlList = new ArrayList<>();
                    imgUrlList.add(imagePath);
                    bundle.putStringArrayList("intent.extra.picture.url.list", imgUrlList);
                    RouteManager.getInstance().openPictureDetail(getContext(),bundle);
                }
                break;
            case R.id.removeCurrentImage:
                // Clearing resets the add-photo state and posts the empty path so listeners drop
                // the old image.
                imagePath = "";
                showPickedImage();
                RxBus.get().post("tag.report.select.image.change", imagePath);
                break;
        }
    }

    @Subscribe(tags = {@Tag("tag.album.finish.select")})
    @Keep
    public void onFinishSelect(Bundle bundle) {
        if (className.equals(bundle.getString("intent.extra.picture.select.context.key")) && bundle.getBoolean("intent.extra.picture.select.finish.status")) {
            ArrayList<String> filePaths = bundle.getStringArrayList("intent.extra.picture.select.path.array");
            // Exactly one path is required; any other count is logged and ignored.
            if (filePaths.size()!=1) {
                Timber.w("选择图片的数量不符");
                return;
            }
            String path = filePaths.get(0);
            // An empty path, or the one already shown, is ignored, so reselecting the same image
            // does not post again.
            if (TextUtils.isEmpty(path) || path.equals(imagePath)) {
                Timber.w("选择图片地址有误 %s", path);
                return;
            }
            imagePath = path;
            showPickedImage();

        }
    }

    private void showPickedImage() {
        if (TextUtils.isEmpty(imagePath)) {
            pickedImage.setImageResource(R.drawable.m4399_xml_selector_btn_report_add_photo_more);
            markView.setVisibility(View.GONE);
            removeView.setVisibility(View.GONE);
        } else {
            ImageProvide.with(getContext()).load(imagePath).asBitmap().centerCrop().animate(false)
                    .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(pickedImage);
            removeView.setVisibility(View.VISIBLE);
            // The extension check ignores case, so "PIC.GIF" also gets the GIF badge.
            if(imagePath.toLowerCase().endsWith(".gif")){
                markView.setImageResource(R.mipmap.m4399_png_gif_logo);
                markView.setVisibility(View.VISIBLE);
            }else {
                markView.setVisibility(View.GONE);
            }
            // Posted only for a non-empty path; clearing posts the empty path from the remove
            // branch instead.
            RxBus.get().post("tag.report.select.image.change", imagePath);
        }
    }
}
