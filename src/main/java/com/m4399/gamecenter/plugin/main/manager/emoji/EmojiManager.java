/*
 * Loads, remembers and draws the chat faces used in forum posts, app comments and the user's own
 * downloadable sticker packs. The two default face catalogs and the per-user pack catalog are
 * loaded on demand and retried a bounded number of times on failure. Each load reports to one
 * completion callback, and the panel then asks for grouped data with a recent-use group placed
 * first. Text is scanned with a bracket pattern, and each hit is resolved through a catalog and
 * replaced by an image span whose bitmap comes from memory, a local file or the network. Sticker
 * packs are tracked through the download manager and unzipped into a per-package folder on
 * success. Their changes are broadcast over RxBus and to listeners bound by package key.
 */
package com.m4399.gamecenter.plugin.main.manager.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.download.DownloadChangedKind;
import com.m4399.download.DownloadChangedListener;
import com.m4399.download.DownloadManager;
import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.IAppDownloadModel;
import com.m4399.framework.config.Config;
import com.m4399.framework.manager.network.NetworkStats;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.BitmapUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.FileUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.SharedPreferencesUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.emoji.AppEmojiDataProvider;
import com.m4399.gamecenter.plugin.main.emoji.BbsEmojiDataProvider;
import com.m4399.gamecenter.plugin.main.emoji.MyEmojiDataProvider;
import com.m4399.gamecenter.plugin.main.providers.emoji.EmojiHideProvider;
import com.m4399.gamecenter.plugin.main.util.NumberUtils;
import com.m4399.gamecenter.plugin.main.util.SoftBankEmojiUtils;
import com.m4399.gamecenter.plugin.main.util.ZipUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiAppGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBbsGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiBigModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiGroupModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiSubGroupModel;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.dialog.CommonLoadingDialog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 表情管理类，负责处理表情的读取和展示
 *
 */
public class EmojiManager implements DownloadChangedListener {
    /**表情包的宽高分别为20dp*/
    public static final int EMOJI_SIZE_20=20;
    /** 表情包的宽高分别为14dp */
    public static final int EMOJI_SIZE_14 = 14;
    /**最近使用表情的最大数量*/
    public static final int EMOJI_HISTORY_SIZE_SMALL = 36;
    /**最近使用表情的显示数量：18个*/
    public static final int EMOJI_HISTORY_SIZE_SMALL_HISTORY = 18;
    /**最近使用大表情的最大数量*/
    public static final int EMOJI_HISTORY_SIZE_BIG = 12;

    /**
     * Prefixes of cached image addresses. A local cache address that starts with the data prefix
     * carries a file path after it, and the in-memory bitmap cache is keyed by that full prefixed
     * string.
     */
    public static final String MIME_TYPE_HTTP = "http://";
    public static final String MIME_TYPE_DATA = "data://";
    public static final String MIME_TYPE_FILE = "file://";
    /** 论坛表情类型 */
    public static final int BBS_EMOJI_TYPE = 4097;
    /** app应用评论表情类型 */
    public static final int APP_EMOJI_TYPE = 4098;
    /** 其他表情类型 */
    public static final int OTHER_EMOJI_TYPE = 4099;
    /** 大表情 */
    public static final int BIG_EMOJI_TYPE = 4100;
    /**大表情数据改变：重新请求数据请求，所有数据*/
    public static final int EMOJI_BIG_DATA_CHANGE_RELOAD = 5;
    /**大表情数据改变：排序*/
    public static final int EMOJI_BIG_DATA_CHANGE_SORT = 4;
    /**大表情数据改变：状态*/
    public static final int EMOJI_BIG_DATA_CHANGE_STATUS = 3;
    /**大表情数据改变：添加一组表情*/
    public static final int EMOJI_BIG_DATA_CHANGE_ADD = 2;
    /**大表情数据改变：删除一组表情*/
    public static final int EMOJI_BIG_DATA_CHANGE_REMOVE = 1;

    /**
     * Called by pageLoadListener after each successful catalog load, and by loadEmojiData when the
     * needed data is already there. Some of these paths clear the holder afterwards, so a caller
     * that wants further calls must set it again.
     */
    public interface EmojiLoadListener {
        public void onComplete();
    }

    /**
     * Receives the package key given to bindEmojiDownloadListener whenever a download for that key
     * changes or its unzip step ends.
     */
    public interface EmojiDownloadListener {
        public void onEmojiDownloadChanged(String packageName);
    }

    /**
     * Live only while the manager waits for the network to come back after a failed load; it is
     * ended on the next success or failure.
     */
    private Subscription networkSubscription;
    /**
     * Created lazily by getInstance and kept from then on.
     */
    private static EmojiManager instance;
    private BbsEmojiDataProvider bbsEmojiProvider;
    private AppEmojiDataProvider appEmojiProvider;
    /**
     * Replaced by a fresh, empty provider whenever the login status changes, so the next panel
     * load fetches the new user's packs.
     */
    private MyEmojiDataProvider bigEmojiProvider;
    /**
     * These cached recent-use groups are built from stored JSON on first use by loadHistory and
     * are returned in its place afterwards. The sticker group is cleared on login change because
     * its storage key includes the user id.
     */
    private EmojiBbsGroupModel bbsHistoryGroup;
    private EmojiAppGroupModel appHistoryGroup;
    private EmojiGroupModel bigHistoryGroup;

    /**
     * Holds decoded bitmaps keyed by the data prefix plus a file path. Soft references let the VM
     * reclaim them under memory pressure, so every read checks again that the bitmap is still
     * usable.
     */
    private Map<String, SoftReference<Bitmap>> imageCache;
    private EmojiLoadListener loadListener;
    /**
     * Shared by the failure handler and the network watcher and never reset here, so it bounds the
     * total number of automatic reloads over the manager's life.
     */
    private int retryCount = 0;

    /**
     * Storage key for the sticker history, made of a fixed prefix and the current user id, so each
     * account keeps its own history.
     */
    private static String bigEmojiKey = "";
    /**
     * Goods ids of packs still marked new, each followed by File.separator; mirrored in Config
     * under EMOJI_BUY_UNREAD_IDS.
     */
    private String newBigEmojiIds = "";
    /**
     * Each entry pairs a package key with a listener; one listener may appear under several keys.
     */
    private ArrayList<DownloadListenerEntry> downloadListeners = new ArrayList<DownloadListenerEntry>();

    private EmojiManager() {
        appEmojiProvider = new AppEmojiDataProvider();
        bbsEmojiProvider = new BbsEmojiDataProvider();
        imageCache = new HashMap<String, SoftReference<Bitmap>>();
        bigEmojiProvider = new MyEmojiDataProvider();
        // Restores the new-pack marks saved by setNewBigEmoji.
        newBigEmojiIds = (String) Config.getValue(PrefKey.EMOJI_BUY_UNREAD_IDS);
        bigEmojiKey = "key.emoji.big" + UserCenterManager.getPtUid();
        // On every login-status emission the sticker history and provider are reset on the main
        // thread. The key is rebuilt so that loadHistory reads the new user's entry.
        UserCenterManager.getInstance().asLoginStatusObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean isLogin) {
                bigHistoryGroup = null;
                bigEmojiKey = "key.emoji.big" + UserCenterManager.getPtUid();
                bigEmojiProvider = new MyEmojiDataProvider();
            }
        });
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards.
     */
    public static EmojiManager getInstance() {
        if (instance == null) {
            instance = new EmojiManager();
        }
        return instance;
    }


    /**
     * Shared by both default catalogs and, through the wrapper in loadBigEmojiData, by the pack
     * catalog.
     */
    private ILoadPageEventListener pageLoadListener = new ILoadPageEventListener() {

        @Override
        public void onBefore() {
        }

        @Override
        public void onSuccess() {
            // Each finished load calls the completion callback, so the panel refreshes once the
            // faces it shows are there, whichever load ends last.
            if (loadListener != null) {
                loadListener.onComplete();
            }
            // A success means the network works, so any pending watch for reconnection is dropped.
            unsubscribeNetworkStatus();
        }

        @Override
        public void onFailure(Throwable error, int errorCode, String content,
                              int status, JSONObject jsonObject) {
            // Ended first so that subscribeNetworkStatus below never leaves an older subscription
            // running.
            unsubscribeNetworkStatus();
            if (NetworkStatusManager.checkIsAvalible()) {
                // 如果有网络则自动重试
                if (retryCount++ <= 3) {
                    retryLoadEmojiData();
                } else {
                    loadListener = null;
                }
            } else {
                // With no network the manager waits for it to return and retries then. The
                // callback is dropped, so a retry that later succeeds refreshes no panel unless a
                // callback was set again.
                subscribeNetworkStatus();
                loadListener = null;
            }
        }

    };


    /**
     * Retries on each emission that reports a working network, drawing on the same retry budget as
     * onFailure. The subscription stays until the next load ends.
     */
    private void subscribeNetworkStatus() {
        networkSubscription = NetworkStatusManager.asObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<NetworkStats>() {
                    @Override
                    public void call(NetworkStats stats) {
                        if (stats != null && stats.networkAvalible()) {
                            if (retryCount++ <= 3) {
                                retryLoadEmojiData();
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing when no watch was started or the watch has already ended.
     */
    private void unsubscribeNetworkStatus() {
        if (networkSubscription != null && !networkSubscription.isUnsubscribed()) {
            networkSubscription.unsubscribe();
        }
    }


    /**
     * 获取自定义表情包的本地路径
     *
     * @param packName 表情包键值
     * @param emojiImg 表情名
     * @return path
     */
    public String getLocalEmojiPath(String packName, String emojiImg) {
        // Returns null when no owned pack has this package key.
        String path = null;
        EmojiBigGroupModel groupModel = bigEmojiProvider.getEmojiGroupByPackage(packName);
        if (groupModel != null) {
            path = groupModel.getEmojiLocalPath(emojiImg, packName);
        }
        return path;
    }


    /**
     * 设定表情的加载完成接口
     *
     * @param loadListener 完成回调
     */
    public void setEmojiLoaderListener(EmojiLoadListener loadListener) {
        // Only one callback is held; a second call replaces the first.
        this.loadListener = loadListener;
    }


    /**
     * 获取表情的分组数据
     *
     * @param comeFrom 表情来源
     * @return 分组数据
     */
    public List<EmojiGroupModel> getEmojiGroupDatas(int comeFrom) {
        // Each source gets a new list that copies the provider's groups, so inserting the history
        // group at the front leaves the provider's own list as it was. Any other source value
        // returns null.
        List<EmojiGroupModel> emojis = null;
        switch (comeFrom) {
            // App comments get the default faces, then the user's packs, with one history tab in
            // front holding two sub-lists: recent small faces and recent stickers.
            case APP_EMOJI_TYPE:
                emojis = new ArrayList<EmojiGroupModel>(appEmojiProvider.getDefaultEmojiGroups());
                EmojiAppGroupModel appEmojiItemModel = new EmojiAppGroupModel();
                if (appHistoryGroup == null) {
                    appHistoryGroup = new EmojiAppGroupModel(loadHistory(APP_EMOJI_TYPE));
                }

                EmojiSubGroupModel sgm2 = new EmojiSubGroupModel();
                sgm2.setEmojis(appHistoryGroup.getEmojis());
                sgm2.setName("表情");

                if (bigHistoryGroup == null) {
                    bigHistoryGroup = new EmojiGroupModel(loadHistory(BIG_EMOJI_TYPE));
                }

                EmojiSubGroupModel sgm3 = new EmojiSubGroupModel();
                sgm3.setEmojis(bigHistoryGroup.getEmojis());
                sgm3.setName("个性表情");

                ArrayList<EmojiSubGroupModel> subGroups = new ArrayList<EmojiSubGroupModel>();
                subGroups.add(sgm2);
                subGroups.add(sgm3);
                appEmojiItemModel.setCategorys(subGroups);
                // This id marks the history group so the panel can tell it apart from catalog
                // groups.
                appEmojiItemModel.setEmojiGroupId("emoji_id_for_history");
                emojis.add(0, appEmojiItemModel);
                emojis.addAll(bigEmojiProvider.getMyEmojis());
                break;
            case BBS_EMOJI_TYPE:
                emojis = new ArrayList<EmojiGroupModel>(bbsEmojiProvider.getEmojiGroups());
                if (bbsHistoryGroup == null) {
                    bbsHistoryGroup = new EmojiBbsGroupModel(loadHistory(BBS_EMOJI_TYPE));
                }
                bbsHistoryGroup.setEmojiGroupId("emoji_id_for_history");
                emojis.add(0, bbsHistoryGroup);
                break;
            // Other places use every app group, not only the defaults, and only the small-face
            // history.
            case OTHER_EMOJI_TYPE:
                emojis = new ArrayList<EmojiGroupModel>(appEmojiProvider.getEmojiGroups());
                if (appHistoryGroup == null) {
                    appHistoryGroup = new EmojiAppGroupModel(loadHistory(APP_EMOJI_TYPE));
                }
                appHistoryGroup.setEmojiGroupId("emoji_id_for_history");
                emojis.add(0, appHistoryGroup);
                break;
        }
        return emojis;
    }

    /**
     * 加载表情
     *
     * @param comeFrom 表情来源
     */
    public void loadEmojiData(int comeFrom) {
        // Starts a load only for a catalog that has nothing yet; both default catalogs are
        // requested whatever the source.
        if (appEmojiProvider.isEmpty())
            appEmojiProvider.loadData(pageLoadListener);
        if (bbsEmojiProvider.isEmpty()) {
            bbsEmojiProvider.loadData(pageLoadListener);
        }
        if (comeFrom == APP_EMOJI_TYPE) {
            // The pack catalog counts as ready only when it both holds data and reports a finished
            // load. In that case the callback fires now and is cleared.
            if (!bigEmojiProvider.isEmpty() && bigEmojiProvider.isDataLoaded()) {
                if (loadListener != null) {
                    loadListener.onComplete();
                    loadListener = null;
                }
            } else {
                loadBigEmojiData();
            }

        } else {
            // Other sources need both default catalogs. If either is still loading, the callback
            // stays set and fires from pageLoadListener when a load succeeds.
            if (!appEmojiProvider.isEmpty() && !bbsEmojiProvider.isEmpty()) {
                if (loadListener != null) {
                    loadListener.onComplete();
                    loadListener = null;
                }
            }
        }

    }

    /**
     * 通知大表情面板变化
     */
    public void notifyBigEmojiPanelChange(int type, int index) {
        // Subscribers to this RxBus tag read the change type and, for single removals, the list
        // position of the removed pack.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.emoji.delete.emoji.index", index);
        bundle.putInt("intent.extra.emoji.manager.notify.type", type);
        RxBus.get().post("tag.emoji.big.data.change", bundle);
    }

    /**
     * 通知大表情面板变化
     */
    public void notifyBigEmojiPanelChange(int type) {
        // Same broadcast without a position, for changes that do not point to one pack.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.emoji.manager.notify.type", type);
        RxBus.get().post("tag.emoji.big.data.change", bundle);
    }


    public MyEmojiDataProvider getBigEmojiDataProvider() {
        return bigEmojiProvider;
    }

    /**
     * 重试加载表情包
     */
    private void retryLoadEmojiData() {
        // Reloads at most one catalog per call, app first, and only one whose last load ended with
        // nothing in it. A failure of that reload comes back through pageLoadListener and may
        // trigger the next retry.
        if (appEmojiProvider != null && appEmojiProvider.isEmpty() && appEmojiProvider.isDataLoaded()) {
            appEmojiProvider.loadData(pageLoadListener);
        } else if (bbsEmojiProvider != null && bbsEmojiProvider.isEmpty() && bbsEmojiProvider.isDataLoaded()) {
            bbsEmojiProvider.loadData(pageLoadListener);
        }
    }

    /**
     * 加载自定义表情
     */
    private void loadBigEmojiData() {
        // Packs belong to an account, so nothing is fetched when logged out. The completion
        // callback then depends only on the default catalog loads.
        if (!UserCenterManager.isLogin()) {
            return;
        }
        if (bigEmojiProvider.isEmpty() || !bigEmojiProvider.isDataLoaded()) {
            // Wraps pageLoadListener so pack loads share its completion and retry handling, then
            // adds pack-specific work on success.
            bigEmojiProvider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {
                    if (pageLoadListener != null) {
                        pageLoadListener.onBefore();
                    }

                }

                @Override
                public void onSuccess() {
                    if (pageLoadListener != null) {
                        pageLoadListener.onSuccess();
                    }
                    /* 获取正在下载的表情包*/
                    List<? extends EmojiGroupModel> myEmojis = bigEmojiProvider.getMyEmojis();
                    for (EmojiGroupModel egm : myEmojis) {
                        if (egm instanceof IAppDownloadModel) {
                            DownloadModel downloadInfo = DownloadManager.getInstance().getDownloadInfo(((IAppDownloadModel) egm).getPackageName());
                            if (downloadInfo != null) {
                                downloadInfo.addDownloadChangedListener(EmojiManager.getInstance());
                                onDownloadChanged(DownloadChangedKind.Status, downloadInfo);
                            }
                        }
                        if (egm instanceof EmojiBigGroupModel) {
                            EmojiBigGroupModel mEgm = (EmojiBigGroupModel) egm;
                            // Recent stickers from an expired pack are dropped from the stored
                            // history.
                            if (mEgm.isExpire()) {
                                removeExpiredBigEmojis(mEgm);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, int errorCode, String content,
                                      int status, JSONObject jsonObject) {
                    if (pageLoadListener != null) {
                        pageLoadListener.onFailure(error, errorCode, content, status, jsonObject);
                    }

                }
            });
        }

    }


    /**
     * Looks the key up in the app catalog's unicode table.
     */
    public String getAppEmojiSbCode(String key) {
        return appEmojiProvider.getUnicodeModels().get(key);
    }


    public String getAppEmojiSbCodeBy(String key) {
        // Returns the key itself when the app catalog knows its bracketed form, otherwise an empty
        // string. For example, the key "abc" is checked as "[:abc]".
        EmojiModel emojiModel = appEmojiProvider.getPatternModels().get(getEmojiStr(key));
        return emojiModel == null ? "" : key;
    }

    /**
     * For example, "abc" becomes "[:abc]".
     */
    public static String getEmojiStr(String key) {
        return "[:" + key + "]";
    }

    /**
     * 纪录用户表情的使用频率
     *
     * @param model    表情模型
     * @param comeFrom 表情来源：htm表情或者app默认表情
     */
    public void add2History(EmojiModel model, int comeFrom) {
        // Forum history is kept under its own key. Stickers use the per-user key and a smaller
        // cap. Every other source, OTHER included, shares the app key.
        List<EmojiModel> historyList = loadHistory(comeFrom);
        int maxSize = EMOJI_HISTORY_SIZE_SMALL;
        String key = comeFrom == BBS_EMOJI_TYPE ? "key.emoji.bbs" : "key.emoji.app";
        if (comeFrom == BIG_EMOJI_TYPE) {
            maxSize = EMOJI_HISTORY_SIZE_BIG;
            key = bigEmojiKey;
        }
        // Duplicates, as judged by EmojiModel equality, are moved to the front rather than stored
        // twice.
        if (historyList.contains(model)) {
            historyList.remove(model);
        }
        // At the cap the oldest entry is dropped before inserting, so a full list of 36 small
        // faces stays at 36. Moving an entry that is already present never shrinks the list.
        if (historyList.size() >= maxSize) {
            historyList.remove(historyList.size() - 1);
        }
        historyList.add(0, model);
        // Writes the whole list as a JSON array, newest first, replacing the stored value.
        saveHistory(key, historyList);
    }

    /**
     * 保存历史纪录
     *
     * @param key  kv的键
     * @param list 数据列表
     */
    private void saveHistory(String key, List<EmojiModel> list) {
        // Entries are serialized with toJson, which loadHistory reads back with parseLocal.
        JSONArray array = new JSONArray();
        for (EmojiModel model : list) {
            array.put(model.toJson());
        }
        SharedPreferencesUtils.putString(key, array.toString());
    }

    /**
     * 读取历史纪录
     *
     * @param comeFrom 表情来源
     * @return 历史表情列表
     */
    private List<EmojiModel> loadHistory(int comeFrom) {
        // Returns the in-memory history group's list when one exists; only otherwise is storage
        // read and the group built.
        List<EmojiModel> historyList;
        String key;
        if (comeFrom == BIG_EMOJI_TYPE) {
            if (bigHistoryGroup != null) {
                return bigHistoryGroup.getEmojis();
            }
            key = bigEmojiKey;
        } else if (comeFrom == BBS_EMOJI_TYPE) {
            if (bbsHistoryGroup != null) {
                return bbsHistoryGroup.getEmojis();
            }
            key = "key.emoji.bbs";
        } else {
            if (appHistoryGroup != null) {
                return appHistoryGroup.getEmojis();
            }
            key = "key.emoji.app";
        }
        historyList = new ArrayList<EmojiModel>();
        // A missing stored value is read as an empty string before parsing.
        JSONArray array = JSONUtils.parseJSONArrayFromString(SharedPreferencesUtils.getString(key, ""));
        if (comeFrom == BIG_EMOJI_TYPE) {
            if (bigHistoryGroup == null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = JSONUtils.getJSONObject(i, array);
                    // Stickers are rebuilt as EmojiBigModel so their pack-specific fields survive
                    // the round trip.
                    EmojiBigModel model = new EmojiBigModel();
                    model.parseLocal(json);
                    historyList.add(model);
                }
                bigHistoryGroup = new EmojiGroupModel(historyList);
            }
        } else if (comeFrom == BBS_EMOJI_TYPE) {
            if (bbsHistoryGroup == null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = JSONUtils.getJSONObject(i, array);
                    EmojiModel model = new EmojiModel();
                    model.parseLocal(json);
                    historyList.add(model);
                }
                bbsHistoryGroup = new EmojiBbsGroupModel(historyList);
            }
        } else {
            if (appHistoryGroup == null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = JSONUtils.getJSONObject(i, array);
                    EmojiModel model = new EmojiModel();
                    model.parseLocal(json);
                    historyList.add(model);
                    // The app group is created inside the loop, so with no stored entries it stays
                    // null and the next call reads storage again.
                    appHistoryGroup = new EmojiAppGroupModel(historyList);
                }
            }
        }
        return historyList;
    }


    /**
     * 加入表情
     *
     * @param context context
     * @param content 文本
     * @param name    表情名称
     * @param start   开始位置
     * @param end     结束位置
     * @param rate    渲染尺寸（dp）
     */
    public void insertEmoji(Context context, Spannable content, String name, int start, int end, int rate) {
        // Passes no text view, so the span is applied only to the given text and nothing is
        // redisplayed.
        spanToEmoji(context, content, name, start, end, rate, null);
    }

    /**
     * 在图片控件中加载表情图片
     *
     * @param imageView 图片控件
     * @param src       表情地址
     */
    public void loadEmoji(ImageView imageView, String src) {
        // The weak reference is checked once; the strong local taken from it keeps the view
        // reachable until the load finishes.
        WeakReference<ImageView> viewReference = new WeakReference<ImageView>(imageView);
        if (TextUtils.isEmpty(src) || viewReference.get() == null) {
            return;
        }
        final ImageView view = viewReference.get();
        String localPath = EmojiLocalCache.getInstance().getLocalCacheUrl(src);
        // A data-prefixed address points to a local file. Memory is tried first; otherwise the
        // loader is given the bare path after the prefix.
        if (localPath != null && localPath.startsWith(MIME_TYPE_DATA)) {
            SoftReference<Bitmap> imageReference = imageCache.get(localPath);
            if (imageReference != null && BitmapUtils.isAvailableBitmap(imageReference.get())) {
                view.setImageBitmap(imageReference.get());
                return;
            }
            src = localPath.substring(MIME_TYPE_DATA.length());
        }
        // Shows a placeholder and tags the view with the source, so a recycled view can reject a
        // late result.
        view.setImageResource(R.mipmap.m4399_png_emoji_default);
        view.setTag(src);
        final String imageUrl = src;
        EmojiImageLoader.get(src, new EmojiImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                if (BitmapUtils.isAvailableBitmap(bitmap)) {
                    // Remote images go to the disk cache. Local ones are kept in memory under the
                    // data prefix plus path, which is the same key checked above.
                    if (imageUrl.startsWith("http://")) {
                        EmojiLocalCache.getInstance().saveEmoji2LocalCache(bitmap, imageUrl);
                    } else {
                        imageCache.put(MIME_TYPE_DATA + imageUrl, new SoftReference<Bitmap>(bitmap));
                    }
                    // 控件可能已被复用，只在标签仍对应该图片时设置
                    if (view != null && url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
        });
    }

    /**
     * 加入表情句柄
     *
     * @param hander     文本控件
     * @param renderSize 渲染尺寸
     */
    public void addEmoji(Context context, Spannable content, TextView hander, int renderSize) {
        // Each bracket hit is converted in order of appearance, and spanToEmoji redisplays the
        // text after each one.
        Matcher matches = getMatch(content.toString());
        boolean hasEmoji = false;
        while (matches.find()) {
            hasEmoji = true;
            spanToEmoji(context, content, matches.group(), matches.start(), matches.end(), renderSize, hander);
        }
        if (hander != null) {
            // With no hit spanToEmoji never ran, so the text is set here instead.
            if (!hasEmoji) {
                if (hander instanceof EmojiTextView) {
                    EmojiTextView tv = (EmojiTextView) hander;
                    // The limits are treated as one long line: max width times max lines. For
                    // example, 300 px and 2 lines allow 600 px of text before an ellipsis.
                    if (tv.getTextMaxLines() > 0 && tv.getTextMaxWidth() > 0) {
                        hander.setText(TextUtils.ellipsize(content, hander.getPaint(), tv.getTextMaxWidth() * tv.getTextMaxLines(), TextUtils.TruncateAt.END));
                    } else {
                        hander.setText(content);
                    }
                } else {
                    hander.setText(content);
                }
            }
        }

    }


    /**
     * 表情转换
     *
     * @param content    需要转换的字段
     * @param name       表情名称
     * @param start      开始时下标
     * @param end        结束时下标
     * @param renderSize 渲染尺寸
     * @param hander     文本控件
     */
    public void spanToEmoji(Context context, Spannable content, String name, int start, int end, final int renderSize, TextView hander) {
        EmojiModel model = null;
        // Names containing "[em" are forum codes; all others are looked up in the app catalog.
        if (name.contains("[em")) {
            model = bbsEmojiProvider.getPatternModels().get(name);
        } else {
            model = appEmojiProvider.getPatternModels().get(name);
        }
        if (model != null) {
            showEmoji(context, content, start, end, model, hander, renderSize);
        } else if (!name.contains("[em") && SoftBankEmojiUtils.isQuestionEmoji(name)) {
            Bitmap result = BitmapFactory.decodeResource(context.getResources(), R.mipmap.m4399_png_emoji_question);
            setEmoji(context, content, result, renderSize, start, end);
        }
        // The text is shown right away with the spans resolved so far; images still loading are
        // added later by loadEmojiImage.
        if (hander != null) {
            if (hander instanceof EmojiTextView) {
                EmojiTextView tv = (EmojiTextView) hander;
                if (tv.getTextMaxLines() > 0 && tv.getTextMaxWidth() > 0) {
                    hander.setText(TextUtils.ellipsize(content, hander.getPaint(), tv.getTextMaxWidth() * tv.getTextMaxLines(), TextUtils.TruncateAt.END));
                } else {
                    hander.setText(content);
                }
            } else {
                hander.setText(content);
            }
        }
    }

    public void showEmoji(Context context, Spannable content, int start, int end, EmojiModel model, TextView hander, final int renderSize) {
        // Chooses where to read the image from: memory first, then the local file, then the remote
        // URL.
        String src = model.getEmojiUrl();
        String localPath = EmojiLocalCache.getInstance().getLocalCacheUrl(src);
        Bitmap result = null;
        // For a data-prefixed address the prefix is stripped to get a file path. A usable bitmap
        // in memory is applied synchronously and ends the call.
        if (localPath != null && localPath.startsWith(MIME_TYPE_DATA)) {
            localPath = localPath.substring(MIME_TYPE_DATA.length());
            SoftReference<Bitmap> imageReference = imageCache.get(MIME_TYPE_DATA + localPath);
            if (imageReference != null) {
                result = imageReference.get();
                if (BitmapUtils.isAvailableBitmap(result)) {
                    setEmoji(context, content, result, renderSize, start, end);
                    return;
                }
            }
            // A cache entry whose file no longer exists falls back to the model's own URL.
            if (!new File(localPath).exists()) {
                localPath = model.getEmojiUrl();
            }
        } else {
            // Without a local copy, only an http or https URL replaces the cache answer; any other
            // value from getLocalCacheUrl is passed on as it is.
            if (model.getEmojiUrl().startsWith("http://") || model.getEmojiUrl().startsWith("https://")) {
                localPath = model.getEmojiUrl();
            }
        }
        // Loads asynchronously; the span is set when the bitmap arrives.
        loadEmojiImage(context, content, start, end, localPath, hander, renderSize);
    }

    /**
     * Every parameter is final because the callback uses them after this method returns. The same
     * Spannable collects all late spans, so start and end must still point at the code when the
     * load ends.
     */
    private void loadEmojiImage(final Context context, final Spannable content, final int start, final int end, final String src, final TextView hander, final int renderSize) {
        EmojiImageLoader.get(src, new EmojiImageLoader.ImageLoadListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String url) {
                if (BitmapUtils.isAvailableBitmap(bitmap)) {
                    setEmoji(context, content, bitmap, renderSize, start, end);
                    // The text is set again so the view picks up the new span.
                    if (hander != null) {
                        if (hander instanceof EmojiTextView) {
                            EmojiTextView tv = (EmojiTextView) hander;
                            if (tv.getTextMaxLines() > 0 && tv.getTextMaxWidth() > 0) {
                                hander.setText(TextUtils.ellipsize(content, hander.getPaint(), tv.getTextMaxWidth() * tv.getTextMaxLines(), TextUtils.TruncateAt.END));
                            } else {
                                hander.setText(content);
                            }
                        } else {
                            hander.setText(content);
                        }
                    }
                    // Remote images go to the disk cache. Local paths are kept in memory under the
                    // data prefix, which is where showEmoji looks first.
                    if (src.startsWith("http://")) {
                        EmojiLocalCache.getInstance().saveEmoji2LocalCache(bitmap, src);
                    } else {
                        imageCache.put(MIME_TYPE_DATA + src, new SoftReference<Bitmap>(Bitmap.createBitmap(bitmap)));
                    }
                }
            }
        });
    }


    /**
     * 缓存表情
     *
     * @param key    缓存键值
     * @param bitmap 图片
     */
    public void saveCache(String key, Bitmap bitmap) {
        // Stores the result of Bitmap.createBitmap on the given bitmap. Lookups here form their
        // keys with the data prefix, so callers must use the same form.
        imageCache.put(key, new SoftReference<>(Bitmap.createBitmap(bitmap)));
    }

    public void setEmoji(Context context, Spannable content, Bitmap result, int renderSize, int start, int end) {
        try {
            Drawable drawable = new BitmapDrawable(result);
            // Bounds are square, renderSize dp on each side, converted to pixels by
            // DensityUtils.dip2px.
            drawable.setBounds(0, 0, DensityUtils.dip2px(context, renderSize), DensityUtils.dip2px(context, renderSize));
            EmojiSpan span = new EmojiSpan(drawable);
            // Exclusive on both sides, so text typed right before or after the code is not covered
            // by the image.
            content.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches "[", then any one character, word characters, a digit and more word characters, then
     * "]". For example, "[em12]" matches as "e", "m", "1", "2", while "[em1]" does not because
     * nothing follows the digit.
     */
    public Matcher getMatch(String content) {
        Pattern p = Pattern.compile("\\[.\\w+\\d\\w+]");
        return p.matcher(content);
    }


    /**
     * Returns the total characters covered by codes and the number of codes; for "a[em12]b[em34]"
     * that is {12, 2}.
     */
    public int[] matcherEmoji(String content) {
        int[] result = new int[2];
        int textCount = 0;
        int emojiCount = 0;
        Matcher matches = getMatch(content);
        while (matches.find()) {
            textCount += matches.group().length();
            emojiCount++;
        }
        result[0] = textCount;
        result[1] = emojiCount;
        return result;
    }

    /**
     * Image span that sizes its line from the drawable and draws it centered on the text rather
     * than sitting on the baseline.
     */
    public class EmojiSpan extends ImageSpan {

        public EmojiSpan(Drawable d) {
            super(d);
        }

        public EmojiSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            // The width is the drawable's right bound, which setEmoji sets square.
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // Line metrics are centered on the drawable. A 40 px font and a 60 px drawable
                // give top 20 and bottom 40, so ascent becomes -40 and descent 20.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            canvas.save();

            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centers the drawable on the midpoint of ascent and descent around baseline y. With y
            // 100, ascent -30 and descent 10 the midpoint is 90, so a 40 px drawable is drawn from
            // 70 to 110.
            int transY = y + y + fm.descent + fm.ascent;

            transY = transY / 2 - b.getBounds().bottom / 2;
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * 删除大表情组，并移除相关缓存表情
     *
     * @param goodsId 商品id
     */
    public void removeBigEmojiGroupByGoodsIds(final Context context, Integer... goodsId) {
        // Asks the server to hide the given packs and, on success, removes them locally together
        // with their files and history entries.
        final EmojiHideProvider provider = new EmojiHideProvider();
        final CommonLoadingDialog loadingDialog = new CommonLoadingDialog(context);
        provider.setType(0);
        if (goodsId != null) {
            // Joins the ids with commas; for example 3, 7, 9 gives "3,7,9". A null array sets no
            // ids on the provider.
            StringBuilder emojiIds = new StringBuilder();
            for (int i = 0; i < goodsId.length; i++) {
                if (i == 0) {
                    emojiIds.append(goodsId[i]);
                } else {
                    emojiIds.append(",").append(goodsId[i]);
                }
            }
            provider.setEmojiIds(emojiIds.toString());
        }

        provider.loadData(new ILoadPageEventListener() {
            @Override
            public void onBefore() {
                loadingDialog.show();
            }

            @Override
            public void onSuccess() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                /*
                 * 根据删除的数量，计算要发送广播的参数
                 */
                ArrayList<String> deleteSuccessEmojiIds = provider.getDeleteSuccessEmojiIds();
                int index = -1;
                // The position is read before removal, since afterwards the pack is gone and could
                // not be found. Only a single removal reports a position.
                if (deleteSuccessEmojiIds.size() == 1) {
                    index = bigEmojiProvider.getEmojiGroupIndex(NumberUtils.toInt(deleteSuccessEmojiIds.get(0)));
                }
                if (deleteSuccessEmojiIds.size() > 0) {
                    /*删除表情包，及相关缓存表情*/
                    for (int i = 0; i < deleteSuccessEmojiIds.size(); i++) {
                        String emojiId = deleteSuccessEmojiIds.get(i);
                        // Only ids returned by getDeleteSuccessEmojiIds are removed locally.
                        EmojiBigGroupModel removeBigEmojiGroup = bigEmojiProvider.getEmojiGroup(NumberUtils.toInt(emojiId));
                        if (removeBigEmojiGroup != null) {
                            bigEmojiProvider.removeEmojiGroup(removeBigEmojiGroup);
                            // Deletes the unzipped folder; getBigEmojiItemFile creates the folder
                            // when it is missing before returning it.
                            File dir = getBigEmojiItemFile(removeBigEmojiGroup.getPackageName());
                            if (dir.exists()) {
                                FileUtils.deleteDir(dir);
                            }
                            removeExpiredBigEmojis(removeBigEmojiGroup);
                        }
                    }

                }
                // A valid position lets the panel drop one pack; otherwise the broadcast carries
                // only the type.
                if (deleteSuccessEmojiIds.size() == 1 && index >= 0) {
                    notifyBigEmojiPanelChange(EMOJI_BIG_DATA_CHANGE_REMOVE, index);
                } else {
                    notifyBigEmojiPanelChange(EMOJI_BIG_DATA_CHANGE_REMOVE);
                }
            }

            @Override
            public void onFailure(Throwable error, int errorCode, String content, int status, JSONObject jsonObject) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Shows a failure message built from the error.
                ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, error, errorCode, content));
            }
        });
    }

    /**
     * 删除历史记录
     *
     * @param removeBigEmojiGroup 表情包数据
     */
    private void removeExpiredBigEmojis(EmojiBigGroupModel removeBigEmojiGroup) {
        // Drops every recent sticker that belongs to the pack, as judged by EmojiModel equality,
        // and saves the list under the current user's key.
        List<EmojiModel> historyList = loadHistory(BIG_EMOJI_TYPE);
        for (Iterator<EmojiModel> it = historyList.iterator(); it.hasNext(); ) {
            EmojiModel emojiModel = it.next();
            if (removeBigEmojiGroup.getEmojis().contains(emojiModel)) {
                it.remove();
            }
        }
        saveHistory(bigEmojiKey, historyList);
    }

    /**
     * 获取一段表情的内容是否有的了新的组
     *
     * @param model 组数据
     * @return true为最新
     */
    public boolean isNewBigEmoji(EmojiBigGroupModel model) {
        // Checks containment in the separator-joined string written by setNewBigEmoji.
        return newBigEmojiIds.contains(String.valueOf(model.getGoodsId()));
    }

    
    
    /**
     * 设置大表情新标签
     *
     * @param model 模型
     * @param flag  标记
     */
    public void setNewBigEmoji(EmojiBigGroupModel model, boolean flag) {
        if (flag) {
            // Appends the id and a separator; for example, id 12 adds "12/" where File.separator
            // is "/". Clearing removes each "12/" occurrence, and the string is saved on every
            // call.
            newBigEmojiIds += model.getGoodsId() + File.separator;
        } else {
            newBigEmojiIds=newBigEmojiIds.replace(model.getGoodsId() + File.separator, "");
        }
        Config.setValue(PrefKey.EMOJI_BUY_UNREAD_IDS, newBigEmojiIds);
    }

    /**
     * 获取自定义表情文件夹
     *
     * @param packageName 表情包包名
     * @return 表情包的存放目录
     */
    public static File getBigEmojiItemFile(String packageName) {
        // Folder for one pack under the sticker root. mkdir makes only the last level, and
        // getBigEmojiDir creates the root first.
        String dateDirectory = getBigEmojiDir().getAbsolutePath() + File.separator + packageName;
        File file = new File(dateDirectory);
        file.mkdir();
        return file;
    }

    /**
     * 返回自定义表情路径
     *
     * @return 表情所在目录
     */
    private static File getBigEmojiDir() {
        // Hidden folder under the app storage path, created on each call if missing.
        String path = StorageManager.getAppPath() + "/.emoji_big";
        File file = new File(path);
        file.mkdir();
        return file;
    }

    /**
     * 增加表情
     *
     * @param group 组数据
     * @return true为成功，false为失败
     */
    public boolean addBigEmojiGroup(EmojiBigGroupModel group) {
        // Delegates to the current pack provider, which is replaced on login change.
        return bigEmojiProvider.addEmojiGroup(group);
    }

    /**
     * 移除表情
     *
     * @param group 组数据
     * @return true为成功，false为失败
     */
    public boolean removeBigEmojiGroup(EmojiBigGroupModel group) {
        return bigEmojiProvider.removeEmojiGroup(group);
    }

    /**
     * Runs for packs whose download model has this manager attached, and directly from
     * loadBigEmojiData. It forwards to the unzip step, then warns on failure states.
     */
    @Override
    public void onDownloadChanged(DownloadChangedKind kind, DownloadModel model) {
        onEmojiExchangeDownloadChanged(model, model.getPackageName());
        // Network errors and waiting for the network share one message; lack of space has its own.
        if (model.getStatus() == DownloadStatus.NetworkError) {
            ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getString(R.string.emoji_package_download_fail_alert_defalut));
        } else if (model.getStatus() == DownloadStatus.WaitNetwork) {
            ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getString(R.string.emoji_package_download_fail_alert_defalut));
        } else if (model.getStatus() == DownloadStatus.SpaceError) {
            ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getString(R.string.emoji_package_download_fail_sd_insufficient));
        }
    }

    public void onEmojiExchangeDownloadChanged(final DownloadModel model, final String key) {
        // Only a finished download is unzipped into the pack's folder; listeners are told about
        // every change further below.
        if (model != null && model.getStatus() == DownloadStatus.Success) {
            File dir = getBigEmojiItemFile(model.getPackageName());
            String targetDir = dir.getAbsolutePath();
            ZipUtils.upZipFile(model.getFileName(), targetDir, "", new ZipUtils.OnUnZipListener() {
                @Override
                public void onUnZipComplete() {
                    // The download record is cancelled once the archive is extracted, then the
                    // matching owned pack reads its files.
                    DownloadManager mgr = DownloadManager.getInstance();
                    mgr.cancelDownload(model);
                    List<? extends EmojiGroupModel> models = bigEmojiProvider.getMyEmojis();
                    for (EmojiGroupModel egm : models) {
                        EmojiBigGroupModel bigEmoji = (EmojiBigGroupModel) egm;
                        if (bigEmoji.getPackageName().equals(model.getPackageName())) {
                            // A pack whose files cannot be read shows a toast. One that reads
                            // correctly triggers a status broadcast so the panel redraws.
                            if (!bigEmoji.parseLocalEmojiFile()) {
                                ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getString(R.string.emoji_package_prase_fail_defalut_alert));
                            } else {

                                EmojiManager.getInstance().notifyBigEmojiPanelChange(EMOJI_BIG_DATA_CHANGE_STATUS);
                            }
                        }
                    }
                    // Listeners are told again once unzip has ended, in addition to the call made
                    // at the end of this method.
                    notifyEmojiDownloadChanged(key);
                }

                @Override
                public void onUnZipFail() {
                    DownloadManager mgr = DownloadManager.getInstance();
                    mgr.cancelDownload(model);
                    notifyEmojiDownloadChanged(key);
                    ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getContext().getString(R.string.emoji_package_unzip_fail_defalut_alert));
                }
            });
        }
        // Runs for every change, including progress, so bound listeners can refresh.
        notifyEmojiDownloadChanged(key);
    }

    /**
     * Calls each listener bound under exactly this key, in binding order.
     */
    private synchronized void notifyEmojiDownloadChanged(String key) {
        for (DownloadListenerEntry entry : downloadListeners) {
            if (entry.key.equals(key)) {
                entry.listener.onEmojiDownloadChanged(key);
            }
        }
    }

    /**
     * Null listeners are ignored; the same pair bound twice is called twice.
     */
    public void bindEmojiDownloadListener(String key, EmojiDownloadListener listener) {
        synchronized (downloadListeners) {
            if (listener != null) {
                downloadListeners.add(new DownloadListenerEntry(key, listener));
            }
        }
    }

    /**
     * Removes the listener from every key it was bound to.
     */
    public void unbindEemojiDownloadListener(EmojiDownloadListener listener) {
        synchronized (downloadListeners) {
            if (listener != null) {
                for (Iterator<DownloadListenerEntry> iterator = downloadListeners.iterator(); iterator.hasNext(); ) {
                    if (iterator.next().listener.equals(listener)) {
                        iterator.remove();
                    }
                }
            }
        }
    }


    /**
     * Pairs a package key with its listener for notifyEmojiDownloadChanged.
     */
    private static class DownloadListenerEntry {
        public String key;
        public EmojiDownloadListener listener;

        public DownloadListenerEntry(String key, EmojiDownloadListener listener) {
            this.key = key;
            this.listener = listener;
        }
    }

}
