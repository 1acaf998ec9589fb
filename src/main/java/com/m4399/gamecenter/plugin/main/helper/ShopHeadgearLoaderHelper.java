/*
 * Loads a shop headgear image for an id, preferring a per-id disk cache and falling back to a
 * network config request followed by a file download. load checks for a cached config.json whose
 * release time agrees with the value given to setReleaseTime. If there is one, the cached model is
 * used; otherwise HeadgearDetailProvider fetches a fresh model, which is written to config.json
 * before any download. A model is either animated (a zip unpacked into an aio_file folder of
 * numbered frames) or static (one PNG), and results go to the single HeadgearLoadListener held by
 * the helper. releaseTime is read synchronously inside load, so set it before calling load.
 */
package com.m4399.gamecenter.plugin.main.helper;

import com.m4399.framework.helpers.ZipHelper;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearFileModel;
import com.m4399.gamecenter.plugin.main.providers.emoji.HeadgearDetailProvider;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * 商城中的头套Helper
 */

public class ShopHeadgearLoaderHelper {
    /**
     * Receives every result; each call site checks it for null, so leaving it unset simply drops
     * results.
     */
    private HeadgearLoadListener listener;
    /**
     * Created lazily on the first static download and reused afterwards, still bound to the URL
     * and target file of that first model.
     */
    private NetworkFileLoader pngDownloader;
    /**
     * Created lazily on the first animated download and reused afterwards, still bound to the URL
     * and zip path of that first model.
     */
    private NetworkFileLoader zipDownloader;
    /**
     * Built on the first remote request with that request's id and reused by later requests.
     */
    private HeadgearDetailProvider iconFrameLoader;
    /**
     * Compared with the cached config in hasValidCache; it stays 0 until setReleaseTime is called.
     */
    private long releaseTime;//发布时间

    /**
     * The animated callback receives frames already sorted by the number in their names, together
     * with the interval from the config model.
     */
    public interface HeadgearLoadListener {
        /**
         * 头套下载失败
         */
        void onHeadgearLoadFail(Throwable error);

        /**
         * 装载动态头套
         */
        void onHeadgearLoadAio(File[] aioFiles, long interval);

        /**
         * 装载静态头套
         */
        void onHeadgearLoadStatic(File staticFile);
    }

    /**
     * 设置发布时间
     */
    public void setReleaseTime(long releaseTime) {
        this.releaseTime = releaseTime;
    }

    /**
     * 加载头套
     *
     * @param iconFrameId 头套id
     */
    public void load(final int iconFrameId) {
        // Ids of zero or below are ignored and no callback is made.
        if (iconFrameId <= 0) return;

        // The cached config is used only if config.json exists, parses, is not empty and is not
        // invalid for the stored releaseTime; otherwise it is fetched again.
        if (!hasValidCache(iconFrameId)) {//没有缓存，请求新头套信息
            loadRemoteConfig(iconFrameId);
        } else {//有缓存，使用缓存
            // Even with a usable config, loadHeadgear still downloads the image files if they are
            // missing on disk.
            loadHeadgear(readConfig(iconFrameId));
        }
    }

    /**
     * 读取配置信息
     */
    private ShopHeadgearFileModel readConfig(int iconFrameId) {
        ShopHeadgearFileModel model = null;
        String content = null;
        // Reads the same <id dir>/config.json that getConfigFile points to and that saveConfig
        // writes.
        content = FileUtils.readFile(getHeadgearDir(iconFrameId).getAbsolutePath() + "/config.json");
        JSONObject jsonObject = JSONUtils.parseJSONObjectFromString(content);
        // When parsing yields null, null is returned, and every caller treats that as no cache.
        if (jsonObject != null) {
            model = new ShopHeadgearFileModel();
            model.parse(jsonObject);
        }
        Timber.d("ShopHeadgearLoaderHelper", "readConfigFile=" + content);
        return model;
    }

    /**
     * 获取静态头套文件
     *
     * @param iconFrameId 头套id
     */
    private File getStaticIconFile(int iconFrameId) {
        // Builds <root>/<id>/icon_frame_static_<id>.png; for example, id 12 gives
        // .../.icon_frame/12/icon_frame_static_12.png. The same path is the PNG download target,
        // so the file's existence serves as the cache check.
        String path = getHeadgearDir(iconFrameId) + File.separator + "icon_frame_static_" + iconFrameId + ".png";
        return new File(path);
    }

    /**
     * 是否有静态头套文件缓存
     *
     * @param iconFrameId 头套id
     */
    private boolean hasStaticIcon(int iconFrameId) {
        File file = getStaticIconFile(iconFrameId);
        return file.exists();
    }

    /**
     * 判断是否有头套缓存
     */
    private boolean hasCachedHeadgear(ShopHeadgearFileModel model) {
        // A null model counts as not cached, so loadHeadgear passes it to downloadHeadgear, which
        // also ignores null: nothing happens and no callback is made.
        if (model == null) {
            return false;
        }
        // Only existence is checked: the frame folder must be non-empty for an animated model, and
        // the PNG must exist for a static one.
        if (model.isAioFile()) {//动态头套
            return hasAioFiles(model);
        } else {//静态头套
            return hasStaticIcon(model.getId());
        }
    }

    /**
     * 是否有aio文件
     */
    private boolean hasAioFiles(ShopHeadgearFileModel model) {
        if (model != null) {
            File[] files = getAioFiles(model.getId());
            // A null listing and an empty folder both count as missing frames.
            return files != null && files.length > 0;
        }
        return false;
    }

    private File[] getAioFiles(int iconFrameId) {
        // getAioDir creates the folder first, so an absent folder lists as an empty array;
        // listFiles returns null only if that creation fails.
        File[] files = getAioDir(iconFrameId).listFiles();
        if (files != null && files.length > 0) {
            sortAioFiles(files);
        }
        return files;
    }

    /**
     * 按文件名中的序号排序
     */
    private void sortAioFiles(File[] files) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                // Names are ordered by the number before the last dot, so 2.png comes before
                // 10.png, which plain string order would reverse.
                int index1 = parseIndex(o1.getName());
                int index2 = parseIndex(o2.getName());
                return index1 - index2;
            }

            private int parseIndex(String filterName) {
                int index = 0;
                try {
                    // A name with no dot makes lastIndexOf return -1 and substring throw; that
                    // exception, like a non-numeric stem such as cover.png, is caught and gives 0.
                    String indexStr = filterName.substring(0, filterName.lastIndexOf('.'));
                    index = Integer.parseInt(indexStr);
                } catch (Exception e) {
                }
                return index;
            }
        });
    }

    private File getAioDir(int iconFrameId) {
        // The success callback in downloadAioFile rebuilds this same path as the unzip target.
        String path = getHeadgearDir(iconFrameId).getAbsolutePath() + "/aio_file";
        File file = new File(path);
        // mkdir creates only the last level and relies on getHeadgearDir having made the parent;
        // its result is ignored.
        file.mkdir();
        return file;
    }

    /**
     * 装载头套
     */
    private void loadHeadgear(ShopHeadgearFileModel model) {
        // A cache hit notifies at once on the caller's thread; otherwise the files are downloaded
        // and the notification comes from the download or unzip callback.
        if (!hasCachedHeadgear(model)) {
            downloadHeadgear(model);
        } else {
            notifyLoaded(model);
        }
    }

    /**
     * 通知加载完成
     */
    private void notifyLoaded(ShopHeadgearFileModel model) {
        if (model != null) {
            if (model.isAioFile()) {
                // Frames are listed and sorted again at notify time, so the listener sees the
                // folder's current content.
                if (listener != null) listener.onHeadgearLoadAio(getAioFiles(model.getId()), model.getInterval());
            } else {
                // Callers reach this only after an existence check or after a download reports
                // success.
                if (listener != null) listener.onHeadgearLoadStatic(getStaticIconFile(model.getId()));
            }
        }
    }

    /**
     * 下载头套
     */
    private void downloadHeadgear(ShopHeadgearFileModel model) {
        // A null model does nothing and makes no listener call.
        if (model != null) {
            if (model.isAioFile()) {
                downloadAioFile(model);
            } else {
                downloadStaticIcon(model);
            }
        }
    }

    /**
     * 下载动态头套
     */
    private void downloadAioFile(final ShopHeadgearFileModel model) {
        final int id = model.getId();
        // The zip is saved as <id dir>/aio_file.zip next to config.json, then unpacked into <id
        // dir>/aio_file.
        final String targetFile = getHeadgearDir(id) + "/aio_file.zip";
        File finalDir = getAioDir(id);
        if (finalDir.exists()) {
            finalDir.delete();
        }
        // Once created, the downloader keeps the URL and file of the first model, and later calls
        // reuse it.
        if (zipDownloader == null)
            zipDownloader = new NetworkFileLoader(model.getAioFileUrl(), new File(targetFile));
        zipDownloader.download(new NetworkFileLoader.FileLoadListener() {
            @Override
            public void loadFileProgress(long total, long progress) {
            }

            @Override
            public void loadFileSucceeded(File file) {
                Timber.d("ShopHeadgearLoaderHelper", "下载动态头套zip成功=" + file.getAbsolutePath());
                // The unzip runs off the main thread; notifyLoaded follows once it completes.
                String aioDirPath = getHeadgearDir(model.getId()).getAbsolutePath() + "/aio_file";
                //解压
                unzipAioFile(file, aioDirPath, model);
            }

            @Override
            public void loadFileFailed(Throwable throwable) {
                if (listener != null) {
                    // A download failure goes straight to the listener; no retry is made.
                    listener.onHeadgearLoadFail(throwable);
                }
                Timber.e("ShopHeadgearLoaderHelper", "下载动态头套zip失败");
            }
        });
    }

    /**
     * 获取头套cache目录
     */
    private File getHeadgearDir(int iconFrameId) {
        // Resolves to <root>/<id> and tries to create it on each call; every cached file for one
        // id lives under it.
        String path = getIconFrameRootFile().getAbsolutePath() + File.separator + iconFrameId;
        File file = new File(path);
        file.mkdir();
        return file;
    }

    /**
     * 获取icon_frame目录
     */
    public static File getIconFrameRootFile() {
        // Static, so it needs no helper instance; each call tries to create the directory.
        String path = StorageManager.getAppPath() + "/.nomedia/.icon_frame";
        File file = new File(path);
        file.mkdir();
        return file;
    }

    /**
     * 解压动态头套
     *
     * @param sourceFile 压缩包
     * @param aioDirPath 解压出来的目录
     */
    private void unzipAioFile(final File sourceFile, final String aioDirPath, final ShopHeadgearFileModel model) {
        // Unzipping runs on the io scheduler and completion is observed on the main thread, so
        // animated results reach the listener on the main thread.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ZipHelper.unzipFile(sourceFile.getAbsolutePath(), aioDirPath, "");
                // The zip is deleted only if the target folder exists after unpacking.
                if (new File(aioDirPath).exists()) {
                    sourceFile.delete();//删除原始未解压的zip
                }
                // onCompleted is sent without checking what was unpacked, so notifyLoaded lists
                // whatever frames the folder holds.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        Timber.d("ShopHeadgearLoaderHelper", "解压动态头套zip成功");
                        notifyLoaded(model);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    /**
     * 下载静态头套
     */
    private void downloadStaticIcon(final ShopHeadgearFileModel model) {
        // The PNG is downloaded straight to its final cache path.
        File file = getStaticIconFile(model.getId());
        if (pngDownloader == null)
            pngDownloader = new NetworkFileLoader(model.getPNGFileUrl(), file);
        pngDownloader.download(new NetworkFileLoader.FileLoadListener() {
            @Override
            public void loadFileProgress(long total, long progress) {

            }

            @Override
            public void loadFileSucceeded(File file) {
                Timber.d("ShopHeadgearLoaderHelper", "下载静态头套png成功=" + file.getAbsolutePath());
                // If the file is absent despite a reported success, the listener gets no call.
                if (file.exists()) {
                    notifyLoaded(model);
                }
            }

            @Override
            public void loadFileFailed(Throwable throwable) {
                Timber.d("ShopHeadgearLoaderHelper", "下载静态头套png失败=");
                if (listener != null) listener.onHeadgearLoadFail(throwable);
            }
        });
    }

    /**
     * 请求头套配置文件
     *
     * @param iconFrameId 头套id
     */
    private void loadRemoteConfig(final int iconFrameId) {
        // Built once with the first id; later calls reuse the same provider.
        if (iconFrameLoader == null) iconFrameLoader = new HeadgearDetailProvider(iconFrameId);
        iconFrameLoader.loadData(new ILoadPageEventListener() {
            @Override
            public void onSuccess() {
                ShopHeadgearFileModel model = iconFrameLoader.getIconFrameFileModel();
                if (model != null) {
                    Timber.d("ShopHeadgearLoaderHelper", "请求动态图片信息成功");
                    // This must be computed before saveConfig, because the comparison reads the
                    // old config.json that saveConfig replaces.
                    final boolean releaseTimeChanged = isReleaseTimeChanged(model);
                    boolean success = saveConfig(model);//缓存信息
                    if (!success) {//缓存失败，通知加载失败
                        if (listener != null)
                            listener.onHeadgearLoadFail(new Throwable("write failed: ENOSPC (No space left on device)"));
                        return;
                    }
                    // When the release time changed, the files are downloaded even if present;
                    // otherwise loadHeadgear reuses any files already on disk.
                    if (releaseTimeChanged) {
                        downloadHeadgear(model);
                    } else {
                        loadHeadgear(model);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String content, int notifyCount, JSONObject resultData) {
                Timber.e(content);
            }

            @Override
            public void onBefore() {
            }
        });
    }

    /**
     * 根据本地ReleaseTime和网络请求ReleaseTime判断是否有改变
     */
    private boolean isReleaseTimeChanged(ShopHeadgearFileModel model) {
        // True only when an earlier local config exists and reports the new release time as
        // invalid; with no local config it is false, so files already on disk decide.
        boolean valid = false;
        if (model != null) {
            ShopHeadgearFileModel localModel = readConfig(model.getId());
            if (localModel != null && localModel.isReleaseTimeInvalid(model.getReleaseTime())) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * 缓存头套信息
     */
    private boolean saveConfig(ShopHeadgearFileModel model) {
        boolean saved = false;
        // A null or empty model returns false without touching the disk.
        if (model != null && !model.isEmpty()) {
            File file = getConfigFile(model.getId());
            // The old file is deleted first, and a failed delete returns false before anything is
            // written.
            if (file.exists()) {
                saved = file.delete();
            } else {
                saved = true;
            }
            if (!saved) {
                Timber.d("ShopHeadgearLoaderHelper", "写头套的config.json文件=" + model.getJsonContent());
                return false;
            }
            try {
                FileUtils.writeToFile(file, model.getJsonContent());
                saved = true;
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
        }
        return saved;
    }

    /**
     * 获取头套配置信息文件
     */
    private File getConfigFile(int iconFrameId) {
        String path = getHeadgearDir(iconFrameId).getAbsolutePath() + "/config.json";
        return new File(path);
    }

    /**
     * 是否有有效的缓存配置文件
     */
    private boolean hasValidCache(int iconFrameId) {
        boolean hasCache = false;
        // The existence check avoids reading and parsing a file that is not there.
        if (iconFrameId > 0 && getConfigFile(iconFrameId).exists()) {
            ShopHeadgearFileModel model = readConfig(iconFrameId);
            //本地发布时间和网络请求发布时间不一致，本地缓存无效
            if (model != null && !model.isReleaseTimeInvalid(releaseTime) && !model.isEmpty()) {
                hasCache = true;
            }
        }
        return hasCache;
    }

    /**
     * The listener is read when each callback fires, so replacing it redirects results of loads
     * that are already running.
     */
    public void setOnHeadgearLoadListener(HeadgearLoadListener listener) {
        this.listener = listener;
    }

}
