/*
 * Keeps a server-supplied list of main-screen popup ads, caches their images on disk, and shows at
 * most one cached ad per call within per-day and lifetime display limits. saveNewestMainAdList
 * stores the JSON list in Config, deletes cached files that no listed ad still references, then
 * downloads images one ad after another. showMainAdvertisement picks the first in-period ad after
 * sorting, checks that its image is cached and its counts are under the limits, decodes the image,
 * records a show and opens a popup. The popup routes a click by jump type and recycles the bitmap
 * on dismissal. The todayShowCount field carries the count read in getShowableAd over to
 * recordAdShow, so those two must run in that order within one show.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.m4399.framework.config.Config;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.ObjectPersistenceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.advertise.MainAdInfoModel;
import com.m4399.gamecenter.plugin.main.widget.AdPopupDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面广告管理
 */
public class MainAdManager {
    //////////////////////////////////////////////////////
    // 常量
    //////////////////////////////////////////////////////
    /**
     * 广告每天展示次数
     */
    public static final String APP_MAIN_ADS_TODAY_SHOWCOUNT = "pref.app.main.ads.today.showcount";
    /**
     * 广告总展示次数
     */
    public static final String APP_MAIN_ADS_TOTAL_SHOWCOUNT = "pref.app.main.ads.total.showcount";
    /**
     * 单例对象
     */
    private static MainAdManager instance;
    /**
     * 广告缓存路径
     */
    private final String adsCacheDir = StorageManager.getAppCachePath() + File.separator + "mainads";
    /**
     * 今天展示次数
     */
    private int todayShowCount = 0;

    /**
     * Private so the single shared instance from getInstance is the only one, which keeps
     * todayShowCount consistent between the read and the write of a show.
     */
    private MainAdManager() {
    }

    /**
     * 获取单例对象
     */
    public static MainAdManager getInstance() {
        // Created lazily on the first call and reused by every later call.
        if (instance == null) {
            instance = new MainAdManager();
        }
        return instance;
    }

    /**
     * 显示符合条件的主界面广告图
     *
     * @param context 上下文
     */
    public void showMainAdvertisement(final Context context) {
        // Null when no ad is in its period, when the first such ad's image is not cached, or when
        // its limits are reached; in each case nothing is shown.
        final MainAdInfoModel model = getShowableAd();
        if (model != null) {
            // Decoding can still fail on a cached file; then no dialog opens and no show is
            // recorded.
            final Bitmap bitmap = getAdBitmap(model);
            if (bitmap != null) {
                final AdPopupDialog dialog = new AdPopupDialog(context);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The bitmap is recycled only here because the dialog displays it until it
                        // closes.
                        recycleBitmap(bitmap);
                    }
                });
                dialog.setOnAdClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMengEventUtils.onEvent("app_main_ad_pic");
                        if (model != null) {
                            Bundle bundle = new Bundle();
                            // Game passes the jump id as a game id; Activity passes the id, an
                            // empty title and the jump URL; NecessaryApp opens with no extras; any
                            // other type just closes the dialog.
                            switch (model.getJumpType()) {
                                case Game:
                                    bundle.putInt("intent.extra.game.id", model.getJumpId());
                                    RouteManager.getInstance().openGameDetail(context, bundle);
                                    break;
                                case Activity:
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putInt("intent.extra.activity.id", model.getJumpId());
                                    bundle1.putString("intent.extra.activity.title", "");
                                    bundle1.putString("intent.extra.activity.url", model.getJumpUrl());
                                    RouteManager.getInstance().openActivitiesDetail(context, bundle1);
                                    break;
                                case NecessaryApp:
                                    RouteManager.getInstance().openNecessaryApp(context);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Dismissing after routing fires the dismiss listener above, which
                        // recycles the bitmap.
                        dialog.dismiss();
                    }
                });
                // Recorded before the dialog opens, so a show counts even if the user closes it at
                // once; this relies on todayShowCount having been set by getShowableAd during this
                // same call.
                recordAdShow(model.getId());
                dialog.show(bitmap);
            }
        }
    }

    /**
     * 回收图片
     *
     * @param bitmap 图片
     */
    public void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            BitmapUtils.recycleBitmap(bitmap);
        }
    }

    /**
     * 保存广告到本地
     *
     * @param mainads json格式广告列表
     */
    public void saveNewestMainAdList(JSONArray mainads) {
        // The list must be stored first because the download chain started by preloadAds reads it
        // back from Config, not from the argument.
        Config.setValue(PrefKey.APP_MAIN_ADS, mainads.toString());
        removeOutdatedAdCache(mainads);
        preloadAds();
    }

    /**
     * 删除过期广告缓存
     *
     * @param modelEntities 服务端修改后的广告列表
     */
    private void removeOutdatedAdCache(JSONArray modelEntities) {
        // A cached file is kept when its name contains the MD5 of any current ad's image URL and
        // deleted otherwise; an empty list deletes every cached file.
        List<MainAdInfoModel> adInfos = parseAdList(modelEntities.toString());
        for (String file : listCachedAdFiles()) {
            boolean hit = false;
            for (MainAdInfoModel ad : adInfos) {
                String md5 = AppNativeHelper.getMd5(ad.getImageUrl());
                if (file.contains(md5)) {
                    hit = true;
                    break;
                }
            }
            if (!hit) {
                FileUtils.deleteFile(adsCacheDir + File.separator + file);
            }
        }
    }

    /**
     * 列出已有广告缓存
     */
    private List<String> listCachedAdFiles() {
        // File.list returns null when the directory does not exist; an empty list then means there
        // is nothing to delete.
        String[] strings = new File(adsCacheDir).list();
        if (strings == null) {
            return Collections.emptyList();
        } else {
            return Arrays.asList(strings);
        }
    }

    /**
     * 预加载广告（从服务端加载广告图）
     */
    private void preloadAds() {
        // Starts the download chain at position 0; downloadAdImage moves on to the next position
        // itself.
        downloadAd(0);
    }

    /**
     * 获取可显示广告（本地缓存过且在上下架期间）
     *
     * @return 广告实体
     */
    private MainAdInfoModel getShowableAd() {
        // Only the first valid ad is considered; if it is uncached or over a limit, no later ad is
        // tried.
        MainAdInfoModel advertisement = getFirstValidAd();
        if (advertisement != null && isAdImageCached(advertisement.getImageUrl())) {
            int dayLimit = advertisement.getDayLimitCount();
            int totalLimit = advertisement.getTotalLimitCount();
            todayShowCount = getTodayShowCount(advertisement.getId());
            int totalShowCount = getTotalShowCount(advertisement.getId());
            // The stored value is the midnight marker from DateUtils.getTimesTodayNight. When it
            // is 0 or differs from today's marker, a new day has begun, so the in-memory count
            // drops to 0 and the marker is updated. The persisted map is not cleared; the next
            // recordAdShow writes this ad's entry as 0 + 1 = 1.
            long zero = (Long) Config.getValue(PrefKey.APP_MAIN_ADS_TODAY_ZERO);
            if (zero == 0 || DateUtils.getTimesTodayNight() != zero) {
                todayShowCount = 0;
                Config.setValue(PrefKey.APP_MAIN_ADS_TODAY_ZERO, DateUtils.getTimesTodayNight());
            }
            // Example: dayLimit 3, today's count 3 gives null; dayLimit 3, today's count 1,
            // totalLimit 10, total 4 returns the ad. A limit of 0 makes the ad never showable.
            return todayShowCount >= dayLimit || totalShowCount >= totalLimit ? null : advertisement;
        }
        return null;
    }

    /**
     * 获取显示广告图
     *
     * @param advertisement 广告实体
     * @return 广告图片
     */
    private Bitmap getAdBitmap(MainAdInfoModel advertisement) {
        if (advertisement != null && isAdImageCached(advertisement.getImageUrl())) {
            // The file path is derived from the image URL. isAvailableBitmap rejects a failed or
            // unusable decode.
            Bitmap bitmap = BitmapFactory.decodeFile(getAdCachePath(advertisement.getImageUrl()));
            if (BitmapUtils.isAvailableBitmap(bitmap)) {
                return bitmap;
            }
        }
        return null;
    }

    /**
     * 记录展示次数
     *
     * @param adId 广告标识
     */
    private void recordAdShow(int adId) {
        HashMap<Integer, Integer> map = getTodayShowCounts();
        // Uses the field rather than the stored value, so a day reset is reflected. Other ads'
        // entries in the map are kept.
        map.put(adId, todayShowCount + 1);
        ObjectPersistenceUtils.putObject(APP_MAIN_ADS_TODAY_SHOWCOUNT, map);

        map = getTotalShowCounts();
        // A missing entry counts as 0, so the first show stores 1.
        int i = (map.get(adId) != null ? map.get(adId) : 0);
        map.put(adId, i + 1);
        ObjectPersistenceUtils.putObject(APP_MAIN_ADS_TOTAL_SHOWCOUNT, map);
    }

    /**
     * Returns the persisted map of today's counts by ad id, or a fresh empty map when nothing is
     * stored; the unchecked cast expects the HashMap that recordAdShow writes.
     */
    private HashMap<Integer, Integer> getTodayShowCounts() {
        HashMap<Integer, Integer> map = (HashMap<Integer, Integer>) ObjectPersistenceUtils.getObject(
                APP_MAIN_ADS_TODAY_SHOWCOUNT);
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * Same as getTodayShowCounts, but for the lifetime counts map.
     */
    private HashMap<Integer, Integer> getTotalShowCounts() {
        HashMap<Integer, Integer> map = (HashMap<Integer, Integer>) ObjectPersistenceUtils.getObject(
                APP_MAIN_ADS_TOTAL_SHOWCOUNT);
        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    /**
     * 根据广告ID获取广告在今天展示次数
     *
     * @param id 广告ID
     */
    private int getTodayShowCount(int id) {
        HashMap<Integer, Integer> map = getTodayShowCounts();
        // Missing, zero or negative stored values are all reported as 0.
        if (map.size() > 0 && map.containsKey(id)) {
            int value = map.get(id);
            if (value > 0) return value;
        }
        return 0;
    }

    /**
     * 根据广告ID获取广告总共展示次数
     *
     * @param adId 广告ID
     */
    private int getTotalShowCount(int adId) {
        HashMap<Integer, Integer> map = getTotalShowCounts();
        Integer value = map.get(adId);
        return value != null ? value : 0;
    }

    //////////////////////////////////////////////////////
    // 广告
    //////////////////////////////////////////////////////

    /**
     * 获取广告缓存文件路径（路径+imageUrl生成的MD5+".png"）
     *
     * @param imageUrl 图片链接
     * @return 文件路径
     */
    private String getAdCachePath(String imageUrl) {
        // The name depends only on the URL, so ads sharing a URL share one file, and a changed URL
        // needs a new download. The ".png" suffix matches the PNG format used when saving.
        String md5 = AppNativeHelper.getMd5(imageUrl);
        return adsCacheDir + File.separator + md5 + ".png";
    }

    /**
     * 判断广告图片是否下载缓存过
     *
     * @param imageUrl 广告图片链接
     * @return 是否下载缓存过
     */
    private boolean isAdImageCached(String imageUrl) {
        // Checks only that the file exists, not that it decodes; getAdBitmap handles a failed
        // decode.
        return new File(getAdCachePath(imageUrl)).exists();
    }

    /**
     * 根据参数下载对应位置的广告图
     *
     * @param index 广告位
     */
    private void downloadAd(int index) {
        // Re-reads and re-parses the stored list on every step; a position past the end ends the
        // chain.
        List<MainAdInfoModel> advertisements = parseAdList((String) Config.getValue(PrefKey.APP_MAIN_ADS));
        if (advertisements.size() > index) {
            downloadAdImage(advertisements.get(index), index);
        }
    }

    /**
     * 根据广告实体，广告位下载广告图
     *
     * @param advertisement 广告实体
     * @param index         广告位
     */
    private void downloadAdImage(MainAdInfoModel advertisement, int index) {
        // 若广告已不在上下架期或已缓存，预加载下一个广告。
        if (advertisement.isCoverInfoOutOfDate() || isAdImageCached(advertisement.getImageUrl())) {
            downloadAd(index + 1);
            return;
        }
        Bitmap bitmap = BitmapUtils.getBitmapFromUrl(advertisement.getImageUrl());
        // If the image cannot be fetched or the directory cannot be created, the chain stops here,
        // and later ads wait until the next save.
        if (bitmap != null) {
            File file = new File(adsCacheDir);
            // mkdir creates only the last path element, so this needs the app cache path to exist
            // already.
            if (file.exists() || file.mkdir()) {
                BitmapUtils.saveBitmapToFile(bitmap, getAdCachePath(advertisement.getImageUrl()), Bitmap.CompressFormat.PNG);
                // The bitmap is freed right after saving because only the file is used later.
                BitmapUtils.recycleBitmap(bitmap);
                downloadAd(index + 1);
            }
        }
    }

    // 解析json格式的广告列表
    private List<MainAdInfoModel> parseAdList(String json) {
        // An array with no elements gives an immutable empty list; otherwise each element is
        // parsed into a new model, in array order, in a mutable ArrayList.
        JSONArray mainAds = JSONUtils.parseJSONArrayFromString(json);
        List<MainAdInfoModel> advertisements;
        if (mainAds.length() == 0) {
            advertisements = Collections.emptyList();
        } else {
            advertisements = new ArrayList<>(mainAds.length());
            for (int i = 0; i < mainAds.length(); i++) {
                JSONObject mainAd = JSONUtils.getJSONObject(i, mainAds);
                MainAdInfoModel bean = new MainAdInfoModel();
                bean.parse(mainAd);
                advertisements.add(bean);
            }
        }
        return advertisements;
    }

    /**
     * 获取第一个有效广告（在上下架期内）
     *
     * @return first available ad
     */
    private MainAdInfoModel getFirstValidAd() {
        List<MainAdInfoModel> advertisements = parseAdList((String) Config.getValue(PrefKey.APP_MAIN_ADS));
        if (!advertisements.isEmpty()) {
            // Sorts by MainAdInfoModel's natural ordering, then returns the first ad whose cover
            // info is valid, or null when none is.
            Collections.sort(advertisements);
            for (MainAdInfoModel ad : advertisements) {
                if (ad.isCoverInfoValid()) {
                    return ad;
                }
            }
        }
        return null;
    }
}
