/*
 * Renders a post that still exists only as a local draft, either being sent or failed, rather than
 * as server data. Nearly every value comes from the draft model of mZoneRootModel. Its send state
 * sets the colour and text of the status notice, shows or hides the upload progress bar, and
 * decides whether the notice can trigger a retry. The overridden text, at-user and image hooks
 * read the draft instead of server fields. Images combine already-sent pictures with pending local
 * ones, and video drafts show the original local video. Tapping a failed notice hands the draft
 * back to ZonePublishQueue, and deleting the cell removes it from that queue.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.helper.ShareExtraUtils;
import com.m4399.gamecenter.plugin.main.manager.ad.ZonePublishQueue;
import com.m4399.gamecenter.plugin.main.manager.stat.ActionTypeId;
import com.m4399.gamecenter.plugin.main.models.video.UploadVideoInfoModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneAimUserModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDraftModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.util.ZoneModelUtils;
import com.m4399.gamecenter.plugin.main.util.ZoneViewUtils;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneImageLayout;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneTextView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneUsersTextView;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.ToastUtils;
import com.m4399.support.widget.RoundImageView;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

/**
 * 用户发表的圈子数据
 */

public class ZoneListLocalCell extends ZoneViewHolder {
    private TextView sendFailNotice;//发送中／发送失败提示
    private ProgressBar downloadProgressBar;//视频上传的进度条
    /**
     * This class only reads the flag and never assigns it, so it stays true. It gates the send
     * status view and progress updates.
     */
    private boolean sendStatusShown = true;

    public ZoneListLocalCell(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        super.initView();
        sendFailNotice = (TextView) findViewById(R.id.tv_send_fail_notice);
        downloadProgressBar = (ProgressBar) findViewById(R.id.pb_download);
        sendFailNotice.setOnClickListener(this);
        setVisible(R.id.tv_send_fail_notice, true);
        setVisible(R.id.zone_status, false);
        TextView tvLike = (TextView) findViewById(R.id.zone_like);
        TextView tvComment = (TextView) findViewById(R.id.zone_comment);

        tvLike.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.m4399_png_zone_cell_bottom_like_disable, 0, 0, 0);
        tvComment.setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.m4399_png_zone_cell_bottom_cmt_disable, 0, 0, 0);

        tvLike.setTextColor(getContext().getResources().getColor(R.color.transparent_alpha_65));
        tvComment.setTextColor(getContext().getResources().getColor(R.color.transparent_alpha_65));

        // The like count is fixed at 0, because the draft has no likes and setZoneLike below never
        // updates it.
        tvLike.setText(getContext().getString(R.string.zone_listview_cell_like, 0));

        // This only disables the like and comment layouts, so taps on them do nothing.
        updateMedals();
    }

    private void updateMedals() {
        //本地圈子不可点赞和评论
        findViewById(R.id.zone_like_layout).setEnabled(false);
        findViewById(R.id.zone_coment_layout).setEnabled(false);
    }

    @Override
    public void bindView(ZoneModel player) {
        // States 1 and 3 both show as publishing and 2 shows as failed. Any other value leaves the
        // notice text and colour from the previous binding of this recycled holder.
        switch (player.getDraftModel().getZoneSendState()) {
            case 1://发送中
            case 3:
                sendFailNotice.setTextColor(getContext().getResources().getColor(R.color.huang_ffa92d));
                sendFailNotice.setText(R.string.zone_publishing);
                setVisible(R.id.tv_send_fail_notice, true);
                // Only video drafts have a status view with a progress bar. Image drafts manage it
                // in setImagesLayout.
                if (player.getDraftModel().getUploadVideoInfoModel() != null) {
                    //发送视频有上传进度条
                    setVisible(R.id.rl_send_status_view, sendStatusShown);
                }
                break;
            case 2://发送失败
                sendFailNotice.setTextColor(getContext().getResources().getColor(R.color.hong_ff5746));
                sendFailNotice.setText(R.string.zone_publish_fail);
                // On failure the bar is hidden, but the notice stays visible from initView, and
                // tapping it retries through onClick.
                downloadProgressBar.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        super.bindView(player);
        updateFromLayout();
        if (!mIsGameHubZone) {
            bindShareLayout();
        }
    }

    /**
     * 更新圈子列表视频的进度条
     */
    public void changeUploadVideoProgress(ZoneDraftModel model) {
        // A null model or a non-video draft is ignored. Otherwise every call re-shows the bar, so
        // a progress of 40 sets the bar to 40 even if binding hid it earlier.
        if (model != null && model.getUploadVideoInfoModel() != null && sendStatusShown) {
            downloadProgressBar.setVisibility(View.VISIBLE);
            downloadProgressBar.setProgress(model.getUploadVideoInfoModel().getCurrentProgress());
        }
    }

    @Override
    public void setZoneLike() {
        //not show like
    }

    @Override
    public void setZoneFeel(int clickPostion) {
        // The topic marker is rewritten through a string resource. For topic "abc" and text "hi
        // #abc#", every "#abc#" becomes text_topic_content formatted with "abc". An empty topic
        // leaves the text unchanged.
        String sourceInfo = mZoneRootModel.getDraftModel().getText();
        String strTopic = mZoneRootModel.getDraftModel().getTopicName();
        if (!TextUtils.isEmpty(strTopic)) {
            sourceInfo = sourceInfo.replace("#" + strTopic +
                    "#", getContext().getString(R.string.text_topic_content, mZoneRootModel.getDraftModel().getTopicName()));
        }
        mFeelText.setTextFromHtml(sourceInfo, clickPostion);
    }

    @Override
    protected void setAtLayout() {
        // With no at-friends the block is hidden. Otherwise the stored string is parsed into user
        // models, and the text view is looked up once and then reused on later binds.
        if (TextUtils.isEmpty(mZoneRootModel.getDraftModel().getAtFriend())) {
            setVisible(R.id.zone_at_layout, false);
        } else {
            setVisible(R.id.zone_at_layout, true);
            ArrayList<ZoneAimUserModel> zoneAimUserModels = ZoneModelUtils.getZoneAims(mZoneRootModel.getDraftModel().getAtFriend());

            if (mAimUserText == null) {
                mAimUserText = (ZoneUsersTextView) findViewById(R.id.zone_at_text);
            }
            mAimUserText.setUsersData(zoneAimUserModels);
        }
    }

    @Override
    protected void setImagesLayout() {
        // Already-sent pictures are listed before pending local ones. With 1 sent and 2 local, the
        // slots show sent, local, local.
        ArrayList<String> totalImgUrlList = new ArrayList<>();
        ArrayList<String> imgUrlList = ZoneModelUtils.getPicsList(mZoneRootModel.getDraftModel().getImages());

        ArrayList<String> sendedImgList = ZoneModelUtils.getPicsList(mZoneRootModel.getDraftModel().getSendedPics());

        totalImgUrlList.addAll(sendedImgList);
        totalImgUrlList.addAll(imgUrlList);
        if (totalImgUrlList.size() == 0) {
            setVisible(R.id.zone_images_layout, false);
        } else {
            setVisible(R.id.zone_images_layout, true);
            // The three slots are looked up once per holder and reused across bindings.
            if (mImageViews == null) {
                mImageViews = new ZoneImageLayout[3];
                mImageViews[0] = (ZoneImageLayout) findViewById(R.id.image_first);
                mImageViews[1] = (ZoneImageLayout) findViewById(R.id.image_second);
                mImageViews[2] = (ZoneImageLayout) findViewById(R.id.image_third);
            }
            UploadVideoInfoModel uploadVideoInfoModel = mZoneRootModel.getDraftModel().getUploadVideoInfoModel();
            // The bar shows only in state 1 with progress above 0. State 3 also reads as
            // publishing, but its bar is hidden here. For example, state 1 with progress 0 hides
            // the bar until changeUploadVideoProgress reports progress.
            if (uploadVideoInfoModel != null) { //视频模式
                if (mZoneRootModel.getDraftModel().getZoneSendState() == 1
                        && uploadVideoInfoModel.getCurrentProgress() > 0) {
                    downloadProgressBar.setVisibility(View.VISIBLE);
                    downloadProgressBar.setProgress(uploadVideoInfoModel.getCurrentProgress());
                } else {
                    downloadProgressBar.setVisibility(View.GONE);
                }
                // A failed video draft always shows its status view, ignoring sendStatusShown.
                if (mZoneRootModel.getDraftModel().getZoneSendState() == 2) { //发送失败
                    setVisible(R.id.rl_send_status_view, true);
                } else {
                    setVisible(R.id.rl_send_status_view, sendStatusShown);
                }
                // The flag passed to bindVideoData is true only when the original video file no
                // longer exists on disk.
                boolean isPlayBtnVisibility = !new File(uploadVideoInfoModel.getOriginalVideoPath()).exists();
                ZoneViewUtils.bindVideoData(getContext(), mImageViews, "",
                        uploadVideoInfoModel.getVideoScaleIcon(), uploadVideoInfoModel.getOriginalVideoPath(),
                        false, isPlayBtnVisibility, uploadVideoInfoModel.getVideoScreen() == 2,
                        uploadVideoInfoModel.getVideoDuration(), mZoneRootModel.getId(), false);

            } else {
                // Image drafts always show the status view and never show the progress bar.
                setVisible(R.id.rl_send_status_view, true);
                downloadProgressBar.setVisibility(View.GONE);
                ZoneViewUtils.bindImageData(getContext(), mImageViews, totalImgUrlList, mZoneRootModel.getId(), false);
            }
        }
    }

    /**
     * 更新被转发的信息
     */
    private void updateFromLayout() {
        // The extra JSON type decides the branch. A "repost" with an empty forward title is drawn
        // here as a repost. A repost with a title is instead drawn as a share card by
        // bindShareLayout.
        String type = JSONUtils.getString("type", JSONUtils.parseJSONObjectFromString(mZoneRootModel.getDraftModel().getExtra()));
        if ("repost".equals(type) && TextUtils.isEmpty(mZoneRootModel.getDraftModel().getForwardTitle())) {
            setVisible(R.id.zone_repost_layout, true);

            ZoneTextView mTvRepost = (ZoneTextView) findViewById(R.id.zone_repost_feel);
            mTvRepost.setIsFilterOtherTag(true);
            mTvRepost.setText(mZoneRootModel.getDraftModel().getForwardContent());
            ArrayList<String> origPohotoList = ZoneModelUtils.getPicsList(mZoneRootModel.getDraftModel().getForwardImageUrl());

            // With no forwarded images, the image row is hidden only if its container is not
            // already gone.
            if (origPohotoList.size() == 0) {
                if (findViewById(R.id.repost_images_layout).getVisibility() != View.GONE) {
                    setVisible(R.id.repost_image_ll, false);
                }
            } else {
                setVisible(R.id.repost_images_layout, true);
                setVisible(R.id.repost_image_ll, true);
                ZoneImageLayout[] repostImageLayouts = {(ZoneImageLayout) findViewById(R.id.repost_image_first),
                        (ZoneImageLayout) findViewById(R.id.repost_image_second),
                        (ZoneImageLayout) findViewById(R.id.repost_image_third)};
                // A preview video URL switches the slots to video mode, using the first forwarded
                // image as the cover. When the video's source value is 1, both the local and
                // landscape flags are forced true. Otherwise the orientation value alone sets
                // landscape.
                if (!TextUtils.isEmpty(mZoneRootModel.getDraftModel().getPreViewVideoUrl())) {
                    String url = mZoneRootModel.getDraftModel().getPreViewVideoUrl();
                    boolean isLocal = false, isLandscape = false;
                    if (mZoneRootModel.getDraftModel().getPreViewVideoFrom() == 1) {
                        isLocal = true;
                        isLandscape = true;
                    } else {
                        isLandscape = mZoneRootModel.getDraftModel().getPreViewVideoOriention() == 2;
                    }
                    ZoneViewUtils.bindVideoData(getContext(), repostImageLayouts, "",
                            origPohotoList.get(0), url,
                            isLocal,
                            mZoneRootModel.getDraftModel().getPreViewVideoStatus() == 1,
                            isLandscape,
                            mZoneRootModel.getDraftModel().getPreviewVideoDuration(), mZoneRootModel.getId(), false);
                } else {
                    ZoneViewUtils.bindImageData(getContext(), repostImageLayouts, origPohotoList, mZoneRootModel.getId(), false);
                }
            }
        } else {
            // The block is hidden only if it is not already gone, so an extra visibility change is
            // skipped.
            if (findViewById(R.id.zone_repost_layout).getVisibility() != View.GONE) {
                setVisible(R.id.zone_repost_layout, false);
            }
        }
    }

    /**
     * 分享信息
     */
    private void bindShareLayout() {
        // A share card shows for any type except "public", and for "repost" only when it has a
        // forward title. So "public" shows neither block, a titled "repost" shows the card, and an
        // untitled one shows the repost block instead.
        String extra = mZoneRootModel.getDraftModel().getExtra();
        String type = JSONUtils.getString("type", JSONUtils.parseJSONObjectFromString(extra));

        if (!"public".equals(type) && (!"repost".equals(type) || !TextUtils.isEmpty(mZoneRootModel.getDraftModel().getForwardTitle()))) {
            setVisible(R.id.zone_share_layout, true);
            setVisible(R.id.max_share_layout, true);
            setText(R.id.zone_share_title, mZoneRootModel.getDraftModel().getForwardTitle());
            setText(R.id.zone_share_summary, mZoneRootModel.getDraftModel().getForwardContent());
            RoundImageView ivIcon = (RoundImageView) findViewById(R.id.zone_share_icon);
            // A 5dp corner radius is used when the extra asks for a round icon. Otherwise the
            // radius is 0.
            if (ShareExtraUtils.showRoundIcon(extra)) {
                ivIcon.setBorderRadius(DensityUtils.dip2px(getContext(), 5.0F));
            } else {
                ivIcon.setBorderRadius(0);
            }
            ImageProvide.with(getContext()).load(mZoneRootModel.getDraftModel().getPreviewImage()).placeholder(R.drawable.m4399_patch9_common_round_image_default).into(ivIcon);
        } else {
            // max_share_layout is hidden only when zone_share_layout is not already gone.
            if (findViewById(R.id.zone_share_layout).getVisibility() != View.GONE) {
                setVisible(R.id.max_share_layout, false);
            }
        }
    }

    @Override
    protected void onDelete() {
        // The draft is first removed from the publish queue. Then the parent's recycling runs
        // directly, because this class's own onViewRecycled does nothing. Finally the repost image
        // slots are released when the layout contains them.
        ZonePublishQueue.getInstance().onPublishDelete(mZoneRootModel.getDraftModel());
        super.onViewRecycled();
        if (findViewById(R.id.repost_image_first) != null) {//回收被转发的图片
            ((ZoneImageLayout) findViewById(R.id.repost_image_first)).onViewRecycled();
            ((ZoneImageLayout) findViewById(R.id.repost_image_second)).onViewRecycled();
            ((ZoneImageLayout) findViewById(R.id.repost_image_third)).onViewRecycled();
        }
    }

    @Override
    public void onClick(View v) {
        // The parent handles its clicks first. A tap on the notice does something only in the
        // failed state 2. The notice switches to publishing at once, without waiting for the
        // queue, and a toast and a UMeng event follow.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_fail_notice:
                if (mZoneRootModel.getDraftModel().getZoneSendState() == 2) {
                    ZonePublishQueue.getInstance().retryPublish(mZoneRootModel.getDraftModel());
                    sendFailNotice.setTextColor(getContext().getResources().getColor(R.color.huang_ffa92d));
                    sendFailNotice.setText(R.string.zone_publishing);
                    if (mZoneRootModel.getDraftModel().getUploadVideoInfoModel() != null) {
                        //发送视频有上传进度条
                        setVisible(R.id.rl_send_status_view, sendStatusShown);
                    }
                    ToastUtils.showToast(getContext(), R.string.toast_zone_resend);
                    UMengEventUtils.onEvent("ad_feed_send_fail_card_resend");
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(
            tags = {@Tag("tag.feed.list.cell.click")}
    )
    @Keep
    public void onFeedActionRxEvent(ActionTypeId actionTypeId) {
        Timber.i("get post child class");
        onFeedActionEvent(actionTypeId.getActionType(), actionTypeId.getID());
    }

    @Override
    public void onViewRecycled() {
    }
}
