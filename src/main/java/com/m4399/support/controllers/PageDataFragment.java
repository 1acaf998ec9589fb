/*
 * Base fragment that loads page data from a provider and shows a loading view, an error state or
 * an empty view around the results. Loading starts in onStart or when the page becomes visible,
 * depending on the mode returned by configurePageDataLoadWhen(). It goes through the provider,
 * with this fragment passed as the listener. The provider's onBefore and onSuccess callbacks are
 * moved onto the UI thread to add or remove the loading and empty views. onSuccess then hands
 * non-empty results to the subclass through onDataSetChanged().
 */
package com.m4399.support.controllers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.m4399.framework.helpers.SystemIntentHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.widget.EmptyView;
import com.m4399.support.widget.LoadingView;

import org.json.JSONObject;

import timber.log.Timber;

/**
 * 继承 PullToRefreshFragment，使用 MVC 思想，用于加载PageData数据的Fragment基类
 */
public abstract class PageDataFragment extends PullToRefreshFragment implements
        ILoadPageEventListener,
        LoadingView.PageReloadClickListener {

    /**
     * Reassigned from getPageDataProvider() before each use, so it only holds the most recently
     * fetched provider.
     */
    private IPageDataProvider pageDataProvider;
    protected LoadingView mLoadingView;
    private EmptyView emptyView;
    /**
     * Replaced in onCreate by configurePageDataLoadWhen(), so this value only applies before
     * onCreate runs (a LOAD_ON_VISIBLE page already made visible keeps LOAD_ON_START).
     */
    private int loadWhen = LOAD_ON_VISIBLE;
    public static final int LOAD_NOTHING = 3;
    public static final int LOAD_ON_START = 1;
    public static final int LOAD_ON_VISIBLE = 2;
    /**
     * Starts true, so the first visible-triggered load happens even if the provider reports data
     * already loaded; it is cleared after that load.
     */
    private boolean shouldReloadOnVisible = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int configured = configurePageDataLoadWhen();
        // Example: configured LOAD_ON_VISIBLE with the field already LOAD_ON_START keeps
        // LOAD_ON_START; configured LOAD_NOTHING always wins.
        loadWhen = configured == LOAD_ON_VISIBLE && loadWhen == LOAD_ON_START ? LOAD_ON_START : configured;
        // Built before any view exists so that onAttachLoadingView and onFailure have a view to
        // work on; its retry and settings clicks arrive in onViewClick.
        mLoadingView = new LoadingView(getContext());
        mLoadingView.onViewClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(mainView == null){
            onAttachLoadingView(false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        pageDataProvider = getPageDataProvider();
        // A null provider still reaches onLoadData, which then does nothing.
        if (loadWhen == LOAD_ON_START && (pageDataProvider == null || !pageDataProvider.isDataLoaded())) {
            onLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //页面显示后加载数据。
        if (isVisibleToUser) {
            pageDataProvider = getPageDataProvider();
            // The visible-mode load runs when there is no provider, no loaded data, or this is the
            // first time the page is shown.
            if (loadWhen == LOAD_ON_VISIBLE && (pageDataProvider == null || !pageDataProvider.isDataLoaded() || shouldReloadOnVisible)) {
                // Without a view, the mode is switched to LOAD_ON_START so that onStart performs
                // the load; the onCreate rule keeps that switch.
                if (!isViewCreated()) {
                    loadWhen = LOAD_ON_START;
                } else {
                    shouldReloadOnVisible = false;
                    onLoadData();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the loading view from its parent and releases its resources when the fragment is
        // destroyed.
        onDetachLoadingView();
    }

    /**
     * 加载数据
     */
    protected void onLoadData() {
        pageDataProvider = getPageDataProvider();
        // Loads the next page only while the provider reports more data; this fragment receives
        // the onBefore, onSuccess and onFailure callbacks.
        if (pageDataProvider != null && pageDataProvider.haveMore()) {
            pageDataProvider.loadData(this);
        }
    }

    /**
     * 重新加载数据
     */
    protected void onReloadData() {
        pageDataProvider = getPageDataProvider();
        if (pageDataProvider != null) {
            // Unlike onLoadData, this reloads without checking haveMore.
            pageDataProvider.reloadData(this);
        }
    }

    /**
     * 设置什么时候加载数据。<br>
     * 例如：当想在Fragment对用户可见时才加载数据，则设置LOAD_ON_VISIBLE，默认是LOAD_ON_START。
     * @return PageDataFragment.LOAD_ON_VISIBLE/PageDataFragment.LOAD_ON_START/PageDataFragment.LOAD_NOTHING
     */
    protected int configurePageDataLoadWhen(){
        return LOAD_ON_START;
    }

    /**
     * 添加自定义的View
     * @param view
     */
    public void addCustomView(View view) {
        // A view that already has a parent is skipped, so repeated calls never add it twice.
        // mainView must be a LinearLayout; the view goes at index 1 when a toolbar is supported,
        // so it sits below the toolbar, otherwise at index 0.
        if (mainView != null && view != null && view.getParent() == null) {
            ((LinearLayout) mainView).addView(view, isSupportToolBar() ? 1 : 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 当 PageDataProvider 的数据为空时，添加 EmptyView
     */
    protected void onDataSetEmpty() {
        if (emptyView == null) {
            // Created once and reused each later time the data comes back empty.
            emptyView = onCreateEmptyView();
        }
        addCustomView(emptyView);
    }

    @Override
    public void onRefresh() {
        onReloadData();
    }

    /**
     // PULL_MODE_REFRESH: 刷新
     // PULL_MODE_LOADMORE: 加载更多
     // PULL_MODE_REFRESH_LOADMORE: 刷新，加载更多
     */
    @Override
    protected int getPullMode() {
        // Overrides the pull-to-refresh default so pages of this type have pull-down disabled.
        return PULL_MODE_DISABLED;
    }

    protected void onAttachLoadingView(boolean needRemove){
        pageDataProvider = getPageDataProvider();
        // The loading view is shown only while the provider has no loaded data. When needRemove is
        // true and the view is attached, it is reset to the loading style, replacing any earlier
        // error style.
        if (pageDataProvider == null || !pageDataProvider.isDataLoaded()) {
            addCustomView(mLoadingView);
            if(mLoadingView != null && mLoadingView.getParent() != null && needRemove){
                setLoadingStyle();
            }
        }
    }

    protected void onDetachLoadingView(){
        // Nothing happens unless the loading view is attached.
        if (mLoadingView != null && mLoadingView.getParent() != null) {
            ((ViewGroup) mLoadingView.getParent()).removeView(mLoadingView);
            mLoadingView.releaseResourse();
        }
    }

    @Override
    public void onBefore() {
        Timber.i("开始");
        // Callbacks that arrive after the fragment has lost its activity are dropped.
        if(getActivity() == null) {
            return;
        }
        // The work is posted to the UI thread because it changes the view hierarchy.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onAttachLoadingView(true);
                if (emptyView != null && emptyView.getParent() != null) {
                    ((ViewGroup) emptyView.getParent()).removeView(emptyView);
                }
            }
        });
    }

    @Override
    public void onSuccess() {
        Timber.i("成功");
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getToolBar() != null && !ActivityStateUtils.isDestroy(getContext())) {
                    getContext().dismissErrorBar();
                }
                onDetachLoadingView();

                // Dereferences the provider directly, so getPageDataProvider() must return
                // non-null when a load succeeds.
                if (getPageDataProvider().isEmpty()){
                    onDataSetEmpty();
                } else {
                    onDataSetChanged();
                }
            }
        });
    }

    public void onFailure(Throwable e, int errorType, String msg, int type, JSONObject jsonObject) {
        Timber.i("失败");
        String errorMsg = HttpResultTipUtils.getFailureTip(getContext(), e, errorType, msg);
        // Type 0 shows a network error bar on the host, but only when there is a toolbar and the
        // context is not destroyed. Type 1 puts the loading view into its error style. For any
        // other type, only the tip text is computed.
        switch (type) {
            case 0:
                if (getToolBar() == null || ActivityStateUtils.isDestroy(getContext())) {
                    break;
                }
                getContext().showNetErrorBar(errorMsg, errorType);
                break;
            case 1:
                if (mLoadingView != null) {
                    mLoadingView.setErrorStyle(e, errorType, errorMsg);
                }
        }
    }

    protected abstract void onDataSetChanged();

    public void setLoadingView(LoadingView mLoadingView){
        this.mLoadingView = mLoadingView;
    }

    protected abstract IPageDataProvider getPageDataProvider();

    protected EmptyView onCreateEmptyView(){
        return new EmptyView(getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the empty view runs a full reload with the loading view shown.
                onPageReload();
            }
        });
    }

    protected void onPageReload(){
        addCustomView(mLoadingView);
        setLoadingStyle();
        onReloadData();
    }

    protected void setLoadingStyle(){
        if(mLoadingView != null){
            mLoadingView.setLoadingStyle();
        }
    }

    @Override
    public void onViewClick(int id) {
        switch (id) {
            // Id 257 resets the loading view and reloads; id 259 opens the system network
            // settings.
            case 257:
                setLoadingStyle();
                onReloadData();
                break;
            case 259:
                startActivity(SystemIntentHelper.createNetworkSetting());
                break;
        }
    }
}
