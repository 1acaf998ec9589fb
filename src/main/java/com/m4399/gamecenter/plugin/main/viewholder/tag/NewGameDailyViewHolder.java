/*
 * Serves as a dated header row in the new-game list. setTextDate writes the date and shows or
 * hides the new-game marker. jumpToDailyRec opens the daily recommendation page with a source key
 * and logs an analytics event. The holder keeps no state of its own.
 */
package com.m4399.gamecenter.plugin.main.viewholder.tag;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.quick.RecyclerQuickViewHolder;

/**
 * 新游日推的日期标题
 *
 */

public class NewGameDailyViewHolder extends RecyclerQuickViewHolder {

    public NewGameDailyViewHolder(Context context,View itemView) {
        super(context, itemView);
    }

    public void setTextDate(String date,boolean isNewGame){
        setText(R.id.tv_date,date);
        setVisible(R.id.tv_new_game,isNewGame);
    }

    @Override
    protected void initView() {

    }

    public void jumpToDailyRec(){
        Bundle bundle = new Bundle();
        bundle.putString("intent.extra.from.key", "NewGameDaily");
        RouteManager.getInstance().openGameDailyRec(getContext(),bundle);
        UMengEventUtils.onEvent("app_newgame_game_more");
    }
}
