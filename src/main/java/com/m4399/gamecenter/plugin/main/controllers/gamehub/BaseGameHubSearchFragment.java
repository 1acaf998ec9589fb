/*
 * Base for hub search fragments. It holds a GameHubSearchListener that subclasses assign, hides
 * the keyboard on any click routed to it, and leaves touches unconsumed.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.view.MotionEvent;
import android.view.View;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.support.controllers.PageDataFragment;
import com.m4399.support.quick.RecyclerQuickAdapter;

public abstract class BaseGameHubSearchFragment extends PageDataFragment implements View.OnClickListener, View.OnTouchListener, RecyclerQuickAdapter.OnItemClickListener<ServerModel> {

    protected GameHubSearchListener mGameHubSearchListener;

    protected void setGameHubSearchListener(GameHubSearchListener gameHubSearchListener) {
        mGameHubSearchListener = gameHubSearchListener;
    }

    @Override
    public void onClick(View v) {
        KeyboardUtils.hideKeyboard(getActivity(), v);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the touched view go on handling the event.
        return false;
    }
}
