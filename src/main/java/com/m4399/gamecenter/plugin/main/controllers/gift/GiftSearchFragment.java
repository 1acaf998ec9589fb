/*
 * Hosts the gift search screen: a search bar placed in the toolbar and two stacked containers, one
 * for suggestions and one for results, with only one shown at a time. Typing calls onAssociate,
 * which shows the suggestion fragment, created once and reloaded for each keyword. Submitting a
 * search, or choosing a suggestion, calls onSearch, which shows a newly created result fragment
 * for that keyword. A keyword passed in the arguments starts a search at once.
 */
package com.m4399.gamecenter.plugin.main.controllers.gift;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.views.SearchBarView;
import com.m4399.support.controllers.BaseFragment;

/**
 * 礼包搜索结果容器类
 */

public class GiftSearchFragment extends BaseFragment implements SearchListener, SearchBarView.AssociationListener {
    private SearchBarView searchBar;//头部搜索栏
    private FrameLayout resultContainer;//结果槽
    private FrameLayout associateContainer;//联想搜索槽


    private FragmentManager fragmentManager;// 子Fragment管理器

    private GiftSearchResultFragment resultFragment; //礼包搜索结果
    private GiftSearchAssociateFragment associateFragment;//礼包搜索联想
    private String keyWord;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);
        // When this argument yields a non-empty keyword, initView runs the search immediately.
        keyWord = bundle.getString("intent.extra.gift.search.key.world");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getChildFragmentManager();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gift_search;
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getPageTracer().setTraceTitle("礼包搜索");
        // The search bar is created here, so initToolBar must run before initView, which
        // configures it.
        searchBar = new SearchBarView(getContext());
        getToolBar().addView(searchBar);
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        associateContainer = (FrameLayout) mainView.findViewById(R.id.search_associate);
        resultContainer = (FrameLayout) mainView.findViewById(R.id.fragment_container);

        searchBar.setSearchInputViewHint(getResources().getString(R.string.gift_search_hint));
        searchBar.setOnAssociationListener(this);
        searchBar.setOnSearchListener(this);
        searchBar.setShowQrScan(true);

        if (!TextUtils.isEmpty(keyWord)) {
            // With a preset keyword the keyboard stays hidden and results show directly. Otherwise
            // the keyboard opens with focus in the search field.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            onSearch(keyWord);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            searchBar.setFocusableInTouchMode(false);
            searchBar.setFocusable(false);
            searchBar.setEditTextFocus(true);
        }


    }

    /**
     * 用户在搜索栏输入
     * 1）当用户在搜索栏输入关键字时，给出联想列表；
     */
    @Override
    public void onAssociate(String keyword) {
        resultContainer.setVisibility(View.GONE);
        associateContainer.setVisibility(View.VISIBLE);

        //子Fragment管理器开启事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (associateFragment == null) {
            associateFragment = new GiftSearchAssociateFragment();
            associateFragment.setGiftSearchFragment(this);
            // The fragment is added only on the first call; later calls reuse it and just reload
            // with the new keyword. commitAllowingStateLoss lets the commit go through even after
            // the state has been saved.
            transaction.replace(R.id.search_associate, associateFragment).commitAllowingStateLoss();
        }
        associateFragment.setKeyWorld(keyword);
        associateFragment.reloadData();
    }

    /**
     * 根据搜索词显示列表
     */
    @Override
    public void onSearch(String keyword) {
        resultContainer.setVisibility(View.VISIBLE);
        associateContainer.setVisibility(View.GONE);

        searchBar.setSearchEditTextContent(keyword);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fresh result fragment replaces the previous one on each search, so each keyword gets a
        // newly loaded list.
        resultFragment = new GiftSearchResultFragment();
        resultFragment.setKeyWord(keyword);
        transaction.replace(R.id.fragment_container, resultFragment).commitAllowingStateLoss();
    }

    public void hideKeyboard() {
        // searchBar is null until initToolBar has run, which matters when the activity finishes
        // early.
        if (searchBar != null) {
            searchBar.hideKeyboard();
        }
    }
}
