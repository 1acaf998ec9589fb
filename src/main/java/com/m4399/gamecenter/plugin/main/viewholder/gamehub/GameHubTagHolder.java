/*
 * Lays out up to six hot hub tags in two rows of at most three. bindView computes tag sizes from
 * the screen width and clears both rows. It then fills them with TextViews built by createTagView,
 * each of which opens a tag search and records stats when tapped. createTagView reads the size
 * fields that bindView assigns, so it only gives correct sizes when called from bindView after
 * those assignments.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.DeviceUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTagItemModel;
import com.m4399.gamecenter.plugin.main.stat.CircleStatStructure;
import com.m4399.support.quick.RecyclerQuickViewHolder;

import java.util.ArrayList;

/**
 * 热门圈子标签
 */

public class GameHubTagHolder extends RecyclerQuickViewHolder {

    private LinearLayout row1Layout;
    private LinearLayout row2Layout;

    /**
     * Recomputed on each bindView and reused by createTagView for sizes and margins.
     */
    private int deviceWidth;
    private int itemWidth;
    private int itemHeight;

    public GameHubTagHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        row1Layout = (LinearLayout) findViewById(R.id.ll_row1);
        row2Layout = (LinearLayout) findViewById(R.id.ll_row2);
    }

    /**
     * 根据标签集合来设置标签，如果超过3个则分两行展示，第一行3个，第二行最多3个
     *
     * @param datas 标签集合
     */
    public void bindView(ArrayList<GameHubTagItemModel> datas) {
        deviceWidth = DeviceUtils.getDeviceWidthPixels(getContext());
        // Each tag is 7/24 of the screen width and 2/5 as tall as it is wide; on a 1080px-wide
        // screen that gives 315 by 126 pixels.
        itemWidth = (int) (deviceWidth * (7.0 / 24.0));
        itemHeight = (int) (itemWidth * (2.0 / 5.0));

        // Both rows are emptied first so a rebind does not append to the tags from the previous
        // bind.
        row1Layout.removeAllViews();
        row2Layout.removeAllViews();
        // With more than three items, the first three go to row one and indexes 3 to 5 go to row
        // two, and items from index 6 onward are dropped. With three or fewer, all go to row one.
        // Null entries are skipped, but their index still counts for spacing.
        if (datas.size() > 3) {
            for (int i = 0; i < 3; i++) {
                if (datas.get(i) != null) {
                    row1Layout.addView(createTagView(datas.get(i), i, false));
                }
            }
            for (int i = 3; i < datas.size(); i++) {
                if (i == 6) {
                    break;
                }
                if (datas.get(i) != null) {
                    row2Layout.addView(createTagView(datas.get(i), i, true));
                }
            }
        } else {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i) != null) {
                    row1Layout.addView(createTagView(datas.get(i), i, false));
                }
            }
        }
    }

    /**
     * 产生一个标签
     *
     * @param model        当前数据
     * @param position     当前数据的位置
     * @param isSecondLine 是否在第二行
     * @return TextView
     */
    private TextView createTagView(final GameHubTagItemModel model, int position, boolean isSecondLine) {
        TextView tagView = new TextView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
        layoutParams.setMargins(0, 0, 0, 0);
        int leftMargin = 0;
        int topMargin = 0;
        // Every tag except the first of each row (positions 0 and 3) gets a left margin. That
        // margin is half the width left after 16dp on each side and three tags. At 1080px width
        // and density 3, this is (1080 - 96 - 945) / 2 = 19px.
        if (position != 0 && position != 3) {
            leftMargin = (deviceWidth - DensityUtils.dip2px(getContext(), 16) * 2 - itemWidth * 3) / 2;
        }
        if (isSecondLine) {
            // Second-row tags get a 6dp top margin that spaces them from row one.
            topMargin = DensityUtils.dip2px(getContext(), 6);
        }
        layoutParams.setMargins(leftMargin, topMargin, 0, 0);

        tagView.setText(model.getTagName());
        tagView.setBackgroundResource(R.drawable.m4399_xml_selector_gamehub_hot_search_tag_cell_bg);
        tagView.setTextColor(getContext().getResources().getColor(R.color.hei_333333));
        tagView.setGravity(Gravity.CENTER);
        // setTextSize without a unit is interpreted as sp.
        tagView.setTextSize(14);
        tagView.setLayoutParams(layoutParams);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag name and ID are passed to the tag search page. Then an analytics event
                // carrying the tag name and a structured label stat are recorded.
                Bundle bundle = new Bundle();
                bundle.putString("intent.extra.game.hub.tag.name", model.getTagName());
                bundle.putString("intent.extra.game.hub.tag.keys", model.getID());
                RouteManager.getInstance().openGameHubTagSearch(getContext(), bundle);
                UMengEventUtils.onEvent("ad_circle_post_tags", model.getTagName());
                UmengStructureUtils.commitStat(CircleStatStructure.CIRCLE_LABEL);
            }
        });
        return tagView;
    }

    public void setOnclickListener(View.OnClickListener listener) {
        // This listener sits on the whole item view and is separate from the per-tag listeners.
        itemView.setOnClickListener(listener);
    }

    @Override
    public void onDestroy() {

    }
}
