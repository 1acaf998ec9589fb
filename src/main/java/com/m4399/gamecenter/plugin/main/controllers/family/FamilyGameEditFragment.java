/*
 * Runs a game search inside the family game editing screen, with a search box in the toolbar and
 * four layout containers holding child fragments for history, suggestions, no-data and results.
 * Typing text shows suggestions, and emptying the box shows history. The button, the IME Search
 * action or Enter checks the network and a non-blank keyword. For a new keyword, performSearch
 * hands it to the result fragment, saves it to history and hides both panels. Every child fragment
 * is attached through showFragment, which reuses fragments by tag. displaySearchResultFragment and
 * displaySearchNoDataFragment toggle between the results and no-data containers, and isSearching
 * doubles as a collapse-panels call for Back handling.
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

import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.controllers.search.SearchNoDataFragment;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.family.FamilySearchHistoryProvider;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.search.SearchHistoryModel;
import com.m4399.support.controllers.BaseFragment;
import com.m4399.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;

public class FamilyGameEditFragment extends BaseFragment implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener {

    private EditText searchEdit;
    private ImageButton clearButton;
    private Button searchButton;
    private FamilyGameSearchHistoryFragment historyFragment;
    private FamilySearchHistoryProvider historyManager;
    /**
     * Last submitted keyword, starting empty. The search button compares trimmed text against it
     * to skip repeat searches, and the no-data view shows it.
     */
    private String lastKeyword = "";
    private LinearLayout historyContainer;
    private FamilyGameSearchAssociateFragment associateFragment;
    private LinearLayout associateContainer;
    private SearchNoDataFragment noDataFragment;
    private LinearLayout noDataContainer;
    private LinearLayout resultContainer;
    private FamilyGameSearchResultFragment resultFragment;
    /**
     * Game list handed to the result fragment's arguments under "intent.extra.map.game"; initData
     * replaces it from the incoming bundle.
     */
    private ArrayList<GameModel> games = new ArrayList<>();
    private View emptyView;

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_family_game_edit;
    }

    @Override
    protected void initView(ViewGroup View, Bundle savedInstanceState) {
        emptyView = mainView.findViewById(R.id.iv_empty);
        historyContainer = (LinearLayout) mainView.findViewById(R.id.search_history);
        associateContainer = (LinearLayout) mainView.findViewById(R.id.search_associate);
        noDataContainer = (LinearLayout) mainView.findViewById(R.id.search_no_data);
        resultContainer = (LinearLayout) mainView.findViewById(R.id.search_result);

        historyContainer.setOnClickListener(this);
        associateContainer.setOnClickListener(this);

        // The result fragment is attached at once, so the result container already holds it when
        // performSearch passes it a key.
        resultFragment = new FamilyGameSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent.extra.map.game",games);
        showFragment(getChildFragmentManager(), resultFragment, "FamilyGameSearchResultFragment", bundle, R.id.search_result);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Replaces games with the list sent under the same key that the result fragment receives.
        games = (ArrayList<GameModel>) savedInstanceState.getSerializable("intent.extra.map.game");
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        getToolBar().setTitle(R.string.family_game_relation);
        // The search box layout is inflated into the toolbar itself, which is why the following
        // lookups go through getToolBar() rather than mainView.
        View.inflate(getContext(), R.layout.m4399_view_menu_family_search, getToolBar());

        searchButton = (Button) getToolBar().findViewById(R.id.family_search_button);
        searchEdit = (EditText) getToolBar().findViewById(R.id.family_search_edit_text);
        searchEdit.setOnEditorActionListener(this);
        clearButton = (ImageButton) getToolBar().findViewById(R.id.family_search_clear_button);
        searchEdit.setHint(R.string.please_input_family_game_name);

        searchButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnClickListener(this);

        // Up navigation follows the same rule as Back in the host activity: a press with panels
        // open collapses them through isSearching, and only a press with none open finishes the
        // activity.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isSearching()){
                    getActivity().finish();
                }
            }
        });
    }

    public View getDefaultView() {
        return emptyView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.family_search_clear_button:
                searchEdit.setText("");
                break;
            case R.id.family_search_edit_text:
                showSearchHistory();
                break;
            // Tapping the backdrop of either panel closes both panels and the keyboard without
            // searching.
            case R.id.search_history:
            case R.id.search_associate:
                historyContainer.setVisibility(View.GONE);
                associateContainer.setVisibility(View.GONE);
                hideKeyboard();
                break;
            case R.id.family_search_button:
                // The network is checked before the keyword, so with no connection even an empty
                // box gives the network toast.
                if(!NetworkStatusManager.checkIsAvalible()){
                    ToastUtils.showToast(PluginApplication.getContext(), PluginApplication.getApplication().getResources().getString(R.string.video_check_your_network));
                    return;
                }
                String keyword = searchEdit.getText().toString();
                if (!TextUtils.isEmpty(keyword.trim())) {
                    // Both sides are trimmed: after searching "abc", submitting " abc " only hides
                    // the panels instead of searching again.
                    if (!keyword.trim().equals(lastKeyword.trim())) {
                        performSearch(keyword);
                    } else {
                        associateContainer.setVisibility(View.GONE);
                        historyContainer.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.showToast(getContext(), R.string.search_cannot_be_empty);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean cosume = false;
        // IME actions may arrive with a null event, hence the null check. The Search action or an
        // Enter key both run the search-button path and are reported as consumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            onClick(searchButton);
            cosume = true;
        }
        return cosume;
    }

    /**
     * The untrimmed key is passed on, saved and kept as lastKeyword. The panels are hidden last,
     * so any panel opened while filling the box is closed.
     */
    private void performSearch(String key) {
        hideKeyboard();
        if(resultFragment == null){
            resultFragment = new FamilyGameSearchResultFragment();
        }
        resultFragment.setSearchKey(key);

        saveSearchHistory(key);

        lastKeyword = key;

        associateContainer.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
    }

    public void displaySearchResultFragment() {
        noDataContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
    }

    private void saveSearchHistory(String key) {
        if (historyManager == null)
            historyManager = new FamilySearchHistoryProvider();

        SearchHistoryModel history = new SearchHistoryModel();
        Date date = new Date();
        // Each saved entry carries the current time formatted as yyyy-MM-dd HH:mm:ss.
        String currentDate = DateUtils.getFormateDateString(date.getTime(), "yyyy-MM-dd HH:mm:ss");
        history.setSearchWord(key);
        history.setSearchTime(currentDate);
        historyManager.saveSearchHistory(history);
    }

    private void hideKeyboard() {
        KeyboardUtils.hideKeyboard(getActivity(), searchEdit);
    }

    private void showSearchHistory() {
        if (historyFragment == null) {
            historyFragment = new FamilyGameSearchHistoryFragment();
            // setTextKeepState fires onTextChanged, which opens the suggestion panel for the
            // chosen word; performSearch then hides it again, so the order matters.
            historyFragment.setSearchListener(new SearchListener() {
                @Override
                public void onSearch(String key) {
                    searchEdit.setTextKeepState(key);
                    searchEdit.setSelection(key.length());
                    performSearch(key);
                }
            });
        }
        showFragment(getChildFragmentManager(), historyFragment, "FamilyGameSearchHistoryFragment", null, R.id.search_history);
        historyContainer.setVisibility(View.VISIBLE);
        associateContainer.setVisibility(View.GONE);
        // The history fragment is reloaded each time the panel opens, not only when it is first
        // created.
        historyFragment.reloadData();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = s.toString();
        // Any non-empty text, even spaces, opens suggestions; emptying the box, including through
        // the clear button, switches to history.
        if (!TextUtils.isEmpty(text)) {
            showSearchAssociate(text);
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
            showSearchHistory();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void showSearchAssociate(String text) {
        if (associateFragment == null) {
            associateFragment = new FamilyGameSearchAssociateFragment();
            // Picking a suggestion searches directly without copying it into the box, then drops
            // focus from the box.
            associateFragment.setSearchListener(new SearchListener() {
                @Override
                public void onSearch(String key) {
                    performSearch(key);
                    searchEdit.clearFocus();
                }
            });
        }
        showFragment(getChildFragmentManager(), associateFragment, "mFamilyGameSearchAssociateFragment", null, R.id.search_associate);
        associateFragment.setSearchWord(text);
        associateContainer.setVisibility(View.VISIBLE);
        historyContainer.setVisibility(View.GONE);
    }

    public void displaySearchNoDataFragment() {
        noDataContainer.setVisibility(View.VISIBLE);
        resultContainer.setVisibility(View.GONE);
        if (noDataFragment == null)
            noDataFragment = new SearchNoDataFragment();
        // Shows the last submitted keyword, as set by performSearch.
        noDataFragment.setSearchKey(lastKeyword);
        showFragment(getChildFragmentManager(), noDataFragment, "SearchNoDataFragment", null, R.id.search_no_data);
    }

    /**
     * Reuses a fragment already registered under tag; otherwise it takes f with fresh empty
     * arguments. Nothing happens when the fragment is already added, so repeat calls cost only a
     * lookup. Otherwise extras are merged into its arguments, and it replaces the container's
     * content on the back stack. executePendingTransactions runs the commit at once, so callers
     * can use the fragment straight after.
     */
    public void showFragment(FragmentManager mFragmentManager, Fragment f, String tag, Bundle extras, int container) {
        boolean isAdd = false;
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = f;
            fragment.setArguments(new Bundle());
        } else
            isAdd = true;
        if (!fragment.isAdded()) {
            if (extras != null && !extras.isEmpty())
                fragment.getArguments().putAll(extras);
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            // A reused fragment already carries its tag, so it is not given one again.
            if (isAdd) {
                transaction.replace(container, fragment);
            } else {
                transaction.replace(container, fragment, tag);
            }
            transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
            mFragmentManager.executePendingTransactions();
        }
    }

    /**
     * 当前是否正在搜索
     */
    public boolean isSearching(){
        // Before initView has run the containers are null and the answer is false.
        if(associateContainer == null || historyContainer == null){
            return false;
        }
        // Visibility is read before hiding, and isShown also needs every ancestor to be visible.
        // Past the null check the call collapses both panels and the keyboard, so asking closes
        // any open search.
        boolean isSearching =  historyContainer.isShown() || associateContainer.isShown();
        associateContainer.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
        hideKeyboard();
        return isSearching;
    }
}
