/*
 * Shows a section title with a detail link. Only the detail view listens for clicks, and onClick
 * sends those clicks to jumpToDetail, which opens a special page or an info page depending on the
 * bound model's type. Every path that opens a page also sends the same analytics event with the
 * model id. jumpToDetail reads titleModel, so bindData must run before a click.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.tags.FeatureVideoTitleModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class FeatureVideoTitleHolder extends RecyclerQuickViewHolder implements View.OnClickListener {

    private TextView titleView;
    private FeatureVideoTitleModel titleModel;

    public FeatureVideoTitleHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        titleView = (TextView) findViewById(R.id.feature_video_title_name);
        TextView detailView = (TextView) findViewById(R.id.feature_video_title_detail);
        // The holder itself is the listener, and only this child view is registered, not the whole
        // row.
        detailView.setOnClickListener(this);
    }


    public void bindData(FeatureVideoTitleModel dataModel) {
        titleModel = dataModel;
        setText(titleView, dataModel.getTitle());

    }

    @Override
    public void onClick(View view) {
        // Only clicks from the detail view reach jumpToDetail; any other view id is ignored.
        switch (view.getId()) {
            case R.id.feature_video_title_detail:
                jumpToDetail();
                break;
            default:
                break;
        }
    }

    public void jumpToDetail() {
        // TYPE_ALBUM goes to the special page and TYPE_INFO goes to the info page. Any other type
        // opens nothing and sends no event.
        switch (titleModel.getType()) {
            case FeatureVideoTitleModel.TYPE_ALBUM://专题
                openSpecialDetail();
                break;
            case FeatureVideoTitleModel.TYPE_INFO://资讯
                openInfoDetail();
                break;
            default:
                break;
        }

    }

    private void openSpecialDetail() {
        if (titleModel != null) {
            Bundle bundle = new Bundle();
            // NORMAL and CATEGORY open the native special page with the id and name. CUSTOM opens
            // a web page with the id, title and customUrl. Any other template opens nothing and
            // sends no event.
            switch (titleModel.getTemplateType()) {
                case NORMAL://普通专题
                case CATEGORY://栏目
                    bundle.putInt("intent.extra.special.id", titleModel.getId());
                    bundle.putString("intent.extra.special.name", titleModel.getTitle());
                    RouteManager.getInstance().openSpecialDetail(getContext(), bundle);
                    //首页精选更多点击
                    UMengEventUtils.onEvent("newgame_recommend_video_card_detail",""+titleModel.getId());

                    break;
                case CUSTOM://定制化专题
                    bundle.putInt("intent.extra.special.id", titleModel.getId());
                    bundle.putString("intent.extra.webview.title", titleModel.getTitle());
                    bundle.putString("intent.extra.webview.url", titleModel.getCustomUrl());
                    RouteManager.getInstance().openSpecialDetailWeb(getContext(), bundle);
                    //首页精选更多点击
                    UMengEventUtils.onEvent("newgame_recommend_video_card_detail",""+titleModel.getId());
                    break;
                default:
                    break;
            }
        }
    }

    private void openInfoDetail() {
        // titleModel is not null-checked here, so bindData must have run first.
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.information.news.id", titleModel.getId());
        RouteManager.getInstance().openInfoDetail(getContext(), bundle);
        //首页精选更多点击
        UMengEventUtils.onEvent("newgame_recommend_video_card_detail",""+titleModel.getId());

    }
}
