/*
 * Lists GameModel items in GameCell rows. The display flags are copied into each cell only when
 * the cell is created. The stat event, stat structure and subscribe-button text are applied on
 * every bind. Download-changed bus events are delivered here by tag and handled by
 * DownloadCellAdapter, which rebinds the matching on-screen cell.
 */
package com.m4399.gamecenter.plugin.main.adapters;

import android.support.annotation.Keep;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.m4399.download.NotifDownloadChangedInfo;
import com.m4399.framework.rxbus.annotation.Subscribe;
import com.m4399.framework.rxbus.annotation.Tag;
import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.viewholder.GameCell;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 游戏列表
 */

public class GameListAdapter extends DownloadCellAdapter {
    /**
     * Default true; while false, every bind switches the cell's button to subscribe text after
     * bindView.
     */
    private boolean shouldConsumeSubscribe = true; //为 false 时按钮显示为订阅
    private boolean showDownloadRecommend = true; //是否显示下载的推荐数
    private boolean gameSizeFloat = true; //游戏大小 是否浮动
    private int descType = 0; //描述的类型

    /**
     * Given to each cell's download listener on every bind; it stays null until setStatStructure
     * is called.
     */
    private UmengStructureUtils.StatStructure statStructure; //数据统计所需的结构

    private boolean showGameType; //是否显示游戏类型
    private String umengEvent;
    private String umengEventDetail;
    /**
     * Stays false unless setListDownBtnUmeng gets exactly one flag value.
     */
    private boolean umengSubscribeFlag;

    public GameListAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerQuickViewHolder holder, int position, int type, boolean isInflate) {
        if (holder instanceof GameCell) {
            // The item is read at the index passed as type and cast to GameModel, so every item
            // must be a GameModel. As an example of the extra parameter built below: with detail
            // "D", the flag true and app name "G", it becomes "D===G"; with the flag false or an
            // empty detail it is null.
            GameModel model = (GameModel) getData().get(type);
            ((GameCell) holder).bindView(model);
            // 有附加参数且开启时拼接游戏名称，否则为空
            String umengExtra = !TextUtils.isEmpty(umengEventDetail) && umengSubscribeFlag
                    ? umengEventDetail + "===" + model.getAppName() : null;
            ((GameCell) holder).getDownloadAppListener().setUmengEvent(umengEvent, umengExtra);
            ((GameCell) holder).getDownloadAppListener().setUmengStructure(statStructure);
            // Runs after bindView, so it is the last change made to the button text in this bind.
            if (!shouldConsumeSubscribe) {
                ((GameCell) holder).setBtnTextSubscribe();
            }
        }
    }

    @Override
    protected int getItemLayoutID(int viewType) {
        return R.layout.m4399_cell_game_list;
    }

    @Override
    protected RecyclerQuickViewHolder createItemViewHolder(View view, int viewType) {
        // The display settings are read only when a holder is created. Changing them after cells
        // exist affects only the cells inflated later.
        GameCell gameCell = new GameCell(getContext(), view);
        gameCell.setShowDescriptionType(descType);
        gameCell.setShowGameType(showGameType);
        gameCell.setGameSizeFloat(gameSizeFloat);
        gameCell.setShowDownloadRecommend(showDownloadRecommend);
        return gameCell;
    }

    @Override
    protected int getViewType(int position) {
        // A single view type, so GameReservedAdapter's header type 1 comes on top of this 0.
        return 0;
    }

    @Override
    @Subscribe(tags = {@Tag("tag.download.changed")})
    @Keep
    public void onDownloadChanged(NotifDownloadChangedInfo info) {
        // The tag annotation makes the bus deliver download-changed events to this class; the work
        // is done in the base method.
        super.onDownloadChanged(info);
    }

    public void setShowGameType(boolean showGameType) {
        this.showGameType = showGameType;
    }

    public void setShowDownloadRecommend(boolean showDownloadRecommend) {
        this.showDownloadRecommend = showDownloadRecommend;
    }

    public void setDescType(int type) {
        this.descType = type;
    }

    public void setShouldConsumeSubscribe(boolean consume) {
        this.shouldConsumeSubscribe = consume;
    }

    public void setGameSizeFloat(boolean gameSizeFloat) {
        this.gameSizeFloat = gameSizeFloat;
    }

    /**
     * @param umengEvent       点击下载按钮的下载统计ID(可空)
     * @param umengEventDetail 下载统计的附加参数，会拼接游戏名称(可空)
     */
    public void setListDownBtnUmeng(String umengEvent, String umengEventDetail, boolean... umengSubscribeFlag) {
        // The flag is set only when exactly one value is passed. Calling with no flag, or with (e,
        // d, true, false), leaves the previous value as it was.
        this.umengEvent = umengEvent;
        this.umengEventDetail = umengEventDetail;
        if (umengSubscribeFlag != null && umengSubscribeFlag.length == 1) {
            //  可选的，默认为 false
            //  true = 附加参数拼接游戏名称
            //  false = null
            this.umengSubscribeFlag = umengSubscribeFlag[0];
        }
    }

    public void setStatStructure(UmengStructureUtils.StatStructure statStructure) {
        this.statStructure = statStructure;
    }
}
