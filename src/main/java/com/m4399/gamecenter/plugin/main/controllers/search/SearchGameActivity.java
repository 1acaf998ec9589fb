/*
 * Runs the game search screen: a search bar in the toolbar decides which page fills the main
 * container (hot keywords, results, or a no-data page), and an overlay container above it shows
 * typed suggestions. Each text change updates lastText; while the input has focus, searchHandler
 * posts a message 500 ms later and then shows the suggestion fragment. Submitting through the
 * search icon or a keyboard action goes through doSearch to showSearchResult. Result and no-data
 * pages are pushed on the back stack above the hot-key page, which is left out entirely when a
 * nonzero tag id arrives in the intent.
 */
package com.m4399.gamecenter.plugin.main.controllers.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.ActivityStateUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.controllers.BaseToolBarActivity;
import com.m4399.support.utils.ToastUtils;

import timber.log.Timber;

public class SearchGameActivity extends BaseToolBarActivity implements
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {
    /**
     * Fragment tags, looked up with findFragmentByTag to decide whether a page is already in the
     * container before replacing it.
     */
    public final String TAG_SEARCH_RESULT = SearchResultFragment.class.getSimpleName();

    public final String TAG_SEARCH_NO_RESULT = SearchNoDataFragment.class.getSimpleName();

    public final String TAG_SEARCH_HOT_KEY = SearchHotKeyFragment.class.getSimpleName();

    private EditText searchInput;
    private ImageButton clearButton;
    private FrameLayout associateContainer;
    private SearchAssociateFragment associateFragment;
    private SearchResultFragment resultFragment;
    private SearchNoDataFragment noDataFragment;
    private SearchHotKeyFragment hotKeyFragment;
    private ImageView searchButton;
    /**
     * Overwritten in initData; getStringExtra returns null when the extra is absent, so this can
     * end up null.
     */
    private String hint = "";
    /**
     * A nonzero value makes this a tag search (see isTagSearch); it is 0 when the extra is
     * missing.
     */
    private int searchTagId;
    private ImageView qrScanView;

    /**
     * Last text seen by onTextChanged; repeat callbacks with the same text are dropped, and the
     * handler reads it when the delayed message fires, so suggestions use the newest text.
     */
    private String lastText = "";
    /**
     * True only while showSearchResult writes the chosen keyword into the input, so that write
     * does not schedule suggestions.
     */
    private boolean ignoreTextChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Asks the window to show the soft keyboard on open, which matches the requestFocus on the
        // input in initView.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData(Intent intent) {
        super.initData(intent);
        hint = intent.getStringExtra("intent.extra.search.hint");
        searchTagId = intent.getIntExtra("intent.extra.search.tagid", 0);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_activity_search_game;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        qrScanView = (ImageView) findViewById(R.id.ib_qr_scan);
        qrScanView.setVisibility(View.VISIBLE);
        searchInput = (EditText) findViewById(R.id.et_search_content);
        searchButton = (ImageView) findViewById(R.id.ib_do_search);
        clearButton = (ImageButton) findViewById(R.id.ib_clear_content);
        associateContainer = (FrameLayout) findViewById(R.id.search_associate);
        findViewById(R.id.fl_search_input).setFocusableInTouchMode(true);

        clearButton.setOnClickListener(this);
        qrScanView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        associateContainer.setOnClickListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.addTextChangedListener(this);
        // Focus matters here because onTextChanged schedules suggestions only while the input is
        // focused.
        searchInput.requestFocus();
        searchInput.setOnEditorActionListener(this);
        searchInput.setHint(hint);

        // The hot-key page is the base page and is never added to the back stack.
        showHotKeyFragment();
    }

    /**
     * Skips super, so no fragment or view state is written into the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        //ignore
    }

    /**
     * 显示热词页面
     */
    void showHotKeyFragment() {
        //按标签搜索时不显示热词
        if(!isTagSearch()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // One instance is kept and reused; on reuse its title is set again and its page trace
            // refreshed.
            if (hotKeyFragment == null) {
                hotKeyFragment = new SearchHotKeyFragment();
                hotKeyFragment.setTitle(getString(R.string.fragment_title_hotkey));
            }else{
                hotKeyFragment.setTitle(getString(R.string.fragment_title_hotkey));
                hotKeyFragment.getPageTracer().updateCurrentTrace();
            }
            Fragment hotKeyTempFragment = getSupportFragmentManager().findFragmentByTag(TAG_SEARCH_HOT_KEY);
            // Replaces only when no fragment has this tag yet, and without a back-stack entry, so
            // result and no-data pages stack above it.
            if (hotKeyTempFragment == null) {
                fragmentTransaction.replace(R.id.fragment_container, hotKeyFragment, TAG_SEARCH_HOT_KEY).commitAllowingStateLoss();
                // Runs the commit at once, so a later findFragmentByTag call already sees the
                // page.
                getSupportFragmentManager().executePendingTransactions();
            }
            // Emptying the input goes through onTextChanged, which swaps the clear button for the
            // QR icon when the text really changed.
            searchInput.setText("");
        }
    }

    /**
     * 隐藏联想列表
     */
    void hideAssociateList() {
        // Drops a pending suggestion message so it cannot reopen the overlay right after it is
        // hidden.
        if (searchHandler.hasMessages(SEARCH_MESSAGE_WHAT)) {
            searchHandler.removeMessages(SEARCH_MESSAGE_WHAT);
        }
        if (associateFragment != null) {
            associateFragment.clearAssociateList();
        }
        associateContainer.setVisibility(View.GONE);
        // With the overlay gone, whichever main page is visible resumes its page trace.
        if (hotKeyFragment != null && hotKeyFragment.isVisible()) {
            hotKeyFragment.getPageTracer().onFragmentResume();
        }
        if (resultFragment != null && resultFragment.isVisible()) {
            resultFragment.getPageTracer().onFragmentResume();
        }
    }

    /**
     * Read by SearchResultFragment.onResume to choose its title.
     */
    public boolean isSearchAssociateVisible() {
        return associateContainer != null && associateContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v == searchButton) {
            doSearch();
        } else if (v == clearButton) {
            // If the text was already empty, onTextChanged returns early because lastText matches,
            // so the explicit clearing and hiding below still run in that case.
            searchInput.setText("");
            searchInput.requestFocus();
            if (associateFragment != null) {
                associateFragment.clearAssociateList();
            }
            hideAssociateList();
        } else if (v == qrScanView) {
            UMengEventUtils.onEvent("ad_search_game_scan_qrcode");
            RouteManager.getInstance().openQrCodeScan(this, null, -1);
        } else if (v == associateContainer) {
            // A tap on the overlay background dismisses the suggestions and the keyboard.
            hideAssociateList();
            KeyboardUtils.hideKeyboard(this, searchInput);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isDone = false;
        // These four IME actions run the search and consume the event; any other action returns
        // false and is left to the system.
        if (actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH) {
            doSearch();
            isDone = true;
        }
        return isDone;
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    protected void setupNavigationToolBar() {
        super.setupNavigationToolBar();
        // Inflated with attachToRoot false and then added, so the toolbar's layout parameters
        // apply to the search bar.
        View searchBar = LayoutInflater.from(this).inflate(R.layout.m4399_view_search_bar, getToolBar(), false);
        getToolBar().addView(searchBar);
        getPageTracer().onSetActivityTitle("游戏搜索");
        getToolBar().setNavigationIcon(R.mipmap.m4399_png_actionbar_item_back);
        // The back arrow goes through onBackPressed, so the overlay and back-stack rules apply to
        // it too.
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * 清空回退栈
     */
    void clearBackStack() {
        FragmentManager manager = getSupportFragmentManager();
        // Pops until the stack is empty, returning to the hot-key page; if a pop throws, the loop
        // stops instead of retrying forever with an unchanged count.
        while (manager.getBackStackEntryCount() != 0) {
            try {
                manager.popBackStackImmediate();
            } catch (Exception e) {
                break;
            }
        }
    }

    /**
     * 执行搜索，输入为空时使用提示词
     */
    private void doSearch() {
        // Example: with an empty input and hint "X" in a keyword search, "X" is searched and
        // logged as a hot-word search; in a tag search an empty input always shows the toast, even
        // when a hint is set.
        String key = searchInput.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            CharSequence hint = searchInput.getHint();
            if (TextUtils.isEmpty(hint) || isTagSearch()) {
                ToastUtils.showToast(this, getString(R.string.search_cannot_be_empty));
                return;
            } else {
                KeyboardUtils.hideKeyboard(this, searchInput);
                // A no-data page on top is popped first, so the result page it replaced comes back
                // for the new search.
                popNoDataFragment();
                showSearchResult(hint.toString(), "");
                hideAssociateList();
                // Losing focus also fires onFocusChange, which hides the suggestions.
                searchInput.clearFocus();
                UMengEventUtils.onEvent("ad_search_game_hot_word");
            }
        } else {
            KeyboardUtils.hideKeyboard(this, searchInput);
            popNoDataFragment();
            showSearchResult(key, "");
            searchInput.clearFocus();
            UMengEventUtils.onEvent("ad_search_game_search");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the overlay. With an empty back stack, or no hot-key page because this
        // is a tag search, it closes the screen. Otherwise it clears the whole stack, so from hot
        // keys, then results, then no-data, one press returns to the hot keys.
        if (associateContainer.getVisibility() == View.VISIBLE) {
            hideAssociateList();
            KeyboardUtils.hideKeyboard(this, searchInput);
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0 || hotKeyFragment == null) {
            KeyboardUtils.hideKeyboard(this, searchInput);
            this.finish();
        } else {
            clearBackStack();
        }
    }

    /**
     * 若当前顶层fragment为无结果页，则将其弹出
     */
    private void popNoDataFragment() {
        // Checks only the top page of the main container; popBackStack is queued rather than run
        // immediately.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            if (fragment instanceof SearchNoDataFragment) {
                try {
                    getSupportFragmentManager().popBackStack();
                } catch (Exception e) {
                    Timber.e(e.toString());
                }
            }
        }
    }

    /**
     * 显示无结果页
     */
    void showNoDataFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // One instance is reused; only its search key changes between uses.
        if (noDataFragment == null) {
            noDataFragment = new SearchNoDataFragment();
        }
        String text = searchInput.getText().toString();
        // An empty input falls back to the hint, matching doSearch, which searches the hint in
        // that case.
        String key = TextUtils.isEmpty(text) ? hint : text;
        noDataFragment.setSearchKey(key);
        // Pushed only when not already present, so repeated empty results keep a single no-data
        // entry while its key is still updated.
        if (fragmentManager.findFragmentByTag(TAG_SEARCH_NO_RESULT) == null) {
            fragmentTransaction.replace(R.id.fragment_container, noDataFragment, TAG_SEARCH_NO_RESULT)
                    .addToBackStack(TAG_SEARCH_NO_RESULT).commitAllowingStateLoss();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // doSearch and showSearchResult clear focus, which reaches this branch and hides the
        // suggestions.
        if (v == searchInput && !hasFocus) {
            hideAssociateList();
        }
    }

    /**
     * tempResult becomes a title prefix: a page title T and word W give the title "T-W"; an empty
     * tempResult leaves just W.
     */
    void showSearchResult(String result, String tempResult) {
        searchInput.clearFocus();
        ignoreTextChange = true;
        searchInput.setText(result);
        ignoreTextChange = false;
        hideAssociateList();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (resultFragment == null) {
            resultFragment = new SearchResultFragment();
        }

        if (!TextUtils.isEmpty(tempResult)) {
            resultFragment.setTitle(tempResult + "-" + result);
        } else {
            resultFragment.setTitle(result);
        }
        resultFragment.setSearchKey(result);

        // The first search adds the page with a back-stack entry; later searches reuse the
        // existing page and make it reload with the new key.
        if (fragmentManager.findFragmentByTag(TAG_SEARCH_RESULT) == null) {
            fragmentTransaction.replace(R.id.fragment_container, resultFragment, TAG_SEARCH_RESULT)
                    .addToBackStack(TAG_SEARCH_RESULT).commitAllowingStateLoss();
        } else {
            resultFragment.loadData();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {
        // Example: typing "a" then "b" quickly, "a" schedules a message, "b" cancels and
        // reschedules it, and 500 ms after "b" suggestions load for "ab". Empty text swaps the
        // clear button for the QR icon and hides suggestions.
        String text = s.toString();
        if (lastText.equals(text)) {
            return;
        }
        lastText = text;
        if (searchHandler.hasMessages(SEARCH_MESSAGE_WHAT)) {
            searchHandler.removeMessages(SEARCH_MESSAGE_WHAT);
        }

        if (TextUtils.isEmpty(text)) {
            clearButton.setVisibility(View.GONE);
            qrScanView.setVisibility(View.VISIBLE);
            hideAssociateList();
        } else {
            if (searchInput.isFocused() && !ignoreTextChange) {
                searchHandler.sendEmptyMessageDelayed(SEARCH_MESSAGE_WHAT, 500L);
            }
            clearButton.setVisibility(View.VISIBLE);
            qrScanView.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    /**
     * 是否为按标签搜索
     *
     * @return true表示按标签搜索
     */
    public boolean isTagSearch() {
        return searchTagId != 0;
    }

    /**
     * The delayed message can fire after the activity is gone, so a destroyed activity is skipped.
     */
    void showAssociateFragment(String key) {
        if(!ActivityStateUtils.isDestroy(this)) {
            associateContainer.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The first call adds the fragment to the overlay container without a back-stack
            // entry; Back closes it through the visibility check in onBackPressed.
            if (associateFragment == null) {
                associateFragment = new SearchAssociateFragment();
                associateFragment.setTitle(getString(R.string.fragment_title_associate));
                //fragment仅加载一次，后续可复用
                fragmentTransaction.replace(R.id.search_associate, associateFragment)
                        .commitAllowingStateLoss();
            } else {
                associateFragment.setTitle(getString(R.string.fragment_title_associate));
                associateFragment.getPageTracer().updateCurrentTrace();
            }
            // The word and tag id are set before loadData so the request uses them.
            associateFragment.setSearchWord(key);
            associateFragment.setSearchTagId(searchTagId);
            associateFragment.loadData();
        }
    }

    /**
     * Message id shared by onTextChanged, hideAssociateList and the handler for the debounced
     * suggestion request.
     */
    private final int SEARCH_MESSAGE_WHAT = 1;

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, so
     * handleMessage runs on that thread.
     */
    private Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH_MESSAGE_WHAT) {
                // Uses lastText at fire time, not the text from when the message was scheduled.
                showAssociateFragment(lastText);
            }
        }
    };
}
