/*
 * Searches the strategy articles of one game in two stacked containers. Typing a non-empty word
 * fills the suggestion fragment and shows its container, and a search tap or a picked suggestion
 * fills the result fragment and switches to its container. Each fragment is created and added on
 * first use, and after that it only receives the new word. The search view sits in the toolbar and
 * is created in setupNavigationToolBar, which initView depends on because it attaches the listener
 * to that view.
 */
package com.m4399.gamecenter.plugin.main.controllers.gamehub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.manager.shop.ShopThemeManager;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.views.gamehub.GameHubSearchView;
import com.m4399.support.controllers.BaseToolBarActivity;

/**
 * Searches the strategy articles of one game ("intent.extra.gamehub.game.id"). Typing shows
 * suggestions; a suggestion or the search button shows the results.
 */
public class GameHubDetailStrategySearchActivity extends BaseToolBarActivity {
    private GameHubSearchView searchView;
    private View associateLayout;
    private View searchResultLayout;
    private GameHubStrategySearchAssociateFragment associateFragment;
    private GameHubStrategySearchResultFragment resultFragment;
    private String gameId;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_gamehub_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The soft input mode is set before super.onCreate so the keyboard opens with the page,
        // ready for typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        gameId = intent.getStringExtra("intent.extra.gamehub.game.id");
    }

    @Override
    protected void setupNavigationToolBar() {
        super.setupNavigationToolBar();
        searchView = new GameHubSearchView(this, null);
        getToolBar().addView(searchView);
        getToolBar().setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        searchResultLayout = findViewById(R.id.fragment_search_result);
        associateLayout = findViewById(R.id.fragment_associate);
        // This page keeps no search history, so that container stays hidden.
        findViewById(R.id.fragment_search_history).setVisibility(View.GONE);
        searchView.setSearchViewStyle(GameHubSearchView.SearchViewStyle.StrategySearch);
        searchView.setSearchViewListener(new GameHubSearchView.SearchViewListenerAdapter() {
            @Override
            public void onAutoSearch(String keyWord) {
                // An empty word, such as after the box is cleared, shows no suggestions and leaves
                // the current container as it is.
                if (!TextUtils.isEmpty(keyWord)) {
                    showAssociate(keyWord);
                }
            }

            @Override
            public void onClickSearch(String keyWord) {
                showSearchResult(keyWord);
            }
        });
    }

    @Override
    protected void addSkinViews() {
        super.addSkinViews();
        ShopThemeManager.addSkinViewByActivity(this, searchView, true);
    }

    private void showAssociate(String keyWord) {
        // On first use the suggestion fragment is created with the game id and the word and then
        // added; later calls update the word and reload it in place.
        if (associateFragment == null) {
            associateFragment = new GameHubStrategySearchAssociateFragment();
            associateFragment.setGameId(gameId);
            associateFragment.setKeyWorld(keyWord);
            associateFragment.setSearchListener(new SearchListener() {
                @Override
                public void onSearch(String keyword) {
                    // A picked suggestion is written into the box before the search runs, so the
                    // box shows the word that was searched.
                    searchView.setSearchKey(keyword);
                    showSearchResult(keyword);
                }
            });
            replace(R.id.fragment_associate, associateFragment);
        } else {
            associateFragment.setKeyWorld(keyWord);
            associateFragment.resetReloadData();
        }
        associateLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
    }

    private void showSearchResult(String keyWord) {
        if (searchView.getEditText() != null) {
            // The keyboard is hidden so it does not cover the results.
            KeyboardUtils.hideKeyboard(this, searchView.getEditText());
        }
        if (resultFragment == null) {
            resultFragment = new GameHubStrategySearchResultFragment();
            resultFragment.setGameId(gameId);
            resultFragment.search(keyWord);
            replace(R.id.fragment_search_result, resultFragment);
        } else {
            resultFragment.search(keyWord);
        }
        associateLayout.setVisibility(View.GONE);
        searchResultLayout.setVisibility(View.VISIBLE);
    }

    private void replace(int containerId, Fragment fragment) {
        // commitAllowingStateLoss lets a search made after the state was saved go through without
        // throwing, though the fragment change can then be lost.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }
}
