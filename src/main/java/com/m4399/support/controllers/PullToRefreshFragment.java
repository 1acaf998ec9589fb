/*
 * Base fragment that locates a PtrSwipeRefreshLayout in the layout and sets it up according to
 * getPullMode(). Only the refresh modes enable the layout and make this fragment its refresh
 * listener. The other modes find the layout but leave it disabled. In both cases its colour comes
 * from the skin manager when a skin change is active, and from the colorPrimary resource
 * otherwise.
 */
package com.m4399.support.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.m4399.support.R;
import com.m4399.support.skin.SkinManager;
import com.m4399.support.widget.MySwipeRefreshLayout;
import com.m4399.support.widget.PtrSwipeRefreshHandler;
import com.m4399.support.widget.PtrSwipeRefreshLayout;

/**
 * 继承于BaseFragment，使用了下拉刷新的Fragment基类
 */
public abstract class PullToRefreshFragment extends BaseFragment implements MySwipeRefreshLayout.OnRefreshListener, PtrSwipeRefreshHandler {

    /**
     * Subclasses choose a mode by overriding getPullMode(); only modes 0 and 2 enable pull-down
     * here.
     */
    public static final int PULL_MODE_REFRESH = 0;
    public static final int PULL_MODE_LOADMORE = 1;
    public static final int PULL_MODE_REFRESH_LOADMORE = 2;
    public static final int PULL_MODE_DISABLED = 3;
    protected PtrSwipeRefreshLayout mPtrFrameLayout;
    // PULL_MODE_REFRESH: 刷新
    // PULL_MODE_LOADMORE: 加载更多
    // PULL_MODE_REFRESH_LOADMORE: 刷新，加载更多
    protected int getPullMode(){
        return PULL_MODE_REFRESH;
    }
    protected int getPtrFrameLayoutID(){return R.id.ptr_frame;}

    protected PtrSwipeRefreshLayout getPtrFrameLayout(){
        return mPtrFrameLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (getPullMode() == PULL_MODE_REFRESH || getPullMode() == PULL_MODE_REFRESH_LOADMORE) {
            // The lookup runs only once per fragment, and a layout id of 0 skips it entirely.
            if (mPtrFrameLayout == null && getPtrFrameLayoutID() != 0) {
                mPtrFrameLayout = (PtrSwipeRefreshLayout) mainView.findViewById(getPtrFrameLayoutID());
                if (getPtrFrameLayout() != null) {
                    // Colour choice: with no skin resource manager, or a manager that reports no
                    // skin change, the app's colorPrimary is used; otherwise the skin's
                    // "colorPrimary" colour is used.
                    if (SkinManager.getInstance().getResourceManager() == null) {
                        getPtrFrameLayout().setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
                    } else {
                        if (SkinManager.getInstance().needChangeSkin()) {
                            int color = SkinManager.getInstance().getResourceManager().getColor("colorPrimary");
                            getPtrFrameLayout().setColorSchemeColors(color);
                        } else {
                            getPtrFrameLayout().setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
                        }
                    }
                }
                if (getPtrFrameLayout() != null) {
                    getPtrFrameLayout().setEnabled(true);
                    getPtrFrameLayout().setOnRefreshListener(this);
                    // Refresh starts out idle; onRefresh is then called when the user pulls.
                    getPtrFrameLayout().setRefreshing(false);
                }
            }
        } else if(getPullMode() == PULL_MODE_DISABLED || getPullMode() == PULL_MODE_LOADMORE){
            if (mPtrFrameLayout == null && getPtrFrameLayoutID() != 0) {
                mPtrFrameLayout = (PtrSwipeRefreshLayout) mainView.findViewById(getPtrFrameLayoutID());
                if (getPtrFrameLayout() != null) {
                    if (SkinManager.getInstance().getResourceManager() == null) {
                        getPtrFrameLayout().setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
                    } else {
                        if (SkinManager.getInstance().needChangeSkin()) {
                            int color = SkinManager.getInstance().getResourceManager().getColor("colorPrimary");
                            getPtrFrameLayout().setColorSchemeColors(color);
                        } else {
                            getPtrFrameLayout().setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
                        }
                    }
                }
                if (getPtrFrameLayout() != null) {
                    // The layout is kept in the hierarchy but will not respond to pull-down in
                    // these modes.
                    getPtrFrameLayout().setEnabled(false);
                }
            }
        }
        return rootView;
    }

    @Override
    protected void addSkinViews(){
        super.addSkinViews();
        // Registers the refresh layout with the skin manager so that its colours can follow skin
        // changes.
        SkinManager.getInstance().addSkinViewByFragment(this, getPtrFrameLayout());
    }

    @Override
    public boolean checkCanDoRefresh() {
        // Always reports that no refresh can start through this handler.
        return false;
    }
}
