/*
 * Maps each item of the strategy list to one of seven view types by the item's model class, then
 * chooses a layout and a view holder for that type and binds the item to it. getViewType decides
 * the type for a position, getItemLayoutID and createItemViewHolder both take that type, and
 * onBindItemViewHolder fills the holder. The constants, the two switches and the instanceof chain
 * must stay in step: adding a model means adding a code, a layout, a holder and usually a bind
 * branch.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamedetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailStrategyCategoryModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailStrategyTitleModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameStrategyFootModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameStrategySearchModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.NewsInfoModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.VideoInfoModel;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.BlankViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.GameInformationViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.InformationViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.PlaceholderViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.StrategyCategoryViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.StrategyTitleViewHolder;
import com.m4399.gamecenter.plugin.main.viewholder.gamedetail.VideoInfoViewHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class GameDetailStrategyAdapter extends RecyclerQuickAdapter {
    /**
     * Type codes 0 to 6, produced by getViewType and consumed by both switches; each listed model
     * class maps to exactly one code, so the values must stay distinct.
     */
    public static final int ITEM_TYPE_SEARCH = 0;
    public static final int ITEM_TYPE_CATEGORY = 1;
    public static final int ITEM_TYPE_TITLE = 2;
    public static final int ITEM_TYPE_INFORMATION = 3;
    public static final int ITEM_TYPE_VIDEO = 4;
    public static final int ITEM_TYPE_REC_INFO = 5;
    public static final int ITEM_TYPE_MORE = 6;

    public GameDetailStrategyAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        // Stays 0 for a type that no case covers, because the switch has no default.
        int resId = 0;
        switch (viewType) {
            case ITEM_TYPE_SEARCH:
                resId = R.layout.m4399_view_game_detail_strategy_search;
                break;
            case ITEM_TYPE_CATEGORY:
                resId = R.layout.m4399_view_game_detail_strategy_category;
                break;
            case ITEM_TYPE_TITLE:
                resId = R.layout.m4399_view_game_detail_strategy_title;
                break;
            case ITEM_TYPE_INFORMATION:
                resId = R.layout.m4399_view_game_detail_strategy_info;
                break;
            case ITEM_TYPE_VIDEO:
                resId = R.layout.m4399_view_game_detail_strategy_video;
                break;
            case ITEM_TYPE_REC_INFO:
                resId = R.layout.m4399_view_game_detail_strategy_recommend_info;
                break;
            case ITEM_TYPE_MORE:
                resId = R.layout.m4399_view_game_detail_strategy_more;
                break;
        }
        return resId;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
        // Search rows get a placeholder holder and the trailing more row a blank holder, so
        // neither has a branch in onBindItemViewHolder. A type no case covers returns null.
        RecyclerQuickViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_TYPE_SEARCH:
                viewHolder = new PlaceholderViewHolder(getContext(), view);
                break;
            case ITEM_TYPE_TITLE:
                viewHolder = new StrategyTitleViewHolder(getContext(), view);
                break;
            case ITEM_TYPE_CATEGORY:
                viewHolder = new StrategyCategoryViewHolder(getContext(), view);
                break;
            case ITEM_TYPE_INFORMATION:
                viewHolder = new GameInformationViewHolder(getContext(), view);
                break;
            case ITEM_TYPE_VIDEO:
                viewHolder = new VideoInfoViewHolder(getContext(), view);
                break;
            case ITEM_TYPE_REC_INFO:
                viewHolder = new InformationViewHolder(getContext(), view);
                break;
            case ITEM_TYPE_MORE:
                viewHolder = new BlankViewHolder(getContext(), view);
                break;
        }
        return viewHolder;
    }

    @Override
    protected int getViewType(int position) {
        Object object = getData().get(position);
        int viewType = -1;
        // The first matching instanceof test wins, which matters only if one model class extends
        // another. An item of any other class throws IllegalArgumentException, so the initial -1
        // is never returned.
        if (object instanceof GameStrategySearchModel) {
            viewType = ITEM_TYPE_SEARCH;
        } else if (object instanceof GameDetailStrategyCategoryModel) {
            viewType = ITEM_TYPE_CATEGORY;
        } else if (object instanceof GameDetailStrategyTitleModel) {
            viewType = ITEM_TYPE_TITLE;
        } else if (object instanceof NewsInfoModel) {
            viewType = ITEM_TYPE_INFORMATION;
        } else if (object instanceof VideoInfoModel) {
            viewType = ITEM_TYPE_VIDEO;
        } else if (object instanceof InformationModel) {
            viewType = ITEM_TYPE_REC_INFO;
        } else if (object instanceof GameStrategyFootModel) {
            viewType = ITEM_TYPE_MORE;
        } else {
            throw new IllegalArgumentException("not handle the data model in list");
        }
        return viewType;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int viewType, boolean isLastCell) {
        Object object = getData().get(viewType);
        // Each branch casts the item to the model that getViewType pairs with that holder's type,
        // so the casts hold only while the class tests and holder choices agree. Search and more
        // holders match no branch and are left as inflated.
        if (viewHolder instanceof StrategyCategoryViewHolder) {
            ((StrategyCategoryViewHolder) viewHolder).bindView((GameDetailStrategyCategoryModel) object);
        } else if (viewHolder instanceof StrategyTitleViewHolder) {
            ((StrategyTitleViewHolder) viewHolder).bindView((GameDetailStrategyTitleModel) object);
        } else if (viewHolder instanceof GameInformationViewHolder) {
            ((GameInformationViewHolder) viewHolder).bindView((NewsInfoModel) object);
        } else if (viewHolder instanceof VideoInfoViewHolder) {
            ((VideoInfoViewHolder) viewHolder).bindView((VideoInfoModel) object);
        } else if (viewHolder instanceof InformationViewHolder) {
            ((InformationViewHolder) viewHolder).bindView((InformationModel) getData().get(viewType));
        }
    }
}
