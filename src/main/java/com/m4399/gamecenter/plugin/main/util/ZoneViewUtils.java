/*
 * Binds a feed entry's media into a row of ZoneImageLayout cells and supplies text helpers for
 * feed cells. The model-level bindImageData chooses between a picture grid and a single video
 * tile, then hands off to the list-based bindImageData or to bindVideoData. Each of those installs
 * click listeners that post a click statistic on the RxBus before opening the picture viewer or
 * the video player. getZoneStatus picks a status label for a feed type. getNickTagText builds a
 * user-page anchor, and getNickHtmlText turns the uid links in styled text back into anchor HTML.
 */
package com.m4399.gamecenter.plugin.main.util;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.view.View;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.video.VideoPlayLauncher;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.ActionTypeId;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneImageLayout;
import com.m4399.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

public class ZoneViewUtils {

    /**
     * 绑定图片布局
     */
    public static void bindImageData(Context context, ZoneModel model, ZoneImageLayout[] imageViews) {
        // Passing the entry's own id makes isOtherZone false, so its clicks are reported with the
        // plain action ids.
        long currentZoneId = model.getId();
        bindImageData(context, model, imageViews, currentZoneId);
    }

    /**
     * 绑定图片布局
     * @param currentZoneId 当前列表的分享id
     */
    public static void bindImageData(Context context, ZoneModel model, ZoneImageLayout[] imageViews, long currentZoneId) {
        // isOtherZone is true when the list's current id differs from this entry's id; it switches
        // the click action id from 9 to 901 for pictures and from 10 to 1001 for videos.
        boolean isOtherZone = currentZoneId != model.getId();
        //不为视频
        if (!"shareVideo".equals(model.getType()) && TextUtils.isEmpty(model.getExtModel().getVideoUrl())) {
            bindImageData(context, imageViews, model.getImgUrlList(), currentZoneId,  isOtherZone);
        } else {
            //本地视频、游拍、动态视频
            String videoFrom = null;
            String videoUrl;
            boolean isShareVideo;
            boolean isHorizontal;
            if ("shareVideo".equals(model.getType())) {
                // A shared video takes its source and URL from the quoted model and is always laid
                // out horizontally; an own video reads its URL and orientation from the ext model
                // and leaves videoFrom null.
                videoFrom = model.getQuoteModel().getVideoFrom();
                videoUrl = model.getQuoteModel().getVideoUrl();
                isShareVideo = true;
                isHorizontal = true;
            } else {
                videoUrl = model.getExtModel().getVideoUrl();
                isShareVideo = false;
                isHorizontal = model.getExtModel().isVideiHorizontal();
            }
            // The first image URL becomes the video cover, so the image list must be non-empty
            // here; a video state of 1 is passed as the isLocal flag.
            bindVideoData(context, imageViews, videoFrom, model.getImgUrlList().get(0), videoUrl, isShareVideo, model.getExtModel().getVideoState() == 1, isHorizontal, model.getExtModel().getVideoDuration(), currentZoneId, isOtherZone);
        }
    }



    /**
     * 绑定图片布局
     * @param currentZoneId 当前列表的分享id
     */
    public static void bindImageData(final Context context, ZoneImageLayout[] imageViews, final ArrayList<String> imgUrlList, final long currentZoneId, final boolean isOtherZone) {
        // imageViews must hold at least three cells, since the loop below touches indices 0 to 2
        // whatever the list size.
        int count = imgUrlList.size();

        //单图按照单张图状态返回，多张图按照宫格状态
        if (count == 1) {
            imageViews[0].setOneImageViewAttr();
        } else {
            imageViews[0].setMoreImageViewAttr();
        }

        // bindVideoData sets this flag on the same first cell, so it is reset here for picture
        // entries.
        imageViews[0].setIsVideo(false);
        // At most three pictures are shown: with five URLs only the first three cells are filled,
        // and with two URLs the third cell is hidden.
        for (int i = 0; i < 3; i++) {
            if (i < count) {
                imageViews[i].setVisibility(View.VISIBLE);
                String imgUrl = imgUrlList.get(i);
                imageViews[i].setImageUrl(imgUrl);

                // The index is copied into a final local so each listener opens the viewer at the
                // tapped picture, while the whole URL list is passed so the viewer can page
                // through every picture.
                final int position = i;
                imageViews[i].getImageView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Timber.i("before post");
                        // The click statistic is posted before navigation: 901 for a picture whose
                        // entry id differs from the list's current id, 9 otherwise.
                        RxBus.get().post("tag.feed.list.cell.click", new ActionTypeId(isOtherZone ? 901 : 9, String.valueOf(currentZoneId)));
                        Timber.i("after post");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("intent.extra.picture.is.show.preview", true);
                        bundle.putInt("intent.extra.picture.detail.type", 2);
                        bundle.putInt("intent.extra.picture.detail.position", position);
                        bundle.putStringArrayList("intent.extra.picture.url.list", imgUrlList);
                        RouteManager.getInstance().openPictureDetail(context, bundle);
                    }
                });
            } else {
                imageViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 图文属性状态，以及监听器
     */
    public static void bindVideoData(final Context context, final ZoneImageLayout[] imageViews, final String videoFrom, final String videoImgUrl, final String videoUrl, final boolean isShareVideo, final boolean isLocal, final boolean isHorizontal, final int videoDuration, final long currentZoneId, final boolean isOtherZone) {
        // Only the first cell shows a video; the other two are hidden at the end of this method.
        imageViews[0].setVideoImageViewAttr(isShareVideo);
        imageViews[0].setIsVideo(true);
        imageViews[0].setVisibility(View.VISIBLE);
        imageViews[0].setVideoImgUrl(videoImgUrl, isLocal, videoDuration);
        imageViews[0].getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RxBus.get().post("tag.feed.list.cell.click", new ActionTypeId(isOtherZone ? 1001 : 10, String.valueOf(currentZoneId)));
                // A remote URL not flagged as local needs the network; anything else is treated as
                // a file path and must exist on disk.
                boolean isHttp = videoUrl.startsWith("http");
                if (isHttp && !isLocal) {
                    //远程链接
                    if (isHttp && !NetworkStatusManager.checkIsAvalible()) {
                        ToastUtils.showToast(context, R.string.network_error);
                        return;
                    }
                } else {
                    if (!new File(videoUrl).exists()) {
                        // When the file is missing, the cover is rebound in local mode with the
                        // same duration, the error toast is shown, and playback is not attempted.
                        imageViews[0].setVideoImgUrl(videoImgUrl, true, videoDuration);
                        ToastUtils.showToast(context, R.string.zone_publish_local_video_file_no_exit);
                        return;
                    }
                }
                //禁止虚拟机播放
                if (EmulatorChecker.isEmulatorByCache() && !TextUtils.isEmpty(Build.MODEL) && Build.MODEL.toLowerCase().contains("itoolsavm")) {
                    PluginUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MessageDialog dialog = new MessageDialog(context);
                            dialog.setDialogOneButtomTheme(ButtonStyle.Default);
                            dialog.show(0, R.string.device_not_support, R.string.confirm);
                            dialog.setOnDialogOneButtonClickListener(null);
                        }
                    });
                } else {
                    // The fourth argument is the inverse of isShareVideo, and the analytics event
                    // label likewise depends on whether the video is a shared one.
                    VideoPlayLauncher.executeLocalVideoPlay(context, videoUrl, false, isShareVideo ? false : true, videoImgUrl, 0, null, null);
                    UMengEventUtils.onEvent("ad_feed_details_video_play", isShareVideo ? "游拍视频" : "动态视频");
                }
            }
        });
        imageViews[1].setVisibility(View.GONE);
        imageViews[2].setVisibility(View.GONE);
    }

    /**
     * 根据不同的分享类型动态显示文字
     */
    public static String getZoneStatus(Context context, String zoneType, String zoneName) {
        // A non-empty zoneName overrides the type-based label; otherwise zoneType must be
        // non-null, because switching on a null String throws NullPointerException.
        if (!TextUtils.isEmpty(zoneName)) {
            return zoneName;
        }
        String content = "";
        // Several types share a label; local, say, game, shareVideo and shareClan all give the
        // publish text, and an unlisted type returns an empty string.
        switch (zoneType) {
            case "local":
            case "say":
                content = context.getString(R.string.zone_cell_state_share_publish);
                break;
            case "game":
            case "shareVideo":
                content = context.getString(R.string.zone_cell_state_share_publish);
                break;
            case "feel":
                content = context.getString(R.string.zone_cell_state_share_updatefell);
                break;
            case "shareClan":
                content = context.getString(R.string.zone_cell_state_share_publish);
                break;
            case "shareGame":
                content = context.getString(R.string.zone_cell_state_share_game);
                break;
            case "shareNews":
                content = context.getString(R.string.zone_cell_state_share_strategy);
                break;
            case "shareEvent":
                content = context.getString(R.string.zone_cell_state_share_packs);
                break;
            case "shareActivity":
                content = context.getString(R.string.zone_cell_state_share_activity);
                break;
            case "shareLive":
                content = context.getString(R.string.zone_cell_state_share_live);
                break;
            case "shareHeadgear":
            case "shareAndroidTheme":
            case "shareEmoticon":
            case "shareGoods":
            case "shareBook":
                content = context.getString(R.string.zone_cell_state_share);
                break;
            case "official":
                content = context.getString(R.string.zone_cell_state_share_official);
                break;
            case "repost":
                content = context.getString(R.string.zone_cell_state_share_repost);
                break;
            case "shareThreadDetail":
                content = context.getString(R.string.zone_cell_state_share_thread_detail);
                break;
            case "shareFeedTopic":
                content = context.getString(R.string.zone_cell_state_share_topic_detail);
                break;
            default:
                break;
        }
        return content;
    }


    public static String getNickTagText(String ptUid, String userNick) {
        // The uid goes in the query string, which is what getNickHtmlText checks for when turning
        // URL spans back into anchors.
        return "<a href='m4399://" + "userpage?uid="
                + ptUid + "'>"
                + userNick
                + "</a>";
    }


    public static final String getNickHtmlText(final Spanned spanned) {
        // Walks the text in segments bounded by every point where a URLSpan starts or ends, so
        // each segment is either covered by URL spans or by none.
        StringBuilder result = new StringBuilder();
        int spanEnd;
        int spanStart = 0;
        while (spanStart < spanned.length()) {
            spanEnd = spanned.nextSpanTransition(spanStart, spanned.length(), URLSpan.class);
            CharacterStyle[] spans = spanned.getSpans(spanStart, spanEnd, URLSpan.class);
            int skip = 0;
            // A linked segment is emitted once here, as an anchor only when its URL has a uid
            // parameter and as plain text otherwise; skip is set to the segment length so the loop
            // below adds nothing more.
            if(spans.length > 0 ){
                String text = ((URLSpan)spans[0]).getURL();
                if(!TextUtils.isEmpty(text)){
                    String uid = Uri.parse(text).getQueryParameter("uid");
                    if(!TextUtils.isEmpty(uid)){
                        result.append("<a href=\"");
                        result.append(text);
                        result.append("\">");
                        for(int i = spanStart; i < spanEnd; i++){
                            result.append(spanned.charAt(i));
                        }
                        result.append("</a>");
                    }else{
                        for(int i = spanStart; i < spanEnd; i++){
                            result.append(spanned.charAt(i));
                        }
                    }
                }else{
                    for(int i = spanStart; i < spanEnd; i++){
                        result.append(spanned.charAt(i));
                    }
                }
                skip = spanEnd - spanStart;
            }

            // For a segment without a link, skip stays 0 and the text is copied as is; "Hi Bob!"
            // with a uid link over "Bob" gives "Hi ", then the anchor wrapping "Bob", then "!".
            for(int i = spanStart; i<spanEnd - skip; i++){
                result.append(spanned.charAt(i));
            }
            spanStart = spanEnd;
        }
        // Trimming removes leading and trailing whitespace of the whole result, not of each
        // segment.
        return result.toString().trim();
    }
}
