/*
 * A clickable row that opens the guess-you-like game list with a from-key of 4 and logs a
 * statistics event, whether the row itself or its arrow icon is tapped.
 */
package com.m4399.gamecenter.plugin.main.views.home;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;

public class HeightSpeedDownloadGuideView extends RelativeLayout implements View.OnClickListener {
    public HeightSpeedDownloadGuideView(Context context) {
        super(context);
        initView(context);
    }

    public HeightSpeedDownloadGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(R.drawable.m4399_xml_selector_list_cell_bg);
        inflate(context, R.layout.m4399_view_height_speed_download_guide, this);
        // 16dp horizontal and 12dp vertical padding, converted to pixels for the device's density.
        setPadding(DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 12));
        setOnClickListener(this);
        // The arrow gets its own listener so a tap on it still navigates instead of stopping at
        // the icon.
        findViewById(R.id.iv_arrow).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        RouteManager routeManager = RouteManager.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.from.key", 4);
        routeManager.openGuessLikeGames(getContext(), bundle);
        UMengEventUtils.onEvent("gaosu_home_statistics", "猜你喜欢");
    }
}
