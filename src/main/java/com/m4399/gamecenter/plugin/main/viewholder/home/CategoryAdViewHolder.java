/*
 * Binds the row holding the tag grid and, above it, a strip of up to three ad images inflated
 * lazily from a ViewStub. initView must run first to find the grid and the stub. setAdData then
 * inflates the stub once, reuses the ImageView children already present, appends new ones as
 * needed and hides the surplus. Each image carries its CategoryAdModel as a view tag, and the
 * click listener reads that tag to pick a route and log the clicked slot. The grid is only exposed
 * through getTagGridView, so callers fill it themselves.
 */
package com.m4399.gamecenter.plugin.main.viewholder.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.home.CategoryAdModel;
import com.m4399.gamecenter.plugin.main.stat.GameStatStructure;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.List;

/**
 * 分类标签网格及其顶部广告位
 */
public class CategoryAdViewHolder extends RecyclerQuickViewHolder {
    /**
     * Grid for the category tags; this holder only finds it, and filling it is left to whoever
     * calls getTagGridView.
     */
    private GridViewLayout tagGridView;
    /**
     * Stub for the ad strip, inflated the first time a list of at least two ads arrives.
     */
    private ViewStub adStub;
    /**
     * Container of ad ImageViews, null until the stub is inflated; its children are reused across
     * calls, so each child keeps the click listener attached when it was created.
     */
    private LinearLayout adLayout;
    /**
     * Created lazily the first time a new ad view must be added, then reused.
     */
    private LayoutInflater inflater;

    public GridViewLayout getTagGridView() {
        return tagGridView;
    }

    public CategoryAdViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        tagGridView = (GridViewLayout) findViewById(R.id.tagGridView);
        adStub = (ViewStub) findViewById(R.id.tagAdVS);
    }

    public void setAdData(List<CategoryAdModel> data) {
        // A null list, an empty list or a single ad hides the strip instead of showing a lone
        // image.
        if (data == null || data.size() < 2) {
            adStub.setVisibility(View.GONE);
        } else {
            // Caps the strip at three: a list of five ads binds only the first three. subList is a
            // view over the caller's list, not a copy.
            if (data.size() > 3) {
                data = data.subList(0, 3);
            }
            // A ViewStub can be inflated only once, so later calls go through the cached adLayout.
            if (adLayout == null) {
                adLayout = (LinearLayout) adStub.inflate().findViewById(R.id.tagAdLayoutView);
            }
            adLayout.setVisibility(View.VISIBLE);

            // Counts the children left from earlier calls. For example, with two existing children
            // and three ads, slots 0 and 1 are reused and slot 2 is inflated and added.
            int adViewCount = adLayout.getChildCount();
            int realCount = data.size();

            for (int i = 0; i < realCount; i++) {
                final CategoryAdModel model = data.get(i);
                ImageView imageView;
                if (i < adViewCount) {
                    imageView = (ImageView) adLayout.getChildAt(i);
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    if (inflater == null) {
                        inflater = LayoutInflater.from(getContext());
                    }

                    // Passing the parent with attachToRoot false gives the item the container's
                    // layout params without attaching it, so the addView below attaches it exactly
                    // once.
                    imageView = (ImageView) inflater.inflate(R.layout.m4399_view_home_category_header_ad_item, adLayout, false);
                    adLayout.addView(imageView);

                    // Only newly created views get this listener. Because it reads the model from
                    // the view tag at click time, reused views follow their new data without
                    // needing a new listener.
                    imageView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            //umeng统计
                            UmengStructureUtils.commitStat(GameStatStructure.GAME_CATEGORIES_TOP_AD);

                            Bundle bundle = new Bundle();
                            // Reads the model stored by setTag below rather than the loop
                            // variable, so a click reflects the latest binding.
                            CategoryAdModel data = (CategoryAdModel) view.getTag(R.id.glide_tag);
                            // The ad type picks the route and the extras it needs. Any type other
                            // than 1 to 5 opens nothing, but the click is still counted below.
                            switch (data.getType()) {
                                case 1:
                                    bundle.putInt("intent.extra.game.id", data.getId());
                                    RouteManager.getInstance().openGameDetail(getContext(), bundle);
                                    break;
                                case 2:
                                    bundle.putInt("intent.extra.activity.id", data.getId());
                                    bundle.putString("intent.extra.activity.title", data.getName());
                                    bundle.putString("intent.extra.activity.url", data.getUrl());
                                    RouteManager.getInstance().openActivitiesDetail(getContext(), bundle);
                                    break;
                                case 3:
                                    bundle.putInt("intent.extra.special.id", data.getId());
                                    bundle.putString("intent.extra.special.name", data.getName());
                                    RouteManager.getInstance().openSpecialDetail(getContext(), bundle);
                                    break;
                                case 4:
                                    // Type 4 opens category detail by tag only: category id 0, an
                                    // empty title, and the ad's id used as the tag id.
                                    bundle.putInt("intent.extra.category.id", 0);
                                    bundle.putInt("intent.extra.category.tags.type", 2);
                                    bundle.putInt("intent.extra.category.tag.id", data.getId());
                                    bundle.putString("intent.extra.category.title", "");
                                    bundle.putString("intent.extra.category.tag.name", data.getName());
                                    RouteManager.getInstance().openCategoryDetail(getContext(), bundle);
                                    break;
                                case 5:
                                    // Type 5 sends the model's tag id, quan id and thread id, and
                                    // sets the entry flag to 1.
                                    bundle.putInt("intent.extra.gamehub.forums.id", data.getTagId());
                                    bundle.putInt("intent.extra.gamehub.quan.id", data.getQuanId());
                                    bundle.putInt("intent.extra.gamehub.post.id", data.getThreadId());
                                    bundle.putInt("intent.extra.gamehub.topic.is.show.gamehub.entry", 1);
                                    RouteManager.getInstance().openGameHubPostDetail(getContext(), bundle);
                                    break;
                                default:
                                    break;
                            }

                            // The slot number is 1-based, taken from the view's position in the
                            // container; for example, the third image reports 3.
                            UMengEventUtils.onEvent(
                                    "ad_games_category_slider",
                                    Integer.toString(adLayout.indexOfChild(view) + 1));
                        }
                    });
                }
                // The tag is refreshed on every bind for both reused and new views, which the
                // click handler relies on.
                imageView.setTag(R.id.glide_tag, model);
                setImageUrl(imageView, model.getPicUrl(), 0);
            }

            // 隐藏多余的广告位
            for (int i = data.size(); i < adViewCount; i++) {
                // Starts from the trimmed size; for example, three existing children and two ads
                // hides only child 2.
                adLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
    }
}
