/*
 * A search bar built from an edit text plus search, clear and QR-scan buttons. Typing updates the
 * clear and QR buttons and, while the field is focused, schedules a suggestion callback 300 ms
 * later that any further typing cancels. A search from the Enter key or the search button passes
 * the trimmed keyword to the search listener, writes it back into the field and hides the
 * keyboard. lastSearchText and associateText remember the last searched and suggested text, so
 * writing a keyword back does not set off another suggestion.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.framework.utils.ViewUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.support.utils.ToastUtils;

public class SearchBarView extends LinearLayout implements View.OnClickListener {

    /**
     * Message code used both to schedule and to recognise the delayed suggestion.
     */
    private final int associateMessageWhat = 1;

    private EditText searchEditText;
    private ImageButton searchButton;
    private ImageButton clearContentButton;
    private SearchListener searchListener;
    private String lastSearchText;

    /**
     * 联想输入的内容
     */
    private String associateText;

    private AssociationListener associationListener;
    private ImageButton qrScanButton;
    /**
     * When false, text changes never touch the QR button's visibility.
     */
    private boolean showQrScan = true;

    public void setShowQrScan(boolean showQrScan) {
        this.showQrScan = showQrScan;
        setQrScanVisible(showQrScan);
    }

    /**
     * 联想回调handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // associateText is read at delivery time, so the listener gets the text that was
            // current when typing paused.
            if (msg.what == associateMessageWhat) {
                if (associationListener != null) {
                    associationListener.onAssociate(associateText);
                }
            }
        }
    };

    public interface AssociationListener {
        void onAssociate(String text);
    }

    public SearchBarView(Context context) {
        super(context);
        initView(context);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 初始化布局
     */
    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.m4399_view_search_bar, this);
        searchEditText = (EditText) itemView.findViewById(R.id.et_search_content);
        // The field is made focusable and asks for focus as soon as the view is built.
        setEditTextFocus(true);
        searchButton = (ImageButton) itemView.findViewById(R.id.ib_do_search);
        clearContentButton = (ImageButton) itemView.findViewById(R.id.ib_clear_content);
        // Each of the four sides of the clear button's touch area is given 10 dp converted to
        // pixels.
        ViewUtils.expandViewTouchDelegate(clearContentButton, DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10), DensityUtils.dip2px(getContext(), 10));
        qrScanButton = (ImageButton) itemView.findViewById(R.id.ib_qr_scan);
        searchButton.setOnClickListener(this);
        clearContentButton.setOnClickListener(this);
        searchEditText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both down and up so the field does not handle it itself,
                // but the search runs only on up, once per press.
                boolean isOnKeyConsumed = false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        String keyword = searchEditText.getText().toString().trim();
                        onSearch(keyword);
                        // 还原搜索框，隐藏键盘
                        setSearchEditTextContent(keyword);
                    }
                    isOnKeyConsumed = true;
                }
                return isOnKeyConsumed;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = s.toString().trim();
                // Text equal to either remembered value is skipped, so writing back a searched
                // keyword, or adding trailing spaces that trim away, sends no new suggestion.
                if (searchText.equals(associateText) || searchText.equals(lastSearchText)) {
                    return;
                }

                associateText = searchText;
                lastSearchText = searchText;
                // Removing the pending message first debounces the input: typing a, ab, abc within
                // 300 ms delivers one callback, with abc.
                if (handler.hasMessages(associateMessageWhat)) {
                    handler.removeMessages(associateMessageWhat);
                }
                // An unfocused field, such as one filled by code, updates the buttons but gets no
                // suggestion.
                if (searchEditText.isFocused()) {
                    handler.sendEmptyMessageDelayed(associateMessageWhat, 300);
                }

                if (showQrScan) {
                    // The untrimmed text decides, so a field holding only spaces still shows the
                    // clear button.
                    if (!TextUtils.isEmpty(s)) {
                        clearContentButton.setVisibility(View.VISIBLE);
                        setQrScanVisible(false);
                    } else {
                        clearContentButton.setVisibility(View.INVISIBLE);
                        setQrScanVisible(true);
                    }
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        clearContentButton.setVisibility(View.VISIBLE);
                    } else {
                        clearContentButton.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(){
        if(searchEditText != null){
            KeyboardUtils.hideKeyboard(getContext(), searchEditText);
        }
    }

    /**
     * 设置搜索框的hint
     *
     * @param text
     */
    public void setSearchInputViewHint(String text) {
        searchEditText.setHint(text);
    }

    /**
     * 执行搜索
     *
     * @param keywords 被搜索内容
     */
    public void onSearch(String keywords) {
        // lastSearchText is updated even for an empty keyword; an empty keyword shows a toast
        // instead of reaching the listener.
        this.lastSearchText = keywords;
        if (!TextUtils.isEmpty(keywords)) {
            if (searchListener != null) {
                searchListener.onSearch(keywords);
            }
        } else {
            ToastUtils.showToast(getContext(), getContext().getString(R.string.toast_is_search_null));
        }
    }

    /**
     * 设置输入框内容
     *
     * @param searchText 被搜索内容
     */
    public void setSearchEditTextContent(String searchText) {
        // Empty text leaves the field unchanged, and the keyboard is hidden either way; the cursor
        // moves to the end of any text that is set.
        lastSearchText = searchText;
        if (!TextUtils.isEmpty(lastSearchText)) {
            searchEditText.setText(searchText);
            searchEditText.setSelection(searchText.length());
        }
        // 隐藏键盘
        hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clear_content:
                // Clearing the field runs onTextChanged with empty text, which hides the clear
                // button and shows the QR button when it is enabled.
                searchEditText.setText(null);
                break;
            case R.id.ib_do_search:
                // Same path as the Enter key, plus an analytics event.
                String keyword = searchEditText.getText().toString().trim();
                onSearch(keyword);
                // 还原搜索框，隐藏键盘
                setSearchEditTextContent(keyword);
                UMengEventUtils.onEvent("ad_gift_search_button");
                break;
            case R.id.ib_qr_scan:
                RouteManager.getInstance().openQrCodeScan(getContext(), null, -1);
                UMengEventUtils.onEvent("ad_gift_search_qrcode");
                break;
            default:
                break;
        }
    }

    /**
     * 设置是否可聚焦
     */
    public void setEditTextFocus(boolean focus) {
        searchEditText.setFocusable(focus);
        if (focus) {
            searchEditText.requestFocus();
        }
    }

    /**
     * 设置搜索监听器
     */
    public void setOnSearchListener(SearchListener mSearchListener) {
        this.searchListener = mSearchListener;
    }

    /**
     * 设置联想回调处理
     */
    public void setOnAssociationListener(AssociationListener mAssociationListener) {
        this.associationListener = mAssociationListener;
    }

    private void setQrScanVisible(boolean visible) {
        if (visible) {
            // The click listener is attached only while the button is visible and removed when it
            // is hidden.
            qrScanButton.setVisibility(VISIBLE);
            qrScanButton.setOnClickListener(this);
        } else {
            qrScanButton.setVisibility(GONE);
            qrScanButton.setOnClickListener(null);
        }
    }


}
