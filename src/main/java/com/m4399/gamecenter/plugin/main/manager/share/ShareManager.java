/*
 * Entry point for sharing. openShareWithFeature loads share data for a feature and id, or takes it
 * from a static cache, and builds the list of share types to offer. It then opens a grid dialog
 * that logs a statistics event per tap. A tapped type is either posted on RxBus, for EDACTOR, or
 * passed to share(). share() fills the cached ShareBehavior for that type and calls its share().
 * Both caches are static and no shown code evicts them. Behaviors are reused across shares, so
 * share() sets every content field each time before starting.
 */
package com.m4399.gamecenter.plugin.main.manager.share;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareGridDialog;
import com.m4399.gamecenter.plugin.main.controllers.share.ShareItemClickListener;
import com.m4399.gamecenter.plugin.main.controllers.share.WeixinShareDialog;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;
import com.m4399.gamecenter.plugin.main.provider.share.ShareDataProvider;
import com.m4399.dialog.DialogResult;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 实现通过弹窗实现分享
 */

public class ShareManager {
    /**
     * Keyed by the feature string joined with the id, so "game" and 12 give "game12". Only
     * successful loads are stored, so a failed load is retried on the next request.
     */
    private static ArrayMap<String, ShareDataModel> shareDataCache = new ArrayMap<>();
    /**
     * Holds one behavior per type, so WEIXIN and MOMENTS each get their own WeChatShare instance.
     */
    private static ArrayMap<ShareType, ShareBehavior> behaviorCache = new ArrayMap<>();

    /**
     * 创建分享行为对象
     *
     * @param <T>       继承自ShareBehavior
     * @param shareType 行为类型
     * @return 分享行为对象
     */
    public static <T extends ShareBehavior> T createBehavior(ShareType shareType) {
        // The lock makes look-up, create and put one step, so concurrent callers get the same
        // instance for a type.
        synchronized (ShareManager.class) {
            ShareBehavior behavior = behaviorCache.get(shareType);
            if (behavior == null) {
                // EDACTOR has no case, so it yields null and nothing is cached; share() then does
                // nothing for it.
                switch (shareType) {
                    case ZONE:
                        behavior = new QZoneShare(shareType);
                        break;
                    case PRIVATEMSG:
                        behavior = new PrivateMessageShareBehavior(shareType);
                        break;
                    case CLAN:
                        behavior = new FamilyShareBehavior(shareType);
                        break;
                    case WEIXIN:
                    case MOMENTS:
                        behavior = new WeChatShare(shareType);
                        break;
                    case QQ:
                        behavior = new QQShareBehavior(shareType);
                        break;
                    case QZONE:
                        behavior = new QZoneShareBehavior(shareType);
                        break;
                    case MORE:
                        behavior = new SystemShareBehavior(shareType);
                        break;
                }
                if (behavior != null) {
                    behaviorCache.put(shareType, behavior);
                }
            }
            // The cast is unchecked, so a caller that assigns the result to the wrong subclass
            // gets a ClassCastException at that assignment.
            return (T) behavior;
        }
    }

    /**
     * 打开分享弹窗
     *
     * @param context          上下文
     * @param dataSource       数据集合
     * @param shareItemListener 分享事件监听
     * @param source           分享类型 用以统计
     */
    public static void openShareDialog(final Context context, List<ShareType> dataSource, final ShareItemClickListener shareItemListener, final String source) {
        ShareGridDialog dialog = new ShareGridDialog(context);
        dialog.setDataSource(dataSource);
        dialog.setOnShareItemClickListener(new ShareItemClickListener() {
            @Override
            public void onShareItemClick(ShareType type) {
                // 友盟统计事件
                String type0 = "";
                // Known sources map to a statistics event name and unknown ones log nothing. The
                // event value is the localized title of the tapped type.
                if ("information".equals(source)) {
                    // 资讯
                    type0 = "ad_game_news_share";
                } else if ("activity".equals(source)) {
                    type0 = "ad_activity_share";
                } else if ("post".equals(source)) {
                    type0 = "ad_topic_share_click";
                } else if ("event".equals(source)) {
                    type0 = "ad_plaza_gift_details_share";
                } else if ("topic".equals(source)) {
                    type0 = "feed_detail_topic_share_channel";
                }
                if (!TextUtils.isEmpty(type0)) {
                    UMengEventUtils.onEvent(type0, context.getString(type.getTitleResId()));
                }
                // With a null listener, a tap only logs the statistics event.
                if (shareItemListener != null) {
                    // WEIXIN first shows WeixinShareDialog and is forwarded only when it returns
                    // OK. MOMENTS and all other types are forwarded directly.
                    if (type == ShareType.WEIXIN) {
                        WeixinShareDialog weixinShareDialog = new WeixinShareDialog(context);
                        DialogResult result = weixinShareDialog.showDialog();
                        if (result == DialogResult.OK) {
                            shareItemListener.onShareItemClick(type);
                        }
                    } else {
                        shareItemListener.onShareItemClick(type);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * 根据分享内容功能和id先获取分享内容
     *
     * @param context       当前上下文
     * @param callback      获取完成回调
     * @param shareFeatures 分享内容功能
     * @param featuresId    分享内容功能对应的id
     */
    public static void getShareData(final Context context, final ShareDataCallback callback, final String shareFeatures, final int featuresId) {
        // A cache hit skips the network and calls the callback straight away on the calling
        // thread.
        final String cacheKey = shareFeatures + featuresId;
        ShareDataModel cacheData = shareDataCache.get(cacheKey);
        if (cacheData == null) {
            final ShareDataProvider provider = new ShareDataProvider();
            provider.setFeaturesId(featuresId);
            provider.setShareFeatures(shareFeatures);
            provider.loadData(new ILoadPageEventListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onSuccess() {
                    // The provider's model is cached and handed to the callback as is, even if it
                    // is null.
                    shareDataCache.put(cacheKey, provider.getShareDataModel());
                    if (callback != null) {
                        callback.onLoadCompleted(provider.getShareDataModel());
                    }
                }

                @Override
                public void onFailure(Throwable error, int errorCode, String errorMessage, int statusCode, JSONObject headers) {
                    // Only the failure toast is moved to the main thread. The callback below runs
                    // at once with null, without waiting for the toast.
                    Observable.just(error).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                        public void call(Object throwable) {
                            this.showFailure((Throwable) throwable);
                        }

                        private void showFailure(Throwable error) {
                            ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, error, errorCode, errorMessage));
                        }
                    });
                    if (callback != null) {
                        callback.onLoadCompleted(null);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onLoadCompleted(cacheData);
            }

        }
    }

    /**
     * 通过功能和id打开对应的分享
     *
     * @param context       当前上下文
     * @param shareFeatures 分享内容功能
     * @param featuresId    分享内容功能对应的id
     */
    public static void openShareWithFeature(final Context context, final String shareFeatures, final int featuresId) {
        getShareData(context, new ShareDataCallback() {
            @Override
            public void onLoadCompleted(final ShareDataModel model) {
                // A null model, from a failed load, opens no dialog.
                if (model != null) {
                    //设置分享内容


                    ShareItemClickListener listener = new ShareItemClickListener() {
                        @Override
                        public void onShareItemClick(ShareType type) {
                            // EDACTOR does not go through a ShareBehavior; the whole model is
                            // posted on RxBus for a subscriber to handle.
                            if (type == ShareType.EDACTOR) {
                                RxBus.get().post("tag.share.edactor", model);
                            } else {
                                share(context, model, type);
                            }
                        }
                    };
                    // A non-empty list from the server wins, and the per-feature default is used
                    // only when that list is null or empty.
                    List<ShareType> buildSource = buildShareItemKind(shareFeatures, model.getShareItemKinds());
                    openShareDialog(context, buildSource, listener, shareFeatures);
                }
            }
        }, shareFeatures, featuresId);
    }

    /**
     * 获取分享内容开始分享
     *
     * @param context        上下文
     * @param shareDataModel 分享内容bean
     * @param shareType      分享选择的类别
     */
    public static void share(Context context, ShareDataModel shareDataModel, ShareType shareType) {
        // With a null context or model, nothing is shared and no result is posted.
        if (context == null || shareDataModel == null) {
            return;
        }
        ShareBehavior shareBehavior = createBehavior(shareType);

        if (shareBehavior != null) {
            // Records the chosen type on the model before the behavior is filled.
            shareDataModel.setSelectShareKind(shareType);
            shareBehavior.setShareTitle(shareDataModel.getShareTitle());
            shareBehavior.setShareIcoUrl(shareDataModel.getShareIcoUrl());
            shareBehavior.setShareMessage(shareDataModel.getShareMessage());

            //修改分享参数
            String jumpURL = shareDataModel.getJumpUrl();
            // The extra is replaced when it is non-empty. An empty value clears the extra on the
            // reused behavior.
            if (!TextUtils.isEmpty(shareDataModel.getShareExtra())) {
                shareBehavior.setShareExtra(shareDataModel.getShareExtra());
            } else {
                shareBehavior.setShareExtra(null);
            }

            // The jump URL is the last field set. All fields must be set before share() runs,
            // because share() reads them straight away.
            shareBehavior.setJumpUrl(jumpURL);
            shareBehavior.share(context);
        }
    }

    /**
     * 根据分享内容的特性决定分享展示的弹窗内容
     *
     * @param shareFeatures 分享内容的特性
     * @param defaultList   服务器返回的数据源 可能为null 所以要有默认配置
     * @return 分享弹窗需要展示的分享类型
     */
    public static List<ShareType> buildShareItemKind(String shareFeatures, List<ShareType> defaultList) {
        // Defaults are chosen by feature: "topic" gets six types without MORE, "shareGoods" gets
        // only the three in-app types, and any unknown feature such as "video" gets five. A null
        // feature reaches the string switch and throws NullPointerException.
        if (defaultList == null || defaultList.size() == 0) {
            defaultList = new ArrayList<ShareType>();
            switch (shareFeatures) {
                case "game":
                case "information":
                case "activity":
                case "live":
                case "event":
                    defaultList.add(ShareType.ZONE);
                    defaultList.add(ShareType.CLAN);
                    defaultList.add(ShareType.PRIVATEMSG);
                    defaultList.add(ShareType.QZONE);
                    defaultList.add(ShareType.QQ);
                    defaultList.add(ShareType.WEIXIN);
                    defaultList.add(ShareType.MORE);
                    break;
                case "topic":
                    defaultList.add(ShareType.ZONE);
                    defaultList.add(ShareType.CLAN);
                    defaultList.add(ShareType.PRIVATEMSG);
                    defaultList.add(ShareType.QZONE);
                    defaultList.add(ShareType.QQ);
                    defaultList.add(ShareType.WEIXIN);
                    break;
                case "post":
                    defaultList.add(ShareType.ZONE);
                    defaultList.add(ShareType.CLAN);
                    defaultList.add(ShareType.PRIVATEMSG);
                    defaultList.add(ShareType.EDACTOR);
                    defaultList.add(ShareType.QZONE);
                    defaultList.add(ShareType.QQ);
                    defaultList.add(ShareType.WEIXIN);
                    defaultList.add(ShareType.MORE);
                    break;
                case "shareGoods":
                    defaultList.add(ShareType.ZONE);
                    defaultList.add(ShareType.CLAN);
                    defaultList.add(ShareType.PRIVATEMSG);
                    break;
                default:
                    defaultList.add(ShareType.ZONE);
                    defaultList.add(ShareType.QZONE);
                    defaultList.add(ShareType.QQ);
                    defaultList.add(ShareType.WEIXIN);
                    defaultList.add(ShareType.MORE);
                    break;
            }
        }
        // A non-empty input list is returned as the same reference, without copying.
        return defaultList;
    }

    /**
     * Receives null when loading fails, and the model on success or on a cache hit.
     */
    public interface ShareDataCallback {
        void onLoadCompleted(ShareDataModel shareDataModel);
    }
}
