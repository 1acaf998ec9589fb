/*
 * Shows one special's detail as a single recycler list that mixes a header banner, game rows and a
 * comment row, all taken from mDataProvider's game info list. initView builds the adapter on the
 * inherited recyclerView and sends taps on game rows to the game detail screen. onDataSetChanged
 * swaps the adapter's whole list for the provider's current one. The adapter picks each row's view
 * type from the runtime class of its item, and that type chooses the layout and holder. Visibility
 * and destroy callbacks are passed on to the adapter, and an item decoration sets the vertical
 * gaps by position.
 */
package com.m4399.gamecenter.plugin.main.controllers.special;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.adapters.DownloadCellAdapter;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.special.SpecialInfoBaseModel;
import com.m4399.gamecenter.plugin.main.viewholder.GameCell;
import com.m4399.gamecenter.plugin.main.viewholder.special.SpecialBannerHolder;
import com.m4399.gamecenter.plugin.main.viewholder.special.SpecialDetailCommentHolder;
import com.m4399.support.quick.RecyclerQuickAdapter;
import com.m4399.support.quick.RecyclerQuickViewHolder;

public class SpecialDetailGameListFragment extends SpecialDetailGameBaseFragment {

    /**
     * Stays null until initView runs, which is why the visibility and destroy callbacks check it
     * before use.
     */
    private SpecialGameListAdapter gameListAdapter;

    @Override
    protected void onUserVisible(boolean isVisibleToUser) {
        super.onUserVisible(isVisibleToUser);
        if (gameListAdapter != null) {
            gameListAdapter.onUserVisible(isVisibleToUser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameListAdapter != null) {
            gameListAdapter.onDestroy();
        }
    }

    @Override
    protected int getPullMode() {
        return 1;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        super.initView(container, savedInstanceState);
        // Built after super.initView and from the inherited recyclerView, so getAdapter returns
        // null until this line has run.
        gameListAdapter = new SpecialGameListAdapter(recyclerView);
        gameListAdapter.setOnItemClickListener(new RecyclerQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object itemModel, int metaCode) {
                // Only game rows react to a tap; taps on the header banner or the comment row fall
                // through and do nothing.
                if(itemModel instanceof GameModel){
                    openGameDetail3((GameModel) itemModel);
                }
            }
        });
    }

    private void openGameDetail3(GameModel itemModel) {
        RouteManager.getInstance().openGameDetail(getActivity(),itemModel);
    }

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return gameListAdapter;
    }

    @Override
    protected void onDataSetChanged() {
        super.onDataSetChanged();
        // replaceAll drops the old rows instead of appending, so each data change rebuilds the
        // list; each item must be one of the four classes getViewType accepts, or binding throws.
        gameListAdapter.replaceAll(mDataProvider.getGameInfoList());
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Position 0 (the header) gets no top gap, position 1 and the last row get
                // md_base_padding, and every other row gets a 0.5dp line; with 5 rows that gives
                // 0, padding, 0.5dp, 0.5dp, padding. With only 2 rows, position 1 is also the last
                // and takes the same padding.
                int itemPosition = recyclerView.getChildAdapterPosition(view);
                if (itemPosition == 0) {
                    outRect.top = 0;
                } else {
                    if(itemPosition == 1){
                        outRect.top = (int) getContext().getResources().getDimension(R.dimen.md_base_padding);
                    }else if(itemPosition == recyclerView.getAdapter().getItemCount() - 1){
                        outRect.top = (int) getContext().getResources().getDimension(R.dimen.md_base_padding);
                    }else {
                        outRect.top = DensityUtils.dip2px(getContext(), 0.5f);
                    }
                }
            }
        };
    }

    /**
     * The generic ServerModel type is only nominal, since getViewType also accepts plain String
     * items for the comment row.
     */
    private class SpecialGameListAdapter extends DownloadCellAdapter<ServerModel, RecyclerQuickViewHolder> {

        public SpecialGameListAdapter(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        protected int getViewType(int position) {
            // Example: a SpecialInfoBaseModel whose top style is 1 gives 1 (video header), any
            // other style gives 2 (picture header), a GameModel gives 3 and a String gives 4; any
            // other item class throws here.
            Object model = getData().get(position);
            if (model instanceof SpecialInfoBaseModel) {
                return ((SpecialInfoBaseModel) model).getTopStyleType() == 1 ?
                        1 : 2;
            } else if (model instanceof GameModel) {
                return 3;
            } else if (model instanceof String) {
                return 4;
            }
            throw new RuntimeException("not define the data type.");
        }

        @Override
        @Subscribe(tags = { @Tag("tag.download.changed")})
        @Keep
        public void onDownloadChanged(NotifDownloadChangedInfo info) {
            // Overridden only so the subscription tag and @Keep sit on this subclass; the work
            // stays in the superclass.
            super.onDownloadChanged(info);
        }

        @Override
        protected int getItemLayoutID(int viewType) {
            // Stays 0 for an unknown type, but getViewType only returns 1 to 4, so each type has a
            // layout.
            int resID = 0;
            switch (viewType) {
                case 1:
                    resID = R.layout.m4399_view_special_detail_header_video;
                    break;
                case 2:
                    resID = R.layout.m4399_view_special_detail_header_picture;
                    break;
                case 3:
                    resID = R.layout.m4399_cell_game_list;
                    break;
                case 4:
                    resID = R.layout.m4399_cell_special_detail_comment;
                    break;
            }
            return resID;
        }

        @Override
        protected RecyclerQuickViewHolder createItemViewHolder(View convertView, int viewType) {
            // Types 1 and 2 share SpecialBannerHolder over their two different layouts, type 3
            // reaches GameCell through default, and the comment holder is given the activity
            // rather than the context.
            RecyclerQuickViewHolder viewHolder = null;
            switch (viewType) {
                case 1:
                case 2:
                    viewHolder = new SpecialBannerHolder(getContext(), convertView);
                    break;
                case 4:
                    viewHolder = new SpecialDetailCommentHolder(SpecialDetailGameListFragment.this.getActivity(), convertView);
                    break;
                default:
                    viewHolder = new GameCell(getContext(), convertView);
                    break;
            }
            return viewHolder;
        }

        @Override
        protected void onBindItemViewHolder(RecyclerQuickViewHolder viewHolder, int position, int index, boolean isItemTop) {
            // Dispatch goes by holder class, and data is read at index. The banner also gets the
            // browse count from mBrowseDataProvider. The comment holder reads none of the item's
            // content, only the special ID, the special's name and the recommend list, so its
            // String entry only marks where the row goes.
            if (viewHolder instanceof SpecialBannerHolder) {
                ((SpecialBannerHolder) viewHolder).bindView((SpecialInfoBaseModel) getData().get(index));
                //设置浏览量
                ((SpecialBannerHolder) viewHolder).setBrowseNum(mBrowseDataProvider.getBrowseNum());
            } else if (viewHolder instanceof GameCell) {
                ((GameCell) viewHolder).bindView((GameModel) getData().get(index));
            } else if (viewHolder instanceof SpecialDetailCommentHolder) {
                ((SpecialDetailCommentHolder) viewHolder).setCommentData(mSpecialID, mDataProvider.getSpecialInfoModel().getName());
                ((SpecialDetailCommentHolder) viewHolder).setRecommendList(mDataProvider.getRecommendList());
            }
        }
    }


}
