/*
 * Renders one post cell in a feed list and handles taps on it. bindView stores the model in
 * zoneModel, and every private bind helper and onClick read that field afterwards. It fills in the
 * author, recommendation count, status, time, images, share block, quote source, medals and device
 * line, and it wires click listeners that route to the user, game, assistant and recommendation
 * pages. setZoneFeel is called separately and also needs a prior bindView. onViewRecycled releases
 * the image and icon views.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.ZoneViewUtils;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneExpandableTextView;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneImageLayout;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneShareLayout;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 圈子列表页面里的cell
 */
public class ZoneCellViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener{

    private ZoneExpandableTextView feelText;
    /**
     * Filled lazily by bindImages the first time a post has images, so it stays null for a holder
     * that never showed any. onViewRecycled checks for that.
     */
    private ZoneImageLayout[] imageLayouts;
    private ZoneModel zoneModel;
    private UserIconView userIcon;
    private ImageView medalFirst;
    private ImageView medalSecond;
    protected int mCellPosition;//cell在列表中的位置

    public ZoneCellViewHolder(Context context, View itemView) {
        super(context, itemView);

    }

    @Override
    protected void initView() {
        feelText = (ZoneExpandableTextView) findViewById(R.id.zone_feel);
        // Text wraps against the full screen width minus 32dp of side space converted to pixels,
        // and it collapses to three lines when shrunk.
        feelText.setLayoutWidth(DeviceUtils.getDeviceWidthPixelsAbs(getContext()) - DensityUtils.dip2px(getContext(), 32));
        feelText.setMaxLinesOnShrink(3);
        userIcon = (UserIconView) findViewById(R.id.user_icon);
        medalFirst = (ImageView) findViewById(R.id.medal_01);
        medalSecond = (ImageView) findViewById(R.id.medal_02);
    }

    public void bindView(ZoneModel model) {
        // 只有需要跳转推荐列表的数据才绑定
        if (!model.getRecModel().isJumpRecList()) {
            return;
        }
        RxBus.get().post("tag.zone.recommend.show", model);

        // Must come before the helper calls below, because each of them reads this field instead
        // of taking the model as an argument.
        this.zoneModel = model;
        userIcon.setUserIconImage(model.getAuthorModel().getSface());
        userIcon.showHeadgearView(model.getAuthorModel().getHeadGearId());
        userIcon.setUserInfo(model.getAuthorModel().getPtUid(), model.getAuthorModel().getNick());

        setVisible(R.id.zone_recommend, model.getRecModel().isRec());
        // A positive count is shown through an HTML-formatted string resource. Zero or less falls
        // back to the generic label, which is the same label a tap on this view restores after the
        // count is reset.
        if (model.getRecModel().getRecNumToday() > 0) {
            setText(R.id.tv_rec_today_num, Html.fromHtml(getContext().getString(R.string.zone_recommend_num, model.getRecModel().getRecNumToday())));
        } else {
            setText(R.id.tv_rec_today_num, R.string.zone_recommend_more);
        }
        findViewById(R.id.iv_rec_help).setOnClickListener(this);
        findViewById(R.id.nick_name).setOnClickListener(this);
        findViewById(R.id.tv_rec_today_num).setOnClickListener(this);

        bindZoneStatus(model.getType(), model.getTypeName());
        bindSendTime(model.getDateline());
        bindImages();
        bindShareLayout();
        bindQuoteFrom();
        bindMedals();
        // An empty or null device string falls back to a fixed source name in the same format.
        if (!TextUtils.isEmpty(model.getMobiInfo())) {
            setText(R.id.zone_from, getContext().getString(R.string.zone_listview_cell_fromphone, model.getMobiInfo()));
        } else {
            setText(R.id.zone_from, getContext().getString(R.string.zone_listview_cell_fromphone, "4399"));
        }
    }

    /**
     * 根据勋章数量展示勋章icon，最多两个
     */
    private void bindMedals() {
        // Example: with three medals the default case runs, so only the first two are shown. Each
        // case sets both views' visibility because the holder is reused across items.
        switch (zoneModel.getAuthorModel().getMedalModels().size()) {
            case 0:
                medalFirst.setVisibility(View.GONE);
                medalSecond.setVisibility(View.GONE);
                break;
            case 1:
                medalFirst.setVisibility(View.VISIBLE);
                medalSecond.setVisibility(View.GONE);
                bindMedal(medalFirst, zoneModel.getAuthorModel().getMedalModels().get(0));
                break;
            default:
                medalFirst.setVisibility(View.VISIBLE);
                medalSecond.setVisibility(View.VISIBLE);
                bindMedal(medalFirst, zoneModel.getAuthorModel().getMedalModels().get(0));
                bindMedal(medalSecond, zoneModel.getAuthorModel().getMedalModels().get(1));
                break;
        }
    }

    private void bindMedal(ImageView imageView, MedalVerifyModel medalVerifyModel) {
        // A positive id is used as a local drawable resource; otherwise the icon is loaded from
        // its URL.
        if (medalVerifyModel.getAuthIconId() > 0) {
            imageView.setImageResource(medalVerifyModel.getAuthIconId());
        } else {
            ImageProvide.with(getContext()).load(medalVerifyModel.getIconUrl()).asBitmap().into(imageView);
        }
        // Status 0 draws the medal in grayscale by setting saturation to zero. Other statuses
        // clear the filter so a reused view does not stay gray.
        if (0 == medalVerifyModel.getStatus()) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            imageView.setColorFilter(filter);
        } else {
            imageView.clearColorFilter();
        }
    }

    private void bindZoneStatus(String type, String typeName) {
        setText(R.id.zone_status, ZoneViewUtils.getZoneStatus(getContext(), type, typeName));
        TextView textView = (TextView) findViewById(R.id.nick_name);
        // The remark-or-nick text is measured with the view's paint. If it is wider than half the
        // screen, the view is capped at that half (for example 540px on a 1080px screen);
        // otherwise the cap is lifted.
        if (textView.getPaint().measureText(RemarkManager.getRemark(zoneModel.getAuthorModel().getPtUid(), zoneModel.getAuthorModel().getNick())) > (DeviceUtils.getDeviceWidthPixels(getContext()) / 2)) {
            textView.setMaxWidth(DeviceUtils.getDeviceWidthPixels(getContext()) / 2);
        } else {
            textView.setMaxWidth(Integer.MAX_VALUE);
        }
        setText(R.id.nick_name, RemarkManager.getRemark(zoneModel.getAuthorModel().getPtUid(), zoneModel.getAuthorModel().getNick()));
    }

    /**
     * Not called from bindView. It reads zoneModel, so bindView must first run on an item that
     * passes the jump check. Official posts get empty text, and others are limited to three lines
     * ending in an ellipsis.
     */
    public void setZoneFeel(int deviceWidthPixels) {
        if ("official".equals(zoneModel.getType())) {
            setText(R.id.zone_feel, "");
        } else {
            feelText.setMaxLines(3);
            feelText.setEllipsize(TextUtils.TruncateAt.END);
            feelText.setTextFromHtml(zoneModel.getContent(), deviceWidthPixels);
        }
    }

    private void bindSendTime(long dateline) {
        // dateline is in seconds and is scaled to milliseconds before it becomes a relative time;
        // for example, 90 becomes 90000.
        setText(R.id.zone_send_time, DateUtils.getTimeDifferenceToNow(dateline * 1000));
    }

    private void bindImages() {
        if (zoneModel.getImgUrlList().size() == 0) {
            setVisible(R.id.zone_images_layout, false);
        } else {
            setVisible(R.id.zone_images_layout, true);
            // The three image views are found once and reused on later binds, and ZoneViewUtils
            // decides how the post's URLs fill them.
            if (imageLayouts == null) {
                imageLayouts = new ZoneImageLayout[3];
                imageLayouts[0] = (ZoneImageLayout) findViewById(R.id.image_first);
                imageLayouts[1] = (ZoneImageLayout) findViewById(R.id.image_second);
                imageLayouts[2] = (ZoneImageLayout) findViewById(R.id.image_third);
            }
            ZoneViewUtils.bindImageData(getContext(), zoneModel, imageLayouts);
        }
    }

    private void bindQuoteFrom() {
        // An empty source hides the whole block. The click listener on the source text is set only
        // when a source exists.
        if (TextUtils.isEmpty(zoneModel.getQuoteModel().getVideoFrom())) {
            setVisible(R.id.zone_from_layout, false);
        } else {
            setVisible(R.id.zone_from_layout, true);
            setText(R.id.zone_from_text, zoneModel.getQuoteModel().getVideoFrom());
            findViewById(R.id.zone_from_text).setOnClickListener(this);
        }
    }

    private void bindShareLayout() {
        // A repost is classified by the reposted item's type, so a reposted shared game still
        // shows the share block.
        String type = "repost".equals(zoneModel.getType()) ? zoneModel.getRetweetModel().getType() : zoneModel.getType();
        setVisible(R.id.type_flag, false);
        // Only the six share types listed show and bind the mixed share layout; every other type
        // hides it.
        switch (type) {
            case "shareActivity":
            case "shareNews":
            case "shareEvent":
            case "shareThreadDetail":
            case "shareLive":
            case "shareGame":
                setVisible(R.id.zone_mix_share_layout, true);
                ((ZoneShareLayout) findViewById(R.id.zone_share_layout)).bindView(zoneModel);
                break;
            default:
                setVisible(R.id.zone_mix_share_layout, false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // bundle is declared in this case and reused by the later cases, which Java allows
            // because a switch body is one scope.
            case R.id.nick_name:
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.goto.user.homepage.user.ptuid", zoneModel.getAuthorModel().getPtUid());
                RouteManager.getInstance().openUserHomePage(getContext(), bundle);
                break;
            case R.id.zone_from_text:
                // A game id of 0 means there is no game to open, so the tap does nothing.
                if (zoneModel.getQuoteModel().getVideoGameId() != 0) {
                    bundle = new Bundle();
                    bundle.putInt("intent.extra.game.id", zoneModel.getQuoteModel().getVideoGameId());
                    RouteManager.getInstance().openGameDetail(getContext(), bundle);
                    UMengEventUtils.onEvent("ad_feed_source");
                }
                break;
            case R.id.iv_rec_help:
                bundle = new Bundle();
                bundle.putString("intent.extra.from.key", "feed");
                bundle.putString("intent.extra.small.assistants.position", "FeedRecommend");
                RouteManager.getInstance().openSmallAssistant(getContext(), bundle);
                break;
            case R.id.tv_rec_today_num:
                // The recommend page opens at once. 500 ms later, on the main thread, the model's
                // today count is set to zero and the label is reset, so a later bindView shows the
                // same generic label.
                Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        resetRecTodayNum(aLong);
                    }

                    public void resetRecTodayNum(Long aLong) {
                        zoneModel.setRecTodayNum(0);
                        setText(R.id.tv_rec_today_num, R.string.zone_recommend_more);
                    }
                });
                RouteManager.getInstance().openZoneRecommend(getContext(), null);
                UMengEventUtils.onEvent("ad_feed_recommend_more");
                break;
        }
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // The three layouts are released only if bindImages ever created them; the user icon is
        // released every time.
        if (imageLayouts != null) {
            imageLayouts[0].onViewRecycled();
            imageLayouts[1].onViewRecycled();
            imageLayouts[2].onViewRecycled();
        }
        userIcon.onViewRecycled();
    }

    public ZoneExpandableTextView getFeelText() {
        return feelText;
    }

    public void setCellPosition(int cellPosition) {
        this.mCellPosition = cellPosition;
    }
}
