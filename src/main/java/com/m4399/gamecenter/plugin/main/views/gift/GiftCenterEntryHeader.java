/*
 * Shows a header row with a strip of game icons and a line stating how many gifts there are, and
 * opens the gift center when tapped. bindView stores the count, hides the whole view when it is
 * zero, and otherwise rebuilds the icon strip from the URL list. setIsShow reuses the stored
 * count, so it can only show the view after a bind with a nonzero count. A tap opens the gift
 * center with one boolean extra and logs the analytics event set through setUMengEvent.
 */
package com.m4399.gamecenter.plugin.main.views.gift;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.views.GameIconView;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.utils.TextViewUtils;

import java.util.ArrayList;

public class GiftCenterEntryHeader extends RelativeLayout implements View.OnClickListener {

    private LinearLayout iconContainer;
    private TextView giftInfoView;

    /**
     * Count from the latest bindView call; setIsShow reads it to keep the header hidden while it
     * is zero.
     */
    private int giftCount;
    /**
     * Event name logged on every tap; it stays unset until setUMengEvent is called.
     */
    private String umengEvent;

    public GiftCenterEntryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftCenterEntryHeader(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.m4399_view_gift_center_entry_header, this);
        iconContainer = (LinearLayout) findViewById(R.id.ll_icon);
        giftInfoView = (TextView) findViewById(R.id.tv_gift_info);
        setOnClickListener(this);
        setBackgroundResource(R.drawable.m4399_xml_selector_gift_center_entry_bg);
        // 9dp is converted to pixels for the top and bottom padding only; the left and right
        // padding stay at zero.
        int padding = DensityUtils.dip2px(getContext(), 9);
        setPadding(0, padding, 0, padding);
    }

    /**
     * 分别绘制每个游戏图标
     *
     * @param iconList 游戏图标URL列表
     */
    public void bindView(int bindCount, ArrayList<String> iconList) {
        // The count is stored before the zero check, so a bind with zero also makes later
        // setIsShow(true) calls keep the view gone.
        this.giftCount = bindCount;
        if (bindCount == 0) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        // Old icons and spacers are cleared first, so binding again replaces the strip instead of
        // adding to it.
        iconContainer.removeAllViews();
        for (int i = 0; i < iconList.size(); i++) {
            GameIconView iconView = new GameIconView(getContext());
            ImageProvide.with(getContext()).load(iconList.get(i)).asBitmap()
                    .animate(false).placeholder(R.drawable.m4399_patch9_common_gameicon_default).into(iconView);
            // Each icon is a 30dp square, converted to pixels for this device.
            int size = DensityUtils.dip2px(getContext(), 30);
            iconContainer.addView(iconView, size, size);
            // Spacers go only between icons: three URLs give icon, spacer, icon, spacer, icon,
            // which is five children.
            if (i != iconList.size() - 1) {
                int margin = DensityUtils.dip2px(getContext(), 8);
                // The spacer is an empty view 8dp wide, and it is the only gap between icons.
                LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(margin, ViewGroup.LayoutParams.WRAP_CONTENT);
                View view = new View(getContext());
                iconContainer.addView(view, itemParams);
            }
        }
        // The count is put into the string resource, and the result is rendered as HTML so its
        // markup takes effect.
        TextViewUtils.setViewHtmlText(giftInfoView, getContext().getString(R.string.gift_game_newest_hint, bindCount));
    }

    /**
     * 是否显示当礼包数目大于零时显示该视图
     * @param isShow 是否显示
     */
    public void setIsShow(boolean isShow) {
        // The view shows only if the caller asks for it and the last bound count is above zero;
        // every other case sets GONE.
        if (isShow && giftCount > 0) {
            this.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        // Boolean extra handed to the gift center route with the navigation request.
        bundle.putBoolean("intent.extra.is.scroll.to.install.game.gift.cell", true);
        RouteManager.getInstance().openGiftCenter(getContext(), bundle);
        UMengEventUtils.onEvent(umengEvent);
    }

    public void setUMengEvent(String umengEvent) {
        this.umengEvent = umengEvent;
    }
}
