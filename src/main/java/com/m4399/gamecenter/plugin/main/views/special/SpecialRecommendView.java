/*
 * Shows related special topics as a horizontal strip of cells. setAdapter rebuilds the strip from
 * a SpecialRecommendAdapter, putting a 7dp spacer before each cell and one after the last. It
 * gives each cell a click handler that opens either a web page or a native detail page, depending
 * on the topic's template type. The adapter holds the model list and creates a new cell for each
 * index.
 */
package com.m4399.gamecenter.plugin.main.views.special;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.special.SpecialInfoBaseModel;
import com.m4399.gamecenter.plugin.main.models.special.SpecialTemplateType;

import java.util.List;

/**
 * 专题游戏详情中的其他相关专题
 */

public class SpecialRecommendView extends HorizontalScrollView {

    private LinearLayout container;

    private SpecialRecommendAdapter adapter;

    public SpecialRecommendView(Context context) {
        super(context);
        initView();
    }

    public SpecialRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        this.setHorizontalScrollBarEnabled(false);
        // A HorizontalScrollView holds a single child, so all cells and spacers go into this one
        // container.
        addView(container);
    }

    /**
     * 设置adapter
     *
     * @param adapter SpecialRecommendAdapter
     */
    public void setAdapter(final SpecialRecommendAdapter adapter) {
        this.adapter = adapter;
        // Removing the old children first means repeated calls replace the strip instead of
        // appending to it.
        container.removeAllViews();
        // N items give 2N+1 children, so 3 items give 7 views: spacer, cell, spacer, cell, spacer,
        // cell, spacer.
        for (int index = 0; index < adapter.getCount(); index++) {
            addSpacer();
            final View view = adapter.getView(index);
            final int i = index;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMengEventUtils.onEvent("ad_album_details_recommend");
                    Bundle bundle = new Bundle();
                    // The model is read from the adapter's list at click time using the index
                    // captured for this cell, not bound when the view is created.
                    SpecialInfoBaseModel infoModel = SpecialRecommendView.this.adapter.models.get(i);
                    // Custom-template topics open as a web page with id, title and URL; every
                    // other type opens the native detail with id and name.
                    if (infoModel.getTemplateType() == SpecialTemplateType.CUSTOM) {
                        bundle.putInt("intent.extra.special.id", infoModel.getId());
                        bundle.putString("intent.extra.webview.title", infoModel.getName());
                        bundle.putString("intent.extra.webview.url", infoModel.getCustomUrl());
                        RouteManager.getInstance().openSpecialDetailWeb(getContext(), bundle);
                    } else {
                        bundle.putInt("intent.extra.special.id", infoModel.getId());
                        bundle.putString("intent.extra.special.name", infoModel.getName());
                        RouteManager.getInstance().openSpecialDetail(getContext(), bundle);
                    }
                }
            });
            container.addView(view);
        }
        addSpacer();
        invalidate();
    }

    public int getCount() {
        // Returns 0 until an adapter has been set.
        return adapter == null ? 0 : adapter.getCount();
    }

    private void addSpacer() {
        View spacerView = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(getContext(), 7), ViewGroup.LayoutParams.MATCH_PARENT);
        spacerView.setLayoutParams(params);
        container.addView(spacerView);
    }

    /**
     * Holds the topic list and creates views on demand. getView builds a new cell on every call,
     * with no reuse, and setDataSource must be called before getView.
     */
    public static class SpecialRecommendAdapter {
        private List<SpecialInfoBaseModel> models;
        private Context context;

        public SpecialRecommendAdapter(Context context) {
            this.context = context;
        }

        public void setDataSource(List<SpecialInfoBaseModel> models) {
            this.models = models;
        }

        public View getView(int index) {
            SpecialRecommendViewCell cell = new SpecialRecommendViewCell(context);
            cell.setData(models.get(index));
            return cell;
        }

        public int getCount() {
            // A null list counts as empty, so setAdapter then adds only the single trailing
            // spacer.
            return models == null ? 0 : models.size();
        }
    }
}
