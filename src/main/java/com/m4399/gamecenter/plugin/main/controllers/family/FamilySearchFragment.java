/*
 * Runs family search through three stacked areas: suggestions, history and results. Every edit of
 * the search box switches the view: non-empty text shows suggestions for it, and empty text shows
 * history. The search button, the IME search key or Enter, a picked suggestion and a picked
 * history entry all lead to showSearchResult. That method saves a timestamped history entry,
 * writes the keyword back into the box and hides the other two areas. Each child fragment is
 * created on first use and attached through showFragment, which finds fragments by tag.
 */
package com.m4399.gamecenter.plugin.main.controllers.family;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.family.SearchHistoryDataProvider;
import com.m4399.gamecenter.plugin.main.models.search.SearchHistoryModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;

import java.util.Date;

public class FamilySearchFragment extends BaseFragment implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * The three areas share the screen, and the show methods below switch their visibility.
     */
    private LinearLayout associateContainer;
    private LinearLayout historyContainer;
    private LinearLayout resultContainer;

    private EditText searchEditText;
    private ImageButton clearButton;
    private Button searchButton;

    /**
     * The provider and each child fragment are created on first use and reused after that.
     */
    private SearchHistoryDataProvider historyProvider;
    private FamilySearchAssociateFragment associateFragment;
    private FamilySearchResultFragment resultFragment;
    private FamilySearchHistoryFragment historyFragment;

    @Override
    protected void initToolBar() {
        super.setupNavigationToolBar();
        getToolBar().setTitle(R.string.family_search);
        // Inflates the search box, its clear button and the search button into the toolbar.
        // initView uses searchEditText, which is set here.
        View.inflate(getContext(), R.layout.m4399_view_menu_family_search, getToolBar());
        searchButton = (Button) getToolBar().findViewById(R.id.family_search_button);
        searchEditText = (EditText) getToolBar().findViewById(R.id.family_search_edit_text);
        clearButton = (ImageButton) getToolBar().findViewById(R.id.family_search_clear_button);
        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);
        searchEditText.setOnClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_search;
    }

    @Override
    protected void initView(ViewGroup rootContainer, Bundle savedInstanceState) {
        associateContainer = (LinearLayout) mainView.findViewById(R.id.search_associate);
        historyContainer = (LinearLayout) mainView.findViewById(R.id.search_history);
        resultContainer = (LinearLayout) mainView.findViewById(R.id.fragment_result);
        associateContainer.setOnClickListener(this);
        historyContainer.setOnClickListener(this);
        // setText fires onTextChanged with empty text, which calls showSearchHistory, so the
        // screen opens on the history list.
        searchEditText.setText("");

    }

    private void doSearch() {
        // An empty keyword after trimming gives only a toast. The UMeng event is logged in both
        // cases.
        String keyWord = searchEditText.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtils.showToast(getContext(), R.string.search_cannot_be_empty);
        } else {
            showSearchResult(keyWord);
            hideKeyboard();
        }
        UMengEventUtils.onEvent("app_family_search_btn");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A tap on either overlay area closes the keyboard and hides both overlays.
            case R.id.search_associate:
            case R.id.search_history:
                hideKeyboard();
                associateContainer.setVisibility(View.GONE);
                historyContainer.setVisibility(View.GONE);
                break;
            case R.id.family_search_edit_text:
                // Tapping the box opens the history again, even when it already holds text.
                showSearchHistory();
                break;
            case R.id.family_search_clear_button:
                searchEditText.setText("");
                break;
            case R.id.family_search_button:
                doSearch();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Fires on every change, including programmatic setText calls such as the one in
        // showSearchResult.
        String keyWord = s.toString();
        if (!TextUtils.isEmpty(keyWord)) {
            showSearchAssociate(keyWord);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
            showSearchHistory();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showSearchHistory() {
        if (historyFragment == null) {
            historyFragment = new FamilySearchHistoryFragment();
            // Picking a history entry shows results for it and takes focus off the box.
            historyFragment.setSearchListener(new SearchListener() {
                @Override
                public void onSearch(String keyWord) {
                    showSearchResult(keyWord);
                    searchEditText.clearFocus();
                }
            });
        }
        // showFragment runs its transaction at once, so the fragment is attached before reloadData
        // is called on it.
        showFragment(getChildFragmentManager(), historyFragment, "SearchHistoryFragment", null, R.id.search_history);
        historyContainer.setVisibility(View.VISIBLE);
        associateContainer.setVisibility(View.GONE);
        historyFragment.reloadData();
    }

    private void showSearchResult(String keyWord) {
        if (resultFragment == null) {
            resultFragment = new FamilySearchResultFragment();
        }
        showFragment(getChildFragmentManager(), resultFragment, "SearchResultFragment",  null, R.id.fragment_result);
        resultFragment.setSearchFamilyID(keyWord);
        // Every shown search, including picks from history or suggestions, is saved as a new
        // history entry.
        saveSearchHistory(keyWord);
        // setText runs onTextChanged again, which shows suggestions for the same keyword. The
        // lines below hide them once more, so they must stay after this call.
        searchEditText.setText(keyWord);
        searchEditText.setSelection(keyWord.length());
        searchEditText.clearFocus();
        resultContainer.setVisibility(View.VISIBLE);
        associateContainer.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
    }

    private void saveSearchHistory(String keyWord) {
        if (historyProvider == null) {
            historyProvider = new SearchHistoryDataProvider();
        }
        SearchHistoryModel model = new SearchHistoryModel();
        // The entry is stamped with the current time as yyyy-MM-dd HH:mm:ss.
        String formateDateString = DateUtils.getFormateDateString(new Date().getTime(), "yyyy-MM-dd HH:mm:ss");
        model.setSearchWord(keyWord);
        model.setSearchTime(formateDateString);
        historyProvider.saveSearchHistory(model);
    }

    private void showSearchAssociate(String keyWord) {
        if (associateFragment == null) {
            associateFragment = new FamilySearchAssociateFragment();
            associateFragment.setSearchListener(new SearchListener() {
                @Override
                public void onSearch(String keyWord) {
                    hideKeyboard();
                    showSearchResult(keyWord);
                    searchEditText.clearFocus();
                }
            });
        }
        showFragment(getChildFragmentManager(), associateFragment, "SearchAssociateFragment", null, R.id.search_associate);
        // The key must be set before reloadData, because the provider reads it when loading.
        associateFragment.setKeyWorld(keyWord);
        associateContainer.setVisibility(View.VISIBLE);
        historyContainer.setVisibility(View.GONE);
        associateFragment.reloadData();
    }

    /**
     * Uses the fragment already registered under the tag if there is one; otherwise it uses the
     * given instance with a fresh arguments Bundle. A fragment that is already added is left
     * alone, and no transaction is made for it.
     */
    public void showFragment(FragmentManager fm, Fragment fragment, String fragmentTag, Bundle args, int containerID) {
        Fragment targetFragment = fm.findFragmentByTag(fragmentTag);
        boolean findInStack = false;
        if (targetFragment == null) {
            targetFragment = fragment;
            targetFragment.setArguments(new Bundle());
        } else {
            findInStack = true;
        }
        if (!targetFragment.isAdded()) {
            if (args != null && !args.isEmpty()) {
                targetFragment.getArguments().putAll(args);
            }
            FragmentTransaction ft = fm.beginTransaction();
            // A fragment found by tag already carries that tag, so it is not passed again.
            if (findInStack) {
                ft.replace(containerID, targetFragment);
            } else {
                ft.replace(containerID, targetFragment, fragmentTag);
            }
            ft.addToBackStack(fragmentTag);
            // commitAllowingStateLoss does not throw after the state has been saved.
            // executePendingTransactions applies the change now, so callers can use the fragment
            // straight away.
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity(), searchEditText);
    }

    /**
     * Reports whether history or suggestions were visible, and as a side effect hides both of them
     * and the keyboard. It returns false before the views exist.
     */
    public boolean isSearching() {
        boolean isSearch = false;
        if (associateContainer == null || historyContainer == null) {
            return isSearch;
        }
        if (historyContainer.isShown() || associateContainer.isShown()) {
            isSearch = true;
        }
        associateContainer.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
        hideKeyboard();
        return isSearch;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isNeedHandled = false;
        // Handles the IME search action or an Enter key event. It returns true only then, so other
        // editor actions keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            doSearch();
            isNeedHandled = true;
        }
        return isNeedHandled;
    }
}
