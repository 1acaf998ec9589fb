/*
 * A toolbar view for the friend list that switches between a title plus search button and a search
 * input field. showSearchEt and hideSearchEt set the searching flag, swap the visible views,
 * animate the whole bar with a short fade and slight scale, and open or close the keyboard. Editor
 * submit actions only check for empty input and hide the keyboard; the search itself is not
 * started here. Callers reach the inner widgets through the getters.
 */
package com.m4399.gamecenter.plugin.main.views.friends;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.framework.utils.KeyboardUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.ToastUtils;

/**
 * 搜索工具条自定义组件
 */
public class SearchBar extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    private ImageButton searchBtn;
    private ImageButton clearBtn;
    private EditText searchEt;
    private View searchEditLayout;
    private TextView titleView;

    /** 是否在搜索中 */
    private boolean searching;

    /**
     * Only a Context constructor exists, so the bar is created in code rather than inflated from
     * XML.
     */
    public SearchBar(Context context) {
        super(context);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        // Inflates the layout directly into this RelativeLayout, so the findViewById calls below
        // search its children.
        View.inflate(getContext(), R.layout.m4399_toolbar_item_friends_search_mine, this);

        searchBtn = (ImageButton) findViewById(R.id.btn_search);
        // The search button starts disabled, and nothing in this class enables it. Callers change
        // it through getSearchBtn().
        searchBtn.setEnabled(false);
        searchEt = (EditText) findViewById(R.id.search_et);
        searchEt.setOnEditorActionListener(this);
        searchEditLayout = findViewById(R.id.layout_search_edit);

        clearBtn = (ImageButton) findViewById(R.id.ib_clear_content);
        clearBtn.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.title_friend_list);
    }

    /**
     * toolbar 显示文本
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 得到搜索输入框
     */
    public EditText getSearchEt() {
        return searchEt;
    }

    /**
     * 得到搜索按钮
     */
    public ImageButton getSearchBtn() {
        return searchBtn;
    }

    /**
     * 得到清除按钮
     */
    public ImageButton getClearBtn() {
        return clearBtn;
    }

    /**
     * 是否在搜索
     */
    public boolean isSearching() {
        return searching;
    }

    /**
     * 显示搜索输入框动画
     */
    public void showSearchEt() {
        // The flag changes at once, before the animation runs, so isSearching() is true right
        // away.
        searching = true;

        // The views are swapped before the fade-in starts, so the edit layout is already visible
        // while the bar fades from transparent to opaque.
        searchBtn.setVisibility(GONE);
        titleView.setVisibility(GONE);
        searchEditLayout.setVisibility(VISIBLE);

        // Scales from 1 to 1.01 around the bar's centre over 150 ms, together with the alpha
        // change, giving a slight pulse.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.01F, 1, 1.01F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(150);
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(150);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);

        this.startAnimation(animationSet);

        KeyboardUtils.showKeyboard(searchEt, getContext());
    }

    /**
     * 隐藏搜索输入框动画
     */
    public void hideSearchEt() {
        // The flag turns false at once, although the edit layout stays visible until the fade-out
        // ends.
        searching = false;

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.01F, 1, 1.01F, Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setDuration(150);
        scaleAnimation.setInterpolator(new OvershootInterpolator());

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(150);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The swap waits for the end of the animation so the input field stays on screen
                // while it fades out. The bar returns to full alpha afterwards and shows the title
                // and button.
                searchBtn.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                searchEditLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animationSet);

        // The keyboard is hidden right away rather than after the animation.
        KeyboardUtils.hideKeyboard(getContext(), searchEt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_clear_content:
                //清除输入框内容文本
                searchEt.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Search, go, done and next are all treated as submitting the query.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            // Empty input shows a toast and leaves the keyboard open so the user can keep typing.
            if (TextUtils.isEmpty(searchEt.getText())) {
                ToastUtils.showToast(getContext(), R.string.search_cannot_be_empty);

            } else {
                KeyboardUtils.hideKeyboard(getContext(),searchEt);
            }
        }
        // Returning false leaves the action unconsumed, so the TextView still performs its default
        // handling for it.
        return false;
    }
}
