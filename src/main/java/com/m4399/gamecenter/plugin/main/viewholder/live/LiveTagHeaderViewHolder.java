/*
 * Builds the live page's top row of category tags in a one-row grid with up to four columns.
 * bindData reads the tag list, setupAdapter installs a fresh adapter, column count and click
 * listener, and then the list is loaded into that adapter. A tap chooses a destination by the tag
 * type string: preview list, all lives, followed anchors, a web page or the rank list. Each tap
 * also logs the tag name. Item holders show a count badge for preview tags and compare the model's
 * update time with a timestamp stored in config, which the click handler also writes.
 */
package com.m4399.gamecenter.plugin.main.viewholder.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveTagModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveTagSet;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

/**
 * 顶部直播分类
 */

public class LiveTagHeaderViewHolder extends RecyclerQuickViewHolder {
    private GridViewLayout tagGridView;

    public LiveTagHeaderViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        tagGridView = (GridViewLayout) findViewById(R.id.tag_view);
    }

    /**
     * A new adapter replaces the previous one on every bind, before the data is loaded into it.
     */
    private void bindTags(List tags) {
        setupAdapter(tags);
        LiveTagAdapter adapter = (LiveTagAdapter) tagGridView.getAdapter();
        adapter.replaceAll(tags);
    }

    public void bindData(LiveTagSet liveTagSet) {
        List tags = liveTagSet.getTags();
        bindTags(tags);
    }

    private void setupAdapter(List tags) {
        LiveTagAdapter adapter = new LiveTagAdapter(getContext());
        tagGridView.setNumRows(1);
        // The column count is the smaller of the tag count and 4: 3 tags give 3 columns, 6 tags
        // give 4, and an empty list gives 0.
        tagGridView.setNumColumns(tags.size() <= 4 ? tags.size() : 4);
        tagGridView.setAdapter(adapter);
        setItemClickListener(adapter);
    }

    private void setItemClickListener(final LiveTagAdapter adapter) {
        tagGridView.setOnItemClickListener(new GridViewLayout.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position) {
                UmengStructureUtils.commitStat(GameStatStructure.LIVE_BUTTON);
                LiveTagModel model = (LiveTagModel) adapter.getData().get(position);
                // A tag type matching none of these branches opens nothing, but the click event
                // below is still logged.
                if (model.getTagType().equals("next_list")) {
                    // Stores the current time in seconds as the last-seen preview time and hides
                    // the badge at once. Because bindTag compares against this value, the badge
                    // stays hidden on later binds until a newer update time arrives.
                    Config.setValue(PrefKey.LIVE_PREVIEW_UPDATE_TIME, System.currentTimeMillis() / 1000);
                    view.findViewById(R.id.tv_hint_count).setVisibility(View.GONE);
                    RouteManager.getInstance().openLivePreviewList(getContext());
                } else if (model.getTagType().equals("all_list")) {
                    Bundle bundle = new Bundle();
                    // The all-lives page is opened with a category tag id of 0.
                    bundle.putInt("intent.extra.category.tag.id", 0);
                    RouteManager.getInstance().openLiveAll(getContext(), bundle);
                } else if (model.getTagType().equals("my_follow")) {
                    RouteManager.getInstance().openFollowedAnchorList(getContext());
                } else if (model.getTagType().equals("url")) {
                    openWebPage(model);
                } else if (model.getTagType().equals("rank_list")) {
                    RouteManager.getInstance().openLiveRank(getContext());
                }
                UMengEventUtils.onEvent("ad_games_live_top_icon_click", model.getTagName());
            }
            private void openWebPage(LiveTagModel model) {
                // With a null or empty URL nothing opens, though the tap is still logged by the
                // caller.
                if (!TextUtils.isEmpty(model.getWebUrl())) {
                    Bundle webBundle = new Bundle();
                    webBundle.putString("intent.extra.webview.url", model.getWebUrl());
                    webBundle.putString("intent.extra.webview.title", model.getTagName());
                    RouteManager.getInstance().openWebViewActivity(getContext(), webBundle);
                }
            }
        });
    }

    /**
     * Inner adapter that binds each LiveTagModel into a tag item holder with a fixed layout.
     */
    private class LiveTagAdapter extends GridViewLayout.GridViewLayoutAdapter {

        public LiveTagAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getItemLayoutID() {
            return R.layout.m4399_view_live_header_tag_item;
        }

        @Override
        protected GridViewLayout.GridViewLayoutViewHolder onCreateView(View convertView) {
            return new LiveTagItemViewHolder(getContext(), convertView);
        }

        @Override
        protected void onBindView(GridViewLayout.GridViewLayoutViewHolder viewHolder, int position) {
            LiveTagItemViewHolder tagViewHolder = (LiveTagItemViewHolder) viewHolder;
            tagViewHolder.bindTag((LiveTagModel) getData().get(position));
        }
    }

    /**
     * Shows one tag's icon, name and optional preview-count badge.
     */
    private static class LiveTagItemViewHolder extends GridViewLayout.GridViewLayoutViewHolder {

        private ImageView tagIcon;
        private TextView tagName, hintCount;

        public LiveTagItemViewHolder(Context context, View convertView) {
            super(context, convertView);
        }

        @Override
        protected void initView() {
            tagIcon = (ImageView) findViewById(R.id.iv_tag);
            tagName = (TextView) findViewById(R.id.tv_tag_name);
            hintCount = (TextView) findViewById(R.id.tv_hint_count);
        }

        public void bindTag(LiveTagModel model) {
            setImageUrl(tagIcon, model.getTagIconUrl(), R.mipmap.m4399_png_common_placeholder_default_avatar);
            setText(tagName, model.getTagName());
            int previewNum = model.getPreviewNum();
            // Tags with no preview count never show the badge.
            if (previewNum <= 0) {
                hintCount.setVisibility(View.GONE);
            } else {
                // The last-seen time is read back from config as a long so it can be compared with
                // the model's update time.
                long lastUpdateTime = (long) Config.getValue(PrefKey.LIVE_PREVIEW_UPDATE_TIME);
                long updateTime = model.getUpdateTime();
                // With a stored value of 100, a model time of 120 shows the badge and stores 120.
                // A rebind at 120 then hits the equal branch and keeps the badge. After a tap
                // stores a later time such as 150, 120 falls to the else branch and the badge is
                // hidden.
                if (updateTime > lastUpdateTime) {
                    hintCount.setVisibility(View.VISIBLE);
                    hintCount.setText(String.valueOf(previewNum));
                    Config.setValue(PrefKey.LIVE_PREVIEW_UPDATE_TIME, updateTime);
                } else if (updateTime == lastUpdateTime) {
                    hintCount.setVisibility(View.VISIBLE);
                    hintCount.setText(String.valueOf(previewNum));
                } else {
                    hintCount.setVisibility(View.GONE);
                }
            }
        }
    }
}
