/*
 * Base class for circle card rows that remembers which list a card came from and turns three kinds
 * of clicks into structured analytics events. Call setFromType before any commit method. Each
 * commit method picks the recommend or the follow variant of its event from mFromType, and any
 * other value sends nothing.
 */
package com.m4399.gamecenter.plugin.main.viewholder.gamehub;

import android.content.Context;
import android.view.View;

import com.m4399.framework.utils.UmengStructureUtils;
import com.m4399.gamecenter.plugin.main.stat.CircleStatStructure;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 圈子中卡片列表 ViewHolder
 *
 */

public abstract class AbstractCardViewHolder extends RecyclerQuickViewHolder {

    /**
     * Stays 0 until setFromType is called, and 0 matches no case, so no event is committed until a
     * source is set.
     */
    protected int mFromType;
    /**
     * 设置卡片来源类型
     *
     * @param fromType 1 推荐, 2 关注
     */
    public void setFromType(int fromType) {
        this.mFromType = fromType;
    }

    public AbstractCardViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    /**
     * Example: with mFromType 2 this commits FOLLOW_CARD_DETAIL. With 1 it commits
     * RECOMMEND_CARD_DETAIL, and with 0 or 3 it commits nothing.
     */
    protected void commitCardDetailUmengStructureEvent() {
        switch (mFromType) {
            case 1:
                UmengStructureUtils.commitStat(CircleStatStructure.RECOMMEND_CARD_DETAIL);
                break;
            case 2:
                UmengStructureUtils.commitStat(CircleStatStructure.FOLLOW_CARD_DETAIL);
                break;
            default:
        }
    }

    /**
     * Follows the same 1/2 rule as the card-detail event, for the card's circle event.
     */
    protected void commitCardCircleUmengStructureEvent() {
        switch (mFromType) {
            case 1:
                UmengStructureUtils.commitStat(CircleStatStructure.RECOMMEND_CARD_CIRCLE);
                break;
            case 2:
                UmengStructureUtils.commitStat(CircleStatStructure.FOLLOW_CARD_CIRCLE);
                break;
            default:
        }
    }

    /**
     * Follows the same 1/2 rule, for the list icon event.
     */
    protected void commitListIconUmengStructureEvent() {
        switch (mFromType) {
            case 1:
                UmengStructureUtils.commitStat(CircleStatStructure.RECOMMEND_LIST_ICON);
                break;
            case 2:
                UmengStructureUtils.commitStat(CircleStatStructure.FOLLOW_LIST_ICON);
                break;
            default:
        }
    }
}
