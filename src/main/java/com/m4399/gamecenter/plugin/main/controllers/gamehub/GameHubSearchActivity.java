/*
 * Game hub search screen. The search view in the toolbar drives three containers, for suggestions,
 * results and history, and each hosts a fragment created on first use and reused after. Empty
 * auto-search input shows history and non-empty input shows suggestions. An explicit search,
 * whether typed or picked from suggestions or history, saves the keyword with a timestamp and
 * shows results. switchResultLayout sets which containers are visible, and showFragment picks the
 * container by fragment type before placing the fragment.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.gamecenter.plugin.main.models.search.SearchHistoryModel;
import com.m4399.gamecenter.plugin.main.providers.gamehub.SearchHistoryDataProvider;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubSearchView;
import com.m4399.support.controllers.BaseToolBarActivity;

import java.util.Date;

import timber.log.Timber;

public class GameHubSearchActivity extends BaseToolBarActivity {
    //搜索View
    private GameHubSearchView searchView;
    //关联搜索词容器
    private LinearLayout associateLayout;
    //搜索结果容器
    private LinearLayout searchResultLayout;
    //搜索历史容器
    private LinearLayout historyLayout;
    //关联搜索词Fragment
    private GameHubSearchAssociateFragment associateFragment;
    //搜索结果Fragment
    private GameHubSearchListFragment searchListFragment;
    //搜索历史Fragment
    private GameHubSearchHistoryFragment historyFragment;
    //搜索历史逻辑
    private SearchHistoryDataProvider searchHistoryProvider;


    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks for the keyboard to be visible when the screen opens. This is set before
        // super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupNavigationToolBar() {
        super.setupNavigationToolBar();
        // initView uses searchView directly, so it relies on this method having created it first.
        searchView = new GameHubSearchView(this, null);
        getToolBar().addView(searchView);
        getToolBar().setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        searchResultLayout = (LinearLayout) findViewById(R.id.fragment_search_result);
        associateLayout = (LinearLayout) findViewById(R.id.fragment_associate);
        historyLayout = (LinearLayout) findViewById(R.id.fragment_search_history);
        searchView.setSearchViewStyle(GameHubSearchView.SearchViewStyle.GameHubSearch);
        searchView.setSearchViewListener(new GameHubSearchView.SearchViewListenerAdapter() {
            @Override
            public void onAutoSearch(String keyWord) {
                //为空直接跳转至历史记录
                if (TextUtils.isEmpty(keyWord)) {
                    showSearchHistory();
                } else {
                    //自动搜索
                    showAssociateFragment(keyWord);
                }
            }

            @Override
            public void onClickSearch(String keyWord) {
                //手动搜索
                showSearchResult(keyWord);
            }
        });

        // History is the starting state before anything is typed.
        showSearchHistory();
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByActivity(this, searchView, true);
    }

    /**
     * 联想词展示
     */
    private void showAssociateFragment(String keyWord) {
        // The first call creates the fragment with the keyword and listener. Later calls only
        // update the keyword, reload and reveal the container.
        if (associateFragment == null) {
            associateFragment = new GameHubSearchAssociateFragment();
            associateFragment.setKeyWorld(keyWord);
            associateFragment.setGameHubSearchListener(new GameHubSearchListener() {
                @Override
                public void onSearch(String anyString) {
                    //搜索后隐藏键盘
                    hideKeyboard();
                    //联想词点击搜索
                    showSearchResult(anyString);
                    //更新关键字
                    searchView.setSearchKey(anyString);
                }

                @Override
                public void onSearchBlankAreaClick() {
                    //隐藏键盘
                    hideKeyboard();
                    // A tap on a blank area switches to the results container, which hides
                    // suggestions and history.
                    switchResultLayout(searchResultLayout);
                }
            });
            showFragment(associateFragment);
        } else {
            //搜索更新关键字
            associateFragment.setKeyWorld(keyWord);
            associateFragment.reloadData();
            switchResultLayout(associateLayout);
        }
    }

    private void hideKeyboard() {
        //隐藏键盘
        if (searchView != null && searchView.getEditText() != null) {
            KeyboardUtils.hideKeyboard(this, searchView.getEditText());
        }
    }

    /**
     * 搜索结果展示
     */
    private void showSearchResult(String keyWord) {
        //更新关键字
        if (searchView != null) {
            // Every explicit search writes the keyword back into the box and saves it, even when
            // it repeats an earlier search.
            searchView.setSearchKey(keyWord);
        }
        //存储搜索历史
        saveSearchHistory(keyWord);
        // The results fragment is created once. Later searches change its key and reload instead
        // of replacing it.
        if (searchListFragment == null) {
            searchListFragment = new GameHubSearchListFragment();
            searchListFragment.setSearchKey(keyWord);
            showFragment(searchListFragment);
        } else {
            //搜索更新关键字
            searchListFragment.setSearchKey(keyWord);
            searchListFragment.reloadData();
            switchResultLayout(searchResultLayout);
        }
    }

    private void saveSearchHistory(String keyWord) {
        // The history provider is created lazily on the first save.
        if (searchHistoryProvider == null) {
            searchHistoryProvider = new SearchHistoryDataProvider();
        }
        SearchHistoryModel searchHistoryModel = new SearchHistoryModel();
        // The timestamp is stored as formatted text in the pattern year-month-day
        // hour:minute:second, not as a number.
        String utilDate = DateUtils.getFormateDateString(new Date().getTime(), "yyyy-MM-dd HH:mm:ss");
        Timber.d("搜索日期是：" + utilDate);
        searchHistoryModel.setSearchWord(keyWord);
        searchHistoryModel.setSearchTime(utilDate);
        searchHistoryProvider.saveGameHubSearchHistory(searchHistoryModel);
    }

    /**
     * 显示搜索历史
     */
    private void showSearchHistory() {
        // Created once. Later calls reload it so newly saved keywords appear.
        if (historyFragment == null) {
            historyFragment = new GameHubSearchHistoryFragment();
            historyFragment.setGameHubSearchListener(new GameHubSearchListener() {
                @Override
                public void onSearchBlankAreaClick() {
                    switchResultLayout(searchResultLayout);
                }

                @Override
                public void onSearch(String data) {
                    showSearchResult(data);
                    searchView.setSearchKey(data);
                }
            });
            showFragment(historyFragment);
        } else {
            historyFragment.reloadData();
            switchResultLayout(historyLayout);
        }
    }

    private void switchResultLayout(View view) {
        // The results container is always made visible, and the other two are toggled so that at
        // most one of them shows. A view that is none of the three leaves them as they were.
        searchResultLayout.setVisibility(View.VISIBLE);
        if (view == associateLayout) {
            associateLayout.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);

        } else if (view == searchResultLayout) {
            associateLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
        } else if (view == historyLayout) {
            historyLayout.setVisibility(View.VISIBLE);
            associateLayout.setVisibility(View.GONE);
        }
    }

    private void showFragment(Fragment fragment) {
        // res stays 0 for an unknown fragment type, and then nothing is committed.
        int res = 0;
        if (fragment instanceof GameHubSearchAssociateFragment) {
            res = R.id.fragment_associate;
            switchResultLayout(associateLayout);
        } else if (fragment instanceof GameHubSearchListFragment) {
            res = R.id.fragment_search_result;
            switchResultLayout(searchResultLayout);
        } else if (fragment instanceof GameHubSearchHistoryFragment) {
            res = R.id.fragment_search_history;
            switchResultLayout(historyLayout);
        }
        if (res != 0) {
            // replace swaps out any fragment already in the container. commitAllowingStateLoss
            // lets the commit go through after state is saved, though the change may then be lost
            // on restore.
            getSupportFragmentManager().beginTransaction().replace(res, fragment).commitAllowingStateLoss();
        }
    }


}
