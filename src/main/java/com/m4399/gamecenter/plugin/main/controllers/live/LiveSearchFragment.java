/*
 * Live search page with a history panel and a result area. initView loads the saved keywords from
 * Config and shows them as clickable tags, or shows a no-history tip when none are stored.
 * onSearch is reached from the search bar or from a history tag. It hides the history panel, puts
 * a result fragment for the keyword into the child container, moves the keyword to the front of
 * the history, trims the history to six, saves it, and logs analytics. The fromHistoryTag flag
 * lets that logging tell tag clicks from typed searches. initView uses searchBar, which only
 * initToolBar creates.
 */
package com.m4399.gamecenter.plugin.main.controllers.live;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.m4399.framework.config.Config;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.listeners.SearchListener;
import com.m4399.gamecenter.plugin.main.manager.task.TaskManager2;
import com.m4399.gamecenter.plugin.main.models.tags.Tag;
import com.m4399.gamecenter.plugin.main.views.SearchBarView;
import com.m4399.gamecenter.plugin.main.widget.FlowLayout;
import com.m4399.support.controllers.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 直播搜索
 */
public class LiveSearchFragment extends BaseFragment implements View.OnClickListener, SearchListener {

    private SearchBarView searchBar;
    private FlowLayout historyContainer;
    private TextView noHistoryTip;
    private TextView historyTip;
    private TextView clearHistoryButton;
    private List<String> historyKeys;
    private FragmentManager childFragmentManager;
    private LiveSearchResultFragment resultFragment;
    private View searchResultView;

    /**
     * 是否点击的是历史记录
     */
    private boolean fromHistoryTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here; onSearch uses it to swap result fragments inside fl_search_result.
        childFragmentManager = getChildFragmentManager();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.m4399_fragment_live_search;
    }

    @Override
    protected void initView(ViewGroup container, Bundle savedInstanceState) {
        searchResultView = mainView.findViewById(R.id.fl_search_result);
        historyContainer = (FlowLayout) mainView.findViewById(R.id.ll_search_history_container);
        noHistoryTip = (TextView) mainView.findViewById(R.id.tv_no_history_tip);
        historyTip = (TextView) mainView.findViewById(R.id.tv_history_tip);
        clearHistoryButton = (TextView) mainView.findViewById(R.id.tv_clear_history);

        // The stored value is cast without a check to a list of strings. Null means nothing has
        // been saved yet, and both null and empty show the no-history tip.
        historyKeys = (List<String>) Config.getValue(PrefKey.LIVE_SEARCH_HISTORY_KEYS);
        if (historyKeys != null && !historyKeys.isEmpty()) {
            historyTip.setVisibility(View.VISIBLE);
            clearHistoryButton.setVisibility(View.VISIBLE);
            clearHistoryButton.setOnClickListener(this);
            noHistoryTip.setVisibility(View.GONE);
            historyContainer.setVisibility(View.VISIBLE);

            List<Tag> tagList = new ArrayList<>();
            // Each keyword becomes a HistoryTag in the same order, so the newest search, kept at
            // index 0, is shown first.
            for (String key : historyKeys) {
                HistoryTag tag = new HistoryTag();
                tag.setTagName(key);
                tagList.add(tag);
            }
            historyContainer.setTagClickListener(new FlowLayout.OnTagClickListener() {
                @Override
                public void onTagClick(View view, Tag tag, int position) {
                    // Set before onSearch so that onSearch can pick the history event; onSearch
                    // resets it afterwards.
                    fromHistoryTag = true;
                    onSearch(tag.getTagName());
                }
            });
            historyContainer.setTagPadding(0F, 11F);
            historyContainer.setTagMargin(11F, 11F);
            historyContainer.setUserTag(tagList, 12, R.drawable.m4399_xml_selector_live_search_history_item_color, R.drawable.m4399_xml_selector_live_search_history_item_bg);
        } else {
            historyTip.setVisibility(View.GONE);
            clearHistoryButton.setVisibility(View.GONE);
            historyContainer.setVisibility(View.GONE);
            noHistoryTip.setVisibility(View.VISIBLE);
        }
        searchBar.setSearchInputViewHint(getResources().getString(R.string.live_search_input_hint));
        searchBar.setOnSearchListener(this);
        searchBar.setShowQrScan(false);
        // Pans the window and asks for the soft keyboard to show on entry, so the user can type
        // straight away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Focus is taken off the bar container and handed to its input field through
        // setEditTextFocus.
        searchBar.setFocusableInTouchMode(false);
        searchBar.setFocusable(false);
        searchBar.setEditTextFocus(true);
    }

    @Override
    protected void initToolBar() {
        setupNavigationToolBar();
        // Built here and added to the toolbar rather than coming from the layout. initView and
        // hideKeyboard both depend on this instance.
        searchBar = new SearchBarView(getContext());
        getToolBar().addView(searchBar);
    }

    public void hideKeyboard() {
        // searchBar stays null if the toolbar was never set up, for example when finish runs
        // early.
        if (searchBar != null) {
            searchBar.hideKeyboard();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_clear_history:
                historyTip.setVisibility(View.GONE);
                clearHistoryButton.setVisibility(View.GONE);
                noHistoryTip.setVisibility(View.VISIBLE);
                // The list is emptied in place, or created empty, and then saved, so the next
                // visit finds no history.
                if(historyKeys==null){
                    historyKeys=new ArrayList<>();
                }else{
                    historyKeys.clear();
                }
                Config.setValue(PrefKey.LIVE_SEARCH_HISTORY_KEYS, historyKeys);
                historyContainer.removeAllViews();
                break;
        }
    }

    @Override
    public void onSearch(String keyword) {
        searchResultView.setVisibility(View.VISIBLE);
        noHistoryTip.setVisibility(View.GONE);
        clearHistoryButton.setVisibility(View.GONE);
        historyTip.setVisibility(View.GONE);
        historyContainer.setVisibility(View.GONE);
        searchBar.setSearchEditTextContent(keyword);
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        resultFragment = new LiveSearchResultFragment();
        resultFragment.setKeyWord(keyword);
        // Each search replaces the previous result fragment in the same container.
        // commitAllowingStateLoss lets the replace go through even after the state is saved, but
        // the change can be lost if that state is later restored.
        transaction.replace(R.id.fl_search_result, resultFragment).commitAllowingStateLoss();
        //添加历史搜索记录
        if (historyKeys == null) {
            historyKeys = new ArrayList<>();
            historyKeys.add(keyword);
        } else {
            // Example: with history [a, b, c], keyword b gives [b, a, c], and a new keyword d
            // gives [d, b, a, c].
            if (historyKeys.contains(keyword)) {
                historyKeys.remove(keyword);
                historyKeys.add(0, keyword);
            } else {
                historyKeys.add(0, keyword);
            }
        }
        //最多保存6条历史记录
        if (historyKeys.size() > 6) {
            List<String> sHistoryKeys = historyKeys;
            historyKeys = sHistoryKeys.subList(0, 6);
        }
        // subList returns a view backed by the old list. Copying into a new ArrayList detaches it,
        // so the saved list and later edits are independent of that backing list.
        historyKeys = new ArrayList<>(historyKeys);
        Config.setValue(PrefKey.LIVE_SEARCH_HISTORY_KEYS, historyKeys);
        // The task is marked finished only for a non-empty keyword.
        if (!TextUtils.isEmpty(keyword)) {
            TaskManager2.getInstance().onTaskFinish("task_type_live_search");
        }
        if (fromHistoryTag) {
            UMengEventUtils.onEvent("ad_games_live_search_history", keyword);
        }else{
            UMengEventUtils.onEvent("ad_games_live_search_button");
        }
        // Reset so that a following typed search is not logged as a history click.
        fromHistoryTag=false;
    }

    /**
     * Minimal Tag that only feeds keywords to FlowLayout: its id is always 0, it has no icon, it
     * is never selected, and setSelected does nothing.
     */
    private static class HistoryTag implements Tag {
        private String tagName;

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        @Override
        public int getTagId() {
            return 0;
        }

        @Override
        public String getTagName() {
            return this.tagName;
        }

        @Override
        public String getIconImageUrl() {
            return null;
        }

        @Override
        public boolean isSelected() {
            return false;
        }

        @Override
        public void setSelected(boolean selected) {

        }
    }
}
