/*
 * A search bar that inflates a layout with a text field, a clear button and a search button, and
 * reports user input to a SearchViewListener. Each text edit that changes the length, or empties
 * the field, goes to onAutoSearch. The search button, the keyboard's search action and the Enter
 * key all run doSearch, which sends non-blank text to onClickSearch and otherwise shows a toast. A
 * listener must be set with setSearchViewListener before any typing or click reaches these paths,
 * since they call it without a check. setSearchKey fills the field without setting off
 * auto-search.
 */
package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.util.TextSelectionUtils;
import com.m4399.support.utils.ToastUtils;

/**
 * 游戏圈搜索View
 */
public class GameHubSearchView extends LinearLayout implements TextWatcher, View.OnClickListener,TextView.OnEditorActionListener {


    private EditText searchEditText;
    private ImageButton clearButton;
    private ImageButton searchButton;
    private SearchViewListener searchViewListener;

    public GameHubSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.m4399_view_gamehub_strategy_toolbar_search, this);

        searchEditText = (EditText) findViewById(R.id.et_search_content);
        clearButton = (ImageButton) findViewById(R.id.ib_clear_content);
        searchButton = (ImageButton) findViewById(R.id.ib_do_search);
        // Enlarges the clear button's touch area by 20 on each side, so the small icon is easier
        // to hit.
        ViewUtils.expandViewTouchDelegate(clearButton, 20, 20, 20, 20);

        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        // Clicks on the text field reach onClick, but they match neither button there, so they do
        // nothing.
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnEditorActionListener(this);

        // Clearing and then requesting focus leaves the field focused once the view is built.
        searchEditText.clearFocus();
        searchEditText.requestFocus();
    }

    public void setSearchKey(String key) {
        // The watcher is detached while the text is set, so filling in a key does not fire
        // onTextChanged and onAutoSearch. The clear button is shown even for an empty key, the
        // caret is moved to the end, and then the watcher is reattached.
        searchEditText.removeTextChangedListener(this);
        searchEditText.setText(key);
        showClearButton();
        TextSelectionUtils.setSelectionEndPosition(searchEditText);
        searchEditText.addTextChangedListener(this);

    }

    public EditText getEditText() {
        return searchEditText;
    }

    private void doSearch() {
        // Trimming is only used to test for blank input: "  abc " is sent untrimmed, while "   "
        // shows the empty-search toast.
        if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())) {
            KeyboardUtils.hideKeyboard(getContext(), searchEditText);
            searchViewListener.onClickSearch(searchEditText.getText().toString());
        } else {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.toast_is_search_null));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            // While the watcher is attached and the field held text, this setText already reaches
            // onAutoSearch("") through onTextChanged, so the listener can get the empty keyword
            // twice.
            searchEditText.setText("");
            searchViewListener.onAutoSearch("");
        } else if (v == searchButton) {
            doSearch();
        }
    }


    /**
     * 设置搜索监听器
     */
    public void setSearchViewListener(SearchViewListener listener) {
        this.searchViewListener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int beginCount, int endCount) {
        // beginCount and endCount are the replaced and inserted lengths. Typing one character (0
        // to 1) sets off auto-search, but swapping one character for another (1 to 1) only
        // refreshes the clear button.
        String searchKey = charSequence + "";
        if (!TextUtils.isEmpty(searchKey)) {
            if (beginCount != endCount) {
                searchViewListener.onAutoSearch(searchKey);
            }
            showClearButton();
        } else {
            hideClearButton();
            searchViewListener.onAutoSearch("");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }


    private void showClearButton() {
        clearButton.setVisibility(VISIBLE);
    }

    private void hideClearButton() {
        clearButton.setVisibility(GONE);
    }


    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH)//点击搜索按钮
            doSearch();
        else if (event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                doSearch();
            } else
                return false;
        } else
            return false;
        return true;
    }

    /**
     * 搜索栏布局UI显示类型
     */
    public enum SearchViewStyle {
        /**
         * Both styles carry 0 as leftIconRes and the same right icon, so they differ only in their
         * hint text.
         */
        GameHubSearch(0, "请输入游戏圈名称", R.drawable.m4399_xml_selector_search_btn),
        StrategySearch(0, "请输入关键词搜索", R.drawable.m4399_xml_selector_search_btn);
        private int leftIconRes;
        private String hint;
        private int rightIconRes;

        SearchViewStyle(int leftIconRes, String hint, int rightIconRes) {
            this.leftIconRes = leftIconRes;
            this.hint = hint;
            this.rightIconRes = rightIconRes;
        }

        public int getLeftIconRes() {
            return leftIconRes;
        }

        public String getHint() {
            return hint;
        }

        public int getRightIconRes() {
            return rightIconRes;
        }
    }

    /**
     * Applies only the hint and the right icon; leftIconRes is not read here.
     */
    public void setSearchViewStyle(SearchViewStyle style) {
        searchEditText.setHint(style.getHint());
        searchButton.setImageResource(style.getRightIconRes());
    }

    public interface SearchViewListener {
        void onLeftIconClick();

        void onClickSearch(String keyword);

        void onAutoSearch(String keyword);
    }

    /**
     * Gives onLeftIconClick an empty body, so subclasses need to implement only onClickSearch and
     * onAutoSearch.
     */
    public abstract static class SearchViewListenerAdapter implements SearchViewListener {

        @Override
        public void onLeftIconClick() {
            // do nothing
        }

    }
}
