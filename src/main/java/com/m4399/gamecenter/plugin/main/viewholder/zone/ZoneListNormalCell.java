/*
 * Renders a post loaded from the server, either a plain post or a repost. After the parent binds
 * the common parts, a repost that carries a retweet model gets a nested block. The block shows the
 * original author's nick tag with the original content, plus up to three images, and opens the
 * original's detail page when tapped. repostModel is cached at bind time and used by both image
 * binding and click handling. The repost image slots are looked up once and released in
 * onViewRecycled.
 */
package com.m4399.gamecenter.plugin.main.viewholder.zone;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.view.View;

import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.remark.RemarkManager;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.manager.stat.ActionTypeId;
import com.m4399.gamecenter.plugin.main.manager.stat.FeedActionEventModel;
import com.m4399.gamecenter.plugin.main.manager.stat.StatManager;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;
import com.m4399.gamecenter.plugin.main.util.ZoneViewUtils;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneImageLayout;
import com.m4399.gamecenter.plugin.main.views.zone.ZoneTextView;
import com.m4399.support.controllers.BaseActivity;
import com.m4399.support.utils.ToastUtils;

import timber.log.Timber;

/**
 * 普通的发表和转发的圈子数据
 */
public class ZoneListNormalCell extends ZoneViewHolder {
    private ZoneTextView repostFeelView;//被转发者的说的话或被转发的圈子内容
    private ZoneImageLayout[] repostImageLayouts;//圈子被转发图片
    private ZoneModel repostModel;

    public ZoneListNormalCell(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bindView(ZoneModel player) {
        super.bindView(player);
        // Both the type "repost" and a non-null retweet model are required. Otherwise the nested
        // block is hidden, and repostModel keeps whatever an earlier binding set.
        if ("repost".equals(mZoneRootModel.getType()) && mZoneRootModel.getRetweetModel() != null) {//处理带转发的圈子数据
            repostModel = mZoneRootModel.getRetweetModel();
            setVisible(R.id.zone_repost_layout, true);
            repostFeelView = (ZoneTextView) findViewById(R.id.zone_repost_feel);
            findViewById(R.id.zone_repost_layout).setOnClickListener(this);
            updateMedals();
            updateFromLayout();
        } else {
            setVisible(R.id.zone_repost_layout, false);
        }
    }

    /**
     * 更新被转发圈子的文字
     */
    private void updateMedals() {
        // The text is built as "nick tag：content" with a full-width colon. The nick is replaced by
        // the user's remark name when RemarkManager has one.
        if ("official".equals(mZoneRootModel.getType())) {
            repostFeelView.setText("");
        } else {
            String nickTagText;
            String aimUserRemarkName = RemarkManager.getRemark(mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid(),
                    mZoneRootModel.getRetweetModel().getAuthorModel().getNick());
            nickTagText = ZoneViewUtils.getNickTagText(mZoneRootModel.getRetweetModel().getAuthorModel().getPtUid(), aimUserRemarkName);
            String origFeelText = nickTagText + "：" + mZoneRootModel.getRetweetModel().getContent();
            repostFeelView.setText(origFeelText);
        }
    }

    /**
     * 更新被转发的信息
     */
    private void updateFromLayout() {
        // Despite its name, this flag is true when images should be hidden: either the original
        // has no images or it was deleted.
        boolean isHavaImage = repostModel.getImgUrlList().size() == 0 || repostModel.isDeleted();
        if (isHavaImage) {
            setVisible(R.id.repost_images_layout, false);
        } else {
            setVisible(R.id.repost_images_layout, true);
            // The slots are looked up on the first repost with images and then reused, and
            // onViewRecycled releases them.
            if (repostImageLayouts == null) {
                repostImageLayouts = new ZoneImageLayout[3];
                repostImageLayouts[0] = (ZoneImageLayout) findViewById(R.id.repost_image_first);
                repostImageLayouts[1] = (ZoneImageLayout) findViewById(R.id.repost_image_second);
                repostImageLayouts[2] = (ZoneImageLayout) findViewById(R.id.repost_image_third);
            }
            ZoneViewUtils.bindImageData(getContext(), repostModel, repostImageLayouts, mZoneRootModel.getId());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.zone_repost_layout://查看被转发圈子
                // A deleted original only shows a toast. Otherwise the tap is recorded with the
                // cell position in the page trace, reported as a feed action carrying both the
                // outer and the original post ids and authors, and then the original's detail page
                // is opened.
                if (repostModel.isDeleted()) {
                    ToastUtils.showToast(getContext(), R.string.toast_zone_deleted);
                } else {
                    ((BaseActivity) getContext()).getPageTracer().setExtTrace("[pos=" + mCellPosition + "]");
                    FeedActionEventModel zoneEventModel = new FeedActionEventModel(101, String.valueOf(mZoneRootModel.getId()),
                            mZoneRootModel.getAuthorModel().getPtUid(), ((BaseActivity) getContext()).getPageTracer().getFullTrace(), "", NetworkDataProvider.getNetworkDateline() + "",
                            String.valueOf(repostModel.getId()), repostModel.getAuthorModel().getPtUid());
                    RxBus.get().post("tag.comment.to.zone.detail", true);
                    StatManager.getInstance().onFeedActionEvent(zoneEventModel);
                    Bundle bundle = new Bundle();
                    bundle.putString("zone.detail.id", String.valueOf(repostModel.getId()));
                    // Official originals also pass their news game id to the detail page.
                    if ("official".equals(repostModel.getType())) {
                        bundle.putString("intent.extra.game.id", String.valueOf(repostModel.getQuoteModel().getNewsGameId()));
                    }
                    // 被转评圈子点击不打开评论框
                    bundle.putBoolean("extra.zone.show.comment.bar", false);
                    RouteManager.getInstance().openZoneDetail(getContext(), bundle);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        // The slots exist only after a repost with images has been bound, hence the null check.
        if (repostImageLayouts != null) {//回收被转发的图片
            repostImageLayouts[0].onViewRecycled();
            repostImageLayouts[1].onViewRecycled();
            repostImageLayouts[2].onViewRecycled();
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
}
