/*
 * Shows the signed-in user's card: nickname, city, age with constellation, a gender icon, the
 * avatar twice, and a QR code for a prefix string plus "0/" and the user's pt uid. The QR bitmap
 * is produced by the media plugin's application object through reflection on an io thread and is
 * set on the image view on the main thread. The toolbar save item snapshots the card container's
 * drawing cache, writes it as a JPEG under /Pictures, registers it with MediaStore and shows a
 * toast when the file was written. All user data is read from UserCenterManager once, in initView.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.RefInvoker;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helpers.ConstellationHelper;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.plugin.PluginApplication;
import com.m4399.plugin.PluginLauncher;
import com.m4399.plugin.PluginPackage;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ImageUtils;
import com.m4399.support.utils.ToastUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 我的二维码页面
 */
public class MyCardFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener {


    /**
     * This view is what gets saved, so the saved image holds everything the container shows, not
     * just the QR code.
     */
    private View container;
    /**
     * Kept as a field because the QR bitmap arrives asynchronously, after initView has returned.
     */
    private ImageView qrImageView;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_my_card;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        this.container = mainView.findViewById(R.id.fragment_container);
        ImageView iconImageView = (ImageView) mainView.findViewById(R.id.userImageIcon);
        qrImageView = (ImageView) mainView.findViewById(R.id.userQRImageView);
        ImageView sexImageView = (ImageView) mainView.findViewById(R.id.sexFlag);
        ImageView logoImageView = (ImageView) mainView.findViewById(R.id.userSmallCenterImageIcon);
        TextView nickTextView = (TextView) mainView.findViewById(R.id.userNick);
        TextView ageTextView = (TextView) mainView.findViewById(R.id.userAge);
        TextView cityTextView = (TextView) mainView.findViewById(R.id.mUserAddress);

        // Through setViewText, an empty city or nick hides its TextView instead of showing blank
        // text.
        setViewText(cityTextView, UserCenterManager.getCity());
        setViewText(nickTextView, UserCenterManager.getNick());

        // A birthday of 0 counts as unknown: the age text becomes "0" and the constellation is
        // left empty.
        setViewText(ageTextView, getString(R.string.qrcode_age_and_constellation,
                getAgeText(UserCenterManager.getBirthday()),
                (UserCenterManager.getBirthday() == 0) ? "" :
                        ConstellationHelper.getConstellation(UserCenterManager.getBirthday())));

        ImageUtils.loadImage(getContext(), iconImageView, UserCenterManager.getUserIcon(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        ImageUtils.loadImage(getContext(), logoImageView, UserCenterManager.getUserIcon(), R.drawable.m4399_patch9_common_image_loader_douwa_default);
        StringBuilder qrCode = new StringBuilder();
        // With a pt uid of 12345, this builds "0/12345", which is then appended to the prefix
        // string resource.
        qrCode.append(0).append("/").append(UserCenterManager.getPtUid());
        loadQrCode(getString(R.string.qrcode_scan_activity_qr_code_prefix) + qrCode.toString());
        int sexFlagRes = 0;

        // "1" selects the male icon and "2" the female one; any other value leaves sexFlagRes at
        // 0, which hides the icon below.
        switch (UserCenterManager.getSex()) {
            case "1":
                sexFlagRes = R.mipmap.m4399_png_gender_male;
                break;
            case "2":
                sexFlagRes = R.mipmap.m4399_png_gender_female;
                break;
        }

        if (sexFlagRes == 0) {
            sexImageView.setVisibility(View.GONE);
        } else {
            sexImageView.setImageResource(sexFlagRes);
        }

    }


    private void loadQrCode(final String qrCode) {
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(final Subscriber<? super Bitmap> subscriber) {
                // If the media plugin is not loaded, the subscriber gets an error, and because the
                // onError below is empty, the QR view simply stays as laid out.
                final PluginPackage pluginPackage =
                        PluginLauncher.getPluginPackage("com.m4399.gamecenter.plugin.media");
                if (pluginPackage == null) {
                    subscriber.onError(new Throwable("插件未加载"));
                } else {
                    PluginApplication pluginApplication = pluginPackage.getPluginApplication();
                    // The subscriber itself is handed to the plugin's createQRCode together with
                    // the text, so emitting the bitmap is left entirely to that reflected method.
                    RefInvoker.invokeMethodEx(pluginApplication,
                            pluginApplication.getClass(),
                            "createQRCode",
                            new Object[]{subscriber, qrCode});
                }
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        // Runs on the main thread because of observeOn, so touching the view here
                        // is allowed.
                        qrImageView.setImageBitmap(bitmap);
                    }
                });
    }

    private String getAgeText(long date) {
        String ageText;
        // 0 means no birthday is set and gives "0".
        if (date == 0) {
            ageText = "0";
        } else {
            int age = 0;
            int todayYear = DateUtils.getYear(System.currentTimeMillis() + "", false);
            int birthYear = DateUtils.getYear(date + "", true);
            if (!"0".equals(date)) {
                // Age is the current year minus the birth year, so a user whose birthday is still
                // ahead this year is counted one year older.
                age = todayYear - birthYear;
            } else {
                age = 0;
            }
            ageText = age + "";
        }
        return ageText;
    }

    @Override
    protected int getMenuID() {
        return R.menu.m4399_menu_my_card;
    }

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.myqrcode_title_name);
        getToolBar().setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the save item is handled; the method returns false for every item.
        switch (item.getItemId()) {
            case R.id.m4399_menu_save:
                saveQrCodeImage();
                UMengEventUtils.onEvent("ad_top_qrcode_save");
                break;
        }
        return false;
    }

    public void setViewText(TextView viewText, String text) {
        // A null view is ignored; null or empty text hides the view, and any other text sets it
        // and makes it visible.
        if (viewText != null) {
            if (TextUtils.isEmpty(text)) {
                viewText.setVisibility(View.GONE);
            } else {
                viewText.setText(text);
                viewText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 保存当前二维码（图片）
     */
    private void saveQrCodeImage() {
        // The cache is built here, on the UI thread, because Observable.just calls getDrawingCache
        // right away on the calling thread; only the file and MediaStore work below runs on io.
        container.setDrawingCacheEnabled(true);
        container.buildDrawingCache();

        Observable.just(container.getDrawingCache()).map(new Func1<Bitmap, Boolean>() {
            @Override
            public Boolean call(Bitmap bitmap) {
                // A millisecond timestamp keeps each saved file name distinct from earlier saves.
                String filename = "qr_" + System.currentTimeMillis() + ".jpg";
                File imgPath = FileUtils.getFile("/Pictures", filename);
                // Whether this write succeeded decides both the MediaStore insert and the toast.
                boolean isSaved = BitmapUtils.saveBitmapToFile(bitmap, imgPath, Bitmap.CompressFormat.JPEG);

                BaseApplication application = BaseApplication.getApplication();
                ContentResolver contentResolver = application.getContentResolver();
                if (isSaved) {
                    try {
                        String imagePath = imgPath.getAbsolutePath();
                        if (!TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(filename) && contentResolver != null) {
                            // The gallery title and display name are a formatted time, which
                            // differs from the file name on disk.
                            String name = DateFormat.format("yyyy-MM-dd kk.mm.ss", System.currentTimeMillis()).toString();
                            ContentValues values = new ContentValues(6);
                            // 元数据的标题
                            values.put(MediaStore.Images.Media.TITLE, name);
                            // 文件名
                            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
                            // 文件修改时间
                            values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                            // 图片被添加到 gallery 的时间
                            values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                            // 文件的 MIME 类，例如 image/jpeg
                            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                            // 文件路径
                            values.put(MediaStore.Images.Media.DATA, imagePath);
                            // Registers the written file under external images so that gallery
                            // apps can list it; any exception here is swallowed and does not
                            // change the returned result.
                            application.getContentResolver()
                                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                    } catch (Exception e) {
                        // 插入图库失败时忽略
                    }
                }
                // Only the file write counts as success; a failed MediaStore insert still returns
                // true.
                return isSaved;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSaved) {
                        // Only success gives feedback; a failed write shows nothing.
                        if (isSaved) {
                            ToastUtils.showToast(getContext(), R.string.qrcode_save);
                        }
                    }
                });
    }
}
