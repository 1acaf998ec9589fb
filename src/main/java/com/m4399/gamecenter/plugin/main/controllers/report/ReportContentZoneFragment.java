/*
 * Renders a read-only preview of the zone post being reported. initData takes the ZoneModel and a
 * game-hub flag from the arguments, and initView binds each section in turn: text, optional repost
 * block, images, share card and version tip, then @-mentioned users. Each binder shows or hides
 * its own views from fields of the model, so every section assumes zoneModel is non-null.
 */
package com.m4399.gamecenter.plugin.main.controllers.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneAimUserModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.util.ZoneViewUtils;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneImageLayout;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneShareLayout;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneTextView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneUsersTextView;
import com.m4399.gamecenter.plugin.main.widget.EmojiTextView;
import com.m4399.support.controllers.BaseFragment;

import java.util.ArrayList;

public class ReportContentZoneFragment extends BaseFragment{
    private boolean isGameHubZone;
    private ZoneModel zoneModel;

    private ZoneTextView feelView;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        isGameHubZone = bundle.getBoolean("intent.extra.is.gamehub.zone", false);
        // Every binder dereferences this model, so the argument is required.
        zoneModel = bundle.getParcelable("intent.extra.report.extra");
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_view_report_zone;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        feelView = (ZoneTextView) mainView.findViewById(R.id.zone_feel);
        feelView.setTextMaxLines(3);
        // Uses the same width rule as the text report: screen width minus 32dp.
        feelView.setTextMaxWidth(DeviceUtils.getDeviceWidthPixels(getContext()) - DensityUtils.dip2px(getContext(), 32));
        bindContent();
        // The repost block is filled only for a "repost" post with a retweet present and zone type
        // 0; otherwise those views keep their layout defaults.
        if ("repost".equals(zoneModel.getType()) && zoneModel.getRetweetModel() != null && zoneModel.getZoneType() == 0) {
            bindRepostContent();
            bindRepostImages();
        }
        bindImages();
        bindShareAndSupport();
        bindAimUsers();
    }
    private void bindImages() {
        // With no images the grid is hidden. Otherwise the three slots go to ZoneViewUtils, which
        // fills them from the model.
        if (zoneModel.getImgUrlList().size() == 0) {
            mainView.findViewById(R.id.zone_images_layout).setVisibility(View.GONE);
        } else {
            mainView.findViewById(R.id.zone_images_layout).setVisibility(View.VISIBLE);
            ZoneImageLayout[] imageLayouts = new ZoneImageLayout[3];
            imageLayouts[0] = (ZoneImageLayout) mainView.findViewById(R.id.image_first);
            imageLayouts[1] = (ZoneImageLayout) mainView.findViewById(R.id.image_second);
            imageLayouts[2] = (ZoneImageLayout) mainView.findViewById(R.id.image_third);
            ZoneViewUtils.bindImageData(getContext(), zoneModel, imageLayouts);
        }
    }

    private void bindContent() {
        // Empty content hides the text view. Non-empty content is rendered as HTML, unlike the
        // plain-text report.
        if (TextUtils.isEmpty(zoneModel.getContent())) {
            mainView.findViewById(R.id.zone_feel).setVisibility(View.GONE);
        } else {
            feelView.setTextFromHtml(zoneModel.getContent());
        }
    }

    private void bindAimUsers() {
        if (zoneModel.getAimUserList().size() == 0) {
            mainView.findViewById(R.id.zone_at_layout).setVisibility(View.GONE);
        } else {
            mainView.findViewById(R.id.zone_at_layout).setVisibility(View.VISIBLE);
            ArrayList<ZoneAimUserModel> aimUserModels = zoneModel.getAimUserList();
            ZoneUsersTextView usersTextView = (ZoneUsersTextView) mainView.findViewById(R.id.zone_at_text);
            usersTextView.setUsersData(aimUserModels);
        }
    }


    private void bindRepostContent() {
        mainView.findViewById(R.id.zone_repost_layout).setVisibility(View.VISIBLE);
        EmojiTextView repostFeelTextView = (EmojiTextView) mainView.findViewById(R.id.zone_repost_feel);
        // The author's remark is looked up by uid and nick and used as the display name. The line
        // becomes the nick tag, a full-width colon, then the retweet's content.
        String remark = RemarkManager.getRemark(zoneModel.getRetweetModel().getAuthorModel().getPtUid(),zoneModel.getRetweetModel().getAuthorModel().getNick());
        String repostHtml = ZoneViewUtils.getNickTagText(zoneModel.getRetweetModel().getAuthorModel().getPtUid(), remark) + "："
                + zoneModel.getRetweetModel().getContent();
        repostFeelTextView.setText(repostHtml);
    }

    private void bindRepostImages() {
        // Retweet images appear only when there are some and the retweet isn't deleted; otherwise
        // the layout's visibility is left unchanged.
        if (zoneModel.getRetweetModel().getImgUrlList().size() != 0&&!zoneModel.getRetweetModel().isDeleted()) {
            mainView.findViewById(R.id.repost_images_layout).setVisibility(View.VISIBLE);
            ZoneImageLayout[] imageLayouts = new ZoneImageLayout[3];
            imageLayouts[0] = (ZoneImageLayout) mainView.findViewById(R.id.repost_image_first);
            imageLayouts[1] = (ZoneImageLayout) mainView.findViewById(R.id.repost_image_second);
            imageLayouts[2] = (ZoneImageLayout) mainView.findViewById(R.id.repost_image_third);

            ZoneViewUtils.bindImageData(getContext(), zoneModel.getRetweetModel(), imageLayouts);
        }
    }

    private void bindShareAndSupport() {
        // The share card appears only for zone type 1 posts outside the game hub.
        if (!isGameHubZone&&zoneModel.getZoneType() == 1) {
            mainView.findViewById(R.id.zone_mix_share_layout).setVisibility(View.VISIBLE);
            ZoneShareLayout shareLayout = (ZoneShareLayout) mainView.findViewById(R.id.zone_share_layout);
            shareLayout.bindView(zoneModel);
        }

        // The version tip is considered only for zone type -1.
        if (zoneModel.getZoneType() == -1) {
            bindVersionTips(zoneModel.getSupportModel().supportAndroid(), zoneModel.getSupportModel().getVersionTips());
        }
    }

    /**
     * 判断是否仅限IOS用户浏览
     */
    private void bindVersionTips(boolean isSupport, String tips) {
        // If Android is unsupported, the iOS-only text replaces the given tips. If Android is
        // supported and the tips are empty, the tip view is hidden.
        String versionTips = tips;
        if (!isSupport) {
            versionTips = getContext().getResources().getString(R.string.tip_just_for_ios);
        }

        if (TextUtils.isEmpty(versionTips)) {
            mainView.findViewById(R.id.version_tips).setVisibility(View.GONE);
        } else {
            mainView.findViewById(R.id.version_tips).setVisibility(View.VISIBLE);
            ((TextView) mainView.findViewById(R.id.version_tips)).setText(versionTips);
        }
    }
}
