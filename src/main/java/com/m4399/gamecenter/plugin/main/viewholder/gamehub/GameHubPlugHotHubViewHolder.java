/*
 * Section of hot circles with a header and a grid of cells. initView connects a
 * GameHubHotHubAdapter to a GridViewLayout and listens for grid item taps and for taps on the
 * "more" text. bindView picks the header icon from the model type, shows "more" only when the
 * model flags it, gives the circle list to the adapter and sets the grid rows for four columns.
 * Later clicks use the stored type and list: "more" posts the type on RxBus, and an item tap opens
 * that circle's detail page.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.rxbus.RxBus;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.gamehub.GameHubHotHubAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHotHubModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugHotHubModel;
import com.m4399.gamecenter.plugin.main.stat.CircleStatStructure;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.widget.GridViewLayout;

import java.util.ArrayList;

/**
 * 游戏圈-热门公会标题(游戏圈，兴趣圈)
 */

public class GameHubPlugHotHubViewHolder extends RecyclerQuickViewHolder implements View.OnClickListener, GridViewLayout.OnItemClickListener {
    private ImageView titleIconView;
    private TextView titleView;
    private TextView moreView;
    private GridViewLayout gridView;
    private GameHubHotHubAdapter adapter;
    /**
     * Type of the last bound model, read by onClick. The header icons and stats treat 0 as game
     * circles and 1 as interest circles.
     */
    private int plugType;

    public GameHubPlugHotHubViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Starts empty, so item clicks before any bind find nothing. bindView replaces it with the
     * model's list.
     */
    ArrayList<GameHubHotHubModel> hotHubModels = new ArrayList<>();

    @Override
    protected void initView() {
        titleIconView = (ImageView) findViewById(R.id.mTitleIcon);
        titleView = (TextView) findViewById(R.id.mTvPlugTitle);
        moreView = (TextView) findViewById(R.id.mTvPlugMore);
        gridView = (GridViewLayout) findViewById(R.id.mGridViewHotGameHub);

        adapter = new GameHubHotHubAdapter(getContext());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        moreView.setOnClickListener(this);
        // Enlarges the touch area of the small "more" text beyond its own bounds.
        ViewUtils.expandViewTouchDelegate(moreView, 10, 10, 5, 5);
    }

    public void bindView(GameHubPlugHotHubModel plugHotHubModel) {
        if (plugHotHubModel != null) {
            // Any type other than 1 gets the game-circle icon.
            switch (plugHotHubModel.getType()) {
                case 0:
                    titleIconView.setImageResource(R.mipmap.m4399_png_gamehub_recommend_hot_game_hub);
                    break;
                case 1:
                    titleIconView.setImageResource(R.mipmap.m4399_png_gamehub_recommend_hot_interest_hub);
                    break;
                default:
                    titleIconView.setImageResource(R.mipmap.m4399_png_gamehub_recommend_hot_game_hub);
                    break;
            }
            titleView.setText(plugHotHubModel.getTitle());
            // isHasMore is an int flag, and only 1 shows the link.
            moreView.setVisibility(plugHotHubModel.isHasMore() == 1 ? View.VISIBLE : View.GONE);

            plugType = plugHotHubModel.getType();
            // The list is used directly and size() is called on it, so the model must supply a
            // non-null list.
            hotHubModels = plugHotHubModel.getGameHubHotHubModelList();
            int size = hotHubModels.size();
            adapter.replaceAll(hotHubModels);

            // Rows are the count divided by four, rounded up. For example, 9 circles give 2 + 1 =
            // 3 rows, 8 give 2, and 0 give 0.
            int gridViewRow = size % 4 == 0 ? size / 4 : (size / 4 + 1);
            gridView.setNumRows(gridViewRow);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvPlugMore:
                // The section does not open a page itself; a subscriber to this RxBus tag handles
                // the tap and receives the type. Stats are committed only for types 0 and 1.
                RxBus.get().post("tag.game.hub.more.subscribe.click", plugType);
                switch (plugType) {
                    case 0:
                        UmengStructureUtils.commitStat(CircleStatStructure.GAME_MORE);
                        break;
                    case 1:
                        UmengStructureUtils.commitStat(CircleStatStructure.HOBBY_MORE);
                        break;
                }
                break;
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // The position must be below the list size and the entry must be non-null. A valid tap
        // logs the same events as a single hot-circle cell, chosen by the item's own type.
        if (hotHubModels.size() > position && hotHubModels.get(position) != null && position <= hotHubModels.size()) {
            GameHubHotHubModel model = hotHubModels.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.gamehub.forums.id", model.getForumId());
            RouteManager.getInstance().openGameHubDetail(getContext(), bundle, false);
            String tag = model.getTitle();
            UMengEventUtils.onEvent(model.getType() == 0 ? "ad_circle_homepage_hot_game_circles" : "ad_circle_homepage_hot_hobby_circles", tag);
            UmengStructureUtils.commitStat(model.getType() == 0 ? CircleStatStructure.RECOMMEND_GAME_DETAIL : CircleStatStructure.RECOMMEND_HOBBY_DETAIL);

        }
    }
}
