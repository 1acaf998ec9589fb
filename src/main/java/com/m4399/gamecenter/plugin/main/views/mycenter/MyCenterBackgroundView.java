/*
 * Shows a user's centre background as either a single static PNG (type 1) or a frame animation
 * unpacked from a zip (type 2). setBackground compares the incoming model with a background.json
 * config kept in a folder under the app path. If the ID differs or the saved date line is older,
 * it clears the folder and downloads again. Otherwise it reuses the local files. Static images are
 * decoded with Glide. Zips are unpacked on an IO thread into a folder named ID_dateline. A Timer
 * then posts messages to ImageSwitchHandler, which steps through the frames, sorted by number, on
 * the handler's thread. interval, isShow and isSwitching together decide whether that rotation may
 * start.
 */
package com.m4399.gamecenter.plugin.main.views.mycenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.m4399.framework.helpers.ZipHelper;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.helper.NetworkFileLoader;
import com.m4399.gamecenter.plugin.main.models.mycenter.MyBackgroundModel;
import com.m4399.support.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MyCenterBackgroundView extends ImageView {

    /**
     * The last non-empty model passed to setBackground. startTimer lists this model's frame
     * folder. interval stays 0 until a model has been set, which keeps startTimer from reaching
     * that lookup earlier.
     */
    private MyBackgroundModel backgroundModel;
    /**
     * Set to true by the timer thread on its first tick and cleared only by stopTimer. startTimer
     * does nothing while it is true, so a running rotation must be stopped before a new one can
     * start.
     */
    private boolean isSwitching = false;
    /**
     * Visibility gate set through setShow. startTimer refuses to run while it is false.
     */
    private boolean isShow = false;
    /*时间间隔*/
    private int interval = 0;
    private Timer timer = null;
    private TimerTask timerTask = null;
    /**
     * Created with the view, so it is bound to the looper of the thread that constructs the view.
     * Frame changes run on that thread, never on the Timer thread.
     */
    private ImageSwitchHandler handler = new ImageSwitchHandler(this);


    public MyCenterBackgroundView(Context context) {
        super(context);
        initView();
    }

    public MyCenterBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Lets the host start or pause the frame rotation as the view is shown or hidden.
     */
    public void setShow(boolean isShow) {
        this.isShow = isShow;
        if (isShow) {
            startTimer();
        } else {
            stopTimer();
        }
    }

    private void initView() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * With a usable model, either re-downloads or reuses local files depending on the saved
     * config. With a null or empty model, it stops any rotation, deletes the stored files and
     * hides the view.
     */
    public void setBackground(MyBackgroundModel backgroundModel) {
        if (backgroundModel != null && !backgroundModel.isEmpty()) {
            setVisibility(View.VISIBLE);
            this.backgroundModel = backgroundModel;
            int id = backgroundModel.getID();
            long dateline = backgroundModel.getDateLine();
            boolean isOutDated = isLocalBackgroundOutdated(id, dateline);
            if (isOutDated) {
                removeLocalBackgroundResource();
                loadBackground(backgroundModel);
            } else {
                setBackgroundByLocal(backgroundModel);
            }
        } else {
            if (isSwitching) {
                stopTimer();
                // Resetting interval to 0 keeps a later setShow(true) from restarting a rotation
                // for a background that no longer exists.
                interval = 0;
            }
            removeLocalBackgroundResource();
            setVisibility(View.GONE);
        }

    }

    public void removeLocalBackgroundResource() {
        String folderPath = StorageManager.getAppPath() + "/.nomedia/.my_center_background";
        FileUtils.deleteFile(folderPath);
    }

    /**
     * Returns true when the saved config is empty, has a different ID, or has an older date line.
     * Example: saved ID 5 and date 100 against remote ID 5 and date 120 gives true; against remote
     * date 90 it gives false. Only in the not-outdated case is the saved interval adopted.
     */
    private boolean isLocalBackgroundOutdated(int remoteID, long remoteDateLine) {
        MyBackgroundModel localBackgroundModel = getLocalBackgroundModel();

        if (localBackgroundModel == null) return true;
        if (localBackgroundModel.isEmpty()) return true;
        /*ID和日期同时满足才说明为同一个背景*/
        if (localBackgroundModel.getID() != remoteID) return true;
        if (localBackgroundModel.getDateLine() < remoteDateLine) return true;

        interval = localBackgroundModel.getInterval();

        return false;
    }

    /**
     * Always returns a new model, never null. The caller relies on isEmpty to spot a missing or
     * unreadable config.
     */
    private MyBackgroundModel getLocalBackgroundModel() {
        String configStr = FileUtils.readFile(getBackgroundConfigFile().getAbsolutePath());

        JSONObject localJson = JSONUtils.parseJSONObjectFromString(configStr);
        MyBackgroundModel localBackground = new MyBackgroundModel();
        localBackground.parse(localJson);

        return localBackground;
    }

    private String getBackgroundPath() {
        return StorageManager.getAppPath() + "/.nomedia/.my_center_background";
    }

    /**
     * 创建并返回背景文件夹
     */
    private File getBackgroundDirectory() {
        String backgroundPath = getBackgroundPath();
        File backgroundFile = new File(backgroundPath);

        // mkdir creates only the last folder level and does nothing if the folder already exists.
        // Its result is ignored.
        backgroundFile.mkdir();
        return backgroundFile;
    }

    /**
     * 存储config的文件路径
     */
    private File getBackgroundConfigFile() {
        String backgroundConfigPath = getBackgroundPath() + "/background.json";

        return new File(backgroundConfigPath);
    }

    /**
     * Type 1 downloads the PNG to ID_dateline.png. Type 2 takes the model's interval and downloads
     * the zip to background.zip. Other types download nothing. In every case saveConfig runs right
     * after the download call returns.
     */
    private void loadBackground(MyBackgroundModel backgroundModel) {
        switch (backgroundModel.getType()) {
            case 1:
                // Any running rotation is stopped before its files are replaced.
                if (isSwitching) {
                    stopTimer();
                }
                downloadStaticImage(backgroundModel.getStaticImg(), getBackgroundFile(backgroundModel), backgroundModel);
                break;
            case 2:
                if (isSwitching) {
                    stopTimer();
                }
                interval = backgroundModel.getInterval();
                downloadStaticImage(backgroundModel.getDynamicImg(), getDynamicImgZipPath(), backgroundModel);
                break;
            default:
                break;
        }

        saveConfig(backgroundModel);
    }

    /**
     * When local files exist, type 1 shows the PNG directly and type 2 starts the rotation if the
     * frame folder exists. When they are missing, it falls back to a full download.
     */
    private void setBackgroundByLocal(MyBackgroundModel background) {
        if (hasLocalResource(background)) {
            interval = background.getInterval();
            switch (background.getType()) {
                case 1:
                    showBackground(background, getBackgroundFile(background));
                    break;
                case 2:
                    File file = getBackgroundFile(background);
                    if (file.exists()) {
                        interval = background.getInterval();

                        // isShown is true only when the view and all its ancestors are visible and
                        // attached, so a hidden screen does not start the timer.
                        if (isEnabled() && isShown()) {
                            startTimer();
                        }
                    }
                    break;
            }
        } else {
            loadBackground(background);
        }
    }

    /**
     * Type 1 needs the PNG file. Type 2 needs a non-empty frame folder; listFiles returns null
     * when the path is not a directory. Any other type counts as present.
     */
    private boolean hasLocalResource(MyBackgroundModel background) {
        switch (background.getType()) {
            case 1:
                File file = getBackgroundFile(background);
                if (file == null || !file.exists()) {
                    return false;
                }
                break;
            case 2:
                File[] files = getBackgroundFile(background).listFiles();
                if (files == null || files.length <= 0) {
                    return false;
                }

                sortByNameWithPNG(files);
                break;
        }
        return true;
    }

    /**
     * Orders files by the integer before the last dot. Example: "10.png", "2.png", "1.png" sort to
     * 1, 2, 10, where plain text order would give 1, 10, 2. A name with no dot or no number makes
     * parsing throw, and that file sorts as 0.
     */
    public static void sortByNameWithPNG(File[] files) {
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByName((File) o1, (File) o2);
            }

            public int compareByName(File file1, File file2) {
                return parseIndex(file1.getName()) - parseIndex(file2.getName());
            }

            private int parseIndex(String fileName) {
                int ext = 0;
                try {
                    ext = Integer.parseInt(fileName.substring(0, fileName.lastIndexOf('.')));
                } catch (Exception e) {
                }
                return ext;
            }
        });
    }

    /**
     * Type 1 maps to <dir>/<ID>_<dateline>.png and type 2 to the folder <dir>/<ID>_<dateline>. For
     * example, ID 7 with date 1500 gives "7_1500.png" or "7_1500". Other types give an empty path.
     * Each call also creates the background folder through getBackgroundDirectory.
     */
    private File getBackgroundFile(MyBackgroundModel backgroundModel) {
        String path;
        switch (backgroundModel.getType()) {
            case 1:
                path = getBackgroundDirectory()
                        + File.separator
                        + backgroundModel.getID()
                        + "_"
                        + backgroundModel.getDateLine()
                        + ".png";
                break;
            case 2:
                path = getBackgroundDirectory() + File.separator + backgroundModel.getID() + "_" + backgroundModel.getDateLine();
                break;
            default:
                path = "";
                break;
        }
        return new File(path);
    }

    private File getDynamicImgZipPath() {
        String zipPath = getBackgroundDirectory() + File.separator + "background.zip";
        return new File(zipPath);
    }

    /**
     * Does nothing for an empty URL. On success the file is shown. Failure and progress callbacks
     * are empty, so a failed download leaves the current image in place.
     */
    private void downloadStaticImage(String url, File path, final MyBackgroundModel backgroundModel) {
        if (!TextUtils.isEmpty(url)) {
            NetworkFileLoader fileLoader = new NetworkFileLoader(url, path);
            fileLoader.download(new NetworkFileLoader.FileLoadListener() {
                @Override
                public void loadFileSucceeded(File file) {
                    showBackground(backgroundModel, file);
                }

                @Override
                public void loadFileFailed(Throwable throwable) {

                }

                @Override
                public void loadFileProgress(long totalBytes, long downloadedBytes) {

                }
            });
        }
    }

    /**
     * Writes the model's JSON only when no config file exists; an existing file is deleted
     * instead. setBackground clears the folder before a download, so on that path the config gets
     * written.
     */
    private void saveConfig(MyBackgroundModel background) {
        File configFile = getBackgroundConfigFile();
        if (configFile.exists()) {
            configFile.delete();
        } else {
            try {
                FileUtils.writeToFile(configFile, background.getJSONStr());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Type 1 decodes the file with Glide and sets the bitmap only if BitmapUtils accepts it. Type
     * 2 goes on to unzipping.
     */
    private void showBackground(MyBackgroundModel backgroundModel, File file) {
        switch (backgroundModel.getType()) {
            case 1:
                Glide.with(getContext()).load(file).asBitmap().into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                        showBitmap((Bitmap) resource, glideAnimation);
                    }

                    public void showBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
                        if (BitmapUtils.isAvailableBitmap(bitmap)) {
                            setImageBitmap(bitmap);
                        }
                    }

                });
                break;
            case 2:
                showDynamicBackground(backgroundModel, file);
                break;
            default:
                break;
        }
    }

    /**
     * The unzip runs on an IO thread into the ID_dateline folder. The zip is deleted only if that
     * folder now exists. Back on the main thread, the rotation starts when the folder exists and
     * the view is enabled and shown.
     */
    private void showDynamicBackground(MyBackgroundModel background, final File zipFile) {
        Observable.just(background)
                .observeOn(Schedulers.io())
                .map(new Func1<MyBackgroundModel, File>() {
                    @Override
                    public File call(MyBackgroundModel myBackgroundModel) {
                        return unzipBackground(myBackgroundModel);
                    }

                    public File unzipBackground(MyBackgroundModel myBackgroundModel) {
                        String absolutePath = getBackgroundFile(myBackgroundModel).getAbsolutePath();
                        File target = new File(absolutePath);
                        ZipHelper.unzipFile(zipFile.getAbsolutePath(), absolutePath, "");

                        if (target.exists()) {
                            zipFile.delete();
                        }

                        return target;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<File>() {
                    @Override
                    public void call(File file) {
                        onUnzipped(file);
                    }

                    public void onUnzipped(File file) {
                        if (file.exists() && isEnabled() && isShown()) {
                            startTimer();
                        }
                    }
                });
    }

    /**
     * Runs only while shown, with a non-zero interval and no rotation already running. It cancels
     * any old timer, sorts the frame files and gives them to the handler. With interval 3000 the
     * first frame change comes after 3 s and then every 3 s. If the folder cannot be listed, a
     * timer is created but no task is scheduled.
     */
    public void startTimer() {
        if (isShow && interval != 0 && !isSwitching) {
            if (timer != null) {
                timer.cancel();
            }
            if (timerTask != null) {
                timerTask.cancel();
            }

            timer = new Timer();
            File[] files = getBackgroundFile(backgroundModel).listFiles();
            if (files != null) {
                sortByNameWithPNG(files);
                handler.setFiles(files);
                timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread. The frame change itself is posted to the
                        // handler.
                        isSwitching = true;
                        sendMessage(0);
                    }
                };

                timer.schedule(timerTask, interval, interval);
            }
        }
    }

    public void stopTimer() {
        isSwitching = false;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        ImageUtils.loadImage(getContext(), this, null, 0);
    }

    /**
     * The flag becomes msg.what. The handler acts only on 0.
     */
    public void sendMessage(int flag) {
        if (handler != null) {
            Message msg = Message.obtain(handler, flag);
            handler.sendMessage(msg);
        }
    }

    /**
     * Holds the view only through a weak reference, so queued messages do not keep it reachable.
     */
    private static final class ImageSwitchHandler extends Handler {
        private final WeakReference<ImageView> imageViewRef;
        /**
         * Not reset by setFiles. It is incremented before each frame and wraps to 0 once past the
         * last file. With 3 files the order is 1, 2, 0, 1. With a stale index of 5 and 3 files,
         * the next value 6 is past 2, so it wraps to 0.
         */
        private int index;
        private File[] files;

        public void setFiles(File[] files) {
            this.files = files;
        }

        public ImageSwitchHandler(ImageView imageView) {
            imageViewRef = new WeakReference<>(imageView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    index++;
                    if (files != null) {
                        if (index > files.length - 1) {
                            index = 0;
                        }
                        showFrame(index);
                    }
                    break;
            }
        }

        /**
         * Returns quietly when there are no files, the view is gone, or the frame file is missing.
         * Otherwise it turns the file into a decoded file-URI string and loads it from local
         * storage only. Any exception is printed and swallowed.
         */
        private void showFrame(int index) {
            try {
                if (files == null || files.length <= 0 || imageViewRef.get() == null) {
                    return;
                }
                File file = files[index];
                if (file == null || !file.exists()) return;

                Uri uri = Uri.fromFile(file);
                String path = Uri.decode(uri.toString());
                ImageUtils.localOnly(imageViewRef.get().getContext(), imageViewRef.get(), path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
